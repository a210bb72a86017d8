/*
 * Contract for fetching the list of cues that apply at a given time.
 */
package app.captions.parse;

import app.captions.Cue;

import java.util.List;

public interface CaptionSource {
    List<Cue> getCues(long timeUs);
}
