/*
 * Runs Bluetooth LE scans through BluetoothLeScanner with no filters, so every advertiser is
 * reported. startScan fetches the scanner lazily and starts an immediate-report scan. Where
 * offloaded batching is supported, it also starts a scan that buffers results, and the buffer is
 * flushed every second from the main thread. Both scans feed WorkCallback wrappers into one
 * InnerScanCallback, which builds a SearchResultBean per result. stopScan stops both scans and
 * drops the scanner.
 */
package com.cytetor.bluetooth.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
class V21ScanBluetooth extends AbsScanBluetooth {
    private InnerScanCallback innerScanCallback = new InnerScanCallback();
    /**
     * Public so that ScanBluetoothProgress.forceStop can clear it. startScan fetches a new scanner
     * whenever it is null.
     */
    public BluetoothLeScanner leScanner;
    private WorkCallback singleCallback, batchCallback;
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean isRun;

    public V21ScanBluetooth(Context context, BluetoothAdapter bluetoothAdapter, ScanBluetoothParams scanBluetoothParams) {
        super(context, bluetoothAdapter, scanBluetoothParams);
    }

    /**
     * A report delay of 0 delivers each result at once through onScanResult. A positive delay
     * makes the scanner collect results and hand them over in onBatchScanResults.
     */
    private ScanSettings getScanSettings(long reportDelay) {
        return new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)//高强度扫描
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)//触发所有
                .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)//积极匹配
                .setReportDelay(reportDelay).build();
    }

    @Override
    public boolean startScan() {
        if (!isSupported()) {
            return false;
        }
        isRun = true;
        if (leScanner == null) {
            // The adapter returns null here while Bluetooth is off. In that case nothing is
            // started and false is returned.
            leScanner = this.bluetoothAdapter.getBluetoothLeScanner();
        }
        if (leScanner == null) {
            isRun = false;
            return false;
        }
        if (this.bluetoothAdapter.isOffloadedScanBatchingSupported()) {//是否支持搜索 缓存
            batchCallback = new WorkCallback(innerScanCallback);
            ScanSettings scanSettings = getScanSettings(1000);
            leScanner.startScan(null,
                    scanSettings
                    , batchCallback);
            // Every 1000 ms this asks the scanner to deliver buffered results now through the
            // batch callback, then reposts itself. It ends once isRun is false, batching is no
            // longer reported, or stopScan clears the handler.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isRun) {
                        return;
                    }
                    if (!bluetoothAdapter.isOffloadedScanBatchingSupported()) {
                        return;
                    }
                    leScanner.flushPendingScanResults(batchCallback);
                    handler.postDelayed(this, 1000);
                }
            }, 1000);//1秒的延时任务刷新缓存结果
        }
        // The immediate scan is started in every case, so results still arrive when batching is
        // unsupported.
        singleCallback = new WorkCallback(innerScanCallback);
        ScanSettings scanSettings = getScanSettings(0);
        leScanner.startScan(null, scanSettings, singleCallback);
        return true;
    }

    @Override
    public boolean stopScan() {
        if (!isSupported()) {
            return false;
        }
        isRun = false;
        // A null scanner means no scan was started through this object since the last stop, so
        // there is nothing to stop.
        if (leScanner == null) {
            return true;
        }
        if (batchCallback != null) {
            // The scanner throws IllegalStateException when Bluetooth is already off. Catching it
            // lets the other scan still be stopped and the scanner reference still be cleared.
            try {
                leScanner.stopScan(batchCallback);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            handler.removeCallbacksAndMessages(null);
        }
        try {
            leScanner.stopScan(singleCallback);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        leScanner = null;
        return true;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    class InnerScanCallback extends ScanCallback {
        @Override
        public synchronized void onScanFailed(int errorCode) {

        }

        /**
         * Synchronized on the shared instance, so results from both scans reach the listener one
         * at a time.
         */
        @Override//不聚合的搜索结果
        public synchronized void onScanResult(int callbackType, ScanResult result) {
            if (iFoundBluetooth == null)
                return;
            SearchResultBean searchResultBean = new SearchResultBean();
            BluetoothDevice bluetoothDevice = result.getDevice();
            searchResultBean.setBluetoothDevice(bluetoothDevice);
            searchResultBean.setRssi(result.getRssi());
            // When no scan record is present, a new zero-filled array of fixed length is reported,
            // so the listener never receives null.
            searchResultBean.setScanRecord(result.getScanRecord() == null ? new byte[62] : result.getScanRecord().getBytes());
            iFoundBluetooth.onFoundBluetooth(searchResultBean);
        }

        @Override//聚合的搜索结果
        public synchronized void onBatchScanResults(List<ScanResult> results) {
            if (iFoundBluetooth == null)
                return;
            // Batched results are reported one by one, exactly like single results. A null or
            // empty list reports nothing.
            if (results != null && results.size() > 0) {
                for (ScanResult result : results) {
                    SearchResultBean searchResultBean = new SearchResultBean();
                    BluetoothDevice bluetoothDevice = result.getDevice();
                    searchResultBean.setBluetoothDevice(bluetoothDevice);
                    searchResultBean.setRssi(result.getRssi());
                    searchResultBean.setScanRecord(result.getScanRecord() == null ? new byte[62] : result.getScanRecord().getBytes());
                    iFoundBluetooth.onFoundBluetooth(searchResultBean);
                }
            }
        }
    }

    /**
     * Each scan needs its own callback instance, since stopScan identifies a scan by the callback
     * object.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private class WorkCallback extends ScanCallback {

        private ScanCallback scanCallback;

        public WorkCallback(@NonNull ScanCallback scanCallback) {
            this.scanCallback = scanCallback;
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // With continueScanBeacon set, batched results are dropped here, so only immediate
            // results reach the listener.
            if (scanBluetoothParams != null && scanBluetoothParams.isContinueScanBeacon()) {
//            暂不打算进行对这些数据的处理了
                return;
            }
            scanCallback.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            scanCallback.onScanFailed(errorCode);
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            scanCallback.onScanResult(callbackType, result);
        }
    }
}
