/*
 * Maps fixed string keys to classes from the app's module views packages, so code holding only a
 * key can obtain the matching class. The table is filled once in the constructor, and getInstance
 * creates one shared instance on first use and returns it afterwards. getModulos hands out the map
 * itself, so lookups go through HashMap.get, which returns null for a key not registered here.
 */
package com.galvara.appsister.lib.commons;

import com.galvara.appsister.modules.container.carregar.views.CarregarActivity;
import com.galvara.appsister.modules.container.consulta.views.ContainerConsultaActivity;
import com.galvara.appsister.modules.container.descarga.views.DescargaActivity;
import com.galvara.appsister.modules.container.descarga_navio.views.DescargaNavioActivity;
import com.galvara.appsister.modules.container.embarque.views.EmbarqueActivity;
import com.galvara.appsister.modules.container.embarque_navio.views.EmbarqueNavioActivity;
import com.galvara.appsister.modules.container.entrada.views.ContainerEntradaConsultaActivity;
import com.galvara.appsister.modules.container.remover.views.RemoverActivity;
import com.galvara.appsister.modules.entrada_hub.views.EntradaHubActivity;
import com.galvara.appsister.modules.entrada_saida_oficina.views.EntradaSaidaOficinaConsultaActivity;
import com.galvara.appsister.modules.estimativa.views.EstimativaDmConsultaActivity;
import com.galvara.appsister.modules.estimativa.views.EstimativaOkConsultaActivity;
import com.galvara.appsister.modules.ferrovia.views.DescargaFerroviaConsultaActivity;
import com.galvara.appsister.modules.fotos.views.FotoConsultaActivity;
import com.galvara.appsister.modules.inventario.views.InventarioActivity;
import com.galvara.appsister.modules.lavacao.views.LavadorUnitarioConsultaActivity;
import com.galvara.appsister.modules.liberacao.views.LiberacaoActivity;
import com.galvara.appsister.modules.liberacao_cheio.views.LiberacaoCheioConsultaActivity;
import com.galvara.appsister.modules.ovacao.views.OvacaoConsultaActivity;
import com.galvara.appsister.modules.pre_gate_exportacao.views.PreGateExportacaoConsultaActivity;
import com.galvara.appsister.modules.pre_gate_importacao.views.PreGateImportacaoActivity;
import com.galvara.appsister.modules.precadastro.views.PrecadastroActivity;
import com.galvara.appsister.modules.precadreceb.views.PreCadRecebTabActivity;
import com.galvara.appsister.modules.recebimento.views.RecebimentoActivity;
import com.galvara.appsister.modules.registro_oleo.views.RegistroOleoConsultaActivity;
import com.galvara.appsister.modules.saida_hub.views.SaidaHubActivity;
import com.galvara.appsister.modules.schedules.views.SchedulesActivity;
import com.galvara.appsister.modules.segregecao.views.SegregacaoBookingActivity;
import com.galvara.appsister.modules.segregecao.views.SegregacaoEmbarqueActivity;
import com.galvara.appsister.modules.sis_inventario.views.SisInventarioConsultaActivity;
import com.galvara.appsister.modules.sis_inventario.views.SisInventarioEntradaConsultaActivity;
import com.galvara.appsister.modules.sis_inventario.views.SisInventarioPosicionamentoActivity;
import com.galvara.appsister.modules.sis_inventario.views.SisInventarioSaidaConsultaActivity;
import com.galvara.appsister.modules.status_maquinario.views.StatusMaquinarioConsultaActivity;
import com.galvara.appsister.modules.vistoria.views.VistoriaConsultaActivity;
import com.galvara.appsister.modules.visual_check.views.VisualCheckActivity;

import java.util.HashMap;

public class Modulos {

    /**
     * Null until the first getInstance call, which creates and stores the instance; later calls
     * return that same object.
     */
    private static Modulos instance = null;

    /**
     * Holds raw Class values; 36 distinct keys are registered, and put keeps only the later class
     * if a key is ever repeated.
     */
    private HashMap<String, Class> modulos = new HashMap<>();

    /**
     * Public, so new Modulos() builds a separate table beside the shared one; each construction
     * fills its map with the same entries.
     */
    public Modulos() {
        // HashMap matches keys exactly and case-sensitively, so a caller's key must equal one of
        // these strings character for character.
        modulos.put("mnAppConsultaContainer", ContainerConsultaActivity.class);
        modulos.put("mnAppEntradaSaidaOficina", EntradaSaidaOficinaConsultaActivity.class);
        modulos.put("mnAppContainerEntrada", ContainerEntradaConsultaActivity.class);
        modulos.put("mnAppRemoverContainer", RemoverActivity.class);
        modulos.put("mnAppCarregarContainer", CarregarActivity.class);
        modulos.put("mnAppEmbarqueContainer", EmbarqueActivity.class);
        modulos.put("mnAppEmbarqueNavioContainer", EmbarqueNavioActivity.class);
        modulos.put("mnAppDescargaContainer", DescargaActivity.class);
        modulos.put("mnAppDescargaNavioContainer", DescargaNavioActivity.class);
        modulos.put("mnAppStatusMaquinario", StatusMaquinarioConsultaActivity.class);
        modulos.put("mnAppSchedulesTotais", SchedulesActivity.class);
        modulos.put("mnAppPreGateImportacao", PreGateImportacaoActivity.class);
        modulos.put("mnAppPreGateExportacao", PreGateExportacaoConsultaActivity.class);
        // Different keys may map to different classes of one package, as these two do; each key
        // names exactly one class.
        modulos.put("mnAppEstimativaOk", EstimativaOkConsultaActivity.class);
        modulos.put("mnAppEstimativaDm", EstimativaDmConsultaActivity.class);
        modulos.put("mnAppFotos", FotoConsultaActivity.class);
        modulos.put("mnAppLavadorUnitario", LavadorUnitarioConsultaActivity.class);
        modulos.put("mnAppRegistroOleo", RegistroOleoConsultaActivity.class);
        modulos.put("mnAppVistoria", VistoriaConsultaActivity.class);
        modulos.put("mnAppInventario", InventarioActivity.class);
        modulos.put("mnAppVisualCheck", VisualCheckActivity.class);
        modulos.put("mnAppSegregacaoEmbarque", SegregacaoEmbarqueActivity.class);
        modulos.put("mnAppSegregacaoBooking", SegregacaoBookingActivity.class);
        modulos.put("mnAppPrecadReceb", PreCadRecebTabActivity.class);
        modulos.put("mnAppPrecadastro", PrecadastroActivity.class);
        modulos.put("mnAppEntradaHub", EntradaHubActivity.class);
        modulos.put("mnAppSaidaHub", SaidaHubActivity.class);
        modulos.put("mnAppRecebimentoVazio", RecebimentoActivity.class);
        modulos.put("mnAppLiberacaoContainer", LiberacaoActivity.class);
        modulos.put("mnAppFerroviaDescarga", DescargaFerroviaConsultaActivity.class);
        // Four keys register four separate classes from the sis_inventario package.
        modulos.put("mnAppSisInventarioConsulta", SisInventarioConsultaActivity.class);
        modulos.put("mnAppSisInventarioEntrada", SisInventarioEntradaConsultaActivity.class);
        modulos.put("mnAppSisInventarioSaida", SisInventarioSaidaConsultaActivity.class);
        modulos.put("mnAppSisInventarioPosicionamento", SisInventarioPosicionamentoActivity.class);
        modulos.put("mnAppOvacao", OvacaoConsultaActivity.class);
        modulos.put("mnAppLiberacaoCheio", LiberacaoCheioConsultaActivity.class);
    }

    /**
     * Builds the table only on the first call; every later call skips construction and returns the
     * stored instance.
     */
    public static Modulos getInstance() {
        if ( instance == null )
            instance = new Modulos();
        return instance;
    }

    /**
     * Returns the live map, not a copy, so a put or remove by a caller changes what every later
     * lookup on this instance sees.
     */
    public HashMap<String, Class> getModulos() {
        return this.modulos;
    }


}
