// Stand-in for the POS firmware SDK's com.pos.sdk.emvcore.PosEmvParam: the EMV kernel's terminal
// parameters (capabilities and merchant name).
package com.pos.sdk.emvcore;

import java.util.Arrays;

public class PosEmvParam {
    public byte[] Capability = {(byte) 0xE0, (byte) 0xE9, (byte) 0xC8};
    public byte[] ExCapability = {(byte) 0xE0, 0x00, (byte) 0xF0, (byte) 0xA0, 0x01};
    public byte[] MerchName = new byte[128];

    @Override
    public String toString() {
        return "PosEmvParam{Capability=" + Arrays.toString(Capability) + ", ExCapability="
                + Arrays.toString(ExCapability) + ", MerchName=" + new String(MerchName).trim() + "}";
    }
}
