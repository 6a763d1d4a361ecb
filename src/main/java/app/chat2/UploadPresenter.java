/*
 * Uploads images and videos for chat messages, each tied to a message id. Both kinds first fetch
 * an upload token from ChatService and then send the file with it. Image results go back through
 * onProcessData or onException to an UploadCallback. Video results, including progress and the
 * polling done in pollVideoJob, go to a VideoUploadListener directly from onConnection, or from
 * onException if the task throws. pollCount and lastProgress are fields reset at the start of each
 * video upload, so overlapping video uploads share them.
 */
package app.chat2;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.task.BaseTaskPresenter;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.ChatJobFinish;
import com.synerel.vosapp.chat.model.ChatUploadImage;
import com.synerel.vosapp.chat.model.ChatUploadVideo;
import com.synerel.vosapp.chat.model.UploadToken;
import com.synerel.vosapp.chat.service.ChatService;

import java.io.File;
import java.math.BigDecimal;

public class UploadPresenter extends BaseTaskPresenter {

    /**
     * Both methods receive the messageId that was given to uploadImage.
     */
    public interface UploadCallback {
        void onImageUploaded(String messageId, String url);
        void onImageFailed(String messageId, String error);
    }

    private VideoUploadListener listener;
    private UploadCallback callback;
    /**
     * Counts isJobFinish requests for the current video; pollVideoJob gives up once this reaches
     * 60.
     */
    private int pollCount;
    private final Context context;

    private final int taskUploadImage = 0x10016;
    private final int taskUploadVideo = 0x10017;

    public UploadPresenter(Context context) {
        this.context = context;
    }

    public interface VideoUploadListener {
        void onVideoUploaded(String messageId, ChatUploadVideo video);
        void onVideoProgress(String msgId, int progress);
        void onVideoFailed(String messageId, String error);
    }

    /**
     * Last percentage sent to onVideoProgress; reset to 0 before each video upload.
     */
    private int lastProgress = 0;

    /**
     * Turns bytes read into a whole percentage and reports it only when it has risen by more than
     * one point since the last report. With countLen 200 and readLen 50 the progress is 25: it is
     * sent after a report of 23 but not after 24. A countLen of 0 gives NaN or infinity, which the
     * BigDecimal constructor rejects with NumberFormatException.
     */
    private void reportProgress(String messageId, long countLen, long readLen) {
        BigDecimal readDoubleValue = new BigDecimal((float) readLen / countLen);
        int progress = (int) (readDoubleValue.doubleValue() * 100);
        if (progress - lastProgress > 1) {
            lastProgress = progress;
            if (this.listener != null) this.listener.onVideoProgress(messageId, lastProgress);
        }
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }
    public void uploadImage(String messageId, String filePath) {
        asyncTask(taskUploadImage, messageId, filePath);
    }

    @Override
    public Object onConnection(int what, Object... obj) throws Exception {
        // If fetching the token fails for a video, the failure is reported from here and the method
        // falls through to super.onConnection. For an image, the failed response is returned and
        // reported in onProcessData.
        if (what == taskUploadImage) {
            String messageId = (String) obj[0];
            // When the token request fails, the token response itself is returned. onProcessData
            // casts it as an image response and reads only isSuccess and getErrorMsg on the
            // failure path. A null response becomes the network error text there.
            ApiResponseObj<UploadToken> response = ChatService.getUploadToken(this.context);
            if (response != null && response.isSuccess()) {
                UploadToken uploadToken = response.data;
                String filePath = (String) obj[1];
                return ChatService.uploadImage(this.context, uploadToken.uploadToken, new File(filePath));
            } else {
                return response;
            }
        } else if (what == taskUploadVideo) {
            ApiResponseObj<UploadToken> response = ChatService.getUploadToken(this.context);
            String messageId = (String)obj[0];
            if (response != null && response.isSuccess()) {
                UploadToken uploadToken = response.data;
                String filePath = (String)obj[1];
                if (!TextUtils.isEmpty(uploadToken.uploadToken)) {
                    // Resets the shared counters so progress and polling start fresh for this
                    // upload.
                    pollCount = 0;
                    lastProgress = 0;
                    ApiResponseObj<ChatUploadVideo> uploadResponse = ChatService.uploadVideo(this.context, uploadToken.uploadToken,
                            new File(filePath), (countLen, readLen) -> reportProgress(messageId, countLen, readLen));
                    // 上传视频文件
                    if (uploadResponse.isSuccess()) {
                        ChatUploadVideo uploadVideo = uploadResponse.data;
                        if (uploadVideo != null) {
                            // A non-empty dealJobId sends the upload to pollVideoJob, which calls
                            // onVideoUploaded only after isJobFinish reports it finished. Without
                            // one, success is reported at once.
                            if (!TextUtils.isEmpty(uploadVideo.dealJobId)) {
                                pollVideoJob(messageId, uploadResponse.data);
                            } else {
                                if (this.listener != null) {
                                    this.listener.onVideoUploaded(messageId, uploadVideo);
                                }
                            }
                        } else {
                            if (this.listener != null) {
                                this.listener.onVideoFailed(messageId, "上传失败！");
                            }
                        }
                    } else {
                        if (this.listener != null) {
                            this.listener.onVideoFailed(messageId, uploadResponse.getErrorMsg());
                        }
                    }
                }
            } else {
                if (this.listener != null) {
                    this.listener.onVideoFailed(messageId,
                            (response == null ? this.context.getString(R.string.network_error) : response.getErrorMsg()));
                }
            }
        }
        return super.onConnection(what, obj);
    }

    @Override
    public void onProcessData(int what, Object data, Object... obj) throws Exception {
        super.onProcessData(what, data, obj);
        if (what == taskUploadImage) {
            ApiResponseObj<ChatUploadImage> response = (ApiResponseObj<ChatUploadImage>) data;
            String messageId = (String)obj[0];
            if (response != null && response.isSuccess()) {
                if (this.callback != null && response.data != null) {
                    this.callback.onImageUploaded(messageId, response.data.url);
                }
            } else {
                if (this.callback != null) {
                    this.callback.onImageFailed(messageId, (response == null ? this.context.getString(R.string.network_error) : response.getErrorMsg()));
                }
            }
        }
    }

    @Override
    public void onException(int what, Exception e, Object... obj) {
        super.onException(what, e, obj);
        // obj[0] is the message id for both task types, as it was passed to asyncTask.
        if (what == taskUploadVideo) {
            if (this.listener != null) {
                this.listener.onVideoFailed((String) obj[0], this.context.getString(R.string.network_error));
            }
        } else if (what == taskUploadImage) {
            if (this.callback != null) this.callback.onImageFailed((String) obj[0], this.context.getString(R.string.network_error));
        }
    }

    /**
     * Polls isJobFinish about once a second by calling itself. A finish of "0" sleeps and retries,
     * "1" reports success, and a failed or null response reports failure. The count is checked
     * before it is incremented, so at most 60 requests are made, and the 61st call reports
     * failure. It runs inside onConnection, so the sleeps block that task.
     */
    private void pollVideoJob(String messageId, final ChatUploadVideo uploadVideo) {
        if (this.pollCount >= 60) {
            this.pollCount = 0;
            if (this.listener != null) this.listener.onVideoFailed(messageId, "上传视频失败");
            return;
        }
        this.pollCount += 1;
        ApiResponseObj<ChatJobFinish> response = null;
        try {
            response = ChatService.isJobFinish(this.context, uploadVideo.dealJobId);
        } catch (Exception e) {
            // An exception leaves response null, which the else branch below reports as a network
            // error.
            e.printStackTrace();
        }

        if (response != null && response.isSuccess()) {
            ChatJobFinish jobFinish = response.data;
            if (TextUtils.equals("0", jobFinish.finish)) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                pollVideoJob(messageId, uploadVideo);
            } else if (TextUtils.equals("1", jobFinish.finish)) {
                this.pollCount = 0;
                if (this.listener != null) listener.onVideoUploaded(messageId, uploadVideo);
            }
        } else {
            this.pollCount = 0;
            if (this.listener != null) {
                this.listener.onVideoFailed(messageId, response == null ? this.context.getString(R.string.network_error) : response.msg);
            }
        }
    }
}
