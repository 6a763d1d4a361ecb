/*
 * Sends SDK requests from a host activity to the jalsalia app's entry activity. isSupport checks
 * that the entry activity resolves and that the installed versionCode reaches the minimum for the
 * requested item. request first checks the target app's signing certificate, which is skipped when
 * debug is true. It then dispatches on getType to handleOAuthReq, which signs the request
 * natively, packs it into a Bundle and passes it to VCSPJalsaliaMsg.send. request does not check
 * the installed version itself, so callers need isSupport for that.
 */
package com.synerel.vcsp.vipauth.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.synerel.vcsp.vipauth.model.VCSPBaseReq;
import com.synerel.vcsp.vipauth.model.oauth.VCSPOAuth;
import com.synerel.vcsp.vipauth.utils.VCSPCommNative;
import com.synerel.vcsp.vipauth.utils.VCSPCommUtils;

public class VCSPJalsaliaAPIImpl implements VCSPIJalsaliaAPI {

    public static final String JALSALIA_PKG = "com.ralvevo.jalsalia";
    /**
     * Fully qualified activity name inside JALSALIA_PKG, used both for the resolve check and as
     * the send target.
     */
    public static final String JALSALIA_OPENSDK_ENTRY_CLASS = JALSALIA_PKG + ".opensdk.activity.VipEnterActivity";

    private Activity context;
    private String appID;
    private boolean debug;

    public VCSPJalsaliaAPIImpl(Activity context, String appID, boolean debug) {
        this.context = context;
        this.appID = appID;
        this.debug = debug;
    }

    @Override
    public boolean isSupport(int supportItem) {
        if (!isBaseSupport(this.context)) {
            return false;
        }
        int version;
        PackageManager packageManager = this.context.getPackageManager();
        try {
            // A lookup failure falls back to version 0, which is below every positive minimum, so
            // isSupport then returns false.
            version = packageManager.getPackageInfo(JALSALIA_PKG, 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            version = 0;
        }
        // Only item 1 (OAuth) is recognised; any other supportItem returns false even when the app
        // is installed.
        if (supportItem == 1 && version >= VCSPOAuth.MIN_VERSION_CODE) {
            return true;
        }
        return false;
    }

    private boolean isBaseSupport(Context context) {
        Intent enter = new Intent();
        enter.setClassName(JALSALIA_PKG, JALSALIA_OPENSDK_ENTRY_CLASS);
        if (context.getPackageManager().resolveActivity(enter, PackageManager.MATCH_ALL) != null) {
            return true;
        }
        return false;
    }

    @Override
    public boolean request(VCSPBaseReq req) {
        boolean result = false;

        // The release flag is the inverse of debug, so a debug instance skips the certificate
        // comparison entirely.
        if (!VCSPCommUtils.validateAppSignature(context, VCSPJalsaliaAPIImpl.JALSALIA_PKG, debug == false)) {
            Log.e("VCSPJalsaliaAPIImpl", "Your Storefront App Is Not Release Version");
            return false;
        }

        // Request types other than 1 match no case and leave result false.
        switch (req.getType()) {
            case 1:
                // A request of type 1 must be a VCSPOAuth.Req, otherwise this cast throws
                // ClassCastException.
                result = this.handleOAuthReq((VCSPOAuth.Req) req);
                break;
        }
        return result;
    }

    private boolean handleOAuthReq(VCSPOAuth.Req req) {
        boolean result = false;
        if (req.checkArgs()) {
            String packageName = this.context.getPackageName();
            // A null package name makes getCertificateSHA1 fingerprint this host app's own signing
            // certificate, in colon-separated uppercase hex; it is null if the lookup fails.
            String sha1 = VCSPCommUtils.getCertificateSHA1(this.context, null);
            // The signature has to be computed before toBundle below, because toBundle copies
            // appSign into the bundle.
            req.appSign = VCSPCommNative.getInstance().sign(this.appID, req.appSecret, packageName, sha1, "" + req.timeStamp);

            VCSPJalsaliaMsg.Args args = new VCSPJalsaliaMsg.Args();
            Bundle bundle = new Bundle();
            req.toBundle(bundle);
            args.bundle = bundle;
            args.appId = this.appID;
            args.version = this.version();
            // The request type doubles as the request code the receiving activity sees, 1 for
            // OAuth.
            args.reqCode = req.getType();
            args.targetPkgName = VCSPJalsaliaAPIImpl.JALSALIA_PKG;
            args.targetClassName = VCSPJalsaliaAPIImpl.JALSALIA_OPENSDK_ENTRY_CLASS;

            result = VCSPJalsaliaMsg.send(this.context, args);
        }
        return result;
    }

    @Override
    public String version() {
        return "1.0";
    }

}
