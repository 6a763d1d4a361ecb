/*
 * Records push-link events by wrapping each link in a PushParam with a CpOption built from 2 and
 * the realtime and batch flags, then passing it to DataStrategy.Record.
 */
package com.ralvevo.jalsalia.commons.logger;

import com.ralvevo.jalsalia.commons.logger.mechanism.DataStrategy;
import com.ralvevo.jalsalia.commons.logger.param.PushParam;

import java.util.List;

/**
 * <p>
 * CP推送
 * </p>
 */
public class CpPush {
	public static void trig(String pushUrl) {
		trig(pushUrl, false,false);
	}

	/**
	 * @param push_url
	 *            推送链接
	 * @param realTime
	 *            实时发送
	 * @param isBatch
	 *            批量发送
	 */
	public static void trig(String push_url, boolean realTime,boolean isBatch) {
		PushParam param = new PushParam();
		param.push_url = push_url;
		param.setOption(new CpOption(2, realTime,isBatch));
		DataStrategy.Record(param);
	}
	
	/***
	 * 替换链接中的时间戳后发送, 最多发送100条
	 * @param fromIdList
	 */
	public static void sendFor100Max(List<String> fromIdList) {
		if(fromIdList != null && !fromIdList.isEmpty()){
			int count = 0;
			// One timestamp in whole seconds is shared by every link in the call, for example
			// 1700000000123 ms becomes "1700000000".
			String time = String.valueOf(System.currentTimeMillis()/1000);
			for (String fromId : fromIdList) {
				fromId = fromId.replace("__TS__", time);
				CpPush.trig(fromId, true,false);
				count++;
				// The check comes after the send, so exactly the first 100 links are sent.
				if(count >= 100) {
					break;
				}
			}
		}
	}
}
