/*
 * Serializable request body for activating a pass, carrying supplier, pass number, tickets to add,
 * related orders and guest details.
 */
package com.pos.mpos.hostapp.model.activate

import com.pos.mpos.hostapp.model.HostAppGuestDetailsModel

import java.io.Serializable

class HostAppActivateRequestModel : Serializable {
    var supplier_id: Long=0
    var bleep_pass_no: String?=null
    var check_pass: Int = 0
    var add_to_pass: ArrayList<AddToPassModel>?=null // List of tickets to add
    var related_orders:ArrayList<String>?=null
    var guest_details: HostAppGuestDetailsModel?=null

    /**
     * One add_to_pass entry; unset fields stay null or zero.
     */
    class AddToPassModel : Serializable {
        var prepaid_ticket_id: String?=null
        var visitor_group_no: String?=null
        var ticket_id: Long=0
    }
}
