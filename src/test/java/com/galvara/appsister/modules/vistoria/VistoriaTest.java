/*
 * Tests the container inspection module, from the search through the inspection form and the OK or
 * damaged choice. It covers damage items and their services, concluding, cancelling and printing
 * the estimate. It also covers going back to the job screen that opened an inspection, and
 * lifecycle cases that must not crash. Saves are checked by searching again or by reading the
 * depot server's records. Program.CONFIG is changed by some tests before the screens that read it
 * start.
 */
package com.galvara.appsister.modules.vistoria;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.modules.container.descarga_navio.views.DescargaNavioActivity;
import com.galvara.appsister.modules.container.descarga_navio.views.DescargaNavioVistoriaActivity;
import com.galvara.appsister.modules.container.entrada.views.ContainerEntradaConsultaActivity;
import com.galvara.appsister.modules.container.entrada.views.ContainerEntradaVistoriaActivity;
import com.galvara.appsister.modules.print.views.DeviceListActivity;
import com.galvara.appsister.modules.estimativa.views.EstimativaDmResultActivity;
import com.galvara.appsister.modules.pre_gate_importacao.views.PreGateImportacaoActivity;
import com.galvara.appsister.modules.pre_gate_importacao.views.PreGateImportacaoVistoriaActivity;
import com.galvara.appsister.modules.saida_hub.views.SaidaHubActivity;
import com.galvara.appsister.modules.saida_hub.views.SaidaHubVistoriaActivity;
import com.galvara.appsister.modules.vistoria.views.VistoriaConsultaActivity;
import com.galvara.appsister.modules.vistoria.views.VistoriaResultActivity;
import com.galvara.appsister.modules.vistoria.views.VistoriaResultDmActivity;
import com.galvara.appsister.modules.vistoria.views.VistoriaResultDmFinalizarActivity;
import com.galvara.appsister.modules.vistoria.views.VistoriaResultDmItemActivity;
import com.galvara.appsister.modules.vistoria.views.VistoriaResultDmItemServicosActivity;
import com.galvara.appsister.modules.vistoria.views.VistoriaResultEscolhaActivity;
import com.galvara.appsister.modules.vistoria.views.VistoriaResultOkActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import standin.DepotServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VistoriaTest extends InspecaoTest {

    /** Searches the container, fills its inspection form and goes on to the choice between OK and damaged. */
    private VistoriaResultEscolhaActivity inspect(Activity from, String container, String mgw) {
        // Only searches the container and then hands off to the overload below, which waits for
        // the form the search opens.
        type(from, R.id.txtSearch, container);
        click(from, R.id.btnSearch);
        return inspect(from, mgw);
    }

    /** Fills the inspection form that the screen opened and goes on to the choice. */
    private VistoriaResultEscolhaActivity inspect(Activity from, String mgw) {
        // The form opens only after the search or button answer arrives, hence awaitNext. The MGW
        // typed here is what a later lookup shows again.
        VistoriaResultActivity form = awaitNext(from, VistoriaResultActivity.class);
        type(form, R.id.txtMgw, mgw);
        click(form, R.id.btnSave);
        return next(form, VistoriaResultEscolhaActivity.class);
    }

    @Test
    public void containerOfAnotherDepotIsNotFoundOnEverySearch() {
        logged();
        // The same container is searched on each of the five modules. Every search must show the
        // not-found alert and must start no screen.
        for (String key : new String[]{"mnAppEstimativaOk", "mnAppEstimativaDm", "mnAppVistoria", "mnAppFotos", "mnAppVisualCheck"}) {
            Activity consulta = openModule(key);
            type(consulta, R.id.txtSearch, "MAEU2000012");
            click(consulta, R.id.btnSearch);
            // The module key is the assertion message, so a failure names the module that found
            // the container.
            assertEquals(key, DepotServer.NOT_FOUND, alert());
            assertNull(key, shadowOf(consulta).peekNextStartedActivity());
        }
    }

    @Test
    public void okInspectionIsSavedAndShownOnTheNextLookup() {
        logged();
        Activity consulta = openModule("mnAppVistoria");
        VistoriaResultEscolhaActivity escolha = inspect(consulta, "MSCU1000017", "30500");
        // Choosing OK opens the OK screen. Saving there gives two alerts, the confirmation
        // question first and then the result.
        click(escolha, R.id.btnOk);
        VistoriaResultOkActivity ok = next(escolha, VistoriaResultOkActivity.class);
        tap(ok, R.id.btnSave);
        assertEquals("Deseja Vistoriar como OK?", alert());
        assertEquals("Operação Realizada Com Sucesso!", alert());

        // After a save the app goes back to the search screen, and a new search must show the MGW
        // 30500 typed before.
        consulta = awaitNext(ok, VistoriaConsultaActivity.class);
        VistoriaResultActivity form = search(consulta, "MSCU1000017", VistoriaResultActivity.class);
        assertEquals("30500", text(form, R.id.txtMgw));
    }

    @Test
    public void okInspectionSendsTheWashingChosen() {
        logged();
        VistoriaResultEscolhaActivity escolha = inspect(openModule("mnAppVistoria"), "MSCU1000017", "30480");
        click(escolha, R.id.btnOk);
        VistoriaResultOkActivity ok = next(escolha, VistoriaResultOkActivity.class);
        // The save button gets its listener only once the screen has loaded, so the washing
        // spinner is changed after that point.
        await(() -> ok.findViewById(R.id.btnSave).hasOnClickListeners());
        ((Spinner) ok.findViewById(R.id.spnLavacao)).setSelection(1);
        // Idling the main looper runs the spinner's selection callback, which picks washing option
        // 1, before the responsible code is typed.
        shadowOf(Looper.getMainLooper()).idle();
        // The typed code must be looked up and its name shown as "User" before saving, or the save
        // would run without a resolved responsible.
        typeAndLeave(ok, R.id.txtRespoCode, "U");
        await(() -> text(ok, R.id.detailRespoNome).equals("User"));
        click(ok, R.id.btnSave);
        assertEquals("Deseja Vistoriar como OK?", alert());
        assertEquals("Operação Realizada Com Sucesso!", alert());
        // The saved OK inspection of run 101 must carry LAVACAO "S", the value of washing option 1
        // chosen above.
        assertEquals("S", server.records().find("VISTORIA_ESTIMATIVAS", "CRUN_ID", "101", "TIPO", "OK").get("LAVACAO"));
    }

    @Test
    public void typeChangedJustBeforeSaveIsTheOneSaved() {
        logged();
        Activity consulta = openModule("mnAppVistoria");
        VistoriaResultActivity form = search(consulta, "MSCU1000017", VistoriaResultActivity.class);
        // The first save with the lowercase type starts no screen; instead the field is changed to
        // upper case "45G1". The second save goes on, and the new lookup shows 45G1.
        type(form, R.id.txtTipo, "45g1");
        click(form, R.id.btnSave);
        assertNull(shadowOf(form).peekNextStartedActivity());
        await(() -> text(form, R.id.txtTipo).equals("45G1"));
        click(form, R.id.btnSave);
        VistoriaResultEscolhaActivity escolha = next(form, VistoriaResultEscolhaActivity.class);
        click(escolha, R.id.btnOk);
        VistoriaResultOkActivity ok = next(escolha, VistoriaResultOkActivity.class);
        tap(ok, R.id.btnSave);
        assertEquals("Deseja Vistoriar como OK?", alert());
        assertEquals("Operação Realizada Com Sucesso!", alert());

        consulta = awaitNext(ok, VistoriaConsultaActivity.class);
        assertEquals("45G1", text(search(consulta, "MSCU1000017", VistoriaResultActivity.class), R.id.txtTipo));
    }

    @Test
    public void damageInspectionGetsItsItemsAndIsConcluded() {
        logged();
        Activity consulta = openModule("mnAppVistoria");
        VistoriaResultEscolhaActivity escolha = inspect(consulta, "MSCU1000017", "30480");
        click(escolha, R.id.btnDm);
        VistoriaResultDmActivity dm = awaitNext(escolha, VistoriaResultDmActivity.class);

        // The button sits in a tab fragment, so tap waits until it exists and is bound.
        tap(dm, R.id.btnNovo);
        VistoriaResultDmItemActivity item = next(dm, VistoriaResultDmItemActivity.class);
        // Each code is typed and the field left, which starts its lookup. The service code opens
        // the list of services to choose from.
        typeAndLeave(item, R.id.txtRespoCode, "U");
        typeAndLeave(item, R.id.txtLocalCode, "LX2N");
        typeAndLeave(item, R.id.txtAvariaCode, "BR");
        typeAndLeave(item, R.id.txtServCode, "WLD");
        VistoriaResultDmItemServicosActivity servicos = awaitNext(item, VistoriaResultDmItemServicosActivity.class);
        // The service list must show its 2 choices. Row 1 is clicked with position 1 and id 1, and
        // its name is "Solda com reforço".
        ListView choices = rows(servicos, R.id.wrapItensServices, 2);
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        // The chosen service goes back to the item screen, which then shows its name.
        picked(item, servicos);
        assertEquals("Solda com reforço", text(item, R.id.detailServNome));
        type(item, R.id.txtComprimento, "1.5");
        type(item, R.id.txtQtd, "2");
        // The damage name comes from an async lookup, so the test waits for "Quebrado" before
        // saving the item.
        await(() -> text(item, R.id.detailAvariaNome).equals("Quebrado"));
        click(item, R.id.btnSalvar);
        assertEquals("Operação Realizada Com Sucesso!", alert());
        // The saved item goes back to the damage screen, whose list must then show one row.
        picked(dm, item);
        rows(dm, R.id.wrapItensResults, 1);

        // The conclude button is on tab 2, so that tab is opened first.
        tab(dm, R.id.container, 2);
        tap(dm, R.id.btnConcluirVistoria);
        // Hours and totals are shown with a comma as the decimal separator: 3,00 hours and 135,00
        // in total for this one item.
        assertEquals("3,00", text(dm, R.id.detailQtdHoras));
        assertEquals("135,00", text(dm, R.id.detailTotalHoras));
        VistoriaResultDmFinalizarActivity fim = next(dm, VistoriaResultDmFinalizarActivity.class);
        click(fim, R.id.btnConcluirVistoria);
        AlertDialog reparada = awaitDialog();
        assertEquals("A Unidade é OK REPARADA?", message(reparada));
        // Answering no to "OK REPARADA?" still concludes the inspection, and the success alert
        // follows.
        press(reparada, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Operação Realizada Com Sucesso!", alert());
        awaitNext(fim, VistoriaConsultaActivity.class);

        // The concluded inspection's item and its 3,00 hours must also appear in the damage
        // estimate module for the same container.
        Activity estimativas = openModule("mnAppEstimativaDm");
        EstimativaDmResultActivity estimate = search(estimativas, "MSCU1000017", EstimativaDmResultActivity.class);
        rows(estimate, R.id.wrapItensResults, 1);
        assertEquals("3,00", text(estimate, R.id.detailQtdHoras));
    }

    /** Records an OK inspection from the screen that another job opens with a container to inspect. */
    private VistoriaResultOkActivity okInspectionFrom(Class<? extends Activity> pre) {
        // The container and item 0 are the extras that the job screens are started with here. With
        // them the job screen goes straight to this container.
        Intent intent = new Intent();
        intent.putExtra("container", "MSCU1000017");
        intent.putExtra("item", 0);
        Activity screen = start(pre, intent);
        click(screen, R.id.btnVistoria);
        VistoriaResultEscolhaActivity escolha = inspect(screen, "30480");
        click(escolha, R.id.btnOk);
        VistoriaResultOkActivity ok = next(escolha, VistoriaResultOkActivity.class);
        tap(ok, R.id.btnSave);
        // The first alert, the confirmation, is answered without checking its text; only the
        // success message is checked.
        alert();
        assertEquals("Operação Realizada Com Sucesso!", alert());
        return ok;
    }

    @Test
    public void okInspectionOpenedAtTheGateOrHubExitReturnsThere() {
        logged();
        // Coming from the import pre-gate, the OK screen goes straight back to the pre-gate
        // screen. Coming from the hub exit, it first asks about receiving the unit, and answering
        // no returns to the hub exit screen.
        goesTo(okInspectionFrom(PreGateImportacaoVistoriaActivity.class), PreGateImportacaoActivity.class);
        VistoriaResultOkActivity ok = okInspectionFrom(SaidaHubVistoriaActivity.class);
        AlertDialog recebimento = awaitDialog();
        assertEquals("Deseja Realizar o Recebimento da Unidade?", message(recebimento));
        press(recebimento, AlertDialog.BUTTON_NEGATIVE);
        goesTo(ok, SaidaHubActivity.class);
    }

    @Test
    public void inspectionOpenedByAnotherScreenGoesBackToIt() {
        logged();
        Intent navio = new Intent();
        navio.putExtra("container", "MSCU1000017");
        navio.putExtra("item", 0);
        DescargaNavioVistoriaActivity pre = start(DescargaNavioVistoriaActivity.class, navio);
        click(pre, R.id.btnVistoria);
        VistoriaResultActivity form = awaitNext(pre, VistoriaResultActivity.class);
        // Going back from the inspection form returns to the ship discharge screen that started
        // the inspection.
        form.onBackPressed();
        goesTo(form, DescargaNavioActivity.class);

        Intent entrada = new Intent();
        // MSCU1000022 already has damage items, so its inspection opens the damage screen
        // directly, and going back there asks for confirmation first.
        entrada.putExtra("container", "MSCU1000022");
        entrada.putExtra("item", 0);
        ContainerEntradaVistoriaActivity cntr = start(ContainerEntradaVistoriaActivity.class, entrada);
        click(cntr, R.id.btnVistoria);
        VistoriaResultDmActivity dm = awaitNext(cntr, VistoriaResultDmActivity.class);
        dm.onBackPressed();
        assertEquals("Deseja Sair da Vistoria?", alert());
        goesTo(dm, ContainerEntradaConsultaActivity.class);
    }

    @Test
    public void closingTheEstimateOnItsItemsTabReturnsToTheSearch() {
        logged();
        Activity consulta = openModule("mnAppVistoria");
        VistoriaResultDmActivity dm = search(consulta, "MSCU1000022", VistoriaResultDmActivity.class);
        // The estimate is finished from the items tab once its 2 rows are loaded. The first alert
        // is a confirmation, the second reports "Vistoria Concluída!".
        rows(dm, R.id.wrapItensResults, 2);
        click(dm, R.id.btnFinalizar);
        alert();
        assertEquals("Vistoria Concluída!", alert());
        VistoriaConsultaActivity again = awaitNext(dm, VistoriaConsultaActivity.class);
        // Equal toolbar titles show that the return went to the inspection search, not to another
        // module's search.
        assertEquals(title(consulta), title(again));
        // After the estimate is closed, the same container opens the inspection form again and not
        // the damage screen.
        search(again, "MSCU1000022", VistoriaResultActivity.class);
    }

    /** Searches the container on the inspection search and opens its damage screen, whose life the test drives. */
    private ActivityController<VistoriaResultDmActivity> damageScreen(String container) {
        Activity consulta = openModule("mnAppVistoria");
        type(consulta, R.id.txtSearch, container);
        click(consulta, R.id.btnSearch);
        await(() -> shadowOf(consulta).peekNextStartedActivity() != null);
        // The damage screen is built from the started intent with a controller, so the test can
        // pause, stop, restart and destroy it itself.
        return Robolectric.buildActivity(VistoriaResultDmActivity.class, shadowOf(consulta).getNextStartedActivity()).setup();
    }

    @Test
    public void leavingTheItemsRightAfterAFailedDeleteDoesNotCrash() {
        logged();
        ActivityController<VistoriaResultDmActivity> dm = damageScreen("MSCU1000022");
        ListView list = rows(dm.get(), R.id.wrapItensResults, 2);
        // Item 2 is removed from the server while the list still shows it, so deleting row 1 fails
        // with the not-found alert.
        server.records().table("VISTORIA_ITENS").remove(server.records().find("VISTORIA_ITENS", "ITES_ID", "2"));
        tapIcon(list, 1);
        alert();
        assertEquals(DepotServer.NOT_FOUND, alert());
        // The screen is destroyed right after the failed delete, and the looper runs two more
        // seconds of pending work. The test passes if none of that throws.
        dm.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void rowTappedOnComingBackToTheItemsDoesNotCrash() {
        logged();
        ActivityController<VistoriaResultDmActivity> dm = damageScreen("MSCU1000022");
        ListView list = rows(dm.get(), R.id.wrapItensResults, 2);
        // The server's items are cleared before the screen comes back to the front, so the reload
        // finds none while a row is tapped at 10,10.
        server.records().table("VISTORIA_ITENS").clear();
        dm.pause().stop().restart().start().resume();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        // One second of looper time lets any click or reload callbacks run; the test only checks
        // that nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void damageInspectionNeedsAnItemToConcludeAndCancellingItLeavesTheContainerToInspect() {
        logged();
        Activity consulta = openModule("mnAppVistoria");
        VistoriaResultEscolhaActivity escolha = inspect(consulta, "MSCU1000017", "30480");
        click(escolha, R.id.btnDm);
        VistoriaResultDmActivity dm = awaitNext(escolha, VistoriaResultDmActivity.class);
        // Concluding from tab 2 with no items must be refused with an alert.
        tab(dm, R.id.container, 2);
        tap(dm, R.id.btnConcluirVistoria);
        assertEquals("Para Concluir Adicione pelo menos 1 Item", alert());
        // Cancelling asks for confirmation and then reports success. The container can then be
        // searched again and opens the inspection form.
        click(dm, R.id.btnCancelVistoria);
        alert();
        assertEquals("Operação Realizada Com Sucesso!", alert());
        consulta = awaitNext(dm, VistoriaConsultaActivity.class);
        search(consulta, "MSCU1000017", VistoriaResultActivity.class);
    }

    @Test
    public void concludedDamageInspectionPrintsItsEstimateWhenPrintingIsOn() throws Exception {
        logged();
        // The Bluetooth setting is on before the search screen opens. The returned stream collects
        // every byte sent to the bonded printer.
        Program.CONFIG.setValue("CONF_SHOW_BLUETOOTH", "T");
        ByteArrayOutputStream paper = bondedPrinter();
        Activity consulta = openModule("mnAppVistoria");
        click(consulta, R.id.btnBluetoohBar);
        DeviceListActivity devices = next(consulta, DeviceListActivity.class);
        // Picking the first listed device chooses the printer, and the checkbox turns on printing
        // of the estimate for the next conclusion.
        shadowOf((ListView) devices.findViewById(R.id.listDevices)).performItemClick(0);
        ((CheckBox) consulta.findViewById(R.id.printEstimativa)).setChecked(true);

        VistoriaResultDmActivity dm = search(consulta, "MSCU1000022", VistoriaResultDmActivity.class);
        rows(dm, R.id.wrapItensResults, 2);
        tab(dm, R.id.container, 2);
        tap(dm, R.id.btnConcluirVistoria);
        VistoriaResultDmFinalizarActivity fim = next(dm, VistoriaResultDmFinalizarActivity.class);
        click(fim, R.id.btnConcluirVistoria);
        alert();
        assertEquals("Operação Realizada Com Sucesso!", alert());
        awaitNext(fim, VistoriaConsultaActivity.class);
        // The printed bytes are read as ISO-8859-1, and the estimate header, number, container and
        // both service names must appear in them.
        String text = paper.toString("ISO-8859-1");
        for (String want : new String[]{"ESTIMATIVA DE REPAROS", "N. ES00001", "CONTAINER = MSCU1000022", "Desamassar", "Remendo"})
            assertTrue(want, text.contains(want));
    }

    @Test
    public void leavingTheDamageScreenClosesItOnReturningToTheSearch() {
        logged();
        VistoriaResultDmActivity dm = search(openModule("mnAppVistoria"), "MSCU1000022", VistoriaResultDmActivity.class);
        // Going back asks "Deseja Sair da Vistoria?". Confirming opens the search screen and
        // leaves the damage screen finishing.
        dm.onBackPressed();
        assertEquals("Deseja Sair da Vistoria?", alert());
        next(dm, VistoriaConsultaActivity.class);
        assertTrue(dm.isFinishing());
    }
}
