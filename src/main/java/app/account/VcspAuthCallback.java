/*
 * Callback contract for an SMS check: it signals start and finish, reports success with the
 * authorize model or failure with a code and message (both tagged with a step number), and reports
 * request errors with their extra parameters.
 */
package app.account;

import com.synerel.vcsp.account.model.VCSPCheckSmsAndAuthorizeModel;

public interface VcspAuthCallback {
    void onStart();

    void onFinish();

    void onCheckSuccess(VCSPCheckSmsAndAuthorizeModel result, int vcspStep);

    void onCheckFailed(int errorCode, String errorMessage, int vcspStep);

    void onError(int requestCode, Exception exception, Object... params);
}
