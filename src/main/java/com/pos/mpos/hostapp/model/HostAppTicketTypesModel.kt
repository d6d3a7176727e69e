/*
 * Mutable, serializable ticket type with price, date range, capacity, quantity, an optional seat
 * detail and optional extra options.
 */
package com.pos.mpos.hostapp.model

import com.pos.mpos.bookingoverview.model.BookingOverviewDetailModel
import java.io.Serializable

    class HostAppTicketTypesModel : Serializable {
        var ticket_type_label: String? = null
        var ticket_type: Long = 0
        var tps_id: Long = 0
        var unit_price: Double = 0.0
        /**
         * Both dates default to empty strings, not null, so reading them never needs a null check.
         */
        var start_date: String = ""
        var end_date: String = ""
        /**
         * capacity starts at 1 while quantity starts at 0.
         */
        var capacity: Long = 1
        var quantity: Long = 0
        var day: Int = 0
        var spot_details: SeatDetailsModel? = null
        var extra_options: ArrayList<BookingOverviewDetailModel.OrderDetails.BookedTickets.ExtraOptions>? =
            null
    }
