/*
 * View contract that supplies the host activity and requests or shows an authorization step by its
 * number.
 */
package app.account;

import android.app.Activity;

public interface VcspAuthView {

    Activity getActivity();

    void requestStep(int vcspStep, VcspAuthView.StepCallback callback);

    void showStep(int vcspStep);

    interface StepCallback {
    }

}
