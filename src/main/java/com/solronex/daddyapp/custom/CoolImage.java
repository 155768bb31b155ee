/*
 * A rounded or circular image view, configured through XML attributes and setters. The constructor
 * reads the radius, stroke, colour and circle options, turns the current drawable into
 * sourceBitmap, and calls refreshImage. refreshImage builds a new clipped bitmap from sourceBitmap
 * with either roundCorners or createCircle and shows it stretched. Both builders also set a
 * stroked GradientDrawable as the background and pad the view by the stroke width, so the border
 * shows around the image. Every setter stores its value and re-runs refreshImage.
 */
package com.solronex.daddyapp.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solronex.daddyapp.AppResources;

public class CoolImage extends AppCompatImageView {

    Drawable drawable;
    /**
     * The unmodified picture that every redraw starts from, so repeated setter calls never clip an
     * already clipped bitmap.
     */
    Bitmap sourceBitmap;
    Bitmap processedBitmap;
    float borderRadius;
    int borderStroke;
    int borderColor;

    Boolean circle = false;

    private CoolImage(Context context) {
        super(context, null);
    }

    public CoolImage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by their position in AppResources.Styleable.Options: 1 is the
        // colour, 2 the radius, 3 the stroke and 5 the circle flag.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.Styleable.Options, 0, 0);
        borderRadius = typedArray.getFloat(2, 0);//获取圆角半径参数，缺省返回默认值(第二个参数)0
        borderStroke = typedArray.getInt(3, 0);
        // Read as a plain int with default 0, which is a fully transparent colour, so no border
        // colour shows unless one is set.
        borderColor = typedArray.getInt(1, 0);
        circle = typedArray.getBoolean(5, false);
        drawable = this.getDrawable();//取得ImageView当前的图片
        typedArray.recycle();
        sourceBitmap = CoolImage.toBitmap(drawable);
        // This value is replaced straight away by refreshImage below.
        processedBitmap = CoolImage.toBitmap(drawable);
        this.refreshImage();
    }

    //把一个drawable变成bitmap
    private static Bitmap toBitmap(final Drawable drawable) {
        Bitmap bitmap;
        // A BitmapDrawable that holds a bitmap hands back that same bitmap without drawing
        // anything.
        if (drawable instanceof BitmapDrawable) {
            final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        // Drawables with no intrinsic size report -1, so they are rasterised into a 1x1 bitmap
        // instead.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    //圆角化图片
    private Bitmap roundCorners(Bitmap source) {
        GradientDrawable gd = new GradientDrawable();
        // The background and the image clip scale the radius differently: borderRadius 4 gives 8px
        // background corners but 20px image corners.
        gd.setCornerRadius(borderRadius * 2);
        gd.setStroke(borderStroke, borderColor);
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);    //锯齿模糊处理
        // CLAMP with a rectangle the exact size of the bitmap maps the shader one to one, so the
        // picture is drawn unscaled inside the rounded shape.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rectF = new RectF(0, 0, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, borderRadius * 5, borderRadius * 5, paint);  //绘制圆角
        // The padding insets the image by the stroke width, leaving the background's stroke
        // visible as a frame.
        setPadding(borderStroke, borderStroke, borderStroke, borderStroke);
        // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(gd);
        } else {
            this.setBackgroundDrawable(gd);
        }
        return output;
    }

    //重新绘制图片
    private void refreshImage() {
        if (circle) {
            processedBitmap = createCircle(sourceBitmap);
        } else {
            processedBitmap = roundCorners(sourceBitmap);
        }
        //ScaleType.FIT_XY：对图像的宽高进行缩放
        this.setScaleType(ImageView.ScaleType.FIT_XY);
        this.setImageBitmap(processedBitmap);
    }

    //圆形化图片
    private Bitmap createCircle(Bitmap source) {
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(source.getWidth() / 2);
        gd.setStroke(borderStroke, borderColor);

        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        RectF rectF = new RectF(0, 0, source.getWidth(), source.getHeight());
        // The radii are half of each side, so a square bitmap becomes a circle; a 200x100 bitmap
        // gets radii 100 and 50 and becomes an ellipse.
        canvas.drawRoundRect(rectF, source.getWidth() / 2, source.getHeight() / 2, paint);
        setPadding(borderStroke, borderStroke, borderStroke, borderStroke);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(gd);
        } else {
            this.setBackgroundDrawable(gd);
        }
        return output;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (circle) {
            // Makes the layout square using the smaller side. Special negative sizes are smaller
            // than any pixel size, so a width of wrap_content (-2) with a height of 100 sets both
            // to -2.
            int width = getLayoutParams().width;    //布局的具体宽的像素值
            int height = getLayoutParams().height;
            if (width < height) {
                getLayoutParams().width = width;    //更改布局的宽/高的像素值
                getLayoutParams().height = width;   //这就保证了图片的宽度和高度是一样的
            } else {
                getLayoutParams().width = height;
                getLayoutParams().height = height;
            }
        }
    }

    /***************************** Getters *****************************/
    public int getBorderColor() {
        return borderColor;
    }

    public float getBorderRadius() {
        return borderRadius;
    }

    public int getBorderStroke() {
        return borderStroke;
    }

    public Boolean getCircle() {
        return circle;
    }

    /*****************************  Setters *****************************/
    public void setBorderColor(@ColorInt int borderColor) {
        this.borderColor = borderColor;
        this.refreshImage();
    }

    public void setBorderColor(String borderColor) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and then
        // no redraw happens.
        this.borderColor = Color.parseColor(borderColor);
        this.refreshImage();
    }

    public void setBorderRadius(float borderRadius) {
        this.borderRadius = borderRadius;
        this.refreshImage();
    }

    public void setBorderStroke(int borderStroke) {
        this.borderStroke = borderStroke;
        this.refreshImage();
    }

    public void setCircle(Boolean circle) {
        this.circle = circle;
        this.refreshImage();
    }

}
