/*
 * Parameter set that adds API key, session, device and configuration values on top of the base
 * fields.
 */
package app.params;

import android.text.TextUtils;

import vcsp.util.AppInfo;
import vcsp.util.RequestSigner;
import vcsp.util.VcspConfig;

/**
 * <b>Description:</b> 通用参数
 * <p>
 */

public class CommonParams extends BaseParams {

    public CommonParams() {
        // The base constructor has already run, so these entries are added after the base ones and
        // would overwrite any equal key.
        addCommonParams();
    }


    private void addCommonParams() {
        putParam("api_key", AppInfo.getApiKey());
        // skey is left out when empty; the other values are dropped only when null, so empty
        // strings are still sent.
        if (!TextUtils.isEmpty(AppInfo.getSkey())) {
            putParam("skey", AppInfo.getSkey());
        }

        VcspConfig v = AppInfo.getConfig();

        putParam("mobile_platform", v.getMobile_platform());
        // mobile_channel and standby_id both take the standby id.
        putParam("mobile_channel", v.getStandByID());
        putParam("standby_id", v.getStandByID());
        putParam("province_id", v.getProvince_id());//string
        putParam("fdc_area_id", v.getFdcAreaId());//string
        putParam("mars_cid", AppInfo.getMarsCid());
        putParam("page_id", v.getPage_id());
        putParam("session_id",
                v.getSession_id() != null ? v.getSession_id() : AppInfo.getSessionId());
        putParam("deeplink_cps", v.getDeeplink_cps());
        putParam("other_cps", v.getOther_cps());
        putParam("channel_flag", v.getChannel_flag());
        putParam("phone_model", RequestSigner.getPhoneModel());
        putParam("sys_version", RequestSigner.getSysVersion());
        putParam("sd_tuijian", v.getSd_tuijian());
        putParam("darkmode", v.getDarkmode());
        putParam("loggingModel", v.getLoggingModel());
        putParam("did", v.getDid());
        putParam("source_app", v.getSource_app());
        putParam("previewMode", v.getPreviewMode());
        putParam("previewTime", v.getPreviewTime());
        putParam("client", v.getClient());
        putParam("user_id", v.getUser_id());
        putParam("warehouse", v.getWarehouse());
        putParam("service_provider", (v.getService_provider()));
        putParam("newcustomer", (v.getNewcustomer()));
    }
}
