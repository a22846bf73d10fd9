/*
 * Checked exception carrying a message and, optionally, the exception that caused it.
 */
package app.service;

public class SetupException extends Exception {
    public SetupException(String err) {
        super(err);
    }

    public SetupException(String err, Exception cause) {
        super(err, cause);
    }
}
