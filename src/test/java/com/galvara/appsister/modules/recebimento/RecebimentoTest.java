/*
 * Drives the empty-container reception module through its screens and checks what it shows, saves
 * and prints. The first test receives a container with a yard position and waits for the receipt
 * on the chosen printer's stream. It then reprints the receipt by number from the search screen,
 * finds the container marked as already received, and sees it in the container query module. The
 * second test walks the search's rejections one dialog at a time and ends on a container that is
 * found but not yet cleared for entry, where saving is hidden.
 */
package com.galvara.appsister.modules.recebimento;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.galvara.appsister.R;
import com.galvara.appsister.modules.GateTest;
import com.galvara.appsister.modules.container.consulta.views.ContainerResultActivity;
import com.galvara.appsister.modules.recebimento.views.RecebimentoActivity;
import com.galvara.appsister.modules.recebimento.views.RecebimentoResultActivity;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RecebimentoTest extends GateTest {

    @Test
    public void containerIsReceivedWithItsReceiptPrintedAndReprinted() throws Exception {
        // The stream the chosen printer's output lands in; it is reset before the reprint so the
        // second set of checks sees only the new receipt.
        ByteArrayOutputStream printed = chosenPrinter();
        Activity recebimento = open("mnAppRecebimentoVazio", true);
        click(recebimento, R.id.print);
        type(recebimento, R.id.txtSearch, "MAEU2468132");
        click(recebimento, R.id.btnSearch);
        RecebimentoResultActivity result = awaitNext(recebimento, RecebimentoResultActivity.class);
        assertEquals("LIBERADO PARA RECEBIMENTO", text(result, R.id.detailSituacao));
        assertEquals("DEVOLUÇÃO DE VAZIO", text(result, R.id.detailTipoEntrada));
        type(result, R.id.txtLocalizacao, "A-01-02");
        click(result, R.id.btnSave);
        AlertDialog done = awaitDialog();
        assertEquals("Operação Realizada Com Sucesso!", message(done));
        press(done, AlertDialog.BUTTON_POSITIVE);
        // Printing starts only after the success dialog is accepted, so the test waits for a line
        // near the receipt's end before checking its fields; the typed position A-01-02 must come
        // back on the receipt.
        await(() -> printed.toString().contains("ESTAO MENCIONADOS NO RELATORIO DE VISTORIA"));
        assertTrue(printed.toString(), printed.toString().contains("E.I.R. N. 5000"));
        assertTrue(printed.toString().contains("Rua do Porto, 100") && printed.toString().contains("Santos - SP - 11010-000"));
        assertTrue(printed.toString().contains("POSICAO   = A-01-02"));
        assertTrue(printed.toString().contains("2 - LV01 - Lavação simples"));

        // Saving leads back to a fresh search screen, where the same container number is typed
        // again.
        RecebimentoActivity again = awaitNext(result, RecebimentoActivity.class);
        printed.reset();
        type(again, R.id.txtSearch, "MAEU2468132");
        // The print button reprints the receipt for the typed number without a search; the same
        // E.I.R. number shows it is the receipt already saved.
        click(again, R.id.btnPrint);
        await(() -> printed.toString().contains("ESTAO MENCIONADOS NO RELATORIO DE VISTORIA"));
        assertTrue(printed.toString().contains("E.I.R. N. 5000"));

        // Looked up again, the container is already received.
        click(again, R.id.btnSearch);
        // A second search now opens the result in the already-received state with no save button,
        // so no second reception is offered.
        RecebimentoResultActivity received = awaitNext(again, RecebimentoResultActivity.class);
        assertEquals("CONTAINER JÁ RECEBIDO", text(received, R.id.detailSituacao));
        assertEquals(View.GONE, received.findViewById(R.id.btnSave).getVisibility());

        // The received container is in the depot's yard.
        Activity consulta = openModule("mnAppConsultaContainer");
        type(consulta, R.id.txtSearch, "MAEU2468132");
        click(consulta, R.id.btnSearch);
        ContainerResultActivity yard = awaitNext(consulta, ContainerResultActivity.class);
        // The query result fills its details after it opens, so the test waits for the type field
        // before reading it.
        await(() -> yard.findViewById(R.id.detailTipo) != null);
        assertEquals("45G1", text(yard, R.id.detailTipo));
    }

    @Test
    public void searchChecksTheNumberAndTheEntry() {
        Activity recebimento = open("mnAppRecebimentoVazio", false);
        // Each case types a number, searches and must get its own message: too short, failing the
        // number check, and valid but unknown.
        String[][] cases = {{"MAEU2", "Digite o Número Correto do CONTAINER."},
                {"MAEU2468130", "Número de Container Inválido!"}, {"MSCU7654329", "Nenhum Registro Encontrado!"}};
        for (String[] c : cases) {
            type(recebimento, R.id.txtSearch, c[0]);
            click(recebimento, R.id.btnSearch);
            AlertDialog d = awaitDialog();
            assertEquals(c[1], message(d));
            // Dismissing each dialog returns to the search screen so the next case starts there.
            press(d, AlertDialog.BUTTON_POSITIVE);
        }
        // Seven digits alone are accepted: the result shows the number completed to TGHU1357920 in
        // the awaiting-entry-request state and hides save, since entry has not been requested.
        type(recebimento, R.id.txtSearch, "1357920");
        click(recebimento, R.id.btnSearch);
        RecebimentoResultActivity waiting = awaitNext(recebimento, RecebimentoResultActivity.class);
        assertEquals("AGUARDANDO SOLICITAÇÃO DE ENTRADA", text(waiting, R.id.detailSituacao));
        assertEquals("TGHU1357920", text(waiting, R.id.detailContainer));
        assertEquals(View.GONE, waiting.findViewById(R.id.btnSave).getVisibility());
    }
}
