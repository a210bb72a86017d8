/*
 * Reads a JSON error object into an exception, resolving its "cause" first and then building the
 * outer exception from code and message. A cause with both code and category recurses into this
 * method. A cause with only a message becomes a plain Exception, and any other cause is dropped.
 * The category derived from the code picks the type: ordinal 6 builds a TelleZoException with
 * request details, ordinals 0 to 5 and 7 a plain ValsaFenException, any other a
 * JsonParseException.
 */
package com.valsafen.android.internal.util.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.valsafen.android.api.error.TelleZoException;
import com.valsafen.android.api.error.ErrorCategory;
import com.valsafen.android.api.error.ErrorCode;
import com.valsafen.android.api.error.ValsaFenException;
import com.valsafen.android.internal.util.data.json.JsonObjectWrapper;

import java.lang.reflect.Type;

/**
 * Rebuilds a ValsaFenException, including any chain of causes.
 */
public class ValsaFenExceptionDeserializer implements JsonDeserializer<ValsaFenException> {

    @Override
    public ValsaFenException deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jObj = json.getAsJsonObject();

        // Deserialize the cause
        JsonObject causeJObj = jObj.getAsJsonObject("cause");
        Exception cause = null;
        if (causeJObj != null) {
            if (causeJObj.has("code") && causeJObj.has("category")) {
                // Recursion depth equals the length of the cause chain; the category key is only
                // checked for presence, since the type is later derived from the code.
                cause = deserialize(causeJObj, ValsaFenException.class, context);
            } else if (causeJObj.has("message")) {
                cause = new Exception(causeJObj.get("message").getAsString());
            }
        }

        // Deserialize the exception
        JsonObjectWrapper obj = new JsonObjectWrapper(jObj.toString());
        // Values are read through JsonObjectWrapper built from the re-serialized text rather than
        // from jObj directly.
        ErrorCode errorCode = ErrorCode.fromId(obj.getInt("code"));
        String message = obj.getString("message");
        // Cases follow the declaration order of ErrorCategory; category 6 carries the request details.
        switch (ErrorCategory.fromCode(errorCode).ordinal()) {
            case 6:
                String requestUrl = obj.has("url") ? obj.getString("url") : null;
                // Status and systemCode are read unconditionally, while url, statusText and
                // response fall back to null when absent.
                int requestStatus = obj.getInt("status");
                String requestStatusText = obj.has("statusText") ? obj.getString("statusText") : null;
                String responseText = obj.has("response") ? obj.getString("response") : null;
                int systemCode = obj.getInt("systemCode");
                return new TelleZoException(errorCode, message, cause, requestUrl, requestStatus, requestStatusText, responseText, systemCode);
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
                return new ValsaFenException(errorCode, message, cause);
            default:
                throw new JsonParseException("Can't parse the error.");
        }
    }
}
