package com.galvara.appsister.modules;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvara.appsister.JobTest;


import java.util.HashMap;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the SIS inventory, segregation, wash and oil refuel tests. */
public abstract class InventarioJobTest extends JobTest {




    /** Opens a menu module, searches the given number on its search field and opens the result screen. */
    protected <T extends Activity> T search(String module, String numero, Class<T> result) {
        Activity a = openModule(module);
        type(a, com.galvara.appsister.R.id.txtSearch, numero);
        click(a, com.galvara.appsister.R.id.btnSearch);
        return awaitNext(a, result);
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
