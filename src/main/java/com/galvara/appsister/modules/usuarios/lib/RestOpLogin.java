/*
 * Parses a login reply and spreads its parts over preferences and global Program state before
 * handing the user to the calling activity. A successful reply with USUARIO stores the user map,
 * rebuilds the menu permission list, stores the signature name and file, and builds the
 * configuration, in that order. A JSON error at any step alerts its message and skips the
 * remaining steps, SetReturnDados included.
 */
package com.galvara.appsister.modules.usuarios.lib;

import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.ItemMenu;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.PreferencesHelper;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOperation;
import com.galvara.appsister.modules.configuracao.lib.Configuracao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestOpLogin extends RestOperation {

    private String terminais = null;

    public RestOpLogin(AsyncActivity activity) {
        super(activity);
    }

    @Override
    public void ProcessResult() {

        try {

            jsonResponse = new JSONObject(content);

            System.out.println(" ===> RESULT: " + jsonResponse);

            // getBoolean throws JSONException when SUCCESS is missing, so such a reply lands in
            // the catch and alerts instead of showing ERROR.
            if (jsonResponse.getBoolean("SUCCESS") && jsonResponse.has("USUARIO")) {
                HashMap<String, String> u = null;
                JSONObject usuario = jsonResponse.getJSONObject("USUARIO");

                // When the inner SUCCESS is false, u stays null, and that null is what
                // SetReturnDados receives.
                if (usuario.getBoolean("SUCCESS")) {

                    u = Helper.BuildObjectFromJson(usuario);

                    // Salva o Objeto Usuario
                    PreferencesHelper.Store(a.getBaseContext(), u, "USER");
                }

                // Verifica se Possui Permissões e Carrega Módulos
                if (jsonResponse.has("PERMISSOES")) {
                    JSONObject temp = jsonResponse.getJSONObject("PERMISSOES");

                    if (temp.getBoolean("SUCCESS")) {
                        JSONArray permissoes = temp.getJSONArray("RESULTS");
                        ArrayList<HashMap<String, String>> itens = Helper.BuildListFromJson(permissoes);

                        ArrayList<ItemMenu> results = new ArrayList<>();

                        // Armazena os Menus Para o Usuário
                        for (HashMap<String, String> iMenu : itens)
                            if (iMenu.get("PERM_VIEW").equals("1") && !iMenu.get("MOD_KEY").equals("mnApp"))
                                if(Program.MODULOS.containsKey(iMenu.get("MOD_KEY")))
                                    results.add(new ItemMenu(iMenu.get("MOD_KEY"), iMenu.get("MOD_TITULO"), Program.MODULOS.get(iMenu.get("MOD_KEY"))));

                        // Replaced only when the PERMISSOES block succeeds; otherwise the previous
                        // list stays.
                        Program.PERMISSOES = results;
                    }
                }

                // get throws if either signature key is absent, so a reply without them ends in
                // the catch and the user is never returned.
                PreferencesHelper.Store(a.getBaseContext(), jsonResponse.get("ASSIN_FILE_NOME"), "ASSIN_FILE_NOME");
                PreferencesHelper.Store(a.getBaseContext(), jsonResponse.get("ASSIN_FILE"), "ASSIN_FILE");

                if (jsonResponse.has("CONFIGURACAO")) {

                    Configuracao obj = null;
                    HashMap<String, String> conf;

                    obj = new Configuracao();

                    conf = Helper.BuildObjectFromJson(jsonResponse.getJSONObject("CONFIGURACAO"));

                    System.out.println(" ====> " + conf);

                    // The status keys are removed so they are not set as configuration values.
                    conf.remove("SUCCESS");
                    conf.remove("ERROR");

                    for (Map.Entry<String, String> entry : conf.entrySet())
                        obj.setValue(entry.getKey(), entry.getValue());

                    Program.CONFIG = obj;
                }

                a.SetReturnDados(u);

            } else {
                PopUp.Alert(a, "ATENÇÃO", jsonResponse.getString("ERROR"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            PopUp.Alert(a, "ATENÇÃO", e.getMessage());
        }
    }

}
