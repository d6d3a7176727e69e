/*
 * Carries a guest order lookup result: the guest, related guests and orders, a status code with
 * its message, and itineraries as ticket lists keyed by string. getRelatedOrdersList builds a
 * fresh list, which is empty when the itineraries are null or empty.
 */
package com.pos.mpos.hostapp.model

import java.io.Serializable

class HostAppGuestOrderModel: Serializable {
    var guest_details: HostAppGuestDetailsModel? = null

    var related_guests: ArrayList<HostAppGuestDetailsModel>? = null

    var related_orders: ArrayList<String>? = null

    var status: Int = 0

    var message: String = ""

    var guest_itineraries: HashMap<String, ArrayList<HostAppTicketsModel>>? = HashMap()

    var related_booking_ids: ArrayList<String>? = arrayListOf()

    // Collects the visitor group numbers of all itinerary tickets
    fun getRelatedOrdersList() : ArrayList<String>{
        val relatedOrders = ArrayList<String>()
        if(guest_itineraries != null) {
            if (guest_itineraries!!.size > 0) {
                for ((_, value) in guest_itineraries!!) {
                    if (value != null && value.size > 0) {
                        for (item in value) {
                            // Tickets without booking details or a visitor group number are
                            // skipped, while duplicates are kept. The order follows HashMap
                            // iteration, which is not defined.
                            item.booking_details?.visitor_group_no?.let { relatedOrders.add(it) }
                        }
                    }
                }
            }
        }
        return relatedOrders

    }
}
