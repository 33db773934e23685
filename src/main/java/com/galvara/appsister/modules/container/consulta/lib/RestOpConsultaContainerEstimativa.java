/*
 * Reads an estimate lookup reply into an EstimativaDados and returns it to the fragment a through
 * SetReturnDados. The six header fields come from ESTIMATIVA when its SUCCESS is true, and the
 * three sums are added only if a TOTAIS section exists. A missing ESTIMATIVA section, or one whose
 * SUCCESS is false, produces an alert and a null result.
 */
package com.galvara.appsister.modules.container.consulta.lib;

import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.RestOperationFragment;
import com.galvara.appsister.lib.components.AsyncFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class RestOpConsultaContainerEstimativa extends RestOperationFragment
{
    public RestOpConsultaContainerEstimativa(AsyncFragment f) { super(f); }

    @Override
    public void ProcessResult()
    {
        try
        {
            this.jsonResponse = new JSONObject(this.content);

            System.out.println(" =======================================================> C: " + this.content);

            // DADOS
            if(this.jsonResponse.has("ESTIMATIVA"))
            {
                JSONObject estimativa = this.jsonResponse.getJSONObject("ESTIMATIVA");
                // The SUCCESS flag inside ESTIMATIVA decides the outcome; the top-level object has
                // no SUCCESS check here.
                if(estimativa.getBoolean("SUCCESS"))
                {
                    EstimativaDados obj = new EstimativaDados();

                    // getString throws if any of these six keys is absent, so every header field
                    // is required.
                    obj.setESMT_ID(estimativa.getString("ESMT_ID"));
                    obj.setCRUN_ID(estimativa.getString("CRUN_ID"));
                    obj.setESMT_DT_REV(estimativa.getString("ESMT_DT_REV"));
                    obj.setESMT_REVISAO(estimativa.getString("ESMT_REVISAO"));
                    obj.setUSUA_NOME(estimativa.getString("USUA_NOME"));
                    obj.setESMT_OBSERVACAO(estimativa.getString("ESMT_OBSERVACAO"));

                    // TOTAIS
                    if(this.jsonResponse.has("TOTAIS"))
                    {
                        // TOTAIS has no SUCCESS check, so all three sums must be present whenever
                        // the section exists.
                        JSONObject totais = this.jsonResponse.getJSONObject("TOTAIS");

                        obj.setSOMA_QTD_HH(totais.getString("SOMA_QTD_HH"));
                        obj.setSOMA_MAT(totais.getString("SOMA_MAT"));
                        obj.setSOMA_HH(totais.getString("SOMA_HH"));
                    }

                    a.SetReturnDados(obj);
                }else
                {
                    // optString does not throw when ERROR is missing, so the alert and the null
                    // result still happen.
                    PopUp.Alert(a.getActivity(), "ATENÇÃO", estimativa.optString("ERROR"));
                    a.SetReturnDados(null);
                }
            }else
            {
                // Unlike the branch above, getString here throws if ERROR is also missing.
                PopUp.Alert(a.getActivity(), "ATENÇÃO", this.jsonResponse.getString("ERROR"));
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
