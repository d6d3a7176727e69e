/*
 * Lists the time slots of one shared capacity for one date in a RecyclerView, showing each slot's
 * time, a bookings-over-capacity count and a status color strip. Tapping a row sends a booking
 * details request for that slot. On a status 1 reply it opens GMDetailsActivity with the parsed
 * response, filled in with the slot's times, booking count and the date. The adapter is its own
 * Volley listener, so the tapped slot is kept in selectedTimeSlot between apiCall and onResponse,
 * and the shared progressBarDialog is shown before the request and dismissed in either callback.
 * The edit icon opens a capacity adjustment popup whose views, slot and factor are wrapped in Ref
 * holders so the listeners, the quantity watcher and setAdjustment all work on the same objects.
 */
package com.pos.mpos.guestmanifest.adapter

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.pos.mpos.R
import com.pos.mpos.auth.UserManager
import com.pos.mpos.auth.model.User
import com.pos.mpos.guestmanifest.activities.GMDetailsActivity
import com.pos.mpos.guestmanifest.model.GMBookingDetailsResponseModel
import com.pos.mpos.guestmanifest.model.GMBookingsDetailsRequestModel
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal
import com.pos.mpos.shop.model.TimeSlot
import com.pos.mpos.utils.ApiHandler
import com.pos.mpos.utils.AppUtil
import com.pos.mpos.utils.NetworkUtil
import com.pos.mpos.widgets.ProgressBarDialog
import java.io.Serializable
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * capacityId is sent as shared_capacity_id and selectedDate is both shown in the popup and sent as
 * selected_date. timeSlotList is indexed directly, by the bind position and by the holder's
 * adapter position when the edit icon is tapped.
 */
class GMTimeSlotListAdapter(
    var context: Context,
    val timeSlotList: ArrayList<TimeSlot>,
    var capacityId: Long,
    var selectedDate: String
) : RecyclerView.Adapter<GMTimeSlotListAdapter.ViewHolder>(),Response.Listener<JSONObject>, Response.ErrorListener{

    /**
     * Holds only the most recently opened adjustment popup, shared by all holders; the close icon
     * dismisses whatever this points to at that moment.
     */
    var dialog: AlertDialog? = null
    /**
     * Set by apiCall and read with !! in onResponse, so a response arriving before any row tap
     * would throw.
     */
    var selectedTimeSlot: TimeSlot? = null
    /**
     * Created once in init with the adapter's context and reused for every row request.
     */
    var progressBarDialog: ProgressBarDialog

    init{
        progressBarDialog = ProgressBarDialog(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.gm_item_timeslots_details, parent, false))
    }

    override fun getItemCount(): Int {
        return timeSlotList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The casts throw while the holder is built if the item layout lacks any of these ids.
         */
        var tvTimeSlots: TextView? = itemView.findViewById<View>(R.id.tvTimeslots) as TextView
        var tvBookings: TextView? = itemView.findViewById<View>(R.id.tvBookings) as TextView
        var llSubMain: LinearLayout? = itemView.findViewById<View>(R.id.llSubMain) as LinearLayout
        var ivEdit: ImageView? = itemView.findViewById<View>(R.id.ivEdit) as ImageView
        var viewColor: View? = itemView.findViewById<View>(R.id.viewColor) as View

        init {
            // The listener is bound once per holder, and the slot is resolved only at click time
            // from the holder's current adapter position.
            ivEdit!!.setOnClickListener {
                showAdjustCapacityDialogPopUp()
            }
        }

        // Refreshes the capacity labels of the dialog for the entered adjustment quantity
        internal fun setAdjustment(
            timeSlot: Ref.ObjectRef<TimeSlot>,
            tvActualAdjustmentCapacity: Ref.ObjectRef<TextView>,
            tvAdjustmentCapacity: Ref.ObjectRef<TextView>,
            tvActualBookingCapacity: Ref.ObjectRef<TextView>,
            adjustmentFactor: Ref.IntRef,
            purchaseQuantityText: String
        ) {
            // Input that is empty or not a whole number stays 0, so the labels fall back to the
            // stored adjustment alone.
            var purchaseQuantity = 0
            Log.e("adjustment", "called")
            try {
                purchaseQuantity = purchaseQuantityText.toString().toInt()
            } catch (e: NumberFormatException) {
            }
            // The adjustment label appears as soon as a positive quantity is typed, even if the
            // slot has no stored adjustment yet; tvAdjustmentCapacity is hidden in both branches.
            if (purchaseQuantity > 0 || timeSlot.element!!.adjustment > 0) {
                tvActualAdjustmentCapacity.element!!.visibility = View.VISIBLE
                tvAdjustmentCapacity.element!!.visibility = View.GONE
            } else {
                tvActualAdjustmentCapacity.element!!.visibility = View.GONE
                tvAdjustmentCapacity.element!!.visibility = View.GONE
            }

            // Adjustment type 2 makes the stored adjustment subtract from capacity; any other type
            // adds it.
            val typeAdjestment = if (timeSlot.element!!.adjustment_type == 2) {
                -1
            } else {
                1
            }
            // The typed quantity is scaled by the shared adjustmentFactor. For example, total 50,
            // stored adjustment 5 with type 2, factor 1 and quantity 3 give 50 - 5 + 3 = 48, shown
            // as bookings/48.
            val exTotalCapacity =
                timeSlot.element!!.total_capacity + (timeSlot.element!!.adjustment * typeAdjestment) + adjustmentFactor.element * purchaseQuantity
            tvActualBookingCapacity.element!!.text =
                "${timeSlot.element!!.bookings}/$exTotalCapacity"

            // Same numbers as above give "50 -2": the base capacity followed by the net change
            // from the stored adjustment plus the typed quantity.
            tvActualAdjustmentCapacity.element!!.text =
                "${timeSlot.element!!.total_capacity} ${(timeSlot.element!!.adjustment * typeAdjestment) + (adjustmentFactor.element * purchaseQuantity)}"
            tvAdjustmentCapacity.element!!.text =
                ((timeSlot.element!!.adjustment * typeAdjestment) + (adjustmentFactor.element * purchaseQuantity)).toString()
        }

        /**
         * Each call replaces the Ref's content with a new dialog, so a dialog still showing from
         * an earlier call is no longer reachable through the Ref.
         */
        internal fun showProgressBar(progressBarDialog: Ref.ObjectRef<ProgressBarDialog?>, adapter: GMTimeSlotListAdapter) {
            progressBarDialog.element = ProgressBarDialog(adapter.context)
            progressBarDialog.element?.showLoadingDialogFull(
                null, adapter.context.getString(R.string.progress_dialog_please_wait)
            )
        }

        /**
         * Dismisses only a dialog that is showing and then clears the Ref, so the next
         * showProgressBar starts from a fresh dialog.
         */
        internal fun hideProgressBar(progressBarDialog: Ref.ObjectRef<ProgressBarDialog?>) {
            if (progressBarDialog.element != null && progressBarDialog.element?.isProgressDialogShowing!!) {
                progressBarDialog.element?.dismissDialog()
                progressBarDialog.element = null
            }
        }

        private fun showAdjustCapacityDialogPopUp() {
            // The slot is wrapped in a Ref so every listener built below and setAdjustment see the
            // same object.
            val timeSlot = Ref.ObjectRef<TimeSlot>()
            timeSlot.element = timeSlotList[adapterPosition]
            val approveDialogView =
                LayoutInflater.from(context).inflate(R.layout.gm_adjust_capacity_popup, null)
            // The builder result is stored in the adapter-level dialog field, overwriting any
            // popup opened earlier from another row.
            dialog = AlertDialog.Builder(context).create()
            dialog!!.setView(approveDialogView)
            dialog!!.setCanceledOnTouchOutside(false)

            val tvDate: TextView? = approveDialogView.findViewById(R.id.tvDate)
            val tvTime: TextView? = approveDialogView.findViewById(R.id.tvTime)
            val tvActualBookingCapacity = Ref.ObjectRef<TextView>()
            tvActualBookingCapacity.element = approveDialogView.findViewById<TextView>(R.id.tvActualBookingCapacity)
            val tvActualAdjustmentCapacity = Ref.ObjectRef<TextView>()
            tvActualAdjustmentCapacity.element = approveDialogView.findViewById<TextView>(R.id.tvActualAdjustmentCapacity)
            val tvAdjustmentCapacity = Ref.ObjectRef<TextView>()
            tvAdjustmentCapacity.element = approveDialogView.findViewById<TextView>(R.id.tvAdjustmentCapacity)

            val etQuantity = Ref.ObjectRef<EditText>()
            etQuantity.element = approveDialogView.findViewById<EditText>(R.id.purchaseQuantity)
            val switchButton = Ref.ObjectRef<Switch>()
            switchButton.element = approveDialogView.findViewById<Switch>(R.id.switchButton)

            val btnSubAmount = Ref.ObjectRef<ImageButton>()
            btnSubAmount.element = approveDialogView.findViewById<ImageButton>(R.id.subAmount)
            val btnAddAmount = Ref.ObjectRef<ImageButton>()
            btnAddAmount.element = approveDialogView.findViewById<ImageButton>(R.id.addAmount)
            val btnAddAdjustment: Button = approveDialogView.findViewById(R.id.addAdjustment)

            val llAdjustCapacity: LinearLayout? = approveDialogView.findViewById(R.id.llAdjustCapacity)
            // Starts at 1, so a typed quantity initially extends the capacity. The same Ref is
            // handed to both step buttons, the save listener and the watcher.
            val adjustmentFactor = Ref.IntRef()
            adjustmentFactor.element = 1

            // The holder itself is passed as the last argument, giving these listeners access to
            // its helper methods.
            btnSubAmount.element!!.setOnClickListener(GMSubtractAdjustmentClickListener(adjustmentFactor, btnSubAmount, this@GMTimeSlotListAdapter, btnAddAmount, etQuantity, timeSlot, tvActualAdjustmentCapacity, tvAdjustmentCapacity, tvActualBookingCapacity, this))
            btnAddAmount.element!!.setOnClickListener(GMAddAdjustmentClickListener(adjustmentFactor, btnAddAmount, this@GMTimeSlotListAdapter, btnSubAmount, etQuantity, timeSlot, tvActualAdjustmentCapacity, tvAdjustmentCapacity, tvActualBookingCapacity, this))
            // Starts empty; it is separate from the adapter's own progressBarDialog and is passed
            // only to the save listener.
            val progressBarDialog = Ref.ObjectRef<ProgressBarDialog?>()
            btnAddAdjustment.setOnClickListener(GMSaveAdjustmentListener(this@GMTimeSlotListAdapter, progressBarDialog, etQuantity, timeSlot, adjustmentFactor, this, switchButton))
            etQuantity.element!!.addTextChangedListener(GMAdjustQuantityWatcher(timeSlot, tvActualAdjustmentCapacity, tvAdjustmentCapacity, tvActualBookingCapacity, adjustmentFactor, this))
            tvDate!!.text = selectedDate
            // Unlike onBindViewHolder, this check forces type, from_time and to_time with !!, so a
            // slot missing any of them throws when the popup opens.
            if (
                AppUtil.isFullDayTypeSlot(
                    timeSlot.element!!.type!!,
                    timeSlot.element!!.from_time!!,
                    timeSlot.element!!.to_time!!
                )
            ) {
                tvTime?.text = context.getString(R.string.day)
            } else {
                // The match is case-sensitive: "Specific" falls through to the from-to range
                // format.
                if (timeSlot.element!!.type.equals("specific", ignoreCase = false))
                    tvTime!!.text = timeSlot.element!!.to_time
                else tvTime!!.text =
                    timeSlot.element!!.from_time.toString() + "-" + timeSlot.element!!.to_time
            }
            val typeAdjestment = if (timeSlot.element!!.adjustment_type == 2) {
                -1
            } else {
                1
            }
            // The initial texts and visibility match what setAdjustment produces for a quantity of
            // 0, so the popup opens with the same numbers the watcher would show for an empty
            // field.
            tvActualBookingCapacity.element!!.text =
                "${timeSlot.element!!.bookings}/${(timeSlot.element!!.total_capacity + (timeSlot.element!!.adjustment * typeAdjestment))}"
            if (timeSlot.element!!.adjustment > 0) {
                tvActualAdjustmentCapacity.element!!.visibility = View.VISIBLE
                tvAdjustmentCapacity.element!!.visibility = View.GONE
            } else {
                tvActualAdjustmentCapacity.element!!.visibility = View.GONE
                tvAdjustmentCapacity.element!!.visibility = View.GONE
            }
            tvActualAdjustmentCapacity.element!!.text =
                "${timeSlot.element!!.total_capacity} ${(timeSlot.element!!.adjustment * typeAdjestment)}"
            tvAdjustmentCapacity.element!!.text = (timeSlot.element!!.adjustment * typeAdjestment).toString()
            // The switch starts from the slot's current active flag.
            switchButton.element!!.isChecked = timeSlot.element!!.is_active
            approveDialogView.findViewById<ImageView>(com.citysightseeing.mpos.R.id.ivClose).setOnClickListener { dialog!!.dismiss() }
            // The transparent window background lets the popup layout's own shape show instead of
            // the default dialog frame.
            dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog!!.show()
        }
    }
    /**
     * Colors the part right after the first "/". For "12/48" with subtext "48", the slash is at
     * index 2, so characters 3 to 5 are colored. Callers here always include a "/" in fulltext.
     */
    private fun setColor(view: TextView, fulltext: String, subtext: String, color: Int) {
        view.setText(fulltext, TextView.BufferType.SPANNABLE)
        val str = view.text as Spannable
        val i = fulltext.indexOf("/", 0, false)
        str.setSpan(ForegroundColorSpan(color), i + 1, i + 1 + subtext.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val timeSlot = timeSlotList[position]

        // Full-day slots show the day label; otherwise "specific" slots show only to_time and all
        // others show from-to.
        if (AppUtil.isFullDayTypeSlot(timeSlot.type!!, timeSlot.from_time, timeSlot.to_time)) {
            holder.tvTimeSlots!!.text = context.getString(R.string.day)
        } else {
            if (timeSlot.type.equals("specific", ignoreCase = false)) {
                holder.tvTimeSlots!!.text = timeSlot.to_time
            } else {
                holder.tvTimeSlots!!.text = timeSlot.from_time.toString() + "-" + timeSlot.to_time
            }
        }

        // Adjustment type 2 reduces the capacity, any other type extends it
        val adjustmentTypeFactor: Int = if (timeSlot.adjustment_type == 2) {
            -1 } else { 1 }

        // The capacity number is built separately so setColor can color exactly that part of the
        // bookings text.
        val bookings = "${timeSlot.bookings}/"
        val totalCapacityString: String = (timeSlot.total_capacity + (adjustmentTypeFactor * timeSlot.adjustment)).toString()
        // The capacity is highlighted with the extra-slot color whenever the stored adjustment is
        // positive, whatever its type.
        setColor(holder.tvBookings!!, bookings+totalCapacityString, totalCapacityString, if (timeSlot.adjustment > 0) context.resources.getColor(R.color.colorExtraTimeSlot) else context.resources.getColor(R.color.dark_gray))

        // The listener captures this position's slot object at bind time.
        holder.llSubMain?.setOnClickListener { apiCall(timeSlot) }

        val totalCapacity = timeSlot.total_capacity + (adjustmentTypeFactor * timeSlot.adjustment)
        val bookingCount = timeSlot.bookings

        // The first match wins. An extra slot with no bookings is colored blocked or extra by its
        // active flag. Otherwise a full slot, then an overbooked slot, then an inactive slot gets
        // a color, and the strip is hidden otherwise. For example, total 20 with adjustment 5 of
        // type 2 and 15 bookings gives 15 == 15, so the slot is fully booked.
        if (timeSlot.extra_timeslot == 1 && bookingCount == 0L) {
            if (!timeSlot.is_active) {
                holder.viewColor?.visibility = View.VISIBLE
                holder.viewColor?.setBackgroundColor(context.resources.getColor(R.color.colorBlocked))
            } else {
                holder.viewColor?.visibility = View.VISIBLE
                holder.viewColor?.setBackgroundColor(context.resources.getColor(R.color.colorExtraTimeSlot))
            }
        } else if (totalCapacity == bookingCount) {
            holder.viewColor?.visibility = View.VISIBLE
            holder.viewColor?.setBackgroundColor(context.resources.getColor(R.color.colorFullyBooked))
        } else if (bookingCount > totalCapacity) {
            holder.viewColor?.visibility = View.VISIBLE
            holder.viewColor?.setBackgroundColor(context.resources.getColor(R.color.colorOverBooked))
        } else if (!timeSlot.is_active) {
            holder.viewColor?.visibility = View.VISIBLE
            holder.viewColor?.setBackgroundColor(context.resources.getColor(R.color.colorBlocked))
        } else {
            holder.viewColor?.visibility = View.GONE
        }

        val user = UserManager.getUser()
        // A missing user or cashier settings makes this false, so the edit icon stays visible.
        var isOwnCapacity = user?.supplierCashier?.capacity_view_mode == LoginPrioDataModal.TAG_SUCCESS

        if (isOwnCapacity) {
            holder.ivEdit?.visibility = View.GONE
        } else {
            holder.ivEdit?.visibility = View.VISIBLE
        }
    }

    /**
     * Builds the request from the logged-in user, the adapter's capacity and date and the slot's
     * times, then posts it with this adapter as both success and error listener.
     */
    private fun apiCall(timeSlot: TimeSlot?) {
        val request = GMBookingsDetailsRequestModel()
        val user: User = UserManager.getUser()
        this.selectedTimeSlot = timeSlot
        // Supplier cashiers send their own supplier and cashier ids. Other users send ids only
        // when the cashier id is non-empty and the distributor's own supplier id is set, and send
        // none otherwise.
        if (UserManager.getUser() != null && UserManager.getUser().cashierType == LoginPrioDataModal.SUPPLIER_CASHIER) {
            request.supplier_id = UserManager.getUser().supplierId
            request.cashier_id = UserManager.getUser().cashierId.toString()
        } else {
            if (user.cashierId != null && user.cashierId.toString().length > 0) {
                if (user.distributorSettings?.own_supplier_id != null) {
                    if (("" + user.distributorSettings.own_supplier_id).isNotEmpty()) {
                        request.cashier_id = user.cashierId
                        request.supplier_id = "" + user.distributorSettings.own_supplier_id
                    }
                }
            }
        }
        // The capacity id is always sent, even when no user ids were set above.
        request.shared_capacity_id = capacityId.toString()
        if (selectedDate!!.toString().length > 0) request.selected_date = selectedDate
        // Times are sent only when both ends are present and non-empty; otherwise the request
        // carries neither.
        if (timeSlot?.from_time != null && timeSlot.from_time.toString().length > 0 && timeSlot.to_time != null && timeSlot.to_time.toString().length > 0) {
            request.to_time = timeSlot.to_time
            request.from_time = timeSlot.from_time
        }

        // Without supplier settings the guest-wise flag defaults to 0.
        if (UserManager.getUser()?.supplierSettings != null) request.show_guest_wise =
            UserManager.getUser()?.supplierSettings?.show_guest_wise!!.toInt() else request.show_guest_wise = 0

        // Offline users get a toast and no request, so no progress dialog is shown.
        if (NetworkUtil.getConnectivityStatusString(this.context)) {
            if (progressBarDialog == null) {
                progressBarDialog = ProgressBarDialog(this.context)
            }
            progressBarDialog.showLoadingDialogFull(
                null, context.getString(R.string.progress_dialog_please_wait)
            )
            // The request model is serialized with Gson and parsed into a JSONObject for the
            // Volley call.
            ApiHandler(this.context).gmBookingTimeSlotsDetailsApi.callGetGMBookingTimeSlotsDetails(
                this.context,
                JSONObject(Gson().toJson(request)),
                this,
                this
            )
        } else {
            Toast.makeText(context, context.getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Only dismisses a progress dialog that is showing; the toast shows the error's message, which
     * can be null.
     */
    override fun onErrorResponse(error: VolleyError?) {
        Toast.makeText(context, error?.message, Toast.LENGTH_SHORT).show()
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing) {
            progressBarDialog.dismissDialog()
        }
    }

    /**
     * A null response skips parsing but still falls through to the dismissal at the end.
     */
    override fun onResponse(response: JSONObject?) {
        Log.d("GMTime respones", response.toString())
        if (response != null) {
            val gmBookingDetailsResponseModel: GMBookingDetailsResponseModel? =
                Gson().fromJson(
                    response.toString(),
                    GMBookingDetailsResponseModel::class.java
                )

            // On status 1 the response is filled in with the slot's booking count and times and
            // the adapter's date before being passed to GMDetailsActivity as a Serializable extra.
            if (gmBookingDetailsResponseModel != null && gmBookingDetailsResponseModel.status == 1L) {
                gmBookingDetailsResponseModel.totalBookingCount =
                    selectedTimeSlot?.bookings!!
                gmBookingDetailsResponseModel.fromTime = selectedTimeSlot?.from_time!!
                gmBookingDetailsResponseModel.toTime = selectedTimeSlot?.to_time!!
                gmBookingDetailsResponseModel.selectedDate = selectedDate
                val intent = Intent(context, GMDetailsActivity::class.java)
                intent.putExtra(GMDetailsActivity.OBJECT_TAG, gmBookingDetailsResponseModel as Serializable)
                context.startActivity(intent)
            } else {
                // Otherwise the message is preferred over errorMessage; when both are empty
                // nothing is shown.
                if (!gmBookingDetailsResponseModel?.message.isNullOrEmpty()) {
                    Toast.makeText(context, gmBookingDetailsResponseModel?.message, Toast.LENGTH_SHORT).show()
                } else if (!gmBookingDetailsResponseModel?.errorMessage.isNullOrEmpty()) {
                    Toast.makeText(context, gmBookingDetailsResponseModel?.errorMessage, Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }


        // Dismiss the progress dialog
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing) {
            // Runs after both the success and the failure branch, so the dialog closes whether or
            // not the details screen was opened.
            progressBarDialog.dismissDialog()
        }
    }

}
