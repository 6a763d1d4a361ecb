/*
 * Abstract sink that receives one payload object per post call.
 */
package app.h5process;

public abstract class DataPoster {
    public abstract void post(Object data);
}
