// Stand-in for Tencent Cloud's COS SDK TransferConfig (not served here): the size of the blocks a
// file is sent in.
package com.tencent.cos.xml.transfer;

public class TransferConfig {
    final int bufferSize;

    private TransferConfig(Builder builder) {
        this.bufferSize = builder.bufferSize;
    }

    public static class Builder {
        private int bufferSize = 64 * 1024;

        public Builder setBufferSize(int bufferSize) {
            this.bufferSize = bufferSize;
            return this;
        }

        public TransferConfig build() {
            return new TransferConfig(this);
        }
    }
}
