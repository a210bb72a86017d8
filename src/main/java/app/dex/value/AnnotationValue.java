/*
 * Holds an annotation as a value: a type name plus an ordered list of elements, which callers fill
 * through addElement before encoding or comparing. encode writes a header byte, the type's index
 * from the pool, the element count and then each element's own bytes in list order. equals,
 * hashCode and compareValue all read typeName, so a null name, which either constructor accepts,
 * throws NullPointerException there.
 */
package app.dex.value;

import app.dex.writer.io.DexByteWriter;
import app.dex.writer.item.AnnotationElement;
import app.dex.writer.item.IndexPool;
import java.util.ArrayList;
import java.util.Iterator;

public class AnnotationValue extends EncodedValue {
    private ArrayList<AnnotationElement> elements = new ArrayList<>();
    private String typeName;
    /**
     * Fixed type code that getValueType reports and equals and hashCode mix in; encode writes the
     * same 29 directly as its header.
     */
    private int valueType = 29;

    public AnnotationValue(Object value) {
        this.typeName = (String) value;
    }

    public AnnotationValue(String name) {
        this.typeName = name;
    }

    public void addElement(AnnotationElement element) {
        this.elements.add(element);
    }

    public ArrayList<AnnotationElement> getElements() {
        return this.elements;
    }

    public String getTypeName() {
        return this.typeName;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (this == o) {
            return true;
        }
        if (!(o instanceof AnnotationValue)) {
            return false;
        }
        AnnotationValue value = (AnnotationValue) o;
        if (this.valueType != value.valueType) {
            result = false;
        } else if (!this.typeName.equals(value.typeName)) {
            result = false;
        } else {
            // Element lists compare in order, so the same elements added in a different order make
            // unequal annotations.
            result = this.elements.equals(value.elements);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // A plain sum, so element order does not change the hash; this still agrees with equals
        // because equal lists always give equal sums.
        int v = this.valueType + this.typeName.hashCode();
        Iterator<AnnotationElement> it = this.elements.iterator();
        while (it.hasNext()) {
            v += it.next().hashCode();
        }
        return v;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("@");
        sb.append(this.typeName);
        boolean first = true;
        Iterator<AnnotationElement> it = this.elements.iterator();
        while (it.hasNext()) {
            if (first) {
                sb.append("(");
                first = false;
            } else {
                sb.append(",");
            }
            sb.append(it.next());
        }
        // With no elements the loop never opened the parenthesis, so a type T prints as @T().
        if (first) {
            sb.append("(");
        }
        sb.append(")");
        return sb.toString();
    }

    @Override
    public byte[] encode(IndexPool indexPool) {
        DexByteWriter writer = new DexByteWriter();
        writer.writeByte(29);
        // Both the type index and the element count are ULEB128, so each takes one byte while
        // below 128 and more above that.
        writer.writeUleb128(indexPool.getTypeIndex(this.typeName));
        writer.writeUleb128(this.elements.size());
        Iterator<AnnotationElement> it = this.elements.iterator();
        while (it.hasNext()) {
            writer.writeBytes(it.next().encode(indexPool));
        }
        return writer.toByteArray();
    }

    @Override
    int compareValue(EncodedValue value) {
        if (this == value) {
            return 0;
        }
        AnnotationValue anno = (AnnotationValue) value;
        // Orders by type name first; only equal names go on to the elements, compared pair by pair
        // up to the length of the shorter list.
        int compared = this.typeName.compareTo(anno.typeName);
        if (compared == 0) {
            int sz1 = this.elements.size();
            int sz2 = anno.elements.size();
            int itemCompared = 0;
            int sz = sz1 < sz2 ? sz1 : sz2;
            int i = 0;
            while (compared == 0 && i < sz) {
                compared = this.elements.get(i).compareTo(anno.elements.get(i));
                i++;
            }
            if (compared != 0) {
                itemCompared = compared;
            } else if (sz1 != sz2) {
                if (sz1 < sz2) {
                    itemCompared = -1;
                } else {
                    itemCompared = 1;
                }
            }
            return itemCompared;
        }
        return compared;
    }

    @Override
    public int getValueType() {
        return this.valueType;
    }
}
