/*
 * Unchecked exception with a message and an optional cause; as a RuntimeException, callers need
 * not declare it.
 */
package au.com.ralmefen.logging;

import java.io.Serializable;

public class LoggingException extends RuntimeException implements Serializable {

    public LoggingException(String msg, Throwable t) {
        super(msg, t);
    }

    public LoggingException(String msg) {
        super(msg);
    }
}
