/*
 * Reports a failed card-reading step as three extras on the wrapped Intent: a state string, an
 * error description and an int error code. Each setter returns this, so all three can be set in
 * one chain.
 */
package com.tormerix.define;

import android.content.Intent;

/**
 * 刷卡输出错误信息
 */
public class OutputPBOCErrorResult extends BaseDecoration {

	public static final String PBOC_STATE = "pboc_state";
	public static final String PBOC_ERROR_DESCRIPTION = "pboc_error_description";
	public static final String PBOC_ERROR_CODE = "pboc_error_code";

	public OutputPBOCErrorResult() {
		super(new Intent());
	}

	public OutputPBOCErrorResult(Intent intent) {
		super(intent);
	}

	/**
	 * 此处设置刷卡变为什么状态
	 *
	 * @param state
	 * @return
	 */
	public OutputPBOCErrorResult setState(String state) {
		intent.putExtra(PBOC_STATE, state);
		return this;
	}

	/**
	 * 获取状态，返回得只是上次设置的状态
	 *
	 * @return
	 */
	public String getState() {
		return intent.getStringExtra(PBOC_STATE);
	}

	/**
	 * 设置错误描述
	 *
	 * @param description
	 * @return
	 */
	public OutputPBOCErrorResult setErrorDescription(String description) {
		intent.putExtra(PBOC_ERROR_DESCRIPTION, description);
		return this;

	}

	/**
	 * 获取错误描述
	 *
	 * @return
	 */
	public String getErrorDescription() {
		return intent.getStringExtra(PBOC_ERROR_DESCRIPTION);
	}

	/**
	 * 设置错误码
	 *
	 * @param code 错误码
	 * @return
	 */
	public OutputPBOCErrorResult setErrorCode(int code) {
		intent.putExtra(PBOC_ERROR_CODE, code);
		return this;
	}

	/**
	 * 获取错误码
	 *
	 * @return
	 */
	public int getErrorCode() {
		// With no code stored, this returns 143, so an unset code cannot be told apart from a
		// stored 143.
		return intent.getIntExtra(PBOC_ERROR_CODE, 143);
	}
}
