// Stand-in for Tencent Cloud's COS SDK CosXmlProgressListener (not served here): bytes sent so far
// out of the total.
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
