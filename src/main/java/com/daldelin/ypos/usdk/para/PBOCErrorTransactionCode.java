/*
 * Holds only string constants that name the stage a failure came from: IC or magnetic card search,
 * PBOC, RF card activation, RF card search, or IC card power-up. The class is marked deprecated
 * and has no methods.
 */
package com.daldelin.ypos.usdk.para;

@Deprecated
public class PBOCErrorTransactionCode {
	/*
	 * 搜索ＩＣ卡
	 */
	public static final String IC_CARD_SEARCH = "search_ic_card";
	/*
	 * 搜索磁条卡
	 */
	public static final String MAGCARD_SEARCH = "search_mag_card";
	/*
	 * pboc 错误
	 */
	public static final String PBOC = "PBOC";

	/*
	 * 激活rf卡错误
	 */
	public static final String RF_CARD_ACTIVATE = "activate_rf_card";

	/*
	 * 搜索rf卡错误
	 */
	public static final String RF_CARD_SEARCH = "search_rf_card";
	/*
	 * ic卡上电
	 */
	public static final String IC_CARD_POWER_UP = "power_up_iccard";

}
