package com.galvara.appsister.modules;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.galvara.appsister.JobTest;
import com.galvara.appsister.lib.commons.PreferencesHelper;
import com.galvara.appsister.modules.print.lib.BluetoothPrint;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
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

    /** A bonded printer, chosen as DeviceListActivity does it (connected, PRINT_DEVICE stored); returns its paper. */
    protected ByteArrayOutputStream printer() throws Exception {
        ByteArrayOutputStream paper = new ByteArrayOutputStream() {
            @Override
            public synchronized String toString() {
                return new String(toByteArray(), StandardCharsets.ISO_8859_1);
            }
        };
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        shadowOf(device.createRfcommSocketToServiceRecord(BluetoothPrint.SPP)).setOutputStream(new PipedOutputStream() {
            @Override
            public void write(byte[] b, int off, int len) {
                paper.write(b, off, len);
            }
        });
        BluetoothPrint.GetInstance().Connect("00:11:22:33:44:55");
        HashMap<String, String> pref = new HashMap<>();
        pref.put("NAME", "Impressora Gate");
        pref.put("ADDRESS", "00:11:22:33:44:55");
        pref.put("CONNECTED", "1");
        PreferencesHelper.Store(context(), pref, "PRINT_DEVICE");
        return paper;
    }
}
