/*
 * Empty class with no members or behaviour of its own.
 */
package com.synerel.vcsp.common.model;

public class VCSPKeepProguardModel {

}
