/*
 * Drives the pre-registration module, whose tabbed screen lists pre-registrations not yet in the
 * terminal and those waiting for entry. A row in the first list opens its detail screen, while a
 * row in the waiting list asks whether entry should be requested, and a second request for the
 * same row is refused. The tests also check that the list and its search survive a full stop and
 * restart with a shipowner chosen, and that back from a detail screen returns to a new list and
 * finishes the detail screen.
 */
package com.galvara.appsister.modules.precadastro;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.Spinner;

import com.galvara.appsister.R;
import com.galvara.appsister.modules.GateTest;
import com.galvara.appsister.modules.precadastro.views.PrecadastroActivity;
import com.galvara.appsister.modules.precadastro.views.PrecadastroResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PrecadastroTest extends GateTest {

    @Test
    public void preRegistrationsShowTheirDetailsAndAskForEntry() {
        Activity tabs = open("mnAppPrecadastro", false);
        tap(tabs, R.id.wrapResultsNoTerminal, 0);
        PrecadastroResultActivity result = awaitNext(tabs, PrecadastroResultActivity.class);
        // The detail view may not be inflated yet, so the null check stops text from being read on
        // a missing view before the booking loads.
        await(() -> result.findViewById(R.id.detailBooking) != null && !text(result, R.id.detailBooking).isEmpty());
        assertEquals("João da Silva", text(result, R.id.detailMotorista));
        assertEquals("BKG7781", text(result, R.id.detailBooking));

        tap(tabs, R.id.wrapPrecadWaitingResults, 0);
        AlertDialog ask = awaitDialog();
        assertEquals("Deseja SOLICITAR a ENTRADA de:\n\n> XYZ9K87\n> Maria Souza?", message(ask));
        press(ask, AlertDialog.BUTTON_POSITIVE);
        ListView waiting = (ListView) tabs.findViewById(R.id.wrapPrecadWaitingResults);
        // After the request the waiting row's status turns SE once the list reloads.
        await(() -> "SE".equals(((HashMap) waiting.getAdapter().getItem(0)).get("PRE_STATUS")));

        // Asked once already: the depot refuses a second request.
        tap(tabs, R.id.wrapPrecadWaitingResults, 0);
        // The second request is confirmed as well, so the refusal comes from the depot and not
        // from the dialog.
        press(awaitDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Entrada já Solicitada!", message(awaitDialog()));
    }

    @Test
    public void searchRightAfterComingBackWithAShipownerChosenDoesNotCrash() {
        Activity menu = open("mnAppPrecadastro", false);
        // A second screen is built with the module's intent under a controller, so its lifecycle
        // can be driven step by step.
        ActivityController<PrecadastroActivity> screen = Robolectric.buildActivity(PrecadastroActivity.class, menu.getIntent()).setup();
        Spinner armador = (Spinner) screen.get().findViewById(R.id.spArmador);
        // The shipowner spinner fills from the server; more than one entry means a real shipowner
        // can be picked at index 1.
        await(() -> armador.getCount() > 1);
        armador.setSelection(1);
        // Stop and restart the screen with the shipowner still chosen, as leaving and coming back
        // would.
        screen.pause().stop().restart().start().resume();
        // No assertion follows: the test passes if the search right after the restart does not
        // throw.
        click(screen.get(), R.id.btnPreLibNoTerminalSearch);
    }

    @Test
    public void backFromAPreRegistrationClosesItOnReturningToTheList() {
        Activity tabs = open("mnAppPrecadastro", false);
        tap(tabs, R.id.wrapResultsNoTerminal, 0);
        PrecadastroResultActivity result = awaitNext(tabs, PrecadastroResultActivity.class);
        result.onBackPressed();
        // Back must start a new list screen and finish the detail screen.
        next(result, PrecadastroActivity.class);
        assertTrue(result.isFinishing());
    }
}
