/*
 * Ring-style progress indicator. The constructor reads colours, sizes and the maximum from the
 * CustomProgressBar styleable attributes, and setProgress stores a clamped value and requests a
 * redraw. onDraw then paints a full ring, the whole-number percentage in the middle, and a rounded
 * arc over the ring whose length follows progress/maxProgress. One Paint object is reconfigured
 * for each of the three shapes in turn.
 */
package com.belmemex.fenlabex.tv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.belmemex.fenlabex.tv.R;

public class CircleProgressBar extends View {

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;

    private Paint paint = new Paint();

    private int progress;
    private int maxProgress;

    /**
     * 圓環的顏色
     */
    private int ringColor;
    /**
     * 圓弧的顏色
     */
    private int arcColor;
    /**
     * 中間進度百分比字符串的顏色
     */
    private int textColor;
    /**
     * 中間進度百分比字符串的字體大小
     */
    private float textSize;
    /**
     * 圓環的寬度
     */
    private float strokeWidth;

    /**
     * 是否顯示中間的進度
     */
    private boolean showText;

    public CircleProgressBar(Context context,
            @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Each attribute falls back to the default given here when it is absent, and the array is
        // recycled once all values are copied into fields.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomProgressBar);
        maxProgress = typedArray.getInteger(R.styleable.CustomProgressBar_maxProgress, 100);
        ringColor = typedArray.getColor(R.styleable.CustomProgressBar_ringColor, 0xffff0000);
        arcColor = typedArray.getColor(R.styleable.CustomProgressBar_arcColor, 0xff0000ff);
        textColor = typedArray.getColor(R.styleable.CustomProgressBar_textColor, 0xff00ff00);
        textSize = typedArray.getDimension(R.styleable.CustomProgressBar_textSize, 55f);
        strokeWidth = typedArray.getDimension(R.styleable.CustomProgressBar_strokeWidth, 10f);
        showText = typedArray.getBoolean(R.styleable.CustomProgressBar_showText, true);
        typedArray.recycle();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centre = getWidth() / 2; //获取圆心的x坐标
        int centreY = getHeight() / 2; //获取圆心的y坐标
        // The halving is integer division. For a 200 px wide view with a 10 px stroke, centre is
        // 100 and the radius is 100/2 - 5 = 45, so the ring spans about half the width.
        float radius = centre / 2 - strokeWidth / 2; //圆环的半径
        paint.setColor(ringColor); //设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setStrokeWidth(strokeWidth); //设置圆环的宽度
        paint.setAntiAlias(true); //消除锯齿
        canvas.drawCircle(centre, centreY, radius, paint);
        paint.setColor(textColor);
        paint.setStrokeWidth(0);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD); //设置字体
        int percent = (int)(((float)progress / (float)maxProgress) * 100);  //中间的进度百分比，先转换成float在进行除法运算，不然都为0
        float textWidth = paint.measureText(percent + "%");   //测量字体宽度，我们需要根据字体的宽度设置在圆环中间
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Nothing is written at 0%. The baseline offset centres the text box vertically: top -40
        // and bottom 10 give centreY + 25 - 10 = centreY + 15.
        if (percent != 0) {
            canvas.drawText(percent + "%", centre - textWidth / 2, centreY + (fontMetricsInt.bottom - fontMetricsInt.top) / 2 -  fontMetricsInt.bottom, paint); //画出进度百分比
        }
        RectF oval = new RectF(centre - radius, centreY - radius, centre + radius, centreY + radius); //用于定义的圆弧的形状和大小的界限
        paint.setColor(arcColor); //设置圆弧的颜色
        paint.setStrokeWidth(strokeWidth); //设置圆弧的宽度
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND); //把每段圆弧改成圆角的
        // Integer arithmetic, sweeping clockwise from the 3 o'clock position: progress 2 of 3
        // gives 720/3 = 240 degrees.
        canvas.drawArc(oval, 0, 360 * progress / maxProgress, false, paint); //根据进度画圆弧
    }

    /**
     * Negative values throw IllegalArgumentException and values above maxProgress are stored as
     * maxProgress. postInvalidate lets this be called off the UI thread.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("\u8fdb\u5ea6Progress\u4e0d\u80fd\u5c0f\u4e8e0");
        }
        if (progress > maxProgress) {
            progress = maxProgress;
        }
        if (progress <= maxProgress) {
            this.progress = progress;
            postInvalidate();
        }
    }
}
