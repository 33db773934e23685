/*
 * Drives the export pre-gate module, where an export schedule is found by scan or typed number and
 * checked in with driver and plate. A successful check-in sends the user back to a fresh search
 * screen and closes the result screen, and searching the schedule again asks before reopening it.
 * The tests cover that flow, an unknown number and a cancelled schedule that cannot be saved, and
 * the closing of the result screen both by back and by check-in.
 */
package com.galvara.appsister.modules.pre_gate_exportacao;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.galvara.appsister.R;
import com.galvara.appsister.modules.GateTest;
import com.galvara.appsister.modules.pre_gate_exportacao.views.PreGateExportacaoConsultaActivity;
import com.galvara.appsister.modules.pre_gate_exportacao.views.PreGateExportacaoResultActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PreGateExportacaoTest extends GateTest {

    @Test
    public void scannedScheduleIsCheckedInWithDriverAndPlate() {
        Activity consulta = open("mnAppPreGateExportacao", false);
        // The barcode button starts the scan, and scan then delivers the code, which opens the
        // result screen as a typed search would.
        click(consulta, R.id.btnCodeBar);
        scan(consulta, "EXP1001");
        PreGateExportacaoResultActivity result = awaitNext(consulta, PreGateExportacaoResultActivity.class);
        // Status before check-in is APROVADO INCOMPLETO; reopened after check-in it is APROVADO
        // COMPLETO.
        assertEquals("APROVADO INCOMPLETO", text(result, R.id.detailStatus));
        assertEquals("BKG7781", text(result, R.id.detailBooking));
        type(result, R.id.txtMotoCpf, "12345678909");
        type(result, R.id.txtMotoNome, "João da Silva");
        type(result, R.id.txtPlaca, "ABC1D23");
        click(result, R.id.btnSave);
        AlertDialog done = awaitDialog();
        assertEquals("Operação Realizada Com Sucesso!", message(done));
        press(done, AlertDialog.BUTTON_POSITIVE);

        // Looked up again, the schedule is received and shows its driver.
        PreGateExportacaoConsultaActivity again = awaitNext(result, PreGateExportacaoConsultaActivity.class);
        type(again, R.id.txtSearch, "EXP1001");
        click(again, R.id.btnSearch);
        AlertDialog change = awaitDialog();
        // A schedule already received is not reopened at once: the screen first asks whether it
        // should be changed.
        assertEquals("Agendamento Recebido!\nDeseja Alterar?", message(change));
        press(change, AlertDialog.BUTTON_POSITIVE);
        PreGateExportacaoResultActivity changed = awaitNext(again, PreGateExportacaoResultActivity.class);
        assertEquals("APROVADO COMPLETO", text(changed, R.id.detailStatus));
        // The reopened schedule shows the plate saved at check-in.
        assertEquals("ABC1D23", text(changed, R.id.txtPlaca));
    }

    @Test
    public void unknownOrCancelledScheduleCannotBeCheckedIn() {
        Activity consulta = open("mnAppPreGateExportacao", false);
        type(consulta, R.id.txtSearch, "EXP9999");
        click(consulta, R.id.btnSearch);
        AlertDialog missing = awaitDialog();
        assertEquals("Nenhum Registro Encontrado!", message(missing));
        press(missing, AlertDialog.BUTTON_POSITIVE);

        type(consulta, R.id.txtSearch, "EXP1002");
        click(consulta, R.id.btnSearch);
        PreGateExportacaoResultActivity result = awaitNext(consulta, PreGateExportacaoResultActivity.class);
        // A cancelled schedule still opens, but the save button is gone, so it cannot be checked
        // in.
        assertEquals("CANCELADO", text(result, R.id.detailStatus));
        assertEquals(View.GONE, result.findViewById(R.id.btnSave).getVisibility());
    }

    @Test
    public void scheduleClosesOnReturningToTheSearchByBackOrCheckIn() {
        Activity consulta = open("mnAppPreGateExportacao", false);
        type(consulta, R.id.txtSearch, "EXP1002");
        click(consulta, R.id.btnSearch);
        PreGateExportacaoResultActivity cancelado = awaitNext(consulta, PreGateExportacaoResultActivity.class);
        // Back from the result screen must return to a new search screen and finish the result
        // screen.
        cancelado.onBackPressed();
        PreGateExportacaoConsultaActivity again = next(cancelado, PreGateExportacaoConsultaActivity.class);
        assertTrue(cancelado.isFinishing());

        type(again, R.id.txtSearch, "EXP1001");
        click(again, R.id.btnSearch);
        PreGateExportacaoResultActivity result = awaitNext(again, PreGateExportacaoResultActivity.class);
        type(result, R.id.txtMotoCpf, "12345678909");
        type(result, R.id.txtMotoNome, "João da Silva");
        type(result, R.id.txtPlaca, "ABC1D23");
        click(result, R.id.btnSave);
        // The success message comes through alert, and the search screen that follows confirms the
        // result screen was finished.
        assertEquals("Operação Realizada Com Sucesso!", alert());
        awaitNext(result, PreGateExportacaoConsultaActivity.class);
        assertTrue(result.isFinishing());
    }
}
