package com.galvara.appsister.lib.commons;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.concurrent.Callable;

/**
 * Dialogs that do not block: each method shows its dialog and returns at once, and the Callables
 * run later, when the user presses OK, Sim or Não. An exception thrown by a Callable is printed
 * and goes no further.
 */
public class PopUp {

    public static void Alert(Activity c, String title, String msg) {
        Show(c, title, msg, null, true);
    }

    public static void Alert(Activity c, String title, String msg, Callable<Void> onOk) {
        Show(c, title, msg, onOk, false);
    }

    /**
     * A true flag marks a fatal message: the alert can only be closed with OK, not with back or a
     * touch outside it.
     */
    public static void Alert(Activity c, String title, String msg, boolean flag) {
        Show(c, title, msg, null, !flag);
    }

    /**
     * "Não" only closes the dialog.
     */
    public static void Confirm(Activity c, String title, String msg, Callable<Void> onYes) {
        Confirm(c, title, msg, onYes, null);
    }

    public static void Confirm(Activity c, String title, String msg, Callable<Void> onYes, Callable<Void> onNo) {
        new AlertDialog.Builder(c)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Sim", Run(onYes))
                .setNegativeButton("Não", Run(onNo))
                .show();
    }

    /**
     * An alert with a Callable can't be cancelled, so the Callable always runs once it is closed.
     */
    private static void Show(Activity c, String title, String msg, Callable<Void> onOk, boolean cancelable) {
        new AlertDialog.Builder(c)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton("OK", Run(onOk))
                .show();
    }

    private static DialogInterface.OnClickListener Run(final Callable<Void> action) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (action == null) {
                    return;
                }
                try {
                    action.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
