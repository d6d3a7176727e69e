/*
 * Process-wide static holder for a single CancelReceiptsDetail. The value is null until
 * initManager or the setter runs. initManager discards any existing detail for a fresh empty one,
 * and clearReceiptDetails sets it back to null, so callers of the getter must handle null.
 */
package com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts;

public class CancelReceiptManager {
    private static CancelReceiptsDetail cancelReceiptsDetail;

    public static CancelReceiptsDetail getCancelReceiptsDetail() {
        return cancelReceiptsDetail;
    }

    public static void setCancelReceiptsDetail(CancelReceiptsDetail cancelReceiptsDetail) {
        CancelReceiptManager.cancelReceiptsDetail = cancelReceiptsDetail;
    }

    public static void clearReceiptDetails(){
        cancelReceiptsDetail = null;
    }

    public static void initManager(){
        cancelReceiptsDetail = new CancelReceiptsDetail();
    }
}
