/*
 * Depot server stand-in: the operations of the Gate jobs. The export and import schedules of the
 * pre-gates, the reception pre-registrations (an import check-in makes one; entry is asked for,
 * the truck comes in, the container is received), the export pre-registrations that take an empty
 * container from the yard (Embarque's CARREGAR_CONTAINERS, which precadastro.asmx ConsultaContainer
 * finds), the yard's full containers, the receipts (E.I.R.) of their releases, and the print of a
 * reception's repair estimate (or else of the one made in the container's inspection, Vistoria's).
 * An import check-in hands the container on to its inspection too; a reception brings it into
 * the depot's yard (Patio's).
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Gate {

    static void register(DepotServer s) {
        // Export pre-gate: the schedule, then the driver and plate that check it in.
        s.on("agendamento_exportacao.asmx", "GetByNumero", (req, db) ->
                schedule(db.find("GATE_AG_EXPORTACAO", "AG_NUMERO", req.get("numero"), "DEPOT_ID", req.get("depot"))));
        s.on("agendamento_exportacao.asmx", "PreGateRecebimento", (req, db) -> {
            Map<String, String> ag = db.find("GATE_AG_EXPORTACAO", "AG_ID", req.get("ag_id"));
            if (ag == null) return DepotServer.fail(DepotServer.NOT_FOUND);
            if (ag.get("AG_STATUS").equals("C")) return DepotServer.fail("Agendamento Cancelado!");
            Map<String, String> moto = db.find("MOTORISTAS", "MOTO_CPF", req.get("moto_cpf"));
            ag.put("MOTO_ID", moto == null ? "" : moto.get("MOTO_ID"));
            ag.put("AG_MOTO_RG", req.get("moto_cpf"));
            ag.put("AG_MOTO_NOME", req.get("moto_nome"));
            ag.put("AG_PLACA", req.get("placa"));
            ag.put("AG_CARRETA", req.get("placa_carreta"));
            ag.put("AG_ATIVO", "F");
            return DepotServer.ok(null);
        });

        // Import pre-gate: the check-in makes the container's reception pre-registration.
        s.on("agendamento_importacao.asmx", "GetByNumero", (req, db) ->
                schedule(db.find("GATE_AG_IMPORTACAO", "AGIMP_NUMERO", req.get("numero"), "DEPOT_ID", req.get("depot"))));
        s.on("agendamento_importacao.asmx", "PreGateRecebimento", (req, db) -> {
            Map<String, String> ag = db.find("GATE_AG_IMPORTACAO", "AGIMP_ID", req.get("agimp_id"));
            if (ag == null) return DepotServer.fail(DepotServer.NOT_FOUND);
            if (ag.get("AGIMP_STATUS").equals("C")) return DepotServer.fail("Agendamento Cancelado!");
            for (Map<String, String> p : db.where("GATE_PRECADRECEB", "CONTAINER", req.get("container")))
                if (!p.get("STAT_CODE").equals("RE")) return DepotServer.fail("Container já possui Pré-Cadastro!");
            Map<String, String> tipo = db.find("TIPOS", "TYPE_ID", req.get("type_id"));
            Map<String, String> moto = db.find("MOTORISTAS", "MOTO_CPF", req.get("moto_cpf"));
            ag.put("AGIMP_RG", req.get("moto_cpf"));
            ag.put("MOTORISTA", req.get("moto_nome"));
            ag.put("PLACA", req.get("placa"));
            ag.put("DTFABRICACAO", req.get("dtfabricacao"));
            Map<String, String> p = db.insert("GATE_PRECADRECEB", "PRECAD_ID", row("DEPOT_ID", req.get("depot_id"), "STAT_CODE", "AS",
                    "CONTAINER", req.get("container"), "PLACA", req.get("placa"), "PRECAD_MOTOR", req.get("moto_nome"),
                    "PRECAD_RG", req.get("moto_cpf"), "MOTO_ID", moto == null ? "" : moto.get("MOTO_ID"),
                    "TRANSP_ID", req.get("transp_id"), "TRANSPORTADORA", ag.get("TRANSPORTADORA"), "ARM_ID", req.get("arm_id"),
                    "ARM_CODE", ag.get("ARM_CODE"), "ARM_NOME", ag.get("ARM_NOME"), "TYPE_ID", req.get("type_id"),
                    "TIPO", ag.get("ISO"), "TYPE_TIPO", tipo == null ? "" : tipo.get("TYPE_TIPO"),
                    "CNTR_TYPE_NOME", tipo == null ? "" : tipo.get("TYPE_NOME"), "CNTR_ID", "", "CNTR_TARA", req.get("tara"),
                    "PRECAD_PAYLOAD", req.get("mgw"), "CARG_ID", "", "CARG_CODE", "", "CARGA", "", "STAT_NOME", "CHEIO",
                    "ACTVY_ID", "3", "ACTVY_NOME", "Recebimento Importação", "PRECAD_MARCA", "", "PRECAD_DATA", now(),
                    "DTENTRADA", "", "TEMPO", "00:00", "TERM_ID", "", "SCHE_SOLSERV", "", "PRECAD_BL", req.get("bl"),
                    "NAV_ID", req.get("nav_id"), "NAV_NOME", ag.get("NAV_NOME"), "VIAGEM", req.get("viagem"),
                    "CLIENTE_ID", req.get("cliente_id"), "CLIENTE_NOME", ag.get("IMPORTADOR"), "PORT_ID", req.get("port_id"),
                    "PORT_NOME", "", "LACRE_EXPORT", req.get("lacreexp1"), "LACRE_TERMINAL", req.get("lacreexp2"),
                    "LACRE_LONA", req.get("lacreexp3"), "OFFCNTR_CRITERIO", "", "GRADE_CODE", "", "GRADE_NOME", ""));
            // The inspection that follows the check-in takes the container by its pre-registration.
            Vistoria.aguardar(db, req.get("container"), req.get("depot_id"), "PRECAD_ID", p.get("PRECAD_ID"), "TYPE_ID", req.get("type_id"),
                    "ARM_ID", req.get("arm_id"), "DTFABRICACAO", req.get("dtfabricacao"), "CNTR_TARA", req.get("tara"), "MGW", req.get("mgw"),
                    "ATIVIDADE", "Recebimento Importação");
            return DepotServer.ok(null);
        });

        // Reception pre-registrations: waiting for entry (AS, then SE once asked), in the terminal
        // (NT), received (RE).
        s.on("precadreceb.asmx", "ListEntrada", (req, db) ->
                grid(null, waiting(db.where("GATE_PRECADRECEB", "DEPOT_ID", req.get("depot")), "STAT_CODE")));
        s.on("precadreceb.asmx", "SolicitarEntrada", (req, db) ->
                solicitar(db.find("GATE_PRECADRECEB", "PRECAD_ID", req.get("id"), "DEPOT_ID", req.get("depot")), "STAT_CODE"));
        s.on("precadreceb.asmx", "ListColetor", (req, db) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> p : db.where("GATE_PRECADRECEB", "DEPOT_ID", req.get("depot"), "STAT_CODE", "NT"))
                if (p.get("CONTAINER").contains(req.get("container").toUpperCase())
                        && (req.get("armador").isEmpty() || req.get("armador").equals(p.get("ARM_ID"))))
                    rows.add(p);
            return grid(db.table("ARMADORES"), rows);
        });
        s.on("precadreceb.asmx", "LoadById", (req, db) -> {
            Map<String, String> p = db.find("GATE_PRECADRECEB", "PRECAD_ID", req.get("id"), "DEPOT_ID", req.get("depot"));
            if (p == null) return DepotServer.fail(DepotServer.NOT_FOUND);
            Map<String, Object> reply = estimativa(db, p.get("CONTAINER"));
            reply.put("CONTAINER", DepotServer.ok(with(p, "TYPE_ISO", p.get("TIPO"))));
            List<Map<String, String>> fotos = new ArrayList<>();
            for (Map<String, String> f : db.where("GATE_FOTOS", "PRECAD_ID", p.get("PRECAD_ID")))
                fotos.add(with(f, "FOTO_CAMINHO", s.url() + "/" + f.get("FOTO_CAMINHO")));
            reply.put("FOTOS", fotos.isEmpty() ? DepotServer.fail(DepotServer.NOT_FOUND) : DepotServer.list(fotos));
            return reply;
        });
        s.on("vistoria.asmx", "Print", (req, db) -> {
            Map<String, String> p = last(db.where("GATE_PRECADRECEB", "CONTAINER", req.get("container")));
            Map<String, String> e = db.find("GATE_ESTIMATIVAS", "CONTAINER", req.get("container"));
            // Without a reception estimate here, the estimate made in the container's inspection (Vistoria).
            if (p == null || e == null) return Vistoria.print(db, req.get("container"));
            Map<String, Object> reply = estimativa(db, p.get("CONTAINER"));
            reply.put("CONTAINER", row("DTENTRADA", p.get("DTENTRADA"), "ARMADOR", p.get("ARM_NOME"), "CONTAINER", p.get("CONTAINER"),
                    "ISO", p.get("TIPO"), "CNTR_TARA", p.get("CNTR_TARA"), "MGW", p.get("PRECAD_PAYLOAD"),
                    "CODCARGA", p.get("CARG_CODE"), "NOMECARGA", p.get("CARGA"), "OBSERVACAO", e.get("ESMT_OBSERVACAO")));
            return reply;
        });

        // Reception of a container at the gate, from its pre-registration, and its receipt.
        s.on("recebimento.asmx", "LoadRecebimento", (req, db) -> {
            Map<String, String> p = null;
            for (Map<String, String> r : db.where("GATE_PRECADRECEB", "DEPOT_ID", req.get("depot")))
                if (sameContainer(r.get("CONTAINER"), req.get("container"))) p = r;
            if (p == null) return DepotServer.fail(DepotServer.NOT_FOUND);
            String stat = p.get("STAT_CODE");
            boolean pode = stat.equals("SE") || stat.equals("NT");
            return DepotServer.ok(with(p, "SIT_STAT", String.valueOf(pode),
                    "SITUACAO", pode ? "LIBERADO PARA RECEBIMENTO" : stat.equals("RE") ? "CONTAINER JÁ RECEBIDO" : "AGUARDANDO SOLICITAÇÃO DE ENTRADA",
                    "SIT_COLOR", pode ? "#C7ECC9" : stat.equals("RE") ? "#F4B6B6" : "#F8E2BB"));
        });
        s.on("recebimento.asmx", "ReceberContainer", (req, db) -> {
            Map<String, String> p = db.find("GATE_PRECADRECEB", "PRECAD_ID", req.get("precad_id"));
            if (p == null) return DepotServer.fail(DepotServer.NOT_FOUND);
            if (!p.get("STAT_CODE").equals("SE") && !p.get("STAT_CODE").equals("NT"))
                return DepotServer.fail("Pré-Cadastro não Liberado para Recebimento!");
            p.put("STAT_CODE", "RE");
            p.put("CRUN_POSICAO", req.get("posicao"));
            p.put("CRUN_INTER_IN", next(db, "GATE_PRECADRECEB", "CRUN_INTER_IN", 5000));
            p.put("DATA_IN", now());
            p.put("ASSIN_FILE_NOME", req.get("assinatura_name"));
            p.put("ASSIN_FILE", req.get("assinatura_file"));
            // The received container stays in the depot's yard (Patio) at the position given.
            Patio.entrada(db, p.get("CONTAINER"), p.get("DEPOT_ID"), p.get("ACTVY_NOME"), req.get("posicao"), "TYPE_ID", p.get("TYPE_ID"),
                    "ARM_ID", p.get("ARM_ID"), "CNTR_TARA", p.get("CNTR_TARA"), "CNTR_PAYLOAD", p.get("PRECAD_PAYLOAD"));
            return eirIn(db, p);
        });
        s.on("recebimento.asmx", "Print", (req, db) -> {
            Map<String, String> p = last(db.where("GATE_PRECADRECEB", "CONTAINER", req.get("container"), "DEPOT_ID", req.get("depot"), "STAT_CODE", "RE"));
            return p == null ? DepotServer.fail(DepotServer.NOT_FOUND) : sign(eirIn(db, p), p);
        });

        // Export pre-registrations: waiting for entry (AS, SE), in the terminal (NT), released (LB).
        s.on("precadastro.asmx", "ListEntrada", (req, db) ->
                grid(null, waiting(db.where("GATE_PRECADASTRO", "DEPOT_ID", req.get("depot")), "PRE_STATUS")));
        s.on("precadastro.asmx", "SolicitarEntrada", (req, db) ->
                solicitar(db.find("GATE_PRECADASTRO", "PRECAD_ID", req.get("id"), "DEPOT_ID", req.get("depot")), "PRE_STATUS"));
        s.on("precadastro.asmx", "ListNoTerminal", (req, db) -> grid(db.table("ARMADORES"), noTerminal(db, req)));
        s.on("liberacao.asmx", "ListPrecadastro", (req, db) -> grid(null, noTerminal(db, req)));
        s.on("precadastro.asmx", "LoadById", (req, db) -> {
            Map<String, String> p = db.find("GATE_PRECADASTRO", "PRECAD_ID", req.get("id"), "DEPOT_ID", req.get("depot"));
            return p == null ? DepotServer.fail(DepotServer.NOT_FOUND) : DepotServer.ok(p);
        });
        // The empty container that precadastro.asmx ConsultaContainer (Embarque) finds in the yard.
        s.on("liberacao.asmx", "LiberarContainer", (req, db) -> {
            Map<String, String> p = db.find("GATE_PRECADASTRO", "PRECAD_ID", req.get("precad_id"), "PRE_STATUS", "NT");
            Map<String, String> c = db.find("CARREGAR_CONTAINERS", "CRUN_ID", req.get("crun_id"), "SITUACAO", "PATIO");
            if (p == null) return DepotServer.fail(DepotServer.NOT_FOUND);
            if (c == null) return DepotServer.fail("Informe o Container!");
            Map<String, String> tipo = db.find("TIPOS", "TYPE_CODE", c.get("TYPE_CODE"));
            p.put("PRE_STATUS", "LB");
            p.put("PRECAD_CNTR", c.get("CONTAINER"));
            p.put("CRUN_ID", c.get("CRUN_ID"));
            c.putAll(row("TYPE_DESC", tipo == null ? "" : tipo.get("TYPE_NOME"), "ACTVY_NOME", p.get("ATIVIDADE"),
                    "ACTVY_ID_OUT", p.get("ACTVY_ID"), "BKG_NUMERO", p.get("NUM_BOOKING"), "CLIENTE_NOME", p.get("EXPORTADOR"),
                    "NAV_NOME", p.get("NAVIO"), "VIAGEM_OUT", p.get("VIAGEM"), "PORT_NOME", p.get("PORTO"),
                    "TRANSP_NOME", p.get("TRANSPORTADORA"), "LACRE_EXPORT", req.get("lacre_export"), "LACRE_PORTA", req.get("lacre_term"),
                    "LACRE_MAQUINA", req.get("lacre_maq")));
            return release(db, "CARREGAR_CONTAINERS", c, req.get("moto_nome"), req.get("moto_cpf"), req.get("placa"));
        });
        s.on("liberacao.asmx", "Print", (req, db) -> print(db, req, "CARREGAR_CONTAINERS", "CONTAINER"));

        // Release of a full container: its booking's data, completed with carrier and driver.
        s.on("liberacao_cheio.asmx", "LoadLiberacao", (req, db) -> {
            Map<String, String> c = null;
            for (Map<String, String> r : db.where("GATE_CONTAINERS", "DEPOT_ID", req.get("depot"), "SITUACAO", "PATIO", "CRUN_STATUS", "CH"))
                if (sameContainer(r.get("CRUN_NUMERO"), req.get("container"))) c = r;
            return c == null ? DepotServer.fail(DepotServer.NOT_FOUND) : DepotServer.ok(c);
        });
        s.on("liberacao_cheio.asmx", "LiberarContainer", (req, db) -> {
            Map<String, String> c = db.find("GATE_CONTAINERS", "CRUN_ID", req.get("crun_id"), "SITUACAO", "PATIO", "CRUN_STATUS", "CH");
            if (c == null) return DepotServer.fail(DepotServer.NOT_FOUND);
            if (req.get("moto_nome").trim().isEmpty()) return DepotServer.fail("Informe o Motorista!");
            Map<String, String> transp = db.find("TRANSPORTADORAS", "TRANSP_ID", req.get("transp_id"));
            c.putAll(row("ACTVY_NOME", c.get("ATIVIDADE_SAIDA"), "CLIENTE_NOME", c.get("BKG_EXPORTADOR"), "VIAGEM_OUT", c.get("VIAGEM"),
                    "TRANSP_ID", req.get("transp_id"), "TRANSP_NOME", transp == null ? "" : transp.get("TRANSP_NOME"),
                    "LACRE_EXPORT", req.get("lacre_export")));
            return release(db, "GATE_CONTAINERS", c, req.get("moto_nome"), req.get("moto_cpf"), req.get("placa"));
        });
        s.on("liberacao_cheio.asmx", "Print", (req, db) -> print(db, req, "GATE_CONTAINERS", "CRUN_NUMERO"));
    }

    /** A schedule with today's date, or the not-found reply. */
    private static Object schedule(Map<String, String> ag) {
        return ag == null ? DepotServer.fail(DepotServer.NOT_FOUND) : DepotServer.ok(with(ag, "HOJE", new SimpleDateFormat("dd/MM/yyyy").format(new Date())));
    }

    /** The pre-registrations still waiting for entry: AS, and SE once entry was asked. */
    private static List<Map<String, String>> waiting(List<Map<String, String>> rows, String status) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> r : rows)
            if (r.get(status).equals("AS") || r.get(status).equals("SE")) found.add(r);
        return found;
    }

    private static Object solicitar(Map<String, String> p, String status) {
        if (p == null) return DepotServer.fail(DepotServer.NOT_FOUND);
        if (!p.get(status).equals("AS")) return DepotServer.fail("Entrada já Solicitada!");
        p.put(status, "SE");
        return DepotServer.ok(null);
    }

    /** The export pre-registrations in the terminal, by booking or container text and shipping line. */
    private static List<Map<String, String>> noTerminal(Records db, DepotServer.Req req) {
        List<Map<String, String>> rows = new ArrayList<>();
        String text = req.get("booking").toUpperCase();
        for (Map<String, String> p : db.where("GATE_PRECADASTRO", "DEPOT_ID", req.get("depot"), "PRE_STATUS", "NT"))
            if ((p.get("NUM_BOOKING").contains(text) || p.get("PRECAD_CNTR").contains(text))
                    && (req.get("armador").isEmpty() || req.get("armador").equals(p.get("ARM_ID"))))
                rows.add(p);
        return rows;
    }

    /** A list screen's reply: PRECADASTRO with the rows (or not found), and ARMADOR when given. */
    private static Map<String, Object> grid(List<Map<String, String>> armadores, List<Map<String, String>> rows) {
        Map<String, Object> reply = DepotServer.ok(null);
        reply.put("PRECADASTRO", rows.isEmpty() ? DepotServer.fail(DepotServer.NOT_FOUND) : DepotServer.list(rows));
        if (armadores != null) reply.put("ARMADOR", DepotServer.list(armadores));
        return reply;
    }

    /** A container's repair estimate: ESTIMATIVA, TOTAIS and ITENS (not found without one). */
    private static Map<String, Object> estimativa(Records db, String container) {
        Map<String, Object> reply = DepotServer.ok(null);
        Map<String, String> e = db.find("GATE_ESTIMATIVAS", "CONTAINER", container);
        List<Map<String, String>> itens = db.where("GATE_ESTIMATIVA_ITENS", "CONTAINER", container);
        double hh = 0, valor = 0;
        for (Map<String, String> i : itens) {
            hh += Double.parseDouble(i.get("QTD_HH"));
            valor += Double.parseDouble(i.get("ITES_VLR_TOT_GERAL").replace(",", "."));
        }
        reply.put("ESTIMATIVA", e == null ? DepotServer.fail(DepotServer.NOT_FOUND) : DepotServer.ok(e));
        reply.put("TOTAIS", DepotServer.ok(row("SOMA_QTD_HH", String.format("%.2f", hh), "SOMA_HH", String.format("%.2f", valor))));
        reply.put("ITENS", DepotServer.list(itens));
        return reply;
    }

    /** The entry receipt of a received container (RecebimentoReport's CONTAINER, ESTIMATIVA, ITENS). */
    private static Map<String, Object> eirIn(Records db, Map<String, String> p) {
        Map<String, Object> reply = estimativa(db, p.get("CONTAINER"));
        reply.put("CONTAINER", Consultas.endereco(db, p.get("DEPOT_ID"), row("ATIVIDADE", p.get("ACTVY_NOME"),
                "CRUN_INTER_IN", p.get("CRUN_INTER_IN"), "DATA_IN", p.get("DATA_IN"),
                "CONTAINER", p.get("CONTAINER"), "ISO", p.get("TIPO"), "CNTR_TYPE_NOME", p.get("CNTR_TYPE_NOME"),
                "CNTR_TARA", p.get("CNTR_TARA"), "MGW", p.get("PRECAD_PAYLOAD"), "CRUN_POSICAO", p.get("CRUN_POSICAO"),
                "CODATIV", p.get("ACTVY_ID"), "ARM_NOME", p.get("ARM_NOME"), "CLIENTE_IN_NOME", p.get("CLIENTE_NOME"),
                "NAV_NOME", p.get("NAV_NOME"), "VIAGEM_IN", p.get("VIAGEM"), "PORT_IN_NOME", p.get("PORT_NOME"),
                "TRANSP_IN", p.get("TRANSPORTADORA"), "MOTOR_IN_NOME", p.get("PRECAD_MOTOR"), "MOTOR_IN_CPF", p.get("PRECAD_RG"),
                "PLACA_IN", p.get("PLACA"), "TRANSP_PARC", "", "LACRE_EXPORT", p.get("LACRE_EXPORT"),
                "LACRE_PORTA", p.get("LACRE_TERMINAL"), "LACRE_LONA", p.get("LACRE_LONA"), "OBS_IN", "")));
        return reply;
    }

    /** Takes a yard container out with its driver and plate, and answers its exit receipt. */
    private static Object release(Records db, String table, Map<String, String> c, String motorista, String cpf, String placa) {
        c.putAll(row("SITUACAO", "LIBERADO", "MOTOR_OUT", motorista, "MOTO_CPF", cpf, "PLACA_OUT", placa.toUpperCase(),
                "CRUN_INTER_OUT", next(db, table, "CRUN_INTER_OUT", 8000), "DATA_OUT", now()));
        return eirOut(db, c);
    }

    /** A released container's exit receipt again, with the signature that the depot keeps. */
    private static Object print(Records db, DepotServer.Req req, String table, String number) {
        Map<String, String> c = last(db.where(table, number, req.get("container"), "DEPOT_ID", req.get("depot"), "SITUACAO", "LIBERADO"));
        return c == null ? DepotServer.fail(DepotServer.NOT_FOUND) : sign(eirOut(db, c), c);
    }

    /** LiberacaoReport's keys. */
    private static Map<String, Object> eirOut(Records db, Map<String, String> c) {
        Map<String, String> eir = new LinkedHashMap<>();
        for (String k : new String[]{"CRUN_INTER_OUT", "DATA_OUT", "ACTVY_NOME", "TYPE_CODE", "TYPE_DESC", "CNTR_TARA",
                "ARM_NOME", "CLIENTE_NOME", "NAV_NOME", "VIAGEM_OUT", "PORT_NOME", "BKG_NUMERO", "ACTVY_ID_OUT", "LACRE_EXPORT",
                "LACRE_PORTA", "LACRE_LONA", "LACRE_MAQUINA", "TRANSP_NOME", "MOTOR_OUT", "MOTO_CPF", "PLACA_OUT"})
            eir.put(k, c.get(k) == null ? "" : c.get(k));
        eir.put("CRUN_NUMERO", c.containsKey("CRUN_NUMERO") ? c.get("CRUN_NUMERO") : c.get("CONTAINER"));
        eir.put("CRUN_PESO", "CH".equals(c.get("CRUN_STATUS")) ? c.get("CNTR_MGW") : c.get("CNTR_TARA"));
        eir.put("TERM_CODE", "");
        eir.put("OBS_OUT", "");
        return DepotServer.ok(Consultas.endereco(db, c.get("DEPOT_ID"), eir));
    }

    /** Adds SIGN: the driver's signature kept with the record, or null. */
    private static Map<String, Object> sign(Map<String, Object> reply, Map<String, String> r) {
        boolean has = r.get("ASSIN_FILE") != null && !r.get("ASSIN_FILE").isEmpty();
        reply.put("SIGN", has ? row("ASSIN_FILE", r.get("ASSIN_FILE"), "ASSIN_FILE_NOME", r.get("ASSIN_FILE_NOME")) : null);
        return reply;
    }

    /** Equal numbers, or the 7 characters typed found in the number. */
    private static boolean sameContainer(String number, String typed) {
        return number.equalsIgnoreCase(typed) || (typed.length() == 7 && number.toUpperCase().contains(typed.toUpperCase()));
    }

    private static Map<String, String> last(List<Map<String, String>> rows) {
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    /** The next receipt number of a column. */
    private static String next(Records db, String table, String column, int first) {
        int n = first;
        for (Map<String, String> r : db.table(table))
            if (r.get(column) != null) n = Math.max(n, Integer.parseInt(r.get(column)) + 1);
        return String.valueOf(n);
    }

    private static String now() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date());
    }

    private static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** A copy of the map with the given key/value pairs added. */
    private static <V> Map<String, V> with(Map<String, ? extends V> m, Object... kv) {
        Map<String, V> copy = new HashMap<>(m);
        for (int i = 0; i + 1 < kv.length; i += 2) copy.put((String) kv[i], (V) kv[i + 1]);
        return copy;
    }
}
