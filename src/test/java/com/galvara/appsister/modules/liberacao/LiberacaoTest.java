package com.galvara.appsister.modules.liberacao;

import android.app.Activity;
import android.app.AlertDialog;

import com.galvara.appsister.R;
import com.galvara.appsister.modules.GateTest;
import com.galvara.appsister.modules.liberacao.views.LiberacaoActivity;
import com.galvara.appsister.modules.liberacao.views.LiberacaoResultActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LiberacaoTest extends GateTest {

    private LiberacaoResultActivity openPreRegistration(boolean bluetooth) {
        Activity lista = open("mnAppLiberacaoContainer", bluetooth);
        tap(lista, R.id.wrapResultsNoTerminal, 0);
        return after(lista, LiberacaoResultActivity.class);
    }

    @Test
    public void emptyContainerIsReleasedWithItsReceiptPrintedAndReprinted() throws Exception {
        StringBuffer printed = printer();
        LiberacaoResultActivity result = openPreRegistration(true);
        assertEquals("BKG7781", text(result, R.id.detailBooking));
        type(result, R.id.txtNumContainer, "MSCU7654329");
        click(result, R.id.btnSearch);
        await(() -> text(result, R.id.detailTara).equals("2230"));
        type(result, R.id.txtLacreExport, "arm123");
        click(result, R.id.btnSave);
        AlertDialog done = dialog();
        assertEquals("Operação Realizada Com Sucesso!", message(done));
        press(done, AlertDialog.BUTTON_POSITIVE);
        await(() -> printed.toString().contains("PLACA     = ABC1D23"));
        String eir = printed.toString();
        assertTrue(eir, eir.contains("E.I.R. N. 8000") && eir.contains("CONTAINER = MSCU7654329"));
        assertTrue(eir.contains("LACRE ARM = ARM123\nLACRE TERM= TP9001") && eir.contains("MOTORISTA = João da Silva"));

        LiberacaoActivity lista = after(result, LiberacaoActivity.class);
        StringBuffer reprinted = printer();
        type(lista, R.id.txtCntrPrint, "MSCU7654329");
        click(lista, R.id.btnPrint);
        await(() -> reprinted.toString().contains("PLACA     = ABC1D23"));
        assertTrue(reprinted.toString().contains("E.I.R. N. 8000"));
    }

    @Test
    public void releaseNeedsAContainerOfTheTypeAndTheSeal() {
        LiberacaoResultActivity result = openPreRegistration(false);
        String[][] cases = {{"", "Por favor, Informe o Container!"}, {"MSCU7654320", "Número de Container Inválido!"},
                {"TRLU4815164", "Tipo do Container Diferente do Pré-Cadastro!"}, {"MAEU9001005", "Container não Encontrado no Pátio!"}};
        for (String[] c : cases) {
            type(result, R.id.txtNumContainer, c[0]);
            click(result, R.id.btnSearch);
            AlertDialog d = dialog();
            assertEquals(c[1], message(d));
            press(d, AlertDialog.BUTTON_POSITIVE);
        }
        click(result, R.id.btnSave);
        assertEquals("É Necessário Preencher o Lacre do Armador!", message(dialog()));
    }
}
