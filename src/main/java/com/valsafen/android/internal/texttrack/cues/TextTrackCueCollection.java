/*
 * Mutable list of cues that implements TextTrackCueList. add, remove and clear change the list in
 * place, while length, getItem and iterator read it.
 */
package com.valsafen.android.internal.texttrack.cues;

import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCueList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TextTrackCueCollection implements TextTrackCueList {

    private final List<TextTrackCue> textTrackCueList = new ArrayList<>();

    public void add(TextTrackCue cue) {
        textTrackCueList.add(cue);
    }

    public void clear() {
        textTrackCueList.clear();
    }

    @Override
    public Iterator<TextTrackCue> iterator() {
        // Iterates over a copy, so adding or removing cues during iteration does not throw
        // ConcurrentModificationException, and the iteration does not see those changes.
        return new ArrayList<>(textTrackCueList).iterator();
    }

    @Override
    public int length() {
        return textTrackCueList.size();
    }

    public void remove(TextTrackCue cue) {
        textTrackCueList.remove(cue);
    }

    @Override
    public TextTrackCue getItem(int index) {
        // An index outside 0 to length() - 1 throws IndexOutOfBoundsException from ArrayList.get.
        return textTrackCueList.get(index);
    }
}
