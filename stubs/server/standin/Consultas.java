/*
 * Depot server stand-in: the code look-ups that many forms share (shipping line, container
 * type, depot, carrier, driver, and the repair responsible party, damage and location).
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
}
