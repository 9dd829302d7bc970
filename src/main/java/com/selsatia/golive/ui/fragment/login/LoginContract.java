package com.selsatia.golive.ui.fragment.login;

import android.content.Context;

/**
 * Contract between the login screens and LoginPresenter.
 */
public interface LoginContract {

    interface View {
    }

    interface Presenter {

        /**
         * Called once the login has succeeded and the token is saved.
         */
        void onUserLogged(Context context);
    }
}
