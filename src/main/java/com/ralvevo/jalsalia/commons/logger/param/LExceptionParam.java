/*
 * Exception log record adding type, stack trace and event time to the LBaseParam fields.
 */
package com.ralvevo.jalsalia.commons.logger.param;

public class LExceptionParam extends LBaseParam {
    public String exception_type;
    public String stack_trace;
    public String event_time;
}
