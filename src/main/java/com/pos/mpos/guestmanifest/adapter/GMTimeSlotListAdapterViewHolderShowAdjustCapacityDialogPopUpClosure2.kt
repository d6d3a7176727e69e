package com.pos.mpos.guestmanifest.adapter

import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import com.pos.mpos.R
import com.pos.mpos.shop.model.TimeSlot

import java.util.concurrent.atomic.AtomicReference

/* Switches the capacity adjustment to addition */

class GMTimeSlotListAdapterViewHolderShowAdjustCapacityDialogPopUpClosure2(private val tempMultiplicationFactor: AtomicReference<Int?>,
                                private val addAmount: AtomicReference<ImageButton?>,
                                private val adapter: GMTimeSlotListAdapter,
                                private val subAmount: AtomicReference<ImageButton?>,
                                private val purchaseQuantity: AtomicReference<EditText?>,
                                private val timeSlot: AtomicReference<TimeSlot?>,
                                private val tvActualAdjustmentCapacity: AtomicReference<TextView?>,
                                private val tvAdjustmentCapacity: AtomicReference<TextView?>,
                                private val tvActualBookingCapacity: AtomicReference<TextView?>) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Setting the shared factor to 1 makes the watcher and the save handler add the entered
        // quantity to the stored adjustment.
        tempMultiplicationFactor.set(1)
        // Colours mirror the subtract handler so exactly one direction button appears selected.
        addAmount.get()!!.setBackgroundColor(adapter.context.resources.getColor(R.color.colorPrimary))
        addAmount.get()!!.setColorFilter(adapter.context.resources.getColor(R.color.white))
        subAmount.get()!!.setBackgroundColor(adapter.context.resources.getColor(R.color.colorAppBackground))
        subAmount.get()!!.setColorFilter(adapter.context.resources.getColor(R.color.black))
        // The preview is recomputed at once for the current quantity under the new direction.
        val quantity = purchaseQuantity.get()!!.text.toString()
        GMTimeSlotListAdapter.ViewHolder.setAdjustment(timeSlot, tvActualAdjustmentCapacity, tvAdjustmentCapacity, tvActualBookingCapacity, tempMultiplicationFactor, quantity)
    }
}
