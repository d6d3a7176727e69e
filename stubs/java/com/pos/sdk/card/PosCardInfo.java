// Stand-in for the POS firmware SDK's com.pos.sdk.card.PosCardInfo: what the card manager reports
// about a card (ATR in mAttribute, serial number or track data in mSerialNum).
package com.pos.sdk.card;

import java.util.Arrays;

public class PosCardInfo {
    public int mCardType;
    public int mCardMode;
    public int mIndex;
    public byte[] mSerialNum;
    public byte[] mAttribute;

    public PosCardInfo(int cardType, int cardMode, int index, byte[] serialNum, byte[] attribute) {
        mCardType = cardType;
        mCardMode = cardMode;
        mIndex = index;
        mSerialNum = serialNum;
        mAttribute = attribute;
    }

    @Override
    public String toString() {
        return "PosCardInfo{type=" + mCardType + ", mode=" + mCardMode + ", index=" + mIndex
                + ", serial=" + Arrays.toString(mSerialNum) + ", attribute=" + Arrays.toString(mAttribute) + "}";
    }
}
