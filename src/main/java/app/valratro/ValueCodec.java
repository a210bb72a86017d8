package app.valratro;

import app.dex.value.ArrayValue;
import app.dex.value.AnnotationValue;
import app.dex.value.BooleanValue;
import app.dex.value.ByteValue;
import app.dex.value.CharValue;
import app.dex.value.DoubleValue;
import app.dex.value.EncodedValue;
import app.dex.value.EnumValue;
import app.dex.value.FieldValue;
import app.dex.value.FloatValue;
import app.dex.value.IntValue;
import app.dex.value.LongValue;
import app.dex.value.MethodValue;
import app.dex.value.NullValue;
import app.dex.value.ShortValue;
import app.dex.value.StringValue;
import app.dex.value.TypeValue;

import java.io.UnsupportedEncodingException;

import org.checkerframework.checker.nullness.qual.EnsuresNonNull;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Utility methods for the DEX file codecs. */
public final class ValueCodec {

    /**
     * True only when the parser is on the closing tag with this name. The event type is tested
     * first, so the name is read only on tag events.
     */
    public static boolean isEndTag(XmlPullParser xpp, String name) throws XmlPullParserException {
        return xpp.getEventType() == XmlPullParser.END_TAG &&
                xpp.getName().equals(name);
    }

    /**
     * The same test for an opening tag with this name.
     */
    public static boolean isStartTag(XmlPullParser xpp, String name) throws XmlPullParserException {
        return xpp.getEventType() == XmlPullParser.START_TAG &&
                xpp.getName().equals(name);
    }

    /**
     * Converts the first four characters of a string into a 4 byte array,
     * one byte per character.
     */
    public static byte[] stringToBytes(String str) {
        byte[] bytes = new byte[4];
        if (str != null) {
            // Characters past the fourth are dropped. A null or shorter string leaves the
            // remaining bytes zero.
            int max = Math.min(bytes.length, str.length());
            for (int i = 0; i < max; i++) {
                // The cast keeps only the low eight bits of each char.
                bytes[i] = (byte)str.charAt(i);
            }
        }

        return bytes;
    }

    /** Gets the necessary byte array for an integer. */
    public static byte[] intToBytes(int data, int type) {
        /*
         * After the next statement, n contains the number of bits needed to
         * hold the value in two's complement form, so negative numbers are
         * handled as well.
         */
        int n = 33 - Integer.numberOfLeadingZeros(data ^ (data >> 31));
        // Rounds the bit count up to whole bytes. For 200, n is 9 (eight bits plus a sign bit), so
        // two bytes are used. For -1, n is 1, and one byte 0xFF is written.
        int byteNum = (n + 7) >> 3;
        byte[] result = new byte[byteNum + 1];

        /* Copy data into array. */
        for (int i = 1; i < result.length; i++) {
            // Bytes are written lowest first, after the header byte.
            result[i] = (byte) data;
            data = data >>> 8;
        }
        /* The first byte contains the value byte number and the type. */
        result[0] = encodeHeaderByte(byteNum, type);

        return result;
    }

    /* Converts an unsigned integer, using as few bytes as possible. */
    public static byte[] varIntToBytes(int value, int type) {
        int b0 = 0;
        int b1 = 0;
        int b2 = 0;
        int b3 = 0;
        int byteNum = 1;

        // Zero still takes one value byte, holding 0.
        if (value != 0) {
            b0 = value & 0xFF;
            value = value >>> 8;
            if (value != 0) {
                byteNum++;
                b1 = value & 0xFF;
                value = value >>> 8;
                if (value != 0) {
                    byteNum++;
                    b2 = value & 0xFF;
                    value = value >>> 8;
                    if (value != 0) {
                        byteNum++;
                        b3 = value & 0xFF;
                    }
                }
            }
        }

        // One header byte, then the value bytes lowest first. For 0x1234 this gives byteNum 2,
        // result[1] 0x34 and result[2] 0x12.
        byte[] result = new byte[byteNum+1];

        if (byteNum > 3) {
            result[4] = (byte)b3;
        }
        if (byteNum > 2) {
            result[3] = (byte)b2;
        }
        if (byteNum > 1) {
            result[2] = (byte)b1;
        }
        result[1] = (byte)b0;

        /* The first byte contains the value byte number and the type. */
        result[0] = encodeHeaderByte(byteNum, type);

        return result;
    }

    public static String bytesToString(byte[] bytes) {
        byte[] fourBytes = new byte[4];
        // Shorter input is padded with zero bytes, so the result always has four characters.
        System.arraycopy(bytes, 0, fourBytes, 0, Math.min(bytes.length, fourBytes.length));
        try {
            // ISO-8859-1 maps each byte to one char, so this reverses stringToBytes for chars up
            // to 0xFF.
            return new String(fourBytes, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support ISO-8859-1, so this path is not expected to run.
            throw new Error("Required character encoding is missing", e);
        }
    }

    /** Maps a primitive type descriptor to its encoded value type. */
    public static int descriptorToType(String descriptor) {
        int type = 0;
        // Only the first character is examined. An unknown one returns 0, the same code as byte.
        // Its exception is printed only in debuggable builds and is never thrown. An empty
        // descriptor throws StringIndexOutOfBoundsException.
        switch (descriptor.charAt(0)) {
            case 'I' :
                type = 0x04;
                break;
            case 'B' :
                type = 0x00;
                break;
            case 'S' :
                type = 0x02;
                break;
            case 'J' :
                type = 0x06;
                break;
            case 'C' :
                type = 0x03;
                break;
            case 'F' :
                type = 0x10;
                break;
            case 'D' :
                type = 0x11;
                break;
            case 'Z' :
                type = 0x1F;
                break;
            default:
                try {
                    throw new Exception ("Unknown descriptor to convert: " + descriptor);
                }catch(Exception e){
                    if(com.pelmeria.Runtime.isDebuggable()) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        return type;
    }

    public static String getAttributeValue(XmlPullParser xpp, String name) {
        for (int i = 0; i < xpp.getAttributeCount(); ++i) {
            // Matches on the attribute name only. The first match wins, and null means the
            // attribute is absent.
            if (xpp.getAttributeName(i).equals(name)) {
                return xpp.getAttributeValue(i);
            }
        }
        return null;
    }

    public static boolean isObjectDescriptor(String descriptor) {
        // Class ('L') and array ('[') descriptors count as objects. An empty string throws.
        return descriptor.charAt(0) == 'L' || descriptor.charAt(0) == '[';
    }

    public static EncodedValue createValue(Object value, int type) {

        EncodedValue encoded = null;

        // An unknown type returns null, after the same debug-only trace.
        switch (type) {
            case 0x1F: // boolean
                encoded = new BooleanValue(value);
            break;
            case 0x00: // byte
                encoded = new ByteValue(value);
            break;
            case 0x02: // short
                encoded = new ShortValue(value);
            break;
            case 0x03: // char
                encoded = new CharValue(value);
            break;
            case 0x04: // int
                encoded = new IntValue(value);
            break;
            case 0x06: // long
                encoded = new LongValue(value);
            break;
            case 0x10: // float
                encoded = new FloatValue(value);
            break;
            case 0x11: // double
                encoded = new DoubleValue(value);
            break;
            case 0x17: // string
                // Throws ClassCastException when the value is not a String.
                encoded = new StringValue((String) value);
            break;
            case 0x18: // type
                encoded = new TypeValue(value);
            break;
            case 0x19: // field
                encoded = new FieldValue(value);
            break;
            case 0x1A: // method
                encoded = new MethodValue(value);
            break;
            case 0x1B: // enum
                encoded = new EnumValue(value);
            break;
            case 0x1C: // array
                // The passed value is not used for arrays.
                encoded = new ArrayValue();
            break;
            case 0x1D: // annotation
                encoded = new AnnotationValue(value);
            break;
            case 0x1E: // null
                encoded = new NullValue();
            break;
            default:
                try {
                    throw new Exception("Unknown type for this value.");
                }catch(Exception e){
                    if(com.pelmeria.Runtime.isDebuggable()) {
                        e.printStackTrace();
                    }
                }
        }

        return encoded;
    }

    /** Gets the necessary byte array for a long. */
    public static byte[] longToBytes(long data, int type) {
        /*
         * The value is taken from its high end: only the bytes down to the
         * lowest non-zero one are kept, trailing zero bytes are dropped.
         */
        int byteNum = (64 - Long.numberOfTrailingZeros(data)) == 0 ? 1 : (64 - Long.numberOfTrailingZeros(data));
        // Example: 0x4000000000000000L has 62 trailing zeros, so its 2 significant bits take one
        // byte, and the shift below leaves 0x40. Zero also takes one byte.
        byteNum = (byteNum + 7) >> 3;
        // The arithmetic shift brings the kept high bytes down. Any sign bits it adds are never
        // written, because only byteNum bytes are copied.
        long value = data >> (64 - byteNum*8);
        byte[] result = new byte[byteNum + 1];
        for (int i = 1; i < result.length; i++) {
            result[i] = (byte) value;
            value = value >> 8;
        }
        /* The first byte contains the value byte number and the type. */
        result[0] = encodeHeaderByte(byteNum, type);
        return result;
    }


    public static byte encodeHeaderByte(int byteNum, int type) {
        // Packs byteNum - 1 into the top three bits and the type into the low five, so byteNum
        // must be 1 to 8. For two bytes of type 0x04 the header is 0x24. Type 0 and types from
        // 0x1C on are returned as the bare type.
        if ((type != 0) && type < 0x1c) {
            return ((byte)(( ( (byteNum - 1) << 5) & 0xE0)| type));
        } else {
            return (byte)type;
        }
    }

    /**
     * Returns the passed value unchanged, telling the nullness checker
     * that it is non-null. No runtime check is made.
     */
    @EnsuresNonNull("#1")
    public static <T> T ensureNonNull(T obj) {
        return obj;
    }
}
