package com.galvara.appsister.modules.lavacao;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;

import com.galvara.appsister.R;
import com.galvara.appsister.modules.InventarioJobTest;
import com.galvara.appsister.modules.lavacao.views.LavadorUnitarioConsultaActivity;
import com.galvara.appsister.modules.lavacao.views.LavadorUnitarioResultActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;

import standin.DepotServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LavadorUnitarioTest extends InventarioJobTest {

    /**
     * Runs before each test, so every test starts on an activated, logged-in app and may open the
     * module directly.
     */
    @Before
    public void logIn() {
        activated();
        login("operador", "senha123");
    }

    /** Picks the wash date and time as the pickers would. */
    private void data(LavadorUnitarioResultActivity r, int ano, int mes, int dia, int hora) {
        // The click opens the date picker first, so the callbacks below land on a screen that is
        // waiting for a date and then a time.
        click(r, R.id.detailDtLavacao);
        // The month is zero-based, as in Calendar: 11 is December, so (2026, 11, 15) is shown as
        // 15/12/2026.
        r.onDateSet(null, ano, mes, dia);
        r.onTimeSet(null, hora, 0, 0);
    }

    @Test
    public void lavacaoRecordsTheWash() {
        LavadorUnitarioResultActivity r = search("mnAppLavadorUnitario", "MAEU3004007", LavadorUnitarioResultActivity.class);
        // "N" is the wash flag before saving; the second search below expects "S" once the wash is
        // recorded.
        assertEquals("N", text(r, R.id.detailLavacao));
        assertEquals("15/12/2026 10:00", text(r, R.id.detailDataEstimativa));
        // 12:00 on 15/12/2026 is two hours after the 10:00 estimate shown above and lies in the
        // past, so both date checks pass.
        data(r, 2026, 11, 15, 12);
        assertEquals("15/12/2026 12:00", text(r, R.id.detailDtLavacao));
        click(r, R.id.btnSalvar);
        assertEquals("Operação Realizada Com Sucesso!", alert());

        // After the success alert the result screen hands over to the consult screen, where the
        // same container is searched again.
        Activity c = awaitNext(r, LavadorUnitarioConsultaActivity.class);
        type(c, R.id.txtSearch, "MAEU3004007");
        click(c, R.id.btnSearch);
        assertEquals("S", text(awaitNext(c, LavadorUnitarioResultActivity.class), R.id.detailLavacao));
    }

    @Test
    public void lavacaoChecksTheContainerAndTheDate() {
        Activity c = openModule("mnAppLavadorUnitario");
        type(c, R.id.txtSearch, "MAEU0000000");
        click(c, R.id.btnSearch);
        // A container number the server does not hold returns the server's not-found message
        // before any result screen opens.
        assertEquals(DepotServer.NOT_FOUND, alert());

        LavadorUnitarioResultActivity r = search("mnAppLavadorUnitario", "MAEU3004007", LavadorUnitarioResultActivity.class);
        // Saving before any date is picked gives the first of the three date checks.
        click(r, R.id.btnSalvar);
        assertEquals("É Necessário Informar a Data da Lavação!", alert());
        // 09:00 on 15/12/2026 is one hour before the 10:00 estimate, so the check against the
        // estimate fails.
        data(r, 2026, 11, 15, 9);
        click(r, R.id.btnSalvar);
        assertEquals("A Data da Lavação Não pode ser MENOR que a Data da Estimativa!", alert());
        // The first of January of next year always lies after the current date, whatever day the
        // test runs.
        data(r, Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1, 9);
        click(r, R.id.btnSalvar);
        assertEquals("A Data da Lavação Não pode ser MAIOR que a Data Atual!", alert());
    }

    @Test
    public void cancellingTheTimeLeavesTheShownDateToBeChecked() {
        LavadorUnitarioResultActivity r = search("mnAppLavadorUnitario", "MAEU3004007", LavadorUnitarioResultActivity.class);
        // A future date is set and shown first, so the later cancelled pick has a visible value to
        // leave behind.
        data(r, Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1, 9);
        click(r, R.id.detailDtLavacao);
        // A valid date is picked, but the time step is then cancelled, so this date must not
        // replace the one on screen.
        r.onDateSet(null, 2026, 11, 16);
        // Idling the main looper lets the time picker fragment, shown after the date callback, be
        // attached so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) r.getFragmentManager().findFragmentByTag("Data Lavação TimePicker")).getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // The save still checks the future date shown earlier, which proves the cancelled pick did
        // not overwrite it.
        click(r, R.id.btnSalvar);
        assertEquals("A Data da Lavação Não pode ser MAIOR que a Data Atual!", alert());
    }
}
