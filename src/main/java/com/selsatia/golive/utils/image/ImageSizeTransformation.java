package com.selsatia.golive.utils.image;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Scales an image to the given width, keeping its aspect ratio. A width of 0 or less, or the
 * image's own width, leaves the image as it is.
 */
public class ImageSizeTransformation implements Transformation {

    private final int widthPx;

    public ImageSizeTransformation(int widthPx) {
        this.widthPx = widthPx;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        if (widthPx <= 0 || source.getWidth() == widthPx) {
            return source;
        }
        int height = Math.max(1, Math.round((float) source.getHeight() * widthPx / source.getWidth()));
        Bitmap result = Bitmap.createScaledBitmap(source, widthPx, height, true);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "ImageSizeTransformation(width=" + widthPx + ")";
    }
}
