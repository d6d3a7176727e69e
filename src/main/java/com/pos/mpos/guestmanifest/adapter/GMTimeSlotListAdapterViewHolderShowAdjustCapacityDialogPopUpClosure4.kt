package com.pos.mpos.guestmanifest.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

import com.pos.mpos.shop.model.TimeSlot

import java.util.concurrent.atomic.AtomicReference

/* Recalculates the adjustment whenever the entered quantity changes */

class GMTimeSlotListAdapterViewHolderShowAdjustCapacityDialogPopUpClosure4(private val timeSlot: AtomicReference<TimeSlot?>,
                                    private val tvActualAdjustmentCapacity: AtomicReference<TextView?>,
                                    private val tvAdjustmentCapacity: AtomicReference<TextView?>,
                                    private val tvActualBookingCapacity: AtomicReference<TextView?>,
                                    private val tempMultiplicationFactor: AtomicReference<Int?>) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    /**
     * Recalculation runs after every edit, including clearing the field, using the direction
     * factor last set by the add or subtract button.
     */
    override fun afterTextChanged(s: Editable?) {
        val quantity = s.toString()
        GMTimeSlotListAdapter.ViewHolder.setAdjustment(timeSlot, tvActualAdjustmentCapacity, tvAdjustmentCapacity, tvActualBookingCapacity, tempMultiplicationFactor, quantity)
    }
}
