/*
 * Makes smoothScrollBy jump instead of animating: a nonzero vertical distance gets 100 extra
 * pixels in its own direction and is applied at once through scrollBy.
 */
package com.belmemex.fenlabex.tv.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 上下滑动时加速到.
 */

public class VerticalRecyclerView extends RecyclerView {

    public VerticalRecyclerView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalRecyclerView(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollBy(int dx, int dy) {
        // Example: dy 300 scrolls 400 and dy -300 scrolls -400, with dx passed unchanged.
        if (dy>0){
            super.scrollBy(dx, dy+100);
        }else if (dy<0){
            super.scrollBy(dx, dy-100);
        }else {
            super.scrollBy(dx, dy);
        }
    }
}
