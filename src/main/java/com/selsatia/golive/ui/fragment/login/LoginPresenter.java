package com.selsatia.golive.ui.fragment.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selsatia.golive.domain.service.GetTokenService;
import com.selsatia.golive.ui.activity.GuideActivity;

/**
 * Takes a logged-in user from a login screen to the guide.
 */
public class LoginPresenter implements LoginContract.Presenter {

    /**
     * The view and the token service are not needed here: the login use case has already saved
     * the token when onUserLogged is called.
     */
    public LoginPresenter(LoginContract.View view, GetTokenService getTokenService) {
    }

    /**
     * Starts the guide as a new task, so the login screens are not kept behind it, and finishes
     * the current activity when the context is one.
     */
    @Override
    public void onUserLogged(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
