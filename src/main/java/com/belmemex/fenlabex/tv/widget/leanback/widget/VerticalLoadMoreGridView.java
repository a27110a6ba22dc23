package com.belmemex.fenlabex.tv.widget.leanback.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belmemex.fenlabex.tv.R;

/**
 * {@link VerticalGridView} with load more support
 */
public class VerticalLoadMoreGridView extends VerticalGridView {

    private static final String TAG = VerticalLoadMoreGridView.class.getSimpleName();

    private boolean loadMoreEnabled = false;
    private boolean loadMoreAtStart = false;
    /**
     * Reset to 0 whenever a load is posted, so onLoadMore in triggerLoadMore fires only on the
     * first call after that.
     */
    private int loadMoreTriggerCount = 0;

    // 1 = loading, 2 = ready, 3 = no more data
    private int loadMoreState = 2;
    private LoadMoreListener loadMoreListener;

    private Context context;


    public VerticalLoadMoreGridView(Context context) {
        this(context, null);
    }

    public VerticalLoadMoreGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalLoadMoreGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initLoadMoreAttributes(context, attrs);
    }

    /**
     * Index 1 feeds loadMoreEnabled and index 0 feeds loadMoreAtStart. Recycling in finally
     * returns the array even if a read throws.
     */
    private void initLoadMoreAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.lbLoadMoreGridView);
        try {
            this.loadMoreEnabled = a.getBoolean(1, false);
            this.loadMoreAtStart = a.getBoolean(0, false);
        } finally {
            a.recycle();
        }
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        // The object in l8 sees the key first. super runs only if l8 did not consume it, and n8
        // only if neither did. Null fields are skipped.
        return ((this.l8 != null) && (this.l8.a(e))) || (super.dispatchKeyEvent(e)) || ((this.n8 != null) && (this.n8.a(e)));
    }

    /**
     * @return {@code true} if last data is stored and no need to load more data of next page
     */
    public boolean isNoMoreData() {
        return loadMoreState == 3;
    }

    /**
     * @return {@code true} the row focused view is at is the last row
     */
    public boolean isFocusedInLastRow() {
        if (f8 == null || getFocusedChild() == null) {
            return false;
        }

        // Example: g0() 9 and w3() 3 give lastRow 3, so values 6 to 8 fall in row 2.
        int position = f8.s0(getFocusedChild());
        int lastRow = (f8.g0() + f8.w3() - 1) / f8.w3();

        if ((position / f8.w3()) == (lastRow - 1)) {
            // in last row
            return true;
        }

        return false;
    }

    /**
     * Asks the layout manager, then the focus finder, then the grid layout manager for the
     * next focus view. When none is found while moving down before the last item, a layout
     * is requested so the following items get attached.
     *
     * @see #isFocusedAtRowStart()
     * @see #isFocusedInLastRow()
     */
    @Override
    public View focusSearch(View focused, int direction) {
        // Each source is tried in turn and the first non-null view wins, so this order decides
        // priority.
        View result = getLayoutManager().h1(focused, direction);
        if (result != null) {
            return result;
        }

        FocusFinder ff = FocusFinder.getInstance();
        result = ff.findNextFocus(this, focused, direction);
        if (result != null) {
            return result;
        }

        if (getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();

            if (layoutManager.c3() == true) {
                View lastChild = layoutManager.a1(focused, direction, layoutManager.F3(), layoutManager.O3());
                if (lastChild != null) {
                    result = lastChild;
                    return result;
                }
            }
        }

        // The layout is posted on the focused view, so it runs after this search has already
        // returned null. Only downward moves do this.
        if (direction == View.FOCUS_DOWN) {
            if (getLayoutManager().s0(focused) < getLayoutManager().g0() - 1) {
                focused.post(new Runnable() {
                    @Override
                    public void run() {
                        requestLayout();
                    }
                });
            }
        }

        return null;
    }

    /**
     * @param position Set position in {@link RecyclerView.Adapter} to see wether it is in last row
     * @return {@code true} the row pos is at is the last row
     */
    public boolean isPositionInLastRow(View focusedView, int position) {
        if (f8 == null || focusedView == null) {
            return false;
        }

        // Same arithmetic as isFocusedInLastRow, but position comes from the caller. focusedView
        // is only checked for null.
        int lastRow = (f8.g0() + f8.w3() - 1) / f8.w3();

        if ((position / f8.w3()) == (lastRow - 1)) {
            // in last row
            return true;
        }

        return false;
    }

    /**
     * @return {@code true} if focus view is at row start
     */
    public boolean isFocusedAtRowStart() {
        if (f8 == null || getFocusedChild() == null) {
            hasFocus();
            return false;
        }

        int position = f8.s0(getFocusedChild());
        // With w3() returning 3, values 0, 3 and 6 start a row.
        if (position % f8.w3() == 0) {
            // row start
            return true;
        }

        return false;
    }

    /**
     * @return {@code true} there is focused view and it's at row end
     */
    public boolean isAtRowEnd() {
        if (f8 == null || getFocusedChild() == null) {
            return false;
        }

        // With w3() returning 3, values 2, 5 and 8 end a row. The second check also accepts g0()
        // minus one when the final row is short.
        int focusedViewPosition = f8.s0(getFocusedChild());
        if (focusedViewPosition % f8.w3() == f8.w3() - 1) {
            return true;
        }
        if (focusedViewPosition == f8.g0() - 1) {
            return true;
        }
        return false;
    }

    /**
     * @return {@code true} if no load more progress in progress and will load more
     * data at next page when focus stop in end
     */
    public boolean isReady() {
        return loadMoreState == 2;
    }

    /**
     * @return {@code true} if load more progress in progress
     */
    public boolean isLoading() {
        return loadMoreState == 1;
    }

    /**
     * When load more is enabled and ready, switches to loading and notifies the listener.
     * When there is no more data, invokes {@link LoadMoreListener#onLoadMore()} once.
     */
    public void triggerLoadMore() {
        // The state is checked now but only switched to loading inside the posted task. Without a
        // listener the task changes nothing and the state stays ready.
        if (loadMoreEnabled && isReady()) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (loadMoreListener != null) {
                        setLoading();
                        loadMoreTriggerCount = 0;
                        // onLoading is called before onRefresh here.
                        loadMoreListener.onLoading();
                        loadMoreListener.onRefresh();
                    }
                }
            });
        } else if (loadMoreEnabled && isNoMoreData() && loadMoreTriggerCount++ <= 0) {
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    /**
     * Set that user has finished all data load action
     */
    public void setNoMoreData() {
        loadMoreState = 3;
    }

    public void setReady() {
        loadMoreState = 2;
    }

    /**
     * Set to load loading status
     */
    public void setLoading() {
        loadMoreState = 1;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
