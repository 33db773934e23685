/*
 * Tests of moving a container within the yard. A search opens the move form with the current
 * position. Tapping the new-position field starts the position picker for a result. The test walks
 * the picker level by level, hits an occupied slot, picks a free one and confirms, then hands the
 * result back to the form by hand. After the save, a second search shows the new position and a
 * history with two entries. Empty, unknown and departed numbers are all refused.
 */
package com.galvara.appsister.modules.container.remover;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galvara.appsister.R;
import com.galvara.appsister.modules.PatioTest;
import com.galvara.appsister.modules.container.remover.views.RemoverActivity;
import com.galvara.appsister.modules.container.remover.views.RemoverResultActivity;
import com.galvara.appsister.modules.localizacao.views.PosicionamentoActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RemoverTest extends PatioTest {

    @Test
    public void movesContainerToPickedFreePosition() {
        Activity a = search("mnAppRemoverContainer", "MAEU7654320");
        RemoverResultActivity r = awaitNext(a, RemoverResultActivity.class);
        await(() -> r.findViewById(R.id.posicaoNova) != null);
        assertEquals("A-01-02-1", text(r, R.id.detailLocalAtual));
        click(r, R.id.btnSave);
        // Saving before a destination has been picked is refused with its own alert.
        assertEquals("É Necessário Informar o Local de Destino!", alert());

        click(r, R.id.posicaoNova);
        // The request intent is captured before the picker opens, so that its result can be
        // delivered back to the form below.
        Intent request = shadowOf(r).peekNextStartedActivityForResult().intent;
        PosicionamentoActivity p = awaitNext(r, PosicionamentoActivity.class);
        // Each label is the path picked so far: "---", then "A---", then "A-01--", then
        // "A-01-01-". Picking row 0 at every level leads to slot A-01-01-1, which is taken.
        for (String label : new String[]{"---", "A---", "A-01--", "A-01-01-"}) {
            await(() -> text(p, R.id.labelPosicao).equals(label));
            pick(p, R.id.wrapItensServices, 0);
        }
        assertEquals("Posição A-01-01-1 Ocupada pelo Container MSCU1234566!", alert());
        // Row 1 is a free slot. Picking it shows the confirm button, which the test waits for
        // before clicking.
        pick(p, R.id.wrapItensServices, 1);
        await(() -> p.findViewById(R.id.wrapBtnConfirmar).getVisibility() == View.VISIBLE);
        click(p, R.id.btnConfirmar);
        // The picker's own result code and intent are handed to the form, which then shows
        // A-01-01-2 as the destination.
        shadowOf(r).receiveResult(request, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        assertEquals("A-01-01-2", text(r, R.id.posicaoNova));
        click(r, R.id.btnSave);
        assertEquals("Operação Realizada Com Sucesso!", alert());

        RemoverResultActivity moved = awaitNext(search(awaitNext(r, RemoverActivity.class), "MAEU7654320"), RemoverResultActivity.class);
        await(() -> moved.findViewById(R.id.wrapRemocaoHistorico) != null);
        assertEquals("A-01-01-2", text(moved, R.id.detailLocalAtual));
        // Searching again shows the new position, and the move history now has two rows.
        assertEquals(2, ((ListView) moved.findViewById(R.id.wrapRemocaoHistorico)).getAdapter().getCount());
    }

    @Test
    public void refusesEmptyUnknownAndDepartedContainers() {
        Activity a = search("mnAppRemoverContainer", "");
        assertEquals("Digite o Número do CONTAINER.", alert());
        search(a, "TRLU5566770");
        assertEquals("Nenhum Registro Encontrado!", alert());
        // Unlike the look-up, which still opens a departed container, this module answers with not
        // found.
        search(a, "TGHU3344558");
        assertEquals("Nenhum Registro Encontrado!", alert());
    }

}
