/*
 * Base of the value classes: each reports a type code, encodes itself against an IndexPool and
 * orders itself through compareTo, which hands same-type pairs to compareValue.
 */
package app.dex.value;

import app.dex.writer.item.IndexPool;

public abstract class EncodedValue implements Comparable<EncodedValue> {
    abstract int compareValue(EncodedValue encodedValue);

    public abstract byte[] encode(IndexPool indexPool);

    public abstract int getValueType();

    // Orders by value type first, then by the value itself.
    @Override
    public int compareTo(EncodedValue value) {
        if (this == value) {
            return 0;
        }
        int type = getValueType();
        int otherType = value.getValueType();
        int compared = 0;
        // Different codes decide alone: an IntValue (4) sorts before a LongValue (6) whatever
        // their numbers. Each class here has its own code, so compareValue may cast.
        if (type != otherType) {
            if (type >= otherType) {
                compared = 1;
            } else {
                compared = -1;
            }
        }
        if (compared == 0) {
            return compareValue(value);
        }
        return compared;
    }
}
