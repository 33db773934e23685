/*
 * Drives the stuffing module: a container is searched, a new yard position is chosen and the
 * export seal is checked before the stuffing is saved. The position picker is not run; its launch
 * intent is checked and a result shaped like the picker's own is handed back to the result screen.
 * The save checks seal and position in turn, writes the position and height to the stuffing
 * record, and the container then drops out of the search. The private helpers search a container
 * and build the string maps the picker returns.
 */
package com.galvara.appsister.modules.ovacao;

import android.app.AlertDialog;
import android.content.Intent;

import com.galvara.appsister.modules.container.embarque.LoadingJobTest;
import com.galvara.appsister.R;
import com.galvara.appsister.modules.localizacao.views.PosicionamentoActivity;
import com.galvara.appsister.modules.ovacao.views.OvacaoConsultaActivity;
import com.galvara.appsister.modules.ovacao.views.OvacaoResultActivity;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OvacaoTest extends LoadingJobTest {

    @Test
    public void stuffedContainerLeavesWithCheckedSealToNewPosition() {
        activated();
        login("operador", "senha123");
        // The cast is needed because the private search helper takes the stuffing consult screen.
        OvacaoConsultaActivity search = (OvacaoConsultaActivity) openModule("mnAppOvacao");
        find(search, "TGHU5550007");
        OvacaoResultActivity result = awaitNext(search, OvacaoResultActivity.class);
        assertEquals("15/12/2026 14:00", text(result, R.id.detailDtOvacao));

        click(result, R.id.posicaoNova);
        // The picker was started for a result; the intent is only inspected here and the screen
        // never opens.
        Intent picker = shadowOf(result).peekNextStartedActivityForResult().intent;
        assertEquals(PosicionamentoActivity.class.getName(), picker.getComponent().getClassName());
        // The picker gets the container run and the yard as string extras, so it can offer
        // positions in that yard only.
        assertEquals("601", picker.getStringExtra("crunId"));
        assertEquals("1", picker.getStringExtra("patioId"));
        // The position picked, returned as the picker returns it (its yard look-ups are the moves job's).
        Intent chosen = new Intent();
        // The cast picks the CharSequence overload of putExtra, so the position travels as a
        // CharSequence extra.
        chosen.putExtra("posicao", (CharSequence) "A-01-03-2");
        chosen.putExtra("rua", map("RUA_ID", "1", "RUA", "A", "PATIO_ID", "1"));
        chosen.putExtra("quadra", map("QUADRA_ID", "1", "QUADRA", "01"));
        chosen.putExtra("pilha", map("PILHA_ID", "1", "PILHA", "03"));
        chosen.putExtra("altura", map("ALTURA", "2"));
        // Handing the result to the screen as if the picker had finished makes the screen show and
        // keep the chosen position.
        shadowOf(result).receiveResult(picker, 91, chosen);
        assertEquals("A-01-03-2", text(result, R.id.posicaoNova));

        click(result, R.id.btnSave);
        // A position is already set, so the first check the save hits is the missing export seal.
        assertEquals("É Necessário Preencher o LACRE EXPORTAÇÃO", message(awaitDialog()));
        press(awaitDialog(), AlertDialog.BUTTON_POSITIVE);
        type(result, R.id.txtLacreExport, "EXP000000");
        click(result, R.id.btnSave);
        // A seal the screen rejects raises its own message, distinct from the missing seal.
        assertEquals("O LACRE EXPORTAÇÃO Informado Inválido", message(awaitDialog()));
        press(awaitDialog(), AlertDialog.BUTTON_POSITIVE);
        // The seal is typed in lower case and still accepted.
        type(result, R.id.txtLacreExport, "exp778899");
        click(result, R.id.btnSave);
        AlertDialog done = awaitDialog();
        assertEquals("Operação Realizada Com Sucesso!", message(done));
        press(done, AlertDialog.BUTTON_POSITIVE);

        // The stuffing record for run 601 holds the position string and the height from the
        // returned height map.
        Map<String, String> saved = server.records().find("OVACAO_CONTAINERS", "CRUN_ID", "601");
        assertEquals("A-01-03-2", saved.get("POSICAO"));
        assertEquals("2", saved.get("ALTURA"));
        // A second search for the same container finds nothing once its stuffing is saved.
        find(next(result, OvacaoConsultaActivity.class), "TGHU5550007");
        assertEquals("Nenhum Registro Encontrado!", message(awaitDialog()));
    }

    @Test
    public void savingBeforeAPositionIsChosenAsksForIt() {
        activated();
        login("operador", "senha123");
        OvacaoConsultaActivity search = (OvacaoConsultaActivity) openModule("mnAppOvacao");
        find(search, "TGHU5550007");
        OvacaoResultActivity result = awaitNext(search, OvacaoResultActivity.class);
        type(result, R.id.txtLacreExport, "exp778899");
        // With a seal but no position chosen, the save stops at the position check.
        click(result, R.id.btnSave);
        assertEquals("É Necessário Informar a POSIÇÃO", message(awaitDialog()));
    }

    private void find(OvacaoConsultaActivity search, String container) {
        type(search, R.id.txtSearch, container);
        click(search, R.id.btnSearch);
    }

    /**
     * Pairs keys with values in order: map("ALTURA", "2") gives {ALTURA=2}; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static HashMap<String, String> map(String... keyValues) {
        HashMap<String, String> m = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put(keyValues[i], keyValues[i + 1]);
        return m;
    }
}
