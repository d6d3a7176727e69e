/*
 * Carries electronic cash balances for up to two currencies as extras on the wrapped Intent: each
 * balance is an int and each currency a String. Each setter writes a currency and its balance
 * together and returns this for chaining.
 */
package com.tormerix.define;

import android.content.Intent;

/**
 * 电子现金余额
 */
public class OutputECBalance extends BaseDecoration {

	/**
	 * OutputPBOCResult uses the same keys but stores the balance as a String, and reading that
	 * extra here with getIntExtra yields the default 0.
	 */
	public static final String BALANCE = "balance";
	public static final String CURRENCY_TYPE = "currency";
	public static final String SECOND_CURRENCY_TYPE = "second_currency";
	public static final String SECOND_BALANCE = "sec_balance";

	public OutputECBalance() {
		super(new Intent());
	}

	public OutputECBalance(Intent intent) {
		super(intent);
	}

	/**
	 * 设置电子现金余额数据  分为单位
	 *
	 * @param balance 余额数据
	 * @return 自身
	 */
	public OutputECBalance setECBalance(String currencyType, int balance) {
		intent.putExtra(CURRENCY_TYPE, currencyType);
		intent.putExtra(BALANCE, balance);
		return this;
	}

	/**
	 * 设置电子现金第二币种余额数据  分为单位
	 *
	 * @param balance 余额数据
	 * @return 自身
	 */
	public OutputECBalance setSecondECBalance(String currencyType, int balance) {
		intent.putExtra(SECOND_CURRENCY_TYPE, currencyType);
		intent.putExtra(SECOND_BALANCE, balance);
		return this;
	}

	/**
	 * 获取电子现金余额数据  分为单位
	 *
	 * @return
	 */
	public int getECBalance() {
		// Returns 0 when no balance was set, so a missing balance reads the same as a zero
		// balance.
		return intent.getIntExtra(BALANCE, 0);
	}

	/**
	 * 获取电子现金第二币种余额数据  分为单位
	 *
	 * @return
	 */
	public int getSecondECBalance() {
		return intent.getIntExtra(SECOND_BALANCE, 0);
	}

	/**
	 * 获取电子现金币种
	 *
	 * @return
	 */
	public String getCurrencyType() {
		return intent.getStringExtra(CURRENCY_TYPE);
	}

	/**
	 * 获取电子现金第二币种
	 *
	 * @return
	 */
	public String getSecondCurrencyType() {
		return intent.getStringExtra(SECOND_CURRENCY_TYPE);
	}

}
