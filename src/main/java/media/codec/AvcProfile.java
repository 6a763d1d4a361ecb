/*
 * Reads profile_idc from SPS bytes and maps common values to profile names.
 */
package media.codec;

import java.nio.ByteBuffer;

public abstract class AvcProfile {

    /**
     * 取缓冲区首字节作为 profile_idc
     */
    public static byte getProfileIdc(ByteBuffer spsBytes) {
        // The absolute get leaves the position unchanged; on the slice from extractSps, index 0 is
        // the byte after the NAL header.
        return spsBytes.get(0);
    }

    /**
     * The byte is signed, so values above 127 arrive negative and fall to the default text; e.g.
     * 100 gives "High Profile" and 110 gives "Unknown Profile (110)".
     */
    public static String getProfileName(byte profileDesc) {
        switch (profileDesc) {
            case 66:  return "Baseline Profile";
            case 77:  return "Main Profile";
            case 88:  return "Extended Profile";
            case 100: return "High Profile";
            default:  return "Unknown Profile (" + profileDesc + ")";
        }
    }

    

}
