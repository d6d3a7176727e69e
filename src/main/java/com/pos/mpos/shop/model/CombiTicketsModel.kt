/*
 * Holds the booking state of one ticket in a combined ticket and works out which days and time
 * slots can be offered for it. prepareCalendars walks a reservation ticket's per-day slot lists
 * from TicketManager. It filters each day by seasonal booking rules, an include/exclude date
 * window with accurate start and end times, the current time, and third-party or voucher flags,
 * then returns the surviving days sorted. prepareDateList maps those days onto a seven-day strip
 * starting today. defaultTimeSlot picks the slot to preselect for a chosen day under the same
 * window rules, while getTimeSlotsPerDays and filterTimeSlotListOnDate look up the slots of a
 * single day.
 */
package com.pos.mpos.shop.model

import com.pos.mpos.VenueApp
import com.pos.mpos.auth.UserManager
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment
import com.pos.mpos.shop.ticketlisting.TicketManager
import com.pos.mpos.shop.ticketlisting.ticketdetail.OnScreenDateModel
import com.pos.mpos.utils.LocaleUtil
import java.io.Serializable
import java.text.ParseException
import java.util.Calendar
import java.util.Collections
import java.util.ConcurrentModificationException
import java.util.Date

/**
 * A Serializable holder whose fields carry the chosen slot, dates and window calendars for one
 * ticket. Of the computing methods, only filterTimeSlotListOnDate reads a field of this instance
 * (ticketID); the others work on their parameters.
 */
class CombiTicketsModel : Serializable {
    var selectedSlot: TimeSlot? = null
    var onScreenDateModelListing = java.util.ArrayList<OnScreenDateModel>()

    /**
     * Key into TicketManager.getTicketMap(). filterTimeSlotListOnDate looks its ticket up with it,
     * and containsTicketId matches models on it.
     */
    var ticketID: Long = 0

    var parentTicketId: Long = 0

    var expanded: Boolean = false
    var calendars = java.util.ArrayList<Calendar>()

    var selectedCalendar: Calendar? = null
    /**
     * First day of the booking window. defaultTimeSlot compares the selected day to it by exact
     * Date equality, so both must carry the same time of day.
     */
    var includeCalendar: Calendar? = null
    var excludeCalendar: Calendar? = null
    /**
     * When its hour and minute are both zero the first day is unrestricted; otherwise a slot on
     * the first day must end after this instant.
     */
    var accurateStartCalendar: Calendar? = null
    /**
     * When its hour and minute are both zero the later days are unrestricted; otherwise a slot on
     * the last day must end before this instant.
     */
    var accurateEndCalendar: Calendar? = null
    var slots: java.util.ArrayList<TimeSlot> = java.util.ArrayList()
    var reservation: Int = 1

    /**
     * Returns the slot to preselect for selectedCalendar. A slot qualifies when it has nonzero
     * total capacity, passes isTimeSlotAvailable for the day and ticket count, is active, and has
     * seats left (total_capacity minus bookings and offline_bookings above zero). With
     * defaultSlot, the first qualifying slot whose toString equals selectSlot's is returned.
     * Otherwise the window fields of combiTicketsModel, not of this instance, decide. When nothing
     * qualifies, it falls back to the first slot even if that slot is unavailable, or to a new
     * TimeSlot for an empty list.
     */
    fun defaultTimeSlot(
        slots: java.util.ArrayList<TimeSlot>,
        selectedCalendar: Calendar,
        totalSelectedTickets: Long,
        defaultSlot: Boolean = false,
        selectSlot: TimeSlot = TimeSlot(),
        combiTicketsModel: CombiTicketsModel
    ): TimeSlot {
        for (i in slots.indices) {
            val slot = slots[i]

            // Example: total_capacity 20, bookings 15 and offline_bookings 5 leave 0 seats, so the
            // slot is skipped even when active.
            if (slot.total_capacity != 0L && slot.isTimeSlotAvailable(
                    slot,
                    selectedCalendar,
                    totalSelectedTickets
                ) && slot.is_active && (slot.total_capacity - (slot.bookings + slot.offline_bookings)) > 0
            ) {
                if (defaultSlot) {
                    // Slots are matched on their string form, not by identity.
                    if (selectSlot.toString() == slot.toString()) {
                        return slot
                    }
                } else {
                    // Without both accurate calendars, the first qualifying slot is returned for
                    // any day. When both are set, includeCalendar must be non-null, because it is
                    // dereferenced with !!.
                    if (combiTicketsModel.accurateEndCalendar != null && combiTicketsModel.accurateStartCalendar != null) {
                        if (selectedCalendar.time == combiTicketsModel.includeCalendar!!.time) {
                            // An accurate start of 00:00 leaves the first day unrestricted.
                            if (combiTicketsModel.accurateStartCalendar!!.get(Calendar.HOUR_OF_DAY) <= 0 && combiTicketsModel.accurateStartCalendar!!.get(
                                    Calendar.MINUTE
                                ) <= 0
                            ) {
                                return slot
                            }

                            val codeTime = combiTicketsModel.accurateStartCalendar!!.timeInMillis
                            // Read current date and time
                            val c = Calendar.getInstance()
                            // Copies the selected day, then overwrites hour and minute from
                            // to_time, which must have the shape "HH:mm"; seconds and milliseconds
                            // stay those of selectedCalendar. Example: with an accurate start of
                            // 14:30, a to_time of "15:00" gives 15:00 > 14:30 and the slot is
                            // returned, while "14:00" is skipped and the loop continues.
                            c.time = selectedCalendar.time
                            //Now set current date time with TimeSlot end time
                            c[Calendar.HOUR_OF_DAY] = slot.to_time.split(":").toTypedArray()[0].toInt()
                            c[Calendar.MINUTE] = slot.to_time.split(":").toTypedArray()[1].toInt()
                            val codeMax: Long = c.timeInMillis
                            if (codeMax > codeTime) {
                                return slot
                            }
                            continue
                        } else {

                            // Not the first day: an accurate end of 00:00 leaves every later day
                            // unrestricted.
                            if (combiTicketsModel.accurateEndCalendar!!.get(Calendar.HOUR_OF_DAY) <= 0 && combiTicketsModel.accurateEndCalendar!!.get(
                                    Calendar.MINUTE
                                ) <= 0
                            ) {
                                return slot
                            }
                            val caal = Calendar.getInstance()
                            // Truncates the accurate end to midnight in the default time zone to
                            // get the last day of the window, so selectedCalendar must also sit at
                            // midnight to match it.
                            caal.timeInMillis = combiTicketsModel.accurateEndCalendar!!.timeInMillis
                            caal[Calendar.HOUR_OF_DAY] = 0
                            caal[Calendar.MINUTE] = 0
                            caal[Calendar.SECOND] = 0
                            caal[Calendar.MILLISECOND] = 0

                            if (selectedCalendar.time == caal.time) {

                                val codeTime = combiTicketsModel.accurateEndCalendar!!.timeInMillis

                                // Read current date and time
                                val c = Calendar.getInstance()
                                c.time = selectedCalendar.time
                                //Now set current date time with TimeSlot end time
                                c[Calendar.HOUR_OF_DAY] =
                                    slot.to_time.split(":").toTypedArray()[0].toInt()
                                c[Calendar.MINUTE] =
                                    slot.to_time.split(":").toTypedArray()[1].toInt()
                                // Example: with an accurate end of 11:00, a to_time of "10:30"
                                // returns the slot, while "11:00" does not because the comparison
                                // is strict, and the loop moves on.
                                val codeMax: Long = c.timeInMillis
                                // on the last day only slots ending before the accurate end time qualify
                                if (codeMax < codeTime) {
                                    return slot
                                }
                            } else {
                                // Days strictly between the first and last day take the first
                                // qualifying slot.
                                return slot
                            }
                        }
                    } else {
                        return slot
                    }
                }
            }
        }
        return if (slots.size > 0) {
            slots[0]
        } else {
            TimeSlot()
        }
    }

    /**
     * Finds the SlotsPerDate entry of ticket whose date denotes the same day as current_date. Each
     * entry's date string is parsed and re-formatted with the distributor-time-zone format, so it
     * compares with current_date formatted the same way; the first equal string wins. With no slot
     * map or no match, it returns a new empty SlotsPerDate.
     */
    fun getTimeSlotsPerDays(
        current_date: Date,
        ticket: Ticket
    ): SlotsPerDate {
        if (ticket.time_slots_all_days != null) {
            for (mSlotsAllDays: SlotsPerDate in ticket.time_slots_all_days) {
                var d: Date? = null
                var combidate = ""
                try {
                    d = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(mSlotsAllDays.date)
                    combidate = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(d)
                } catch (e: ParseException) {
                    // A date that fails to parse is logged and leaves combidate empty for the
                    // comparison below.
                    e.printStackTrace()
                }
                println(d)
                val currentDate = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(current_date)
                println(currentDate)
                if (combidate == currentDate) {
                    return mSlotsAllDays
                }
            }
        }
        return SlotsPerDate()
    }

    /**
     * Returns the slots of this model's ticket for calendarDate, obtained through Ticket's own
     * getTimeSlotsPerDays. The list is returned whole, inactive slots included, as long as at
     * least one slot is active. If none is active, if the ticket is missing from TicketManager, or
     * if the day has no slots, an empty list is returned.
     */
    fun filterTimeSlotListOnDate(calendarDate: Date?): java.util.ArrayList<TimeSlot> {
        //get time slots for this date
        val ticket = TicketManager.getTicketMap()[ticketID] as Ticket?
        val timeSlotList = ticket?.getTimeSlotsPerDays(calendarDate)?.timeslots
        var activeTickets = java.util.ArrayList<TimeSlot>()
        if (timeSlotList != null) {
            var isActive = false
            for (slot in timeSlotList) {
                if (slot.is_active) {
                    isActive = true
                    break
                }
            }
            activeTickets = if (isActive) {
                timeSlotList
            } else {
                java.util.ArrayList()
            }
        }
        return activeTickets
    }

    /**
     * Builds the sorted list of bookable days for a reservation ticket. Each SlotsPerDate day must
     * pass the seasonal rules, must not lie in the past, and must have slots. When checkDates is
     * set, it must also fall in the include/exclude window with its accurate times. Today is then
     * kept only if a slot still ends at or after the current time, with third-party and voucher
     * flags overriding. Tickets that are not reservations, or that have no day list, give an empty
     * list.
     */
    fun prepareCalendars(
        ticketID: Long,
        booking: Booking,
        checkDates: Boolean,
        includeCalendar: Calendar,
        excludeCalendar: Calendar,
        accurateStartCalendar: Calendar,
        accurateEndCaldenar: Calendar,
        totalSelectedTickets: Long
    ): java.util.ArrayList<Calendar> {
        val calendars = java.util.ArrayList<Calendar>()
        val ticket = TicketManager.getTicketMap()[ticketID] as Ticket?
        if (ticket != null && ticket.details.is_reservation == 1L && ticket.time_slots_all_days != null && ticket.time_slots_all_days.size > 0) {
            for (mSlotsAllDays: SlotsPerDate in ticket.time_slots_all_days) {
                val d: Date
                try {
                    // A ParseException here or further down skips the whole entry, because the
                    // catch closes the loop body.
                    d = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(mSlotsAllDays.date)


                    // A fresh Calendar is created per entry, since ca is added to the result list
                    // by reference.
                    val ca = Calendar.getInstance()
                    // Read current date and time
                    val c: Calendar = Calendar.getInstance()
                    println("Current time => " + c.time)
                    val isoDateFormat: String = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone()
                        .format(c.time)
                    // Round-trips the current time through the distributor format, reducing it to
                    // the same precision as d before the past-date check.
                    val isoDate: Date = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(isoDateFormat)


                    // Without seasonal dates, every day passes this stage.
                    var weatherInDateRange = if (VenueApp.IS_WITH_SEASONAL_DATES) {
                        checkWeatherInDateRange(d, booking)
                    } else {
                        true
                    }
                    // With checkDates false, the window and accurate times are not applied and the
                    // seasonal result stands.
                    if (checkDates && weatherInDateRange) {
                        // Kotlin binds && before ||, so a day matches when it equals the include
                        // date or lies strictly between include and exclude. Example: include 1
                        // March and exclude 5 March keep 1 to 4 March and drop the 5th.
                        val matched: Boolean = d.equals(includeCalendar.time) || d.after(includeCalendar.time) && d.before(
                            excludeCalendar.time
                        )


                        if (matched) {
                            // check is include Date or not
                            weatherInDateRange = if (d.equals(includeCalendar.time)) {
                                // this is include date calender so it must be the first date in list of days
                                // check if it has accurate start time then proceed accorfingly, if not then no matter
                                // show all the ticket
                                // now check the time slot list of this calender date
                                val seasonalWeeklyTime = accurateStartCalendar.timeInMillis
                                // On the first day, an accurate start of 00:00 keeps the day;
                                // otherwise the day is kept only if some qualifying slot ends
                                // after the accurate start.
                                if (accurateStartCalendar.get(Calendar.HOUR_OF_DAY) <= 0 && accurateStartCalendar.get(
                                        Calendar.MINUTE
                                    ) <= 0
                                ) {
                                    true
                                } else {
                                    val slotPerDate =
                                        getTimeSlotsPerDays(d, ticket)
                                    val timeslots = slotPerDate.timeslots
                                    if (timeslots != null) {
                                        var noTicketOnHand = false
                                        for (timeSlots in timeslots) {
                                            // Same qualifying test as in defaultTimeSlot, with
                                            // availability checked against includeCalendar.
                                            if (timeSlots.total_capacity != 0L && (timeSlots.isTimeSlotAvailable(
                                                    timeSlots,
                                                    includeCalendar,
                                                    totalSelectedTickets
                                                ) && timeSlots.is_active) && timeSlots.total_capacity - (timeSlots.bookings + timeSlots.offline_bookings) > 0
                                            ) {
                                                val d =
                                                    Calendar.getInstance()
                                                // Slot end time on the include day. Even with
                                                // dropLastWhile, to_time still needs both an hour
                                                // and a minute part.
                                                d.time = includeCalendar.time
                                                d[Calendar.HOUR_OF_DAY] =
                                                    timeSlots.to_time.split(":".toRegex())
                                                        .dropLastWhile { it.isEmpty() }
                                                        .toTypedArray()[0].toInt()
                                                d[Calendar.MINUTE] =
                                                    timeSlots.to_time.split(":".toRegex())
                                                        .dropLastWhile { it.isEmpty() }
                                                        .toTypedArray()[1].toInt()
                                                val codeMax: Long = d.timeInMillis
                                                // Example: with an accurate start of 09:15, a slot
                                                // ending 09:00 is skipped and one ending 10:00 keeps
                                                // the day.
                                                if (codeMax > seasonalWeeklyTime) {
                                                    noTicketOnHand = true
                                                    break
                                                }
                                            }
                                        }
                                        noTicketOnHand
                                    } else {
                                        false
                                    }
                                }
                            } else {
                                // Later days: an accurate end of 00:00 keeps every later day.
                                if (accurateEndCaldenar.get(Calendar.HOUR_OF_DAY) <= 0 && accurateEndCaldenar.get(
                                        Calendar.MINUTE
                                    ) <= 0
                                ) {
                                    true
                                } else {
                                    val caal = Calendar.getInstance()
                                    caal.timeInMillis = accurateEndCaldenar.timeInMillis
                                    caal[Calendar.HOUR_OF_DAY] = 0
                                    caal[Calendar.MINUTE] = 0
                                    caal[Calendar.SECOND] = 0
                                    caal[Calendar.MILLISECOND] = 0
                                    // only the last day of the range is limited by the accurate end time
                                    if (d.equals(caal.time)) {
                                        val slotPerDate =
                                            getTimeSlotsPerDays(d, ticket)
                                        val timeslots = slotPerDate.timeslots
                                        if (timeslots != null) {
                                            var noTicketOnHand = false
                                            for (timeSlots in timeslots) {
                                                // Availability is checked against caal, the last day
                                                // at midnight.
                                                if (timeSlots.total_capacity != 0L && (timeSlots.isTimeSlotAvailable(
                                                        timeSlots,
                                                        caal,
                                                        totalSelectedTickets
                                                    ) && timeSlots.is_active) && timeSlots.total_capacity - (timeSlots.bookings + timeSlots.offline_bookings) > 0
                                                ) {
                                                    val seasonalWeeklyTimeend =
                                                        accurateEndCaldenar.timeInMillis

                                                    val cal = Calendar.getInstance()
                                                    cal.time = d
                                                    //Now set current date time with TimeSlot end time
                                                    cal[Calendar.HOUR_OF_DAY] =
                                                        timeSlots.to_time.split(":".toRegex())
                                                            .dropLastWhile { it.isEmpty() }
                                                            .toTypedArray()[0].toInt()
                                                    cal[Calendar.MINUTE] =
                                                        timeSlots.to_time.split(":".toRegex())
                                                            .dropLastWhile { it.isEmpty() }
                                                            .toTypedArray()[1].toInt()
                                                    val codeMax: Long = cal.timeInMillis
                                                    // Example: with an accurate end of 18:00, a slot
                                                    // ending 17:30 keeps the last day, while a slot
                                                    // ending 18:00 would not on its own.
                                                    if (codeMax < seasonalWeeklyTimeend) {
                                                        noTicketOnHand = true
                                                        break
                                                    }
                                                }
                                            }
                                            noTicketOnHand
                                        } else {
                                            false
                                        }
                                    } else {
                                        // Days between the first and last day pass.
                                        true
                                    }
                                }
                            }
                        } else {
                            // Outside the window the day is dropped, even if the seasonal check
                            // passed.
                            weatherInDateRange = false
                        }
                    }
                    // also check of valid days
                    val validDate: Boolean = UserManager.allowPastBooking() || !d.before(isoDate)

                    // check if not empty condition on time slot
                    val timeslots = mSlotsAllDays.timeslots


                    // timeslots must be non-null here. An empty list sends the day to the
                    // third-party branch below.
                    if (timeslots!!.size > 0 && validDate && weatherInDateRange) {

                        // if values and valid
                        ca.time = d
                        // Compares the device's current time c with the day; only today gets the
                        // remaining-slot scan.
                        val sameDay = LocaleUtil.isSameDay(c, ca)
                        var todayOnly = false
                        // todayOnly starts true and is cleared as soon as an active slot with
                        // seats left still ends at or after the current hour and minute. It stays
                        // true when every such slot has ended, or when there are none.
                        if (sameDay) {
                            todayOnly = true
                            loop@ for (oTimeSlot: TimeSlot in timeslots) {
                                val currentHour = c[Calendar.HOUR_OF_DAY]
                                val currentMinute = c[Calendar.MINUTE]
                                var to_time = oTimeSlot.to_time
                                val from_time = oTimeSlot.from_time
                                // Inactive or sold-out slots cannot clear todayOnly.
                                if (!oTimeSlot.is_active || oTimeSlot.total_capacity - (oTimeSlot.bookings + oTimeSlot.offline_bookings) <= 0) {
                                    continue
                                }
                                // With past booking allowed, the first open slot clears todayOnly
                                // without any time check.
                                if (UserManager.allowPastBooking()) {
                                    todayOnly = false
                                    break
                                } else {
                                    if (to_time.contains(":")) {
                                        val parts =
                                            to_time.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                                                .toTypedArray()
                                        val hour = parts[0].trim { it <= ' ' }.toInt()
                                        val minute = parts[1].trim { it <= ' ' }.toInt()
                                        // Example at 16:20: a to_time of "16:45" has the same hour
                                        // and minute 45 >= 20, so today stays; "15:00" is earlier
                                        // and the scan continues.
                                        if (hour == currentHour) {
                                            if (minute >= currentMinute) {
                                                todayOnly = false
                                                break
                                            }
                                        } else if (hour > currentHour) {
                                            todayOnly = false
                                            break
                                        }
                                        // An end of "00:00" is judged by the slot's start time
                                        // instead. Example at 16:20: a from_time of "17:00" keeps
                                        // today, while "12:00" does not.
                                        if (to_time.equals("00:00", ignoreCase = true)) {
                                            to_time = from_time
                                            val startParts =
                                                to_time.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                                                    .toTypedArray()
                                            val startHour = startParts[0].trim { it <= ' ' }.toInt()
                                            val startMinute = startParts[1].trim { it <= ' ' }.toInt()
                                            if (startHour == currentHour) {
                                                if (startMinute >= currentMinute) {
                                                    todayOnly = false
                                                    break@loop
                                                }
                                            } else if (startHour > currentHour) {
                                                todayOnly = false
                                                break
                                            }
                                        }
                                    } else {
                                        // an end time without ":" is not compared and counts as still bookable
                                        todayOnly = false
                                        break
                                    }
                                }
                            }
                        }
                        // With the voucher exception set, only today is added; otherwise every
                        // passing day is.
                        if (!todayOnly) {
                            if (PrioScannerFragment.VoucherException.voucherException) {
                                if (sameDay) {
                                    calendars.add(ca)
                                }
                            } else {
                                calendars.add(ca)
                            }
                        } else {
                            // A today with no slot left is still kept for third-party tickets,
                            // under the same voucher rule.
                            if (ticket.details.third_party_ticket == 1L) {
                                if (PrioScannerFragment.VoucherException.voucherException) {
                                    if (sameDay) {
                                        calendars.add(ca)
                                    }
                                } else {
                                    calendars.add(ca)
                                }
                            }
                        }
                    } else {
                        // A date that failed the checks is kept only for third-party reservation
                        // tickets, and only when it is today.
                        if (ticket.details.third_party_ticket == 1L) {
                            if (ticket.details.is_reservation == 1L) {
                                ca.time = d
                                if (LocaleUtil.isSameDay(c, ca)) {
                                    calendars.add(ca)
                                }
                            }
                        }
                    }


                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
        }
        // Calendar compares by its instant, so the days come out in chronological order. A failure
        // is logged and the list is returned as it stands.
        try {
            // Sort the array
            Collections.sort(calendars)
        } catch (cme: ConcurrentModificationException) {
            cme.printStackTrace()
        } catch (ce: Exception) {
            ce.printStackTrace()
        }
        return calendars
    }

    /**
     * Reports whether d falls in any seasonal period of booking. For each bookingDetails entry
     * with non-empty start_date and end_date, both dates are converted from GMT to local dates and
     * passed, with the entry's day, to dateIsInBetweenRange. A nonzero day must also equal d's
     * DAY_OF_WEEK. The first entry that passes returns true; no entries, or only entries with
     * blank dates, give false.
     */
    private fun checkWeatherInDateRange(
        d: Date,
        booking: Booking
    ): Boolean {
        var weatherInDateRange = false
        val nowCal = Calendar.getInstance()
        // d's weekday is read in the distributor time zone.
        nowCal.timeZone = LocaleUtil.getDistributorDefaultTimeZone()
        nowCal.time = d
        var selectDayIsValid: Boolean
        for (x in booking.bookingType.bookingDetails.indices) {
            // check if day is matching with seasonal day or not
            val start = booking.bookingType.bookingDetails[x].start_date
            val end = booking.bookingType.bookingDetails[x].end_date
            if (start != null && start.isNotEmpty() && end != null && end.isNotEmpty()) {
                selectDayIsValid = LocaleUtil.dateIsInBetweenRange(
                    LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(
                        start,
                        false
                    ),
                    LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(end, false),
                    nowCal.time,
                    booking.bookingType.bookingDetails[x].day
                )
                // now check the day also match or not if they want valid day, if user want all days then contiunue
                if (selectDayIsValid) {
                    if (booking.bookingType.bookingDetails[x].day == 0) {
                        // we are good, user want all days
                    } else {
                        // day uses Calendar's numbering, so 2 is Calendar.MONDAY, while 0 accepts
                        // any weekday.
                        if (nowCal[Calendar.DAY_OF_WEEK] == booking.bookingType.bookingDetails[x].day) {
                            // we are good here to, day and range match
                        } else {
                            selectDayIsValid = false
                        }
                    }
                }

                // if for day and specific date range, all are good set calendar boolean true and break the current iteration
                if (selectDayIsValid) {
                    weatherInDateRange = true
                    break
                }
            }
        }
        return weatherInDateRange
    }

    /**
     * Builds seven OnScreenDateModel entries for today and the next six days by the device clock.
     * A day is bookable when some entry in calendars has the same year, month and day of month,
     * each read in that Calendar's own zone. Third-party tickets ignore this: all seven days are
     * enabled, or only today when the voucher exception is set. Other tickets, or a ticket missing
     * from TicketManager, are enabled exactly when bookable.
     */
    fun prepareDateList(
        calendars: ArrayList<Calendar>,
        ticketID: Long
    ): java.util.ArrayList<OnScreenDateModel> {
        val model = java.util.ArrayList<OnScreenDateModel>()
        val ticket = TicketManager.getTicketMap()[ticketID] as Ticket?
        for (i in 0 until 7) {
            val ca = Calendar.getInstance()
            // Example: i = 3 on 30 April gives 3 May, since add rolls over into the next month.
            ca.add(Calendar.DAY_OF_MONTH, i)
            val ordate = OnScreenDateModel()
            ordate.date = ca
            var bookable = false
            for (c in calendars) {
                if (c[Calendar.DAY_OF_MONTH] == ca[Calendar.DAY_OF_MONTH] && c[Calendar.MONTH] == ca[Calendar.MONTH] && c[Calendar.YEAR] == ca[Calendar.YEAR]) {
                    bookable = true
                    break
                }
            }

            if (ticket != null && ticket.details != null && ticket.details.third_party_ticket == 1L) {
                if (PrioScannerFragment.VoucherException.voucherException) {
                    if (i == 0) {
                        ordate.isEnabled = true
                    } else {
                        ordate.isEnabled = false
                    }
                } else {
                    ordate.isEnabled = true
                }
            } else {
                ordate.isEnabled = bookable
            }
            model.add(ordate)
        }
        return model
    }

    companion object {
        /**
         * Linear scan that returns true at the first model with that ticketID; an empty list gives
         * false.
         */
        fun containsTicketId(
            combiTicketsModelS: java.util.ArrayList<CombiTicketsModel>,
            ticketID: Long
        ): Boolean {
            for (model in combiTicketsModelS) {
                if (model.ticketID == ticketID) {
                    return true
                }
            }
            return false
        }
    }
}
