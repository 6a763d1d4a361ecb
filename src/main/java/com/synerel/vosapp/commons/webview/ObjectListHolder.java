/*
 * Wraps a private list of objects that starts empty.
 */
package com.synerel.vosapp.commons.webview;

import java.util.ArrayList;
import java.util.List;

public class ObjectListHolder {

    private List<Object> items = new ArrayList<Object>();

}
