/*
 * Chooses the GoogleDaiConfiguration subclass from the "availabilityType" field, then parses the
 * whole object into it with a plain Gson. The StreamType with ordinal 0 gives the live
 * configuration and ordinal 1 the VOD one. A missing field, an unrecognised stream type or any
 * later ordinal raises JsonParseException.
 */
package com.valsafen.android.internal.util.json;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.valsafen.android.api.source.ssai.GoogleDaiConfiguration;
import com.valsafen.android.api.source.ssai.StreamType;
import com.valsafen.android.api.source.ssai.dai.GoogleDaiLiveConfiguration;
import com.valsafen.android.api.source.ssai.dai.GoogleDaiVodConfiguration;

import java.lang.reflect.Type;

class GoogleDaiConfigurationDeserializer implements JsonDeserializer<GoogleDaiConfiguration> {

    private static Gson gson =  new Gson();

    @Override
    public GoogleDaiConfiguration deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        if (!json.getAsJsonObject().has("availabilityType")) {
            throw new JsonParseException("AvailabilityType does not exist");
        }

        // getAsJsonObject throws IllegalStateException when the element is not a JSON object.
        StreamType streamType = StreamType.from(json.getAsJsonObject().get("availabilityType").getAsString());

        if (streamType == null) {
            throw new JsonParseException("StreamType does not exist");
        }

        // Cases follow the declaration order of StreamType.
        switch (streamType.ordinal()) {
            case 0:
                return gson.fromJson(json, GoogleDaiLiveConfiguration.class);
            case 1:
                return gson.fromJson(json, GoogleDaiVodConfiguration.class);
            default:
                throw new JsonParseException("Deserializer NOT implemented");
        }
    }
}
