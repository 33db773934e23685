/*
 * Depot server stand-in: the operations of the Inventario jobs.
 */
package standin;

public class Inventario {

    static void register(DepotServer s) {
    }
}
