/*
 * Keeps the raw RF activation result as a single byte-array extra on the wrapped Intent. getResult
 * returns null until setResult has been called.
 */
package com.daldelin.ypos.usdk.para;

import android.content.Intent;

/**
 * 激活
 * 
 * 
 */
public class OutputRFActivateResult extends BaseDecoration {

	/* rf 激活码 */
	public static final String RESULT = "rf 激活码";

	public OutputRFActivateResult() {
		super();
	}

	public OutputRFActivateResult(Intent intent) {
		super(intent);
	}

	public void setResult(byte[] result) {
		intent.putExtra(RESULT, result);
	}

	public byte[] getResult() {
		return intent.getByteArrayExtra(RESULT);
	}

}
