// Part of the stand-in quotation server (the real one cannot be had): one stock's details on
// HQ_URL_HTTP.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * They come from detail-ticks.json (per MARKET:CODE a five-level book, buy and sell [price,
 * volume] best first, and the day's trade ticks [time, price, volume, mark] in time order) and the
 * previous close (field 12) of the security. 20003: one row [name, code, market, now, open, high,
 * buy 1-5 prices, buy 1-5 volumes, sell 1-5 prices, sell 1-5 volumes, previous close] for
 * stock_list MARKET:CODE. 20005: the day's ticks of stock_code/market (the client sends no point
 * to start from), each followed by the previous close. 20006: the last count ticks and the
 * previous close as yesterdayClose. 29999: one status row [securities held, time of the latest
 * tick, server time, newest quote date (field 56) of A-shares, server date and time, newest quote
 * date of HK stocks]. An unknown stock gets an error reply.
 */
public class DetailFunctions {

    public static void register(final QuotationServer server) {
        server.on("HQ_URL_HTTP", "20003", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                String[] mc = p.get("stock_list").split(":");
                JSONObject d = detail(server, mc[0], mc[1]);
                if (d == null) {
                    return unknown(mc[0], mc[1]);
                }
                JSONArray row = DataSet.row(server.getData().find(mc[0], mc[1]), "22:24:23:2:9:10");
                for (String side : new String[]{"buy", "sell"}) {
                    for (int cell = 0; cell < 2; cell++) {
                        for (int i = 0; i < 5; i++) {
                            row.put(d.getJSONArray(side).getJSONArray(i).get(cell));
                        }
                    }
                }
                row.put(d.get("12"));
                return QuotationServer.ok(new JSONArray().put(row));
            }
        });
        server.on("HQ_URL_HTTP", "20005", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                JSONObject d = detail(server, p.get("market"), p.get("stock_code"));
                if (d == null) {
                    return unknown(p.get("market"), p.get("stock_code"));
                }
                JSONArray ticks = d.getJSONArray("ticks");
                JSONArray results = new JSONArray();
                for (int i = 0; i < ticks.length(); i++) {
                    results.put(new JSONArray(ticks.getJSONArray(i).toString()).put(d.get("12")));
                }
                return QuotationServer.ok(results);
            }
        });
        server.on("HQ_URL_HTTP", "20006", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                JSONObject d = detail(server, p.get("market"), p.get("stock_code"));
                if (d == null) {
                    return unknown(p.get("market"), p.get("stock_code"));
                }
                JSONArray ticks = d.getJSONArray("ticks");
                JSONArray results = new JSONArray();
                for (int i = Math.max(0, ticks.length() - Integer.parseInt(p.get("count"))); i < ticks.length(); i++) {
                    results.put(ticks.getJSONArray(i));
                }
                return QuotationServer.ok(results).put("yesterdayClose", d.get("12"));
            }
        });
        server.on("HQ_URL_HTTP", "29999", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                String lastTick = "", dbf = "", ggt = "";
                JSONObject all = server.getData().load("detail-ticks.json");
                for (Iterator<String> it = all.keys(); it.hasNext(); ) {
                    JSONArray ticks = all.getJSONObject(it.next()).getJSONArray("ticks");
                    String t = ticks.getJSONArray(ticks.length() - 1).getString(0);
                    lastTick = t.compareTo(lastTick) > 0 ? t : lastTick;
                }
                for (Map<String, Object> s : server.getData().securities) {
                    String date = s.containsKey("56") ? String.valueOf(s.get("56")) : "";
                    if ("HK".equals(s.get("23"))) {
                        ggt = date.compareTo(ggt) > 0 ? date : ggt;
                    } else {
                        dbf = date.compareTo(dbf) > 0 ? date : dbf;
                    }
                }
                Date now = new Date();
                return QuotationServer.ok(new JSONArray().put(new JSONArray().put(server.getData().securities.size())
                        .put(lastTick).put(new SimpleDateFormat("HH:mm:ss").format(now)).put(dbf)
                        .put(new SimpleDateFormat("yyyyMMddHHmmss").format(now)).put(ggt)));
            }
        });
    }

    /** The detail-ticks.json entry of a stock, with its previous close as "12", or null. */
    private static JSONObject detail(QuotationServer server, String market, String code) throws Exception {
        JSONObject all = server.getData().load("detail-ticks.json");
        String key = market + ":" + DataSet.hkCode(market, code);
        Map<String, Object> s = server.getData().find(market, code);
        return all.has(key) && s != null ? all.getJSONObject(key).put("12", s.get("12")) : null;
    }

    private static JSONObject unknown(String market, String code) {
        return QuotationServer.error(QuotationServer.NOT_SUPPORTED, "no details of " + market + ":" + code);
    }
}
