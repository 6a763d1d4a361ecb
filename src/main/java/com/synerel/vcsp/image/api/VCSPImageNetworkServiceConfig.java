/*
 * Base for image request configs. It holds an optional Context, creates the CP event lazily
 * through the subclass, and hands the whitelist domain set to a network plugin when one is
 * attached.
 */
package com.synerel.vcsp.image.api;

import android.content.Context;

import com.synerel.vcsp.common.utils.VCSPCommonsUtils;


public abstract class VCSPImageNetworkServiceConfig implements  VCSPIImageRequestConfig{
    protected Context context;
    private ApkInstaller cpEvent;
    private VCSPIImageNetworkPlugin iNetworkPlugin;
    public VCSPImageNetworkServiceConfig(Context context){
        this.context=context;
    }
    protected VCSPImageNetworkServiceConfig() {
    }
    public Context getContext() {
        return context;
    }
    /**
     * 创建默认的CP事件
     */
    public abstract ApkInstaller createCpEvent();
    /**
     * 获取CP事件，首次调用时通过createCpEvent创建
     */
    @Override
    public ApkInstaller getCpEvent() {
        // The first call creates the event and caches it. If createCpEvent returns null, the next
        // call tries again.
        if (cpEvent == null) {
            cpEvent = createCpEvent();
        }
        return cpEvent;
    }

    public String getINetworkPluginName() {
        // Looks up the value stored under the key ImageNetworkPluginImplement, using the held
        // context.
        return VCSPCommonsUtils.getAppMetaDataValue(getContext(), "ImageNetworkPluginImplement");
    }



    public void setINetworkPlugin(VCSPIImageNetworkPlugin iNetworkPlugin) {
        this.iNetworkPlugin = iNetworkPlugin;
        // getWhiteListDomain is called once here, at the moment the plugin is attached.
        iNetworkPlugin.setWhiteListDomain(getWhiteListDomain());
    }
}
