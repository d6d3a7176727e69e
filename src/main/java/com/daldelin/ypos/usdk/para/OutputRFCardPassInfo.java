/*
 * Stores one int card type on the wrapped Intent under a private key, so the value can be read
 * only through these methods. getRFCardType returns -1 when no type has been set.
 */
package com.daldelin.ypos.usdk.para;

import android.content.Intent;

/**
 * 寻卡
 *
 */
public class OutputRFCardPassInfo extends BaseDecoration {

    public OutputRFCardPassInfo(Intent intent) {
        super(intent);
    }

    /**
     * 设置卡类型
     * @param cardType
     * @return void
     */
    public void setRFCardType(int cardType) {
        intent.putExtra(CARD_TYPE_FLAG, cardType);
    }

    /**
     * 获取卡类型
     *
     * @return int
     */
    public int getRFCardType() {
        return intent.getIntExtra(CARD_TYPE_FLAG, -1);
    }

    /* 卡类型 */
    private static final String CARD_TYPE_FLAG = "cardType";

}
