/*
 * Draws a bitmap clipped to an oval, plus a stroked ring around it while selected. Two rectangles
 * hold the geometry: innerRect bounds the bitmap oval and outerRect bounds the ring;
 * onBoundsChange and setSelected keep them in step, and draw reads them. Alpha, color filter,
 * dither and filtering affect only the bitmap paint.
 */
package com.solmetro.launcher.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class CircleBitmapDrawable extends Drawable {

  private final Bitmap bitmap;
  private final Paint bitmapPaint;
  private final Paint borderPaint;
  private final RectF outerRect;
  /**
   * Equals the bounds when unselected, and is inset by borderWidth on each side when selected.
   */
  private final RectF innerRect;
  private final int intrinsicWidth;
  private final int intrinsicHeight;
  private int borderColor;
  private float borderWidth;
  private boolean selected;

  public CircleBitmapDrawable(Bitmap bitmap) {
    this.bitmap = bitmap;
    this.outerRect = new RectF();
    this.innerRect = new RectF();
    this.bitmapPaint = new Paint();
    this.bitmapPaint.setAntiAlias(true);
    this.bitmapPaint.setDither(true);
    // Without a local matrix, bitmap pixel (0,0) lands at canvas (0,0); CLAMP repeats the edge
    // pixels wherever the oval reaches past the bitmap.
    BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    this.bitmapPaint.setShader(bitmapShader);

    this.borderPaint = new Paint();
    this.borderPaint.setStyle(Paint.Style.STROKE);
    this.borderPaint.setAntiAlias(true);
    this.borderPaint.setDither(true);
    this.borderPaint.setStrokeJoin(Paint.Join.ROUND);
    this.borderWidth = 0;
    this.borderPaint.setStrokeWidth(borderWidth);
    if (selected) {
      innerRect.set(outerRect);
      innerRect.inset(borderWidth, borderWidth);
    }
    borderColor = Color.WHITE;
    this.borderPaint.setColor(borderColor);
    intrinsicWidth = bitmap.getWidth();
    intrinsicHeight = bitmap.getHeight();
  }

  public Bitmap getBitmap() {
    return bitmap;
  }

  public void setSelected(boolean value) {
    // Returning early keeps innerRect from being inset twice.
    if (value == selected) {
      return;
    }
    if (value) {
      // While unselected, innerRect equals the bounds, so outerRect takes them before innerRect
      // shrinks.
      outerRect.set(innerRect);
      innerRect.inset(borderWidth, borderWidth);
    } else {
      innerRect.set(outerRect);
    }
    selected = value;
  }

  @Override
  public void draw(Canvas canvas) {
    canvas.drawOval(innerRect, bitmapPaint);
    if (selected) {
      float radius = outerRect.width() / 2.0f;
      borderPaint.setStrokeWidth(borderWidth);
      borderPaint.setColor(borderColor);
      // A stroke straddles its path, so subtracting half its width puts the ring's outer edge on
      // outerRect and its inner edge on innerRect.
      canvas.drawCircle(outerRect.centerX(), outerRect.centerY(), radius - borderWidth / 2.0f, borderPaint);
    }
  }

  @Override
  public int getIntrinsicHeight() {
    return intrinsicHeight;
  }

  @Override
  public int getIntrinsicWidth() {
    return intrinsicWidth;
  }

  @Override
  public int getOpacity() {
    // Translucent because the corners outside the oval stay undrawn.
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);
    innerRect.set(bounds);
    if (selected) {
      outerRect.set(bounds);
      innerRect.inset(borderWidth, borderWidth);
    }
  }

  @Override
  public void setAlpha(int alpha) {
    // Redraws only when alpha actually changes; the ring paint keeps full opacity.
    if (bitmapPaint.getAlpha() != alpha) {
      bitmapPaint.setAlpha(alpha);
      invalidateSelf();
    }
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    bitmapPaint.setColorFilter(colorFilter);
  }

  @Override
  public void setDither(boolean dither) {
    bitmapPaint.setDither(dither);
    invalidateSelf();
  }

  @Override
  public void setFilterBitmap(boolean filter) {
    bitmapPaint.setFilterBitmap(filter);
    invalidateSelf();
  }
}
