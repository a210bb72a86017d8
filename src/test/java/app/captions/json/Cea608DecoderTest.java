/*
 * Tests that Cea608Decoder turns the cells of a JSON content array, each with row, column and
 * characters, into Cues placed on the caption grid. The horizontal anchor and position follow from
 * the empty columns on each side of the text, the line follows from the row, and a cell missing a
 * field is a CaptionException.
 */
package app.captions.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.captions.Cue;
import app.captions.parse.CaptionException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Cea608DecoderTest {

    /**
     * Wraps the given cell objects in the content array that the decoder reads.
     */
    private static List<Cue> parse(String cells) throws Exception {
        return new Cea608Decoder().parseCues(new JSONObject("{\"content\":[" + cells + "]}"));
    }

    @Test
    public void cellsBecomeCuesPlacedOnTheCaptionGrid() throws Exception {
        // The second cell has no characters and gives no cue, as the size check shows.
        List<Cue> cues = parse("{\"row\":2,\"column\":11,\"characters\":\"0123456789\"},"
                + "{\"row\":14,\"column\":0,\"characters\":\"\"}");

        assertEquals(1, cues.size());
        Cue cue = cues.get(0);
        assertEquals("0123456789", cue.text.toString());
        assertEquals(1, cue.positionAnchor);      // 11 empty columns before, 11 after: centred
        assertEquals(0.5f, cue.position, 0f);
        assertEquals(3f, cue.line, 0f);           // upper rows count from the top, 1-based
    }

    @Test
    public void anchorsFollowThePaddingAndAllCuesShareTheSmallest() throws Exception {
        Cue right = parse("{\"row\":7,\"column\":20,\"characters\":\"0123456789\"}").get(0);
        assertEquals(2, right.positionAnchor);
        // The text ends at column 20 + 10 = 30, and a right anchor is placed there: 0.1 + 0.8 * 30
        // / 32 = 0.85.
        assertEquals(0.85f, right.position, 1e-6f);
        // Row 7 gives -9 here and row 14 gives -2 further down, so both fit line = row - 16.
        assertEquals(-9f, right.line, 0f);        // lower rows count from the bottom

        List<Cue> both = parse("{\"row\":14,\"column\":20,\"characters\":\"0123456789\"},"
                + "{\"row\":13,\"column\":4,\"characters\":\"0123456789\"}");
        // Row 14 alone would anchor right and row 13 would anchor left, but both cues take anchor
        // 0, the smaller, with position at the start column: 0.1 + 0.8 * 20 / 32 = 0.6.
        assertEquals(0, both.get(0).positionAnchor);
        assertEquals(0.1f + 0.8f * 20 / 32, both.get(0).position, 1e-6f);
        assertEquals(-2f, both.get(0).line, 0f);
        assertEquals(0, both.get(1).positionAnchor);
    }

    @Test
    public void cellWithoutItsFieldsIsACaptionError() {
        // The cell has no column field.
        assertThrows(CaptionException.class, () -> parse("{\"row\":1,\"characters\":\"x\"}"));
    }
}
