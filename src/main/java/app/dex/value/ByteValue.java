/*
 * Holds a signed byte value, written as a header byte followed by the byte itself, and ordered
 * numerically.
 */
package app.dex.value;

import app.dex.writer.item.IndexPool;

public class ByteValue extends EncodedValue {
    private byte value;
    private int valueType = 0;

    public ByteValue(Object other) {
        this.value = ((Byte) other).byteValue();
    }

    public ByteValue(byte val) {
        this.value = val;
    }

    @Override
    int compareValue(EncodedValue encodedValue) {
        if (this == encodedValue) {
            return 0;
        }
        byte otherVal = ((ByteValue) encodedValue).value;
        if (this.value == otherVal) {
            return 0;
        }
        return this.value > otherVal ? 1 : -1;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || ((o instanceof ByteValue) && this.valueType == ((ByteValue) o).valueType && this.value == ((ByteValue) o).value);
    }

    @Override
    public int hashCode() {
        // The byte is sign-extended before the multiply, so negative values give negative hashes:
        // -1 hashes to -281.
        return this.valueType + (this.value * 281);
    }

    @Override
    public String toString() {
        return String.valueOf((int) this.value);
    }

    @Override
    public byte[] encode(IndexPool indexPool) {
        // The header is the bare type code 0 and the value follows as its raw two's complement
        // byte, so -1 is written as 0 then 0xFF.
        return new byte[]{0, this.value};
    }

    @Override
    public int getValueType() {
        return this.valueType;
    }
}
