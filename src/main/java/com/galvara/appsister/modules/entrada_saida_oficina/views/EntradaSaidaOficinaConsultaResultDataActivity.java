/*
 * Shows one container's workshop record and lets the user record the date and time it entered and
 * left the workshop. The caller must call SetContainer before the fragment starts, and also
 * SetTotais and SetItens when the user is a master user, because onStart reads them through
 * LoadData. onStart binds the views, fills them, and starts a workshop-list request whose ObjList
 * reply reaches SetReturnDados and fills the spinner. Tapping an open date field runs a date
 * dialog and then a time dialog, writing into cIn or cOut according to dateCliqued. Save runs
 * Validate and then SetEntradaSaida, whose HashMap reply comes back through SetReturnDados.
 */
package com.galvara.appsister.modules.entrada_saida_oficina.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.HelperData;
import com.galvara.appsister.lib.commons.ObjList;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObjList;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpTextView;
import com.galvara.appsister.modules.entrada_saida_oficina.lib.RestOpInOutOficina;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Implements the picker and cancel listeners so that both dialogs call back into this fragment;
 * dateCliqued tells those callbacks which of the two dates is being edited.
 */
public class EntradaSaidaOficinaConsultaResultDataActivity
        extends AsyncFragment
        implements
        DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener,
        DialogInterface.OnCancelListener
{

    private EpTextView dtIn;
    private EpTextView dtOut;
    private Spinner spnOficina;
    /**
     * Static, so the value set through the instance setter is shared by every instance of this
     * fragment and outlives it.
     */
    private static HashMap<String, String> container;
    private static HashMap<String, String> totais;
    /**
     * Starts empty and is replaced by the workshop-list reply; spinner position p corresponds to
     * oficinas.get(p - 1), because position 0 holds the "Selecione" prompt.
     */
    private static ArrayList<HashMap<String, String>> oficinas = new ArrayList<HashMap<String, String>>();
    private static ArrayList<HashMap<String, String>> itens;
    /**
     * Set in onStart so that the static LoadOficina has a fragment to hand to RestOpObjList;
     * calling LoadOficina before any onStart would pass null.
     */
    private static AsyncFragment cntx;
    private Calendar cIn = Calendar.getInstance();
    private Calendar cOut = Calendar.getInstance();
    /**
     * Holds "dtIn" or "dtOut"; any value other than "dtIn" makes the picker callbacks act on the
     * exit calendar and field.
     */
    private String dateCliqued;
    /**
     * Sent back as the "item" extra when returning to the list screen after a successful save.
     */
    public int item;
    public double total = 0;
    /**
     * True while no entry date is stored, meaning the entry field is editable; also sent to the
     * server as the change_in flag.
     */
    boolean sDtIn = false;
    /**
     * Same rule for the exit date, sent as change_out.
     */
    boolean sDtOut = false;

    public void SetContainer(HashMap<String, String> cntr) {
        this.container = cntr;
    }

    public void SetTotais(HashMap<String, String> totais) {
        this.totais = totais;
    }

    public void SetItens(ArrayList<HashMap<String, String>> itens) {
        this.itens = itens;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.activity_entrada_saida_oficina_consulta_result_data, null);
    }

    @Override
    public void onStart(){
        // Must be assigned before LoadOficina below, which reads cntx.
        cntx = this;
        dtIn = ((EpTextView)getActivity().findViewById(R.id.detailDtEntradaOficina));
        dtOut = ((EpTextView)getActivity().findViewById(R.id.detailDtSaidaOficina));
        spnOficina = (Spinner)getActivity().findViewById(R.id.spnOficina);
        // LoadData runs first because it decides the spinner's visibility; BuildOficinas fills the
        // spinner later, when the async reply arrives.
        this.LoadData();
        this.LoadOficina();
        super.onStart();
    }

    public static void LoadOficina(){
        RestOpObjList rest = new RestOpObjList(cntx);
        rest.FILE = "oficina.asmx";
        rest.OPERATION_NAME = "List";
        rest.addParam("chave", "YOUR_SERVICE_KEY");
        rest.execute();
    }

    /**
     * Builds an array one longer than the workshop list, with the prompt at index 0, and
     * preselects the container's current workshop. For example, with workshops with IDs 5 and 9
     * and a container OFIC_ID of "9", the array is [Selecione, name5, name9] and selected is 2. If
     * the container's ID or name is empty, the prompt stays selected.
     */
    private void BuildOficinas(){
        String arr[] = new String[oficinas.size() + 1];
        arr[0] = "Selecione";
        int i = 1;
        int selected = 0;

        for(HashMap<String, String> o : oficinas){
            if(
                    !container.get("OFIC_ID").equals("") &&
                    !container.get("OFIC_NOME").equals("")
            ){
                if(o.get("OFIC_ID").equals(container.get("OFIC_ID"))){
                    selected = i;
                }
            }
            arr[i] = o.get("OFIC_NOME");
            i++;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity().getBaseContext(), R.layout._spinner_item, arr);
        spnOficina.setAdapter(adapter);
        spnOficina.setSelection(selected);
    }

    private void LoadData(){

        ((EpTextView)getActivity().findViewById(R.id.detailContainer)).setText(container.get("CONTAINER"));
        ((EpTextView)getActivity().findViewById(R.id.detailTipo)).setText(container.get("ISO"));
        ((EpTextView)getActivity().findViewById(R.id.detailTara)).setText(container.get("CNTR_TARA"));
        ((EpTextView)getActivity().findViewById(R.id.detailMgw)).setText(container.get("MGW"));
        ((EpTextView)getActivity().findViewById(R.id.detailDtVistoria)).setText(container.get("CRUN_DT_VISTORIA"));
        ((EpTextView)getActivity().findViewById(R.id.detailDtAutorizacao)).setText(container.get("CRUN_AUTREP_EST"));
        ((EpTextView)getActivity().findViewById(R.id.detailArmador)).setText(container.get("ARMADOR"));
        ((EpTextView)getActivity().findViewById(R.id.detailTpCarga)).setText(container.get("CODNOME"));
        ((EpTextView)getActivity().findViewById(R.id.detailStatEst)).setText(container.get("STAT_NOME"));

        // The totals panel and the grand total are computed only for users whose USUA_MASTER is
        // "-1", so totais and itens are read only in that case.
        if(Program.USER.get("USUA_MASTER").equals("-1")){
            ((LinearLayout)getActivity().findViewById(R.id.wrapperTotais)).setVisibility(View.VISIBLE);
            ((EpTextView)getActivity().findViewById(R.id.detailQtdHoras)).setText(totais.get("SOMA_QTD_HH"));
            ((EpTextView)getActivity().findViewById(R.id.detailTotalHoras)).setText(totais.get("SOMA_HH"));
            ((EpTextView)getActivity().findViewById(R.id.detailTotalMaterial)).setText("R$ " + totais.get("SOMA_MAT"));
            this.CalculateTotal();
        }else{
            ((LinearLayout)getActivity().findViewById(R.id.wrapperTotais)).setVisibility(View.GONE);
        }

        // Se já houver data in cadastrada, deve ser colocada no Calendar
        // para ser corrigida. Se mantém os horários e datas atuais
        if(container.get("CRUN_OFIC_EST_IN").equals("")){
            // Se não houver data de entrada cadastrada, irá para agora
            // mas, se houver DT_AGORA, usa ele como referência
            this.initCalendarIn(container.containsKey("DT_AGORA") ? container.get("DT_AGORA") : "");
            // With no stored entry date, the field is prefilled with DT_AGORA when the container
            // carries that key, and left empty otherwise.
            dtIn.setText(container.containsKey("DT_AGORA") ? container.get("DT_AGORA") : "");
        }else{
            this.initCalendarIn(container.get("CRUN_OFIC_EST_IN"));
        }

        // The exit field is prefilled only when the entry is stored and the exit is not. When both
        // are empty, the else branch parses the empty exit value and leaves the field text
        // unchanged.
        if(
                container.get("CRUN_OFIC_EST_OUT").equals("") &&
                        !container.get("CRUN_OFIC_EST_IN").equals("")
        ){
            // Se não houver data de saída cadastrada, e houver data de entrada
            // irá para agora
            this.initCalendarOut(container.containsKey("DT_AGORA") ? container.get("DT_AGORA") : "");
            dtOut.setText(container.containsKey("DT_AGORA") ? container.get("DT_AGORA") : "");
        }else {
            this.initCalendarOut(container.get("CRUN_OFIC_EST_OUT"));
        }

        if(
                container.containsKey("OFFCNTR_CRITERIO") &&
                container.get("OFFCNTR_CRITERIO") != null &&
                !container.get("OFFCNTR_CRITERIO").toString().trim().equals("")
        ){
            // Há Complete com Crtitério para este Container, pode exibir
            ((EpTextView)getActivity().findViewById(R.id.detailOffCrit)).setText(container.get("OFFCNTR_CRITERIO"));
            ((LinearLayout)getActivity().findViewById(R.id.wrapOffCrit)).setVisibility(View.VISIBLE);
        }else{
            ((LinearLayout)getActivity().findViewById(R.id.wrapOffCrit)).setVisibility(View.GONE);
        }

        if(
                container.containsKey("GRADE_CODE") &&
                !container.get("GRADE_CODE").toString().equals("")
        ){
            // Há Grade para este Container, pode exibir
            String desc = container.get("GRADE_CODE");
            if (
                    container.containsKey("GRADE_NOME") &&
                    !container.get("GRADE_NOME").toString().equals("")
            ){
                desc += " - " + container.get("GRADE_NOME");
            }
            ((EpTextView)getActivity().findViewById(R.id.detailGrade)).setText(desc.toUpperCase());

        }else{
            ((LinearLayout)getActivity().findViewById(R.id.wrapGrade)).setVisibility(View.GONE);
        }

        // For this carrier value, matched case-insensitively, only the grade label text changes;
        // the grade data shown stays the same.
        if(container.get("ARMADOR").toUpperCase().equals("MSC")){
            ((EpTextView)getActivity().findViewById(R.id.labelGrade)).setText("ePTI");
        }



        // Verifica se pode mudar a data de entrada
        sDtIn = (container.get("CRUN_OFIC_EST_IN").equals(""));
        // Se já houver data, não pode mudar
        if(!container.get("CRUN_OFIC_EST_IN").equals("")){
            // A stored entry date is shown read-only. Because sDtIn is false in this case, no
            // click listener is attached below, so the field cannot be changed.
            dtIn.setText(container.get("CRUN_OFIC_EST_IN"));
            dtIn.setEnabled(false);  // DESABILITADO
            dtIn.setBackgroundColor(Color.WHITE);
            getActivity().findViewById(R.id.lineDtEntrada).setVisibility(View.VISIBLE);
        }

        // Verifica se pode mudar a data de Saida
        sDtOut = (container.get("CRUN_OFIC_EST_OUT").equals(""));
        // Se já houver data, não pode mudar
        if(!container.get("CRUN_OFIC_EST_OUT").equals("")){
            // Same handling for a stored exit date.
            dtOut.setText(container.get("CRUN_OFIC_EST_OUT"));
            dtOut.setEnabled(false);
            dtOut.setBackgroundColor(Color.WHITE);
            getActivity().findViewById(R.id.lineDtSaida).setVisibility(View.VISIBLE);
        }

        // Se existir Configuração, e ela estiver ativada
        // Se puder atualizar ou desatualizar a data in, deve haver um spinner para mudar a oficina
        if (
                Program.CONFIG.getValues().get("CONF_SHOW_OFICINA_ENTRADA").equals("Y") &&
                        sDtIn
        ){
        }else{
            // The empty branch above keeps the spinner visible only when the configuration flag is
            // "Y" and the entry is still open. Otherwise the spinner is hidden and the container's
            // workshop name is shown as plain text.
            spnOficina.setVisibility(View.GONE);
            ((EpTextView)getActivity().findViewById(R.id.detailOficina)).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.lineOficina).setVisibility(View.VISIBLE);
            ((EpTextView)getActivity().findViewById(R.id.detailOficina)).setText(container.get("OFIC_NOME"));
        }

        if (sDtIn){
            final EpTextView fDtIn = ((EpTextView)getActivity().findViewById(R.id.detailDtEntradaOficina));
            fDtIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dateCliqued must be set before scheduleDatePicker, which reads it, as do the
                    // date, time and cancel callbacks that follow. The calendar is then re-read
                    // from the field text so that the dialog opens on the date currently shown.
                    dateCliqued = "dtIn";
                    // Inicia com a data do campo, se houver.
                    initCalendarIn(((EpTextView)getActivity().findViewById(R.id.detailDtEntradaOficina)).getText().toString());
                    scheduleDatePicker(v, fDtIn);
                }
            });
        }

        if (sDtOut){
            final EpTextView fDtOut = ((EpTextView)getActivity().findViewById(R.id.detailDtSaidaOficina));
            fDtOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same sequence for the exit field.
                    dateCliqued = "dtOut";
                    // Inicia com a data do campo, se houver.
                    initCalendarOut(((EpTextView)getActivity().findViewById(R.id.detailDtSaidaOficina)).getText().toString());
                    scheduleDatePicker(v, fDtOut);
                }
            });
        }

        // When both dates are already stored there is nothing to save, so the button is hidden;
        // otherwise a tap saves only if Validate passes.
        if(!sDtIn && !sDtOut){

            ((EpButton)getActivity().findViewById(R.id.btnSalvar)).setVisibility(View.GONE);

        }else{
            ((EpButton)getActivity().findViewById(R.id.btnSalvar)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(Validate()){
                        SetEntradaSaida();
                    }

                }
            });
        }

    }

    private void SetEntradaSaida(){

        // Se tem umas das Duas Alterações
        // Fazer a chamada SetEntradaSaidaOficina
        // Passa crun_id, bool (entrada), bool (saida)
        // data_entrada, data_saida, ofic_id
        // passar os dois bools porque é possível ter entrada e saida ao mesmo tempo

        String ofic_id = Program.USER.get("OFIC_ID");

        // ofic_id defaults to the user's own workshop. Only when the spinner is shown (enabled by
        // configuration and entry date still open) does the selected workshop replace it, and then
        // a selection is required.
        if (
                Program.CONFIG.getValues().get("CONF_SHOW_OFICINA_ENTRADA").equals("Y") &&
                        sDtIn
        ){
            // Maps the spinner position back to the list, skipping the prompt: position 2 reads
            // oficinas.get(1).
            if(spnOficina.getSelectedItemPosition() > 0){
                // selecionou uma reparadora
                ofic_id = spnOficina.getSelectedItemPosition() > 0 ? oficinas.get(spnOficina.getSelectedItemPosition() - 1).get("OFIC_ID"):"";
            }

            // Returning here stops the request from being sent when the spinner is shown but still
            // on the prompt.
            if(spnOficina.getSelectedItemPosition() == 0){
                // Está vazio
                PopUp.Alert(getActivity(), "Atenção", "É Necessário Selecionar a Reparadora!");
                return;
            }
        }

        RestOpInOutOficina rest = new RestOpInOutOficina(this);
        rest.FILE = "container.asmx";
        rest.OPERATION_NAME = "SetEntradaSaidaOficina";
        rest.addParam("crun_id", container.get("CRUN_ID"));
        // Only the editable dates are sent. For example, with the entry stored and the exit open,
        // the request carries change_in "", change_out "T", data_in "" and data_out set to the
        // exit field text.
        rest.addParam("change_in", sDtIn ? "T":"");
        rest.addParam("change_out", sDtOut ? "T":"");
        rest.addParam("data_in", sDtIn ? dtIn.getText().toString():"");
        rest.addParam("data_out", sDtOut ? dtOut.getText().toString():"");
        rest.addParam("ofic_id", ofic_id);
        rest.addParam("user", Program.USER.get("USUA_LOGIN"));

        // The server's reply arrives asynchronously in SetReturnDados as a HashMap.
        rest.execute();

    }

    @Override
    public void SetReturnDados(Serializable object) {
        // Both requests report back here and are told apart by type: an ObjList comes from the
        // workshop list and a HashMap comes from the save.
        if(object instanceof ObjList) {

            ObjList result = (ObjList) object;
            this.oficinas = result.getItens();
            this.BuildOficinas();

        }else if(object != null && object instanceof HashMap){
            HashMap<String, String> result = (HashMap<String, String>) object;

            // Success is the string "true" under SUCCESS. The alert's callback reopens the list
            // screen with the same item and finishes this activity, so Back does not return to the
            // saved form. On failure the ERROR text is shown and the form stays open.
            if (result.get("SUCCESS").equals("true")){
                PopUp.Alert(getActivity(), "Atenção", "Operação Realizada Com Sucesso!", new Callable<Void>(){

                    @Override
                    public Void call() {

                        Intent i = new Intent(getActivity(), EntradaSaidaOficinaConsultaActivity.class);
                        i.putExtra("item", item);
                        startActivity(i);
                        getActivity().finish();
                        return null;
                    }
                });
            }else{
                PopUp.Alert(getActivity(), "Atenção", result.get("ERROR"));
            }

        }
    }

    /**
     * Checks run in order, and the first one that fails shows its alert and returns false.
     * Equality is tested on the displayed text, while the other checks compare the calendars with
     * the current moment. Example: entry 10:00 and exit 09:30 on the same past day passes the
     * first three checks and fails the last one.
     */
    private boolean Validate(){

        // Verifica se a DataIn deve ser menor que DataOut
        // Verifica se não devem ser iguais
        // Verifica se as novas datas devem ser menor que o agora

        Calendar c = Calendar.getInstance();

        if(
            !dtOut.getText().toString().equals("") &&
            !dtIn.getText().toString().equals("") &&
            (dtOut.getText().toString().equals(dtIn.getText().toString()))
        ){
            PopUp.Alert(getActivity(), "Atenção", "A Data de Saída Não pode ser IGUAL a Data de Entrada!");
            return false;
        }

        // The entry check runs even when the entry field is empty, using whatever cIn currently
        // holds.
        if(cIn.getTimeInMillis() > c.getTimeInMillis()){
            PopUp.Alert(getActivity(), "Atenção", "A Data de Entrada Não pode ser MAIOR que a Data Atual!");
            return false;
        }

        // Exit checks are skipped while the exit field is empty, so an entry can be saved on its
        // own.
        if(!dtOut.getText().toString().equals("") && cOut.getTimeInMillis() > c.getTimeInMillis()){
            PopUp.Alert(getActivity(), "Atenção", "A Data de Saída Não pode ser MAIOR que a Data Atual!");
            return false;
        }

        if(
            !dtOut.getText().toString().equals("") && cIn.getTimeInMillis() > cOut.getTimeInMillis()
        ){
            PopUp.Alert(getActivity(), "Atenção", "A Data de Entrada Não pode ser MAIOR que a Data de Saída!");
            return false;
        }


        return true;
    }

    private void scheduleDatePicker(View v, EpTextView field){

        // The dialog opens at the year, month and day of the calendar for the tapped field.
        Calendar c = dateCliqued == "dtIn" ? cIn : cOut;
        DatePickerDialog picker = DatePickerDialog
                .newInstance(
                        this,
                        c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH)
                );

        // The tag is the field key, so the entry and exit dialogs carry different tags.
        picker.show(getActivity().getFragmentManager(), dateCliqued);

    }

    /**
     * Stores only year, month and day in the chosen calendar; monthOfYear is zero-based like
     * Calendar.MONTH, so it can be passed as is. The hour is set afterwards in onTimeSet, and the
     * field text does not change until then.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // Depois de selecionada a data, deve-se colocar a hora
        Calendar picker = dateCliqued == "dtIn" ? cIn : cOut;
        if(dateCliqued == "dtIn"){
            cIn.set(year, monthOfYear, dayOfMonth);
        }else{
            cOut.set(year, monthOfYear, dayOfMonth);
        }


        // Tela de seleção de Horário
        Calendar c = Calendar.getInstance();
        // The time dialog opens at the current clock time, not at the time stored in the chosen
        // calendar.
        TimePickerDialog tPicker = TimePickerDialog
                .newInstance(
                        this,
                        c.get(Calendar.HOUR_OF_DAY),
                        c.get(Calendar.MINUTE),
                        true
                );

        tPicker.show(getActivity().getFragmentManager(),
                dateCliqued + "TimePicker"
        );

    }

    /**
     * Sets the hour and minute, ignores the seconds argument, and writes the calendar into the
     * field using the same true flag that initCalendarIn and initCalendarOut use to parse it. This
     * lets a later tap re-read the value that was written.
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {

        int campo = dateCliqued == "dtIn" ? R.id.detailDtEntradaOficina : R.id.detailDtSaidaOficina;
        String data;

        if(dateCliqued == "dtIn"){
            cIn.set(Calendar.HOUR_OF_DAY, hourOfDay);
            cIn.set(Calendar.MINUTE, minute);
            data = HelperData.GetDataFromCalendar(cIn, true);
        }else{
            cOut.set(Calendar.HOUR_OF_DAY, hourOfDay);
            cOut.set(Calendar.MINUTE, minute);
            data = HelperData.GetDataFromCalendar(cOut, true);
        }

        ((EpTextView) getActivity().findViewById(campo)).setText(data);


    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {

        // When called, resets the chosen calendar to the current moment and leaves the field text
        // as it was; the next tap re-reads the calendar from that text.
        if (dateCliqued == "dtIn"){
            cIn = Calendar.getInstance();
        }else{
            cOut = Calendar.getInstance();
        }

    }

    private void initCalendarIn(String data){
        // Replaces cIn with a new calendar rather than changing it in place; the result depends
        // entirely on HelperData's parsing of the given text.
        cIn = HelperData.GetCalendarFromString(data, true);
    }

    private void initCalendarOut(String data){
        cOut = HelperData.GetCalendarFromString(data, true);
    }

    /**
     * Adds up ITES_VLR_TOT_GERAL for every item whose STATUS is not "X" in any case. A comma
     * decimal is turned into a dot first, so "1234,50" parses as 1234.5. The result is kept in the
     * public field total and shown with two decimals and grouping, following the default locale;
     * for example, 1234.5 appears as "R$ 1,234.50" in an English locale.
     */
    private void CalculateTotal(){
        total = 0;
        for(HashMap<String, String> item : itens){
            if (!item.get("STATUS").toUpperCase().equals("X")){
                String val = item.get("ITES_VLR_TOT_GERAL").replace(",", ".");
                total += Double.parseDouble(val);
            }
        }

        DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");

        ((EpTextView)getActivity().findViewById(R.id.detailTotalGeral)).setText("R$ " + decimalFormat.format(total));
    }

}
