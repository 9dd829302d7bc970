/*
 * Application class that sets up process-wide state at startup. MultiDex is installed in
 * attachBaseContext, then onCreate stores the static instance and context, creates the locale
 * manager, applies debug StrictMode policies, starts Firebase and installs a global RxJava error
 * handler. Dagger injection of fields such as d2gFactory comes from DaggerApplication through the
 * component that applicationInjector builds. The static getters return what onCreate stored, so
 * they yield null before it has run. Test runs are detected from the call stack, and helpers check
 * Play services and assemble a multi-line build report.
 */
package com.selsatia.golive;

import android.content.Context;
import android.os.StrictMode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import com.selsatia.golive.data.FeatureConfig;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.di.component.DaggerAppComponent;
import com.selsatia.golive.player.d2g.D2gFactory;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.language.LocaleManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;

import dagger.android.AndroidInjector;
import dagger.android.support.DaggerApplication;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;

import javax.inject.Inject;

public class App extends DaggerApplication {

  /**
   * Log tag set to the fully qualified class name, used by checkPlayServices.
   */
  @NonNull private static final String TAG = App.class.getName();
  /**
   * Set in onCreate and returned by getInstance; null until onCreate runs.
   */
  private static App application;
  /**
   * Application context stored by onCreate through setContext; getBuildInfoText returns null while
   * it is unset.
   */
  private static Context context;
  private static LocaleManager localeManager;

  /**
   * Filled by Dagger during super.onCreate(), so it is null before that and readable through
   * getD2gFactory afterwards.
   */
  @Inject D2gFactory d2gFactory;

  /**
   * MultiDex is installed here, before onCreate's injection and startup load classes from the
   * secondary dex files. It is skipped under JUnit.
   */
  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    if (!isJUnitTest()) {
      MultiDex.install(this);
    }
  }

  @Override
  public void onCreate() {
    // super.onCreate() runs the Dagger injection, so injected fields are set before the rest of
    // startup.
    super.onCreate();
    // The statics are stored before the remaining steps, so code reached from those steps can
    // already use getInstance() and getContext().
    application = this;
    setContext(getApplicationContext());
    // Under JUnit the locale manager and StrictMode are skipped, so getLocaleManager() returns
    // null in tests.
    if (!isJUnitTest()) {
      localeManager = new LocaleManager(this);
      maybeInitStrictMode();
    }
    // Firebase is initialized outside the JUnit check, so it also runs in tests.
    FirebaseApp.initializeApp(this);

    initRxJavaErrorHandler();
  }

  public static App getInstance() {
    return application;
  }

  public static void setContext(Context context) {
    App.context = context;
  }

  public static Context getContext() {
    return context;
  }

  public static LocaleManager getLocaleManager() {
    return localeManager;
  }

  /**
   * Walks the current thread's stack and returns true if any frame's class name starts with
   * org.junit., so only calls made beneath a JUnit frame count; a thread started elsewhere returns
   * false.
   */
  public static boolean isJUnitTest() {
    StackTraceElement[] list = Thread.currentThread().getStackTrace();
    for (StackTraceElement element : list) {
      if (element.getClassName().startsWith("org.junit.")) {
        return true;
      }
    }
    return false;
  }

  private void maybeInitStrictMode() {
    if (BuildConfig.DEBUG) {
      // Policies apply only in debug builds; on the thread, detectAll already covers the disk read
      // and write checks, and violations are only logged.
      StrictMode.setThreadPolicy(
        new StrictMode.ThreadPolicy.Builder()
          .detectDiskReads()
          .detectDiskWrites()
          .detectAll()
          .penaltyLog()
          .build());
      // The VM policy logs and then ends the process on leaked SQLite or closeable objects, so one
      // such leak crashes a debug build.
      StrictMode.setVmPolicy(
        new StrictMode.VmPolicy.Builder()
          .detectLeakedSqlLiteObjects()
          .detectLeakedClosableObjects()
          .penaltyLog()
          .penaltyDeath()
          .build());
    }
  }

  /**
   * Returns true only when Play services reports SUCCESS; any other status code is logged with its
   * raw value and yields false.
   */
  public static boolean checkPlayServices(Context context) {
    int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    if (result != ConnectionResult.SUCCESS) {
      Log.i(TAG, "ConnectionResult is not success; " +
          "GoogleApiAvailability.isGooglePlayServicesAvailable(..) = " + result);
      return false;
    }
    return true;
  }

  public D2gFactory getD2gFactory() {
    return d2gFactory;
  }

  @Nullable
  public static String getBuildInfoText() {
    // Null before onCreate has stored a context, or after setContext(null).
    if (context == null) {
      return null;
    }
    StringBuilder buildInfo = new StringBuilder();
    buildInfo.append("Version: ").append(BuildConfig.VERSION_NAME).append("\n");
    buildInfo.append("Build: ").append(context.getResources().getString(R.string.selsatia_build_info)).append("\n");
    buildInfo.append("Server: ").append(Settings.getInstance(context).getBackendBaseUrl()).append("\n");

    buildInfo.append("Trust all https certificates: ").append(BuildConfig.selsatia_trust_all_https_certs).append("\n");

    buildInfo.append("ExoPlayer: ").append(context.getResources().getString(R.string.exo_player_version)).append("\n");
    buildInfo.append("Commit branch: ").append(context.getResources().getString(R.string.commit_branch)).append("\n");
    buildInfo.append("Commit hash: ").append(context.getResources().getString(R.string.commit_hash)).append("\n");

    // The header ends in a newline plus two spaces, so only the first feature line below it is
    // indented.
    buildInfo.append("-----FeatureConfig info: \n  ");
    buildInfo.append("Google Analytics tracking id: ").append(getContext().getString(R.string.ga_trackingId)).append("\n");
    buildInfo.append("Feature GCM Push notifications enabled: ").append(FeatureConfig.Companion.isFeatureGcmEnabled()).append("\n");
    buildInfo.append("Feature Live enabled: ").append(FeatureConfig.Companion.isFeatureLiveEnabled()).append("\n");
    buildInfo.append("Feature Cast enabled: ").append(FeatureConfig.Companion
      .isFeatureCastEnabled()).append("\n");
    // Indented under the Cast line it belongs to.
    buildInfo.append("  Cast receiver Id: ").append(BuildConfig.selsatia_cast_receiver_id).append("\n");

    buildInfo.append("Feature VideoQuality enabled: ").append(FeatureConfig.Companion.isFeatureVideoQualityEnabled()).append("\n");

    buildInfo.append("-----BuildConfig info: \n");
    buildInfo.append("BuildConfig.DEBUG: ").append(BuildConfig.DEBUG).append("\n");
    buildInfo.append("BuildConfig.APPLICATION_ID: ").append(BuildConfig.APPLICATION_ID).append("\n");
    buildInfo.append("BuildConfig.BUILD_TYPE: ").append(BuildConfig.BUILD_TYPE).append("\n");
    buildInfo.append("BuildConfig.FLAVOR: ").append(BuildConfig.FLAVOR).append("\n");
    // Version name and code are joined by a dot; with the generated values 4.63.6849 and 6849 this
    // prints 4.63.6849.6849, and this last line has no trailing newline.
    buildInfo.append("BuildConfig.VERSION_NAME.VERSION_CODE: ").append(BuildConfig.VERSION_NAME)
      .append(".").append(BuildConfig.VERSION_CODE);


    return buildInfo.toString();
  }

  /**
   * Installs a global RxJava handler for errors that have no subscriber left to receive them, and
   * sorts them by type.
   */
  private void initRxJavaErrorHandler() {
    // For custom exception handling, see Javadoc at RxJavaPlugins.setErrorHandler()
    RxJavaPlugins.setErrorHandler(e -> {
      // The cause replaces the wrapper; if that cause is null, no instanceof check below matches
      // and the handler returns.
      if (e instanceof UndeliverableException) {
        // Unwrap undeliverable exceptions
        e = e.getCause();
      }
      // These types are dropped without logging or rethrowing.
      if ((e instanceof IOException) || (e instanceof InterruptedException)) {
        // Ignored
        return;
      }
      // Handed to the current thread's uncaught exception handler, as IllegalStateException is
      // below.
      if ((e instanceof NullPointerException) || (e instanceof IllegalArgumentException)) {
        // Forward to the thread's uncaught exception handler
        Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        return;
      }
      // Any type not matched by these checks falls through and is discarded.
      if (e instanceof IllegalStateException) {
        // Forward to the thread's uncaught exception handler
        Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
      }
    });
  }

  @Override
  @NonNull
  protected AndroidInjector<? extends DaggerApplication> applicationInjector() {
    // Builds the generated component with this instance as the factory argument; DaggerApplication
    // uses the returned injector to inject this class.
    return DaggerAppComponent.factory().create(this);
  }
}
