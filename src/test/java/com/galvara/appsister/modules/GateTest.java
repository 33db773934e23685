package com.galvara.appsister.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.galvara.appsister.JobTest;



import static org.robolectric.Shadows.shadowOf;

/** Helpers of the gate jobs' tests: the menu, list rows, the scanner and the printer. */
public abstract class GateTest extends JobTest {

    /** Logs in as the operator (printing on when asked) and opens the module from the menu. */
    protected Activity open(String key, boolean bluetooth) {
        if (bluetooth) server.records().find("CONFIGURACAO", "NOME", "CONF_SHOW_BLUETOOTH").put("VALOR", "T");
        activated();
        login("operador", "senha123");
        return openModule(key);
    }


    /** Types into the field and leaves it for the next one, as the user moves on. */
    protected void fill(Activity a, int id, String value, int nextId) {
        a.findViewById(id).requestFocus();
        type(a, id, value);
        a.findViewById(nextId).requestFocus();
    }

    /** Waits for the list to show the row, then taps it. */
    protected void tap(Activity a, int listId, int pos) {
        ListView list = (ListView) a.findViewById(listId);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > pos);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected int rows(Activity a, int listId) {
        ListView list = (ListView) a.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The scanner app, started by the screen, returns the code it read. */
    protected void scan(Activity a, String code) {
        Intent started = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "CODE_128"));
        shadowOf(Looper.getMainLooper()).idle();
    }

}
