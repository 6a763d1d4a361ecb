/*
 * Exposes a raw Flowable through getSource for callers to subscribe to.
 */
package app.rx;

import io.reactivex.rxjava3.core.Flowable;

public interface FlowableSource {
    Flowable getSource();
}
