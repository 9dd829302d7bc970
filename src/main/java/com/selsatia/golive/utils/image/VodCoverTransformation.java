package com.selsatia.golive.utils.image;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Scales a cover to the given height, keeping its aspect ratio. A height of 0 or less, or the
 * image's own height, leaves the image as it is.
 */
public class VodCoverTransformation implements Transformation {

    private final int heightPx;

    public VodCoverTransformation(int heightPx) {
        this.heightPx = heightPx;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        if (heightPx <= 0 || source.getHeight() == heightPx) {
            return source;
        }
        int width = Math.max(1, Math.round((float) source.getWidth() * heightPx / source.getHeight()));
        Bitmap result = Bitmap.createScaledBitmap(source, width, heightPx, true);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "VodCoverTransformation(height=" + heightPx + ")";
    }
}
