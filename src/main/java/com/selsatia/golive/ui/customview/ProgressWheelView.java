package com.selsatia.golive.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress bar drawn as an arc over the view's background. It either spins a short arc
 * while the progress is unknown, or, in linear progress mode, shows a progress between 0 and 1.
 */
public class ProgressWheelView extends View {

    private static final float SPIN_ARC_DEGREES = 60f;
    private static final float SPIN_STEP_DEGREES = 6f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    private float progress;
    private boolean spinning;
    private float spinAngle;
    /** Whether the progress arc is drawn when the wheel is not spinning. */
    private boolean linearProgress;

    public ProgressWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    /** Sets the progress (0 to 1), drawn at once in linear progress mode. */
    public void setInstantProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public void spin() {
        spinning = true;
        invalidate();
    }

    /** Stops spinning; in linear progress mode the last progress given is shown again. */
    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    /** Turns the drawing of the progress arc on or off. */
    public void setLinearProgress(boolean linearProgress) {
        this.linearProgress = linearProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = barPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        if (spinning) {
            canvas.drawArc(bounds, spinAngle, SPIN_ARC_DEGREES, false, barPaint);
            spinAngle = (spinAngle + SPIN_STEP_DEGREES) % 360f;
            postInvalidateOnAnimation();
        } else if (linearProgress && progress > 0f) {
            canvas.drawArc(bounds, -90f, progress * 360f, false, barPaint);
        }
    }
}
