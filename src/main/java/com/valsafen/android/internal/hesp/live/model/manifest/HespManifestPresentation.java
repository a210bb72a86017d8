/*
 * Data model for one manifest presentation: its id, audio and video media lists, and a current
 * time given as a value and a scale.
 */
package com.valsafen.android.internal.hesp.live.model.manifest;

import java.util.List;

public class HespManifestPresentation{
    public String id;
    public List<HespManifestMedia> audio;
    public List<HespManifestMedia> video;
    public Time currentTime;


    public static class Time{
        public long value;
        public long scale;
    }
}
