/*
 * Depot server stand-in: the operations of the start, login and main menu (configuration,
 * terminals, users and their permissions, signatures).
 */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inicio {

    static void register(DepotServer s) {
        // The configuration values named in the request, each as a top-level key.
        s.on("configuracao.asmx", "Load", (req, db) -> {
            Map<String, String> values = new HashMap<>();
            for (String name : req.list("fields")) {
                Map<String, String> row = db.find("CONFIGURACAO", "NOME", name);
                if (row == null) return DepotServer.fail("Configuração não encontrada: " + name);
                values.put(name, row.get("VALOR"));
            }
            return DepotServer.ok(values);
        });

        // The terminals, as an object keyed by ID.
        s.on("deposito.asmx", "List", (req, db) -> {
            Map<String, Object> results = new HashMap<>();
            for (Map<String, String> row : db.table("DEPOSITOS")) results.put(row.get("ID"), row);
            Map<String, Object> reply = DepotServer.ok(null);
            reply.put("RESULTS", results);
            return reply;
        });

        s.on("usuario.asmx", "Login", (req, db) -> {
            Map<String, String> user = db.find("USUARIOS", "USUA_LOGIN", req.get("login"));
            if (user == null || !user.get("USUA_SENHA").equals(req.get("senha")))
                return DepotServer.fail("Usuário ou senha inválidos!");
            Map<String, String> usuario = new HashMap<>(user);
            usuario.remove("USUA_SENHA");
            List<Map<String, String>> permissoes = new ArrayList<>();
            for (Map<String, String> p : db.where("PERMISSOES", "USUA_LOGIN", user.get("USUA_LOGIN"))) {
                Map<String, String> item = new HashMap<>(p);
                item.remove("USUA_LOGIN");
                permissoes.add(item);
            }
            Map<String, String> conf = new HashMap<>();
            for (Map<String, String> row : db.table("CONFIGURACAO")) conf.put(row.get("NOME"), row.get("VALOR"));
            Map<String, String> sign = db.find("ASSINATURAS", "USUA_LOGIN", user.get("USUA_LOGIN"));

            Map<String, Object> reply = DepotServer.ok(null);
            reply.put("USUARIO", DepotServer.ok(usuario));
            reply.put("PERMISSOES", DepotServer.list(permissoes));
            reply.put("CONFIGURACAO", DepotServer.ok(conf));
            reply.put("ASSIN_FILE_NOME", sign == null ? "" : sign.get("FILE_NOME"));
            reply.put("ASSIN_FILE", sign == null ? "" : sign.get("FILE"));
            return reply;
        });
    }
}
