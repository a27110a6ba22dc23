/*
 * Compound row for a left navigation menu: it inflates an icon and a label into itself, reads the
 * icon, text and color settings from XML attributes, and shows the normal look until setFocus
 * switches the icon, text color and background together.
 */
package com.belmemex.fenlabex.tv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belmemex.fenlabex.tv.R;
import com.belmemex.fenlabex.tv.widget.autolayout.AutoRelativeLayout;

public class NavigationLeftItem extends
        AutoRelativeLayout {
    private ImageView icon;
    private TextView label;

    String text;
    private int normalIconRes, selectedIconRes;
    private int normalTextColor;
    private int selectedTextColor;

    public NavigationLeftItem(Context context) {
        this(context, null);
    }

    public NavigationLeftItem(Context context, AttributeSet attrs) {
        // Passes -1 as the default style attribute.
        this(context, attrs, -1);
    }


    public NavigationLeftItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Inflation must come before bindViews, because findViewById only finds the image and text
        // views once they are children of this layout.
        inflate(context, R.layout.item_navigation_left, this);

        bindViews();

        // With no attributes, as when built from code, the icon and color fields keep their
        // default 0 and the text stays null.
        if(null != attrs) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NavigationLeftItem);
            // Values are read by index within the NavigationLeftItem styleable, and -1 is the
            // fallback when an attribute is absent.
            normalIconRes  = array.getResourceId(0, -1);
            selectedIconRes = array.getResourceId(1, -1);
            normalTextColor = array.getColor(3, -1);
            selectedTextColor = array.getColor(4, -1);
            text = array.getString(2);
            array.recycle();
        }
        label.setText(text);
        label.setTextColor(normalTextColor);
        icon.setImageResource(normalIconRes);
        setBackgroundResource(R.drawable.selector_left_nav);
    }

    private void bindViews() {
        icon = (ImageView) findViewById(R.id.img);
        label = (TextView) findViewById(R.id.tv);
    }

    /**
     * The false branch restores exactly what initAttributes set up, except that the background
     * becomes a transparent color instead of the selector drawable.
     */
    public void setFocus(boolean focus) {
        if(focus) {
            label.setTextColor(selectedTextColor);
            icon.setImageResource(selectedIconRes);
            setBackgroundResource(R.drawable.bg_left_nav_selected);
        } else {
            label.setTextColor(normalTextColor);
            icon.setImageResource(normalIconRes);
            setBackgroundColor(ContextCompat.getColor(getContext(),R.color.transparent));
        }
    }

}
