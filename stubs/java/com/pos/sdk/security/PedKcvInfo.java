// Stand-in for the POS firmware SDK's com.pos.sdk.security.PedKcvInfo: how a key load is checked
// (checkMode 0 none, 1 key check value; checkBuf = length byte, then the expected value).
package com.pos.sdk.security;

public class PedKcvInfo {
    public int checkMode;
    public byte[] checkBuf;

    public PedKcvInfo() {
    }

    public PedKcvInfo(int checkMode, byte[] checkBuf) {
        this.checkMode = checkMode;
        this.checkBuf = checkBuf;
    }

    @Override
    public String toString() {
        return "PedKcvInfo{checkMode=" + checkMode + "}";
    }
}
