/*
 * Callback for the picker outcome: a JSON string on success, or fail with no data.
 */
package com.evtavex;

public  interface ImagePickResult{

    void success(String resultStr);

    void fail();

}
