// Stand-in for the POS firmware SDK's com.pos.sdk.emvcore.PosEmvCoreManager: the EMV / qPBOC kernel
// of an idle terminal. It keeps the tables and settings loaded into it (AIDs, CA keys, exception
// file, terminal info and parameters, qPBOC attributes, amounts and online results), and it answers
// tag reads from what it holds. No card is ever presented: a card search ends with onError(1)
// (timeout) once its timeout passes, and every step that needs a card fails with NO_CARD.
package com.pos.sdk.emvcore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PosEmvCoreManager {
    public static final int SUPPORT_ICC = 0x01;
    public static final int SUPPORT_PICC = 0x02;
    public static final int SUPPORT_QPBOC = 0x04;
    public static final int ERR_TIMEOUT = 1;
    public static final int NO_CARD = -2;
    public static final int NOT_FOUND = -3;

    private static PosEmvCoreManager sDefault;

    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingTimeout;

    public final List<PosEmvAppList> apps = new ArrayList<>();
    public final List<PosEmvCapk> capks = new ArrayList<>();
    public final List<byte[]> exceptionFiles = new ArrayList<>();
    private final Map<Integer, byte[]> tlv = new HashMap<>();
    private PosTermInfo termInfo = new PosTermInfo();
    private PosEmvParam termPara = new PosEmvParam();
    private byte[] qpbocTransAttr = {0x36, 0x00, (byte) 0x80, 0x00};
    public int transChannel;
    public int termFunc = SUPPORT_ICC | SUPPORT_PICC | SUPPORT_QPBOC;
    public int detectMode;
    public final List<Integer> onlineResults = new ArrayList<>();

    public interface EventListener {
        void onCardDetected(PosEmvCoreManager manager, int cardMask);

        void onInfo(PosEmvCoreManager manager, int what, int extra);

        void onError(PosEmvCoreManager manager, int errCode, int extra);
    }

    public static synchronized PosEmvCoreManager getDefault() {
        if (sDefault == null) sDefault = new PosEmvCoreManager();
        return sDefault;
    }

    public void registerListener(EventListener l) {
        if (l != null && !listeners.contains(l)) listeners.add(l);
    }

    public void unregisterListener(EventListener l) {
        listeners.remove(l);
    }

    // ---- set-up ----
    public int EmvEnvInit() {
        tlv.clear();
        return 0;
    }

    public int EmvSetTransChannel(int channel) {
        transChannel = channel;
        return 0;
    }

    public int EmvSetTermFunc(int func) {
        termFunc = func;
        return 0;
    }

    public PosTermInfo EmvGetTermInfo() {
        return termInfo;
    }

    public int EmvSetTermInfo(PosTermInfo info) {
        if (info == null) return -1;
        termInfo = info;
        return 0;
    }

    public PosEmvParam EmvGetTermPara() {
        return termPara;
    }

    public int EmvSetTermPara(PosEmvParam para) {
        if (para == null) return -1;
        termPara = para;
        tlv.put(0x9F33, Arrays.copyOf(para.Capability, 3));
        tlv.put(0x9F40, Arrays.copyOf(para.ExCapability, 5));
        return 0;
    }

    public byte[] QPbocGetTerminalTransAttr() {
        return qpbocTransAttr.clone();
    }

    public int QPbocSetTerminalTransAttr(byte[] attr) {
        if (attr == null) return -1;
        qpbocTransAttr = attr.clone();
        tlv.put(0x9F66, attr.clone());
        return 0;
    }

    // ---- tables ----
    public int EmvAddTermSptApp(PosEmvAppList app) {
        byte[] aid = Arrays.copyOf(app.AID, app.AidLen);
        EmvDelTermSptApp(aid, aid.length);
        apps.add(app);
        return 0;
    }

    public int EmvDelTermSptApp(byte[] aid, int len) {
        for (int i = 0; i < apps.size(); i++) {
            PosEmvAppList a = apps.get(i);
            if (a.AidLen == len && Arrays.equals(Arrays.copyOf(a.AID, len), Arrays.copyOf(aid, len))) {
                apps.remove(i);
                return 0;
            }
        }
        return NOT_FOUND;
    }

    public int EmvDelAllTermSptApp() {
        apps.clear();
        return 0;
    }

    public int EmvAddCapk(PosEmvCapk capk) {
        EmvDelCapk(capk.KeyID, capk.RID);
        capks.add(capk);
        return 0;
    }

    public int EmvDelCapk(byte keyId, byte[] rid) {
        for (int i = 0; i < capks.size(); i++) {
            PosEmvCapk c = capks.get(i);
            if (c.KeyID == keyId && Arrays.equals(Arrays.copyOf(c.RID, 5), Arrays.copyOf(rid, 5))) {
                capks.remove(i);
                return 0;
            }
        }
        return NOT_FOUND;
    }

    public int EmvDelAllCapk() {
        capks.clear();
        return 0;
    }

    public int EmvAddExceptionFile(byte[] pan) {
        exceptionFiles.add(pan.clone());
        return 0;
    }

    public int EmvDelAllExceptionFile() {
        exceptionFiles.clear();
        return 0;
    }

    // ---- card search ----
    public int EmvDevDetect(int mode, int timeout) {
        EmvDevRelease();
        detectMode = mode;
        pendingTimeout = new Runnable() {
            @Override
            public void run() {
                pendingTimeout = null;
                for (EventListener l : listeners) l.onError(PosEmvCoreManager.this, ERR_TIMEOUT, 0);
            }
        };
        handler.postDelayed(pendingTimeout, Math.max(timeout, 0));
        return 0;
    }

    public int EmvDevRelease() {
        if (pendingTimeout != null) {
            handler.removeCallbacks(pendingTimeout);
            pendingTimeout = null;
        }
        return 0;
    }

    /** No card was swiped: there is no track data. */
    public byte[] EmvReadMagData(int track) {
        return null;
    }

    // ---- transaction steps: each needs a card ----
    public int EmvPreProc(String amount) {
        return EmvInputAmt(amount, null);
    }

    public int EmvInputAmt(String amount, String otherAmount) {
        if (amount == null || !amount.matches("\\d{1,12}")) return -1;
        tlv.put(0x9F02, bcd12(amount));
        if (otherAmount != null && otherAmount.matches("\\d{1,12}")) tlv.put(0x9F03, bcd12(otherAmount));
        return 0;
    }

    public int EmvCreateAppList(int readLog) {
        return NO_CARD;
    }

    public int EmvGetAppListNum() {
        return 0;
    }

    public String EmvGetAppName(int index) {
        return null;
    }

    public PosEmvAppList[] EmvGetReadyAppList() {
        return new PosEmvAppList[0];
    }

    public int EmvSelectApp(int index, int flag) {
        return NO_CARD;
    }

    public int EmvSelectAppForLog(int index, int forLog, int flag) {
        return NO_CARD;
    }

    public int PiccSelectAppNoGPO(int index) {
        return NO_CARD;
    }

    public int EmvGetProcOpt() {
        return NO_CARD;
    }

    public int EmvReadRecordData() {
        return NO_CARD;
    }

    public int EmvCardAuth() {
        return NO_CARD;
    }

    public int EmvProcRestric() {
        return NO_CARD;
    }

    public int EmvDoHolderVerify() {
        return NO_CARD;
    }

    public int EmvGetCvmList(byte[] out) {
        return NO_CARD;
    }

    public int EmvCheckPinCnt() {
        return NO_CARD;
    }

    public int EmvRiskManagement() {
        return NO_CARD;
    }

    public int EmvTransProc() {
        return NO_CARD;
    }

    public int EmvCheckException() {
        byte[] pan = tlv.get(0x5A);
        if (pan == null) return NO_CARD;
        for (byte[] f : exceptionFiles) if (Arrays.equals(f, pan)) return 1;
        return 0;
    }

    public int EmvOnlineTrans(int result, byte[] rspCode, byte[] authCode, int authCodeLen, byte[] iccData, int iccDataLen,
                              byte[] script, int scriptLen) {
        onlineResults.add(result);
        if (rspCode != null && rspCode.length >= 2) tlv.put(0x8A, Arrays.copyOf(rspCode, 2));
        return NO_CARD;
    }

    public int EmvSetOnlinePinResult(int result) {
        onlineResults.add(result);
        return 0;
    }

    public int EmvSetPlainVerifyResult(int result) {
        onlineResults.add(result);
        return 0;
    }

    public int EmvSetCertVerifyResult(int result) {
        onlineResults.add(result);
        return 0;
    }

    public byte[] EmvGetScriptResult() {
        return new byte[0];
    }

    public int EmvReadEcBalance() {
        return NO_CARD;
    }

    public String EmvReadCardLog(int index) {
        return null;
    }

    public byte[] EmvGetTlvData(int tag) {
        byte[] v = tlv.get(tag);
        return v == null ? null : v.clone();
    }

    // ---- qPBOC ----
    public int QPbocTrans() {
        return NO_CARD;
    }

    public int QPbocTerminalProcess() {
        return NO_CARD;
    }

    public int QPbocReadRecordData() {
        return NO_CARD;
    }

    public int QPbocReadPanByReadRecord() {
        return NO_CARD;
    }

    public int QPbocFdda() {
        return NO_CARD;
    }

    public int QPbocDoCvm() {
        return NO_CARD;
    }

    public int QPbocIfOffToOnline() {
        return NO_CARD;
    }

    public long QPbocGetAvailableOffSpdAmt() {
        return NO_CARD;
    }

    private static byte[] bcd12(String digits) {
        String s = String.format("%12s", digits).replace(' ', '0');
        byte[] out = new byte[6];
        for (int i = 0; i < 6; i++) out[i] = (byte) (((s.charAt(2 * i) - '0') << 4) | (s.charAt(2 * i + 1) - '0'));
        return out;
    }
}
