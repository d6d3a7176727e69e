/*
 * Serializable activation response holding a status code, message, redemption status, related
 * guests, guest details and ticket data.
 */
package com.pos.mpos.hostapp.model.activate

import com.pos.mpos.hostapp.model.HostAppGuestDetailsModel
import com.pos.mpos.hostapp.model.HostAppTicketsModel

import java.io.Serializable

class HostAppActivateResponseModel : Serializable {
    /**
     * These codes are vars rather than constants, so any caller can reassign them.
     */
    companion object {
        var ACTIVATION = 1
        var REDEMPTION = 2
        var ERROR = 3
        var REMAININGTIME = 4

    }
    var status: Int=0
    var message: String?=null
    var redemption_status: Int=0
    var related_guests: ArrayList<HostAppGuestDetailsModel>?=null
    var guest_details: HostAppGuestDetailsModel?=null
    var ticketData: HostAppTicketsModel?=null
}
