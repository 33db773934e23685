package com.galvara.appsister.modules;

import android.app.Activity;
import android.widget.ListView;

import com.galvara.appsister.JobTest;
import com.galvara.appsister.R;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the Patio jobs' tests: a logged-in user, searches, alerts, tabs and lists. */
public abstract class PatioTest extends JobTest {

    /** Opens the module from the menu, as the stand-in's operator, and searches the container. */
    protected Activity search(String module, String number) {
        activated();
        login("operador", "senha123");
        return search(openModule(module), number);
    }

    protected Activity search(Activity a, String number) {
        type(a, R.id.txtSearch, number);
        click(a, R.id.btnSearch);
        return a;
    }




    /** Waits for a list to show rows and taps one. */
    protected void pick(Activity a, int list, int row) {
        ListView l = a.findViewById(list);
        await(() -> l.getAdapter() != null && l.getAdapter().getCount() > row);
        l.performItemClick(null, row, row);
    }
}
