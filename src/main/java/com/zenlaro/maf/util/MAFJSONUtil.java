package com.zenlaro.maf.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.movilitas.util.Base64;
import com.zenlaro.maf.bo.json.MAFJsonElement;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainerEntry;

import java.lang.reflect.Type;

/**
 * This class is responsible for serializing zenlaro objects such as {@link com.zenlaro.maf.bo.json.MAFJsonElement} or
 * {@link com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainer}. The output of these calls will be a JSON string representing the objects data.
 */
@SuppressWarnings("WeakerAccess")
public class MAFJSONUtil {

    /**
     * A custom serializer for {@link com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainer} entries.
     * The data in its entries would otherwise be serialized with zenlaro specific keys and not with meaningful names.
     */
    static class DataContainerAdapter implements JsonSerializer<MAFGenericDataContainerEntry> {

        @SuppressWarnings("Duplicates")
        public JsonElement serialize(MAFGenericDataContainerEntry src, Type typeOfSrc, JsonSerializationContext context) {

            // A null entry serializes as an empty JSON object rather than JSON null.
            JsonObject obj = new JsonObject();

            if (src != null) {
                // Only the first non-null of string, binary and entry list is written, in that
                // order. An entry with none of them adds nothing.
                if (src.getValstr() != null) {
                    obj.addProperty(src.getName(), src.getValstr());
                } else if (src.getValb64() != null) {
                    obj.addProperty(src.getName(), Base64.encodeBase64(src.getValb64()));
                } else if (src.getEntryList() != null) {
                    // List entries become properties of this same object, keyed by name. A
                    // repeated name overwrites the earlier property.
                    for (MAFGenericDataContainerEntry entry : src.getEntryList()) {
                        if (entry.getValstr() != null) {
                            obj.addProperty(entry.getName(), entry.getValstr());
                        } else if (entry.getValb64() != null) {
                            obj.addProperty(entry.getName(), Base64.encodeBase64(entry.getValb64()));
                        } else if (entry.getEntryList() != null) {
                            // Serializing through the context dispatches back to this adapter, so
                            // nested lists become nested objects.
                            obj.add(entry.getName(), context.serialize(entry, MAFGenericDataContainerEntry.class));
                        }
                    }
                }
            }

            return obj;
        }

    }

    /**
     * Converts a {@link com.zenlaro.maf.bo.json.MAFJsonElement} or {@link com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainer} into a JSON string.
     *
     * @param input The input that shall be converted
     * @return A valid JSON string representing the object
     */
    public static String toJSON(Object input) {
        // The adapter must be registered before create(), or entries fall back to Gson's
        // field-based output.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(MAFGenericDataContainerEntry.class,
                        new DataContainerAdapter())
                .create();

        // A MAFJsonElement is written as its raw data, not as the wrapper's own fields.
        if (input instanceof MAFJsonElement) {
            return gson.toJson(((MAFJsonElement) input).getRawData());
        } else
            return gson.toJson(input);
    }
}
