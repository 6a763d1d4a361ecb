/*
 * Scan listener: called at start, at end, and for each device result.
 */
package com.cytetor.bluetooth.bluetooth;

public interface IFoundBluetooth {

    void onStart(ScanBluetoothProgress scanBluetoothProgress);

    void onEnd(ScanBluetoothProgress scanBluetoothProgress);

    void onFoundBluetooth(SearchResultBean searchResultBean);
}
