/*
 * Builds a clickable, focusable, centred horizontal row of a 24dp icon followed by a text label.
 * The icon and label are read once, in the constructor, from the layout's android:src and
 * android:text. The two setters recolour each part afterwards.
 */
package com.selsatia.golive.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A button made of an icon followed by a text, taken from the standard android:src and
 * android:text attributes.
 */
public class CustomImageButton extends LinearLayout {

    /** Sorted by attribute id, as obtainStyledAttributes requires. */
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text};

    private final ImageView icon;
    private final TextView text;

    public CustomImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);

        icon = new ImageView(context);
        text = new TextView(context);
        // The 8dp left padding keeps a gap between the icon and the label, because the icon is
        // added first and so sits on the left.
        text.setPadding(dp(8), 0, 0, 0);
        addView(icon, new LayoutParams(dp(24), dp(24)));
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        // Indexes 0 and 1 follow the order of ATTRS. When the layout leaves an attribute out, the
        // result is null, so that part stays empty.
        icon.setImageDrawable(a.getDrawable(0));
        text.setText(a.getText(1));
        a.recycle();
    }

    public void setColorIcon(int color) {
        icon.setColorFilter(color);
    }

    public void setColorText(int color) {
        text.setTextColor(color);
    }

    /**
     * Converts dp to pixels for the current screen, rounding to the nearest pixel; at density 2.0,
     * dp(24) gives 48.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
