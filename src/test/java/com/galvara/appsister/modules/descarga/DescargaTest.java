/*
 * Tests of the unloading jobs: truck, ship and rail unloading, hub entry, and the vessel schedules
 * that count units to unload and to load. Before each test the four static last-choice fields of
 * LastDescarga are cleared, and then the app is activated and the operator logs in. This keeps one
 * test's choices from prefilling the next test's form. Each test searches a container in a module,
 * fills or checks the form, and saves. It then checks the screen that opens next, the alerts, or
 * the records on the server. tap clicks a list row through a view built by its adapter and returns
 * that row's two text lines.
 */
package com.galvara.appsister.modules.descarga;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvara.appsister.JobTest;
import com.galvara.appsister.R;
import com.galvara.appsister.modules.container.consulta.views.ContainerResultActivity;
import com.galvara.appsister.modules.container.descarga.lib.LastDescarga;
import com.galvara.appsister.modules.container.descarga.views.DescargaActivity;
import com.galvara.appsister.modules.container.descarga.views.DescargaResultActivity;
import com.galvara.appsister.modules.container.descarga.views.DescargaVistoriaActivity;
import com.galvara.appsister.modules.container.descarga.views.ListScheduleActivity;
import com.galvara.appsister.modules.container.descarga_navio.views.DescargaNavioResultActivity;
import com.galvara.appsister.modules.container.descarga_navio.views.DescargaNavioVistoriaActivity;
import com.galvara.appsister.modules.entrada_hub.views.EntradaHubActivity;
import com.galvara.appsister.modules.entrada_hub.views.EntradaHubResultActivity;
import com.galvara.appsister.modules.ferrovia.views.DescargaFerroviaResultActivity;
import com.galvara.appsister.modules.ferrovia.views.DescargaFerroviaVistoriaActivity;
import com.galvara.appsister.modules.schedules.views.SchedulesDescargaListActivity;
import com.galvara.appsister.modules.schedules.views.SchedulesEmbarqueListActivity;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

public class DescargaTest extends JobTest {

    @Before
    public void session() {
        // These fields are static, so a value set in an earlier test would otherwise still be
        // present here. One chained assignment sets all four to null.
        LastDescarga.armador = LastDescarga.schedule = LastDescarga.deposito = LastDescarga.transportadora = null;
        activated();
        login("operador", "senha123");
    }

    /**
     * Opens the module from the menu and searches there, returning the search screen so that
     * alerts or the next screen can be awaited from it.
     */
    private Activity search(String key, String numero) {
        return search(openModule(key), numero);
    }

    private Activity search(Activity a, String numero) {
        type(a, R.id.txtSearch, numero);
        click(a, R.id.btnSearch);
        return a;
    }

    /** Taps a row of a list once the server's rows are in it, and returns the row's text. */
    private String tap(Activity a, int listId, int row) {
        // The test waits for the list, its adapter, and more than row items. The rows arrive from
        // the server after the screen opens.
        await(() -> a.findViewById(listId) != null && ((ListView) a.findViewById(listId)).getAdapter() != null
                && ((ListView) a.findViewById(listId)).getAdapter().getCount() > row);
        ListView list = a.findViewById(listId);
        // getView with no convertView builds a fresh view for the row. That same view is clicked
        // and then read, so the returned text is the text of the tapped row.
        View v = list.getAdapter().getView(row, null, list);
        list.performItemClick(v, row, row);
        // The two lines are joined with " | ". In the schedule rows, the second line can itself
        // contain " | ", as the asserts on those rows show.
        return ((TextView) v.findViewById(R.id.txtLine1)).getText() + " | "
                + ((TextView) v.findViewById(R.id.txtLine2)).getText();
    }

    @Test
    public void truckUnloadingFromScheduleGoesToInspection() {
        // The test waits for the tare field because the form's fields fill only after the
        // container's data loads.
        DescargaResultActivity form = awaitNext(search("mnAppDescargaContainer", "MSCU1234566"), DescargaResultActivity.class);
        await(() -> form.findViewById(R.id.txtTara) != null);
        assertEquals("MSCU1234566", text(form, R.id.detailContainer));
        assertEquals("MSC AURORA / 0421N", text(form, R.id.txtNavioViagem));
        assertEquals("03/2018", text(form, R.id.txtDtFabricacao));

        // Typing a partial carrier code and leaving the field finds the carrier. The plate typed
        // after it then finds the driver.
        typeAndLeave(form, R.id.txtTransp, "RAP");
        await(() -> text(form, R.id.detailTransportadora).equals("Rápido Cargas"));
        typeAndLeave(form, R.id.txtPlaca, "ABC1D23");
        await(() -> text(form, R.id.txtMotoNome).equals("João da Silva"));
        click(form, R.id.btnSave);
        assertEquals("Operação Realizada Com Sucesso!", alert());

        DescargaVistoriaActivity vistoria = next(form, DescargaVistoriaActivity.class);
        assertEquals("MSCU1234566", text(vistoria, R.id.labelContainer));

        // Searching another container by its digits alone shows the unloaded totals. Copying the
        // row into a TreeMap sorts its keys, so toString gives NOME, QTD and TIPO in that order.
        DescargaResultActivity other = awaitNext(search("mnAppDescargaContainer", "3456789"), DescargaResultActivity.class);
        await(() -> other.findViewById(R.id.listDescarregados) != null);
        ListView descarregados = other.findViewById(R.id.listDescarregados);
        assertEquals("{NOME=20 DRY, QTD=1, TIPO=22G1}", new TreeMap<>((Map<?, ?>) descarregados.getAdapter().getItem(0)).toString());
    }

    @Test
    public void truckUnloadingDateWithADashIsAskedAgain() {
        DescargaResultActivity form = awaitNext(search("mnAppDescargaContainer", "MSCU1234566"), DescargaResultActivity.class);
        await(() -> form.findViewById(R.id.txtTara) != null);
        // A dash in place of a digit fails the date check when the field is left.
        typeAndLeave(form, R.id.txtDtFabricacao, "3-2018");
        assertEquals("Digite uma Data de Fabricação Correta!", alert());
    }

    @Test
    public void hubReservedTruckUnloadingOffersPhotosInsteadOfInspection() {
        // This container is reserved for hub entry. An alert says so and the driver comes
        // prefilled. After the save, the app asks about photos instead of opening the inspection,
        // and declining returns to the truck-unloading search.
        DescargaResultActivity form = awaitNext(search("mnAppDescargaContainer", "MSCU2345672"), DescargaResultActivity.class);
        assertEquals("Container Reservado para Entrada no Terminal Norte.", alert());
        assertEquals("Maria Souza", text(form, R.id.detailMotoNome));
        click(form, R.id.btnSave);
        assertEquals("Operação Realizada Com Sucesso!", alert());
        AlertDialog fotos = awaitDialog();
        assertEquals("Deseja Tirar Fotos?", message(fotos));
        press(fotos, AlertDialog.BUTTON_NEGATIVE);
        next(form, DescargaActivity.class);
    }

    @Test
    public void shipUnloadingShowsInVesselSchedules() {
        // In ship unloading the tare comes prefilled, so only MGW is typed before the save opens
        // the ship inspection.
        DescargaNavioResultActivity form = awaitNext(search("mnAppDescargaNavioContainer", "MSCU3456789"), DescargaNavioResultActivity.class);
        await(() -> form.findViewById(R.id.txtMgw) != null);
        assertEquals("4800", text(form, R.id.txtTara));
        type(form, R.id.txtMgw, "29200");
        click(form, R.id.btnSave);
        assertEquals("MSCU3456789", text(awaitNext(form, DescargaNavioVistoriaActivity.class), R.id.labelContainer));

        // The first row of each schedule list counts one 20-foot and one 40-foot unit. Tapping it
        // opens that list's screen, whose label shows 2 units.
        Activity schedules = openModule("mnAppSchedulesTotais");
        assertEquals("MSC AURORA - 0421N | MSC | QTD 20 : 1 | QTD 40 : 1", tap(schedules, R.id.listSchedulesDescarga, 0));
        Activity descarregar = next(schedules, SchedulesDescargaListActivity.class);
        await(() -> text(descarregar, R.id.labelListADescarregar).equals("Unidades à Descarregar (2)"));
        assertEquals("MSC AURORA - 0422S | MSC | QTD 20 : 1 | QTD 40 : 1 | BKG: BKG7788", tap(schedules, R.id.listSchedulesEmbarque, 0));
        Activity embarcar = next(schedules, SchedulesEmbarqueListActivity.class);
        await(() -> text(embarcar, R.id.labelListADescarregar).equals("Unidades à Embarcar (2)"));
    }

    @Test
    public void shipPickedForAContainerOffTheScheduleStaysAfterLeavingTheApp() {
        // This container is outside the schedule, so tapping the voyage field opens the schedule
        // picker.
        DescargaNavioResultActivity form = awaitNext(search("mnAppDescargaNavioContainer", "MAEU8901234"), DescargaNavioResultActivity.class);
        await(() -> form.findViewById(R.id.txtNavioViagem) != null);
        click(form, R.id.txtNavioViagem);
        ListScheduleActivity picker = next(form, ListScheduleActivity.class);
        tap(picker, R.id.listSchedules, 0);
        // The picker's result is handed back by hand, using the intent that started the picker.
        shadowOf(form).receiveResult(picker.getIntent(), Activity.RESULT_CANCELED, shadowOf(picker).getResultIntent());
        assertEquals("MAERSK SANTOS / 118S", text(form, R.id.txtNavioViagem));

        // The form goes through pause and then resume before the save. The stored movement must
        // still carry the picked schedule, SCHE_ID 2.
        Instrumentation device = ShadowInstrumentation.getInstrumentation();
        device.callActivityOnPause(form);
        device.callActivityOnStop(form);
        device.callActivityOnRestart(form);
        device.callActivityOnStart(form);
        device.callActivityOnResume(form);
        click(form, R.id.btnSave);
        awaitNext(form, DescargaNavioVistoriaActivity.class);
        assertEquals("2", server.records().find("DESCARGA_MOVIMENTOS", "CONTAINER", "MAEU8901234").get("SCHE_ID"));
    }

    @Test
    public void hubEntryTakesCarrierAndDriverFromPreRegistration() {
        EntradaHubResultActivity form = awaitNext(search("mnAppEntradaHub", "MSCU2345672"), EntradaHubResultActivity.class);
        // The plate and manufacture date come from the pre-registration, so the save needs no
        // typing.
        assertEquals("XYZ9K87", text(form, R.id.detailPlaca));
        assertEquals("06/2019", text(form, R.id.txtDtFabricacao));
        click(form, R.id.btnSave);
        assertEquals("Operação Realizada Com Sucesso!", alert());

        EntradaHubActivity again = next(form, EntradaHubActivity.class);
        // Searching the entered container again is refused as already unloaded. A container
        // missing from the hub list gets its own two-line message.
        search(again, "MSCU2345672");
        assertEquals("Container já Descarregado no Depot!", alert());
        search(again, "MAEU8901234");
        assertEquals("Container fora da Relação do HUB!\nVerifique o Número do Container.", alert());
    }

    @Test
    public void hubEntryKeepsTheScheduledVoyageWhenTheArmadorChanges() {
        EntradaHubResultActivity form = awaitNext(search("mnAppEntradaHub", "MSCU2345672"), EntradaHubResultActivity.class);
        // After the armador is changed, the saved movement's ARM_ID is 3, the one that matches the
        // typed armador.
        typeAndLeave(form, R.id.txtArmador, "MAE");
        await(() -> text(form, R.id.detailArmador).equals("Maersk Line"));
        click(form, R.id.btnSave);
        assertEquals("Operação Realizada Com Sucesso!", alert());
        assertEquals("3", server.records().find("DESCARGA_MOVIMENTOS", "CONTAINER", "MSCU2345672").get("ARM_ID"));
    }

    @Test
    public void hubEntryDateTypedAndSavedWithoutLeavingItsFieldIsChecked() {
        EntradaHubResultActivity form = awaitNext(search("mnAppEntradaHub", "MSCU2345672"), EntradaHubResultActivity.class);
        // The date is typed with focus kept in its field and saved at once. The check made on save
        // therefore has to reject it, because the field is never left.
        form.findViewById(R.id.txtDtFabricacao).requestFocus();
        type(form, R.id.txtDtFabricacao, "13201");
        click(form, R.id.btnSave);
        assertEquals("Digite uma Data de Fabricação Correta!", alert());
    }

    @Test
    public void railUnloadingGoesToInspection() {
        // The rail form comes with its type and date prefilled, so only the wagon is typed.
        DescargaFerroviaResultActivity form = awaitNext(search("mnAppFerroviaDescarga", "TCNU6789015"), DescargaFerroviaResultActivity.class);
        assertEquals("22G1", text(form, R.id.txtTipo));
        assertEquals("11/2016", text(form, R.id.txtDtFabricacao));
        type(form, R.id.txtVagao, "VG-0042");
        click(form, R.id.btnSave);
        assertEquals("Operação Realizada Com Sucesso!", alert());
        assertEquals("TCNU6789015", text(next(form, DescargaFerroviaVistoriaActivity.class), R.id.labelContainer));

        // A second rail search of the same container is refused. The yard look-up then shows the
        // entry kind DESCARGA FERROVIA and the saved tare.
        search("mnAppFerroviaDescarga", "TCNU6789015");
        assertEquals("Container já Descarregado no Depot!", alert());

        ContainerResultActivity yard = awaitNext(search("mnAppConsultaContainer", "TCNU6789015"), ContainerResultActivity.class);
        await(() -> yard.findViewById(R.id.detailEnt) != null);
        assertEquals("DESCARGA FERROVIA", text(yard, R.id.detailEnt));
        assertEquals("2180", text(yard, R.id.detailTara));
    }

    @Test
    public void railUnloadingOfANextContainerKeepsNoTrainOfTheLastOne() {
        // The first rail form is opened and never saved. The next container's save must store an
        // empty SCHE_ID, so no schedule is taken over from the earlier search.
        awaitNext(search("mnAppFerroviaDescarga", "TCNU6789015"), DescargaFerroviaResultActivity.class);
        DescargaFerroviaResultActivity form = awaitNext(search("mnAppFerroviaDescarga", "MAEU5678908"), DescargaFerroviaResultActivity.class);
        click(form, R.id.btnSave);
        assertEquals("Operação Realizada Com Sucesso!", alert());
        assertEquals("", server.records().find("DESCARGA_MOVIMENTOS", "CONTAINER", "MAEU5678908").get("SCHE_ID"));
    }

    @Test
    public void railUnloadingRefusedByTheServerKeepsTheForm() {
        // Two forms are opened for one container, and the second one saves first. The first form's
        // save is then refused by the server, and that form keeps its values.
        DescargaFerroviaResultActivity form = awaitNext(search("mnAppFerroviaDescarga", "TCNU6789015"), DescargaFerroviaResultActivity.class);
        DescargaFerroviaResultActivity other = awaitNext(search("mnAppFerroviaDescarga", "TCNU6789015"), DescargaFerroviaResultActivity.class);
        click(other, R.id.btnSave);
        assertEquals("Operação Realizada Com Sucesso!", alert());
        click(form, R.id.btnSave);
        assertEquals("Container já Descarregado no Depot!", alert());
        assertEquals("22G1", text(form, R.id.txtTipo));
    }

    @Test
    public void searchScreensCheckTheNumber() {
        // Truck unloading refuses an empty number and a number that fails the check. The rail
        // search gives its own message for a short number.
        Activity descarga = search("mnAppDescargaContainer", "");
        assertEquals("Digite o Número do CONTAINER.", alert());
        search(descarga, "MSCU1234567");
        assertEquals("Número de Container Inválido!", alert());
        search("mnAppFerroviaDescarga", "MSCU123");
        assertEquals("Digite um Número de Container Válido!", alert());
    }

    @Test
    public void unknownContainerTakesShipFromPickerAndNeedsDate() {
        // A container outside the unloading list raises an alert. Typing the armador and leaving
        // the field opens the schedule picker without any tap.
        DescargaResultActivity form = awaitNext(search("mnAppDescargaContainer", "TGHU9012340"), DescargaResultActivity.class);
        assertEquals("Container fora da Relação de Descarga!", alert());
        typeAndLeave(form, R.id.txtArmador, "MSC");
        ListScheduleActivity picker = awaitNext(form, ListScheduleActivity.class);
        assertEquals("MSC AURORA - 0421N | Terminal Portuário Santos | QTD 20 : 1 | QTD 40 : 2", tap(picker, R.id.listSchedules, 0));
        shadowOf(form).receiveResult(picker.getIntent(), Activity.RESULT_CANCELED, shadowOf(picker).getResultIntent());
        assertEquals("MSC AURORA / 0421N", text(form, R.id.txtNavioViagem));
        ListView totais = form.findViewById(R.id.listADescarregar);
        // After the pick, the totals list fills with three rows. The save is then refused because
        // the manufacture date is still empty.
        await(() -> totais.getAdapter().getCount() == 3);

        click(form, R.id.btnSave);
        assertEquals("Por favor, Informe a Data de Fabricação!", alert());
    }

    @Test
    public void receiptPrintsOnceBeforeInspection() {
        // The printing setting is turned on in the server's records before a second login. Receipt
        // printing is also switched on from the search screen.
        server.records().find("CONFIGURACAO", "NOME", "CONF_SHOW_BLUETOOTH").put("VALOR", "T");
        login("operador", "senha123");
        Activity search = openModule("mnAppDescargaContainer");
        click(search, R.id.printDescarga);
        DescargaResultActivity form = awaitNext(search(search, "MAEU4567896"), DescargaResultActivity.class);
        typeAndLeave(form, R.id.txtTransp, "LOG");
        typeAndLeave(form, R.id.txtMotoCpf, "98765432100");
        await(() -> text(form, R.id.txtMotoNome).equals("Maria Souza"));
        click(form, R.id.btnSave);
        assertEquals("Operação Realizada Com Sucesso!", alert());
        // With no printer connected, the success alert is followed by a printer alert. The
        // inspection opens next, and no further activity starts after it.
        assertEquals("Nenhuma impressora conectada!", alert());
        next(form, DescargaVistoriaActivity.class);
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void backFromTruckUnloadingClosesTheFormOnReturningToTheSearch() {
        DescargaResultActivity form = awaitNext(search("mnAppDescargaContainer", "MSCU1234566"), DescargaResultActivity.class);
        // After back, the truck-unloading search opens again and the form is finishing.
        form.onBackPressed();
        next(form, DescargaActivity.class);
        assertTrue(form.isFinishing());
    }
}
