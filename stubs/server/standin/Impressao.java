/*
 * Depot server stand-in: the operations of the Impressao jobs.
 */
package standin;

public class Impressao {

    static void register(DepotServer s) {
    }
}
