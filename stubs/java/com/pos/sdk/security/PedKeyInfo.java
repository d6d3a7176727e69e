// Stand-in for the POS firmware SDK's com.pos.sdk.security.PedKeyInfo: one key load for the PIN pad
// (the key encrypting it, where it goes, its algorithm and its bytes).
package com.pos.sdk.security;

public class PedKeyInfo {
    public int srcKeyType;
    public int srcKeyIdx;
    public int dstKeyType;
    public int dstKeyIdx;
    public int algthFlag;
    public int dstKeyLen;
    public byte[] dstKeyValue;

    public PedKeyInfo(int srcKeyType, int srcKeyIdx, int dstKeyType, int dstKeyIdx, int algthFlag, int dstKeyLen, byte[] dstKeyValue) {
        this.srcKeyType = srcKeyType;
        this.srcKeyIdx = srcKeyIdx;
        this.dstKeyType = dstKeyType;
        this.dstKeyIdx = dstKeyIdx;
        this.algthFlag = algthFlag;
        this.dstKeyLen = dstKeyLen;
        this.dstKeyValue = dstKeyValue;
    }

    @Override
    public String toString() {
        return "PedKeyInfo{src=" + srcKeyType + "/" + srcKeyIdx + ", dst=" + dstKeyType + "/" + dstKeyIdx
                + ", alg=" + algthFlag + ", len=" + dstKeyLen + "}";
    }
}
