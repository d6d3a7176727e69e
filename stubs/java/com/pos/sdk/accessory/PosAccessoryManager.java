// Stand-in for the POS firmware SDK's com.pos.sdk.accessory.PosAccessoryManager: version strings,
// beeper, LEDs, the secure processor's clock and the contactless RF registers of an idle terminal.
// What the code sends (beeps, LED states) is kept so a run can read it.
package com.pos.sdk.accessory;

import com.pos.sdk.utils.PosByteArray;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class PosAccessoryManager {
    private static PosAccessoryManager sDefault;

    /** Version strings by type: 1 SP, 2 MP, 3 AP, 4 HW, 5 SDK, 6 PSN, 7 DSN, 8 DSN2 (KSN), 9 kernel. */
    private final Map<Integer, String> versions = new LinkedHashMap<>();
    /** Beeps sent: {frequency, time}. */
    public final List<int[]> beeps = new ArrayList<>();
    /** LED index to on/off; flashing LEDs to {onTime, offTime}. */
    public final Map<Integer, Boolean> leds = new TreeMap<>();
    public final Map<Integer, int[]> ledFlash = new TreeMap<>();
    /** RF registers by group tag (0x3D type A, 0x3E type B): register to value. */
    private final Map<Integer, Map<Integer, Integer>> rfRegisters = new TreeMap<>();
    private long clockOffset;

    private PosAccessoryManager() {
        versions.put(1, "SP-1.0.8");
        versions.put(2, "MP-1.0.3");
        versions.put(3, "AP-1.0.5");
        versions.put(4, "HW-V1.0");
        versions.put(5, "2.1.30_20190101");
        versions.put(6, "PSN0000000001");
        versions.put(7, "00001504000001");
        versions.put(8, "FFFF9876543210E00000");
        versions.put(9, "4.9.77");
        for (int group : new int[]{0x3D, 0x3E}) {
            Map<Integer, Integer> regs = new TreeMap<>();
            regs.put(0x27, 0xF8);
            rfRegisters.put(group, regs);
        }
    }

    public static synchronized PosAccessoryManager getDefault() {
        if (sDefault == null) sDefault = new PosAccessoryManager();
        return sDefault;
    }

    public String getVersion(int type) {
        return versions.get(type);
    }

    public String getSpVersion() {
        return versions.get(1);
    }

    public String getSdkVersion() {
        return versions.get(5);
    }

    public int setBeep(boolean on, int frequency, int time) {
        if (on) beeps.add(new int[]{frequency, time});
        return 0;
    }

    public int setLed(int index, boolean on) {
        // the index is a bit mask of LEDs (16, 32, 64, 128)
        for (int bit = 1; bit <= 0x80; bit <<= 1) {
            if ((index & bit) != 0) {
                leds.put(bit, on);
                ledFlash.remove(bit);
            }
        }
        return 0;
    }

    public int setLedFlash(int index, int onTime, int offTime) {
        for (int bit = 1; bit <= 0x80; bit <<= 1) {
            if ((index & bit) != 0) ledFlash.put(bit, new int[]{onTime, offTime});
        }
        return 0;
    }

    /** The secure processor's clock as 6 BCD bytes: yy MM dd HH mm ss. */
    public byte[] getDateTime() {
        String s = new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(new Date(System.currentTimeMillis() + clockOffset));
        byte[] out = new byte[6];
        for (int i = 0; i < 6; i++) {
            out[i] = (byte) (((s.charAt(2 * i) - '0') << 4) | (s.charAt(2 * i + 1) - '0'));
        }
        return out;
    }

    public int setDateTime(byte[] bcd) {
        if (bcd == null || bcd.length < 6) return -1;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) sb.append(String.format("%02x", bcd[i] & 0xff));
        try {
            Date d = new SimpleDateFormat("yyMMddHHmmss", Locale.US).parse(sb.toString());
            clockOffset = d.getTime() - System.currentTimeMillis();
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Answers tag 0x26 holding, per group tag, the (register, value) pairs. */
    public int getRFRegister(byte[] request, PosByteArray out) {
        ByteArrayOutputStream inner = new ByteArrayOutputStream();
        for (Map.Entry<Integer, Map<Integer, Integer>> g : rfRegisters.entrySet()) {
            inner.write(g.getKey());
            inner.write(g.getValue().size() * 2);
            for (Map.Entry<Integer, Integer> r : g.getValue().entrySet()) {
                inner.write(r.getKey());
                inner.write(r.getValue());
            }
        }
        byte[] body = inner.toByteArray();
        byte[] tlv = new byte[body.length + 2];
        tlv[0] = 0x26;
        tlv[1] = (byte) body.length;
        System.arraycopy(body, 0, tlv, 2, body.length);
        out.set(tlv);
        return 0;
    }

    public int setRFRegister(int group, int register, int value) {
        Map<Integer, Integer> regs = rfRegisters.get(group);
        if (regs == null) return -1;
        regs.put(register, value & 0xff);
        return 0;
    }
}
