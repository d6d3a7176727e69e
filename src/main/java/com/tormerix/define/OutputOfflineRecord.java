package com.tormerix.define;

import android.content.Intent;

/**
 * 脱机交易记录
 */
public class OutputOfflineRecord extends BaseDecoration {

	public static final String RECORD = "record";
	public static final String RECORD_NUM = "record_num";

	public OutputOfflineRecord() {
		super(new Intent());
	}

	public OutputOfflineRecord(Intent intent) {
		super(intent);
	}

	/**
	 * 添加脱机交易记录
	 * @param index
	 * @param record
	 * @return
	 */
	public OutputOfflineRecord addRecord(int index, String record) {
		// Each record is stored under "record" followed by its index, e.g. index 3 becomes key
		// "record3"; adding at an index already used overwrites it.
		intent.putExtra(RECORD + index, record);
		return this;
	}

	/**
	 * 获取脱机交易记录,index应大于0小于{@link #getRecordSize() getRecordSize()}
	 * @param index
	 * @return
	 */
	public String getRecord(int index) {
		// Returns null for an index that was never added; the record count is tracked separately
		// through setRecordSize.
		return intent.getStringExtra(RECORD + index);
	}

	/**
	 * 设置记录条数
	 * @param size
	 * @return
	 */
	public OutputOfflineRecord setRecordSize(int size) {
		intent.putExtra(RECORD_NUM, size);
		return this;
	}

	/**
	 * 获取记录条数
	 * @return
	 */
	public int getRecordSize() {
		return intent.getIntExtra(RECORD_NUM, 0);
	}
}
