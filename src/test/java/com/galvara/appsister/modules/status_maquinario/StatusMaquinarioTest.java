/*
 * Tests the reefer machinery-status module against the test depot server. The first test searches
 * a reefer container and reads its current status. It then tries to save with no new status, picks
 * one, types new ventilation and machinery seals, and saves. A second search confirms that the
 * status and both seals were stored. The second test checks the alerts for a container that is not
 * reefer and for one with no record.
 */
package com.galvara.appsister.modules.status_maquinario;

import android.app.Activity;
import android.widget.Spinner;

import com.galvara.appsister.R;
import com.galvara.appsister.modules.PatioTest;
import com.galvara.appsister.modules.status_maquinario.views.StatusMaquinarioConsultaActivity;
import com.galvara.appsister.modules.status_maquinario.views.StatusMaquinarioConsultaResultActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StatusMaquinarioTest extends PatioTest {

    @Test
    public void changesReeferMachineryStatus() {
        // The menu key picks the module and the container is searched there; the returned screen
        // is the search screen, which starts the result screen.
        Activity a = search("mnAppStatusMaquinario", "MSCU1234566");
        StatusMaquinarioConsultaResultActivity r = awaitNext(a, StatusMaquinarioConsultaResultActivity.class);
        // The result screen fills its views after it starts, so the test waits for the status
        // spinner before reading the current status.
        await(() -> r.findViewById(R.id.spnStatusMaquinario) != null);
        assertEquals("PTI OK", text(r, R.id.detailStatMaq2));
        Spinner status = r.findViewById(R.id.spnStatusMaquinario);
        // Waiting for all 5 options keeps the later setSelection(2) from hitting a spinner that is
        // still empty.
        await(() -> status.getCount() == 5);
        // Saving before any new status is chosen must be refused, so this check has to come before
        // the selection below.
        click(r, R.id.btnSalvar);
        assertEquals("É Necessário Selecionar o Novo Status Maquinário!", alert());
        // Option index 2 is the one the later lookup shows as "Em Reparo".
        status.setSelection(2);
        type(r, R.id.detailLacreVentilacao, "LV200");
        type(r, R.id.detailLacreMaquinario, "LM200");
        click(r, R.id.btnSalvar);
        assertEquals("Operação Realizada Com Sucesso!", alert());

        // After the success alert the app goes back to the search screen, so the new search starts
        // from there.
        Activity again = search(awaitNext(r, StatusMaquinarioConsultaActivity.class), "MSCU1234566");
        StatusMaquinarioConsultaResultActivity changed = awaitNext(again, StatusMaquinarioConsultaResultActivity.class);
        // The changed record takes a moment to show, so the test waits for the machinery seal view
        // before reading the three values.
        await(() -> changed.findViewById(R.id.detailLacreMaq) != null);
        assertEquals("Em Reparo", text(changed, R.id.detailStatMaq));
        assertEquals("LM200", text(changed, R.id.detailLacreMaq));
        assertEquals("LV200", text(changed, R.id.detailLacreVent));
    }

    @Test
    public void refusesDryAndUnknownContainers() {
        Activity a = search("mnAppStatusMaquinario", "MAEU7654320");
        assertEquals("Container Informado Não é Reefer!", alert());
        // The refusal alert keeps the test on the same search screen, so the unknown container is
        // searched from `a`.
        search(a, "TRLU5566770");
        assertEquals("Nenhum Registro Encontrado!", alert());
    }
}
