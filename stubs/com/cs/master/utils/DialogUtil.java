// Master SDK stand-in: dialog helper.
package com.cs.master.utils;

import android.app.ProgressDialog;
import android.content.DialogInterface;

public class DialogUtil {
    public static ProgressDialog showProgress(android.app.Activity activity, String message, DialogInterface.OnDismissListener listener) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setOnDismissListener(listener);
        dialog.show();
        return dialog;
    }
}
