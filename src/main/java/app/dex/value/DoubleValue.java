/*
 * Holds a double value, encoded from its raw IEEE 754 bits through ValueCodec.longToBytes and
 * ordered by Double.compare.
 */
package app.dex.value;

import app.dex.writer.item.IndexPool;
import app.valratro.ValueCodec;

public class DoubleValue extends EncodedValue {
    private double value;
    private int valueType = 17;

    public DoubleValue(Object other) {
        this.value = ((Double) other).doubleValue();
    }

    public DoubleValue(double val) {
        this.value = val;
    }

    @Override
    public boolean equals(Object o) {
        // Double.compare makes NaN equal to NaN and 0.0 unequal to -0.0, matching compareValue.
        return this == o || ((o instanceof DoubleValue) && this.valueType == ((DoubleValue) o).valueType && Double.compare(this.value, ((DoubleValue) o).value) == 0);
    }

    @Override
    public int hashCode() {
        // The cast truncates, so 1.2 and 1.7 share a hash; that is allowed because only equal
        // values must hash alike.
        return this.valueType + (((int) this.value) * 849);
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
        // Raw bits keep a NaN's exact bit pattern instead of folding it into one canonical NaN.
        return ValueCodec.longToBytes(Double.doubleToRawLongBits(this.value), this.valueType);
    }

    @Override
    int compareValue(EncodedValue encodedValue) {
        if (this == encodedValue) {
            return 0;
        }
        double otherVal = ((DoubleValue) encodedValue).value;
        // Unlike ==, this orders -0.0 before 0.0 and NaN after everything, equal to itself.
        return Double.compare(this.value, otherVal);
    }
}
