/*
 * Holds a code, a message and a nested Data object that describes the Android APK URL, the
 * must-update value, the notice text and the version, plus the H5 URL and version, all behind
 * getters and setters.
 */
package com.synerel.vosapp.commons.logic.model;

public class UpdateData {

	private String code;
	private Data data;
	private String message;

	public String getCode() {
		return code;
	}

	public Data getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Data is an inner class, not a static one, so code outside must create it through an
	 * UpdateData instance, for example updateData.new Data().
	 */
	public class Data {
		private String androidApkUrl;
		private int androidMustUpdate;
		private String androidUpNoticeMsg;
		private String androidVersion;
		/**
		 * h5 相关字段
		 */
		private String h5Url;
		private String h5Version;


		/**
		 * Accessor names differ from field names: desc maps to androidUpNoticeMsg, url to
		 * androidApkUrl, mustUpdate to androidMustUpdate and version to androidVersion. Code that
		 * reads the fields directly sees the android-prefixed names.
		 */
		public String getDesc() {
			return androidUpNoticeMsg;
		}

		public String getH5Url() {
			return h5Url;
		}
		public String getH5Version() {
			return h5Version;
		}
		/**
		 * Returns an int, not a boolean, and no range is checked when it is set.
		 */
		public int getMustUpdate() {
			return androidMustUpdate;
		}

		public String getUrl() {
			return androidApkUrl;
		}

		public String getVersion() {
			return androidVersion;
		}

		public void setDesc(String desc) {
			androidUpNoticeMsg = desc;
		}
		public void setH5Url(String h5Url) {
			this.h5Url = h5Url;
		}
		public void setH5Version(String h5Version) {
			this.h5Version = h5Version;
		}
		public void setMustUpdate(int must_update) {
			androidMustUpdate = must_update;
		}

		public void setUrl(String url) {
			androidApkUrl = url;
		}

		public void setVersion(String version) {
			androidVersion = version;
		}

	}

}
