/*
 * Holds a 32-bit int value, encoded by ValueCodec.intToBytes under type code 4 and ordered
 * numerically.
 */
package app.dex.value;

import app.dex.writer.item.IndexPool;
import app.valratro.ValueCodec;

public class IntValue extends EncodedValue {
    private int value;
    private int valueType = 4;

    public IntValue(Object other) {
        this.value = ((Integer) other).intValue();
    }

    public IntValue(int val) {
        this.value = val;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || ((o instanceof IntValue) && this.valueType == ((IntValue) o).valueType && this.value == ((IntValue) o).value);
    }

    @Override
    public int hashCode() {
        // Overflow in the multiply simply wraps, which is harmless for a hash.
        return this.valueType + (this.value * 321);
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }

    @Override
    public int getValueType() {
        return this.valueType;
    }

    @Override
    public byte[] encode(IndexPool indexPool) {
        return ValueCodec.intToBytes(this.value, this.valueType);
    }

    @Override
    int compareValue(EncodedValue encodedValue) {
        if (this == encodedValue) {
            return 0;
        }
        int otherVal = ((IntValue) encodedValue).value;
        if (this.value == otherVal) {
            return 0;
        }
        // Returns only -1, 0 or 1 rather than the difference, which could overflow for far-apart
        // values such as Integer.MIN_VALUE and 1.
        return this.value > otherVal ? 1 : -1;
    }
}
