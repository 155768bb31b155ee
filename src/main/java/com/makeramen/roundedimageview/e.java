package com.makeramen.roundedimageview;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;

import com.squareup.picasso.Transformation;

import java.util.Arrays;

/**
 * Holds corner radii, border width, border colour, oval flag and scale type. The transformation
 * from a() reads these fields each time it runs, not when it is created, so a setter called later
 * also changes transformations already handed out.
 */
public final class e {
  /**
   * Corner radii indexed 0 to 3. The single-corner setters index directly, so a corner outside
   * that range throws ArrayIndexOutOfBoundsException.
   */
  float[] a = new float[] { 0, 0, 0, 0 };

  boolean b = false;
  float c = 0;

  ColorStateList d_3 =
      ColorStateList.valueOf(-16777216);

  ImageView.ScaleType e = ImageView.ScaleType.FIT_CENTER;

  private final DisplayMetrics f;

  public e() {
    f = Resources.getSystem().getDisplayMetrics();
  }

  /**
   * Sets all corners to the specified radius.
   */
  private e a(float radius) {
    // Stores the radius as raw pixels, with no dp conversion; b(float) is the dp variant.
    a[0] = radius;
    a[1] = radius;
    a[2] = radius;
    a[3] = radius;

    return this;
  }

  /**
   * Set the border color
   */
  private e a(int color) {
    d_3 = ColorStateList.valueOf(color);
    return this;
  }

  private e a(int corner, float radius) {
    a[corner] = radius;

    return this;
  }

  private e a(ColorStateList color) {
    d_3 = color;
    return this;
  }

  private e a(ImageView.ScaleType scaleType) {
    this.e = scaleType;
    return this;
  }

  private e a(boolean oval) {
    this.b = oval;
    return this;
  }

  private Transformation a() {
    return new Transformation() {
      @Override
      public Bitmap transform(Bitmap source) {
        final d roundedDrawable =
            d.a(source).a(e.this.e)
                .a(e.this.a[0], e.this.a[1], e.this.a[2], e.this.a[3])
                .a(e.this.c).a(e.this.d_3);
        roundedDrawable.c = e.this.b;

        Bitmap result = d.b(roundedDrawable);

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
        return "r:" + Arrays.toString(e.this.a) +
                "b:" + e.this.c +
                "c:" + e.this.d_3 +
                "o:" + e.this.b;
      }
    };
  }

  private static boolean a(e builder) {
    return builder.b;
  }

  private static ColorStateList b(e builder) {
    return builder.d_3;
  }

  /**
   * Set the corner radius.
   */
  private e b(float radius) {
    // Converts dp to pixels with the system display metrics. At density 2.0, a radius of 8 dp
    // becomes 16 px on every corner.
    float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, f);
    a[0] = px;
    a[1] = px;
    a[2] = px;
    a[3] = px;

    return this;
  }

  private e b(int corner, float radius) {
    float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, f);
    a[corner] = px;

    return this;
  }

  private static float c(e builder) {
    return builder.c;
  }

  /**
   * Raw pixels, unlike d(float), which converts from dp.
   */
  private e c(float width) {
    c = width;
    return this;
  }

  private e d(float width) {
    c = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, f);
    return this;
  }

  private static float[] d(e builder) {
    return builder.a;
  }

  /**
   * @see #a(ImageView.ScaleType)
   */
  private static ImageView.ScaleType e(e builder) {
    return builder.e;
  }
}
