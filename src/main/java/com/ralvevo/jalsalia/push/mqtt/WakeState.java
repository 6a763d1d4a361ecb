/*
 * Process-wide singleton holding one wake-type integer, starting at 0, that callers set and read
 * through plain accessors without synchronization.
 */
package com.ralvevo.jalsalia.push.mqtt;

/**
 * 统计自启动的类型
 */
public class WakeState {

    /**
     * 表示唤醒服务的类型
     */
    private int wakeSymbol = 0;

    private static volatile WakeState instance = new WakeState();

    /**
     * The field is initialised when the class loads, so the null checks normally fall straight
     * through to the existing instance.
     */
    public static WakeState getInstance() {
        if (instance == null) {
            synchronized (WakeState.class) {
                if (instance == null) {
                    instance = new WakeState();
                }
            }
        }
        return instance;
    }

    public int getWakeSymbol() {
        return wakeSymbol;
    }

    public void setWakeSymbol(int wakeSymbol) {
        this.wakeSymbol = wakeSymbol;
    }
}
