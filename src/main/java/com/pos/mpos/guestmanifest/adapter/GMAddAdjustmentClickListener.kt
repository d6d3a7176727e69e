/*
 * Handles a tap on the add button by setting the shared multiplication factor to 1 and
 * highlighting the add button while resetting the subtract button. It then asks the view holder to
 * recompute the adjustment from the current quantity text.
 */
package com.pos.mpos.guestmanifest.adapter

import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import com.pos.mpos.R
import com.pos.mpos.shop.model.TimeSlot

import kotlin.jvm.internal.Ref

/* Switches the capacity adjustment to addition */

class GMAddAdjustmentClickListener(private val tempMultiplicationFactor: Ref.IntRef,
                                private val addAmount: Ref.ObjectRef<ImageButton>,
                                private val adapter: GMTimeSlotListAdapter,
                                private val subAmount: Ref.ObjectRef<ImageButton>,
                                private val purchaseQuantity: Ref.ObjectRef<EditText>,
                                private val timeSlot: Ref.ObjectRef<TimeSlot>,
                                private val tvActualAdjustmentCapacity: Ref.ObjectRef<TextView>,
                                private val tvAdjustmentCapacity: Ref.ObjectRef<TextView>,
                                private val tvActualBookingCapacity: Ref.ObjectRef<TextView>,
                                    private val holder: GMTimeSlotListAdapter.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Because the factor is held in a Ref, any save listener or watcher built with the same
        // IntRef reads this new sign on its next use.
        tempMultiplicationFactor.element = 1
        // These four color calls are the reverse of the subtract listener's, so only the button
        // last tapped looks selected.
        addAmount.element!!.setBackgroundColor(adapter.context.resources.getColor(R.color.colorPrimary))
        addAmount.element!!.setColorFilter(adapter.context.resources.getColor(R.color.white))
        subAmount.element!!.setBackgroundColor(adapter.context.resources.getColor(R.color.colorAppBackground))
        subAmount.element!!.setColorFilter(adapter.context.resources.getColor(R.color.black))
        val quantity = purchaseQuantity.element!!.text.toString()
        // The quantity is passed as raw text, so an empty or non-numeric field is left for
        // setAdjustment to handle.
        holder.setAdjustment(timeSlot, tvActualAdjustmentCapacity, tvAdjustmentCapacity, tvActualBookingCapacity, tempMultiplicationFactor, quantity)
    }
}
