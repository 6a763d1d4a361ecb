/*
 * Process-wide singleton that runs a request's requestInfo on the RxJava IO scheduler and posts
 * the outcome to resultInfo on the Android main thread. Each callBack call builds a fresh
 * Observable and DisposableObserver. The observer is tracked in a shared CompositeDisposable until
 * its first value or terminal signal removes it.
 */
package com.cytetor.async;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;



public class DataLoadContainer {

    private String tag="DataLoadContainer";
    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance to another thread.
     */
    private static volatile DataLoadContainer instance;

    private DataLoadContainer() {
    }

    public static DataLoadContainer getInstance() {
        if (instance == null) {
            synchronized (DataLoadContainer.class) {
                if (instance == null) {
                    instance = new DataLoadContainer();
                }
            }
        }
        return instance;
    }

    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public void callBack(final IRequestResultInfo requestResultInfo) {
        Observable<Object> observable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe( ObservableEmitter emitter) throws Exception {
                if(emitter!=null){
                    if(emitter.isDisposed()){
                        return;
                    }
                }
                // A non-null result goes out as onNext and a null one as onComplete; an exception
                // thrown here is turned into onError by Observable.create. All three paths reach
                // resultInfo, so null stands for both an empty result and a failure, e.g. a thrown
                // exception ends as resultInfo(null) after a log line.
                Object mT = requestResultInfo.requestInfo();
                if (mT == null) {
                    emitter.onComplete();
                } else {
                    emitter.onNext(mT);
                }
            }
        });
        DisposableObserver observer = new DisposableObserver<Object>() {
            @Override
            public void onComplete() {
                mCompositeDisposable.remove(this);
                requestResultInfo.resultInfo(null);
            }

            @Override
            public void onError(Throwable e) {
                mCompositeDisposable.remove(this);
                Log.e(tag, String.valueOf(e.getMessage()));
                requestResultInfo.resultInfo(null);
            }

            @Override
            public void onNext(Object value) {
                // CompositeDisposable.remove also disposes this observer, so only the first value
                // is delivered and any later signal from this stream is dropped.
                mCompositeDisposable.remove(this);
                requestResultInfo.resultInfo(value);
            }
        };

        if (mCompositeDisposable != null) {
            mCompositeDisposable.add(observer);
        }

        // Subscription starts here, after the observer has been added to the composite.
        observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post))
                .subscribe(observer);
    }


}
