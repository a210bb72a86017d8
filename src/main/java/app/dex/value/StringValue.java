/*
 * Holds a string value, written as its index among the pool's strings under type code 23.
 */
package app.dex.value;

import app.dex.writer.item.IndexPool;
import app.valratro.ValueCodec;

public class StringValue extends EncodedValue {
    private int valueType = 23;
    private String value;

    public StringValue(String val) {
        // Null is refused here, so equals, hashCode and compareValue can read value without a null
        // check.
        if (val != null) {
            this.value = val;
            return;
        }
        throw new RuntimeException("EncodedValue");
    }

    @Override
    public boolean equals(Object o) {
        return this == o || ((o instanceof StringValue) && this.valueType == ((StringValue) o).valueType && this.value.equals(((StringValue) o).value));
    }

    public int hashCode() {
        return this.valueType + this.value.hashCode();
    }

    @Override
    public String toString() {
        // Wraps the text in double quotes as it is, so abc prints as "abc".
        return "\"" + this.value + "\"";
    }

    @Override
    public int getValueType() {
        return this.valueType;
    }

    @Override
    public byte[] encode(IndexPool indexPool) {
        return ValueCodec.varIntToBytes(indexPool.getStringIndex(this.value), this.valueType);
    }

    @Override
    int compareValue(EncodedValue encodedValue) {
        if (this == encodedValue) {
            return 0;
        }
        // String.compareTo orders by UTF-16 code units, so "B" sorts before "a".
        return this.value.compareTo(((StringValue) encodedValue).value);
    }
}
