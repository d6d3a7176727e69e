/*
 * Handles a tap on the subtract button by setting the shared multiplication factor to -1,
 * highlighting the subtract button and resetting the add button. It then asks the view holder to
 * recompute the adjustment from the current quantity text, mirroring the add listener with the
 * sign and roles reversed.
 */
package com.pos.mpos.guestmanifest.adapter

import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import com.pos.mpos.R
import com.pos.mpos.shop.model.TimeSlot

import kotlin.jvm.internal.Ref

/* Switches the capacity adjustment to subtraction */

class GMSubtractAdjustmentClickListener(private val tempMultiplicationFactor: Ref.IntRef,
                                     private val subAmount: Ref.ObjectRef<ImageButton>,
                                     private val adapter: GMTimeSlotListAdapter,
                                     private val addAmount: Ref.ObjectRef<ImageButton>,
                                     private val purchaseQuantity: Ref.ObjectRef<EditText>,
                                     private val timeSlot: Ref.ObjectRef<TimeSlot>,
                                     private val tvActualAdjustmentCapacity: Ref.ObjectRef<TextView>,
                                     private val tvAdjustmentCapacity: Ref.ObjectRef<TextView>,
                                     private val tvActualBookingCapacity: Ref.ObjectRef<TextView>,
                                    private val holder: GMTimeSlotListAdapter.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        // With -1 in the shared ref, any holder or save listener using it multiplies the entered
        // quantity by -1. For example, a quantity of 3 becomes -3 before it is added to the signed
        // stored adjustment.
        tempMultiplicationFactor.element = -1
        // The subtract button takes the primary and white colors, while the add button is reset to
        // the background and black colors, so only one looks selected.
        subAmount.element!!.setBackgroundColor(adapter.context.resources.getColor(R.color.colorPrimary))
        subAmount.element!!.setColorFilter(adapter.context.resources.getColor(R.color.white))
        addAmount.element!!.setBackgroundColor(adapter.context.resources.getColor(R.color.colorAppBackground))
        addAmount.element!!.setColorFilter(adapter.context.resources.getColor(R.color.black))
        val quantity = purchaseQuantity.element!!.text.toString()
        // The raw text is passed unchanged, so an empty field reaches setAdjustment as an empty
        // string.
        holder.setAdjustment(timeSlot, tvActualAdjustmentCapacity, tvAdjustmentCapacity, tvActualBookingCapacity, tempMultiplicationFactor, quantity)
    }
}
