package com.selsatia.golive.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selsatia.golive.App;

/**
 * Sends analytics events to Firebase Analytics with the application context.
 */
public class Firebase {

  private static Firebase instance;

  /**
   * Created on the first call; later calls return the same instance.
   */
  public static Firebase getInstance() {
    if (instance == null) {
      instance = new Firebase();
    }
    return instance;
  }

  /**
   * keys[i] goes with values[i]; each pair becomes a string parameter of the event.
   */
  public void sendEvent(String eventName, String[] keys, String[] values) {
    Bundle params = new Bundle();
    for (int i = 0; i < keys.length; i++) {
      params.putString(keys[i], values[i]);
    }
    FirebaseAnalytics.getInstance(App.getContext()).logEvent(eventName, params);
  }
}
