/*
 * Declares abstract app-level operations only, so it holds no state and fixes no order of calls. A
 * concrete subclass supplies every behavior, and callers hold this type instead of that subclass.
 */
package com.ralvevo.jalsalia.commons.utils.proxy;

public abstract class BaseApplicationProxy {
    //屏幕宽度
    public abstract int screenWidth();

    //屏幕高度
    public abstract int screenHeight();

    public abstract String getChannelFromEtc();

    public abstract String getYoumenId();

    /**
     * The first parameter is an untyped Object, so the implementing subclass decides what it must
     * contain.
     */
    public abstract void initAppStartupInfo(Object object, boolean version);

    public abstract void initMultiProcessEventBus();

    public abstract void initLaterFunctions();

    /**
     * app是否是在运行中。
     *
     * @return
     */
    public abstract boolean isAppRunning();

    /*关闭应用*/
    public  abstract void exitApp();

    public abstract String getStandbyId();

    public abstract void initChannel();

    abstract public void setFreeRegister(boolean value);

    public abstract void setVipFinanceAgreeTag(boolean reserve);

    public abstract boolean vipFinanceAgreeTag();

    public abstract String getRuleId();

    /**
     * Returns a long whose unit and source are left to the subclass.
     */
    public abstract long getServerTime();

    public abstract void clearBags();

    abstract public void setWalletBind(boolean value);

    abstract public void isWalletBind(boolean value);

    public abstract void cartSupplierOrderListClear();

    public abstract void firstCheckCrash(boolean checked);

    public abstract void doCheckAndUploadCrash();

    public abstract void setNetworkPicCheck(boolean value);

    public abstract String getUserLabel();
}
