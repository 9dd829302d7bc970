package com.selsatia.golive.utils;

import android.view.View;

/**
 * Small view helpers.
 */
public final class ViewUtils {

  private static final long DISABLE_DURATION_MS = 500;

  private ViewUtils() {
  }

  /**
   * Disables the view at once and enables it again about 500 ms later, so a quick second tap is
   * ignored.
   */
  public static void setViewDisabledTemporary(final View view) {
    view.setEnabled(false);
    view.postDelayed(() -> view.setEnabled(true), DISABLE_DURATION_MS);
  }
}
