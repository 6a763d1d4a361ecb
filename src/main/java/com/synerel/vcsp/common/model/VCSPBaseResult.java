/*
 * Empty serializable base for result objects, with a fixed serialization version.
 */
package com.synerel.vcsp.common.model;

import java.io.Serializable;

public class VCSPBaseResult implements Serializable {
    private static final long serialVersionUID = 1L;
}
