/*
 * Describes one database request: its SQL command, method name, keyed arguments and transaction
 * state, plus the success and error callbacks inherited from ResultSink.
 */
package app.sqlite;

import androidx.annotation.Nullable;

import database.SqlCommand;

/**
 * A unique interface for an operation.
 */
public interface Operation extends ResultSink {

    SqlCommand toSqlCommand();

    String getMethod();

    <T> T getArgument(String key);

    boolean hasArgument(String key);

    boolean isNoResult();

    boolean hasInvalidTransactionId();

    Boolean isInTransaction();

    @Nullable
    Integer getTransactionId();

}
