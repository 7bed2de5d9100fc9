// Part of the stand-in quotation server (the real one cannot be had): its small data set
// (stubs/data) and the generic work the functions share: filter by security type, sort by a field
// id, page, project a field list, and join day bars into weeks or months.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A security is a map from field id (as text) to its value; field 3 (change) and field 1
 * (change %) are computed from field 2 (now) and field 12 (previous close).
 */
public class DataSet {

    private final File dir;
    /** Every security of the securities*.json files. */
    public final List<Map<String, Object>> securities = new ArrayList<Map<String, Object>>();

    public DataSet(String dataDir) throws Exception {
        dir = new File(dataDir);
        File[] files = dir.listFiles();
        Arrays.sort(files);
        for (File f : files) {
            if (f.getName().startsWith("securities") && f.getName().endsWith(".json")) {
                securities.addAll(table(load(f.getName())));
            }
        }
    }

    /** Reads a JSON object file of the data folder. */
    public JSONObject load(String fileName) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(dir, fileName).toPath()), "UTF-8"));
    }

    /** Turns {"fields":[ids…], "rows":[[values…]…]} into maps, adding the computed fields. */
    public static List<Map<String, Object>> table(JSONObject t) throws Exception {
        JSONArray fields = t.getJSONArray("fields");
        JSONArray rows = t.getJSONArray("rows");
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < rows.length(); i++) {
            JSONArray row = rows.getJSONArray(i);
            Map<String, Object> m = new HashMap<String, Object>();
            for (int j = 0; j < fields.length(); j++) {
                m.put(fields.getString(j), row.get(j));
            }
            if (m.get("2") instanceof Number && m.get("12") instanceof Number) {
                double now = ((Number) m.get("2")).doubleValue();
                double yesterday = ((Number) m.get("12")).doubleValue();
                m.put("3", round(now - yesterday));
                m.put("1", yesterday == 0 ? 0 : round((now - yesterday) * 100 / yesterday));
            }
            list.add(m);
        }
        return list;
    }

    public static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    /** A 6-digit HK code (sent with a leading "0") in its 5-digit form; other codes unchanged. */
    public static String hkCode(String market, String code) {
        return "HK".equals(market) && code != null && code.length() == 6 && code.startsWith("0") ? code.substring(1) : code;
    }

    /** The security of market and code, or null. */
    public Map<String, Object> find(String market, String code) {
        code = hkCode(market, code);
        for (Map<String, Object> s : securities) {
            if (String.valueOf(s.get("23")).equals(market) && String.valueOf(s.get("24")).equals(code)) {
                return s;
            }
        }
        return null;
    }

    /** The rows whose field 21 (security type) is in the colon list types. */
    public static List<Map<String, Object>> ofTypes(List<Map<String, Object>> rows, String types) {
        List<String> wanted = Arrays.asList(types.split(":"));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : rows) {
            if (wanted.contains(String.valueOf(r.get("21")))) {
                list.add(r);
            }
        }
        return list;
    }

    /**
     * Sorts a copy by the field id sort (order "1" ascending, anything else descending; a field
     * no row holds leaves the order as it is), then cuts page curPage (from 1) of rowOfPage rows.
     */
    public static List<Map<String, Object>> sortPage(List<Map<String, Object>> rows, final String sort, String order,
                                                     String curPage, String rowOfPage) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(rows);
        final int dir = "1".equals(order) ? 1 : -1;
        Collections.sort(list, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                Object x = a.get(sort), y = b.get(sort);
                if (x == null || y == null) {
                    return x == null ? (y == null ? 0 : 1) : -1;
                }
                if (x instanceof Number && y instanceof Number) {
                    return dir * Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
                }
                return dir * String.valueOf(x).compareTo(String.valueOf(y));
            }
        });
        int page = curPage == null ? 1 : Integer.parseInt(curPage);
        int size = rowOfPage == null ? list.size() : Integer.parseInt(rowOfPage);
        int from = Math.min(list.size(), (page - 1) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }

    /** One row: the values of the colon list of field ids, in order ("" where the row has none). */
    public static JSONArray row(Map<String, Object> r, String field) {
        JSONArray a = new JSONArray();
        for (String id : field.split(":")) {
            if (!id.isEmpty()) {
                a.put(r.containsKey(id) ? r.get(id) : "");
            }
        }
        return a;
    }

    /** Every row projected on the field list. */
    public static JSONArray project(List<Map<String, Object>> rows, String field) {
        JSONArray a = new JSONArray();
        for (Map<String, Object> r : rows) {
            a.put(row(r, field));
        }
        return a;
    }

    /**
     * Day bars [date, open, high, close, low, volume], oldest first, as they are for type "day",
     * or joined per "week" (Monday to Sunday) or "month": one bar dated by its last day, with the
     * period's first open, highest high, last close, lowest low and summed volume. Other types
     * are refused.
     */
    public static List<JSONArray> periods(JSONArray days, String type) throws Exception {
        if (!"day".equals(type) && !"week".equals(type) && !"month".equals(type)) {
            throw new IllegalArgumentException("type " + type);
        }
        Calendar cal = Calendar.getInstance();
        cal.setMinimalDaysInFirstWeek(4);
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        List<JSONArray> bars = new ArrayList<JSONArray>();
        String lastKey = null;
        for (int i = 0; i < days.length(); i++) {
            JSONArray d = days.getJSONArray(i);
            String date = d.getString(0);
            cal.setTime(new SimpleDateFormat("yyyyMMdd").parse(date));
            String key = "day".equals(type) ? date : "month".equals(type) ? date.substring(0, 6)
                    : cal.getWeekYear() + "-" + cal.get(Calendar.WEEK_OF_YEAR);
            if (key.equals(lastKey)) {
                JSONArray b = bars.get(bars.size() - 1);
                b.put(0, date).put(2, Math.max(b.getDouble(2), d.getDouble(2))).put(3, d.get(3))
                        .put(4, Math.min(b.getDouble(4), d.getDouble(4))).put(5, b.getLong(5) + d.getLong(5));
            } else {
                bars.add(new JSONArray(d.toString()));
            }
            lastKey = key;
        }
        return bars;
    }
}
