package com.belmemex.fenlabex.tv.widget.leanback.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.belmemex.fenlabex.tv.R;

/**
 * VerticalGridView displays items in a vertical grid.
 */
public class VerticalGridView extends BaseGridView {

    public VerticalGridView(Context context) {
        this(context, null);
    }

    public VerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs after super so f8 exists, and before initAttributes so the XML values are applied
        // afterwards.
        this.f8.c5(1);
        initAttributes(context, attrs);
    }

    /**
     * Reads the grid attributes from XML.
     */
    protected void initAttributes(Context context, AttributeSet attrs) {
        T1(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.lbVerticalGridView);
        setColumnWidth(a);
        // Defaults to one column when the attribute is absent.
        setNumColumns(a.getInt(1, 1));
        a.recycle();
    }

    /**
     * Set column width
     * @param typedArray Styles from XML
     */
    void setColumnWidth(TypedArray typedArray) {
        // Width is set only when the attribute is present. getLayoutDimension also accepts
        // match_parent and wrap_content.
        if (typedArray.peekValue(0) != null) {
            int columnWidth = typedArray.getLayoutDimension(0, 0);
            setColumnWidth(columnWidth);
        }
    }

    /**
     * Set number of columns
     * @param numColumns Number of columns in this GridView
     */
    public void setNumColumns(int numColumns) {
        this.f8.Y4(numColumns);
        requestLayout();
    }

    /**
     * Set column width
     * @param width Width of each Column.
     */
    public void setColumnWidth(int width) {
        this.f8.e5(width);
        requestLayout();
    }
}
