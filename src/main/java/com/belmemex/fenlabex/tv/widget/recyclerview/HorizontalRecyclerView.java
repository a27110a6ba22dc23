/*
 * Makes smoothScrollBy jump instead of animating: any nonzero horizontal distance is widened by
 * 100 pixels in its own direction and applied at once through scrollBy.
 */
package com.belmemex.fenlabex.tv.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 左右滑动时加速到.
 *
 */

public class HorizontalRecyclerView extends RecyclerView {

    public HorizontalRecyclerView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    public HorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalRecyclerView(Context context) {
        super(context);
    }

    /**
     * 水平滚动距离在原来的基础上多加100。
     */

    @Override
    public void smoothScrollBy(int dx, int dy) {
        // Example: dx 250 scrolls 350 and dx -250 scrolls -350, with dy passed unchanged; dx 0
        // adds nothing, so vertical-only requests keep their size.
        if (dx>0){
            super.scrollBy(dx+100, dy);
        }else if (dx<0){
            super.scrollBy(dx-100, dy);
        }else {
            super.scrollBy(dx, dy);
        }
    }

}
