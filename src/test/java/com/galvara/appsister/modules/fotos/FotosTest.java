/*
 * Tests the photo module through four cases: taking, listing and deleting a container's photos;
 * sending photos queued from the damage estimate; retrying after a photo is taken offline; and
 * recreating the photo list while its load is pending. The tests reach the screens by logging in,
 * opening a module and searching a container. They read the outcome from list row counts and alert
 * texts. The last test drives the activity through Robolectric directly, so that it can hold back
 * the AsyncTask work until after the screen is recreated.
 */
package com.galvara.appsister.modules.fotos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.modules.estimativa.views.EstimativaDmResultActivity;
import com.galvara.appsister.modules.fotos.views.FotoConsultaActivity;
import com.galvara.appsister.modules.fotos.views.FotoEnviarActivity;
import com.galvara.appsister.modules.fotos.views.FotoResultActivity;
import com.galvara.appsister.modules.vistoria.InspecaoTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FotosTest extends InspecaoTest {

    @Test
    public void photoIsTakenUploadedListedAndDeleted() throws Exception {
        logged();
        FotoResultActivity result = search(openModule("mnAppFotos"), "MSCU1000022", FotoResultActivity.class);
        // The container starts with one photo; the new photo makes two, and deleting the second
        // row leaves one again.
        rows(result, R.id.listFotos, 1);
        tap(result, R.id.btnAddFoto);
        camera(result);
        ListView list = rows(result, R.id.listFotos, 2);
        tapIcon(list, 1);
        assertEquals("Deseja Deletar a Foto?", alert());
        rows(result, R.id.listFotos, 1);
    }

    @Test
    public void photosQueuedOnTheEstimateAreSentFromThePhotoModule() throws Exception {
        logged();
        EstimativaDmResultActivity estimate = search(openModule("mnAppEstimativaDm"), "MSCU1000022", EstimativaDmResultActivity.class);
        tap(estimate, R.id.btnTirarFoto);
        camera(estimate);
        // The estimate's photo is only queued here; it is sent later from the photo module's send
        // screen.
        rows(estimate, R.id.listNEnviadas, 1);

        Activity consulta = openModule("mnAppFotos");
        click(consulta, R.id.btnEnviarFotos);
        FotoEnviarActivity enviar = next(consulta, FotoEnviarActivity.class);
        click(enviar, R.id.btnEnviar);
        assertEquals("Envio das Fotos Realizado com Sucesso!", alert());
        consulta = awaitNext(enviar, FotoConsultaActivity.class);
        // After the send, the photo search lists the existing photo and the one just sent.
        rows(search(consulta, "MSCU1000022", FotoResultActivity.class), R.id.listFotos, 2);
    }

    @Test
    public void photoTakenOfflineRetriesIntoThePhotoSearch() throws Exception {
        logged();
        Activity consulta = openModule("mnAppFotos");
        FotoResultActivity result = search(consulta, "MSCU1000022", FotoResultActivity.class);
        rows(result, R.id.listFotos, 1);
        tap(result, R.id.btnAddFoto);
        ConnectivityManager network = (ConnectivityManager) result.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be put back after the photo is taken with no
        // network.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        camera(result);
        // With no active network, finishing the photo opens the no-internet screen instead of
        // uploading it.
        NoInternetActivity retry = next(result, NoInternetActivity.class);
        shadowOf(network).setActiveNetworkInfo(online);
        click(retry, R.id.btnReload);
        // Reload must return to the photo search, which the test checks by comparing its title
        // with the first search screen's title.
        assertEquals(title(consulta), title(next(retry, FotoConsultaActivity.class)));
    }

    @Test
    public void turningTheScreenBeforeThePhotosArriveDoesNotCrash() {
        logged();
        Activity consulta = openModule("mnAppFotos");
        type(consulta, R.id.txtSearch, "MSCU1000022");
        click(consulta, R.id.btnSearch);
        // The result screen is built below from the intent the search started, rather than through
        // the search's own start.
        await(() -> shadowOf(consulta).peekNextStartedActivity() != null);
        Intent intent = shadowOf(consulta).getNextStartedActivity();
        // The photo list requests of the screen and of its turned copy wait until it has turned.
        List<Runnable> requests = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        ActivityController<FotoResultActivity> result = Robolectric.buildActivity(FotoResultActivity.class, intent).setup();
        result.recreate();
        // Each of the two screen instances queues one photo list request; running both only after
        // the recreate must fill the current screen's list without failing.
        assertEquals(2, requests.size());
        requests.forEach(Runnable::run);
        rows(result.get(), R.id.listFotos, 1);
    }
}
