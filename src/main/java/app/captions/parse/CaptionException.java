/*
 * Checked exception carrying a message, a cause or both; the decoder wraps JSON parse failures in
 * it.
 */
package app.captions.parse;

public class CaptionException extends Exception {

    public CaptionException(String message) {
        super(message);
    }

    public CaptionException(Exception cause) {
        super(cause);
    }

    public CaptionException(String message, Throwable cause) {
        super(message, cause);
    }
}
