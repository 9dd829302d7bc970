package com.selsatia.golive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.selsatia.golive.data.SecureStorage;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.stubs.backend.BackendServer;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Does the host's part for the launcher and the tests under Robolectric: starts the backend
 * replacement on 127.0.0.1, installs the manifest's content providers, points the backend URL setting at it, starts activities from intents
 * as the system would, lets background work and the main looper settle, and saves a screen as PNG.
 */
public final class AppDriver {

  /** One backend per process: the app's services keep the base URL they were first built with. */
  private static BackendServer sharedBackend;

  public final Application app = ApplicationProvider.getApplicationContext();
  public final BackendServer backend;

  public AppDriver() throws Exception {
    // Robolectric leaves the manifest's content providers to the host, as the system installs them.
    for (ProviderInfo provider : app.getPackageManager()
        .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
      Robolectric.setupContentProvider(
          Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
    }
    if (sharedBackend == null) {
      sharedBackend = BackendServer.start(0);
    }
    backend = sharedBackend;
    Settings.getInstance(app).setBackendBaseUrl(backend.getBaseUrl());
    // Each run starts as a fresh install: no stored session.
    SecureStorage.getInstance(app).clearUserData();
  }

  /** Starts the activity that the intent names, through its whole start-up, and lets it settle. */
  public Activity start(Intent intent) {
    Class<? extends Activity> activityClass;
    try {
      activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
    Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
    settle();
    return activity;
  }

  /** The next activity the app asked the system to start, or null. */
  public Intent nextStartedActivity() {
    return shadowOf(app).getNextStartedActivity();
  }

  /**
   * Runs the main looper while background threads (network, database, image loading) finish their
   * work, moving the clock on by a second in steps, so delayed deliveries arrive too.
   */
  public void settle() {
    for (int i = 0; i < 40; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
      try {
        Thread.sleep(25);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return;
      }
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Draws the activity's window into a PNG file. */
  public void saveScreen(Activity activity, File file) throws IOException {
    View root = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
        Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }

  public void stop() {
    backend.stop();
    sharedBackend = null;
  }
}
