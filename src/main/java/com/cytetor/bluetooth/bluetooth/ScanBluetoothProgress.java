/*
 * Drives one scan run over an AbsScanBluetooth and tracks whether it is idle or running. start
 * wraps the caller's listener in a unique-by-address or pass-through filter and hands it to the
 * scanner. Then, under the lock, it starts the scan, an optional timeout thread and the onStart
 * callback. stop and forceStop, called by the caller or the timer, stop the scanner and send
 * onEnd. Status changes happen under the one lock, so start and stop calls from different threads
 * do not interleave.
 */
package com.cytetor.bluetooth.bluetooth;

import java.util.HashSet;
import java.util.Set;

/**
 * 蓝牙扫描 进度
 */
public class ScanBluetoothProgress {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_RUNNING = 1;

    ScanBluetoothParams params;
    AbsScanBluetooth scanBluetooth;
    /**
     * 已进行 线程安全处理 状态
     */
    Integer status = STATUS_IDLE;
    private final Object lock = new Object();
    /**
     * Holds the latest timeout thread. A waiting thread stops the scan only if it is still this
     * one, so a restart makes older timers do nothing.
     */
    private Thread timer;
    /**
     * 用户真正持有的 监听器
     */
    IFoundBluetooth foundBluetooth;

    protected ScanBluetoothProgress(ScanBluetoothParams params, AbsScanBluetooth scanBluetooth) {
        this.params = params;
        this.scanBluetooth = scanBluetooth;
    }

    public void forceStop() {
        synchronized (lock) {
            if (status == STATUS_IDLE) {
                return;
            }
            scanBluetooth.stopScan();
            if (scanBluetooth instanceof V21ScanBluetooth) {
                V21ScanBluetooth v21ScanBluetooth = (V21ScanBluetooth) scanBluetooth;
//                v21ScanBluetooth.startScan 会受这里的值影响
                if (v21ScanBluetooth != null) {
                    // Dropping the scanner reference makes the next startScan fetch a new one from
                    // the adapter.
                    v21ScanBluetooth.leScanner = null;
                }
            }
            status = STATUS_IDLE;
//            通知用户 已结束的状态
            if (foundBluetooth != null) {
                foundBluetooth.onEnd(ScanBluetoothProgress.this);
            }
        }
    }

    public Integer getStatus() {
        return status;
    }

    public void start(final IFoundBluetooth iFoundBluetooth) {
        if (iFoundBluetooth == null) return;
        IFoundBluetooth tmpFoundBluetooth;
        // A new filter is built on every call, so the set of seen addresses starts empty for each
        // start.
        if (params.getScanFilter() == ScanBluetoothParams.SCAN_FILTER_UNIQUE) {
            tmpFoundBluetooth = new UniqueFoundBluetooth(iFoundBluetooth);
        } else {
            tmpFoundBluetooth = new AllFoundBluetooth(iFoundBluetooth);
        }
        // The listener is swapped before the running check. A start while running therefore
        // redirects results to the new listener without a second onStart.
        scanBluetooth.setFoundBluetoothListener(tmpFoundBluetooth);
        foundBluetooth = tmpFoundBluetooth;
        synchronized (lock) {
            if (status == STATUS_RUNNING) {
//            认定已进行了 开始事件 忽略
                return;
            }
            final long duration = params.getDuration();
            // A positive duration starts a thread that waits that many ms and then calls stop,
            // unless a later start has replaced it. For example, SUGGEST_SCAN_DURATION stops after
            // 10 s. An interrupt also leads to stop, which does nothing if already idle.
            timer = null;
            if (duration > 0) {
                timer = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The thread waits on the runnable itself, which no shown code notifies,
                        // so only the timeout or an interrupt ends the wait.
                        synchronized (this) {
                            try {
                                wait(duration);
//                            TODO 理应发送中断结果的
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            synchronized (lock) {
                                if (timer == Thread.currentThread()) {
                                    stop();
                                }
                            }
                        }
                    }
                }, "ScanBluetoothProgress");
                timer.start();
            }
            scanBluetooth.startScan();
            status = STATUS_RUNNING;
            // This is called while holding the lock. Java monitors are reentrant, so the listener
            // may call stop from here on the same thread.
            tmpFoundBluetooth.onStart(ScanBluetoothProgress.this);
        }
    }

    /**
     * 停止蓝牙搜索
     */
    public void stop() {
        synchronized (lock) {
            if (status == STATUS_IDLE) {
                return;
            }
            // A second call finds the status idle and returns, so onEnd is sent once per run.
            scanBluetooth.stopScan();
            status = STATUS_IDLE;
            if (foundBluetooth != null) {
                foundBluetooth.onEnd(ScanBluetoothProgress.this);
            }
        }
    }

    class UniqueFoundBluetooth extends InnerFoundBluetooth {

        Set<String> keySet = new HashSet<>();

        public UniqueFoundBluetooth(IFoundBluetooth foundBluetooth) {
            super(foundBluetooth);
        }

        @Override
        public void onFoundBluetooth(SearchResultBean searchResultBean) {
            // Devices are keyed by hardware address. The first result for each address is
            // forwarded, and later ones are dropped even if their RSSI or record differs.
            String key = searchResultBean.getBluetoothDevice().getAddress();
            if (!keySet.contains(key)) {
                keySet.add(key);
                foundBluetooth.onFoundBluetooth(searchResultBean);
            }
        }
    }

    /**
     * Adds nothing to the base class, so every result is forwarded.
     */
    class AllFoundBluetooth extends InnerFoundBluetooth {

        public AllFoundBluetooth(IFoundBluetooth foundBluetooth) {
            super(foundBluetooth);
        }

    }

    /**
     * Forwards each event to the caller's listener, and subclasses override only what they filter.
     */
    abstract class InnerFoundBluetooth implements IFoundBluetooth {
        IFoundBluetooth foundBluetooth;

        public InnerFoundBluetooth(IFoundBluetooth foundBluetooth) {
            this.foundBluetooth = foundBluetooth;
        }

        @Override
        public void onEnd(ScanBluetoothProgress scanBluetoothProgress) {
            foundBluetooth.onEnd(scanBluetoothProgress);
        }

        @Override
        public void onFoundBluetooth(SearchResultBean searchResultBean) {
            foundBluetooth.onFoundBluetooth(searchResultBean);
        }

        @Override
        public void onStart(ScanBluetoothProgress scanBluetoothProgress) {
            foundBluetooth.onStart(scanBluetoothProgress);
        }
    }
}
