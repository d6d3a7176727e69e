/*
 * Plain bean for one location fix. Every value is kept as the String it arrived as, with no
 * parsing or checks, and toString prints all five fields on one line for logs.
 */
package com.tormerix.define;

/**
 * One location fix from the MDM location service (values as the service sends them).
 */
public class GpsSource {
	private String latitude;
	private String lontitude;
	private String time;
	/**
	 * Kept as text like the coordinates, so any number check or unit handling falls to the caller.
	 */
	private String radius;
	private String msg;

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLontitude() {
		return lontitude;
	}

	public void setLontitude(String lontitude) {
		this.lontitude = lontitude;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getRadius() {
		return radius;
	}

	public void setRadius(String radius) {
		this.radius = radius;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "GpsSource [latitude=" + latitude + ", lontitude=" + lontitude + ", time=" + time + ", radius=" + radius
				+ ", msg=" + msg + "]";
	}
}
