/*
 * Exercises the two segregation modules, by booking and by loading schedule, where containers are
 * added to a list that must fit the booking's types. Each test logs in, searches a booking or taps
 * a schedule, opens the add screen, searches containers there and saves them. It checks the
 * per-type totals table on both screens and the container list as it grows and shrinks. Other
 * tests cover a booking that shows only a temperature, the way back from the offline screen to
 * each module's search, and every refusal the add screen gives.
 */
package com.galvara.appsister.modules.segregecao;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.modules.InventarioJobTest;
import com.galvara.appsister.modules.segregecao.views.SegregacaoBookingActivity;
import com.galvara.appsister.modules.segregecao.views.SegregacaoBookingContainerActivity;
import com.galvara.appsister.modules.segregecao.views.SegregacaoBookingResultActivity;
import com.galvara.appsister.modules.segregecao.views.SegregacaoEmbarqueActivity;
import com.galvara.appsister.modules.segregecao.views.SegregacaoEmbarqueContainerActivity;
import com.galvara.appsister.modules.segregecao.views.SegregacaoEmbarqueResultActivity;

import org.junit.Before;
import org.junit.Test;

import standin.DepotServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SegregacaoTest extends InventarioJobTest {

    @Before
    public void logIn() {
        activated();
        login("operador", "senha123");
    }

    /** The rows of a per-type totals table, as "type booked segregated balance". */
    private String totais(Activity a) {
        // The whole table becomes one string, for example 22G1 2 1 1 45R1 1 0 1, so a single
        // equals checks every row at once.
        return texts(a.findViewById(R.id.wrapperTipos));
    }

    /** Searches a container in the add screen and waits for its details. */
    private void procura(Activity popup, String numero) {
        type(popup, R.id.txtSearch, numero);
        click(popup, R.id.btnSearch);
        // Waiting until the details name the searched number keeps later reads from seeing the
        // previous container's details.
        await(() -> text(popup, R.id.detailContainer).equals(numero));
    }

    /** Taps the delete icon of a row of the containers list and confirms. */
    private void remove(Activity a, int pos, String numero) {
        ListView lv = a.findViewById(R.id.wrapItensResults);
        // The row view is built fresh from the adapter with no recycled view, and its right icon
        // is the delete control.
        lv.getAdapter().getView(pos, null, lv).findViewById(R.id.iconRight).performClick();
        assertEquals("Deseja Remover o Container " + numero + " da Relação?", alert());
    }

    @Test
    public void bookingAddsListsAndRemovesContainers() {
        SegregacaoBookingResultActivity r = search("mnAppSegregacaoBooking", "BKG2026001", SegregacaoBookingResultActivity.class);
        // The booking opens with one container segregated: 22G1 has 2 booked, 1 segregated and 1
        // left; 45R1 has 1 booked and none segregated.
        await(() -> count(r, R.id.wrapItensResults) == 1 && totais(r).equals("22G1 2 1 1 45R1 1 0 1"));
        assertEquals("MSC AURORA", text(r, R.id.detailNavio));

        click(r, R.id.btnAddItem);
        Activity popup = next(r, SegregacaoBookingContainerActivity.class);
        await(() -> totais(popup).equals("22G1 2 1 1 45R1 1 0 1"));
        procura(popup, "MSCU7654329");
        assertEquals("02/12/2026 11:00", text(popup, R.id.detailDtVistoria));
        assertEquals("45,00", text(popup, R.id.detailTotalHoras));
        click(popup, R.id.btnSave);
        assertEquals("Operação Realizada com Sucesso!", alert());
        // Saving a 22G1 moves its row from 2 1 1 to 2 2 0: segregated rises by one and the balance
        // reaches zero.
        await(() -> totais(popup).equals("22G1 2 2 0 45R1 1 0 1"));
        click(popup, R.id.btnSair);
        picked(r, popup);
        // Once the add screen is closed, the result's list shows the new container beside the
        // first one.
        await(() -> count(r, R.id.wrapItensResults) == 2);

        // Removing the first container frees its 22G1 slot again, which the add screen's totals
        // show as 2 1 1.
        remove(r, 0, "MSCU1112228");
        await(() -> count(r, R.id.wrapItensResults) == 1);
        click(r, R.id.btnAddItem);
        Activity again = next(r, SegregacaoBookingContainerActivity.class);
        await(() -> totais(again).equals("22G1 2 1 1 45R1 1 0 1"));
    }

    @Test
    public void bookingWithATemperatureOnlyShowsIt() {
        // Setting a temperature on the booking's server record before the search decides which
        // climate fields the result shows.
        server.records().find("SEG_BOOKINGS", "BKG_NUMERO", "BKG2026001").put("BKG_TEMP", "-18");
        SegregacaoBookingResultActivity r = search("mnAppSegregacaoBooking", "BKG2026001", SegregacaoBookingResultActivity.class);
        await(() -> text(r, R.id.detailNavio).equals("MSC AURORA"));
        assertEquals("-18", text(r, R.id.detailTemperatura));
        assertTrue(r.findViewById(R.id.detailTemperatura).isShown());
        assertFalse(r.findViewById(R.id.detailUmidade).isShown());
        assertFalse(r.findViewById(R.id.detailVentilacao).isShown());
    }

    @Test
    public void embarqueAddsListsAndRemovesContainers() {
        Activity s = openModule("mnAppSegregacaoEmbarque");
        await(() -> count(s, R.id.listSchedulesEmbarque) == 1);
        ListView schedules = s.findViewById(R.id.listSchedulesEmbarque);
        // The schedule row gives, per size, how many containers are still open, followed by its
        // booking.
        assertEquals("MAE | QTD 20 : 1 | QTD 40 : 1 | BKG: BKG2026002", texts(schedules.getAdapter().getView(0, null, schedules).findViewById(R.id.txtLine2)));
        shadowOf(schedules).performItemClick(0);
        SegregacaoEmbarqueResultActivity r = next(s, SegregacaoEmbarqueResultActivity.class);
        // Tapping the schedule opens its result with one 22G1 and one 45G1 booked and none
        // segregated.
        await(() -> totais(r).equals("22G1 1 0 1 45G1 1 0 1"));

        click(r, R.id.btnAddItem);
        Activity popup = next(r, SegregacaoEmbarqueContainerActivity.class);
        procura(popup, "MAEU2223335");
        click(popup, R.id.btnSave);
        assertEquals("Operação Realizada com Sucesso!", alert());
        // After a save the container details stay visible on the add screen.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.wrapCntr).getVisibility());
        click(popup, R.id.btnSair);
        picked(r, popup);
        await(() -> count(r, R.id.wrapItensResults) == 1);

        // A fresh schedule list shows the 20-foot count dropped to 0 once the 22G1 was added.
        Activity back = openModule("mnAppSegregacaoEmbarque");
        await(() -> count(back, R.id.listSchedulesEmbarque) == 1);
        ListView list = back.findViewById(R.id.listSchedulesEmbarque);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("QTD 20 : 0 | QTD 40 : 1"));

        // Removing the container empties the list, and back on the schedule list the 20-foot count
        // returns to 1.
        remove(r, 0, "MAEU2223335");
        await(() -> count(r, R.id.wrapItensResults) == 0);
        r.onBackPressed();
        Activity after = next(r, SegregacaoEmbarqueActivity.class);
        await(() -> count(after, R.id.listSchedulesEmbarque) == 1);
        ListView l2 = after.findViewById(R.id.listSchedulesEmbarque);
        assertTrue(texts(l2.getAdapter().getView(0, null, l2)).contains("QTD 20 : 1 | QTD 40 : 1"));
    }

    @Test
    public void containerScreenOfflineReturnsToItsModuleSearch() {
        SegregacaoBookingResultActivity r = search("mnAppSegregacaoBooking", "BKG2026001", SegregacaoBookingResultActivity.class);
        await(() -> count(r, R.id.wrapItensResults) == 1);
        click(r, R.id.btnAddItem);
        Activity popup = next(r, SegregacaoBookingContainerActivity.class);
        type(popup, R.id.txtSearch, "MSCU7654329");
        // A search on the add screen that ends on the offline screen leads, from there, back to
        // the booking module's search, identified by its toolbar title.
        NoInternetActivity offline = retriedOffline(popup, () -> click(popup, R.id.btnSearch));
        assertEquals(title(r), title(next(offline, SegregacaoBookingActivity.class)));

        Activity s = openModule("mnAppSegregacaoEmbarque");
        await(() -> count(s, R.id.listSchedulesEmbarque) == 1);
        shadowOf((ListView) s.findViewById(R.id.listSchedulesEmbarque)).performItemClick(0);
        SegregacaoEmbarqueResultActivity e = next(s, SegregacaoEmbarqueResultActivity.class);
        await(() -> totais(e).equals("22G1 1 0 1 45G1 1 0 1"));
        click(e, R.id.btnAddItem);
        Activity embarque = next(e, SegregacaoEmbarqueContainerActivity.class);
        type(embarque, R.id.txtSearch, "MAEU2223335");
        // The same holds for the loading module: its offline screen leads back to its own search,
        // not the booking one.
        offline = retriedOffline(embarque, () -> click(embarque, R.id.btnSearch));
        assertEquals(title(s), title(next(offline, SegregacaoEmbarqueActivity.class)));
    }

    /** The screen's toolbar title, which names its module. */
    private CharSequence title(Activity a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getTitle();
    }

    @Test
    public void segregacaoRefusesWhatDoesNotFit() {
        Activity b = openModule("mnAppSegregacaoBooking");
        type(b, R.id.txtSearch, "BKG9999");
        click(b, R.id.btnSearch);
        // An unknown booking gets the server's not-found message.
        assertEquals(DepotServer.NOT_FOUND, alert());

        SegregacaoBookingResultActivity r = search("mnAppSegregacaoBooking", "BKG2026001", SegregacaoBookingResultActivity.class);
        await(() -> r.findViewById(R.id.btnAddItem) != null);
        click(r, R.id.btnAddItem);
        Activity popup = next(r, SegregacaoBookingContainerActivity.class);
        type(popup, R.id.txtSearch, "MSCU0000000");
        click(popup, R.id.btnSearch);
        assertEquals(DepotServer.NOT_FOUND, alert());
        type(popup, R.id.txtSearch, "MSCU1112228");
        click(popup, R.id.btnSearch);
        // A container already segregated is refused at search time, before any save.
        assertEquals("Container já Segregado!", alert());

        // A reefer with an instruction: the instruction shows, and so do the machinery rows.
        type(popup, R.id.txtSearch, "TCLU5551112");
        click(popup, R.id.btnSearch);
        assertEquals("Data: 05/12/2026\n\nAviso\n----------------------------------------------------------------\n\n"
                + "Conferir lacre\nantes de embarcar", alert());
        // For this reefer the machinery status row is visible; the dry container searched next
        // hides it again.
        assertEquals("PTI OK", text(popup, R.id.detailStatMaq));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.wrapStatMaq).getVisibility());

        click(popup, R.id.btnVoltar);
        procura(popup, "TGHU3334441");
        assertEquals(View.GONE, popup.findViewById(R.id.wrapStatMaq).getVisibility());
        // This container is found by the search but refused on save, because its type is not
        // listed in the booking.
        click(popup, R.id.btnSave);
        assertEquals("Tipo 45G1 não pertence ao Booking!", alert());
    }
}
