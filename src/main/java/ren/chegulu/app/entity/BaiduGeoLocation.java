/*
 * Holds a reverse-geocoding reply: a status, a nested result with formatted address and semantic
 * description, and a locally set cache key. Only the key has a setter; the other fields have
 * getters alone.
 */
package ren.chegulu.app.entity;

/**
 * 百度逆地理编码结果
 */
public class BaiduGeoLocation {
	private int status;
	private Result result;
	//本地缓存键 "纬度,经度"
	private String key;

	public int getStatus() {
		return status;
	}

	public Result getResult() {
		return result;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public static class Result {
		private String formatted_address;
		private String sematic_description;

		public String getFormatted_address() {
			return formatted_address;
		}

		public String getSematic_description() {
			return sematic_description;
		}
	}
}
