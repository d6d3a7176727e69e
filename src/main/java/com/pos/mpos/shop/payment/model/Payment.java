/*
 * Tracks how much of an order total has been paid, using BigDecimal so sums are exact. A caller
 * sets the amount for the next step with setCurrentAmountToBePaid, which rejects anything above
 * the total, and then calls updatePayment to add it to the paid sum. updatePayment also sets the
 * state to APPROVED or IN_PROGRESS. The payment method and change are stored separately and play
 * no part in that arithmetic.
 */
package com.pos.mpos.shop.payment.model;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Container for the payment details for an order
 */
public class Payment implements Serializable {

    /**
     * total is fixed at construction, paid starts at zero, and currentAmountToBePaid is the amount
     * the next updatePayment call will add.
     */
    private BigDecimal total, currentAmountToBePaid, paid;

    public enum PaymentState implements Serializable {
        APPROVED,
        IN_PROGRESS,
        NOT_STARTED
    }

    public enum PaymentMethod implements Serializable {
        HOTEL_BILL(R.string.hotel_bill),
        DIRECT_PAY(R.string.direct_pay),
        CARD_CREDIT(R.string.credit_card),
        EXISTING_PRIOPASS(R.string.add_to_existing_pass),
        CARD_DEBIT(R.string.debit_card),
        VOUCHER(R.string.title_voucher_camera_view),
        INVOICE(R.string.title_invoice),
        INDIRECT_CARD(R.string.indirect_card),
        SPLIT_PAYMENT(R.string.split_payment);

        /**
         * Looks up the label from the app's string resources each time, so the app context must be
         * available whenever a method is turned into text.
         */
        @Override
        public String toString() {
            return VenueApp.getAppContext().getString(stringResource);
        }

        private int stringResource;

        PaymentMethod(int stringResource) {
            this.stringResource = stringResource;
        }
    }

    private PaymentMethod method;
    private PaymentState paymentState = PaymentState.NOT_STARTED;
    private double change = 0;

    private boolean splitPayment;
    private ArrayList<String> promoCodes;

    /**
     * splitPayment is still false when the constructor runs, so the amount due starts at the full
     * total. A null total is stored as given and fails later in getRemaining or compareTo.
     */
    public Payment(BigDecimal total) {
        this.total = total;
        this.paid = new BigDecimal(0);

        if (!splitPayment) {
            currentAmountToBePaid = this.total;
        }

    }

    public BigDecimal getTotal() {
        return total;
    }

    public boolean isSplitPayment() {
        return splitPayment;
    }

    public void setSplitPayment(boolean splitPayment) {
        this.splitPayment = splitPayment;
    }

    /**
     * Example: total 50 and paid 20 gives 30; the result goes negative if more than the total has
     * been paid.
     */
    public BigDecimal getRemaining() {
        return total.subtract(paid);
    }

    public BigDecimal getCurrentAmountToBePaid() {
        return currentAmountToBePaid;
    }

    /**
     * Accepts the amount only when it is at most the total: with a total of 100, 60 is stored and
     * 120 is silently ignored. compareTo counts 100 and 100.00 as equal, and a null argument
     * throws NullPointerException.
     */
    public void setCurrentAmountToBePaid(BigDecimal currentAmountToBePaid) {
        int compareResult = total.compareTo(currentAmountToBePaid);

        if (compareResult == 0 || compareResult == 1) {
            this.currentAmountToBePaid = currentAmountToBePaid;
        }
    }

    public PaymentState getPaymentState() {
        return paymentState;
    }

    /**
     * Each call adds the current amount again, so calling it twice counts that amount twice.
     * APPROVED needs paid to equal total exactly: with a total of 100, paying 60 then 40 ends
     * APPROVED, while paying 60 then 60 leaves 120 and stays IN_PROGRESS.
     */
    public void updatePayment() {
        paid = paid.add(currentAmountToBePaid);
        if (total.compareTo(paid) == 0) {
            paymentState = PaymentState.APPROVED;
        } else {
            paymentState = PaymentState.IN_PROGRESS;
        }
    }

    public PaymentMethod getMethod() {
        return method;
    }

    public void setMethod(PaymentMethod method) {
        this.method = method;
    }

    public double getChange() {
        return change;
    }

    public void setChange(double change) {
        this.change = change;
    }
}
