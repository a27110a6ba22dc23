package com.belmemex.fenlabex.tv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view that, when a requested rect leaves the window, scrolls by half the window
 * width instead of just enough to reveal it.
 */
public class CustomScrollView extends HorizontalScrollView {
    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context) {
        super(context);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        if (getChildCount() == 0) return 0;
        // Holds the view width despite its name.
        int height = getWidth();
        int left = getScrollX(); int right = left + height;
        int fadingEdge = getHorizontalFadingEdgeLength();
        // leave room for left fading edge as long as rect isn't at the very left:
        if (rect.left > 0) {
            left += fadingEdge;
        }
        // leave room for right fading edge as long as rect isn't at the very right:
        if(rect.right < getChildAt(0).getWidth()) {
            right -= fadingEdge;
        }
        int scrollXDelta = 0;
        // if rect is further right than the right edge of the window
        if (rect.right > right && rect.left > left) {
            // a rect wider than the window scrolls to its left edge, otherwise scroll half the window
            if (rect.width() > height) {
                scrollXDelta += rect.left - left;
            } else {
                scrollXDelta += height / 2;
            }
            // but don't scroll past the end of the content
            scrollXDelta = Math.min(scrollXDelta,
                    getChildAt(0).getRight() - right);
        } else if (rect.left < left && rect.right < right) {
            // It's to the left of the window, we need to scroll backwards.
            if (rect.width() > height) {
                scrollXDelta -= (right - rect.right);
            } else {
                scrollXDelta -= height / 2;
            }

            // But we don't want to scroll past the start!
            int deltaToBottom = -getScrollX();
            // -getScrollX() is the delta back to scroll position 0, so the result never scrolls
            // before the start.
            scrollXDelta = Math.max(scrollXDelta, deltaToBottom);
        }
        return scrollXDelta;
    }
}
