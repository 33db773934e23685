/*
 * Drives the reception module, whose tabbed screen lists receptions and those waiting for entry. A
 * reception opens a detail screen with its repair estimate, items and photos on pages of a view
 * pager, and it can print the estimate to the chosen printer. A waiting row asks whether entry
 * should be requested, and a refresh of the list shows the new status. When printing meets no
 * connection, the retry screen leads back to the reception list with the same item it was opened
 * with.
 */
package com.galvara.appsister.modules.precadreceb;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.modules.GateTest;
import com.galvara.appsister.modules.precadreceb.views.PreCadRecebResultActivity;
import com.galvara.appsister.modules.precadreceb.views.PreCadRecebTabActivity;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import org.robolectric.Robolectric;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PreCadRecebTest extends GateTest {

    @Test
    public void receptionShowsItsEstimateAndPhotosAndPrintsTheEstimate() throws Exception {
        // Installed at the app's start, as the manifest declares it.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.galvara.appsister.com.squareup.picasso");
        // The stream collects the printer output, checked below once printing has finished.
        ByteArrayOutputStream printed = chosenPrinter();
        Activity tabs = open("mnAppPrecadReceb", true);
        tap(tabs, R.id.wrapResults, 0);
        PreCadRecebResultActivity result = awaitNext(tabs, PreCadRecebResultActivity.class);
        // The detail screen fills in the background; the test waits for the inspector view and
        // both estimate item rows.
        await(() -> result.findViewById(R.id.detailVistoriador) != null && rows(result, R.id.wrapItensResults) == 2);
        assertEquals("MAEU2468132", text(result, R.id.detailContainer));
        assertEquals("VST01", text(result, R.id.detailVistoriador));
        assertEquals("A - ALIMENTO", text(result, R.id.detailGrade));
        ((ViewPager) result.findViewById(R.id.containerEstimativa)).setCurrentItem(2);
        await(() -> rows(result, R.id.wrapFotos) == 1);

        click(result, R.id.btnPrint);
        // The last item's description is awaited so the checks below read the whole estimate.
        await(() -> printed.toString().contains("Resíduo de carga"));
        assertTrue(printed.toString(), printed.toString().contains("ESTIMATIVA DE REPAROS\nN. 7001"));
        assertTrue(printed.toString().contains("CONTAINER = MAEU2468132"));
        // Each item line prints its number, repair code, location code and hours with two
        // decimals.
        assertTrue(printed.toString().contains("1 - RP01 | LX2N | QTD HR: 1.50"));
    }

    @Test
    public void entryIsAskedForAWaitingReception() {
        Activity tabs = open("mnAppPrecadReceb", false);
        tap(tabs, R.id.wrapPrecadWaitingResults, 0);
        AlertDialog ask = awaitDialog();
        assertEquals("Deseja SOLICITAR a ENTRADA de:\n\n> ABC1D23\n> João da Silva?", message(ask));
        press(ask, AlertDialog.BUTTON_POSITIVE);
        // The server status turns SE first; the list only shows it after the refresh button
        // reloads it.
        await(() -> "SE".equals(server.records().find("GATE_PRECADRECEB", "PRECAD_ID", "2").get("STAT_CODE")));
        click(tabs, R.id.btnAtzPrecad);
        ListView waiting = (ListView) tabs.findViewById(R.id.wrapPrecadWaitingResults);
        await(() -> "SE".equals(((HashMap) waiting.getAdapter().getItem(0)).get("STAT_CODE")));
    }

    @Test
    public void printingOfflineRetriesIntoTheReceptionList() {
        Activity tabs = open("mnAppPrecadReceb", true);
        tap(tabs, R.id.wrapResults, 0);
        PreCadRecebResultActivity result = awaitNext(tabs, PreCadRecebResultActivity.class);
        await(() -> result.findViewById(R.id.detailVistoriador) != null);
        // The print is done with no connection, which must open the retry screen in place of
        // printing.
        NoInternetActivity retry = retriedOffline(result, () -> click(result, R.id.btnPrint));
        PreCadRecebTabActivity again = next(retry, PreCadRecebTabActivity.class);
        // The retry returns to the reception list with the same item extra the list was first
        // opened with.
        assertEquals(tabs.getIntent().getExtras().get("item"), again.getIntent().getExtras().get("item"));
    }
}
