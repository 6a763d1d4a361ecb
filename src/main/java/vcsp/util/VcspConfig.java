package vcsp.util;

import java.util.ArrayList;

/**
 * What the app tells the VCSP SDK about itself and the user: channel, ids, session, user token and
 * the like. The app registers one (BaseSDK.start); the request parameters and the statistics read
 * it. A getter may answer null when the app has no value.
 */
public interface VcspConfig {

    String getChannel();

    String getChannel_flag();

    String getClient();

    String getDarkmode();

    String getDeeplink_cps();

    String getDid();

    ArrayList<String> getEventStatisticsBatchSendWhitelist();

    String getFdcAreaId();

    String getLoggingModel();

    String getMobile_platform();

    String getMid();

    String getNewcustomer();

    String getOther_cps();

    ArrayList<String> getPageStatisticsBatchSendWhitelist();

    String getPage_id();

    String getPreviewMode();

    String getPreviewTime();

    String getProvince_id();

    String getSd_tuijian();

    String getService_provider();

    String getSessionUserName();

    String getSession_id();

    String getSource_app();

    String getStandByID();

    String getUserID();

    String getUserTokenSecret();

    String getUserType();

    String getUser_group();

    String getUser_id();

    String getUser_label();

    String getUser_token();

    boolean isTempUser_token();

    String getWarehouse();

    String getYoumengID();

    /**
     * Path of a keyinfo library to load when the packaged one can't be loaded; null for none.
     */
    String loadKeyInfoSoPath();
}
