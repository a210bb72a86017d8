/*
 * Parses the tagged fields of a Widevine PSSH data message from a CodedReader, keeping each
 * field-2 value as a key id and skipping every other field.
 */
package media.mp4.format;

import app.media.protocol.CodedReader;
import app.media.protocol.ConfigParseException;
import app.media.protocol.EmptyByteArrays;

import org.mp4parser.tools.Hex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the key ids read from field 2 of a Widevine PSSH data message, in the order they
 * were read.
 */
public final class WidevinePsshData
{
    private final List<byte[]> keyIds;

    public WidevinePsshData(List<byte[]> keyIds)
    {
        this.keyIds = keyIds;
    }

    public List<byte[]> getKeyIds()
    {
        // Callers get a read-only view backed by the stored list, not a copy.
        return Collections.unmodifiableList( keyIds );
    }

    public static WidevinePsshData parseConfig( CodedReader reader ) throws ConfigParseException
    {
        boolean done = false;
        List<byte[]> keyIds = new ArrayList<>();
        try
        {
            while ( !done )
            {
                int tag = reader.readTag();
                // A tag of 0 ends the message.
                if ( tag == 0 )
                    done = true;
                else
                {
                    switch (tag)
                    {
                        // A tag combines the field number shifted left by 3 with the wire type: (2
                        // << 3) | 2 = 18.
                        case (2 << 3) | 2: // field 2, length-delimited
                            byte[] keyId = reader.readBytes();
                            // A 32-byte value is decoded as hex text into 16 bytes; values of any
                            // other length are kept as raw bytes.
                            if ( keyId.length == 32 ) // 32 bytes are taken as hex text
                                keyId = Hex.decodeHex( new String( keyId, 0, keyId.length, EmptyByteArrays.CHARSET ) );
                            keyIds.add(keyId);
                            break;
                        default:
                            reader.skipField(tag);
                    }
                }
            }
        }
        catch ( ConfigParseException ex )
        {
            // ConfigParseException passes through unchanged, while any other IOException is
            // wrapped in a ConfigParseException.
            throw ex;
        }
        catch ( IOException ex )
        {
            throw new ConfigParseException( ex );
        }
        return new WidevinePsshData( keyIds );
    }
}
