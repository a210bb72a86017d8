/*
 * Builds a Response from JSON only; nothing here writes one. Each of url, request, status, headers
 * and body is applied to a Response.Builder only when present. Headers and body are read as in
 * RequestAdapter: blank header values are skipped and the body is decoded from Base64.
 */
package app.tellezo.json;

import android.util.Base64;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.valsafen.android.api.tellezo.Request;
import com.valsafen.android.api.tellezo.Response;

import java.lang.reflect.Type;
import java.util.Map;

class ResponseAdapter implements JsonDeserializer<Response> {

    /**
     * RequestAdapter keeps no state, so one instance serves every nested request this adapter
     * reads.
     */
    private final RequestAdapter requestDeserializer = new RequestAdapter();

    @Override
    public Response deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // A missing or JSON null element yields a null Response instead of an error.
        if (jsonElement == null || jsonElement.isJsonNull()) {
            return null;
        }
        final JsonObject jsonObject = jsonElement.getAsJsonObject();
        final Response.Builder responseBuilder = new Response.Builder();
        if (jsonObject.has("url")) {
            responseBuilder.withUrl(jsonObject.get("url").getAsString());
        }
        // The nested request is parsed by this class's own RequestAdapter, which reads its headers
        // through the same Gson context.
        if (jsonObject.has("request")) {
            Request deserializedRequest = requestDeserializer.deserialize(jsonObject.get("request"), Request.class, jsonDeserializationContext);
            responseBuilder.withRequest(deserializedRequest);
        }
        if (jsonObject.has("status")) {
            // Status may be a number or a numeric string such as 200; other text such as ok makes
            // getAsInt throw NumberFormatException.
            responseBuilder.withStatus(jsonObject.get("status").getAsInt());
        }
        if (jsonObject.has("headers") && !jsonObject.get("headers").isJsonNull()) {
            Map headers = jsonDeserializationContext.deserialize(jsonObject.get("headers"), Map.class);
            for(Object key : headers.keySet()) {
                String name = (String) key;
                Object value = headers.get(name);
                if (value.toString().matches("^\\s*$")) continue;
                responseBuilder.withHeader(name, value.toString());
            }
        }
        if (jsonObject.has("body")) {
            // Accepts the line-wrapped Base64 form that RequestAdapter writes.
            byte[] decoded = Base64.decode(jsonObject.get("body").getAsString().getBytes(), Base64.DEFAULT);
            responseBuilder.withBody(decoded);
        }
        return responseBuilder.build();
    }
}
