/*
 * Shows AlertDialogs that report their outcome through a ShowDialogCallback and sets a view's size
 * and margins. Both dialog methods start from builder(), which wires the positive button and the
 * cancel listener. showInfoDialog then adds a cancel button. The callback is invoked without null
 * checks, so it must be non-null whenever a button is pressed or the dialog is cancelled.
 */
package com.ixvitro.simplelib.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.ixvitro.simplelib.callback.ShowDialogCallback;

/**
 * Message dialogs and view layout helpers.
 */
public class WidgetTools {

    /**
     * Dialog with a message, a positiveText button calling positive() and a "取消" button calling
     * negative(). Cancelling it (back key, outside touch) also calls negative().
     */
    public static void showInfoDialog(Context context, String msg, String positiveText, final ShowDialogCallback callback) {
        builder(context, msg, positiveText, callback)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Pressing the negative button dismisses the dialog without firing the
                        // cancel listener, so negative() runs once.
                        callback.negative();
                    }
                })
                .show();
    }

    /**
     * Dialog with a message and one buttonText button calling positive(). Cancelling it (back
     * key, outside touch) calls negative().
     */
    public static void showConfirmDialog(Context context, String msg, String buttonText, ShowDialogCallback callback) {
        // No negative button is added; negative() is only reached by cancelling.
        builder(context, msg, buttonText, callback).show();
    }

    private static AlertDialog.Builder builder(Context context, String msg, String positiveText, final ShowDialogCallback callback) {
        return new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.positive();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Fires on back key or outside touch, the cases that dismiss without any
                        // button.
                        callback.negative();
                    }
                });
    }

    /**
     * Sets the view's margins and size, in pixels.
     */
    public static void setWidgetMargin(View view, int left, int top, int right, int bottom, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        ViewGroup.MarginLayoutParams marginParams = params instanceof ViewGroup.MarginLayoutParams
                ? (ViewGroup.MarginLayoutParams) params : new ViewGroup.MarginLayoutParams(width, height);
        marginParams.width = width;
        marginParams.height = height;
        marginParams.setMargins(left, top, right, bottom);
        // Setting the params again makes the view request a new layout, so the changes take
        // effect.
        view.setLayoutParams(marginParams);
    }
}
