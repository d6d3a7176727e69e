/*
 * Callback reporting a changed time slot, either by key or with date, quantity and the reservation
 * update response.
 */
package com.pos.mpos.bookingoverview;

import com.pos.mpos.bookingoverview.model.UpdateReservationResponseModel;

public interface UpdateTimeSlot {
  void timeSlotUpdated(String key, String fromTime, String toTime);

  void timeSlotUpdated(String selectedDate, String fromTime, String toTime,String qty,UpdateReservationResponseModel responseModel);

}
