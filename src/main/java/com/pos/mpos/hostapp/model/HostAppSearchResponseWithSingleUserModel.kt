/*
 * Serializable holder for one guest order, its status values, two HostAppSearchRequestModel
 * instances and nullable position and country code values. Every field is mutable and starts null
 * or zero.
 */
package com.pos.mpos.hostapp.model

import java.io.Serializable

class HostAppSearchResponseWithSingleUserModel : Serializable {
    var status: Int = 0
    var guest_listing: Int = 0
    var data: HostAppGuestOrderModel? = null
    var spinnerPosition: Int? = null
    var tagComingFrom: Int? = null
    var countryCode: Int? = null
    var requestUserOrderListModel: HostAppSearchRequestModel? = null
    var requestUsersListModel: HostAppSearchRequestModel? = null
    var countryCodeWithPlus: String? = null
}
