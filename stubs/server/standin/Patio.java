/*
 * Depot server stand-in: the operations of the Patio jobs (container look-up, entry, workshop,
 * yard moves and positions, machinery status, yard inventory), answered from the PATIO_ tables:
 * containers (PATIO_CNTRS) and their stays in a depot (PATIO_RUNS) with their estimates,
 * machinery, instructions and moves, and the yard's streets, blocks and stacks. A stay's photos are
 * those that fotos.asmx keeps for it (Vistoria's); an entry hands the container on to its inspection.
 * The jobs that bring a container into the depot (entry, unloadings, reception) make its stay (entrada).
 */
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Patio {

    /** Keys the screens read from a container without a guard: empty when the records have none. */
    private static final String[] REQUIRED = {"CRUN_COMPLETED", "DATA_OUT", "BKG_NUMERO", "BKG_ID", "BUF_ID",
            "TIPO_AVAR", "CRUN_TYPE_PTI", "CRUN_DATAOK", "CRUN_DT_VISTORIA", "CRUN_AUTREP_EST", "CRUN_OFIC_EST_IN",
            "CRUN_OFIC_EST_OUT", "OFIC_ID", "LACRE_MAQUINA", "LACRE_VENT", "CRUN_STATUS_MAQ", "CRUN_LOCAL",
            "CNTR_MFR_DATE", "CNTR_TARA", "CNTR_PAYLOAD"};

    private static final String DATE_TIME = "dd/MM/yyyy HH:mm";

    static void register(DepotServer s) {
        s.on("container.asmx", "ConsultaContainer", (req, db) -> {
            Map<String, String> run = run(db, req.get("container"), req.get("depot"), true);
            if (run == null) return DepotServer.fail(DepotServer.NOT_FOUND);
            Map<String, Object> reply = DepotServer.ok(null);
            Map<String, String> c = container(db, run);
            c.put("DT_AGORA", new SimpleDateFormat(DATE_TIME).format(new Date()));
            reply.put("CONTAINER", DepotServer.ok(c));
            if (!"true".equals(req.get("full"))) return reply;
            String crun = run.get("CRUN_ID");
            Map<String, String> est = db.find("PATIO_ESTIMATIVAS", "CRUN_ID", crun);
            reply.put("ESTIMATIVA", okOrNotFound(est));
            if (est != null) {
                List<Map<String, String>> itens = db.where("PATIO_ITENS", "ESMT_ID", est.get("ESMT_ID"));
                reply.put("ITENS", DepotServer.list(itens));
                reply.put("TOTAIS", DepotServer.ok(totais(itens)));
            }
            Map<String, String> maq = db.find("PATIO_MAQUINARIO", "CRUN_ID", crun);
            reply.put("MAQUINARIO_DADOS", okOrNotFound(maq));
            reply.put("MAQUINARIO_SERVICOS", DepotServer.list(db.where("PATIO_MAQ_SERVICOS", "CRUN_ID", crun)));
            reply.put("MAQUINARIO_AVARIAS", DepotServer.list(db.where("PATIO_MAQ_AVARIAS", "CRUN_ID", crun)));
            reply.put("INSTRUCAO", instrucao(db, c));
            reply.put("FOTOS", DepotServer.list(Vistoria.fotos(db, crun, "", s.url())));
            return reply;
        });

        s.on("container.asmx", "SetEntradaSaidaOficina", (req, db) -> {
            Map<String, String> run = db.find("PATIO_RUNS", "CRUN_ID", req.get("crun_id"));
            if (run == null) return DepotServer.fail(DepotServer.NOT_FOUND);
            // A flagged date is set to the value sent; an empty value leaves it empty.
            String in = "T".equals(req.get("change_in")) ? req.get("data_in") : null;
            String out = "T".equals(req.get("change_out")) ? req.get("data_out") : null;
            if ((in == null || in.isEmpty()) && (out == null || out.isEmpty())) return DepotServer.fail("Nenhuma Data Informada!");
            if (in != null && !in.isEmpty() && parse(in) == null) return DepotServer.fail("Data de Entrada Inválida!");
            if (out != null && !out.isEmpty() && parse(out) == null) return DepotServer.fail("Data de Saída Inválida!");
            if (in != null && !in.isEmpty() && db.find("PATIO_OFICINAS", "OFIC_ID", req.get("ofic_id")) == null)
                return DepotServer.fail("Reparadora não Encontrada!");
            if (out != null && !out.isEmpty() && (in != null ? in : value(run, "CRUN_OFIC_EST_IN")).isEmpty())
                return DepotServer.fail("O Container não Entrou na Oficina!");
            if (in != null) {
                run.put("CRUN_OFIC_EST_IN", in);
                run.put("OFIC_ID", req.get("ofic_id"));
            }
            if (out != null) run.put("CRUN_OFIC_EST_OUT", out);
            return DepotServer.ok(null);
        });

        s.on("oficina.asmx", "List", (req, db) -> DepotServer.list(db.table("PATIO_OFICINAS")));

        s.on("status.asmx", "List", (req, db) -> DepotServer.list(db.where("PATIO_STATUS", "TIPO", req.get("tipo"))));

        s.on("container.asmx", "UpdateStatusOficina", (req, db) -> {
            Map<String, String> run = db.find("PATIO_RUNS", "CRUN_ID", req.get("crun_id"));
            if (run == null) return DepotServer.fail(DepotServer.NOT_FOUND);
            if (db.find("PATIO_STATUS", "TIPO", "M", "STAT_CODE", req.get("status")) == null)
                return DepotServer.fail("Status não Encontrado!");
            run.put("CRUN_STATUS_MAQ", req.get("status"));
            run.put("LACRE_VENT", req.get("lacre_vent"));
            run.put("LACRE_MAQUINA", req.get("lacre_maq"));
            return DepotServer.ok(null);
        });

        s.on("container.asmx", "RemocaoConsulta", (req, db) -> {
            Map<String, String> run = run(db, req.get("container"), req.get("depot"), false);
            if (run == null) return DepotServer.fail(DepotServer.NOT_FOUND);
            Map<String, String> c = container(db, run);
            Map<String, Object> reply = DepotServer.ok(null);
            reply.put("CONTAINER", DepotServer.ok(c));
            reply.put("HISTORICO", DepotServer.list(db.where("PATIO_REMOCOES", "CRUN_ID", run.get("CRUN_ID"))));
            reply.put("INSTRUCAO", instrucao(db, c));
            return reply;
        });

        s.on("container.asmx", "RemocaoRemover", (req, db) -> {
            Map<String, String> run = db.find("PATIO_RUNS", "CRUN_ID", req.get("crun_id"));
            if (run == null) return DepotServer.fail(DepotServer.NOT_FOUND);
            String local = req.get("rua") + "-" + req.get("quadra") + "-" + req.get("pilha") + "-" + req.get("altura");
            String busy = occupant(db, req.get("patio"), local, run.get("CRUN_ID"));
            if (busy != null) return DepotServer.fail(busy);
            Map<String, String> move = new LinkedHashMap<>();
            move.put("CRUN_ID", run.get("CRUN_ID"));
            move.put("REM_DATA", new SimpleDateFormat(DATE_TIME).format(new Date()));
            move.put("REM_LOCAL_ANT", value(run, "CRUN_LOCAL"));
            move.put("REM_LOCAL", local);
            move.put("LOGIN", req.get("login"));
            db.table("PATIO_REMOCOES").add(move);
            run.put("CRUN_LOCAL", local);
            run.put("PATIO_ID", req.get("patio"));
            return DepotServer.ok(null);
        });

        // The yard positions, level by level, and the check that one is free.
        s.on("posicionamento.asmx", "RuaList", (req, db) -> DepotServer.list(db.where("PATIO_RUAS", "PATIO_ID", req.get("patio"))));
        s.on("posicionamento.asmx", "QuadraList", (req, db) -> DepotServer.list(db.where("PATIO_QUADRAS", "RUA_ID", req.get("rua"))));
        s.on("posicionamento.asmx", "PilhaList", (req, db) -> DepotServer.list(db.where("PATIO_PILHAS", "QUADRA_ID", req.get("quadra"))));
        s.on("posicionamento.asmx", "AlturaList", (req, db) -> {
            Map<String, String> pilha = db.find("PATIO_PILHAS", "PILHA_ID", req.get("pilha"));
            List<Map<String, String>> alturas = new ArrayList<>();
            for (int i = 1; pilha != null && i <= Integer.parseInt(pilha.get("ALTURAS")); i++) {
                Map<String, String> a = new LinkedHashMap<>();
                a.put("ALTURA", String.valueOf(i));
                a.put("ALTURA_DESCRICAO", "Altura " + i);
                alturas.add(a);
            }
            return DepotServer.list(alturas);
        });
        s.on("posicionamento.asmx", "CheckPosition", (req, db) -> {
            String local = req.get("rua") + "-" + req.get("quadra") + "-" + req.get("pilha") + "-" + req.get("altura");
            String busy = occupant(db, req.get("patio"), local, req.get("crun_id"));
            return busy != null ? DepotServer.fail(busy) : DepotServer.ok(null);
        });

        s.on("entrada_container.asmx", "EntradaConsulta", (req, db) -> {
            Map<String, String> cntr = db.find("PATIO_CNTRS", "CONTAINER", req.get("container"));
            Map<String, Object> reply = DepotServer.ok(null);
            reply.put("CONTAINER", cntr == null ? DepotServer.fail(DepotServer.NOT_FOUND) : DepotServer.ok(master(db, cntr)));
            return reply;
        });

        s.on("entrada_container.asmx", "EntradaSave", (req, db) -> {
            if (db.find("TIPOS", "TYPE_ID", req.get("type_id")) == null) return DepotServer.fail("Tipo não Encontrado!");
            if (db.find("ARMADORES", "ARM_ID", req.get("arm_id")) == null) return DepotServer.fail("Armador não Encontrado!");
            if (!req.get("tara").matches("\\d*") || !req.get("mgw").matches("\\d*"))
                return DepotServer.fail("Tara e MGW devem ser Numéricos!");
            String dt = req.get("dtfabricacao");
            if (!dt.isEmpty() && parse(dt + " 00:00") == null) return DepotServer.fail("Data de Fabricação Inválida!");
            Map<String, String> cntr = req.get("cntr_id").isEmpty()
                    ? db.find("PATIO_CNTRS", "CONTAINER", req.get("container"))
                    : db.find("PATIO_CNTRS", "CNTR_ID", req.get("cntr_id"));
            if (cntr == null) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("CONTAINER", req.get("container").toUpperCase());
                cntr = db.insert("PATIO_CNTRS", "CNTR_ID", row);
            }
            cntr.put("TYPE_ID", req.get("type_id"));
            cntr.put("ARM_ID", req.get("arm_id"));
            cntr.put("CNTR_MFR_DATE", dt);
            cntr.put("CNTR_TARA", req.get("tara"));
            cntr.put("CNTR_PAYLOAD", req.get("mgw"));
            // The entered container waits for the inspection that the entry offers (Vistoria).
            Vistoria.aguardar(db, cntr.get("CONTAINER"), req.get("depot_id"), "TYPE_ID", req.get("type_id"), "ARM_ID", req.get("arm_id"),
                    "DTFABRICACAO", dt, "CNTR_TARA", req.get("tara"), "MGW", req.get("mgw"));
            entrada(db, cntr.get("CONTAINER"), req.get("depot_id"), "ENTRADA CONTAINER", "");
            return DepotServer.ok(null);
        });

        // The yard inventory: the filters found in the yard, the units that match them, one unit.
        s.on("inventario.asmx", "LoadFilters", (req, db) -> {
            Map<String, Object> reply = DepotServer.ok(null);
            String[][] filters = {{"ARMADORES", "ARM_ID", "ARM_CODE"}, {"MGWS", "CNTR_PAYLOAD"}, {"TIPOS", "TYPE_ID", "TYPE_CODE"},
                    {"CARGAS", "CARG_ID", "CARG_CODE"}, {"STATUS_EST", "CRUN_STATUS"}, {"STATUS_MAQ", "CRUN_STATUS_MAQ"}};
            List<Map<String, String>> yard = yard(db, req.get("depot"));
            for (String[] f : filters) {
                Map<String, Map<String, String>> distinct = new LinkedHashMap<>();
                for (Map<String, String> c : yard) {
                    if (c.get(f[1]).isEmpty()) continue;
                    Map<String, String> row = new LinkedHashMap<>();
                    for (int i = 1; i < f.length; i++) row.put(f[i], c.get(f[i]));
                    distinct.put(c.get(f[1]), row);
                }
                reply.put(f[0], DepotServer.list(new ArrayList<>(distinct.values())));
            }
            return reply;
        });

        s.on("inventario.asmx", "List", (req, db) -> {
            String[][] filters = {{"armador", "ARM_ID"}, {"tamanho", "TAMANHO"}, {"tipo", "TYPE_ID"}, {"mgw", "CNTR_PAYLOAD"},
                    {"stat_est", "CRUN_STATUS"}, {"stat_maq", "CRUN_STATUS_MAQ"}, {"carga", "CARG_ID"}};
            List<Map<String, String>> found = new ArrayList<>();
            for (Map<String, String> c : yard(db, req.get("depot"))) {
                boolean match = true;
                for (String[] f : filters)
                    match &= value(req.values, f[0]).isEmpty() || req.get(f[0]).equals(c.get(f[1]));
                if (match) found.add(c);
            }
            int from = Math.max(Integer.parseInt(req.get("pIn")) - 1, 0);
            int to = Math.min(Integer.parseInt(req.get("pEnd")), found.size());
            Map<String, Object> total = DepotServer.ok(null);
            total.put("TOTAL", String.valueOf(found.size()));
            Map<String, Object> reply = DepotServer.ok(null);
            reply.put("TOTAL", total);
            reply.put("RESULTS", from < to ? found.subList(from, to) : new ArrayList<>());
            return reply;
        });

        s.on("inventario.asmx", "ContainerDetail", (req, db) -> {
            Map<String, String> run = run(db, req.get("container"), req.get("depot"), false);
            if (run == null) return DepotServer.fail(DepotServer.NOT_FOUND);
            Map<String, String> c = container(db, run);
            Map<String, Object> reply = DepotServer.ok(null);
            reply.put("CONTAINER", c);
            reply.put("INSTRUCAO", instrucao(db, c));
            return reply;
        });
    }

    /**
     * Takes into the depot's yard a container that a job brings in (an entry, an unloading, a
     * reception): its record with the data that job recorded (PATIO_CNTRS column, value pairs; a
     * blank value keeps what the record holds), and its stay in that depot, made when it has none,
     * waiting for its inspection, with the job's activity and the position given.
     */
    static void entrada(Records db, String numero, String depot, String atividade, String local, String... dados) {
        Map<String, String> cntr = db.find("PATIO_CNTRS", "CONTAINER", numero);
        if (cntr == null) cntr = db.insert("PATIO_CNTRS", "CNTR_ID", Vistoria.of("CONTAINER", numero.trim().toUpperCase()));
        for (int i = 0; i + 1 < dados.length; i += 2)
            if (!Vistoria.blank(dados[i + 1])) cntr.put(dados[i], dados[i + 1]);
        // A depot's yard (PATIO_ID) has the depot's id, as in the records.
        if (run(db, numero, depot, false) == null)
            db.insert("PATIO_RUNS", "CRUN_ID", Vistoria.of("CNTR_ID", cntr.get("CNTR_ID"), "DEPOT_ID", depot, "PATIO_ID", depot,
                    "CRUN_LOCAL", local, "ORIGEM", "P", "DTENTRADA", new SimpleDateFormat(DATE_TIME).format(new Date()),
                    "ATIVIDADE", atividade, "CARG_ID", "", "STATUS", "WS"));
    }

    /** The container's stay in the depot: the one in the yard, or (when asked) the last that left. */
    private static Map<String, String> run(Records db, String number, String depot, boolean left) {
        Map<String, String> cntr = db.find("PATIO_CNTRS", "CONTAINER", number);
        if (cntr == null) return null;
        Map<String, String> last = null;
        for (Map<String, String> run : db.where("PATIO_RUNS", "CNTR_ID", cntr.get("CNTR_ID"), "DEPOT_ID", depot)) {
            if (!"T".equals(run.get("CRUN_COMPLETED"))) return run;
            if (left) last = run;
        }
        return last;
    }

    /** The containers in the yard of a depot, as the screens show them. */
    private static List<Map<String, String>> yard(Records db, String depot) {
        List<Map<String, String>> yard = new ArrayList<>();
        for (Map<String, String> run : db.where("PATIO_RUNS", "DEPOT_ID", depot))
            if (!"T".equals(run.get("CRUN_COMPLETED"))) yard.add(container(db, run));
        return yard;
    }

    /** A container's master data with the names of its type and shipping line. */
    private static Map<String, String> master(Records db, Map<String, String> cntr) {
        Map<String, String> m = new LinkedHashMap<>(cntr);
        Map<String, String> tipo = db.find("TIPOS", "TYPE_ID", cntr.get("TYPE_ID"));
        Map<String, String> arm = db.find("ARMADORES", "ARM_ID", cntr.get("ARM_ID"));
        m.put("TYPE_CODE", value(tipo, "TYPE_CODE"));
        m.put("TYPE_NOME", value(tipo, "TYPE_NOME"));
        m.put("TYPE_TIPO", value(tipo, "TYPE_TIPO"));
        m.put("ARM_CODE", value(arm, "ARM_CODE"));
        m.put("ARM_NOME", value(arm, "ARM_NOME"));
        for (String k : new String[]{"CNTR_MFR_DATE", "CNTR_TARA", "CNTR_PAYLOAD"}) m.putIfAbsent(k, "");
        return m;
    }

    /** One stay joined with its container, type, line, cargo, statuses, workshop and depot, under the names the screens read. */
    private static Map<String, String> container(Records db, Map<String, String> run) {
        Map<String, String> m = new LinkedHashMap<>(run);
        m.putAll(master(db, db.find("PATIO_CNTRS", "CNTR_ID", run.get("CNTR_ID"))));
        for (String k : REQUIRED) m.putIfAbsent(k, "");
        Map<String, String> carga = db.find("PATIO_CARGAS", "CARG_ID", run.get("CARG_ID"));
        m.put("CNTR_NUMERO", m.get("CONTAINER"));
        m.put("CRUN_NUMERO", m.get("CONTAINER"));
        m.put("ISO", m.get("TYPE_CODE"));
        m.put("CNTR_TYPE", m.get("TYPE_TIPO"));
        m.put("TAMANHO", m.get("TYPE_CODE").startsWith("4") ? "40" : "20");
        m.put("ARMADOR", m.get("ARM_CODE"));
        m.put("MGW", m.get("CNTR_PAYLOAD"));
        m.put("CARG_CODE", value(carga, "CARG_CODE"));
        m.put("CODNOME", value(carga, "CARG_NOME"));
        m.put("CRUN_STATUS", m.get("STATUS"));
        m.put("STAT_NOME", value(db.find("PATIO_STATUS", "TIPO", "E", "STAT_CODE", m.get("STATUS")), "STAT_NOME"));
        m.put("STATUS_REEFER", value(db.find("PATIO_STATUS", "TIPO", "M", "STAT_CODE", m.get("CRUN_STATUS_MAQ")), "STAT_NOME"));
        m.put("OFIC_NOME", value(db.find("PATIO_OFICINAS", "OFIC_ID", m.get("OFIC_ID")), "OFIC_NOME"));
        m.put("PATIO", value(db.find("DEPOTS", "DEPOT_ID", run.get("DEPOT_ID")), "DEPOT_NOME"));
        m.put("DATA_IN", m.get("DTENTRADA"));
        Date in = parse(m.get("DTENTRADA"));
        String dias = in == null ? "" : String.valueOf(TimeUnit.MILLISECONDS.toDays(new Date().getTime() - in.getTime()));
        m.put("NDIAS", dias);
        m.put("DIAS", dias);
        m.put("INSTRUCAO", String.valueOf(db.where("PATIO_INSTRUCOES", "CRUN_ID", run.get("CRUN_ID")).size()));
        return m;
    }

    private static Map<String, Object> instrucao(Records db, Map<String, String> c) {
        Map<String, String> inst = db.find("PATIO_INSTRUCOES", "CRUN_ID", c.get("CRUN_ID"));
        if (inst == null) return DepotServer.fail(DepotServer.NOT_FOUND);
        Map<String, String> m = new LinkedHashMap<>(inst);
        m.put("CNTR_NUMERO", c.get("CONTAINER"));
        return DepotServer.ok(m);
    }

    /** The sums of the estimate's items that are not cancelled (STATUS X). */
    private static Map<String, String> totais(List<Map<String, String>> itens) {
        double qtdHh = 0, hh = 0, mat = 0;
        for (Map<String, String> i : itens) {
            if ("X".equalsIgnoreCase(i.get("STATUS"))) continue;
            qtdHh += number(i.get("QTD_HH"));
            hh += number(i.get("HH"));
            mat += number(i.get("MAT"));
        }
        Map<String, String> t = new LinkedHashMap<>();
        Locale br = new Locale("pt", "BR");
        t.put("SOMA_QTD_HH", String.format(br, "%.2f", qtdHh));
        t.put("SOMA_HH", String.format(br, "%.2f", hh));
        t.put("SOMA_MAT", String.format(br, "%.2f", mat));
        return t;
    }

    /** A message when another container in the yard stands at that position, else null. */
    private static String occupant(Records db, String patio, String local, String crunId) {
        for (Map<String, String> run : db.where("PATIO_RUNS", "PATIO_ID", patio, "CRUN_LOCAL", local))
            if (!"T".equals(run.get("CRUN_COMPLETED")) && !run.get("CRUN_ID").equals(crunId))
                return "Posição " + local + " Ocupada pelo Container "
                        + db.find("PATIO_CNTRS", "CNTR_ID", run.get("CNTR_ID")).get("CONTAINER") + "!";
        return null;
    }

    private static Map<String, Object> okOrNotFound(Map<String, String> row) {
        return row == null ? DepotServer.fail(DepotServer.NOT_FOUND) : DepotServer.ok(row);
    }

    private static String value(Map<String, String> row, String key) {
        return row == null || row.get(key) == null ? "" : row.get(key);
    }

    private static double number(String s) {
        return s == null || s.isEmpty() ? 0 : Double.parseDouble(s.replace(",", "."));
    }

    private static Date parse(String s) {
        SimpleDateFormat f = new SimpleDateFormat(DATE_TIME);
        f.setLenient(false);
        try {
            return s == null ? null : f.parse(s);
        } catch (ParseException e) {
            return null;
        }
    }
}
