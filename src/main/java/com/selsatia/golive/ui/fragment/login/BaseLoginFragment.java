package com.selsatia.golive.ui.fragment.login;

import android.content.Context;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.selsatia.golive.domain.usecase.GetFcmTopicsUseCase;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.ui.dialog.ErrorDialog;

import dagger.android.support.DaggerFragment;

import javax.inject.Inject;

/**
 * Base of the login screens: the loading dialog, error dialogs and the account button flags they
 * save for later screens.
 */
public abstract class BaseLoginFragment extends DaggerFragment implements LoginContract.View {

    private static final String PREFS_NAME = "login_settings";
    private static final String KEY_LOGOUT_BUTTON_VISIBLE = "is_logout_button_visible";
    private static final String KEY_CHANGE_PASSWORD_BUTTON_VISIBLE =
            "is_change_password_button_visible";

    @Inject
    GetFcmTopicsUseCase getFcmTopicsUseCase;

    private AlertDialog loadingDialog;

    /**
     * Visibility of the access-to-downloads button while this screen is shown.
     */
    private int downloadsButtonVisibility;

    abstract LoginContract.Presenter getPresenter();

    /**
     * Shows a non-cancelable progress dialog, or dismisses it.
     */
    void manageLoadingDialog(boolean show) {
        if (show) {
            if (loadingDialog == null) {
                loadingDialog = new AlertDialog.Builder(requireContext())
                        .setView(new ProgressBar(requireContext()))
                        .setCancelable(false)
                        .create();
            }
            loadingDialog.show();
        } else if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    void showError(Error.Codes code) {
        ErrorDialog.newInstance(code)
                .show(requireActivity().getSupportFragmentManager(), ErrorDialog.TAG);
    }

    void saveLogoutButtonVisibility(boolean visible) {
        saveFlag(KEY_LOGOUT_BUTTON_VISIBLE, visible);
    }

    void saveChangePasswordButtonVisibility(boolean visible) {
        saveFlag(KEY_CHANGE_PASSWORD_BUTTON_VISIBLE, visible);
    }

    void changeAccessToDownloadsButtonVisibility(int visibility) {
        downloadsButtonVisibility = visibility;
    }

    /**
     * The dialog belongs to this view's window, so it goes with the view.
     */
    @Override
    public void onDestroyView() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroyView();
    }

    private void saveFlag(String key, boolean value) {
        requireContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(key, value)
                .apply();
    }
}
