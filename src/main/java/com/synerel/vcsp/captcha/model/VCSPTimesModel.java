/*
 * Holds d_t and t_z; VCSPFdsCpParams fills them with epoch milliseconds and a zone name.
 */
package com.synerel.vcsp.captcha.model;

public class VCSPTimesModel {
	public String d_t;
	public String t_z;
}
