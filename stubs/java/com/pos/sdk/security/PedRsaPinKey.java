// Stand-in for the POS firmware SDK's com.pos.sdk.security.PedRsaPinKey: the card's RSA key for an
// enciphered offline PIN.
package com.pos.sdk.security;

public class PedRsaPinKey {
    public byte[] modulus;
    public byte[] exponent;
    public byte[] iccRandom;

    public PedRsaPinKey(byte[] modulus, byte[] exponent, byte[] iccRandom) {
        this.modulus = modulus;
        this.exponent = exponent;
        this.iccRandom = iccRandom;
    }
}
