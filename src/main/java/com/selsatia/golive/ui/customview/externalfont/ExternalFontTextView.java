package com.selsatia.golive.ui.customview.externalfont;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A plain TextView used by the layouts under this name. It keeps the theme's font.
 */
public class ExternalFontTextView extends AppCompatTextView {

    public ExternalFontTextView(Context context) {
        super(context);
    }

    public ExternalFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
