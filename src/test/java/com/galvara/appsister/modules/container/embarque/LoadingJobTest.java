package com.galvara.appsister.modules.container.embarque;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;

import com.galvara.appsister.JobTest;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** What the loading and release jobs' tests share: alerts that come after a request's progress dialog. */
public abstract class LoadingJobTest extends JobTest {

    /** The latest alert shown, once the request's progress dialog has gone. */
    protected AlertDialog alert() {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The latest alert showing the message, once it shows. */
    protected AlertDialog shown(String message) {
        AlertDialog[] found = new AlertDialog[1];
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && d instanceof AlertDialog && !(d instanceof ProgressDialog) && message.equals(message((AlertDialog) d)))
                    found[0] = (AlertDialog) d;
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for the requests to end, and closes the alerts they left showing. */
    protected void idle() {
        await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
    }

    /** Types into a field and leaves it, as the look-ups run when the field loses focus. */
    protected void leave(Activity a, int id, String value) {
        View v = a.findViewById(id);
        v.getOnFocusChangeListener().onFocusChange(v, true);
        type(a, id, value);
        v.getOnFocusChangeListener().onFocusChange(v, false);
    }
}
