/*
 * Callback that FetchTicketDetails uses to deliver dated slots, report an error, or report no
 * dates.
 */
package com.pos.mpos.bookingoverview;

import com.pos.mpos.shop.model.SlotsPerDate;

import java.util.List;

public interface TimeSlotListener {
    /**
     * FetchTicketDetails calls this only with a non-empty list.
     */
    void onSuccess(List<SlotsPerDate> timeSlotsList);

    void onError();

    // no data available
    void emptyData();
}
