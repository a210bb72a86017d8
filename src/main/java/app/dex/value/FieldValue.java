/*
 * Holds a reference to a field as a FieldId, written as the field's index from the pool and
 * ordered through FieldId.compareTo.
 */
package app.dex.value;

import app.dex.writer.item.FieldId;
import app.dex.writer.item.IndexPool;
import app.valratro.ValueCodec;

public class FieldValue extends EncodedValue {
    private int valueType = 25;
    private FieldId value;

    public FieldValue(Object other) {
        this.value = (FieldId) other;
    }

    @Override
    public boolean equals(Object o) {
        // A null FieldId makes equals and hashCode throw NullPointerException.
        return this == o || ((o instanceof FieldValue) && this.valueType == ((FieldValue) o).valueType && this.value.equals(((FieldValue) o).value));
    }

    @Override
    public int hashCode() {
        return this.valueType + (this.value.hashCode() * 98985);
    }

    @Override
    public int getValueType() {
        return this.valueType;
    }

    @Override
    public byte[] encode(IndexPool indexPool) {
        // Shares its encoding with EnumValue except for the type code, which is 25 here.
        return ValueCodec.varIntToBytes(indexPool.getFieldIndex(this.value), this.valueType);
    }

    @Override
    int compareValue(EncodedValue encodedValue) {
        if (this == encodedValue) {
            return 0;
        }
        return this.value.compareTo(((FieldValue) encodedValue).value);
    }
}
