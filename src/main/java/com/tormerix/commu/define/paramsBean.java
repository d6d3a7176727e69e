package com.tormerix.commu.define;

/**
 * One HTTP request parameter (name and value).
 */
public class paramsBean {
	private String key;
	private String value;

	/**
	 * Both values are stored as given; null is not rejected.
	 */
	public paramsBean(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String GetKey() {
		return key;
	}

	public String GetValue() {
		return value;
	}
}
