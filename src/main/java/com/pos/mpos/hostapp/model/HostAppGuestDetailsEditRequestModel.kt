/*
 * Pairs a supplier id with a guest's details before and after an edit, as one serializable
 * request.
 */
package com.pos.mpos.hostapp.model

import java.io.Serializable

class HostAppGuestDetailsEditRequestModel: Serializable {
    var supplier_id: Long = 0

    var guest_details: HostAppGuestDetailsModel? = null

    var updated_guest_details: HostAppGuestDetailsModel? = null


}
