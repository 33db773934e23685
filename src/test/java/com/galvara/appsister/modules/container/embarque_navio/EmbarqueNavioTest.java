/*
 * Tests of loading containers on board a ship. The operator logs in, opens the module and searches
 * a container. The result form opens behind an alert that reports the container's status. The save
 * needs a board position; once that is given, a second search of the same container reports it
 * loaded, and the server's record holds the position. An unknown number opens no screen at all,
 * and pressing back on the form returns to the search screen and finishes the form.
 */
package com.galvara.appsister.modules.container.embarque_navio;

import android.app.AlertDialog;

import com.galvara.appsister.modules.container.embarque.LoadingJobTest;
import com.galvara.appsister.R;
import com.galvara.appsister.modules.container.embarque_navio.views.EmbarqueNavioActivity;
import com.galvara.appsister.modules.container.embarque_navio.views.EmbarqueNavioResultActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

public class EmbarqueNavioTest extends LoadingJobTest {

    @Test
    public void loadsContainerOnBoardAndLookupShowsItLoaded() {
        activated();
        login("operador", "senha123");
        EmbarqueNavioResultActivity result = search((EmbarqueNavioActivity) openModule("mnAppEmbarqueNavioContainer"), "TCLU3003001");
        // The status alert shows over the result form and must be pressed before the form's fields
        // are checked.
        AlertDialog status = awaitDialog();
        assertEquals("Container no Status CHEIO!", message(status));
        press(status, AlertDialog.BUTTON_POSITIVE);
        assertEquals("MSCANN / 045W", text(result, R.id.detailNavioViagen));

        // A save with no board position is refused with its own alert, and nothing is sent.
        click(result, R.id.btnSave);
        assertEquals("Por favor, Informe a Posição de Bordo!", message(awaitDialog()));
        press(awaitDialog(), AlertDialog.BUTTON_POSITIVE);

        // The position typed here, 140382, is checked at the end as POSICAO on container record
        // 201.
        type(result, R.id.txtPosicaoBordo, "140382");
        type(result, R.id.txtLacreTerminal, "TRM5566");
        click(result, R.id.btnSave);
        AlertDialog done = awaitDialog();
        assertEquals("Operação Realizada Com Sucesso!", message(done));
        press(done, AlertDialog.BUTTON_POSITIVE);

        // Searching the same container by its digits alone now reports the status EMBARCADO.
        search(next(result, EmbarqueNavioActivity.class), "3003001");
        assertEquals("Container no Status EMBARCADO!", message(awaitDialog()));
        assertEquals("140382", server.records().find("EMBARQUE_NAVIO_CONTAINERS", "CRUN_ID", "201").get("POSICAO"));
    }

    @Test
    public void unknownContainerShowsNotFound() {
        activated();
        login("operador", "senha123");
        EmbarqueNavioActivity search = (EmbarqueNavioActivity) openModule("mnAppEmbarqueNavioContainer");
        type(search, R.id.txtSearch, "MSCU0000000");
        click(search, R.id.btnSearch);
        assertEquals("Nenhum Registro Encontrado!", message(awaitDialog()));
        // The not-found alert leaves the search screen in place, with no activity started.
        assertEquals(null, shadowOf(search).peekNextStartedActivity());
    }

    private EmbarqueNavioResultActivity search(EmbarqueNavioActivity search, String container) {
        type(search, R.id.txtSearch, container);
        click(search, R.id.btnSearch);
        return awaitNext(search, EmbarqueNavioResultActivity.class);
    }

    @Test
    public void backFromTheLoadingFormClosesItOnReturningToTheSearch() {
        activated();
        login("operador", "senha123");
        EmbarqueNavioResultActivity result = search((EmbarqueNavioActivity) openModule("mnAppEmbarqueNavioContainer"), "TCLU3003001");
        // After back, the search screen is opened again and the form is finishing.
        result.onBackPressed();
        next(result, EmbarqueNavioActivity.class);
        assertTrue(result.isFinishing());
    }
}
