/*
 * Plain settings for one scan: how long to run, whether repeats are filtered by address, and
 * whether batched results are dropped.
 */
package com.cytetor.bluetooth.bluetooth;

public class ScanBluetoothParams {

    /**
     * 按地址去重搜索
     */
    public static final int SCAN_FILTER_UNIQUE = 0;

    /**
     * 搜索所有的蓝牙 对象
     */
    public static final int SCAN_FILTER_MATCH_ALL = 1;

    public ScanBluetoothParams() {
    }

    /**
     * 不大于0 则表示 常驻任务
     */
    private long duration = 0;

    /**
     * 已进行配置 0,1
     */
    private int scanFilter = 0;

    /**
     * When this is true, V21ScanBluetooth discards batched results and passes on only single
     * results.
     */
    private boolean continueScanBeacon;

    /**
     * 由用户决定是否使用
     */
    public static final long SUGGEST_SCAN_DURATION = 10000L;

    public long getDuration() {
        return duration;
    }

    /**
     * ScanBluetoothProgress tests only for SCAN_FILTER_UNIQUE, and any other value reports every
     * result.
     */
    public int getScanFilter() {
        return scanFilter;
    }

    public boolean isContinueScanBeacon() {
        return continueScanBeacon;
    }

    public void setContinueScanBeacon(boolean continueScanBeacon) {
        this.continueScanBeacon = continueScanBeacon;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setScanFilter(int scanFilter) {
        this.scanFilter = scanFilter;
    }

}
