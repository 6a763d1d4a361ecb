/*
 * Runs QR-code login. getQrCodeAndPullScanResult stops any earlier run and fetches a QR code. Once
 * the code has a uuid and an image, the presenter polls its scan status, waiting pullInterval
 * before each pull, until the code is signed in, invalid, unknown, the pull fails or the presenter
 * is stopped. Each network step uses two CancellationTokenSource fields: one for the call and one
 * for its UI-thread continuation. Each field is nulled when its stage ends, and a non-null,
 * uncancelled source marks the step as running so a duplicate start is ignored. View callbacks are
 * made only from the UI-thread continuations, and only when a view is set.
 */
package com.synerel.vcsp.account.presenter;

import bolts.Task;
import bolts.Continuation;
import bolts.CancellationTokenSource;
import android.text.TextUtils;

import com.synerel.vcsp.account.model.VCSPGetQrCodeResult;
import com.synerel.vcsp.account.model.VCSPPullQrCodeInfoResult;
import com.synerel.vcsp.account.service.VCSPUserService;
import com.synerel.vcsp.common.utils.VCSPCommonsConfig;
import com.synerel.vcsp.common.utils.VCSPMyLog;


import java.util.concurrent.Callable;

/**
 * 扫描二维码接口事务处理类
 */
public class VCSPLoginByQrCodePresenter {
    /**
     * Values compared against qrStatus: NOT_SCANNED, NOT_CONFIRMED and CHALLENGE_REQUIRED keep
     * polling, and every other value ends it.
     */
    public final static String QR_STATUS_NOT_SCANNED = "0";//未扫描
    public final static String QR_STATUS_NOT_CONFIRMED = "1";//未确认登录
    public final static String QR_STATUS_SIGN_IN = "2";//登录成功
    public final static String QR_STATUS_INVALID = "3";//二维码无效
    public final static String QR_STATUS_CHALLENGE_REQUIRED = "4";//caas challenge身份认证
    public final static String QR_STATUS_UNKNOW    = "-1";//其他错误

    private IVCSPQrCodeScanLoginView mVCSPQrCodeScanLoginView;
    /**
     * Milliseconds waited before each status pull; defaults to one second.
     */
    private long pullInterval = 1 * 1000;

    /**
     * Set by stop and cleared by getQrCodeAndPullScanResult; checked before another pull is
     * scheduled.
     */
    private volatile boolean stoped;
    /**
     * Holds the last QR code that had both a uuid and an image, or null after any other outcome.
     */
    private volatile VCSPGetQrCodeResult mVCSPGetQrCodeResult = null;
    /**
     * Paired sources: the ...1 field covers the network call and the ...2 field covers its
     * UI-thread continuation.
     */
    private volatile CancellationTokenSource sReqGetQrCode1 = null, sReqGetQrCode2 = null;
    private volatile CancellationTokenSource sPullQrCode1 = null, sPullQrCode2 = null;

    public VCSPLoginByQrCodePresenter(IVCSPQrCodeScanLoginView view) {
        this(1 * 1000, view);
    }

    public VCSPLoginByQrCodePresenter(long pullInterval, IVCSPQrCodeScanLoginView mVCSPQrCodeScanLoginView) {
        super();
        this.pullInterval = pullInterval;
        this.mVCSPQrCodeScanLoginView = mVCSPQrCodeScanLoginView;
    }

    public void destroy() {
        stop();
    }

    public long getPullInterval() {
        return pullInterval;
    }

    public IVCSPQrCodeScanLoginView getVCSPQrCodeScanLoginView() {
        return mVCSPQrCodeScanLoginView;
    }

    /**
     * A step counts as running while its source exists and has not been cancelled; a null source
     * means that stage has finished.
     */
    private boolean isTaskRunning(CancellationTokenSource tokenSource) {
        if (tokenSource != null) {
            try {
                return !tokenSource.isCancellationRequested();
            } catch (Exception ex) {
                VCSPMyLog.error(getClass(),ex);
            }
        }
        return false;
    }

    /**
     * Cancels only if the source is not already cancelled; errors are logged, not thrown, so stop
     * can go on to cancel the remaining sources.
     */
    private void cancelTask(CancellationTokenSource tm) {
        if (tm == null)
            return;
        try {
            if (!tm.isCancellationRequested()) {
                tm.cancel();
            }
        } catch (Exception ex) {
            VCSPMyLog.error(getClass(),ex);
        }
    }

    /**
     * stop cancels any earlier request or poll so the running checks in reqGetQrCode pass; stoped
     * is then cleared so polling can repeat.
     */
    public void getQrCodeAndPullScanResult() {
        this.stop();
        this.stoped = false;
        reqGetQrCode();
    }

    /**
     * Sets stoped so a pull that still completes does not schedule another, then cancels all four
     * sources, skipping any that are null.
     */
    public void stop() {
        this.stoped = true;
        this.cancelTask(sReqGetQrCode1);
        this.cancelTask(sReqGetQrCode2);
        this.cancelTask(sPullQrCode1);
        this.cancelTask(sPullQrCode2);
    }

    /**
     * Throws IllegalArgumentException on an empty uuid, and returns at once if a pull stage is
     * still running, so a second call does not start a parallel chain.
     */
    public void pullScanResult(final String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            throw new IllegalArgumentException("uuid must not be empty!");
        }
        if (isTaskRunning(sPullQrCode1) || isTaskRunning(sPullQrCode2)) {
            return;
        }
        this.cancelTask(sPullQrCode1);
        this.cancelTask(sPullQrCode2);
        sPullQrCode1 = new CancellationTokenSource();
        sPullQrCode2 = new CancellationTokenSource();

        // Waits pullInterval and then pulls; the finally nulls sPullQrCode1 whether the pull
        // returns or throws, marking that stage done.
        Task.delay(this.pullInterval).continueWith(new Continuation() {

            @Override
            public VCSPPullQrCodeInfoResult then(Task task) throws Exception {
                try {
                    return new VCSPUserService().pullQrCodeInfo(uuid);
                } finally {
                    sPullQrCode1 = null;
                }
            }
        }, sPullQrCode1.getToken()).continueWith(new Continuation() {

            @Override
            public Void then(Task task) throws Exception {
                // A true from handlePullQrCodeInfo means keep polling. sPullQrCode2 is cleared
                // first so the recursive pullScanResult sees both stages as finished and schedules
                // the next pull.
                if (task.isCompleted() && !task.isFaulted()) {
                    VCSPPullQrCodeInfoResult vip = (VCSPPullQrCodeInfoResult) task.getResult();
                    if (handlePullQrCodeInfo(vip)) {
                        sPullQrCode2 = null;
                        if (!stoped) {
                            pullScanResult(uuid);
                            return null;
                        }
                    }
                } else if (task.isFaulted()) {
                    if (mVCSPQrCodeScanLoginView != null) {
                        mVCSPQrCodeScanLoginView.onLoginException(task.getError());
                    }
                }
                sPullQrCode2 = null;
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, sPullQrCode2.getToken());
    }

    /**
     * Returns true, meaning keep polling, for the not-scanned, not-confirmed and challenge
     * statuses, and also for a null result after reporting "empty result!". Sign-in saves the
     * token and reports success; invalid and any unknown status report a failure and return false.
     */
    private boolean handlePullQrCodeInfo(VCSPPullQrCodeInfoResult result) {
        boolean next = true;
        if (result != null) {
            switch (result.qrStatus) {
                case QR_STATUS_NOT_SCANNED:
                case QR_STATUS_NOT_CONFIRMED:
                case QR_STATUS_CHALLENGE_REQUIRED:
                    break;
                case QR_STATUS_SIGN_IN:
                    next = false;
                    saveToken(result);
                    if (mVCSPQrCodeScanLoginView != null) {
                        mVCSPQrCodeScanLoginView.onLoginSuccess();
                    }
                    break;
                case QR_STATUS_INVALID:
                    next = false;
                    if (mVCSPQrCodeScanLoginView != null) {
                        mVCSPQrCodeScanLoginView.onLoginFail("Invalid QR Code!", QR_STATUS_INVALID);
                    }
                    break;
                default:
                    next = false;
                    if (mVCSPQrCodeScanLoginView != null) {
                        mVCSPQrCodeScanLoginView.onLoginFail("unknow qrStatus(" + result.qrStatus + ")value!", QR_STATUS_UNKNOW);
                    }
                    break;
            }
            //返回拉取二维码状态
            if (mVCSPQrCodeScanLoginView != null && !QR_STATUS_INVALID.equals(result.qrStatus)) {
                mVCSPQrCodeScanLoginView.onPullQrCodeStatusChanged(result);
            }
        } else {
            if (mVCSPQrCodeScanLoginView != null) {
                mVCSPQrCodeScanLoginView.onLoginFail("empty result!", "");
            }
        }
        return next;
    }

    /**
     * @param pullInterval the pullInterval to set
     */
    public void setPullInterval(long pullInterval) {
        this.pullInterval = pullInterval;
    }

    /**
     * @param mVCSPQrCodeScanLoginView the mVCSPQrCodeScanLoginView to set
     */
    public void setVCSPQrCodeScanLoginView(IVCSPQrCodeScanLoginView mVCSPQrCodeScanLoginView) {
        this.mVCSPQrCodeScanLoginView = mVCSPQrCodeScanLoginView;
    }

    private void reqGetQrCode() {

        // Ignored while either stage of a QR request is still running; otherwise fresh sources are
        // created for both stages.
        if (isTaskRunning(sReqGetQrCode1) || isTaskRunning(sReqGetQrCode2)) {
            return;
        }
        this.cancelTask(sReqGetQrCode1);
        this.cancelTask(sReqGetQrCode2);
        sReqGetQrCode1 = new CancellationTokenSource();
        sReqGetQrCode2 = new CancellationTokenSource();

        Task.callInBackground(new Callable<VCSPGetQrCodeResult>() {

            @Override
            public VCSPGetQrCodeResult call() throws Exception {
                try {
                    VCSPUserService service = new VCSPUserService();
                    return service.getQrCode();
                } finally {
                    sReqGetQrCode1 = null;
                }
            }
        }, sReqGetQrCode1.getToken()).continueWith(new Continuation() {

            @Override
            public Object then(Task task) throws Exception {
                VCSPGetQrCodeResult result = (VCSPGetQrCodeResult) task.getResult();
                // A fault is reported through onLoginException. A null result, an empty uuid or an
                // empty image reports a failure. Only a result with both a uuid and an image
                // starts polling and reaches onGotQrCode, and polling is scheduled before the view
                // sees the code.
                if (task.isCompleted()) {
                    if (task.isFaulted()) {
                        result = null;
                        if (mVCSPQrCodeScanLoginView != null) {
                            mVCSPQrCodeScanLoginView.onLoginException(task.getError());
                        }
                    } else if (result == null) {
                        if (mVCSPQrCodeScanLoginView != null) {
                            mVCSPQrCodeScanLoginView.onLoginFail("empty result!", "");
                        }
                    } else if (TextUtils.isEmpty(result.uuid)) {
                        if (mVCSPQrCodeScanLoginView != null) {
                            mVCSPQrCodeScanLoginView.onLoginFail("empty uuid!", "");
                        }
                        result = null;
                    } else if (!TextUtils.isEmpty(result.base64Img)) {
                        pullScanResult(result.uuid);
                        if (mVCSPQrCodeScanLoginView != null) {
                            mVCSPQrCodeScanLoginView.onGotQrCode(result);
                        }
                    } else {
                        if (mVCSPQrCodeScanLoginView != null) {
                            mVCSPQrCodeScanLoginView.onLoginFail("empty base64Img!", "");
                        }
                        result = null;
                    }
                } else {
                    result = null;
                }
                // Keeps the result only when it passed every check; in all other outcomes it is
                // set to null.
                mVCSPGetQrCodeResult = result;
                sReqGetQrCode2 = null;
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, sReqGetQrCode2.getToken());
    }

    /**
     * Persists the token id and secret from the signed-in pull result through VCSPCommonsConfig.
     */
    private void saveToken(VCSPPullQrCodeInfoResult lastPullQrCodeResultData) {
        VCSPCommonsConfig.saveUtkAndSecret(lastPullQrCodeResultData.tokenId,lastPullQrCodeResultData.tokenSecret);
    }

    /**
     * View side of the presenter; each method is called from a UI-thread continuation.
     */
    public interface IVCSPQrCodeScanLoginView {
        void onLoginException(Exception Exception);

        void onLoginFail(String errorMessage, String qrStatus);

        void onLoginSuccess();

        void onGotQrCode(VCSPGetQrCodeResult data);

        /**
         * 返回拉取到的二维码状态（二维码无效时不回调）
         *
         * @param result VCSPPullQrCodeInfoResult
         */
        void onPullQrCodeStatusChanged(VCSPPullQrCodeInfoResult result);
    }

}
