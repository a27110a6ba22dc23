/*
 * Draws a focus border around this AutoFrameLayout subclass while it or a descendant holds focus,
 * and scales it up on focus gain and back on loss. Attributes set the border drawable, whether to
 * animate, and uniform or per-side insets that grow the border past the drawing rectangle. A
 * scale-up listener raises the animating flag while the animation runs. During that time, onDraw
 * and the handler keep scheduling a root invalidation every 10 ms, so the growing border is
 * redrawn.
 */
package com.belmemex.fenlabex.tv.widget.focus;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.belmemex.fenlabex.tv.R;
import com.belmemex.fenlabex.tv.util.AnimationUtils;
import com.belmemex.fenlabex.tv.widget.autolayout.AutoFrameLayout;

/**
 * Auto-layout frame that draws a focus border and scales up while focused.
 */
@SuppressLint("NewApi")
public class AutoAdapterMetroView extends AutoFrameLayout {

    private static final int MSG_INVALIDATE = 40;
    private Drawable drawable;    // 焦点边框
    /**
     * Set by the scale-up listener on start and cleared on end; it gates both the handler loop and
     * the rescheduling in onDraw.
     */
    private boolean animating = false;
    private Context context;

    private int uniformPadding;
    private int topInset;
    private int bottomInset;
    private int leftInset;
    private int rightInset;
    private boolean animateOnFocus = true;

    private Rect drawingRect;
    private Rect bounds;

    private AnimatorSet animatorSet;

    public AutoAdapterMetroView(Context context) {
        super(context);

        initAttributes(context, null);

    }

    // Keeps redrawing the root view while the focus animation runs
    private Handler invalidateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reposts only while animating holds, so the chain dies out by itself once the
            // scale-up ends.
            if (msg.what == MSG_INVALIDATE && animating) {
                getRootView().invalidate();
                invalidateHandler.sendEmptyMessageDelayed(MSG_INVALIDATE, 10);
            }
        }
    };

    public AutoAdapterMetroView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public AutoAdapterMetroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {

        super.draw(canvas);
    }

    protected void initAttributes(Context context, AttributeSet attrs) {

        this.context = context;

        // Needed because a ViewGroup otherwise skips onDraw, and the border is painted there.
        setWillNotDraw(false);

        drawingRect = new Rect();
        bounds = new Rect();

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MetroView);

            drawable = a.getDrawable(0);

            uniformPadding = a.getDimensionPixelSize(6, 0);

            animateOnFocus = a.getBoolean(3, true);

            // A nonzero uniform inset wins for every side. With none, the four sides come from
            // separate attributes, each falling back to the gap_2_dp dimension; e.g. uniform 6
            // extends the border 6 pixels beyond each edge.
            if (uniformPadding != 0) {
                topInset = uniformPadding;
                bottomInset = uniformPadding;
                leftInset = uniformPadding;
                rightInset = uniformPadding;
            } else {
                topInset = a.getDimensionPixelSize(7, getResources().getDimensionPixelOffset(R.dimen.gap_2_dp));
                bottomInset = a.getDimensionPixelSize(2, getResources().getDimensionPixelOffset(R.dimen.gap_2_dp));
                leftInset = a.getDimensionPixelSize(4, getResources().getDimensionPixelOffset(R.dimen.gap_2_dp));
                rightInset = a.getDimensionPixelSize(5, getResources().getDimensionPixelOffset(R.dimen.gap_2_dp));
            }
            a.recycle();
        }

        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (hasFocus() && drawable != null) {
            super.getDrawingRect(drawingRect);

            // The drawing rectangle is in scrolled coordinates; subtracting and adding the insets
            // enlarges it outward on each side.
            bounds.set(drawingRect.left - leftInset, drawingRect.top - topInset, drawingRect.right + rightInset, drawingRect.bottom + bottomInset);


            drawable.setBounds(bounds);
            canvas.save();

            drawable.draw(canvas);

            canvas.restore();

            if (animating) {
                invalidateHandler.sendEmptyMessageDelayed(MSG_INVALIDATE, 10);
            }
        }
        // Border first, then super.onDraw, then the children drawn by the framework afterwards, so
        // content overlays the border inside the view.
        super.onDraw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // Any animation still in progress is cancelled first; the cancel also fires
        // onAnimationEnd, which resets animating.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }

        if (gainFocus) {

            // The root is asked to relayout and redraw since the border is drawn past this view's
            // bounds.
            getRootView().requestLayout();
            getRootView().invalidate();
            if (animateOnFocus) {
                animatorSet = AnimationUtils.scaleUp(this, 1.05f, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        getRootView().invalidate();
                        animating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        } else {
            if (animateOnFocus) {
                // Scale-down gets no listener, so animating stays false and no periodic
                // invalidation happens while shrinking.
                animatorSet = AnimationUtils.scaleDown(this, 1.05f, null);
            }
        }
    }
}
