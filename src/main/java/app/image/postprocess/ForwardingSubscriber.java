/*
 * Forwards every data-source callback to an optional delegate subscriber and also reports to an
 * optional ImageLoadListener. Failure calls the listener's onFailure after the delegate. Of the
 * new results, only the final one reaches the listener. Listeners of type AbstractLoadCallback
 * also receive the decoded bitmap. On that final-result path the data source is closed after the
 * listener is notified.
 */
package app.image.postprocess;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.imagepipeline.image.CloseableBitmap;

import app.image.AbstractLoadCallback;
import app.image.ImageLoadListener;

public class ForwardingSubscriber implements DataSubscriber {

    private DataSubscriber delegate;

    private ImageLoadListener listener;

    public ForwardingSubscriber(DataSubscriber delegate, ImageLoadListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public void onCancellation(DataSource dataSource) {
        if (delegate != null) {
            delegate.onCancellation(dataSource);
        }
    }

    @Override
    public void onFailure(DataSource dataSource) {
        if (delegate != null) {
            delegate.onFailure(dataSource);
        }
        if (listener != null) {
            listener.onFailure();
        }
    }

    @Override
    public void onNewResult(DataSource dataSource) {
        if (delegate != null) {
            delegate.onNewResult(dataSource);
        }
        // Intermediate results, such as progressive previews, reach the delegate but not the
        // listener. They also leave the data source open.
        if (listener == null || !dataSource.isFinished()) {
            return;
        }
        if (listener instanceof AbstractLoadCallback) {
            CloseableReference result = (CloseableReference) dataSource.getResult();
            try {
                // onSuccess runs before handleResult, so a callback sees success before it
                // receives the bitmap.
                listener.onSuccess();
                Bitmap bitmap = null;
                // When the result is missing or is not a CloseableBitmap, the holder carries a
                // null bitmap and handleResult is still called.
                if (result != null && result.get() instanceof CloseableBitmap) {
                    bitmap = ((CloseableBitmap) result.get()).getUnderlyingBitmap();
                }
                ImageLoadListener.BitmapHolder bitmapHolder = new ImageLoadListener.BitmapHolder(bitmap);
                ((AbstractLoadCallback) listener).handleResult(bitmapHolder);
            } finally {
                // The bitmap belongs to this reference, which is closed as soon as handleResult
                // returns. The finally block makes sure the reference and the data source are
                // released even if a callback throws.
                CloseableReference.closeSafely(result);
                dataSource.close();
            }
        } else {
            // Listeners that are not AbstractLoadCallback get only onSuccess, with no bitmap.
            try {
                listener.onSuccess();
            } finally {
                dataSource.close();
            }
        }
    }

    @Override
    public void onProgressUpdate(DataSource dataSource) {
        if (delegate != null) {
            delegate.onProgressUpdate(dataSource);
        }
    }
}
