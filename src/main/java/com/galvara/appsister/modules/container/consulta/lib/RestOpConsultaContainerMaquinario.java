/*
 * Reads a machinery reply and returns the nested MAQUINARIO object to the fragment a as a string
 * map. The reply must contain MAQUINARIO with SUCCESS true, holding MAQUINARIO, SERVICOS and
 * AVARIAS objects. Otherwise an alert is shown.
 */
package com.galvara.appsister.modules.container.consulta.lib;

import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.RestOperationFragment;
import com.galvara.appsister.lib.components.AsyncFragment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RestOpConsultaContainerMaquinario extends RestOperationFragment
{
    public RestOpConsultaContainerMaquinario(AsyncFragment f) { super(f); }

    @Override
    public void ProcessResult()
    {
        try
        {
            this.jsonResponse = new JSONObject(this.content);

            if(this.jsonResponse.has("MAQUINARIO"))
            {
                JSONObject retorno = this.jsonResponse.getJSONObject("MAQUINARIO");

                if(retorno.getBoolean("SUCCESS"))
                {
                    // The data sits one level down, in a MAQUINARIO object inside the MAQUINARIO
                    // section.
                    HashMap<String, String> maquinario = Helper.BuildObjectFromJson(retorno.getJSONObject("MAQUINARIO"));
                    // SERVICOS and AVARIAS must each exist with a RESULTS array, or getJSONObject
                    // or getJSONArray throws and control reaches the catch before any result is
                    // delivered.
                    Helper.BuildListFromJson(retorno.getJSONObject("SERVICOS").getJSONArray("RESULTS"));
                    Helper.BuildListFromJson(retorno.getJSONObject("AVARIAS").getJSONArray("RESULTS"));

                    a.SetReturnDados(maquinario);

                }else
                {
                    PopUp.Alert(a.getActivity(), "ATENÇÃO", retorno.getString("ERROR"));
                    a.SetReturnDados(null);
                }

            }else
            {
                // Without a MAQUINARIO section there is no ERROR to show, so a fixed message is
                // used.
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
