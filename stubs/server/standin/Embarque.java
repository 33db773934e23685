/*
 * Depot server stand-in: the operations of the loading and release jobs (empty release to a truck,
 * ship loading, truck loading, hub exit, stuffing exit). A hub exit hands the container on to its
 * inspection and its reception.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Embarque {

    static void register(DepotServer s) {
        // Empty release to a truck (embarque): containers in the yard, scheduled for a booking.
        s.on("embarque.asmx", "ConsultaContainer", (req, db) -> {
            Map<String, String> c = cntr(db, "EMBARQUE_CONTAINERS", req.get("container"), "DEPOT_ID", req.get("depot"), "STATUS", "PATIO");
            if (c == null) return DepotServer.fail(DepotServer.NOT_FOUND);
            Map<String, String> sche = db.find("EMBARQUE_SCHEDULES", "SCHE_ID", c.get("SCHE_ID"));
            if (sche == null) return DepotServer.fail("Container sem Programação de Embarque!");
            Map<String, String> pre = db.find("EMBARQUE_PRECADASTROS", "PRECAD_ID", c.get("PRECAD_ID_OUT"));
            Map<String, String> container = new HashMap<>(c);
            container.put("PRECAD_TIPO", pre == null ? "" : pre.get("PRECAD_TIPO"));
            container.put("PRECAD_ID_OUT", pre == null ? "" : pre.get("PRECAD_ID"));
            container.put("PLACA_OUT", pre == null ? "" : pre.get("PLACA"));
            container.put("TRANSP_ID", pre == null ? "" : pre.get("TRANSP_ID"));
            container.put("TRANSP_NOME", pre == null ? "" : pre.get("TRANSP_NOME"));
            container.put("MOTO_ID", pre == null ? "" : pre.get("MOTO_ID"));
            container.put("MOTO_CPF", pre == null ? "" : pre.get("MOTO_CPF"));
            container.put("MOTOR_OUT", pre == null ? "" : pre.get("MOTO_NOME"));
            container.put("ARM_ID_OUT", c.get("ARM_ID"));
            Map<String, Object> reply = DepotServer.ok(null);
            reply.put("CONTAINER", DepotServer.ok(container));
            if (pre != null && "EXP".equals(pre.get("PRECAD_TIPO"))) {
                Map<String, String> exp = new HashMap<>();
                put(exp, sche, "BKG_ID", "BKG_ID", "NAV_ID", "NAV_ID", "VIAGEM", "SCHE_EXP_VIAGEM", "NAVIO", "NAV_NOME",
                        "NUM_BOOKING", "BKG_NUMERO", "PORT_ID", "PORT_ID", "PORTO", "PORT_NOME");
                put(exp, pre, "PLACA", "PLACA", "TRANSP_ID", "TRANSP_ID", "TRANSPORTADORA", "TRANSP_NOME", "MOTO_ID", "MOTO_ID",
                        "PRECAD_RG", "MOTO_CPF", "PRECAD_MOTOR", "MOTO_NOME");
                reply.put("SCHEDULE", DepotServer.ok(exp));
            } else {
                Map<String, String> schedule = new HashMap<>(sche);
                schedule.put("SCNT_EXP_ID", c.get("SCNT_EXP_ID"));
                reply.put("SCHEDULE", DepotServer.ok(schedule));
            }
            List<Map<String, String>> of = db.where("EMBARQUE_CONTAINERS", "SCHE_ID", c.get("SCHE_ID"));
            reply.put("AEMBARCAR", DepotServer.list(totais(of, "STATUS", "PATIO")));
            reply.put("EMBARCADOS", DepotServer.list(totais(of, "STATUS", "EMBARCADO")));
            return reply;
        });

        // The driver's open pre-registration for the vessel and voyage; ERROR "2" when there is none.
        s.on("motorista.asmx", "LoadToEmbarque", (req, db) -> {
            Map<String, String> pre = db.find("EMBARQUE_PRECADASTROS", "PLACA", req.get("placa"), "NAV_ID", req.get("navio"),
                    "VIAGEM", req.get("viagem"), "STATUS", "ABERTO");
            Map<String, Object> reply = DepotServer.ok(pre);
            if (pre == null) reply.put("ERROR", "2");
            return reply;
        });

        s.on("embarque.asmx", "EmbarcarContainer", (req, db) -> {
            Map<String, String> c = db.find("EMBARQUE_CONTAINERS", "CRUN_ID", req.get("crun_id"), "STATUS", "PATIO");
            if (c == null) return DepotServer.fail("Container não está disponível para embarque!");
            if (req.get("transp_id").isEmpty() || req.get("placa").length() != 7)
                return DepotServer.fail("Informe a transportadora e a placa!");
            Map<String, String> transp = db.find("TRANSPORTADORAS", "TRANSP_ID", req.get("transp_id"));
            Map<String, String> sche = db.find("EMBARQUE_SCHEDULES", "SCHE_ID", c.get("SCHE_ID"));
            Map<String, String> pre = db.find("EMBARQUE_PRECADASTROS", "PRECAD_ID", req.get("precad_out"));
            if (pre != null) pre.put("STATUS", "UTILIZADO");
            c.put("STATUS", "EMBARCADO");
            c.put("CRUN_INTER_OUT", String.valueOf(db.where("EMBARQUE_CONTAINERS", "STATUS", "EMBARCADO").size()));
            c.put("DATA_OUT", new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()));
            c.put("ACTVY_ID_OUT", req.get("nav_id").isEmpty() ? "11" : "12");
            c.put("PLACA_OUT", req.get("placa"));
            c.put("TRANSP_NOME", transp == null ? "" : transp.get("TRANSP_NOME"));
            c.put("MOTO_CPF", req.get("moto_cpf"));
            c.put("MOTOR_OUT", req.get("moto_nome"));
            c.put("LACRE_PORTA", req.get("lacre_terminal"));
            c.put("LACRE_MAQUINARIO", req.get("lacre_maquinario"));
            c.put("LACRE_EXPORTADOR", req.get("lacre_exportador"));
            c.put("OBS_OUT", req.get("observacao"));
            c.put("SEGUNDO_CNTR", req.get("segundocntr"));
            c.put("USUA_LOGIN", req.get("user"));
            Map<String, Object> reply = DepotServer.ok(null);
            reply.put("CONTAINER", intercambio(db, c, sche));
            return reply;
        });

        // The release already made for a container, to print again.
        s.on("embarque.asmx", "Print", (req, db) -> {
            Map<String, String> c = cntr(db, "EMBARQUE_CONTAINERS", req.get("container"), "STATUS", "EMBARCADO");
            if (c == null) return DepotServer.fail(DepotServer.NOT_FOUND);
            Map<String, Object> reply = DepotServer.ok(null);
            reply.put("CONTAINER", intercambio(db, c, db.find("EMBARQUE_SCHEDULES", "SCHE_ID", c.get("SCHE_ID"))));
            return reply;
        });

        // Ship loading: export containers of a vessel's voyage, whatever their status.
        s.on("embarque_navio.asmx", "ConsultaContainer", (req, db) -> {
            Map<String, String> c = cntr(db, "EMBARQUE_NAVIO_CONTAINERS", req.get("container"), "DEPOT_ID", req.get("depot"));
            if (c == null) return DepotServer.fail(DepotServer.NOT_FOUND);
            Map<String, String> sche = new HashMap<>();
            put(sche, c, "NAV_ID", "NAV_ID", "NAV_CODE", "NAV_CODE", "VIAGEM", "VIAGEM_OUT");
            List<Map<String, String>> of = db.where("EMBARQUE_NAVIO_CONTAINERS", "NAV_ID", c.get("NAV_ID"), "VIAGEM_OUT", c.get("VIAGEM_OUT"));
            Map<String, Object> reply = DepotServer.ok(null);
            reply.put("CONTAINER", DepotServer.ok(c));
            reply.put("SCHEDULE", DepotServer.ok(sche));
            reply.put("AEMBARCAR", DepotServer.list(totais(of, "STAT_NOME", "CHEIO")));
            reply.put("EMBARCADOS", DepotServer.list(totais(of, "STAT_NOME", "EMBARCADO")));
            return reply;
        });

        s.on("embarque_navio.asmx", "EmbarcarContainer", (req, db) -> {
            Map<String, String> c = db.find("EMBARQUE_NAVIO_CONTAINERS", "CRUN_ID", req.get("crun_id"));
            if (c == null) return DepotServer.fail(DepotServer.NOT_FOUND);
            if (!"CHEIO".equals(c.get("STAT_NOME"))) return DepotServer.fail("Container no Status " + c.get("STAT_NOME") + "!");
            if (req.get("posicao").isEmpty()) return DepotServer.fail("Informe a Posição de Bordo!");
            c.put("STAT_NOME", "EMBARCADO");
            c.put("POSICAO", req.get("posicao"));
            c.put("LACRE_TERMINAL", req.get("lacre_terminal"));
            c.put("LACRE_MAQUINARIO", req.get("lacre_maquinario"));
            c.put("OBS_OUT", req.get("observacao"));
            c.put("USUA_LOGIN", req.get("user"));
            return DepotServer.ok(null);
        });

        // Truck loading (carregar): the pre-registered trucks waiting for an export container.
        s.on("precadastro.asmx", "ListCarregamento", (req, db) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            Map<String, Object> containers = new HashMap<>();
            for (Map<String, String> p : db.where("CARREGAR_PRECADASTROS", "DEPOT_ID", req.get("depot"), "STATUS", "AGUARDANDO")) {
                if (!p.get("PLACA").toUpperCase().contains(req.get("placa").toUpperCase())
                        || "R".equals(req.get("tipo")) != "R".equals(p.get("TYPE_TIPO")) && !req.get("tipo").isEmpty()
                        || !matches(req.get("precad_id"), p.get("PRECAD_ID")) || !matches(req.get("iso"), p.get("ISO"))
                        || !matches(req.get("carga"), p.get("CARG_CODE")) || !matches(req.get("armador"), p.get("ARM_ID")))
                    continue;
                rows.add(p);
                List<Map<String, String>> cntrs = db.where("CARREGAR_CONTAINERS", "BKG_ID", p.get("BKG_ID"), "SITUACAO", "PATIO");
                if (!cntrs.isEmpty()) containers.put(p.get("BKG_ID"), DepotServer.list(cntrs));
            }
            Map<String, Object> reply = DepotServer.list(rows);
            reply.put("CONTAINERS", containers);
            return reply;
        });

        // The export containers in the yard, by line, type and cargo, and by line and cargo.
        s.on("precadastro.asmx", "GetTotaisExportacao", (req, db) -> {
            Map<String, String> depot = db.find("DEPOTS", "DEPOT_ID", req.get("depot"));
            List<Map<String, String>> stock = db.where("CARREGAR_CONTAINERS", "DEPOT_ID", req.get("depot"), "SITUACAO", "PATIO");
            Map<String, Object> reply = DepotServer.ok(null);
            reply.put("TOTAIS_CNTR_CARGA", DepotServer.list(count(stock, depot, "ARM_CODE", "TYPE_CODE", "CARG_NOME")));
            reply.put("TOTAIS_ARM_CARGA", DepotServer.list(count(stock, depot, "ARM_CODE", "CARG_NOME")));
            return reply;
        });

        s.on("precadastro.asmx", "ConsultaContainer", (req, db) -> {
            Map<String, String> c = cntr(db, "CARREGAR_CONTAINERS", req.get("container"), "DEPOT_ID", req.get("depot"), "SITUACAO", "PATIO");
            if (c == null) return DepotServer.fail(DepotServer.NOT_FOUND);
            Map<String, String> inst = db.find("CARREGAR_INSTRUCOES", "CRUN_ID", c.get("CRUN_ID"));
            Map<String, Object> reply = DepotServer.ok(null);
            reply.put("CONTAINER", DepotServer.ok(c));
            reply.put("INSTRUCAO", inst == null ? DepotServer.fail(DepotServer.NOT_FOUND) : DepotServer.ok(inst));
            return reply;
        });

        s.on("precadastro.asmx", "CarregarContainer", (req, db) -> {
            Map<String, String> c = db.find("CARREGAR_CONTAINERS", "CRUN_ID", req.get("crun_id"), "SITUACAO", "PATIO");
            Map<String, String> p = db.find("CARREGAR_PRECADASTROS", "PRECAD_ID", req.get("precad_id"), "STATUS", "AGUARDANDO");
            if (c == null || p == null) return DepotServer.fail("Container ou Pré-cadastro não disponível para carregamento!");
            if ("R".equals(c.get("TYPE_TIPO")) && req.get("lacre_maquinario").isEmpty())
                return DepotServer.fail("É Necessário Preencher o Lacre do Maquinário!");
            c.put("SITUACAO", "CARREGADO");
            c.put("LACRE_PORTA", req.get("lacre_terminal"));
            c.put("LACRE_MAQUINARIO", req.get("lacre_maquinario"));
            c.put("PLACA", req.get("placa"));
            p.put("STATUS", "CARREGADO");
            p.put("CONTAINER", c.get("CONTAINER"));
            p.put("USUA_LOGIN", req.get("login"));
            return DepotServer.ok(null);
        });

        // Hub exit: the containers held in the hub.
        s.on("saida_hub.asmx", "ConsultaContainer", (req, db) -> {
            Map<String, String> c = cntr(db, "SAIDA_HUB_CONTAINERS", req.get("container"), "DEPOT_ID", req.get("depot"), "SITUACAO", "HUB");
            return c == null ? DepotServer.fail(DepotServer.NOT_FOUND) : DepotServer.ok(c);
        });

        s.on("saida_hub.asmx", "SaidaContainer", (req, db) -> {
            Map<String, String> c = db.find("SAIDA_HUB_CONTAINERS", "CRUN_ID", req.get("crun_id"), "SITUACAO", "HUB");
            if (c == null) return DepotServer.fail(DepotServer.NOT_FOUND);
            c.put("SITUACAO", "SAIDA");
            c.put("OBS_OUT", req.get("observacao"));
            c.put("USUA_LOGIN", req.get("user"));
            // The plate, carrier and driver sent replace the row's, where given.
            String[] sent = {"placa", "PLACA_OUT", "transp_id", "TRANSP_ID", "moto_id", "MOTO_ID", "moto_cpf", "MOTO_CPF", "moto_nome", "MOTOR_OUT"};
            for (int i = 0; i + 1 < sent.length; i += 2)
                if (!Vistoria.blank(req.get(sent[i]))) c.put(sent[i + 1], req.get(sent[i]));
            // The container goes on into the depot: its inspection (Vistoria) waits for it, and its
            // reception pre-registration (Gate's), released for entry.
            Vistoria.aguardar(db, c.get("CRUN_NUMERO"), c.get("DEPOT_ID"), "TYPE_ID", c.get("TYPE_ID"), "ARM_ID", c.get("ARM_ID_OUT"),
                    "CNTR_TARA", c.get("CNTR_TARA"), "ATIVIDADE", "SAIDA HUB");
            Map<String, String> receb = new HashMap<>();
            put(receb, c, "DEPOT_ID", "DEPOT_ID", "CONTAINER", "CRUN_NUMERO", "TYPE_ID", "TYPE_ID", "TIPO", "TYPE_CODE", "CNTR_TARA", "CNTR_TARA",
                    "ARM_ID", "ARM_ID_OUT", "ARM_CODE", "ARM_CODE", "ARM_NOME", "ARM_NOME", "TERM_ID", "TERM_ID", "PORT_ID", "PORT_ID",
                    "PORT_NOME", "PORT_NOME", "PLACA", "PLACA_OUT", "TRANSP_ID", "TRANSP_ID", "TRANSPORTADORA", "TRANSP_NOME",
                    "MOTO_ID", "MOTO_ID", "PRECAD_RG", "MOTO_CPF", "PRECAD_MOTOR", "MOTOR_OUT");
            receb.put("STAT_CODE", "SE");
            receb.put("ACTVY_NOME", "Saída HUB");
            receb.put("PRECAD_DATA", new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()));
            db.insert("GATE_PRECADRECEB", "PRECAD_ID", receb);
            return DepotServer.ok(null);
        });

        // Stuffing exit (ovação): the stuffed containers waiting to leave the stuffing area.
        s.on("ovacao.asmx", "ConsultaContainer", (req, db) -> {
            Map<String, String> c = cntr(db, "OVACAO_CONTAINERS", req.get("container"), "DEPOT_ID", req.get("depot"), "SITUACAO", "ESTUFADO");
            if (c == null) return DepotServer.fail(DepotServer.NOT_FOUND);
            Map<String, String> estufagem = new HashMap<>();
            put(estufagem, c, "DT_ESTUFAGEM", "DT_ESTUFAGEM", "LACRE", "LACRE");
            Map<String, Object> reply = DepotServer.ok(null);
            reply.put("ESTUFAGEM", estufagem);
            reply.put("CONTAINER", DepotServer.ok(c));
            return reply;
        });

        s.on("ovacao.asmx", "SaidaContainer", (req, db) -> {
            Map<String, String> c = db.find("OVACAO_CONTAINERS", "CRUN_ID", req.get("crun_id"), "SITUACAO", "ESTUFADO");
            if (c == null) return DepotServer.fail(DepotServer.NOT_FOUND);
            if (!c.get("LACRE").equalsIgnoreCase(req.get("lacre_exp"))) return DepotServer.fail("O LACRE EXPORTAÇÃO Informado Inválido");
            c.put("SITUACAO", "SAIDA");
            for (String k : new String[]{"posicao", "patio", "rua", "quadra", "pilha", "altura", "user"}) c.put(k.toUpperCase(), req.get(k));
            return DepotServer.ok(null);
        });
    }

    /** The row whose number is the one typed (whole, or its last 7 characters) and matches the pairs. */
    static Map<String, String> cntr(Records db, String table, String numero, String... keyValues) {
        if (numero == null || numero.trim().isEmpty()) return null;
        String n = numero.trim().toUpperCase();
        for (Map<String, String> row : db.where(table, keyValues)) {
            String r = row.containsKey("CRUN_NUMERO") ? row.get("CRUN_NUMERO") : row.get("CONTAINER");
            if (r.equalsIgnoreCase(n) || n.length() == 7 && r.toUpperCase().endsWith(n)) return row;
        }
        return null;
    }

    /** An empty filter matches every row. */
    static boolean matches(String filter, String value) {
        return filter == null || filter.isEmpty() || filter.equalsIgnoreCase(value);
    }

    /** Copies the values of a row under other names: target, source, target, source... */
    static void put(Map<String, String> to, Map<String, String> from, String... names) {
        for (int i = 0; i + 1 < names.length; i += 2) to.put(names[i], from.get(names[i + 1]));
    }

    /** The rows in the given status, counted by type: TIPO, NOME, QTD. */
    static List<Map<String, String>> totais(List<Map<String, String>> rows, String key, String status) {
        Map<String, Map<String, String>> by = new LinkedHashMap<>();
        for (Map<String, String> r : rows) {
            if (!status.equals(r.get(key))) continue;
            Map<String, String> t = by.computeIfAbsent(r.get("TYPE_CODE"), k -> {
                Map<String, String> m = new HashMap<>();
                m.put("TIPO", r.get("TYPE_CODE"));
                m.put("NOME", r.get("TYPE_DESC"));
                m.put("QTD", "0");
                return m;
            });
            t.put("QTD", String.valueOf(Integer.parseInt(t.get("QTD")) + 1));
        }
        return new ArrayList<>(by.values());
    }

    /** The rows counted by the given columns, with the depot's code. */
    static List<Map<String, String>> count(List<Map<String, String>> rows, Map<String, String> depot, String... keys) {
        Map<String, Map<String, String>> by = new LinkedHashMap<>();
        for (Map<String, String> r : rows) {
            StringBuilder id = new StringBuilder();
            for (String k : keys) id.append(r.get(k)).append('|');
            Map<String, String> t = by.computeIfAbsent(id.toString(), k -> {
                Map<String, String> m = new HashMap<>();
                m.put("DEPOT_CODE", depot == null ? "" : depot.get("DEPOT_CODE"));
                for (String c : keys) m.put(c, r.get(c));
                m.put("QTD", "0");
                return m;
            });
            t.put("QTD", String.valueOf(Integer.parseInt(t.get("QTD")) + 1));
        }
        return new ArrayList<>(by.values());
    }

    /** The release as the receipt prints it: the container, its schedule and the depot. */
    static Map<String, String> intercambio(Records db, Map<String, String> c, Map<String, String> sche) {
        Map<String, String> m = new HashMap<>(c);
        if (sche != null) put(m, sche, "BKG_NUMERO", "BKG_NUMERO", "TERM_NOME", "TERM_NOME", "NAV_NOME", "NAV_NOME",
                "VIAGEM_OUT", "SCHE_EXP_VIAGEM", "PORT_NOME", "PORT_NOME");
        Map<String, String> depot = db.find("DEPOTS", "DEPOT_ID", c.get("DEPOT_ID"));
        if (depot != null) m.put("DEPOT_NOME", depot.get("DEPOT_NOME"));
        Map<String, String> user = db.find("USUARIOS", "USUA_LOGIN", c.get("USUA_LOGIN"));
        m.put("USUA_NOME", user == null ? "" : user.get("USUA_NOME"));
        m.put("ACTVY_NOME", "LIBERACAO EMBARQUE VAZIOS");
        return Consultas.endereco(db, c.get("DEPOT_ID"), m);
    }
}
