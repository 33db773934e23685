/*
 * Opens the app's Activities one by one under Robolectric, each with the extras its caller would
 * put, and records every screen that throws instead of stopping at the first. Row, rows and fill
 * build reply data the screens can read. item finds a menu entry's index, and with joins extra
 * lists. open runs each screen through setup, lets the main looper and the AsyncTask pool settle,
 * then tears it down. Each test calls activated(), and login() before module screens, then ends by
 * asserting that the failure list is empty.
 */
package com.galvara.appsister;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.galvara.appsister.lib.commons.ItemMenu;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.modules.assinatura.views.AssinaturaActivity;
import com.galvara.appsister.modules.container.carregar.views.CarregarActivity;
import com.galvara.appsister.modules.container.carregar.views.CarregarResultActivity;
import com.galvara.appsister.modules.container.consulta.lib.ConsultaContainerColetor;
import com.galvara.appsister.modules.container.consulta.views.ContainerConsultaEstimativaDescricaoActivity;
import com.galvara.appsister.modules.container.consulta.views.ContainerConsultaMaquinarioAvariasDetailActivity;
import com.galvara.appsister.modules.container.consulta.views.ContainerResultActivity;
import com.galvara.appsister.modules.container.descarga.views.DescargaActivity;
import com.galvara.appsister.modules.container.descarga.views.DescargaResultActivity;
import com.galvara.appsister.modules.container.descarga.views.DescargaVistoriaActivity;
import com.galvara.appsister.modules.container.descarga.views.ListScheduleActivity;
import com.galvara.appsister.modules.container.descarga_navio.views.DescargaNavioResultActivity;
import com.galvara.appsister.modules.container.descarga_navio.views.DescargaNavioVistoriaActivity;
import com.galvara.appsister.modules.container.embarque.views.EmbarqueResultActivity;
import com.galvara.appsister.modules.container.embarque.views.EmbarqueResultSearchContainerActivity;
import com.galvara.appsister.modules.container.embarque_navio.views.EmbarqueNavioResultActivity;
import com.galvara.appsister.modules.container.entrada.views.ContainerEntradaResultActivity;
import com.galvara.appsister.modules.container.entrada.views.ContainerEntradaVistoriaActivity;
import com.galvara.appsister.modules.container.remover.lib.ConsultaRemover;
import com.galvara.appsister.modules.container.remover.views.RemoverResultActivity;
import com.galvara.appsister.modules.deposito.views.TerminalActivity;
import com.galvara.appsister.modules.entrada_hub.views.EntradaHubResultActivity;
import com.galvara.appsister.modules.entrada_saida_oficina.views.EntradaSaidaOficinaConsultaResultActivity;
import com.galvara.appsister.modules.estimativa.lib.ObjConsultaEstimativa;
import com.galvara.appsister.modules.estimativa.views.EstimativaDmContainerActivity;
import com.galvara.appsister.modules.estimativa.views.EstimativaDmResultActivity;
import com.galvara.appsister.modules.estimativa.views.EstimativaDmResultEstimativaItemActivity;
import com.galvara.appsister.modules.estimativa.views.EstimativaDmResultEstimativaItemServicosActivity;
import com.galvara.appsister.modules.estimativa.views.EstimativaOkResultActivity;
import com.galvara.appsister.modules.ferrovia.views.DescargaFerroviaResultActivity;
import com.galvara.appsister.modules.ferrovia.views.DescargaFerroviaVistoriaActivity;
import com.galvara.appsister.modules.fotos.views.FotoEnviarActivity;
import com.galvara.appsister.modules.fotos.views.FotoResultActivity;
import com.galvara.appsister.modules.fotos.views.FotoViewActivity;
import com.galvara.appsister.modules.inventario.views.InventarioDetailActivity;
import com.galvara.appsister.modules.inventario.views.InventarioResultActivity;
import com.galvara.appsister.modules.lavacao.views.LavadorUnitarioResultActivity;
import com.galvara.appsister.modules.liberacao.views.LiberacaoResultActivity;
import com.galvara.appsister.modules.liberacao_cheio.views.LiberacaoCheioResultActivity;
import com.galvara.appsister.modules.localizacao.views.PosicionamentoActivity;
import com.galvara.appsister.modules.ovacao.views.OvacaoResultActivity;
import com.galvara.appsister.modules.pre_gate_exportacao.views.PreGateExportacaoResultActivity;
import com.galvara.appsister.modules.pre_gate_importacao.views.PreGateImportacaoResultActivity;
import com.galvara.appsister.modules.pre_gate_importacao.views.PreGateImportacaoVistoriaActivity;
import com.galvara.appsister.modules.precadastro.views.PrecadastroResultActivity;
import com.galvara.appsister.modules.precadreceb.views.PreCadRecebResultActivity;
import com.galvara.appsister.modules.print.views.DeviceListActivity;
import com.galvara.appsister.modules.recebimento.views.RecebimentoResultActivity;
import com.galvara.appsister.modules.registro_oleo.views.RegistroOleoResultActivity;
import com.galvara.appsister.modules.saida_hub.views.SaidaHubResultActivity;
import com.galvara.appsister.modules.saida_hub.views.SaidaHubVistoriaActivity;
import com.galvara.appsister.modules.schedules.views.SchedulesDescargaListActivity;
import com.galvara.appsister.modules.schedules.views.SchedulesEmbarqueListActivity;
import com.galvara.appsister.modules.segregecao.views.SegregacaoBookingContainerActivity;
import com.galvara.appsister.modules.segregecao.views.SegregacaoBookingResultActivity;
import com.galvara.appsister.modules.segregecao.views.SegregacaoEmbarqueContainerActivity;
import com.galvara.appsister.modules.segregecao.views.SegregacaoEmbarqueResultActivity;
import com.galvara.appsister.modules.sis_inventario.views.SisInventarioConsultaResultActivity;
import com.galvara.appsister.modules.sis_inventario.views.SisInventarioEntradaResultActivity;
import com.galvara.appsister.modules.sis_inventario.views.SisInventarioListAtividadesActivity;
import com.galvara.appsister.modules.sis_inventario.views.SisInventarioListLocalizacaoActivity;
import com.galvara.appsister.modules.sis_inventario.views.SisInventarioPosicionamentoResultActivity;
import com.galvara.appsister.modules.sis_inventario.views.SisInventarioSaidaResultActivity;
import com.galvara.appsister.modules.sobre.views.SobreActivity;
import com.galvara.appsister.modules.status_maquinario.views.StatusMaquinarioConsultaResultActivity;
import com.galvara.appsister.modules.usuarios.views.LoginActivity;
import com.galvara.appsister.modules.usuarios.views.UserAssinaturaActivity;
import com.galvara.appsister.modules.vistoria.views.VistoriaResultActivity;
import com.galvara.appsister.modules.vistoria.views.VistoriaResultDmActivity;
import com.galvara.appsister.modules.vistoria.views.VistoriaResultDmFinalizarActivity;
import com.galvara.appsister.modules.vistoria.views.VistoriaResultDmItemActivity;
import com.galvara.appsister.modules.vistoria.views.VistoriaResultDmItemServicosActivity;
import com.galvara.appsister.modules.vistoria.views.VistoriaResultEscolhaActivity;
import com.galvara.appsister.modules.vistoria.views.VistoriaResultOkActivity;
import com.galvara.appsister.modules.visual_check.views.VisualCheckNavegacaoActivity;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every Activity of the manifest opens in the state that its callers leave: module screens with a
 * logged-in user, the menu's "item" index and the extras their callers put, reply maps as
 * Helper.BuildObjectFromJson leaves them.
 */
public class ScreensTest extends JobTest {

    /**
     * One line per failing screen, as "SimpleName: exception". The final assertEquals against ""
     * prints them all at once. JUnit makes a new instance for each test method, so failures never
     * carry into another test.
     */
    private final StringBuilder failed = new StringBuilder();

    /** A reply row: SUCCESS true, fields in the formats the screens parse, any other field empty. */
    static class Row extends HashMap<String, String> {
        /**
         * Seeds only the fields whose format matters: counts as plain integers ("2", "1"),
         * decimals with a comma separator ("1,00", "150,50"), a colour as #RRGGBB and a date-time
         * with seconds. Any other key falls through to get below.
         */
        Row() {
            put("SUCCESS", "true");
            put("QTD20", "2");
            put("QTD40", "1");
            put("EST_QTD", "1,00");
            put("ITES_VLR_TOT_GERAL", "150,50");
            put("SIT_COLOR", "#2E7D32");
            put("IN_DT_ENTRADA", "2026-12-16 08:00:00");
        }

        /**
         * Only get is overridden, so containsKey still reports false for keys never put.
         */
        @Override
        public String get(Object key) {
            // A missing key yields "" rather than null, so a screen reading an absent field gets
            // an empty string instead of a NullPointerException.
            String v = super.get(key);
            return v == null ? "" : v;
        }
    }

    /**
     * One row, so any list a screen builds from it has exactly one entry and position 0 is valid.
     */
    static ArrayList<HashMap<String, String>> rows() {
        ArrayList<HashMap<String, String>> l = new ArrayList<>();
        l.add(new Row());
        return l;
    }

    /** A reply object as its RestOp parser fills it: a row for each map, one row for each list. */
    static <T> T fill(T o) throws Exception {
        // getMethods includes inherited public methods. Only one-argument methods whose names
        // start with "set" are used.
        for (Method m : o.getClass().getMethods()) {
            // p stays null for every other method, so none of the three checks below match it. The
            // checks compare exact classes: a setter declared with Map or List parameters is
            // skipped, as is any setter of another type.
            Class<?> p = m.getParameterCount() == 1 && m.getName().startsWith("set") ? m.getParameterTypes()[0] : null;
            // String setters get "", HashMap setters a fresh Row, and ArrayList setters a one-row
            // list. Exceptions from invoke propagate to the test.
            if (p == String.class) m.invoke(o, "");
            if (p == HashMap.class) m.invoke(o, new Row());
            if (p == ArrayList.class) m.invoke(o, rows());
        }
        // Returns the same object so it can be written inline as an extra. open casts it to
        // Serializable, so the type must implement that or the cast fails.
        return o;
    }

    /**
     * Linear search for the position in Program.PERMISSOES, which is the value screens receive as
     * "item".
     */
    static int item(String key) {
        for (int i = 0; i < Program.PERMISSOES.size(); i++)
            if (Program.PERMISSOES.get(i).getKey().equals(key)) return i;
        // An unknown key fails the test at this call with the key as its message, rather than
        // opening a screen with a wrong index.
        throw new IllegalArgumentException(key);
    }

    /** Opens the screen with the given extras (key, value, ...), lets its pages attach, then closes it. */
    private void open(Class<? extends Activity> cls, Object... extras) {
        // extras alternate key, value. An odd-length array throws ArrayIndexOutOfBoundsException
        // when reading i + 1.
        Intent intent = new Intent(context(), cls);
        // The cast picks the putExtra(String, Serializable) overload for every value: Integer,
        // String, Class, Row and ArrayList alike. A null value is put as a present key holding
        // null, as CarregarResultActivity gets below.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra((String) extras[i], (Serializable) extras[i + 1]);
        // The intent is handed to the controller so getIntent() in onCreate sees these extras.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        try {
            // setup drives create, start, postCreate, resume and visible in order.
            c.setup();
            // Advances the paused main looper 300 ms, running tasks posted with delays inside that
            // window as well as immediate ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // Lets the screen's requests answer while it is open, not on the next screen.
            ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            // Both parts are needed: a task still queued but not started leaves the active count
            // at 0. The cast holds for AsyncTask's default executor.
            await(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
            // Runs the main-thread callbacks, such as onPostExecute, that the finished tasks
            // posted back.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Throwable e) {
            // Catching Throwable also records Errors such as NoClassDefFoundError. The loop then
            // moves on to the next screen.
            System.out.println("SCREEN-FAIL " + cls.getSimpleName());
            e.printStackTrace(System.out);
            failed.append(cls.getSimpleName()).append(": ").append(e).append('\n');
        }
        // Teardown sits in its own try, so a screen that failed in setup is still destroyed.
        // Teardown errors are ignored and never added to failed.
        try {
            c.pause().stop().destroy();
            // Flushes callbacks posted during destroy so they run before the next screen starts.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Screens reached before login: only activated() runs first.
     */
    @Test
    public void startScreensOpen() {
        activated();
        open(SplashScreenActivity.class);
        open(ConfiguraClienteActivity.class);
        open(ConfiguraKeyActivity.class);
        open(AlertVersionActivity.class);
        open(IndexActivity.class);
        open(TerminalActivity.class);
        open(LoginActivity.class);
        open(DeviceListActivity.class);
        open(CaptureActivity.class);
        // destino is a Class, which is Serializable, so it goes through open's cast.
        open(NoInternetActivity.class, "destino", SplashScreenActivity.class);
        assertEquals("", failed.toString());
    }

    @Test
    public void menuScreensOpen() {
        activated();
        login("operador", "senha123");
        // Each menu entry opens its target class with opt "oficina" and its own index, found again
        // by key through item.
        for (ItemMenu m : Program.PERMISSOES) open(m.getItent(), "opt", "oficina", "item", item(m.getKey()));
        // One past the last valid index: with 20 menu entries this is 21.
        int sobre = Program.PERMISSOES.size() + 1;
        // The licence server's date form (HelperData.Format reads "yyyy-MM-dd HH:mm:ss").
        Program.SETTING.put("DATA_ATUALIZACAO", "2026-12-16 08:00:00");
        open(SobreActivity.class, "opt", "oficina", "item", sobre);
        open(UserAssinaturaActivity.class, "opt", "oficina", "item", sobre);
        // AssinaturaActivity receives its ids and container as strings, with "0" for each id.
        open(AssinaturaActivity.class, "OPERACAO", "RECEBIMENTO", "CRUN_ID", "0", "PRECAD_ID", "0",
                "MOTORISTA", "Operador Pátio", "CONTAINER", "0", "FILENAME", "1.jpg");
        open(AdminActivity.class);
        // Asserted before the retry steps, so screen failures are reported even if that part
        // fails.
        assertEquals("", failed.toString());

        // An Intent with no component, carrying only destino.
        Intent none = new Intent();
        none.putExtra("destino", DescargaActivity.class);
        NoInternetActivity retry = start(NoInternetActivity.class, none);
        click(retry, R.id.btnReload);
        // Tapping reload must lead on to the class given as destino, checked by next.
        next(retry, DescargaActivity.class);
    }

    /**
     * The same keys carry different types per screen: "item" is an Integer index for most, but a
     * Row for detail screens.
     */
    @Test
    public void resultScreensOpenWithTheirCallersExtras() throws Exception {
        activated();
        login("operador", "senha123");
        // Passed wherever a caller sends the typed container number as a String.
        String nr = "ABCU1234567";
        // i is reassigned before each module's group, so its screens get that module's own menu
        // index.
        int i = item("mnAppConsultaContainer");
        open(ContainerResultActivity.class, "item", i, "container", fill(new ConsultaContainerColetor()));
        // Detail screens take the clicked row under "item" instead of a menu index.
        open(ContainerConsultaEstimativaDescricaoActivity.class, "item", new Row());
        open(ContainerConsultaMaquinarioAvariasDetailActivity.class, "item", new Row());
        i = item("mnAppEntradaSaidaOficina");
        open(EntradaSaidaOficinaConsultaResultActivity.class, "item", i, "container", fill(new ConsultaContainerColetor()));
        i = item("mnAppStatusMaquinario");
        open(StatusMaquinarioConsultaResultActivity.class, "item", i, "container", fill(new ConsultaContainerColetor()));
        i = item("mnAppContainerEntrada");
        open(ContainerEntradaResultActivity.class, "item", i, "ncontainer", nr, "container", new Row());
        open(ContainerEntradaVistoriaActivity.class, "item", i, "container", nr);
        i = item("mnAppRemoverContainer");
        open(RemoverResultActivity.class, "item", i, "consulta", fill(new ConsultaRemover()));
        // Uses the removal module's index, with crunId and patioId as strings.
        open(PosicionamentoActivity.class, "item", i, "crunId", "1", "patioId", "1");
        i = item("mnAppCarregarContainer");
        open(CarregarActivity.class, "item", i, "container", new Row());
        // from the menu: no container typed yet, and a release with no booking (BKG_ID empty)
        open(CarregarResultActivity.class, "item", i, "container", null, "result", new Row(), "containers", null);
        i = item("mnAppEmbarqueContainer");
        // Fully qualified because several modules define a ConsultaContainer with the same simple
        // name.
        open(EmbarqueResultActivity.class, "item", i,
                "container", fill(new com.galvara.appsister.modules.container.embarque.lib.ConsultaContainer()));
        open(EmbarqueResultSearchContainerActivity.class, "item", i);
        i = item("mnAppEmbarqueNavioContainer");
        open(EmbarqueNavioResultActivity.class, "item", i,
                "container", fill(new com.galvara.appsister.modules.container.embarque.lib.ConsultaContainer()));
        i = item("mnAppDescargaContainer");
        open(DescargaResultActivity.class, "item", i,
                "container", fill(new com.galvara.appsister.modules.container.descarga.lib.ConsultaContainer()));
        open(DescargaVistoriaActivity.class, "item", i, "container", nr);
        open(ListScheduleActivity.class, "arm_id", "1");
        // FotoResultActivity is opened twice: here with opt "descargahub" under the unload index,
        // and again under mnAppFotos with no opt.
        open(FotoResultActivity.class, "item", i, "container", new Row(), "opt", "descargahub");
        i = item("mnAppDescargaNavioContainer");
        open(DescargaNavioResultActivity.class, "item", i,
                "container", fill(new com.galvara.appsister.modules.container.descarga.lib.ConsultaContainer()));
        open(DescargaNavioVistoriaActivity.class, "item", i, "container", nr);
        i = item("mnAppEntradaHub");
        open(EntradaHubResultActivity.class, "item", i,
                "container", fill(new com.galvara.appsister.modules.container.descarga.lib.ConsultaContainer()));
        i = item("mnAppFerroviaDescarga");
        open(DescargaFerroviaResultActivity.class, "item", i, "ncontainer", nr, "container", new Row());
        open(DescargaFerroviaVistoriaActivity.class, "item", i, "container", nr);
        i = item("mnAppSaidaHub");
        open(SaidaHubResultActivity.class, "item", i, "container", new Row());
        open(SaidaHubVistoriaActivity.class, "item", i, "container", nr);
        i = item("mnAppFotos");
        open(FotoEnviarActivity.class, "item", i);
        open(FotoResultActivity.class, "item", i, "container", new Row());
        open(FotoViewActivity.class);
        i = item("mnAppEstimativaOk");
        // Each reply map is a separate Row, and cargas is a one-row list.
        open(EstimativaOkResultActivity.class, "item", i, "opt", "estimativa", "container", new Row(),
                "estimativa", new Row(), "instrucao", new Row(), "material", new Row(), "cargas", rows());
        i = item("mnAppEstimativaDm");
        // Each screen gets its own freshly filled ObjConsultaEstimativa.
        open(EstimativaDmResultActivity.class, "item", i, "opt", "estimativa", "result", fill(new ObjConsultaEstimativa()));
        open(EstimativaDmContainerActivity.class, "item", i, "opt", "estimativa", "result", fill(new ObjConsultaEstimativa()));
        open(EstimativaDmResultEstimativaItemActivity.class, "container", new Row(), "estimativa", new Row(), "item", new Row());
        open(EstimativaDmResultEstimativaItemServicosActivity.class, "itens", rows());
        i = item("mnAppVistoria");
        open(VistoriaResultActivity.class, "item", i, "opt", "estimativa", "result", fill(new ObjConsultaEstimativa()),
                "container", new Row(), "estimativa", new Row(), "instrucao", new Row(), "material", new Row(), "cargas", rows());
        open(VistoriaResultDmActivity.class, "item", i, "opt", "estimativa", "result", fill(new ObjConsultaEstimativa()), "cargas", rows());
        // Shared by the two screens below. tp_code, dt_fabricacao (month/year) and the weights mgw
        // and tara are all Strings.
        Object[] escolha = {"item", i, "opt", "estimativa", "container", new Row(), "estimativa", new Row(), "instrucao", new Row(),
                "material", new Row(), "cargas", rows(), "tp_id", "1", "tp_code", "22G1", "dt_fabricacao", "03/2015", "mgw", "30480", "tara", "2200"};
        open(VistoriaResultEscolhaActivity.class, escolha);
        open(VistoriaResultOkActivity.class, escolha);
        open(VistoriaResultDmFinalizarActivity.class, "item", i, "opt", "estimativa", "container", new Row(), "estimativa", new Row(), "cargas", rows());
        // Here the menu index goes under "pos", while "item" holds a Row.
        open(VistoriaResultDmItemActivity.class, "pos", i, "container", new Row(), "estimativa", new Row(), "item", new Row());
        open(VistoriaResultDmItemServicosActivity.class, "itens", rows());
        i = item("mnAppVisualCheck");
        open(VisualCheckNavegacaoActivity.class, "item", i, "opt", "consulta", "container", new Row(), "tasks", rows());
        i = item("mnAppInventario");
        // Every filter is empty and "in" is the Integer 0.
        open(InventarioResultActivity.class, "item", i, "armador", "", "tamanho", "", "tipo", "", "mgw", "", "carga", "",
                "status_est", "", "status_maq", "", "in", 0);
        open(InventarioDetailActivity.class, "item", i, "container", new Row(), "instrucao", new Row());
        i = item("mnAppLavadorUnitario");
        open(LavadorUnitarioResultActivity.class, "item", i, "result", new Row());
        i = item("mnAppRegistroOleo");
        open(RegistroOleoResultActivity.class, "item", i, "result", new Row());
        i = item("mnAppLiberacaoContainer");
        // The reply row's key differs per module: precadastro here, liberacao below.
        open(LiberacaoResultActivity.class, "item", i, "opt", "liberacao", "precadastro", new Row());
        i = item("mnAppLiberacaoCheio");
        open(LiberacaoCheioResultActivity.class, "item", i, "opt", "liberacao", "liberacao", new Row());
        i = item("mnAppOvacao");
        open(OvacaoResultActivity.class, "item", i, "estufagem", new Row(), "container", new Row());
        i = item("mnAppPreGateExportacao");
        open(PreGateExportacaoResultActivity.class, "item", i, "agendamento", new Row());
        i = item("mnAppPreGateImportacao");
        open(PreGateImportacaoResultActivity.class, "item", i, "agendamento", new Row());
        open(PreGateImportacaoVistoriaActivity.class, "item", i, "container", nr);
        i = item("mnAppPrecadastro");
        open(PrecadastroResultActivity.class, "item", i, "opt", "precadastro", "result", new Row());
        i = item("mnAppPrecadReceb");
        open(PreCadRecebResultActivity.class, "item", i, "opt", "precadastro", "result", fill(new ConsultaContainerColetor()));
        i = item("mnAppRecebimentoVazio");
        open(RecebimentoResultActivity.class, "item", i, "opt", "recebimento", "precadastro", new Row());
        open(SchedulesDescargaListActivity.class, "schedule", new Row());
        open(SchedulesEmbarqueListActivity.class, "schedule", new Row());
        i = item("mnAppSegregacaoBooking");
        open(SegregacaoBookingResultActivity.class, "item", i, "booking", new Row());
        // As in the item screens above, "pos" carries the index and "item" a Row.
        open(SegregacaoBookingContainerActivity.class, "pos", i, "booking", new Row(), "item", new Row());
        i = item("mnAppSegregacaoEmbarque");
        open(SegregacaoEmbarqueResultActivity.class, "item", i, "schedule", new Row());
        open(SegregacaoEmbarqueContainerActivity.class, "pos", i, "schedule", new Row(), "item", new Row());
        // Six pairs (12 elements) of base extras shared by three inventory screens. with appends
        // each screen's own extras after them.
        Object[] inventario = {"opt", "consulta", "inventario", new Row(), "armador", new Row(), "container", new Row(),
                "localizacao", new Row(), "type", new Row()};
        // 12 base elements plus 6 here make 18, read by open as 9 pairs.
        open(SisInventarioConsultaResultActivity.class, with(inventario, "item", item("mnAppSisInventarioConsulta"),
                "act_in", new Row(), "moto_in", new Row()));
        open(SisInventarioSaidaResultActivity.class, with(inventario, "item", item("mnAppSisInventarioSaida"),
                "act_in", new Row(), "moto_in", new Row(), "atividades", rows()));
        open(SisInventarioPosicionamentoResultActivity.class, with(inventario, "item", item("mnAppSisInventarioPosicionamento"), "locais", rows()));
        open(SisInventarioEntradaResultActivity.class, "opt", "consulta", "item", item("mnAppSisInventarioEntrada"), "ncontainer", nr,
                "container", new Row(), "type", new Row(), "atividades", rows());
        open(SisInventarioListAtividadesActivity.class, "itens", rows());
        // Opened once without "itens" and once with them, covering both the empty and the filled
        // list.
        open(SisInventarioListLocalizacaoActivity.class);
        open(SisInventarioListLocalizacaoActivity.class, "itens", rows());
        assertEquals("", failed.toString());
    }

    /**
     * The base array comes first. Because open puts pairs in order and putExtra overwrites, a key
     * repeated in more wins over the base.
     */
    static Object[] with(Object[] a, Object... more) {
        Object[] r = new Object[a.length + more.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(more, 0, r, a.length, more.length);
        return r;
    }
}
