/*
 * Builds Star printer command bytes for five kinds of document and hands them over as strings
 * through the PrinterFormat getters. Each nested format writes its emulation into the shared
 * static EMULATION, so the format constructed last decides the emulation for every later
 * createData call. Only getOrderDetails produces content. It calls createData with a type number
 * and decodes the returned bytes with the platform default charset. The other getters return empty
 * strings.
 */
package com.pos.mpos.printing.star;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pos.mpos.printing.PrinterFormat;
import com.pos.mpos.printing.eloprinting.ELOCanelReceiptFormat;
import com.pos.mpos.printing.eloprinting.ELOFormat;
import com.pos.mpos.settings.pospoints.cssendshift.CssShiftReportPrintOrEmail;
import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;

public class StarMini2Format {
    /**
     * Written by every nested format's constructor and read only in createData, which passes it
     * straight to StarIoExt.createCommandBuilder, so a format must be constructed before any data
     * is built.
     */
    public static StarIoExt.Emulation EMULATION;

    public static class StarMini2TicketFormat extends PrinterFormat.TicketFormat {
        public StarMini2TicketFormat(StarIoExt.Emulation emulation) {
            EMULATION = emulation;
        }

        @Override
        public String getOrderDetails() {
            // Type 1 matches a case that leaves lines empty, so the ticket carries only the QR
            // code, the feed and the cut.
            return new String(createData(1));
        }

        @Override
        public String getCashierDetails() {
            return "";
        }

        @Override
        public String getFooter() {
            return "";
        }

        @Override
        public String getHeader() {
            return "";
        }

        @Override
        public String getOrderLines() {
            return "";
        }
    }

    public static class StarMini2ReceiptFormat extends PrinterFormat.ReceiptFormat {
        public StarMini2ReceiptFormat(StarIoExt.Emulation emulation) {
            EMULATION = emulation;
        }

        @Override
        public String getOrderDetails() {
            return new String(createData(2));
        }

        @Override
        public String getCashierDetails() {
            return "";
        }

        @Override
        public String getFooter() {
            return "";
        }

        @Override
        public String getHeader() {
            return "";
        }

        @Override
        public String getOrderLines() {
            return "";
        }
    }

    public static class StarMini2CancelReceiptFormat extends PrinterFormat.CancelReceiptFormat {
        public StarMini2CancelReceiptFormat(StarIoExt.Emulation emulation) {
            EMULATION = emulation;
        }

        @Override
        public String getOrderDetails() {
            return new String(createData(4));
        }

        @Override
        public String getCashierDetails() {
            return "";
        }

        @Override
        public String getFooter() {
            return "";
        }

        @Override
        public String getHeader() {
            return "";
        }

        @Override
        public String getOrderLines() {
            return "";
        }
    }

    public static class StarMini2ShiftFormat extends PrinterFormat.ShiftFormat {
        public StarMini2ShiftFormat(StarIoExt.Emulation emulation) {
            EMULATION = emulation;
        }

        @Override
        public String getOrderDetails() {
            return new String(createData(3));
        }

        @Override
        public String getCashierDetails() {
            return "";
        }

        @Override
        public String getFooter() {
            return "";
        }

        @Override
        public String getHeader() {
            return "";
        }

        @Override
        public String getOrderLines() {
            return "";
        }
    }

    /**
     * Extends ShiftFormat and asks createData for type 7, which matches no case, so its text stays
     * empty.
     */
    public static class StarMini2SupplierReceiptFormat extends PrinterFormat.ShiftFormat {
        public StarMini2SupplierReceiptFormat(StarIoExt.Emulation emulation) {
            EMULATION = emulation;
        }

        @Override
        public String getOrderDetails() {
            return new String(createData(7));
        }

        @Override
        public String getCashierDetails() {
            return "";
        }

        @Override
        public String getFooter() {
            return "";
        }

        @Override
        public String getHeader() {
            return "";
        }

        @Override
        public String getOrderLines() {
            return "";
        }
    }

    /**
     * Builds one document. It picks the text for the type, then appends a QR code of the fixed
     * bytes, a 32-unit feed, the text bytes and a partial cut with feed, in that order, between
     * beginDocument and endDocument. Types 2 and 4 take order lines from the ELO formats, and type
     * 3 takes the shift report. Any other type leaves lines as the empty string.
     */
    private static byte[] createData(int type ) {
        byte[] list;

        {
            byte[] command = "Hello World.".getBytes();

            ICommandBuilder builder = StarIoExt.createCommandBuilder(EMULATION);
            String lines = "";
            switch (type) {
                case 1:
                    break;
                case 2:
                    lines = new ELOFormat().getOrderLines();
                    break;
                case 3:
                    // createShiftReceipt receives the builder itself, before beginDocument runs;
                    // the string it returns is appended later, after the QR code and feed.
                    lines = CssShiftReportPrintOrEmail.createShiftReceipt(builder, 32.0,  " ", false);
                    break;
                case 4:
                    lines = new ELOCanelReceiptFormat().getOrderLines();
                    break;
            }
            FirebaseCrashlytics.getInstance().log("6" + "TEST" + lines);

            builder.beginDocument();
            builder.appendQrCode(command, ICommandBuilder.QrCodeModel.No2, ICommandBuilder.QrCodeLevel.L, 4);

            builder.appendUnitFeed(32);


            // String.getBytes uses the platform default charset, so the bytes sent depend on the
            // device encoding.
            builder.append(lines.getBytes());

            builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
            builder.endDocument();

            // These command bytes are what getOrderDetails turns back into a String.
            list = builder.getCommands();
        }

        return list;
    }
}
