package com.pos.mpos.printing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pos.mpos.bookingoverview.activities.BookingOverViewDetailActivity;
import com.pos.mpos.bookingoverview.model.OrderRePrintModel;
import com.pos.mpos.printing.star.ApiFunctions;
import com.pos.mpos.printing.star.EnglishReceiptsImpl;
import com.pos.mpos.printing.star.ILocalizeReceipts;
import com.pos.mpos.printing.star.PrinterFunctions;
import com.pos.mpos.utils.LocaleUtil;
import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/** The rules the Star receipt layouts rest on: row padding, amounts as printed, ticket codes. */
@RunWith(RobolectricTestRunner.class)
public class PrintingRulesTest {

    @After
    public void tearDown() {
        BookingOverViewDetailActivity.orderRePrintModelList = null;
    }

    private static String row(String key, String value) {
        ICommandBuilder builder = StarIoExt.createCommandBuilder(StarIoExt.Emulation.StarPRNT);
        ApiFunctions.appendBoldRow(builder, key, value, StandardCharsets.US_ASCII);
        String text = new String(builder.getCommands(), StandardCharsets.ISO_8859_1);
        // between emphasis on (ESC E) and off (ESC F)
        return text.substring(text.indexOf("\u001bE") + 2, text.indexOf("\u001bF"));
    }

    @Test
    public void rowsArePaddedToTheReceiptWidthAndAmountsHaveTwoDecimals() {
        String total = row("Total", LocaleUtil.convertPriceFormatsPrint(27));
        assertEquals(EnglishReceiptsImpl.NORMAL_TEXT_LENGTH, total.length());
        assertEquals("Total                      27.00", total);
        // a row longer than the line is printed as it is; a heading without a value keeps its key
        assertEquals("Cancelled passes for the harbour cruise:12.00", row("Cancelled passes for the harbour cruise:", "12.00"));
        assertEquals("Cancelled passes", row("Cancelled passes", ""));
        // amounts: two decimals, half up, no grouping
        assertEquals("0.10", LocaleUtil.convertPriceFormatsPrint(0.1));
        assertEquals("2.23", LocaleUtil.convertPriceFormatsPrint(2.225));
        assertEquals("1234.50", LocaleUtil.convertPriceFormatsPrint(1234.5));
        assertEquals("-9.00", LocaleUtil.convertPriceFormatsPrint(-9));
    }

    @Test
    public void eachPassOfAReprintIsATicketWithItsQrCode() {
        OrderRePrintModel.TicketType adult = new OrderRePrintModel.TicketType();
        adult.setType("Adult");
        adult.setAge_group("18-99");
        adult.setPasses(Arrays.asList("300000100001", "300000100002"));
        OrderRePrintModel booking = new OrderRePrintModel();
        booking.setTicket_title("Canal cruise");
        booking.setReservation_date("2026-12-13");
        booking.setFrom_time("10:00");
        booking.setTo_time("");
        HashMap<String, OrderRePrintModel.TicketType> types = new HashMap<>();
        types.put("20011", adult);
        booking.setTicket_types(types);
        BookingOverViewDetailActivity.orderRePrintModelList = new ArrayList<>(Collections.singletonList(booking));

        String printed = new String(PrinterFunctions.createTextTicketData(StarIoExt.Emulation.StarPRNT,
                ILocalizeReceipts.createLocalizeReceipts(), true), StandardCharsets.ISO_8859_1);
        // one ticket (cut) per pass; the QR code's data (ESC GS y D 1 m nL nH) is the pass number
        assertEquals(2, printed.split("1 X Adult \\(18-99\\)", -1).length - 1);
        assertTrue(printed.contains("\n2026-12-13 (10:00)\n"));
        for (String pass : adult.getPasses()) {
            assertTrue(pass, printed.contains("\u001b\u001dyD1\u0000" + (char) pass.length() + "\u0000" + pass));
            assertTrue(pass, printed.contains(pass + "\n"));
        }
    }
}
