/*
 * Groups ticket entries under one title for an order history list.
 */
package com.pos.mpos.hostapp.model

import java.io.Serializable

class HostAppGuestOrderHistoryListingModel: Serializable {
    var title: String = ""

    var tickets: ArrayList<HostAppTicketsModel> = arrayListOf()
}
