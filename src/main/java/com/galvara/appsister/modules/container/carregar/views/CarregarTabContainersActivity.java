/*
 * Lists loading records for the user's depot, filtered by plate and container type and, when a
 * container was set, by its ISO, cargo and shipping line, and opens a detail screen for the chosen
 * record. onStart wires the search button, fills the type spinner and sends the first request. The
 * web-service reply comes back through SetReturnDados, which builds the list and its click
 * handler. setContainer and setItem must be called before onStart for the first request and later
 * clicks to use them.
 */
package com.galvara.appsister.modules.container.carregar.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.ListItemAdapter;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpList;
import com.galvara.appsister.lib.commons.TiposContainer;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.modules.container.carregar.lib.ListLiberacao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class CarregarTabContainersActivity  extends AsyncFragment {
    private boolean swrap = false;
    private HashMap<String, String> container = null;
    private EpEditText placa;
    private EpEditText text;
    private Spinner tipo;
    /**
     * Sent as the precad_id filter; it starts empty and nothing in this class assigns it, so every
     * request carries "".
     */
    private String precad_id = "";
    /**
     * Passed through unchanged to the detail screen as the "item" extra.
     */
    private int item;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_carregar_tab_containers, null);
    }

    @Override
    public void onStart() {
        // Looked up through the hosting activity, so the fragment layout must be attached before
        // these lookups run.
        placa = (EpEditText) getActivity().findViewById(R.id.txtPlaca);
        tipo = (Spinner) getActivity().findViewById(R.id.tipoCntr);

        BindButton();
        // The spinner must be filled before ListGrid reads its selected position.
        CarregaTipos();
        ListGrid();

        super.onStart();
    }

    public void setItem(int item){
        this.item = item;
    }

    public void setContainer(HashMap<String, String> c){
        this.container = c;
    }

    private void BindButton() {
        EpButton btn = ((EpButton) getActivity().findViewById(R.id.btnSearch));
        // Gives the button focus so the plate field does not start focused.
        btn.requestFocus();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Ocultando Keyboard
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Closes the keyboard opened for the plate field before the list reloads or
                // another screen opens.
                imm.hideSoftInputFromWindow(placa.getWindowToken(), 0);

                // Without a connection no search is sent; NoInternetActivity opens with
                // CarregarActivity's class as the "destino" extra.
                if(Helper.CheckConection(getActivity()))
                    ListGrid();
                else {
                    Intent i = new Intent(getActivity(), NoInternetActivity.class);
                    i.putExtra("destino", CarregarActivity.class);
                    startActivity(i);
                }
            }
        });
    }

    private void CarregaTipos() {
        String[] arraySpinner = TiposContainer.getNames(getActivity());
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout._spinner_item, arraySpinner);
        tipo.setAdapter(adapter);
    }

    private void ListGrid() {
        RestOpList rest = new RestOpList(this);
        rest.FILE = "precadastro.asmx";
        rest.OPERATION_NAME = "ListCarregamento";
        rest.addParam("depot", Program.USER.get("DEPOT_ID"));
        rest.addParam("precad_id", precad_id);
        rest.addParam("placa", placa.getText().toString());
        // Names and keys from TiposContainer are matched by index, so getKeys must list the types
        // in the same order as getNames; spinner position 2 sends getKeys()[2].
        rest.addParam("tipo", TiposContainer.getKeys()[tipo.getSelectedItemPosition()]);
        // With no container set, the ISO, cargo and shipping-line filters are sent as empty
        // strings.
        rest.addParam("iso", container != null ? container.get("ISO") : "");
        rest.addParam("carga", container != null ? container.get("CARG_CODE") : "");
        rest.addParam("armador", container != null ? container.get("ARM_ID") : "");
        rest.execute();
    }

    @Override
    public void SetReturnDados(Serializable object) {
        // Any other reply, including null, is ignored and the current list stays as it was.
        if (object != null && object instanceof ListLiberacao) {
            final ArrayList<HashMap<String, String>> list = ((ListLiberacao) object).getLiberacao();
            final HashMap<String, ArrayList<HashMap<String, String>>> containers = ((ListLiberacao) object).getContainers();

            // The row's first line is composed from these five columns and the second from the
            // carrier, with " - " as separator; the plate goes in the left icon slot.
            ArrayList<String> line1 = new ArrayList<>();
            line1.add("PRECAD_TIPO");
            line1.add("ARM_CODE");
            line1.add("TIPO");
            line1.add("CARG_CODE");
            line1.add("TEMPO");

            ArrayList<String> line2 = new ArrayList<>();
            line2.add("TRANSPORTADORA");

            ListView listView = (ListView) getActivity().findViewById(R.id.wrapResults);
            ListItemAdapter adapter = new ListItemAdapter(getActivity(), list);
            adapter.setShowIconLeft(false);
            adapter.setShowIconRight(true);
            adapter.setDrawableIconRight(R.drawable.arrow_cinza);
            adapter.setShowIconLeft(true);
            adapter.setItemIconLeft("PLACA");
            adapter.setCompostFirstLine(line1);
            adapter.setSeparatorCompostSecondLine(" - ");
            adapter.setCompostSecondLine(line2);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent act = new Intent(getActivity().getBaseContext(), CarregarResultActivity.class);
                    act.putExtra("item", item);
                    act.putExtra("container", container != null ? container.get("CONTAINER") : null);
                    act.putExtra("result", list.get(i));
                    // The booking's containers come from the reply's map keyed by BKG_ID, so
                    // BKG_ID "42" picks containers.get("42"); an empty BKG_ID sends null instead.
                    act.putExtra("containers", !list.get(i).get("BKG_ID").toString().equals("") ? containers.get(list.get(i).get("BKG_ID").toString()) : null);
                    startActivity(act);
                }
            });
        }
    }
}
