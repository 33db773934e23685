/*
 * Converts the ITENS.RESULTS array of the reply into a list of string maps, one map per item, and
 * returns it to the fragment a. Values are stringified by hand instead of through Helper. A
 * missing ITENS section, or SUCCESS false, gives an alert and null.
 */
package com.galvara.appsister.modules.container.consulta.lib;

import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.RestOperationFragment;
import com.galvara.appsister.lib.components.AsyncFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestOpConsultaContainerEstimativaItens extends RestOperationFragment
{
    public RestOpConsultaContainerEstimativaItens(AsyncFragment f) { super(f); }

    @Override
    public void ProcessResult()
    {
        try
        {
            this.jsonResponse = new JSONObject(this.content);

            if(this.jsonResponse.has("ITENS"))
            {
                JSONObject itens = this.jsonResponse.getJSONObject("ITENS");

                if(itens.getBoolean("SUCCESS"))
                {
                    ArrayList<HashMap<String,String>> list = new ArrayList<>();

                    JSONArray results = itens.getJSONArray("RESULTS");

                    // Example: RESULTS [{"QTD":2,"DESC":"x"}] gives one map {QTD="2", DESC="x"}; a
                    // JSON null value becomes the text "null".
                    for(int next = 0; next < results.length(); next++)
                    {
                        JSONObject json = results.getJSONObject(next);

                        HashMap<String, String> map = new HashMap<String, String>();

                        // Every key of the item is copied. HashMap does not keep the JSON key
                        // order.
                        Iterator<?> keys = json.keys();
                        while( keys.hasNext() )
                        {
                            String key = (String)keys.next();
                            String value = json.get(key).toString();

                            map.put(key, value);
                        }

                        list.add(map);
                    }

                    // An empty RESULTS array yields an empty list, not null.
                    a.SetReturnDados(list);

                }else
                {
                    PopUp.Alert(a.getActivity(), "ATENÇÃO", itens.getString("ERROR"));
                    a.SetReturnDados(null);
                }

            }else
            {
                // A fixed message is used because without ITENS there is no ERROR key to show.
                PopUp.Alert(a.getActivity(), "ATENÇÃO", "Erro ao receber itens.");
                a.SetReturnDados(null);
                return;
            }



        }catch (JSONException e)
        {
            e.printStackTrace();
            PopUp.Alert(a.getActivity(), "ATENÇÃO", e.getMessage());
        }
    }
}
