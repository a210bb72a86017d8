package com.valsafen.android.internal.track.quality.impl;

import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.internal.track.quality.impl.list.QualityListImpl;
import com.valsafen.android.internal.util.json.wrapper.JsonObjectWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Factory for video qualities built from JSON.
 */
public class VideoQualityFactory {

  /**
   * Creates a quality list based on the JSON objects passed in parameters.
   *
   * @param optionalQualities optional qualities
   * @param qualities qualities array
   * @return a quality list
   */
  public static QualityListImpl<VideoQuality> createOptionalQualities(JSONObject optionalQualities,
      JSONArray qualities) {
    // A single object wins over the array. When both are given, the array is ignored and the
    // result holds exactly one quality.
    if (optionalQualities != null) {
      return new QualityListImpl<>(
          Collections.singletonList(createQuality(optionalQualities))
      );
    } else if (qualities != null) {
      List<VideoQuality> qualityList = new ArrayList<>();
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
   * Creates a video quality object based on the JSON value given.
   *
   * @param optionalQuality optional quality
   * @return a video quality
   */
  public static VideoQuality createOptionalQuality(JSONObject optionalQuality) {
    // A null input gives null; anything else goes through createQuality.
    if (optionalQuality == null) {
      return null;
    }
    return createQuality(optionalQuality);
  }

  /**
   * Creates a quality based on the JSON object passed in parameter.
   *
   * @param data a JSON object
   * @return a video quality
   */
  public static VideoQuality createQuality(JSONObject data) {
    JsonObjectWrapper reader = new JsonObjectWrapper(data);
    // Height is passed before width to match VideoQualityImpl's order. A missing frameRate becomes
    // NaN (the optDouble default), and a missing width or height becomes 0.
    return new VideoQualityImpl(
        data.optLong("bandwidth"),
        data.optString("codecs"),
        reader.getString("id"),
        reader.getInt("uid"),
        data.optString("name"),
        data.optInt("height"),
        data.optInt("width"),
        data.optDouble("frameRate"));
  }

}
