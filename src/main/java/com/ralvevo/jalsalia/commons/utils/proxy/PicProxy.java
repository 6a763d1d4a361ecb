/*
 * Declares abstract image-request hooks: two report outcomes, two return string lists, and one
 * returns a retry switch, with every rule left to the subclass.
 */
package com.ralvevo.jalsalia.commons.utils.proxy;

import com.ralvevo.jalsalia.commons.utils.log.netevent.NetEventModel;

import java.util.ArrayList;

public abstract class PicProxy {
    public abstract void sendDecodeCp(boolean decodeSuc, String method, String ip, String durationCatch);

    /**
     * Receives separate start and end timestamps plus a NetEventModel; any duration is computed by
     * the implementation, not here.
     */
    public abstract void submitCp(boolean suc, String method, int statusCode, String ip, long fetchImgStartTime, long length, long sStartTime, long endTime, NetEventModel netEventModel);

    public abstract ArrayList<String> getRecommendIpList();

    public abstract ArrayList<String> getBackUpIpList();

    public abstract boolean getRetrySwitch();
}
