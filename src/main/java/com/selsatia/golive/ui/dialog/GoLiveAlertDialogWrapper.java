package com.selsatia.golive.ui.dialog;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Wraps an AlertDialog built by a screen before it is shown.
 */
public class GoLiveAlertDialogWrapper {

    private final AlertDialog alertDialog;

    public GoLiveAlertDialogWrapper(AlertDialog alertDialog) {
        this.alertDialog = alertDialog;
    }

    /**
     * Sets the listener run when the dialog appears (null for none) and returns the dialog, ready
     * to show.
     */
    public AlertDialog apply(DialogInterface.OnShowListener onShowListener) {
        alertDialog.setOnShowListener(onShowListener);
        return alertDialog;
    }
}
