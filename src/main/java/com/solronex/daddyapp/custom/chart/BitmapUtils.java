/*
 * Turns drawable resources into bitmaps and frees bitmaps, all through static methods with no
 * shared state. Resource bitmaps are decoded at one sixteenth of their size per side and made
 * mutable where the API allows it. Vector drawables are drawn onto a square ARGB_8888 bitmap whose
 * side comes from a dimension resource. copyBitmap moves the pixels through a memory-mapped
 * temporary file in the cache directory and recycles the source before it allocates the copy, so
 * the two pixel sets are not held in memory together.
 */
package com.solronex.daddyapp.custom.chart;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

import cc.liteweather.theweather.R;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public final class BitmapUtils {
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static Bitmap decodeSampledResource(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            options.inMutable = true;
        }
        // Each side is divided by 16, so a 1600x800 resource decodes to 100x50.
        options.inSampleSize = 16;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /**
     * Returns the largest power of two that keeps both halved sides at or above the request. For
     * 4000x3000 and a request of 500x500 the halves are 2000x1500: a factor of 2 still passes
     * (1000x750), 4 fails on 375 < 500, and the loop stops with 4. It returns 1 when neither side
     * exceeds the request.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;

            for (int halfWidth = width / 2; halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth; inSampleSize *= 2) {
            }
        }

        return inSampleSize;
    }

    /**
     * Always returns null, so a caller can write field = recycleBitmap(field) to free and clear
     * the field in one step. Any exception from recycle is printed and ignored.
     */
    public static Bitmap recycleBitmap(Bitmap bitmap) {
        try {
            if (bitmap != null) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static Bitmap copyBitmap(Context context, Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap.Config config = source.getConfig();
        File cache = context.getCacheDir();
        File file = null;
        Bitmap copy;
        try {
            file = File.createTempFile(Long.toString(System.currentTimeMillis()), null, cache);
            file.deleteOnExit();
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
            FileChannel channel = randomAccessFile.getChannel();
            // The mapped size of rowBytes times height equals the number of bytes that
            // copyPixelsToBuffer writes.
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0L, source.getRowBytes() * height);
            source.copyPixelsToBuffer(buffer);
            // The source is recycled here. If a later step throws, the method returns null and the
            // source is already unusable.
            source.recycle();
            copy = Bitmap.createBitmap(width, height, config);
            ((Buffer) buffer).position(0);
            copy.copyPixelsFromBuffer(buffer);
            channel.close();
            randomAccessFile.close();
            file.delete();
        } catch (Exception e) {
            return null;
        } finally {
            // The temporary file is deleted on both the success path and the failure path.
            // deleteOnExit only covers a process exit.
            if (file != null) {
                file.delete();
            }

        }

        return copy;
    }

    private static Bitmap decodeDrawable(Context context, int drawableId) {
        // A BitmapDrawable is decoded again from the resource at reduced size rather than using
        // the drawable's own bitmap. Drawables that are neither bitmaps nor vectors throw
        // IllegalArgumentException.
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), drawableId, null);
        if (drawable instanceof BitmapDrawable) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                options.inMutable = true;
            }

            options.inSampleSize = 16;
            return BitmapFactory.decodeResource(context.getResources(), drawableId, options);
        } else if (!(drawable instanceof VectorDrawable)) {
            throw new IllegalArgumentException("unsupported drawable type");
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Below Lollipop the vector is wrapped and mutated before it is drawn.
                drawable = DrawableCompat.wrap(drawable).mutate();
            }

            // The dimension is truncated to whole pixels and used as both the width and the
            // height.
            float size = context.getResources().getDimension(R.dimen._22sdp);
            int sizeInt = (int) size;
            Bitmap bitmap = Bitmap.createBitmap(sizeInt, sizeInt, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
    }
}
