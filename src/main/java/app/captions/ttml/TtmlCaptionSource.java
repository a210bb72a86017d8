/*
 * Exposes a TtmlDocument as a CaptionSource. The constructor keeps the document with its style,
 * region and image maps, and each getCues call hands all three maps to the document's own getCues
 * for the requested time. Event times are read from the document once, at construction.
 */
package app.captions.ttml;

import app.captions.parse.CaptionSource;
import app.captions.Cue;

import java.util.Collections;
import java.util.List;
import java.util.Map;

final class TtmlCaptionSource implements CaptionSource {

    private final TtmlDocument root;
    private final Map<String, TtmlStyle> globalStyles;
    private final Map<String, TtmlRegion> regionMap;
    private final Map<String, String> imageMap;
    private final long[] eventTimesUs;

    public TtmlCaptionSource(TtmlDocument ttmlDocument,
        Map<String, TtmlStyle> globalStyles,
        Map<String, TtmlRegion> regionMap,
        Map<String, String> imageMap) {

        this.root = ttmlDocument;
        this.regionMap = regionMap;
        this.imageMap = imageMap;
        // Only a read-only view is stored, so nothing reached through this source can change the
        // styles, yet later edits to the caller's map still show through.
        this.globalStyles = Collections.unmodifiableMap(globalStyles);
        this.eventTimesUs = ttmlDocument.getEventTimes();
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        return root.getCues(timeUs, globalStyles, regionMap, imageMap);
    }
}
