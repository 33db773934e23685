/*
 * Drives the empty container release module from its pre-registration list to the saved release
 * and printed receipt. Each test opens the module, taps a row of the not-in-terminal list and
 * works on the result screen, which looks up a container, takes the owner's seal and saves.
 * Printing goes to the stream from chosenPrinter, and the output is awaited because it arrives
 * only after the success dialog is confirmed. The tests also check the reprint from the list
 * screen, that a driver typed for a pre-registration is the one saved, and the container and seal
 * checks.
 */
package com.galvara.appsister.modules.liberacao;

import android.app.Activity;
import android.app.AlertDialog;

import com.galvara.appsister.R;
import com.galvara.appsister.modules.GateTest;
import com.galvara.appsister.modules.liberacao.views.LiberacaoActivity;
import com.galvara.appsister.modules.liberacao.views.LiberacaoResultActivity;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LiberacaoTest extends GateTest {

    /**
     * The flag is passed through to open and decides whether a printer takes part; only the test
     * that prints passes true.
     */
    private LiberacaoResultActivity openPreRegistration(boolean bluetooth) {
        Activity lista = open("mnAppLiberacaoContainer", bluetooth);
        tap(lista, R.id.wrapResultsNoTerminal, 0);
        return awaitNext(lista, LiberacaoResultActivity.class);
    }

    @Test
    public void emptyContainerIsReleasedWithItsReceiptPrintedAndReprinted() throws Exception {
        ByteArrayOutputStream printed = chosenPrinter();
        LiberacaoResultActivity result = openPreRegistration(true);
        assertEquals("BKG7781", text(result, R.id.detailBooking));
        type(result, R.id.txtNumContainer, "MSCU9991118");
        click(result, R.id.btnSearch);
        // The tare appears only once the container search returns, so the test waits for it
        // instead of reading it at once.
        await(() -> text(result, R.id.detailTara).equals("2230"));
        // The seal is typed in lower case; the receipt below shows it as ARM123, so the screen
        // upper-cases it.
        type(result, R.id.txtLacreExport, "arm123");
        click(result, R.id.btnSave);
        AlertDialog done = awaitDialog();
        assertEquals("Operação Realizada Com Sucesso!", message(done));
        press(done, AlertDialog.BUTTON_POSITIVE);
        // The plate line is awaited before the whole receipt is read, so the later checks never
        // see a partial print.
        await(() -> printed.toString().contains("PLACA     = ABC1D23"));
        String eir = printed.toString();
        assertTrue(eir, eir.contains("E.I.R. N. 8000") && eir.contains("CONTAINER = MSCU9991118"));
        assertTrue(eir.contains("LACRE ARM = ARM123\nLACRE TERM= TP9001") && eir.contains("MOTORISTA = João da Silva"));

        LiberacaoActivity lista = awaitNext(result, LiberacaoActivity.class);
        // The stream is emptied so the checks that follow see only the reprint and not the first
        // receipt.
        printed.reset();
        type(lista, R.id.txtCntrPrint, "MSCU9991118");
        click(lista, R.id.btnPrint);
        await(() -> printed.toString().contains("PLACA     = ABC1D23"));
        assertTrue(printed.toString().contains("E.I.R. N. 8000"));
    }

    @Test
    public void preRegistrationWithoutDriverIsReleasedWithTheTypedOneNotAnEarlierOne() throws Exception {
        ByteArrayOutputStream printed = chosenPrinter();
        // Pre-registration 2 is stripped of carrier, plate and driver and set to status NT, so its
        // row must be completed by hand.
        Map<String, String> semMotorista = server.records().find("GATE_PRECADASTRO", "PRECAD_ID", "2");
        for (String k : new String[]{"TRANSP_ID", "PLACA", "PRECAD_RG", "MOTO_ID", "PRECAD_MOTOR"}) semMotorista.put(k, "");
        semMotorista.put("PRE_STATUS", "NT");
        Activity lista = open("mnAppLiberacaoContainer", true);
        // Row 0 is opened first so its driver, João da Silva, has been loaded once before row 1 is
        // opened from the same list.
        tap(lista, R.id.wrapResultsNoTerminal, 0);
        assertEquals("João da Silva", text(awaitNext(lista, LiberacaoResultActivity.class), R.id.detailMotoNome));
        tap(lista, R.id.wrapResultsNoTerminal, 1);
        LiberacaoResultActivity result = awaitNext(lista, LiberacaoResultActivity.class);
        type(result, R.id.txtPlaca, "KLM4N56");
        type(result, R.id.txtMotoCpf, "52998224725");
        type(result, R.id.txtMotoNome, "Ana Lima");
        type(result, R.id.txtNumContainer, "MSCU2468105");
        click(result, R.id.btnSearch);
        await(() -> text(result, R.id.detailTara).equals("2200"));
        type(result, R.id.txtLacreExport, "arm124");
        click(result, R.id.btnSave);
        press(awaitDialog(), AlertDialog.BUTTON_POSITIVE);
        // The receipt must name the driver typed here; a driver left over from row 0 would print
        // João da Silva instead.
        await(() -> printed.toString().contains("PLACA     = KLM4N56"));
        assertTrue(printed.toString(), printed.toString().contains("MOTORISTA = Ana Lima"));
        // The typed CPF must also reach the stored loading record, not only the printed receipt.
        assertEquals("52998224725", server.records().find("CARREGAR_CONTAINERS", "CRUN_ID", "301").get("MOTO_CPF"));
    }

    @Test
    public void releaseNeedsAYardContainerAndTheSeal() {
        LiberacaoResultActivity result = openPreRegistration(false);
        // Each pair is a typed container and the alert it must raise: nothing typed, a number the
        // screen rejects, and a number with no record for this release.
        String[][] cases = {{"", "Por favor, Informe o Container!"}, {"MSCU9991110", "Número de Container Inválido!"},
                {"MAEU9001005", "Nenhum Registro Encontrado!"}};
        for (String[] c : cases) {
            type(result, R.id.txtNumContainer, c[0]);
            click(result, R.id.btnSearch);
            AlertDialog d = awaitDialog();
            assertEquals(c[1], message(d));
            // Each alert is dismissed before the next search, so awaitDialog in the next round
            // gets the new dialog and not this one.
            press(d, AlertDialog.BUTTON_POSITIVE);
        }
        // No seal has been typed, so saving stops at the owner's seal check.
        click(result, R.id.btnSave);
        assertEquals("É Necessário Preencher o Lacre do Armador!", message(awaitDialog()));
    }
}
