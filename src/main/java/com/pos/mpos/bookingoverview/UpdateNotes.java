/*
 * Callback for passing an updated booking detail model back to a listener.
 */
package com.pos.mpos.bookingoverview;

import com.pos.mpos.bookingoverview.model.BookingOverviewDetailModel;

public interface UpdateNotes {
    void notesUpdated(BookingOverviewDetailModel bookingOverviewDetailModel);
}
