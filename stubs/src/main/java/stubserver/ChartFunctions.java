// Part of the stand-in quotation server (the real one cannot be had): the stock charts on
// HQ_URL_HTTP.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Data, keyed "MARKET:CODE": chart-daily.json daily bars [date, open, high, low, close, volume
 * (shares)], oldest first; chart-minutes.json trading days {date, prevClose, start (minute of day
 * of the first price), prices, volumes}, one price a minute; exrights.json events [date,
 * donateShares, rationedShares, sharePrice, dividend]. Answers:
 * 30019 the time-sharing rows of the last dayitems days, [date, previous close, minute, price,
 * average, volume] ("errorNo" "0" for a known security, "-1" for an unknown one);
 * 20029 (type day|week|month) and 20031 (type 1|2|3, fqType 0 forward, 1 backward, other none)
 * K-lines, weeks and months aggregated from the days, [date, open, high, close, low, change %,
 * change, amplitude %, volume, amount, MA5, MA10, MA20, MA60], prices and MAs as integers of the
 * type's multiple (1000 or 100);
 * 20012 (ntype 5|15|30|60) minute K-lines aggregated from the minutes, each bar at the minute it
 * ends, [date, minute, open, close, high, low, previous close, volume, amount, change, change %,
 * MA5, MA10, MA20, MA60], prices times the type's multiple (10, 100, 1000 or 1);
 * 30000 the security's events [market, code, date, donateShares, rationedShares, sharePrice,
 * dividend], oldest first.
 * K-lines are oldest first: the count bars that end lastCount bars before the newest (all when
 * count is not a number).
 */
public class ChartFunctions {

    /** One bar of the period key; date is its last day, minute the minute of day it ends at (0 for days). */
    static class Bar {
        String key, date;
        int minute;
        double open, high, low, close, volume;

        Bar(String key, String date, int minute, double open, double high, double low, double close, double volume) {
            this.key = key;
            this.date = date;
            this.minute = minute;
            this.open = open;
            this.high = high;
            this.low = low;
            this.close = close;
            this.volume = volume;
        }
    }

    public static void register(final QuotationServer server) {
        server.on("HQ_URL_HTTP", "30019", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                String key = p.get("market") + ":" + DataSet.hkCode(p.get("market"), p.get("stock_code"));
                JSONArray days = server.getData().load("chart-minutes.json").optJSONArray(key);
                days = days == null ? new JSONArray() : days;
                JSONArray results = new JSONArray();
                for (int d = Math.max(0, days.length() - Integer.parseInt(p.get("dayitems"))); d < days.length(); d++) {
                    JSONObject day = days.getJSONObject(d);
                    double amount = 0, volume = 0;
                    for (int i = 0; i < day.getJSONArray("prices").length(); i++) {
                        double price = day.getJSONArray("prices").getDouble(i), v = day.getJSONArray("volumes").getDouble(i);
                        amount += price * v;
                        volume += v;
                        results.put(new JSONArray().put(day.getString("date")).put(day.getDouble("prevClose"))
                                .put(day.getInt("start") + i).put(price).put(round(amount / volume, 3)).put((long) v));
                    }
                }
                boolean known = server.getData().find(p.get("market"), p.get("stock_code")) != null;
                return QuotationServer.ok(results).put("errorNo", known ? "0" : "-1");
            }
        });
        server.on("HQ_URL_HTTP", "20029", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                String type = "day".equals(p.get("type")) ? "1" : "week".equals(p.get("type")) ? "2" : "month".equals(p.get("type")) ? "3" : p.get("type");
                return kLine(server, p.get("market"), p.get("stock_code"), type, "2", p.get("count"), p.get("Lastcount"));
            }
        });
        server.on("HQ_URL_HTTP", "20031", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                return kLine(server, p.get("market"), p.get("code"), p.get("type"), p.get("fqType"), p.get("count"), p.get("lastCount"));
            }
        });
        server.on("HQ_URL_HTTP", "20012", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                int n = Integer.parseInt(p.get("ntype"));
                String key = p.get("market") + ":" + p.get("code");
                JSONArray days = server.getData().load("chart-minutes.json").optJSONArray(key);
                List<Bar> bars = new ArrayList<Bar>();
                for (int d = 0; days != null && d < days.length(); d++) {
                    JSONObject day = days.getJSONObject(d);
                    for (int i = 0; i < day.getJSONArray("prices").length(); i++) {
                        int m = day.getInt("start") + i, session = m > 690 ? 780 : 570;
                        double price = day.getJSONArray("prices").getDouble(i);
                        int end = session + n * (int) Math.ceil((m - session) / (double) n);
                        add(bars, new Bar(day.getString("date") + end, day.getString("date"), end, price, price, price, price,
                                day.getJSONArray("volumes").getDouble(i)));
                    }
                }
                int type = type(server, p.get("market"), p.get("code"));
                double multiple = type == 3 || type == 4 || type == 10 || type == 11 || type == 12 ? 10
                        : type == 6 || type == 14 ? 100 : type == 19 || type == 20 ? 1000 : 1;
                JSONArray results = new JSONArray();
                for (int i : page(bars.size(), p.get("count"), p.get("lastCount"))) {
                    Bar b = bars.get(i);
                    double pre = i == 0 ? b.open : bars.get(i - 1).close;
                    results.put(new JSONArray().put(b.date).put(b.minute).put(round(b.open * multiple, 3)).put(round(b.close * multiple, 3))
                            .put(round(b.high * multiple, 3)).put(round(b.low * multiple, 3)).put(round(pre * multiple, 3))
                            .put((long) b.volume).put(Math.round(b.volume * b.close)).put(round(b.close - pre, 3))
                            .put(round((b.close - pre) * 100 / pre, 2)).put(round(ma(bars, i, 5) * multiple, 3))
                            .put(round(ma(bars, i, 10) * multiple, 3)).put(round(ma(bars, i, 20) * multiple, 3))
                            .put(round(ma(bars, i, 60) * multiple, 3)));
                }
                return QuotationServer.ok(results);
            }
        });
        server.on("HQ_URL_HTTP", "30000", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                JSONArray results = new JSONArray();
                for (JSONArray e : events(server, p.get("market"), p.get("code"))) {
                    results.put(new JSONArray().put(p.get("market")).put(p.get("code")).put(e.get(0)).put(e.get(1))
                            .put(e.get(2)).put(e.get(3)).put(e.get(4)));
                }
                return QuotationServer.ok(results);
            }
        });
    }

    /** Day (type 1), week (2) or month (3) K-line, adjusted forward (fqType 0), backward (1) or not. */
    private static JSONObject kLine(QuotationServer server, String market, String code, String type, String fqType,
                                    String count, String lastCount) throws Exception {
        code = DataSet.hkCode(market, code);
        JSONArray rows = server.getData().load("chart-daily.json").optJSONArray(market + ":" + code);
        List<JSONArray> events = events(server, market, code);
        JSONArray days = new JSONArray();
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONArray r = rows.getJSONArray(i);
            String date = r.getString(0);
            double[] prices = {r.getDouble(1), r.getDouble(2), r.getDouble(3), r.getDouble(4)};
            // 前复权: the events after the bar, nearest first; 后复权: the events up to it, latest first
            for (int j = 0; j < events.size(); j++) {
                JSONArray e = events.get("1".equals(fqType) ? events.size() - 1 - j : j);
                boolean after = date.compareTo(e.getString(0)) < 0;
                // 除权价 = (价 - 红利 + 配股价 * 配股比例) / (1 + 送股比例 + 配股比例)
                double shares = 1 + e.getDouble(1) + e.getDouble(2), cash = e.getDouble(4) - e.getDouble(3) * e.getDouble(2);
                for (int k = 0; k < 4; k++) {
                    if ("0".equals(fqType) && after) {
                        prices[k] = (prices[k] - cash) / shares;
                    } else if ("1".equals(fqType) && !after) {
                        prices[k] = prices[k] * shares + cash;
                    }
                }
            }
            days.put(new JSONArray().put(date).put(prices[0]).put(prices[1]).put(prices[3]).put(prices[2]).put(r.getLong(5)));
        }
        List<Bar> bars = new ArrayList<Bar>();
        for (JSONArray d : DataSet.periods(days, "2".equals(type) ? "week" : "3".equals(type) ? "month" : "day")) {
            bars.add(new Bar(null, d.getString(0), 0, d.getDouble(1), d.getDouble(2), d.getDouble(4), d.getDouble(3), d.getDouble(5)));
        }
        int t = type(server, market, code);
        double multiple = t == 3 || t == 4 || t == 5 || t == 10 || t == 11 || t == 12 || t == 13 || t == 19 || t == 20 ? 1000 : 100;
        JSONArray results = new JSONArray();
        for (int i : page(bars.size(), count, lastCount)) {
            Bar b = bars.get(i);
            double pre = i == 0 ? b.open : bars.get(i - 1).close;
            results.put(new JSONArray().put(b.date).put(Math.round(b.open * multiple)).put(Math.round(b.high * multiple))
                    .put(Math.round(b.close * multiple)).put(Math.round(b.low * multiple)).put(round((b.close - pre) * 100 / pre, 2))
                    .put(round(b.close - pre, 3)).put(round((b.high - b.low) * 100 / pre, 2)).put((long) b.volume)
                    .put(Math.round(b.volume * b.close)).put(Math.round(ma(bars, i, 5) * multiple))
                    .put(Math.round(ma(bars, i, 10) * multiple)).put(Math.round(ma(bars, i, 20) * multiple))
                    .put(Math.round(ma(bars, i, 60) * multiple)));
        }
        return QuotationServer.ok(results);
    }

    /** Adds b to the last bar when both have the same period key, else appends it. */
    private static void add(List<Bar> bars, Bar b) {
        Bar last = bars.isEmpty() ? null : bars.get(bars.size() - 1);
        if (last != null && last.key.equals(b.key)) {
            last.date = b.date;
            last.high = Math.max(last.high, b.high);
            last.low = Math.min(last.low, b.low);
            last.close = b.close;
            last.volume += b.volume;
        } else {
            bars.add(b);
        }
    }

    /** The indexes of the count bars ending lastCount before the newest (all when count is not a number). */
    private static List<Integer> page(int size, String count, String lastCount) {
        int end = size - Math.max(0, number(lastCount, 0));
        int start = Math.max(0, end - number(count, size));
        List<Integer> list = new ArrayList<Integer>();
        for (int i = start; i < end; i++) {
            list.add(i);
        }
        return list;
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The mean close of the n bars ending at i (of all bars up to i while there are fewer). */
    private static double ma(List<Bar> bars, int i, int n) {
        double sum = 0;
        for (int j = Math.max(0, i - n + 1); j <= i; j++) {
            sum += bars.get(j).close;
        }
        return sum / Math.min(n, i + 1);
    }

    /** The security's type (field 21), 9 (SH A) when it is not in the data set. */
    private static int type(QuotationServer server, String market, String code) {
        Map<String, Object> s = server.getData().find(market, code);
        return s == null ? 9 : ((Number) s.get("21")).intValue();
    }

    /** The security's ex-rights events, oldest first. */
    private static List<JSONArray> events(QuotationServer server, String market, String code) throws Exception {
        JSONArray all = server.getData().load("exrights.json").optJSONArray(market + ":" + DataSet.hkCode(market, code));
        List<JSONArray> list = new ArrayList<JSONArray>();
        for (int i = 0; all != null && i < all.length(); i++) {
            list.add(all.getJSONArray(i));
        }
        return list;
    }

    private static double round(double d, int places) {
        double f = Math.pow(10, places);
        return Math.round(d * f) / f;
    }
}
