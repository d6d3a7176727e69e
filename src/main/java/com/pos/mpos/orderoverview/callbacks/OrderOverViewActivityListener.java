/*
 * Callbacks that report added, changed and removed entries for four lists: today's orders,
 * previous orders, today's bookings and previous bookings. Each callback receives only the
 * affected model.
 */
package com.pos.mpos.orderoverview.callbacks;

import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;
import com.pos.mpos.orderoverview.model.OrderOverviewDataModel;

public interface OrderOverViewActivityListener {

    void onTodayOrderAdded(OrderOverviewDataModel todayOrderOverviewDataModel);
    void onTodayOrderChanged(OrderOverviewDataModel todayOrderOverviewDataModel);
    void onTodayOrderRemoved(OrderOverviewDataModel todayOrderOverviewDataModel);

    void onPreviousOrderAdded(OrderOverviewDataModel previousOrderOverviewDataModel);
    void onPreviousOrderChanged(OrderOverviewDataModel previousOrderOverviewDataModel);
    void onPreviousOrderRemoved(OrderOverviewDataModel previousOrderOverviewDataModel);

    void onTodayBookingAdded(BookingOverviewListDataModel todayBookingOverviewListDataModel);
    void onTodayBookingChanged(BookingOverviewListDataModel todayBookingOverviewListDataModel);
    void onTodayBookingRemoved(BookingOverviewListDataModel todayBookingOverviewListDataModel);

    void onPreviousBookingAdded(BookingOverviewListDataModel previousBookingOverviewListDataModel);
    void onPreviousBookingChanged(BookingOverviewListDataModel previousBookingOverviewListDataModel);
    void onPreviousBookingRemoved(BookingOverviewListDataModel previousBookingOverviewListDataModel);

}
