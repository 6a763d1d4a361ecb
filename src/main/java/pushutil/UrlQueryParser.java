/*
 * Parses a URI's query into NameValuePair entries with URLEncodedUtils, falling back to splitting
 * the string form when URI exposes no raw query, as with an opaque URI such as mailto:x?a=1.
 */
package pushutil;

import com.ralvevo.jalsalia.commons.utils.MyLog;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import org.apache.http.client.utils.URLEncodedUtils;

public abstract class UrlQueryParser {

    public static List parseQuery(URI uri, String charset) {
        String rawQuery = uri.getRawQuery();
        List nameValuePairs;
        if (rawQuery == null) {
            // The empty list returned when nothing is found is immutable.
            nameValuePairs = Collections.emptyList();
            // Fall back to splitting the string form when URI did not expose a query
            try {
                String url = uri.toString();
                // Only a string with exactly one '?' yields a query: mailto:x?a=1 splits into two
                // parts and parses a=1, while a second '?' leaves the empty list.
                if (url.contains("?")) {
                    String[] splitResult = url.split("\\?");
                    if (splitResult.length == 2) {
                        rawQuery = splitResult[1];
                    }
                }
            } catch (Exception e) {
                MyLog.error(UrlQueryParser.class, e);
            }
            if (rawQuery != null && rawQuery.length() > 0) {
                nameValuePairs = new ArrayList();
                Scanner scanner = new Scanner(rawQuery);
                URLEncodedUtils.parse(nameValuePairs, scanner, charset);
            }
            return nameValuePairs;
        }
        return URLEncodedUtils.parse(uri, charset);
    }

}
