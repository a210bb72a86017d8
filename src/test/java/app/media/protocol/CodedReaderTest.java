package app.media.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import media.mp4.format.WidevinePsshData;

import org.junit.Test;

public class CodedReaderTest {

    @Test
    public void unknownFieldsOfEveryWireTypeAreSkipped() throws Exception {
        byte[] message = {
                0x08, (byte) 0x96, 0x01,        // field 1, varint 150
                0x11, 1, 2, 3, 4, 5, 6, 7, 8,   // field 2, fixed64
                0x1b, 0x08, 0x01, 0x1c,         // field 3, group holding a varint
                0x25, 1, 2, 3, 4,               // field 4, fixed32
                0x12, 2, 9, 8,                  // field 2, bytes: kept
                0x2a, 1, 7};                    // field 5, bytes: skipped

        WidevinePsshData config = WidevinePsshData.parseConfig(CodedReader.newInstance(message));
        assertEquals(1, config.getKeyIds().size());
        assertArrayEquals(new byte[]{9, 8}, config.getKeyIds().get(0));
    }

    @Test
    public void malformedInputThrows() {
        byte[][] bad = {
                {0x12, 5, 1, 2},                 // length past the end
                {0x0f},                          // wire type 7
                {0x00},                          // tag with field 0
                {0x1b, 0x08, 0x01, 0x24},        // group closed by another field's end tag
                {0x08, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 0}}; // varint longer than 10 bytes
        for (byte[] message : bad) {
            assertThrows(ConfigParseException.class, () -> WidevinePsshData.parseConfig(CodedReader.newInstance(message)));
        }
    }
}
