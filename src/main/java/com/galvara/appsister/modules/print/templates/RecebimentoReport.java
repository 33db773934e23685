/*
 * Builds a container-receipt interchange printout from three JSON strings in the map: container
 * data, an estimate record and an item list under RESULTS. Build parses them into fields and then
 * calls BuildItens, which splits the items by SERV_TIPO into two lists. Later in Build, ShowItens
 * appends those lists to the body as titled sections. BuildItens must run before ShowItens,
 * because both lists start null. The title passed to the constructor is replaced by the
 * container's activity name. Body fields vary with CODATIV, and a fixed legal text closes the
 * report.
 */
package com.galvara.appsister.modules.print.templates;

import android.app.Activity;

import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.modules.print.lib.Print;
import com.galvara.appsister.modules.print.lib.Report;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class RecebimentoReport extends Report {

    /**
     * Parsed JSON and item lists are kept as fields so that BuildItens and ShowItens can read what
     * Build loaded.
     */
    private JSONObject container = null;
    private JSONObject estimativa = null;
    private JSONObject _itens = null;
    /**
     * Starts as an empty list, so BuildItens still works when RESULTS is absent.
     */
    private ArrayList<HashMap<String, String>> itens =  new ArrayList<HashMap<String, String>>();

    /**
     * Stay null until BuildItens fills them.
     */
    private ArrayList<HashMap<String, String>> lavs =  null;
    private ArrayList<HashMap<String, String>> reps =  null;

    public RecebimentoReport(Activity context, String title){

        this.print = new Print();
        this.context = context;
        this.title = title;
    }

    public void Build(HashMap<String, String> data){

        try {

            // A missing key or bad JSON jumps to the catch, which prints the message and throws it
            // on, so Print stops before any copy and the caller can tell the user.
            this.container = new JSONObject(data.get("CONTAINER"));
            this.estimativa = new JSONObject(data.get("ESTIMATIVA"));
            this._itens = new JSONObject(data.get("ITENS"));

            // Without RESULTS, itens stays empty and neither item section is printed.
            if ( this._itens.has("RESULTS") ) {
                this.itens = Helper.BuildListFromJson(this._itens.getJSONArray("RESULTS"));
            }

            BuildItens();

            // Replaces the constructor's title with the trimmed, upper-cased ATIVIDADE value.
            title = container.getString("ATIVIDADE").toUpperCase().trim();
            SetDepotName(Program.CONFIG.getValue("CONF_FIRMA"));

            ArrayList<String> endereco = new ArrayList<String>();
            // The address comes from the container JSON, not the map, and getString throws for any
            // of the three city keys that is absent.
            if (container.has("DEPOT_END")) {
                endereco.add(container.getString("DEPOT_END").trim());
            }
            if (container.has("DEPOT_CID") || container.has("DEPOT_ESTADO") || container.has("DEPOT_CEP")) {
                endereco.add(container.getString("DEPOT_CID").trim() + " - " + container.getString("DEPOT_ESTADO").trim() + " - " + container.getString("DEPOT_CEP").trim());
            }
            if (container.has("DEPOT_TEL")) {
                endereco.add(container.getString("DEPOT_TEL").trim());
            }
            SetEndereco(endereco);


            ArrayList<String> cabecalho = new ArrayList<String>();
            cabecalho.add("INTERCAMBIO DE CONTAINER");
            cabecalho.add("E.I.R. N. " + container.getString("CRUN_INTER_IN"));
            cabecalho.add("DATA = " + container.getString("DATA_IN"));

            if (Program.USER != null && Program.USER.containsKey("USUA_NOME")) {
                cabecalho.add(this.print.Linha());
                cabecalho.add("EMISSOR: " + Program.USER.get("USUA_NOME").trim());
            }
            SetHeader(cabecalho);


            ArrayList<String> corpo = new ArrayList<String>();
            corpo.add("CONTAINER = " + container.getString("CONTAINER"));
            corpo.add("TIPO      = " + container.getString("ISO"));
            corpo.add("          = " + container.getString("CNTR_TYPE_NOME"));
            corpo.add("TARA      = " + container.getString("CNTR_TARA"));
            corpo.add("MGW       = " + container.getString("MGW"));
            corpo.add("POSICAO   = " + container.getString("CRUN_POSICAO"));

            // CODATIV "6" prints the owner under the LEASING label and adds the contract line;
            // every other code prints it under ARMADOR.
            if (container.getString("CODATIV").equals("6")) {
                corpo.add("LEASING   = " + container.getString("ARM_NOME"));
                corpo.add("CONTRATO  = " + container.getString("OFFHIRE_CONTRATO") );
            } else {
                corpo.add("ARMADOR   = " + container.getString("ARM_NOME"));
            }

            // Codes "2" and "3" label the client IMPORTADOR, and "8" labels it EXPORTADOR, each
            // with vessel, voyage and port; other codes print none of these four lines.
            if (container.getString("CODATIV").equals("2") || container.getString("CODATIV").equals("3")) {
                corpo.add("IMPORTADOR = " + container.getString("CLIENTE_IN_NOME"));
                corpo.add("NAVIO      = " + container.getString("NAV_NOME"));
                corpo.add("VIAGEM     = " + container.getString("VIAGEM_IN"));
                corpo.add("PORTO      = " + container.getString("PORT_IN_NOME"));

            } else if (container.getString("CODATIV").equals("8")) {
                corpo.add("EXPORTADOR = " + container.getString("CLIENTE_IN_NOME"));
                corpo.add("NAVIO      = " + container.getString("NAV_NOME"));
                corpo.add("VIAGEM     = " + container.getString("VIAGEM_IN"));
                corpo.add("PORTO      = " + container.getString("PORT_IN_NOME"));
            }

            corpo.add(" ");
            // ShowItens appends to the list it is given and returns that same list. Each section
            // is printed only when its list is non-empty.
            corpo = ShowItens("LAVAÇÃO", this.lavs, corpo);
            corpo = ShowItens("AVARIAS DE ESTRUTURA", this.reps, corpo);

            corpo.add("TRANSP.    = " + container.getString("TRANSP_IN"));
            corpo.add("MOTORISTA  = " + container.getString("MOTOR_IN_NOME"));
            corpo.add("CPF        = " + container.getString("MOTOR_IN_CPF"));
            corpo.add("PLACA      = " + container.getString("PLACA_IN"));


            // The toll line prints when TRANSP_PARC is neither empty nor "S".
            if ( ! container.getString("TRANSP_PARC").equals("") && ! container.getString("TRANSP_PARC").equals("S") ) {
                corpo.add("PEDAGIO COB = 1 CREDITO");
            }

            // Only CODATIV "8" adds the seal block; the first seal always prints, the other two
            // only when non-empty.
            if (container.getString("CODATIV").equals("8")) {
                corpo.add(" ");
                corpo.add("LACRE EXP = " + container.getString("LACRE_EXPORT"));
                if ( ! container.getString("LACRE_PORTA").equals("") ){
                    corpo.add("LACRE 2   = " + container.getString("LACRE_PORTA"));
                }
                if ( ! container.getString("LACRE_LONA").equals("") ){
                    corpo.add("LACRE 3   = " + container.getString("LACRE_LONA"));
                }
            }


            SetContent(corpo);

            String observacao = container.getString("OBS_IN");
            if ( ! observacao.equals("") ) {
                SetObservacao("OBSERVACAO = " + observacao);
            }

            // The legal text is set on every successful build, whatever the activity.
            SetTextLegal("CONTAINER RECEBIDO PELO TERMINAL. INFORMACOES SOBRE POSSIVEIS AVARIAS NA UNIDADE NO ATO DO SEU RECEBIMENTO ESTAO MENCIONADOS NO RELATORIO DE VISTORIA");

        } catch (Exception e) {
            // The message is printed and the exception rethrown unchecked, so Build fails outward,
            // while sections set before the error stay set.
            System.out.println( e.getMessage() );
            throw new RuntimeException(e);
        }

    }

    /**
     * Recreates both lists on each call so a second Build starts from empty. Items with SERV_TIPO
     * "L" go to lavs and all others to reps, so types L, R, L give two and one.
     */
    private void BuildItens(){

        this.lavs = new ArrayList<HashMap<String, String>>();
        this.reps = new ArrayList<HashMap<String, String>>();

        for ( HashMap<String, String> o : this.itens ) {
            if ( o.get("SERV_TIPO").equals("L") ){
                this.lavs.add(o);
            } else {
                this.reps.add(o);
            }
        }
    }

    /**
     * Returns corpo untouched when itens is empty. Otherwise it adds divider, title, divider, a
     * block per item and a trailing blank line. The title parameter hides the inherited field of
     * the same name.
     */
    private ArrayList<String> ShowItens(String title, ArrayList<HashMap<String, String>> itens, ArrayList<String> corpo){

        if ( itens.size() > 0 ) {
            corpo.add(this.print.Linha());
            corpo.add(title);
            corpo.add(this.print.Linha());

            String before = "   ";
            for ( HashMap<String, String> o : itens ) {
                // Items with SERV "MCOXX" are skipped, yet the section heading is still printed
                // when every item in the list is skipped.
                if (! o.get("SERV").equals("MCOXX") ) {
                    String tmp = "";
                    String code = o.get("ITEM");
                    for (int i = 0; i < 3 - code.length(); i++) {
                        tmp += " ";
                    }
                    // ITEM "1", SERV "X" and SERV_NOME "N" print as "1 - X - N", followed by size,
                    // quantity and an optional indented remark.
                    corpo.add(o.get("ITEM") + " - " + o.get("SERV") + " - " + o.get("SERV_NOME"));
                    corpo.add("RE: " + o.get("RESP") + " | TAM: " + o.get("COMP") + " x " + o.get("LARG"));
                    corpo.add("QTD: " + o.get("QTD"));
                    if (!o.get("ITES_OBSERVACAO").equals("")) {
                        corpo.add(before + o.get("ITES_OBSERVACAO"));
                    }
                    corpo.add(this.print.Linha());
                }
            }

            corpo.add(" ");
        }

        return corpo;
    }

}
