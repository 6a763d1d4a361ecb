/*
 * Receives an operation's outcome: a nullable success value or an error triple.
 */
package app.sqlite;

import androidx.annotation.Nullable;

public interface ResultSink {

    void success(@Nullable Object results);

    void error(String errorCode, String errorMessage, Object errorDetails);

}
