/*
 * Mutable, serializable ticket record with booking details, arrival and activation data, extra
 * options and a ticket_status. The companion object holds named Int codes next to ticket_status
 * and separate Long codes.
 */
package com.pos.mpos.hostapp.model

import com.pos.mpos.bookingoverview.model.BookingOverviewDetailModel
import java.io.Serializable

class HostAppTicketsModel : Serializable {
    var ticket_title: String? = null
    var ticket_id: Long = 0
    var own_capacity_id: Long = 0
    var booking_details: HostAppBookingDetailsModel? = null
    var textStatus = ""
    var passes: String? = null
    var arrival_status: Long = 0
    var time_based: Long = 0
    var arrival_message: String? = null
    var product_type: Int = 0
    var voucher: Int = 0
    var reservation: Int = 0
    var per_ticket_extra_option: ArrayList<BookingOverviewDetailModel.OrderDetails.BookedTickets.ExtraOptions>? =
        null
    var checked: Boolean = false
    var activated: Int = 0
    var activation_time: String? = null
    var channel_type: Int = 0
    var shared_capacity_id: Long = 0
    var hidden_ticket: Int = 0
    /**
     * Both are nullable but start as empty strings.
     */
    var first_used: String? = ""
    var last_used: String? = ""
    var ticket_status: Int = 0

    companion object{
        //ticket_status
        var NOTHING = 0
        /**
         * The Long codes reuse the numbers of the Int codes (0 to 3), so only the type keeps the
         * two sets apart.
         */
        var ONSCHEDULE: Long = 0
        var REDEEMED = 1
        var CANCELLED = 2
        var CANREDEEMED = 3
        var EXPIRED = 4
        var EARLY: Long = 1
        var LATE: Long = 2
        var DURATIONSCHEDULE: Long = 3
    }

}
