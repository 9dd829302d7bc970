/*
 * Draws an underline view beneath the selected one of four search filter radio buttons and
 * animates it between them. The constructor adds a 2dp-high cursor in the secondary colour to the
 * content layout. initView then sizes and places it under the current button once layout has run.
 * Each click method records the chosen button and animates the cursor's x and width together over
 * 250 ms. After initScrollListener is called, horizontal scrolling shifts the cursor by the scroll
 * delta so it stays under its button.
 */
package com.selsatia.golive.ui.fragment.search;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontRadioButton;
import com.selsatia.golive.utils.Log;

class SearchCursorSwitcher {

    private static final String TAG = "SearchCursorSwitcher";

    private final ExternalFontRadioButton btnAll;
    private final ExternalFontRadioButton btnEpg;
    private final ExternalFontRadioButton btnVod;
    private final ExternalFontRadioButton btnSeries;
    private final View cursor;
    private final LinearLayout root;

    private View currentView;
    private HorizontalScrollView scrollView;
    /**
     * Scroll position seen at the previous callback; it starts at 0, so the first delta is
     * measured from the unscrolled position.
     */
    private int lastScrollX;

    SearchCursorSwitcher(RadioGroup buttonsGroup, LinearLayout contentView) {
        this.btnAll = buttonsGroup.findViewById(R.id.rbtn_all);
        this.btnEpg = buttonsGroup.findViewById(R.id.rbtn_epg);
        this.btnVod = buttonsGroup.findViewById(R.id.rbtn_vod);
        this.btnSeries = buttonsGroup.findViewById(R.id.rbtn_series);
        this.root = contentView;
        this.currentView = btnAll;
        this.cursor = new View(contentView.getContext());
        Resources r = contentView.getContext().getResources();
        // Converts 2dp to pixels with truncation, e.g. density 3.0 gives 6 px and density 1.5
        // gives 3 px.
        int px = (int) (r.getDisplayMetrics().density * 2);
        // 100 px is only an initial width; initView replaces it with the current button's width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, px);
        cursor.setLayoutParams(params);
        contentView.addView(cursor);
        cursor.setBackgroundColor(Settings.getInstance(buttonsGroup.getContext()).getRemoteResources().getSecondaryColor());
    }

    void initView() {
        // Posting defers the work until the button has been laid out, so getWidth is no longer 0;
        // the inner post waits again so the cursor has its new size before it is positioned.
        currentView.post(() -> {
            Context context = currentView.getContext();
            Resources resources = context.getResources();
            int px = (int) (resources.getDisplayMetrics().density * 2);
            Log.d(TAG, "btn width = " + currentView.getWidth());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(currentView.getWidth(), px);
            cursor.setLayoutParams(params);
            cursor.post(() -> {
                int[] location = new int[2];
                int[] rootLocation = new int[2];
                currentView.getLocationOnScreen(location);
                root.getLocationOnScreen(rootLocation);
                // Aligns the cursor's bottom with the button's bottom, relative to root: button at
                // screen y 300, root at 200, height 48 and cursor 6 give y = 142.
                float y = location[1] - rootLocation[1] + currentView.getHeight() - cursor.getHeight();
                cursor.setY(y);
                // Because the cursor was just given the button's width, this reduces to the
                // button's left screen x: left 40 and width 120 give 40 + 60 - 60 = 40.
                float x = location[0] + currentView.getWidth() / 2f - cursor.getWidth() / 2f;
                cursor.setTranslationX(x);
            });
        });
    }

    /**
     * Each click method updates currentView as well as animating, so a later initView call places
     * the cursor under the selected button.
     */
    void onAllBtnClick() {
        currentView = btnAll;
        moveCursor(btnAll);
    }

    void onEpgBtnClick() {
        currentView = btnEpg;
        moveCursor(btnEpg);
    }

    void onVodBtnClick() {
        currentView = btnVod;
        moveCursor(btnVod);
    }

    void onSeriesBtnClick() {
        currentView = btnSeries;
        moveCursor(btnSeries);
    }

    private void moveCursor(ExternalFontRadioButton button) {
        int[] location = new int[2];
        button.getLocationOnScreen(location);
        // When width and measured width match, as after a normal layout, newX is the button's left
        // screen x.
        float newX = location[0] + button.getWidth() / 2f - button.getMeasuredWidth() / 2f;
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(cursor, View.TRANSLATION_X, cursor.getX(), newX);
        ValueAnimator widthAnimator = ValueAnimator.ofInt(cursor.getMeasuredWidth(), button.getMeasuredWidth());
        // Width cannot be animated as a property, so each frame writes it into the layout params,
        // e.g. stepping from 120 to 200 px.
        widthAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cursor.getLayoutParams();
            params.width = value;
            cursor.setLayoutParams(params);
        });
        AnimatorSet set = new AnimatorSet();
        // Sharing one duration and interpolator makes the slide and the resize end on the same
        // frame.
        set.playTogether(translationAnimator, widthAnimator);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setDuration(250);
        set.start();
    }

    void initScrollListener(HorizontalScrollView scrollView) {
        this.scrollView = scrollView;
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {

        @Override
        public void onScrollChanged() {
            //get the current scroll x
            int scrollX = scrollView.getScrollX();
            Log.d(TAG, "scrollX=" + scrollX);
            //get the scrolled x value from last check
            int deltaScrollX = scrollX - lastScrollX;
            //offset the cursor view by the scroll difference
            float newTranslateX = cursor.getTranslationX() - deltaScrollX;
            cursor.setTranslationX(newTranslateX);
            //update the scroll x
            lastScrollX = scrollX;
        }
    };

}
