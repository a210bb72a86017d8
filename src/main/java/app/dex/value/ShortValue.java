/*
 * Holds a 16-bit short value, encoded by ValueCodec.intToBytes under type code 2 and ordered
 * numerically.
 */
package app.dex.value;

import app.dex.writer.item.IndexPool;
import app.valratro.ValueCodec;

public class ShortValue extends EncodedValue {
    private short value;
    private int valueType = 2;

    public ShortValue(Object other) {
        this.value = ((Short) other).shortValue();
    }

    public ShortValue(short val) {
        this.value = val;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || ((o instanceof ShortValue) && this.valueType == ((ShortValue) o).valueType && this.value == ((ShortValue) o).value);
    }

    @Override
    public int hashCode() {
        // The multiply is done in int, so negative shorts give negative hashes: -1 hashes to
        // -15794.
        return this.valueType + (this.value * 15796);
    }

    @Override
    public String toString() {
        return String.valueOf((int) this.value);
    }

    @Override
    public int getValueType() {
        return this.valueType;
    }

    @Override
    public byte[] encode(IndexPool indexPool) {
        // The short widens to int with its sign kept, so -1 reaches intToBytes as the int -1.
        return ValueCodec.intToBytes(this.value, this.valueType);
    }

    @Override
    int compareValue(EncodedValue encodedValue) {
        if (this == encodedValue) {
            return 0;
        }
        short otherVal = ((ShortValue) encodedValue).value;
        if (this.value == otherVal) {
            return 0;
        }
        // Returns only -1, 0 or 1, never the difference of the two values.
        return this.value > otherVal ? 1 : -1;
    }
}
