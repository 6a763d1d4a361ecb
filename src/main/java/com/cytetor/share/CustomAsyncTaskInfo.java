/*
 * Adapter that runs a given IRequestResultInfo through DataLoadContainer, so requestInfo runs on
 * an io thread and resultInfo runs on the main thread.
 */
package com.cytetor.share;

import com.cytetor.share.ilayer.IRequestResultInfo;

public class CustomAsyncTaskInfo<T> {

    private IRequestResultInfo resultDB;

    public CustomAsyncTaskInfo(IRequestResultInfo resultDB) {
        this.resultDB = resultDB;
    }

    public void executeInfo() {
        DataLoadContainer.getInstance().callBack(new IRequestResultInfo<T>() {
            @Override
            public T requestInfo() {
                return (T) resultDB.requestInfo();
            }

            @Override
            public void resultInfo(T data) {
                // Both branches forward the value unchanged; null means nothing was loaded or the
                // load failed.
                if (data != null) {
                    resultDB.resultInfo(data);
                } else {
                    resultDB.resultInfo(null);
                }
            }
        });
    }

}
