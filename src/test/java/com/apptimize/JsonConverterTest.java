/*
 * Pins down JsonConverter's conversions between org.json values and Java maps and lists, its
 * typed-map extraction, and its value equality.
 */
package com.apptimize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class JsonConverterTest {
    @Test
    public void toJavaValueConvertsNestedJson() throws Exception {
        JSONObject json = new JSONObject("{\"a\": [1, {\"b\": null}], \"c\": 2.5}");
        Map<String, Object> inner = new HashMap<>();
        inner.put("b", null);
        Map<Object, Object> expected = new HashMap<>();
        // JSON integers come back as Long and JSON null as Java null, so the expected map uses 1L
        // and maps b to null.
        expected.put("a", Arrays.asList(1L, inner));
        expected.put("c", 2.5);
        assertEquals(expected, JsonConverter.toJavaValue(json));
    }

    @Test
    public void toJsonObjectRoundTripsNestedMapsAndLists() throws Exception {
        Map<Object, Object> map = new HashMap<>();
        map.put("list", Arrays.asList(1L, "two", Map.of("three", 3L)));
        map.put("flag", true);
        // Converting to JSON and back gives an equal map, nested list and map included.
        assertEquals(map, JsonConverter.toJavaMap(JsonConverter.toJsonObject(map)));

        // A null key makes toJsonObject throw NullPointerException.
        map.put(null, 1L);
        try {
            JsonConverter.toJsonObject(map);
            throw new AssertionError("no exception");
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void typedMapsKeepOnlyValuesOfTheClass() throws Exception {
        JSONObject json = new JSONObject("{\"m\": {\"s\": \"x\", \"n\": 1}}");
        // Only String values are kept, so n is dropped; a missing key gives an empty map rather
        // than an error.
        assertEquals(Map.of("s", "x"), JsonConverter.getTypedMap("m", json, String.class));
        assertTrue(JsonConverter.getTypedMap("missing", json, String.class).isEmpty());
    }

    @Test
    public void jsonEqualsComparesValues() throws Exception {
        // Numbers compare by value across integer and decimal forms.
        assertTrue(JsonConverter.jsonEquals(1, 1.0));
        // Arrays compare in order.
        assertFalse(JsonConverter.jsonEquals(new JSONArray("[1, 2]"), new JSONArray("[2, 1]")));
        // Key order in objects doesn't matter, and 1 equals 1.0 inside arrays.
        assertTrue(JsonConverter.jsonEquals(new JSONObject("{\"a\": [1], \"b\": \"x\"}"), new JSONObject("{\"b\": \"x\", \"a\": [1.0]}")));
        // A key that is present, with null, on one side only makes the objects unequal.
        assertFalse(JsonConverter.jsonEquals(new JSONObject("{\"a\": 1}"), new JSONObject("{\"a\": 1, \"b\": null}")));
    }
}
