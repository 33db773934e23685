package com.galvara.appsister.modules;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.galvara.appsister.JobTest;
import com.galvara.appsister.lib.commons.PreferencesHelper;
import com.galvara.appsister.modules.print.lib.BluetoothPrint;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;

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

    /** Waits for the screen that the given one starts, and opens it. */
    protected <T extends Activity> T after(Activity from, Class<T> expected) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, expected);
    }

    /** Waits for an alert or confirmation (not the progress dialog of a request) and returns it. */
    protected AlertDialog dialog() {
        await(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && !(d instanceof ProgressDialog);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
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

    /** A bonded printer, chosen as DeviceListActivity stores it; returns the text written to it. */
    protected StringBuffer printer() throws Exception {
        shadowOf((Application) context()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("Impressora Gate");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        HashMap<String, String> pref = new HashMap<>();
        pref.put("NAME", "Impressora Gate");
        pref.put("ADDRESS", "00:11:22:33:44:55");
        pref.put("CONNECTED", "1");
        PreferencesHelper.Store(context(), pref, "PRINT_DEVICE");
        // Each print connects anew: a fresh socket for it.
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(BluetoothPrint.SPP);
        InputStream in = shadowOf(socket).getOutputStreamSink();
        StringBuffer text = new StringBuffer();
        Thread reader = new Thread(() -> {
            try {
                for (int b; (b = in.read()) >= 0; ) text.append((char) b);
            } catch (Exception ignored) {
                // the test is over
            }
        });
        reader.setDaemon(true);
        reader.start();
        return text;
    }
}
