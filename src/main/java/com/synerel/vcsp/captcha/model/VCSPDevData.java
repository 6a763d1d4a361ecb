/*
 * Plain public-field holder for device, app, user and location values, all strings except
 * os_version. buried_info nests a VCSPFdsCpParams, which carries a creation timestamp and a time
 * zone name.
 */
package com.synerel.vcsp.captcha.model;

public class VCSPDevData {
	public String network;
	public String device_info;
	public String resolution;
	public String login_name;
	public String user_id;
	public String cc_id;
	public String iccid;
	public String imsi;
	public String mid;
	public String app_name;
	public String app_version;
	public String source;
	public String factory;
	public int os_version;
	public String model;
	public String os;
	public String service_provider;
	public String pp_id;
	public String app_channel;
	public String province;
	public String warehouse;
	public String lvid;
	public String latitude;
	public String longitude;
	public VCSPFdsCpParams buried_info;


}
