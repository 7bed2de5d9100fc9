// Stand-in for the quotation servers (which cannot be had) behind HQ_URL_HTTP, BOND_FUTURES_URL,
// HQ_NDO_URL, INFO_URL, HQ_WARN_URL and HQ_SYSC_OPTIONAL_URL: the server, which dispatches every
// request to its function.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A plain JDK HTTP server on a loopback port: every request is dispatched on (urlName, function
 * number) and answered from the small data set in stubs/data. A function it does not hold gets an
 * error reply.
 */
public class QuotationServer {

    /** The logical server names the library sends to; each becomes a system property. */
    public static final String[] URL_NAMES = {"HQ_URL_HTTP", "BOND_FUTURES_URL", "HQ_NDO_URL",
            "INFO_URL", "HQ_WARN_URL", "HQ_SYSC_OPTIONAL_URL"};

    /** error_no of the reply to a function the server does not hold (not 0, not 100). */
    public static final int NOT_SUPPORTED = -1;

    /** One server function: the request's parameters in, the whole reply out. */
    public interface Function {
        JSONObject answer(Map<String, String> p) throws Exception;
    }

    private final Map<String, Function> functions = new HashMap<String, Function>();
    private final DataSet data;
    private HttpServer http;

    public QuotationServer(String dataDir) throws Exception {
        data = new DataSet(dataDir);
        CodeTableFunctions.register(this);
        QuoteFunctions.register(this);
        SearchFunctions.register(this);
        DetailFunctions.register(this);
        FuturesNewStockFunctions.register(this);
        OptionFunctions.register(this);
        ChartFunctions.register(this);
        InstrumentFunctions.register(this);
        WatchListFunctions.register(this);
        ListFunctions.register(this);
    }

    public DataSet getData() {
        return data;
    }

    /** Registers the function answering funcno on urlName. */
    public void on(String urlName, String funcno, Function f) {
        functions.put(urlName + "/" + funcno, f);
    }

    /** Starts on 127.0.0.1 (port 0 = any free one) and returns the port. */
    public int start(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                reply(exchange);
            }
        });
        http.start();
        return http.getAddress().getPort();
    }

    /** Points every urlName's address (a system property) at this server. */
    public void pointAddresses() {
        for (String name : URL_NAMES) {
            System.setProperty(name, "http://127.0.0.1:" + http.getAddress().getPort() + "/" + name);
        }
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    /** Answers one request: the path names the urlName, the query string and form body the parameters. */
    JSONObject answer(String urlName, Map<String, String> p) {
        String funcno = p.containsKey("funcno") ? p.get("funcno") : p.get("funcNo");
        Function f = functions.get(urlName + "/" + funcno);
        if (f == null) {
            return error(NOT_SUPPORTED, "function " + funcno + " not supported on " + urlName);
        }
        try {
            return f.answer(p);
        } catch (Exception e) {
            return error(NOT_SUPPORTED, "bad request: " + e);
        }
    }

    private void reply(HttpExchange exchange) {
        try {
            Map<String, String> p = new HashMap<String, String>();
            parse(exchange.getRequestURI().getRawQuery(), p);
            parse(new String(readAll(exchange.getRequestBody()), "UTF-8"), p);
            String urlName = exchange.getRequestURI().getPath().replace("/", "");
            if (urlName.isEmpty()) {
                urlName = p.get("urlName");
            }
            byte[] body = answer(urlName, p).toString().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private static void parse(String query, Map<String, String> p) throws Exception {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A success reply holding results. */
    public static JSONObject ok(JSONArray results) throws Exception {
        return new JSONObject().put("error_no", 0).put("error_info", "").put("results", results);
    }

    /** An error reply. */
    public static JSONObject error(int errorNo, String info) {
        try {
            return new JSONObject().put("error_no", errorNo).put("error_info", info);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
