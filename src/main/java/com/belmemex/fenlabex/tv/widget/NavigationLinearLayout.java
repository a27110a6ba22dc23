/*
 * Vertical, focusable menu that builds one inflated row for each NavigationItem and tracks which
 * row is highlighted as the user moves with the D-pad. setDataList adds or removes rows so their
 * count matches the list, rebinds every row, and after each row's first layout highlights the row
 * at selectedIndex and reports it. Key presses move focusedIndex, restyle the old and new rows
 * through updateItemState, and pass the index and key code to OnNavigationListener. Rows are
 * matched to dataList by position, so child i always shows item i.
 */
package com.belmemex.fenlabex.tv.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belmemex.fenlabex.tv.R;
import com.belmemex.fenlabex.tv.widget.autolayout.AutoLinearLayout;
import com.brivotra.shadowsocks.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class NavigationLinearLayout extends AutoLinearLayout {
    private OnNavigationListener listener;
    /**
     * Private and never assigned elsewhere in this class, so it stays 0 and each refresh
     * highlights the first row.
     */
    private int selectedIndex = 0;
    private List<NavigationItem> dataList = new ArrayList<>();

    public final static int STATE_NORMAL = 666;
    public final static int STATE_SELECTED = 667;
    public final static int STATE_FOCUSED = 668;

    /**
     * -1 means no row is highlighted; getChildAt(-1) returns null, so updateItemState does nothing
     * for it.
     */
    private int focusedIndex = -1;
    /**
     * When true, focus changes no longer restyle the highlighted row.
     */
    boolean noSelectState = false;

    /**
     * These initializers run after the superclass constructor, so getResources and getContext are
     * already usable here.
     */
    private int itemWidth = (int) getResources().getDimension(R.dimen.x480);
    private int normalColor = ContextCompat.getColor(getContext(), R.color.col_ee);
    private int selectedColor = ContextCompat.getColor(getContext(), R.color.tv_green);

    public NavigationLinearLayout(Context context) {
        this(context, null);
    }

    public NavigationLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        setOrientation(VERTICAL);
    }

    /**
     * The icon is taken as the row's first child, and its drawable comes from the list item at the
     * same index. SELECTED and FOCUSED give the same look, and both skip a row that is already
     * selected, so repeated calls do not reload drawables. NORMAL always resets the row.
     */
    private void updateItemState(int index, int state) {
        RelativeLayout itemLayout = (RelativeLayout) getChildAt(index);
        if(null == itemLayout) return;
        ImageView icon = (ImageView) itemLayout.getChildAt(0);
        switch(state) {
            case STATE_NORMAL:
                itemLayout.setSelected(false);
                itemLayout.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.transparent));
                if(null != icon) {
                    icon.setImageResource(dataList.get(index).getNormalIcon());
                }
                break;
            case STATE_SELECTED:
                if(!itemLayout.isSelected()) {
                    itemLayout.setSelected(true);
                    if(null != icon) {
                        icon.setImageResource(dataList.get(index).getSelectedIcon());
                    }
                    itemLayout.setBackgroundResource(R.drawable.bg_left_nav_selected);
                }
                break;
            case STATE_FOCUSED:
                if(!itemLayout.isSelected()) {
                    itemLayout.setSelected(true);
                    if(null != icon) {
                        icon.setImageResource(dataList.get(index).getSelectedIcon());
                    }
                    itemLayout.setBackgroundResource(R.drawable.bg_left_nav_selected);
                }
                break;
        }
    }

    private RelativeLayout createItemView() {
        ColorStateList colorStateList;
        // ColorStateList uses the first state set that matches, so state_selected must come first;
        // the empty set matches any state and supplies normalColor as the fallback.
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{};

        int[] colors = {selectedColor, normalColor};

        colorStateList = new ColorStateList(states, colors);
        // The row is inflated with no parent, so its layout params must be set by hand: width
        // x480, height y100 and a 20dp top margin.
        RelativeLayout itemView = (RelativeLayout) inflate(getContext(), R.layout.item_navigation_left, null);
        TextView textView = (TextView) itemView.findViewById(R.id.tv);
        textView.setTextColor(colorStateList);

        textView.setIncludeFontPadding(false);
        LinearLayout.LayoutParams params = new AutoLinearLayout.LayoutParams(itemWidth, (int) getResources().getDimension(R.dimen.y100));
        params.setMargins(0, DensityUtils.dpToPx(getContext(),20.0F), 0, 0);
        itemView.setLayoutParams(params);
        return itemView;
    }

    private void refreshItems() {
        // Existing rows are reused, and only trailing rows are added or removed until the child
        // count equals the list size.
        if(dataList.size() > getChildCount()) {
            do {
                addView(createItemView());
            }while(dataList.size() > getChildCount());
        }else if(dataList.size() < getChildCount()){
            do {
                removeViewAt(getChildCount() - 1);
            }while(dataList.size() < getChildCount());
        }

        // The old highlight is cleared before rebinding so that no stale selected look remains.
        if(focusedIndex != -1 && focusedIndex < getChildCount()) {
            updateItemState(focusedIndex, STATE_NORMAL);
        }
        for(int i = 0;i <= getChildCount() - 1;i++) {
            final int index = i;
            final RelativeLayout item = (RelativeLayout) getChildAt(i);
            // The row is read by position, with the icon as child 0 and the label as child 1,
            // matching createItemView's layout.
            TextView label = (TextView) item.getChildAt(1);
            ImageView icon = (ImageView) item.getChildAt(0);

            label.setText(dataList.get(i).getLabel());
            icon.setImageResource(dataList.get(i).getNormalIcon());

            // The one-shot listener removes itself on the first layout pass; only the row whose
            // index equals selectedIndex then becomes focusedIndex and notifies the listener with
            // DPAD_LEFT.
            item.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    item.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if(selectedIndex == index) {
                        focusedIndex = selectedIndex;
                        updateItemState(focusedIndex,isFocused() ? STATE_FOCUSED : STATE_SELECTED);
                        if(null != listener) {
                            listener.onNavigation(focusedIndex, KeyEvent.KEYCODE_DPAD_LEFT);
                        }
                    }
                }
            });
        }
    }

    public boolean isNoSelectState() {
        return noSelectState;
    }

    /**
     * A position outside the rows still becomes focusedIndex, but updateItemState finds no child
     * and changes nothing on screen.
     */
    public void selectItem(int position) {
        updateItemState(focusedIndex, STATE_NORMAL);
        focusedIndex = position;
        updateItemState(position, STATE_SELECTED);
        if(null != listener) {
            listener.onNavigation(focusedIndex, KeyEvent.KEYCODE_DPAD_DOWN);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if(!noSelectState) {
            // Gaining focus gives FOCUSED and losing it gives SELECTED; both keep the highlight on
            // the current row.
            updateItemState(focusedIndex, gainFocus ? STATE_FOCUSED : STATE_SELECTED);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            switch(keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // At the top row, UP is still consumed but is not reported to the listener.
                    if(focusedIndex > 0) {
                        updateItemState(focusedIndex, STATE_NORMAL);
                        updateItemState(--focusedIndex, STATE_FOCUSED);
                        if(null != listener) {
                            listener.onNavigation(focusedIndex, keyCode);
                        }
                    }
                    return true;
                // LEFT and RIGHT are reported without moving the highlight, then fall through to
                // the superclass handler.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if(null != listener) {
                        listener.onNavigation(focusedIndex, keyCode);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Unlike UP, DOWN is reported even at the last row. Example: with 3 rows and
                    // focusedIndex 2, the index stays 2 and 2 is reported.
                    if(focusedIndex < getChildCount() - 1) {
                        updateItemState(focusedIndex, STATE_NORMAL);
                        updateItemState(++focusedIndex, STATE_FOCUSED);
                    }
                    if(null != listener) {
                        listener.onNavigation(focusedIndex, keyCode);
                    }
                    return true;
                case KeyEvent.KEYCODE_MENU:
                    if(null != listener) {
                        listener.onNavigation(focusedIndex, keyCode);
                    }
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setDataList(List<NavigationItem> dataList) {
        // Keeps the caller's list itself; later changes to that list only appear on screen after
        // another setDataList call.
        this.dataList = dataList;
        refreshItems();
    }

    public void setNavigationListener(OnNavigationListener listener) {
        this.listener = listener;
        if(null != listener) {
            // Reports the current index at once, which may be -1, so a new listener learns the
            // state without waiting for a key press.
            listener.onNavigation(focusedIndex, KeyEvent.KEYCODE_DPAD_LEFT);
        }
    }

    /**
     * Only sets the flag, while setStateNoSelect also resets every row. Neither method clears
     * focusedIndex.
     */
    public void setSetStateNoSelect(boolean noSelect) {
        this.noSelectState = noSelect;
    }

    public void setStateNoSelect() {
        for(int i = 0;i < getChildCount();i++) {
            updateItemState(i,STATE_NORMAL);
        }
        noSelectState = true;
    }

    public interface OnNavigationListener {
        void onNavigation(int index, int keyCode);
    }

    public static class NavigationItem {
        /**
         * Drawable resource IDs, passed to ImageView.setImageResource when a row changes state.
         */
        int normalIcon;//普通时图片
        int selectedIcon;//被选择时图片
        String label;
        /**
         * Stored for callers; this layout never reads it.
         */
        String key;

        public NavigationItem(String key, String label, int normalIcon, int selectedIcon) {
            this.key = key;
            this.label = label;
            this.normalIcon = normalIcon;
            this.selectedIcon = selectedIcon;
        }

        public int getNormalIcon() {
            return normalIcon;
        }

        public int getSelectedIcon() {
            return selectedIcon;
        }

        public String getLabel() {
            return label;
        }

        public String getKey() {
            return key;
        }

        public void setNormalIcon(int normalIcon) {
            this.normalIcon = normalIcon;
        }

        public void setSelectedIcon(int selectedIcon) {
            this.selectedIcon = selectedIcon;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }
}
