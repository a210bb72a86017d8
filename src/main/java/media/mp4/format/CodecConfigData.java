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
 * Holds the byte arrays read from field 2 of a tagged, length-delimited message, in the order they
 * were read.
 */
public final class CodecConfigData
{
    private final List<byte[]> codecConfigs;

    public CodecConfigData(List<byte[]> codecConfigs)
    {
        this.codecConfigs = codecConfigs;
    }

    public List<byte[]> getNalUnits()
    {
        // The list passed to the constructor is kept as is, so this view follows later changes the
        // caller makes to it.
        return Collections.unmodifiableList( codecConfigs );
    }

    public static CodecConfigData parseConfig( CodedReader reader ) throws ConfigParseException
    {
        boolean done = false;
        List<byte[]> codecConfigs = new ArrayList<>();
        try
        {
            while ( !done )
            {
                int tag = reader.readTag();
                if ( tag == 0 )
                    done = true;
                else
                {
                    switch (tag)
                    {
                        // The tag packs the field number and wire type as (field << 3) | type,
                        // which gives 18 here.
                        case (2 << 3) | 2: // field 2, length-delimited
                            byte[] nalUnit = reader.readBytes();
                            // Exactly 32 bytes are decoded as hex text into 16 bytes. Any other
                            // length is kept raw.
                            if ( nalUnit.length == 32 ) // 32 bytes are taken as hex text
                                nalUnit = Hex.decodeHex( new String( nalUnit, 0, nalUnit.length, EmptyByteArrays.CHARSET ) );
                            codecConfigs.add(nalUnit);
                            break;
                        default:
                            // Unknown fields are skipped, so extra fields do not stop parsing.
                            reader.skipField(tag);
                    }
                }
            }
        }
        catch ( ConfigParseException ex )
        {
            // Passed through as is. Every other IOException is wrapped.
            throw ex;
        }
        catch ( IOException ex )
        {
            throw new ConfigParseException( ex );
        }
        return new CodecConfigData( codecConfigs );
    }
}
