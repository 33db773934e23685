/*
 * Turns the JSON reply of a container lookup into a ConsultaContainerColetor and hands it to the
 * waiting screen through SetReturnDados, using the fragment af when it is set and the activity a
 * otherwise. The top-level SUCCESS and the CONTAINER section are required: if either is false, an
 * alert shows its ERROR and null is returned. The estimate, totals and items sections each accept
 * two alternative key names, and totals and items are read only when the estimate succeeded. The
 * machinery, instruction and photo sections are optional and are copied only when present with
 * SUCCESS true.
 */
package com.galvara.appsister.modules.container.consulta.lib;

import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.RestOperation;
import com.galvara.appsister.lib.components.AsyncFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RestOpConsultaContainer extends RestOperation
{
    /**
     * When true, the raw content and each parsed section are printed to standard output.
     */
    boolean debug = true;

    public RestOpConsultaContainer(AsyncActivity f)
    { super(f); }

    public RestOpConsultaContainer(AsyncFragment f)
    { super(f); }

    @Override   
    public void ProcessResult()
    {
        JSONObject container = null;
        // Filled section by section and delivered only at the end, so the caller never receives a
        // partly built object unless every required step passed.
        ConsultaContainerColetor obj = new ConsultaContainerColetor();

        try
        {
        	if(debug) System.out.println(" =============================================> CONTENT: " + content);

            // A missing or non-boolean SUCCESS key makes getBoolean throw, which sends control to
            // the catch and yields a null result.
            this.jsonResponse = new JSONObject(this.content);

            if(!this.jsonResponse.getBoolean("SUCCESS"))
            {
                PopUp.Alert(this.a, "ATENÇÃO", this.jsonResponse.getString("ERROR"));
                // The fragment takes precedence: a is used only when af is null.
                if(this.af != null)
                    this.af.SetReturnDados(null);
                else
                    this.a.SetReturnDados(null);
                // Returning here skips all later sections, so the caller sees only null.
                return;
            }

            // CONTAINERS
            container = this.jsonResponse.getJSONObject("CONTAINER");
            if(container.getBoolean("SUCCESS"))
            {
                if(debug) System.out.println(" =============================================> container: " + container);
                // The container section is stored as a flat string map.
                HashMap<String, String> cntr = Helper.BuildObjectFromJson(container);
                obj.setContainer(cntr);
            }else
            {
                PopUp.Alert(this.a, "ATENÇÃO", container.getString("ERROR"));
                if(this.af != null)
                    this.af.SetReturnDados(null);
                else
                    this.a.SetReturnDados(null);
                return;
            }

       	// ESTIMATIVA
		JSONObject estimativa = null;
		// If both keys exist, ESTIMATIVA_DADOS wins and ESTIMATIVA is ignored.
		if(this.jsonResponse.has("ESTIMATIVA_DADOS"))
		{
			estimativa = jsonResponse.getJSONObject("ESTIMATIVA_DADOS");
		}else if(this.jsonResponse.has("ESTIMATIVA")){
			estimativa = this.jsonResponse.getJSONObject("ESTIMATIVA");
		}
		
		if(debug) System.out.println(" =============================================> ESTIMATIVA: " + estimativa);
		// A missing or unsuccessful estimate is not an error; obj simply has no estimate and
		// parsing continues.
		if(estimativa != null && estimativa.getBoolean("SUCCESS")) {
			HashMap<String, String> estimativa_dados = Helper.BuildObjectFromJson(estimativa);
			obj.setEstimativa(estimativa_dados);
		}

		if(estimativa != null && estimativa.getBoolean("SUCCESS"))
		{
			// ESTIMATIVA TOTAIS
			JSONObject totais = null;
            // Same precedence rule as the estimate: ESTIMATIVA_TOTAIS is read before TOTAIS.
            if(jsonResponse.has("ESTIMATIVA_TOTAIS"))
            {
                totais = jsonResponse.getJSONObject("ESTIMATIVA_TOTAIS");
            }else if(jsonResponse.has("TOTAIS")){
                totais = jsonResponse.getJSONObject("TOTAIS");
            }
            if(debug) System.out.println(" =============================================> ESTMA TOTAIS: " + totais);
            if(totais != null && totais.getBoolean("SUCCESS"))
            {
                HashMap<String, String> estimativa_totais = Helper.BuildObjectFromJson(totais);
                obj.setTotais(estimativa_totais);
            }

			JSONObject itens = null;
            // ESTIMATIVA_ITENS is preferred over ITENS.
            if(jsonResponse.has("ESTIMATIVA_ITENS"))
            {
                itens = jsonResponse.getJSONObject("ESTIMATIVA_ITENS");
            }else if(jsonResponse.has("ITENS")){
                itens = jsonResponse.getJSONObject("ITENS");
            }
            if(debug) System.out.println(" =============================================> ESTM ITENS: " + itens);
            if(itens != null && itens.getBoolean("SUCCESS"))
            {
                // With SUCCESS true, RESULTS must be an array, or the JSONException discards the
                // whole result.
                ArrayList<HashMap<String,String>> estimativa_itens = Helper.BuildListFromJson(itens.getJSONArray("RESULTS"));
                obj.setEstimativa_itens(estimativa_itens);
            }
        }

		// MAQUINARIO
		if(this.jsonResponse.has("MAQUINARIO_DADOS"))
		{
			JSONObject maquinario = this.jsonResponse.getJSONObject("MAQUINARIO_DADOS");
			// Machinery is optional, but once MAQUINARIO_DADOS is present its SUCCESS key must
			// exist.
			if(maquinario.getBoolean("SUCCESS"))
            {
                HashMap<String,String> maquinarioDados = Helper.BuildObjectFromJson(maquinario);
                obj.setMaquinario_dados(maquinarioDados);
            }
            if(maquinario.getBoolean("SUCCESS"))
            {
                // After a successful MAQUINARIO_DADOS, both MAQUINARIO_SERVICOS and
                // MAQUINARIO_AVARIAS must be present, because getJSONObject throws on a missing
                // key and the catch then returns null instead of obj.
                JSONObject maquinario_servicos = this.jsonResponse.getJSONObject("MAQUINARIO_SERVICOS");
                if(maquinario_servicos.getBoolean("SUCCESS"))
                {
                    ArrayList<HashMap<String,String>> maquinario_servicos_obj = Helper.BuildListFromJson(maquinario_servicos.getJSONArray("RESULTS"));
                    obj.setMaquinario_servicos(maquinario_servicos_obj);
                }

                JSONObject maquinario_avarias = this.jsonResponse.getJSONObject("MAQUINARIO_AVARIAS");
                if(maquinario_avarias.getBoolean("SUCCESS")) {
                    ArrayList<HashMap<String, String>> maquinario_avarias_obj = Helper.BuildListFromJson(maquinario_avarias.getJSONArray("RESULTS"));
                    obj.setMaquinario_avarias(maquinario_avarias_obj);
                }
            }
        }

        // INSTRUÇÃO
        if(this.jsonResponse.has("INSTRUCAO"))
        {
            // Instruction data is copied only when the section exists and reports SUCCESS.
            JSONObject instrucao = this.jsonResponse.getJSONObject("INSTRUCAO");
            if(instrucao.getBoolean("SUCCESS"))
            {
                HashMap<String,String> objInstrucao = Helper.BuildObjectFromJson(instrucao);
                obj.setInstrucao(objInstrucao);
            }
        }

        // FOTOS
        if(this.jsonResponse.has("FOTOS"))
        {
            // Each photo entry in RESULTS becomes one string map in the list.
            JSONObject fotos = this.jsonResponse.getJSONObject("FOTOS");
            if(fotos.getBoolean("SUCCESS"))
            {
               ArrayList<HashMap<String,String>> fotos_res = Helper.BuildListFromJson(fotos.getJSONArray("RESULTS"));
               obj.setFotos(fotos_res);
            }
        }

        // RETORNA RESULTADO
        if(this.af != null)
            this.af.SetReturnDados(obj);
        else
            this.a.SetReturnDados(obj);

        }catch (JSONException e)
        {
            // On a JSON error an alert is shown and the caller receives null, as on the other
            // failure paths.
            e.printStackTrace();
            PopUp.Alert(this.a, "ATENÇÃO", e.getMessage());
            if(this.af != null)
                this.af.SetReturnDados(null);
            else
                this.a.SetReturnDados(null);
        }
    }
}
