package app.captions;

import android.text.Layout;

/**
 * One caption to show: its text and where it goes on screen. line, position and size are
 * fractions of the view or line numbers as lineType says; an anchor is 0 start, 1 middle, 2 end.
 */
public class Cue {
    public final CharSequence text;
    public final Layout.Alignment textAlignment;
    public final float line;
    public final int lineType;
    public final int lineAnchor;
    public final float position;
    public final int positionAnchor;
    public final float size;
    public final boolean windowColorSet;
    public final int windowColor;

    /** A cue with the text alone, placed where the view places text by default. */
    public Cue(CharSequence text) {
        this(text, null, -Float.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, -Float.MAX_VALUE,
                Integer.MIN_VALUE, -Float.MAX_VALUE, false, 0);
    }

    public Cue(CharSequence text, Layout.Alignment textAlignment, float line, int lineType, int lineAnchor,
               float position, int positionAnchor, float size, boolean windowColorSet, int windowColor) {
        this.text = text;
        this.textAlignment = textAlignment;
        this.line = line;
        this.lineType = lineType;
        this.lineAnchor = lineAnchor;
        this.position = position;
        this.positionAnchor = positionAnchor;
        this.size = size;
        this.windowColorSet = windowColorSet;
        this.windowColor = windowColor;
    }
}
