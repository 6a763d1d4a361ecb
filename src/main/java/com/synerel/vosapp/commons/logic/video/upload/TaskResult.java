/*
 * Callback contract for a task: accept receives a successful result and may throw, and onError
 * receives a code and message, with SUCCESS and COMMON_FAIL as shared code values.
 * SimpleTaskResult builds this contract from a success consumer and an error consumer.
 */
package com.synerel.vosapp.commons.logic.video.upload;

import android.util.Log;

public interface TaskResult<T> {
    int SUCCESS = 1;
    int COMMON_FAIL = -1;

    void accept(T t)
            throws Exception;

    void onError(int code, String msg);

    interface Consumer<T> {
        void accept(T value)
                throws Exception;
    }

    interface ErrorConsumer {
        void handleError(int code, String msg);
    }

    class SimpleTaskResult<T> implements TaskResult<T> {

        private Consumer<T> success;
        private ErrorConsumer errorConsumer;

        public SimpleTaskResult(Consumer<T> success) {
            // Without an error consumer, errors are only logged at debug level with their code and
            // message.
            this(success, (code, msg) -> Log.d(SimpleTaskResult.class.getSimpleName(), String.format("task error code: %s  msg: %s", code, msg)));
        }

        public SimpleTaskResult(Consumer<T> success, ErrorConsumer errorConsumer) {
            this.success = success;
            this.errorConsumer = errorConsumer;
        }

        @Override
        public void accept(T t) throws Exception {
            // Exceptions from the success consumer propagate to whoever called accept.
            success.accept(t);
        }

        @Override
        public void onError(int code, String msg) {
            errorConsumer.handleError(code, msg);
        }
    }

}
