/*
 * Requests guest details for a supplier, carrying the guest's data and the ids of related orders.
 */
package com.pos.mpos.hostapp.model

import java.io.Serializable

class HostAppGuestDetailsRequestModel: Serializable {
    var supplier_id: Long? = 0

    var guest_details: HostAppGuestDetailsModel? = null

    var related_orders: ArrayList<String> = arrayListOf()
}
