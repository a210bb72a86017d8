/*
 * Converts a Request to and from a JSON object with url, method, headers and body fields, with the
 * body carried as Base64 text. All four fields must be present when reading. A missing one makes
 * get return null, and the chained call then throws NullPointerException.
 */
package com.valsafen.android.internal.util.json;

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
import java.util.HashMap;
import java.util.Map;

class RequestSerializer implements JsonSerializer<Request>, JsonDeserializer<Request> {

    @Override
    public Request deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        Request request = new Request(jsonObject.get("url").getAsString());
        // The method name is upper-cased before valueOf, so "get" and "GET" give the same
        // constant; an unknown name throws IllegalArgumentException.
        request.setMethod(RequestMethod.valueOf(jsonObject.get("method").getAsString().toUpperCase()));
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, JsonElement> headerEntry : jsonObject.get("headers").getAsJsonObject().entrySet()) {
            // getAsString requires each header value to be a JSON primitive.
            headers.put(headerEntry.getKey(), headerEntry.getValue().getAsString());
        }
        request.setHeaders(headers);
        // Android's Base64.decode throws IllegalArgumentException on malformed input.
        request.setBody(Base64.decode(jsonObject.get("body").getAsString(), Base64.DEFAULT));
        return request;
    }

    @Override
    public JsonElement serialize(Request src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("url", src.getUrl());
        // Written with toString and read back with valueOf after upper-casing, so the two forms
        // must agree for a round trip.
        jsonObject.addProperty("method", src.getMethod().toString());
        JsonObject headers = new JsonObject();
        for (Map.Entry<String, String> headerEntry : src.getHeaders().entrySet()) {
            headers.addProperty(headerEntry.getKey(), headerEntry.getValue());
        }
        jsonObject.add("headers", headers);
        // The DEFAULT flag wraps the encoded text with newline characters, so the JSON string can
        // contain line breaks.
        jsonObject.addProperty("body", Base64.encodeToString(src.getBody(), Base64.DEFAULT));
        return jsonObject;
    }
}
