/*
 * Push API endpoints. messageOpenUrl is fixed from baseUrl when the class loads, while both
 * methods read baseUrl on each call, so later baseUrl changes reach only them.
 */
package com.ralvevo.jalsalia.push.mqtt;

public abstract class PushUrls {

	public static String baseUrl = "https://push-api.example";
	public static String messageOpenUrl = baseUrl + "/apns/message_open?";
	public static String receiveUrl = "https://push-receive.example/apns/receive?";

	public static String getSingleMsgUrl() {
		return baseUrl + "/apns/get_single_msg?";
	}
	
	public static String deviceRegUrl(){
		return baseUrl + "/apns/device_reg?";
	}

}
