/*
 * Chooses the SsaiDescription subclass from the "integration" field. Ordinal 0 of SsaiIntegration
 * is parsed by a plain Gson as a YoSpaceDescription. Ordinal 1 is turned back into JSON text and
 * read through this package's Json helper as a GoogleDaiConfiguration. A missing or unrecognised
 * integration, or a later ordinal, raises JsonParseException.
 */
package com.valsafen.android.internal.util.json;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.valsafen.android.api.source.ssai.GoogleDaiConfiguration;
import com.valsafen.android.api.source.ssai.SsaiDescription;
import com.valsafen.android.api.source.ssai.SsaiIntegration;
import com.valsafen.android.api.source.ssai.YoSpaceDescription;

import java.lang.reflect.Type;

class SsaiDescriptionDeserializer implements JsonDeserializer<SsaiDescription> {

    private static Gson gson = new Gson();

    @Override
    public SsaiDescription deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        if (!json.getAsJsonObject().has("integration")) {
            throw new JsonParseException("Integration does not exist");
        }

        SsaiIntegration ssaiIntegration = SsaiIntegration.from(json.getAsJsonObject().get("integration").getAsString());

        if (ssaiIntegration == null) {
            throw new JsonParseException("SSAI Integration does not exist");
        }

        // Cases follow the declaration order of SsaiIntegration.
        switch (ssaiIntegration.ordinal()) {
            case 0:
                return gson.fromJson(json, YoSpaceDescription.class);
            case 1:
                // Goes through Json.fromJson on the object's text rather than the plain gson
                // field, so the adapters that Json applies are used for this type.
                return Json.fromJson(json.getAsJsonObject().toString(), GoogleDaiConfiguration.class);
            default:
                throw new JsonParseException("Deserializer NOT implemented");
        }
    }
}
