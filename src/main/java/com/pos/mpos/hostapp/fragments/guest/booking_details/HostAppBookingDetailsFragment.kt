package com.pos.mpos.hostapp.fragments.guest.booking_details

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.pos.mpos.R
import com.pos.mpos.VenueApp
import com.pos.mpos.auth.UserManager
import com.pos.mpos.auth.model.User
import com.pos.mpos.bookingoverview.FetchTicketDetails
import com.pos.mpos.bookingoverview.TimeSlotListener
import com.pos.mpos.bookingoverview.UpdateTimeSlot
import com.pos.mpos.bookingoverview.dialog.EditReservationDialog
import com.pos.mpos.bookingoverview.model.BookingOverviewDetailModel
import com.pos.mpos.bookingoverview.model.UpdateReservationResponseModel
import com.pos.mpos.common.SuperActivity
import com.pos.mpos.guestmanifest.activities.GMDetailsActivity
import com.pos.mpos.guestmanifest.model.GMBookingDetailsResponseModel
import com.pos.mpos.guestmanifest.model.GMBookingsDetailsRequestModel
import com.pos.mpos.hostapp.activities.HostAppActivity
import com.pos.mpos.hostapp.adapters.HostAppCommonFieldsAdapter
import com.pos.mpos.hostapp.fragments.base.HostAppBaseFragment
import com.pos.mpos.hostapp.fragments.guest.guest_order_listing.HostAppGuestOrderListingFragment
import com.pos.mpos.hostapp.model.HostAppCommonFormModel
import com.pos.mpos.hostapp.model.HostAppGuestDetailsModel
import com.pos.mpos.hostapp.model.HostAppRemovePassrequestModel
import com.pos.mpos.hostapp.model.HostAppSearchResponseWithSingleUserModel
import com.pos.mpos.hostapp.model.HostAppTicketsModel
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal
import com.pos.mpos.shop.model.SlotsPerDate
import com.pos.mpos.shop.model.Ticket
import com.pos.mpos.shop.model.TimeSlot
import com.pos.mpos.shop.ticketlisting.TicketManager
import com.pos.mpos.translation.TranslationManager
import com.pos.mpos.utils.ApiHandler
import com.pos.mpos.utils.AppUtil
import com.pos.mpos.utils.LocaleUtil
import com.pos.mpos.utils.NetworkUtil
import com.pos.mpos.widgets.ProgressBarDialog

import java.io.Serializable

import org.json.JSONObject

/**
 * The fragment passes itself as the listener both to FetchTicketDetails time-slot reads and to
 * EditReservationDialog, and takes their results through the onSuccess, onError, emptyData and
 * timeSlotUpdated overrides below.
 */
class HostAppBookingDetailsFragment : HostAppBaseFragment(), TimeSlotListener, UpdateTimeSlot {

    var llEdit: LinearLayout? = null
    var llReservationDetails: LinearLayout? = null
    var cvReservationInfo: CardView? = null
    var rvFormFields: RecyclerView? = null
    var tvDate: TextView? = null
    var tvTime: TextView? = null
    var tvTimeLabel: TextView? = null
    var tvTitle: TextView? = null
    var ivEdit: ImageView? = null

    /**
     * The ticket being shown. timeSlotUpdated and removePassFromProduct change it in place, and
     * onResume replaces it from SuperActivity. Most methods dereference it with !!, so
     * getBundleData must have set it before those methods run.
     */
    var mBookingDetailsModel: HostAppTicketsModel? = null
    var mGuestDetailsModel: HostAppGuestDetailsModel? = null
    /**
     * The reservation date that was last shown. setUiData sets it only for reservation tickets,
     * and timeSlotUpdated sets it to the newly chosen date. onResume passes it to updateDateData
     * as the date the ticket is moved away from.
     */
    var oldDate: String? = null
    /**
     * The guest_itineraries key under which this ticket sits in the listing's model. It comes from
     * the TAG_TITLE argument and follows the reservation date after a reschedule.
     * removePassFromProduct looks up the same-date tickets with it.
     */
    var key: String = ""
    /**
     * Non-null while an edit dialog made here exists. onSuccess refreshes an open dialog instead
     * of creating a second one, and the dismiss listener sets this back to null.
     */
    var editReservationDialog: EditReservationDialog? = null
    /**
     * Rebuilt from the current booking on each editReservation call. onSuccess later reads its
     * order_details to feed the dialog, so it must describe the booking being edited.
     */
    var bookingOverviewDetailModel: BookingOverviewDetailModel = BookingOverviewDetailModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Clearing the hand-off models here means the first onResume after creation does not adopt
        // models that an earlier screen left behind. onResume only acts when both are non-null.
        SuperActivity.mTempBookingDetailsModel = null
        SuperActivity.mTempGuestDetailsModel = null
        val rootView = inflater.inflate(R.layout.host_app_booking_details_fragment, container, false)
        initViews(rootView)
        // This runs after initViews because setUiData writes straight into the views that
        // initViews looks up.
        getBundleData()
        return rootView
    }

    private fun getBundleData() {
        val bundle = arguments
        if (bundle != null) {
            // Both models are required. If either is missing, no view is filled and
            // mBookingDetailsModel stays null, but onResume still dereferences it for the toolbar
            // title.
            if (bundle[HostAppActivity.TAG_BOOKING_DETAILS] != null && bundle[HostAppActivity.TAG_GUEST_DETAILS] != null) {
                mBookingDetailsModel = bundle[HostAppActivity.TAG_BOOKING_DETAILS] as HostAppTicketsModel
                mGuestDetailsModel =
                    bundle[HostAppActivity.TAG_GUEST_DETAILS] as HostAppGuestDetailsModel
                // getString returns null when TAG_TITLE is absent. In that case toString gives the
                // text "null", and that text becomes the itinerary key.
                key = bundle.getString(HostAppActivity.TAG_TITLE).toString()
                setUiData(mBookingDetailsModel!!, mGuestDetailsModel!!)
            }
        }
    }

    /**
     * Fills the title, the reservation card and the row list from the given models. It is called
     * on first load, after a reschedule, after a pass removal and on resume, so it must rebuild
     * everything and not append.
     */
    private fun setUiData(
        bookingDetailsModel: HostAppTicketsModel,
        guestDetailsModel: HostAppGuestDetailsModel
    ) {
        bookingDetailsModel.ticket_title?.let { Log.e("TITLE", it) }
        tvTitle!!.text = bookingDetailsModel.ticket_title
        // The reservation card is shown only when reservation is 1. This branch needs
        // booking_details to be non-null; other tickets only hide the card.
        if (bookingDetailsModel.reservation == 1) {
            cvReservationInfo!!.visibility = View.VISIBLE
            tvDate!!.text =
                LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(bookingDetailsModel.booking_details!!.reservation_date)
            tvTimeLabel!!.visibility = View.VISIBLE
            // Time text: a full-day slot, as judged by AppUtil.isFullDayTypeSlot, shows the "day"
            // string. Slot type "specific", in any letter case, shows only to_time. Any other slot
            // shows "from-to"; for example, from 10:00 and to 11:00 give "10:00-11:00".
            // timeSlotUpdated repeats this rule for the new slot.
            if (AppUtil.isFullDayTypeSlot(
                    bookingDetailsModel.booking_details!!.slot_type,
                    bookingDetailsModel.booking_details!!.from_time,
                    bookingDetailsModel.booking_details!!.to_time
                )
            ) {
                tvTime!!.text = getString(R.string.day)
            } else if (bookingDetailsModel.booking_details!!.slot_type.equals(
                    "specific",
                    ignoreCase = true
                )
            ) {
                tvTime!!.text = bookingDetailsModel.booking_details!!.to_time
            } else {
                tvTime!!.text =
                    "${bookingDetailsModel.booking_details!!.from_time}-${bookingDetailsModel.booking_details!!.to_time}"
            }

            // The edit icon appears only for ticket_status NOTHING. editReservation checks the
            // same status itself, because the llEdit click reaches it whatever the icon shows.
            if (bookingDetailsModel.ticket_status == HostAppTicketsModel.NOTHING) {
                ivEdit!!.visibility = View.VISIBLE
            } else {
                ivEdit!!.visibility = View.GONE
            }
            // Recorded here so that onResume can tell whether a refreshed model moved the ticket
            // to another date.
            oldDate = bookingDetailsModel.booking_details!!.reservation_date
        } else {
            cvReservationInfo!!.visibility = View.GONE
        }

        setFormListAdapter(bookingDetailsModel, guestDetailsModel)
    }

    private fun initViews(rootView: View) {
        cvReservationInfo = rootView.findViewById(R.id.cvReservationInfo)
        llEdit = rootView.findViewById(R.id.llEdit)
        llReservationDetails = rootView.findViewById(R.id.llReservationDetails)
        tvTitle = rootView.findViewById(R.id.tvTitle)
        tvDate = rootView.findViewById(R.id.tvDate)
        tvTime = rootView.findViewById(R.id.tvTime)
        ivEdit = rootView.findViewById(R.id.ivEdit)
        tvTimeLabel = rootView.findViewById(R.id.tvTimeLabel)
        rvFormFields = rootView.findViewById(R.id.rvFormFields)
        // A vertical linear layout manager, so the rows from setFormListAdapter stack in the order
        // they are added.
        rvFormFields!!.layoutManager = LinearLayoutManager(activity)

        // Clearing the hand-off models before editing stops the next onResume from overwriting the
        // edited booking with models stored by an earlier booking-details request.
        llEdit!!.setOnClickListener {
            SuperActivity.mTempGuestDetailsModel = null
            SuperActivity.mTempBookingDetailsModel = null
            editReservation()
        }
        // Opens the guest manifest for this booking's slot. The !! calls require booking_details
        // with non-null from_time, to_time and slot_type.
        llReservationDetails!!.setOnClickListener {
            SuperActivity.mTempGuestDetailsModel = null
            SuperActivity.mTempBookingDetailsModel = null
            val timeSlot = TimeSlot()
            timeSlot.from_time = mBookingDetailsModel?.booking_details?.from_time!!
            timeSlot.to_time = mBookingDetailsModel?.booking_details?.to_time!!
            timeSlot.type = mBookingDetailsModel?.booking_details?.slot_type!!

            apiCall(timeSlot)
        }

    }

    /**
     * Builds a GMBookingsDetailsRequestModel for the booking's shared capacity, date and slot, and
     * posts it through ApiHandler. On status 1 it opens GMDetailsActivity with the parsed
     * response; otherwise it shows a toast with the server's message.
     */
    private fun apiCall(
        timeSlot: TimeSlot?
    ) {
        val requestModel = GMBookingsDetailsRequestModel()

        val user: User = UserManager.getUser()
        // Cashier and supplier ids: a user with a cashierId and distributor settings sends those
        // with own_supplier_id. Otherwise a SUPPLIER_CASHIER sends its own supplierId and
        // cashierId. Any other user leaves both at the request model's defaults.
        if (user.cashierId != null &&
            user.cashierId.toString().isNotEmpty() && user.distributorSettings != null && user.distributorSettings.own_supplier_id.toString().isNotEmpty()
        ) {
            requestModel.cashier_id = user.cashierId
            requestModel.supplier_id = user.distributorSettings.own_supplier_id.toString()
        } else if (UserManager.getUser()!!.cashierType == LoginPrioDataModal.SUPPLIER_CASHIER) {
            requestModel.supplier_id = UserManager.getUser()!!.supplierId
            requestModel.cashier_id = UserManager.getUser()!!.cashierId.toString()
        }
        requestModel.shared_capacity_id = mBookingDetailsModel?.shared_capacity_id.toString()
        requestModel.selected_date =
            mBookingDetailsModel?.booking_details?.reservation_date
        // The time range is sent only when both times are non-empty; otherwise the request carries
        // just the date and capacity.
        if (timeSlot != null && !timeSlot.from_time.isNullOrEmpty() && !timeSlot.to_time.isNullOrEmpty()) {
            requestModel.to_time = timeSlot.to_time
            requestModel.from_time = timeSlot.from_time
        }
        // show_guest_wise comes from the supplier settings when they exist and defaults to 0
        // without them. With settings present, a null value fails on the !!.
        if (UserManager.getUser()?.supplierSettings != null) {
            requestModel.show_guest_wise = UserManager.getUser()?.supplierSettings?.show_guest_wise!!
        } else {
            requestModel.show_guest_wise = 0
        }

        // Without connectivity no request is made and only the no-internet toast appears.
        if (NetworkUtil.getConnectivityStatusString(context)) {
            hostAppActivity?.showProgressBar()

            val apiHandler = ApiHandler(context)
            val gson = Gson()
            // The model is serialised by Gson and re-parsed into a JSONObject because the API call
            // takes a JSONObject body.
            val jsonString: String = gson.toJson(requestModel)
            val jsonObj = JSONObject(jsonString)
            apiHandler.gmBookingTimeSlotsDetailsApi.callGetGMBookingTimeSlotsDetails(context,
                jsonObj,
                object : Response.Listener<JSONObject> {
                    override fun onResponse(response: JSONObject?) {
                        hostAppActivity?.hideProgressBar()

                        // A null response only hides the progress bar, with no message.
                        response?.let {
                            val model =
                                Gson().fromJson(
                                    "$it",
                                    GMBookingDetailsResponseModel::class.java
                                )
                            // The total booking count is total_count when it is non-zero. When it
                            // is zero, the per-item counts in data are summed; for example, items
                            // with 3 and 2 give 5. In that case data must be non-null.
                            if (model != null && model.status == 1L) {
                                model.totalBookingCount =
                                    if (model.total_count != 0L) model.total_count else {
                                        var totalCount = 0L
                                        for (item in model.data!!) {
                                            totalCount += item.total_count

                                        }
                                        totalCount
                                    }
                                // The slot date and times are copied from this booking onto the
                                // response model so that the next screen can show which slot the
                                // list belongs to.
                                model.fromTime = mBookingDetailsModel?.booking_details?.from_time!!
                                model.toTime = mBookingDetailsModel?.booking_details?.to_time!!
                                model.selectedDate =
                                    mBookingDetailsModel?.booking_details?.reservation_date!!

                                val intent = Intent(
                                    context,
                                    GMDetailsActivity::class.java
                                )
                                intent.putExtra(GMDetailsActivity.OBJECT_TAG, model as Serializable)
                                context.startActivity(intent)
                            } else {
                                // Failure text prefers message. errorMessage is used only when
                                // message is null or empty, and no toast appears when both are
                                // empty.
                                if (model?.message == null || model.message!!.isEmpty()) {
                                    if (model?.errorMessage != null && model.errorMessage!!.isNotEmpty()) {
                                        Toast.makeText(
                                            context,
                                            model.errorMessage,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                } else {
                                    Toast.makeText(
                                        context,
                                        model.message,
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                }

                            }
                        }

                    }
                }, object : Response.ErrorListener {
                    // Network or HTTP failures show the VolleyError message, which may be null.
                    override fun onErrorResponse(error: VolleyError?) {
                        hostAppActivity?.hideProgressBar()
                        Toast.makeText(context, error?.message, Toast.LENGTH_SHORT).show()
                    }
                })
        } else {
            Toast.makeText(context, context.getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Only bookings with ticket_status NOTHING can be edited; other statuses make this a no-op. It
     * shows a full loading dialog, copies the booking into a fresh BookingOverviewDetailModel and
     * asks FetchTicketDetails for time slots, handing it the loading dialog. The answer comes back
     * through onSuccess, onError or emptyData.
     */
    fun editReservation() {
        if (mBookingDetailsModel!!.ticket_status == HostAppTicketsModel.NOTHING) {
            if (NetworkUtil.getConnectivityStatusString(activity)) {
                val fetchTicketDetails = FetchTicketDetails()
                val dialog = ProgressBarDialog(activity)
                dialog.showLoadingDialogFull(
                    null,
                    getString(R.string.progress_dialog_please_wait)
                )
                bookingOverviewDetailModel = BookingOverviewDetailModel()
                val order_details = BookingOverviewDetailModel.OrderDetails()
                order_details.order_id = mBookingDetailsModel!!.booking_details!!.visitor_group_no
                order_details.ticket_id = mBookingDetailsModel?.ticket_id!!
                order_details.selected_date =
                    mBookingDetailsModel?.booking_details!!.reservation_date
                order_details.from_time = mBookingDetailsModel?.booking_details!!.from_time
                order_details.to_time = mBookingDetailsModel?.booking_details!!.to_time
                order_details.timeslot_type = mBookingDetailsModel?.booking_details!!.slot_type
                order_details.booking_date_time =
                    mBookingDetailsModel?.booking_details!!.booking_date_time
                order_details.shared_capacity_id =
                    mBookingDetailsModel!!.shared_capacity_id
                order_details.own_capacity_id =
                    mBookingDetailsModel!!.own_capacity_id
                order_details.prepaid_ticket_id =
                    mBookingDetailsModel?.booking_details!!.prepaid_ticket_id
                order_details.ticket_status =
                    mBookingDetailsModel?.ticket_status!!
                val booked_ticket =
                    ArrayList<BookingOverviewDetailModel.OrderDetails.BookedTickets>()
                // Each booked ticket type becomes one BookedTickets entry. ticket_type_label,
                // start_date and end_date must be non-null, and tps_id is sent as text.
                for (i in mBookingDetailsModel?.booking_details!!.ticket_types!!) {
                    val tickets = BookingOverviewDetailModel.OrderDetails.BookedTickets()
                    tickets.tps_id = "${i.tps_id}"
                    tickets.ticket_type_label = i.ticket_type_label!!.toString()
                    tickets.ticket_type = i.ticket_type
                    tickets.quantity = i.quantity
                    tickets.unit_price = i.unit_price
                    tickets.capacity = i.capacity
                    tickets.start_date = i.start_date!!
                    tickets.end_date = i.end_date!!
                    tickets.day = i.day
                    booked_ticket.add(tickets)
                }
                order_details.booked_tickets = booked_ticket
                bookingOverviewDetailModel.order_details = order_details
                // Choosing the slot source: without VenueApp.IS_WITH_SHARED_CAPACITY the live
                // slots are read by ticket id. With it, a zero shared_capacity_id reads by
                // own_capacity_id, a zero own_capacity_id reads by shared_capacity_id, and two
                // non-zero ids use the combined read. For example, shared 0 and own 12 read with
                // 12, and both at 0 take the first branch with 0.
                if (!VenueApp.IS_WITH_SHARED_CAPACITY) {
                    fetchTicketDetails.readTicketLiveTimeslots(
                        bookingOverviewDetailModel.order_details.ticket_id,
                        this@HostAppBookingDetailsFragment, activity, dialog
                    )
                } else {
                    if (bookingOverviewDetailModel.order_details.shared_capacity_id == 0L) {
                        fetchTicketDetails.readTicketTimeslots(
                            bookingOverviewDetailModel.order_details.ticket_id,
                            this@HostAppBookingDetailsFragment,
                            activity,
                            bookingOverviewDetailModel.order_details.own_capacity_id,
                            dialog
                        )
                    } else if (bookingOverviewDetailModel.order_details.own_capacity_id == 0L) {
                        fetchTicketDetails.readTicketTimeslots(
                            bookingOverviewDetailModel.order_details.ticket_id,
                            this@HostAppBookingDetailsFragment,
                            activity,
                            bookingOverviewDetailModel.order_details.shared_capacity_id,
                            dialog
                        )
                    } else if (bookingOverviewDetailModel.order_details.own_capacity_id != 0L && bookingOverviewDetailModel.order_details.shared_capacity_id != 0L) {
                        fetchTicketDetails.readTicketTimeSlotsForShareCapacity(
                            bookingOverviewDetailModel.order_details.ticket_id,
                            bookingOverviewDetailModel.order_details.shared_capacity_id,
                            bookingOverviewDetailModel.order_details.own_capacity_id,
                            this@HostAppBookingDetailsFragment, dialog
                        )
                    }
                }
            } else {
                Toast.makeText(
                    activity,
                    activity!!.getString(R.string.error_no_internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * This overload is left empty; only the five-argument timeSlotUpdated acts on a reschedule.
     */
    override fun timeSlotUpdated(s: String?, fromTime: String?, toTime: String?) {

    }

    /**
     * Applies the slot chosen in the edit dialog. The oldDate parameter carries the chosen date,
     * which becomes reservation_date. The method writes the date, times and slot type into the
     * booking, redraws the reservation card and recomputes the status text. It then moves the
     * ticket to the new date in the listing's itineraries and rebuilds the rows.
     */
    override fun timeSlotUpdated(
        oldDate: String?,
        fromTime: String?,
        toTime: String?,
        slotType: String?,
        responseModel: UpdateReservationResponseModel?
    ) {
        this@HostAppBookingDetailsFragment.oldDate = oldDate

        // The previous reservation date is captured before it is overwritten, because
        // updateDateData needs it to take the ticket out of its old itinerary entry.
        val date =
            mBookingDetailsModel!!.booking_details!!.reservation_date
        mBookingDetailsModel!!.booking_details!!.reservation_date = oldDate
        mBookingDetailsModel!!.booking_details!!.from_time = fromTime
        mBookingDetailsModel!!.booking_details!!.to_time = toTime
        mBookingDetailsModel!!.booking_details!!.slot_type = slotType
        tvDate!!.text = LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(mBookingDetailsModel!!.booking_details!!.reservation_date)
        tvTimeLabel!!.visibility = View.VISIBLE
        if (AppUtil.isFullDayTypeSlot(
                slotType,
                fromTime,
                toTime
            )
        ) {
            tvTime!!.text = getString(R.string.day)
        } else if (slotType.equals("specific", ignoreCase = true)) {
            tvTime!!.text = mBookingDetailsModel!!.booking_details!!.to_time
        } else {
            tvTime!!.text =
                "${mBookingDetailsModel!!.booking_details!!.from_time}-${mBookingDetailsModel!!.booking_details!!.to_time}"
        }
        // The key follows the new date so that a later pass removal finds this ticket under its
        // new itinerary entry. A null chosen date fails here on the !!.
        key = oldDate!!
        // The arrival message and status from the update response feed updateTextStatus. Without a
        // response, the old arrival values stay.
        if (responseModel != null) {
            if (responseModel.ticket_details != null) {
                mBookingDetailsModel!!.arrival_message =
                    responseModel.ticket_details.arrival_message
                mBookingDetailsModel!!.arrival_status =
                    responseModel.ticket_details.arrival_status!!
            }
        }

        // Order matters: the status text is recomputed first, the itinerary entry moves next, and
        // setUiData runs last because the status row reads textStatus.
        updateTextStatus()
        // The ticket moves from the date captured above to the chosen date; updateDateData does
        // nothing when the two are equal.
        updateDateData(oldDate = date!!, s = oldDate)
        setUiData(mBookingDetailsModel!!, mGuestDetailsModel!!)
    }

    /**
     * With a dialog already showing, the new slots only refresh its dates for the current booking.
     * Otherwise a new EditReservationDialog is created with the slots and this fragment as its
     * listener.
     */
    override fun onSuccess(slotsPerDates: List<SlotsPerDate>?) {
        if (editReservationDialog != null && editReservationDialog?.reserveDialog != null && editReservationDialog?.reserveDialog?.isShowing == true) {
            editReservationDialog?.setTicketDateAndCalculateDays(
                bookingOverviewDetailModel.order_details.ticket_id,
                bookingOverviewDetailModel.order_details.selected_date,
                bookingOverviewDetailModel.order_details.from_time,
                bookingOverviewDetailModel.order_details.to_time,
                slotsPerDates
            )
        } else {
            editReservationDialog = EditReservationDialog(activity)
            editReservationDialog!!.reservationDialog(
                slotsPerDates,
                bookingOverviewDetailModel,
                0L,
                this@HostAppBookingDetailsFragment
            )
            // On dismiss the reference is dropped so the next onSuccess creates a fresh dialog,
            // and the listeners held by FetchTicketDetails are cleared.
            editReservationDialog?.reserveDialog?.setOnDismissListener {
                editReservationDialog = null
                FetchTicketDetails.clearListeners()
            }
        }
    }

    override fun onError() {
        // A failed slot read shows a generic error toast; activity must still be attached because
        // of the !!.
        Toast.makeText(activity!!, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT)
            .show()
    }

    override fun emptyData() {
        // Shown when the slot read returns no time slots; no dialog opens.
        Toast.makeText(
            activity!!,
            getString(R.string.ticket_detail_no_available_time_slot),
            Toast.LENGTH_SHORT
        )
            .show()
    }

    override fun onNegativeButtonClick() {
        super.onNegativeButtonClick()
    }

    /**
     * Builds the rows in a fixed order: activation date, status, first used, last used, product
     * type, extra options, transport, partner, main booker and phone. Each row is added only if
     * its data is present, except status. In every row, title carries the value and description
     * carries the label. When booking_details is null the list stays empty.
     */
    private fun setFormListAdapter(bookingDetailsModel: HostAppTicketsModel, guestDetailsModel: HostAppGuestDetailsModel) {
        var formList = ArrayList<HostAppCommonFormModel>()
        bookingDetailsModel.booking_details?.let {
            if (bookingDetailsModel.activated == 1) {
                if (!bookingDetailsModel.activation_time.isNullOrEmpty()) {
                    val headerTitle = getString(R.string.activation_date_title)
                    val headerDescription =
                        if (bookingDetailsModel.activation_time.isNullOrEmpty()) {
                            getString(R.string.not_available)
                        } else {
                            // activation_time is stored in GMT and shown converted to local date
                            // and time.
                            LocaleUtil.convertGMTDateTimeFormatToLocalDateTimeFormat(
                                bookingDetailsModel.activation_time!!, false
                            )
                        }
                    formList.add(
                        HostAppCommonFormModel(
                            title = headerDescription,
                            description = headerTitle
                        )
                    )
                }
            }

            // Status colour for time-based tickets with a reservation: NOTHING or CANREDEEMED
            // colour by arrival status. ONSCHEDULE and DURATIONSCHEDULE give green, EARLY gives
            // blocked and LATE gives primary, with blocked for any other arrival status. All other
            // ticket statuses give primary.
            var color = if (bookingDetailsModel.time_based == 1L) {
                if (bookingDetailsModel.reservation == 1) {
                    if (bookingDetailsModel.ticket_status == HostAppTicketsModel.NOTHING || bookingDetailsModel.ticket_status == HostAppTicketsModel.CANREDEEMED) {
                        when (bookingDetailsModel.arrival_status) {
                            HostAppTicketsModel.ONSCHEDULE -> {
                                R.color.host_app_green
                            }
                            HostAppTicketsModel.EARLY -> {
                                R.color.colorBlocked
                            }
                            HostAppTicketsModel.LATE -> {
                                R.color.colorPrimary
                            }
                            HostAppTicketsModel.DURATIONSCHEDULE -> {
                                R.color.host_app_green
                            }
                            else -> {
                                R.color.colorBlocked
                            }
                        }
                    } else {
                        R.color.colorPrimary
                    }
                } else {
                    // Time-based tickets without a reservation: CANREDEEMED colours by arrival
                    // status, with 0 for an unknown arrival status. NOTHING gives blocked, and any
                    // other status gives primary.
                    if (bookingDetailsModel.ticket_status == HostAppTicketsModel.CANREDEEMED) {
                        when (bookingDetailsModel.arrival_status) {

                            HostAppTicketsModel.ONSCHEDULE -> {
                                R.color.host_app_green
                            }
                            HostAppTicketsModel.EARLY -> {
                                R.color.colorBlocked
                            }
                            HostAppTicketsModel.LATE -> {
                                R.color.colorPrimary
                            }
                            HostAppTicketsModel.DURATIONSCHEDULE -> {
                                R.color.host_app_green
                            }
                            else -> {
                                0
                            }
                        }
                    } else if (bookingDetailsModel.ticket_status != HostAppTicketsModel.NOTHING) {
                        R.color.colorPrimary
                    } else {
                        R.color.colorBlocked
                    }
                }
            } else {
                // Tickets that are not time-based colour by arrival status only for a reservation
                // with status NOTHING. Another status on a reservation gives primary. Without a
                // reservation, NOTHING gives blocked and other statuses give primary.
                if (bookingDetailsModel.reservation == 1) {
                    if (bookingDetailsModel.ticket_status == HostAppTicketsModel.NOTHING) {
                        when (bookingDetailsModel.arrival_status){
                            HostAppTicketsModel.ONSCHEDULE -> {
                                R.color.host_app_green
                            }
                            HostAppTicketsModel.EARLY -> {
                                R.color.colorBlocked
                            }
                            HostAppTicketsModel.LATE -> {
                                R.color.colorPrimary
                            }
                            HostAppTicketsModel.DURATIONSCHEDULE -> {
                                R.color.host_app_green
                            }
                            else -> {
                                R.color.colorBlocked
                            }
                        }
                    } else {
                        R.color.colorPrimary
                    }
                } else if (bookingDetailsModel.ticket_status == HostAppTicketsModel.NOTHING) {
                    R.color.colorBlocked
                } else {
                    R.color.colorPrimary
                }
            }
            // A redeemed ticket is always grey, whatever colour the branches above picked.
            if (bookingDetailsModel.ticket_status == HostAppTicketsModel.REDEEMED) {
                color = R.color.grey_400
            }
            // isLast marks the row that closes the status group. The status row closes it only
            // when first_used and last_used are both empty, and both must be non-null. For
            // example, with first_used set and last_used empty, the status row is not last but the
            // first-used row is.
            var isLast = bookingDetailsModel.first_used!!.isEmpty() && bookingDetailsModel.last_used!!.isEmpty()
            val headerDescription = getString(R.string.status)
            formList.add(
                HostAppCommonFormModel(
                    title = bookingDetailsModel.textStatus,
                    description = headerDescription,
                    isFirst = true,
                    isLast = isLast,
                    color = color
                )
            )

            if (bookingDetailsModel.first_used!!.isNotEmpty()) {
                // The first-used row closes the group only if no last-used row follows it.
                isLast = bookingDetailsModel.last_used!!.isEmpty()
                formList.add(
                    HostAppCommonFormModel(
                        title = LocaleUtil.convertGMTDateTimeFormatToLocalDateTimeFormat(bookingDetailsModel.first_used!!.toString(), false),
                        description = getString(R.string.first_used),
                        isLast = isLast
                    )
                )
            }

            // A last-used row always closes the status group.
            if (bookingDetailsModel.last_used!!.isNotEmpty()) {
                isLast = true
                formList.add(
                    HostAppCommonFormModel(
                        title = LocaleUtil.convertGMTDateTimeFormatToLocalDateTimeFormat(bookingDetailsModel.last_used!!.toString(), false),
                        description = getString(R.string.last_used),
                        isLast = isLast
                    )
                )
            }
            // Extra options are gathered in order: first the per-ticket extras, then the extras of
            // each booked ticket type. An empty list means no extras row is added.
            val productExtraOption = ArrayList<BookingOverviewDetailModel.OrderDetails.BookedTickets.ExtraOptions>()
            var modeOfTransportation = ""
            var modeOfTransportationTitle = ""
            if (bookingDetailsModel.per_ticket_extra_option != null) {
                if (bookingDetailsModel.per_ticket_extra_option!!.size > 0) {
                    productExtraOption.addAll(bookingDetailsModel.per_ticket_extra_option!!)
                }
            }

            // The transport label is set only when a mode exists. The product-type and extras rows
            // read it to decide whether they are the last row.
            if (!bookingDetailsModel.booking_details!!.mode_of_transportation.isNullOrEmpty()) {
                modeOfTransportationTitle = getString(R.string.mode_of_transportation)
                modeOfTransportation = bookingDetailsModel.booking_details!!.mode_of_transportation!!
            }

            bookingDetailsModel.booking_details?.let {
                bookingDetailsModel.booking_details?.ticket_types?.let {
                    if (!it.isNullOrEmpty()) {
                        //loop to get extra options of tickets
                        for (i in bookingDetailsModel.booking_details?.ticket_types!!) {
                            if (i.extra_options != null) {
                                if (i.extra_options!!.size > 0) {
                                    productExtraOption.addAll(i.extra_options!!)
                                }
                            }
                        }
                        var sDate = ""
                        var sDateTitle = ""
                        // The booking date, converted from GMT to local time, is shown as the icon
                        // text of the product-type row. Both icon strings stay empty without a
                        // booking date.
                        if (!bookingDetailsModel.booking_details?.booking_date_time.isNullOrEmpty()) {
                            sDateTitle = getString(R.string.date_of_booking)
                            sDate = LocaleUtil.convertGMTDateTimeFormatToLocalDateTimeFormat(
                                "${bookingDetailsModel.booking_details?.booking_date_time}",
                                false
                            )
                        }
                        // The product-type row describes only the first ticket type. When that
                        // type has spot_details, the row also carries the spot model with isSeat
                        // set. It is last only when no extras row and no transport row follow.
                        if (bookingDetailsModel.booking_details?.ticket_types?.get(0)?.spot_details != null) {
                            formList.add(
                                HostAppCommonFormModel(
                                    title = Ticket.getTicketTypeText(
                                        bookingDetailsModel.booking_details!!.ticket_types!![0].ticket_type,
                                        bookingDetailsModel.booking_details!!.ticket_types!![0].ticket_type_label
                                    ),
                                    description = getString(R.string.product_type),
                                    icon_title = sDateTitle,
                                    icon_description = sDate,
                                    isLast = productExtraOption.size == 0 && modeOfTransportationTitle.isEmpty(),
                                    spotModel = bookingDetailsModel.booking_details!!.ticket_types!![0].spot_details!!,
                                    isSeat = bookingDetailsModel.booking_details?.ticket_types?.get(
                                        0
                                    )?.spot_details != null
                                )
                            )
                        } else {
                            formList.add(
                                HostAppCommonFormModel(
                                    title = Ticket.getTicketTypeText(
                                        bookingDetailsModel.booking_details!!.ticket_types!![0].ticket_type,
                                        bookingDetailsModel.booking_details!!.ticket_types!![0].ticket_type_label
                                    ),
                                    description = getString(R.string.product_type),
                                    icon_title = sDateTitle,
                                    icon_description = sDate,
                                    isLast = productExtraOption.size == 0 && modeOfTransportationTitle.isEmpty()
                                )
                            )
                        }

                    }
                }
            }
            // Extras become one line each as quantity, "x " and the name with its first letter
            // capitalised, joined by newlines with none at the end. For example, quantity 2 with
            // name "audio guide" gives "2x Audio guide". Every name must be non-null.
            if (productExtraOption.size > 0) {
                val sb = StringBuilder()
                for (i in 0 until productExtraOption.size) {
                    sb.append("${productExtraOption[i].quantity}x ${productExtraOption[i].name!!.capitalize()}")
                    if (i != productExtraOption.size - 1) {
                        sb.append("\n")
                    }
                }
                formList.add(
                    HostAppCommonFormModel(
                        title = sb.toString(),
                        description = getString(R.string.product_extra_options),
                        isLast = modeOfTransportationTitle.isEmpty(),
                        isProductExtraOption = true
                    )
                )
            }

            // The transport row always ends its group.
            if (modeOfTransportationTitle.isNotEmpty()) {
                formList.add(
                    HostAppCommonFormModel(
                        title = modeOfTransportation,
                        description = modeOfTransportationTitle,
                        isLast = true
                    )
                )
            }

            if (!bookingDetailsModel.booking_details!!.partner_name.isNullOrEmpty()) {
                formList.add(
                    HostAppCommonFormModel(
                        title = if (!bookingDetailsModel.booking_details!!.partner_name.isNullOrEmpty()) {
                            bookingDetailsModel.booking_details!!.partner_name!!
                        } else {
                            getString(R.string.not_available)
                        },
                        description = getString(R.string.partner)
                    )
                )
            }

            // primary_name must be non-null, because the !! runs before the emptiness check.
            if (bookingDetailsModel.booking_details!!.primary_name!!.isNotEmpty()) {
                formList.add(
                    HostAppCommonFormModel(
                        title = if (bookingDetailsModel.booking_details!!.primary_name!!.isNotEmpty()) {
                            bookingDetailsModel.booking_details!!.primary_name!!
                        } else {
                            getString(R.string.not_available)
                        },
                        description = getString(R.string.main_booker)
                    )
                )
            }

            // The phone number comes from the guest model and not from the booking, and it must be
            // non-null.
            if (guestDetailsModel.phone_number!!.isNotEmpty()) {
                formList.add(
                    HostAppCommonFormModel(
                        title = if (guestDetailsModel.phone_number!!.isNotEmpty()) {
                            guestDetailsModel.phone_number!!
                        } else {
                            getString(R.string.not_available)
                        },
                        description = getString(R.string.phone_number),
                        isLast = false
                    )
                )
            }

        }

        // A new adapter replaces the old one on every call, so the rows always match the latest
        // models.
        val adapter = HostAppCommonFieldsAdapter(activity!!, formList)
        rvFormFields!!.adapter = adapter

    }

    /**
     * The isAdded and isVisible guard limits the booking-details request to when this fragment is
     * attached and on screen. The positive button and custom view 1 lead to the same request.
     */
    override fun onPositiveButtonClick() {
        super.onPositiveButtonClick()
        if (isAdded && isVisible) {
            callBookingDetailsApi()
        }
    }

    override fun onCustomView1Click() {
        super.onCustomView1Click()
        if (isAdded && isVisible) {
            callBookingDetailsApi()
        }
    }

    /**
     * Stores the current models in SuperActivity before the request, so that the next onResume of
     * this fragment adopts them and refreshes the screen. It then posts a JSON body describing
     * this booking.
     */
    private fun callBookingDetailsApi() {
        if (NetworkUtil.getConnectivityStatusString(activity)) {
            SuperActivity.mTempBookingDetailsModel = mBookingDetailsModel
            SuperActivity.mTempGuestDetailsModel = mGuestDetailsModel
            val mContext = activity!!
            val apiHandler = ApiHandler(mContext)
            val jsonObject = JSONObject()
            jsonObject.put("product_type", mBookingDetailsModel?.product_type)
            jsonObject.put("order_id", mBookingDetailsModel?.booking_details?.visitor_group_no)
            jsonObject.put("ticket_id", mBookingDetailsModel?.ticket_id)
            jsonObject.put("selected_date", mBookingDetailsModel?.booking_details?.reservation_date)
            jsonObject.put("from_time", mBookingDetailsModel?.booking_details?.from_time)
            jsonObject.put("to_time", mBookingDetailsModel?.booking_details?.to_time)
            jsonObject.put("booking_date_time", mBookingDetailsModel?.booking_details?.booking_date_time)
            // Supplier cashiers send cashier_type 0; all other users send the user_role from the
            // distributor's cashier settings, which may be null.
            if (UserManager.getUser()?.cashierType == LoginPrioDataModal.SUPPLIER_CASHIER) {
                jsonObject.put("cashier_type", 0)
            } else {
                jsonObject.put("cashier_type", UserManager.getUser()?.distributorData?.cashierSetting?.user_role)
            }

            jsonObject.put("is_voucher", mBookingDetailsModel?.voucher)
            jsonObject.put("channel_type", mBookingDetailsModel?.channel_type)
            // language_code is sent only when TicketManager holds no tickets.
            if (TicketManager.getTicketMap().isEmpty()) {
                jsonObject.put("language_code", TranslationManager.getDefaultLanguageKey())
            }

            // Pass numbers are sent only for channel_type 5; all other channels send an empty
            // pass_no.
            if (mBookingDetailsModel != null && mBookingDetailsModel?.channel_type == 5) {
                jsonObject.put("pass_no", mBookingDetailsModel?.passes)
            } else {
                jsonObject.put("pass_no", "")
            }

            apiHandler.provideBookingDetailsApi()
                .getBookingDetails(jsonObject, null, false, false)
        } else {
            Toast.makeText(
                activity,
                activity!!.getString(R.string.error_no_internet),
                Toast.LENGTH_SHORT
            ).show()
        }
    }


    /**
     * Clears the hand-off models so that the next onResume keeps the local changes made by the
     * pass removal and does not reload stale models.
     */
    override fun onCustomView2Click() {
        super.onCustomView2Click()
        if (isAdded && isVisible) {
            SuperActivity.mTempGuestDetailsModel = null
            SuperActivity.mTempBookingDetailsModel = null
            removePassFromProduct()
        }
    }


    /**
     * Asks the server to take this ticket off the guest's activated pass: one prepaid_ticket_id,
     * with deactivate_pass set to 0. On success it updates the listing's cached itinerary and the
     * local model, then redraws the rows and the bottom bar.
     */
    fun removePassFromProduct() {
        if (NetworkUtil.getConnectivityStatusString(activity)) {
            hostAppActivity!!.showProgressBar()

            val apiHandler = ApiHandler(activity!!)
            val requestModel = HostAppRemovePassrequestModel()
            requestModel.bleep_pass_no = mGuestDetailsModel!!.activated_pass_no
            requestModel.deactivate_pass = 0L
            val booking_ids = ArrayList<String>()
            booking_ids.add(mBookingDetailsModel!!.booking_details!!.prepaid_ticket_id!!)
            requestModel.booking_ids = booking_ids

            val gson = Gson()
            val jsonString: String = gson.toJson(requestModel)
            val jsonObj = JSONObject(jsonString)
            apiHandler.hostAppRemovePassApi.callRemovePassApi(activity!!, jsonObj,
                Response.Listener { response ->
                    hostAppActivity!!.hideProgressBar()
                    // The status before removal is captured first because it decides whether the
                    // ticket turns REDEEMED, both here and in the listing's copy.
                    val prev_ticket_status = mBookingDetailsModel!!.ticket_status
                    // Only a response whose "status" field is 1 counts as success; anything else
                    // shows the activity's error message for the response.
                    if (response != null && response.has("status") && response.getInt("status") == 1) {

                        val homeFragment =
                            fragmentManager.findFragmentByTag("HostAppGuestOrderListingFragment")
                        if (homeFragment != null) {
                            if (homeFragment is HostAppGuestOrderListingFragment) {
                                val hostAppGuestOrderListingFragment =
                                    homeFragment as HostAppGuestOrderListingFragment
                                val bundle = hostAppGuestOrderListingFragment.arguments

                                var otherTicketsActivated = false
                                var otherSameDateTicketsActivated = false
                                val hostAppSearchResponseWithSingleUserModel = bundle?.get(HostAppActivity.TAG_ORDER_DETAIL_LISTING) as HostAppSearchResponseWithSingleUserModel
                                // Walks the tickets under this date's key. The matching ticket is
                                // deactivated, and it turns REDEEMED if it was CANREDEEMED. An
                                // activated ticket before the match sets the flag and the walk
                                // continues; the first activated ticket after the match sets it
                                // and stops the walk. The list for key must exist.
                                for (item in hostAppSearchResponseWithSingleUserModel.data!!.guest_itineraries!![key]!!) {
                                    if (mBookingDetailsModel!!.booking_details!!.prepaid_ticket_id!! == item.booking_details!!.prepaid_ticket_id!!) {
                                        if (prev_ticket_status == HostAppTicketsModel.CANREDEEMED) {
                                            item.ticket_status = HostAppTicketsModel.REDEEMED
                                        }
                                        item.activated = 0
                                        otherSameDateTicketsActivated = true
                                    } else if (otherSameDateTicketsActivated && item.activated == 1) {
                                        otherTicketsActivated = true
                                        break
                                    } else if (item.activated == 1) {
                                        otherTicketsActivated = true
                                    }
                                }

                                // When no other ticket on this date is active, the other dates are
                                // checked. The break leaves only the inner loop, so the outer loop
                                // goes on over the remaining dates after a hit.
                                if (!otherTicketsActivated){
                                    for (item in hostAppSearchResponseWithSingleUserModel.data!!.guest_itineraries!!){
                                        if (key != item.key){
                                            for (ticketModel in item.value){
                                                if (ticketModel.activated == 1){
                                                    otherTicketsActivated = true
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }

                                // The guest's pass is cleared once none of their tickets is activated any more
                                if (!otherTicketsActivated) {
                                    hostAppSearchResponseWithSingleUserModel.data!!.guest_details!!.activated_pass_no =
                                        ""
                                    hostAppSearchResponseWithSingleUserModel.data!!.guest_details!!.activation_time =
                                        ""
                                }
                                // The changed model is stored back into the listing's arguments
                                // under the same key so that the listing reads the updated copy.
                                hostAppGuestOrderListingFragment.arguments.putSerializable(
                                    HostAppActivity.TAG_ORDER_DETAIL_LISTING,
                                    hostAppSearchResponseWithSingleUserModel
                                )
                            }
                        }

                        // The local copy is deactivated before updateTextStatus runs. The REDEEMED
                        // override comes after it, because for CANREDEEMED tickets
                        // updateTextStatus would otherwise leave the arrival message as the status
                        // text.
                        mBookingDetailsModel!!.activated = 0
                        updateTextStatus()

                        if (prev_ticket_status == HostAppTicketsModel.CANREDEEMED){
                            mBookingDetailsModel!!.textStatus =
                                getString(R.string.redeemed)
                            mBookingDetailsModel!!.ticket_status =
                                HostAppTicketsModel.REDEEMED
                        }
                        if (activity != null) {
                            // With the ticket no longer activated, the bottom bar falls back to a
                            // single order-overview button, matching the inactive case in
                            // onResume.
                            activity!!.setBottomData(
                                getString(R.string.order_overview_detail).toUpperCase(),
                                "",
                                true,
                                false,
                                true,
                                activity?.getDrawable(R.drawable.rounded_corner),
                                activity?.getDrawable(R.drawable.rounded_corner),
                                activity?.resources!!.getColor(R.color.white),
                                activity?.resources!!.getColor(R.color.white)
                            )
                        }

                        // The rows are rebuilt last so that the status row shows the new text and
                        // the grey redeemed colour where it applies.
                        setUiData(mBookingDetailsModel!!, mGuestDetailsModel!!)
                        Toast.makeText(
                            hostAppActivity!!,
                            getString(R.string.ticket_removed_successfully),
                            Toast.LENGTH_SHORT
                        ).show()

                    } else {
                        // activity.getErrorMessage must return non-null for the response, because
                        // of the !!.
                        Toast.makeText(
                            activity,
                            activity?.getErrorMessage(response)!!,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }, object : Response.ErrorListener {
                    override fun onErrorResponse(error: VolleyError?) {
                        hostAppActivity!!.hideProgressBar()
                        Toast.makeText(
                            activity,
                            activity!!.getString(R.string.something_went_wrong),
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                })
        } else {
            Toast.makeText(activity, activity!!.getString(R.string.error_no_internet), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Recomputes textStatus from time_based, reservation, ticket_status and activated.
     * Combinations no branch matches leave the text unchanged. Branches that use arrival_message
     * need it to be non-null, and an ONSCHEDULE arrival replaces it with the on-schedule string.
     * For example, a ticket that is not time-based, has no reservation, has status NOTHING and is
     * activated gets "pending redemption".
     */
    private fun updateTextStatus() {
        if (mBookingDetailsModel != null && mBookingDetailsModel!!.time_based == 1L) {
            // Time based
            if (mBookingDetailsModel!!.reservation == 1) {
                // Time based with reservation
                if (mBookingDetailsModel!!.ticket_status == HostAppTicketsModel.NOTHING || mBookingDetailsModel!!.ticket_status == HostAppTicketsModel.CANREDEEMED) {
                    mBookingDetailsModel!!.textStatus =
                        mBookingDetailsModel!!.arrival_message!!
                    if (mBookingDetailsModel!!.arrival_status == HostAppTicketsModel.ONSCHEDULE) {
                        mBookingDetailsModel!!.textStatus = context.getString(R.string.on_schedule)
                    }
                }

            } else {
                // Time based without reservation
                if (mBookingDetailsModel!!.ticket_status == HostAppTicketsModel.CANREDEEMED) {
                    mBookingDetailsModel!!.textStatus =
                        mBookingDetailsModel!!.arrival_message!!
                    if (mBookingDetailsModel!!.arrival_status == HostAppTicketsModel.ONSCHEDULE) {
                        mBookingDetailsModel!!.textStatus = context.getString(R.string.on_schedule)
                    }
                } else if (mBookingDetailsModel!!.ticket_status == HostAppTicketsModel.NOTHING) {
                    if (mBookingDetailsModel!!.activated == 1){
                        mBookingDetailsModel!!.textStatus = context.resources.getString(R.string.pending_redemption)
                    } else{
                        mBookingDetailsModel!!.textStatus = context.resources.getString(R.string.pending_activation)
                    }
                }
            }
        } else {
            // Not time based
            if (mBookingDetailsModel != null && mBookingDetailsModel!!.reservation == 1) {
                // Not time based with reservation
                if (mBookingDetailsModel!!.ticket_status == HostAppTicketsModel.NOTHING) {
                    mBookingDetailsModel!!.textStatus =
                        mBookingDetailsModel!!.arrival_message!!
                    if (mBookingDetailsModel!!.arrival_status == HostAppTicketsModel.ONSCHEDULE) {
                        mBookingDetailsModel!!.textStatus = context.getString(R.string.on_schedule)
                    }
                }
            } else {
                // Not time based without reservation
                if (mBookingDetailsModel != null && mBookingDetailsModel!!.ticket_status == HostAppTicketsModel.NOTHING) {
                    if (mBookingDetailsModel!!.activated == 1){
                        mBookingDetailsModel!!.textStatus = context.resources.getString(R.string.pending_redemption)
                    } else{
                        mBookingDetailsModel!!.textStatus = context.resources.getString(R.string.pending_activation)
                    }
                }
            }
        }
    }

    /**
     * Moves the booking from the itinerary list under oldDate to the list under s in the listing
     * fragment's cached model, but only when the two dates differ. The listing fragment must be
     * present under its tag. For example, with A holding [t1, t2] and B absent, moving t2 from A
     * to B leaves A = [t1] and B = [t2].
     */
    private fun updateDateData(oldDate: String, s: String) {
        if (oldDate != s) {
            val homeFragment =
                fragmentManager.findFragmentByTag("HostAppGuestOrderListingFragment")
            val hostAppGuestOrderListingFragment =
                homeFragment as HostAppGuestOrderListingFragment
            val bundle = hostAppGuestOrderListingFragment.arguments

            val hostAppSearchResponseWithSingleUserModel =
                bundle?.get(HostAppActivity.TAG_ORDER_DETAIL_LISTING) as HostAppSearchResponseWithSingleUserModel
            // An existing non-empty list for the new date gets the ticket appended; a missing or
            // empty entry is replaced by a one-item list.
            if (hostAppSearchResponseWithSingleUserModel.data!!.guest_itineraries!![s] != null && hostAppSearchResponseWithSingleUserModel.data!!.guest_itineraries!![s]!!.size > 0) {

                var sortedArray = hostAppSearchResponseWithSingleUserModel.data!!.guest_itineraries!![s]
                sortedArray!!.add(mBookingDetailsModel!!)
            } else {
                val list = ArrayList<HostAppTicketsModel>()
                list.add(mBookingDetailsModel!!)
                hostAppSearchResponseWithSingleUserModel.data!!.guest_itineraries!![s] = list
            }


            // An old-date list with one entry is removed outright. A longer list is rebuilt
            // without every entry that shares this ticket's prepaid_ticket_id.
            if (hostAppSearchResponseWithSingleUserModel.data!!.guest_itineraries!![oldDate] != null) {
                if (hostAppSearchResponseWithSingleUserModel.data!!.guest_itineraries!![oldDate]!!.size == 1) {
                    hostAppSearchResponseWithSingleUserModel.data!!.guest_itineraries!!.remove(
                        oldDate
                    )
                } else {
                    var array = ArrayList<HostAppTicketsModel>()

                    for (a in hostAppSearchResponseWithSingleUserModel.data!!.guest_itineraries!![oldDate]!!) {
                        if (mBookingDetailsModel!!.booking_details!!.prepaid_ticket_id!! != a.booking_details!!.prepaid_ticket_id) {
                            array.add(a)
                        }
                    }
                    hostAppSearchResponseWithSingleUserModel.data!!.guest_itineraries!![oldDate] =
                        array
                }
            }
            // The changed model is stored back into the listing's arguments so that the listing
            // reads it when shown again.
            hostAppGuestOrderListingFragment.arguments.putSerializable(
                HostAppActivity.TAG_ORDER_DETAIL_LISTING,
                hostAppSearchResponseWithSingleUserModel
            )
        }
    }

    /**
     * When both hand-off models are set, the screen adopts them. It recomputes the status text
     * and, for reservation tickets, moves the ticket to its refreshed date in the listing and
     * updates key, then rebuilds the view. The toolbar, scan button, background and bottom bar are
     * then set for this screen on every resume.
     */
    override fun onResume() {
        super.onResume()
        if (SuperActivity.mTempBookingDetailsModel != null && SuperActivity.mTempGuestDetailsModel != null) {
            mBookingDetailsModel = SuperActivity.mTempBookingDetailsModel
            mGuestDetailsModel = SuperActivity.mTempGuestDetailsModel
            updateTextStatus()

            if (mBookingDetailsModel != null && mBookingDetailsModel?.reservation == 1){

            // oldDate must already be set. setUiData sets it for reservation tickets, which are
            // the only tickets that reach this line.
            updateDateData(oldDate!!, mBookingDetailsModel?.booking_details?.reservation_date!!)
            if (oldDate != mBookingDetailsModel?.booking_details?.reservation_date) {
                key = mBookingDetailsModel?.booking_details?.reservation_date!!
            }
            }
            setUiData(mBookingDetailsModel!!, mGuestDetailsModel!!)
        }

        if (activity != null) {
            // The toolbar title appends the visitor group number; for example, group 123 shows
            // "(#123)" after the booking-details string.
            activity!!.setToolbarInfo(
                "${getString(R.string.booking_details)} (#${mBookingDetailsModel!!.booking_details?.visitor_group_no})",
                false,
                false,
                false,
                false
            )
        }
        activity?.setFabScanButton(
            false,
            R.color.colorPrimary,
            R.color.white
        )

        if (activity != null) {
            activity!!.setCoardinatorLayoutColor(
                resources.getColor(
                    R.color.colorAppBackground
                )
            )
        }
        // An activated ticket that is still NOTHING or CANREDEEMED gets an empty bottom bar and
        // two rounded buttons, order overview and remove from pass. Every other ticket hides the
        // rounded buttons and gets a single order-overview bottom button.
        if (mBookingDetailsModel != null && mBookingDetailsModel!!.activated == 1 && (
                    mBookingDetailsModel!!.ticket_status == HostAppTicketsModel.NOTHING || mBookingDetailsModel!!.ticket_status == HostAppTicketsModel.CANREDEEMED)) {
            if (activity != null) {
                activity!!.setBottomData(
                    "",
                    "",
                    false,
                    false,
                    false,
                    activity?.getDrawable(R.drawable.rounded_corner),
                    activity?.getDrawable(R.drawable.rounded_corner),
                    activity?.resources!!.getColor(R.color.white),
                    activity?.resources!!.getColor(R.color.white)
                )
            }
            activity?.setRoundedBottomView(
                createCommonRoundedViewModel(
                    true,
                    true,
                    true,
                    R.drawable.ic_order_details,
                    R.drawable.ic_remove_from_pass,
                    getString(R.string.order_overview).toUpperCase(),
                    getString(R.string.remove_from_pass).toUpperCase(),
                    true,
                    true
                )
            )
        } else {
            if (activity != null) {
                activity!!.setRoundedBottomView(
                    createCommonRoundedViewModel(
                        false,
                        false,
                        false,
                        0,
                        0,
                        "",
                        "",
                        false,
                        false
                    )
                )
            }
            if (activity != null) {
                activity!!.setBottomData(
                    getString(R.string.order_overview).toUpperCase(),
                    "",
                    true,
                    false,
                    true,
                    activity?.getDrawable(R.drawable.rounded_corner),
                    activity?.getDrawable(R.drawable.rounded_corner),
                    activity?.resources!!.getColor(R.color.white),
                    activity?.resources!!.getColor(R.color.white)
                )
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }
}
