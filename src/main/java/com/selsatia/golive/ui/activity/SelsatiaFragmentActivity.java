package com.selsatia.golive.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.domain.repository.AuthRepository;
import com.selsatia.golive.ui.fragment.login.VoucherLoginFragment;
import com.selsatia.golive.ui.listener.OnAuthErrorHandlerListener;

import dagger.android.support.DaggerAppCompatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

/**
 * Shows one fragment, named by its class name in the intent, with the arguments from the intent.
 */
public class SelsatiaFragmentActivity extends DaggerAppCompatActivity
    implements OnAuthErrorHandlerListener {

  private static final String EXTRA_FRAGMENT_CLASS_NAME = "extra_fragment_class_name";
  private static final String EXTRA_FRAGMENT_ARGS = "extra_fragment_args";

  @Inject AuthRepository authRepository;

  private final CompositeDisposable disposable = new CompositeDisposable();

  public static void startActivityWithFragment(
      Activity activity, String fragmentClassName, Bundle args) {
    activity.startActivity(createIntent(activity, fragmentClassName, args));
  }

  static Intent createIntent(Context context, String fragmentClassName, Bundle args) {
    Intent intent = new Intent(context, SelsatiaFragmentActivity.class);
    intent.putExtra(EXTRA_FRAGMENT_CLASS_NAME, fragmentClassName);
    intent.putExtra(EXTRA_FRAGMENT_ARGS, args);
    return intent;
  }

  /**
   * Opens the voucher login, with the validation URL of the configured backend, as the only screen
   * of a new task.
   */
  static void openVoucherLogin(Activity activity) {
    String validationUrl = Settings.getInstance(activity).getBackendBaseUrl() + "oauth/voucher";
    Intent intent = createIntent(activity, VoucherLoginFragment.class.getName(),
                                 VoucherLoginFragment.newInstance(validationUrl).getArguments());
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    activity.startActivity(intent);
  }

  /**
   * Clears the stored token, then opens the login and finishes the activity. The login opens even
   * when clearing fails.
   */
  static Disposable clearTokenAndOpenLogin(Activity activity, AuthRepository authRepository) {
    return authRepository.clearTokenInPreferences()
        .onErrorComplete()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(() -> {
          openVoucherLogin(activity);
          activity.finish();
        });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fragment);
    // A recreated activity gets its fragment back from the fragment manager.
    if (savedInstanceState == null) {
      Fragment fragment = getSupportFragmentManager().getFragmentFactory()
          .instantiate(getClassLoader(), getIntent().getStringExtra(EXTRA_FRAGMENT_CLASS_NAME));
      fragment.setArguments(getIntent().getBundleExtra(EXTRA_FRAGMENT_ARGS));
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.fragment_container, fragment)
          .commit();
    }
  }

  @Override
  protected void onDestroy() {
    disposable.clear();
    super.onDestroy();
  }

  @Override
  public void onAuthError() {
    disposable.add(clearTokenAndOpenLogin(this, authRepository));
  }
}
