/*
 * Exercises the two inspection estimate modules, OK and damaged, through their search and result
 * screens. Each test logs in, opens a module, searches a container, then types, clicks and reads
 * alerts in the order the screens expect. Most tests end with a new search that shows what was
 * stored. The damage tests add estimate items, take and send a photo, close the estimate and check
 * the hour and money totals the items produce. The OK tests check field validation and that typed
 * values are saved.
 */
package com.galvara.appsister.modules.estimativa;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import com.galvara.appsister.R;
import com.galvara.appsister.modules.estimativa.views.EstimativaDmConsultaActivity;
import com.galvara.appsister.modules.estimativa.views.EstimativaDmContainerActivity;
import com.galvara.appsister.modules.estimativa.views.EstimativaDmResultActivity;
import com.galvara.appsister.modules.estimativa.views.EstimativaDmResultEstimativaItemActivity;
import com.galvara.appsister.modules.estimativa.views.EstimativaOkConsultaActivity;
import com.galvara.appsister.modules.estimativa.views.EstimativaOkResultActivity;
import com.galvara.appsister.modules.vistoria.InspecaoTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

public class EstimativaTest extends InspecaoTest {

    @Test
    public void okInspectionIsRecordedAndShownOnTheNextLookup() {
        logged();
        Activity consulta = openModule("mnAppEstimativaOk");
        EstimativaOkResultActivity result = search(consulta, "MSCU1000017", EstimativaOkResultActivity.class);
        assertEquals("03/2015", text(result, R.id.txtDtFabricacao));
        type(result, R.id.txtTara, "2210");
        type(result, R.id.txtObservacao, "Sem avarias");
        click(result, R.id.btnSave);
        // Saving first asks for confirmation, and the success message follows it.
        assertEquals("Deseja Vistoriar como OK?", alert());
        assertEquals("Operação Realizada Com Sucesso!", alert());

        consulta = awaitNext(result, EstimativaOkConsultaActivity.class);
        result = search(consulta, "MSCU1000017", EstimativaOkResultActivity.class);
        assertEquals("2210", text(result, R.id.txtTara));
        assertEquals("Sem avarias", text(result, R.id.txtObservacao));
    }

    @Test
    public void damageEstimateIsOpenedFilledWithItemsAndPhotosAndClosed() throws Exception {
        logged();
        Activity consulta = openModule("mnAppEstimativaDm");
        // For this container the search opens the container form first; saving that form as
        // damaged leads on to the estimate screen.
        EstimativaDmContainerActivity form = search(consulta, "MSCU1000017", EstimativaDmContainerActivity.class);
        click(form, R.id.btnSave);
        assertEquals("Deseja Vistoriar como Avariado?", alert());
        assertEquals("Operação Realizada Com Sucesso!", alert());
        EstimativaDmResultActivity result = awaitNext(form, EstimativaDmResultActivity.class);

        tap(result, R.id.btnNovo);
        EstimativaDmResultEstimativaItemActivity item = next(result, EstimativaDmResultEstimativaItemActivity.class);
        // Codes are typed in lower case and each field is left so that its code is looked up; the
        // test waits for the looked-up names where later steps depend on them.
        typeAndLeave(item, R.id.txtRespoCode, "o");
        typeAndLeave(item, R.id.txtLocalCode, "db1n");
        typeAndLeave(item, R.id.txtAvariaCode, "dt");
        await(() -> text(item, R.id.detailAvariaNome).equals("Amassado"));
        typeAndLeave(item, R.id.txtServCode, "str");
        await(() -> text(item, R.id.detailServNome).equals("Desamassar"));
        type(item, R.id.txtQtd, "2");
        click(item, R.id.btnSalvar);
        assertEquals("Operação Realizada Com Sucesso!", alert());
        // The item screen is handed back to the estimate through picked, after which the estimate
        // lists one item.
        picked(result, item);
        rows(result, R.id.wrapItensResults, 1);
        // Quantity 2 of this service gives 3,00 hours and 135,00, which fits 1,5 hours per unit at
        // 45,00 per hour; the item test below fits the same rates.
        assertEquals("3,00", text(result, R.id.detailQtdHoras));
        assertEquals("135,00", text(result, R.id.detailTotalHoras));

        tap(result, R.id.btnTirarFoto);
        camera(result);
        rows(result, R.id.listNEnviadas, 1);
        // A taken photo waits in the unsent list; after the send is confirmed it moves to the sent
        // photos and the unsent list becomes empty.
        click(result, R.id.btnEnviarFotos);
        assertEquals("Deseja Realmente Enviar a(s) Foto(s)?", alert());
        rows(result, R.id.wrapFotos2, 1);
        rows(result, R.id.listNEnviadas, 0);

        click(result, R.id.btnFinalizar);
        // The first message after closing is read without checking its text, and the success
        // message comes next.
        alert();
        assertEquals("Operação Realizada Com Sucesso!", alert());
        consulta = awaitNext(result, EstimativaDmConsultaActivity.class);
        // Searching again opens the estimate directly, with its item and its photo kept.
        result = search(consulta, "MSCU1000017", EstimativaDmResultActivity.class);
        rows(result, R.id.wrapItensResults, 1);
        rows(result, R.id.wrapFotos2, 1);
    }

    @Test
    public void okTypeTypedJustBeforeSaveIsTheOneSaved() {
        logged();
        Activity consulta = openModule("mnAppEstimativaOk");
        EstimativaOkResultActivity result = search(consulta, "MSCU1000017", EstimativaOkResultActivity.class);
        type(result, R.id.txtTara, "2210");
        type(result, R.id.txtTipo, "45g1");
        click(result, R.id.btnSave);
        // The typed type is shown upper-cased before the second click, and 45G1 is the value the
        // next lookup shows.
        await(() -> text(result, R.id.txtTipo).equals("45G1"));
        click(result, R.id.btnSave);
        assertEquals("Deseja Vistoriar como OK?", alert());
        assertEquals("Operação Realizada Com Sucesso!", alert());

        consulta = awaitNext(result, EstimativaOkConsultaActivity.class);
        assertEquals("45G1", text(search(consulta, "MSCU1000017", EstimativaOkResultActivity.class), R.id.txtTipo));
    }

    @Test
    public void okFormChecksItsFieldsAndTheWashingsResponsibleParty() {
        logged();
        EstimativaOkResultActivity result = search(openModule("mnAppEstimativaOk"), "MSCU1000017", EstimativaOkResultActivity.class);
        // Month 13 is refused as soon as the field is left.
        typeAndLeave(result, R.id.txtDtFabricacao, "13/2015");
        assertEquals("Digite uma Data de Fabricação Correta!", alert());
        // Five digits are read as a month and a year, so 42015 becomes 04/2015.
        typeAndLeave(result, R.id.txtDtFabricacao, "42015");
        assertEquals("04/2015", text(result, R.id.txtDtFabricacao));
        type(result, R.id.txtTara, "220");
        click(result, R.id.btnSave);
        // The tare must have four digits, so 220 is refused while 2200 passes on to the next
        // check.
        assertEquals("A Tara deve Possuir 4 Digitos!", alert());
        type(result, R.id.txtTara, "2200");
        ((Spinner) result.findViewById(R.id.spnLavacao)).setSelection(1);
        // Runs the main looper so the washing selection is handled before the save; with a washing
        // chosen, a responsible party becomes required.
        shadowOf(Looper.getMainLooper()).idle();
        click(result, R.id.btnSave);
        assertEquals("É Necessário Informar o Responsável!", alert());
        // An unknown responsible code is reported as soon as the field is left.
        typeAndLeave(result, R.id.txtRespoCode, "x");
        assertEquals("Responsável não Encontrado!", alert());
    }

    @Test
    public void okDateTypedAndSavedWithoutLeavingItsFieldIsChecked() {
        logged();
        EstimativaOkResultActivity result = search(openModule("mnAppEstimativaOk"), "MSCU1000017", EstimativaOkResultActivity.class);
        // Focus stays in the date field, so the field is never left, yet saving must still check
        // the date.
        result.findViewById(R.id.txtDtFabricacao).requestFocus();
        type(result, R.id.txtDtFabricacao, "13/2015");
        click(result, R.id.btnSave);
        assertEquals("Digite uma Data de Fabricação Correta!", alert());
    }

    @Test
    public void itemsOfAnOpenEstimateAreChangedAndDeletedWithTheirTotals() {
        logged();
        EstimativaDmResultActivity result = search(openModule("mnAppEstimativaDm"), "MSCU1000022", EstimativaDmResultActivity.class);
        ListView itens = rows(result, R.id.wrapItensResults, 2);
        // Clicks the first row through its adapter view, which opens that row for editing as item
        // 1.
        itens.performItemClick(itens.getAdapter().getView(0, null, itens), 0, 0);
        EstimativaDmResultEstimativaItemActivity item = next(result, EstimativaDmResultEstimativaItemActivity.class);
        assertEquals("Alterar Item (1)", text(item, R.id.labelTitle));
        assertEquals("Desamassar", text(item, R.id.detailServNome));
        type(item, R.id.txtQtd, "4");
        click(item, R.id.btnSalvar);
        alert();
        picked(result, item);
        // Changing the quantity to 4 moves the totals to 6,40 hours and 288,00, which is 6,40
        // times 45,00.
        await(() -> text(result, R.id.detailQtdHoras).equals("6,40"));
        assertEquals("288,00", text(result, R.id.detailTotalHoras));

        // Tapping the icon on the second row asks to delete item 2; after the delete the hours
        // drop to 6,00, so that item held 0,40 hours.
        tapIcon(rows(result, R.id.wrapItensResults, 2), 1);
        assertEquals("Deseja Deletar o Item 2 - PAT?", alert());
        rows(result, R.id.wrapItensResults, 1);
        assertEquals("6,00", text(result, R.id.detailQtdHoras));
    }

    @Test
    public void itemNeedsAServiceOfTheContainersTypeAndItsLocation() {
        logged();
        EstimativaDmResultActivity result = search(openModule("mnAppEstimativaDm"), "MSCU1000022", EstimativaDmResultActivity.class);
        tap(result, R.id.btnNovo);
        EstimativaDmResultEstimativaItemActivity item = next(result, EstimativaDmResultEstimativaItemActivity.class);
        // This service code is reported as not found for this container.
        typeAndLeave(item, R.id.txtServCode, "gas");
        assertEquals("Serviço não Encontrado!", alert());
        type(item, R.id.txtComprimento, "1");
        type(item, R.id.txtLargura, "1");
        type(item, R.id.txtQtd, "1");
        typeAndLeave(item, R.id.txtRespoCode, "u");
        await(() -> text(item, R.id.detailRespoNome).equals("User"));
        // With service, sizes, quantity and responsible party given but no location, saving is
        // refused for the missing location.
        click(item, R.id.btnSalvar);
        assertEquals("É Necessário Informar o Local!", alert());
    }

    @Test
    public void backFromAnOpenEstimateClosesItOnReturningToTheSearch() {
        logged();
        EstimativaDmResultActivity result = search(openModule("mnAppEstimativaDm"), "MSCU1000022", EstimativaDmResultActivity.class);
        // Back must return to the search screen and also finish the estimate screen.
        result.onBackPressed();
        next(result, EstimativaDmConsultaActivity.class);
        assertTrue(result.isFinishing());
    }
}
