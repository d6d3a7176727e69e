package com.pos.mpos.settings.pospoints.cssendshift.modal;

/**
 * One line of the totals of the shift report: what it counts and the amount.
 */
public class EndShiftTotalDetailModal {
    private String title;
    private double amount;

    public EndShiftTotalDetailModal(String title, double amount) {
        this.title = title;
        // The amount keeps the sign the caller gives: the report passes reductions as negatives,
        // so 20.00 refunded arrives as -20.00.
        this.amount = amount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
