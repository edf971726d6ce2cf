/*
 * Wraps a Gson `JsonElement`, exposing type checks, scalar conversions that delegate straight to
 * Gson, and `asList`/`asMap`, which wrap each child in a new wrapper. The collections are rebuilt
 * on every call. When the element is the wrong kind, they come back empty instead of throwing,
 * while the scalar getters propagate Gson's exceptions on incompatible values.
 */
package com.zenlaro.maf.bo.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wrapper class for internal json library.
 *
 */
public class MAFJsonElement {

    private final JsonElement _gson;

    public MAFJsonElement(JsonElement wrappee) {
        _gson = wrappee;
    }

    public boolean isPrimitiveType() {
        return _gson.isJsonPrimitive();
    }

    public boolean isMapType() {
        return _gson.isJsonObject();
    }

    public boolean isListType() {
        return _gson.isJsonArray();
    }

    public boolean isNull() {
        return _gson.isJsonNull();
    }

    public String asString() {
        return _gson.getAsString();
    }

    public int asInt() {
        return _gson.getAsInt();
    }

    public long asLong() {
        return _gson.getAsLong();
    }

    public double asDouble() {
        return _gson.getAsDouble();
    }

    /**
     * Returns the value from Gson's `getAsBoolean`, not a byte.
     */
    public boolean asByte() {
        return _gson.getAsBoolean();
    }

    /**
     * Hands back the wrapped Gson element itself, so changes made through it are seen by this
     * wrapper.
     */
    public Object getRawData() {
        return _gson;
    }

    /**
     * Children keep their array order. Any non-array, including JSON null, yields an empty mutable
     * list.
     */
    public List<MAFJsonElement> asList() {
        List<MAFJsonElement> ret = new ArrayList<>();

        if (isListType()) {
            JsonArray arr = _gson.getAsJsonArray();
            for (int i = 0; i < arr.size(); i++) {
                ret.add(new MAFJsonElement(arr.get(i)));
            }
        }

        return ret;
    }

    /**
     * A `HashMap` is used, so the JSON object's key order is not kept. Any non-object yields an
     * empty map.
     */
    public Map<String, MAFJsonElement> asMap() {
        Map<String, MAFJsonElement> map = new HashMap<>();

        if (_gson.isJsonObject()) {
            JsonObject obj = _gson.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
                map.put(entry.getKey(), new MAFJsonElement(entry.getValue()));
            }
        }

        return map;
    }
}
