/*
 * Drives the workshop entry and exit screens for yard containers from end to end. Each test
 * searches a container on the module's search screen, waits for the result form, fills in or
 * checks its fields and saves. It then reads the message shown and, where it matters, searches
 * again to see what was stored. The first test records an entry with a picked date and time, then
 * an exit, and finally finds the form with no save button. The other tests cover refused
 * containers, a missing workshop, a workshop no longer in the list and the back button, and all
 * tests share the private result helper.
 */
package com.galvara.appsister.modules.entrada_saida_oficina;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import com.galvara.appsister.R;
import com.galvara.appsister.modules.PatioTest;
import com.galvara.appsister.modules.entrada_saida_oficina.views.EntradaSaidaOficinaConsultaActivity;
import com.galvara.appsister.modules.entrada_saida_oficina.views.EntradaSaidaOficinaConsultaResultActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class EntradaSaidaOficinaTest extends PatioTest {

    @Test
    public void recordsWorkshopEntryWithPickedDateThenExit() {
        Activity a = search("mnAppEntradaSaidaOficina", "MSCU1234566");
        EntradaSaidaOficinaConsultaResultActivity r = result(a);
        Spinner oficina = r.findViewById(R.id.spnOficina);
        // Waits until the workshop list has loaded its three entries, so that later selecting
        // position 2 has something to select.
        await(() -> oficina.getCount() == 3);

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        click(r, R.id.detailDtEntradaOficina);
        DatePickerDialog date = (DatePickerDialog) r.getFragmentManager().findFragmentByTag("dtIn");
        // Calls the listener directly with yesterday's date; Calendar.MONTH is zero-based, which
        // is the form this picker's listener takes.
        date.getOnDateSetListener().onDateSet(date, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Choosing the date opens a time picker under its own tag, so the test waits for that
        // picker before setting the time to 10:05.
        await(() -> r.getFragmentManager().findFragmentByTag("dtInTimePicker") != null);
        TimePickerDialog time = (TimePickerDialog) r.getFragmentManager().findFragmentByTag("dtInTimePicker");
        time.getOnTimeSetListener().onTimeSet(time, 10, 5, 0);
        // Builds the expected text from yesterday as a zero-padded day, a zero-padded month and a
        // four-digit year, followed by the time set above.
        String entrada = String.format("%1$td/%1$tm/%1$tY 10:05", day);
        assertEquals(entrada, text(r, R.id.detailDtEntradaOficina));

        // Selects the third workshop, which is the one the exit form names further down.
        oficina.setSelection(2);
        click(r, R.id.btnSalvar);
        assertEquals("Operação Realizada Com Sucesso!", alert());
        a = awaitNext(r, EntradaSaidaOficinaConsultaActivity.class);

        // Searching the same container again now opens it for exit: the entry time is shown but
        // locked, the chosen workshop is named and an exit time is already filled in.
        Activity saida = result(search(a, "MSCU1234566"));
        assertEquals(entrada, text(saida, R.id.detailDtEntradaOficina));
        assertFalse(saida.findViewById(R.id.detailDtEntradaOficina).isEnabled());
        assertEquals("Reparos Frio Ltda", text(saida, R.id.detailOficina));
        assertNotEquals("", text(saida, R.id.detailDtSaidaOficina));
        Spinner selected = saida.findViewById(R.id.spnOficina);
        // The saved workshop must come back selected before the exit is saved.
        await(() -> selected.getSelectedItemPosition() == 2);
        click(saida, R.id.btnSalvar);
        assertEquals("Operação Realizada Com Sucesso!", alert());
        a = awaitNext(saida, EntradaSaidaOficinaConsultaActivity.class);

        Activity fim = result(search(a, "MSCU1234566"));
        // Once both the entry and the exit are recorded, the form hides its save button.
        assertEquals(View.GONE, fim.findViewById(R.id.btnSalvar).getVisibility());
    }

    @Test
    public void refusesDepartedOrInspectedContainersAndSaveWithoutWorkshop() {
        Activity a = search("mnAppEntradaSaidaOficina", "TGHU3344558");
        // A container that has left the terminal is refused with a message, and the same search
        // screen is reused for the next container.
        assertEquals("O Container Selecionado já Saiu do Terminal!", alert());
        search(a, "MAEU7654320");
        assertEquals("O Container MAEU7654320 está com o Status Vistoriado OK!", alert());
        EntradaSaidaOficinaConsultaResultActivity r = result(search(a, "MSCU1234566"));
        Spinner oficina = r.findViewById(R.id.spnOficina);
        await(() -> oficina.getCount() == 3);
        click(r, R.id.btnSalvar);
        assertEquals("É Necessário Selecionar a Reparadora!", alert());
    }

    @Test
    public void recordsExitOfContainerWhoseWorkshopIsNoLongerListed() {
        // Points the run with CRUN_ID 4 at workshop id 3, which this test treats as a workshop
        // that is no longer offered in the list.
        server.records().find("PATIO_RUNS", "CRUN_ID", "4").put("OFIC_ID", "3");
        EntradaSaidaOficinaConsultaResultActivity r = result(search("mnAppEntradaSaidaOficina", "CAIU9988779"));
        Spinner oficina = r.findViewById(R.id.spnOficina);
        await(() -> oficina.getCount() == 3);
        // Unlike the refusal test, saving without touching the spinner succeeds here, because this
        // save records the exit of a container that is already in a workshop.
        click(r, R.id.btnSalvar);
        assertEquals("Operação Realizada Com Sucesso!", alert());
        // The exit time shown on the form must equal the value stored in the run's
        // CRUN_OFIC_EST_OUT column.
        assertEquals(text(r, R.id.detailDtSaidaOficina), server.records().find("PATIO_RUNS", "CRUN_ID", "4").get("CRUN_OFIC_EST_OUT"));
    }

    /**
     * Waits for the result form started from the given screen and for its save button to exist, so
     * that callers can use the form's views straight away.
     */
    private EntradaSaidaOficinaConsultaResultActivity result(Activity a) {
        EntradaSaidaOficinaConsultaResultActivity r = awaitNext(a, EntradaSaidaOficinaConsultaResultActivity.class);
        await(() -> r.findViewById(R.id.btnSalvar) != null);
        return r;
    }

    @Test
    public void backFromTheWorkshopFormClosesItOnReturningToTheSearch() {
        EntradaSaidaOficinaConsultaResultActivity r = result(search("mnAppEntradaSaidaOficina", "MSCU1234566"));
        r.onBackPressed();
        next(r, EntradaSaidaOficinaConsultaActivity.class);
        // Back goes to the search screen and must also finish the form, so the form does not stay
        // behind the search screen.
        assertTrue(r.isFinishing());
    }
}
