/*
 * Holds the latest end-shift sales report and the latest redeemed-ticket list in static fields, so
 * any screen in the process reads what another one last stored. Both start as null, and each
 * setter simply replaces the reference; nothing here loads, copies or clears them.
 */
package com.pos.mpos.settings.pospoints.manager;

import com.google.firebase.database.Exclude;
import com.pos.mpos.settings.pospoints.modal.EndShiftModal;
import com.pos.mpos.settings.pospoints.modal.EndShiftScanReportModal;

import java.util.ArrayList;

public class ShiftManager {
    @Exclude
    private static EndShiftModal endShiftModal;

    public static EndShiftModal getEndShiftModal() {
        return endShiftModal;
    }

    public static void setEndShiftModal(EndShiftModal endShiftModal) {
        ShiftManager.endShiftModal = endShiftModal;
    }
    @Exclude
    private static ArrayList<EndShiftScanReportModal.RedeemTickets> redeemTickets;
    @Exclude
    public static ArrayList<EndShiftScanReportModal.RedeemTickets> getRedeemTickets() {
        return redeemTickets;
    }
    @Exclude
    public static void setRedeemTickets(ArrayList<EndShiftScanReportModal.RedeemTickets> redeemTickets) {
        ShiftManager.redeemTickets = redeemTickets;
    }
}
