// Stand-in for the POS firmware SDK's com.pos.sdk.security.PosSecurityManager: the terminal's PIN
// pad security module. It keeps a key table (plain keys, or keys delivered under a key already in
// the table, checked against their key check value), computes DES/3DES encryption and MACs with
// those keys, holds DUKPT initial keys and KSNs, stores named key entries, and keeps every key load
// it was sent (keyLoads) so a run can read it. The SM4/SM2/SM3 (GM) engine is not fitted: those
// requests answer NOT_SUPPORTED. PIN entry shows the keyboard and, nobody typing, ends with
// onError(131, TIMEOUT) after its timeout; PedCancelPinBlock ends it with onError(131, CANCELLED).
package com.pos.sdk.security;

import android.os.Handler;
import android.os.Looper;

import com.pos.sdk.utils.PosByteArray;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PosSecurityManager {
    public static final int KEY_MISSING = -3;
    public static final int KCV_ERROR = -4;
    public static final int PARAM_ERROR = -5;
    public static final int NOT_SUPPORTED = -7;
    public static final int PIN_EVENT = 131;
    public static final int TIMEOUT = 0xFC0B;
    public static final int CANCELLED = 0xFC0C;

    private static final int TDK = 5;
    private static final int TAK = 4;
    private static final int SM4 = 0x20;

    private static PosSecurityManager sDefault;

    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, byte[]> keys = new HashMap<>();
    private final Map<Integer, byte[][]> dukpt = new TreeMap<>();
    private final Map<String, byte[]> entries = new TreeMap<>();
    private final SecureRandom random = new SecureRandom();
    private Runnable pinTimeout;
    private byte[] keyLayout;
    /** Every key load sent, as "type/index <- srcType/srcIndex = result". */
    public final List<String> keyLoads = new ArrayList<>();
    public int writeKeyResult;
    public boolean appServiceState;

    public interface EventListener {
        void onPedKeyManageRet(PosSecurityManager manager, int status);

        void onPedPinBlockRet(PosSecurityManager manager, int status, byte[] pinBlock);

        void onPedVerifyPin(PosSecurityManager manager, int status, byte[] pinBlock);

        void onKeyboardShow(PosSecurityManager manager, byte[] keyArray, int timeout);

        void onKeyboardInput(PosSecurityManager manager, int status);

        void onInfo(PosSecurityManager manager, int status, int info);

        void onError(PosSecurityManager manager, int status, int error);

        void onHwSelfCheckRet(PosSecurityManager manager, int status, int info);

        void onHwSensorTriggered(PosSecurityManager manager, int sensorId, byte[] sensorInfo, byte[] sensorDataBuffer);
    }

    public static synchronized PosSecurityManager getDefault() {
        if (sDefault == null) sDefault = new PosSecurityManager();
        return sDefault;
    }

    public void registerListener(EventListener l) {
        if (l != null && !listeners.contains(l)) listeners.add(l);
    }

    public void unregisterListener(EventListener l) {
        listeners.remove(l);
    }

    // ---------------- keys ----------------
    private static String slot(int type, int index) {
        return type + "/" + index;
    }

    public byte[] getKey(int type, int index) {
        byte[] k = keys.get(slot(type, index));
        return k == null ? null : k.clone();
    }

    public synchronized int PedWriteKey(PedKeyInfo info, PedKcvInfo kcv) {
        int ret = writeKey(info, kcv);
        keyLoads.add(slot(info.dstKeyType, info.dstKeyIdx) + " <- " + slot(info.srcKeyType, info.srcKeyIdx) + " = " + ret);
        return ret;
    }

    private int writeKey(PedKeyInfo info, PedKcvInfo kcv) {
        byte[] data = info.dstKeyValue;
        if (data == null || data.length == 0) return PARAM_ERROR;
        int len = info.dstKeyLen == 8 || info.dstKeyLen == 16 || info.dstKeyLen == 24 ? Math.min(info.dstKeyLen, data.length) : data.length;
        byte[] key = Arrays.copyOf(data, len);
        if (info.srcKeyType != 0) {
            byte[] parent = keys.get(slot(info.srcKeyType, info.srcKeyIdx));
            if (parent == null) return KEY_MISSING;
            if ((info.algthFlag & SM4) != 0) return NOT_SUPPORTED;
            key = des(parent, key, false);
            if (key == null) return PARAM_ERROR;
        }
        if (!kcvMatches(key, kcv)) return KCV_ERROR;
        keys.put(slot(info.dstKeyType, info.dstKeyIdx), key);
        return 0;
    }

    private boolean kcvMatches(byte[] key, PedKcvInfo kcv) {
        if (kcv == null || kcv.checkMode == 0 || kcv.checkBuf == null || kcv.checkBuf.length < 2) return true;
        int n = Math.min(kcv.checkBuf[0] & 0xff, kcv.checkBuf.length - 1);
        byte[] check = des(key, new byte[8], true);
        for (int i = 0; i < n && i < 8; i++) if (check[i] != kcv.checkBuf[i + 1]) return false;
        return true;
    }

    public synchronized int PedWriteKeyVar(int keyType, int keyIndex, byte[] data) {
        if (data == null || (data.length % 8) != 0) return PARAM_ERROR;
        keys.put(slot(keyType, keyIndex), data.clone());
        keyLoads.add(slot(keyType, keyIndex) + " <- plain = 0");
        return 0;
    }

    public synchronized int PedWriteTIK(int index, int type, int len, byte[] tik, byte[] ksn, PedKcvInfo kcv) {
        int ret;
        if (tik == null || ksn == null || ksn.length < 10 || len > tik.length) ret = PARAM_ERROR;
        else if (!kcvMatches(Arrays.copyOf(tik, len), kcv)) ret = KCV_ERROR;
        else {
            dukpt.put(index, new byte[][]{Arrays.copyOf(tik, len), Arrays.copyOf(ksn, 10)});
            ret = 0;
        }
        keyLoads.add("tik/" + index + " = " + ret);
        return ret;
    }

    public synchronized int PedGetKcv(int keyType, int keyIndex, PedKcvInfo kcvInfo, PosByteArray out) {
        byte[] key = keys.get(slot(keyType, keyIndex));
        if (key == null) return KEY_MISSING;
        out.set(des(key, new byte[8], true));
        return 0;
    }

    public synchronized int PedErase() {
        keys.clear();
        dukpt.clear();
        keyLoads.add("erase");
        return 0;
    }

    // ---------------- crypto ----------------
    /** DES with an 8-byte key, 3DES with a 16- or 24-byte key, ECB over whole 8-byte blocks. */
    static byte[] des(byte[] key, byte[] data, boolean encrypt) {
        try {
            byte[] in = data.length % 8 == 0 ? data : Arrays.copyOf(data, (data.length / 8 + 1) * 8);
            Cipher c;
            if (key.length == 8) {
                c = Cipher.getInstance("DES/ECB/NoPadding");
                c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
            } else {
                byte[] k24 = key.length == 16 ? concat(key, Arrays.copyOf(key, 8)) : key;
                c = Cipher.getInstance("DESede/ECB/NoPadding");
                c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k24, "DESede"));
            }
            return c.doFinal(in);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    /** Encrypts (mode bit 0 set) or decrypts with data key keyIndex. */
    public synchronized int PedCalDes(int keyIndex, int mode, byte[] in, PosByteArray out) {
        if ((mode & SM4) != 0) return NOT_SUPPORTED;
        byte[] key = keys.get(slot(TDK, keyIndex));
        if (key == null) return KEY_MISSING;
        if (in == null) return PARAM_ERROR;
        out.set(des(key, in, (mode & 1) == 1));
        return 0;
    }

    /** MAC with MAC key keyIndex: mode 0 X9.9 (full-key CBC), 1 X9.19 (retail), 2 XOR of the blocks then encrypted. */
    public synchronized int PedGetMac(int keyIndex, int mode, byte[] in, PosByteArray out) {
        byte[] key = keys.get(slot(TAK, keyIndex));
        if (key == null) return KEY_MISSING;
        byte[] mac = mac(key, in, mode);
        if (mac == null) return PARAM_ERROR;
        out.set(mac);
        return 0;
    }

    private static byte[] mac(byte[] key, byte[] in, int mode) {
        if (in == null) return null;
        byte[] data = in.length % 8 == 0 && in.length > 0 ? in : Arrays.copyOf(in, (in.length / 8 + 1) * 8);
        byte[] block = new byte[8];
        byte[] left = Arrays.copyOf(key, 8);
        for (int off = 0; off < data.length; off += 8) {
            for (int i = 0; i < 8; i++) block[i] ^= data[off + i];
            if (mode == 0) block = des(key, block, true);
            else if (mode == 1) block = off + 8 < data.length ? des(left, block, true) : des(key, block, true);
        }
        return mode == 2 ? des(key, block, true) : mode == 0 || mode == 1 ? block : null;
    }

    public int PedGetRandom(int len, PosByteArray out) {
        if (len <= 0) return PARAM_ERROR;
        byte[] r = new byte[len];
        random.nextBytes(r);
        out.set(r);
        return 0;
    }

    // ---------------- DUKPT (ANSI X9.24) ----------------
    private byte[][] dukptSlot(int index) {
        byte[][] s = dukpt.get(index);
        if (s == null && !dukpt.isEmpty()) s = dukpt.values().iterator().next();
        return s;
    }

    public synchronized int PedGetDukptKsn(int index, PosByteArray out) {
        byte[][] s = dukpt.get(index);
        if (s == null) return KEY_MISSING;
        out.set(s[1]);
        return 0;
    }

    public synchronized int PedDukptIncreaseKsn(int index) {
        byte[][] s = dukpt.get(index);
        if (s == null) return KEY_MISSING;
        long counter = ((s[1][7] & 0x1fL) << 16) | ((s[1][8] & 0xffL) << 8) | (s[1][9] & 0xffL);
        counter++;
        s[1][7] = (byte) ((s[1][7] & 0xe0) | ((counter >> 16) & 0x1f));
        s[1][8] = (byte) (counter >> 8);
        s[1][9] = (byte) counter;
        return 0;
    }

    /** The current transaction key for the KSN: the initial key walked down the counter's bits. */
    private static byte[] dukptKey(byte[] ipek, byte[] ksn) {
        byte[] key = ipek.clone();
        byte[] reg = Arrays.copyOfRange(ksn, 2, 10);
        reg[5] &= 0xe0;
        reg[6] = 0;
        reg[7] = 0;
        long counter = ((ksn[7] & 0x1fL) << 16) | ((ksn[8] & 0xffL) << 8) | (ksn[9] & 0xffL);
        for (long bit = 1L << 20; bit > 0; bit >>= 1) {
            if ((counter & bit) == 0) continue;
            reg[5] |= (byte) (bit >> 16);
            reg[6] |= (byte) (bit >> 8);
            reg[7] |= (byte) bit;
            key = nonReversible(key, reg);
        }
        return key;
    }

    private static byte[] nonReversible(byte[] key, byte[] reg) {
        byte[] out = new byte[16];
        byte[] left = Arrays.copyOf(key, 8);
        byte[] right = Arrays.copyOfRange(key, 8, 16);
        for (int half = 0; half < 2; half++) {
            byte[] kl = left.clone();
            byte[] kr = right.clone();
            if (half == 0) {
                byte[] mask = {(byte) 0xC0, (byte) 0xC0, (byte) 0xC0, (byte) 0xC0, 0, 0, 0, 0};
                for (int i = 0; i < 8; i++) {
                    kl[i] ^= mask[i];
                    kr[i] ^= mask[i];
                }
            }
            byte[] msg = new byte[8];
            for (int i = 0; i < 8; i++) msg[i] = (byte) (reg[i] ^ kr[i]);
            byte[] enc = des(kl, msg, true);
            for (int i = 0; i < 8; i++) out[(half == 0 ? 0 : 8) + i] = (byte) (enc[i] ^ kr[i]);
        }
        return out;
    }

    private static byte[] variant(byte[] key, int hi, int lo) {
        byte[] k = key.clone();
        k[5] ^= hi;
        k[13] ^= hi;
        k[6] ^= lo;
        k[14] ^= lo;
        return k;
    }

    public synchronized int PedDukptDes(int mode, int ivLen, byte[] iv, int msgLen, byte[] in, PosByteArray ksnOut, PosByteArray out) {
        byte[][] s = dukptSlot(0);
        if (s == null) return KEY_MISSING;
        if (in == null) return PARAM_ERROR;
        byte[] dataKey = variant(dukptKey(s[0], s[1]), 0xFF, 0);
        dataKey = des(dataKey, dataKey, true);
        out.set(des(dataKey, Arrays.copyOf(in, Math.min(Math.max(msgLen, 0), in.length)), (mode & 1) == 0));
        ksnOut.set(s[1]);
        return 0;
    }

    public synchronized int PedGetMacDukpt(int mode, int index, byte[] in, PosByteArray macOut, PosByteArray ksnOut) {
        byte[][] s = dukptSlot(index);
        if (s == null) return KEY_MISSING;
        byte[] mac = mac(variant(dukptKey(s[0], s[1]), 0, 0xFF), in, mode & 3);
        if (mac == null) return PARAM_ERROR;
        macOut.set(mac);
        ksnOut.set(s[1]);
        return 0;
    }

    // ---------------- PIN entry ----------------
    private int startPinEntry(final int timeoutMs) {
        cancelPinTimeout();
        final byte[] layout = keyLayout != null ? keyLayout.clone() : new byte[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', 0x1B, '0', 0x0D};
        for (EventListener l : listeners) l.onKeyboardShow(this, layout, timeoutMs);
        pinTimeout = new Runnable() {
            @Override
            public void run() {
                pinTimeout = null;
                for (EventListener l : listeners) l.onError(PosSecurityManager.this, PIN_EVENT, TIMEOUT);
            }
        };
        handler.postDelayed(pinTimeout, Math.max(timeoutMs, 0));
        return 0;
    }

    private void cancelPinTimeout() {
        if (pinTimeout != null) {
            handler.removeCallbacks(pinTimeout);
            pinTimeout = null;
        }
    }

    /** Online PIN: mode 1 with PIN key keyIndex, mode 2 with DUKPT slot keyIndex. */
    public synchronized int PedGetPinBlock(int mode, int keyIndex, int format, int timeoutMs, byte[] panBlock, String lenLimit) {
        if (mode == 2 ? !dukpt.containsKey(keyIndex) : keys.get(slot(3, keyIndex)) == null && keys.get(slot(TDK, keyIndex)) == null) {
            return KEY_MISSING;
        }
        return startPinEntry(timeoutMs);
    }

    public synchronized int PedVerifyPlainPin(int slot, int flag, int timeoutMs, String lenLimit) {
        return startPinEntry(timeoutMs);
    }

    public synchronized int PedVerifyCipherPin(int slot, int timeoutMs, int timer, String lenLimit, PedRsaPinKey key) {
        if (key == null || key.modulus == null) return PARAM_ERROR;
        return startPinEntry(timeoutMs);
    }

    public synchronized int PedCancelPinBlock() {
        if (pinTimeout == null) return 0;
        cancelPinTimeout();
        for (EventListener l : listeners) l.onError(this, PIN_EVENT, CANCELLED);
        return 0;
    }

    public int PedSetKeyLayout(byte[] layout, int mode) {
        if (layout == null) return PARAM_ERROR;
        keyLayout = layout.clone();
        return 0;
    }

    public int PedSetIntervalTime(int first, int second) {
        return first < 0 || second < 0 ? PARAM_ERROR : 0;
    }

    // ---------------- named entries ----------------
    public synchronized int PedSetKeyEntry(String name, byte[] data) {
        if (name == null || data == null) return PARAM_ERROR;
        entries.put(name, data.clone());
        return 0;
    }

    public synchronized int PedGetKeyEntry(String name, PosByteArray out) {
        byte[] d = entries.get(name);
        if (d == null) return KEY_MISSING;
        out.set(d);
        return 0;
    }

    public synchronized String[] PedListKeyEntry(String prefix) {
        List<String> names = new ArrayList<>();
        for (String n : entries.keySet()) if (prefix == null || n.startsWith(prefix)) names.add(n);
        return names.toArray(new String[0]);
    }

    public synchronized int PedDeleteKeyEntry(String name) {
        return entries.remove(name) == null ? KEY_MISSING : 0;
    }

    // ---------------- system ----------------
    public int PedSetWriteKeyResult(int type, int result) {
        writeKeyResult = result;
        return 0;
    }

    public int SysSetWriteKeyResult(int result) {
        writeKeyResult = result;
        return 0;
    }

    public int SysSetAppServiceState(boolean state) {
        appServiceState = state;
        return 0;
    }

    public int SysHwSelfCheck(int mode) {
        for (EventListener l : listeners) l.onHwSelfCheckRet(this, 0, mode);
        return 0;
    }

    // ---------------- GM (SM2/SM3/SM4) engine: not fitted ----------------
    public int GmSM2Encrypt(byte[] data, byte[] publicKey, PosByteArray out) {
        return NOT_SUPPORTED;
    }

    public int GmSM2Decrypt(byte[] data, byte[] privateKey, PosByteArray out) {
        return NOT_SUPPORTED;
    }

    public int GmSM2Sign(byte[] data, byte[] privateKey, PosByteArray out) {
        return NOT_SUPPORTED;
    }

    public int GmSM2Verify(byte[] data, byte[] publicKey, byte[] signature) {
        return NOT_SUPPORTED;
    }

    public int GmSM2Digest(byte[] data, byte[] userId, byte[] publicKey, PosByteArray out) {
        return NOT_SUPPORTED;
    }

    public int GmSM3Digest(byte[] data, PosByteArray out) {
        return NOT_SUPPORTED;
    }

    public int GmTransmitData(byte[] data, PosByteArray out) {
        return NOT_SUPPORTED;
    }
}
