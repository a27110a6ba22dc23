/*
 * Connection indicator drawn as three concentric rings with rotating gaps and a caption in the
 * centre. A linear ValueAnimator runs from 0 to 360 over 30 s without end; on each frame
 * updateAngles turns that value into four start angles and invalidates, and onDraw cuts arcs in
 * the background colour into the rings at those angles. setConnectStatus stops the spin and draws
 * fixed gaps when connected and restarts it otherwise. Focus changes recolour the rings and scale
 * the view up to 1.2 or back, and error status overrides the focus colours.
 */
package com.belmemex.fenlabex.tv.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belmemex.fenlabex.tv.R;
import com.belmemex.fenlabex.tv.widget.autolayout.utils.AutoLayoutHelper;

/**
 * 連接時那個旋轉的圓圈
 */
public class ConnectView extends View implements View.OnFocusChangeListener {

    private static final long SPIN_PERIOD = 1333L;

    /**
     * Status codes run from 10 to 13. connectStatus starts at -1, which matches none of them, so
     * until setConnectStatus is called the view spins with the non-connecting angle factors and
     * the unfocused colours.
     */
    public static final int STATUS_DISCONNECTED = 10;
    public static final int STATUS_ERROR = STATUS_DISCONNECTED + 1;
    public static final int STATUS_CONNECTING = STATUS_ERROR + 1;
    public static final int STATUS_CONNECTED = STATUS_CONNECTING + 1;

    /**
     * Time for one 0 to 360 pass of the animator input. The factors in updateAngles make the arcs
     * turn faster: the factor 10 used while connecting gives ten turns per 30 s.
     */
    protected long animationDuration = 30000L;
    private ValueAnimator spinAnimator;
    /**
     * Interface used for Animating the Angles
     */
    private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            updateAngles((Float) animation.getAnimatedValue());
            invalidate();
        }
    };
    float margin;

    /**
     * Radii and bounds are centred on (0,0) because onDraw translates the canvas to the view
     * centre before drawing.
     */
    float outerRadius;
    float innerRadius;
    float middleRadius;
    RectF outerArcBounds;
    RectF innerArcBounds;
    RectF middleArcBounds;
    /**
     * onDraw uses these as the start angles of the rotating arc pairs; the sweep of each arc is
     * fixed there.
     */
    private float sweepAngle1;
    private float sweepAngle2;
    private float sweepAngle3;
    private float sweepAngle4;

    Paint outerRingPaint;
    Paint innerRingPaint;
    Paint middleRingPaint;
    Paint arcPaint;
    Paint backgroundPaint;
    Paint textPaint;

    int outerRingColor;
    int middleRingColor;
    int innerRingColor;
    int textColor;

    Context context;
    /**
     * Last focus state, kept so setConnectStatus can recolour with it.
     */
    boolean focused = false;
    int connectStatus = -1;
    float viewHeight;
    float viewWidth;

    private float normalScale = 1;
    private float focusScale = 1.2f;

    String centerText;

    public ConnectView(Context context) {
        this(context, null);
    }

    public ConnectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Updates the Different Angles used to draw the Spinners
     *
     * @param input the initial Input Angle
     */
    private void updateAngles(float input) {
        if (connectStatus == STATUS_CONNECTING) {
            sweepAngle1 = 3 * input;
            sweepAngle2 = sweepAngle3 = 6 * input;
            sweepAngle4 = 10 * input;
        } else {
            sweepAngle1 = input;
            sweepAngle2 = 2 * input;
            sweepAngle3 = (float) (input * 3.75);
            sweepAngle4 = (float) (input * 8.57);
        }
    }

    /**
     * The other two constructors chain here with null attributes and defStyleAttr -1.
     */
    public ConnectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;//上下文
        // The animator is created first because startSpin, at the end of init, starts it.
        setupAnimator();
        innerRingColor = ContextCompat.getColor(context, R.color.connect_view_a);
        middleRingColor = ContextCompat.getColor(context, R.color.connect_view_b);
        outerRingColor = ContextCompat.getColor(context, R.color.connect_view_c);
        int bgColor = ContextCompat.getColor(context, R.color.connect_view_bg);
        textColor = ContextCompat.getColor(context, R.color.connect_view_a);

        innerRingPaint = new Paint();
        innerRingPaint.setColor(innerRingColor);//设置颜色
        innerRingPaint.setStyle(Paint.Style.STROKE);// 填充形式：空心
        innerRingPaint.setAntiAlias(true);//抗锯齿
        innerRingPaint.setStrokeWidth(AutoLayoutHelper.scaleSize(5));//宽度

        // Painted in the background colour with a wider stroke (scaled 8) than the rings (scaled
        // 5), so each arc covers a ring segment and shows as a gap.
        arcPaint = new Paint();//旋转的弧度
        arcPaint.setColor(bgColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setAntiAlias(true);//抗锯齿
        arcPaint.setStrokeWidth(AutoLayoutHelper.scaleSize(8));

        backgroundPaint = new Paint();
        backgroundPaint.setColor(bgColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);//抗锯齿

        middleRingPaint = new Paint();
        middleRingPaint.setColor(middleRingColor);
        middleRingPaint.setAntiAlias(true);//抗锯齿
        middleRingPaint.setStyle(Paint.Style.STROKE);
        middleRingPaint.setStrokeWidth(AutoLayoutHelper.scaleSize(5));

        outerRingPaint = new Paint();
        outerRingPaint.setStyle(Paint.Style.STROKE);
        outerRingPaint.setAntiAlias(true);
        outerRingPaint.setColor(outerRingColor);
        outerRingPaint.setStrokeWidth(AutoLayoutHelper.scaleSize(5));

        margin = getResources().getDimension(R.dimen.x5);
        innerRadius = getResources().getDimension(R.dimen.x190);
        middleRadius = getResources().getDimension(R.dimen.x150);
        outerRadius = getResources().getDimension(R.dimen.x110);
        // These scaled sizes replace the ones read just above, so the bounds below and all drawing
        // use the AutoLayoutHelper-scaled values.
        margin = AutoLayoutHelper.scaleSize((int) getResources().getDimension(R.dimen.x5));
        innerRadius = AutoLayoutHelper.scaleSize((int) getResources().getDimension(R.dimen.x190));
        middleRadius = AutoLayoutHelper.scaleSize((int) getResources().getDimension(R.dimen.x150));
        outerRadius = AutoLayoutHelper.scaleSize((int) getResources().getDimension(R.dimen.x110));

        // Angles shown before the first animation frame updates them.
        sweepAngle1 = 60;
        sweepAngle2 = 50;
        sweepAngle3 = 70;
        sweepAngle4 = 160;
        centerText = context.getString(R.string.one_tag_connect);

        innerArcBounds = new RectF(-innerRadius, -innerRadius, innerRadius, innerRadius);
        middleArcBounds = new RectF(-middleRadius, -middleRadius, middleRadius, middleRadius);
        outerArcBounds = new RectF(-outerRadius, -outerRadius, outerRadius, outerRadius);

        textPaint = new Paint();
        textPaint.setTextSize(AutoLayoutHelper.scaleSize((int) getResources().getDimension(R.dimen.x30)));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);//抗锯齿

        // Spinning begins in the constructor, before the view is attached.
        startSpin();
        setOnFocusChangeListener(this);
        AutoLayoutHelper.autoSize(this);
    }

    /**
     * RESTART drops the input from 360 back to 0 at each repeat, so every angle returns to its
     * zero-input value.
     */
    private void setupAnimator() {
        spinAnimator = ValueAnimator.ofFloat(0, 360);//从0到360变化
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);//设置重复次数
        spinAnimator.setRepeatMode(ValueAnimator.RESTART);//从头再来
        spinAnimator.setDuration(animationDuration);//设置经历的时间
        spinAnimator.setInterpolator(new LinearInterpolator());//差值器，LinearInterpolator为设置匀速变化
        spinAnimator.addUpdateListener(updateListener);//设置动画执行时的回调事件,入参是updateListener
    }

    /**
     * Error colours take priority over the focus state. Only the three ring paints change here;
     * textColor is applied to textPaint in onDraw. No redraw is requested, so the change appears
     * on the next invalidate.
     */
    private void setColor(boolean focused) {
        if (connectStatus == STATUS_ERROR) {
            innerRingColor = ContextCompat.getColor(context, R.color.connect_view_error_a);
            middleRingColor = ContextCompat.getColor(context, R.color.connect_view_error_b);
            outerRingColor = ContextCompat.getColor(context, R.color.connect_view_error_c);
            textColor = ContextCompat.getColor(context, R.color.connect_view_error_d);
        } else if (focused) {
            innerRingColor = ContextCompat.getColor(context, R.color.connect_view_b);
            middleRingColor = ContextCompat.getColor(context, R.color.connect_view_d);
            outerRingColor = ContextCompat.getColor(context, R.color.connect_view_c);
            textColor = ContextCompat.getColor(context, R.color.connect_view_c);
        } else {
            innerRingColor = ContextCompat.getColor(context, R.color.connect_view_a);
            middleRingColor = ContextCompat.getColor(context, R.color.connect_view_b);
            outerRingColor = ContextCompat.getColor(context, R.color.connect_view_c);
            textColor = ContextCompat.getColor(context, R.color.connect_view_a);
        }
        innerRingPaint.setColor(innerRingColor);
        middleRingPaint.setColor(middleRingColor);
        outerRingPaint.setColor(outerRingColor);
    }

    /**
     * Starts from focusScale whatever the current scale and shrinks over 200 ms.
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

    /**
     * Restores the listener, repeat count and duration that stopSpin clears, so spinning can
     * resume after the connected state.
     */
    public void startSpin() {
        spinAnimator.addUpdateListener(updateListener);
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spinAnimator.setDuration(animationDuration);
        spinAnimator.start();
    }

    /**
     * The listener is removed before end(), so the jump to the final value neither changes the
     * angles nor triggers a redraw.
     */
    public void stopSpin() {
        spinAnimator.removeUpdateListener(updateListener);
        spinAnimator.setRepeatCount(0);
        spinAnimator.setDuration(0l);
        spinAnimator.end();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts a spin that onDetachedFromWindow cancelled when the view returns, except in the
        // connected state, which draws fixed arcs.
        if (connectStatus != STATUS_CONNECTED && !spinAnimator.isStarted()) {
            spinAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled before the super call, so no further frame updates reach the detached view.
        spinAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = getWidth();
        viewHeight = getHeight();
        canvas.save();
        canvas.translate(viewWidth / 2, viewHeight / 2);// 也要移动一下，不然座标对不上arcBounds
        // A filled disc one pixel wider than innerRadius gives the rings a solid backdrop.
        canvas.drawCircle(0, 0, innerRadius + 1, backgroundPaint);
        canvas.drawCircle(0, 0, innerRadius, innerRingPaint);
        canvas.drawCircle(0, 0, middleRadius, middleRingPaint);
        canvas.drawCircle(0, 0, outerRadius, outerRingPaint);
        // Connected state: fixed gaps at 60 and 240 degrees (60 long) on the inner ring and at 50
        // and 230 degrees (80 long) on the middle ring. The outer ring stays whole.
        if (connectStatus == STATUS_CONNECTED) {
            canvas.drawArc(innerArcBounds, 60, 60, false, arcPaint);
            canvas.drawArc(innerArcBounds, 240, 60, false, arcPaint);

            canvas.drawArc(middleArcBounds, 50, 80, false, arcPaint);
            canvas.drawArc(middleArcBounds, 230, 80, false, arcPaint);
        } else {
            // Each ring gets two gaps 180 degrees apart. A negative start angle makes a pair turn
            // counterclockwise as its angle grows, so on the outer ring the sweepAngle3 pair and
            // the sweepAngle4 pair turn in opposite directions.
            canvas.drawArc(innerArcBounds, -sweepAngle1, 60, false, arcPaint);
            canvas.drawArc(innerArcBounds, -sweepAngle1 + 180, 60, false, arcPaint);

            canvas.drawArc(middleArcBounds, sweepAngle2, 80, false, arcPaint);
            canvas.drawArc(middleArcBounds, sweepAngle2 + 180, 80, false, arcPaint);

            canvas.drawArc(outerArcBounds, sweepAngle3, 40, false, arcPaint);
            canvas.drawArc(outerArcBounds, sweepAngle3 + 180, 40, false, arcPaint);

            canvas.drawArc(outerArcBounds, -sweepAngle4, 40, false, arcPaint);
            canvas.drawArc(outerArcBounds, -sweepAngle4 + 180, 40, false, arcPaint);
        }

        textPaint.setColor(textColor);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        // Example: top -30 and bottom 8 give 0 + 15 - 4 = 11, which puts the middle of the text
        // box on the centre.
        int baseLineY = (int) (outerArcBounds.centerY() - top / 2 - bottom / 2);//基线中间点的y轴计算公式
        canvas.drawText(centerText, outerArcBounds.centerX(), baseLineY, textPaint);

        canvas.restore();
    }

    /**
     * init registers this listener on the view itself. View.onFocusChanged calls it from the super
     * call below, so the colours change before the scale animation starts.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focused = hasFocus;
        setColor(hasFocus);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            scaleUp();
        } else {
            scaleDown();
        }
    }

    /**
     * No redraw is requested; the new text shows on the next invalidate, which the spin animator
     * issues every frame.
     */
    public void setCenterStr(String centerStr) {
        this.centerText = centerStr;
    }

    /**
     * Colours are updated first, using the stored focus state. Connected stops the spin and
     * invalidates once, because no animation frames will redraw; any other status starts spinning
     * again.
     */
    public void setConnectStatus(int connectStatus) {
        this.connectStatus = connectStatus;
        setColor(focused);
        if (this.connectStatus == STATUS_CONNECTED) {
            stopSpin();
            invalidate();
        } else {
            startSpin();
        }
    }
}
