/*
 * Attaches five listeners to every text track of the player, including tracks added later, and
 * renders active cues of showing subtitle or caption tracks into the SubtitleView. ADDCUE records
 * which track owns a cue uid; ENTERCUE looks that owner up and decodes the cue content by track
 * type into native Cue lists stored per uid. EXITCUE, REMOVECUE, a track switching to DISABLED, or
 * track removal drop stored lists again. storeCueContent and removeCuesByUid push the flattened
 * union of all stored lists to the view after they change it, and destroy undoes the constructor's
 * registrations and empties both maps.
 */
package com.valsafen.android.internal.texttrack.mirror;

import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.track.texttrack.AddCueEvent;
import com.valsafen.android.api.event.track.texttrack.ChangeEvent;
import com.valsafen.android.api.event.track.texttrack.EnterCueEvent;
import com.valsafen.android.api.event.track.texttrack.ExitCueEvent;
import com.valsafen.android.api.event.track.texttrack.RemoveCueEvent;
import com.valsafen.android.api.event.track.texttrack.TextTrackEventTypes;
import com.valsafen.android.api.event.track.texttrack.list.AddTrackEvent;
import com.valsafen.android.api.event.track.texttrack.list.RemoveTrackEvent;
import com.valsafen.android.api.event.track.texttrack.list.TextTrackListEventTypes;
import com.valsafen.android.api.player.track.TrackList;
import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.api.player.track.texttrack.TextTrackKind;
import com.valsafen.android.api.player.track.texttrack.TextTrackMode;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;

import com.valsafen.android.internal.player.PlayerImpl;

import subtitle.render.core.text.Cue;
import app.captions.parse.CaptionException;
import app.captions.parse.CaptionSource;
import app.captions.json.Cea608Decoder;
import app.captions.ttml.TtmlDecoder;
import subtitle.render.core.text.view.SubtitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to events from ValsaFen and updates the SubtitleView Cues accordingly
 */

public class SubtitleViewController {

    private final String TAG = "SubtitleViewController";

    private final SubtitleView subtitleView;
    private final PlayerImpl player;
    /**
     * Decoded native cues keyed by the source cue's uid; one source cue can expand to several
     * native cues, since CEA-608 and TTML decoding return lists.
     */
    private final Map<Long, List<Cue>> nativeCuesMap;
    /**
     * Owning track per cue uid, filled only from ADDCUE events this controller has seen;
     * storeCueContent needs it to check the track's mode, kind and type.
     */
    private final Map<Long, TextTrack> textTrackMap;

    private final TtmlDecoder ttmlDecoder;
    private final Cea608Decoder cea608Decoder;

    // Event listener for new Cues being added
    private final EventListener<AddCueEvent> onAddCue = new EventListener<AddCueEvent>() {
        @Override
        public void handleEvent(AddCueEvent event) {
            textTrackMap.put(event.getCue().getUid(), event.getTrack());
        }
    };

    // Event listener for Cues being removed
    private final EventListener<RemoveCueEvent> onRemoveCue = new EventListener<RemoveCueEvent>() {
        @Override
        public void handleEvent(RemoveCueEvent event) {
            long uid = event.getCue().getUid();
            // Both maps lose the uid, and the view is refreshed only if decoded cues were stored
            // for it.
            textTrackMap.remove(uid);
            removeCuesByUid(uid);
        }
    };

    // event listener for TextTrack mode change
    private final EventListener<ChangeEvent> onChange = new EventListener<ChangeEvent>() {
        @Override
        public void handleEvent(ChangeEvent event) {
            TextTrack track = event.getTrack();
            // Only DISABLED clears shown cues here; for other modes the SHOWING check in
            // storeCueContent applies when the next cue enters.
            if (track.getMode() == TextTrackMode.DISABLED) {
                removeCuesOfTrack(track);
            }
        }
    };

    // event listener when a TextTrackCue should become active
    private final EventListener<EnterCueEvent> onEnterCue = new EventListener<EnterCueEvent>() {
        @Override
        public void handleEvent(EnterCueEvent event) {
            storeCueContent(event.getCue());
        }
    };

    // event listener when a TextTrackCue should no longer be active
    private final EventListener<ExitCueEvent> onExitCue = new EventListener<ExitCueEvent>() {
        @Override
        public void handleEvent(ExitCueEvent event) {
            removeCuesByUid(event.getCue().getUid());
        }
    };

    // event listener for new TextTracks being added
    private final EventListener<AddTrackEvent> onAddTrack = new EventListener<AddTrackEvent>() {
        @Override
        public void handleEvent(AddTrackEvent event) {
            addTrackListeners(event.getTrack());
        }
    };

    // event listener for TextTracks being removed
    private final EventListener<RemoveTrackEvent> onRemoveTrack = new EventListener<RemoveTrackEvent>() {
        @Override
        public void handleEvent(RemoveTrackEvent event) {
            TextTrack track = event.getTrack();
            // Listeners are detached before cues are cleared; the track's textTrackMap entries
            // stay, since removeCuesOfTrack only removes from nativeCuesMap.
            removeTrackListeners(track);
            removeCuesOfTrack(track);
        }
    };

    public SubtitleViewController(SubtitleView subtitleView, PlayerImpl player) {

        this.subtitleView = subtitleView;
        this.player = player;
        this.nativeCuesMap = new HashMap<>();
        this.textTrackMap = new HashMap<>();

        ttmlDecoder = new TtmlDecoder();
        cea608Decoder = new Cea608Decoder();

        // Tracks already in the list are attached here, while tracks added later are attached by
        // onAddTrack.
        TrackList textTracks = player.getTextTracks();
        for (int i = 0; i < textTracks.length(); ++i) {
            addTrackListeners((TextTrack) textTracks.getItem(i));
        }
        this.player.getTextTracks().addEventListener(TextTrackListEventTypes.ADDTRACK, onAddTrack);
        this.player.getTextTracks().addEventListener(TextTrackListEventTypes.REMOVETRACK, onRemoveTrack);
    }

    /**
     * Detaches only from tracks currently in the list; nativeCuesMap is cleared without calling
     * updateSubtitleView, so no final update reaches the view.
     */
    public void destroy() {
        TrackList textTracks = player.getTextTracks();
        for (int i = 0; i < textTracks.length(); ++i) {
            removeTrackListeners((TextTrack) textTracks.getItem(i));
        }
        nativeCuesMap.clear();
        textTrackMap.clear();
        player.getTextTracks().removeEventListener(TextTrackListEventTypes.ADDTRACK, onAddTrack);
        player.getTextTracks().removeEventListener(TextTrackListEventTypes.REMOVETRACK, onRemoveTrack);
    }

    /**
     * Rebuilds the whole list from every stored uid on each call; HashMap iteration gives no
     * defined order between cues of different uids.
     */
    private void updateSubtitleView() {
        List<Cue> newList = new ArrayList<>();
        for (List<Cue> cues : nativeCuesMap.values()) {
            newList.addAll(cues);
        }
        subtitleView.setCues(newList);
    }

    private void removeTrackListeners(TextTrack track) {
        track.removeEventListener(TextTrackEventTypes.ENTERCUE, onEnterCue);
        track.removeEventListener(TextTrackEventTypes.EXITCUE, onExitCue);
        track.removeEventListener(TextTrackEventTypes.CHANGE, onChange);
        track.removeEventListener(TextTrackEventTypes.ADDCUE, onAddCue);
        track.removeEventListener(TextTrackEventTypes.REMOVECUE, onRemoveCue);
    }

    private void storeCueContent(TextTrackCue cue) {
        long cueUid = cue.getUid();
        TextTrack track = textTrackMap.get(cueUid);
        // A cue whose ADDCUE this controller did not see, such as one added before its listeners
        // were attached, has no entry and is logged and skipped.
        if (track == null) {
            Log.e(TAG, "Could not find text track for cue " + cueUid);
            return;
        }

        // do not store or show cues of tracks that are not in SHOWING
        if (track.getMode() != TextTrackMode.SHOWING) {
            return;
        }

        // only handle SUBTITLE/CAPTION tracks
        String kind = track.getKind();
        if (!TextTrackKind.SUBTITLES.getType().equals(kind) &&
                !TextTrackKind.CAPTIONS.getType().equals(kind)) {
            return;
        }

        try {
            JSONObject content = cue.getContent();
            // Null content stores nothing but still reaches the view update below.
            if (content != null) {
                List<Cue> contentCues;
                switch (track.getType()) {
                    case CEA608:
                        // The CEA-608 decoder turns one JSON content object into a list of native
                        // cues, stored under this cue's uid and replacing any earlier list for it.
                        List<Cue> cea608Cues = cea608Decoder.parseCues(content);
                        nativeCuesMap.put(cueUid, cea608Cues);
                        break;

                    case HTML:
                        // HTML content is parsed into styled text and shown as a single native
                        // cue.
                        Spanned text = Html.fromHtml(content.get("content").toString());
                        contentCues = new ArrayList<>(Collections.singletonList(new Cue(text)));
                        nativeCuesMap.put(cueUid, contentCues);
                        break;

                    case TTML:
                        // Wrap with TTML tags
                        String ttmlContent =
                                "<tt xmlns=\"http://www.w3.org/ns/ttml\" xmlns:tts=\"http://www.w3.org/ns/ttml#styling\" xmlns:ebutts=\"urn:ebu:tt:style\">"
                                        + content.get("content").toString() + "</tt>";

                        // The wrapped snippet is decoded as one document from its bytes and
                        // length, and the cues returned by getCues(0L) are all stored under this
                        // uid.
                        CaptionSource captionSource = ttmlDecoder.decode(ttmlContent.getBytes(), ttmlContent.getBytes().length);
                        contentCues = captionSource.getCues(0L);
                        nativeCuesMap.put(cueUid, contentCues);
                        break;

                    case VTT:
                    default:
                        // VTT and any other type show the raw content string as a single unparsed
                        // native cue.
                        Cue contentCue = new Cue(content.get("content").toString());
                        contentCues = new ArrayList<>(Collections.singletonList(contentCue));
                        nativeCuesMap.put(cueUid, contentCues);
                        break;
                }
            }
        } catch (JSONException | CaptionException e) {
            // Ignore cue.
        }

        // Runs even after null content or a decoding error, so the view is redrawn from whatever
        // is stored.
        this.updateSubtitleView();
    }

    private void removeCuesByUid(long uid) {
        // Map.remove returns null when no list was stored for the uid, so unknown uids cause no
        // redraw.
        if (nativeCuesMap.remove(uid) != null) {
            updateSubtitleView();
        }
    }

    /**
     * Finds the cue uids mapped to this exact track instance by reference, then drops each one's
     * decoded cues; each removal that finds a list triggers its own redraw, so a track with three
     * shown cues redraws three times.
     */
    private void removeCuesOfTrack(TextTrack track) {
        ArrayList<Long> trackCueUid = new ArrayList<>();

        // gather all uids of cues of given track
        Set<Map.Entry<Long, TextTrack>> entrySet = textTrackMap.entrySet();
        for (Map.Entry<Long, TextTrack> entry : entrySet) {
            if (entry.getValue() == track) {
                trackCueUid.add(entry.getKey());
            }
        }

        // remove these cues from nativeCuesMap
        for (long uid : trackCueUid) {
            removeCuesByUid(uid);
        }
    }

    /**
     * Must register the same listener instances that removeTrackListeners removes, or detaching
     * would leave listeners behind.
     */
    private void addTrackListeners(TextTrack track) {
        track.addEventListener(TextTrackEventTypes.ENTERCUE, onEnterCue);
        track.addEventListener(TextTrackEventTypes.EXITCUE, onExitCue);
        track.addEventListener(TextTrackEventTypes.CHANGE, onChange);
        track.addEventListener(TextTrackEventTypes.ADDCUE, onAddCue);
        track.addEventListener(TextTrackEventTypes.REMOVECUE, onRemoveCue);
    }
}
