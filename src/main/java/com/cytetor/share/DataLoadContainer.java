/*
 * Singleton that runs a blocking load off the main thread and delivers its result back on it.
 * callBack wraps requestInfo in an Observable that is subscribed on the RxJava io scheduler and
 * observed on an executor that posts to the main Looper. resultInfo is then called once, with the
 * data or with null. Each observer is held in a shared CompositeDisposable until it finishes.
 */
package com.cytetor.share;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cytetor.share.ilayer.IRequestResultInfo;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class DataLoadContainer {

    private String tag = "DataLoadContainer";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile DataLoadContainer instance;

    private CompositeDisposable mCompositeDisposable;

    private DataLoadContainer() {
        this.mCompositeDisposable = new CompositeDisposable();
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

    /**
     * A null from requestInfo completes the stream, and an exception thrown by requestInfo becomes
     * onError. Both reach resultInfo as null, so a caller can tell an empty result from a failure
     * only by the error log.
     */
    public <T> void callBack(IRequestResultInfo<T> requestResultInfo) {
        Observable<T> observable = Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                // Skips the load if the observer was already disposed before the io thread ran it.
                if (emitter != null && emitter.isDisposed()) {
                    return;
                }
                T data = requestResultInfo.requestInfo();
                if (data == null) {
                    emitter.onComplete();
                } else {
                    emitter.onNext(data);
                }
            }
        });

        DisposableObserver<T> observer = new DisposableObserver<T>() {
            @Override
            public void onComplete() {
                requestResultInfo.resultInfo(null);
                // CompositeDisposable.remove also disposes the observer, so the composite does not
                // keep finished loads.
                mCompositeDisposable.remove(this);
            }

            @Override
            public void onError(Throwable e) {
                Log.e(tag, String.valueOf(e.getMessage()));
                requestResultInfo.resultInfo(null);
                mCompositeDisposable.remove(this);
            }

            @Override
            public void onNext(T o) {
                requestResultInfo.resultInfo(o);
                mCompositeDisposable.remove(this);
            }
        };
        if (mCompositeDisposable != null) {
            // CompositeDisposable
            mCompositeDisposable.add(observer);
        }
        // Handler::post serves as the Executor, so every result callback runs on the main thread
        // whatever thread called callBack.
        observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post)).subscribe(observer);
    }

}
