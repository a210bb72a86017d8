package com.valsafen.android.internal.hesp.live.model.manifest;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * Decoded manifest. Fields are public and mutable, and any list here may be null.
 */
public class HespManifest {
    public String contentBaseUrl;
    public String manifestVersion;
    public long fallbackPollRate;
    public String statusCode;
    public DivDuration divDuration ;
    public List<HespManifestPresentation> presentations;

    /*
     Whether the first track of the first audio media, or else of the first video media,
     of the first presentation has segments. Missing entries count as no segments.
     */
    public boolean hasAudioOrVideoSegments() {
        boolean result = false;
        boolean audioFound = false;
        boolean videoFound = false;
        try {
            List<Object> audioSegments = presentations.get(0).audio.get(0).tracks.get(0).segments;
            audioFound = audioSegments != null && audioSegments.size() > 0;
        } catch (IndexOutOfBoundsException ignore) {
        }
        catch (NullPointerException ignore){
        }
        // The video track is checked only when no audio segments were found.
        if(audioFound){
            result = true;
        }
        else{
            try{
                List<Object> videoSegments = presentations.get(0).video.get(0).tracks.get(0).segments;
                videoFound = videoSegments != null && videoSegments.size() > 0;
           } catch (IndexOutOfBoundsException ignore) {
            }
            catch (NullPointerException ignore){
            }
            // This also stays false when the video lookup threw, because videoFound keeps its
            // initial value.
            result = videoFound;
        }
        return result;
    }

    public static class DivDuration{
        public long timescale;
        public long duration;
    }

    /*
     * Get whether a manifest request result implies the presence of a live stream or not:
     * - true if http status 200
     * - false otherwise
     */
    public static boolean isManifestLive(int httpResultCode){
        return httpResultCode == HttpURLConnection.HTTP_OK;
    }
}
