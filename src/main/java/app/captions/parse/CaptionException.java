package app.captions.parse;

/**
 * Checked exception for caption parse failures, optionally wrapping the cause.
 */
public class CaptionException extends Exception {

    public CaptionException(String exception) {
        super(exception);
    }

    public CaptionException(Exception dateParseException) {
        super(dateParseException);
    }

    public CaptionException(String exception, Throwable throwable) {
        super(exception, throwable);
    }
}
