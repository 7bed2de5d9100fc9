// Part of the stand-in quotation server (the real one cannot be had): the ranked lists on
// HQ_URL_HTTP.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 21000 the securities whose type is in the colon list "type"; 21100 the members of plate "bk_code"
 * of those types; 30004 the plates of kind "bkType" (plates.json), each with the mean change % of
 * its members and its leading stock, the member that rose most; 51000 the HK Stock Connect stocks
 * (the "ggt" codes of securities-lists.json), codes in the 6-digit form the client cuts to 5. These
 * sort by field id "sort" ("order" 0 descending, 1 ascending), page by curPage/rowOfPage and
 * project "field".
 * 70001 the big-order money flow of moneyflow.json over window "sortType" (0 T+K, 1 T day, 2 five
 * days, 3 ten days): "ioType" 1 the stocks with a net inflow, 0 those with a net outflow, largest
 * first, paged by curpage/rowofpage, rows as objects.
 */
public class ListFunctions {

    private static final String[] WINDOWS = {"tk", "t", "d5", "d10"};

    public static void register(final QuotationServer server) {
        server.on("HQ_URL_HTTP", "21000", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                return ranked(DataSet.ofTypes(server.getData().securities, p.get("type")), p);
            }
        });
        server.on("HQ_URL_HTTP", "21100", new QuotationServer.Function() {
            @Override
            @SuppressWarnings("unchecked")
            public JSONObject answer(Map<String, String> p) throws Exception {
                List<Map<String, Object>> members = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> plate : plates(server)) {
                    if (plate.get("24").equals(p.get("bk_code"))) {
                        members = (List<Map<String, Object>>) plate.get("members");
                    }
                }
                return ranked(DataSet.ofTypes(members, p.get("type")), p);
            }
        });
        server.on("HQ_URL_HTTP", "30004", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                return ranked(DataSet.ofTypes(plates(server), p.get("bkType")), p);
            }
        });
        server.on("HQ_URL_HTTP", "51000", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                JSONArray codes = server.getData().load("securities-lists.json").getJSONArray("ggt");
                List<Map<String, Object>> stocks = new ArrayList<Map<String, Object>>();
                for (int i = 0; i < codes.length(); i++) {
                    Map<String, Object> s = new HashMap<String, Object>(server.getData().find("HK", codes.getString(i)));
                    s.put("24", "0" + s.get("24"));
                    stocks.add(s);
                }
                return ranked(stocks, p);
            }
        });
        server.on("HQ_URL_HTTP", "70001", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                String window = WINDOWS[Integer.parseInt(p.get("sortType"))];
                boolean in = "1".equals(p.get("ioType"));
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> f : DataSet.table(server.getData().load("moneyflow.json"))) {
                    double flow = ((Number) f.get(window)).doubleValue();
                    if (in ? flow > 0 : flow < 0) {
                        Map<String, Object> r = new HashMap<String, Object>(server.getData().find((String) f.get("23"), (String) f.get("24")));
                        r.put("flow", flow);
                        rows.add(r);
                    }
                }
                JSONArray results = new JSONArray();
                for (Map<String, Object> r : DataSet.sortPage(rows, "flow", in ? "0" : "1", p.get("curpage"), p.get("rowofpage"))) {
                    results.put(new JSONObject().put("stockname", r.get("22")).put("stockcode", r.get("24"))
                            .put("market", r.get("23")).put("stktype", r.get("21")).put("now", r.get("2"))
                            .put("up", r.get("3")).put("net_money_flow", r.get("flow")));
                }
                return QuotationServer.ok(results);
            }
        });
    }

    private static JSONObject ranked(List<Map<String, Object>> rows, Map<String, String> p) throws Exception {
        return QuotationServer.ok(DataSet.project(DataSet.sortPage(rows, p.get("sort"), p.get("order"),
                p.get("curPage"), p.get("rowOfPage")), p.get("field")));
    }

    /** Every plate: 22 name, 24 code, 21 bkType, 1 change %, 38/40/39 its leader's name, price and change %, its members. */
    private static List<Map<String, Object>> plates(QuotationServer server) throws Exception {
        JSONArray all = server.getData().load("plates.json").getJSONArray("plates");
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject plate = all.getJSONObject(i);
            JSONArray codes = plate.getJSONArray("members");
            List<Map<String, Object>> members = new ArrayList<Map<String, Object>>();
            Map<String, Object> leader = null;
            double sum = 0;
            for (int j = 0; j < codes.length(); j++) {
                String[] mc = codes.getString(j).split(":");
                Map<String, Object> s = server.getData().find(mc[0], mc[1]);
                members.add(s);
                sum += (Double) s.get("1");
                if (leader == null || (Double) s.get("1") > (Double) leader.get("1")) {
                    leader = s;
                }
            }
            Map<String, Object> row = new HashMap<String, Object>();
            row.put("22", plate.getString("name"));
            row.put("24", plate.getString("code"));
            row.put("21", plate.getInt("bkType"));
            row.put("1", DataSet.round(sum / members.size()));
            row.put("38", leader.get("22"));
            row.put("40", leader.get("2"));
            row.put("39", leader.get("1"));
            row.put("members", members);
            list.add(row);
        }
        return list;
    }
}
