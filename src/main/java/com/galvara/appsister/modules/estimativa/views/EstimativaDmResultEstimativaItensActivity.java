/*
 * Shows the items of one DM estimate as a list and lets the user add, open and delete items, then
 * close the estimate. The estimativa and container maps, the opt flag and the item index are
 * static fields that other code sets before this fragment starts. onStart clears the list, wires
 * the buttons and asks the estimativa service for the items. Every service reply comes back
 * through SetReturnDados: an ObjList fills the list, and a map whose OPT is "close" or "delete"
 * finishes that action. Item edits run in a separate activity under request code 0; when it
 * returns, the totals in EstimativaDmResultEstimativaDadosActivity are updated and the list is
 * reloaded.
 */
package com.galvara.appsister.modules.estimativa.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.ListItemAdapter;
import com.galvara.appsister.lib.commons.ObjList;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObjList;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.SectionsPagerAdapter;
import com.galvara.appsister.modules.pre_gate_importacao.views.PreGateImportacaoActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class EstimativaDmResultEstimativaItensActivity extends AsyncFragment
{
    /**
     * Estimate being shown. Its ESMT_ID keys both the item list and the close call, and LoadItens
     * sends nothing while it is null.
     */
    public static HashMap<String, String> estimativa;
    /**
     * Container record whose CRUN_ID, PRECAD_ID, ARM_ID, TYPE_TIPO and CONTAINER values go to the
     * service. It is also passed whole to the item editor.
     */
    public static HashMap<String, String> container;
    /**
     * Index passed on as the "item" extra to the activity opened after a close, or when there is
     * no connection.
     */
    public static int item;
    /**
     * When it is "gate", a successful close goes to PreGateImportacaoActivity. Any other value,
     * including null, goes to EstimativaDmConsultaActivity.
     */
    public static String opt=null;

    private TabLayout tab;
    private static SectionsPagerAdapter viewerAdapter;
    /**
     * Rows shown. Each list reply replaces this list, and open and delete look rows up in it by
     * position.
     */
    public static ArrayList<HashMap<String,String>> itens;
    private ListItemAdapter adapter;
    /**
     * pDel holds the position waiting for a delete reply, and -1 when none is pending.
     */
    private int pDel=-1, cliqued=-1;

    /**
     * Static, so other code can reach the buttons found in the host activity's layout.
     */
    public static LinearLayout wrapButtons;
    public static EpButton btnNovo, btnEnviarEstimativa;


    public EstimativaDmResultEstimativaItensActivity()
    {
        super();
    }

    public void SetTab(TabLayout tab)
    {
        this.tab=tab;
    }
    public void SetViewerAdapter(SectionsPagerAdapter viewer)
    {
        viewerAdapter=viewer;
    }
    /**
     * A list set here before onStart is discarded there, because onStart replaces it with an empty
     * one.
     */
    public void SetItens(ArrayList<HashMap<String,String>> itens)
    {
        EstimativaDmResultEstimativaItensActivity.itens=itens;
    }


    public View onCreateView( LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.activity_estimativa_dm_result_estimativa_itens, null);
    }


    public void onStart()
    {
        // The list is reset to empty here, so the check below always hides the send button at this
        // point; FillItens shows it again once items arrive. The rows shown are emptied with it, so
        // none is left that itens no longer holds.
        itens=new ArrayList<HashMap<String,String>>();
        if(adapter!=null)
            adapter.clear();

        // The buttons belong to the host activity's layout, not to this fragment's view, so they
        // are looked up through getActivity().
        wrapButtons=(LinearLayout)getActivity().findViewById(R.id.wrapButtons);
        btnNovo = (EpButton) getActivity().findViewById(R.id.btnNovo);

        btnEnviarEstimativa = (EpButton)getActivity().findViewById(R.id.btnFinalizar);
        btnEnviarEstimativa.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(final View view)
            {
                EnviarEstimativa();
            }
        });


        btnNovo = (EpButton) getActivity().findViewById(R.id.btnNovo);
        btnNovo.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(final View view)
            {
                // Position -1 opens the editor empty, to create a new item.
                OpenItem(-1);
            }
        });


        if(itens.size()>0)
            getActivity().findViewById(R.id.btnFinalizar).setVisibility(View.VISIBLE);
        else
            getActivity().findViewById(R.id.btnFinalizar).setVisibility(View.INVISIBLE);


        // The request runs asynchronously, and the rows arrive later in SetReturnDados.
        this.LoadItens();


        super.onStart();
    }


    private void EnviarEstimativa()
    {
        // The close request is built only inside the confirm callback. Its opt "close" sends the
        // reply to the close branch of SetReturnDados.
        PopUp.Confirm(getActivity(), "Atenção", "Deseja  Realmente Salvar a Estimativa?", new Callable<Void>()
        {
            public Void call()
            {
                RestOpObject rest=new RestOpObject(EstimativaDmResultEstimativaItensActivity.this);
                rest.FILE="estimativa.asmx";
                rest.OPERATION_NAME="EstimativaDmClose";
                rest.setOpt("close");
                rest.addParam("crun_id", container.get("CRUN_ID"));
                rest.addParam("precad_id", container.get("PRECAD_ID"));
                rest.addParam("arm_id", container.get("ARM_ID"));
                rest.addParam("esmt_id", estimativa.get("ESMT_ID"));
                rest.addParam("cntr_type", container.get("TYPE_TIPO"));
                rest.addParam("cntr", container.get("CONTAINER"));
                rest.addParam("login", Program.USER.get("USUA_LOGIN"));
                rest.execute();

                return null;
            }
        });

    }


    private void LoadItens()
    {
        if(estimativa!=null)
        {
            RestOpObjList rest=new RestOpObjList(this);
            rest.FILE="estimativa.asmx";
            rest.OPERATION_NAME="EstimativaDmListItens";
            rest.addParam("esmt_id", estimativa.get("ESMT_ID"));
            // tipo is "2" when PRECAD_ID is neither empty nor "0", and "1" otherwise. For example,
            // PRECAD_ID "15" gives "2", while "" or "0" gives "1".
            rest.addParam("tipo", (!container.get("PRECAD_ID").equals("") && !container.get("PRECAD_ID").equals("0") ? "2" : "1"));
            rest.execute();
        }
    }


    /**
     * Builds a new adapter over itens each time it runs, so old rows are not kept. An empty list
     * leaves the list view unchanged and the send button hidden.
     */
    private void FillItens()
    {
        if(itens!=null)
        {
            if(itens.size()>0)
            {
                // Rows whose STATUS is "x" in either case get a highlight background. The check
                // reads STATUS on every row.
                for(HashMap<String, String> o : itens)
                    if(o.get("STATUS").toUpperCase().equals("X"))
                        o.put("BGCOLOR", "#f8e2bb");

                btnEnviarEstimativa.setVisibility(View.VISIBLE);

                // First-line fields in display order. labels is matched to them by position, so
                // COMP shows as C, LARG as L, QTD as QTD, and SERV and LOCAL have no label.
                ArrayList<String> values=new ArrayList<String>();
                values.add("SERV");
                values.add("LOCAL");
                values.add("COMP");
                values.add("LARG");
                values.add("QTD");

                ArrayList<String> labels=new ArrayList<String>();
                labels.add("");
                labels.add("");
                labels.add("C");
                labels.add("L");
                labels.add("QTD");

                ArrayList<String> values2=new ArrayList<String>();
                values2.add("SERV_NOME");
                ListView listView = (ListView) getView().findViewById(R.id.wrapItensResults);

                adapter=new ListItemAdapter(getContext(), itens);
                adapter.setShowIconRight(true);
                adapter.setDrawableIconRight(R.drawable.delete_cinza);
                adapter.setItemIconLeft("ITEM");
                // The right-hand delete icon runs this callback. DeleteItem reads the tapped row
                // from ListItemAdapter.pos.
                adapter.setCallback(new Callable<Void>()
                {
                    public Void call()
                    {
                        DeleteItem();
                        return null;
                    }
                });
                adapter.setCompostFirstLine(values);
                adapter.setCompostFirstLineLabels(labels);
                adapter.setCompostSecondLine(values2);

                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        // Tapping a row opens that item in the editor.
                        OpenItem(position);
                    }
                });

            }

        }
    }



    private void DeleteItem()
    {
        // The position is kept in pDel because the delete reply arrives later and must know which
        // row to remove.
        pDel=ListItemAdapter.pos;
        final HashMap<String,String> o=itens.get(pDel);

        PopUp.Confirm(getActivity(), "Atenção", "Deseja Deletar o Item "+o.get("ITEM")+" - "+o.get("SERV")+"?", new Callable<Void>()
        {
            public Void call()
            {
                DelItem(o);
                return null;
            }
        });
    }


    /**
     * The "delete" opt selects the delete branch in SetReturnDados. Without a connection,
     * NoInternetActivity opens with the DM estimate search as its destino.
     */
    private void DelItem(HashMap<String, String> o)
    {
        if(Helper.CheckConection(getActivity()))
        {
            RestOpObject rest=new RestOpObject(this);
            rest.setOpt("delete");
            rest.FILE="estimativa.asmx";
            rest.OPERATION_NAME="EstimativaDmItemDelete";
            rest.addParam("crun_id",container.get("CRUN_ID"));
            rest.addParam("precad_id",container.get("PRECAD_ID"));
            rest.addParam("ites_id",o.get("ITES_ID"));
            rest.addParam("esmt_id",o.get("ESMT_ID"));
            rest.addParam("container",container.get("CONTAINER"));
            rest.addParam("login", Program.USER.get("USUA_LOGIN"));
            rest.execute();
        }
        else
        {
            Intent i=new Intent(getActivity(), NoInternetActivity.class);
            i.putExtra("destino", EstimativaDmConsultaActivity.class);
            i.putExtra("item", item);
            this.startActivity(i);
        }
    }

	/**
	 * Handles the item editor's return, which uses request code 0 from OpenItem. An empty total is
	 * shown as "0,00": SOMA_QTD_HH "" gives "0,00", while "3,50" is shown as it is. The list is
	 * then reloaded so it matches the server.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        switch (requestCode)
	    {
            case 0:
		        if(intent==null)
			        return;


                EstimativaDmResultEstimativaDadosActivity.fieldQtdHoras.setText((intent.getStringExtra("SOMA_QTD_HH").equals("")?"0,00":intent.getStringExtra("SOMA_QTD_HH")));
                EstimativaDmResultEstimativaDadosActivity.fieldTotalHoras.setText((!intent.getStringExtra("SOMA_HH").equals("")?intent.getStringExtra("SOMA_HH"):"0,00"));

                this.LoadItens();
			    break;
        }
    }



    /**
     * Single entry point for all service replies of this fragment. A map carries the OPT set on
     * the request, and an ObjList carries the item list.
     */
    public void SetReturnDados(Serializable object)
    {
        if(object!=null)
        {
            if(object instanceof HashMap<?,?>)
            {
                final HashMap<String,String> result=(HashMap<String,String>)object;
                if(result.get("OPT").equals("close"))
                {
                    PopUp.Alert(getActivity(), "Atenção", "Operação Realizada Com Sucesso!");

                    // After 2000 ms, which leaves the success message visible, this opens the next
                    // screen and finishes the host activity. The null check skips this if the
                    // fragment has been detached in the meantime.
                    Handler handle = new Handler();
                    handle.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            if(EstimativaDmResultEstimativaItensActivity.this.getActivity() == null)
                                return;
                            Intent i;
                            if(EstimativaDmResultEstimativaItensActivity.opt!=null && EstimativaDmResultEstimativaItensActivity.opt.equals("gate"))
                                i = new Intent(EstimativaDmResultEstimativaItensActivity.this.getActivity(), PreGateImportacaoActivity.class);
                            else
                                i = new Intent(EstimativaDmResultEstimativaItensActivity.this.getActivity(), EstimativaDmConsultaActivity.class);

                            i.putExtra("item", EstimativaDmResultEstimativaItensActivity.item);
                            EstimativaDmResultEstimativaItensActivity.this.startActivity(i);
                            getActivity().finish();
                        }
                    }, 2000);

                }
                else if(result.get("OPT").equals("delete"))
                {
                    // Delete replies carry the new totals, which are shown the same way as in
                    // onActivityResult.
                    EstimativaDmResultEstimativaDadosActivity.fieldQtdHoras.setText((result.get("SOMA_QTD_HH").equals("")?"0,00":result.get("SOMA_QTD_HH")));
                    EstimativaDmResultEstimativaDadosActivity.fieldTotalHoras.setText((!result.get("SOMA_HH").equals("")?result.get("SOMA_HH"):"0,00"));

                    // Removes the row whose position DeleteItem saved in pDel. pDel is then reset
                    // to -1.
                    adapter.remove(itens.get(pDel));
                    adapter.notifyDataSetChanged();

                    // SE ESTIVER VAZIO DESABILITADO BOTAO DE FINALIZAÇÂO.
                    if(itens.size()==0)
                        btnEnviarEstimativa.setVisibility(View.INVISIBLE);

                    pDel=-1;
                }
            }
            else if(object instanceof ObjList)
            {
                final ObjList result=(ObjList)object;
                // The reply's list replaces itens before FillItens builds the adapter on it.
                itens=result.getItens();
                this.FillItens();
            }
        }
    }




    /**
     * Opens the item editor with the container and the estimate. Position -1 leaves out the item
     * extra, for a new item. Request code 0 routes the result to onActivityResult.
     */
    private void OpenItem(int i)
    {
        Intent act=new Intent(getContext(), EstimativaDmResultEstimativaItemActivity.class);
        act.putExtra("container", container);
        act.putExtra("estimativa", estimativa);
        if(i>-1)
            act.putExtra("item", itens.get(i));
        this.startActivityForResult(act, 0);
    }
}
