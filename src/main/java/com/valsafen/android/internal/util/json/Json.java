package com.valsafen.android.internal.util.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valsafen.android.api.tellezo.Request;

/**
 * The player's JSON: Gson with the adapters of this package and those registered later.
 */
public class Json {

    private static final GsonBuilder builder = new GsonBuilder()
            .registerTypeAdapter(Request.class, new RequestSerializer());
    private static Gson gson = builder.create();

    /**
     * @param typeHierarchy whether the adapter also serves the subtypes of the type.
     */
    public static synchronized void registerAdapter(Class<?> type, Object adapter, boolean typeHierarchy) {
        if (typeHierarchy) {
            builder.registerTypeHierarchyAdapter(type, adapter);
        } else {
            builder.registerTypeAdapter(type, adapter);
        }
        gson = builder.create();
    }

    public static synchronized String toJson(Object object) {
        return gson.toJson(object);
    }
}
