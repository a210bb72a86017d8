/*
 * Holds an ordered list of encoded values of any mix of kinds, filled through addValue. encode
 * writes the header byte 28, the ULEB128 count and then each value's bytes in list order, and
 * toString prints the items in braces, as {1,2}, or {} when empty.
 */
package app.dex.value;

import app.dex.writer.io.DexByteWriter;
import app.dex.writer.item.IndexPool;
import java.util.ArrayList;
import java.util.Iterator;

public class ArrayValue extends EncodedValue {
    private int valueType = 28;
    private ArrayList<EncodedValue> values = new ArrayList<>();

    @Override
    public int getValueType() {
        return this.valueType;
    }

    @Override
    int compareValue(EncodedValue value) {
        // Walks both lists in step, ordering each pair by type code first and then by value, and
        // stops at the first difference. For {1,2} against {1,"a"} the second pair is an IntValue
        // against a StringValue, type 4 below 23, so the result is -1.
        ArrayValue arr = (ArrayValue) value;
        int compared = 0;
        int sz1 = this.values.size();
        int sz2 = arr.values.size();
        int sz = sz1 < sz2 ? sz1 : sz2;
        int i = 0;
        while (compared == 0 && i < sz) {
            EncodedValue value1 = this.values.get(i);
            EncodedValue value2 = arr.values.get(i);
            int vt1 = value1.getValueType();
            int vt2 = value2.getValueType();
            if (vt1 == vt2) {
                compared = 0;
            } else if (vt1 < vt2) {
                compared = -1;
            } else {
                compared = 1;
            }
            if (compared == 0) {
                compared = this.values.get(i).compareTo(arr.values.get(i));
                i++;
            }
        }
        if (compared == 0) {
            // Every shared pair tied, so the shorter list sorts first.
            return sz1 != sz2 ? sz1 < sz2 ? -1 : 1 : compared;
        }
        return compared;
    }

    public void addValue(EncodedValue value) {
        this.values.add(value);
    }

    @Override
    public boolean equals(Object o) {
        // Order matters for equality; the type code is not compared because it is 28 for every
        // instance.
        return this == o || ((o instanceof ArrayValue) && this.values.equals(((ArrayValue) o).values));
    }

    public int hashCode() {
        // A plain sum over the elements, so it ignores order yet still agrees with equals.
        int v = this.valueType;
        Iterator<EncodedValue> it = this.values.iterator();
        while (it.hasNext()) {
            v += it.next().hashCode();
        }
        return v;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        Iterator<EncodedValue> it = this.values.iterator();
        while (it.hasNext()) {
            if (first) {
                sb.append("{");
                first = false;
            } else {
                sb.append(",");
            }
            sb.append(it.next());
        }
        if (first) {
            sb.append("{");
        }
        sb.append("}");
        return sb.toString();
    }

    @Override
    public byte[] encode(IndexPool indexPool) {
        DexByteWriter writer = new DexByteWriter();
        writer.writeByte(28);
        writer.writeUleb128(this.values.size());
        Iterator<EncodedValue> it = this.values.iterator();
        while (it.hasNext()) {
            writer.writeBytes(it.next().encode(indexPool));
        }
        return writer.toByteArray();
    }
}
