/*
 * Depot server stand-in: the operations of the Inventario jobs. The SIS inventory (look-up,
 * entry, exit and moves between positions), the segregation of yard containers to a booking or
 * to an embark schedule, the single-container wash and the genset oil refuel. Answers from the
 * records; saves check what they need and change them.
 */
package standin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.DepotServer.NOT_FOUND;
import static standin.DepotServer.fail;
import static standin.DepotServer.list;
import static standin.DepotServer.ok;

public class Inventario {

    private static final String SIS = "sis_inventario.asmx";
    private static final String BOOKING = "segregacao_booking.asmx";
    private static final String EMBARQUE = "segregacao_embarque.asmx";
    private static final DateTimeFormatter DATA_HORA = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

    static void register(DepotServer s) {
        sisInventario(s);
        segregacaoBooking(s);
        segregacaoEmbarque(s);
        lavacao(s);
        oleo(s);
    }

    // SIS inventory: SIS_INVENTARIO rows are the stays in the yard (IN_DT_SAIDA empty while there).

    private static void sisInventario(DepotServer s) {
        s.on(SIS, "Consulta", (req, db) -> consulta(db, req.get("container")));
        s.on(SIS, "ConsultaSaida", (req, db) -> {
            Map<String, Object> r = consulta(db, req.get("container"));
            if (r.containsKey("INVENTARIO")) r.put("ATIVIDADES", list(db.where("SIS_ATIVIDADES", "ACTVY_TIPO", "S")));
            return r;
        });
        s.on(SIS, "ConsultaPosicionamento", (req, db) -> {
            Map<String, Object> r = consulta(db, req.get("container"));
            if (r.containsKey("INVENTARIO")) r.put("LOCAIS", list(posicoes(db, "", true)));
            return r;
        });
        s.on(SIS, "ConsultaEntrada", (req, db) -> {
            String numero = req.get("container");
            if (noPatio(db, numero) != null) return fail("Container já está no Inventário!");
            Map<String, String> cntr = db.find("SIS_CONTAINERS", "CNTR_NUMERO", numero);
            Map<String, String> tipo = cntr == null ? null : db.find("TIPOS", "TYPE_ID", cntr.get("TYPE_ID"));
            Map<String, Object> r = ok(null);
            r.put("CONTAINER", cntr == null ? fail(NOT_FOUND) : ok(pick(cntr, "CNTR_ID", "CNTR_TARA", "CNTR_MGW")));
            r.put("CNTR_TYPE", tipo == null ? fail(NOT_FOUND) : ok(pick(tipo, "TYPE_ID", "TYPE_CODE")));
            r.put("ATIVIDADES", list(db.where("SIS_ATIVIDADES", "ACTVY_TIPO", "E")));
            return r;
        });
        Consultas.byCode(s, SIS, "LoadCntrType", "TIPOS", "TYPE_CODE", "val", "Tipo não Encontrado!");
        Consultas.byCode(s, SIS, "LoadArmador", "ARMADORES", "ARM_CODE", "val", "Armador não Encontrado!");
        s.on(SIS, "LoadMotorista", (req, db) -> {
            Map<String, String> m = db.find("MOTORISTAS", "MOTO_CPF", req.get("val"));
            if (m == null) return fail("Motorista não Encontrado!");
            return ok(map("MOTOR_ID", m.get("MOTO_ID"), "MOTOR_CPF", m.get("MOTO_CPF"), "MOTOR_NOME", m.get("MOTO_NOME")));
        });
        s.on(SIS, "ListBloco", (req, db) -> {
            Set<String> blocos = new LinkedHashSet<>();
            for (Map<String, String> p : posicoes(db, "", "T".equals(req.get("is_free")))) blocos.add(p.get("LOC_LOCAL"));
            List<Map<String, String>> rows = new ArrayList<>();
            for (String b : blocos) rows.add(map("LOC_LOCAL", b));
            return list(rows);
        });
        s.on(SIS, "ListPosicao", (req, db) -> list(posicoes(db, req.get("bloco"), "T".equals(req.get("is_free")))));

        s.on(SIS, "Entrada", (req, db) -> {
            String numero = req.get("ncontainer");
            if (noPatio(db, numero) != null) return fail("Container já está no Inventário!");
            if (db.find("TIPOS", "TYPE_ID", req.get("type_id")) == null) return fail("Tipo não Encontrado!");
            if (db.find("ARMADORES", "ARM_ID", req.get("arm_id")) == null) return fail("Armador não Encontrado!");
            if (db.find("SIS_ATIVIDADES", "ACTVY_ID", req.get("atividade"), "ACTVY_TIPO", "E") == null)
                return fail("Atividade não Encontrada!");
            String livre = posicaoLivre(db, req.get("local"));
            if (livre != null) return livre.isEmpty() ? fail(NOT_FOUND) : fail(livre);
            if (dataHora(req.get("data")) == null) return fail("Data de Entrada inválida!");
            Map<String, String> cntr = db.find("SIS_CONTAINERS", "CNTR_ID", req.get("cntr_id"));
            if (cntr == null)
                cntr = db.insert("SIS_CONTAINERS", "CNTR_ID", map("CNTR_NUMERO", numero.toUpperCase()));
            cntr.put("CNTR_TARA", req.get("tara"));
            cntr.put("CNTR_MGW", req.get("mgw"));
            cntr.put("TYPE_ID", req.get("type_id"));
            Map<String, String> in = db.insert("SIS_INVENTARIO", "IN_ID", map("IN_NUMERO", numero.toUpperCase(),
                    "CNTR_ID", cntr.get("CNTR_ID"), "TYPE_ID", req.get("type_id"), "ARM_ID", req.get("arm_id"),
                    "LOC_ID", req.get("local"), "IN_DT_ENTRADA", req.get("data") + ":00", "ACTVY_ID_IN", req.get("atividade"),
                    "MOTOR_CPF_IN", req.get("cpf"), "MOTOR_NOME_IN", req.get("motorista"), "PLACA_IN", req.get("placa"),
                    "IN_DT_SAIDA", "", "USER_IN", req.get("login")));
            return ok(map("IN_ID", in.get("IN_ID")));
        });
        s.on(SIS, "Saida", (req, db) -> {
            Map<String, String> in = db.find("SIS_INVENTARIO", "IN_ID", req.get("inv"), "IN_DT_SAIDA", "");
            if (in == null) return fail(NOT_FOUND);
            if (db.find("SIS_ATIVIDADES", "ACTVY_ID", req.get("atividade"), "ACTVY_TIPO", "S") == null)
                return fail("Atividade não Encontrada!");
            if (dataHora(req.get("data")) == null) return fail("Data de Saída inválida!");
            in.put("IN_DT_SAIDA", req.get("data") + ":00");
            in.put("ACTVY_ID_OUT", req.get("atividade"));
            in.put("PLACA_OUT", req.get("placa"));
            in.put("MOTOR_CPF_OUT", req.get("cpf"));
            in.put("MOTOR_NOME_OUT", req.get("motorista"));
            in.put("USER_OUT", req.get("login"));
            return ok(null);
        });
        s.on(SIS, "Posicionamento", (req, db) -> {
            Map<String, String> in = db.find("SIS_INVENTARIO", "IN_ID", req.get("inv"), "IN_DT_SAIDA", "");
            if (in == null) return fail(NOT_FOUND);
            String livre = posicaoLivre(db, req.get("local"));
            if (livre != null) return livre.isEmpty() ? fail(NOT_FOUND) : fail(livre);
            in.put("LOC_ID", req.get("local"));
            return ok(null);
        });
    }

    /** The open stay of a container in the SIS inventory, or null. */
    private static Map<String, String> noPatio(Records db, String numero) {
        return db.find("SIS_INVENTARIO", "IN_NUMERO", numero, "IN_DT_SAIDA", "");
    }

    /** Null when the position exists and is free; else "" (no such position) or the reason. */
    private static String posicaoLivre(Records db, String locId) {
        if (db.find("SIS_LOCAIS", "LOC_ID", locId) == null) return "";
        return db.find("SIS_INVENTARIO", "LOC_ID", locId, "IN_DT_SAIDA", "") == null ? null : "Posição Ocupada!";
    }

    private static List<Map<String, String>> posicoes(Records db, String bloco, boolean livres) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> p : db.table("SIS_LOCAIS"))
            if ((bloco == null || bloco.isEmpty() || bloco.equalsIgnoreCase(p.get("LOC_LOCAL")))
                    && (!livres || posicaoLivre(db, p.get("LOC_ID")) == null))
                rows.add(p);
        return rows;
    }

    /** The stay of a container in the yard, each part as its own object. */
    private static Map<String, Object> consulta(Records db, String numero) {
        Map<String, String> in = noPatio(db, numero);
        if (in == null) return fail(NOT_FOUND);
        Map<String, String> cntr = orEmpty(db.find("SIS_CONTAINERS", "CNTR_ID", in.get("CNTR_ID")));
        LocalDateTime entrada = LocalDateTime.parse(in.get("IN_DT_ENTRADA"), DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"));
        Map<String, Object> r = ok(null);
        r.put("INVENTARIO", map("IN_ID", in.get("IN_ID"), "IN_NUMERO", in.get("IN_NUMERO"),
                "IN_DT_ENTRADA", in.get("IN_DT_ENTRADA"), "PLACA_IN", in.get("PLACA_IN"),
                "DIAS", String.valueOf(ChronoUnit.DAYS.between(entrada.toLocalDate(), LocalDate.now()))));
        r.put("ARMADOR", orEmpty(db.find("ARMADORES", "ARM_ID", in.get("ARM_ID"))));
        r.put("CONTAINER", pick(cntr, "CNTR_TARA", "CNTR_MGW"));
        r.put("LOCALIZACAO", orEmpty(db.find("SIS_LOCAIS", "LOC_ID", in.get("LOC_ID"))));
        r.put("CNTR_TYPE", orEmpty(db.find("TIPOS", "TYPE_ID", in.get("TYPE_ID"))));
        r.put("ATIVIDADE_IN", orEmpty(db.find("SIS_ATIVIDADES", "ACTVY_ID", in.get("ACTVY_ID_IN"))));
        r.put("MOTORISTA_IN", map("MOTOR_CPF", in.get("MOTOR_CPF_IN"), "MOTOR_NOME", in.get("MOTOR_NOME_IN")));
        return r;
    }

    // Segregation: the containers set aside for a booking or an embark schedule, per type.

    private static void segregacaoBooking(DepotServer s) {
        s.on(BOOKING, "ConsultaBooking", (req, db) -> {
            Map<String, String> bkg = db.find("SEG_BOOKINGS", "BKG_NUMERO", req.get("numero"), "DEPOT_ID", req.get("depot"));
            if (bkg == null) return fail(NOT_FOUND);
            Map<String, String> r = new LinkedHashMap<>(bkg);
            r.put("QTD20", String.valueOf(reservados(db, "SEG_BOOKING_TIPOS", "BKG_ID", bkg.get("BKG_ID"), "20")));
            r.put("QTD40", String.valueOf(reservados(db, "SEG_BOOKING_TIPOS", "BKG_ID", bkg.get("BKG_ID"), "40")));
            r.put("SCHE_20QTD", r.get("QTD20"));
            r.put("SCHE_40QTD", r.get("QTD40"));
            return ok(r);
        });
        s.on(BOOKING, "ListContainer", (req, db) -> list(db.where("SEG_BOOKING_CONTAINERS", "BKG_ID", req.get("bkg_id"))));
        s.on(BOOKING, "BookingTotais", (req, db) ->
                list(totais(db, "SEG_BOOKING_TIPOS", "BKG_ID", req.get("bkg_id"), "SEG_BOOKING_CONTAINERS")));
        s.on(BOOKING, "ConsultaContainer", (req, db) -> consultaContainer(db, req.get("container"), req.get("depot")));
        s.on(BOOKING, "AddContainer", (req, db) -> {
            if (db.find("SEG_BOOKINGS", "BKG_ID", req.get("bkg_id")) == null) return fail(NOT_FOUND);
            return segregar(db, "SEG_BOOKING_TIPOS", "BKG_ID", req.get("bkg_id"), "SEG_BOOKING_CONTAINERS", "CRBKG_ID",
                    req.get("crun_id"), "Booking", map());
        });
        s.on(BOOKING, "DelContainer", (req, db) -> remover(db, "SEG_BOOKING_CONTAINERS", "CRBKG_ID", req.get("id")));
    }

    private static void segregacaoEmbarque(DepotServer s) {
        s.on(EMBARQUE, "ListSchedules", (req, db) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> sch : db.where("SEG_SCHEDULES", "DEPOT_ID", req.get("depot_id"))) {
                if (!"0".equals(req.get("arm_id")) && !sch.get("ARM_ID").equals(req.get("arm_id"))) continue;
                Map<String, String> r = new LinkedHashMap<>(sch);
                for (String tam : new String[]{"20", "40"}) {
                    int qtd = reservados(db, "SEG_SCHEDULE_TIPOS", "SCHE_ID", sch.get("SCHE_ID"), tam);
                    int seg = db.where("SEG_EMBARQUE_CONTAINERS", "SCHE_ID", sch.get("SCHE_ID"), "TYPE_TAM", tam).size();
                    r.put("QTD" + tam, String.valueOf(qtd));
                    r.put("SALDO" + tam, String.valueOf(qtd - seg));
                }
                rows.add(r);
            }
            return list(rows);
        });
        s.on(EMBARQUE, "ListContainer", (req, db) -> list(db.where("SEG_EMBARQUE_CONTAINERS", "SCHE_ID", req.get("sche_id"))));
        s.on(EMBARQUE, "ScheduleTotais", (req, db) ->
                list(totais(db, "SEG_SCHEDULE_TIPOS", "SCHE_ID", req.get("sche_id"), "SEG_EMBARQUE_CONTAINERS")));
        s.on(EMBARQUE, "ConsultaContainer", (req, db) -> consultaContainer(db, req.get("container"), req.get("depot")));
        s.on(EMBARQUE, "AddContainer", (req, db) -> {
            if (db.find("SEG_SCHEDULES", "SCHE_ID", req.get("sche_id")) == null) return fail(NOT_FOUND);
            return segregar(db, "SEG_SCHEDULE_TIPOS", "SCHE_ID", req.get("sche_id"), "SEG_EMBARQUE_CONTAINERS", "SCNT_EXP_ID",
                    req.get("crun_id"), "Schedule", map("BKG_ID", req.get("bkg_id")));
        });
        s.on(EMBARQUE, "DelContainer", (req, db) -> remover(db, "SEG_EMBARQUE_CONTAINERS", "SCNT_EXP_ID", req.get("id")));
    }

    /** The quantity reserved for one size (20 or 40) across the types of a booking or schedule. */
    private static int reservados(Records db, String tipos, String key, String id, String tam) {
        int n = 0;
        for (Map<String, String> t : db.where(tipos, key, id, "TYPE_TAM", tam)) n += Integer.parseInt(t.get("QTD_BKG"));
        return n;
    }

    /** Per type: reserved, segregated and the balance. */
    private static List<Map<String, String>> totais(Records db, String tipos, String key, String id, String segregados) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> t : db.where(tipos, key, id)) {
            int seg = db.where(segregados, key, id, "TYPE_CODE", t.get("TYPE_CODE")).size();
            int qtd = Integer.parseInt(t.get("QTD_BKG"));
            rows.add(map("TYPE_CODE", t.get("TYPE_CODE"), "QTD_BKG", t.get("QTD_BKG"), "QTD_SEG", String.valueOf(seg),
                    "SALDO", String.valueOf(qtd - seg)));
        }
        return rows;
    }

    private static boolean segregado(Records db, String crunId) {
        return db.find("SEG_BOOKING_CONTAINERS", "CRUN_ID", crunId) != null
                || db.find("SEG_EMBARQUE_CONTAINERS", "CRUN_ID", crunId) != null;
    }

    /** A yard container of the depot, with its estimate, hours and instruction. */
    private static Map<String, Object> consultaContainer(Records db, String numero, String depot) {
        Map<String, String> c = db.find("SEG_CONTAINERS", "CONTAINER", numero, "DEPOT_ID", depot);
        if (c == null) return fail(NOT_FOUND);
        Map<String, Object> r = ok(null);
        r.put("CONTAINER", segregado(db, c.get("CRUN_ID")) ? fail("Container já Segregado!")
                : ok(pick(c, "CRUN_ID", "CONTAINER", "ISO", "CNTR_TARA", "MGW", "ARM_NOME", "CODNOME", "PATIO",
                "STAT_NOME", "TIPO_AVAR", "DTENTRADA", "NDIAS", "ATIVIDADE", "TYPE_TIPO", "STATUS_REEFER",
                "CRUN_TYPE_PTI", "DEPOT_NOME")));
        r.put("ESTIMATIVA", c.get("ESMT_DT_REV").isEmpty() ? fail(NOT_FOUND) : ok(pick(c, "ESMT_DT_REV", "ESMT_REVISAO")));
        r.put("TOTAIS", ok(pick(c, "SOMA_QTD_HH", "SOMA_HH")));
        r.put("INSTRUCAO", c.get("INST_TEXTO").isEmpty() ? fail(NOT_FOUND) : ok(pick(c, "TYPE_INS_NOME", "INST_DATA", "INST_TEXTO")));
        return r;
    }

    /** Sets a yard container aside, when its type is reserved and still has a balance. */
    private static Map<String, Object> segregar(Records db, String tipos, String key, String id, String segregados,
                                                String idKey, String crunId, String nome, Map<String, String> extra) {
        Map<String, String> c = db.find("SEG_CONTAINERS", "CRUN_ID", crunId);
        if (c == null) return fail(NOT_FOUND);
        if (segregado(db, crunId)) return fail("Container já Segregado!");
        String tipo = c.get("TYPE_CODE");
        if (db.find(tipos, key, id, "TYPE_CODE", tipo) == null) return fail("Tipo " + tipo + " não pertence ao " + nome + "!");
        for (Map<String, String> t : totais(db, tipos, key, id, segregados))
            if (t.get("TYPE_CODE").equals(tipo) && Integer.parseInt(t.get("SALDO")) <= 0)
                return fail("Não há saldo para o tipo " + tipo + "!");
        Map<String, String> row = map(key, id, "CRUN_ID", crunId, "CRUN_NUMERO", c.get("CONTAINER"), "ARM_CODE", c.get("ARM_CODE"),
                "TYPE_CODE", tipo, "TYPE_TAM", c.get("TYPE_TAM"), "CNTR_TARA", c.get("CNTR_TARA"), "CNTR_PAYLOAD", c.get("MGW"),
                "CRUN_STATUS", c.get("CRUN_STATUS"));
        row.putAll(extra);
        return ok(db.insert(segregados, idKey, row));
    }

    private static Map<String, Object> remover(Records db, String table, String idKey, String id) {
        Map<String, String> row = db.find(table, idKey, id);
        if (row == null) return fail(NOT_FOUND);
        db.table(table).remove(row);
        return ok(null);
    }

    // Wash and oil refuel.

    private static void lavacao(DepotServer s) {
        s.on("lavacao.asmx", "ConsultaContainer", (req, db) -> {
            Map<String, String> c = db.find("LAVACAO_CONTAINERS", "CRUN_NUMERO", req.get("container"), "DEPOT_ID", req.get("depot"));
            return c == null ? fail(NOT_FOUND) : ok(c);
        });
        s.on("lavacao.asmx", "LavacaoSave", (req, db) -> {
            Map<String, String> c = db.find("LAVACAO_CONTAINERS", "CRUN_ID", req.get("crun_id"), "DEPOT_ID", req.get("depot"));
            if (c == null) return fail(NOT_FOUND);
            if ("S".equals(c.get("LAVACAO"))) return fail("Lavação já Registrada para o Container!");
            if (dataHora(req.get("data_lavacao")) == null) return fail("Data da Lavação inválida!");
            c.put("LAVACAO", "S");
            c.put("DATA_LAVACAO", req.get("data_lavacao"));
            return ok(null);
        });
    }

    private static void oleo(DepotServer s) {
        s.on("abastecimento_oleo.asmx", "ConsultaGenSet", (req, db) -> {
            Map<String, String> g = db.find("OLEO_GENSETS", "GENSET", req.get("container"), "DEPOT_ID", req.get("depot"));
            if (g == null) return fail(NOT_FOUND);
            Map<String, String> r = new LinkedHashMap<>(g);
            r.put("CONF_VL_DIESEL", orEmpty(db.find("CONFIGURACAO", "NOME", "CONF_VL_DIESEL")).get("VALOR"));
            return ok(r);
        });
        s.on("abastecimento_oleo.asmx", "AbastecimentoSave", (req, db) -> {
            Map<String, String> g = db.find("OLEO_GENSETS", "CRUN_ID", req.get("crun_id"), "GENSET", req.get("genset"));
            if (g == null) return fail(NOT_FOUND);
            if (dataHora(req.get("data_abastecimento")) == null) return fail("Data do Abastecimento inválida!");
            g.put("ABAST_OLEO_SOBRA", req.get("oleo_sobra"));
            g.put("ABAST_OLEO", req.get("num_oleo"));
            g.put("ABAST_OLEO_DIF", req.get("oleo_dif"));
            g.put("ABAST_OS", req.get("num_os"));
            g.put("ABAST_HORIMETRO", req.get("horimetro"));
            g.put("ABAST_DATA", req.get("data_abastecimento"));
            g.put("CRUN_HORIMETRO", req.get("horimetro"));
            return ok(null);
        });
    }

    // Helpers.

    private static LocalDateTime dataHora(String s) {
        try {
            return LocalDateTime.parse(s, DATA_HORA);
        } catch (DateTimeParseException | NullPointerException e) {
            return null;
        }
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, String> pick(Map<String, String> row, String... keys) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, row.get(k));
        return m;
    }

    private static Map<String, String> orEmpty(Map<String, String> row) {
        return row == null ? new LinkedHashMap<>() : row;
    }
}
