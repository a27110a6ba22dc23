/*
 * Lays out children in index order, each at the free spot with the smallest top, by keeping a list
 * of free horizontal spans (slots). onMeasure runs the auto-layout delegate outside the editor
 * preview, or tints the children inside it, then measures every child and takes this view's own
 * size from the incoming specs. onLayout resets the slots to one span across the content width at
 * the top padding. Each visible child goes at the left edge of the chosen slot, which is then
 * shrunk or dropped; a new slot is added below the child, and slots with equal tops are merged.
 * One spacing value separates children both across and down.
 */
package com.belmemex.fenlabex.tv.widget.autolayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.belmemex.fenlabex.tv.R;
import com.belmemex.fenlabex.tv.widget.autolayout.AutoLayoutInfo;
import com.belmemex.fenlabex.tv.widget.autolayout.util.AutoLayoutDelegate;
import com.belmemex.fenlabex.tv.widget.autolayout.util.AutoLayoutHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MetroLayout extends ViewGroup {
    /**
     * Gap in pixels after each child horizontally and below it vertically; read from styleable
     * index 0 with a default of 0, then passed through AutoLayoutHelper.scale.
     */
    private int spacing;

    private final AutoLayoutDelegate autoLayout = new AutoLayoutDelegate(this);

    private List<Slot> slots = new ArrayList<>();

    public MetroLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MetroLayout);
        spacing = a.getDimensionPixelOffset(0, 0);
        spacing = AutoLayoutHelper.scale(spacing);
        a.recycle();
    }

    // Returns the free slot with the smallest top edge
    private Slot findSlot(View view) {

        if (slots.size() == 0) {
            Slot slot = new Slot();
            slot.left = getPaddingLeft();
            slot.top = getPaddingTop();
            slot.width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            return slot;
        }

        int min = slots.get(0).top;
        Slot result = slots.get(0);

        // Strict less-than keeps the earliest entry in list order when several slots share the
        // smallest top, so ties go to the slot that has been in the list longest.
        for (Slot slot : slots) {
            if (slot.top < min) {
                min = slot.top;
                result = slot;
            }
        }
        return result;
    }

    private void resetSlots() {
        slots.clear();
        Slot slot = new Slot();
        slot.left = getPaddingLeft();
        slot.top = getPaddingTop();
        slot.width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        slots.add(slot);
    }

    // Drops slots that share their top edge with the following slot
    private void mergeSlots() {

        if (slots.size() <= 1) {
            return;
        }

        List<Slot> remove = new ArrayList<>();

        Slot left = slots.get(0);
        Slot right = slots.get(1);

        int size = slots.size();

        // Compares neighbouring list entries, not slots sorted by x. When two consecutive entries
        // have the same top, the later one absorbs the earlier one's width and left edge, and the
        // earlier one is queued for removal. For example, (left 0, top 210, width 300) followed by
        // (left 310, top 210, width 300) becomes left 0, top 210, width 600. A run of three or
        // more equal tops folds into the last entry.
        for (int i = 1; i < size; i++) {
            right = slots.get(i);
            if (left.top == right.top) {
                right.width += left.width;
                remove.add(left);
                right.left = left.left;
            }
            left = right;
        }

        slots.removeAll(remove);
    }

    // Gives every child a translucent random background color
    private void tintChildren() {
        // The fixed seed gives the same colour sequence on every measure pass, so preview tints
        // stay stable; alpha 100 keeps the child content partly visible.
        Random random = new Random(255);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.setBackgroundColor(Color.argb(100, random.nextInt(256), random.nextInt(256), random.nextInt(256)));
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        resetSlots();
        int spacing = this.spacing;

        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() != GONE) {

                Slot slot = findSlot(child);

                int left = slot.left;
                int top = slot.top;
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();

                child.layout(left, top, left + width, top + height);

                // Example with content width 1000 and spacing 10: a 300-wide child in the first
                // slot leaves that slot at left 310 with width 690. If width plus spacing would
                // fill or exceed the slot, the slot is removed instead, so no zero- or
                // negative-width slot remains.
                if (width + spacing < slot.width) {
                    slot.left += width + spacing;
                    slot.width = slot.width - (width + spacing);
                } else {
                    slots.remove(slot);
                }

                // The new slot starts one spacing below the child and is exactly as wide as it; in
                // the example, a 200-high child gives left 0, top 210, width 300.
                Slot toSaveLeftSlot = new Slot();
                toSaveLeftSlot.left = left;
                toSaveLeftSlot.top = top + height + spacing;
                toSaveLeftSlot.width = width;
                slots.add(toSaveLeftSlot);

                mergeSlots();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (isInEditMode()) {
            tintChildren();
        }

        if (!isInEditMode()) {
            // Runs before measureChildren so any change the delegate makes to the children's
            // parameters is seen when they are measured.
            autoLayout.apply();
        }

        measureChildren(widthMeasureSpec, heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams implements AutoLayoutDelegate.AutoLayoutProvider {

        /**
         * Parsed only by the attribute constructor and shared by the copy constructor, so it is
         * null for params built from sizes or other params types.
         */
        private AutoLayoutInfo info;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            this.info = AutoLayoutDelegate.parseInfo(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams p) {
            super(p);
        }

        public LayoutParams(LayoutParams p) {
            this((ViewGroup.MarginLayoutParams) p);
            this.info = p.info;
        }

        @Override
        public AutoLayoutInfo getAutoLayout() {
            return info;
        }
    }

    private static class Slot {
        int top;
        int left;
        int width;
    }
}
