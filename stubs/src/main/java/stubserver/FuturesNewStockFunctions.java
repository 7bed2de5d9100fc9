// Part of the stand-in quotation server (the real one cannot be had): the futures and options
// instruments, and the new stocks.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 60001 on BOND_FUTURES_URL (futures and options instruments of stubs/data/futures.json, filtered
 * by type, sorted, paged and projected on field, by default name:22:9:23:24), 30005 on HQ_URL_HTTP
 * (securities with a non-zero base price in field 40) and 200020-200023 on INFO_URL (the new-stock
 * calendar of stubs/data/newstock-calendar.json, whose dates are day offsets from the server's
 * today: list by flag, prospectus titles, detail of one stock, counts; the sub-new count is the
 * 30005 list's).
 */
public class FuturesNewStockFunctions {

    private static final String[] DATES = {"subscribe_date", "ballot_date", "refundment_date", "list_date",
            "issuestart_date", "issueend_date"};

    public static void register(final QuotationServer server) {
        server.on("BOND_FUTURES_URL", "60001", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> r : DataSet.table(server.getData().load("futures.json"))) {
                    if (p.get("type") == null || p.get("type").equals(String.valueOf(r.get("type")))) {
                        rows.add(r);
                    }
                }
                rows = DataSet.sortPage(rows, p.get("sort"), p.get("order"), p.get("curPage"), p.get("rowOfPage"));
                return QuotationServer.ok(DataSet.project(rows, p.containsKey("field") ? p.get("field") : "name:22:9:23:24"));
            }
        });
        server.on("HQ_URL_HTTP", "30005", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                List<Map<String, Object>> rows = DataSet.sortPage(newStocks(server), p.get("sort"), p.get("order"), p.get("curPage"), p.get("rowOfPage"));
                return QuotationServer.ok(DataSet.project(rows, p.get("field")));
            }
        });
        server.on("INFO_URL", "200020", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                JSONArray results = new JSONArray();
                for (Map<String, Object> r : calendar(server)) {
                    if (flags(r).contains(p.get("flag"))) {
                        results.put(dated(r));
                    }
                }
                return QuotationServer.ok(results);
            }
        });
        server.on("INFO_URL", "200021", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                JSONArray results = new JSONArray();
                for (Map<String, Object> r : DataSet.table(server.getData().load("newstock-calendar.json").getJSONObject("titles"))) {
                    if (r.get("stock_code").equals(p.get("stock_code")) && r.get("market").equals(p.get("market"))) {
                        results.put(new JSONObject(r));
                    }
                }
                return QuotationServer.ok(results);
            }
        });
        server.on("INFO_URL", "200022", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                JSONArray results = new JSONArray();
                for (Map<String, Object> r : calendar(server)) {
                    if (r.get("stock_code").equals(p.get("stock_code")) && r.get("market").equals(p.get("market"))) {
                        results.put(dated(r));
                    }
                }
                return QuotationServer.ok(results);
            }
        });
        server.on("INFO_URL", "200023", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                int[] counts = new int[6];
                for (Map<String, Object> r : calendar(server)) {
                    for (String flag : flags(r)) {
                        counts[Integer.parseInt(flag)]++;
                    }
                }
                return QuotationServer.ok(new JSONArray().put(new JSONObject().put("total_refundment", counts[1])
                        .put("total_list", counts[2]).put("total_noList", counts[3]).put("total_issueList", counts[5])
                        .put("total_subNewStockList", newStocks(server).size())));
            }
        });
    }

    private static List<Map<String, Object>> calendar(QuotationServer server) throws Exception {
        return DataSet.table(server.getData().load("newstock-calendar.json").getJSONObject("calendar"));
    }

    /**
     * The 200020 flags a calendar row is in today: 1 refund day, 2 listing day, 3 subscribed but
     * not yet listed, 4 subscription coming, 5 subscription day.
     */
    private static List<String> flags(Map<String, Object> r) {
        List<String> flags = new ArrayList<String>();
        int subscribe = (Integer) r.get("subscribe_date");
        Object list = r.get("list_date");
        if (Integer.valueOf(0).equals(r.get("refundment_date"))) {
            flags.add("1");
        }
        if (Integer.valueOf(0).equals(list)) {
            flags.add("2");
        }
        if (subscribe < 0 && !(list instanceof Integer && (Integer) list <= 0)) {
            flags.add("3");
        }
        if (subscribe >= 0) {
            flags.add(subscribe > 0 ? "4" : "5");
        }
        return flags;
    }

    /** The row as a reply object, its day offsets turned into yyyy-MM-dd dates. */
    private static JSONObject dated(Map<String, Object> r) throws Exception {
        JSONObject o = new JSONObject(r);
        for (String key : DATES) {
            if (r.get(key) instanceof Integer) {
                Calendar day = Calendar.getInstance();
                day.add(Calendar.DAY_OF_MONTH, (Integer) r.get(key));
                o.put(key, new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
            }
        }
        return o;
    }

    /** The securities with a non-zero base price (field 40): the new stocks. */
    private static List<Map<String, Object>> newStocks(QuotationServer server) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> s : server.getData().securities) {
            if (s.get("40") instanceof Number && ((Number) s.get("40")).doubleValue() != 0) {
                rows.add(s);
            }
        }
        return rows;
    }
}
