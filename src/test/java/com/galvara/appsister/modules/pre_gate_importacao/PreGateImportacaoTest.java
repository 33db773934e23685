/*
 * Drives the import pre-gate module, whose list screen shows schedules waiting for entry and
 * searches or scans an import schedule. Opening a schedule first shows a dialog naming its date;
 * the result screen then takes manufacture date, driver, plate and seals, and saving opens the
 * inspection screen. Cancelling the inspection goes back to the list, which then holds one more
 * row. The tests also ask entry from a row's icon, enforce the export seal, and depend on the
 * server schedule's extra-seal flag; that flag is removed from the server data before the module
 * opens.
 */
package com.galvara.appsister.modules.pre_gate_importacao;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.galvara.appsister.R;
import com.galvara.appsister.modules.GateTest;
import com.galvara.appsister.modules.pre_gate_importacao.views.PreGateImportacaoActivity;
import com.galvara.appsister.modules.pre_gate_importacao.views.PreGateImportacaoResultActivity;
import com.galvara.appsister.modules.pre_gate_importacao.views.PreGateImportacaoVistoriaActivity;

import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;

public class PreGateImportacaoTest extends GateTest {

    @Test
    public void scannedScheduleIsCheckedInAndWaitsForEntry() {
        Activity lista = open("mnAppPreGateImportacao", false);
        // The list loads in the background; the test waits for its one waiting row before
        // scanning.
        await(() -> rows(lista, R.id.wrapResults) == 1);
        click(lista, R.id.btnCodeBar);
        scan(lista, "IMP2001");
        PreGateImportacaoResultActivity result = awaitNext(lista, PreGateImportacaoResultActivity.class);
        AlertDialog date = awaitDialog();
        // The date dialog comes before the screen can be used, so it is confirmed first.
        assertEquals("Agendamento Para a Data 10/12/2026", message(date));
        press(date, AlertDialog.BUTTON_POSITIVE);
        assertEquals("APROVADO INCOMPLETO", text(result, R.id.detailStatus));
        assertEquals("03/2015", text(result, R.id.txtDtFabricacao));
        // Six digits are typed as month and year and shown as 07/2016 once the next field takes
        // over.
        fill(result, R.id.txtDtFabricacao, "072016", R.id.txtTara);
        assertEquals("07/2016", text(result, R.id.txtDtFabricacao));
        type(result, R.id.txtMotoCpf, "98765432100");
        type(result, R.id.txtMotoNome, "Maria Souza");
        type(result, R.id.txtPlaca, "XYZ9K87");
        click(result, R.id.btnSave);

        PreGateImportacaoVistoriaActivity vistoria = awaitNext(result, PreGateImportacaoVistoriaActivity.class);
        assertEquals("MSCU1234566", text(vistoria, R.id.labelContainer));
        // The stored manufacture date uses the first day of the month: 07/2016 is saved as
        // 01/07/2016.
        assertEquals("01/07/2016", server.records().find("GATE_AG_IMPORTACAO", "AGIMP_ID", "1").get("DTFABRICACAO"));
        click(vistoria, R.id.btnCancelar);
        PreGateImportacaoActivity again = awaitNext(vistoria, PreGateImportacaoActivity.class);
        // The checked-in schedule now waits for entry, so the list grows from one row to two.
        await(() -> rows(again, R.id.wrapResults) == 2);
    }

    @Test
    public void entryIsAskedFromTheRowIcon() {
        Activity lista = open("mnAppPreGateImportacao", false);
        await(() -> rows(lista, R.id.wrapResults) == 1);
        ListView list = (ListView) lista.findViewById(R.id.wrapResults);
        // The row's view is built from the adapter and its right icon clicked, as tapping that
        // icon on the row would.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iconRight).performClick();
        AlertDialog ask = awaitDialog();
        assertEquals("Deseja SOLICITAR a ENTRADA de:\n\n> ABC1D23\n>João da Silva?", message(ask));
        press(ask, AlertDialog.BUTTON_POSITIVE);
        // Both the server record and the list item must reach status SE; both are awaited because
        // the request runs in the background.
        await(() -> "SE".equals(server.records().find("GATE_PRECADRECEB", "PRECAD_ID", "2").get("STAT_CODE")));
        await(() -> "SE".equals(((HashMap) list.getAdapter().getItem(0)).get("STAT_CODE")));
    }

    @Test
    public void exportSealMustMatchTheSchedule() {
        Activity lista = open("mnAppPreGateImportacao", false);
        type(lista, R.id.txtSearch, "IMP2002");
        click(lista, R.id.btnSearch);
        PreGateImportacaoResultActivity result = awaitNext(lista, PreGateImportacaoResultActivity.class);
        // Confirms the schedule date dialog, as every search of a schedule shows it first.
        press(awaitDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("APROVADO COMPLETO", text(result, R.id.detailStatus));

        // Saving with no export seal stops at the required seal check.
        click(result, R.id.btnSave);
        AlertDialog required = awaitDialog();
        assertEquals("É Necessário Informar o Lacre de Exportação!", message(required));
        press(required, AlertDialog.BUTTON_POSITIVE);
        // A seal that does not match the schedule is rejected with a different message.
        type(result, R.id.txtLacreExp1, "EX99999");
        click(result, R.id.btnSave);
        AlertDialog invalid = awaitDialog();
        assertEquals("Lacre de Exportação Inválido", message(invalid));
        press(invalid, AlertDialog.BUTTON_POSITIVE);

        // The matching seal is accepted in lower case, and the inspection screen opens.
        type(result, R.id.txtLacreExp1, "ex12345");
        click(result, R.id.btnSave);
        awaitNext(result, PreGateImportacaoVistoriaActivity.class);
    }

    @Test
    public void scheduleWithoutTheExtraSealFlagOpensWithoutTheThirdSeal() {
        // The flag key is removed, not set to a value, so the screen sees the schedule without any
        // extra-seal flag.
        server.records().find("GATE_AG_IMPORTACAO", "AGIMP_NUMERO", "IMP2002").remove("SHOW_LACRE_EXTRA");
        Activity lista = open("mnAppPreGateImportacao", false);
        type(lista, R.id.txtSearch, "IMP2002");
        click(lista, R.id.btnSearch);
        PreGateImportacaoResultActivity result = awaitNext(lista, PreGateImportacaoResultActivity.class);
        press(awaitDialog(), AlertDialog.BUTTON_POSITIVE);
        // Without the flag the third export seal field is hidden.
        assertEquals(View.GONE, result.findViewById(R.id.wrapperLacreExp3).getVisibility());
    }
}
