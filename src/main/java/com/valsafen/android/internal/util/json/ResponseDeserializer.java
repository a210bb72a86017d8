/*
 * Rebuilds a Response as an HttpResponse from a JSON object with request, url, status, statusText,
 * headers and body fields. The request field holds the request's JSON as a string, which is parsed
 * again and handed to RequestSerializer. Headers and the Base64 body are read the same way
 * RequestSerializer reads them.
 */
package com.valsafen.android.internal.util.json;

import android.util.Base64;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.valsafen.android.api.tellezo.Request;
import com.valsafen.android.api.tellezo.Response;
import com.valsafen.android.internal.tellezo.HttpResponse;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

class ResponseDeserializer implements JsonDeserializer<Response> {

    /**
     * One RequestSerializer instance, called directly for the nested request instead of through
     * the context.
     */
    private final RequestSerializer requestDeserializer;

    public ResponseDeserializer() {
        this.requestDeserializer = new RequestSerializer();
    }

    @Override
    public Response deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = element.getAsJsonObject();
        JsonParser jsonParser = new JsonParser();
        // The request is nested as a string, hence the second parse; getAsJsonObject throws
        // IllegalStateException if that text is not a JSON object.
        JsonObject reqObject = jsonParser.parse(jsonObject.get("request").getAsString()).getAsJsonObject();
        Request request = requestDeserializer.deserialize(reqObject, Request.class, context);
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, JsonElement> headerEntry : jsonObject.get("headers").getAsJsonObject().entrySet()) {
            headers.put(headerEntry.getKey(), headerEntry.getValue().getAsString());
        }
        byte[] body = Base64.decode(jsonObject.get("body").getAsString(), Base64.DEFAULT);
        // Status is read with getAsInt; any missing field makes get return null and the call throw
        // NullPointerException.
        return new HttpResponse(request,
                jsonObject.get("url").getAsString(),
                jsonObject.get("status").getAsInt(),
                jsonObject.get("statusText").getAsString(),
                headers,
                body);
    }
}
