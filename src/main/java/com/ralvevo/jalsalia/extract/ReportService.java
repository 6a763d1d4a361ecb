/*
 * Runs a dex extraction on the IntentService worker thread and records the outcome in the
 * "ClientData" store, under "vData" and, on failure, also "vException"; when destroyed, the
 * service ends its own process.
 */
package com.ralvevo.jalsalia.extract;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import extract.DexExtractor;
import extract.ExtractConfig;

import storage.ClientDataStore;

import org.json.JSONObject;

public class ReportService extends IntentService {

	public ReportService() {
		super("ReportService");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			// Ends the whole process, not only this service, so anything else running in it stops
			// as well.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		catch(Error e){
			Log.i("vip", "kill process exc");
		}
		

	}

	@Override
	protected void onHandleIntent(Intent intent) {

		ClientDataStore client = new ClientDataStore(this, "ClientData");

		String basePath = getCacheDir().getAbsolutePath();
		DexExtractor extracotr = new DexExtractor(this);
		try {
			extracotr.init(ExtractConfig.INIT_KEY, ExtractConfig.INIT_VALUE);
			String result = extracotr.extract(basePath, ExtractConfig.getAssetName(), ExtractConfig.getOutputName(), this);
			// A null or empty result is stored as "10005", so a run that returns always leaves a
			// non-empty "vData".
			if (TextUtils.isEmpty(result) || result.equals("")) {
				result = "10005";
			}
			client.put("vData", result);
			extracotr.release();
		} catch (Throwable e) {
			// Any Throwable, including one from init or release, replaces "vData" with "10006"; a
			// throw before release means release is skipped.
			client.put("vData", "10006");
			Map map = new HashMap();
			map.put("ex", e);
			map.put("st", e.getStackTrace());
			JSONObject json = new JSONObject(map);
			// The exception and its stack trace go through JSONObject and then Base64 with DEFAULT
			// flags, which inserts line breaks into the stored string.
			client.put("vException", new String(Base64.encode(json.toString().getBytes(), Base64.DEFAULT)));
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// Not sticky, so the system does not restart the service after the process is killed.
		return START_NOT_STICKY;
	}

}
