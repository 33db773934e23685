/*
 * Depot server stand-in: the operations of the Descarga jobs (unloading by truck, ship, hub and
 * rail, and the vessel schedules with their units). Records, from data/descarga.json:
 * DESCARGA_SCHEDULES (vessel or rail calls: OPERACAO D discharge / E loading, MODAL N ship / F
 * rail), DESCARGA_UNIDADES (the containers listed on a schedule), DESCARGA_CONTAINERS (registered
 * containers), DESCARGA_PRECADASTROS (trucks pre-registered for a container) and
 * DESCARGA_MOVIMENTOS (the unloadings recorded: a container with one is in that depot, where it
 * waits for its inspection, Vistoria's, and stays in the yard, Patio's; it is to embark until the
 * ship loading job loads it).
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Descarga {

    static void register(DepotServer s) {
        s.on("descarga.asmx", "ConsultaContainer", Descarga::consulta);
        s.on("descarga_navio.asmx", "ConsultaContainer", Descarga::consulta);
        s.on("descarga.asmx", "DescarregarContainer", (req, db) -> save(req, db, "CAMINHAO"));
        s.on("descarga_navio.asmx", "DescarregarContainer", (req, db) -> save(req, db, "NAVIO"));
        s.on("ferrovia.asmx", "DescargaSave", (req, db) -> save(req, db, "FERROVIA"));
        s.on("ferrovia.asmx", "DescargaConsulta", Descarga::consultaFerrovia);
        s.on("descarga.asmx", "Print", (req, db) -> {
            List<Map<String, String>> movs = db.where("DESCARGA_MOVIMENTOS", "CONTAINER", req.get("container"));
            return movs.isEmpty() ? DepotServer.fail(DepotServer.NOT_FOUND) : DepotServer.ok(report(db, movs.get(movs.size() - 1)));
        });
        s.on("descarga.asmx", "TotaisSchedule", (req, db) -> totais(db, req.get("sche_id")));
        s.on("descarga.asmx", "ListADescarregar", (req, db) -> units(db, req.get("sche_id"), null));
        s.on("embarque.asmx", "ListAEmbarcar", (req, db) -> units(db, req.get("sche_id"), req.get("depot")));
        s.on("schedule_container.asmx", "List", (req, db) -> schedules(db, "D", req.get("arm_id")));
        s.on("embarque.asmx", "ListTotais", (req, db) -> schedules(db, "E", req.get("arm_id")));
    }

    /** The registered container, its unit still to unload from a ship, and its pre-registration. */
    static Object consulta(DepotServer.Req req, Records db) {
        String numero = req.get("container");
        Map<String, Object> reply = DepotServer.ok(null);
        Map<String, String> cntr = container(db, numero);
        if (cntr != null && inDepot(db, cntr.get("CNTR_NUMERO"), req.get("depot")))
            return withSections(reply, DepotServer.fail("Container já Descarregado no Depot!"));
        reply.put("CONTAINER", cntr == null ? DepotServer.fail(DepotServer.NOT_FOUND) : DepotServer.ok(cntr));
        Map<String, String> unit = cntr == null ? null : pending(db, cntr.get("CNTR_NUMERO"), "D", "N");
        if (unit == null) {
            reply.put("SCHEDULE", DepotServer.fail(DepotServer.NOT_FOUND));
        } else {
            Map<String, String> sche = db.find("DESCARGA_SCHEDULES", "SCHE_ID", unit.get("SCHE_ID"));
            Map<String, String> arm = db.find("ARMADORES", "ARM_ID", sche.get("ARM_ID"));
            Map<String, String> row = new LinkedHashMap<>(cntr);
            row.put("SCHE_ID", sche.get("SCHE_ID"));
            row.put("SCNTR_ID", unit.get("SCNTR_ID"));
            row.put("TERM_ID", sche.get("TERM_ID"));
            row.put("SCHE_SOLSERV", sche.get("SCHE_SOLSERV"));
            row.put("DTFABRICACAO", cntr.get("CNTR_MFR_DATE"));
            row.put("ARMADOR", arm.get("ARM_CODE"));
            row.put("ARM_NOME", arm.get("ARM_NOME"));
            row.put("ARM_ID", arm.get("ARM_ID"));
            row.put("NAV_ID", sche.get("NAV_ID"));
            row.put("VIAGEM", sche.get("VIAGEM"));
            row.put("NAVIO", sche.get("NAV_NOME"));
            row.put("DATA_OPERACAO", sche.get("DATA_OPERACAO"));
            row.put("PORT_ID", sche.get("PORT_ID"));
            row.put("PORT_NOME", sche.get("PORT_NOME"));
            Map<String, String> hub = db.find("DEPOTS", "DEPOT_ID", unit.get("HUB_DEPOT_ID"));
            row.put("DEPOT_HUB", hub == null ? "0" : "1");
            row.put("DEPOT_NOME", hub == null ? "" : hub.get("DEPOT_NOME"));
            reply.put("SCHEDULE", DepotServer.ok(row));
            reply.putAll(totais(db, sche.get("SCHE_ID")));
        }
        Map<String, String> precad = cntr == null ? null
                : db.find("DESCARGA_PRECADASTROS", "CNTR_NUMERO", cntr.get("CNTR_NUMERO"), "STATUS", "A");
        if (precad == null) {
            reply.put("PRECADASTRO", DepotServer.fail(DepotServer.NOT_FOUND));
        } else {
            Map<String, String> p = new LinkedHashMap<>(precad);
            Map<String, String> transp = db.find("TRANSPORTADORAS", "TRANSP_ID", precad.get("TRANSP_ID"));
            p.put("TRANSPORTADORA", transp == null ? "" : transp.get("TRANSP_NOME"));
            reply.put("PRECADASTRO", DepotServer.ok(p));
        }
        return reply;
    }

    /** A container already in the depot: a CONTAINER error that the app shows, with empty sections. */
    private static Object withSections(Map<String, Object> reply, Map<String, Object> container) {
        reply.put("CONTAINER", container);
        reply.put("SCHEDULE", DepotServer.fail(DepotServer.NOT_FOUND));
        reply.put("PRECADASTRO", DepotServer.fail(DepotServer.NOT_FOUND));
        return reply;
    }

    /** The rail unloading form's data: the registered container and its unit on a train. */
    static Object consultaFerrovia(DepotServer.Req req, Records db) {
        Map<String, String> cntr = container(db, req.get("container"));
        if (cntr != null && inDepot(db, cntr.get("CNTR_NUMERO"), null))
            return DepotServer.fail("Container já Descarregado no Depot!");
        Map<String, Object> reply = DepotServer.ok(null);
        if (cntr == null) {
            reply.put("CNTR", DepotServer.fail(DepotServer.NOT_FOUND));
            return reply;
        }
        Map<String, String> c = new LinkedHashMap<>(cntr);
        Map<String, String> unit = pending(db, cntr.get("CNTR_NUMERO"), "D", "F");
        c.put("CNTR_MGW", cntr.get("CNTR_PAYLOAD"));
        c.put("SCHE_ID", unit == null ? "" : unit.get("SCHE_ID"));
        c.put("SCNTR_ID", unit == null ? "" : unit.get("SCNTR_ID"));
        reply.put("CNTR", DepotServer.ok(c));
        return reply;
    }

    /** Records an unloading: checks the form's values, registers or updates the container. */
    static Object save(DepotServer.Req req, Records db, String origem) {
        String numero = req.get("container") == null ? "" : req.get("container").trim().toUpperCase();
        Map<String, String> tipo = db.find("TIPOS", "TYPE_ID", req.get("type_id"));
        Map<String, String> arm = db.find("ARMADORES", "ARM_ID", req.get("arm_id"));
        Map<String, String> sche = req.get("sche_id") != null && !req.get("sche_id").isEmpty()
                ? db.find("DESCARGA_SCHEDULES", "SCHE_ID", req.get("sche_id"))
                : db.find("DESCARGA_SCHEDULES", "NAV_ID", req.get("nav_id"), "VIAGEM", req.get("viagem"));
        if (numero.length() != 11) return DepotServer.fail("Número do Container Inválido!");
        if (tipo == null) return DepotServer.fail("Tipo não Encontrado!");
        if (arm == null) return DepotServer.fail("Armador não Encontrado!");
        if (sche == null && !origem.equals("FERROVIA")) return DepotServer.fail("Navio / Viagem não Encontrado!");
        if (inDepot(db, numero, null)) return DepotServer.fail("Container já Descarregado no Depot!");

        Map<String, String> cntr = db.find("DESCARGA_CONTAINERS", "CNTR_NUMERO", numero);
        if (cntr == null) {
            Map<String, String> novo = new LinkedHashMap<>();
            novo.put("CNTR_NUMERO", numero);
            cntr = db.insert("DESCARGA_CONTAINERS", "CNTR_ID", novo);
        }
        cntr.put("TYPE_ID", tipo.get("TYPE_ID"));
        cntr.put("ARM_ID", arm.get("ARM_ID"));
        cntr.put("CNTR_TARA", req.get("tara"));
        cntr.put("CNTR_PAYLOAD", req.get("mgw"));
        cntr.put("CNTR_MFR_DATE", req.get("dtfabricacao"));

        Map<String, String> mov = new LinkedHashMap<>();
        mov.put("CONTAINER", numero);
        mov.put("CNTR_ID", cntr.get("CNTR_ID"));
        mov.put("ORIGEM", origem);
        mov.put("SCHE_ID", sche == null ? "" : sche.get("SCHE_ID"));
        mov.put("TYPE_ID", tipo.get("TYPE_ID"));
        mov.put("ARM_ID", arm.get("ARM_ID"));
        mov.put("DEPOT_ID", req.get("depot_id"));
        for (String k : new String[]{"transp_id", "placa", "moto_cpf", "moto_nome", "vagao", "user"})
            mov.put(k.toUpperCase(), req.get(k) == null ? "" : req.get(k));
        mov.put("DATA_IN", new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()));
        mov = db.insert("DESCARGA_MOVIMENTOS", "CRUN_ID", mov);
        // The unloaded container waits for its inspection (Vistoria) in the depot, where it stays in the yard (Patio).
        Vistoria.aguardar(db, numero, req.get("depot_id"), "TYPE_ID", tipo.get("TYPE_ID"), "ARM_ID", arm.get("ARM_ID"),
                "DTFABRICACAO", req.get("dtfabricacao"), "CNTR_TARA", req.get("tara"), "MGW", req.get("mgw"), "ATIVIDADE", "DESCARGA " + origem);
        Patio.entrada(db, numero, req.get("depot_id"), "DESCARGA " + origem, "", "TYPE_ID", tipo.get("TYPE_ID"), "ARM_ID", arm.get("ARM_ID"),
                "CNTR_MFR_DATE", req.get("dtfabricacao"), "CNTR_TARA", req.get("tara"), "CNTR_PAYLOAD", req.get("mgw"));
        for (Map<String, String> p : db.where("DESCARGA_PRECADASTROS", "CNTR_NUMERO", numero, "STATUS", "A"))
            p.put("STATUS", "F");

        Map<String, String> unit = sche == null ? null
                : db.find("DESCARGA_UNIDADES", "SCHE_ID", sche.get("SCHE_ID"), "CNTR_NUMERO", numero);
        Map<String, Object> reply = DepotServer.ok(null);
        reply.put("DEPOT_HUB", unit != null && req.get("depot_id") != null
                && req.get("depot_id").equals(unit.get("HUB_DEPOT_ID")) ? "1" : "0");
        reply.put("CONTAINER", report(db, mov));
        return reply;
    }

    /** The receipt's fields (DescargaReport) for one recorded unloading. */
    static Map<String, String> report(Records db, Map<String, String> mov) {
        Map<String, String> tipo = db.find("TIPOS", "TYPE_ID", mov.get("TYPE_ID"));
        Map<String, String> arm = db.find("ARMADORES", "ARM_ID", mov.get("ARM_ID"));
        Map<String, String> sche = db.find("DESCARGA_SCHEDULES", "SCHE_ID", mov.get("SCHE_ID"));
        Map<String, String> transp = db.find("TRANSPORTADORAS", "TRANSP_ID", mov.get("TRANSP_ID"));
        Map<String, String> cntr = db.find("DESCARGA_CONTAINERS", "CNTR_ID", mov.get("CNTR_ID"));
        Map<String, String> r = new LinkedHashMap<>();
        r.put("CRUN_INTER_IN", mov.get("CRUN_ID"));
        r.put("DATA_IN", mov.get("DATA_IN"));
        r.put("CONTAINER", mov.get("CONTAINER"));
        r.put("ISO", tipo.get("TYPE_CODE"));
        r.put("CNTR_TYPE_NOME", tipo.get("TYPE_NOME"));
        r.put("CNTR_TARA", cntr.get("CNTR_TARA"));
        r.put("ARM_NOME", arm.get("ARM_NOME"));
        r.put("NAV_NOME", sche == null ? "" : sche.get("NAV_NOME"));
        r.put("VIAGEM_IN", sche == null ? "" : sche.get("VIAGEM"));
        r.put("PORT_IN_NOME", sche == null ? "" : sche.get("PORT_NOME"));
        r.put("TERM_IN_NOME", sche == null ? "" : sche.get("TERM_NOME"));
        r.put("TRANSP_IN", transp == null ? "" : transp.get("TRANSP_NOME"));
        r.put("MOTOR_IN_NOME", mov.get("MOTO_NOME"));
        r.put("MOTOR_IN_CPF", mov.get("MOTO_CPF"));
        r.put("PLACA_IN", mov.get("PLACA"));
        r.put("OBS_IN", mov.get("VAGAO") == null || mov.get("VAGAO").isEmpty() ? "" : "VAGÃO " + mov.get("VAGAO"));
        return Consultas.endereco(db, mov.get("DEPOT_ID"), r);
    }

    /** The schedule's units still to unload and those unloaded, counted per container type. */
    static Map<String, Object> totais(Records db, String scheId) {
        List<Map<String, String>> aDescarregar = new ArrayList<>();
        for (Map<String, String> u : db.where("DESCARGA_UNIDADES", "SCHE_ID", scheId))
            if (!inDepot(db, u.get("CNTR_NUMERO"), null)) aDescarregar.add(container(db, u.get("CNTR_NUMERO")));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ADESCARREGAR", DepotServer.list(perType(db, aDescarregar)));
        m.put("DESCARREGADOS", DepotServer.list(perType(db, db.where("DESCARGA_MOVIMENTOS", "SCHE_ID", scheId))));
        return m;
    }

    private static List<Map<String, String>> perType(Records db, List<Map<String, String>> rows) {
        Map<String, Map<String, String>> groups = new LinkedHashMap<>();
        for (Map<String, String> r : rows) {
            Map<String, String> tipo = db.find("TIPOS", "TYPE_ID", r.get("TYPE_ID"));
            Map<String, String> g = groups.computeIfAbsent(tipo.get("TYPE_CODE"), k -> {
                Map<String, String> n = new LinkedHashMap<>();
                n.put("TIPO", k);
                n.put("NOME", tipo.get("TYPE_NOME"));
                n.put("QTD", "0");
                return n;
            });
            g.put("QTD", String.valueOf(Integer.parseInt(g.get("QTD")) + 1));
        }
        return new ArrayList<>(groups.values());
    }

    /**
     * The units of a schedule that are open: still to unload (depot null) or, for loading, in the
     * given depot and not loaded yet, and so ready to embark.
     */
    static Object units(Records db, String scheId, String depot) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> u : db.where("DESCARGA_UNIDADES", "SCHE_ID", scheId)) {
            String n = u.get("CNTR_NUMERO");
            if (depot == null ? inDepot(db, n, null) : !inDepot(db, n, depot) || embarcado(db, n)) continue;
            Map<String, String> row = new LinkedHashMap<>();
            row.put("CNTR_NUMERO", u.get("CNTR_NUMERO"));
            row.put("TIPO", container(db, u.get("CNTR_NUMERO")).get("TYPE_CODE"));
            rows.add(row);
        }
        return DepotServer.list(rows);
    }

    /** The ship schedules of one operation (all shipping lines for arm_id "0"), with their open units per size. */
    static Object schedules(Records db, String operacao, String armId) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> s : db.where("DESCARGA_SCHEDULES", "OPERACAO", operacao, "MODAL", "N")) {
            if (!"0".equals(armId) && !s.get("ARM_ID").equals(armId)) continue;
            Map<String, String> row = new LinkedHashMap<>(s);
            row.put("ARM_CODE", db.find("ARMADORES", "ARM_ID", s.get("ARM_ID")).get("ARM_CODE"));
            int q20 = 0, q40 = 0;
            for (Map<String, String> u : db.where("DESCARGA_UNIDADES", "SCHE_ID", s.get("SCHE_ID")))
                if (operacao.equals("E") ? inDepot(db, u.get("CNTR_NUMERO"), null) && !embarcado(db, u.get("CNTR_NUMERO"))
                        : !inDepot(db, u.get("CNTR_NUMERO"), null)) {
                    if (container(db, u.get("CNTR_NUMERO")).get("TYPE_CODE").startsWith("2")) q20++;
                    else q40++;
                }
            row.put("SCHE_20QTD", String.valueOf(q20));
            row.put("SCHE_40QTD", String.valueOf(q40));
            rows.add(row);
        }
        return DepotServer.list(rows);
    }

    /** The registered container with its type and shipping line, by the full number or its last 7 characters. */
    static Map<String, String> container(Records db, String numero) {
        if (numero == null || (numero.length() != 7 && numero.length() != 11)) return null;
        for (Map<String, String> c : db.table("DESCARGA_CONTAINERS")) {
            if (!c.get("CNTR_NUMERO").toUpperCase().endsWith(numero.toUpperCase())) continue;
            Map<String, String> r = new LinkedHashMap<>(c);
            Map<String, String> tipo = db.find("TIPOS", "TYPE_ID", c.get("TYPE_ID"));
            Map<String, String> arm = db.find("ARMADORES", "ARM_ID", c.get("ARM_ID"));
            r.put("TYPE_TIPO", tipo.get("TYPE_TIPO"));
            r.put("TYPE_CODE", tipo.get("TYPE_CODE"));
            r.put("TYPE_NOME", tipo.get("TYPE_NOME"));
            r.put("ARM_CODE", arm.get("ARM_CODE"));
            r.put("ARM_NOME", arm.get("ARM_NOME"));
            return r;
        }
        return null;
    }

    /** The container's unit, not yet unloaded, on a schedule of the given operation and mode. */
    private static Map<String, String> pending(Records db, String numero, String operacao, String modal) {
        if (inDepot(db, numero, null)) return null;
        for (Map<String, String> u : db.where("DESCARGA_UNIDADES", "CNTR_NUMERO", numero))
            if (db.find("DESCARGA_SCHEDULES", "SCHE_ID", u.get("SCHE_ID"), "OPERACAO", operacao, "MODAL", modal) != null)
                return u;
        return null;
    }

    /** Whether the container was loaded onto a ship (the ship loading job, Embarque's records). */
    private static boolean embarcado(Records db, String numero) {
        return db.find("EMBARQUE_NAVIO_CONTAINERS", "CRUN_NUMERO", numero, "STAT_NOME", "EMBARCADO") != null;
    }

    /** Whether an unloading of the container is recorded (in the given depot, or in any when null). */
    private static boolean inDepot(Records db, String numero, String depot) {
        return depot == null ? db.find("DESCARGA_MOVIMENTOS", "CONTAINER", numero) != null
                : db.find("DESCARGA_MOVIMENTOS", "CONTAINER", numero, "DEPOT_ID", depot) != null;
    }
}
