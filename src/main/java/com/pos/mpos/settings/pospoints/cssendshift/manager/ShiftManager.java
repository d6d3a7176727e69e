/*
 * Keeps the latest end-shift report and its list of scan channels in static fields, so any screen
 * can read what another screen stored without passing it along. Both fields start as null and keep
 * whatever was last set until they are replaced.
 */
package com.pos.mpos.settings.pospoints.cssendshift.manager;

import com.google.firebase.database.Exclude;
import com.pos.mpos.settings.pospoints.cssendshift.modal.EndShiftNewModal;

import java.util.ArrayList;

public class ShiftManager {
    /**
     * Report view codes; no constant here takes the value 3.
     */
    public static int SHIFT_PER_LOCATION = 1;
    public static int SHIFT_PER_PAYMENT = 2;
    public static int SHIFT_PER_TOTAL_SOLD = 4;
    public static int SHIFT_PER_VOUCHER_SCANNED = 5;
    public static int SHIFT_PER_SCANNED = 6;

    @Exclude
    private static EndShiftNewModal endShiftModal;
    @Exclude
    private static ArrayList<EndShiftNewModal.ScanReportData> redeemTickets;

    public static EndShiftNewModal getEndShiftModal() {
        return endShiftModal;
    }

    public static void setEndShiftModal(EndShiftNewModal endShiftModal) {
        ShiftManager.endShiftModal = endShiftModal;
    }

    @Exclude
    public static ArrayList<EndShiftNewModal.ScanReportData> getRedeemTickets() {
        return redeemTickets;
    }

    @Exclude
    public static void setRedeemTickets(ArrayList<EndShiftNewModal.ScanReportData> redeemTickets) {
        ShiftManager.redeemTickets = redeemTickets;
    }
}
