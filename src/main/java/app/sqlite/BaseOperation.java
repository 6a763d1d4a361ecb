/*
 * Implements the shared half of Operation on top of the subclass's getArgument, hasArgument and
 * getMethod. Well-known keys ("sql", "arguments", "transactionId", "noResult", "inTransaction",
 * "continueOnError") are read through getArgument, and the SQL and its argument list are packed
 * into a SqlCommand.
 */
package app.sqlite;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import database.SqlCommand;

import java.util.List;

public abstract class BaseOperation implements Operation {

    @Override
    public SqlCommand toSqlCommand() {
        return new SqlCommand(getSql(), getArguments());
    }

    @Override
    public boolean isNoResult() {
        // Boolean.TRUE.equals makes a missing key, a null or a non-Boolean value read as false.
        return Boolean.TRUE.equals(getArgument("noResult"));
    }

    @Override
    public boolean hasInvalidTransactionId() {
        // True only when the key is present but maps to null; example: {"transactionId": null}
        // gives true, {} gives false.
        return hasArgument("transactionId")
                && getTransactionId() == null;
    }

    @Nullable
    @Override
    public Integer getTransactionId() {
        return getArgument("transactionId");
    }

    @Override
    public Boolean isInTransaction() {
        return getBooleanArgument("inTransaction");
    }

    public boolean isContinueOnError() {
        return Boolean.TRUE.equals(getArgument("continueOnError"));
    }

    private Boolean getBooleanArgument(String key) {
        Object value = getArgument(key);
        // Unlike the flag getters, this keeps three states: true, false, or null when the value is
        // missing or not a Boolean.
        return value instanceof Boolean ? (Boolean) value : null;
    }

    private String getSql() {
        // getArgument is unchecked, so a non-String "sql" value fails with ClassCastException on
        // this return.
        return getArgument("sql");
    }

    private List<Object> getArguments() {
        return getArgument("arguments");
    }

    @NonNull
    @Override
    public String toString() {
        return getMethod() + " " + getSql() + " " + getArguments();
    }

}
