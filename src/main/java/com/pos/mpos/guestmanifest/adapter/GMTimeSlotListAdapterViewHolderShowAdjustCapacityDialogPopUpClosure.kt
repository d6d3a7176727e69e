package com.pos.mpos.guestmanifest.adapter

import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import com.pos.mpos.R
import com.pos.mpos.shop.model.TimeSlot

import java.util.concurrent.atomic.AtomicReference

/* Switches the capacity adjustment to subtraction */

class GMTimeSlotListAdapterViewHolderShowAdjustCapacityDialogPopUpClosure(private val tempMultiplicationFactor: AtomicReference<Int?>,
                                     private val subAmount: AtomicReference<ImageButton?>,
                                     private val adapter: GMTimeSlotListAdapter,
                                     private val addAmount: AtomicReference<ImageButton?>,
                                     private val purchaseQuantity: AtomicReference<EditText?>,
                                     private val timeSlot: AtomicReference<TimeSlot?>,
                                     private val tvActualAdjustmentCapacity: AtomicReference<TextView?>,
                                     private val tvAdjustmentCapacity: AtomicReference<TextView?>,
                                     private val tvActualBookingCapacity: AtomicReference<TextView?>) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The factor is shared with the quantity watcher and the save handler, so setting it to -1
        // here makes later recalculations and the saved value subtract the entered quantity.
        tempMultiplicationFactor.set(-1)
        // The highlighted button marks the active direction; the add button is reset below so only
        // one looks selected.
        subAmount.get()!!.setBackgroundColor(adapter.context.resources.getColor(R.color.colorPrimary))
        subAmount.get()!!.setColorFilter(adapter.context.resources.getColor(R.color.white))
        addAmount.get()!!.setBackgroundColor(adapter.context.resources.getColor(R.color.colorAppBackground))
        addAmount.get()!!.setColorFilter(adapter.context.resources.getColor(R.color.black))
        // The preview is recomputed straight away so the displayed capacity follows the new
        // direction without the quantity being edited again.
        val quantity = purchaseQuantity.get()!!.text.toString()
        GMTimeSlotListAdapter.ViewHolder.setAdjustment(timeSlot, tvActualAdjustmentCapacity, tvAdjustmentCapacity, tvActualBookingCapacity, tempMultiplicationFactor, quantity)
    }
}
