package com.galvara.appsister.modules.container.embarque;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.galvara.appsister.JobTest;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** What the loading and release jobs' tests share: alerts that come after a request's progress dialog. */
public abstract class LoadingJobTest extends JobTest {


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

}
