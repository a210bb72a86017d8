/*
 * Holds a boolean value whose whole encoding is one header byte with nothing after it.
 */
package app.dex.value;

import app.dex.writer.item.IndexPool;

public class BooleanValue extends EncodedValue {
    private boolean value;
    private int valueType = 31;

    public BooleanValue(Object other) {
        this.value = ((Boolean) other).booleanValue();
    }

    public BooleanValue(boolean val) {
        this.value = val;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || ((o instanceof BooleanValue) && this.valueType == ((BooleanValue) o).valueType && this.value == ((BooleanValue) o).value);
    }

    @Override
    public int hashCode() {
        // true hashes to 32 and false to 31.
        return this.valueType + (this.value ? 1 : 0);
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }

    @Override
    public int getValueType() {
        return this.valueType;
    }

    // The boolean is carried in the header byte's argument bits.
    @Override
    public byte[] encode(IndexPool indexPool) {
        // 32 is the lowest bit above the type code 31, so true writes 63 and false writes 31.
        return new byte[]{(byte) ((this.value ? 32 : 0) + 31)};
    }

    @Override
    int compareValue(EncodedValue value) {
        boolean thisVal = this.value;
        boolean otherVal = ((BooleanValue) value).value;
        if (thisVal == otherVal) {
            return 0;
        }
        // false sorts before true.
        return thisVal ? 1 : -1;
    }
}
