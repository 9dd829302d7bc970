/*
 * An Animation that sets a view's layout width and height each frame to a value between the given
 * start and target sizes, over the set duration.
 */
package com.selsatia.golive.utils.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Changes a view's layout height and width from their start values to the target values.
 */
public class ResizeAnimation extends Animation {

    private final View view;
    private final int targetHeight;
    private final int startHeight;
    private final int targetWidth;
    private final int startWidth;

    public ResizeAnimation(View view, int targetHeight, int startHeight,
                           int targetWidth, int startWidth, long durationMs) {
        this.view = view;
        this.targetHeight = targetHeight;
        this.startHeight = startHeight;
        this.targetWidth = targetWidth;
        this.startWidth = startWidth;
        setDuration(durationMs);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Linear in the interpolated time and truncated by the cast: start 100 and target 300 give
        // 150 at 0.25 and 200 at 0.5.
        params.height = (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);
        params.width = (int) (startWidth + (targetWidth - startWidth) * interpolatedTime);
        // Changing LayoutParams alone does not lay the view out again; requestLayout applies the
        // new size.
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        // Tells the framework that the view's bounds change during the animation.
        return true;
    }
}
