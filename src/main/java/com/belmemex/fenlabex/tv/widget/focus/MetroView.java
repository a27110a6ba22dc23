/*
 * A focusable RelativeLayout tile that can paint a rounded background colour and draws a focus
 * border drawable around itself while it or a descendant has focus. It scales up on focus gain and
 * back down on loss. On every focus change it notifies an optional listener. On gain it also
 * brings itself and each ancestor to the front and invalidates them, so the enlarged tile is not
 * covered. Border insets default to the gap_4_dp dimension per side. While the scale-up runs, an
 * animating flag drives a self-reposting handler that invalidates the root view every 10 ms. In
 * the editor preview nothing is drawn.
 */
package com.belmemex.fenlabex.tv.widget.focus;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.belmemex.fenlabex.tv.R;
import com.belmemex.fenlabex.tv.util.AnimationUtils;

@SuppressLint("NewApi")
public class MetroView extends RelativeLayout {

    private static final int MSG_INVALIDATE = 40;

    private Drawable drawable;    // 焦点边框
    /**
     * White doubles as "no fill": onDraw paints the rounded background only for other colours, so
     * an attribute set to white also draws nothing.
     */
    private int backgroundColor = Color.WHITE;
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

    /**
     * Called on both focus gain and loss, before any animation starts; when null, no callback is
     * made.
     */
    private OnItemFocusChangedListener listener;

    private AnimatorSet animatorSet;

    public MetroView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    // Keeps redrawing the root view while the focus animation runs
    private Handler invalidateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_INVALIDATE && animating) {
                getRootView().invalidate();
                invalidateHandler.sendEmptyMessageDelayed(MSG_INVALIDATE, 10);
            }
        }
    };

    public MetroView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public MetroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the editor preview this constructor skips attribute setup, leaving the rects and
        // drawable null; draw returns early in that mode, so onDraw is not reached.
        if (isInEditMode()) return;

        initAttributes(context, attrs);
    }

    protected void initAttributes(Context context, AttributeSet attrs) {

        this.context = context;

        setWillNotDraw(false);

        drawingRect = new Rect();
        bounds = new Rect();

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MetroView);

            drawable = a.getDrawable(0);

            uniformPadding = a.getDimensionPixelSize(6, 0);

            backgroundColor = a.getColor(1, Color.WHITE);

            animateOnFocus = a.getBoolean(3, true);

            // A nonzero uniform inset is used on all four sides; otherwise each side reads its own
            // attribute with the gap_4_dp dimension as fallback.
            if (uniformPadding != 0) {
                topInset = uniformPadding;
                bottomInset = uniformPadding;
                leftInset = uniformPadding;
                rightInset = uniformPadding;
            } else {
                topInset = a.getDimensionPixelSize(7, getResources().getDimensionPixelOffset(R.dimen.gap_4_dp));
                bottomInset = a.getDimensionPixelSize(2, getResources().getDimensionPixelOffset(R.dimen.gap_4_dp));
                leftInset = a.getDimensionPixelSize(4, getResources().getDimensionPixelOffset(R.dimen.gap_4_dp));
                rightInset = a.getDimensionPixelSize(5, getResources().getDimensionPixelOffset(R.dimen.gap_4_dp));
            }
            a.recycle();
        }

        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public void draw(Canvas canvas) {
        if (isInEditMode()) return;

        super.draw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {

        // The rounded fill uses gap_2_dp as its corner radius and is painted first, so the focus
        // border and the children land on top of it.
        if (backgroundColor != Color.WHITE) {
            super.getDrawingRect(drawingRect);
            Paint p = new Paint();
            //设置填充
            p.setStyle(Paint.Style.FILL);
            //当前填充背景是一个颜色
            p.setColor(backgroundColor);

            //抗锯齿
            p.setAntiAlias(true);

            //绘制角弧的 矩形
            canvas.drawRoundRect(new RectF(drawingRect.left, drawingRect.top, drawingRect.right, drawingRect.bottom), getResources().getDimension(R.dimen.gap_2_dp), getResources().getDimension(R.dimen.gap_2_dp), p);
        }
        if (hasFocus() && drawable != null) {
            super.getDrawingRect(drawingRect);

            // Example: with every inset at 4, a 100 by 50 drawing rectangle gives a 108 by 58
            // border rectangle.
            bounds.set(drawingRect.left - leftInset, drawingRect.top - topInset, drawingRect.right + rightInset, drawingRect.bottom + bottomInset);


            drawable.setBounds(bounds);
            canvas.save();

            drawable.draw(canvas);

            canvas.restore();

            if (animating) {
                // Each frame drawn during the scale-up schedules another root invalidation 10 ms
                // later.
                invalidateHandler.sendEmptyMessageDelayed(MSG_INVALIDATE, 10);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // Cancelling the running animation also fires onAnimationEnd, so animating is cleared
        // before the new scale starts.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }

        if (listener != null) {
            listener.onItemFocusChanged(this, gainFocus);
        }

        if (gainFocus) {
            // Moves this view to the end of its parent's child order so neighbours drawn later do
            // not cover the enlarged tile and its border.
            bringToFront();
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

            // Walks up while the parent is a View, bringing each ancestor to the front and
            // invalidating it, so the tile stays on top at every nesting level; the walk stops at
            // the root view, whose parent is not a View.
            View parent = getParent() instanceof View ? (View) getParent() : null;

            for (; parent != null; ) {
                parent.bringToFront();
                parent.invalidate();
                parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
            }
        } else {
            // Scale-down has no listener, so the redraw loop stays off while shrinking.
            if (animateOnFocus) {
                animatorSet = AnimationUtils.scaleDown(this, 1.05f, null);
            }
        }
    }

    public void setOnItemFocusChangedListener(OnItemFocusChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the view whose focus changed and whether it gained or lost focus.
     */
    public interface OnItemFocusChangedListener {
        void onItemFocusChanged(View view, boolean gainFocus);
    }
}
