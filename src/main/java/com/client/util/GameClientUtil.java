/*
 * Shows a titled message dialog with a single positive button whose click goes to the given
 * listener.
 */
package com.client.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class GameClientUtil {
    // 单按钮提示框
    public static void ShowAlertDialog(Activity activity, String title, String message, String buttonText,
                                       DialogInterface.OnClickListener listener) {
        // The builder is not kept; the shown dialog closes when its button is pressed.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(buttonText, listener).show();
    }
}
