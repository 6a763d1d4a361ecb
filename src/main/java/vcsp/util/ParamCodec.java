/*
 * Converts between a map of string parameters and one encoded string.
 */
package vcsp.util;

import java.util.Map;

public interface ParamCodec {

    String encode(Map<String, String> paramMap);

    Map<String, String> decode(String str);
}
