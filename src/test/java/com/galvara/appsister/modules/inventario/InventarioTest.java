/*
 * Tests the yard inventory module. An owner filter and an optional size filter lead to a result
 * list, a row opens a container's detail, and from the detail the container is handed on to the
 * loading module. Both tests activate, log in and open the module on its filter screen, then read
 * totals and fields once the asynchronous loads have finished. The second test covers a container
 * whose instruction blocks loading and a filter that matches nothing.
 */
package com.galvara.appsister.modules.inventario;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.modules.PatioTest;
import com.galvara.appsister.modules.container.carregar.views.CarregarActivity;
import com.galvara.appsister.modules.inventario.views.InventarioDetailActivity;
import com.galvara.appsister.modules.inventario.views.InventarioResultActivity;

import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class InventarioTest extends PatioTest {

    @Test
    public void filtersYardOpensContainerAndGoesOnToLoadIt() {
        activated();
        login("operador", "senha123");
        Activity a = openModule("mnAppInventario");
        Spinner armador = a.findViewById(R.id.spnArmador);
        // The owner spinner's adapter arrives asynchronously; the first search is clicked with the
        // default entry still selected and is refused.
        await(() -> armador.getAdapter() != null);
        assertEquals(3, armador.getCount());
        click(a, R.id.btnSearch);
        assertEquals("É necessário selecionar o Armador!", alert());

        armador.setSelection(2);
        ((Spinner) a.findViewById(R.id.spnTamanho)).setSelection(1);
        click(a, R.id.btnSearch);
        InventarioResultActivity r = awaitNext(a, InventarioResultActivity.class);
        // Owner position 2 with size position 1 matches a single container.
        await(() -> text(r, R.id.txtTotal).equals("1 Unidades"));
        pick(r, R.id.listInventario, 0);
        InventarioDetailActivity d = awaitNext(r, InventarioDetailActivity.class);
        assertEquals("MAEU7654320", text(d, R.id.detailCntr));
        assertEquals("OK - Vistoriado OK", text(d, R.id.detailStatEst));

        click(d, R.id.btnSave);
        // Saving on the detail starts the loading screen, passing the menu item index and the
        // container map as extras.
        Intent load = shadowOf(d).getNextStartedActivity();
        assertEquals(CarregarActivity.class.getName(), load.getComponent().getClassName());
        // The item extra is an index into Program.PERMISSOES, and the entry it points at must
        // carry the loading module's key; the -1 is only getIntExtra's fallback when the extra is
        // absent.
        assertEquals("mnAppCarregarContainer", Program.PERMISSOES.get(load.getIntExtra("item", -1)).getKey());
        assertEquals("MAEU7654320", ((HashMap<?, ?>) load.getSerializableExtra("container")).get("CONTAINER"));
    }

    @Test
    public void containerWithInstructionCannotBeLoadedAndEmptyFilterFindsNone() {
        activated();
        login("operador", "senha123");
        Activity a = openModule("mnAppInventario");
        Spinner armador = a.findViewById(R.id.spnArmador);
        await(() -> armador.getAdapter() != null);
        armador.setSelection(1);
        click(a, R.id.btnSearch);
        InventarioResultActivity r = awaitNext(a, InventarioResultActivity.class);
        await(() -> text(r, R.id.txtTotal).equals("2 Unidades"));
        pick(r, R.id.listInventario, 0);
        InventarioDetailActivity d = awaitNext(r, InventarioDetailActivity.class);
        // The blocking instruction is shown as an alert with its text as stored, line breaks
        // included, and the save button is hidden.
        assertEquals("Bloqueio\n\nAguardar liberação do armador\r\nNão carregar", alert());
        assertEquals(View.GONE, d.findViewById(R.id.btnSave).getVisibility());

        // The filter screen stays alive under the result and detail screens, so its spinners are
        // changed in place for a second search.
        armador.setSelection(2);
        ((Spinner) a.findViewById(R.id.spnTamanho)).setSelection(2);
        click(a, R.id.btnSearch);
        InventarioResultActivity none = awaitNext(a, InventarioResultActivity.class);
        // Owner position 2 with size position 2 matches nothing, and the total says so.
        await(() -> text(none, R.id.txtTotal).equals("Nenhuma Unidade Encontrada!"));
    }
}
