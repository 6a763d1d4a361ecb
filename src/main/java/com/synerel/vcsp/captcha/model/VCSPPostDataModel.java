/*
 * Plain public-field holder for captcha submission values, with tfd_data nesting a single data
 * string.
 */
package com.synerel.vcsp.captcha.model;

public class VCSPPostDataModel {

	public String cc_id;
	public String pp_id;
	public String templateId;
	public String action_type;
	public String captchaCode;
	public String points;
	public TtdData tfd_data;
	public static class TtdData{
		public String data;
	}
}
