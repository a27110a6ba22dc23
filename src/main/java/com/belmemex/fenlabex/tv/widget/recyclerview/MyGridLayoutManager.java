/*
 * Keeps focus from moving down out of the grid's last row by returning the focused view from the
 * focus-search hook. Every other move is left to the default GridLayoutManager search.
 */
package com.belmemex.fenlabex.tv.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

public class MyGridLayoutManager extends GridLayoutManager {


    public MyGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }


    public MyGridLayoutManager(Context context, int spanCount){
        super(context,spanCount);
    }

    public MyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout){
        super(context,spanCount,orientation,reverseLayout);
    }


    /**
     * Keeps the focus on the current view when moving down from the last row.
     */
    @Nullable
    @Override
    public View onInterceptFocusSearch(@NonNull View focused, int direction) {
        int position = getPosition(focused);

        int itemCount = getItemCount();
        getOrientation();


        int spanCount = getSpanCount();


        // Rows are itemCount / spanCount rounded up: 10 items in 3 spans gives 3, plus 1 for the
        // remainder, so 4 rows.
        int rowCount = itemCount / spanCount;
        if (itemCount % spanCount > 0) {
            rowCount++;
        }


        // Finds the 1-based row of the item. Position 8 with 3 spans gives 9, which divides
        // evenly, so row 3. Position 9 gives 10, so 10 / 3 + 1 = row 4.
        int currentRow = position + 1;
        if (currentRow % spanCount > 0) {
            currentRow = currentRow / spanCount + 1;
        } else {
            currentRow = currentRow / spanCount;
        }


        // Returning the focused view itself keeps focus where it is.
        if (direction == View.FOCUS_DOWN&&currentRow==rowCount){
            return focused;
        }


        return super.onInterceptFocusSearch(focused,direction);
    }

}
