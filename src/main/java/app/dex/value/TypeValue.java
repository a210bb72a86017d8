/*
 * Holds a type name as a string, written as its index among the pool's types under type code 24
 * and ordered by String.compareTo.
 */
package app.dex.value;

import app.dex.writer.item.IndexPool;
import app.valratro.ValueCodec;

public class TypeValue extends EncodedValue {
    private int valueType = 24;
    private String value;

    /**
     * Unlike StringValue, nothing rejects null here; a null name throws NullPointerException later
     * in equals, hashCode or compareValue.
     */
    public TypeValue(Object other) {
        this.value = (String) other;
    }

    public TypeValue(String val) {
        this.value = val;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || ((o instanceof TypeValue) && this.valueType == ((TypeValue) o).valueType && this.value.equals(((TypeValue) o).value));
    }

    public int hashCode() {
        return this.valueType + this.value.hashCode();
    }

    @Override
    public int getValueType() {
        return this.valueType;
    }

    @Override
    public byte[] encode(IndexPool indexPool) {
        return ValueCodec.varIntToBytes(indexPool.getTypeIndex(this.value), this.valueType);
    }

    @Override
    int compareValue(EncodedValue encodedValue) {
        if (this == encodedValue) {
            return 0;
        }
        return this.value.compareTo(((TypeValue) encodedValue).value);
    }
}
