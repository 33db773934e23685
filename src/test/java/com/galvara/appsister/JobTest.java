package com.galvara.appsister;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.galvara.appsister.lib.commons.Dao;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.PreferencesHelper;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.modules.print.lib.BluetoothPrint;
import com.galvara.appsister.modules.usuarios.views.LoginActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import standin.DepotServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's jobs under Robolectric against the depot server stand-in (and the licence
 * stand-in), started once on 127.0.0.1 and set back to its data files before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    protected static final String PRINTER = "00:11:22:33:44:55";

    protected static DepotServer server;
    protected static String url;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new DepotServer(new File("stubs/server/data"));
            url = server.start(Integer.getInteger("standin.port", 0));
            System.setProperty("appsister.ws_url_ep", url);
        } else {
            server.reset();
        }
        // The app keeps its session in statics, which outlive a test in the same sandbox.
        Program.SETTING = null;
        Program.URL_WEBSERVICE = null;
        Program.PREFIX = null;
        Program.USER = null;
        Program.CONFIG = null;
        Program.T_SEL = null;
        Program.PERMISSOES = new ArrayList<>();
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The device's settings as they stand after activation: the depot's address is the stand-in. */
    protected void activated() {
        Dao dao = new Dao(context());
        dao.setTable("CONFIGURACAO");
        dao.setCOL_ID("ID");
        HashMap<String, String> row = new HashMap<>();
        row.put("APP_MODE", "2");
        row.put("CLIENTE", "1");
        row.put("FILIAL", "1");
        row.put("CLIENTE_NOME", "Terminal Portuário Exemplo");
        row.put("CNPJ", "12345678000199");
        row.put("IMEI", "device-1");
        row.put("CHAVE", "AB12-CD34-EF56");
        row.put("WS_BASE_IDIOMA", "1");
        row.put("WS_URL_APP_OPERACIONAL", url);
        row.put("WS_PREFIX_APP_OPERACIONAL", "/ws");
        row.put("WS_URL_EXT_APP_OPERACIONAL", url);
        row.put("WS_PREFIX_EXT_APP_OPERACIONAL", "/ws");
        row.put("DATA_ATUALIZACAO", "2026-12-16 08:00:00");
        row.put("APP_VERSION", "1.44.01");
        row.put("CONF_SHOW_OFICINA_ENTRADA", "Y");
        dao.Add(row);
        dao.CloseConnection();
        Helper.LoadSettings(context());
        Helper.SetUrlWebService(context());
    }

    /** Logs in on the login screen with the stand-in's user, as after the splash, and returns the main menu. */
    protected AdminActivity login(String user, String password) {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.txtLogin, user);
        type(login, R.id.txtSenha, password);
        click(login, R.id.btnLogin);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, AdminActivity.class);
    }

    /** Opens a module from the main menu's drawer as HelperMenu does: its entry screen with "opt" and "item". */
    protected Activity openModule(String key) {
        int item = -1;
        for (int i = 0; i < Program.PERMISSOES.size(); i++)
            if (Program.PERMISSOES.get(i).getKey().equals(key)) item = i;
        assertTrue("no permission for " + key, item >= 0);
        Intent intent = new Intent();
        intent.putExtra("opt", "oficina");
        intent.putExtra("item", item);
        return start(Program.PERMISSOES.get(item).getItent(), intent);
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        if (intent == null) intent = new Intent(context(), cls);
        intent.setClassName(context(), cls.getName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the screen that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started from " + from.getClass().getSimpleName(), intent);
        assertTrue("started " + intent.getComponent().getClassName(),
                intent.getComponent().getClassName().equals(expected.getName()));
        return start(expected, intent);
    }

    /** Does the action without a connection, then reconnects and taps "Tentar Novamente" on the
     *  no-connection screen that the action opened; returns that screen. */
    protected NoInternetActivity retriedOffline(Activity from, Runnable action) {
        ConnectivityManager network = (ConnectivityManager) from.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        action.run();
        NoInternetActivity screen = next(from, NoInternetActivity.class);
        shadowOf(network).setActiveNetworkInfo(online);
        click(screen, R.id.btnReload);
        return screen;
    }

    /** Waits until the screen starts another, and opens that one as Android would. */
    protected <T extends Activity> T awaitNext(Activity from, Class<T> expected) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(from, expected);
    }

    /** Hands the result of a screen started for a result back to the one that started it, once it finishes. */
    protected void picked(Activity host, Activity child) {
        await(child::isFinishing);
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).receiveResult(asked.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** A bonded Bluetooth printer, the device's stand-in: returns what is written to its socket. */
    protected ByteArrayOutputStream bondedPrinter() throws Exception {
        ByteArrayOutputStream paper = new ByteArrayOutputStream() {
            @Override
            public synchronized String toString() {
                return new String(toByteArray(), StandardCharsets.ISO_8859_1);
            }
        };
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(PRINTER);
        shadowOf(device).setName("Impressora Gate");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        shadowOf(device.createRfcommSocketToServiceRecord(BluetoothPrint.SPP)).setOutputStream(new PipedOutputStream() {
            @Override
            public void write(int b) {
                paper.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                paper.write(b, off, len);
            }
        });
        return paper;
    }

    /** The bonded printer, chosen and connected as DeviceListActivity leaves it: returns what it prints. */
    protected ByteArrayOutputStream chosenPrinter() throws Exception {
        ByteArrayOutputStream paper = bondedPrinter();
        BluetoothPrint.GetInstance().Connect(PRINTER);
        HashMap<String, String> pref = new HashMap<>();
        pref.put("NAME", "Impressora Gate");
        pref.put("ADDRESS", PRINTER);
        pref.put("CONNECTED", "1");
        PreferencesHelper.Store(context(), pref, "PRINT_DEVICE");
        return paper;
    }

    /** Runs the main looper, letting replies from the stand-in arrive, until the condition holds. */
    protected void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for a dialog (not the progress dialog of a request) to show and returns it. */
    protected AlertDialog awaitDialog() {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for an alert or question, answers it with its first button (OK / Sim) and returns its message. */
    protected String alert() {
        AlertDialog d = awaitDialog();
        String msg = message(d);
        press(d, AlertDialog.BUTTON_POSITIVE);
        return msg;
    }

    protected String message(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }

    /** Presses a dialog's button (AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE) and lets it close. */
    protected void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /** Types into a field and leaves it, as the look-ups run when a field loses focus. */
    protected void typeAndLeave(Activity a, int id, String value) {
        View v = a.findViewById(id);
        v.getOnFocusChangeListener().onFocusChange(v, true);
        type(a, id, value);
        v.getOnFocusChangeListener().onFocusChange(v, false);
    }

    /** Shows a tab of a screen's pager, as the user touching it. */
    protected void tab(Activity a, int pager, int index) {
        ((ViewPager) a.findViewById(pager)).setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
