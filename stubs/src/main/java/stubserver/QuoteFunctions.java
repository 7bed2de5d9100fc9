// Part of the stand-in quotation server (the real one cannot be had): 20000 (quotes of an
// A-share/index stock_list) and 50000 (quotes of HK stocks) on HQ_URL_HTTP.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * stock_list entries are MARKET:CODE joined by "|"; 50000 also takes bare HK codes, 5 or 6
 * digits. Rows come in stock_list order, the requested field ids in order; unknown codes are left
 * out.
 */
public class QuoteFunctions {

    public static void register(final QuotationServer server) {
        server.on("HQ_URL_HTTP", "20000", quotes(server, null));
        server.on("HQ_URL_HTTP", "50000", quotes(server, "HK"));
    }

    private static QuotationServer.Function quotes(final QuotationServer server, final String market) {
        return new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                JSONArray results = new JSONArray();
                for (String entry : p.get("stock_list").split("\\|")) {
                    String[] mc = entry.split(":");
                    Map<String, Object> s = mc.length == 2 ? server.getData().find(mc[0], mc[1])
                            : server.getData().find(market, mc[0]);
                    if (s != null) {
                        results.put(DataSet.row(s, p.get("field")));
                    }
                }
                return QuotationServer.ok(results);
            }
        };
    }
}
