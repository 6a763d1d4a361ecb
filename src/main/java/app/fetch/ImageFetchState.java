/*
 * Extends the Fresco pipeline's FetchState with an ImageSession, which the constructor creates and
 * starts, so the session is already running once the state exists.
 */
package app.fetch;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.ProducerContext;

import vcsp.util.ImageSession;

public class ImageFetchState extends FetchState {
    public ImageSession imageSession;

    public ImageFetchState(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
        super(consumer, producerContext);
        imageSession = new ImageSession();
        imageSession.start();
    }
}
