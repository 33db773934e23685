/*
 * Shows the visual check tasks for one container run, lets the user tick tasks on or off and
 * finalize the check with a temperature and an observation. The static container, tasks and item
 * fields are read here but not filled here, so they must be set before the fragment starts.
 * onStart requests the container's saved task records, and the reply comes back through
 * SetReturnDados. _LoadItens then marks each task as done or pending and fills the list. Tapping a
 * row saves or deletes that task's record and reloads the list. A successful finalize returns to
 * VisualCheckActivity.
 */
package com.galvara.appsister.modules.visual_check.views;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.ImageListAdapter;
import com.galvara.appsister.lib.commons.ListItemAdapter;
import com.galvara.appsister.lib.commons.ObjList;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObjList;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class VisualCheckNavegacaoTaskActivity extends AsyncFragment {
    /**
     * Keys read from this map: CRUN_ID on every request, CONTAINER on finalize and CRUN_NUMERO on
     * save or delete.
     */
    public static HashMap<String, String> container;
    /**
     * Task records returned by ListTasksContainer, replaced on each list reply; a record whose
     * VISUAL_CHECK equals a task's ID marks that task as done, and its own ID is what a delete
     * sends.
     */
    private static ArrayList<HashMap<String, String>> list;
    /**
     * _LoadItens writes a VALIDATE entry into each of these maps in place.
     */
    public static ArrayList<HashMap<String, String>> tasks;
    private ListView listView;
    private ImageListAdapter adapter;
    /**
     * Set in onStart and passed to the list request in LoadData.
     */
    private static AsyncFragment cntx;
    private EpButton btn;
    private EpEditText fieldObs, fieldTemperatura;
    /**
     * Passed on as the "item" extra to VisualCheckActivity after a successful finalize.
     */
    public static int item;
    private int pDel;
    private String status;
    /**
     * True only when every task has a matching record; it picks the button colour and label and
     * the "T"/"F" status sent on finalize. It keeps its previous value when tasks is null or
     * empty.
     */
    private static boolean show = true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up in onStart through the host activity rather than on this inflated
        // view.
        View view = inflater.inflate(R.layout.activity_visual_check_navegacao_task, null);
        return view;
    }

    /**
     * Runs on every start, so each return to the screen binds the button again and fetches the
     * records again.
     */
    @Override
    public void onStart() {
        // Must be set before LoadData, which passes cntx to the request.
        cntx = this;

        ((LinearLayout)this.getActivity().findViewById(R.id.wrapperBtnFinalizar)).setVisibility(View.GONE);
        fieldObs = this.getActivity().findViewById(R.id.txtObservacao);
        fieldTemperatura = this.getActivity().findViewById(R.id.txtTemperatura);
        btn = this.getActivity().findViewById(R.id.btnFinalizar);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _QuestionFinalize();
            }
        });
        // The reply arrives in SetReturnDados as an ObjList.
        LoadData();
        super.onStart();
    }

    /**
     * Also called after a successful save or delete, so the list redraws with the changed state.
     */
    public void LoadData(){
        RestOpObjList rest = new RestOpObjList(cntx);
        rest.FILE = "visual_check.asmx";
        rest.OPERATION_NAME = "ListTasksContainer";
        rest.addParam("crun_id", container.get("CRUN_ID"));
        rest.addParam("token", "");
        rest.execute();
    }

    private void _QuestionFinalize(){
        PopUp.Confirm(this.getActivity(), "Atenção", "Deseja Realmente Finalizar o Visual Check?", new Callable<Void>() {
            @Override
            public Void call() {
                _Finalize();
                return null;
            }
        });
    }

    private void _Finalize(){
        // When offline, opens NoInternetActivity with this class as "destino" instead of sending.
        if(Helper.CheckConection(getActivity())){
            String temp = fieldTemperatura.getText().toString();
            if(temp.equals("")){
                PopUp.Alert(this.getActivity(), "Atenção", "Informe a Temperautra!");
            }else{
                try{
                    // only validates that the temperature is numeric
                    Double.parseDouble(temp.replace(",","."));
                    // The comma is replaced only for the check, so "4,5" parses as 4.5, but the
                    // raw "4,5" is what gets sent below.
                    RestOpObject rest = new RestOpObject(this);
                    // SetReturnDados compares the reply's OPT with "finalize" to tell this reply
                    // apart from a save or delete reply.
                    rest.setOpt("finalize");
                    rest.FILE = "visual_check.asmx";
                    rest.OPERATION_NAME = "Finalize";
                    rest.addParam("crun_id", container.get("CRUN_ID"));
                    rest.addParam("container", container.get("CONTAINER"));
                    // "T" when every task was validated in the last _LoadItens, "F" otherwise.
                    rest.addParam("status", show?"T":"F");
                    rest.addParam("temperatura", fieldTemperatura.getText().toString());
                    rest.addParam("obs", fieldObs.getText().toString());
                    rest.addParam("user_id", Program.USER.get("USUA_ID"));
                    rest.addParam("login", Program.USER.get("USUA_LOGIN"));
                    rest.addParam("token", "");
                    rest.execute();
                }catch(NumberFormatException e){
                    System.out.println(e.getMessage());
                    PopUp.Alert(this.getActivity(), "Atenção", "Informe a Temperautra em Numero!");
                }
            }
        }else{
            Intent intent = new Intent(getActivity(), NoInternetActivity.class);
            intent.putExtra("destino", VisualCheckNavegacaoTaskActivity.class);
            startActivity(intent);
        }
    }

    private void _LoadItens(){
        // With null or empty tasks, nothing is drawn and the finalize wrapper stays hidden.
        if(tasks != null && tasks.size() > 0){
            show = true;
            for (HashMap<String, String> t : tasks) {
                String status = "0";
                // A task gets status "1" if any record matches it. For example, with task IDs 5
                // and 7 and one record with VISUAL_CHECK 5, task 5 gets "1", task 7 gets "0" and
                // show becomes false.
                if(list.size() > 0){
                    for (HashMap<String, String> c : list) {
                        if(c.get("VISUAL_CHECK").toString().equals(t.get("ID"))) status = "1";
                    }
                }
                if(status.equals("0")) show = false;
                t.put("VALIDATE", status);
            }
            ((LinearLayout)this.getActivity().findViewById(R.id.wrapperBtnFinalizar)).setVisibility(View.VISIBLE);
            if(!show){
                // Context.getColor needs API 23; on older devices only the label changes and the
                // background stays as it is.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    btn.setBackgroundColor(this.getActivity().getColor(R.color.colorBtnLaranja));
                }
                btn.setText(this.getActivity().getText(R.string.text_visual_check_nao_apto));
            }else{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    btn.setBackgroundColor(this.getActivity().getColor(R.color.colorAccent));
                }
                btn.setText(this.getActivity().getText(R.string.text_visual_check_apto));
            }
            ArrayList<String> compostFirstLine = new ArrayList<String>();
            ArrayList<String> compostFirstLineLabels = new ArrayList<String>();
            compostFirstLine.add("TITULO");
            compostFirstLineLabels.add("");
            compostFirstLineLabels.add("QTD");

            ArrayList<String> compostSecondLine = new ArrayList<String>();
            ArrayList<String> compostSecondLineLabels = new ArrayList<String>();
            compostSecondLine.add("DESCRICAO");

            // These are local variables, separate from the listView and adapter fields.
            ListView listView = (ListView)this.getView().findViewById(R.id.wrapPecasResults);
            ListItemAdapter adapter = new ListItemAdapter(this.getContext(), tasks);
            adapter.setShowIconLeft(false);
            adapter.setShowIconRight(true);
            adapter.setDrawableIconRight(R.drawable.unchecked);
            adapter.setDrawableIconRightChecked(R.drawable.checked);
            // A row tap leads to _ChangeTask, which reads the tapped position from the static
            // ListItemAdapter.pos.
            adapter.setCallback(new Callable<Void>() {
                @Override
                public Void call(){
                    _ChangeTask();
                    return null;
                }
            });


            // The adapter is given the VALIDATE field written above and the value "1" to compare
            // it against.
            adapter.setFieldValidationItem("VALIDATE");
            adapter.setValueValidationItem("1");
            adapter.setCompostFirstLine(compostFirstLine);
            adapter.setCompostFirstLineLabels(compostFirstLineLabels);
            adapter.setSeparatorCompostFirstLine(" | ");
            adapter.setCompostSecondLine(compostSecondLine);
            adapter.setCompostSecondLineLabels(compostSecondLineLabels);
            listView.setAdapter(adapter);
        }
        this.status = "";
    }

    private void _ChangeTask(){
        // o is final so that the confirm callback acts on the task that was tapped when the dialog
        // opened.
        final HashMap<String, String> o = tasks.get(this.pDel = ListItemAdapter.pos);
        PopUp.Confirm(this.getActivity(), "Atenção", "Deseja Alterar a Situação do Item do Visual Chek:\n" + o.get("TITULO") + "?", new Callable<Void>() {
            @Override
            public Void call() {
                _Change(o);
                return null;
            }
        });
    }

    /**
     * An id that stays "0" means the task has no record, so it is saved; otherwise that record is
     * deleted. For example, task 7 with record {ID 31, VISUAL_CHECK 7} sends DeleteTaskContainer
     * with id 31.
     */
    private void _Change(HashMap<String, String> task){
        if(Helper.CheckConection(getActivity())){
            String id = "0";
            this.pDel = ListItemAdapter.pos;
            for (HashMap<String, String> i : list) {
                if(i.get("VISUAL_CHECK").equals(task.get("ID"))) id = i.get("ID");
            }
            RestOpObject rest = new RestOpObject(this);
            rest.setOpt("change");
            rest.FILE = "visual_check.asmx";
            if(id.equals("0")){
                rest.OPERATION_NAME = "SaveTaskContainer";
                rest.addParam("id", id);
                rest.addParam("visual_check", task.get("ID"));
                rest.addParam("crun_id", container.get("CRUN_ID"));
            }else{
                rest.OPERATION_NAME = "DeleteTaskContainer";
                rest.addParam("id", id);
                rest.addParam("visual_check", task.get("ID"));
                rest.addParam("crun_id", container.get("CRUN_ID"));
            }
            // This request sends CRUN_NUMERO as "container", while finalize sends CONTAINER.
            rest.addParam("container", container.get("CRUN_NUMERO"));
            rest.addParam("login", Program.USER.get("USUA_LOGIN"));
            rest.addParam("token", "");
            rest.execute();
        }else{
            Intent intent = new Intent(getActivity(), NoInternetActivity.class);
            intent.putExtra("destino", VisualCheckNavegacaoTaskActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void SetReturnDados(Serializable object) {
        // An ObjList is the reply to the list request; a HashMap is the result of a save, delete
        // or finalize.
        if (object instanceof ObjList){
            ObjList o = (ObjList) object;
            list = o.getItens();
            _LoadItens();
        }else if(object instanceof HashMap){
            HashMap<String, String> o = (HashMap<String, String>)object;
            // Boolean.parseBoolean ignores case; when SUCCESS is not "true", nothing is shown and
            // the list is not reloaded.
            if(Boolean.parseBoolean(o.get("SUCCESS").toString())){
                if(o.get("OPT").equals("finalize")){
                    PopUp.Alert(this.getActivity(), "Atenção","Operação Realizada Com Sucesso!", new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            _Init();
                            return null;
                        }
                    });
                }else {
                    // Any successful reply other than finalize, meaning a save or delete, reloads
                    // the records so the ticks and the button state follow the change.
                    LoadData();
                }
            }
        }
    }

    /**
     * Finishes the host activity after opening VisualCheckActivity, so going back does not return
     * to this finalized check.
     */
    private void _Init(){
        Intent intent = new Intent(this.getActivity(), VisualCheckActivity.class);
        intent.putExtra("item", item);
        startActivity(intent);
        getActivity().finish();
    }
}
