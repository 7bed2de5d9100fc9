// Part of the stand-in quotation server (the real one cannot be had): 21007 on HQ_URL_HTTP, the
// code search.
package stubserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * q is matched against code, name and abbreviation (field 28); type filters the Shanghai/Shenzhen
 * securities; marketType picks the markets and their order: 1 HS, 2 HK, 3 HK then HS, 4 HS then
 * HK. At most count rows, the field list projected.
 */
public class SearchFunctions {

    public static void register(final QuotationServer server) {
        server.on("HQ_URL_HTTP", "21007", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                String q = p.get("q").toUpperCase();
                List<Map<String, Object>> hs = new ArrayList<Map<String, Object>>();
                List<Map<String, Object>> hk = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> s : server.getData().securities) {
                    if (String.valueOf(s.get("24")).contains(q) || String.valueOf(s.get("22")).contains(q)
                            || String.valueOf(s.get("28")).toUpperCase().contains(q)) {
                        ("HK".equals(s.get("23")) ? hk : hs).add(s);
                    }
                }
                hs = DataSet.ofTypes(hs, p.get("type"));
                String marketType = p.get("marketType");
                List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
                if ("2".equals(marketType) || "3".equals(marketType)) {
                    hits.addAll(hk);
                }
                if (!"2".equals(marketType)) {
                    hits.addAll(hs);
                }
                if ("4".equals(marketType)) {
                    hits.addAll(hk);
                }
                int count = Integer.parseInt(p.get("count"));
                return QuotationServer.ok(DataSet.project(hits.subList(0, Math.min(count, hits.size())), p.get("field")));
            }
        });
    }
}
