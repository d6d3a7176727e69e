package com.pos.mpos.prioscanner.modal;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Voucher-exception photos taken while offline, kept in Prefs until they can be uploaded: each
 * holds the photo as base64 and the storage path it belongs under.
 */
public class VoucherExceptionOfflineList implements Serializable {
    /**
     * Has no default, so it is null until set, not an empty list.
     */
    private ArrayList<VoucherExceptionOfflineDetails> voucherExceptionOfflineDetails;

    public ArrayList<VoucherExceptionOfflineDetails> getVoucherExceptionOfflineDetails() {
        return voucherExceptionOfflineDetails;
    }

    public void setVoucherExceptionOfflineDetails(ArrayList<VoucherExceptionOfflineDetails> voucherExceptionOfflineDetails) {
        this.voucherExceptionOfflineDetails = voucherExceptionOfflineDetails;
    }

    public static class VoucherExceptionOfflineDetails implements Serializable {
        /**
         * Holds the whole photo, so each entry kept in Prefs can be large.
         */
        private String base64;
        private String storagePath;

        public String getBase64() {
            return base64;
        }

        public void setBase64(String base64) {
            this.base64 = base64;
        }

        public String getStoragePath() {
            return storagePath;
        }

        public void setStoragePath(String storagePath) {
            this.storagePath = storagePath;
        }
    }
}
