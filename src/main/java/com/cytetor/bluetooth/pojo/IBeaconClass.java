/*
 * Finds the iBeacon marker near the start of a scan record, then reads fixed offsets from it into
 * a new IBeacon, adding the device's address and name when a device is given.
 */
package com.cytetor.bluetooth.pojo;

import android.bluetooth.BluetoothDevice;

/**
 * Reads an iBeacon out of an advertisement: the 0x02 0x15 marker, then a 16-byte UUID, major,
 * minor and the measured power.
 */
public class IBeaconClass {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Null when the record carries no iBeacon frame.
     */
    public static IBeacon fromScanData(BluetoothDevice device, int rssi, byte[] scanData) {
        if (scanData == null) {
            return null;
        }
        int start = -1;
        // Only offsets 2 to 5 are tried, and only while start + 24, the txPower byte, stays inside
        // the array.
        for (int i = 2; i <= 5 && i + 24 < scanData.length; i++) {
            if ((scanData[i + 2] & 0xff) == 0x02 && (scanData[i + 3] & 0xff) == 0x15) {
                start = i;
                break;
            }
        }
        if (start < 0) {
            return null;
        }
        IBeacon beacon = new IBeacon();
        // Big-endian: bytes 0x01 0x02 give 1 * 256 + 2 = 258.
        beacon.major = (scanData[start + 20] & 0xff) * 0x100 + (scanData[start + 21] & 0xff);
        beacon.minor = (scanData[start + 22] & 0xff) * 0x100 + (scanData[start + 23] & 0xff);
        // Kept signed, so a byte 0xC5 gives -59.
        beacon.txPower = (int) scanData[start + 24];
        beacon.rssi = rssi;
        StringBuilder uuid = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            int b = scanData[start + 4 + i] & 0xff;
            uuid.append(HEX[b >>> 4]).append(HEX[b & 0x0f]);
            // Dashes after bytes 3, 5, 7 and 9 give the 8-4-4-4-12 form.
            if (i == 3 || i == 5 || i == 7 || i == 9) {
                uuid.append('-');
            }
        }
        beacon.uuid = uuid.toString();
        if (device != null) {
            beacon.mac = device.getAddress();
            beacon.name = device.getName();
        }
        return beacon;
    }
}
