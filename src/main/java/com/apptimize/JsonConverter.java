/*
 * Converts org.json trees to plain Java collections and back. toJavaValue recurses through arrays
 * and objects into ArrayLists and HashMaps, widening Integer to Long and turning JSONObject.NULL
 * into null. toJsonValue walks Collections and Maps the other way. jsonEquals normalizes both
 * sides this way before handing them to ValueEquality.
 */
package com.apptimize;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility functions for converting between JSON and Java types.
 */
public class JsonConverter {
    public static Object toJavaValue(final Object value) throws JSONException {
        if (value instanceof JSONArray) {
            return toJavaList((JSONArray) value);
        }
        if (value instanceof JSONObject) {
            return toJavaMap((JSONObject) value);
        }
        // Integers become Long, so integral numbers come out as Long whether parsed as Integer or
        // Long. Other numbers such as Double pass through unchanged.
        if (value instanceof Integer) {
            return ((Integer) value).longValue();
        }
        if (JSONObject.NULL.equals(value))
            return null;
        return value;
    }

    public static List<Object> toJavaList(final JSONArray array) throws JSONException {
        final List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); ++i) {
            final Object value = array.get(i);
            list.add(toJavaValue(value));
        }
        return list;
    }

    public static Map<Object, Object> toJavaMap(final JSONObject object) throws JSONException {
        final Map<Object, Object> map = new HashMap<Object, Object>();
        for (Iterator<String> iterator = object.keys(); iterator.hasNext(); ) {
            String key = iterator.next();
            // Null keys and null values are skipped. A JSONObject.NULL value is not null here,
            // though, so it is stored as a Java null entry through toJavaValue.
            if (key != null) {
                Object value = object.get(key);
                if (value != null)
                    map.put(key,
                            toJavaValue(value));
            }
        }
        return map;
    }

    public static Map<String, Object> toStringMap(final JSONObject object) throws JSONException {
        // Object.class accepts every non-null value, so all entries are kept. Their values stay
        // raw org.json types and are not converted.
        return toTypedMap(object, Object.class);
    }

    /**
     * Keeps only entries whose raw value is an instance of cls and silently drops the rest. With
     * String.class, an object holding one string field and one number field yields a single-entry
     * map.
     */
    public static <T> Map<String, T> toTypedMap(final JSONObject object, Class<T> cls) throws JSONException {
        Map<String, T> map = new HashMap<String, T>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            Object value = object.get(k);
            if (cls.isInstance(value)) {
                map.put(k, cls.cast(value));
            }
        }
        return map;
    }

    public static <T> Map<String, T> getTypedMap(final String key, final JSONObject json, Class<T> cls) throws JSONException {
        // A missing key gives an empty map. A present key whose value is not a JSONObject makes
        // getJSONObject throw JSONException.
        if (!json.has(key)) return new HashMap<String, T>();

        JSONObject object = json.getJSONObject(key);
        return toTypedMap(object, cls);
    }

    public static JSONObject toJsonObject(final Map<Object, Object> map) throws JSONException {
        final JSONObject object = new JSONObject();
        for (Map.Entry<Object, Object> entry : map.entrySet()) {
            // Keys must be Strings: a non-String key throws ClassCastException on this cast, and a
            // null key throws NullPointerException below.
            String key = (String) entry.getKey();
            if (key == null) {
                throw new NullPointerException(nullKeyMessage);
            }
            Object value = entry.getValue();
            object.put(key, toJsonValue(value));
        }
        return object;
    }

    public static JSONArray toJsonArray(final Collection<Object> list) throws JSONException {
        final JSONArray array = new JSONArray();
        for (Object element : list) {
            array.put(toJsonValue(element));
        }
        return array;
    }

    @SuppressWarnings("unchecked")
    private static Object toJsonValue(final Object value) throws JSONException {
        if (value instanceof Collection<?>) {
            return toJsonArray((Collection<Object>) value);
        }
        if (value instanceof Map<?, ?>) {
            return toJsonObject((Map<Object, Object>) value);
        }
        return value;
    }

    /**
     * Normalizing first means a JSONArray and an equal List, or an Integer and an equal Long,
     * reach ValueEquality in the same form.
     */
    public static boolean jsonEquals(Object o1, Object o2) throws JSONException {
        return ValueEquality.areEqual(toJavaValue(o1), toJavaValue(o2));
    }

    private static final String nullKeyMessage = "".intern();
}
