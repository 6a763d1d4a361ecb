/*
 * Lets a subclass react to shakes by implementing onShaked, which its ShakerIntegrate calls back.
 * reactionByUrl(true) creates that shaker on first use and registers it, and false unregisters it.
 * Until the first enabling call the shaker is null, so switchState and destory do nothing.
 */
package com.ralvevo.jalsalia.commons.utils.shake;

import android.content.Context;

public abstract class ShakeControler {

    private Context context;
    private ShakerIntegrate shaker;

    public ShakeControler(Context context) {
        this.context = context;
    }

    public abstract void onShaked();

    /**
     * 销毁
     */
    public void destory() {
        if (shaker != null) {
            shaker.destory();
        }
    }

    /**
     * @param flag true:开启摇一摇功能；false：关闭摇一摇功能.
     *             <p/>
     *             当接收到请求时，你应该根据flag值做出相应的操作
     */
    public void reactionByUrl(boolean flag) {
        if (flag) {
            if (shaker == null) {
                // Passes this controller so the shaker can call onShaked; later enables reuse the
                // same shaker.
                shaker = new ShakerIntegrate(context, this);
            }
            shaker.register();
        } else {
            if (shaker != null) {
                shaker.unRegister();
            }
        }
    }

    /**
     * 切换前后台状态
     */
    public void switchState(boolean flag) {
        if (shaker != null) {
            shaker.switchForeBack(flag);
        }
    }
}
