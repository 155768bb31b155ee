package com.makeramen.roundedimageview;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;

import com.squareup.picasso.Transformation;

import java.util.Arrays;

/**
 * Holds corner radii, border width, border colour, oval flag and scale type. The transformation
 * from build() reads these fields each time it runs, not when it is created, so a setter called later
 * also changes transformations already handed out.
 */
public final class e {
  /**
   * Corner radii indexed 0 to 3. The single-corner setters index directly, so a corner outside
   * that range throws ArrayIndexOutOfBoundsException.
   */
  float[] cornerRadii = new float[] { 0, 0, 0, 0 };

  boolean oval = false;
  float borderWidth = 0;

  ColorStateList borderColor =
      ColorStateList.valueOf(Color.BLACK);

  ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

  private final DisplayMetrics displayMetrics;

  public e() {
    displayMetrics = Resources.getSystem().getDisplayMetrics();
  }

  /**
   * Sets all corners to the specified radius.
   */
  private e cornerRadius(float radius) {
    // Stores the radius as raw pixels, with no dp conversion; cornerRadiusDp(float) is the dp variant.
    cornerRadii[0] = radius;
    cornerRadii[1] = radius;
    cornerRadii[2] = radius;
    cornerRadii[3] = radius;

    return this;
  }

  /**
   * Set the border color
   */
  private e borderColor(int color) {
    borderColor = ColorStateList.valueOf(color);
    return this;
  }

  private e cornerRadius(int corner, float radius) {
    cornerRadii[corner] = radius;

    return this;
  }

  private e borderColor(ColorStateList color) {
    borderColor = color;
    return this;
  }

  private e scaleType(ImageView.ScaleType scaleType) {
    this.scaleType = scaleType;
    return this;
  }

  private e oval(boolean oval) {
    this.oval = oval;
    return this;
  }

  private Transformation build() {
    return new Transformation() {
      @Override
      public Bitmap transform(Bitmap source) {
        final RoundedDrawable roundedDrawable =
            RoundedDrawable.fromBitmap(source).setScaleType(e.this.scaleType)
                .setCornerRadius(e.this.cornerRadii[0], e.this.cornerRadii[1],
                    e.this.cornerRadii[2], e.this.cornerRadii[3])
                .setBorderWidth(e.this.borderWidth).setBorderColor(e.this.borderColor);
        roundedDrawable.setOval(e.this.oval);

        Bitmap result = roundedDrawable.toBitmap();

        // Recycle the input only when a different bitmap came back. Recycling when they are equal
        // would destroy the bitmap being returned.
        if (!source.equals(result)) {
          source.recycle();
        }

        return result;
      }

      @Override
      public String key() {
        // The key covers the radii, border width, border colour and oval flag. A change in any of
        // them yields a different key.
        return "r:" + Arrays.toString(e.this.cornerRadii) +
                "b:" + e.this.borderWidth +
                "c:" + e.this.borderColor +
                "o:" + e.this.oval;
      }
    };
  }

  private static boolean isOval(e builder) {
    return builder.oval;
  }

  private static ColorStateList getBorderColor(e builder) {
    return builder.borderColor;
  }

  /**
   * Set the corner radius.
   */
  private e cornerRadiusDp(float radius) {
    // Converts dp to pixels with the system display metrics. At density 2.0, a radius of 8 dp
    // becomes 16 px on every corner.
    float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, displayMetrics);
    cornerRadii[0] = px;
    cornerRadii[1] = px;
    cornerRadii[2] = px;
    cornerRadii[3] = px;

    return this;
  }

  private e cornerRadiusDp(int corner, float radius) {
    float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, displayMetrics);
    cornerRadii[corner] = px;

    return this;
  }

  private static float getBorderWidth(e builder) {
    return builder.borderWidth;
  }

  /**
   * Raw pixels, unlike borderWidthDp(float), which converts from dp.
   */
  private e borderWidth(float width) {
    borderWidth = width;
    return this;
  }

  private e borderWidthDp(float width) {
    borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, displayMetrics);
    return this;
  }

  private static float[] getCornerRadii(e builder) {
    return builder.cornerRadii;
  }

  /**
   * @see #scaleType(ImageView.ScaleType)
   */
  private static ImageView.ScaleType getScaleType(e builder) {
    return builder.scaleType;
  }
}
