/*
 * Depot server stand-in: the operations of the inspection jobs. The OK inspection and the damage
 * estimate with its items (estimativa.asmx, vistoria.asmx), the container photos (fotos.asmx, also
 * of the runs of other jobs' containers) and the reefer visual check with its tasks and photos
 * (visual_check.asmx), answered from the depot's container runs (VISTORIA_CONTAINERS: those that
 * other jobs' saves leave to inspect are taken in by aguardar) and their estimates, items, photos
 * and checks.
 */
package standin;

import standin.DepotServer.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers the inspection operations of four services, registered on DepotServer as handlers that
 * read request parameters and change the shared Records tables, replying with DepotServer's ok,
 * fail and list maps. A run's STATUS moves from WS (aguardar, cancel) to AV after an OK create, or
 * to WE after a DM create, which opens an estimate at A; items are saved only while it is A, and
 * close sets it F and the run WA, or AV when concluding with is_or true. Totals come from valores:
 * HORAS × QTD, times COMP or COMP × LARG, at HH or HHREEF, plus VALOR_MAT × QTD.
 */
public class Vistoria {

    static final String CONTAINERS = "VISTORIA_CONTAINERS", CARGAS = "VISTORIA_CARGAS", INSTRUCOES = "VISTORIA_INSTRUCOES",
            ESTIMATIVAS = "VISTORIA_ESTIMATIVAS", SERVICOS = "VISTORIA_SERVICOS", ITENS = "VISTORIA_ITENS",
            FOTOS = "VISTORIA_FOTOS", TASKS = "VISTORIA_VC_TASKS", CHECKS = "VISTORIA_VC_CHECKS",
            VC_FOTOS = "VISTORIA_VC_FOTOS", VC_FINAL = "VISTORIA_VC_FINAL", TAXAS = "VISTORIA_TAXAS",
            MATERIAIS = "VISTORIA_MATERIAIS";

    static void register(DepotServer s) {
        s.on("estimativa.asmx", "EstimativaOkConsultaContainer", (req, db) -> consulta(req, db, "OK"));
        s.on("estimativa.asmx", "EstimativaDmConsultaContainer", (req, db) -> consulta(req, db, "DM"));
        s.on("vistoria.asmx", "ConsultaContainer", (req, db) -> consulta(req, db, null));
        s.on("estimativa.asmx", "EstimativaOkCreate", (req, db) -> create(req, db, "OK"));
        s.on("estimativa.asmx", "EstimativaDmCreate", (req, db) -> create(req, db, "DM"));
        s.on("estimativa.asmx", "ReparoServicoByCode", Vistoria::servicos);
        s.on("estimativa.asmx", "EstimativaDmListItens", (req, db) ->
                db.find(ESTIMATIVAS, "ESMT_ID", req.get("esmt_id")) == null ? DepotServer.fail(DepotServer.NOT_FOUND)
                        : DepotServer.list(itens(db, req.get("esmt_id"))));
        s.on("estimativa.asmx", "EstimativaDmItemSave", Vistoria::itemSave);
        s.on("estimativa.asmx", "EstimativaDmItemDelete", Vistoria::itemDelete);
        s.on("estimativa.asmx", "EstimativaDmClose", (req, db) -> close(req, db, false));
        s.on("vistoria.asmx", "ConcluirDm", (req, db) -> close(req, db, true));
        s.on("vistoria.asmx", "CancelDm", Vistoria::cancel);

        s.on("fotos.asmx", "ConsultaContainer", (req, db) -> {
            Map<String, String> row = db.find(CONTAINERS, "CONTAINER", req.get("container"), "DEPOT_ID", req.get("depot"));
            return row == null ? DepotServer.fail(DepotServer.NOT_FOUND) : DepotServer.ok(container(db, row, null));
        });
        s.on("fotos.asmx", "FotoList", (req, db) -> {
            Map<String, String> row = fotoRun(req, db);
            return DepotServer.list(fotos(db, row.get("CRUN_ID"), row.get("PRECAD_ID"), s.url()));
        });
        s.on("fotos.asmx", "FotoSave", (req, db) -> {
            Map<String, String> row = fotoRun(req, db);
            if (blank(row.get("CONTAINER"))) return DepotServer.fail(DepotServer.NOT_FOUND);
            if (!jpeg(req.get("imagem"))) return DepotServer.fail("Imagem Inválida!");
            Map<String, String> f = params(req, "FILE_NAME", "file_name", "ANO", "ano", "MES", "mes", "DIA", "dia", "LOGIN", "login",
                    "IMAGEM", "imagem");
            f.put("CRUN_ID", row.get("CRUN_ID"));
            f.put("PRECAD_ID", row.get("PRECAD_ID"));
            f.put("CONTAINER", row.get("CONTAINER"));
            f.put("DEPOT", row.get("DEPOT_ID"));
            f.put("TIPO", blank(req.get("tipo")) ? "GRL" : req.get("tipo"));
            return DepotServer.ok(pick(db.insert(FOTOS, "FOTO_ID", f), "FOTO_ID"));
        });
        s.on("fotos.asmx", "FotoDelete", (req, db) -> {
            Map<String, String> f = db.find(FOTOS, "FOTO_ID", req.get("foto_id"));
            if (f == null) return DepotServer.fail(DepotServer.NOT_FOUND);
            db.table(FOTOS).remove(f);
            return DepotServer.ok(null);
        });

        s.on("visual_check.asmx", "ConsultaContainer", (req, db) -> {
            Map<String, String> row = db.find(CONTAINERS, "CONTAINER", req.get("container"), "DEPOT_ID", req.get("depot"));
            Map<String, Object> reply = DepotServer.ok(null);
            reply.put("CONTAINER", row == null ? DepotServer.fail(DepotServer.NOT_FOUND) : DepotServer.ok(container(db, row, null)));
            reply.put("TASKS", DepotServer.list(db.table(TASKS)));
            return reply;
        });
        s.on("visual_check.asmx", "ListTasksContainer", (req, db) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> c : db.where(CHECKS, "CRUN_ID", req.get("crun_id")))
                rows.add(pick(c, "ID", "VISUAL_CHECK"));
            return DepotServer.list(rows);
        });
        s.on("visual_check.asmx", "SaveTaskContainer", (req, db) -> {
            if (db.find(CONTAINERS, "CRUN_ID", req.get("crun_id")) == null || db.find(TASKS, "ID", req.get("visual_check")) == null)
                return DepotServer.fail(DepotServer.NOT_FOUND);
            if (blank(req.get("login"))) return DepotServer.fail("Usuário não Informado!");
            if (db.find(CHECKS, "CRUN_ID", req.get("crun_id"), "VISUAL_CHECK", req.get("visual_check")) == null)
                db.insert(CHECKS, "ID", params(req, "CRUN_ID", "crun_id", "VISUAL_CHECK", "visual_check", "LOGIN", "login"));
            return DepotServer.ok(null);
        });
        s.on("visual_check.asmx", "DeleteTaskContainer", (req, db) -> {
            Map<String, String> c = db.find(CHECKS, "ID", req.get("id"), "CRUN_ID", req.get("crun_id"));
            if (c == null) return DepotServer.fail(DepotServer.NOT_FOUND);
            if (blank(req.get("login"))) return DepotServer.fail("Usuário não Informado!");
            db.table(CHECKS).remove(c);
            return DepotServer.ok(null);
        });
        s.on("visual_check.asmx", "Finalize", (req, db) -> {
            if (db.find(CONTAINERS, "CRUN_ID", req.get("crun_id")) == null) return DepotServer.fail(DepotServer.NOT_FOUND);
            if (number(req.get("temperatura")) == null) return DepotServer.fail("Informe a Temperatura!");
            if ("T".equals(req.get("status")) && db.where(CHECKS, "CRUN_ID", req.get("crun_id")).size() < db.table(TASKS).size())
                return DepotServer.fail("Existem Itens do Visual Check Pendentes!");
            db.insert(VC_FINAL, "ID", params(req, "CRUN_ID", "crun_id", "STATUS", "status", "TEMPERATURA", "temperatura",
                    "OBS", "obs", "USER_ID", "user_id", "LOGIN", "login"));
            return DepotServer.ok(null);
        });
        s.on("visual_check.asmx", "ListFotoContainer", (req, db) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> f : db.where(VC_FOTOS, "CRUN_ID", req.get("crun_id"))) {
                Map<String, String> r = pick(f, "ID", "CRUN_ID", "CRUN_NUMERO");
                r.put("CAMINHO", s.url() + "/" + path(f));
                rows.add(r);
            }
            return DepotServer.list(rows);
        });
        s.on("visual_check.asmx", "SaveFotoContainer", (req, db) -> {
            Map<String, String> row = db.find(CONTAINERS, "CRUN_ID", req.get("crun_id"));
            if (row == null) return DepotServer.fail(DepotServer.NOT_FOUND);
            if (blank(req.get("login"))) return DepotServer.fail("Usuário não Informado!");
            if (!jpeg(req.get("imagem"))) return DepotServer.fail("Imagem Inválida!");
            Map<String, String> f = params(req, "CRUN_ID", "crun_id", "FILE_NAME", "file_name", "ANO", "ano", "MES", "mes",
                    "DIA", "dia", "LOGIN", "login", "IMAGEM", "imagem");
            f.put("CRUN_NUMERO", row.get("CONTAINER"));
            f.put("TIPO", "VCK");
            return DepotServer.ok(pick(db.insert(VC_FOTOS, "ID", f), "ID"));
        });
        s.on("visual_check.asmx", "DeleteFotoContainer", (req, db) -> {
            Map<String, String> f = db.find(VC_FOTOS, "ID", req.get("id"), "CRUN_ID", req.get("crun_id"));
            if (f == null) return DepotServer.fail(DepotServer.NOT_FOUND);
            if (blank(req.get("login"))) return DepotServer.fail("Usuário não Informado!");
            db.table(VC_FOTOS).remove(f);
            return DepotServer.ok(null);
        });
    }

    /**
     * Takes in a container that another job's save leaves in the depot (an entry, an unloading, a
     * gate check-in, a hub exit), waiting for its inspection: its run in that depot, made when it
     * has none (with the depot's rates and the material of its type), with the data that job
     * recorded (column, value pairs; a blank value keeps what the run holds).
     */
    static Map<String, String> aguardar(Records db, String numero, String depot, String... dados) {
        Map<String, String> row = db.find(CONTAINERS, "CONTAINER", numero, "DEPOT_ID", depot);
        if (row == null) {
            Map<String, String> taxas = db.find(TAXAS, "DEPOT_ID", depot), deposito = db.find("DEPOTS", "DEPOT_ID", depot);
            row = pick(taxas == null ? of() : taxas, "HH", "HHREEF", "FRANQUIA", "CNTR_ID", "PRECAD_ID", "TYPE_ID", "ARM_ID",
                    "LESSOR_ID", "LESSOR_NOME", "DTFABRICACAO", "CNTR_TARA", "MGW", "ATIVIDADE", "CODATIV", "STATUS_REEFER",
                    "CSC", "CODCARGA", "TIPO_AVAR", "DATAOK", "ARM_BOX_PTI_OK", "MATER_ID", "OFFCNTR_CRITERIO", "GRADE_CODE", "GRADE_NOME");
            row.putAll(of("CONTAINER", numero.trim().toUpperCase(), "DEPOT_ID", depot, "DTENTRADA", now(), "NDIAS", "0",
                    "PATIO", deposito == null ? "" : deposito.get("DEPOT_NOME"), "STATUS", "WS", "STAT_NOME", "AGUARDANDO VISTORIA"));
            row = db.insert(CONTAINERS, "CRUN_ID", row);
        }
        for (int i = 0; i + 1 < dados.length; i += 2)
            if (!blank(dados[i + 1])) row.put(dados[i], dados[i + 1]);
        Map<String, String> tipo = db.find("TIPOS", "TYPE_ID", row.get("TYPE_ID"));
        Map<String, String> material = tipo == null ? null : db.find(MATERIAIS, "TYPE_TIPO", tipo.get("TYPE_TIPO"));
        if (blank(row.get("MATER_ID")) && material != null) row.put("MATER_ID", material.get("MATER_ID"));
        return row;
    }

    /** The container, its estimate of the kind asked (OK, DM, or the inspection in progress) and the look-ups the forms use. */
    static Object consulta(Req req, Records db, String tipo) {
        Map<String, String> row = db.find(CONTAINERS, "CONTAINER", req.get("container"), "DEPOT_ID", req.get("depot"));
        if (row == null) return DepotServer.fail(DepotServer.NOT_FOUND);
        Map<String, String> est = estimativa(db, row, tipo);
        Map<String, Object> reply = DepotServer.ok(null);
        reply.put("CONTAINER", DepotServer.ok(container(db, row, est)));
        reply.put("ESTIMATIVA", est == null ? DepotServer.fail(DepotServer.NOT_FOUND) : DepotServer.ok(est));
        reply.put("TOTAIS", DepotServer.ok(totais(db, est == null ? null : est.get("ESMT_ID"))));
        reply.put("CARGAS", DepotServer.list(db.table(CARGAS)));
        reply.put("MATERIAL", blank(row.get("MATER_ID")) ? DepotServer.fail(DepotServer.NOT_FOUND) : DepotServer.ok(pick(row, "MATER_ID")));
        Map<String, String> inst = db.find(INSTRUCOES, "CONTAINER", row.get("CONTAINER"));
        reply.put("INSTRUCAO", inst == null ? DepotServer.fail(DepotServer.NOT_FOUND) : DepotServer.ok(inst));
        reply.put("ITENS", DepotServer.list(est == null ? new ArrayList<Map<String, String>>() : itens(db, est.get("ESMT_ID"))));
        return reply;
    }

    /** The container run with its type, shipping line and cargo looked up, as the screens read it. */
    static Map<String, String> container(Records db, Map<String, String> row, Map<String, String> est) {
        Map<String, String> c = new LinkedHashMap<>(row);
        Map<String, String> tipo = db.find("TIPOS", "TYPE_ID", row.get("TYPE_ID"));
        Map<String, String> arm = db.find("ARMADORES", "ARM_ID", row.get("ARM_ID"));
        Map<String, String> carga = db.find(CARGAS, "CARG_CODE", row.get("CODCARGA"));
        c.put("ISO", tipo == null ? "" : tipo.get("TYPE_CODE"));
        c.put("TYPE_TIPO", tipo == null ? "" : tipo.get("TYPE_TIPO"));
        c.put("ARM_CODE", arm == null ? "" : arm.get("ARM_CODE"));
        c.put("ARMADOR", c.get("ARM_CODE"));
        c.put("ARM_NOME", arm == null ? "" : arm.get("ARM_NOME"));
        c.put("CARG_CODE", row.get("CODCARGA"));
        c.put("CODNOME", carga == null ? "" : carga.get("CARG_NOME"));
        c.put("NOMECARGA", c.get("CODNOME"));
        c.put("CRUN_NUMERO", row.get("CONTAINER"));
        c.put("OBSERVACAO", est == null ? "" : est.get("ESMT_OBSERVACAO"));
        return c;
    }

    /** The container's latest estimate of the given kind that was not cancelled; with no kind, the one in progress. */
    static Map<String, String> estimativa(Records db, Map<String, String> row, String tipo) {
        Map<String, String> found = null;
        for (Map<String, String> e : db.where(ESTIMATIVAS, "CRUN_ID", row.get("CRUN_ID"), "PRECAD_ID", row.get("PRECAD_ID")))
            if (tipo == null ? "A".equals(e.get("STATUS")) : !"C".equals(e.get("STATUS")) && tipo.equals(e.get("TIPO")))
                found = e;
        return found;
    }

    /** The container run that the request names by crun_id, or else by precad_id. */
    static Map<String, String> run(Req req, Records db) {
        String crun = req.get("crun_id");
        if (!blank(crun) && !crun.equals("0")) return db.find(CONTAINERS, "CRUN_ID", crun);
        String precad = req.get("precad_id");
        return blank(precad) || precad.equals("0") ? null : db.find(CONTAINERS, "PRECAD_ID", precad);
    }

    /**
     * The run whose photos are asked for: an inspection run, or else the run of another job's
     * container (a yard stay, a loading) as the request names it.
     */
    static Map<String, String> fotoRun(Req req, Records db) {
        Map<String, String> row = run(req, db);
        return row != null ? row : params(req, "CRUN_ID", "crun_id", "PRECAD_ID", "precad_id", "CONTAINER", "container", "DEPOT_ID", "depot");
    }

    /** The photos of a run, with their address on the server at url. */
    static List<Map<String, String>> fotos(Records db, String crunId, String precadId, String url) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> f : db.where(FOTOS, "CRUN_ID", crunId, "PRECAD_ID", precadId)) {
            Map<String, String> r = pick(f, "FOTO_ID", "CRUN_ID", "PRECAD_ID", "TIPO");
            r.put("FOTO_CAMINHO", url + "/" + path(f));
            rows.add(r);
        }
        return rows;
    }

    /** Records the OK inspection or opens the damage estimate, with the container's data as inspected. */
    static Object create(Req req, Records db, String tipo) {
        Map<String, String> row = run(req, db);
        String error = row == null ? DepotServer.NOT_FOUND : invalid(req, db);
        if (error == null && tipo.equals("OK") && db.find(CARGAS, "CARG_ID", req.get("carga_id")) == null)
            error = "Tipo de Carga não Encontrado!";
        if (error != null)
            return tipo.equals("OK") ? DepotServer.fail(error) : result(DepotServer.fail(error));
        Map<String, String> est = db.find(ESTIMATIVAS, "ESMT_ID", req.get("esmt_id"), "CRUN_ID", row.get("CRUN_ID"));
        String now = now();
        if (est == null) {
            est = db.insert(ESTIMATIVAS, "ESMT_ID", of("CRUN_ID", row.get("CRUN_ID"), "PRECAD_ID", row.get("PRECAD_ID"), "ESMT_DT_ORIGINAL", now, "ESMT_REVISAO", "0"));
            est.put("ESMT_CODIGO", String.format("ES%05d", Integer.parseInt(est.get("ESMT_ID"))));
        } else {
            est.put("ESMT_REVISAO", String.valueOf(Integer.parseInt(est.get("ESMT_REVISAO")) + 1));
        }
        est.put("TIPO", tipo);
        est.put("STATUS", tipo.equals("OK") ? "F" : "A");
        est.put("ESMT_OBSERVACAO", req.get("observacao"));
        est.put("FUNC_CODE", String.valueOf(req.get("login")).toUpperCase());
        est.put("ESMT_DT_REVISAO", now);
        est.put("AVARIA", req.get("avaria") == null ? "" : req.get("avaria"));
        est.put("CARGA_ID", req.get("carga_id"));
        est.put("LAVACAO", req.get("lavacao") == null ? "N" : req.get("lavacao"));
        est.put("RESPO_ID", req.get("respo_id") == null ? "0" : req.get("respo_id"));
        est.put("IS_OR", "");

        row.put("DTFABRICACAO", req.get("dt_fabricacao"));
        row.put("MGW", req.get("mgw"));
        row.put("CNTR_TARA", req.get("tara"));
        row.put("TYPE_ID", req.get("type_id"));
        Map<String, String> carga = db.find(CARGAS, "CARG_ID", req.get("carga_id"));
        if (carga != null) row.put("CODCARGA", carga.get("CARG_CODE"));
        if (tipo.equals("OK")) {
            row.put("STATUS", "AV");
            row.put("STAT_NOME", "DISPONÍVEL");
            row.put("TIPO_AVAR", "");
        } else {
            row.put("STATUS", "WE");
            row.put("STAT_NOME", "AVARIADO");
            if (!blank(req.get("avaria"))) row.put("TIPO_AVAR", req.get("avaria"));
        }
        if (tipo.equals("OK")) return DepotServer.ok(pick(est, "ESMT_ID", "ESMT_CODIGO"));
        Map<String, Object> reply = result(DepotServer.ok(null));
        reply.put("ESTIMATIVA", DepotServer.ok(est));
        reply.put("TOTAIS", DepotServer.ok(totais(db, est.get("ESMT_ID"))));
        return reply;
    }

    /** What the inspection form must hold: a known type, a MM/yyyy manufacture date, a 4-digit tare and a 5-digit MGW. */
    static String invalid(Req req, Records db) {
        if (db.find("TIPOS", "TYPE_ID", req.get("type_id")) == null) return "Tipo de Container não Encontrado!";
        if (req.get("dt_fabricacao") == null || !req.get("dt_fabricacao").matches("01/(0[1-9]|1[0-2])/\\d{4}"))
            return "Data de Fabricação Inválida!";
        if (req.get("tara") == null || !req.get("tara").matches("\\d{4}")) return "A Tara deve Possuir 4 Digitos!";
        if (req.get("mgw") == null || !req.get("mgw").matches("\\d{5}")) return "O MGW deve Possuir 5 Digitos!";
        return null;
    }

    /** The estimate save's reply: its outcome under RESULT. */
    static Map<String, Object> result(Map<String, Object> outcome) {
        Map<String, Object> reply = new HashMap<>(outcome);
        reply.put("RESULT", outcome);
        return reply;
    }

    /** The repair services of the code for the container's line and type, at the location given or any location. */
    static Object servicos(Req req, Records db) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> s : db.where(SERVICOS, "SERV_CODE", req.get("code"), "ARM_ID", req.get("arm_id"), "TYPE_TIPO", req.get("cntr_tipo")))
            if (blank(s.get("LOCAL_CODE")) || s.get("LOCAL_CODE").equalsIgnoreCase(req.get("local")))
                rows.add(pick(s, "REPARM_ID", "SERV_ID", "SERV_NOME", "SERV_TP_CALC", "SERV_TP_EQUIP", "SERV_TIPO"));
        return DepotServer.list(rows);
    }

    /** The estimate's items with the names of their responsible party, location, damage and service. */
    static List<Map<String, String>> itens(Records db, String esmtId) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> i : db.where(ITENS, "ESMT_ID", esmtId)) {
            Map<String, String> r = new LinkedHashMap<>(i);
            Map<String, String> resp = db.find("RESPONSAVEIS", "RESPO_ID", i.get("RESPO_ID"));
            Map<String, String> local = db.find("LOCAIS", "LOCAL_ID", i.get("LOCAL_ID"));
            Map<String, String> avaria = db.find("AVARIAS", "DAMAG_ID", i.get("DAMAG_ID"));
            Map<String, String> serv = db.find(SERVICOS, "REPARM_ID", i.get("REPARM_ID"));
            r.put("RESP", resp.get("RESPO_CODE"));
            r.put("RESPO_NOME", resp.get("RESPO_NOME"));
            r.put("LOCAL", local.get("LOCAL_CODE"));
            r.put("LOCAL_NOME", local.get("LOCAL_NOME"));
            r.put("AVAR", avaria.get("DAMAG_CODE"));
            r.put("AVARIA_NOME", avaria.get("DAMAG_NOME"));
            r.putAll(pick(serv, "SERV_ID", "SERV_NOME", "SERV_TP_CALC", "SERV_TP_EQUIP", "SERV_TIPO"));
            r.put("SERV", serv.get("SERV_CODE"));
            double[] v = valores(db, i);
            r.put("QTD_HH", money(v[0]));
            r.put("ITES_VLR_TOT_GERAL", money(v[1] + v[2]));
            rows.add(r);
        }
        return rows;
    }

    /** An item's hours (by its service's calculation: quantity, length or area), their value at the container's rates, and its material. */
    static double[] valores(Records db, Map<String, String> item) {
        Map<String, String> serv = db.find(SERVICOS, "REPARM_ID", item.get("REPARM_ID"));
        Map<String, String> est = db.find(ESTIMATIVAS, "ESMT_ID", item.get("ESMT_ID"));
        Map<String, String> row = db.find(CONTAINERS, "CRUN_ID", est.get("CRUN_ID"));
        double qtd = number(item.get("QTD")), horas = number(serv.get("HORAS")) * qtd;
        if (serv.get("SERV_TP_CALC").equals("C")) horas *= number(item.get("COMP"));
        if (serv.get("SERV_TP_CALC").equals("A")) horas *= number(item.get("COMP")) * number(item.get("LARG"));
        double taxa = number(row.get(serv.get("SERV_TP_EQUIP").equals("MAQ") ? "HHREEF" : "HH"));
        return new double[]{horas, horas * taxa, number(serv.get("VALOR_MAT")) * qtd};
    }

    static Map<String, String> totais(Records db, String esmtId) {
        double[] soma = new double[3];
        for (Map<String, String> i : db.where(ITENS, "ESMT_ID", esmtId)) {
            double[] v = valores(db, i);
            for (int k = 0; k < 3; k++) soma[k] += v[k];
        }
        return of("SOMA_QTD_HH", money(soma[0]), "SOMA_HH", money(soma[1]), "SOMA_MAT", money(soma[2]));
    }

    /** Adds or changes an item of an open estimate; the service must suit the container's type. */
    static Object itemSave(Req req, Records db) {
        Map<String, String> est = db.find(ESTIMATIVAS, "ESMT_ID", req.get("esmt_id"));
        Map<String, String> serv = db.find(SERVICOS, "REPARM_ID", req.get("reparm_id"));
        if (est == null) return DepotServer.fail(DepotServer.NOT_FOUND);
        if (!"A".equals(est.get("STATUS"))) return DepotServer.fail("Estimativa já Finalizada!");
        if (serv == null || !serv.get("TYPE_TIPO").equals(req.get("cntr_tipo")))
            return DepotServer.fail("Serviço não Permitido para o Tipo do Container!");
        if (db.find("RESPONSAVEIS", "RESPO_ID", req.get("resp_id")) == null || db.find("LOCAIS", "LOCAL_ID", req.get("local_id")) == null
                || db.find("AVARIAS", "DAMAG_ID", req.get("avaria_id")) == null)
            return DepotServer.fail(DepotServer.NOT_FOUND);
        if (number(req.get("comprimento")) == null || number(req.get("largura")) == null || number(req.get("qtd")) == null)
            return DepotServer.fail("Medidas Inválidas!");
        Map<String, String> item = params(req, "RESPO_ID", "resp_id", "LOCAL_ID", "local_id", "DAMAG_ID", "avaria_id",
                "REPARM_ID", "reparm_id", "COMP", "comprimento", "LARG", "largura", "QTD", "qtd", "ITES_OBSERVACAO", "observacao",
                "ITES_ADICIONAL", "upgrade");
        Map<String, String> old = db.find(ITENS, "ITES_ID", req.get("ites_id"), "ESMT_ID", est.get("ESMT_ID"));
        if (old != null) {
            old.putAll(item);
        } else {
            item.put("ESMT_ID", est.get("ESMT_ID"));
            item.put("ITEM", String.valueOf(db.where(ITENS, "ESMT_ID", est.get("ESMT_ID")).size() + 1));
            item.put("STATUS", "");
            db.insert(ITENS, "ITES_ID", item);
        }
        return DepotServer.ok(totais(db, est.get("ESMT_ID")));
    }

    /** Removes an item of an open estimate; a failure comes back with SUCCESS "-1". */
    static Object itemDelete(Req req, Records db) {
        Map<String, String> est = db.find(ESTIMATIVAS, "ESMT_ID", req.get("esmt_id"));
        Map<String, String> item = db.find(ITENS, "ITES_ID", req.get("ites_id"), "ESMT_ID", req.get("esmt_id"));
        Map<String, Object> reply = DepotServer.ok(totais(db, req.get("esmt_id")));
        if (item == null || !"A".equals(est.get("STATUS"))) {
            reply.put("SUCCESS", "-1");
            reply.put("ERROR", item == null ? DepotServer.NOT_FOUND : "Estimativa já Finalizada!");
            return reply;
        }
        db.table(ITENS).remove(item);
        reply.putAll(totais(db, req.get("esmt_id")));
        return reply;
    }

    /**
     * Closes an open estimate that has items. Concluding (vistoria) also records the cargo, the
     * damage class and whether the unit is OK repaired, and answers with the estimate to print.
     */
    static Object close(Req req, Records db, boolean concluir) {
        Map<String, String> est = db.find(ESTIMATIVAS, "ESMT_ID", req.get("esmt_id"));
        Map<String, String> row = est == null ? null : db.find(CONTAINERS, "CRUN_ID", est.get("CRUN_ID"));
        if (row == null) return DepotServer.fail(DepotServer.NOT_FOUND);
        if (!"A".equals(est.get("STATUS"))) {
            Map<String, Object> reply = DepotServer.fail("Estimativa já Finalizada!");
            if (concluir) reply.put("SUCCESS", "-1");
            return reply;
        }
        if (db.where(ITENS, "ESMT_ID", est.get("ESMT_ID")).isEmpty()) return DepotServer.fail("Estimativa sem Itens!");
        est.put("STATUS", "F");
        row.put("STATUS", "WA");
        row.put("STAT_NOME", "AGUARDANDO APROVAÇÃO");
        if (!concluir) return DepotServer.ok(null);
        Map<String, String> carga = db.find(CARGAS, "CARG_ID", req.get("carga_id"));
        if (carga != null) row.put("CODCARGA", carga.get("CARG_CODE"));
        row.put("TIPO_AVAR", req.get("avaria"));
        est.put("AVARIA", req.get("avaria"));
        est.put("ESMT_OBSERVACAO", req.get("observacao"));
        est.put("IS_OR", req.get("is_or"));
        if ("true".equals(req.get("is_or"))) {
            row.put("STATUS", "AV");
            row.put("STAT_NOME", "OK REPARADO");
        }
        return impressao(db, row, est);
    }

    /** What an estimate's print reads: the container as inspected, the estimate and its items. */
    static Map<String, Object> impressao(Records db, Map<String, String> row, Map<String, String> est) {
        Map<String, Object> reply = DepotServer.ok(null);
        reply.put("CONTAINER", container(db, row, est));
        reply.put("ESTIMATIVA", est);
        reply.put("ITENS", DepotServer.list(itens(db, est.get("ESMT_ID"))));
        return reply;
    }

    /** The print of the container's latest damage estimate made in an inspection, in any depot, or the not-found reply. */
    static Object print(Records db, String numero) {
        Map<String, String> found = null, row = null;
        for (Map<String, String> r : db.where(CONTAINERS, "CONTAINER", numero)) {
            Map<String, String> est = estimativa(db, r, "DM");
            if (est != null) {
                found = est;
                row = r;
            }
        }
        return found == null ? DepotServer.fail(DepotServer.NOT_FOUND) : impressao(db, row, found);
    }

    /** Cancels the inspection: its items and inspection photos go, and the container waits for inspection again. */
    static Object cancel(Req req, Records db) {
        Map<String, String> est = db.find(ESTIMATIVAS, "ESMT_ID", req.get("esmt_id"));
        Map<String, String> row = est == null ? null : db.find(CONTAINERS, "CRUN_ID", est.get("CRUN_ID"));
        if (row == null || "C".equals(est.get("STATUS"))) return DepotServer.fail(DepotServer.NOT_FOUND);
        db.table(ITENS).removeAll(db.where(ITENS, "ESMT_ID", est.get("ESMT_ID")));
        db.table(FOTOS).removeAll(db.where(FOTOS, "CRUN_ID", row.get("CRUN_ID"), "TIPO", "VST"));
        est.put("STATUS", "C");
        row.put("STATUS", "WS");
        row.put("STAT_NOME", "AGUARDANDO VISTORIA");
        return DepotServer.ok(null);
    }

    /** A copy of the given columns of a row ("" for those it lacks). */
    static Map<String, String> pick(Map<String, String> from, String... keys) {
        Map<String, String> r = new LinkedHashMap<>();
        for (String k : keys) r.put(k, from.get(k) == null ? "" : from.get(k));
        return r;
    }

    /** A row of columns and values given in pairs. */
    static Map<String, String> of(String... pairs) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) r.put(pairs[i], pairs[i + 1]);
        return r;
    }

    /** A row of columns taken from the request's parameters, given in pairs (column, parameter). */
    static Map<String, String> params(Req req, String... pairs) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) r.put(pairs[i], req.get(pairs[i + 1]) == null ? "" : req.get(pairs[i + 1]));
        return r;
    }

    /** The photo's place on the server, by date. */
    static String path(Map<String, String> f) {
        return "fotos/" + f.get("ANO") + "/" + f.get("MES") + "/" + f.get("DIA") + "/" + f.get("FILE_NAME");
    }

    /** The image kept as sent for the photo at that place on the server, or null (a seeded photo's is a data file). */
    static byte[] imagem(Records db, String place) {
        for (String table : new String[] {FOTOS, VC_FOTOS})
            for (Map<String, String> f : db.table(table))
                if (place.equals(path(f)) && !blank(f.get("IMAGEM"))) return Base64.getMimeDecoder().decode(f.get("IMAGEM"));
        return null;
    }

    /** Whether the text is the base64 of a JPEG image. */
    static boolean jpeg(String b64) {
        try {
            byte[] b = Base64.getMimeDecoder().decode(b64);
            return b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
        } catch (RuntimeException e) {
            return false;
        }
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** A number written with a comma or a dot, or null. */
    static Double number(String s) {
        try {
            return Double.parseDouble(s.trim().replace(",", "."));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v).replace('.', ',');
    }

    static String now() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(new Date());
    }
}
