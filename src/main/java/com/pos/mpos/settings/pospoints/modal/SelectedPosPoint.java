/*
 * Keeps the state of the POS point a shift runs on: start balance and times, shift id, point
 * settings and the list of payment totals. Two getters fill a null field when read, so
 * startShiftTime and payments are never returned as null.
 */
package com.pos.mpos.settings.pospoints.modal;

import com.pos.mpos.auth.model.Distributor;

import java.util.ArrayList;

public class SelectedPosPoint {


    private String startShiftTime;
    private double startBalance = 0.0;
    /**
     * Starts as an empty string, but unlike startShiftTime its getter does not replace a null
     * passed to setStartTime.
     */
    private String startTime = "";
    /**
     * Stays 0 until setShiftId is called.
     */
    private long shiftId = 0;
    private Distributor.PosPointSettings posPointSettings;

    public ArrayList<EndShiftModal.ShiftDetails.PaymentDetailsModal> getPayments() {
        // Creates and keeps an empty list on first read, so callers may add to the result at once;
        // after setPayments(null), the next call creates a new list.
        if (payments == null) {
            payments = new ArrayList<>();
        }
        return payments;
    }

    public void setPayments(ArrayList<EndShiftModal.ShiftDetails.PaymentDetailsModal> payments) {
        this.payments = payments;
    }

    ArrayList<EndShiftModal.ShiftDetails.PaymentDetailsModal> payments;

    public String getStartShiftTime() {
        if (startShiftTime == null) {
            startShiftTime = "";
        }
        return startShiftTime;
    }


    public void setStartShiftTime(String startShiftTime) {

        this.startShiftTime = startShiftTime;
    }

    public long getShiftId() {
        return shiftId;
    }

    public void setShiftId(long shiftId) {
        this.shiftId = shiftId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public Distributor.PosPointSettings getPosPointSettings() {
        return posPointSettings;
    }

    public void setPosPointSettings(Distributor.PosPointSettings posPointSettings) {
        this.posPointSettings = posPointSettings;
    }

    public double getStartBalance() {
        return startBalance;
    }

    public void setStartBalance(double startBalance) {
        this.startBalance = startBalance;
    }
}
