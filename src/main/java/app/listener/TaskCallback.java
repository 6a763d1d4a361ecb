/*
 * Two callbacks: one receives a result list, one signals cancellation.
 */
package app.listener;

import java.util.List;

public interface TaskCallback {

    void onResult(List multiResourceData);

    void onCancel();

}
