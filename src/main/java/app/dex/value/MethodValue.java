/*
 * Holds a reference to a method as a MethodId, written as the method's index from the pool under
 * type code 26 and ordered through MethodId.compareTo.
 */
package app.dex.value;

import app.dex.writer.item.IndexPool;
import app.dex.writer.item.MethodId;
import app.valratro.ValueCodec;

public class MethodValue extends EncodedValue {
    private int valueType = 26;
    private MethodId value;

    public MethodValue(Object other) {
        this.value = (MethodId) other;
    }

    @Override
    public boolean equals(Object o) {
        // A null MethodId, which the constructor accepts, makes equals, hashCode and compareValue
        // throw NullPointerException.
        return this == o || ((o instanceof MethodValue) && this.valueType == ((MethodValue) o).valueType && this.value.equals(((MethodValue) o).value));
    }

    public int hashCode() {
        return this.valueType + (this.value.hashCode() * 401577);
    }

    @Override
    public int getValueType() {
        return this.valueType;
    }

    @Override
    public byte[] encode(IndexPool indexPool) {
        return ValueCodec.varIntToBytes(indexPool.getMethodIndex(this.value), this.valueType);
    }

    @Override
    int compareValue(EncodedValue encodedValue) {
        if (this == encodedValue) {
            return 0;
        }
        return this.value.compareTo(((MethodValue) encodedValue).value);
    }
}
