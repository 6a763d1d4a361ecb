/*
 * Sets up the cache folders for images, sounds and data files. When external storage is mounted,
 * it creates them under the external directory that FileHelper supplies. Otherwise it creates them
 * under the system data directory. The paths are fixed in static fields when the class loads,
 * which needs CommonsConfig's context and app to be ready. Nothing is created until init() is
 * called on the instance.
 */
package com.ralvevo.jalsalia.commons.utils;

import android.os.Environment;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;

import java.io.File;

/**
 * 文件缓存目录配置
 */
public class FileCacheSetting {

	/**
	 * Evaluated once when the class loads. The SD-card paths below are built relative to this
	 * directory.
	 */
	private static final File EXTERNALSTORAGEDIRECTORY = FileHelper.getVipSDCardDirectory(CommonsConfig.getInstance().getContext());

	private static final File DATADIRECTORY = Environment.getDataDirectory();

	/**
	 * Appended to Environment.getDataDirectory() later. For example, a data root of "/data" gives
	 * "/data/data/<package>/download/images" for pictures.
	 */
	private static final String BASE_DATA_DIR="/data/" + CommonsConfig.getInstance().getApp().getPackageName() + "/download";

	private static final String DATA_PIC_PATH = BASE_DATA_DIR + "/images";

	private static final String SDCARD_PIC_PATH = "/jalsalia/product/images";
	
	private static final String SDCARD_DATA_DIR = "/jalsalia/product/datas";

	private static final String DATA_DATA_DIR = BASE_DATA_DIR + "/datas";
	
	//音频文件
	private static final String DATA_SOUND_DIR=BASE_DATA_DIR+"/sounds";
	private static final String SDCARD_SOUND_DIR="/jalsalia/product/sounds";

	private static FileCacheSetting mFileCacheSetting;

	public static final FileCacheSetting getInstance() {
		// Created lazily on first use without synchronization.
		if (mFileCacheSetting == null) {
			mFileCacheSetting = new FileCacheSetting();
		}
		return mFileCacheSetting;
	}

	private void createDataPicDir() {
		// mkdirs() results are ignored, so a failure to create a directory is silent here.
		File dataPicPathFile = new File(DATADIRECTORY + DATA_PIC_PATH);
		if (!dataPicPathFile.exists()) {
			dataPicPathFile.mkdirs();
		}
	}
	
	private void createDataSoundDir(){
		File dataSoundPathFile = new File(DATADIRECTORY + DATA_SOUND_DIR);
		if (!dataSoundPathFile.exists()) {
			dataSoundPathFile.mkdirs();
		}
	}
	private void createSDCardSoundDir(){
		File sdSoundPathFile = new File(EXTERNALSTORAGEDIRECTORY + SDCARD_SOUND_DIR);
		if (!sdSoundPathFile.exists()) {
		  sdSoundPathFile.mkdirs();
		}
	}
	private void createSDCardPicDir() {
		File sdCardPicPathFile = new File(EXTERNALSTORAGEDIRECTORY + SDCARD_PIC_PATH);
		if (!sdCardPicPathFile.exists()) {
			sdCardPicPathFile.mkdirs();
		}
	}
	
	private void createDataDataDir() {
		File dataDataPathFile = new File(DATADIRECTORY + DATA_DATA_DIR);
		if (!dataDataPathFile.exists()) {
			dataDataPathFile.mkdirs();
		}
	}

	private void createSDCardDataDir() {
		File sdCardDataPathFile = new File(EXTERNALSTORAGEDIRECTORY + SDCARD_DATA_DIR);
		if (!sdCardDataPathFile.exists()) {
			sdCardDataPathFile.mkdirs();
		}
	}
	
	public void init() {
		createDir();
	}

	private void createDir() {
		// Creates only one set of directories per call, the external one or the internal one,
		// depending on the storage state at that moment.
		if (isExistSDCard()) {
			createSDCardPicDir();
			createSDCardSoundDir();
			createSDCardDataDir();
		} else {
			createDataPicDir();
			createDataSoundDir();
			createDataDataDir();
		}
		
	}

	public boolean isExistSDCard() { 
		// Only MEDIA_MOUNTED counts. Read-only or removed storage makes init() use the internal
		// data directory instead.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ; 
	}
}
