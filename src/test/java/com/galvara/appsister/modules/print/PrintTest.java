package com.galvara.appsister.modules.print;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.widget.ListView;

import com.galvara.appsister.JobTest;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.PreferencesHelper;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.modules.print.lib.BluetoothPrint;
import com.galvara.appsister.modules.print.views.DeviceListActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PrintTest extends JobTest {

    private ByteArrayOutputStream paper;

    /** Logs in with printing on, and a bonded printer whose socket keeps what is written to it. */
    private void printer(String copies) throws Exception {
        activated();
        login("operador", "senha123");
        Program.CONFIG.setValue("CONF_SHOW_BLUETOOTH", "T");
        Program.CONFIG.setValue("CONF_COPIA_INTER_IN", copies);
        paper = bondedPrinter();
    }

    /** Picks the bonded printer on the screen that the footer's Bluetooth button opens. */
    private DeviceListActivity choose(Activity from) {
        click(from, R.id.btnBluetoohBar);
        DeviceListActivity list = next(from, DeviceListActivity.class);
        shadowOf((ListView) list.findViewById(R.id.listDevices)).performItemClick(0);
        return list;
    }

    /** The flat map of descarga.asmx Print, as RestOpObject hands it to the screen. */
    private HashMap<String, String> descarga() {
        HashMap<String, String> m = new HashMap<>();
        String[] kv = {"OPT", "", "SUCCESS", "true", "DEPOT_END", "Rua do Porto, 100", "DEPOT_CID", "Santos",
                "DEPOT_ESTADO", "SP", "DEPOT_CEP", "11010-000", "CRUN_INTER_IN", "4521", "DATA_IN", "16/12/2026 09:30",
                "CONTAINER", "MSCU1234565", "ISO", "22G1", "CNTR_TYPE_NOME", "DRY 20", "CNTR_TARA", "2200",
                "ARM_NOME", "MSC", "NAV_NOME", "MSC ANNA", "VIAGEM_IN", "012E", "PORT_IN_NOME", "SANTOS",
                "TERM_IN_NOME", "TECON", "TRANSP_IN", "RODOVIA", "MOTOR_IN_NOME", "JOSE SILVA",
                "MOTOR_IN_CPF", "12345678909", "PLACA_IN", "ABC1D23", "OBS_IN", "LATERAL AMASSADA"};
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void choosesPrinterThenReprintsDischargeReceiptInConfiguredCopies() throws Exception {
        printer("2");
        Activity screen = openModule("mnAppDescargaContainer");
        DeviceListActivity list = choose(screen);
        assertTrue(list.isFinishing());
        assertEquals("1", PreferencesHelper.Load(screen, "PRINT_DEVICE", HashMap.class).get("CONNECTED"));

        // descarga.asmx Print answers the screen with the receipt's data (Print button).
        ((AsyncActivity) screen).SetReturnDados(descarga());

        String text = paper.toString("ISO-8859-1");
        int via1 = text.indexOf("VIA 1\n");
        assertTrue(text.indexOf("VIA 2\n") > text.indexOf("E.I.R. N. 4521", via1));
        for (String want : new String[]{"Terminal Portuário Exemplo Ltda", "Santos - SP - 11010-000",
                "E.I.R. N. 4521", "EMISSOR: Operador Pátio", "RECEBIMENTO DESCARGA DE VAZIOS",
                "CONTAINER = MSCU1234565", "PLACA     = ABC1D23", "OBSERVACAO = LATERAL AMASSADA\n",
                "ASSINATURA DEPOT", "ASSINATURA MOTORISTA"})
            assertTrue(want, text.substring(0, via1).contains(want));
    }

    @Test
    public void failedConnectionLeavesNoPrinterAndPrintingSaysSo() throws Exception {
        printer("1");
        BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PRINTER).createRfcommSocketToServiceRecord(BluetoothPrint.SPP).close(); // the printer is off
        Activity screen = openModule("mnAppDescargaContainer");
        DeviceListActivity list = choose(screen);
        assertFalse(list.isFinishing());
        assertTrue(message(awaitDialog()).contains("Impressora Gate"));
        assertEquals("0", PreferencesHelper.Load(screen, "PRINT_DEVICE", HashMap.class).get("CONNECTED"));

        ((AsyncActivity) screen).SetReturnDados(descarga());
        AlertDialog alert = awaitDialog();
        assertEquals("Nenhuma impressora conectada!", message(alert));
        assertEquals(0, paper.size());
    }

    @Test
    public void receptionReceiptPrintsDriversSignatureImageAboveItsLine() throws Exception {
        printer("1");
        Activity screen = openModule("mnAppRecebimentoVazio");
        choose(screen);
        JSONObject sign = new JSONObject().put("ASSIN_FILE_NOME", "moto.png")
                .put("ASSIN_FILE", server.records().find("ASSINATURAS", "USUA_LOGIN", "operador").get("FILE"));
        JSONObject cntr = new JSONObject();
        String[] kv = {"ATIVIDADE", "Devolucao de vazio", "CRUN_INTER_IN", "7788", "DATA_IN", "16/12/2026",
                "CONTAINER", "MSCU1234565", "ISO", "22G1", "CNTR_TYPE_NOME", "DRY 20", "CNTR_TARA", "2200",
                "MGW", "30480", "CRUN_POSICAO", "A01", "CODATIV", "1", "ARM_NOME", "MSC", "TRANSP_IN", "RODOVIA",
                "MOTOR_IN_NOME", "JOSE SILVA", "MOTOR_IN_CPF", "12345678909", "PLACA_IN", "ABC1D23",
                "TRANSP_PARC", "S", "OBS_IN", ""};
        for (int i = 0; i < kv.length; i += 2) cntr.put(kv[i], kv[i + 1]);
        HashMap<String, String> reply = new HashMap<>();
        reply.put("OPT", "intercambio");
        reply.put("SIGN", sign.toString());
        reply.put("CONTAINER", cntr.toString());
        reply.put("ESTIMATIVA", "{}");
        reply.put("ITENS", "{}");

        // recebimento.asmx Print answers the screen with the receipt and the driver's signature.
        ((AsyncActivity) screen).SetReturnDados(reply);

        String text = paper.toString("ISO-8859-1");
        // GS v 0: 48 bytes a row (384 dots), 115 rows for the 40x12 image.
        int image = text.indexOf("\u001Dv0\u0000\u0030\u0000\u0073\u0000");
        assertTrue(image > text.indexOf("DEVOLUCAO DE VAZIO\nCONTAINER = MSCU1234565"));
        assertTrue(text.indexOf("ASSINATURA MOTORISTA") > image);
        assertTrue(text.substring(image + 8, image + 8 + 48 * 115).matches("(?s).*[^\u0000].*"));
    }

    @Test
    public void receptionReceiptWhoseContainerLacksAFieldIsNotPrintedAndSaysSo() throws Exception {
        printer("1");
        Activity screen = openModule("mnAppRecebimentoVazio");
        choose(screen);
        HashMap<String, String> reply = new HashMap<>();
        reply.put("OPT", "intercambio");
        reply.put("CONTAINER", new JSONObject().put("CONTAINER", "MSCU1234565").toString());
        reply.put("ESTIMATIVA", "{}");
        reply.put("ITENS", "{}");

        ((AsyncActivity) screen).SetReturnDados(reply);

        assertEquals("Não foi possível imprimir o recebimento.", alert());
        assertEquals("", paper.toString("ISO-8859-1"));
    }
}
