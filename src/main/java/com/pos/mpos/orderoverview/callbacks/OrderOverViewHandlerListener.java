/*
 * Callbacks for the same four lists as the activity listener: today's orders, previous orders,
 * today's bookings and previous bookings. Each added, changed and removed callback also carries a
 * Long id with the model. Each list also has a Canceled callback that takes no arguments.
 */
package com.pos.mpos.orderoverview.callbacks;

import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;
import com.pos.mpos.orderoverview.model.OrderOverviewDataModel;

public interface OrderOverViewHandlerListener {

    /** TODAY ORDERS **/

    void onTodayOrderAdded(Long id, OrderOverviewDataModel todayOrderOverviewDataModel);
    /**
     * The only callback for today's orders that takes no id or model. Each of the other three
     * lists has one like it.
     */
    void onTodayOrderCanceled();
    void onTodayOrderChanged(Long id, OrderOverviewDataModel todayOrderOverviewDataModel);
    void onTodayOrderRemoved(Long id, OrderOverviewDataModel todayOrderOverviewDataModel);

    /** PREVIOUS ORDERS **/

    void onPreviousOrderAdded(Long id, OrderOverviewDataModel previousOrderOverviewDataModel);
    void onPreviousOrderCanceled();
    void onPreviousOrderChanged(Long id, OrderOverviewDataModel previousOrderOverviewDataModel);
    void onPreviousOrderRemoved(Long id, OrderOverviewDataModel previousOrderOverviewDataModel);


    /** TODAY BOOKINGS **/

    void onTodayBookingAdded(Long id, BookingOverviewListDataModel todayBookingOverviewListDataModel);
    void onTodayBookingCanceled();
    void onTodayBookingChanged(Long id, BookingOverviewListDataModel todayBookingOverviewListDataModel);
    void onTodayBookingRemoved(Long id, BookingOverviewListDataModel todayBookingOverviewListDataModel);


    /** PREVIOUS BOOKINGS **/

    void onPreviousBookingAdded(Long id, BookingOverviewListDataModel previousBookingOverviewListDataModel);
    void onPreviousBookingCanceled();
    void onPreviousBookingChanged(Long id, BookingOverviewListDataModel previousBookingOverviewListDataModel);
    void onPreviousBookingRemoved(Long id, BookingOverviewListDataModel previousBookingOverviewListDataModel);
}
