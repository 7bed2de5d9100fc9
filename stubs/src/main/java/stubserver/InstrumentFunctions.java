// Part of the stand-in quotation server (the real one cannot be had): the detail of one
// futures/options instrument on BOND_FUTURES_URL, keyed by instrumentID.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * An instrument is its futures.json row (QQQH field ids) with its five-level book of
 * instrument-books.json (ids 30-49).
 * 60003 the requested fields of each id of a colon list; 60002 the book as one row [id, bid
 * price 1-5, bid volume 1-5, ask price 1-5, ask volume 1-5, previous settlement (4)]; 60006 the
 * minute series of instrument-minutes.json from row start (1 = first), as [minute, price, average
 * (computed), volume, previous settlement]; 60008 the daily bars of instrument-days.json, merged
 * by week or month for those types, the last count of them as [date, open, high, close, low,
 * volume, 0, ma5, ma10, ma20, ma60] with prices and averages x100, and IsSame "1" when lastCount
 * is the number of bars sent; 60010 the last count trades of instrument-trades.json, newest last,
 * with yesterdayClose = previous settlement. An unknown instrument gets an error reply.
 */
public class InstrumentFunctions {

    private static final String URL = "BOND_FUTURES_URL";

    public static void register(final QuotationServer server) {
        server.on(URL, "60003", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                JSONArray results = new JSONArray();
                for (String id : p.get("instrumentID").split(":")) {
                    Map<String, Object> r = instrument(server, id);
                    if (r != null) {
                        results.put(DataSet.row(r, p.get("field")));
                    }
                }
                return QuotationServer.ok(results);
            }
        });
        server.on(URL, "60002", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                Map<String, Object> r = known(server, p);
                if (!r.containsKey("30")) {
                    throw new IllegalArgumentException("no book for " + p.get("instrumentID"));
                }
                return QuotationServer.ok(new JSONArray().put(
                        DataSet.row(r, "22:30:31:32:33:34:40:41:42:43:44:35:36:37:38:39:45:46:47:48:49:4")));
            }
        });
        server.on(URL, "60006", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                Map<String, Object> r = known(server, p);
                JSONArray minutes = series(server, "instrument-minutes.json", p);
                JSONArray results = new JSONArray();
                double amount = 0;
                double volume = 0;
                for (int i = 0; i < minutes.length(); i++) {
                    JSONArray m = minutes.getJSONArray(i);
                    amount += m.getDouble(1) * m.getDouble(2);
                    volume += m.getDouble(2);
                    if (i >= Integer.parseInt(p.get("start")) - 1) {
                        results.put(new JSONArray().put(m.get(0)).put(m.get(1)).put(DataSet.round(amount / volume))
                                .put(m.get(2)).put(r.get("4")));
                    }
                }
                return QuotationServer.ok(results);
            }
        });
        server.on(URL, "60008", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                known(server, p);
                List<JSONArray> bars = DataSet.periods(series(server, "instrument-days.json", p), p.get("type"));
                JSONArray results = new JSONArray();
                for (int i = Math.max(0, bars.size() - Integer.parseInt(p.get("count"))); i < bars.size(); i++) {
                    JSONArray b = bars.get(i);
                    JSONArray row = new JSONArray().put(b.get(0));
                    for (int j = 1; j <= 4; j++) {
                        row.put(Math.round(b.getDouble(j) * 100));
                    }
                    row.put(b.get(5)).put(0);
                    for (int n : new int[]{5, 10, 20, 60}) {
                        double sum = 0;
                        for (int k = Math.max(0, i - n + 1); k <= i; k++) {
                            sum += bars.get(k).getDouble(3);
                        }
                        row.put(Math.round(sum * 100 / Math.min(n, i + 1)));
                    }
                    results.put(row);
                }
                return QuotationServer.ok(results)
                        .put("IsSame", String.valueOf(results.length()).equals(p.get("lastCount")) ? "1" : "0");
            }
        });
        server.on(URL, "60010", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                Map<String, Object> r = known(server, p);
                JSONArray trades = series(server, "instrument-trades.json", p);
                JSONArray results = new JSONArray();
                for (int i = Math.max(0, trades.length() - Integer.parseInt(p.get("count"))); i < trades.length(); i++) {
                    results.put(trades.get(i));
                }
                return QuotationServer.ok(results).put("yesterdayClose", r.get("4"));
            }
        });
    }

    /** The instrument id with its book, or null. */
    private static Map<String, Object> instrument(QuotationServer server, String id) throws Exception {
        for (Map<String, Object> r : DataSet.table(server.getData().load("futures.json"))) {
            if (r.get("22").equals(id)) {
                for (Map<String, Object> book : DataSet.table(server.getData().load("instrument-books.json"))) {
                    if (book.get("22").equals(id)) {
                        r.putAll(book);
                    }
                }
                return r;
            }
        }
        return null;
    }

    /** The instrument of the request's instrumentID; an unknown one ends in the error reply. */
    private static Map<String, Object> known(QuotationServer server, Map<String, String> p) throws Exception {
        Map<String, Object> r = instrument(server, p.get("instrumentID"));
        if (r == null) {
            throw new IllegalArgumentException("no such instrument " + p.get("instrumentID"));
        }
        return r;
    }

    /** The request instrument's rows in a file keyed by instrument id (none: empty). */
    private static JSONArray series(QuotationServer server, String file, Map<String, String> p) throws Exception {
        JSONArray rows = server.getData().load(file).optJSONArray(p.get("instrumentID"));
        return rows == null ? new JSONArray() : rows;
    }
}
