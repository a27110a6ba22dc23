/*
 * Hand-drawn horizontal progress bar: a gradient line up to the current fraction, the percentage
 * text centered at that point, and a flat line for the rest. XML attributes set the colors, stroke
 * width and text size, and whether the text shows. onMeasure computes view_width, and onDraw
 * relies on it, so a draw before measuring uses a width of 0. One Paint is shared by the text and
 * both lines, and its color and shader are changed during each draw.
 */
package com.belmemex.fenlabex.tv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.belmemex.fenlabex.tv.R;

public class ProgressWithNum extends ProgressBar {
    protected int textSize = 15;
    protected int textColor = 0xFFFC00D1;
    protected int strokeWidth = 10;
    protected int gradientStart = 0xFF95DEE1;
    protected int gradientEnd = 0xFF1AA0E5;
    protected int remainColor = 0xFFD3D6DA;

    /**
     * A value of 1 hides the text; any other value leaves it shown.
     */
    protected int textMode = 0;
    protected final static int DEFAULT_TEXT_MODE = 0;
    protected boolean showText = true;

    private Paint paint = new Paint();
    private int view_width = 0;

    private static final int DEFAULT_REMAIN_COLOR = 0xFFD3D6DA;
    private static final int DEFAULT_GRADIENT_END = 0xFF1AA0E5;
    private static final int DEFAULT_GRADIENT_START = 0xFF95DEE1;
    private static final int DEFAULT_STROKE_WIDTH = 10;
    private static final int DEFAULT_TEXT_COLOR = 0xFFFC00D1;
    private static final int DEFAULT_TEXT_SIZE = 15;

    public ProgressWithNum(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressWithNum(Context context, AttributeSet attrs, int styles) {
        super(context, attrs, styles);
        setHorizontalScrollBarEnabled(true);

        readAttributes(attrs);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressWithNum);
        // Attributes are read by index within the ProgressWithNum styleable, and the dimensions
        // are truncated to int.
        textSize = (int) attributes.getDimension(5, DEFAULT_TEXT_SIZE);
        textColor = attributes.getColor(4, DEFAULT_TEXT_COLOR);
        textMode = attributes.getInt(6, DEFAULT_TEXT_MODE);
        if (textMode == 1) {
            showText = false;
        }

        strokeWidth = (int) attributes.getDimension(2, DEFAULT_STROKE_WIDTH);
        gradientStart = attributes.getColor(3, DEFAULT_GRADIENT_START);
        gradientEnd = attributes.getColor(1, DEFAULT_GRADIENT_END);
        remainColor = attributes.getColor(0, DEFAULT_REMAIN_COLOR);

        attributes.recycle();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // Moves the origin to the left padding and the vertical center, so every line is drawn at
        // y = 0.
        canvas.translate(getPaddingLeft(), getHeight() / 2);

        // Float division, so a max of 0 yields infinity or NaN rather than throwing. Example: 50
        // of 100 gives 0.5 and the text "50.0%".
        float borders = 1.0F * getProgress() / getMax();
        String text = borders * 100 + "%";
        float progress_width = borders * view_width;
        float text_width = paint.measureText(text);
        // Ascent is negative, so this value is minus half the text height; drawing at its negation
        // centers the text on the line.
        float text_height = (paint.descent() + paint.ascent()) / 2;
        // Example: with view_width 400, 50% and text 40 wide, x is 180. The gradient runs from 0
        // to 180, the text from 180 to 220, and the rest from 220 to 400.
        float initial_x = progress_width - text_width / 2;//初始化x坐标点
        boolean isRemain = true;//判断是否要画未达到的进度

        // Near the end, the text is pinned to the right edge and no remainder line is drawn.
        if (text_width + initial_x >= view_width) {
            initial_x = view_width - text_width;
            isRemain = false;
        }
        //画渐变进度线条
        if (initial_x > 0) {
            int vertices[] = new int[]{gradientStart, gradientEnd};
            Shader oldShader = paint.getShader();
            Shader shader = new LinearGradient(0, 0, initial_x, 0, vertices, null, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawLine(0, 0, initial_x, 0, paint);
            // Restoring the previous shader keeps the text and the remainder line from being
            // painted with the gradient.
            paint.setShader(oldShader);
        }

        //画文字
        if (showText) {
            // The color is set again on each draw because the remainder line below changes the
            // shared paint's color.
            paint.setColor(textColor);
            canvas.drawText(text, initial_x, -text_height, paint);
        }

        //画未达到的线条
        if (isRemain) {
            paint.setColor(remainColor);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawLine(initial_x + text_width, 0, view_width, 0, paint);
        }

        canvas.restore();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width_mode = MeasureSpec.getMode(widthMeasureSpec);
        int height_mode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // When not EXACTLY, padding is added to the offered width, so the content area keeps the
        // full spec size.
        if (width_mode != MeasureSpec.EXACTLY) {
            width += getPaddingLeft() + getPaddingRight();
        }

        // The wanted height fits the larger of the stroke and the text height plus padding; it is
        // applied only under AT_MOST, and UNSPECIFIED keeps the given size.
        if (height_mode != MeasureSpec.EXACTLY) {
            float max_height = paint.descent() - paint.ascent();
            int wanted_height = getPaddingBottom() + getPaddingTop() + (int) Math.max(strokeWidth, max_height);
            if (height_mode == MeasureSpec.AT_MOST) {
                height = Math.min(height, wanted_height);
            }
        }

        view_width = width - getPaddingLeft() - getPaddingRight();
        setMeasuredDimension(width, height);
    }
}
