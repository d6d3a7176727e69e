/*
 * Callback through which updated guest order data reaches a listener.
 */
package com.pos.mpos.hostapp.fragments.guest.guest_details

import com.pos.mpos.hostapp.model.HostAppGuestOrderModel

interface UpdateGuestDetails {
    fun onUpdateData(mHostAppGuestOrderModel: HostAppGuestOrderModel)
}
