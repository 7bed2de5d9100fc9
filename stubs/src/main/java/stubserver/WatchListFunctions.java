// Part of the stand-in quotation server (the real one cannot be had): the stored watch lists and
// price warnings.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HQ_SYSC_OPTIONAL_URL 802301 stores one watch-list string per clientid (replacing the last one),
 * 802300 gives it back as [{"stockcode": …}] ([] when none is stored).
 * HQ_WARN_URL keeps warnings per token: 600600 registers (token, market, stock_code, type, value),
 * replacing one of the same stock and type; 600601 cancels those whose market and code match every
 * part of code_market ("SH" = all of SH, "600000:SH" = that stock); 600603 lists a stock's warnings
 * ({value, type, time}); 600602 gives one warning a call: the token's oldest one that the stock's
 * quote in the data meets and that was not given before. Warning types: 1 price (field 2) at or
 * above value, 2 price at or below value, 3 change % (field 1) at or above value, 4 change % at or
 * below value; others are refused.
 */
public class WatchListFunctions {

    public static void register(final QuotationServer server) {
        final Map<String, String> lists = new HashMap<String, String>();
        final Map<String, Map<String, String>> warnings = new LinkedHashMap<String, Map<String, String>>();

        server.on("HQ_SYSC_OPTIONAL_URL", "802300", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                String list = lists.get(p.get("clientid"));
                return QuotationServer.ok(list == null ? new JSONArray()
                        : new JSONArray().put(new JSONObject().put("stockcode", list)));
            }
        });
        server.on("HQ_SYSC_OPTIONAL_URL", "802301", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                lists.put(p.get("clientid"), p.containsKey("stockcode") ? p.get("stockcode") : "");
                return QuotationServer.ok(new JSONArray());
            }
        });
        server.on("HQ_WARN_URL", "600600", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                if (!required(p, "type").matches("[1-4]")) {
                    return QuotationServer.error(QuotationServer.NOT_SUPPORTED, "unknown warning type " + p.get("type"));
                }
                Double.parseDouble(required(p, "value"));
                Map<String, String> w = new HashMap<String, String>();
                w.put("token", required(p, "token"));
                w.put("market", required(p, "market"));
                w.put("code", DataSet.hkCode(w.get("market"), required(p, "stock_code")));
                w.put("type", p.get("type"));
                String key = w.get("token") + "|" + w.get("market") + "|" + w.get("code") + "|" + w.get("type");
                w.put("value", p.get("value"));
                w.put("time", now());
                synchronized (warnings) {
                    warnings.remove(key);
                    warnings.put(key, w);
                }
                return QuotationServer.ok(new JSONArray());
            }
        });
        server.on("HQ_WARN_URL", "600601", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                String token = required(p, "token");
                String[] parts = required(p, "code_market").split("[^0-9A-Za-z]+");
                synchronized (warnings) {
                    for (Iterator<Map<String, String>> i = warnings.values().iterator(); i.hasNext(); ) {
                        Map<String, String> w = i.next();
                        boolean match = w.get("token").equals(token);
                        for (String part : parts) {
                            match &= part.equals(w.get("market")) || DataSet.hkCode(w.get("market"), part).equals(w.get("code"));
                        }
                        if (match) {
                            i.remove();
                        }
                    }
                }
                return QuotationServer.ok(new JSONArray());
            }
        });
        server.on("HQ_WARN_URL", "600603", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                String token = required(p, "token");
                String market = required(p, "market");
                String code = DataSet.hkCode(market, required(p, "stock_code"));
                JSONArray results = new JSONArray();
                synchronized (warnings) {
                    for (Map<String, String> w : warnings.values()) {
                        if (w.get("token").equals(token) && w.get("market").equals(market)
                                && w.get("code").equals(code)) {
                            results.put(new JSONObject().put("value", w.get("value")).put("type", w.get("type"))
                                    .put("time", w.get("time")));
                        }
                    }
                }
                return QuotationServer.ok(results);
            }
        });
        server.on("HQ_WARN_URL", "600602", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                String token = required(p, "token");
                JSONArray results = new JSONArray();
                synchronized (warnings) {
                    for (Map<String, String> w : warnings.values()) {
                        Map<String, Object> s = server.getData().find(w.get("market"), w.get("code"));
                        if (!w.get("token").equals(token) || w.containsKey("sent") || s == null) {
                            continue;
                        }
                        int type = Integer.parseInt(w.get("type"));
                        double quote = ((Number) s.get(type <= 2 ? "2" : "1")).doubleValue();
                        double value = Double.parseDouble(w.get("value"));
                        if (type % 2 == 1 ? quote >= value : quote <= value) {
                            w.put("sent", "1");
                            results.put(new JSONObject().put("value", w.get("value")).put("type", w.get("type"))
                                    .put("time", now()).put("now", s.get("2")).put("stock_name", s.get("22"))
                                    .put("stock_code", s.get("24")).put("market", s.get("23")).put("stock_type", s.get("21")));
                            break;
                        }
                    }
                }
                return QuotationServer.ok(results);
            }
        });
    }

    private static String required(Map<String, String> p, String key) {
        if (p.get(key) == null || p.get(key).isEmpty()) {
            throw new IllegalArgumentException("missing " + key);
        }
        return p.get(key);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
