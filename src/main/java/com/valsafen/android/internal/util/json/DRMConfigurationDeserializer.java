/*
 * Gson deserializer that picks the concrete DRMConfiguration class from the "integration" field
 * and lets a plain Gson fill it. A known integration id maps by its enum ordinal to one of ten
 * configuration classes. An unknown id or an ordinal above 9 raises JsonParseException. Without
 * the field, the object is read as a DRMPreIntegrationConfiguration.
 */
package com.valsafen.android.internal.util.json;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.valsafen.android.api.source.drm.DRMConfiguration;
import com.valsafen.android.api.source.drm.DRMIntegrationId;
import com.valsafen.android.api.source.drm.preintegration.AxinomDRMConfiguration;
import com.valsafen.android.api.source.drm.preintegration.AzureDRMConfiguration;
import com.valsafen.android.api.source.drm.preintegration.ConaxDRMConfiguration;
import com.valsafen.android.api.source.drm.preintegration.DRMPreIntegrationConfiguration;
import com.valsafen.android.api.source.drm.preintegration.DRMTodayConfiguration;
import com.valsafen.android.api.source.drm.preintegration.IrdetoConfiguration;
import com.valsafen.android.api.source.drm.preintegration.KeyOSDRMConfiguration;
import com.valsafen.android.api.source.drm.preintegration.TitaniumDRMConfiguration;
import com.valsafen.android.api.source.drm.preintegration.VudrmDRMConfiguration;
import com.valsafen.android.api.source.drm.preintegration.XstreamConfiguration;

import java.lang.reflect.Type;

class DRMConfigurationDeserializer implements JsonDeserializer<DRMConfiguration> {

    /**
     * A plain Gson with no custom adapters, so the chosen classes are filled with Gson's default
     * field mapping, not through the deserialization context.
     */
    private static Gson gson =  new Gson();

    @Override
    public DRMConfiguration deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        // getAsJsonObject throws IllegalStateException when the element is not a JSON object.
        if (json.getAsJsonObject().has("integration")) {
            DRMIntegrationId DRMIntegrationID = DRMIntegrationId.from(json.getAsJsonObject().get("integration").getAsString());

            // A string that DRMIntegrationId.from does not recognise comes back null and is
            // rejected here.
            if (DRMIntegrationID == null) {
                throw new JsonParseException("DRM Integration does not exist");
            }

            // Cases follow the declaration order of DRMIntegrationId.
            switch (DRMIntegrationID.ordinal()) {
                case 0:
                    return gson.fromJson(json, TitaniumDRMConfiguration.class);
                case 1:
                    return gson.fromJson(json, VudrmDRMConfiguration.class);
                case 2:
                    return gson.fromJson(json, KeyOSDRMConfiguration.class);
                case 3:
                    return gson.fromJson(json, ConaxDRMConfiguration.class);
                case 4:
                    return gson.fromJson(json, DRMTodayConfiguration.class);
                case 5:
                    return gson.fromJson(json, IrdetoConfiguration.class);
                case 6:
                    return gson.fromJson(json, XstreamConfiguration.class);
                case 7:
                    return gson.fromJson(json, AxinomDRMConfiguration.class);
                case 8:
                    return gson.fromJson(json, AzureDRMConfiguration.class);
                case 9:
                    // Ordinal 9 maps to the same base class as the missing-field fallback below.
                    return gson.fromJson(json, DRMPreIntegrationConfiguration.class);
                // Reached only by ordinals 10 and above.
                default:
                    throw new JsonParseException("Deserializer NOT implemented");
            }
        }
        // Without an integration the configuration is read as a plain DRM configuration.
        return gson.fromJson(json, DRMPreIntegrationConfiguration.class);
    }
}
