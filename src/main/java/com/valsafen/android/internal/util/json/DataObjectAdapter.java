/*
 * Lets Gson handle any DataHolder type as a flat JSON object. Deserializing reads the element into
 * an untyped HashMap with a plain Gson. It then finds a constructor taking a Map on the target
 * class and calls it, even if that constructor is not public. Serializing emits only the holder's
 * data map.
 */
package com.valsafen.android.internal.util.json;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.valsafen.android.internal.util.DataHolder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializes a {@link DataHolder} as its data map and rebuilds it through the
 * {@link Map} constructor of the requested type.
 */
class DataObjectAdapter implements JsonSerializer<DataHolder>, JsonDeserializer<DataHolder> {

    private static Gson gson = new Gson();

    @Override
    public DataHolder deserialize(JsonElement el, Type type, JsonDeserializationContext ctx) throws JsonParseException {
        // Parsed as a raw HashMap with Gson defaults: nested objects become maps and every number
        // becomes a Double.
        HashMap deserializedCue = gson.fromJson(el, HashMap.class);
        try {
            // The cast to Class throws ClassCastException when the requested type is a
            // parameterized type rather than a plain class.
            Constructor constructor = ((Class) type).getDeclaredConstructor(Map.class);
            // Allows private or package-private Map constructors to be used.
            constructor.setAccessible(true);
            return (DataHolder) constructor.newInstance(deserializedCue);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // Any reflection failure is printed and then reported as a parse error.
        throw new JsonParseException("Cannot create " + type + " from its data map");
    }

    @Override
    public JsonElement serialize(DataHolder src, Type typeOfSrc, JsonSerializationContext context) {
        // A null holder or a null data map yields null instead of an element.
        return src != null && src.getData() != null ? gson.toJsonTree(src.getData()) : null;
    }
}
