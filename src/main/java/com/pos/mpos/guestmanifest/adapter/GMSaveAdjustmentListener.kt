/*
 * Saves a time slot's capacity adjustment. A click builds an update model from the slot, the
 * adapter's date and capacity id, the active switch and the signed quantity, then sends it as
 * JSON. The same object receives both the success and the error callbacks. On a success status it
 * writes the new adjustment and active flag back into the adapter's list entry, redraws the list
 * and closes the dialog.
 */
package com.pos.mpos.guestmanifest.adapter

import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.Toast

import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.pos.mpos.R
import com.pos.mpos.guestmanifest.model.GMTimeSlotUpdateModel
import com.pos.mpos.shop.model.TimeSlot
import com.pos.mpos.utils.ApiHandler
import com.pos.mpos.utils.NetworkUtil
import com.pos.mpos.widgets.ProgressBarDialog

import kotlin.jvm.internal.Ref

import org.json.JSONObject

/* Sends the updated booking capacity and applies it to the list on success */

class GMSaveAdjustmentListener(private val adapter: GMTimeSlotListAdapter,
                                   private val progressBarDialog: Ref.ObjectRef<ProgressBarDialog?>,
                                   private val purchaseQuantity: Ref.ObjectRef<EditText>,
                                   private val timeSlot: Ref.ObjectRef<TimeSlot>,
                                   private val tempMultiplicationFactor: Ref.IntRef,
                                   private val holder: GMTimeSlotListAdapter.ViewHolder,
                                   private val switchButton: Ref.ObjectRef<Switch>) : View.OnClickListener, Response.Listener<JSONObject>,
    Response.ErrorListener {
    /**
     * A failed request only shows the error text and hides the progress dialog; the list and
     * dialog stay as they were.
     */
    override fun onErrorResponse(error: VolleyError?) {
        Toast.makeText(adapter.context, error?.message, Toast.LENGTH_SHORT).show()
        holder.hideProgressBar(progressBarDialog)
    }

    /**
     * Each path through this method hides the progress dialog exactly once, either before the
     * early return or at the end.
     */
    override fun onResponse(jsonObject: JSONObject?) {
        if (jsonObject != null) {
            if (jsonObject.has("status") && jsonObject.getInt("status") == 1) {
                // Text that cannot be parsed leaves the quantity at 0, so only the stored
                // adjustment is kept.
                var quantity = 0L
                try {
                    quantity = purchaseQuantity.element!!.text.toString().toLong()
                } catch (_: NumberFormatException) {
                }
                // adjustment type 2 means the stored adjustment is a reduction
                val sign = if (timeSlot.element!!.adjustment_type == 2) -1 else 1
                // The adjustment is recomputed from the current field and slot rather than taken
                // from the request. For example, a stored reduction of 5 (type 2) gives -5, and
                // adding 3 with factor 1 gives -2.
                var adjustment = (timeSlot.element!!.adjustment * sign) + (quantity * tempMultiplicationFactor.element)
                // The entry at the holder's current position is changed in place, and
                // notifyDataSetChanged then redraws the list from it.
                adapter.timeSlotList[holder.adapterPosition].is_active = switchButton.element!!.isChecked
                // The magnitude is stored unsigned. In the example, -2 is stored as 2.
                adapter.timeSlotList[holder.adapterPosition].adjustment = if(adjustment <= 0L) (adjustment * -1) else adjustment
                // The zero case is tested first, so a result of 0 gets type 0, a negative result
                // gets type 2 and a positive result gets type 1.
                adapter.timeSlotList[holder.adapterPosition].adjustment_type = if(adjustment==0L) 0 else if(adjustment<=0L) 2 else 1
                adapter.notifyDataSetChanged()
                // The adapter's dialog must be non-null when this runs.
                adapter.dialog!!.dismiss()
                if (jsonObject.has("message")) {
                    Toast.makeText(adapter.context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show()
                }
                holder.hideProgressBar(progressBarDialog)
                return
            }
            // A response without status 1 changes no data and only shows the server's message, if
            // one is present.
            if (jsonObject.has("message")) {
                Toast.makeText(adapter.context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show()
            }
        }
        holder.hideProgressBar(progressBarDialog)
    }

    override fun onClick(v: View?) {
        // Without connectivity no progress dialog is shown and no request is sent; only a toast
        // appears.
        if (NetworkUtil.getConnectivityStatusString(adapter.context)) {
            // The progress dialog is shown before the request, and each callback path hides it.
            holder.showProgressBar(progressBarDialog, adapter)
            val handler = ApiHandler(adapter.context)
            val gmTimeSlotsModel = GMTimeSlotUpdateModel()
            var quantity = 0
            try {
                // This parses the quantity as an Int, while onResponse parses it as a Long; in
                // both places a bad value becomes 0.
                quantity = purchaseQuantity.element!!.text.toString().toInt()
            } catch (_: NumberFormatException) {
            }
            // A stored type 2 reduction is turned into a negative number so it can be combined
            // with the signed quantity.
            val sign = if (timeSlot.element!!.adjustment_type == 2) -1 else 1
            // For example, a stored addition of 4 (type 1) with quantity 6 and factor -1 gives 4 -
            // 6 = -2.
            val adjustment = (timeSlot.element!!.adjustment * sign) + (quantity * tempMultiplicationFactor.element)
            gmTimeSlotsModel.active = if (switchButton.element!!.isChecked) 1 else 0
            gmTimeSlotsModel.type = timeSlot.element!!.type
            gmTimeSlotsModel.date = adapter.selectedDate
            gmTimeSlotsModel.from_time = timeSlot.element!!.from_time
            gmTimeSlotsModel.to_time = timeSlot.element!!.to_time
            gmTimeSlotsModel.shared_capacity_id = adapter.capacityId
            gmTimeSlotsModel.actual_capacity = timeSlot.element!!.total_capacity
            gmTimeSlotsModel.adjustment = if (adjustment <= 0L) (adjustment * -1) else adjustment
            // In that example, -2 is sent as adjustment 2 with type 2, and a net result of 0 is
            // sent as type 0.
            gmTimeSlotsModel.adjustment_type = if(adjustment!=0L) { if(adjustment>0L) 1 else 2 } else 0
            val gson = Gson()
            val json = gson.toJson(gmTimeSlotsModel)
            // The model goes through a Gson JSON string into a JSONObject, so the field names of
            // GMTimeSlotUpdateModel become the request keys.
            val jsonObject = JSONObject(json)

            // Passing this twice routes success to onResponse and failure to onErrorResponse.
            handler.getGMBookingTimeSlotsUpdateApi().callGetGMBookingTimeSlotsUpdate(adapter.context, jsonObject, this, this)
        } else {
            Toast.makeText(adapter.context, adapter.context.getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show()
        }
    }
}
