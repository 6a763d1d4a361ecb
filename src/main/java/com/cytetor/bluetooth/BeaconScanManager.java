/*
 * Runs one continuous Bluetooth scan through a single shared instance, turning each advertisement
 * that parses as a beacon into an IBeacon in a shared list. When the scan reports that it has
 * started, a helper thread schedules a timer that passes the whole list to the caller's promise
 * every two seconds. Callers pull a text snapshot through getCurrentTimeGapBeaconInfo, which also
 * stamps the pull time, and the timer stops the scan once no pull has come for over ten seconds.
 * stop resets that timestamp, cancels the timer and stops the scan, so the next start sets up a
 * fresh timer.
 */
package com.cytetor.bluetooth;

import android.content.Context;
import android.util.Log;

import com.cytetor.bluetooth.bluetooth.BluetoothClient;
import com.cytetor.bluetooth.bluetooth.IFoundBluetooth;
import com.cytetor.bluetooth.bluetooth.ScanBluetoothParams;
import com.cytetor.bluetooth.bluetooth.ScanBluetoothProgress;
import com.cytetor.bluetooth.bluetooth.SearchResultBean;
import com.cytetor.bluetooth.pojo.IBeacon;
import com.cytetor.bluetooth.pojo.IBeaconClass;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/*
*
* 扫描管理类，进行蓝牙设备信号的持续扫描
*
* */
public class BeaconScanManager {

    private final String tag="BeaconScanManager_tooth";

    private static BeaconScanManager mInstance;
    private BluetoothClient bluetoothClient= new BluetoothClient();;
    /**
     * 扫描实体类
     */
    private ScanBluetoothProgress continueScanBluetoothProgress= null;

    /**
     * 标准Beacon设备的信息实体集合
     */
    List<IBeacon> currentTimeGapBeaconList = new CopyOnWriteArrayList<>();
    /**
     * 定期回传数据的线程
     */
    Thread timerThread;
    /**
     * for保持定期持续获取数据的定时器实体类
     */
    Timer keepLocationTimer;
    /**
     * 保持定期获取数据任务
     */
    TimerTask keepLocationTask;

    /**
     * 上次拉取数据的时间戳
     */
    volatile long lastPullDataTime;

    /**
     * Lazily creates the one shared manager, checking again inside the lock so two racing first
     * calls still end up with one instance.
     */
    public static BeaconScanManager getInstance() {
        if (mInstance == null) {
            synchronized (BeaconScanManager.class) {
                if (mInstance == null) {
                    mInstance = new BeaconScanManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * @param promise 获取到数据处理的回调
     */
    public void continueScanBluetooth(final Context context, final IPromise<List<IBeacon>> promise) {
        // 清空之前的蓝牙信号集合信息
        currentTimeGapBeaconList.clear();
        //判断Beacon扫描信息生成实例是否存在
        if (continueScanBluetoothProgress == null){
            //生成一个新实例
            ScanBluetoothParams params = new ScanBluetoothParams();
            // 配置扫描 信息
            params.setDuration(300000L);
            // Sets a five-minute duration, no filtering and continuous mode; beacons are picked
            // out in onFoundBluetooth by parsing, not by the scan. The progress object is created
            // once and reused, and only an idle one is started, so a call while the scan runs just
            // clears the list, and the promise from the starting call keeps receiving data.
            params.setScanFilter(ScanBluetoothParams.SCAN_FILTER_MATCH_ALL);
            params.setContinueScanBeacon(true);//表示持续扫描该类型设备信息
            // 调用开启设置类
            continueScanBluetoothProgress = bluetoothClient.request(context, params);
        }
        //根据Beacon扫描的相关状态进行后续操作
        if (continueScanBluetoothProgress.getStatus() == ScanBluetoothProgress.STATUS_IDLE) {
            //开启Beacon扫描
            continueScanBluetoothProgress.start(new IFoundBluetooth() {
                @Override
                public void onFoundBluetooth(SearchResultBean result) {
                    IBeacon beaconInfo = null;
                    //异常时会出现 beaconInfo 为空，需要进行处理
                    try {
                        //创建Beacon 设备 实体
                        beaconInfo = IBeaconClass.fromScanData(result.getBluetoothDevice(), result.getRssi(), result.getScanRecord());
                    }catch (Exception e){

                    }
                    // Parse failures are swallowed and leave beaconInfo null, so devices that are
                    // not beacons are dropped without being logged or stored.
                    if (beaconInfo != null){
                        Log.i(tag, "onFoundBluetooth: beaconInfo uuid = " + beaconInfo.uuid+" major = "+beaconInfo.major+" minor = "+beaconInfo.minor+" name="+beaconInfo.name);
                    }
                    // Every parsed advertisement is appended, so the list grows with each
                    // sighting, repeated beacons included, until the next continueScanBluetooth
                    // clears it. The copy-on-write list lets the scan callback add entries while
                    // the timer thread reads them.
                    if (beaconInfo != null) {
                        //表示获取的设备信息正常，进行存储
                        currentTimeGapBeaconList.add(beaconInfo);
                    }
                }

                @Override
                public void onStart(ScanBluetoothProgress progress) {

                    //如果当前定时获取数据的任务不存在，则创建并启动定时任务
                    if (timerThread == null){
                        // timerThread is reset in stop(), so the timer is set up again on the
                        // next onStart after a stop.
                        timerThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The helper thread only creates and schedules the Timer and then
                                // ends; the periodic work runs on the Timer's own thread.
                                keepLocationTimer = new Timer();
                                // Each tick hands the promise the live list itself, not a copy, so
                                // its contents keep changing after delivery.
                                keepLocationTask = new TimerTask(){
                                    public void run(){
                                        // A lastPullDataTime of zero means no pull since the start
                                        // or the last stop, so a scan nobody pulls from never
                                        // times out. E.g. a last pull at 1000 ms and a tick at
                                        // 11500 ms give 10500 > 10000, which stops the scan.
                                        long thisTime = (new Date()).getTime();
                                        //如果 上次数据拉取时间不为0，并且 当前时间戳比上次拉取的数据时间超过10秒，则结束扫描
                                        if (lastPullDataTime != 0 && thisTime - lastPullDataTime > 10000){
                                            //终止蓝牙扫描
                                            stop();
                                            // stop cancels this same timer from inside its own
                                            // task, so this run is its last.
                                            return;
                                        }
                                        //将现存数据回传
                                        promise.onSuccess(currentTimeGapBeaconList);

                                    }
                                };

                                if (keepLocationTimer != null && keepLocationTask != null){
                                    // 设置时间延迟及间隔 ，单位毫秒 （0延迟，2000为两次循环中间2秒的间隔）
                                    keepLocationTimer.schedule(keepLocationTask, 0,2000);
                                }
                            }
                        });
                        timerThread.start();
                    }
                }

                @Override
                public void onEnd(ScanBluetoothProgress progress) {

                }
            });
        }
    }

    /**
     * 获取当前满足时间特征的蓝牙数据信息
     */
    public String getCurrentTimeGapBeaconInfo(){
        //记录 当前时间戳
        lastPullDataTime = (new Date()).getTime();
        // The timestamp is set even when the list is empty, so any pull keeps the scan alive; an
        // empty list yields an empty string, otherwise the list's toString text.
        if (currentTimeGapBeaconList == null || currentTimeGapBeaconList.size() == 0)
            return "";
        //将集合内容转为字符串返回
        return currentTimeGapBeaconList.toString();
    }

    /**
     * 结束 蓝牙扫描
     */
    public void stop() {
        //恢复拉取数据后的时间戳
        lastPullDataTime = 0;
        // When no scan is running, only the timestamp is reset; the timer and thread are left as
        // they are.
        if (continueScanBluetoothProgress != null && continueScanBluetoothProgress.getStatus() == ScanBluetoothProgress.STATUS_RUNNING) {

            //停止开启Beacon扫描
            try {
                if (timerThread!=null&&timerThread.isAlive()){
                    timerThread.interrupt();
                }
            }catch (Exception e){
                Log.i(tag, e.getMessage());
            }
            try {
                if(keepLocationTimer!=null){
                    keepLocationTimer.cancel();
                }
            }catch (Exception e){
                Log.i(tag, e.getMessage());
            }

            try {
                if (keepLocationTimer != null)
                    keepLocationTimer.cancel();
            }catch (Exception e){
                Log.i(tag, e.getMessage());
            }

            timerThread = null;

            // The progress object is kept, so the next continueScanBluetooth reuses it instead of
            // making a new request.
            continueScanBluetoothProgress.stop();
            Log.i(tag, " stop");

        }
    }
}
