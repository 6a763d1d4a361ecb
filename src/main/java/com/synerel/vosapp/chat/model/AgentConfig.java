/*
 * Holds agent settings kept as raw strings and converts them on demand: the recall timeout is read
 * as a long, and the video config is parsed from JSON into the nested model on each getter call.
 */
package com.synerel.vosapp.chat.model;

import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.NumberUtils;

public class AgentConfig extends KeepProguardModel {
	public String recallTimeout;
	public String videoConfig;

	/**
	 * 撤回消息的超时时间, 未配置时为 180
	 */
	public long getRecallTimeout() {
		long timeout = 180L;
		if (!TextUtils.isEmpty(recallTimeout)) {
			// Only a non-empty string is converted; a null or empty value keeps 180.
			timeout = NumberUtils.stringToLong(recallTimeout);
		}
		return timeout;
	}

	/**
	 * 将 videoConfig 的 JSON 解析为 VideoConfig, 未配置时返回 null
	 */
	public VideoConfig getVideoConfig() {
		if (!TextUtils.isEmpty(videoConfig)) {
			return JsonUtils.parseJson2Obj(videoConfig, VideoConfig.class);
		}
		return null;
	}

	public static class VideoConfig extends KeepProguardModel {
		public String VIDEO_FORMAT = "mp4,avi";
		public String VIDEO_SIZE = "30";
	}
}
