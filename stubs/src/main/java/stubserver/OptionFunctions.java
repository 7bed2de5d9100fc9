// Part of the stand-in quotation server (the real one cannot be had): the stock options on
// HQ_NDO_URL, from options.json.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 60001 the underlyings (a security's type folded into group 60 stocks or 61 funds, filtered by the
 * type list, sorted, paged, projected); 60009 the expiry months of an underlying; 60002 its
 * contracts of a month and side (ispc C/P; an empty month or side selects all), [code, strike, now,
 * change, change %, name] by strike; 60003 a contract's quote fields; 60005 its five levels; 60004
 * its trades; 60006 its minute series with the running average; 60008 its day bars, or week/month
 * bars made from them, with MA5/10/20, the last count.
 */
public class OptionFunctions {

    private static final List<String> STOCKS = Arrays.asList("0", "1", "2", "8", "9", "10", "16", "17", "18");
    private static final List<String> FUNDS = Arrays.asList("3", "4", "11", "12", "19", "20");

    public static void register(final QuotationServer server) {
        server.on("HQ_NDO_URL", "60001", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                List<String> groups = Arrays.asList(p.get("type").split(":"));
                JSONArray u = server.getData().load("options.json").getJSONArray("underlyings");
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (int i = 0; i < u.length(); i++) {
                    Map<String, Object> s = server.getData().find(u.getJSONArray(i).getString(0), u.getJSONArray(i).getString(1));
                    String type = String.valueOf(s.get("21"));
                    if (groups.contains(STOCKS.contains(type) ? "60" : FUNDS.contains(type) ? "61" : type)) {
                        rows.add(s);
                    }
                }
                return QuotationServer.ok(DataSet.project(DataSet.sortPage(rows, p.get("sort"), p.get("order"),
                        p.get("curPage"), p.get("rowOfPage")), p.get("field")));
            }
        });
        server.on("HQ_NDO_URL", "60009", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                Map<String, Object> s = server.getData().find(p.get("market"), p.get("stock_code"));
                Map<String, Map<String, Object>> months = new TreeMap<String, Map<String, Object>>();
                for (Map<String, Object> c : contracts(server, p.get("market") + ":" + p.get("stock_code"), "", "")) {
                    Map<String, Object> m = new HashMap<String, Object>(s);
                    m.put("34", c.get("month"));
                    m.put("35", c.get("46"));
                    months.put((String) c.get("month"), m);
                }
                return QuotationServer.ok(DataSet.project(new ArrayList<Map<String, Object>>(months.values()), p.get("field")));
            }
        });
        server.on("HQ_NDO_URL", "60002", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                List<Map<String, Object>> list = contracts(server, p.get("market") + ":" + p.get("stock_code"),
                        p.get("deadlineMonth"), p.get("ispc"));
                return QuotationServer.ok(DataSet.project(DataSet.sortPage(list, "28", "1", null, null), "34:28:2:3:1:39"));
            }
        });
        server.on("HQ_NDO_URL", "60003", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                return QuotationServer.ok(DataSet.project(contract(server, p.get("SecurityID")), p.get("field")));
            }
        });
        server.on("HQ_NDO_URL", "60005", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                JSONArray results = new JSONArray();
                JSONObject book = server.getData().load("options.json").getJSONObject("book").optJSONObject(p.get("SecurityID"));
                if (book != null) {
                    JSONArray row = new JSONArray().put(p.get("SecurityID"));
                    for (String side : new String[]{"bid", "ask"}) {
                        for (int i = 0; i < 5; i++) {
                            row.put(book.getJSONArray(side).getJSONArray(i).get(0));
                        }
                    }
                    for (String side : new String[]{"bid", "ask"}) {
                        for (int i = 0; i < 5; i++) {
                            row.put(book.getJSONArray(side).getJSONArray(i).get(1));
                        }
                    }
                    results.put(row.put(contract(server, p.get("SecurityID")).get(0).get("12")));
                }
                return QuotationServer.ok(results);
            }
        });
        server.on("HQ_NDO_URL", "60004", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                JSONArray results = new JSONArray();
                JSONArray trades = series(server, "trades", p.get("SecurityID"));
                for (int i = 0; i < trades.length(); i++) {
                    results.put(trades.getJSONArray(i).put(contract(server, p.get("SecurityID")).get(0).get("12")));
                }
                return QuotationServer.ok(results);
            }
        });
        server.on("HQ_NDO_URL", "60006", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                JSONArray results = new JSONArray();
                JSONArray minutes = series(server, "minutes", p.get("SecurityID"));
                double amount = 0, volume = 0;
                for (int i = 0; i < minutes.length(); i++) {
                    JSONArray m = minutes.getJSONArray(i);
                    amount += m.getDouble(1) * m.getDouble(2);
                    volume += m.getDouble(2);
                    results.put(new JSONArray().put(m.get(0)).put(m.get(1)).put(Math.round(amount / volume * 10000) / 10000.0)
                            .put(m.get(2)).put(contract(server, p.get("SecurityID")).get(0).get("12")));
                }
                return QuotationServer.ok(results);
            }
        });
        server.on("HQ_NDO_URL", "60008", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                List<JSONArray> bars = DataSet.periods(series(server, "days", p.get("SecurityID")), p.get("type"));
                JSONArray results = new JSONArray();
                int count = p.get("count") == null || p.get("count").isEmpty() ? bars.size() : Integer.parseInt(p.get("count"));
                for (int i = Math.max(0, bars.size() - count); i < bars.size(); i++) {
                    JSONArray bar = bars.get(i).put("");
                    for (int n : new int[]{5, 10, 20}) {
                        double sum = 0;
                        for (int j = Math.max(0, i - n + 1); j <= i; j++) {
                            sum += bars.get(j).getDouble(3);
                        }
                        bar.put(Math.round(sum / Math.min(n, i + 1) * 10000) / 10000.0);
                    }
                    results.put(bar);
                }
                // 请求不带客户端已有的数据, 无从比较: same 恒为 "0"
                return QuotationServer.ok(results).put("same", "0");
            }
        });
    }

    /** The contracts of an underlying (MARKET:CODE), of a month and side where those are given, with the change to 4 decimals. */
    private static List<Map<String, Object>> contracts(QuotationServer server, String underlying, String month, String cp)
            throws Exception {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : DataSet.table(server.getData().load("options.json").getJSONObject("contracts"))) {
            if ((underlying == null || underlying.equals(c.get("underlying"))) && (month == null || month.isEmpty()
                    || month.equals(c.get("month"))) && (cp == null || cp.isEmpty() || cp.equals(c.get("cp")))) {
                c.put("3", Math.round((((Number) c.get("2")).doubleValue() - ((Number) c.get("12")).doubleValue()) * 10000) / 10000.0);
                list.add(c);
            }
        }
        return list;
    }

    /** The contract of a SecurityID, as a list of none or one. */
    private static List<Map<String, Object>> contract(QuotationServer server, String securityID) throws Exception {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : contracts(server, null, null, null)) {
            if (c.get("24").equals(securityID)) {
                list.add(c);
            }
        }
        return list;
    }

    /** A contract's rows of trades, minutes or days; none for a contract without them. */
    private static JSONArray series(QuotationServer server, String kind, String securityID) throws Exception {
        JSONArray a = server.getData().load("options.json").getJSONObject(kind).optJSONArray(securityID);
        return a == null ? new JSONArray() : a;
    }
}
