package com.valsafen.android.internal.track.quality.impl;

import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.internal.track.quality.impl.list.QualityListImpl;
import com.valsafen.android.internal.util.json.wrapper.JsonObjectWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Factory for audio qualities built from JSON.
 */
public class AudioQualityFactory {

  /**
   * Creates a quality list made of qualities based on the input JSON objects.
   *
   * @param optionalQualities optional quality object
   * @param qualities         quality array
   * @return a quality list
   */
  public static QualityListImpl<AudioQuality> createOptionalQualities(JSONObject optionalQualities,
      JSONArray qualities) {
    // A single object wins over the array. When both are given, the array is ignored and the
    // result holds exactly one quality.
    if (optionalQualities != null) {
      return new QualityListImpl<>(
          Collections.singletonList(createQuality(optionalQualities))
      );
    } else if (qualities != null) {
      List<AudioQuality> qualityList = new ArrayList<>();
      // Entries that are not JSON objects are dropped, so the list can be shorter than the array,
      // or empty.
      for (int i = 0; i < qualities.length(); i++) {
        try {
          qualityList.add(createQuality(qualities.getJSONObject(i)));
        } catch (JSONException ignore) {
          // skip entries that are not JSON objects
        }
      }
      return new QualityListImpl<>(qualityList);
    }
    // With both inputs null the result is null, not an empty list.
    return null;
  }

  /**
   * A null input gives null; anything else goes through createQuality.
   */
  public static AudioQuality createOptionalQuality(JSONObject optionalQuality) {
    if (optionalQuality == null) {
      return null;
    }
    return createQuality(optionalQuality);
  }

  /**
   * Creates an audio quality based on a JSON object.
   *
   * @param data a JSON object
   * @return an audio quality
   */
  public static AudioQuality createQuality(JSONObject data) {
    // Absent optional fields fall back to the org.json defaults: 0 for numbers and "" for strings.
    // id and uid are read through the wrapper instead.
    JsonObjectWrapper reader = new JsonObjectWrapper(data);
    return new AudioQualityImpl(
        data.optLong("bandwidth"),
        data.optString("codecs"),
        reader.getString("id"),
        reader.getInt("uid"),
        data.optString("name"),
        data.optLong("audioSamplingRate"));
  }

}
