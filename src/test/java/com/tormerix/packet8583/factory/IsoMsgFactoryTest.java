/*
 * Packs a sale request and a network-management message with an ISO 8583 factory, using the field
 * layout read from the app's XML config, then unpacks the bytes and compares the fields. The first
 * test also checks the packed length and the bitmap. It then switches fields 2 and 60 to hex
 * length prefixes and adds field 62. The second test sends a 300-character field 63 under a
 * two-byte hex prefix. Each test reads a fresh layout because setLengthType changes it in place.
 */
package com.tormerix.packet8583.factory;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tormerix.packet8583.model.IsoPackage;
import com.tormerix.utils.EncodeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

/** An ISO 8583 sale request packed from the app's packet8583.xml layout and read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IsoMsgFactoryTest {

    /**
     * The factory under test needs only the whole-message length hook, which here returns the
     * length through EncodeUtil.bcd with a width of 2.
     */
    private final AbstractIsoMsgFactory factory = new AbstractIsoMsgFactory() {
        @Override
        protected byte[] msgLength(int length) {
            return EncodeUtil.bcd(length, 2);
        }
    };

    @Test
    public void saleRequestPacksAndUnpacks() throws Exception {
        IsoPackage layout = new Xml8583Config(RuntimeEnvironment.getApplication()).readXml8583Bean();
        Map<String, String> sale = new LinkedHashMap<>();
        sale.put("tpdu", "6000030000");
        sale.put("header", "602200000000");
        sale.put("msgid", "0200");
        sale.put("2", "6222021234567890123");
        sale.put("3", "000000");
        sale.put("4", "000000002400");
        sale.put("11", "000123");
        sale.put("35", "6222021234567890123D2512101");
        sale.put("41", "TERM0001");
        sale.put("42", "MERCHANT0000001");
        sale.put("49", "156");

        byte[] message = factory.pack(sale, layout);
        // tpdu 5 + header 6 + msgid 2 + bitmap 8 + field 2 (1 + 10) + 3 (3) + 4 (6) + 11 (3)
        // + 35 (1 + 14) + 41 (8) + 42 (15) + 49 (3)
        assertEquals(5 + 6 + 2 + 8 + 11 + 3 + 6 + 3 + 15 + 8 + 15 + 3, message.length);
        // Bytes 13 to 20 hold the primary bitmap, which comes after tpdu 5, header 6 and msgid 2.
        // Each hex digit covers four fields: 7 sets fields 2, 3 and 4; the 2 in byte two sets 11;
        // the 2 in byte five sets 35; C0 sets 41 and 42; and 80 sets 49.
        assertEquals("7020000020C08000", EncodeUtil.hex(java.util.Arrays.copyOfRange(message, 13, 21)));

        Map<String, String> read = factory.unpack(message, layout);
        // tpdu and header are not compared here, and field 35 is checked on its own below because
        // it does not come back as sent.
        for (String key : new String[]{"msgid", "2", "3", "4", "11", "41", "42", "49"}) {
            assertEquals(key, sale.get(key), read.get(key));
        }
        // track 2 comes back in packed form, the separator as D and the pad digit kept
        assertEquals("6222021234567890123D25121010", read.get("35"));

        // hex length prefixes give the digit count in binary: 19 digits is 0x13, 11 is 0x00 0x0B
        layout.getIsoField("2").setLengthType("hex");
        layout.getIsoField("60").setLengthType("hex");
        sale.put("60", "22000001000");
        sale.put("62", "101010101010"); // 12 bits are sent as 2 bytes, so the prefix says 2
        read = factory.unpack(factory.pack(sale, layout), layout);
        assertEquals(sale.get("2"), read.get("2"));
        assertEquals(sale.get("60"), read.get("60"));
        // The 12 bits come back as the 16 carried in two bytes, with four zeros in front.
        assertEquals("0000101010101010", read.get("62"));
    }

    @Test
    public void hexLengthPrefixOf300IsBase256() throws Exception {
        IsoPackage layout = new Xml8583Config(RuntimeEnvironment.getApplication()).readXml8583Bean();
        layout.getIsoField("63").setLengthType("hex");
        StringBuilder text = new StringBuilder();
        // Thirty appends of ten characters give exactly 300.
        while (text.length() < 300) {
            text.append("ABCDEFGHIJ");
        }
        Map<String, String> msg = new LinkedHashMap<>();
        msg.put("tpdu", "6000030000");
        msg.put("header", "602200000000");
        msg.put("msgid", "0810");
        msg.put("41", "TERM0001");
        msg.put("63", text.toString());

        byte[] message = factory.pack(msg, layout);
        // field 63 comes last: 300 = 0x012C on the wire, then the 300 bytes
        int prefix = message.length - 302;
        assertEquals("012C", EncodeUtil.hex(java.util.Arrays.copyOfRange(message, prefix, prefix + 2)));

        Map<String, String> read = factory.unpack(message, layout);
        assertEquals(text.toString(), read.get("63"));
        assertEquals("TERM0001", read.get("41"));
    }
}
