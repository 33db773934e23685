package com.galvara.appsister;

import android.app.Activity;
import android.widget.ListView;
import android.widget.Spinner;

import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.modules.container.carregar.views.CarregarResultActivity;
import com.galvara.appsister.modules.container.consulta.views.ContainerResultActivity;
import com.galvara.appsister.modules.container.descarga.lib.LastDescarga;
import com.galvara.appsister.modules.container.descarga.views.DescargaResultActivity;
import com.galvara.appsister.modules.container.descarga.views.DescargaVistoriaActivity;
import com.galvara.appsister.modules.container.descarga_navio.views.DescargaNavioResultActivity;
import com.galvara.appsister.modules.container.descarga_navio.views.DescargaNavioVistoriaActivity;
import com.galvara.appsister.modules.container.embarque_navio.views.EmbarqueNavioResultActivity;
import com.galvara.appsister.modules.container.entrada.views.ContainerEntradaResultActivity;
import com.galvara.appsister.modules.container.entrada.views.ContainerEntradaVistoriaActivity;
import com.galvara.appsister.modules.entrada_saida_oficina.views.EntradaSaidaOficinaConsultaResultActivity;
import com.galvara.appsister.modules.ferrovia.views.DescargaFerroviaResultActivity;
import com.galvara.appsister.modules.ferrovia.views.DescargaFerroviaVistoriaActivity;
import com.galvara.appsister.modules.fotos.views.FotoResultActivity;
import com.galvara.appsister.modules.pre_gate_importacao.views.PreGateImportacaoActivity;
import com.galvara.appsister.modules.pre_gate_importacao.views.PreGateImportacaoResultActivity;
import com.galvara.appsister.modules.pre_gate_importacao.views.PreGateImportacaoVistoriaActivity;
import com.galvara.appsister.modules.recebimento.views.RecebimentoResultActivity;
import com.galvara.appsister.modules.saida_hub.views.SaidaHubActivity;
import com.galvara.appsister.modules.saida_hub.views.SaidaHubResultActivity;
import com.galvara.appsister.modules.saida_hub.views.SaidaHubVistoriaActivity;
import com.galvara.appsister.modules.schedules.views.SchedulesEmbarqueListActivity;
import com.galvara.appsister.modules.vistoria.InspecaoTest;
import com.galvara.appsister.modules.vistoria.views.VistoriaConsultaActivity;
import com.galvara.appsister.modules.vistoria.views.VistoriaResultActivity;
import com.galvara.appsister.modules.vistoria.views.VistoriaResultDmActivity;
import com.galvara.appsister.modules.vistoria.views.VistoriaResultEscolhaActivity;
import com.galvara.appsister.modules.vistoria.views.VistoriaResultOkActivity;

import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Base64;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The steps where one job hands a container on to another module's screens. */
public class FlowsTest extends InspecaoTest {

    @Before
    public void session() {
        // Statics keep their values across tests in the same sandbox, and JobTest's startServer
        // resets only Program's, so these four are cleared here before logged() opens the session.
        LastDescarga.armador = LastDescarga.schedule = LastDescarga.deposito = LastDescarga.transportadora = null;
        logged();
    }

    /** Records the inspection form as an OK inspection of the first cargo type; returns the screen that saved it. */
    private VistoriaResultOkActivity inspectOk(VistoriaResultActivity form) {
        click(form, R.id.btnSave);
        // Saving the form leads to the choice between an OK inspection and a damage report; this
        // helper always takes OK.
        VistoriaResultEscolhaActivity escolha = next(form, VistoriaResultEscolhaActivity.class);
        click(escolha, R.id.btnOk);
        VistoriaResultOkActivity ok = next(escolha, VistoriaResultOkActivity.class);
        // A click on a button with no listener does nothing, so the test waits until the OK screen
        // has attached one to its save button.
        await(() -> ok.findViewById(R.id.btnSave) != null && ok.findViewById(R.id.btnSave).hasOnClickListeners());
        ((Spinner) ok.findViewById(R.id.spnTpCarga)).setSelection(1);
        click(ok, R.id.btnSave);
        // Two dialogs come in order: the confirmation question, answered Sim by alert(), then the
        // success alert, answered OK.
        assertEquals("Deseja Vistoriar como OK?", alert());
        assertEquals("Operação Realizada Com Sucesso!", alert());
        return ok;
    }

    /** Saves the container's entry as it stands and takes the inspection that the entry offers. */
    private VistoriaResultActivity entryInspection(String numero) {
        // Saving the entry unchanged is enough; after the success alert the entry opens the step
        // screen that offers the inspection.
        ContainerEntradaResultActivity entrada = search(openModule("mnAppContainerEntrada"), numero, ContainerEntradaResultActivity.class);
        click(entrada, R.id.btnSave);
        assertEquals("Operação Realizada Com Sucesso!", alert());
        ContainerEntradaVistoriaActivity step = awaitNext(entrada, ContainerEntradaVistoriaActivity.class);
        click(step, R.id.btnVistoria);
        return awaitNext(step, VistoriaResultActivity.class);
    }

    @Test
    public void containerEntryIsInspected() {
        VistoriaResultActivity form = entryInspection("MAEU7654320");
        // The form is filled from the entry: container number, manufacture date and MGW appear
        // without being typed.
        assertEquals("MAEU7654320", text(form, R.id.detailContainer));
        assertEquals("02/2016", text(form, R.id.txtDtFabricacao));
        assertEquals("30480", text(form, R.id.txtMgw));
        awaitNext(inspectOk(form), VistoriaConsultaActivity.class);
        // After the OK inspection the app returns to the inspection look-up, and the server's
        // inspection row for the container carries the status name "DISPONÍVEL".
        assertEquals("DISPONÍVEL", server.records().find("VISTORIA_CONTAINERS", "CONTAINER", "MAEU7654320").get("STAT_NOME"));
    }

    @Test
    public void truckUnloadingIsInspected() {
        DescargaResultActivity form = search(openModule("mnAppDescargaContainer"), "MSCU1234566", DescargaResultActivity.class);
        await(() -> form.findViewById(R.id.txtTransp) != null);
        // These fields run their look-ups when they lose focus, so typeAndLeave is used rather
        // than type; the plate's look-up fills the driver's name, which the test waits for before
        // saving.
        typeAndLeave(form, R.id.txtTransp, "RAP");
        typeAndLeave(form, R.id.txtPlaca, "ABC1D23");
        await(() -> text(form, R.id.txtMotoNome).equals("João da Silva"));
        click(form, R.id.btnSave);
        assertEquals("Operação Realizada Com Sucesso!", alert());
        DescargaVistoriaActivity step = awaitNext(form, DescargaVistoriaActivity.class);
        click(step, R.id.btnVistoria);
        VistoriaResultActivity vistoria = awaitNext(step, VistoriaResultActivity.class);
        // Date and tare on the inspection come from the unloaded container's data, not from
        // anything typed here.
        assertEquals("03/2018", text(vistoria, R.id.txtDtFabricacao));
        assertEquals("2200", text(vistoria, R.id.txtTara));
        inspectOk(vistoria);
        // The inspection row for the container holds status "AV" after the OK inspection.
        assertEquals("AV", server.records().find("VISTORIA_CONTAINERS", "CONTAINER", "MSCU1234566").get("STATUS"));
    }

    @Test
    public void shipAndRailUnloadingsAreInspected() {
        DescargaNavioResultActivity navio = search(openModule("mnAppDescargaNavioContainer"), "MSCU3456789", DescargaNavioResultActivity.class);
        await(() -> navio.findViewById(R.id.txtMgw) != null);
        // The MGW typed on the ship unloading is the one the inspection form shows, so the typed
        // value travels on with the container.
        type(navio, R.id.txtMgw, "29200");
        click(navio, R.id.btnSave);
        DescargaNavioVistoriaActivity step = awaitNext(navio, DescargaNavioVistoriaActivity.class);
        click(step, R.id.btnVistoria);
        assertEquals("29200", text(awaitNext(step, VistoriaResultActivity.class), R.id.txtMgw));

        DescargaFerroviaResultActivity trem = search(openModule("mnAppFerroviaDescarga"), "TCNU6789015", DescargaFerroviaResultActivity.class);
        type(trem, R.id.txtVagao, "VG-0042");
        click(trem, R.id.btnSave);
        // The rail save shows one dialog, confirmed without checking its text, before the step
        // screen opens.
        alert();
        DescargaFerroviaVistoriaActivity rail = awaitNext(trem, DescargaFerroviaVistoriaActivity.class);
        click(rail, R.id.btnVistoria);
        assertEquals("TCNU6789015", text(awaitNext(rail, VistoriaResultActivity.class), R.id.detailContainer));
    }

    @Test
    public void hubReservedUnloadingTakesPhotosOfThatContainer() throws Exception {
        DescargaResultActivity form = search(openModule("mnAppDescargaContainer"), "MSCU2345672", DescargaResultActivity.class);
        // Searching this container shows a dialog that is confirmed first; after the save the app
        // asks whether to take photos instead of offering an inspection.
        alert();
        click(form, R.id.btnSave);
        assertEquals("Operação Realizada Com Sucesso!", alert());
        assertEquals("Deseja Tirar Fotos?", alert());
        FotoResultActivity fotos = awaitNext(form, FotoResultActivity.class);
        await(() -> fotos.findViewById(R.id.detailTpEntrada) != null);
        assertEquals("MSCU2345672", text(fotos, R.id.detailContainer));
        // The photo screen shows the container and the truck unloading's entry type, and one added
        // photo gives one row.
        assertEquals("DESCARGA CAMINHAO", text(fotos, R.id.detailTpEntrada));
        tap(fotos, R.id.btnAddFoto);
        camera(fotos);
        rows(fotos, R.id.listFotos, 1);
    }

    @Test
    public void importCheckInIsInspectedAtTheGate() {
        // The pre-gate is searched by its own number, not the container's, and the dialog shown on
        // opening is confirmed.
        PreGateImportacaoResultActivity result = search(openModule("mnAppPreGateImportacao"), "IMP2001", PreGateImportacaoResultActivity.class);
        alert();
        type(result, R.id.txtMotoCpf, "98765432100");
        type(result, R.id.txtMotoNome, "Maria Souza");
        type(result, R.id.txtPlaca, "XYZ9K87");
        click(result, R.id.btnSave);
        PreGateImportacaoVistoriaActivity step = awaitNext(result, PreGateImportacaoVistoriaActivity.class);
        click(step, R.id.btnVistoria);
        VistoriaResultActivity form = awaitNext(step, VistoriaResultActivity.class);
        assertEquals("03/2015", text(form, R.id.txtDtFabricacao));
        // After the OK inspection the app goes back to the pre-gate's start screen.
        goesTo(inspectOk(form), PreGateImportacaoActivity.class);
        // The pre-gate row is found by container, and its PRECAD_ID links it to the estimate row
        // that the inspection wrote with type "OK".
        String precad = server.records().find("GATE_PRECADRECEB", "CONTAINER", "MSCU1234566").get("PRECAD_ID");
        assertEquals("OK", server.records().find("VISTORIA_ESTIMATIVAS", "PRECAD_ID", precad).get("TIPO"));
    }

    @Test
    public void hubExitIsInspectedAndReceived() {
        SaidaHubResultActivity result = search(openModule("mnAppSaidaHub"), "MAEU8882221", SaidaHubResultActivity.class);
        click(result, R.id.btnSave);
        assertEquals("Operação Realizada Com Sucesso!", alert());
        SaidaHubVistoriaActivity step = awaitNext(result, SaidaHubVistoriaActivity.class);
        click(step, R.id.btnVistoria);
        VistoriaResultActivity form = awaitNext(step, VistoriaResultActivity.class);
        type(form, R.id.txtDtFabricacao, "05/2016");
        type(form, R.id.txtMgw, "30480");
        VistoriaResultOkActivity ok = inspectOk(form);
        // After an OK inspection of a hub exit the app asks about receiving the unit; answering
        // Sim opens the receiving screen with entry type "SAÍDA HUB".
        assertEquals("Deseja Realizar o Recebimento da Unidade?", alert());
        RecebimentoResultActivity recebimento = awaitNext(ok, RecebimentoResultActivity.class);
        assertEquals("SAÍDA HUB", text(recebimento, R.id.detailTipoEntrada));
        type(recebimento, R.id.txtLocalizacao, "A-02-01-1");
        click(recebimento, R.id.btnSave);
        assertEquals("Operação Realizada Com Sucesso!", alert());
        awaitNext(recebimento, SaidaHubActivity.class);
        // Saving the receipt returns to the hub exit search, and the pre-gate row for the
        // container gets status code "RE".
        assertEquals("RE", server.records().find("GATE_PRECADRECEB", "CONTAINER", "MAEU8882221").get("STAT_CODE"));
    }

    @Test
    public void workshopPhotoShowsWithTheContainersPhotosInTheLookUp() throws Exception {
        EntradaSaidaOficinaConsultaResultActivity oficina = search(openModule("mnAppEntradaSaidaOficina"), "MSCU1234566",
                EntradaSaidaOficinaConsultaResultActivity.class);
        // Tab 3 of the workshop screen's pager holds the photos: one is listed before the new
        // photo and two after it.
        tab(oficina, R.id.container, 3);
        rows(oficina, R.id.listFotos, 1);
        tap(oficina, R.id.btnAddFoto);
        camera(oficina);
        rows(oficina, R.id.listFotos, 2);

        ContainerResultActivity consulta = search(openModule("mnAppConsultaContainer"), "MSCU1234566", ContainerResultActivity.class);
        // The look-up's photos sit in tab 2 of its main pager and then tab 2 of the estimate pager
        // inside it; the test takes the row at index 1 of the two listed.
        tab(consulta, R.id.container, 2);
        tab(consulta, R.id.containerEstimativa, 2);
        Map<?, ?> foto = (Map<?, ?>) rows(consulta, R.id.wrapFotos, 2).getAdapter().getItem(1);
        String address = (String) foto.get("FOTO_CAMINHO");
        assertTrue(address, address.startsWith(url + "/fotos/"));
        String sent = server.records().find("VISTORIA_FOTOS", "FOTO_ID", (String) foto.get("FOTO_ID")).get("IMAGEM");
        try (InputStream served = new URL(address).openStream()) {
            assertArrayEquals(Base64.getMimeDecoder().decode(sent), served.readAllBytes());
        }
    }

    @Test
    public void truckLoadingTakesPhotosOfTheChosenContainer() throws Exception {
        Activity lista = openModule("mnAppCarregarContainer");
        ListView releases = rows(lista, R.id.wrapResults, 2);
        // The first of the two releases is opened by a click on its row view, as a touch would do.
        releases.performItemClick(releases.getAdapter().getView(0, null, releases), 0, 0);
        CarregarResultActivity result = awaitNext(lista, CarregarResultActivity.class);
        tab(result, R.id.container, 2);
        // The container spinner is filled after the tab is shown; once it holds three entries,
        // index 1 picks the container whose number the detail then shows.
        await(() -> result.findViewById(R.id.spnContainers) != null && ((Spinner) result.findViewById(R.id.spnContainers)).getCount() == 3);
        ((Spinner) result.findViewById(R.id.spnContainers)).setSelection(1);
        await(() -> text(result, R.id.detailCntr).equals("MSCU2468105"));
        tab(result, R.id.container, 3);
        tap(result, R.id.btnAddFoto);
        camera(result);
        rows(result, R.id.listFotos, 1);
        // The photo is stored on the server under that container with type "CAR".
        assertEquals("CAR", server.records().find("VISTORIA_FOTOS", "CONTAINER", "MSCU2468105").get("TIPO"));
    }

    @Test
    public void shipLoadingLeavesTheLoadingSchedule() {
        EmbarqueNavioResultActivity result = search(openModule("mnAppEmbarqueNavioContainer"), "MSCU7890129", EmbarqueNavioResultActivity.class);
        // Searching a full container shows a status notice, confirmed before the on-board position
        // is typed.
        assertEquals("Container no Status CHEIO!", alert());
        type(result, R.id.txtPosicaoBordo, "100282");
        click(result, R.id.btnSave);
        assertEquals("Operação Realizada Com Sucesso!", alert());

        Activity schedules = openModule("mnAppSchedulesTotais");
        // The loading schedule lists one entry, and after the save its unit list shows zero units
        // left to load.
        ListView embarque = rows(schedules, R.id.listSchedulesEmbarque, 1);
        embarque.performItemClick(embarque.getAdapter().getView(0, null, embarque), 0, 0);
        Activity unidades = next(schedules, SchedulesEmbarqueListActivity.class);
        await(() -> text(unidades, R.id.labelListADescarregar).equals("Unidades à Embarcar (0)"));
    }

    @Test
    public void estimateOfTheEntryInspectionIsPrintedFromTheLookUp() throws Exception {
        Program.CONFIG.setValue("CONF_SHOW_BLUETOOTH", "T");
        // chosenPrinter returns the stream that collects every byte sent to the printer, and the
        // configuration value above is set before any screen opens.
        ByteArrayOutputStream paper = chosenPrinter();
        VistoriaResultActivity form = entryInspection("MAEU7654320");
        click(form, R.id.btnSave);
        VistoriaResultEscolhaActivity escolha = next(form, VistoriaResultEscolhaActivity.class);
        // The damage choice is taken here instead of OK, and the estimate printed later from the
        // look-up belongs to this inspection.
        click(escolha, R.id.btnDm);
        awaitNext(escolha, VistoriaResultDmActivity.class);

        ContainerResultActivity consulta = search(openModule("mnAppConsultaContainer"), "MAEU7654320", ContainerResultActivity.class);
        tab(consulta, R.id.container, 1);
        tap(consulta, R.id.btnPrint);
        // The test waits until the container line reaches the printer stream, then checks the
        // estimate number in the same output.
        await(() -> paper.toString().contains("CONTAINER = MAEU7654320"));
        assertTrue(paper.toString(), paper.toString().contains("N. ES00002"));
    }

}
