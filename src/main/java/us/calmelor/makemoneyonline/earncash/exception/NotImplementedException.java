/*
 * Unchecked exception, with or without a message, so callers need not declare or catch it.
 */
package us.calmelor.makemoneyonline.earncash.exception;

public class NotImplementedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public NotImplementedException(String message) {
        super(message);
    }

    public NotImplementedException() {
        super();
    }
}
