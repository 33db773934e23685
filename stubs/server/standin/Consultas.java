/*
 * Depot server stand-in: the code look-ups that many forms share (shipping line, container
 * type, depot, carrier, driver, and the repair responsible party, damage and location), and the
 * depot's address that the receipts print.
 */
package standin;

import java.util.Map;

public class Consultas {

    static void register(DepotServer s) {
        byCode(s, "armador.asmx", "GetByCode", "ARMADORES", "ARM_CODE", "code", "Armador não Encontrado!");
        byCode(s, "container_tipo.asmx", "GetByCode", "TIPOS", "TYPE_CODE", "code", "Tipo não Encontrado!");
        byCode(s, "deposito.asmx", "GetByCode", "DEPOTS", "DEPOT_CODE", "code", "Depot não Encontrado!");
        byCode(s, "transportadora.asmx", "GetByCode", "TRANSPORTADORAS", "TRANSP_CODE", "code", "Transportadora não Encontrada!");
        byCode(s, "motorista.asmx", "GetByPlaca", "MOTORISTAS", "PLACA", "placa", "Motorista não Encontrado!");
        byCode(s, "motorista.asmx", "GetByCpf", "MOTORISTAS", "MOTO_CPF", "cpf", "Motorista não Encontrado!");
        byCode(s, "estimativa.asmx", "ReparoResponsavelByCode", "RESPONSAVEIS", "RESPO_CODE", "code", "Responsável não Encontrado!");
        byCode(s, "estimativa.asmx", "ReparoAvariaByCode", "AVARIAS", "DAMAG_CODE", "code", "Avaria não Encontrada!");
        byCode(s, "estimativa.asmx", "ReparoLocalByCode", "LOCAIS", "LOCAL_CODE", "code", "Local não Encontrado!");
    }

    /** Answers with the row whose column equals the parameter, or the not-found error. */
    static void byCode(DepotServer s, String file, String operation, String table, String column, String param, String notFound) {
        s.on(file, operation, (req, db) -> {
            Map<String, String> row = db.find(table, column, req.get(param));
            return row == null ? DepotServer.fail(notFound) : DepotServer.ok(row);
        });
    }

    /** Adds to a receipt's fields the address of its depot, as the depot's record (DEPOTS) holds it. */
    static Map<String, String> endereco(Records db, String depot, Map<String, String> receipt) {
        Map<String, String> d = db.find("DEPOTS", "DEPOT_ID", depot);
        if (d != null) receipt.putAll(Vistoria.pick(d, "DEPOT_END", "DEPOT_CID", "DEPOT_ESTADO", "DEPOT_CEP", "DEPOT_TEL"));
        return receipt;
    }
}
