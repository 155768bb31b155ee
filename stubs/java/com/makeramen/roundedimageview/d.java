// A plain stand-in for the rounded drawable in the short names that e calls (not the real
// class): it hands on to the served library's RoundedDrawable.
package com.makeramen.roundedimageview;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.widget.ImageView;

public final class d extends RoundedDrawable {

    /** Whether the drawable is an oval; applied when the bitmap is drawn by b(d). */
    public boolean c;

    private d(Bitmap bitmap) {
        super(bitmap);
    }

    /** A rounded drawable of the bitmap. */
    public static d a(Bitmap bitmap) {
        return new d(bitmap);
    }

    /** Sets the scale type. */
    public d a(ImageView.ScaleType scaleType) {
        setScaleType(scaleType);
        return this;
    }

    /** Sets the four corner radii in pixels. */
    public d a(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        setCornerRadius(topLeft, topRight, bottomLeft, bottomRight);
        return this;
    }

    /** Sets the border width in pixels. */
    public d a(float width) {
        setBorderWidth(width);
        return this;
    }

    /** Sets the border colours. */
    public d a(ColorStateList colors) {
        setBorderColor(colors);
        return this;
    }

    /** Draws the drawable into a new bitmap. */
    public static Bitmap b(d drawable) {
        drawable.setOval(drawable.c);
        return drawable.toBitmap();
    }
}
