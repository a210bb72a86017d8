/*
 * Holds MirroredCue objects for a text track and exposes them as a TextTrackCueList. The factory
 * creates instances, getMatchingCues selects the active subset, and removeCue, reset and updateTo
 * change or clear the state of the cues held here.
 */
package com.valsafen.android.internal.texttrack.cues;

import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCueList;
import com.valsafen.android.internal.player.track.texttrack.cue.MirroredCue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TextTrackCueListImpl implements TextTrackCueList {

    /**
     * The caller's list is stored as given, so addCue, removeCue and updateTo change that same
     * list object.
     */
    private List<MirroredCue> textTrackCueList;

    public TextTrackCueListImpl(List<MirroredCue> textTrackCueList) {
        this.textTrackCueList = textTrackCueList;
    }


    public void addCue(MirroredCue textTrackCue) {
        textTrackCueList.add(textTrackCue);
    }

    /**
     * Keeps each cue of this list that equals an element of cues, in this list's order; a cue that
     * appears twice here is returned twice.
     */
    public List<MirroredCue> getMatchingCues(List<TextTrackCue> cues) {
        List<MirroredCue> matchingCues = new ArrayList<>();
        for (MirroredCue trackCue : textTrackCueList) {

            if (cues.contains(trackCue)) {
                matchingCues.add(trackCue);
            }
        }
        return matchingCues;
    }

    @Override
    public Iterator<TextTrackCue> iterator() {
        return new ArrayList<TextTrackCue>(textTrackCueList).iterator();
    }

    @Override
    public int length() {
        return textTrackCueList.size();
    }


    public void removeCue(TextTrackCue cue) {
        // indexOf gives -1 for an absent cue, which makes remove throw IndexOutOfBoundsException;
        // the catch turns that into a no-op.
        int pos = textTrackCueList.indexOf(cue);
        try {
            MirroredCue removedCue = textTrackCueList.remove(pos);
            // Only a cue that was actually found and removed is reset.
            removedCue.reset();
        } catch (IndexOutOfBoundsException ignored) {
            // the cue is not in this list, nothing to be done here
        }
    }

    @Override
    public String toString() {
        return "TextTrackCueListImpl{" +
                "textTrackCueList=" + textTrackCueList +
                '}';
    }

    /**
     * Resets every cue but keeps them in the list.
     */
    public void reset() {
        for (MirroredCue cue : textTrackCueList) {
            cue.reset();
        }
    }

    /**
     * Replaces the contents in place, so anyone holding this object or its list sees the new cues;
     * the cues that are dropped are not reset, unlike in removeCue.
     */
    public void updateTo(List<MirroredCue> newMirroredCue) {
        textTrackCueList.clear();
        textTrackCueList.addAll(newMirroredCue);
    }

    @Override
    public MirroredCue getItem(int index) {
        return textTrackCueList.get(index);
    }
}
