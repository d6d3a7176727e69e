/*
 * Callback that passes a chosen PrioTicketModel back to its listener.
 */
package com.pos.mpos.prioscanner.fragments.priopass

import com.pos.mpos.prioscanner.modal.prioticket.PrioTicketModel

interface  OnSelectedItemCallBack {
    fun selectedItem(mPrioTicketModel: PrioTicketModel)
}
