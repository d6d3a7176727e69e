// Stand-in for the POS firmware SDK's com.pos.sdk.utils.PosTlv: walks BER-TLV objects in a buffer
// (one- or multi-byte tags, short and long lengths).
package com.pos.sdk.utils;

public class PosTlv {
    private final byte[] buf;
    private int pos;
    private int tag;
    private int valueStart;
    private int valueLen;
    private boolean valid;

    public PosTlv(byte[] data) {
        buf = data == null ? new byte[0] : data;
        parseAt(0);
    }

    private void parseAt(int p) {
        valid = false;
        // padding bytes 0x00 / 0xFF between objects are skipped
        while (p < buf.length && (buf[p] == 0 || buf[p] == (byte) 0xFF)) p++;
        pos = p;
        if (p >= buf.length) return;
        int t = buf[p++] & 0xff;
        if ((t & 0x1f) == 0x1f) {
            do {
                if (p >= buf.length) return;
                t = (t << 8) | (buf[p] & 0xff);
            } while ((buf[p++] & 0x80) != 0);
        }
        if (p >= buf.length) return;
        int l = buf[p++] & 0xff;
        if ((l & 0x80) != 0) {
            int n = l & 0x7f;
            if (n == 0 || n > 3 || p + n > buf.length) return;
            l = 0;
            for (int i = 0; i < n; i++) l = (l << 8) | (buf[p++] & 0xff);
        }
        if (p + l > buf.length) return;
        tag = t;
        valueStart = p;
        valueLen = l;
        valid = true;
    }

    public boolean isValidObject() {
        return valid;
    }

    public int getTag() {
        return valid ? tag : -1;
    }

    public byte[] getData() {
        if (!valid) return null;
        byte[] out = new byte[valueLen];
        System.arraycopy(buf, valueStart, out, 0, valueLen);
        return out;
    }

    public void nextObject() {
        if (valid) parseAt(valueStart + valueLen);
    }
}
