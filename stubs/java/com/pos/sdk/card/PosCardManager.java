// Stand-in for the POS firmware SDK's com.pos.sdk.card.PosCardManager: the card readers (contact,
// PSAM, contactless, magnetic, ID card, memory cards) of an idle terminal. No card is ever present:
// a timed detection ends with onError(1) (timeout) once the timeout passes, and every command meant
// for a card fails with NO_CARD. What the code sends (opened readers, APDUs and other card commands)
// is kept so a run can read it.
package com.pos.sdk.card;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.pos.sdk.utils.PosByteArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PosCardManager {
    public static final int ERR_TIMEOUT = 1;
    public static final int NO_CARD = -2;
    public static final int NOT_OPENED = -3;

    private static PosCardManager sDefault;

    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Parameters parameters = new Parameters();
    private int openMask;
    private Runnable pendingTimeout;
    /** Commands sent to a card, in order, as "<channel>:<hex>". */
    public final List<String> sentCommands = new ArrayList<>();

    public interface EventListener {
        void onCardDetected(PosCardManager manager, int cardType);

        void onError(PosCardManager manager, int error, int extra);

        void onInfo(PosCardManager manager, int info, int extra);
    }

    /** Reader settings; kept and handed back as they were set. */
    public static class Parameters {
    }

    public static synchronized PosCardManager getDefault() {
        if (sDefault == null) sDefault = new PosCardManager();
        return sDefault;
    }

    public void registerListener(EventListener l) {
        if (l != null && !listeners.contains(l)) listeners.add(l);
    }

    public void unregisterListener(EventListener l) {
        listeners.remove(l);
    }

    public int open(int mask, Bundle params) {
        openMask |= mask;
        return 0;
    }

    public int close() {
        cancelDetect();
        openMask = 0;
        return 0;
    }

    /**
     * With a timeout the search runs in the background and, no card coming, reports a timeout
     * through the listeners; without one it answers at once how many cards were found (none).
     */
    public int detectCard(Bundle params, int timeout) {
        if (openMask == 0) return NOT_OPENED;
        cancelDetect();
        if (timeout <= 0) return 0;
        pendingTimeout = new Runnable() {
            @Override
            public void run() {
                pendingTimeout = null;
                for (EventListener l : listeners) l.onError(PosCardManager.this, ERR_TIMEOUT, 0);
            }
        };
        handler.postDelayed(pendingTimeout, timeout);
        return 0;
    }

    private void cancelDetect() {
        if (pendingTimeout != null) {
            handler.removeCallbacks(pendingTimeout);
            pendingTimeout = null;
        }
    }

    public int switchCard(int slot, Bundle params) {
        return NO_CARD;
    }

    public int resetCard() {
        return NO_CARD;
    }

    public int removeCard(Bundle params) {
        cancelDetect();
        return 0;
    }

    private int toCard(String channel, byte[] cmd) {
        sentCommands.add(channel + ":" + hex(cmd));
        return NO_CARD;
    }

    public int transmitApduToCard(byte[] apdu, int len, PosByteArray response, PosByteArray sw) {
        byte[] cmd = new byte[Math.min(len, apdu.length)];
        System.arraycopy(apdu, 0, cmd, 0, cmd.length);
        return toCard("apdu", cmd);
    }

    public int getCardInfo(int cardType, PosCardInfo info) {
        return NO_CARD;
    }

    public int getCardInfoList(List<PosCardInfo> list) {
        return 0;
    }

    public int SidCardGetSidInfo(PosByteArray out) {
        return NO_CARD;
    }

    public int SidCardTransmitCmd(byte[] cmd, PosByteArray rsp) {
        return toCard("sid", cmd);
    }

    public int M1CardKeyAuth(int block, int keyType, byte[] key, byte[] serial) {
        return toCard("m1auth" + block, key);
    }

    public int M1CardReadBlock(int block, PosByteArray rsp) {
        return toCard("m1read" + block, new byte[0]);
    }

    public int M1CardWriteBlock(int block, byte[] data) {
        return toCard("m1write" + block, data);
    }

    public int M1CardOperateBlock(int block, int op, int value, int toBlock) {
        return toCard("m1op" + block, new byte[]{(byte) op, (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value, (byte) toBlock});
    }

    public int ViccCardTransmitCmd(int flag, byte[] cmd, PosByteArray rsp) {
        return toCard("vicc", cmd);
    }

    public int MemoryCardTransmitCmd(byte[] cmd, PosByteArray rsp) {
        return toCard("memory", cmd);
    }

    public Parameters getParameters() {
        return parameters;
    }

    public void setParameters(Parameters p) {
        if (p != null) parameters = p;
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        if (b != null) for (byte x : b) sb.append(String.format("%02X", x & 0xff));
        return sb.toString();
    }
}
