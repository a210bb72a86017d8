/*
 * Static helpers that turn objects into JSON and back with Gson, using the custom Request and
 * Response adapters and with HTML escaping turned off. One lazily created instance holds two
 * builders with identical settings: fromJson picks a builder by its flag, and toJson always uses
 * the first. Every call builds a new Gson from the chosen builder.
 */
package app.tellezo.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valsafen.android.api.tellezo.Request;
import com.valsafen.android.api.tellezo.Response;

public class JsonUtils {

    private static JsonUtils instance;

    private final GsonBuilder gsonBuilder =  new GsonBuilder()
            .registerTypeAdapter(Request.class, new RequestAdapter())
            .registerTypeAdapter(Response.class, new ResponseAdapter())
            .disableHtmlEscaping();

    private final GsonBuilder gsonSourceDescriptionBuilder =  new GsonBuilder()
            .registerTypeAdapter(Request.class, new RequestAdapter())
            .registerTypeAdapter(Response.class, new ResponseAdapter())
            .disableHtmlEscaping();


    private JsonUtils() {
    }

    private static Gson getGson(boolean sourceDescription) {
        if (sourceDescription) {
            if (instance == null) {
                instance = new JsonUtils();
            }
            return instance.gsonSourceDescriptionBuilder.create();
        } else {
            if (instance == null) {
                instance = new JsonUtils();
            }
            return instance.gsonBuilder.create();
        }
    }

    /**
     * Response has only a deserializer registered, so serializing a Response falls back to Gson's
     * default field-by-field handling.
     */
    public static String toJson(Object object) {
        return getGson(false).toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> classOfT, boolean sourceDescription) {
        return getGson(sourceDescription).fromJson(json, classOfT);
    }
}
