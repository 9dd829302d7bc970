/*
 * A Picasso Transformation that redraws a bitmap onto a fresh canvas as a rounded rectangle.
 */
package com.selsatia.golive.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Rounds the image's corners with the given radius. A radius of 0 or less leaves the image as it
 * is.
 */
public class ImageRoundedCornerTransformation implements Transformation {

    private final int cornerRadiusPx;

    public ImageRoundedCornerTransformation(int cornerRadiusPx) {
        this.cornerRadiusPx = cornerRadiusPx;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        if (cornerRadiusPx <= 0) {
            return source;
        }
        // ARGB_8888 keeps an alpha channel, so the cut-off corners stay transparent.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With CLAMP tiling, the shader lets the rectangle paint the source pixels in place.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(0, 0, source.getWidth(), source.getHeight(),
                cornerRadiusPx, cornerRadiusPx, paint);
        // Picasso expects a transformation that returns a new bitmap to recycle its input.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // Picasso caches transformed images per key, so each radius gets its own cache entry.
        return "ImageRoundedCornerTransformation(radius=" + cornerRadiusPx + ")";
    }
}
