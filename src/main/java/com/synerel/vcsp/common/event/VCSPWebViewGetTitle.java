/*
 * Serializable event object that carries a page title as its single public field.
 */
package com.synerel.vcsp.common.event;

import java.io.Serializable;

public class VCSPWebViewGetTitle implements Serializable {
    public VCSPWebViewGetTitle(String title) {
        this.title = title;
    }

    public String title;
}
