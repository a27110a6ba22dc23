/*
 * Horizontal pill-shaped progress bar. onMeasure fixes the width and height fields. onDraw stacks
 * three rounded rectangles as a frame (the outer one with a white glow, a white border 2 px in, a
 * dark fill 4 px in), then draws a progress pill 3 px in whose right edge scales with
 * currentCount/maxCount. The fill changes with the fraction: nothing at zero, the first gradient
 * colour up to one third, and a linear gradient of two or three colours beyond that.
 */
package com.belmemex.fenlabex.tv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class CustomizedProgressBar extends View {
  private Paint paint;
  private float currentCount;
  private float maxCount = 100;
  private int width;
  private int height;

  /**
   * Used in order: below one third only the first colour is used, and above it the first two or
   * all three feed the gradient.
   */
  private static final int[] gradientColors = {0xff0C8971, 0xff24A4AA, 0xff48D8BC};

  private RectF outerBounds;
  private RectF borderBounds;
  private RectF innerBounds;
  private RectF progressBounds;
  private Context context;

  public CustomizedProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initPaints();
  }

  public CustomizedProgressBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    initPaints();
  }

  public CustomizedProgressBar(Context context) {
    super(context);
    this.context = context;
    initPaints();
  }

  /**
   * Rounds half away from zero: at density 2.0, 25 dp gives 50.5, which the cast turns into 50 px.
   */
  private int dpToPx(int dp) {
    return (int) (dp * getContext().getResources().getDisplayMetrics().density + (dp >= 0 ? 0.5F : -0.5F));
  }

  private void initPaints() {
    paint = new Paint();
    outerBounds = new RectF();
    borderBounds = new RectF();
    innerBounds = new RectF();
    progressBounds = new RectF();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    paint.setAntiAlias(true);
    // the gradient of an earlier draw must not tint the frame
    paint.setShader(null);

    // A corner radius of half the height turns both ends of each rectangle into semicircles.
    int radius = height / 2;
    int offset = dpToPx(0);

    paint.setFlags(Paint.ANTI_ALIAS_FLAG);

    paint.setColor(0xff00A3D5);
    paint.setStyle(Paint.Style.FILL);
    // The shadow layer stays on the shared paint, so every later shape in this draw is drawn with
    // it too.
    paint.setShadowLayer(100, 0, 0, 0xFFFFFFFF);
    outerBounds.set(offset, offset, width, height);
    canvas.drawRoundRect(outerBounds, radius, radius, paint);

    paint.setColor(Color.parseColor("#ffffff"));
    borderBounds.set(offset + 2, offset + 2, width - 2, height - 2);
    canvas.drawRoundRect(borderBounds, radius, radius, paint);

    paint.setColor(0xff072655);
    innerBounds.set(offset + 4, offset + 4, width - 4, height - 4);
    canvas.drawRoundRect(innerBounds, radius, radius, paint);

    float fillPercent = currentCount / maxCount;
    // The right edge is scaled from x = 0, not from the inset: width 303 at 50% gives 300 * 0.5 =
    // 150.
    progressBounds.set(offset + 3, offset + 3, (width - 3) * fillPercent, height - 3);

    if (fillPercent > 0.333333343F) {
      int fillLength;

      if (fillPercent <= 0.666666687F) {
        fillLength = 2;
      } else {
        fillLength = 3;
      }

      int[] colors = new int[fillLength];
      System.arraycopy(gradientColors, 0, colors, 0, fillLength);
      float[] stops = new float[fillLength];

      if (fillLength == 2) {
        stops[0] = 0.0F;
        stops[1] = 1.0F - stops[0];
      } else {
        stops[0] = 0.0F;
        stops[1] = maxCount / 3.0F / currentCount;
        stops[2] = 1.0F - stops[0] * 2.0F;
      }

      stops[fillLength - 1] = 1.0F;
      // Null positions spread the colours evenly along the diagonal from (3,3) to the lower-right
      // corner of the progress pill.
      Shader gradient = new LinearGradient(3, 3, (width - 3) * fillPercent, height - 3, colors, null, Shader.TileMode.MIRROR);
      paint.setShader(gradient);
    } else if (fillPercent != 0.0F) {
      paint.setColor(gradientColors[0]);
    } else {
      // Fully transparent, so an empty bar shows only the frame.
      paint.setColor(0x00000000);
    }

    // draw the progress bar
    canvas.drawRoundRect(progressBounds, radius, radius, paint);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int wMode = MeasureSpec.getMode(widthMeasureSpec);    // 获取宽度的测量模式
    int wSize = MeasureSpec.getSize(widthMeasureSpec);    // 获取宽度尺寸

    int hMode = MeasureSpec.getMode(heightMeasureSpec);   // 获取高度的测量模式
    int hSize = MeasureSpec.getSize(heightMeasureSpec);   // 获取高度尺寸

    // An UNSPECIFIED width gives 0, so the bar has no width unless the parent passes a size.
    if (wMode == MeasureSpec.EXACTLY || wMode == MeasureSpec.AT_MOST) {
      this.width = wSize;
    } else {
      this.width = 0;
    }

    // Mode 0 is UNSPECIFIED. A wrap-content or unspecified height falls back to 25 dp, and only an
    // exact height is used as given.
    if (hMode == MeasureSpec.AT_MOST || hMode == 0) {
      this.height = dpToPx(25);
    } else {
      this.height = hSize;
    }

    setMeasuredDimension(this.width, this.height);
  }

  public void setCurrentCount(float currentCount) {
    // Values above maxCount are stored as maxCount.
    this.currentCount = currentCount > this.maxCount ? this.maxCount : currentCount;
    invalidate();
  }

  /**
   * Takes effect at the next draw; a currentCount that is already stored is not clamped against
   * the new maximum.
   */
  public void setMaxCount(float maxCount) {
    this.maxCount = maxCount;
  }
}
