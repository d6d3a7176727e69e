/*
 * Reports a chosen date as a digit string together with its time slot, or a cancellation.
 */
package com.pos.mpos.prioscanner.listener;

import com.pos.mpos.shop.model.TimeSlot;

public interface ReservationSlotsCallback {
    void onDateChange(String dateInDigit, TimeSlot timeSlot);

    void onCancel();
}
