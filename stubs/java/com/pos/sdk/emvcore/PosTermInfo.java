// Stand-in for the POS firmware SDK's com.pos.sdk.emvcore.PosTermInfo: the EMV kernel's switches
// for the current transaction.
package com.pos.sdk.emvcore;

public class PosTermInfo {
    public byte bTransType;
    public byte bForcedOnline;
    public byte bBypassPIN;
    public byte bHolderConfirm;
    public byte bSurportPSESel;
    public byte bTermEcSpt;
    public byte bExceptionFile;

    @Override
    public String toString() {
        return "PosTermInfo{bTransType=" + bTransType + ", bForcedOnline=" + bForcedOnline + ", bBypassPIN=" + bBypassPIN
                + ", bHolderConfirm=" + bHolderConfirm + ", bSurportPSESel=" + bSurportPSESel + ", bTermEcSpt=" + bTermEcSpt
                + ", bExceptionFile=" + bExceptionFile + "}";
    }
}
