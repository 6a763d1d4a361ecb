package app.rx;

import io.reactivex.rxjava3.core.h_2;

/**
 * Implementations hand out their source object through this single accessor.
 */
public interface FlowableSource {
    h_2 getSource();
}
