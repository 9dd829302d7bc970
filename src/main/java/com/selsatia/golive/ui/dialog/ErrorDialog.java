/*
 * Builds an alert dialog fragment with only an OK button, whose message comes from its arguments
 * bundle. One factory stores literal text; the other uses messageOf to turn an error code into a
 * string resource id. onCreateDialog reads the bundle on every creation, so the message survives
 * the fragment being recreated. showIfNeeded checks the fragment manager for the tag before
 * showing, to avoid stacking dialogs.
 */
package com.selsatia.golive.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.selsatia.golive.R;
import com.selsatia.golive.model.Error;

/**
 * Shows an error message with an OK button. The message is either given as text or picked from
 * the error code.
 */
public class ErrorDialog extends DialogFragment {

    /**
     * Default tag used by callers when showing the dialog.
     */
    public static final String TAG = "ErrorDialog";

    private static final String ARG_MESSAGE = "message";
    private static final String ARG_MESSAGE_RES = "message_res";

    public static ErrorDialog newInstance(String message) {
        Bundle args = new Bundle();
        // The key is stored even when message is null, so onCreateDialog still takes the text
        // branch.
        args.putString(ARG_MESSAGE, message);
        ErrorDialog dialog = new ErrorDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public static ErrorDialog newInstance(Error.Codes code) {
        Bundle args = new Bundle();
        // Only the resource id is stored, so the text is looked up when the dialog is created, in
        // the language current at that time.
        args.putInt(ARG_MESSAGE_RES, messageOf(code));
        ErrorDialog dialog = new ErrorDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Shows the dialog unless a fragment with the same tag is already in the manager, so one error
     * dialog is shown at a time.
     */
    public void showIfNeeded(FragmentManager manager, String tag) {
        // Looks the tag up only in the given manager; a dialog shown under another tag or in
        // another manager does not block this one.
        if (manager.findFragmentByTag(tag) == null) {
            show(manager, tag);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // Whether the text key is present decides the source. Bundles from the code factory hold
        // only the resource id.
        String message = args.containsKey(ARG_MESSAGE)
                ? args.getString(ARG_MESSAGE)
                : getString(args.getInt(ARG_MESSAGE_RES));
        return new AlertDialog.Builder(requireContext())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    @StringRes
    private static int messageOf(Error.Codes code) {
        // Every code not listed falls to the default text. For example, a code added to
        // Error.Codes later shows the unspecified message until a case is written for it.
        switch (code) {
            case SERVER_LOGIN_ERROR:
                return R.string.error_dialog_server_login;
            case SERVER_NOT_REACHABLE:
                return R.string.error_dialog_server_not_reachable;
            case NO_CONNECTION:
                return R.string.error_dialog_no_connection;
            case SYSTEM_ERROR:
            // Both system error codes share one message.
            case CONTEGO_SYSTEM_ERROR:
                return R.string.error_dialog_system;
            case ACCOUNT_LOCKED:
                return R.string.error_dialog_account_locked;
            case RESOURCE_NOT_FOUND:
                return R.string.error_dialog_resource_not_found;
            case DEVICE_LIMIT_EXCEEDED:
                return R.string.error_dialog_device_limit_exceeded;
            case DEVICE_REMOVAL_EXCEEDED:
                return R.string.error_dialog_device_removal_exceeded;
            case INVALID_INPUT:
                return R.string.error_dialog_invalid_input;
            case NOT_AUTHENTICATED:
                return R.string.error_dialog_not_authenticated;
            case WRONG_PASSWORD:
                return R.string.error_dialog_wrong_password;
            case TV_GUIDE_CAN_NOT_UNSUBSCRIBE:
                return R.string.error_dialog_can_not_unsubscribe;
            case TV_GUIDE_CAN_NOT_SET_REMINDER:
                return R.string.error_dialog_can_not_set_reminder;
            case EVENT_NO_LONGER_AVAILABLE:
                return R.string.error_dialog_event_no_longer_available;
            case EVENT_IS_FINISHED:
                return R.string.error_dialog_event_is_finished;
            default:
                return R.string.error_dialog_unspecified;
        }
    }
}
