/*
 * Holds a char value, encoded as a header byte and one or two little-endian value bytes and
 * ordered by its unsigned 16-bit code.
 */
package app.dex.value;

import app.dex.writer.item.IndexPool;
import app.valratro.ValueCodec;

public class CharValue extends EncodedValue {
    private char value;
    private int valueType = 3;

    public CharValue(Object other) {
        this.value = ((Character) other).charValue();
    }

    public CharValue(char val) {
        this.value = val;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || ((o instanceof CharValue) && this.valueType == ((CharValue) o).valueType && this.value == ((CharValue) o).value);
    }

    public int hashCode() {
        return this.valueType + (this.value * 729);
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }

    @Override
    public int getValueType() {
        return this.valueType;
    }

    // Low byte first; the high byte is written only when it is non-zero.
    @Override
    public byte[] encode(IndexPool indexPool) {
        char cval = this.value;
        // Zero takes its own path but still writes one value byte, 0.
        if (cval != 0) {
            // Example: 'A' (65) gives b0 = 65 and b1 = 0, so one value byte; 0x1234 gives b0 =
            // 0x34 and b1 = 0x12, so two.
            int len = 1;
            int b0 = cval & 255;
            // A char has 16 bits, so the result already fits in a byte.
            int b1 = cval >>> 8;
            if (b1 != 0) {
                len = 2;
                b1 = b1 & 255;
            }
            // One slot for the header plus len value bytes.
            byte[] bys = new byte[(len + 1)];
            if (len > 1) {
                bys[2] = (byte) b1;
            }
            bys[1] = (byte) b0;
            // The header is built from the count of value bytes, 1 or 2, together with the type
            // code.
            bys[0] = ValueCodec.encodeHeaderByte(len, this.valueType);
            return bys;
        }
        return new byte[]{ValueCodec.encodeHeaderByte(1, this.valueType), 0};
    }

    @Override
    int compareValue(EncodedValue encodedValue) {
        if (this == encodedValue) {
            return 0;
        }
        char otherVal = ((CharValue) encodedValue).value;
        if (this.value == otherVal) {
            return 0;
        }
        // char is unsigned, so 0xFFFF sorts above every other char.
        return this.value > otherVal ? 1 : -1;
    }
}
