package com.galvara.appsister.modules.vistoria;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.galvara.appsister.JobTest;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the inspection, estimate, photo and visual check jobs. */
public abstract class InspecaoTest extends JobTest {

    /**
     * Logged in as the operator, who may open every module, on a device whose camera use was
     * allowed. Android creates the manifest's content providers (Picasso's) as the app starts.
     */
    protected void logged() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.galvara.appsister.com.squareup.picasso");
        activated();
        login("operador", "senha123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Searches the container on a module's search screen and opens the screen it leads to. */
    protected <T extends Activity> T search(Activity from, String container, Class<T> expected) {
        type(from, com.galvara.appsister.R.id.txtSearch, container);
        click(from, com.galvara.appsister.R.id.btnSearch);
        return awaitNext(from, expected);
    }


    /** Checks the screen that `from` starts, without opening it. */
    protected void goesTo(Activity from, Class<? extends Activity> expected) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    protected CharSequence title(Activity a) {
        return ((Toolbar) a.findViewById(com.galvara.appsister.R.id.toolbar)).getTitle();
    }



    /** The list, once it shows the given number of rows (a list not filled yet shows none). */
    protected ListView rows(Activity a, int id, int count) {
        await(() -> {
            ListView l = a.findViewById(id);
            return (l.getAdapter() == null ? 0 : l.getAdapter().getCount()) == count;
        });
        return a.findViewById(id);
    }


    /** Clicks a button of a tab once the tab has started and bound it. */
    protected void tap(Activity a, int id) {
        await(() -> a.findViewById(id) != null && a.findViewById(id).hasOnClickListeners());
        click(a, id);
    }

    /** Taps the right-hand icon of a list row (delete, check). */
    protected void tapIcon(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(com.galvara.appsister.R.id.iconRight).performClick();
    }


    /** The camera app: takes a small photo into the file the screen asked for and returns RESULT_OK. */
    protected void camera(Activity host) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        img.getGraphics().fillRect(8, 8, 20, 20);
        ImageIO.write(img, "jpg", new File(out.getPath()));
        shadowOf(host).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
    }
}
