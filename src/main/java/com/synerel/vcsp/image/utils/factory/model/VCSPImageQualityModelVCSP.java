/*
 * Plain data model for image quality settings: three NetworkRankQuality groups, each holding three
 * int values, read and written only through getters and setters. Nothing here picks a group or
 * checks the values; unset ints stay 0 and unset groups stay null.
 */
package com.synerel.vcsp.image.utils.factory.model;

import com.synerel.vcsp.common.model.VCSPKeepProguardModel;

/**
 * 图片质量配置模型
 */
public class VCSPImageQualityModelVCSP extends VCSPKeepProguardModel {
    private NetworkRankQuality g4;
    private NetworkRankQuality g3g2;
    private NetworkRankQuality wifi;

    /**
     * Non-static inner class, so constructing one directly needs an enclosing
     * VCSPImageQualityModelVCSP instance.
     */
    public class NetworkRankQuality extends VCSPKeepProguardModel {
        private int l;
        private int m;
        private int h;

        public int getH() {
            return h;
        }

        public int getL() {
            return l;
        }

        public int getM() {
            return m;
        }

        public void setH(int h) {
            this.h = h;
        }

        public void setL(int l) {
            this.l = l;
        }

        public void setM(int m) {
            this.m = m;
        }
    }

    public NetworkRankQuality getG3g2() {
        return g3g2;
    }

    public NetworkRankQuality getG4() {
        return g4;
    }

    public NetworkRankQuality getWifi() {
        return wifi;
    }

    public void setG3g2(NetworkRankQuality g3g2) {
        this.g3g2 = g3g2;
    }

    public void setG4(NetworkRankQuality g4) {
        this.g4 = g4;
    }

    public void setWifi(NetworkRankQuality wifi) {
        this.wifi = wifi;
    }

}
