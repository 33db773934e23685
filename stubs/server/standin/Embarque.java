/*
 * Depot server stand-in: the operations of the Embarque jobs.
 */
package standin;

public class Embarque {

    static void register(DepotServer s) {
    }
}
