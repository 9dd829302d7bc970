package com.selsatia.golive.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress bar drawn as an arc over the view's background. It either shows a progress
 * between 0 and 1, or spins a short arc while the progress is unknown.
 */
public class ProgressWheelView extends View {

    private static final float SPIN_ARC_DEGREES = 60f;
    private static final float SPIN_STEP_DEGREES = 6f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    private float progress;
    private boolean spinning;
    private float spinAngle;
    /**
     * Kept for callers that switch to plain progress; progress is always drawn at once, so the
     * flag does not change the drawing.
     */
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

    /** Shows the given progress (0 to 1) without animation and stops any spinning. */
    public void setInstantProgress(float progress) {
        spinning = false;
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public void spin() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        progress = 0f;
        invalidate();
    }

    public void setLinearProgress(boolean linearProgress) {
        this.linearProgress = linearProgress;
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
        } else if (progress > 0f) {
            canvas.drawArc(bounds, -90f, progress * 360f, false, barPaint);
        }
    }
}
