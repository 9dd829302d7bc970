package com.selsatia.golive.ui.listener;

/**
 * Implemented by a host activity that handles an authentication error reported by its fragments.
 */
public interface OnAuthErrorHandlerListener {
  void onAuthError();
}
