/*
 * Checks the genset refuel module: looking up a genset, filling the refuel form, saving, and
 * seeing the saved values when the genset is looked up again. The other tests cover an unknown
 * genset, the form's required fields in the order the save reports them, and a leftover typed with
 * a decimal comma. The login before each test lets every test open modules directly.
 */
package com.galvara.appsister.modules.registro_oleo;

import android.app.Activity;

import com.galvara.appsister.R;
import com.galvara.appsister.modules.InventarioJobTest;
import com.galvara.appsister.modules.registro_oleo.views.RegistroOleoConsultaActivity;
import com.galvara.appsister.modules.registro_oleo.views.RegistroOleoResultActivity;

import org.junit.Before;
import org.junit.Test;

import standin.DepotServer;

import static org.junit.Assert.assertEquals;

public class RegistroOleoTest extends InventarioJobTest {

    @Before
    public void logIn() {
        activated();
        login("operador", "senha123");
    }

    @Test
    public void registroOleoRecordsTheRefuel() {
        // The genset's oil level and first seal are shown from the server records before anything
        // is typed.
        RegistroOleoResultActivity r = search("mnAppRegistroOleo", "GS1001", RegistroOleoResultActivity.class);
        assertEquals("100", text(r, R.id.detailNivelOleo));
        assertEquals("L1001", text(r, R.id.detailT1Lacre1));
        type(r, R.id.txtSobra, "30");
        type(r, R.id.txtLitros, "50");
        type(r, R.id.txtNOs, "4455");
        type(r, R.id.txtHorimetro, "1600");
        click(r, R.id.detailDtAbastecimento);
        // The picker callbacks are called directly instead of driving the dialogs; the month
        // argument is zero-based, as Android's date picker passes it, so 11 reads back as the
        // twelfth month on reload.
        r.onDateSet(null, 2026, 11, 15);
        r.onTimeSet(null, 14, 30, 0);
        click(r, R.id.btnSalvar);
        // With 50 litres and 30 left over, the difference shown after saving is 20.
        assertEquals("20", text(r, R.id.detailDifLitros));
        assertEquals("Operação Realizada Com Sucesso!", alert());

        Activity c = awaitNext(r, RegistroOleoConsultaActivity.class);
        type(c, R.id.txtSearch, "GS1001");
        click(c, R.id.btnSearch);
        RegistroOleoResultActivity again = awaitNext(c, RegistroOleoResultActivity.class);
        assertEquals("1600", text(again, R.id.detailHorimetro));
        assertEquals("30", text(again, R.id.txtSobra));
        assertEquals("20", text(again, R.id.detailDifLitros));
        assertEquals("15/12/2026 14:30", text(again, R.id.detailDtAbastecimento));
    }

    @Test
    public void registroOleoChecksTheGensetAndTheForm() {
        Activity c = openModule("mnAppRegistroOleo");
        type(c, R.id.txtSearch, "GS9999");
        click(c, R.id.btnSearch);
        assertEquals(DepotServer.NOT_FOUND, alert());

        RegistroOleoResultActivity r = search("mnAppRegistroOleo", "GS1001", RegistroOleoResultActivity.class);
        // Saving checks the date first, then the leftover: the second alert only appears once a
        // date and time are set.
        click(r, R.id.btnSalvar);
        assertEquals("É Necessário Informar a Data do Abastecimento!", alert());
        r.onDateSet(null, 2026, 11, 15);
        r.onTimeSet(null, 14, 30, 0);
        type(r, R.id.txtLitros, "130");
        click(r, R.id.btnSalvar);
        assertEquals("É Necessário Informar a Sobra!", alert());
        // Even though this save is refused, the difference field already shows 30 for 130 litres
        // with no leftover typed.
        assertEquals("30", text(r, R.id.detailDifLitros));
    }

    @Test
    public void registroOleoTakesADecimalLeftover() {
        RegistroOleoResultActivity r = search("mnAppRegistroOleo", "GS1001", RegistroOleoResultActivity.class);
        // A comma decimal is accepted: 50 litres with 30,5 left over shows 19.5, written with a
        // dot.
        type(r, R.id.txtSobra, "30,5");
        type(r, R.id.txtLitros, "50");
        click(r, R.id.btnSalvar);
        assertEquals("19.5", text(r, R.id.detailDifLitros));
    }
}
