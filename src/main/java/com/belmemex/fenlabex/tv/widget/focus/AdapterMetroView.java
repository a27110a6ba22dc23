/*
 * Draws a focus border drawable around this frame while it or a descendant has focus, and scales
 * the frame up on focus gain and back down on loss. initAttributes reads the drawable, an animate
 * flag and the insets that push the border outward past the drawing rectangle. onFocusChanged
 * starts the scale through AnimationUtils; for the scale-up, a listener sets the animating flag.
 * While that flag is set, onDraw and the handler repost a message every 10 ms that invalidates the
 * root view, so the border is repainted as the view grows.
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
import android.widget.FrameLayout;

import com.belmemex.fenlabex.tv.R;
import com.belmemex.fenlabex.tv.util.AnimationUtils;

/**
 * Frame layout that draws a focus border and scales up while focused.
 */
@SuppressLint("NewApi")
public class AdapterMetroView extends FrameLayout {

    private static final int MSG_INVALIDATE = 40;
    private Drawable focusDrawable;    // 焦点边框
    /**
     * True from the start of the scale-up animation to its end; only while it is set do onDraw and
     * the handler keep scheduling redraws.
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
    private Rect contentRect;

    private AnimatorSet animatorSet;

    public AdapterMetroView(Context context) {
        super(context);

        initAttributes(context, null);

    }

    // Keeps redrawing the root view while the focus animation runs
    private Handler invalidateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The loop ends on its own: once animating is false the message is ignored and not
            // reposted, so redraws stop with the animation.
            if (msg.what == MSG_INVALIDATE && animating) {
                getRootView().invalidate();
                invalidateHandler.sendEmptyMessageDelayed(MSG_INVALIDATE, 10);
            }
        }
    };

    public AdapterMetroView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public AdapterMetroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    protected void initAttributes(Context context, AttributeSet attrs) {

        this.context = context;

        // ViewGroups skip onDraw by default; without this call the border would never be drawn.
        setWillNotDraw(false);

        drawingRect = new Rect();
        contentRect = new Rect();

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MetroView);

            focusDrawable = a.getDrawable(0);

            uniformPadding = a.getDimensionPixelSize(6, 0);

            animateOnFocus = a.getBoolean(3, true);

            // A nonzero uniform value overrides all four sides. Otherwise each side reads its own
            // attribute, defaulting to the gap_2_dp dimension. For example, a uniform value of 8
            // grows the border rectangle 8 pixels past every edge.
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
    public void draw(Canvas canvas) {

        super.draw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (hasFocus() && focusDrawable != null) {
            super.getDrawingRect(drawingRect);
            // getDrawingRect includes the scroll offset, so the border follows the visible area,
            // and the insets push it outward past that area.
            contentRect.set(drawingRect.left - leftInset, drawingRect.top - topInset, drawingRect.right + rightInset, drawingRect.bottom + bottomInset);


            focusDrawable.setBounds(contentRect);
            canvas.save();

            focusDrawable.draw(canvas);

            canvas.restore();

            if (animating) {
                invalidateHandler.sendEmptyMessageDelayed(MSG_INVALIDATE, 10);
            }
        }
        // The border is painted before super.onDraw and before the children, which the framework
        // draws after onDraw, so children cover it inside the view.
        super.onDraw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // Stops any scale animation still running so that scale-up and scale-down never drive the
        // view at once; cancelling also triggers onAnimationEnd, which clears animating.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }

        if (gainFocus) {

            // Relayout and redraw start from the root because the border extends past this view's
            // own bounds.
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
                // Passing no listener leaves animating false, so the redraw loop does not run
                // while the view shrinks.
                animatorSet = AnimationUtils.scaleDown(this, 1.05f, null);
            }
        }
    }
}
