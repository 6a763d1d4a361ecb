/*
 * Abstract BaseApiManager that registers itself as its own requester, so a subclass supplies the
 * Requester methods.
 */
package app.statistics;

import android.content.Context;

import network.BaseApiManager;

public abstract class StatisticsConfig extends BaseApiManager implements BaseApiManager.Requester{

    public StatisticsConfig(Context context) {
        super(context);
        this.requester=this;
    }
}
