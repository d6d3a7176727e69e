/*
 * Callback for a booking search: either the filtered overview rows or an error.
 */
package com.pos.mpos.bookingoverview;

import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;

import java.util.ArrayList;

public interface SearchBookingOnline {
    void onSuccessSearch(ArrayList<BookingOverviewListDataModel> mFilterList);

    void onError();
}
