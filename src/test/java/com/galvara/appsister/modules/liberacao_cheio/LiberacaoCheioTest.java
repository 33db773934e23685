/*
 * Drives the full container release module: a container is searched, then carrier, driver and
 * plate are entered on the result screen, and the release is saved and printed. Carrier and driver
 * are found by the depot server from partial input, and the tests wait for those lookups before
 * going on. A released container is no longer found by the same search, and checks on an unknown
 * carrier and a badly formed plate are also covered. A driver may be typed by name alone, and that
 * name is what is stored for the container.
 */
package com.galvara.appsister.modules.liberacao_cheio;

import android.app.Activity;
import android.app.AlertDialog;

import com.galvara.appsister.R;
import com.galvara.appsister.modules.GateTest;
import com.galvara.appsister.modules.liberacao_cheio.views.LiberacaoCheioConsultaActivity;
import com.galvara.appsister.modules.liberacao_cheio.views.LiberacaoCheioResultActivity;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LiberacaoCheioTest extends GateTest {

    /**
     * MAEU9001005 is the container both tests release; the flag decides whether a printer takes
     * part.
     */
    private LiberacaoCheioResultActivity openContainer(boolean bluetooth) {
        Activity consulta = open("mnAppLiberacaoCheio", bluetooth);
        type(consulta, R.id.txtSearch, "MAEU9001005");
        click(consulta, R.id.btnSearch);
        return awaitNext(consulta, LiberacaoCheioResultActivity.class);
    }

    @Test
    public void fullContainerIsReleasedToTheCarrierAndDriverFoundAndPrinted() throws Exception {
        ByteArrayOutputStream printed = chosenPrinter();
        LiberacaoCheioResultActivity result = openContainer(true);
        assertEquals("EXPORTAÇÃO CHEIO", text(result, R.id.detailTipoEntrada));
        // "rap" is only part of the carrier name; the lookup fills in the full name, awaited
        // below.
        fill(result, R.id.txtTransp, "rap", R.id.txtMotoCpf);
        await(() -> text(result, R.id.detailTransportadora).equals("Rápido Cargas"));
        // The driver is found by CPF, and the awaited name shows the lookup has returned before
        // the plate is typed.
        fill(result, R.id.txtMotoCpf, "98765432100", R.id.txtPlaca);
        await(() -> text(result, R.id.detailMotoNome).equals("Maria Souza"));
        type(result, R.id.txtPlaca, "XYZ9K87");
        type(result, R.id.txtLacreExport, "EXP777");
        click(result, R.id.btnSave);
        press(awaitDialog(), AlertDialog.BUTTON_POSITIVE);
        await(() -> printed.toString().contains("PLACA     = XYZ9K87"));
        String eir = printed.toString();
        // The typed seal fills the first export seal line, and TP7007 in the second line comes
        // from the container's own data.
        assertTrue(eir, eir.contains("LACRE EXP 1 = EXP777\nLACRE EXP 2= TP7007"));
        assertTrue(eir.contains("TRANSP.   = Rápido Cargas\nMOTORISTA = Maria Souza\nCPF       = 98765432100"));

        LiberacaoCheioConsultaActivity consulta = awaitNext(result, LiberacaoCheioConsultaActivity.class);
        type(consulta, R.id.txtSearch, "MAEU9001005");
        click(consulta, R.id.btnSearch);
        // The same search after the release finds nothing, so the container has left the set this
        // module can release.
        assertEquals("Nenhum Registro Encontrado!", message(awaitDialog()));
    }

    @Test
    public void carrierAndPlateAreCheckedAndADriverMayBeTypedWithoutCpf() {
        LiberacaoCheioResultActivity result = openContainer(false);
        // An unknown carrier code raises its alert as soon as the lookup returns, before anything
        // is saved.
        fill(result, R.id.txtTransp, "XXX", R.id.txtMotoNome);
        AlertDialog carrier = awaitDialog();
        assertEquals("Transportadora não Encontrada!", message(carrier));
        press(carrier, AlertDialog.BUTTON_POSITIVE);
        // "AB1" does not match the AAA1A11 plate pattern, so saving stops at the plate check.
        type(result, R.id.txtPlaca, "AB1");
        click(result, R.id.btnSave);
        AlertDialog plate = awaitDialog();
        assertEquals("A PLACA Deve estar no Formato AAA1A11", message(plate));
        press(plate, AlertDialog.BUTTON_POSITIVE);

        // Only a name is typed for the driver, with no CPF, and the save below still succeeds.
        type(result, R.id.txtMotoNome, "Pedro Alves");
        type(result, R.id.txtPlaca, "QWE4R56");
        click(result, R.id.btnSave);
        assertEquals("Operação Realizada Com Sucesso!", message(awaitDialog()));
        // The typed name is stored as the outgoing driver on container run 23.
        assertEquals("Pedro Alves", server.records().find("GATE_CONTAINERS", "CRUN_ID", "23").get("MOTOR_OUT"));
    }
}
