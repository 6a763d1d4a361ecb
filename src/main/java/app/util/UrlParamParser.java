/*
 * Parses a URI's query into name-value pairs with Apache URLEncodedUtils. When the URI reports no
 * raw query, as with opaque forms like "app:page?x=1", the method splits the string on '?'
 * instead. It parses the part after the '?' only when exactly two pieces result; otherwise it
 * returns an immutable empty list.
 */
package app.util;

import com.ralvevo.jalsalia.commons.utils.MyLog;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class UrlParamParser {
    public static List<NameValuePair> parseQuery(URI data, String encoding) {
        String query =  data.getRawQuery();
        if (query == null) {
            List<NameValuePair> res = Collections.emptyList();
            try {
                String uriStr = data.toString();
                if (uriStr.contains("?")) {
                    String[] strArray = uriStr.split("\\?");
                    // "a?b?c" splits into three pieces and "a?" into one, because split drops
                    // trailing empty strings, so neither produces any pairs.
                    if (strArray.length == 2) {
                        query = strArray[1];
                    }
                }
            } catch(Exception ex) {
                MyLog.error(UrlParamParser.class, ex);
            }

            if (query != null && query.length() > 0) {
                res = new ArrayList<NameValuePair>();
                // This overload fills the given list through the Scanner, so the list must be
                // mutable, unlike the empty default.
                URLEncodedUtils.parse(res, new Scanner(query), encoding);
            }
            return res;
        } else {
            return URLEncodedUtils.parse(data, encoding);
        }
    }
}
