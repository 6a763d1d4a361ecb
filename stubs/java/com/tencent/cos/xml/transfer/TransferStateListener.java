// Stand-in for Tencent Cloud's COS SDK TransferStateListener (not served here).
package com.tencent.cos.xml.transfer;

public interface TransferStateListener {
    void onStateChanged(TransferState state);
}
