/*
 * Serializable holder for status values and a nullable list of guest details.
 */
package com.pos.mpos.hostapp.model

import java.io.Serializable

class HostAppSearchResponseWithUserListModel : Serializable {
    var status: Int = 0
    var guest_listing: Int = 0
    var data: ArrayList<HostAppGuestDetailsModel>? = null
}
