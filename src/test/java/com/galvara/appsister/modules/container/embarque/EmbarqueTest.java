/*
 * Tests of releasing containers to trucks. A search opens the result form; the plate, carrier and
 * driver-CPF fields then fill the rest of the form through look-ups when each field is left. A
 * save is checked by its alert and by the EMBARQUE_CONTAINERS records on the server. One test adds
 * a second container through a search screen that was started for a result, and hands that result
 * back by hand. Other tests change the pre-registration records before login, or take the form
 * through pause and resume, and then check what the save stored.
 */
package com.galvara.appsister.modules.container.embarque;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galvara.appsister.R;
import com.galvara.appsister.modules.container.embarque.views.EmbarqueActivity;
import com.galvara.appsister.modules.container.embarque.views.EmbarqueResultActivity;
import com.galvara.appsister.modules.container.embarque.views.EmbarqueResultSearchContainerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class EmbarqueTest extends LoadingJobTest {

    @Test
    public void releasesEmptyToPreregisteredTruckAndTotalsCountIt() {
        activated();
        login("operador", "senha123");
        // The private search returns only once the plate field of the result form exists.
        EmbarqueResultActivity result = search((EmbarqueActivity) openModule("mnAppEmbarqueContainer"), "MSCU1234566");
        assertEquals("MSC ANNA / 045W", text(result, R.id.detailNavioViagen));
        assertEquals(View.VISIBLE, result.findViewById(R.id.txtPlaca).getVisibility());
        // The plate is typed in lower case and the field is left. Its pre-registration then fills
        // the driver and the carrier, so only the terminal seal still has to be typed.
        typeAndLeave(result, R.id.txtPlaca, "abc1d23");
        await(() -> text(result, R.id.detailMotoNome).equals("João da Silva"));
        assertEquals("Rápido Cargas", text(result, R.id.detailTransportadora));
        type(result, R.id.txtLacreTerminal, "TRM0001");
        click(result, R.id.btnSave);
        AlertDialog more = awaitDialog();
        // The success message asks about a second container. The negative button declines it, and
        // the search screen opens again.
        assertEquals("Operação Realizada Com Sucesso!\nDeseja Embarcar mais um Container?", message(more));
        press(more, AlertDialog.BUTTON_NEGATIVE);

        // Record 101 is now EMBARCADO, and its plate is stored upper-cased even though it was
        // typed in lower case.
        Map<String, String> saved = server.records().find("EMBARQUE_CONTAINERS", "CRUN_ID", "101");
        assertEquals("EMBARCADO", saved.get("STATUS"));
        assertEquals("ABC1D23", saved.get("PLACA_OUT"));
        // Searching another container by its digits alone opens a result that lists the released
        // totals; the first row now counts 1.
        EmbarqueResultActivity other = search(next(result, EmbarqueActivity.class), "7654329");
        await(() -> other.findViewById(R.id.listEmbarcados) != null);
        HashMap<String, String> row = (HashMap<String, String>) ((ListView) other.findViewById(R.id.listEmbarcados)).getAdapter().getItem(0);
        assertEquals("1", row.get("QTD"));
    }

    @Test
    public void typedCarrierAndSecondContainerOnlyOf20Foot() {
        activated();
        login("operador", "senha123");
        EmbarqueResultActivity result = search((EmbarqueActivity) openModule("mnAppEmbarqueContainer"), "MSCU1234566");
        // This plate has no pre-registration, so the carrier stays empty and the first save is
        // refused with the carrier alert.
        typeAndLeave(result, R.id.txtPlaca, "XYZ9K87");
        idle();
        type(result, R.id.txtLacreTerminal, "TRM0002");
        click(result, R.id.btnSave);
        assertEquals("Por favor, Informe a Transportadora!", message(awaitDialog()));
        press(awaitDialog(), AlertDialog.BUTTON_POSITIVE);
        // Typing part of a carrier name and leaving the field looks up the carrier, and the detail
        // shows the full name that matched.
        typeAndLeave(result, R.id.txtTransp, "log");
        await(() -> text(result, R.id.detailTransportadora).equals("Log Transportes"));
        typeAndLeave(result, R.id.txtMotoCpf, "98765432100");
        await(() -> text(result, R.id.detailMotoNome).equals("Maria Souza"));
        click(result, R.id.btnSave);
        // Confirming the success dialog starts the second-container search for a result. Its
        // request intent is captured first, so the result can be delivered back to the form below.
        press(awaitDialog(), AlertDialog.BUTTON_POSITIVE);

        Intent request = shadowOf(result).peekNextStartedActivityForResult().intent;
        EmbarqueResultSearchContainerActivity second = next(result, EmbarqueResultSearchContainerActivity.class);
        type(second, R.id.txtSearch, "MAEU1357915");
        click(second, R.id.btnSearch);
        // The first number is refused because the operation allows only 20-foot containers. The
        // second is accepted, and the search screen finishes.
        assertEquals("Operação permitida somente para Container de 20", message(awaitDialog()));
        press(awaitDialog(), AlertDialog.BUTTON_POSITIVE);
        type(second, R.id.txtSearch, "MSCU7654329");
        click(second, R.id.btnSearch);
        await(second::isFinishing);
        // The finished search's result intent is handed to the form by hand, with RESULT_CANCELED
        // as the code. The form then shows the second container.
        shadowOf(result).receiveResult(request, Activity.RESULT_CANCELED, shadowOf(second).getResultIntent());
        assertEquals("MSCU7654329", text(result, R.id.detailContainer));
        click(result, R.id.btnSave);
        AlertDialog done = awaitDialog();
        assertEquals("Operação Realizada Com Sucesso!", message(done));
        press(done, AlertDialog.BUTTON_POSITIVE);
        next(result, EmbarqueActivity.class);
        // Record 102 stores SEGUNDO_CNTR as 1, together with the driver name found through the
        // typed CPF.
        Map<String, String> saved = server.records().find("EMBARQUE_CONTAINERS", "CRUN_ID", "102");
        assertEquals("1", saved.get("SEGUNDO_CNTR"));
        assertEquals("Maria Souza", saved.get("MOTOR_OUT"));
    }

    @Test
    public void preRegistrationWithoutPlateLetsTheCarrierBeTypedForAnotherPlate() {
        // Before login, pre-registration 21 loses its plate and container 101 is pointed at it.
        // The test then expects the carrier field to be shown for typing after the plate.
        server.records().find("EMBARQUE_PRECADASTROS", "PRECAD_ID", "21").put("PLACA", "");
        server.records().find("EMBARQUE_CONTAINERS", "CRUN_ID", "101").put("PRECAD_ID_OUT", "21");
        activated();
        login("operador", "senha123");
        EmbarqueResultActivity result = search((EmbarqueActivity) openModule("mnAppEmbarqueContainer"), "MSCU1234566");
        typeAndLeave(result, R.id.txtPlaca, "XYZ9K87");
        idle();
        assertEquals(View.VISIBLE, result.findViewById(R.id.txtTransp).getVisibility());
        typeAndLeave(result, R.id.txtTransp, "log");
        await(() -> text(result, R.id.detailTransportadora).equals("Log Transportes"));
        typeAndLeave(result, R.id.txtMotoCpf, "98765432100");
        await(() -> text(result, R.id.detailMotoNome).equals("Maria Souza"));
        click(result, R.id.btnSave);
        press(awaitDialog(), AlertDialog.BUTTON_NEGATIVE);
        // After the save, the carrier name stored on record 101 is the one looked up from the
        // typed text.
        assertEquals("Log Transportes", server.records().find("EMBARQUE_CONTAINERS", "CRUN_ID", "101").get("TRANSP_NOME"));
    }

    @Test
    public void preRegistrationFoundForThePlateStaysAfterLeavingTheApp() {
        activated();
        login("operador", "senha123");
        EmbarqueResultActivity result = search((EmbarqueActivity) openModule("mnAppEmbarqueContainer"), "MSCU1234566");
        typeAndLeave(result, R.id.txtPlaca, "ABC1D23");
        await(() -> text(result, R.id.detailMotoNome).equals("João da Silva"));
        type(result, R.id.txtLacreTerminal, "TRM0001");

        // The pause, stop, restart, start and resume calls, in that order, act out leaving and
        // reopening the app. The save afterwards must still store the CPF from the
        // pre-registration found before the pause.
        Instrumentation device = ShadowInstrumentation.getInstrumentation();
        device.callActivityOnPause(result);
        device.callActivityOnStop(result);
        device.callActivityOnRestart(result);
        device.callActivityOnStart(result);
        device.callActivityOnResume(result);
        click(result, R.id.btnSave);
        press(awaitDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("12345678909", server.records().find("EMBARQUE_CONTAINERS", "CRUN_ID", "101").get("MOTO_CPF"));
    }

    private EmbarqueResultActivity search(EmbarqueActivity search, String container) {
        type(search, R.id.txtSearch, container);
        click(search, R.id.btnSearch);
        EmbarqueResultActivity result = awaitNext(search, EmbarqueResultActivity.class);
        await(() -> result.findViewById(R.id.txtPlaca) != null);
        return result;
    }
}
