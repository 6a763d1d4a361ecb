/*
 * Plain public-field holder for captcha session identifiers and an integer captchaType.
 */
package com.synerel.vcsp.captcha.model;

public class VCSPSessionModel {
	public String cc_id;
	public String pp_id;
	public String templateId;
	public int captchaType;
	public String captchaId;
	public String sid;
}
