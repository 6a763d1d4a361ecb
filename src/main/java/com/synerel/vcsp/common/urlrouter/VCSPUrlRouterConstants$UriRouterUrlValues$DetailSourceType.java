/*
 * Source-retained marker annotation with no members, so it leaves no trace in compiled classes.
 */
package com.synerel.vcsp.common.urlrouter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface VCSPUrlRouterConstants$UriRouterUrlValues$DetailSourceType {
}
