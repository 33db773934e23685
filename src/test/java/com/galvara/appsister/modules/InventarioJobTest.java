package com.galvara.appsister.modules;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvara.appsister.JobTest;

import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the tests of issue 12 (SIS inventory, segregation, wash, oil refuel). */
public abstract class InventarioJobTest extends JobTest {

    /** Waits for an alert of the app (not a progress dialog), presses its first button and returns its message. */
    protected String alert() {
        await(() -> shown() != null);
        AlertDialog d = shown();
        String m = message(d);
        press(d, AlertDialog.BUTTON_POSITIVE);
        return m;
    }

    private AlertDialog shown() {
        AlertDialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) found = (AlertDialog) d;
        return found;
    }

    /** Waits until the screen starts another and opens it. */
    protected <T extends Activity> T awaitNext(Activity from, Class<T> cls) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, cls);
    }

    /** Opens a menu module, searches the given number on its search field and opens the result screen. */
    protected <T extends Activity> T search(String module, String numero, Class<T> result) {
        Activity a = openModule(module);
        type(a, com.galvara.appsister.R.id.txtSearch, numero);
        click(a, com.galvara.appsister.R.id.btnSearch);
        return awaitNext(a, result);
    }

    /** Types into a field that looks its value up when it loses focus, as focus moving on would. */
    protected void typeAndLeave(Activity a, int id, String value) {
        View v = a.findViewById(id);
        v.getOnFocusChangeListener().onFocusChange(v, true);
        type(a, id, value);
        v.getOnFocusChangeListener().onFocusChange(v, false);
    }

    /** Waits for a list to show rows and taps the row whose key has the value. */
    protected void tapRow(Activity a, int listId, String key, String value) {
        await(() -> row((ListView) a.findViewById(listId), key, value) >= 0);
        ListView lv = a.findViewById(listId);
        shadowOf(lv).performItemClick(row(lv, key, value));
    }

    @SuppressWarnings("unchecked")
    protected int row(AdapterView<?> lv, String key, String value) {
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
            if (value.equals(((HashMap<String, String>) lv.getAdapter().getItem(i)).get(key))) return i;
        return -1;
    }

    protected int count(Activity a, int listId) {
        ListView lv = a.findViewById(listId);
        return lv == null || lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    /** Hands the result that a finished picker set to the screen that started it for a result. */
    protected void result(Activity from, Activity picker) {
        assertTrue(picker.isFinishing());
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The texts of a view and its children, joined by spaces. */
    protected String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            if (!t.isEmpty()) b.append(b.length() > 0 ? " " : "").append(t);
        }
        return b.toString();
    }
}
