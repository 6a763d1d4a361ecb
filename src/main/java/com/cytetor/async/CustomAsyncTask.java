/*
 * Runs an IAsyncCallBack's requestInfo off the caller's thread. executeInfo builds a one-value
 * RxJava Observable whose subscribe step runs on the scheduler from ApkInstaller.getIoScheduler().
 * The value is then observed on the ThreadPoolHelper scheduler, where the callback fires. The
 * Disposable handed to onSubscribe is kept in a field and checked before the callback runs, and
 * the emitted number carries no data beyond triggering that call.
 */
package com.cytetor.async;

import android.util.Log;

import com.cytetor.signalr.common.ThreadPoolHelper;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import scheduling.ApkInstaller;

public class CustomAsyncTask{


    /**
     * Invoked at most once per executeInfo call, on the ThreadPoolHelper scheduler, and only while
     * the subscription is still live.
     */
    private IAsyncCallBack callback;

    /**
     * Overwritten by each executeInfo call, so after repeated calls it refers to the latest
     * subscription only.
     */
    private Disposable disposable;


    public CustomAsyncTask(IAsyncCallBack callback) {
        this.callback = callback;
    }


    public void executeInfo(){
        try {
            Observable.create(new ObservableOnSubscribe<Integer>() {


                @Override
                public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                    Log.i("CustomAsyncTask", " subscribe threadName=" + Thread.currentThread().getName());
                    if (emitter != null) {
                        // Skips the emission when the observer was disposed before this body got
                        // to run on the IO scheduler.
                        if (!emitter.isDisposed()) {
                            emitter.onNext(1);
                        }
                    }
                }
            }).subscribeOn(ApkInstaller.getIoScheduler()).observeOn(ThreadPoolHelper.getInstance().getScheduler())
                    .subscribe(new Observer<Integer>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }

                        @Override
                        public void onNext(Integer value) {
                            if (disposable == null) {
                                return;
                            }
                            if (disposable.isDisposed()) {
                                return;
                            }
                            Log.i("CustomAsyncTask", "onNext threadName=" + Thread.currentThread().getName());
                            callback.requestInfo();
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }catch (Exception e){
            // Only exceptions thrown while the chain is assembled and subscribed arrive here; the
            // callback runs later on another thread, outside this try. A null message becomes an
            // empty string so Log.i always gets a non-null message.
            Log.i("CustomAsyncTask", e.getMessage()!=null?e.getMessage():"");
        }
    }


}
