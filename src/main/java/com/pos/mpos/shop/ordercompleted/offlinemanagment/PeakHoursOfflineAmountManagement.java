package com.pos.mpos.shop.ordercompleted.offlinemanagment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Queue of shift-report amounts taken while offline, kept in the preference
 * pref_key_sync_firebase_peak_hours. Sales and cancellations append an entry; SyncOfflinePeakHours
 * posts the first entry to mpos/update_shift_report and removes it once the server took it.
 */
public class PeakHoursOfflineAmountManagement implements Serializable {

    /**
     * Entries go out from the front, one per post, and one leaves only once the server took it, so
     * a failed post keeps it for the next try and later entries wait behind it.
     */
    private ArrayList<PeakHoursData> peakHoursData = new ArrayList<>();

    public ArrayList<PeakHoursData> getPeakHoursData() {
        return peakHoursData;
    }

    public void setPeakHoursData(ArrayList<PeakHoursData> peakHoursData) {
        this.peakHoursData = peakHoursData;
    }

    /**
     * One amount for one peak hour of a shift. path is the shift report node it belongs to
     * (users/&lt;uid&gt;/shiftreports/&lt;cashier&gt;/&lt;date&gt;/&lt;pos point&gt;/&lt;shift&gt;/peakHours/&lt;hour&gt;).
     * For a split payment (type 9) payments holds the part per payment type and index the position
     * of the split entry already in that hour ("" for a new one).
     */
    public static class PeakHoursData implements Serializable {
        private String path;
        private String distributor_id;
        private String cashier_id;
        /**
         * Held as a long here and as an int in ManualSplitPayments, so copying it into a part
         * needs a cast.
         */
        private long paymentType;
        private double amount;
        private boolean refunded;
        /**
         * Starts as "" so an entry built without a position is taken as a new split entry.
         */
        private String index = "";
        /**
         * Starts empty so parts can be put in without creating the map; for a payment that is not
         * split nothing here fills it.
         */
        private HashMap<String, ManualSplitPayments> payments = new HashMap<>();

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getDistributor_id() {
            return distributor_id;
        }

        public void setDistributor_id(String distributor_id) {
            this.distributor_id = distributor_id;
        }

        public String getCashier_id() {
            return cashier_id;
        }

        public void setCashier_id(String cashier_id) {
            this.cashier_id = cashier_id;
        }

        public long getPaymentType() {
            return paymentType;
        }

        public void setPaymentType(long paymentType) {
            this.paymentType = paymentType;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public boolean isRefunded() {
            return refunded;
        }

        public void setRefunded(boolean refunded) {
            this.refunded = refunded;
        }

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public HashMap<String, ManualSplitPayments> getPayments() {
            return payments;
        }

        public void setPayments(HashMap<String, ManualSplitPayments> payments) {
            this.payments = payments;
        }
    }

    /** The part of a split payment paid with one payment type. */
    public static class ManualSplitPayments implements Serializable {
        private int paymentType;
        private double amount;

        public int getPaymentType() {
            return paymentType;
        }

        public void setPaymentType(int paymentType) {
            this.paymentType = paymentType;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }
    }
}
