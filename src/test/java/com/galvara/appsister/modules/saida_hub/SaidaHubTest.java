/*
 * Covers the hub exit module: a container is searched, its exit saved with the typed observation,
 * plate, carrier and driver, and the server's exit record is checked afterwards. After a
 * successful exit the inspection screen is offered; cancelling it returns to the search, where the
 * same container is no longer found. The private find helper types a number and presses search on
 * the search screen.
 */
package com.galvara.appsister.modules.saida_hub;

import android.app.AlertDialog;
import android.view.View;

import com.galvara.appsister.modules.container.embarque.LoadingJobTest;
import com.galvara.appsister.R;
import com.galvara.appsister.modules.saida_hub.views.SaidaHubActivity;
import com.galvara.appsister.modules.saida_hub.views.SaidaHubResultActivity;
import com.galvara.appsister.modules.saida_hub.views.SaidaHubVistoriaActivity;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SaidaHubTest extends LoadingJobTest {

    @Test
    public void containerLeavesHubThenInspectionIsOffered() {
        activated();
        login("operador", "senha123");
        SaidaHubActivity search = (SaidaHubActivity) openModule("mnAppSaidaHub");
        // This number differs from the valid one below only in its last digit and is refused as
        // invalid.
        find(search, "MAEU8882220");
        assertEquals("Número de Container Inválido!", message(awaitDialog()));
        press(awaitDialog(), AlertDialog.BUTTON_POSITIVE);

        find(search, "MAEU8882221");
        SaidaHubResultActivity result = awaitNext(search, SaidaHubResultActivity.class);
        assertEquals("Maersk Line", text(result, R.id.detailArmNome));
        assertEquals(View.VISIBLE, result.findViewById(R.id.txtPlaca).getVisibility());
        type(result, R.id.txtObservacao, "Saída para o terminal");
        click(result, R.id.btnSave);
        AlertDialog done = awaitDialog();
        assertEquals("Operação Realizada Com Sucesso!", message(done));
        press(done, AlertDialog.BUTTON_POSITIVE);

        // Accepting the success dialog opens the inspection screen for the container just
        // released.
        SaidaHubVistoriaActivity vistoria = next(result, SaidaHubVistoriaActivity.class);
        assertEquals("MAEU8882221", text(vistoria, R.id.labelContainer));
        click(vistoria, R.id.btnCancelar);
        SaidaHubActivity again = next(vistoria, SaidaHubActivity.class);
        // Digits alone are enough to search, and the container that left is no longer found.
        find(again, "8882221");
        assertEquals("Nenhum Registro Encontrado!", message(awaitDialog()));
        // The exit is stored on the hub record with CRUN_ID 401, holding the typed observation in
        // OBS_OUT.
        assertEquals("Saída para o terminal", server.records().find("SAIDA_HUB_CONTAINERS", "CRUN_ID", "401").get("OBS_OUT"));
    }

    @Test
    public void exitSendsTypedPlateCarrierAndDriver() {
        activated();
        login("operador", "senha123");
        SaidaHubActivity search = (SaidaHubActivity) openModule("mnAppSaidaHub");
        find(search, "MAEU8882221");
        SaidaHubResultActivity result = awaitNext(search, SaidaHubResultActivity.class);
        // The carrier code and driver CPF are resolved when their fields lose focus; idle lets
        // each lookup finish before the next field or the save.
        typeAndLeave(result, R.id.txtPlaca, "ABC1D23");
        typeAndLeave(result, R.id.txtTransp, "rap");
        idle();
        typeAndLeave(result, R.id.txtMotoCpf, "12345678909");
        idle();
        click(result, R.id.btnSave);
        assertEquals("Operação Realizada Com Sucesso!", message(awaitDialog()));

        // The saved row keeps the plate as typed and the ids resolved from the carrier code and
        // the CPF.
        Map<String, String> row = server.records().find("SAIDA_HUB_CONTAINERS", "CRUN_ID", "401");
        assertEquals("ABC1D23", row.get("PLACA_OUT"));
        assertEquals("1", row.get("TRANSP_ID"));
        assertEquals("1", row.get("MOTO_ID"));
    }

    private void find(SaidaHubActivity search, String container) {
        type(search, R.id.txtSearch, container);
        click(search, R.id.btnSearch);
    }
}
