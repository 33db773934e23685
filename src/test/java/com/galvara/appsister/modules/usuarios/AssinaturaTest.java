/*
 * Tests the user's stored signature, which is reached from the about screen after login. The first
 * test checks the stored image, opens the signature pad and draws a synthetic stroke with touch
 * events. It then saves and hands the pad's result back to the user screen by hand. Finally it
 * checks the server row, the cached file name and data, and the new image's width. The second test
 * checks that saving a blank pad does not close it.
 */
package com.galvara.appsister.modules.usuarios;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.galvara.appsister.JobTest;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.PreferencesHelper;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.modules.assinatura.views.AssinaturaActivity;
import com.galvara.appsister.modules.sobre.views.SobreActivity;
import com.galvara.appsister.modules.usuarios.views.UserAssinaturaActivity;
import com.github.gcacace.signaturepad.views.SignaturePad;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AssinaturaTest extends JobTest {

    /** Draws a horizontal stroke across the middle of the pad, as a finger would. */
    private void sign(SignaturePad pad) {
        // Every event shares the down time t, and later events add offsets to it, so the pad sees
        // one continuous stroke in time order.
        long t = SystemClock.uptimeMillis();
        int y = pad.getHeight() / 2;
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Ten moves spread x evenly from 10 to width - 10. For a 200 px pad the step is 18, so x
        // runs 28, 46, ..., 190, 20 ms apart.
        for (int i = 1; i <= 10; i++)
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 10 + i * (pad.getWidth() - 20) / 10f, y, 0));
        // The up event comes 40 ms after the last move, which was at t + 200, and ends at the same
        // x as that move.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, pad.getWidth() - 10, y, 0));
    }

    private Bitmap shown(UserAssinaturaActivity a) {
        // This assumes the image view holds a BitmapDrawable; any other drawable would make the
        // cast fail.
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imageView)).getDrawable()).getBitmap();
    }

    /** Logs in and opens "my signature" from the about screen, with the reception signature on. */
    private UserAssinaturaActivity mySignature() {
        activated();
        login("operador", "senha123");
        // The reception-signature setting is turned on before the about screen starts, so that
        // screen sees it when it is created.
        Program.CONFIG.setValue("CONF_SIGN_RECEBIMENTO", "T");
        Intent about = new Intent();
        about.putExtra("opt", "oficina");
        // The item index is one past the number of permissions loaded at login.
        about.putExtra("item", Program.PERMISSOES.size() + 1);
        SobreActivity sobre = start(SobreActivity.class, about);
        click(sobre, R.id.btnUserSign);
        UserAssinaturaActivity user = next(sobre, UserAssinaturaActivity.class);
        return user;
    }

    @Test
    public void showsStoredSignatureThenSavesOneDrawnOnThePad() {
        UserAssinaturaActivity user = mySignature();
        // The stored signature is 40 px wide, unlike the pad. This lets the last check prove that
        // the image was replaced.
        assertEquals(40, shown(user).getWidth());

        click(user, R.id.btnUserSign);
        // The request is peeked before next() takes it from the queue, so it can be used to send
        // the pad's result back below.
        Intent request = shadowOf(user).peekNextStartedActivityForResult().intent;
        AssinaturaActivity pad = next(user, AssinaturaActivity.class);
        SignaturePad signaturePad = pad.findViewById(R.id.signature_pad);
        sign(signaturePad);
        click(pad, R.id.btnSalvar);
        assertTrue(pad.isFinishing());
        // Robolectric does not deliver activity results by itself, so the pad's result code and
        // intent are forwarded to the user screen here.
        shadowOf(user).receiveResult(request, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());

        // SignSave stores it, then SignGet brings it back to the screen and to the login cache.
        await(() -> "1.jpg".equals(PreferencesHelper.Load(user, "ASSIN_FILE_NOME", String.class)));
        Map<String, String> row = server.records().find("ASSINATURAS", "USUA_LOGIN", "operador");
        assertEquals("1.jpg", row.get("FILE_NOME"));
        // The server's FILE column is trimmed before comparing, so padding around the stored data
        // does not fail the check.
        assertEquals(row.get("FILE").trim(), PreferencesHelper.Load(user, "ASSIN_FILE", String.class));
        assertEquals(signaturePad.getWidth(), shown(user).getWidth());
    }

    @Test
    public void blankPadIsNotSavedAsASignature() {
        UserAssinaturaActivity user = mySignature();
        click(user, R.id.btnUserSign);
        AssinaturaActivity pad = next(user, AssinaturaActivity.class);
        click(pad, R.id.btnSalvar);
        assertFalse(pad.isFinishing());
    }
}
