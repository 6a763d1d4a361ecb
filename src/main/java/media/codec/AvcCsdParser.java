/*
 * Copies the H.264 codec-specific data (csd-0) of a MediaFormat into its own buffer and skips a
 * three- or four-byte Annex B start code. It then checks that the next byte is an SPS NAL header
 * and returns a slice starting just after that byte.
 */
package media.codec;

import android.media.MediaFormat;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 解析 csd-0：校验起始码和 NAL 头，返回其后的 SPS 数据
 */
public abstract class AvcCsdParser {

    private static final byte[] LONG_START_CODE  = new byte[]{0, 0, 0, 1},
                                SHORT_START_CODE = new byte[]{0, 0, 1};

    public static ByteBuffer extractSps(MediaFormat format) {

        // A read-only view has its own position, so copying from it leaves the format's buffer
        // position unchanged.
        ByteBuffer avcCsd = format.getByteBuffer("csd-0").asReadOnlyBuffer();
        ByteBuffer sps = ByteBuffer.allocate(avcCsd.limit()).order(avcCsd.order());
        sps.put(avcCsd);
        ((Buffer) sps).flip();
        checkStartCode(sps);

        byte naluType = sps.get();
        // 0x67 / 0x27 / 0x47：不同 nal_ref_idc 下的 SPS 头
        if (naluType != 103 && naluType != 39 && naluType != 71) {
            throw new IllegalStateException("Got non SPS NAL data.");
        }

        return sps.slice();
    }

    /**
     * Example: bytes 00 00 00 01 first fail the three-byte test, then match once the fourth byte
     * is read; either way the buffer is left on the NAL header. Too few bytes throw
     * BufferUnderflowException.
     */
    private static void checkStartCode(ByteBuffer bb) {
        final byte[] code = new byte[3];
        bb.get(code);
        if (Arrays.equals(code, SHORT_START_CODE)) {
            return;
        }

        byte[] longCode = Arrays.copyOf(code, 4);
        longCode[3] = bb.get();
        if (Arrays.equals(longCode, LONG_START_CODE)) {
            return;
        }

        throw new IllegalStateException("AVC NAL start code not found in csd.");
    }
}
