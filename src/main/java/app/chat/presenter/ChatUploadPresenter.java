/*
 * Uploads chat images and videos in background tasks and reports each outcome through one of two
 * callback interfaces, keyed by the caller's sendId. The image path fetches an upload token and
 * then uploads the file in onConnection, and the returned result goes to onProcessData, which
 * calls ImageUploadCallback. The video path calls VideoUploadCallback directly from onConnection.
 * It fetches a token and uploads with throttled progress through onUploadProgress. When the server
 * returns a dealJobId, it polls that job through pollJobFinish until the job finishes or 60 checks
 * run out. pollCount and lastProgress are instance fields shared by every video upload on this
 * presenter.
 */
package app.chat.presenter;

import android.content.Context;
import android.text.TextUtils;

import app.chat.api.ChatApi;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.task.BaseTaskPresenter;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.ChatJobFinish;
import com.synerel.vosapp.chat.model.ChatUploadImage;
import com.synerel.vosapp.chat.model.ChatUploadVideo;
import com.synerel.vosapp.chat.model.UploadToken;

import java.io.File;
import java.math.BigDecimal;

public class ChatUploadPresenter extends BaseTaskPresenter {
    private final Context context;
    private ImageUploadCallback imageCallback;
    private VideoUploadCallback videoCallback;

    /**
     * Task ids passed to asyncTask and compared in onConnection, onException and onProcessData to
     * tell image work from video work.
     */
    private final int imageTaskId = 65558;
    private final int videoTaskId = 65559;

    /**
     * Image outcome: the uploaded URL on success or a message on failure, each tagged with the
     * sendId given to uploadImage.
     */
    public interface ImageUploadCallback {
        void onImageUploaded(String sendId, String url);

        void onImageUploadFailed(String sendId, String msg);
    }

    /**
     * Video outcome plus progress, where progress is the whole percent computed in
     * onUploadProgress.
     */
    public interface VideoUploadCallback {
        void onVideoUploaded(String sendId, ChatUploadVideo video);

        void onVideoUploadFailed(String sendId, String msg);

        void onVideoProgress(String sendId, int progress);
    }

    public ChatUploadPresenter(Context context) {
        this.context = context;
    }

    public void setImageCallback(ImageUploadCallback callback) {
        this.imageCallback = callback;
    }

    /**
     * sendId and path travel as params[0] and params[1] and are read back by index in
     * onConnection, onException and onProcessData.
     */
    public void uploadImage(String sendId, String path) {
        asyncTask(imageTaskId, sendId, path);
    }

    @Override
    public Object onConnection(int taskId, Object... params) throws Exception {
        if (taskId == imageTaskId) {
            String sendId = (String) params[0];
            // Each upload asks for a fresh token first. If the token request fails, no upload is
            // attempted and the token result goes on to onProcessData, which reports the failure.
            ApiResponseObj tokenResult = ChatApi.getUploadToken(context);
            if (tokenResult != null && tokenResult.isSuccess()) {
                UploadToken uploadToken = (UploadToken) tokenResult.data;
                String path = (String) params[1];
                return ChatApi.uploadImage(context, uploadToken.uploadToken, new File(path));
            } else {
                return tokenResult;
            }
        } else if (taskId == videoTaskId) {
            // A video upload also needs its own fresh token before anything is sent.
            ApiResponseObj tokenResult = ChatApi.getUploadToken(context);
            String sendId = (String) params[0];
            if (tokenResult == null || !tokenResult.isSuccess()) {
                if (videoCallback != null) {
                    // A null token result is reported with the network_error string, and an
                    // unsuccessful one with the server's error message.
                    videoCallback.onVideoUploadFailed(sendId, tokenResult == null ? context.getString(R.string.network_error) : tokenResult.getErrorMsg());
                }
                return super.onConnection(taskId, params);
            }
            UploadToken uploadToken = (UploadToken) tokenResult.data;
            String path = (String) params[1];

            // The upload runs only with a non-empty token string; otherwise control falls through
            // to the base onConnection at the end.
            if (!TextUtils.isEmpty(uploadToken.uploadToken)) {

                // 重置轮询次数
                pollCount = 0;
                // Reset so this upload's progress is compared from zero rather than from the
                // previous upload's last reported value.
                lastProgress = 0;

                // The listener is called during the upload with total and current amounts, which
                // go to onUploadProgress for throttling.
                ApiResponseObj uploadResult = ChatApi.uploadVideo(context, uploadToken.uploadToken, new File(path), (total, current) -> {
                    // 防抖
                    onUploadProgress(sendId, total, current);

                });

                if (uploadResult.isSuccess()) {
                    ChatUploadVideo video = (ChatUploadVideo) uploadResult.data;
                    if (video != null) {
                        // When the result carries a dealJobId, success is held back until
                        // pollJobFinish sees that job finish; without one the video is reported at
                        // once.
                        if (!TextUtils.isEmpty(video.dealJobId)) {
                            pollJobFinish(sendId, (ChatUploadVideo) uploadResult.data);
                        } else {
                            if (videoCallback != null) {
                                videoCallback.onVideoUploaded(sendId, video);
                            }
                        }

                    } else if (videoCallback != null) {
                        // A successful response with no data is treated as a failure with a fixed
                        // message.
                        videoCallback.onVideoUploadFailed(sendId, "上传失败！");
                    }
                } else {
                    if (videoCallback != null) {
                        videoCallback.onVideoUploadFailed(sendId, uploadResult.getErrorMsg());
                    }
                }
            }
        }
        return super.onConnection(taskId, params);
    }

    /**
     * Counts isJobFinish checks for the current poll; it is set back to 0 at the start of each
     * video upload and on every terminal poll outcome.
     */
    private int pollCount = 0;
    private int lastProgress = 0;

    /**
     * Checks the job once per call and, while finish is "0", sleeps one second and recurses, so a
     * job gets at most 60 checks before failure is reported. Each check blocks the task's thread
     * and adds one stack frame. A finish of "1" reports the original upload's video as uploaded. A
     * failed or thrown check reports failure with the server msg or the network_error string.
     */
    private void pollJobFinish(final String msgId, ChatUploadVideo video) {
        // Example: calls 1 to 60 raise pollCount from 0 to 60 and each make one check, and call 61
        // sees 60 and stops.
        if (pollCount >= 60) {
            pollCount = 0;
            if (videoCallback != null) {
                videoCallback.onVideoUploadFailed(msgId, "上传视频失败");
            }
            return;
        }
        pollCount++;
        ApiResponseObj jobFinish = null;
        try {
            // An exception here is only printed, leaving jobFinish null so the branch below
            // reports it as a network error.
            jobFinish = ChatApi.isJobFinish(context, video.dealJobId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jobFinish != null && jobFinish.isSuccess()) {
            ChatJobFinish result = (ChatJobFinish) jobFinish.data;
            if (TextUtils.equals("0", result.finish)) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                pollJobFinish(msgId, video);
            } else if (TextUtils.equals("1", result.finish)) {
                pollCount = 0;
                if (videoCallback != null) {
                    videoCallback.onVideoUploaded(msgId, video);
                }
            }
        } else {
            pollCount = 0;
            if (videoCallback != null) {
                videoCallback.onVideoUploadFailed(msgId, jobFinish == null ? context.getString(R.string.network_error) : jobFinish.msg);
            }
        }
    }

    /**
     * 进度回调防抖
     *
     * @param sendId  消息id
     * @param total   总进度
     * @param current 当前进度
     */
    private void onUploadProgress(String sendId, long total, long current) {
        // The percent is current divided by total as a float, times 100, truncated: current 37 of
        // total 100 gives 37. A total of 0 makes the quotient NaN or infinite, which the
        // BigDecimal constructor rejects with NumberFormatException.
        int progress = (int) (new BigDecimal((float) current / total).doubleValue() * 100);
        // Only jumps of more than one point are sent. With lastProgress at 35, a value of 37 is
        // sent and becomes the new mark, while 36 is dropped and the mark stays at 35.
        if (progress - lastProgress > 1) {
            lastProgress = progress;

            if (videoCallback != null) {
                videoCallback.onVideoProgress(sendId, progress);
            }
        }

    }

    /**
     * The base handling runs first. Then an exception thrown from onConnection by either task is
     * reported as a network error for the sendId in params[0].
     */
    @Override
    public void onException(int taskId, Exception exception, Object... params) {
        super.onException(taskId, exception, params);
        if (taskId == videoTaskId) {
            if (videoCallback != null) {
                videoCallback.onVideoUploadFailed((String) params[0], context.getString(R.string.network_error));
            }
        } else if (taskId == imageTaskId) {
            if (imageCallback != null) {
                imageCallback.onImageUploadFailed((String) params[0], context.getString(R.string.network_error));
            }
        }
    }

    /**
     * Handles only the image task, because video outcomes are already delivered from inside
     * onConnection.
     */
    @Override
    public void onProcessData(int taskId, Object resultObj, Object... params) throws Exception {
        super.onProcessData(taskId, resultObj, params);
        if (taskId == imageTaskId) {
            ApiResponseObj result = (ApiResponseObj) resultObj;
            String sendId = (String) params[0];
            if (result != null && result.isSuccess()) {
                if (imageCallback != null) {
                    ChatUploadImage imageResult = (ChatUploadImage) result.data;
                    // The URL is read only when the response carries data.
                    if (result.data != null) {
                        imageCallback.onImageUploaded(sendId, imageResult.url);
                    }
                }
            } else if (imageCallback != null) {
                // This also covers a failed token request passed through from onConnection: a null
                // result gives the network_error string, and otherwise the server's error message
                // is used.
                imageCallback.onImageUploadFailed(sendId, result == null ? context.getString(R.string.network_error) : result.getErrorMsg());
            }
        }
    }
}
