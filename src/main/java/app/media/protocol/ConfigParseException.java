/*
 * An IOException subtype for malformed or cut-short tag-prefixed input. The package-private
 * factories give it fixed messages, and the wrapping constructor carries another IOException along
 * as its cause.
 */
package app.media.protocol;

import java.io.IOException;

/**
 * Thrown when tag-prefixed data read by CodedReader is malformed or cut short.
 */
public class ConfigParseException extends IOException {

    public ConfigParseException(String message) {
        super(message);
    }

    /**
     * Takes over the cause's message as its own, so a cause without a message leaves this
     * exception without one too.
     */
    public ConfigParseException(IOException cause) {
        super(cause.getMessage(), cause);
    }

    static ConfigParseException truncatedMessage() {
        return new ConfigParseException("The input ended in the middle of a field, or a length reaches past the end of the message.");
    }

    static ConfigParseException negativeSize() {
        return new ConfigParseException("A length or limit is negative.");
    }

    static ConfigParseException malformedVarint() {
        return new ConfigParseException("A varint is longer than 10 bytes.");
    }

    static ConfigParseException invalidWireType() {
        return new ConfigParseException("A tag has an undefined wire type.");
    }
}
