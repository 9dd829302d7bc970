package com.selsatia.golive.ui.customview.externalfont;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * A plain RadioButton used by the layouts under this name. It keeps the theme's font.
 */
public class ExternalFontRadioButton extends AppCompatRadioButton {

    public ExternalFontRadioButton(Context context) {
        super(context);
    }

    public ExternalFontRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
