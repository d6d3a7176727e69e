/*
 * Holds string tags, one for PBOC and one for each card search, IC card power-up or RF activation
 * step; the class is deprecated and has no methods.
 */
package com.tormerix.define;

/**
 * PBOC交易中SDT返回错误码常量
 * @deprecated
 */
@Deprecated
public class PBOCErrorTransactionCode {
    public static final String PBOC = "PBOC";
    public static final String IC_CARD_SEARCH = "search_ic_card";
    public static final String IC_CARD_POWER_UP = "power_up_iccard";
    public static final String RF_CARD_ACTIVATE = "activate_rf_card";
    public static final String RF_CARD_SEARCH = "search_rf_card";
    public static final String MAGCARD_SEARCH = "search_mag_card";
}
