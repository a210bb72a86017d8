/*
 * Holds an enum constant as a FieldId, encoded as the field's index from the pool under type code
 * 27.
 */
package app.dex.value;

import app.dex.writer.item.FieldId;
import app.dex.writer.item.IndexPool;
import app.valratro.ValueCodec;

public class EnumValue extends EncodedValue {
    private int valueType = 27;
    private FieldId value;

    public EnumValue(Object other) {
        this.value = (FieldId) other;
    }

    @Override
    public boolean equals(Object o) {
        // Equality, hashing and ordering all go to the FieldId, so a null FieldId, which the
        // constructor accepts, throws NullPointerException.
        return this == o || ((o instanceof EnumValue) && this.valueType == ((EnumValue) o).valueType && this.value.equals(((EnumValue) o).value));
    }

    @Override
    public int hashCode() {
        return this.valueType + (this.value.hashCode() * 9664);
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
        // The same field index that FieldValue writes; only the type code 27 tells the two apart.
        return ValueCodec.varIntToBytes(indexPool.getFieldIndex(this.value), this.valueType);
    }

    @Override
    int compareValue(EncodedValue encodedValue) {
        if (this == encodedValue) {
            return 0;
        }
        return this.value.compareTo(((EnumValue) encodedValue).value);
    }
}
