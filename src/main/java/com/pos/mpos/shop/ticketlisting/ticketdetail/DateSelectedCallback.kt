/*
 * Receives a chosen date or time slot along with the position of the owning row.
 */
package com.pos.mpos.shop.ticketlisting.ticketdetail

import com.pos.mpos.shop.model.TimeSlot

import java.util.Calendar

interface DateSelectedCallback {
    fun onDateSelected(calendar: Calendar, mainPosition: Int)
    fun onSlotSelected(slot: TimeSlot, mainPosition: Int)
}
