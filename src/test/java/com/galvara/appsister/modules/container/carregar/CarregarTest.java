/*
 * Robolectric tests of the truck-loading job. The operator logs in and opens the module, which
 * shows a list of releases; a tapped release opens a result screen whose third page holds the
 * loading form. Each save is checked twice: once by the alert it raises, and once by the records
 * the server holds afterwards. Requests finish asynchronously, so the tests wait on lists and
 * dialogs before asserting. The private helpers open a release, type and search a container on the
 * form, and read a list row as a map from column name to value.
 */
package com.galvara.appsister.modules.container.carregar;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.galvara.appsister.modules.container.embarque.LoadingJobTest;
import com.galvara.appsister.R;
import com.galvara.appsister.modules.container.carregar.views.CarregarActivity;
import com.galvara.appsister.modules.container.carregar.views.CarregarResultActivity;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CarregarTest extends LoadingJobTest {

    @Test
    public void loadsBookingContainerOntoTruckAndListAndTotalsChange() {
        activated();
        login("operador", "senha123");
        CarregarActivity list = (CarregarActivity) openModule("mnAppCarregarContainer");
        // The first totals row counts 2 before any load; after one release is loaded, the same row
        // is asserted to read 1.
        assertEquals("2", row(list, R.id.totais1, 0).get("QTD"));
        CarregarResultActivity result = open(list, 0);
        assertEquals("Maria Souza", text(result, R.id.detailMotorista));

        Spinner containers = (Spinner) result.findViewById(R.id.spnContainers);
        // The spinner has three entries and index 1 is picked. The detail text changes only after
        // the screen reacts to the selection, so the test awaits it instead of asserting at once.
        assertEquals(3, containers.getCount());
        containers.setSelection(1);
        await(() -> text(result, R.id.detailCntr).equals("MSCU2468105"));
        assertEquals(View.VISIBLE, result.findViewById(R.id.btnSave).getVisibility());
        // idle waits until no progress dialog is showing and then dismisses every dialog still
        // shown, so a leftover alert cannot swallow the typing and the click.
        idle();
        // The seal is typed in lower case, and the container record checked below holds it
        // upper-cased as TRM4455.
        type(result, R.id.txtLacreTerminal, "trm4455");
        click(result, R.id.btnSave);
        press(shown("Operação Realizada Com Sucesso!"), AlertDialog.BUTTON_POSITIVE);

        // Release 31 now carries the chosen container, and container record 301 keeps the terminal
        // seal under LACRE_PORTA.
        Map<String, String> loaded = server.records().find("CARREGAR_PRECADASTROS", "PRECAD_ID", "31");
        assertEquals("MSCU2468105", loaded.get("CONTAINER"));
        assertEquals("TRM4455", server.records().find("CARREGAR_CONTAINERS", "CRUN_ID", "301").get("LACRE_PORTA"));
        // Pressing the success alert returns to the list. The list now has one release, with one
        // totals row reading 1.
        CarregarActivity again = next(result, CarregarActivity.class);
        assertEquals("1", row(again, R.id.totais1, 0).get("QTD"));
        assertEquals("DEF4G56", row(again, R.id.wrapResults, 0).get("PLACA"));
        assertEquals(1, ((ListView) again.findViewById(R.id.wrapResults)).getCount());
    }

    @Test
    public void typedContainerIsCheckedAndReeferNeedsMachinerySeal() {
        activated();
        login("operador", "senha123");
        // The release at position 1 is opened; its container is typed and searched rather than
        // picked from the spinner.
        CarregarResultActivity result = open((CarregarActivity) openModule("mnAppCarregarContainer"), 1);
        // This number differs from the accepted HLXU4000016 only in its last digit and is refused
        // as invalid. The seven-digit number after it passes that check but matches no record.
        search(result, "HLXU4000015");
        press(shown("Número de Container Inválido!"), AlertDialog.BUTTON_POSITIVE);
        search(result, "1234567");
        press(shown("Nenhum Registro Encontrado!"), AlertDialog.BUTTON_POSITIVE);

        search(result, "HLXU4000016");
        // The accepted container brings a temperature reminder, and the machinery-seal field
        // becomes visible.
        press(shown("HLXU4000016\n\nConferir a temperatura antes do carregamento"), AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, result.findViewById(R.id.wrapLacreMaq).getVisibility());
        idle();
        // With the machinery seal left empty, the save is refused, so release 32 keeps the status
        // AGUARDANDO on the server.
        click(result, R.id.btnSave);
        shown("É Necessário Preencher o Lacre do Maquinário!");
        assertEquals("AGUARDANDO", server.records().find("CARREGAR_PRECADASTROS", "PRECAD_ID", "32").get("STATUS"));
    }

    /** Taps a release of the list and opens the result on its Carregar tab. */
    private CarregarResultActivity open(CarregarActivity list, int position) {
        // The click passes a row view built by the adapter itself. The await first makes sure the
        // list holds more than position rows.
        ListView rows = (ListView) list.findViewById(R.id.wrapResults);
        await(() -> rows.getAdapter() != null && rows.getCount() > position);
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        CarregarResultActivity result = next(list, CarregarResultActivity.class);
        ((ViewPager) result.findViewById(R.id.container)).setCurrentItem(2);
        // Page 2 of the ViewPager is the loading form. Its views may not exist right after the
        // switch, so the test waits for the save button.
        await(() -> result.findViewById(R.id.btnSave) != null);
        return result;
    }

    private void search(Activity result, String container) {
        type(result, R.id.txtSearch, container);
        click(result, R.id.btnSearch);
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> row(Activity a, int list, int position) {
        // The test waits until the list exists and holds more than position rows. Its adapter
        // items are maps from column to value, which is why the cast is unchecked.
        await(() -> a.findViewById(list) != null && ((ListView) a.findViewById(list)).getCount() > position);
        return (Map<String, String>) ((ListView) a.findViewById(list)).getAdapter().getItem(position);
    }
}
