package com.valsafen.android.internal.cast;

import com.valsafen.android.api.cast.chromecast.CastError;
import com.valsafen.android.api.cast.chromecast.ErrorCode;
import com.valsafen.android.internal.util.json.wrapper.JsonObjectWrapper;

import org.json.JSONObject;

/**
 * Factory for the {@link CastError}.
 */
public class CastErrorFactory {

	/**
	 * Create a {@link CastError} based on the given json object.
	 *
	 * @param jsonObject the given JSONObject
	 * @return The {@link CastError}, with a null error code if the code is unknown.
	 */
	public static CastError createCastError(JSONObject jsonObject) {
		// Wraps the top-level object; the error details sit in its nested "error" object.
		JsonObjectWrapper jsonObjectWrapper = new JsonObjectWrapper(jsonObject);
		// Get the error from the wrapper.
		JsonObjectWrapper errorJsonObjectWrapper = new JsonObjectWrapper(jsonObjectWrapper.getJSONObject("error"));
		ErrorCode errorCode = null;
		try {
			// errorCode can be unknown or unmapped
			String errorCodeString = errorJsonObjectWrapper.getString("errorCode");
			// valueOf throws IllegalArgumentException when the string names no ErrorCode constant;
			// the catch below leaves errorCode null, so the CastError is still built with its
			// description.
			errorCode = ErrorCode.valueOf(errorCodeString);
		} catch (IllegalArgumentException e) {
			// Error code must be unknown or unmapped, do nothing
		}
		// Get the additional description
		String description = errorJsonObjectWrapper.getInternalJSONObject().optString("description");
		// Create the CastError
		return new CastError(errorCode, description);
	}
}
