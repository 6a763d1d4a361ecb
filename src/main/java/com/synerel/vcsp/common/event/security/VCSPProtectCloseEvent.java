/*
 * Serializable event with no fields, so its type alone is the signal.
 */
package com.synerel.vcsp.common.event.security;

import java.io.Serializable;

public class VCSPProtectCloseEvent implements Serializable {

}
