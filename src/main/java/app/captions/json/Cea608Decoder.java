package app.captions.json;

import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.captions.Cue;
import app.captions.parse.CaptionException;

/**
 * Turns JSON caption cells into positioned Cues on a 32-column, 15-row grid.
 */
public final class Cea608Decoder {

    // The number of character columns on screen.
    public static final int SCREEN_CHARWIDTH = 32;

    // The number of caption rows on screen.
    public static final int BASE_ROW = 15;

    // Caption Modes.
    private static final int CC_MODE_UNKNOWN = 0;
    private static final int CC_MODE_ROLL_UP = 1;
    private static final int CC_MODE_POP_ON = 2;
    private static final int CC_MODE_PAINT_ON = 3;

    // Caption mode of this decoder
    private final int captionMode;

    public Cea608Decoder() {
        this.captionMode = CC_MODE_POP_ON;
    }

    public List<Cue> parseCues(JSONObject data) throws CaptionException {
        List<CaptionCell> captions = new ArrayList<>();
        try {
            // Needs a "content" array whose items each have row, column and characters; a missing
            // field is rethrown as CaptionException.
            JSONArray content = data.getJSONArray("content");

            for (int i = 0; i < content.length(); ++i) {
                JSONObject obj = content.getJSONObject(i);

                CaptionCell cell = new CaptionCell(obj.getInt("row"),
                    obj.getInt("column"),
                    obj.getString("characters"));
                captions.add(cell);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new CaptionException(e);
        }

        // Smallest anchor over all cues, starting from the end anchor (2).
        int positionAnchor = 2;

        // Null cues are kept here so indices still line up with captions in the second pass.
        List<Cue> tempCues = new ArrayList<>(captions.size());
        for (CaptionCell c : captions) {
            Cue cue = createCue(c, Integer.MIN_VALUE);
            tempCues.add(cue);
            if (cue != null) {
                positionAnchor = Math.min(positionAnchor, cue.positionAnchor);
            }
        }

        List<Cue> cues = new ArrayList<>(tempCues.size());
        for (int i = 0; i < tempCues.size(); i++) {
            Cue cue = tempCues.get(i);
            if (cue != null) {
                // If the cue is non-null then it needs to have the same positionAnchor as all the
                // other cues.
                if (cue.positionAnchor != positionAnchor) {
                    // Rebuilt with the shared anchor so all cues line up, e.g. cues anchored 2 and
                    // 0 both become 0.
                    cue = createCue(captions.get(i), positionAnchor);
                }
                cues.add(cue);
            }
        }

        return cues;
    }

    public Cue createCue(CaptionCell cell, int positionAnchor) {

        int startPadding = cell.column;

        SpannableStringBuilder cueString = new SpannableStringBuilder();
        cueString.append(cell.characters);
        // Empty text gives no cue, and parseCues leaves it out.
        if (cueString.length() == 0) {
            return null;
        }

        // Example: column 4 with 10 characters gives endCol 18 and delta -14, so anchor 0 (left).
        int endCol = SCREEN_CHARWIDTH - startPadding - cueString.length();
        int startEndPaddingDelta = startPadding - endCol;

        // Integer.MIN_VALUE means that no anchor was given; 0 = start, 1 = middle, 2 = end.
        if (positionAnchor == Integer.MIN_VALUE) {
            // Within 2 columns of centred, or text running past the right edge, is centred.
            if (Math.abs(startEndPaddingDelta) < 3
                || endCol < 0) {
                positionAnchor = 1;
            } else if (startEndPaddingDelta > 0) {
                // Offset positioning to the right of center
                positionAnchor = 2;
            } else {
                // Offset positioning to the left of center.
                positionAnchor = 0;
            }
        }

        float position;
        switch (positionAnchor) {
            case 2:
                // Example: column 20 with 10 characters gives endCol 2, right 30, position 0.9375,
                // then 0.85.
                int right = SCREEN_CHARWIDTH - endCol;
                position = right / (float) SCREEN_CHARWIDTH;
                // Maps 0..1 onto 0.1..0.9, leaving a 10% margin on each side.
                position = (position * 0.8f) + 0.1f;
                break;
            case 1:
                position = 0.5f;
                break;
            default:
                position = startPadding / (float) SCREEN_CHARWIDTH;
                position = (position * 0.8f) + 0.1f;
        }

        // Line is 1-based; lines up to 7 are counted from the top.
        int line = cell.row + 1;

        if (line > 7) {
            // Rows in the lower half are counted from the bottom of the screen.
            line -= BASE_ROW;
            // Example: row 7 gives line 8, then 8 - 15 - 2 = -9; row 14 gives -2.
            line -= 2;
        }

        return new Cue(cueString,
            Layout.Alignment.ALIGN_NORMAL,
            line,
            1,
            0,
            position,
            positionAnchor,
            -Float.MAX_VALUE,
            false,
            Color.BLACK
        );
    }
}
