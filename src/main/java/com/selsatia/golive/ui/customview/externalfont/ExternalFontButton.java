package com.selsatia.golive.ui.customview.externalfont;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A plain Button used by the layouts under this name. It keeps the theme's font.
 */
public class ExternalFontButton extends AppCompatButton {

    public ExternalFontButton(Context context) {
        super(context);
    }

    public ExternalFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
