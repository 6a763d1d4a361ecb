/*
 * Builds the subscriber and postprocessor for an image request from optional parts. Each one is
 * created only if at least one of its inputs is non-null. Otherwise its getter returns null, so
 * callers must handle a missing subscriber or postprocessor.
 */
package app.image.postprocess;

import com.facebook.datasource.DataSubscriber;
import com.facebook.imagepipeline.request.Postprocessor;

import app.image.BitmapProcessor;
import app.image.ImageLoadListener;

/**
 * 处理数据订阅和数据后处理，合并单独的预处理
 */
public class RequestHandlers {

    private ForwardingSubscriber subscriber;

    private ChainedPostprocessor postprocessor;


    public RequestHandlers(DataSubscriber delegate, ImageLoadListener listener, Postprocessor postprocessor, BitmapProcessor bitmapProcessor    ) {
        if (delegate != null || listener != null) {
            this.subscriber = new ForwardingSubscriber(delegate, listener);
        }
        if (postprocessor != null || bitmapProcessor != null) {
            // A lone bitmapProcessor still yields a ChainedPostprocessor, so an observer can run
            // without its own postprocessor.
            this.postprocessor = new ChainedPostprocessor(postprocessor, bitmapProcessor);
        }
    }

    public ChainedPostprocessor getPostprocessor () {
        return postprocessor;
    }

    public ForwardingSubscriber getSubscriber() {
        return subscriber;
    }
}
