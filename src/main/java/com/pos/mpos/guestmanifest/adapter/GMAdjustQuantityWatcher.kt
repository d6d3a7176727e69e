/*
 * Recomputes the adjustment display whenever the quantity field's text changes. It hands the
 * holder the shared slot, text view and factor refs together with the new text, and only the
 * after-change callback does any work.
 */
package com.pos.mpos.guestmanifest.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

import com.pos.mpos.shop.model.TimeSlot

import kotlin.jvm.internal.Ref

/* Recalculates the adjustment whenever the entered quantity changes */

class GMAdjustQuantityWatcher(private val timeSlot: Ref.ObjectRef<TimeSlot>,
                                    private val tvActualAdjustmentCapacity: Ref.ObjectRef<TextView>,
                                    private val tvAdjustmentCapacity: Ref.ObjectRef<TextView>,
                                    private val tvActualBookingCapacity: Ref.ObjectRef<TextView>,
                                    private val tempMultiplicationFactor: Ref.IntRef,
                                    private val holder: GMTimeSlotListAdapter.ViewHolder) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    /**
     * This runs after every edit, including one that clears the field, so setAdjustment can
     * receive an empty string.
     */
    override fun afterTextChanged(s: Editable?) {
        val quantity = s.toString()
        // The sign comes from the shared factor ref, so it follows whichever add or subtract tap
        // happened last.
        holder.setAdjustment(timeSlot, tvActualAdjustmentCapacity, tvAdjustmentCapacity, tvActualBookingCapacity, tempMultiplicationFactor, quantity)
    }
}
