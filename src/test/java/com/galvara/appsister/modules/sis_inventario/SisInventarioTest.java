/*
 * Exercises the SIS inventory modules, entry, exit, repositioning and query, against the test
 * server's yard records. Each test logs in first. Entry, exit and repositioning screens are
 * reached by a search and filled in, with the activity and yard position picked on list screens
 * through the atividade and localizacao helpers, then saved. The result is checked by looking the
 * container up in the query module. The last test walks the entry search's number checks and the
 * entry form's required fields in the order the save reports them.
 */
package com.galvara.appsister.modules.sis_inventario;

import android.app.Activity;
import android.widget.Spinner;

import com.galvara.appsister.R;
import com.galvara.appsister.modules.InventarioJobTest;
import com.galvara.appsister.modules.sis_inventario.views.SisInventarioConsultaResultActivity;
import com.galvara.appsister.modules.sis_inventario.views.SisInventarioEntradaConsultaActivity;
import com.galvara.appsister.modules.sis_inventario.views.SisInventarioEntradaResultActivity;
import com.galvara.appsister.modules.sis_inventario.views.SisInventarioPosicionamentoActivity;
import com.galvara.appsister.modules.sis_inventario.views.SisInventarioListAtividadesActivity;
import com.galvara.appsister.modules.sis_inventario.views.SisInventarioListLocalizacaoActivity;
import com.galvara.appsister.modules.sis_inventario.views.SisInventarioPosicionamentoResultActivity;
import com.galvara.appsister.modules.sis_inventario.views.SisInventarioSaidaResultActivity;

import org.junit.Before;
import org.junit.Test;

import standin.DepotServer;

import static org.junit.Assert.assertEquals;

public class SisInventarioTest extends InventarioJobTest {

    @Before
    public void logIn() {
        activated();
        login("operador", "senha123");
    }

    /** Looks the container up on the SIS inventory screen and returns its details tab. */
    private Activity consulta(String numero) {
        Activity r = search("mnAppSisInventarioConsulta", numero, SisInventarioConsultaResultActivity.class);
        // The details tab fills after the screen opens, so the wait needs both the view and the
        // searched number before any field is read.
        await(() -> r.findViewById(R.id.detailContainer) != null && text(r, R.id.detailContainer).equals(numero));
        return r;
    }

    /** Picks an activity in its list screen for the screen that opened it. */
    private void atividade(Activity from, String nome) {
        click(from, R.id.detailAtividade);
        Activity list = next(from, SisInventarioListAtividadesActivity.class);
        // The row is chosen by its ACTVY_NOME column, then the choice is handed back to the screen
        // that opened the list.
        tapRow(list, R.id.wrapItensServices, "ACTVY_NOME", nome);
        picked(from, list);
    }

    /** Picks a free position of a block in the location screen opened by the given view. */
    private void localizacao(Activity from, int view, String bloco, String posicao) {
        click(from, view);
        Activity loc = next(from, SisInventarioListLocalizacaoActivity.class);
        Spinner blocos = loc.findViewById(R.id.spnLocalizacao);
        // The loop below starts at index 1, so the wait needs a count above one before any block
        // can be selected.
        await(() -> blocos.getAdapter() != null && blocos.getAdapter().getCount() > 1);
        for (int i = 1; i < blocos.getAdapter().getCount(); i++)
            if (blocos.getAdapter().getItem(i).equals(bloco)) blocos.setSelection(i);
        // After the selection, the list must have rows and none from the other block, so the tap
        // never lands on rows left from the previous block; only A and B are told apart, and any
        // block other than A waits for A's rows to go.
        await(() -> count(loc, R.id.wrapItensServices) > 0
                && row(loc.findViewById(R.id.wrapItensServices), "LOC_LOCAL", bloco.equals("A") ? "B" : "A") < 0);
        // The position is then picked by its LOC_LETRAS value, for example B-02.
        tapRow(loc, R.id.wrapItensServices, "LOC_LETRAS", posicao);
        picked(from, loc);
    }

    @Test
    public void consultaShowsTheContainerInTheYard() {
        Activity r = consulta("MSCU1234566");
        assertEquals("A", text(r, R.id.detailLocalizacao));
        assertEquals("22G1", text(r, R.id.detailTipo));
        assertEquals("10/12/2026 08:30", text(r, R.id.detailEntrada));
        assertEquals("Mediterranean Shipping", text(r, R.id.detailArmador));
        assertEquals("Descarga Navio", text(r, R.id.detailActIn));
        assertEquals("João da Silva", text(r, R.id.detailMotoNome));
    }

    @Test
    public void entradaRegistersTheContainer() {
        SisInventarioEntradaResultActivity e = search("mnAppSisInventarioEntrada", "TGHU1002005", SisInventarioEntradaResultActivity.class);
        assertEquals("3900", text(e, R.id.txtTara));
        assertEquals("45G1", text(e, R.id.txtTipo));
        // Carrier code and CPF are resolved when their fields lose focus, so the test waits for
        // the resolved names before going on.
        typeAndLeave(e, R.id.txtArmador, "hlc");
        await(() -> text(e, R.id.detailArmador).equals("Hapag Lloyd"));
        typeAndLeave(e, R.id.txtMotoCpf, "98765432100");
        await(() -> text(e, R.id.txtMotoNome).equals("Maria Souza"));
        type(e, R.id.txtPlaca, "XYZ9K87");
        click(e, R.id.detailDtEntrada);
        // The month argument is zero-based, so 11 reads back as the twelfth month in the query
        // below.
        e.onDateSet(null, 2026, 11, 15);
        e.onTimeSet(null, 9, 45, 0);
        atividade(e, "Entrada Gate");
        localizacao(e, R.id.detailLocalizacao, "B", "B-02");
        assertEquals("B-02", text(e, R.id.detailLocalizacao));
        click(e, R.id.btnSave);
        assertEquals("Operação Realizada Com Sucesso!", alert());
        // A successful save returns to the entry search screen.
        next(e, SisInventarioEntradaConsultaActivity.class);

        Activity r = consulta("TGHU1002005");
        // The query shows only the block of the saved position: B-02 reads back as B.
        assertEquals("B", text(r, R.id.detailLocalizacao));
        assertEquals("15/12/2026 09:45", text(r, R.id.detailEntrada));
        assertEquals("Hapag Lloyd", text(r, R.id.detailArmador));
        assertEquals("Maria Souza", text(r, R.id.detailMotoNome));
        assertEquals("Entrada Gate", text(r, R.id.detailActIn));
    }

    @Test
    public void entradaOfAnotherContainerAsksForItsOwnActivity() {
        SisInventarioEntradaResultActivity first = search("mnAppSisInventarioEntrada", "TGHU1002005", SisInventarioEntradaResultActivity.class);
        atividade(first, "Entrada Gate");
        localizacao(first, R.id.detailLocalizacao, "B", "B-02");

        // A second container's entry is opened after the first one had an activity and position
        // picked.
        SisInventarioEntradaResultActivity e = search("mnAppSisInventarioEntrada", "CSQU3054383", SisInventarioEntradaResultActivity.class);
        type(e, R.id.txtTara, "2100");
        ((Spinner) e.findViewById(R.id.spnMgw)).setSelection(3);
        typeAndLeave(e, R.id.txtTipo, "22G1");
        typeAndLeave(e, R.id.txtArmador, "hlc");
        typeAndLeave(e, R.id.txtMotoCpf, "98765432100");
        await(() -> !text(e, R.id.detailTipo).isEmpty() && text(e, R.id.detailArmador).equals("Hapag Lloyd")
                && text(e, R.id.txtMotoNome).equals("Maria Souza"));
        type(e, R.id.txtPlaca, "XYZ9K87");
        // Its activity starts empty, so the first container's choice is not carried over and
        // saving asks for one.
        assertEquals("", text(e, R.id.detailAtividade));
        click(e, R.id.btnSave);
        assertEquals("É Necessário Selecionar a Ativiade de Entrada!", alert());
    }

    @Test
    public void saidaTakesTheContainerOut() {
        SisInventarioSaidaResultActivity s = search("mnAppSisInventarioSaida", "MSCU1234566", SisInventarioSaidaResultActivity.class);
        assertEquals("Mediterranean Shipping", text(s, R.id.detailArmador));
        type(s, R.id.txtPlaca, "ABC1D23");
        typeAndLeave(s, R.id.txtMotoCpf, "12345678909");
        await(() -> text(s, R.id.txtMotoNome).equals("João da Silva"));
        atividade(s, "Saída Gate");
        click(s, R.id.btnSave);
        assertEquals("Operação Realizada Com Sucesso!", alert());

        // Searching the query with nothing typed asks for the number first.
        click(openModule("mnAppSisInventarioConsulta"), R.id.btnSearch);
        assertEquals("Digite o Número do CONTAINER.", alert());
        Activity c = openModule("mnAppSisInventarioConsulta");
        type(c, R.id.txtSearch, "MSCU1234566");
        click(c, R.id.btnSearch);
        // After the exit the container is no longer in the inventory, so the query finds nothing.
        assertEquals(DepotServer.NOT_FOUND, alert());
    }

    @Test
    public void posicionamentoMovesTheContainer() {
        SisInventarioPosicionamentoResultActivity p = search("mnAppSisInventarioPosicionamento", "MSCU1234566",
                SisInventarioPosicionamentoResultActivity.class);
        assertEquals("A", text(p, R.id.detailLocalizacao));
        // The new position is picked through the new-location field, leaving the current location
        // as shown.
        localizacao(p, R.id.novaLocalizacao, "B", "B-01");
        click(p, R.id.btnSave);
        assertEquals("Operação Realizada Com Sucesso!", alert());
        next(p, SisInventarioPosicionamentoActivity.class);

        // The query then shows the new block, B, in place of A.
        assertEquals("B", text(consulta("MSCU1234566"), R.id.detailLocalizacao));
    }

    @Test
    public void entradaChecksTheNumberAndTheForm() {
        Activity c = openModule("mnAppSisInventarioEntrada");
        // Ten characters are one short of a full container number.
        type(c, R.id.txtSearch, "MSCU123456");
        click(c, R.id.btnSearch);
        assertEquals("Informe o Número completo do CONTAINER!", alert());
        // The same letters and serial with another last digit fail the number check, while
        // MSCU1234566 passes and is refused only because it is already in the inventory.
        type(c, R.id.txtSearch, "MSCU1234567");
        click(c, R.id.btnSearch);
        assertEquals("Número de Container Inválido!", alert());
        type(c, R.id.txtSearch, "MSCU1234566");
        click(c, R.id.btnSearch);
        assertEquals("Container já está no Inventário!", alert());

        // A container the inventory has never seen: nothing is filled in.
        SisInventarioEntradaResultActivity e = search("mnAppSisInventarioEntrada", "CSQU3054383", SisInventarioEntradaResultActivity.class);
        // The form reports missing fields one at a time, in the order tara, MGW, then type.
        click(e, R.id.btnSave);
        assertEquals("É Necessário Informar a Tara!", alert());
        type(e, R.id.txtTara, "2100");
        click(e, R.id.btnSave);
        assertEquals("É Necessário Selecionar o MGW!", alert());
        ((Spinner) e.findViewById(R.id.spnMgw)).setSelection(3);
        typeAndLeave(e, R.id.txtTipo, "99X9");
        // An unknown type is rejected as soon as its field loses focus and is not kept, so the
        // save still asks for the type.
        assertEquals("Tipo de Container não Encontrado!", alert());
        click(e, R.id.btnSave);
        assertEquals("É Necessário Informar o Tipo do Container!", alert());
    }
}
