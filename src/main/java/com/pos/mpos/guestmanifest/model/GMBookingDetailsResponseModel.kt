/*
 * Serializable response tree: a booking-details result holds ticket entries, and each entry holds
 * ticket types and booking records. Error and message strings start empty and counts start at
 * zero, so unset values read as blank rather than null. The nested lists are nullable, so readers
 * must check data, booking_list and ticket_types before iterating them.
 */
package com.pos.mpos.guestmanifest.model

import com.pos.mpos.hostapp.model.SeatDetailsModel
import java.io.Serializable

class GMBookingDetailsResponseModel(var status: Long, var note_count: Int,
                                   var data: ArrayList<GMTicketDetails>?,
                                   var selectedDate: String, var fromTime: String, var toTime: String,
                                   var totalBookingCount: Long
) : Serializable {
    /**
     * These three strings are not constructor arguments, so they stay empty until assigned after
     * construction.
     */
    var errorCode: String = ""
    var errorMessage: String = ""
    var message: String = ""
    /**
     * Kept separately from the constructor's totalBookingCount; neither value is computed from the
     * other here.
     */
    var total_count: Long = 0
    class GMTicketDetails(
        var ticket_id: Long,
        var ticket_title: String,
        var shared_capacity_id: Long,
        var own_capacity_id: Long,
        var museum_id: Long,
        var booking_list: ArrayList<GMBookingDetails>?,
        var total_count: Int,
        ticket_types: ArrayList<GMTicketTypes>
    ) : Serializable {
        /**
         * The constructor requires a non-null list, but the property is nullable, so it can be set
         * to null later.
         */
        var ticket_types: ArrayList<GMTicketTypes>? = ticket_types
        /**
         * Not a constructor argument; every new ticket entry starts with this set to false.
         */
        var expanded = false
        /**
         * Each of the four option lists gets its own new GMFilterOptionListModel, so ticket
         * entries never share one.
         */
        var optionList1: GMFilterOptionListModel? = GMFilterOptionListModel()
        var optionList2: GMFilterOptionListModel? = GMFilterOptionListModel()
        var optionList3: GMFilterOptionListModel? = GMFilterOptionListModel()
        var optionList4: GMFilterOptionListModel? = GMFilterOptionListModel()
        class GMTicketTypes(var tps_id: Long, var ticket_type: Long, var ticket_type_label: String,
                           var count: Int
        ) : Serializable
        /**
         * Every field has a default, so a record can be created with no arguments and filled in
         * afterwards.
         */
        class GMBookingDetails : Serializable{
            var booking_count: Long = 0
            var channel_type: Int = 0
            var guest = 0
            var visitor_group_no: String = ""
            var channel: String = ""
            var note: String = ""
            var booking_name: String = ""
            var email: String = ""
            var status: String = ""
            var booking_id: String = ""
            var reference: String = ""
            var distributor_name: String = ""
            var location: String = ""
            var batch_name: String = ""
            var guide_name: String = ""
            var phone_number: String = ""
            var pass_no: String = ""
            var product_type: String = ""
            var selected_date: String = ""
            var from_time: String = ""
            var to_time: String = ""
            var booking_date_time: String = ""
            var language_code: String = ""
            var can_redeem: String = ""
            var hotel_id: String = ""
            /**
             * Starts as an empty map, but its values may be null lists, so each value needs a null
             * check before use.
             */
            var seat_details: HashMap<String, ArrayList<SeatDetailsModel>?> = HashMap()
            var secret_key: String = ""
            var event_key: String = ""
            var guest_name: String = ""
            var ticket_code: String = ""
        }
    }
}
