/*
 * Listener base with an empty onSuccess, so subclasses implement only handleResult.
 */
package app.image;

public abstract class AbstractLoadCallback implements ImageLoadListener{
    public abstract void handleResult(ImageLoadListener.BitmapHolder holder);

    @Override
    public void onSuccess(){

    }
}
