/*
 * Depot server stand-in: the operations of the Patio jobs.
 */
package standin;

public class Patio {

    static void register(DepotServer s) {
    }
}
