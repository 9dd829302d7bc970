package com.selsatia.golive.ui.customview.externalfont;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A plain EditText used by the layouts under this name. It keeps the theme's font.
 */
public class ExternalFontIconEditText extends AppCompatEditText {

    public ExternalFontIconEditText(Context context) {
        super(context);
    }

    public ExternalFontIconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
