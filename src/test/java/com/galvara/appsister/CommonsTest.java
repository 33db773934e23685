package com.galvara.appsister;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.galvara.appsister.lib.commons.MaskUtil;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.modules.container.entrada.views.ContainerEntradaResultActivity;
import com.galvara.appsister.modules.vistoria.views.VistoriaResultDmFinalizarActivity;
import com.galvara.appsister.modules.vistoria.views.VistoriaResultDmItemActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules that the screens take from lib: the container mask, the input chain and the dialogs. */
public class CommonsTest extends JobTest {

    /**
     * Takes alternating keys and values: an odd count throws ArrayIndexOutOfBoundsException on the
     * last key, and a key that is not a String or a value that is not Serializable throws
     * ClassCastException.
     */
    private static Intent extras(Object... kv) {
        Intent i = new Intent();
        for (int k = 0; k < kv.length; k += 2) i.putExtra((String) kv[k], (Serializable) kv[k + 1]);
        return i;
    }

    @Test
    public void searchMaskKeepsElevenLettersAndDigits() {
        activated();
        login("operador", "senha123");
        Activity search = openModule("mnAppContainerEntrada");
        // The field keeps letters and digits, drops the separators and stops at eleven characters,
        // keeping lower case as typed: "abcu" plus "1234567" fill the eleven, so the trailing "89"
        // is cut.
        type(search, R.id.txtSearch, "abcu-123.456/7 89");
        assertEquals("abcu1234567", text(search, R.id.txtSearch));
        // unmask only strips the separators and applies no length limit, so "(ABCU) 123.456-7/8"
        // keeps all twelve characters.
        assertEquals("ABCU12345678", MaskUtil.unmask("(ABCU) 123.456-7/8"));
    }

    /** Logs in and searches the number on the container entry screen. */
    private Activity entrySearch(String number) {
        activated();
        login("operador", "senha123");
        Activity search = openModule("mnAppContainerEntrada");
        type(search, R.id.txtSearch, number);
        click(search, R.id.btnSearch);
        return search;
    }

    @Test
    public void containerWithALetterInItsDigitsIsReportedInvalid() {
        // A letter where the digits go makes the search answer with the invalid-number dialog
        // instead of opening a result screen.
        entrySearch("ABCU12345X7");
        assertEquals("Número de Container Inválido!", message(awaitDialog()));
    }

    @Test
    public void hapagLloydContainerPassingItsOwnCheckIsLookedUp() {
        // This number opens the result screen, so it passes the validity check that the search
        // applies before the look-up.
        Activity search = entrySearch("HLCU1234566");
        awaitNext(search, ContainerEntradaResultActivity.class);
    }

    @Test
    public void entryFieldsLimitTypingAndHandFocusOn() {
        activated();
        login("operador", "senha123");
        HashMap<String, String> notFound = new HashMap<>();
        notFound.put("SUCCESS", "false");
        // The result screen is opened as after a search whose "container" reply carries SUCCESS
        // "false".
        ContainerEntradaResultActivity a = start(ContainerEntradaResultActivity.class,
                extras("item", ScreensTest.item("mnAppContainerEntrada"), "ncontainer", "ABCU1234567", "container", notFound));
        EpEditText date = a.findViewById(R.id.txtDtFabricacao), tara = a.findViewById(R.id.txtTara), mgw = a.findViewById(R.id.txtMgw);

        date.requestFocus();
        // Seven digits are set, one more than the six that a month/year date takes; filling the
        // field moves focus on to the tare.
        date.setText("0320159");
        assertTrue(tara.hasFocus());
        // typed up to the limit; the screen's own form of the date, longer than the limit, stays whole
        assertEquals("03/2015", date.getText().toString());

        // The tare takes four characters, so "22001" is cut to "2200", and reaching the limit
        // moves focus on to the MGW field.
        tara.setText("22001");
        assertEquals("2200", tara.getText().toString());
        assertTrue(mgw.hasFocus());
        // The date is set while the MGW field has focus, so no hand-off should follow.
        date.setText("04/2016");
        assertTrue("text set by the screen hands no focus on", mgw.hasFocus());

        tara.requestFocus();
        // The keyboard's Next action moves focus from tare to MGW just as filling the field does.
        tara.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertTrue(mgw.hasFocus());
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first so that the Done action on the last field has something to
        // hide.
        imm.showSoftInput(mgw, 0);
        mgw.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void dialogsRunTheirCallablesOnTheirButtons() {
        activated();
        login("operador", "senha123");
        HashMap<String, String> row = new ScreensTest.Row();
        VistoriaResultDmItemActivity item = start(VistoriaResultDmItemActivity.class,
                extras("pos", ScreensTest.item("mnAppVistoria"), "container", row, "estimativa", row, "item", row));

        // Backing out of the damage item asks first; the negative button keeps the screen open and
        // only closes the question.
        item.onBackPressed();
        AlertDialog ask = awaitDialog();
        assertEquals("Deseja Sair do Item da Avaria?", message(ask));
        press(ask, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(item.isFinishing());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        HashMap<String, String> saved = new HashMap<>();
        saved.put("SUCCESS", "true");
        saved.put("SOMA_QTD_HH", "1,50");
        saved.put("SOMA_HH", "45,00");
        saved.put("SOMA_MAT", "120,00");
        // A SUCCESS "true" reply shows the success alert, but the screen finishes only once its OK
        // is pressed, and the sums from the reply go back in the result intent.
        item.SetReturnDados(saved);
        assertFalse("the alert does not wait for OK", item.isFinishing());
        AlertDialog ok = awaitDialog();
        assertEquals("Operação Realizada Com Sucesso!", message(ok));
        press(ok, AlertDialog.BUTTON_POSITIVE);
        assertTrue(item.isFinishing());
        assertEquals("45,00", shadowOf(item).getResultIntent().getStringExtra("SOMA_HH"));

        // A fresh screen is needed because the previous one is finishing; this time the back
        // question is confirmed and the screen finishes.
        item = start(VistoriaResultDmItemActivity.class, extras("pos", ScreensTest.item("mnAppVistoria"), "container", row, "estimativa", row, "item", row));
        item.onBackPressed();
        press(awaitDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(item.isFinishing());

        // "saidahub": after the save, receiving the unit is asked again each time it is declined
        ArrayList<HashMap<String, String>> cargas = new ArrayList<>();
        VistoriaResultDmFinalizarActivity end = start(VistoriaResultDmFinalizarActivity.class,
                extras("item", ScreensTest.item("mnAppVistoria"), "opt", "saidahub", "container", row, "estimativa", row, "cargas", cargas));
        // The save reply is reused with OPT "close" as the finalize screen's reply for the
        // "saidahub" option.
        HashMap<String, String> closed = new HashMap<>(saved);
        closed.put("OPT", "close");
        end.SetReturnDados(closed);
        // The first dialog after the save is confirmed; only then does the receiving question
        // show.
        press(awaitDialog(), AlertDialog.BUTTON_POSITIVE);
        AlertDialog receive = awaitDialog();
        assertEquals("Deseja Realizar o Recebimento da Unidade?", message(receive));
        press(receive, AlertDialog.BUTTON_NEGATIVE);
        // A declined question is followed by a new dialog instance with the same text, not the old
        // one shown again.
        AlertDialog again = awaitDialog();
        assertNotSame(receive, again);
        assertEquals("Deseja Realizar o Recebimento da Unidade?", message(again));
    }
}
