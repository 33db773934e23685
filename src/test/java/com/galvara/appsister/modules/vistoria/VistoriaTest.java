package com.galvara.appsister.modules.vistoria;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.galvara.appsister.R;
import com.galvara.appsister.modules.estimativa.views.EstimativaDmResultActivity;
import com.galvara.appsister.modules.saida_hub.views.SaidaHubActivity;
import com.galvara.appsister.modules.saida_hub.views.SaidaHubVistoriaActivity;
import com.galvara.appsister.modules.vistoria.views.VistoriaConsultaActivity;
import com.galvara.appsister.modules.vistoria.views.VistoriaResultActivity;
import com.galvara.appsister.modules.vistoria.views.VistoriaResultDmActivity;
import com.galvara.appsister.modules.vistoria.views.VistoriaResultDmFinalizarActivity;
import com.galvara.appsister.modules.vistoria.views.VistoriaResultDmItemActivity;
import com.galvara.appsister.modules.vistoria.views.VistoriaResultDmItemServicosActivity;
import com.galvara.appsister.modules.vistoria.views.VistoriaResultEscolhaActivity;
import com.galvara.appsister.modules.vistoria.views.VistoriaResultOkActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class VistoriaTest extends InspecaoTest {

    /** Fills the inspection form and goes on to the choice between OK and damaged. */
    private VistoriaResultEscolhaActivity inspect(Activity from, String mgw) {
        VistoriaResultActivity form = opened(from, VistoriaResultActivity.class);
        type(form, R.id.txtMgw, mgw);
        click(form, R.id.btnSave);
        return next(form, VistoriaResultEscolhaActivity.class);
    }

    @Test
    public void okInspectionIsSavedAndShownOnTheNextLookup() {
        logged();
        Activity consulta = openModule("mnAppVistoria");
        type(consulta, R.id.txtSearch, "MSCU1000017");
        click(consulta, R.id.btnSearch);
        VistoriaResultEscolhaActivity escolha = inspect(consulta, "30500");
        click(escolha, R.id.btnOk);
        VistoriaResultOkActivity ok = next(escolha, VistoriaResultOkActivity.class);
        tap(ok, R.id.btnSave);
        assertEquals("Deseja Vistoriar como OK?", accept());
        assertEquals("Operação Realizada Com Sucesso!", accept());

        consulta = opened(ok, VistoriaConsultaActivity.class);
        VistoriaResultActivity form = search(consulta, "MSCU1000017", VistoriaResultActivity.class);
        assertEquals("30500", text(form, R.id.txtMgw));
    }

    @Test
    public void damageInspectionGetsItsItemsAndIsConcluded() {
        logged();
        Activity consulta = openModule("mnAppVistoria");
        type(consulta, R.id.txtSearch, "MSCU1000017");
        click(consulta, R.id.btnSearch);
        VistoriaResultEscolhaActivity escolha = inspect(consulta, "30480");
        click(escolha, R.id.btnDm);
        VistoriaResultDmActivity dm = opened(escolha, VistoriaResultDmActivity.class);

        tap(dm, R.id.btnNovo);
        VistoriaResultDmItemActivity item = next(dm, VistoriaResultDmItemActivity.class);
        enter(item, R.id.txtRespoCode, "U");
        enter(item, R.id.txtLocalCode, "LX2N");
        enter(item, R.id.txtAvariaCode, "BR");
        enter(item, R.id.txtServCode, "WLD");
        VistoriaResultDmItemServicosActivity servicos = opened(item, VistoriaResultDmItemServicosActivity.class);
        ListView choices = rows(servicos, R.id.wrapItensServices, 2);
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        returned(item, servicos);
        assertEquals("Solda com reforço", text(item, R.id.detailServNome));
        type(item, R.id.txtComprimento, "1.5");
        type(item, R.id.txtQtd, "2");
        await(() -> text(item, R.id.detailAvariaNome).equals("Quebrado"));
        click(item, R.id.btnSalvar);
        assertEquals("Operação Realizada Com Sucesso!", accept());
        returned(dm, item);
        rows(dm, R.id.wrapItensResults, 1);

        click(dm, R.id.btnConcluirVistoria);
        VistoriaResultDmFinalizarActivity fim = next(dm, VistoriaResultDmFinalizarActivity.class);
        click(fim, R.id.btnConcluirVistoria);
        AlertDialog reparada = alert();
        assertEquals("A Unidade é OK REPARADA?", message(reparada));
        press(reparada, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Operação Realizada Com Sucesso!", accept());
        opened(fim, VistoriaConsultaActivity.class);

        Activity estimativas = openModule("mnAppEstimativaDm");
        EstimativaDmResultActivity estimate = search(estimativas, "MSCU1000017", EstimativaDmResultActivity.class);
        rows(estimate, R.id.wrapItensResults, 1);
        assertEquals("3,00", text(estimate, R.id.detailQtdHoras));
    }

    @Test
    public void hubExitInspectionReturnsToTheHubWhenReceptionIsDeclined() {
        logged();
        Intent hub = new Intent();
        hub.putExtra("container", "MSCU1000017");
        hub.putExtra("item", 0);
        SaidaHubVistoriaActivity vistoria = start(SaidaHubVistoriaActivity.class, hub);
        click(vistoria, R.id.btnVistoria);
        VistoriaResultEscolhaActivity escolha = inspect(vistoria, "30480");
        click(escolha, R.id.btnOk);
        VistoriaResultOkActivity ok = next(escolha, VistoriaResultOkActivity.class);
        tap(ok, R.id.btnSave);
        accept();
        assertEquals("Operação Realizada Com Sucesso!", accept());
        AlertDialog recebimento = alert();
        assertEquals("Deseja Realizar o Recebimento da Unidade?", message(recebimento));
        press(recebimento, AlertDialog.BUTTON_NEGATIVE);
        opened(ok, SaidaHubActivity.class);
    }
}
