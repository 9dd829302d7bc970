/*
 * Shows a voucher login screen where the user types a code and presses a button that is enabled
 * only while the field is non-empty. A click builds a LoginVoucher from the validation URL (passed
 * through newInstance arguments) and the typed code, runs it through the injected authorization
 * use case, and shows a loading dialog on subscribe. Results are observed on the main thread:
 * success saves button-visibility flags and notifies the presenter, and failure shows an error
 * dialog or error. The logo and colours come from the remote resources in Settings. Pending login
 * subscriptions are held in a CompositeDisposable and cleared in onDestroyView.
 */
package com.selsatia.golive.ui.fragment.login;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.selsatia.golive.R;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.domain.usecase.BaseAuthorizationUseCase;
import com.selsatia.golive.domain.usecase.impl.LoginVoucher;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontIconEditText;
import com.selsatia.golive.ui.dialog.ErrorDialog;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.image.ImageDownloadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;
import javax.inject.Named;

public class VoucherLoginFragment extends BaseLoginFragment {

    private static final String TAG = "VoucherLoginFragment";

    /**
     * Bundle key under which newInstance stores the validation URL and onViewCreated reads it
     * back.
     */
    private static final String ARG_VOUCHER_VALIDATION_URL = "voucher_validation_url";

    /**
     * The name qualifier selects the presenter bound under "VoucherLoginFragment";
     * VoucherLoginFragment_MembersInjector assigns this field directly, so it cannot be private.
     */
    @Named(value = "VoucherLoginFragment") @Inject
    LoginContract.Presenter presenter;

    @Inject
    BaseAuthorizationUseCase<LoginVoucher> voucherUseCase;
    /**
     * Collects login subscriptions; clearing it in onDestroyView disposes a pending login so its
     * callbacks no longer run against views that are gone.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    private String voucherId;
    private String validationUrl;

    private ImageView ivLogo;
    private ExternalFontIconEditText etInput;
    private Button btnLogin;

    @Override
    LoginContract.Presenter getPresenter() {
        return presenter;
    }

    /**
     * Passing the URL through arguments rather than a field lets it be restored when the system
     * recreates the fragment.
     */
    public static VoucherLoginFragment newInstance(String validationUrl) {
        VoucherLoginFragment fragment = new VoucherLoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_VOUCHER_VALIDATION_URL, validationUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_voucher_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivLogo = view.findViewById(R.id.login_voucher_logo);
        etInput = view.findViewById(R.id.login_voucher_input);
        etInput.addTextChangedListener(watcher);
        btnLogin = view.findViewById(R.id.login_voucher_btn);
        // Starts disabled because the field starts empty; the text watcher enables it once any
        // character is typed.
        btnLogin.setEnabled(false);
        btnLogin.setOnClickListener(loginListener);
        // Without arguments, validationUrl stays null and is handed to LoginVoucher as null.
        if (getArguments() != null) {
            validationUrl = getArguments().getString(ARG_VOUCHER_VALIDATION_URL);
        }
        // Must run after the view lookups above, since it writes to ivLogo, etInput and btnLogin.
        bindRemoteResources();
    }

    public void bindRemoteResources() {
        Settings settings = Settings.getInstance(getContext());
        Settings.RemoteResources res = settings.getRemoteResources();
        ImageDownloadManager.showLogo(res.getLogoUrl(), ivLogo);
        // Text gets alpha 238 and the hint alpha 128, so the hint is drawn fainter than typed text
        // in the same primary colour.
        int textColor = res.getPrimaryColorWithAlpha(238);
        int textHintColor = res.getPrimaryColorWithAlpha(128);
        etInput.setTextColor(textColor);
        etInput.setHintTextColor(textHintColor);
        int primaryColor = res.getPrimaryColor();
        ViewCompat.setBackgroundTintList(btnLogin, ColorStateList.valueOf(primaryColor));
        btnLogin.setTextColor(primaryColor);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shown while the fragment is started and hidden again in onDestroyView.
        changeAccessToDownloadsButtonVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        disposable.clear();
        changeAccessToDownloadsButtonVisibility(View.INVISIBLE);
        super.onDestroyView();
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // TextUtils.isEmpty counts both null and zero length as empty; typing one character
            // enables and focuses the button, and deleting it disables both again.
            boolean notEmpty = !TextUtils.isEmpty(s);
            btnLogin.setEnabled(notEmpty);
            btnLogin.setFocusable(notEmpty);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private View.OnClickListener loginListener = v -> {
        // The code is sent as typed, with no trimming.
        voucherId = etInput.getText().toString();
        // performLogin is subscribed with a completion action and an error handler; doOnSubscribe
        // opens the loading dialog as soon as the request starts.
        disposable.add(voucherUseCase
                .performLogin(new LoginVoucher(validationUrl, voucherId))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> manageLoadingDialog(true))
                .subscribe(() -> {
                    // On success, the flags are saved before the presenter is told the user is
                    // logged in, so they are stored before anything it does next.
                    saveChangePasswordButtonVisibility(false);
                    saveLogoutButtonVisibility(true);
                    presenter.onUserLogged(getContext());
                }, VoucherLoginFragment.this::handleLoginError));
    };

    /**
     * Closes the loading dialog, then picks the error display by code; the throwable is expected
     * to be a LoadDataException carrying an Error.Codes value.
     */
    private void handleLoginError(Throwable throwable) {
        Log.e(TAG, throwable.toString());
        manageLoadingDialog(false);
        LoadDataException error = (LoadDataException) throwable;
        Error.Codes errorCode = error.getError();
        // A server login error shows the exception message in an ErrorDialog; every other code
        // goes to showError.
        if (errorCode == Error.Codes.SERVER_LOGIN_ERROR) {
            ErrorDialog.newInstance(error.getMessage()).show(requireActivity().getSupportFragmentManager(), ErrorDialog.TAG);
        } else {
            showError(errorCode);
        }
        // A device-limit error additionally saves both the logout and change-password buttons as
        // visible, after the error has been shown.
        if (Error.Codes.DEVICE_LIMIT_EXCEEDED == errorCode) {
            saveLogoutButtonVisibility(true);
            saveChangePasswordButtonVisibility(true);
        }
    }
}
