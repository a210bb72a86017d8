/*
 * Maps a Request to a JSON object and back, with optional url, method, headers and body fields.
 * Serialization writes only the non-null parts, storing the method as its enum name and the body
 * as Base64 text. Deserialization sets on a Request.Builder only the fields that are present, so
 * the two directions mirror each other.
 */
package app.tellezo.json;

import android.util.Base64;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.valsafen.android.api.tellezo.Request;
import com.valsafen.android.api.tellezo.RequestMethod;

import java.lang.reflect.Type;
import java.util.Map;

class RequestAdapter implements JsonSerializer<Request>, JsonDeserializer<Request> {

    @Override
    public JsonElement serialize(Request request, Type type, JsonSerializationContext jsonSerializationContext) {
        final JsonObject jsonObject = new JsonObject();
        if (request.getUrl() != null) jsonObject.addProperty("url", request.getUrl());
        if (request.getMethod() != null) jsonObject.addProperty("method", request.getMethod().name());
        if (request.getHeaders() != null) jsonObject.add("headers", jsonSerializationContext.serialize(request.getHeaders(), Map.class));
        if (request.getBody() != null) {
            // Base64.DEFAULT wraps long output and ends with a line break: the two body bytes 0x68
            // 0x69 become aGk= plus a newline. The decoder below accepts this form.
            byte[] encodedBytes = Base64.encode(request.getBody(), Base64.DEFAULT);
            String encodedString = new String(encodedBytes);
            jsonObject.addProperty("body", encodedString);
        }
        return jsonObject;
    }

    @Override
    public Request deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        if (jsonElement == null || jsonElement.isJsonNull()) {
            return null;
        }
        final JsonObject jsonObject = jsonElement.getAsJsonObject();
        final Request.Builder requestBuilder = new Request.Builder();
        if (jsonObject.has("url")) {
            requestBuilder.withUrl(jsonObject.get("url").getAsString());
        }
        if (jsonObject.has("method")) {
            // valueOf is case-sensitive and throws IllegalArgumentException for any text that is
            // not a RequestMethod constant name, which matches the name() written by serialize.
            RequestMethod method = RequestMethod.valueOf(jsonObject.get("method").getAsString());
            requestBuilder.withMethod(method);
        }
        if (jsonObject.has("headers") && !jsonObject.get("headers").isJsonNull()) {
            // Headers come back as a raw Map whose values Gson may read as non-strings, so a
            // numeric header value 5 is stored as the text 5.0 after toString.
            Map headers = jsonDeserializationContext.deserialize(jsonObject.get("headers"), Map.class);
            for(Object key : headers.keySet()) {
                String name = (String) key;
                Object value = headers.get(name);
                // Headers whose value is empty or only whitespace are dropped.
                if (value.toString().matches("^\\s*$")) continue;
                requestBuilder.withHeader(name, value.toString());
            }
        }
        if (jsonObject.has("body")) {
            byte[] decoded = Base64.decode(jsonObject.get("body").getAsString().getBytes(), Base64.DEFAULT);
            requestBuilder.withBody(decoded);
        }
        return requestBuilder.build();
    }
}
