/*
 * Tests of container entry into the depot. A search opens a form in which the type, armador and
 * manufacture date fields are filled the way a user types them, so each field's look-up or check
 * runs when focus moves on. A saved entry offers an inspection. Cancelling that inspection returns
 * to the search, where the same number reloads the stored values, and the yard look-up also shows
 * them. The other tests cover the number checks, a missing type, an unknown armador and wrong
 * dates.
 */
package com.galvara.appsister.modules.container.entrada;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.galvara.appsister.R;
import com.galvara.appsister.modules.PatioTest;
import com.galvara.appsister.modules.container.consulta.views.ContainerResultActivity;
import com.galvara.appsister.modules.container.entrada.views.ContainerEntradaConsultaActivity;
import com.galvara.appsister.modules.container.entrada.views.ContainerEntradaResultActivity;
import com.galvara.appsister.modules.container.entrada.views.ContainerEntradaVistoriaActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ContainerEntradaTest extends PatioTest {

    @Test
    public void registersNewContainerThenOffersInspection() {
        Activity a = search("mnAppContainerEntrada", "MSCU6543212");
        ContainerEntradaResultActivity r = awaitNext(a, ContainerEntradaResultActivity.class);
        // The type is typed in lower case. Once the field is left, its description appears, and a
        // later search shows the code stored as 22G1.
        fill(r, R.id.txtTipo, "22g1");
        await(() -> text(r, R.id.detailTipo).equals("20 DRY"));
        fill(r, R.id.txtArmador, "msc");
        await(() -> text(r, R.id.detailArmador).equals("Mediterranean Shipping"));
        // The five digits 52018 are shown as 05/2018, as asserted two lines below.
        fill(r, R.id.txtDtFabricacao, "52018");
        fill(r, R.id.txtTara, "2300");
        assertEquals("05/2018", text(r, R.id.txtDtFabricacao));
        // MGW is set with type rather than fill, because no look-up has to run on leaving it
        // before the save.
        type(r, R.id.txtMgw, "30480");
        click(r, R.id.btnSave);
        assertEquals("Operação Realizada Com Sucesso!", alert());

        ContainerEntradaVistoriaActivity v = awaitNext(r, ContainerEntradaVistoriaActivity.class);
        assertEquals("MSCU6543212", text(v, R.id.labelContainer));
        click(v, R.id.btnCancelar);
        // Cancelling the inspection opens the entry search again. Searching the same number there
        // reloads every value that was saved.
        Activity again = search(awaitNext(v, ContainerEntradaConsultaActivity.class), "MSCU6543212");
        ContainerEntradaResultActivity saved = awaitNext(again, ContainerEntradaResultActivity.class);
        assertEquals("22G1", text(saved, R.id.txtTipo));
        assertEquals("Mediterranean Shipping", text(saved, R.id.detailArmador));
        assertEquals("05/2018", text(saved, R.id.txtDtFabricacao));
        assertEquals("2300", text(saved, R.id.txtTara));
        assertEquals("30480", text(saved, R.id.txtMgw));

        // The yard's look-up finds the entered container in the depot, as entered.
        ContainerResultActivity yard = awaitNext(search(openModule("mnAppConsultaContainer"), "MSCU6543212"), ContainerResultActivity.class);
        await(() -> yard.findViewById(R.id.detailArmador) != null);
        assertEquals("22G1", text(yard, R.id.detailTipo));
        assertEquals("Mediterranean Shipping", text(yard, R.id.detailArmador));
        assertEquals("2300", text(yard, R.id.detailTara));
        assertEquals("30480", text(yard, R.id.detailMgw));
    }

    @Test
    public void checksNumberCodesAndManufactureDate() {
        // MSCU654321 has ten characters, one short of a full number, so it gets the message for an
        // incomplete number rather than the one for an invalid number.
        Activity a = search("mnAppContainerEntrada", "MSCU654321");
        assertEquals("Digite o Número do Completo do CONTAINER.", alert());
        // This number differs from the accepted MSCU6543212 only in its last digit and is refused
        // as invalid.
        search(a, "MSCU6543211");
        assertEquals("Número de Container Inválido!", alert());
        ContainerEntradaResultActivity r = awaitNext(search(a, "MSCU6543212"), ContainerEntradaResultActivity.class);
        // Saving an empty form is refused first for the missing container type.
        click(r, R.id.btnSave);
        assertEquals("Por favor, Informe o Tipo do Container!", alert());
        fill(r, R.id.txtArmador, "XYZ");
        assertEquals("Armador não Encontrado!", alert());
        // The date 132018 is refused, and the field is emptied, as the next assert shows.
        fill(r, R.id.txtDtFabricacao, "132018");
        assertEquals("Digite uma Data de Fabricação Correta!", alert());
        assertEquals("", text(r, R.id.txtDtFabricacao));
    }

    @Test
    public void manufactureDateWithANonDigitIsReported() {
        ContainerEntradaResultActivity r = awaitNext(search("mnAppContainerEntrada", "MSCU6543212"), ContainerEntradaResultActivity.class);
        fill(r, R.id.txtDtFabricacao, "3-2018");
        assertEquals("Digite uma Data de Fabricação Correta!", alert());
    }

    /** Types into a field as the user does: focus, text, and focus moves on when the field is full. */
    private void fill(Activity a, int id, String value) {
        // Focus is taken first so that the field's focus handling sees the change. If setting the
        // text did not move focus by itself, focus is moved to txtMgw, which makes the field's
        // leave handling run. The main looper is then run so that the posted work finishes before
        // the caller asserts.
        EditText f = a.findViewById(id);
        f.requestFocus();
        f.setText(value);
        if (f.hasFocus()) a.findViewById(R.id.txtMgw).requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
