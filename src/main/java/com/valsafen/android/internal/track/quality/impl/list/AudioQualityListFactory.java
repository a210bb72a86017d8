/*
 * Builds a quality list by turning each element of a JSON array, in array order, into an audio
 * quality through AudioQualityFactory.createQuality.
 */
package com.valsafen.android.internal.track.quality.impl.list;

import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.internal.track.quality.impl.AudioQualityFactory;
import com.valsafen.android.internal.util.json.wrapper.JsonArrayWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * QualityList factory for audio qualities.
 */
public class AudioQualityListFactory {
  public static QualityListImpl<AudioQuality> createQualityList(JSONArray qualities) {
    List<AudioQuality> result = new ArrayList<>();
    // Nothing is skipped here, unlike in AudioQualityFactory.createOptionalQualities. A null array
    // fails at length().
    for (int i = 0; i < qualities.length(); i++) {
      result.add(AudioQualityFactory.createQuality(new JsonArrayWrapper(qualities).getJSONObject(i)));
    }
    return new QualityListImpl<>(result);
  }
}
