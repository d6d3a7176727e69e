/*
 * Stores magnetic stripe data on an Intent as two parallel extras: a String array of track
 * contents and a boolean array saying which tracks were read. Both arrays are indexed 0 to 2 for
 * tracks 1 to 3. getTrack and hasTrack map a 1-based track number onto these arrays, and the
 * setters return this so calls can be chained.
 */
package com.tormerix.define;

import android.content.Intent;

/*
 * 刷卡磁道信息
 */
public class OutputBaseMagCardInfo extends BaseDecoration {

	public static final String HAS_TRACK_FLAG = "hasTrack";
	public static final String TRACK_FLAG = "tracks";

	public OutputBaseMagCardInfo() {
		super(new Intent());
	}

	public OutputBaseMagCardInfo(Intent intent) {
		super(intent);
	}

	/**
	 * 获取磁道信息
	 *
	 * @return string数组，依次为一二三磁道
	 */
	public String[] getTracks() {
		return intent.getStringArrayExtra(TRACK_FLAG);
	}

	/**
	 * 设置磁道信息
	 *
	 * @return 自身
	 */
	public OutputBaseMagCardInfo setTracks(String[] tracks) {
		intent.putExtra(TRACK_FLAG, tracks);
		return this;
	}

	/**
	 * 获取指定的磁道信息
	 *
	 * @param track
	 *            取值1-3
	 * @return 指定磁道信息
	 */
	public String getTrack(int track) {
		// Numbers outside 1 to 3 return null before any array is read; inside the range,
		// getTrack(2) reads tracks[1].
		if (track < 1 || 3 < track) {
			return null;
		}
		String[] tracks = getTracks();
		if (tracks == null) {
			return null;
		}
		return tracks[track - 1];
	}

	/**
	 * 判断是否有指定的磁道信息
	 *
	 * @param track
	 *            取值1-3
	 * @return true表示有磁道信息，false表示无磁道信息
	 */
	public boolean hasTrack(int track) {
		if (track < 1 || 3 < track) {
			return false;
		}
		// This reads only the flag array and never the track strings, so it returns false if only
		// setTracks was called, even when getTrack returns text.
		boolean[] hasTracks = getHasTracks();
		if (hasTracks == null) {
			return false;
		}
		return hasTracks[track - 1];
	}

	/**
	 * 设置获取的磁道信息
	 *
	 * @param hasTracks
	 */
	public OutputBaseMagCardInfo setHasTracks(boolean[] hasTracks) {
		intent.putExtra(HAS_TRACK_FLAG, hasTracks);
		return this;
	}

	/**
	 * 获取此次刷卡，是否有磁道信息
	 *
	 * @return boolean数组，依次是一二三磁道是否有磁道信息
	 */
	public boolean[] getHasTracks() {
		return intent.getBooleanArrayExtra(HAS_TRACK_FLAG);
	}
}
