package app.dex.value;

import app.dex.writer.item.IndexPool;
import app.valratro.ValueCodec;

public class FloatValue extends EncodedValue {
    private float value;
    private int valueType = 16;

    public FloatValue(Object other) {
        this.value = ((Float) other).floatValue();
    }

    public FloatValue(float val) {
        this.value = val;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || ((o instanceof FloatValue) && this.valueType == ((FloatValue) o).valueType && Float.compare(this.value, ((FloatValue) o).value) == 0);
    }

    @Override
    public int hashCode() {
        // Truncating to int makes 1.2f and 1.7f share a hash; equal values still hash alike.
        return this.valueType + (((int) this.value) * 1579);
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }

    @Override
    public int getValueType() {
        return this.valueType;
    }

    // The float bits go into the upper half so they are encoded like a double.
    @Override
    public byte[] encode(IndexPool indexPool) {
        // For example, 1.0f has bits 0x3F800000, giving 0x3F80000000000000; the low 32 bits are
        // always zero, and raw bits keep NaN payloads.
        return ValueCodec.longToBytes(((long) Float.floatToRawIntBits(this.value)) << 32, this.valueType);
    }

    @Override
    int compareValue(EncodedValue encodedValue) {
        if (this == encodedValue) {
            return 0;
        }
        float otherVal = ((FloatValue) encodedValue).value;
        // Unlike ==, this orders -0.0f before 0.0f and NaN after everything, equal to itself.
        return Float.compare(this.value, otherVal);
    }
}
