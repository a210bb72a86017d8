/*
 * Holds the null value, whose encoding is the single header byte 30 with no payload.
 */
package app.dex.value;

import app.dex.writer.item.IndexPool;

public class NullValue extends EncodedValue {
    private int valueType = 30;

    @Override
    public boolean equals(Object o) {
        return this == o || ((o instanceof NullValue) && this.valueType == ((NullValue) o).valueType);
    }

    @Override
    public int hashCode() {
        return this.valueType;
    }

    @Override
    public String toString() {
        return "null";
    }

    @Override
    public int getValueType() {
        return this.valueType;
    }

    @Override
    public byte[] encode(IndexPool indexPool) {
        return new byte[]{30};
    }

    @Override
    int compareValue(EncodedValue value) {
        // compareTo only reaches here with another NullValue, and all of them are equal.
        return 0;
    }
}
