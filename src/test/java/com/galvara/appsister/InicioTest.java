package com.galvara.appsister;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galvara.appsister.lib.commons.Dao;
import com.galvara.appsister.lib.commons.HelperMenu;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.modules.deposito.views.TerminalActivity;
import com.galvara.appsister.modules.sobre.views.SobreActivity;
import com.galvara.appsister.modules.usuarios.views.LoginActivity;
import com.galvara.appsister.modules.vistoria.views.VistoriaConsultaActivity;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, activation, login and main menu jobs. */
public class InicioTest extends JobTest {

    @Test
    public void configurationRowIsStoredAndReadBack() {
        activated();
        Dao dao = new Dao(context());
        dao.setTable("CONFIGURACAO");
        dao.setColumns(new String[]{"CNPJ", "WS_URL_OPTION"});
        // Reads the row with no condition, over the two columns named above.
        HashMap<String, String> row = dao.Get(null, null);
        assertEquals("12345678000199", row.get("CNPJ"));
        // the operational address answered, and the choice is kept
        assertEquals(url, Program.URL_WEBSERVICE);
        // activated() does not put WS_URL_OPTION, so this value is written by the setup calls it
        // makes after the insert.
        assertEquals("1", row.get("WS_URL_OPTION"));
    }

    @Test
    public void newDeviceStartsOnActivation() {
        // With no configuration row, the splash goes to client activation.
        SplashScreenActivity splash = start(SplashScreenActivity.class, null);
        awaitNext(splash, ConfiguraClienteActivity.class);
    }

    @Test
    public void activatedDeviceIsRefusedByTheLicence() {
        activated();
        SplashScreenActivity splash = start(SplashScreenActivity.class, null);
        assertEquals(standin.Licenca.REFUSED, message(awaitDialog()));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void activationAsksForTheCnpjThenIsRefused() {
        ConfiguraClienteActivity cliente = start(ConfiguraClienteActivity.class, null);
        // Pressing the button with an empty CNPJ asks for one, and that dialog is closed before
        // typing.
        click(cliente, R.id.btn);
        assertEquals("É necessário informar um CNPJ!", message(awaitDialog()));
        press(awaitDialog(), AlertDialog.BUTTON_POSITIVE);

        // No second click follows: typing the full CNPJ alone sends the request, which is refused,
        // and SETTING stays null.
        type(cliente, R.id.txtCnpj, "12345678000199");
        assertEquals(standin.Licenca.REFUSED, message(awaitDialog()));
        assertNull(Program.SETTING);
    }

    @Test
    public void keyOfflineReturnsToTheKeyScreen() {
        HashMap<String, String> setting = new HashMap<>();
        setting.put("CNPJ", "12345678000199");
        setting.put("IMEI", "device-1");
        // The key screen is opened with only an in-memory SETTING holding CNPJ and device id; no
        // configuration row is written.
        Program.SETTING = setting;
        ConfiguraKeyActivity key = start(ConfiguraKeyActivity.class, null);
        // Offline, the button opens the no-connection screen, and retrying online starts the key
        // screen again.
        NoInternetActivity screen = retriedOffline(key, () -> click(key, R.id.btn));
        next(screen, ConfiguraKeyActivity.class);
    }

    @Test
    public void unlinkIsRefusedAndKeepsTheSettings() {
        activated();
        login("operador", "senha123");
        // menuIntent(0) gives the extras that a drawer entry would send.
        SobreActivity sobre = start(SobreActivity.class, menuIntent(0));
        click(sobre, R.id.btnDesvincular);
        press(awaitDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(standin.Licenca.REFUSED, message(awaitDialog()));
        assertEquals("12345678000199", Program.SETTING.get("CNPJ"));
    }

    @Test
    public void retryFromTheDrawerOfflineReopensTheChosenModuleWithItsItem() {
        activated();
        AdminActivity admin = login("vistoriador", "vist456");
        Drawer drawer = new HelperMenu().getInstance().GetMenu();
        // Drawer selection 1 made offline leads to the no-connection screen; its retry starts the
        // activity of permission 1 with "item" 1, so the module reopens at its menu position.
        NoInternetActivity screen = retriedOffline(admin, () -> drawer.setSelection(1, true));
        Intent reopened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Program.PERMISSOES.get(1).getItent().getName(), reopened.getComponent().getClassName());
        assertEquals(1, reopened.getExtras().get("item"));
    }

    @Test
    public void drawerListsExactlyThePermittedModules() {
        activated();
        AdminActivity admin = login("vistoriador", "vist456");
        assertEquals("Vistoriador Gate", Program.USER.get("USUA_NOME"));
        Drawer drawer = new HelperMenu().getInstance().GetMenu();
        List<String> names = new ArrayList<>();
        // Only PrimaryDrawerItem entries are named here, so other drawer items are skipped; the
        // names are the user's modules followed by Sair and Sobre.
        for (IDrawerItem item : drawer.getDrawerItems())
            if (item instanceof PrimaryDrawerItem) names.add(((PrimaryDrawerItem) item).getName().getText(admin));
        assertEquals("[Vistoria, Fotos, Estimativa Dm, Sair, Sobre]", names.toString());

        drawer.setSelection(0, true);
        next(admin, VistoriaConsultaActivity.class);

        // Selection 3 logs out: it returns to the login screen and clears USER.
        drawer.setSelection(3, true);
        next(admin, LoginActivity.class);
        assertNull(Program.USER);
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() {
        activated();
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.txtLogin, "operador");
        type(login, R.id.txtSenha, "errada");
        click(login, R.id.btnLogin);
        // The dialog shows the server's message, and no user is kept.
        assertEquals("Usuário ou senha inválidos!", message(awaitDialog()));
        assertNull(Program.USER);
    }

    @Test
    public void aboutShowsTheCompanyData() {
        activated();
        login("operador", "senha123");
        SobreActivity sobre = start(SobreActivity.class, menuIntent(0));
        assertEquals("Terminal Portuário Exemplo Ltda", text(sobre, R.id.detailEmpresa));
        assertEquals("Fone: (13) 3200-0000", text(sobre, R.id.labelTelefoneFax));
        // The CNPJ shown is the one activated() stored.
        assertEquals("12345678000199", text(sobre, R.id.cnpjRegistro));
        assertFalse("the signature setting is off", sobre.findViewById(R.id.btnUserSign).isShown());
    }

    @Test
    public void terminalsComeFromTheServerAndOneIsPicked() {
        activated();
        login("operador", "senha123");
        TerminalActivity terminal = start(TerminalActivity.class, null);
        LinearLayout buttons = terminal.findViewById(R.id.content_layout);
        // Buttons appear only once the server's terminal list arrives, and two are expected.
        await(() -> buttons.getChildCount() == 2);
        Button sul = null;
        // The button is found by its text, so the test does not depend on their order; if none
        // matched, sul stays null and the click below throws.
        for (int i = 0; i < 2; i++)
            if (((Button) buttons.getChildAt(i)).getText().toString().equals("Terminal Sul")) sul = (Button) buttons.getChildAt(i);
        sul.performClick();
        // Picking a terminal stores it in T_SEL and opens the main menu.
        assertEquals("Terminal Sul", Program.T_SEL.getNome());
        next(terminal, AdminActivity.class);
    }

    /**
     * Builds the same extras as JobTest.openModule: "opt" set to "oficina" and the menu position
     * as "item".
     */
    private Intent menuIntent(int item) {
        Intent i = new Intent();
        i.putExtra("opt", "oficina");
        i.putExtra("item", item);
        return i;
    }
}
