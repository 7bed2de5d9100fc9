/*
 * Turns server rows and database rows into beans by reflection, in two phases. First, resolve
 * pairs every mapper entry with a Property that holds its spec and the setters or field able to
 * receive it. Then newBean creates one instance and lets each Property read, convert and store its
 * value. createBeanList resolves once and reuses the Properties for every row. Property.apply
 * splits reading by source type, and all number and text conversion runs through convert and
 * toNumber.
 */
package com.jalvirex.aqf.utils;

import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds beans from server rows and database cursors through a mapper. Each mapper key is a bean
 * property; its value says where the property's value is read:
 * <ul>
 * <li>array row: an Integer or numeric String is the row index; for a List property "6,7,8" is a
 * list of indexes; for a Map property "12:4,13:5" maps field id 12 to the text at index 4, and so
 * on;</li>
 * <li>object row: the String is the key of the row;</li>
 * <li>cursor: a String is a column name, an Integer a column index.</li>
 * </ul>
 * A property is set through its public setter "set" + capitalised name (inherited ones included),
 * else through the field of that name in the class chain, else skipped. Values are converted
 * leniently to the target type. A missing value (no such index, key or column, JSON null, text
 * that is not a number) leaves the property untouched, so the bean's default survives. Nothing is
 * thrown: a bean that cannot be made is left out of the list.
 */
public class BeanUtils {

    /**
     * Marks a value that is absent or cannot be converted.
     */
    private static final Object MISSING = new Object();

    private BeanUtils() {
    }

    /**
     * 将JSONArray的每一行转换为一个bean
     * @param mapper 属性名 -> 数据位置
     * @param clazz bean的类型，需要公共无参构造函数
     * @param rows 每个元素为JSONArray（按位置）或JSONObject（按键）；其他元素跳过
     * @return 从不为null
     */
    public static <T> ArrayList<T> createBeanList(Map mapper, Class<T> clazz, JSONArray rows) {
        // Grows only by beans that were actually built, so its size can be smaller than
        // rows.length().
        ArrayList<T> list = new ArrayList<T>();
        // Resolved once before the loop, so the reflection lookups are not repeated for each row.
        // With an empty mapper, every bean keeps its defaults.
        List<Property> properties = resolve(mapper, clazz);
        for (int i = 0; i < rows.length(); i++) {
            Object row = rows.opt(i);
            // Strings, numbers and JSON null elements in rows are skipped here and produce no
            // bean.
            if (!(row instanceof JSONArray) && !(row instanceof JSONObject)) {
                continue;
            }
            // newBean returns null only when clazz cannot be instantiated; such a row is dropped,
            // not added as null.
            T bean = newBean(properties, clazz, row);
            if (bean != null) {
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * 将一行按位置的数据转换为bean
     * @return the bean, or null only when clazz cannot be instantiated
     */
    public static <T> T createBean(Map mapper, Class<T> clazz, JSONArray row) {
        // Resolves the mapper again on every call, so building many rows one by one repeats the
        // reflection lookups that createBeanList does once.
        return newBean(resolve(mapper, clazz), clazz, row);
    }

    /**
     * 将游标当前行转换为bean. The cursor is not moved.
     * @return the bean, or null only when clazz cannot be instantiated
     */
    public static <T> T createBean(Map mapper, Class<T> clazz, Cursor cursor) {
        // Reads whichever row the cursor is on, so the caller must already have moved it onto a
        // row, e.g. with moveToNext in a loop.
        return newBean(resolve(mapper, clazz), clazz, cursor);
    }

    /**
     * A new bean with every property read from source (a JSONArray, JSONObject or Cursor); null
     * only when clazz cannot be instantiated.
     */
    private static <T> T newBean(List<Property> properties, Class<T> clazz, Object source) {
        T bean;
        try {
            // Class.newInstance needs an accessible no-argument constructor. A missing
            // constructor, an abstract class or a constructor that throws all end here, with a
            // printed trace and a null result.
            bean = clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Properties run in the mapper's entrySet order. When two entries name the same property,
        // both apply, and the later one wins if both find a value.
        for (Property property : properties) {
            property.apply(bean, source);
        }
        return bean;
    }

    /**
     * Looks up the targets of every mapper entry once per call. Entries without a setter or field
     * are dropped.
     */
    private static List<Property> resolve(Map mapper, Class<?> clazz) {
        List<Property> properties = new ArrayList<Property>();
        for (Object entryObject : mapper.entrySet()) {
            Map.Entry entry = (Map.Entry) entryObject;
            // Keys may be any object; String.valueOf and trim turn a key such as " price " into
            // "price".
            String name = String.valueOf(entry.getKey()).trim();
            List<Target> targets = findTargets(clazz, name);
            // Names with no setter or field are dropped silently, so a misspelt mapper key leaves
            // the property at its default instead of failing.
            if (!targets.isEmpty()) {
                properties.add(new Property(entry.getValue(), targets));
            }
        }
        return properties;
    }

    /**
     * Every public one-argument setter of the name, inherited ones included; without one, the
     * nearest non-static field of the property's name.
     */
    private static List<Target> findTargets(Class<?> clazz, String name) {
        List<Target> targets = new ArrayList<Target>();
        // Only the first letter is raised, so "zdf" looks for setZdf and "heightPrice" looks for
        // setHeightPrice.
        String setterName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        // getMethods lists public methods, inherited ones included, in no defined order. Overloads
        // such as setX(int) and setX(String) therefore both become targets, in whatever order
        // getMethods gives them.
        for (Method method : clazz.getMethods()) {
            if (method.getName().equals(setterName) && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers())) {
                targets.add(new Target(method));
            }
        }
        // Fields are searched only when no setter matched, so a public setter always takes
        // precedence over a field of the same name.
        if (targets.isEmpty()) {
            // Walks from clazz up to, but not including, Object. The nearest declaring class wins,
            // so a subclass field hides a superclass field of the same name.
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                Field field = findDeclaredField(c, name);
                if (field != null) {
                    // Needed because bean fields are usually private. It is done once per resolve,
                    // not once per set.
                    field.setAccessible(true);
                    targets.add(new Target(field));
                    break;
                }
            }
        }
        return targets;
    }

    private static Field findDeclaredField(Class<?> c, String name) {
        for (Field field : c.getDeclaredFields()) {
            if (field.getName().equals(name) && !Modifier.isStatic(field.getModifiers())) {
                return field;
            }
        }
        return null;
    }

    /**
     * A row index from an Integer (or other Number) or a numeric String; -1 otherwise.
     */
    private static int toIndex(Object spec) {
        // Covers Integer, Long and Double specs; a Double spec such as 3.7 truncates to index 3.
        if (spec instanceof Number) {
            return ((Number) spec).intValue();
        }
        if (spec instanceof String) {
            try {
                // trim lets list specs with spaces, such as "6, 7", still parse each index.
                return Integer.parseInt(((String) spec).trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * The value at index of row, or MISSING when the index is outside the row or holds JSON null.
     */
    private static Object valueAt(JSONArray row, int index) {
        // The negative check also catches the -1 that toIndex returns for a non-numeric spec, so
        // such a spec reads as missing instead of throwing.
        if (index < 0 || index >= row.length() || row.isNull(index)) {
            return MISSING;
        }
        return row.opt(index);
    }

    /**
     * Converts value to the types mapped properties have (String, int, long, double or Double):
     * numbers through xxxValue(), numeric text parsed leniently ("3.0" is a valid int), anything
     * to String through String.valueOf. Returns MISSING for null, JSON null and values that do not
     * convert.
     */
    private static Object convert(Object value, Class<?> type) {
        // Accepts MISSING as input, so the result of valueAt can be passed straight in.
        if (value == null || value == JSONObject.NULL || value == MISSING) {
            return MISSING;
        }
        if (type == String.class) {
            // Every present value becomes text, e.g. the number 12.5 becomes "12.5" and a JSON
            // boolean becomes "true".
            return value instanceof String ? value : String.valueOf(value);
        }
        Number number = toNumber(value, type);
        if (number == null) {
            return MISSING;
        }
        if (type == int.class) {
            // intValue narrows: 3.9 becomes 3, and a value beyond the int range keeps only its low
            // 32 bits.
            return Integer.valueOf(number.intValue());
        } else if (type == long.class) {
            return Long.valueOf(number.longValue());
        } else if (type == double.class || type == Double.class) {
            return Double.valueOf(number.doubleValue());
        }
        // Any other target type, such as float, Float or boolean, gets no value, so such a
        // property keeps its default.
        return MISSING;
    }

    /**
     * A Number as is; text as a whole number when it is one and type is int or long (keeps long
     * precision), else as a double; null when it is neither.
     */
    private static Number toNumber(Object value, Class<?> type) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (!(value instanceof String)) {
            return null;
        }
        String text = ((String) value).trim();
        // Blank text such as "  " counts as missing, not as zero.
        if (text.length() == 0) {
            return null;
        }
        if (type == long.class || type == int.class) {
            try {
                // Whole-number text stays exact here. As a double, values beyond 2^53 would lose
                // their lowest digits.
                return Long.valueOf(text);
            } catch (NumberFormatException e) {
                // "3.0" and the like fall through to the double parse
            }
        }
        try {
            // Double.valueOf also accepts exponent text, so "1e3" converts as 1000.
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * One mapper entry: where the value comes from and the setters or field that take it.
     */
    private static class Property {

        /**
         * The raw mapper value: an index, a list or map pattern, a JSON key or a column. How it is
         * read depends on the source passed to apply.
         */
        private final Object spec;
        private final List<Target> targets;

        Property(Object spec, List<Target> targets) {
            this.spec = spec;
            this.targets = targets;
        }

        /**
         * Sets the value read from source (a JSONArray, JSONObject or Cursor) through the first
         * target that takes it. A missing value or a failed set leaves the property untouched.
         */
        void apply(Object bean, Object source) {
            // Targets are tried in order until one receives a convertible value and also accepts
            // the set. An overloaded setter whose type cannot take the value therefore falls
            // through to the next overload, which gets its own conversion.
            for (Target target : targets) {
                Object value;
                if (source instanceof JSONArray) {
                    value = readPositional((JSONArray) source, target);
                } else if (source instanceof JSONObject) {
                    value = readKeyed((JSONObject) source, target);
                } else {
                    // Anything that is neither JSON type is cast to Cursor; the public methods
                    // only ever pass these three kinds of source.
                    value = readCursor((Cursor) source, target);
                }
                if (value != MISSING && target.set(bean, value)) {
                    return;
                }
            }
        }

        private Object readPositional(JSONArray row, Target target) {
            // Map and List properties read several positions, so for them the spec is parsed as a
            // pattern instead of a single index.
            if (Map.class.isAssignableFrom(target.type)) {
                return readMap(row);
            }
            if (List.class.isAssignableFrom(target.type)) {
                return readList(row, target);
            }
            // Single position: e.g. spec "2" with a double target on the row ["a","b","10.5"]
            // gives 10.5.
            return convert(valueAt(row, toIndex(spec)), target.type);
        }

        /**
         * "fid:pos,fid:pos" gives a HashMap of field id to the text at pos; malformed pairs are
         * skipped, an empty spec gives an empty map.
         */
        private Object readMap(JSONArray row) {
            // Only a String can hold the "fid:pos" pattern, so any other spec leaves the property
            // untouched.
            if (!(spec instanceof String)) {
                return MISSING;
            }
            HashMap<String, String> map = new HashMap<String, String>();
            for (String pair : ((String) spec).split(",")) {
                int colon = pair.indexOf(':');
                // colon <= 0 drops pairs without a colon and pairs with an empty field id, such as
                // ":4".
                if (colon <= 0) {
                    continue;
                }
                try {
                    int position = Integer.parseInt(pair.substring(colon + 1).trim());
                    // Keys stay Strings, so callers look up "12", not 12. optString gives "" for a
                    // position outside the row, so a bad position still adds its key, with empty
                    // text.
                    map.put(pair.substring(0, colon).trim(), row.optString(position));
                } catch (NumberFormatException e) {
                    // skip this pair
                }
            }
            return map;
        }

        /**
         * "p1,p2,..." (or a single index) gives an ArrayList of the values at those positions, in
         * that order, converted to the list's element type. A missing value keeps its place as
         * null; when every value is missing the property is left untouched.
         */
        private Object readList(JSONArray row, Target target) {
            Class<?> elementType = target.elementType();
            // String.valueOf lets an Integer spec such as 6 act as a one-element list.
            String[] positions = String.valueOf(spec).split(",");
            ArrayList<Object> list = new ArrayList<Object>(positions.length);
            boolean found = false;
            for (String position : positions) {
                Object value = convert(valueAt(row, toIndex(position)), elementType);
                if (value == MISSING) {
                    // Keeping the null keeps positions aligned: spec "6,7,8" with index 7 absent
                    // gives [v6, null, v8].
                    list.add(null);
                } else {
                    list.add(value);
                    found = true;
                }
            }
            // Returning MISSING when nothing was found keeps the earlier or default list instead
            // of setting a list made only of nulls.
            return found ? list : MISSING;
        }

        private Object readKeyed(JSONObject row, Target target) {
            // Any spec, even an Integer, is used as key text, so the spec 3 reads the key "3".
            String key = String.valueOf(spec);
            // has is true for a key that holds JSON null; convert then turns that value into
            // MISSING.
            if (!row.has(key)) {
                return MISSING;
            }
            return convert(row.opt(key), target.type);
        }

        private Object readCursor(Cursor cursor, Target target) {
            // Named columns are looked up again for every row. getColumnIndex gives -1 for an
            // unknown name, and the range check below turns that into missing.
            int index = spec instanceof String ? cursor.getColumnIndex((String) spec) : toIndex(spec);
            if (index < 0 || index >= cursor.getColumnCount() || cursor.isNull(index)) {
                return MISSING;
            }
            // Every column is read as text and parsed by convert, so an integer column reaches an
            // int property through Long.valueOf of its text.
            return convert(cursor.getString(index), target.type);
        }
    }

    /**
     * A setter or a field, with the type it takes.
     */
    private static class Target {

        private final Method setter;
        private final Field field;
        private final Class<?> type;
        /**
         * Kept because elementType needs the generic argument, e.g. Double in List<Double>, which
         * the erased type does not show.
         */
        private final Type genericType;

        Target(Method setter) {
            this.setter = setter;
            this.field = null;
            this.type = setter.getParameterTypes()[0];
            this.genericType = setter.getGenericParameterTypes()[0];
        }

        Target(Field field) {
            this.setter = null;
            this.field = field;
            this.type = field.getType();
            this.genericType = field.getGenericType();
        }

        /**
         * The element class of a List target, e.g. Double for List&lt;Double&gt;; Object when it
         * is not given.
         */
        Class<?> elementType() {
            if (genericType instanceof ParameterizedType) {
                Type[] arguments = ((ParameterizedType) genericType).getActualTypeArguments();
                // A wildcard or type-variable argument is not a Class, so it takes the Object
                // fallback.
                if (arguments.length == 1 && arguments[0] instanceof Class) {
                    return (Class<?>) arguments[0];
                }
            }
            return Object.class;
        }

        boolean set(Object bean, Object value) {
            try {
                if (setter != null) {
                    // invoke and Field.set unbox the converted Integer, Long or Double for
                    // primitive parameters; a type that does not fit throws, and the throw is
                    // reported as false.
                    setter.invoke(bean, value);
                } else {
                    field.set(bean, value);
                }
                return true;
            } catch (Exception e) {
                // The failure is printed and swallowed so that one bad property does not stop the
                // rest of the bean from being filled.
                e.printStackTrace();
                return false;
            }
        }
    }
}
