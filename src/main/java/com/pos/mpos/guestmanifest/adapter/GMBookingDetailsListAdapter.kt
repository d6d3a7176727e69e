/*
 * Shows each booking as a row of four text cells whose contents follow the selected entries of
 * optionModel's optionList in list order, so the nth selected option fills cell n. A tap on cell n
 * goes to actionPerformed, which walks the same list again to find the nth selected option. By
 * that option's title it opens the booking details request, an email, a phone call or the seat map
 * activity. onBindViewHolder first resets the row colours, then tints the row when the status
 * column is shown and its text mentions a refund or redemption. callBookingDetailsApi builds a
 * JSON request from the booking and the shared ticketObject and passes it to ApiHandler, or shows
 * a toast when there is no connection.
 */
package com.pos.mpos.guestmanifest.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.pos.mpos.R
import com.pos.mpos.auth.UserManager
import com.pos.mpos.guestmanifest.model.GMBookingDetailsResponseModel
import com.pos.mpos.guestmanifest.model.GMFilterOptionListModel
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal
import com.pos.mpos.seatio.ShowEventManagerActivity
import com.pos.mpos.utils.ApiHandler
import com.pos.mpos.utils.AppUtil
import com.pos.mpos.utils.NetworkUtil

import org.json.JSONObject

/**
 * Both binding and tap handling dereference optionModel and its optionList with !!, so both must
 * be non-null before the adapter is bound or tapped. ticketObject is shared by every row and only
 * feeds the ticket_id of the details request.
 */
class GMBookingDetailsListAdapter(
    private var context: Context,
    private var bookingList: ArrayList<GMBookingDetailsResponseModel.GMTicketDetails.GMBookingDetails>,
    private var optionModel: GMFilterOptionListModel?,
    private var ticketObject: GMBookingDetailsResponseModel.GMTicketDetails
) : RecyclerView.Adapter<GMBookingDetailsListAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The view is inflated against parent so its layout params resolve, with attachToRoot
        // false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.gm_item_bookings_details, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return bookingList.size
    }

    /**
     * actionPerformed is the tapped cell number from 1 to 4, matched against a running count of
     * selected options. For example, with Guest, Booking ID and Email selected, a tap on cell 2
     * stops the count at Booking ID and requests details. Options are matched here by title
     * string, while binding matches them by option_id.
     */
    private fun actionPerformed(position: Int, actionPerformed: Int) {
        var count = 0
        optionModel!!.optionList!!.forEach {

            if (it.option_selected) {
                count++

                if (actionPerformed == count) {
                    if (it.option_title == context.getString(R.string.booking_id)) {
                        when {
                            // Non-supplier cashiers reach the details request only when
                            // allow_order_overview equals TAG_SUCCESS. Supplier cashiers, and the
                            // case with no user at all, fall to else and always request.
                            UserManager.getUser() != null && UserManager.getUser()
                                .cashierType != LoginPrioDataModal.SUPPLIER_CASHIER -> {
                                if (UserManager.getUser().distributorData.cashierSetting.allow_order_overview
                                    == LoginPrioDataModal.TAG_SUCCESS) {
                                    callBookingDetailsApi(bookingList[position])
                                }
                            }
                            else -> callBookingDetailsApi(bookingList[position])
                        }
                    }
                    if (it.option_title == context.getString(R.string.email)) {
                        // Only a non-empty address is trimmed and handed to makeEMail.
                        bookingList[position].email.let { email ->
                            if (!email.isNullOrEmpty())
                                AppUtil.makeEMail(context, email.trim())
                        }
                    }

                    if (it.option_title == context.getString(R.string.phone_no)) {
                        // A null or empty phone number never reaches makeCall.
                        if (!bookingList[position].phone_number.isNullOrEmpty())
                            AppUtil.makeCall(
                                context, bookingList[position].phone_number.trim()
                            )
                    }

                    if (it.option_title == context.getString(R.string.seat_io)) {
                        // The seat map opens only when the secret key and the event key are both
                        // non-empty and the device runs API level 24 (Nougat) or later; otherwise
                        // the tap does nothing.
                        if (bookingList[position].secret_key.isNotEmpty()) {
                            if (bookingList[position].event_key?.isNotEmpty() == true && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                val intent =
                                    Intent(context, ShowEventManagerActivity::class.java).apply {
                                        putExtra(
                                            ShowEventManagerActivity.SEAT_IO_SECRET_KEY,
                                            bookingList[position].secret_key.toString()
                                        )
                                        putExtra(
                                            ShowEventManagerActivity.SEAT_IO_EVENT,
                                            bookingList[position].event_key.toString()
                                        )
                                    }

                                (context as Activity).startActivity(intent)
                            }
                        }
                    }
                }
            }
        }

    }


    /**
     * Each click listener captures the bind-time position and passes it with a fixed cell number,
     * so a tap on a cell dispatches on the same column order used to fill it.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = bookingList[position]
        var column = 0

        // Holders are recycled, so colours are reset first; without this a row could keep the
        // refunded or redeemed tint of the booking it showed before.
        setRegularColor(holder)

        holder.tvValue1.setOnClickListener {
            actionPerformed(position, 1)
        }
        holder.tvValue2.setOnClickListener {
            actionPerformed(position, 2)
        }
        holder.tvValue3.setOnClickListener {
            actionPerformed(position, 3)
        }
        holder.tvValue4.setOnClickListener {
            actionPerformed(position, 4)
        }

        // The row is tinted by status only when the status column is among the selected options.
        var isStatus = false

        // column counts selected options, so the nth selected option writes to cell n. A fifth or
        // later selected option yields a count that setDataOnTextView ignores.
        optionModel!!.optionList!!.forEach {

            if (it.option_selected) {
                column++

                when (it.option_id) {
                    GMFilterOptionListModel.GUEST -> {
                        setDataOnTextView(model.booking_count.toString(), column, holder)
                    }
                    GMFilterOptionListModel.BOOKING_ID -> {
                        setDataOnTextView(model.booking_id, column, holder)
                    }
                    GMFilterOptionListModel.CHANNEL -> {
                        setDataOnTextView(model.channel, column, holder)
                    }
                    GMFilterOptionListModel.NOTE -> {
                        setDataOnTextView(model.note, column, holder)
                    }
                    GMFilterOptionListModel.BOOKING_NAME -> {
                        setDataOnTextView(model.booking_name, column, holder)
                    }
                    GMFilterOptionListModel.EMAIL -> {
                        setDataOnTextView(model.email, column, holder)
                    }
                    GMFilterOptionListModel.REFERENCE -> {
                        setDataOnTextView(model.reference, column, holder)
                    }
                    GMFilterOptionListModel.LOCATION -> {
                        setDataOnTextView(model.location, column, holder)
                    }
                    GMFilterOptionListModel.DISTRIBUTOR_NAME -> {
                        setDataOnTextView(model.distributor_name, column, holder)
                    }
                    GMFilterOptionListModel.BATCH_NAME -> {
                        setDataOnTextView(model.batch_name, column, holder)
                    }
                    GMFilterOptionListModel.GUIDE_NAME -> {
                        setDataOnTextView(model.guide_name, column, holder)
                    }
                    GMFilterOptionListModel.STATUS -> {
                        setDataOnTextView(model.status, column, holder)

                        isStatus = true
                    }
                    GMFilterOptionListModel.PHONE_NUMBER -> {
                        setDataOnTextView(model.phone_number, column, holder)
                    }
                    GMFilterOptionListModel.PASS_NUMBER -> {
                        setDataOnTextView(model.pass_no, column, holder)
                    }
                    GMFilterOptionListModel.GUEST_NAME -> {
                        setDataOnTextView(model.guest_name, column, holder)
                    }
                    GMFilterOptionListModel.TICKET_CODE -> {
                        setDataOnTextView(model.ticket_code, column, holder)
                    }
                    GMFilterOptionListModel.SEAT_IO -> {
                        // Seats are flattened from every non-empty list in seat_details. Section
                        // "A", row "3" and number 12 give "A 3 12"; row "3" alone gives "3 12";
                        // otherwise only "12" is shown. joinToString separates the entries with ",
                        // ".
                        val myArray = ArrayList<String>()
                        val seats = model.seat_details
                        for ((key, value) in seats) {
                            if (value != null && value.size > 0) {
                                for (seatModel in value) {
                                    if (!seatModel.section.isNullOrEmpty() && !seatModel.row.isNullOrEmpty()) {
                                        myArray.add(seatModel.section + " " + seatModel.row + " " + seatModel.number)
                                    } else if (!seatModel.row.isNullOrEmpty()) {
                                        myArray.add(seatModel.row + " " + seatModel.number)
                                    } else
                                        myArray.add(seatModel.number.toString())
                                }
                            }
                        }

                        // With no seats the joined string is empty, so the cell shows the
                        // not-available text.
                        setDataOnTextView(myArray.joinToString(), column, holder)

                    }
                }
            }

        }

        if (isStatus) {
            when {
                // Both checks ignore case, and Refunded is tested first, so a status that contains
                // both words gets the grey refunded style.
                model.status.contains("Refunded", true) -> {
                    setRefundedColor(holder)

                }

                model.status.contains("Redeemed", true) -> {
                    setRedeemedColor(holder)
                }

            }
        }


    }

    /**
     * The four value cells are addressed by number through setDataOnTextView and the colour
     * helpers.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvValue1: TextView = itemView.findViewById(R.id.tvValue1)
        var tvValue2: TextView = itemView.findViewById(R.id.tvValue2)
        var tvValue3: TextView = itemView.findViewById(R.id.tvValue3)
        var tvValue4: TextView = itemView.findViewById(R.id.tvValue4)
        var llContainer: LinearLayout = itemView.findViewById(R.id.llContainer)
    }

    /**
     * count is the 1-based cell index; values outside 1 to 4 are dropped without error.
     */
    fun setDataOnTextView(value: String?, count: Int, holder: ViewHolder) {
        var value = value

        // A null or empty value shows the not_available string, so a cell never stays blank or
        // keeps recycled text.
        if (value.isNullOrEmpty())
            value = context.getString(R.string.not_available)

        when {
            count == 1 -> {
                holder.tvValue1.text = value
            }
            count == 2 -> {
                holder.tvValue2.text = value
            }
            count == 3 -> {
                holder.tvValue3.text = value
            }
            count == 4 -> {
                holder.tvValue4.text = value
            }
        }
    }

    /**
     * Refunded rows get a grey background with black text on all four cells.
     */
    private fun setRefundedColor(holder: ViewHolder){
        holder.tvValue1.setBackgroundColor(context.resources.getColor(R.color.grey_400))
        holder.tvValue1.setTextColor(context.resources.getColor(R.color.black))
        holder.tvValue2.setBackgroundColor(context.resources.getColor(R.color.grey_400))
        holder.tvValue2.setTextColor(context.resources.getColor(R.color.black))
        holder.tvValue3.setBackgroundColor(context.resources.getColor(R.color.grey_400))
        holder.tvValue3.setTextColor(context.resources.getColor(R.color.black))
        holder.tvValue4.setBackgroundColor(context.resources.getColor(R.color.grey_400))
        holder.tvValue4.setTextColor(context.resources.getColor(R.color.black))
    }

    /**
     * This is the default style: white background with black text on all four cells, applied on
     * every bind.
     */
    private fun setRegularColor(holder: ViewHolder){
        holder.tvValue1.setBackgroundColor(context.resources.getColor(R.color.white))
        holder.tvValue1.setTextColor(context.resources.getColor(R.color.black))
        holder.tvValue2.setBackgroundColor(context.resources.getColor(R.color.white))
        holder.tvValue2.setTextColor(context.resources.getColor(R.color.black))
        holder.tvValue3.setBackgroundColor(context.resources.getColor(R.color.white))
        holder.tvValue3.setTextColor(context.resources.getColor(R.color.black))
        holder.tvValue4.setBackgroundColor(context.resources.getColor(R.color.white))
        holder.tvValue4.setTextColor(context.resources.getColor(R.color.black))
    }

    /**
     * Redeemed rows get the colorFullyBooked background with white text on all four cells.
     */
    private fun setRedeemedColor(holder: ViewHolder){
        holder.tvValue1.setBackgroundColor(context.resources.getColor(R.color.colorFullyBooked))
        holder.tvValue1.setTextColor(context.resources.getColor(R.color.white))
        holder.tvValue2.setBackgroundColor(context.resources.getColor(R.color.colorFullyBooked))
        holder.tvValue2.setTextColor(context.resources.getColor(R.color.white))
        holder.tvValue3.setBackgroundColor(context.resources.getColor(R.color.colorFullyBooked))
        holder.tvValue3.setTextColor(context.resources.getColor(R.color.white))
        holder.tvValue4.setBackgroundColor(context.resources.getColor(R.color.colorFullyBooked))
        holder.tvValue4.setTextColor(context.resources.getColor(R.color.white))
    }


    /**
     * The request sends the booking's visitor_group_no as order_id and takes ticket_id from the
     * adapter's shared ticketObject. The response is left to ApiHandler; nothing is returned here.
     */
    private fun callBookingDetailsApi(model: GMBookingDetailsResponseModel.GMTicketDetails.GMBookingDetails) {
        //Check Internet
        if (NetworkUtil.getConnectivityStatusString(context)) {

            val apiHandler = ApiHandler(context)

            val jsonObject = JSONObject()
            jsonObject.put("product_type", model.product_type)
            jsonObject.put("order_id", model.visitor_group_no)
            jsonObject.put("ticket_id", ticketObject.ticket_id)
            jsonObject.put("selected_date", model.selected_date)
            jsonObject.put("from_time", model.from_time)
            jsonObject.put("to_time", model.to_time)
            jsonObject.put("booking_date_time", model.booking_date_time)

            // Supplier cashiers always send is_voucher 0 and cashier_type 0.
            if (UserManager.getUser() != null && UserManager.getUser()
                    .cashierType == LoginPrioDataModal.SUPPLIER_CASHIER
            ) {
                jsonObject.put("is_voucher", 0)
                jsonObject.put("cashier_type", 0)
            } else {
                // The user role is read through safe calls. When it resolves to null, org.json's
                // put removes the key instead of storing a null value, so cashier_type is left out
                // of the request.
                jsonObject.put(
                    "cashier_type",
                    UserManager.getUser()?.distributorData?.cashierSetting?.user_role
                )
                // A booking counts as a voucher when its channel_type is 5 or its hotel_id, as a
                // string, differs from the user's distributorID; with no logged-in user the
                // distributorID is null, so the booking counts as a voucher.
                if (model.channel_type == 5 || model.hotel_id.toString() != UserManager.getUser()?.distributorID) {
                    jsonObject.put("is_voucher", 1)
                } else {
                    jsonObject.put("is_voucher", 0)
                }

            }

            // These fields come straight from the booking and are added for every cashier type,
            // after the voucher decision.
            jsonObject.put("channel_type", model.channel_type)
            jsonObject.put("language_code", model.language_code)
            jsonObject.put("pass_no", model.pass_no)

            apiHandler.provideBookingDetailsApi()
                .getBookingDetails(jsonObject, null, false, true)

        } else {
            // With no connection no request is built; the user sees a short no-internet toast
            // instead.
            Toast.makeText(context, context.getString(R.string.error_no_internet), Toast.LENGTH_SHORT)
                .show()

        }
    }
}
