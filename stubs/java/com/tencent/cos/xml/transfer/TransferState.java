// Stand-in for Tencent Cloud's COS SDK TransferState (not served here).
package com.tencent.cos.xml.transfer;

public enum TransferState {
    WAITING, IN_PROGRESS, PAUSED, RESUMED_WAITING, COMPLETED, FAILED, CANCELED, UNKNOWN
}
