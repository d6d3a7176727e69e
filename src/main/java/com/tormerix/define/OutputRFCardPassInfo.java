package com.tormerix.define;

import android.content.Intent;

public class OutputRFCardPassInfo extends BaseDecoration {
	/**
	 * The key is private, so this value can only be reached through these accessors.
	 */
	private static final String CARD_TYPE_FLAG = "cardType";

	public OutputRFCardPassInfo(Intent intent) {
		super(intent);
	}

	/**
	 * 设置RF通道寻卡的卡类型
	 * @param cardType 卡片类型，参考{@linkplain CardType Smartpos API}
	 */
	public void setRFCardType(int cardType){
		intent.putExtra(CARD_TYPE_FLAG, cardType);
	}

	/**
	 * 获取卡类型
	 *
	 * @return 支付设备，参考{@link CardType CardType}
	 */
	public int getRFCardType() {
		// Returns -1 when no card type has been set.
		return intent.getIntExtra(CARD_TYPE_FLAG, -1);
	}

}
