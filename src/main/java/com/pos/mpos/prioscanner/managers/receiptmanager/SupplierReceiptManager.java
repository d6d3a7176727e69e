/*
 * Keeps one receipt state in static fields for the whole process and hands it to the printing
 * code. A scan with an order receipt goes through printReceipt, which holds that receipt only
 * until the print finishes. An extend or activation reply goes through setExtendedReceiptData or
 * setActivatedPassReceiptData; both clear the order receipt and fill ExtendedTicketDetails by way
 * of fillFromScan. For an extension, setExtendedTicketDetails must run before the reply arrives,
 * or the chosen title and price are lost. The dialog methods only ask the cashier and pass the
 * answer to a PrinterCallBack; they print nothing themselves, and nothing here synchronizes access
 * to the shared fields.
 */
package com.pos.mpos.prioscanner.managers.receiptmanager;

import android.app.Activity;

import com.pos.mpos.printing.Printer;
import com.pos.mpos.printing.SupplierReceiptPrintDialogFragment;
import com.pos.mpos.prioscanner.listener.PrinterCallBack;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.modal.SupplierOrderReceiptDetailModel;
import com.pos.mpos.utils.PrinterUtil;

import java.util.ArrayList;

/**
 * Process-wide static holder for the supplier (scanner) receipt of the redemption in progress: the
 * order receipt the server sent with a scan, or the details of an extended or activated pass that
 * the receipt formats print. It also starts the printing of that receipt.
 */
public class SupplierReceiptManager {

    /**
     * Receipt of the scanned order as the server sent it; the receipt formats print it when set.
     */
    public static SupplierOrderReceiptDetailModel supplierOrderReceiptDetailModel;

    /**
     * Details of the last extended or activated pass; null until one of the set methods runs.
     * printReceipt leaves it as it is, so it outlives an order-receipt print.
     */
    private static ExtendedTicketDetails extendedTicketDetails;

    public static SupplierOrderReceiptDetailModel getSupplierOrderReceiptDetailModel() {
        return supplierOrderReceiptDetailModel;
    }

    /**
     * Plain assignment: it neither clears the extended details nor starts a print, and null is
     * accepted.
     */
    public static void setSupplierOrderReceiptDetailModel(SupplierOrderReceiptDetailModel model) {
        supplierOrderReceiptDetailModel = model;
    }

    public static ExtendedTicketDetails getExtendedTicketDetails() {
        return extendedTicketDetails;
    }

    /**
     * Replaces the details of the previous extension; set before the extend request so that the
     * title and price chosen by the cashier are kept.
     */
    public static void setExtendedTicketDetails(ExtendedTicketDetails details) {
        extendedTicketDetails = details;
    }

    /**
     * Fills the details of an extended (upsold) ticket from the extend reply. The title and price
     * set before the request are kept; without earlier details they come from the reply.
     */
    public static void setExtendedReceiptData(ScannerModalWithoutTicketsListingModal modal, boolean containMultipleTypes) {
        // A reply without data changes nothing, neither the earlier details nor the held receipt.
        if (modal == null || modal.getData() == null) {
            return;
        }
        // The order receipt is dropped, so the pass details, not a receipt from an earlier scan,
        // are what is left to print.
        supplierOrderReceiptDetailModel = null;
        // Only a missing object is built from the reply. Example: if the cashier set title A and
        // price 25.0 and the reply brings B and 30.0, the details keep A and 25.0; with no earlier
        // details they get B and 30.0.
        if (extendedTicketDetails == null) {
            extendedTicketDetails = new ExtendedTicketDetails(modal.getData().getTitle(), modal.getData().getPrice());
        }
        // Runs once the object exists; it overwrites the other fields but never the price.
        fillFromScan(extendedTicketDetails, modal, containMultipleTypes);
        // Set last, after fillFromScan, which does not touch this flag.
        extendedTicketDetails.setExtended(true);
    }

    /**
     * Replaces the details with those of a prepaid pass that has just been activated; an
     * activation is not an extension, so no price lines are printed for it.
     */
    public static void setActivatedPassReceiptData(ScannerModalWithoutTicketsListingModal modal, boolean containMultipleTypes) {
        if (modal == null || modal.getData() == null) {
            return;
        }
        supplierOrderReceiptDetailModel = null;
        // Always a new object, so a title, price or guest note left from an earlier extension
        // cannot carry over into the activation receipt.
        extendedTicketDetails = new ExtendedTicketDetails(modal.getData().getTitle(), modal.getData().getPrice());
        fillFromScan(extendedTicketDetails, modal, containMultipleTypes);
        extendedTicketDetails.setExtended(false);
    }

    /**
     * Copies the scan reply into the details field by field. It never sets the price, which stays
     * as the constructor or caller left it. Both details and modal.getData() must be non-null;
     * both public callers check the data first.
     */
    private static void fillFromScan(ExtendedTicketDetails details, ScannerModalWithoutTicketsListingModal modal, boolean containMultipleTypes) {
        ScannerModalWithoutTicketsListingModal.ScannerPassDetails data = modal.getData();
        // A title already present wins; only a null or empty one takes the reply's title.
        if (details.getTicketTitle() == null || details.getTicketTitle().isEmpty()) {
            details.setTicketTitle(data.getTitle());
        }
        details.setTicketType(data.getTicket_type());
        details.setTicketTypeText(data.getTicket_type_label());
        details.setBtw(data.getTax());
        details.setContainMultipleTypes(containMultipleTypes);
        details.setTicketTypeDetails(data.getTypes_count());
        details.setSelected_date(data.getSelected_date());
        details.setFrom_time(data.getFrom_time());
        details.setTo_time(data.getTo_time());
        details.setSlot_type(data.getSlot_type());
        // A null or empty note from the reply keeps the current note: after setExtendedReceiptData
        // that can be one from an earlier extension, after setActivatedPassReceiptData it is the
        // empty default.
        if (data.getGuest_notification() != null && !data.getGuest_notification().isEmpty()) {
            details.setGuest_notification(data.getGuest_notification());
        }
        details.setCombi_discount(data.getCombi_discount());
        details.setOption_discount(data.getOption_discount());
        details.setService_cost(data.getService_cost());
        // The reply's payment_type is stored as payment_method.
        details.setPayment_method(data.getPayment_type());
        details.setCashierName(data.getCashier_name());
        details.setPosPointName(data.getPos_point_name());
        // The supplier name is stored as the distributor name.
        details.setDistributorName(data.getSupplier_name());
        details.setAddress(data.getAddress());
        details.setEmail(data.getEmail());
        // visitor_group_no is stored as the order id.
        details.setOrderID(data.getVisitor_group_no());
        details.setAdd_to_pass(modal.getAdd_to_pass());
        // Copied into a new list, so later changes to the reply's list do not reach the details; a
        // missing list becomes an empty one.
        details.setUpsellBleepPasses(modal.getUpsellBleepPasses() != null ? new ArrayList<>(modal.getUpsellBleepPasses()) : new ArrayList<String>());
    }

    /**
     * Prints the order receipt the server sent with the scan on the printer chosen for supplier
     * receipts. The receipt is held only while it prints.
     */
    public static void printReceipt(ScannerModalWithoutTicketsListingModal modal, Activity activity) {
        // Without receipt details nothing is printed and the held receipt is left as it was.
        if (modal == null || modal.getData() == null || modal.getData().getReceipt_details() == null) {
            return;
        }
        // Held in the static field before the print starts, so the printing code can read it while
        // it prints.
        supplierOrderReceiptDetailModel = modal.getData().getReceipt_details();
        PrinterUtil.print(activity, Printer.PrinterType.SUPPLIER_RECEIPT, new PrinterUtil.PrintListener() {
            @Override
            public void onPrintFinished(boolean printed) {
                // Cleared whether or not printing succeeded, so a later print does not pick up
                // this receipt again.
                supplierOrderReceiptDetailModel = null;
            }
        });
    }

    /**
     * Shows the dialog with no callback. If a fragment is passed in, this also sets the fragment
     * class's static callback to null, dropping any callback set earlier.
     */
    public static void showShiftReceiptDialog(SupplierReceiptPrintDialogFragment dialogFragment, Activity activity) {
        showShiftReceiptDialog(dialogFragment, activity, null);
    }

    /**
     * Asks the cashier whether to print the receipt; the answer (or a cancel) reaches the callback.
     */
    public static void showShiftReceiptDialog(SupplierReceiptPrintDialogFragment dialogFragment, Activity activity, PrinterCallBack printerCallBack) {
        // For a null or finishing activity nothing is shown and the callback is never called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A new fragment gets the callback through newInstance; an existing one gets it through
        // the static field of the fragment class, which replaces whatever callback was set there
        // before.
        if (dialogFragment == null) {
            dialogFragment = SupplierReceiptPrintDialogFragment.newInstance(printerCallBack);
        } else {
            SupplierReceiptPrintDialogFragment.printerCallBack = printerCallBack;
        }
        // Uses the platform fragment manager, with the fragment class's simple name as the tag.
        dialogFragment.show(activity.getFragmentManager(), SupplierReceiptPrintDialogFragment.class.getSimpleName());
    }

    /**
     * What a supplier receipt prints for an extended or activated ticket.
     */
    public static class ExtendedTicketDetails {
        private String ticketTitle;
        private double price;
        private double btw;
        private long ticketType;
        /**
         * Text fields start as empty strings rather than null; ticketTitle is the exception and
         * stays null when the no-arg constructor is used.
         */
        private String ticketTypeText = "";
        private boolean extended;
        private boolean containMultipleTypes;
        /**
         * fillFromScan replaces this list with the reply's list as it is, without copying it.
         */
        private ArrayList<ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount> ticketTypeDetails = new ArrayList<>();
        private String selected_date = "";
        private String from_time = "";
        private String to_time = "";
        private String slot_type = "";
        private String guest_notification = "";
        private double combi_discount;
        private double option_discount;
        private double service_cost;
        private int payment_method;
        private String cashierName = "";
        private String posPointName = "";
        private String distributorName = "";
        private String address = "";
        private String email = "";
        private String orderID = "";
        private int add_to_pass;
        private ArrayList<String> upsellBleepPasses = new ArrayList<>();

        /**
         * Leaves the title null and the price 0.0; fillFromScan sets the title but never the
         * price.
         */
        public ExtendedTicketDetails() {
        }

        /**
         * Apart from setPrice, this constructor is the only place the price is set.
         */
        public ExtendedTicketDetails(String ticketTitle, double price) {
            this.ticketTitle = ticketTitle;
            this.price = price;
        }

        public String getTicketTitle() {
            return ticketTitle;
        }

        public void setTicketTitle(String ticketTitle) {
            this.ticketTitle = ticketTitle;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getBtw() {
            return btw;
        }

        public void setBtw(double btw) {
            this.btw = btw;
        }

        public long getTicketType() {
            return ticketType;
        }

        public void setTicketType(long ticketType) {
            this.ticketType = ticketType;
        }

        public String getTicketTypeText() {
            return ticketTypeText;
        }

        public void setTicketTypeText(String ticketTypeText) {
            // Null becomes an empty string. The setters for date, times and slot type do the same,
            // while those for the guest note, cashier, POS point, distributor, address, email and
            // order id store null as given.
            this.ticketTypeText = ticketTypeText == null ? "" : ticketTypeText;
        }

        public boolean isExtended() {
            return extended;
        }

        public void setExtended(boolean extended) {
            this.extended = extended;
        }

        public boolean isContainMultipleTypes() {
            return containMultipleTypes;
        }

        public void setContainMultipleTypes(boolean containMultipleTypes) {
            this.containMultipleTypes = containMultipleTypes;
        }

        public ArrayList<ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount> getTicketTypeDetails() {
            return ticketTypeDetails;
        }

        public void setTicketTypeDetails(ArrayList<ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount> ticketTypeDetails) {
            this.ticketTypeDetails = ticketTypeDetails;
        }

        public String getSelected_date() {
            return selected_date;
        }

        public void setSelected_date(String selected_date) {
            this.selected_date = selected_date == null ? "" : selected_date;
        }

        public String getFrom_time() {
            return from_time;
        }

        public void setFrom_time(String from_time) {
            this.from_time = from_time == null ? "" : from_time;
        }

        public String getTo_time() {
            return to_time;
        }

        public void setTo_time(String to_time) {
            this.to_time = to_time == null ? "" : to_time;
        }

        public String getSlot_type() {
            return slot_type;
        }

        public void setSlot_type(String slot_type) {
            this.slot_type = slot_type == null ? "" : slot_type;
        }

        public String getGuest_notification() {
            return guest_notification;
        }

        public void setGuest_notification(String guest_notification) {
            // No null mapping here; fillFromScan calls this only with a non-empty note.
            this.guest_notification = guest_notification;
        }

        public double getCombi_discount() {
            return combi_discount;
        }

        public void setCombi_discount(double combi_discount) {
            this.combi_discount = combi_discount;
        }

        public double getOption_discount() {
            return option_discount;
        }

        public void setOption_discount(double option_discount) {
            this.option_discount = option_discount;
        }

        public double getService_cost() {
            return service_cost;
        }

        public void setService_cost(double service_cost) {
            this.service_cost = service_cost;
        }

        public int getPayment_method() {
            return payment_method;
        }

        public void setPayment_method(int payment_method) {
            this.payment_method = payment_method;
        }

        public String getCashierName() {
            return cashierName;
        }

        public void setCashierName(String cashierName) {
            this.cashierName = cashierName;
        }

        public String getPosPointName() {
            return posPointName;
        }

        public void setPosPointName(String posPointName) {
            this.posPointName = posPointName;
        }

        public String getDistributorName() {
            return distributorName;
        }

        public void setDistributorName(String distributorName) {
            this.distributorName = distributorName;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getOrderID() {
            return orderID;
        }

        public void setOrderID(String orderID) {
            this.orderID = orderID;
        }

        public int getAdd_to_pass() {
            return add_to_pass;
        }

        public void setAdd_to_pass(int add_to_pass) {
            this.add_to_pass = add_to_pass;
        }

        public ArrayList<String> getUpsellBleepPasses() {
            return upsellBleepPasses;
        }

        public void setUpsellBleepPasses(ArrayList<String> upsellBleepPasses) {
            this.upsellBleepPasses = upsellBleepPasses;
        }
    }
}
