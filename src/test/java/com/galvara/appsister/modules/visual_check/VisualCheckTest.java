/*
 * Tests the visual check module on a reefer container with three tasks. Each task's VALIDATE flag
 * decides whether the finish button shows the unit as fit or not fit. The first test ticks two
 * tasks, takes a photo with a stub camera and finishes with a temperature. The second test unticks
 * a task and checks the temperature rules. Both read the final record of run 103 from the depot
 * server.
 */
package com.galvara.appsister.modules.visual_check;

import android.app.Activity;
import android.widget.ListView;

import com.galvara.appsister.R;
import com.galvara.appsister.modules.visual_check.views.VisualCheckActivity;
import com.galvara.appsister.modules.visual_check.views.VisualCheckNavegacaoActivity;
import com.galvara.appsister.modules.vistoria.InspecaoTest;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;

public class VisualCheckTest extends InspecaoTest {

    @Test
    public void tasksAreCheckedPhotoTakenAndTheCheckFinishedWithTheTemperature() throws Exception {
        logged();
        Activity consulta = openModule("mnAppVisualCheck");
        VisualCheckNavegacaoActivity nav = search(consulta, "MSCU1000038", VisualCheckNavegacaoActivity.class);
        // With the list loaded, the finish button starts as not fit, and ticking rows 1 and 2 is
        // enough to make it fit.
        ListView tasks = rows(nav, R.id.wrapPecasResults, 3);
        assertEquals("Finalizar – NÃO APTO", text(nav, R.id.btnFinalizar));
        // Each tick shows an alert first; the row's VALIDATE then becomes "1" asynchronously,
        // hence the wait.
        tapIcon(tasks, 1);
        alert();
        // The adapter holds raw Map rows, and VALIDATE is read as the string "1" or "0".
        await(() -> "1".equals(((Map) tasks.getAdapter().getItem(1)).get("VALIDATE")));
        tapIcon(tasks, 2);
        alert();
        await(() -> text(nav, R.id.btnFinalizar).equals("Finalizar – APTO"));

        // Photos are on tab 2. The stub camera writes a 64x48 JPEG to the file the screen asked
        // for, and the photo list then shows one row.
        tab(nav, R.id.viewResult, 2);
        tap(nav, R.id.btnAddFoto);
        camera(nav);
        rows(nav, R.id.listFotos, 1);

        // A temperature with a decimal comma is accepted and stored exactly as typed, "-18,5".
        type(nav, R.id.txtTemperatura, "-18,5");
        click(nav, R.id.btnFinalizar);
        assertEquals("Deseja Realmente Finalizar o Visual Check?", alert());
        assertEquals("Operação Realizada Com Sucesso!", alert());
        assertEquals(title(consulta), title(awaitNext(nav, VisualCheckActivity.class)));
        Map<String, String> done = server.records().find("VISTORIA_VC_FINAL", "CRUN_ID", "103");
        // STATUS "T" records the check as fit, matching the fit label shown before finishing.
        assertEquals("T", done.get("STATUS"));
        assertEquals("-18,5", done.get("TEMPERATURA"));
    }

    @Test
    public void uncheckedTaskMakesTheCheckNotFitAndTheTemperatureMustBeANumber() {
        logged();
        VisualCheckNavegacaoActivity nav = search(openModule("mnAppVisualCheck"), "MSCU1000038", VisualCheckNavegacaoActivity.class);
        ListView tasks = rows(nav, R.id.wrapPecasResults, 3);
        tapIcon(tasks, 0);
        alert();
        // Tapping row 0 sets its VALIDATE to "0", and the button stays on not fit.
        await(() -> "0".equals(((Map) tasks.getAdapter().getItem(0)).get("VALIDATE")));
        assertEquals("Finalizar – NÃO APTO", text(nav, R.id.btnFinalizar));
        // Each finish attempt shows an alert before the result alert. An empty field and then the
        // text "frio" are refused; "2.5" with a dot is accepted.
        click(nav, R.id.btnFinalizar);
        alert();
        assertEquals("Informe a Temperautra!", alert());
        type(nav, R.id.txtTemperatura, "frio");
        click(nav, R.id.btnFinalizar);
        alert();
        assertEquals("Informe a Temperautra em Numero!", alert());
        type(nav, R.id.txtTemperatura, "2.5");
        click(nav, R.id.btnFinalizar);
        alert();
        assertEquals("Operação Realizada Com Sucesso!", alert());
        // Finishing while not fit stores STATUS "F" for run 103.
        assertEquals("F", server.records().find("VISTORIA_VC_FINAL", "CRUN_ID", "103").get("STATUS"));
    }
}
