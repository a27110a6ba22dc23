/*
 * Changes how far the ScrollView scrolls to bring a focused child's rectangle into view, so that
 * the rectangle keeps a 100-pixel margin from the top and bottom edges. The margin is dropped at
 * the content's very start and end.
 */
package com.belmemex.fenlabex.tv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class NewScrollView extends ScrollView {
    public NewScrollView(Context context) {
        super(context);
    }

    public NewScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        if (getChildCount() == 0) {
            return 0;
        } else {
            int height = this.getHeight();
            int screenTop = this.getScrollY();
            int screenBottom = screenTop + height;
            // The margin is skipped when the rectangle starts at the top of the content, and below
            // when it reaches the content's bottom, so edge items can sit flush.
            if (rect.top > 0) {
                screenTop += 100;
            }

            if (rect.bottom < this.getChildAt(0).getHeight()) {
                screenBottom -= 100;
            }

            int scrollYDelta = 0;
            // Example: with height 500 and scrollY 0, the visible band is 100 to 400. A rectangle
            // spanning 350 to 450 gives a delta of 50, which is then capped by the distance left
            // to the child's bottom.
            if (rect.bottom > screenBottom && rect.top > screenTop) {
                if (rect.height() > height) {
                    scrollYDelta += rect.top - screenTop;
                } else {
                    scrollYDelta += rect.bottom - screenBottom;
                }

                int bottom = this.getChildAt(0).getBottom();
                int distanceToBottom = bottom - screenBottom;
                scrollYDelta = Math.min(scrollYDelta, distanceToBottom);
            } else if (rect.top < screenTop && rect.bottom < screenBottom) {
                if (rect.height() > height) {
                    scrollYDelta -= screenBottom - rect.bottom;
                } else {
                    scrollYDelta -= screenTop - rect.top;
                }

                // Caps the upward scroll at the current scrollY, so scrolling never goes above the
                // top of the content.
                scrollYDelta = Math.max(scrollYDelta, -this.getScrollY());
            }

            return scrollYDelta;
        }
    }
}
