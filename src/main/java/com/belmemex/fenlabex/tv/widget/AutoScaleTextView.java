/*
 * Text view that grows when it gains focus and shrinks back when it loses it. onFocusChanged calls
 * scaleUp or scaleDown, and each runs a 200 ms AnimatorSet that drives scaleX and scaleY together
 * between normalScale and focusScale. Setting the public scaleDisabled flag leaves the scale
 * untouched on focus changes.
 */
package com.belmemex.fenlabex.tv.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoScaleTextView extends AppCompatTextView {

    private float normalScale = 1;
    /**
     * Focused size factor. With the default pivot at the view centre, a 100 px wide view is drawn
     * 120 px wide.
     */
    private float focusScale = 1.2f;
    public boolean scaleDisabled = false;

    public AutoScaleTextView(Context context) {
        super(context);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Always starts from focusScale, so calling it while the view is not enlarged makes it jump to
     * 1.2 before shrinking.
     */
    public void scaleDown() {
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "scaleY", focusScale, normalScale);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "scaleX", focusScale, normalScale);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorX).with(animatorY);
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    public void scaleUp() {
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "scaleY", normalScale, focusScale);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "scaleX", normalScale, focusScale);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorX).with(animatorY);
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Checked after the super call, so the normal focus handling still runs when scaling is
        // off.
        if (scaleDisabled) {
            return;
        }
        if (focused) {
            scaleUp();
        } else {
            scaleDown();
        }
    }
}
