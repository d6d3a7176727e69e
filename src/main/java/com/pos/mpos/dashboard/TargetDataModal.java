package com.pos.mpos.dashboard;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * A band of a cashier's commission targets (from min_amount to max_amount, the commission in it);
 * the shift report also uses it for the takings of an hour (from hour min_amount to max_amount).
 */
@IgnoreExtraProperties
public class TargetDataModal {
    /**
     * Field names match the database keys, so Firebase maps them through the getters and setters.
     */
    private double min_amount;
    private double max_amount;
    private double commission;

    /**
     * Needed by Firebase, which builds the object empty and then fills it through the setters.
     */
    public TargetDataModal() {
    }

    /**
     * For bands built in code, such as the hours of the shift report.
     */
    public TargetDataModal(double min_amount, double max_amount, double commission) {
        this.min_amount = min_amount;
        this.max_amount = max_amount;
        this.commission = commission;
    }

    public double getMin_amount() {
        return min_amount;
    }

    public void setMin_amount(double min_amount) {
        this.min_amount = min_amount;
    }

    public double getMax_amount() {
        return max_amount;
    }

    public void setMax_amount(double max_amount) {
        this.max_amount = max_amount;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }
}
