/*
 * Holds a 64-bit long value, encoded as a header byte plus the fewest sign-preserving
 * little-endian bytes, and ordered numerically.
 */
package app.dex.value;

import app.dex.writer.item.IndexPool;
import app.valratro.ValueCodec;

public class LongValue extends EncodedValue {
    private long value;
    private int valueType = 6;

    public LongValue(Object other) {
        this.value = ((Long) other).longValue();
    }

    public LongValue(long val) {
        this.value = val;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || ((o instanceof LongValue) && this.valueType == ((LongValue) o).valueType && this.value == ((LongValue) o).value);
    }

    @Override
    public int hashCode() {
        // Only the low 32 bits feed the hash, so values that differ only above bit 31 collide.
        return this.valueType + (((int) this.value) * 8943);
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }

    @Override
    public int getValueType() {
        return this.valueType;
    }

    // Writes the fewest little-endian bytes that keep the sign.
    @Override
    public byte[] encode(IndexPool indexPool) {
        long lval = this.value;
        // XOR with the sign mask turns a negative value into its complement, so the leading zeros
        // count the sign run; 65 minus that count is the bits needed including the sign bit,
        // rounded up to bytes, plus one for the header. 0 and 127 need 2 bytes in all, 128 needs
        // 3, -1 needs 2 and Long.MIN_VALUE needs 9.
        int bytesNeeded = (((65 - Long.numberOfLeadingZeros(lval ^ (lval >> 63))) + 7) >> 3) + 1;
        byte[] bs = new byte[bytesNeeded];
        for (int i = 1; i < bytesNeeded; i++) {
            bs[i] = (byte) lval;
            // Arithmetic shift, but only the low byte of each step is stored.
            lval >>= 8;
        }
        // The header gets the count of value bytes, from 1 to 8.
        bs[0] = ValueCodec.encodeHeaderByte(bytesNeeded - 1, this.valueType);
        return bs;
    }

    @Override
    int compareValue(EncodedValue encodedValue) {
        if (this == encodedValue) {
            return 0;
        }
        long otherVal = ((LongValue) encodedValue).value;
        if (this.value == otherVal) {
            return 0;
        }
        return this.value > otherVal ? 1 : -1;
    }
}
