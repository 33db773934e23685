/*
 * Tests of the container look-up. A search from PatioTest activates the app, logs in, opens the
 * module and searches a number; the result screen then shows four tabs with instruction,
 * container, estimate and machinery details. Empty, unknown and departed numbers each end in their
 * own alert. The last test turns on the printing setting in the server's records, prints from the
 * estimate tab without a connection, and expects the search screen to open again.
 */
package com.galvara.appsister.modules.container.consulta;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;

import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.modules.PatioTest;
import com.galvara.appsister.modules.container.consulta.views.ContainerConsultaActivity;
import com.galvara.appsister.modules.container.consulta.views.ContainerResultActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ContainerConsultaTest extends PatioTest {

    @Test
    public void lookUpShowsInstructionContainerEstimateAndMachinery() {
        Activity a = search("mnAppConsultaContainer", "MSCU1234566");
        ContainerResultActivity r = awaitNext(a, ContainerResultActivity.class);
        await(() -> r.findViewById(R.id.detailArmador) != null);
        // The screen has four tabs. Later steps switch to index 2 for the estimate and index 3 for
        // machinery, waiting each time for that page's views to appear.
        assertEquals(4, ((TabLayout) r.findViewById(R.id.tabs)).getTabCount());
        assertEquals("Bloqueio", text(r, R.id.detailTipoInstrucao));
        assertEquals("Mediterranean Shipping", text(r, R.id.detailArmador));
        assertEquals("PTI OK", text(r, R.id.detailStatMaq));
        assertEquals("A - FOOD GRADE", text(r, R.id.detailGrade));
        assertEquals("ePTI", text(r, R.id.labelGrade));

        tab(r, R.id.container, 2);
        await(() -> r.findViewById(R.id.detailTotalEstimaiva) != null);
        assertEquals("Vistoriador Gate", text(r, R.id.detailVistoriador));
        // The hours are checked with a decimal comma and the total with a decimal point, exactly
        // as each is shown.
        assertEquals("1,50", text(r, R.id.detailQtdHoras));
        assertEquals("R$ 150.00", text(r, R.id.detailTotalEstimaiva));

        tab(r, R.id.container, 3);
        await(() -> r.findViewById(R.id.detailModelo) != null);
        assertEquals("ThinLINE", text(r, R.id.detailModelo));
    }

    @Test
    public void emptyUnknownAndDepartedContainers() {
        // An empty number is refused on the search screen itself. The same screen is reused for
        // the next two searches.
        Activity a = search("mnAppConsultaContainer", "");
        assertEquals("Digite o Número do CONTAINER.", alert());
        search(a, "TRLU5566770");
        assertEquals("Nenhum Registro Encontrado!", alert());
        // A container that has left the terminal still opens the result screen, and the alert
        // about its exit shows there.
        search(a, "TGHU3344558");
        awaitNext(a, ContainerResultActivity.class);
        assertEquals("Containre saiu do Terminal dia \n10/12/2026 16:45", alert());
    }

    @Test
    public void printingTheEstimateOfflineReturnsToTheSearch() {
        // The setting is changed in the server's records before the search logs in, so that the
        // estimate tab offers the print button.
        server.records().find("CONFIGURACAO", "NOME", "CONF_SHOW_BLUETOOTH").put("VALOR", "T");
        Activity a = search("mnAppConsultaContainer", "MSCU1234566");
        ContainerResultActivity r = awaitNext(a, ContainerResultActivity.class);
        tab(r, R.id.container, 2);
        await(() -> r.findViewById(R.id.btnPrint) != null);
        // retriedOffline runs the print click with no connection and returns the no-internet
        // screen. Leaving that screen must open a search screen whose toolbar title matches the
        // first one.
        NoInternetActivity screen = retriedOffline(r, () -> click(r, R.id.btnPrint));
        ContainerConsultaActivity again = next(screen, ContainerConsultaActivity.class);
        assertEquals(((Toolbar) a.findViewById(R.id.toolbar)).getTitle(), ((Toolbar) again.findViewById(R.id.toolbar)).getTitle());
    }
}
