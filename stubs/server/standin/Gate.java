/*
 * Depot server stand-in: the operations of the Gate jobs.
 */
package standin;

public class Gate {

    static void register(DepotServer s) {
    }
}
