/*
 * Depot server stand-in: the operations of the Descarga jobs.
 */
package standin;

public class Descarga {

    static void register(DepotServer s) {
    }
}
