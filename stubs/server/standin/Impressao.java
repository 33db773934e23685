/*
 * Depot server stand-in: the user's signature (usuario.asmx SignSave and SignGet), kept in the
 * table ASSINATURAS (USUA_LOGIN, FILE_NOME, FILE) that the login reply also reads.
 */
package standin;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Impressao {

    static void register(DepotServer s) {
        // Stores the Base64 image as the user's signature, replacing the one before.
        s.on("usuario.asmx", "SignSave", (req, db) -> {
            Map<String, String> user = db.find("USUARIOS", "USUA_ID", req.get("usua_id"));
            if (user == null) return DepotServer.fail(DepotServer.NOT_FOUND);
            if (req.get("assinatura") == null || req.get("assinatura").trim().isEmpty())
                return DepotServer.fail("Assinatura não informada!");
            Map<String, String> sign = db.find("ASSINATURAS", "USUA_LOGIN", user.get("USUA_LOGIN"));
            if (sign == null) {
                sign = new LinkedHashMap<>();
                sign.put("USUA_LOGIN", user.get("USUA_LOGIN"));
                db.table("ASSINATURAS").add(sign);
            }
            sign.put("FILE_NOME", req.get("file_name"));
            sign.put("FILE", req.get("assinatura"));
            return DepotServer.ok(null);
        });

        // The user's signature; empty when the user has none.
        s.on("usuario.asmx", "SignGet", (req, db) -> {
            Map<String, String> user = db.find("USUARIOS", "USUA_ID", req.get("id"));
            if (user == null) return DepotServer.fail(DepotServer.NOT_FOUND);
            Map<String, String> sign = db.find("ASSINATURAS", "USUA_LOGIN", user.get("USUA_LOGIN"));
            Map<String, String> reply = new HashMap<>();
            reply.put("ASSIN_FILE_NOME", sign == null ? "" : sign.get("FILE_NOME"));
            reply.put("ASSIN_FILE", sign == null ? "" : sign.get("FILE"));
            return DepotServer.ok(reply);
        });
    }
}
