/*
 * Callback for a sub combi ticket's chosen time slot or date, each passed with an id.
 */
package com.pos.mpos.shop.ticketlisting;

import com.pos.mpos.shop.model.TimeSlot;

import java.util.Calendar;

public interface SubCombiTicketListener {
    void onSlotSelected(TimeSlot timeslot, int id);

    void onDateSelected(Calendar dateSelected, int id);
}
