// Stand-in for the POS firmware SDK's com.pos.sdk.utils.PosByteArray: an out-parameter that the
// device managers fill with a reply buffer and its length.
package com.pos.sdk.utils;

public class PosByteArray {
    public byte[] buffer;
    public int len;

    public PosByteArray() {
    }

    public PosByteArray(byte[] buffer, int len) {
        this.buffer = buffer;
        this.len = len;
    }

    /** Used by the stand-in managers: hands back a copy of the reply. */
    public void set(byte[] data) {
        buffer = data == null ? null : data.clone();
        len = data == null ? 0 : data.length;
    }
}
