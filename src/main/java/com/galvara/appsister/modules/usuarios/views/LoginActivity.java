package com.galvara.appsister.modules.usuarios.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvara.appsister.AdminActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.ItemMenu;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.PreferencesHelper;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.modules.usuarios.lib.RestOpLogin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Login
 * Activity responsavel por autenticar o usuario e abrir o menu principal.
 * Aberta pelo Splash, pela Area Restrita e pelo Logout: ao abrir, encerra a sessao anterior.
 */
public class LoginActivity extends AsyncActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Encerra a sessao: AsyncActivity recarrega USER e PERMISSOES das preferencias
        Program.USER = null;
        Program.PERMISSOES = new ArrayList<ItemMenu>();
        PreferencesHelper.Store(this, new HashMap<String, String>(), "USER");
        PreferencesHelper.Store(this, new ArrayList<HashMap<String, String>>(), "PERMISSOES");

        ((EpButton) findViewById(R.id.btnLogin)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Entrar();
            }
        });
    }

    private void Entrar() {
        String login = ((EpEditText) findViewById(R.id.txtLogin)).getText().toString().trim();
        String senha = ((EpEditText) findViewById(R.id.txtSenha)).getText().toString();

        if (login.equals("") || senha.equals("")) {
            PopUp.Alert(this, "ATENÇÃO", "Informe o Usuário e a Senha!");
            return;
        }

        RestOpLogin rest = new RestOpLogin(this);
        rest.FILE = "usuario.asmx";
        rest.OPERATION_NAME = "Login";
        rest.addParam("login", login);
        rest.addParam("senha", senha);
        rest.execute();
    }

    @Override
    public void SetReturnDados(Serializable object) {
        if (object != null && object instanceof HashMap) {
            Program.USER = (HashMap<String, String>) object;

            // Guarda as permissoes no formato que Helper.BuildPermissions le
            ArrayList<HashMap<String, String>> permissoes = new ArrayList<>();
            for (ItemMenu item : Program.PERMISSOES) {
                HashMap<String, String> p = new HashMap<>();
                p.put("MOD_KEY", item.getKey());
                p.put("MOD_TITULO", item.getTitulo());
                p.put("PERM_VIEW", "1");
                permissoes.add(p);
            }
            PreferencesHelper.Store(this, permissoes, "PERMISSOES");

            Intent intent = new Intent(this, AdminActivity.class);
            startActivity(intent);
            finish();
        } else {
            PopUp.Alert(this, "ATENÇÃO", "Usuário não Encontrado!");
        }
    }
}
