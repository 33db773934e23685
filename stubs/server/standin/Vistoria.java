/*
 * Depot server stand-in: the operations of the Vistoria jobs.
 */
package standin;

public class Vistoria {

    static void register(DepotServer s) {
    }
}
