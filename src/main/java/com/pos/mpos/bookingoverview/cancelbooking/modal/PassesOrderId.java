/*
 * Serializable record of one order for the cancel-booking flow, and the value type of
 * CancelBookingManager's map. It carries the order, cashier, user, shift, POS point, time zone,
 * booking date-time, time, total and payment type, plus a list of split payment parts. The full
 * constructor copies its arguments into fields. When paymentType is 1, it also reads
 * OrderHandler's current order and the current payment terminal, while the no-arg constructor
 * leaves every field at its default.
 */
package com.pos.mpos.bookingoverview.cancelbooking.modal;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.checkout.model.PaymentTerminal;
import com.pos.mpos.utils.PaymentTerminalUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class PassesOrderId implements Serializable {
    String orderId;
    String cashierId;
    long posPointId;
    String timeZone;
    String bookingDateTime;
    double totalAmount;
    /**
     * Only the value 1 makes the full constructor read the current order and payment terminal.
     */
    int paymentType;
    String userId;
    long shiftId;
    String time;
    /**
     * SplitManualPayments implements Serializable, so the list is serialized along with this
     * object.
     */
    ArrayList<ShiftReportRefundData.SplitManualPayments> payments = new ArrayList<>();


    /**
     * Leaves strings null, numbers zero and payments as an empty list. It never calls OrderHandler
     * or PaymentTerminalUtil, so it works even when no current order exists.
     */
    public PassesOrderId() {

    }

    /**
     * The parameter order differs from the field order: time comes second, right after orderId.
     * Positional callers must follow that order. Payments are not a parameter and start as an
     * empty list.
     */
    public PassesOrderId(String orderId, String time, String cashierId, long posPointId,
                         String timeZone, String bookingDateTime, double totalAmount, int paymentType, String userId, long shiftId) {
        this.orderId = orderId;
        this.time = time;
        this.cashierId = cashierId;
        this.posPointId = posPointId;
        this.timeZone = timeZone;
        this.bookingDateTime = bookingDateTime;
        this.totalAmount = totalAmount;
        this.paymentType = paymentType;

        // The terminal checks below do not change any stored field
        if (paymentType == 1) {
            // With paymentType 1, getCurrentOrder() is dereferenced, so a current order must
            // exist. If getAdyenDetails() is non-null, getAdyen_encrypted_data() must be non-null
            // too, because isEmpty() is called on it.
            if (OrderHandler.getCurrentOrder().getAdyenDetails() != null &&
                    OrderHandler.getCurrentOrder().getAdyenDetails().getAdyen_encrypted_data().isEmpty()) {

                PaymentTerminal paymentTerminal = PaymentTerminalUtil.getCurrentPaymentTerminal(VenueApp.getAppContext());
                // The terminal may be null, and the null check runs before getName(). The name is
                // compared case-insensitively with string resources, so getName() must be non-null
                // for a non-null terminal.
                if (paymentTerminal == null || !paymentTerminal.getName().equalsIgnoreCase(VenueApp.getAppContext().getString(R.string.adyenpayment_name))) {
                    if (paymentTerminal != null) {
                        paymentTerminal.getName().equalsIgnoreCase(VenueApp.getAppContext().getString(R.string.network_international_payment_name));
                    }
                }
                OrderHandler.getCurrentOrder().getAdyenDetails().getCreditcard_cost();

            } else if (OrderHandler.getCurrentOrder().getNiPaymentDetails() != null) {
                // This branch is reached only when getAdyenDetails() is null or its encrypted data
                // is non-empty. For example, with non-empty encrypted data and non-null
                // getNiPaymentDetails(), the terminal is looked up here.
                PaymentTerminal paymentTerminal = PaymentTerminalUtil.getCurrentPaymentTerminal(VenueApp.getAppContext());
                if (paymentTerminal == null || !paymentTerminal.getName().equalsIgnoreCase(VenueApp.getAppContext().getString(R.string.adyenpayment_name))) {
                    if (paymentTerminal != null) {
                        paymentTerminal.getName().equalsIgnoreCase(VenueApp.getAppContext().getString(R.string.network_international_payment_name));
                    }
                }
            }
        }
        this.userId = userId;
        this.shiftId = shiftId;
    }
    /**
     * Returns the live list, so callers can add parts to it directly. setPayments replaces the
     * reference rather than copying.
     */
    public ArrayList<ShiftReportRefundData.SplitManualPayments> getPayments() {
        return payments;
    }

    public void setPayments(ArrayList<ShiftReportRefundData.SplitManualPayments> payments) {
        this.payments = payments;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getShiftId() {
        return shiftId;
    }

    public void setShiftId(long shiftId) {
        this.shiftId = shiftId;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getCashierId() {
        return cashierId;
    }

    public void setCashierId(String cashierId) {
        this.cashierId = cashierId;
    }

    public long getPosPointId() {
        return posPointId;
    }

    public void setPosPointId(long posPointId) {
        this.posPointId = posPointId;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getBookingDateTime() {
        return bookingDateTime;
    }

    public void setBookingDateTime(String bookingDateTime) {
        this.bookingDateTime = bookingDateTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
