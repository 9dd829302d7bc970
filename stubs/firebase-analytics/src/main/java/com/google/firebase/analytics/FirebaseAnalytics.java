package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Analytics, which the package registry here does not serve. It keeps the
 * two calls the app makes and logs each event with its parameters instead of sending it; the
 * logged events can be read back with {@link #getLoggedEvents()}.
 */
public final class FirebaseAnalytics {

  private static final String TAG = "FirebaseAnalytics";
  private static FirebaseAnalytics instance;

  private final List<String> loggedEvents = new ArrayList<>();

  private FirebaseAnalytics() {
  }

  public static synchronized FirebaseAnalytics getInstance(Context context) {
    if (instance == null) {
      instance = new FirebaseAnalytics();
    }
    return instance;
  }

  public synchronized void logEvent(String name, Bundle params) {
    StringBuilder event = new StringBuilder(name);
    for (String key : params.keySet()) {
      event.append(' ').append(key).append('=').append(params.get(key));
    }
    loggedEvents.add(event.toString());
    Log.i(TAG, event.toString());
  }

  public synchronized List<String> getLoggedEvents() {
    return new ArrayList<>(loggedEvents);
  }
}
