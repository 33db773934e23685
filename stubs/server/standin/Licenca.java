/*
 * Stand-in for the vendor's licence service (app_operacional.asmx). It always refuses, in the
 * form the app reads as a refusal: SUCCESS false with the reason in ERROR, which the app shows.
 */
package standin;

public class Licenca {

    public static final String REFUSED = "Licença não autorizada para este aparelho.";

    static void register(DepotServer s) {
        for (String op : new String[]{"InitInstall", "FinishInstall", "ValidateInstall", "CheckVersion", "RemoveInstall"})
            s.on("app_operacional.asmx", op, (req, db) -> DepotServer.fail(REFUSED));
    }
}
