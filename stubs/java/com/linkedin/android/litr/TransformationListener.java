// Stand-in for LiTr's com.linkedin.android.litr.TransformationListener (not served here): the
// callbacks of one transformation, told apart by its request id. The stand-in collects no
// per-track statistics, so stats is always null.
package com.linkedin.android.litr;

import java.util.List;

public interface TransformationListener {

    void onStarted(String id);

    void onProgress(String id, float progress);

    void onCompleted(String id, List<?> stats);

    void onCancelled(String id, List<?> stats);

    void onError(String id, Throwable cause, List<?> stats);
}
