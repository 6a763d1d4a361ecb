/*
 * Holds a private raw-typed list that the constructor creates empty.
 */
package com.synerel.vosapp.commons.webview;

import java.util.ArrayList;
import java.util.List;

public class ListHolder {
    private List entries;

    public ListHolder() {
        this.entries = new ArrayList();
    }

}
