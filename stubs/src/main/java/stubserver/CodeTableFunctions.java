// Part of the stand-in quotation server (the real one cannot be had): 60003 on HQ_URL_HTTP, the
// code-table changes since a date.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The change log is every security of the data set, inserted on the day it entered the table (its
 * "date", yyyyMMdd), and the dated inserts, updates and deletes of codetable-changes.json, in
 * date order. Rows: [abbreviation, name, market, type, date, code,
 * updateType] with updateType 0 = delete, 1 = update, 2 = insert.
 */
public class CodeTableFunctions {

    public static void register(final QuotationServer server) {
        server.on("HQ_URL_HTTP", "60003", new QuotationServer.Function() {
            @Override
            public JSONObject answer(Map<String, String> p) throws Exception {
                String startDate = p.get("startDate");
                JSONArray log = new JSONArray();
                for (Map<String, Object> s : server.getData().securities) {
                    log.put(new JSONArray().put(s.get("28")).put(s.get("22")).put(s.get("23")).put(s.get("21"))
                            .put(s.get("date")).put(s.get("24")).put(2));
                }
                JSONArray changes = server.getData().load("codetable-changes.json").getJSONArray("rows");
                for (int i = 0; i < changes.length(); i++) {
                    log.put(changes.getJSONArray(i));
                }
                List<JSONArray> since = new ArrayList<JSONArray>();
                for (int i = 0; i < log.length(); i++) {
                    if (log.getJSONArray(i).getString(4).compareTo(startDate) >= 0) {
                        since.add(log.getJSONArray(i));
                    }
                }
                Collections.sort(since, new Comparator<JSONArray>() {
                    @Override
                    public int compare(JSONArray a, JSONArray b) {
                        return a.optString(4).compareTo(b.optString(4));
                    }
                });
                return QuotationServer.ok(new JSONArray(since));
            }
        });
    }
}
