/*
 * Supplies app and user context to a library interface through one lazily created shared instance.
 * Nearly every getter returns null, and isTempUser_token returns false, so callers get no value
 * for those fields. Only the mid lookup and the stand-by id return data.
 */
package com.synerel.vosapp.appinfo;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.model.KeepProguardModel;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.synerel.vcsp.common.utils.VCSPIAppInfo;

import java.util.ArrayList;

public class VCSPAppInfo extends KeepProguardModel implements VCSPIAppInfo {

    /**
     * Created under the class lock in getInstance and never replaced once set.
     */
    private static VCSPAppInfo mInstance;

    /**
     * Private, so getInstance is the only way other classes obtain an instance.
     */
    private VCSPAppInfo() {
    };

    /**
     * The outer null check skips locking once the instance exists. The inner check under the lock
     * stops two threads that both saw null from each creating an instance.
     */
    public static VCSPAppInfo getInstance() {
        if (mInstance == null) {
            synchronized (VCSPAppInfo.class) {
                if (mInstance == null) {
                    mInstance = new VCSPAppInfo();
                }
            }
        }
        return mInstance;
    }

    @Override
    public String getChannel() {
        return null;
    }

    @Override
    public String getChannel_flag() {
        return null;
    }

    @Override
    public String getClient() {
        return null;
    }

    @Override
    public String getDarkmode() {
        return null;
    }

    @Override
    public String getDeeplink_cps() {
        return null;
    }

    @Override
    public String getDid() {
        return null;
    }

    @Override
    public ArrayList<String> getEventStatisticsBatchSendWhitelist() {
        return null;
    }

    @Override
    public String getFdcAreaId() {
        return null;
    }

    @Override
    public String getLoggingModel() {
        return null;
    }

    @Override
    public String getMobile_platform() {
        return null;
    }

    /**
     * Prefers the mid stored in preferences. The CommonsConfig mid is used only when reading the
     * preference throws; a stored null is returned as it is.
     */
    @Override
    public String getMid() {
        try {
            return PreferencesUtils.getValue(PreferencesUtils.MID,String.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CommonsConfig.getInstance().getMid();
    }

    @Override
    public String getNewcustomer() {
        return null;
    }

    @Override
    public String getOther_cps() {
        return null;
    }

    @Override
    public ArrayList<String> getPageStatisticsBatchSendWhitelist() {
        return null;
    }

    @Override
    public String getPage_id() {
        return null;
    }

    @Override
    public String getPreviewMode() {
        return null;
    }

    @Override
    public String getPreviewTime() {
        return null;
    }

    @Override
    public String getProvince_id() {
        return null;
    }

    @Override
    public String getSd_tuijian() {
        return null;
    }

    @Override
    public String getService_provider() {
        return null;
    }

    @Override
    public String getSessionUserName() {
        return null;
    }

    @Override
    public String getSession_id() {
        return null;
    }

    @Override
    public String getSource_app() {
        return null;
    }

    /**
     * Returns the same fixed string on every call, independent of user or session.
     */
    @Override
    public String getStandByID() {
        return "MobileAds:cbadb924:5d214a8b";
    }

    @Override
    public String getUserID() {
        return null;
    }


    @Override
    public String getUserTokenSecret() {
        return null;
    }

    @Override
    public String getUserType() {
        return null;
    }

    @Override
    public String getUser_group() {
        return null;
    }

    @Override
    public String getUser_id() {
        return null;
    }

    @Override
    public String getUser_label() {
        return null;
    }

    @Override
    public String getUser_token() {
        return null;
    }

    /**
     * Always false, so the user token is never reported as temporary.
     */
    @Override
    public boolean isTempUser_token() {
        return false;
    }

    @Override
    public String getWarehouse() {
        return null;
    }

    @Override
    public String getYoumengID() {
        return null;
    }

    @Override
    public String loadKeyInfoSoPath() {
        return null;
    }
}
