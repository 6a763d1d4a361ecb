/*
 * Hands a caller's IRequestResultInfo to the DataLoadContainer singleton through a forwarding
 * wrapper, so its requestInfo runs on an IO thread and its resultInfo on the main thread.
 */
package com.cytetor.async;

public class CustomAsyncTaskInfo<T> {


    private IRequestResultInfo resultDB;
    public CustomAsyncTaskInfo(IRequestResultInfo resultDB) {
        this.resultDB = resultDB;
    }


    public void executeInfo(){
        DataLoadContainer.getInstance().callBack(new IRequestResultInfo() {
            @Override
            public Object requestInfo() {
                return resultDB.requestInfo();
            }

            @Override
            public void resultInfo(Object mT) {
                // Both branches pass the same value on, so resultDB receives exactly what the
                // container delivered, null included.
                if(mT!=null){
                     resultDB.resultInfo(mT);

                } else {
                    resultDB.resultInfo(null);
                }
            }
        });
    }


}
