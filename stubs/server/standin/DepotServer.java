/*
 * Stand-in for the depot's SOAP web services (the .asmx files) and for the vendor's licence
 * service, which can't be had here. An HTTP server on 127.0.0.1 that reads the SOAP 1.1 request
 * (the .asmx file from the path, the operation from SOAPAction, the parameters from the body)
 * and answers with the JSON text that the app's parser for that operation reads, from records
 * kept in memory and seeded from stubs/server/data/*.json. An unknown operation gets a SOAP fault.
 * The images of the photos sent to it, and of the seeded ones (files under data/fotos), are served at
 * the address their photo rows give (/fotos/...).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class DepotServer {

    /** One operation of an .asmx file: answers the request with the reply object (made JSON). */
    public interface Op {
        Object answer(Req req, Records db);
    }

    /** The parameters of one request: plain values, and lists for array parameters. */
    public static class Req {
        public final Map<String, String> values = new HashMap<>();
        public final Map<String, List<String>> lists = new HashMap<>();

        public String get(String name) {
            return values.get(name);
        }

        public List<String> list(String name) {
            List<String> l = lists.get(name);
            return l != null ? l : new ArrayList<String>();
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Map<String, Op> ops = new HashMap<>();
    private final File dataDir;
    private Records db;
    private HttpServer http;
    private String url;

    public DepotServer(File dataDir) {
        this.dataDir = dataDir;
        reset();
        Licenca.register(this);
        Inicio.register(this);
        Consultas.register(this);
        Impressao.register(this);
        Patio.register(this);
        Descarga.register(this);
        Embarque.register(this);
        Vistoria.register(this);
        Gate.register(this);
        Inventario.register(this);
    }

    /** Goes back to the records of the data files. */
    public void reset() {
        db = Records.load(dataDir);
    }

    public Records records() {
        return db;
    }

    /** Registers the answer of one operation of one .asmx file. */
    public void on(String file, String operation, Op op) {
        ops.put(file + "/" + operation, op);
    }

    /** Starts on 127.0.0.1 at the given port (0: any free port) and returns the base URL. */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.createContext("/fotos/", this::foto);
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        return url;
    }

    /** The base URL it answers at, once started. */
    public String url() {
        return url;
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String file = path.substring(path.lastIndexOf('/') + 1);
        String action = ex.getRequestHeaders().getFirst("SOAPAction");
        action = action == null ? "" : action.replace("\"", "");
        String operation = action.substring(action.lastIndexOf('/') + 1);
        byte[] body = readAll(ex.getRequestBody());
        Op op = ops.get(file + "/" + operation);
        String reply;
        int status = 200;
        try {
            if (op == null) throw new IllegalArgumentException("Unknown operation " + file + " " + operation);
            Object answer;
            synchronized (this) {
                answer = op.answer(parse(body), db);
            }
            String json = answer instanceof String ? (String) answer : GSON.toJson(answer);
            reply = "<" + operation + "Response xmlns=\"http://tempuri.org/\"><" + operation + "Result>"
                    + escape(json) + "</" + operation + "Result></" + operation + "Response>";
        } catch (Exception e) {
            status = 500;
            reply = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault>";
        }
        byte[] out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + reply
                + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Serves the image kept for the photo at the path (a photo row's address), or 404. */
    private void foto(HttpExchange ex) throws IOException {
        byte[] image;
        synchronized (this) {
            image = Vistoria.imagem(db, ex.getRequestURI().getPath().substring(1));
        }
        // A seeded photo's image is a file at its place under the data folder.
        File seeded = new File(dataDir, ex.getRequestURI().getPath());
        if (image == null && seeded.isFile()) image = java.nio.file.Files.readAllBytes(seeded.toPath());
        if (image != null) ex.getResponseHeaders().set("Content-Type", "image/jpeg");
        ex.sendResponseHeaders(image == null ? 404 : 200, image == null ? -1 : image.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (image != null) os.write(image);
        }
    }

    /** Reads the operation element of the SOAP body: each child a value, or a list of values. */
    static Req parse(byte[] body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
        Element bodyEl = firstChild(root, "Body");
        Element operation = bodyEl == null ? null : firstChild(bodyEl, null);
        Req req = new Req();
        if (operation == null) return req;
        for (Node n = operation.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            Element e = (Element) n;
            String name = e.getLocalName();
            if (firstChild(e, null) != null) {
                List<String> items = new ArrayList<>();
                for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
                    if (c instanceof Element) items.add(c.getTextContent());
                req.lists.put(name, items);
            } else {
                req.values.put(name, e.getTextContent());
            }
        }
        return req;
    }

    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName())))
                return (Element) n;
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // Reply shapes the app's parsers read.

    /** {SUCCESS:true} plus the given keys. */
    public static Map<String, Object> ok(Map<String, ?> fields) {
        Map<String, Object> m = new HashMap<>();
        if (fields != null) m.putAll(fields);
        m.put("SUCCESS", true);
        m.put("ERROR", "");
        return m;
    }

    /** {SUCCESS:false, ERROR:message}. */
    public static Map<String, Object> fail(String error) {
        Map<String, Object> m = new HashMap<>();
        m.put("SUCCESS", false);
        m.put("ERROR", error);
        return m;
    }

    /** {SUCCESS:true, RESULTS:[rows]}. */
    public static Map<String, Object> list(List<? extends Map<String, ?>> rows) {
        Map<String, Object> m = ok(null);
        m.put("RESULTS", rows);
        return m;
    }

    public static final String NOT_FOUND = "Nenhum Registro Encontrado!";
}
