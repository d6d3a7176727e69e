/*
 * Builds and caches the printers the app can offer, keyed by the string ids declared below. The
 * first call to getPrinters fills the map in insertion order. A Boca printer comes first, added
 * only when the logged-in user has pos points and a pos point is saved as selected. BBVA, Rongta
 * and A4 are always added next. Last comes one device-dependent group chosen from VenueApp flags:
 * RP2000L plus a no-printer entry, RP6000, or the Star SM230i. Later calls reuse the same map, so
 * it reflects the user and preferences at the time of the first call. NonePrinter represents the
 * no-printer choice and reports every connect attempt as failed.
 */
package com.pos.mpos.printing;

import android.app.Activity;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.printing.RP6000.RuglineRP6000;
import com.pos.mpos.printing.bbva.BbvaCancelTicketFormat;
import com.pos.mpos.printing.bbva.BbvaPrinter;
import com.pos.mpos.printing.bbva.BbvaReceiptFormat;
import com.pos.mpos.printing.bbva.BbvaShiftFormat;
import com.pos.mpos.printing.bbva.BbvaSuppliertFormat;
import com.pos.mpos.printing.bbva.BbvaTicketFormat;
import com.pos.mpos.printing.boca.BocaPrinter;
import com.pos.mpos.printing.boca.FGLFormat;
import com.pos.mpos.printing.rongta.RongtaFormat;
import com.pos.mpos.printing.rongta.RongtaPrinter;
import com.pos.mpos.printing.rugline.RuglineRP2000L;
import com.pos.mpos.printing.rugline.RuglineRP2000LFormat;
import com.pos.mpos.printing.star.SM230i;
import com.pos.mpos.printing.star.StarMini2Format;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.starmicronics.starioextension.StarIoExt;

import java.util.LinkedHashMap;
import java.util.List;

public final class Printers
{
    /**
     * These are both printer ids and map keys. RUGLINEPRINTER is shared by the RP2000L and RP6000
     * entries, which works because getPrinters adds at most one of them.
     */
    public static final String NOPRINTER = "0";
    public static final String BOCAPRINTER = "2";
    public static final String RONGTAPRINTER = "4";
    public static final String STARPRINTER = "1";
    public static final String A4PRINTER = "3";
    public static final String RUGLINEPRINTER = "5";
    public static final String STARTSP100PRINTER = "6";
    public static final String BBVAPRINTER = "8";

    /**
     * Insertion-ordered, so callers iterating over it see printers in the order getPrinters adds
     * them; a put with an id already present replaces the earlier printer.
     */
    private static LinkedHashMap<String, Printer> printers = new LinkedHashMap<>();

    /**
     * Builds the entry for printing nothing; the caller must assign the id. In getPrinters the
     * printer type set here is replaced with 1 right after this returns.
     */
    private static Printer getNoPrinter(boolean isDefaultPrinter) {
        Printer nonePrinter = new NonePrinter();
        nonePrinter.setName(VenueApp.getAppContext().getString(R.string.printer_name_none));
        nonePrinter.setPrinterModel(Printer.PrinterModel.NONE);
        nonePrinter.setEnabled(true);
        nonePrinter.setConnectionType(Printer.ConnectionType.TYPE_DUMMY);
        nonePrinter.setPrinterType(7);
        nonePrinter.setDefaultPrinter(isDefaultPrinter);
        return nonePrinter;
    }

    public static LinkedHashMap<String, Printer> getPrinters() {

        // Emptiness is the only build trigger. BBVA, Rongta and A4 are added on every build, so
        // after the first call the map is never empty again and the build never reruns.
        if (printers.size() == 0) {
            // A missing user yields a null list, which skips the Boca entry in the same way as an
            // empty list.
            List<Distributor.PosPointSettings> posPoints = UserManager.getUser() != null ? UserManager.getUser().getPosPointSettingList() : null;
            if (posPoints != null && posPoints.size() > 0) {
                // Reads the saved pos point from preferences, falling back to null when nothing is
                // stored; the Boca address and name come from it.
                SelectedPosPoint selectedPos = Prefs.with(VenueApp.getAppContext())
                    .getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
                if (selectedPos != null && selectedPos.getPosPointSettings() != null) {
                    Printer boca = new BocaPrinter();
                    boca.setId(BOCAPRINTER);
                    boca.setPortAddress(selectedPos.getPosPointSettings()
                            .getGeneral_settings().getBoca_ip());
                    // Joins the label and the pos point name; for example, label L and pos point
                    // "Bar 1" give "L: Bar 1".
                    boca.setName(String.format("%s: %s", VenueApp.getAppContext().getString(R.string.printer_name_boca),
                            selectedPos.getPosPointSettings()
                                .getPos_point_name()));
                    // Boca is given only a ticket format.
                    boca.setPrinterFormats(Printer.PrinterType.TICKET,new FGLFormat());
                    boca.setEnabled(true);
                    boca.setPrinterType(1);
                    boca.setConnectionType(1);
                    printers.put(boca.getId(),boca);
                }
            }

            // BBVA Printer.
            Printer bbva = new BbvaPrinter();
            // BBVA registers all five format kinds and is flagged as the default printer on every
            // build.
            bbva.setId(BBVAPRINTER);
            bbva.setName(String.format("%s", VenueApp.getAppContext().getString(R.string.printer_name_bbva)));
            bbva.setPrinterFormats(Printer.PrinterType.TICKET, new BbvaTicketFormat());
            bbva.setPrinterFormats(Printer.PrinterType.RECEIPT, new BbvaReceiptFormat());
            bbva.setPrinterFormats(Printer.PrinterType.SHIFT, new BbvaShiftFormat());
            bbva.setPrinterFormats(Printer.PrinterType.CANCEL_RECEIPT, new BbvaCancelTicketFormat());
            bbva.setPrinterFormats(Printer.PrinterType.SUPPLIER_RECEIPT, new BbvaSuppliertFormat());
            bbva.setEnabled(true);
            bbva.setDefaultPrinter(true);
            bbva.setPrinterType(7);
            bbva.setConnectionType(1);
            printers.put(bbva.getId(), bbva);

            //Rongta Printer.
            Printer rongta = new RongtaPrinter();
            // Rongta gets receipt, shift, cancel and ticket formats, but no connection type or
            // default flag is set for it here.
            rongta.setId(RONGTAPRINTER);
            rongta.setName(VenueApp.getAppContext().getString(R.string.printer_name_rongta));
            rongta.setPrinterModel(Printer.PrinterModel.RONGTA);
            rongta.setPrinterType(7);
            rongta.setPrinterFormats(Printer.PrinterType.RECEIPT, new RongtaFormat.RongtaReceiptFormat());
            rongta.setPrinterFormats(Printer.PrinterType.SHIFT, new RongtaFormat.RongtaShiftFormat());
            rongta.setPrinterFormats(Printer.PrinterType.CANCEL_RECEIPT, new RongtaFormat.RongtaCancelReceiptFormat());
            rongta.setPrinterFormats(Printer.PrinterType.TICKET, new RongtaFormat.RongtaTicketFormat());
            rongta.setEnabled(true);
            printers.put(rongta.getId(),rongta);

            // The A4 entry is given no printer formats here.
            Printer a4Printer = new A4Printer();
            a4Printer.setId(A4PRINTER);
            a4Printer.setName(VenueApp.getAppContext()
                    .getString(R.string.printer_name_a4_ticket));
            a4Printer.setPrinterModel(Printer.PrinterModel.A4);
            a4Printer.setPrinterType(3);
            a4Printer.setEnabled(true);
            printers.put(a4Printer.getId(),a4Printer);

            // The RP2000L flag is checked first, so a device for which both flags hold gets the
            // RP2000L branch.
            if (VenueApp.isUsingRP2000()) {
                //Rugline RP2000L Printer.
                Printer rugline2000 = new RuglineRP2000L();
                rugline2000.setId(RUGLINEPRINTER);
                rugline2000.setName(VenueApp.getAppContext().getString(R.string.printer_name_RP2000));
                rugline2000.setPrinterModel(Printer.PrinterModel.RP2000L);
                rugline2000.setEnabled(true);
                rugline2000.setPrinterType(3);
                rugline2000.setPrinterFormats(Printer.PrinterType.TICKET, new RuglineRP2000LFormat.RuglineTicketFormat());
                rugline2000.setPrinterFormats(Printer.PrinterType.RECEIPT, new RuglineRP2000LFormat.RuglineReceiptFormat());
                rugline2000.setConnectionType(Printer.ConnectionType.TYPE_INTEGRATED);
                printers.put(rugline2000.getId(),rugline2000);
                // Only this branch adds a no-printer entry, and it is built with the default flag
                // set, so both it and BBVA carry that flag.
                Printer nonePrinter = getNoPrinter(true);
                nonePrinter.setId(NOPRINTER);
                nonePrinter.setPrinterType(1);
                printers.put(nonePrinter.getId(), nonePrinter);
            } else if (VenueApp.isUsingRP6000()) {
                // Reuses the RP2000L ticket and receipt formats unchanged and adds no no-printer
                // entry.
                Printer rP6000 = new RuglineRP6000();
                rP6000.setId(RUGLINEPRINTER);
                rP6000.setName(VenueApp.getAppContext().getString(R.string.printer_name_rp6000));
                rP6000.setPrinterModel(Printer.PrinterModel.RP6000);
                rP6000.setEnabled(true);
                rP6000.setPrinterType(3);
                rP6000.setPrinterFormats(Printer.PrinterType.TICKET, new RuglineRP2000LFormat.RuglineTicketFormat());
                rP6000.setPrinterFormats(Printer.PrinterType.RECEIPT, new RuglineRP2000LFormat.RuglineReceiptFormat());
                rP6000.setConnectionType(Printer.ConnectionType.TYPE_INTEGRATED);
                printers.put(rP6000.getId(),rP6000);
            } else {
                // Star SM230i printer
                Printer sm230i = new SM230i();
                // Every Star format is built for the StarPRNT emulation, and this printer is
                // explicitly marked as not the default.
                sm230i.setId(STARPRINTER);
                sm230i.setName(VenueApp.getAppContext()
                        .getString(R.string.printer_name_star_mini_2));
                sm230i.setPrinterModel(Printer.PrinterModel.SM230i);
                sm230i.setEnabled(true);
                sm230i.setPrinterType(7);
                sm230i.setPrinterFormats(Printer.PrinterType.CANCEL_RECEIPT,
                        new StarMini2Format.StarMini2CancelReceiptFormat(StarIoExt.Emulation.StarPRNT));
                sm230i.setPrinterFormats(Printer.PrinterType.RECEIPT,
                        new StarMini2Format.StarMini2ReceiptFormat(StarIoExt.Emulation.StarPRNT));
                sm230i.setPrinterFormats(Printer.PrinterType.TICKET,
                        new StarMini2Format.StarMini2TicketFormat(StarIoExt.Emulation.StarPRNT));
                sm230i.setPrinterFormats(Printer.PrinterType.SHIFT,new StarMini2Format.StarMini2ShiftFormat(StarIoExt.Emulation.StarPRNT));
                sm230i.setPrinterFormats(Printer.PrinterType.SUPPLIER_RECEIPT,
                        new StarMini2Format.StarMini2SupplierReceiptFormat(StarIoExt.Emulation.StarPRNT));
                sm230i.setDefaultPrinter(false);
                printers.put(sm230i.getId(),sm230i);
            }

        }

        // The same live map is returned on every call, so any change a caller makes to it is seen
        // by later callers.
        return printers;
    }

    public static class NonePrinter extends Printer
    {

        @Override
        public void connect(Activity activity, boolean initialize)
        {
            // Ignores the activity and the initialize flag and immediately reports failure with
            // error code -2 through the inherited connectCallBack.
            connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(-2));
        }
    }


}
