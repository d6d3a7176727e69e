package com.tormerix.define;

/**
 * 
 * 刷卡，插卡，findcard方式的定义
 * 
 */
public class CardType {

	/**
	 * The offset puts the card types at 257 to 260, which keeps them apart from the AID operation
	 * codes.
	 */
	private static final int CARD_TYPE_OFFSET = 256;

	/**
	 * UNKNOW CARD 未知卡
	 */
	public static final int CARD_TYPE_UNKNOWN = CARD_TYPE_OFFSET + 1;

	/**
	 * MAG CARD 磁条卡
	 */
	public static final int MAG_CARD = CARD_TYPE_OFFSET + 2;

	/**
	 * IC CARD 接触式卡
	 */
	public static final int IC_CARD = CARD_TYPE_OFFSET + 3;

	/**
	 * RF CARD 非接触式射频卡
	 */
	public static final int RF_CARD = CARD_TYPE_OFFSET + 4;
}
