/*
 * Shows one pass ticket read live from the Firebase realtime database, lets the operator pick a
 * time slot and ticket counts, and confirms the post-paid booking through the API. Start-up reads
 * the intent extras, binds the views and asks the database for the ticket. onTicketDetailsChanged
 * then builds the Booking and the type list and, for reservation tickets, requests time slots;
 * these arrive in onTimeSlotsChanged and feed initTimeSlotAdapter. The database callback is
 * attached in onResume and removed in onPause, so updates reach the screen only while it is in the
 * foreground. Confirm runs slot-time, count and capacity checks before confirmPostPaid sends the
 * JSON request, and the ApiConfirmPostPaidListener methods close the progress dialog and then
 * either open the confirmed screen or show the error.
 */
package com.pos.mpos.prioscanner.activity.priopass

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.google.android.material.snackbar.Snackbar
import com.pos.mpos.R
import com.pos.mpos.VenueApp
import com.pos.mpos.api.BaseAPI
import com.pos.mpos.auth.UserManager
import com.pos.mpos.database.firebase.MyFireBasePrioPassRealTimeDatabase
import com.pos.mpos.prioscanner.activity.PrioScannerConfirmedActivity
import com.pos.mpos.prioscanner.adapter.priopass.PrioPassPerAgeOrPerTicketAdapter
import com.pos.mpos.prioscanner.adapter.priopass.PrioPassTicketDateListAdapter
import com.pos.mpos.prioscanner.adapter.priopass.PrioPassTicketTimeSlotListAdapter
import com.pos.mpos.prioscanner.adapter.priopass.PrioPassTicketTypeAdapter
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity
import com.pos.mpos.prioscanner.listener.ApiConfirmPostPaidListener
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount
import com.pos.mpos.prioscanner.modal.prioticket.PrioTicketListingModel
import com.pos.mpos.prioscanner.scanner.PrioScanner
import com.pos.mpos.settings.Prefs
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint
import com.pos.mpos.shop.model.Booking
import com.pos.mpos.shop.model.SlotsPerDate
import com.pos.mpos.shop.model.Ticket
import com.pos.mpos.shop.model.Ticket.Details
import com.pos.mpos.shop.model.TimeSlot
import com.pos.mpos.shop.ticketlisting.ticketdetail.OnScreenDateModel
import com.pos.mpos.translation.TranslationManager
import com.pos.mpos.utils.ApiHandler
import com.pos.mpos.utils.CustomTheme
import com.pos.mpos.utils.LocaleUtil
import com.pos.mpos.utils.NetworkUtil
import com.pos.mpos.widgets.DigitTextView
import com.pos.mpos.widgets.ProgressBarDialog
import java.util.Calendar
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

/**
 * The database callbacks, the adapters' callbacks and the confirm handler all share this
 * activity's fields. mModel and ticketPosition pick the listing entry whose values go into the
 * request and the confirmed screen, while selectedTicket and booking are built from the database
 * ticket.
 */
@SuppressLint("SetTextI18n")
class PrioPassTicketDetailActivity : PrioScannerSuperActivity(), MyFireBasePrioPassRealTimeDatabase.FireBaseTicketDetailsCallback, View.OnClickListener, ApiConfirmPostPaidListener {
    private var ticketDetailNSV: NestedScrollView? = null
    /**
     * Holds the slots for the date in myCalendar after initTimeSlotAdapter filters them and marks
     * which are enabled. Their order matches the time slot adapter's positions, which the pax
     * check relies on when it indexes by getSelectedPos.
     */
    private var slots: ArrayList<TimeSlot> = ArrayList()
    /**
     * Anchor for every Snackbar on this screen and also passed to the extra-options adapter; it is
     * assigned in initDefaultLayoutViews.
     */
    lateinit var llRootView: LinearLayout

    /**
     * The slot that the confirm path validates and sends. onTimeSlotChangeFromAdapter sets it, and
     * initTimeSlotAdapter resets it to null when no slot is enabled; confirming a reservation
     * ticket with it null stops with a Snackbar.
     */
    var selectedTimeSlot: TimeSlot? = null

    /**
     * Created on the first slot load and reused afterwards through resetSlots. Whether it is
     * non-null is also how onTimeSlotsChanged tells a refresh from the first load.
     */
    var ticketTimeSlotListAdapter: PrioPassTicketTimeSlotListAdapter? = null

    private lateinit var rvTimeSlots: RecyclerView
    private lateinit var rvDateList: RecyclerView
    var tvNoTimeSlot: TextView? = null

    private lateinit var llDatePanel: LinearLayout
    private lateinit var tvSelectedDate: TextView

    private lateinit var tvTypeHeader: TextView
    private lateinit var tvError: TextView
    /**
     * The date whose slots are listed and checked; it starts at the moment the activity is created
     * and is also handed to the date and slot adapters.
     */
    var myCalendar: Calendar = Calendar.getInstance()
    /**
     * Ticket id from the intent, or 0 if it is absent; used for the database read and copied into
     * the confirmed screen's data.
     */
    var ticketId: Long = 0
    private lateinit var ticketTypeList: RecyclerView
    /**
     * Span size returned for every item in a grid whose span count is 2, so each ticket type fills
     * a whole row.
     */
    private val TICKET_TYPE_FILL = 2


    /**
     * Ticket type adapter, rebuilt by setTicketTypeList; checkExtraOptions redraws it when a
     * mandatory option group is short.
     */
    var adapter: RecyclerView.Adapter<*>? = null
    /**
     * Number of tickets chosen; this class only reads it. Confirm refuses when it is 0, and
     * setPerTicketExtraOptions uses it to decide whether per-ticket option counts are kept or
     * zeroed.
     */
    var totalSelectedTickets: Long = 0

    private lateinit var timeSlotCapacities: DigitTextView
    private lateinit var llExtraOption: LinearLayout
    private lateinit var extraOptionList: RecyclerView

    private lateinit var detailToolbar: Toolbar
    /**
     * Recreated from selectedTicket in setTicketTypeList whenever the ticket details or the
     * selected slot change. Its booking details supply the counts, prices and capacities used in
     * validation, in the request and on the confirmed screen.
     */
    lateinit var booking: Booking

    var ticketTitle: TextView? = null
    var venueName: TextView? = null

    /**
     * Index into mModel's data list; it defaults to 0 when the intent omits it.
     */
    var ticketPosition: Int = 0

    /**
     * Replaced by a new Ticket on every details callback. It is lateinit, so reading it before the
     * first callback throws; the Confirm/Cancel bar stays hidden until setTicketDetails shows it.
     */
    lateinit var selectedTicket: Ticket

    /**
     * Non-null only while a confirmation request is in flight; hideProgressDialog clears it.
     */
    private var progressBarDialog: ProgressBarDialog? = null
    private lateinit var llAvailableTickets: LinearLayout
    private lateinit var llConfirm: LinearLayout
    private lateinit var llCancel: LinearLayout
    private lateinit var llConfirmOrCancelParent: LinearLayout
    var perAgeOrPerTicketAdapter: PrioPassPerAgeOrPerTicketAdapter? = null
    /**
     * The listing entry set deserialized from the intent; it supplies the pass number, the visitor
     * group, the payment method and the per-ticket request fields.
     */
    private lateinit var mModel: PrioTicketListingModel


    private lateinit var linearLayoutManagerForSlots: LinearLayoutManager
    private lateinit var linearLayoutManagerDateList: LinearLayoutManager

    /**
     * Called by the API handler after the post-paid confirmation succeeds. It closes the progress
     * dialog, packs the booked types into a ScannerModalWithoutTicketsListingModal for
     * PrioScannerConfirmedActivity, and finishes this screen so that going back from there does
     * not return here.
     */
    override fun onSuccessConfirmPostPaid(message: String) {
        hideProgressDialog()

        val intent = Intent(this@PrioPassTicketDetailActivity, PrioScannerConfirmedActivity::class.java)
        val scannerModal = ScannerModalWithoutTicketsListingModal()
        scannerModal.setIs_prepaid(1)
        val scannerPassDetails = ScannerModalWithoutTicketsListingModal.ScannerPassDetails()
        scannerPassDetails.hotel_name = (mModel.getHotelName())
        scannerPassDetails.ticket_id = (ticketId)
        scannerPassDetails.title = (mModel.getData().get(ticketPosition).getTicketTitle())
        scannerPassDetails.is_prepaid = 1
        // Only booking details with a count above zero become TypesCount entries; for example, 2
        // adults and 0 children give one entry.
        val typeCountList = ArrayList<TypesCount>()

        for (bookingDetail in booking.getBookingType().getBookingDetails()) {
            if (bookingDetail.getCount() > 0) {
                val typesCount = TypesCount()
                // Ticket type and capacity go through toString().toLong(), which throws
                // NumberFormatException if their text is not a whole number; this method has no
                // catch for it.
                typesCount.ticket_type = (bookingDetail.getTicketType().toString().toLong())
                typesCount.count = (bookingDetail.getCount())
                typesCount.price = (bookingDetail.getPrice_after_discount())
                typesCount.title = (mModel.getData().get(ticketPosition).getTicketTitle())
                typesCount.tax = (bookingDetail.getTax())
                typesCount.tps_id = (bookingDetail.getTps_id())
                typesCount.start_date = (bookingDetail.getStart_date())
                typesCount.end_date = (bookingDetail.getEnd_date())
                typesCount.clustering_id = (0L)
                typesCount.capacity = (bookingDetail.getCapacity().toString().toLong())
                typesCount.pax = (bookingDetail.getPax().toLong())
                typesCount.ticket_id = (ticketId)
                typesCount.ticket_type_label = (bookingDetail.getTicket_type_label())
                typeCountList.add(typesCount)
            }
        }
        scannerPassDetails.types_count = (typeCountList)
        scannerModal.data = (scannerPassDetails)
        // The hotel name from the listing goes under the ticket-title key, while the translated
        // ticket title goes under TAG_TITLE.
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, scannerModal.data!!.hotel_name)

        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(scannerModal.data!!.ticket_id, TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModal.data!!.title))

        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, scannerModal)

        // Price display is turned off when the listing entry shows at least one earlier booking;
        // with a booked count of 0 it is on.
        if (mModel.getData().get(ticketPosition).getBookedCount() >= 1) {
            intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_SHOW_PRICE, false)
        } else {
            intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_SHOW_PRICE, true)
        }

        startActivity(intent)
        finish()
    }

    /**
     * Rather than returning to the screen below, it always starts PrioScanner and finishes; the
     * Cancel button and the toolbar home button both route here.
     */
    override fun onBackPressed() {
        val intent = Intent(this@PrioPassTicketDetailActivity, PrioScanner::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * On an API-reported failure the dialog closes and the message is toasted. The screen and the
     * selection stay as they were, so the operator can confirm again.
     */
    override fun onErrorConfirmPostPaid(message: String) {
        hideProgressDialog()
        Toast.makeText(this@PrioPassTicketDetailActivity, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * On a network or HTTP failure from Volley, BaseAPI.parseVolleyError turns the error into the
     * toast text.
     */
    override fun onVolleyError(error: VolleyError) {
        hideProgressDialog()
        Toast.makeText(this@PrioPassTicketDetailActivity, BaseAPI.parseVolleyError(error), Toast.LENGTH_SHORT).show()
    }

    /**
     * Only closes the dialog; no message is shown.
     */
    override fun onAuthorizationError(message: String) {
        hideProgressDialog()
    }

    /**
     * Confirm runs these steps in order: the slot-time check for reservation tickets, the non-zero
     * count check, the seasonal pax capacity checks, the connectivity check, and only then
     * confirmPostPaid. Each failing step shows its message and returns without sending anything. A
     * null view makes the non-null assertion throw.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.llCancel -> {
                onBackPressed()
            }
            R.id.llConfirm -> {
                // Only reservation tickets (is_reservation 1) need a slot and the time check.
                if (selectedTicket.getDetails().getIs_reservation() == 1L) {
                    if (selectedTimeSlot == null) {
                        Snackbar.make(
                            llRootView,
                            getString(R.string.ticket_details_no_available_time_slot),
                            Snackbar.LENGTH_SHORT
                        ).show()
                        return
                    } else {
                        var isValid = false
                        val currentTime = Calendar.getInstance()
                        val currentHour = currentTime[Calendar.HOUR_OF_DAY]
                        val currentMinute = currentTime[Calendar.MINUTE]

                        // The slot text comes from the adapter; the code expects a form such as
                        // 10:00 - 11:00 and judges the slot by its end time.
                        var selectedTimeSlotAsString = ticketTimeSlotListAdapter!!.getSelectedTimeSlotAsString()

                        if (selectedTimeSlotAsString.contains("-")) {
                            // Keeps the part after the dash, so 10:00 - 11:00 becomes 11:00; text
                            // without a dash is used whole.
                            selectedTimeSlotAsString = selectedTimeSlotAsString.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1].trim { it <= ' ' }
                        }

                        if (selectedTimeSlotAsString.contains(":")) {
                            // Compares against the current clock: with an end of 11:00 at 10:30,
                            // 11 > 10, so the slot is valid; with an end of 10:15 at 10:30, 15 <
                            // 30, so it is not. A part that is not a number throws
                            // NumberFormatException.
                            val time = selectedTimeSlotAsString.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            val hour = time[0].trim { it <= ' ' }.toInt()
                            val minute = time[1].trim { it <= ' ' }.toInt()
                            isValid = if (hour == currentHour) {
                                minute >= currentMinute
                            } else {
                                hour > currentHour
                            }

                            // An end of 00:00 passes the first comparison only when the clock
                            // reads exactly 00:00, so such slots get a second look below.
                            if (!isValid) {
                                var selectedTimeSlotEndTimeAsString = ticketTimeSlotListAdapter!!.getSelectedTimeSlotAsString()
                                if (selectedTimeSlotEndTimeAsString.contains("-")) {
                                    selectedTimeSlotEndTimeAsString = selectedTimeSlotEndTimeAsString.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1].trim { it <= ' ' }
                                }

                                // A slot ending at midnight is judged by its start time
                                if (selectedTimeSlotEndTimeAsString.equals("00:00", ignoreCase = true)) {
                                    var selectedTimeSlotFromTimeAsString = ticketTimeSlotListAdapter!!.getSelectedTimeSlotAsString()

                                    if (selectedTimeSlotFromTimeAsString.contains("-")) {
                                        // Takes the part before the dash. For 23:30 - 00:00 the
                                        // start is 23:30, which is valid at 23:10 (same hour, 30
                                        // >= 10) and not valid at 23:45.
                                        selectedTimeSlotFromTimeAsString = selectedTimeSlotFromTimeAsString.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0].trim { it <= ' ' }
                                    }

                                    val startTime = selectedTimeSlotFromTimeAsString.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    val startHour = startTime[0].trim { it <= ' ' }.toInt()
                                    val startMinute = startTime[1].trim { it <= ' ' }.toInt()

                                    if (startHour == currentHour) {
                                        isValid = startMinute >= currentMinute
                                    } else {
                                        isValid = startHour > currentHour
                                    }
                                }
                            }
                        } else {
                            // Slot text with no colon cannot be parsed and counts as already past.
                            isValid = false
                        }

                        // The time checks matter only for today; when myCalendar falls on another
                        // day, the slot is accepted whatever the result above.
                        if (!LocaleUtil.isSameDay(myCalendar, currentTime)) {
                            isValid = true
                        }

                        if (!isValid) {
                            Snackbar.make(
                                llRootView,
                                getString(R.string.ticket_details_no_available_time_slot),
                                Snackbar.LENGTH_SHORT
                            ).show()
                            return
                        }

                    }
                }
                // At least one ticket must be selected before any capacity check or request.
                if (totalSelectedTickets > 0) {
                    // Capacity checks apply only when both the seasonal-dates and pax-capacity
                    // flags in VenueApp are on and is_reservation equals
                    // LoginPrioDataModal.TAG_SUCCESS.
                    if (VenueApp.IS_WITH_SEASONAL_DATES) {
                        if (selectedTicket.getDetails().getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS.toLong()) {
                            if (VenueApp.IS_PAX_CAPACITY_ENABLE) {
                                val adapter = ticketTimeSlotListAdapter
                                // The left quantity stays 0 when there is no slot adapter or its
                                // selected position is outside slots, so any positive pax then
                                // fails the check below.
                                var timeSlotLeftQuantity: Long = 0
                                if (adapter != null) {
                                    val pos = adapter.getSelectedPos()

                                    if (pos < slots!!.size) {
                                        timeSlotLeftQuantity = slots!!.get(pos).getTotal_capacity() - slots!!.get(pos).getBookings()
                                    }
                                }

                                var paxQuantity: Long = 0

                                // Pax adds each detail's count times its capacity, or just the
                                // count when the capacity is 0 or less; for example, 2 adults at
                                // capacity 1 plus 1 family ticket at capacity 4 give 6.
                                for (i in booking.getBookingType().getBookingDetails().indices) {
                                    val bookingDetails = booking.getBookingType().getBookingDetails().get(i)

                                    var qty: Long = 1

                                    if (bookingDetails.getCapacity() > 0) {
                                        qty = bookingDetails.getCount() * bookingDetails.getCapacity()
                                    } else {
                                        qty = bookingDetails.getCount()
                                    }
                                    paxQuantity += qty
                                }
                                // With 6 pax and a slot with total capacity 10 and 5 bookings, 6 >
                                // 5, so the inline error shows and nothing is sent; a passing
                                // check hides any earlier error.
                                if (paxQuantity > timeSlotLeftQuantity) {
                                    tvError.setVisibility(View.VISIBLE)
                                    tvError.setText(getText(R.string.pax_quantity_should_be_less_than_left_quantity))
                                    return
                                } else {
                                    tvError.setVisibility(View.GONE)
                                }


                                // The same pax sum must also not exceed the ticket's
                                // book_size_max.
                                if (paxQuantity > selectedTicket.getDetails().getBook_size_max()) {
                                    Snackbar.make(
                                        llRootView,
                                        getString(R.string.book_size_max_Alert),
                                        Snackbar.LENGTH_LONG
                                    ).show()
                                    return
                                }

                            }

                        }
                    }
                    // Reservation date/timeslot available

                    if (!NetworkUtil.getConnectivityStatusString(this@PrioPassTicketDetailActivity)) {
                        // Reached when the connectivity check fails; nothing is sent and the
                        // selection remains.
                        Toast.makeText(
                            this@PrioPassTicketDetailActivity,
                            getString(R.string.error_no_internet),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        confirmPostPaid()
                    }

                } else {
                    // Shown when no ticket is selected; nothing is sent.
                    Snackbar.make(
                        llRootView, getString(R.string.shoppingcart_edit_error_selectitem),
                        Snackbar.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    /**
     * Dismisses only a dialog that is showing and then drops the reference, so the next confirm
     * creates a new one; with no dialog it does nothing.
     */
    private fun hideProgressDialog() {
        if (progressBarDialog != null && progressBarDialog!!.isProgressDialogShowing) {
            progressBarDialog?.dismissDialog()
            progressBarDialog = null
        }
    }

    /**
     * Builds the post-paid confirmation JSON from the listing entry in mModel, the selected slot,
     * the saved POS point, the logged-in user and the booking, then hands it to the API with this
     * activity as listener. The progress dialog opens first, and whichever listener callback fires
     * closes it. Any exception while building the body is caught below, closes the dialog and
     * shows a generic toast.
     */
    private fun confirmPostPaid() {
        try {
            progressBarDialog = ProgressBarDialog(this)
            progressBarDialog!!.showLoadingDialogFull(
                "",
                getString(R.string.progress_dialog_please_wait)
            )
            val apiHandler = ApiHandler(this@PrioPassTicketDetailActivity)
            val paramObjects = JSONObject()

            // These ticket fields are force-unwrapped; a null one throws and is caught below,
            // which closes the progress dialog and shows the error.
            paramObjects.put("arrival_status", mModel.getData().get(ticketPosition).getArrivalStatus()!!)
            paramObjects.put("discount_type", mModel.getData().get(ticketPosition).getDiscountType()!!)
            paramObjects.put("is_reservation", mModel.getData().get(ticketPosition).isReservation()!!)
            paramObjects.put("own_capacity_id", mModel.getData().get(ticketPosition).getOwnCapacityId()!!)
            paramObjects.put("shared_capacity_id", mModel.getData().get(ticketPosition).getSharedCapacityId()!!)
            paramObjects.put("ticket_id", mModel.getData().get(ticketPosition).getTicketId()!!)
            paramObjects.put("ticket_tax_id", mModel.getData().get(ticketPosition).getTicketTaxId()!!)
            paramObjects.put("ticket_title", mModel.getData().get(ticketPosition).getTicketTitle()!!)

            // The pass number, visitor group and payment method come from the listing model, not
            // from the database ticket.
            paramObjects.put("pass_no", mModel.getPassNo())
            paramObjects.put("visitor_group_no", mModel.getVisitorGroupNo())
            // These three fields carry the same fixed values on every confirmation.
            paramObjects.put("used", 1)
            paramObjects.put("action", 2)
            paramObjects.put("channel_type", 10)
            paramObjects.put("payment_method", mModel.getPaymentMethod())

            // Slot fields are sent only when the listing entry is a reservation (1); otherwise all
            // three are empty strings. This test reads the listing entry, while onClick's slot
            // checks read the database ticket. A null selectedTimeSlot here throws and ends in the
            // catch block.
            if (mModel.getData().get(ticketPosition).isReservation() != null && mModel.getData().get(ticketPosition).isReservation() == 1L) {
                val timeSlot = selectedTimeSlot
                paramObjects.put("from_time", timeSlot!!.getFrom_time())
                paramObjects.put("to_time", timeSlot.getTo_time())
                paramObjects.put("timeslot", timeSlot.getType())
            } else {
                paramObjects.put("from_time", "")
                paramObjects.put("to_time", "")
                paramObjects.put("timeslot", "")
            }

            // Saved POS point from preferences; when none is stored, pos_point_id, pos_point_name
            // and shift_id are left out of the request.
            val posPoint =
                Prefs.with(this@PrioPassTicketDetailActivity)
                    .getObject(
                        getString(R.string.pref_screen_pos_settings_Selected),
                        SelectedPosPoint::class.java,
                        null
                    )
            if (posPoint != null) {
                paramObjects.put("pos_point_id", posPoint.getPosPointSettings().getPos_point_id())
                paramObjects.put(
                    "pos_point_name",
                    posPoint.getPosPointSettings().getPos_point_name()
                )
                paramObjects.put("shift_id", posPoint.getShiftId())
            }

            // Supplier cashiers send their supplier id as museum_id, and other cashiers send the
            // distributor settings' own supplier id; null distributor settings throw into the
            // catch block.
            if (UserManager.getUser().cashierType == LoginPrioDataModal.SUPPLIER_CASHIER) {
                paramObjects.put("museum_id", UserManager.getUser().supplierId)
            } else {
                paramObjects.put(
                    "museum_id",
                    UserManager.getUser().distributorSettings!!.getOwn_supplier_id()
                )
            }
            paramObjects.put("prepaid_ticket_ids", mModel.getData().get(ticketPosition).getPrepaidTicketIds()!!)

            // Adds one object for each booking detail with a count above zero, each with an empty
            // extra_options array; per_ticket_extra_options is likewise sent empty.
            val ticketTypes = JSONArray()

            for (bookingDetail in booking.getBookingType().getBookingDetails()) {
                if (bookingDetail.getCount() > 0) {
                    val bookingDetailObject = JSONObject()
                    bookingDetailObject.put("age_group", bookingDetail.getAge_range())
                    bookingDetailObject.put("capacity", bookingDetail.getCapacity())
                    bookingDetailObject.put("pax", bookingDetail.getPax())
                    bookingDetailObject.put("extra_options", JSONArray())
                    bookingDetailObject.put("price", bookingDetail.getPrice())
                    bookingDetailObject.put("price_after_discount", bookingDetail.getPrice_after_discount())
                    bookingDetailObject.put("save_amount", bookingDetail.getDiscount())
                    bookingDetailObject.put("tps_id", bookingDetail.getTps_id())
                    bookingDetailObject.put("ticket_type", bookingDetail.getTicketType())
                    bookingDetailObject.put("count", bookingDetail.getCount())
                    ticketTypes.put(bookingDetailObject)
                }
            }
            paramObjects.put("ticket_types", ticketTypes)

            paramObjects.put(
                "per_ticket_extra_options",
                JSONArray()
            )
            // The result arrives asynchronously on this activity's ApiConfirmPostPaidListener
            // methods.
            apiHandler.providePrioScannerConfirmPostPaid().confirmPostPaid(paramObjects, this)
        } catch (e: Exception) {
            e.printStackTrace()
            hideProgressDialog()
            Toast.makeText(this@PrioPassTicketDetailActivity, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * The order matters: getIntentData sets ticketId before getTicketDetails asks the database for
     * it, and the views must exist before any database callback fills them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prio_pass_ticket_detail)
        getIntentData()
        initDefaultLayoutViews()
        getTicketDetails()
    }

    /**
     * A missing id or position defaults to 0, and a missing listing extra makes the non-null cast
     * throw.
     */
    private fun getIntentData() {
        ticketId = intent.getLongExtra(SELECTED_TICKET_ID, 0)
        mModel = intent.getSerializableExtra(TICKET_LISTING) as PrioTicketListingModel
        ticketPosition = intent.getIntExtra(TICKET_LISTING_POSITION, 0)
    }

    /**
     * Binds the views, makes both lists scroll horizontally, shows today's date formatted in GMT,
     * and hides Confirm/Cancel until the ticket details arrive.
     */
    private fun initDefaultLayoutViews() {
        ticketDetailNSV = findViewById(R.id.ticketDetailsNSV)
        rvTimeSlots = findViewById(R.id.rvTimeSlots)
        linearLayoutManagerForSlots = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvTimeSlots.layoutManager = linearLayoutManagerForSlots

        rvDateList = findViewById(R.id.rvDateList)

        linearLayoutManagerDateList = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvDateList.layoutManager = linearLayoutManagerDateList

        tvNoTimeSlot = findViewById(R.id.tvNoTimeSlot)
        ticketTitle = findViewById(R.id.ticketTitle)
        venueName = findViewById(R.id.venueName)
        tvSelectedDate = findViewById(R.id.tvSelectedDate)
        tvSelectedDate.text = LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT()

        llAvailableTickets = findViewById(R.id.llAvailableTickets)
        llRootView = findViewById(R.id.llRootView)
        timeSlotCapacities = findViewById(R.id.ticketCapacity)
        tvError = findViewById(com.citysightseeing.mpos.R.id.tvError)

        tvTypeHeader = findViewById(R.id.tvTypeHeader)
        ticketTypeList = findViewById(R.id.ticketTypeList)

        llExtraOption = findViewById(R.id.llExtraOption)
        extraOptionList = findViewById(R.id.extraOptionList)

        llConfirm = findViewById(R.id.llConfirm)
        llCancel = findViewById(R.id.llCancel)
        llConfirmOrCancelParent = findViewById(R.id.llConfirmOrCancelParent)
        llConfirmOrCancelParent.visibility = View.GONE

        llDatePanel = findViewById(R.id.llDatePanel)
        detailToolbar = findViewById(R.id.detailToolbar)
        initToolbar()
        setOnClickListener()
    }

    /**
     * Colours the toolbar with the saved theme's colorPrimaryDark, or with a default CustomTheme
     * when none is stored. It also enables the back arrow, which onOptionsItemSelected handles.
     */
    internal fun initToolbar() {
        val customTheme = Prefs.with(this@PrioPassTicketDetailActivity).getObject(
            getString(R.string.pref_key_theme),
            CustomTheme::class.java, CustomTheme()
        )
        detailToolbar.setBackgroundColor(customTheme.colors.colorPrimaryDark)

        setSupportActionBar(detailToolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_back_button)
        supportActionBar!!.show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The title reads #<id> - <translated title>, and the translation lookup gets the database
     * title as its default.
     */
    private fun setTicketViews() {
        ticketTitle!!.text = ("#" + selectedTicket.getDetails().getTicket_id() + " - " +
                TranslationManager.getDefaultTicketKeyTranslation(selectedTicket.getDetails().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, selectedTicket.getDetails().getTitle()))
        venueName!!.text = (selectedTicket.getDetails().getVenue_name())
    }

    /**
     * Lists seven days starting today with only today enabled, and tells the adapter that
     * myCalendar is the selected date.
     */
    private fun setDateList() {
        val onScreenDateList = ArrayList<OnScreenDateModel>()
        for (i in 0..6) {
            val newDate = Calendar.getInstance()
            newDate.add(Calendar.DATE, i)
            val onScreenDateModel = OnScreenDateModel()
            onScreenDateModel.setDate(newDate)
            if (i > 0) {
                onScreenDateModel.setEnabled(false)
            } else {
                onScreenDateModel.setEnabled(true)
            }
            onScreenDateList.add(onScreenDateModel)
        }
        val adapter = PrioPassTicketDateListAdapter(onScreenDateList, this)
        adapter.setSelectedDate(myCalendar, linearLayoutManagerDateList)
        rvDateList.adapter = (adapter)
    }

    private fun initDateListAdaptor() {
        setDateList()
    }

    private fun setOnClickListener() {
        llCancel.setOnClickListener(this)
        llConfirm.setOnClickListener(this)
    }

    /**
     * Each call creates a new Booking for selectedTicket and a new type adapter, so the previous
     * Booking and any counts in it are no longer used.
     */
    private fun setTicketTypeList() {
        booking = Booking(selectedTicket, this)
        adapter = PrioPassTicketTypeAdapter(this, booking!!, mModel.getData().get(ticketPosition))
        val mLayoutManager = GridLayoutManager(this, 2)
        mLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return TICKET_TYPE_FILL
            }
        }
        ticketTypeList.layoutManager = (mLayoutManager)
        ticketTypeList.setHasFixedSize(true)
        ticketTypeList.isNestedScrollingEnabled = false
        ticketTypeList.adapter = adapter
    }

    /**
     * Called by initTimeSlotAdapter for the first enabled slot; it is public, so the slot adapter
     * can also call it. It records the slot and shows the remaining capacity, clamped at 0: a
     * total of 10 with 12 bookings shows 0, and with 7 bookings shows 3. It then rebuilds the type
     * list and the extra options for the new Booking.
     */
    fun onTimeSlotChangeFromAdapter(timeSlot: TimeSlot) {
        selectedTimeSlot = timeSlot
        llAvailableTickets.visibility = View.VISIBLE
        if (timeSlot.getTotal_capacity() - timeSlot.getBookings() < 0) {
            timeSlotCapacities.value = (0)
        } else {
            timeSlotCapacities.value =
                (timeSlot.getTotal_capacity() - timeSlot.getBookings()).toInt()
        }

        setTicketTypeList()
        setPerTicketExtraOptions()
    }

    /**
     * When per-ticket extra options exist, their counts are kept if tickets are already selected
     * and zeroed first if none are, and the options adapter is rebuilt in both cases. Without
     * options the panel hides.
     */
    fun setPerTicketExtraOptions() {
        if (selectedTicket.getDetails().getPer_ticket_extra_options().size > 0 && totalSelectedTickets > 0) {
            llExtraOption.visibility = View.VISIBLE
            setExtraOptionsAdapter()
        } else if (selectedTicket.getDetails().getPer_ticket_extra_options().size > 0) {
            resetPerTicketExtraOptions()
            setExtraOptionsAdapter()
            llExtraOption.visibility = View.VISIBLE
        } else {
            llExtraOption.visibility = View.GONE
        }
    }

    /**
     * A mandatory per-ticket group needs option counts summing to at least totalSelectedTickets,
     * and a mandatory group on a booking detail needs at least that detail's count. Short groups
     * get OPTIONS_MUST_EQUAL_TO_TICKETS and the others are cleared. For example, 3 tickets with
     * option counts 1 and 1 sum to 2, so the group is flagged and the result is false.
     */
    private fun checkExtraOptions(): Boolean {
        var isExtraOptionsSelected = true
        if (booking.getPer_ticket_extra_options().size > 0) {
            for (i in booking.getPer_ticket_extra_options().indices) {
                if (booking.getPer_ticket_extra_options().get(i).getOptional() == Ticket.TicketExtraOptions.MANDATORY_EXTRA_OPTIONS) {
                    var count: Long = 0
                    for (j in booking.getPer_ticket_extra_options().get(i).getOptions().indices) {
                        count += booking.getPer_ticket_extra_options().get(i).getOptions().get(j).getCount()
                    }
                    if (count < totalSelectedTickets) {
                        isExtraOptionsSelected = false
                        booking.getPer_ticket_extra_options()
                            .get(i)
                            .setERROR(Ticket.TicketExtraOptions.OPTIONS_MUST_EQUAL_TO_TICKETS)
                    } else {
                        booking.getPer_ticket_extra_options().get(i).setERROR(0)
                    }
                }
            }
        }
        for (i in booking.getBookingType().getBookingDetails().indices) {
            for (j in booking.getBookingType().getBookingDetails().get(i).getExtra_options().indices) {
                if (booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(j).getOptional() == Ticket.TicketExtraOptions.MANDATORY_EXTRA_OPTIONS) {
                    var count: Long = 0
                    for (k in booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(j).getOptions().indices) {
                        count += booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(j).getOptions().get(k).getCount()
                    }
                    if (count < booking.getBookingType().getBookingDetails().get(i).getCount()) {
                        isExtraOptionsSelected = false
                        booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(j)
                            .setERROR(Ticket.TicketExtraOptions.OPTIONS_MUST_EQUAL_TO_TICKETS)
                    } else {
                        booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(j)
                            .setERROR(0)
                    }
                }
            }
        }
        // The adapters are redrawn only on failure, so the flagged errors become visible.
        if (booking.getPer_ticket_extra_options().size > 0 && !isExtraOptionsSelected) {
            if (perAgeOrPerTicketAdapter != null) perAgeOrPerTicketAdapter!!.notifyDataSetChanged()
        }

        if (!isExtraOptionsSelected && adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
        return isExtraOptionsSelected
    }

    /**
     * Binds a new options adapter over the Booking's per-ticket options with the current ticket
     * total; booking must already exist, so it runs after setTicketTypeList.
     */
    private fun setExtraOptionsAdapter() {
        perAgeOrPerTicketAdapter = PrioPassPerAgeOrPerTicketAdapter(
            this@PrioPassTicketDetailActivity, booking!!.getPer_ticket_extra_options(), booking!!, totalSelectedTickets,
            true, llRootView
        )
        extraOptionList.layoutManager = LinearLayoutManager(this@PrioPassTicketDetailActivity)
        extraOptionList.isNestedScrollingEnabled = false
        extraOptionList.adapter = perAgeOrPerTicketAdapter
        extraOptionList.visibility = View.GONE
    }

    /**
     * Sets every per-ticket extra option count in the current Booking to 0.
     */
    private fun resetPerTicketExtraOptions() {
        for (i in booking.getPer_ticket_extra_options().indices) {
            for (j in booking.getPer_ticket_extra_options().get(i).getOptions().indices) {
                if (booking.getPer_ticket_extra_options().get(i).getOptions().get(j).getCount() > 0) {
                    booking.getPer_ticket_extra_options().get(i).getOptions().get(j).getCount()
                    booking.getPer_ticket_extra_options().get(i).getOptions().get(j).getPrice()
                }
                booking.getPer_ticket_extra_options().get(i).getOptions().get(j).setCount(0)
            }
        }
    }

    /**
     * This screen is registered for database callbacks only between onResume and onPause.
     */
    override fun onResume() {
        super.onResume()
        MyFireBasePrioPassRealTimeDatabase.getInstance()!!.addCallBack(this)
    }

    override fun onPause() {
        super.onPause()
        MyFireBasePrioPassRealTimeDatabase.getInstance()!!.removeCallBack()
    }

    /**
     * Starts the asynchronous read; its result comes back through onTicketDetailsChanged.
     */
    private fun getTicketDetails() {
        MyFireBasePrioPassRealTimeDatabase.getInstance()!!.readTicket(ticketId)
    }

    /**
     * Shows the date panel only for reservation tickets. Confirm/Cancel become visible here, after
     * selectedTicket exists.
     */
    private fun setTicketDetails() {
        if (selectedTicket.getDetails().getIs_reservation() == 1L) {
            llDatePanel.visibility = View.VISIBLE

            initDateListAdaptor()
        } else {
            llDatePanel.visibility = View.GONE
        }
        setTicketViews()
        llConfirmOrCancelParent.visibility = View.VISIBLE
    }

    /**
     * Each details update replaces selectedTicket and booking. For reservation tickets it then
     * requests today's slots (GMT date) from the capacity in use: the own capacity when the shared
     * id is 0, the shared capacity when the own id is 0, and the combined read when both ids are
     * set. Non-reservation tickets request no slots.
     */
    override fun onTicketDetailsChanged(ticketDetails: Details) {
        selectedTicket = Ticket()
        selectedTicket!!.setDetails(ticketDetails)
        setTicketDetails()
        setTicketTypeList()

        if (ticketDetails.getIs_reservation() == 1L) {

            if (ticketDetails.getShared_capacity_id() == 0L) {
                MyFireBasePrioPassRealTimeDatabase.getInstance()
                    .readTicketTimeslots(
                        ticketDetails.getTicket_id(),
                        ticketDetails.getOwn_capacity_id(),
                        LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT()
                    )
            } else if (ticketDetails.getOwn_capacity_id() == 0L) {
                MyFireBasePrioPassRealTimeDatabase.getInstance()
                    .readTicketTimeslots(
                        ticketDetails.getTicket_id(),
                        ticketDetails.getShared_capacity_id(),
                        LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT()
                    )
            } else {

                MyFireBasePrioPassRealTimeDatabase.getInstance()
                    .readTicketTimeSlotsForShareCapacity(
                        ticketDetails.getTicket_id(),
                        ticketDetails.getShared_capacity_id(),
                        ticketDetails.getOwn_capacity_id(),
                        false,
                        LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT()
                    )
            }
        }


    }

    /**
     * Stores all days' slots on the ticket and rebuilds the slot list. The availability Snackbar
     * shows only when a slot adapter already exists, that is, on updates after the first load.
     */
    override fun onTimeSlotsChanged(
        response: java.util.ArrayList<SlotsPerDate>?,
        ticketId: Long?
    ) {
        selectedTicket.setTime_slots_all_days(response)

        if (ticketTimeSlotListAdapter != null) {
            Snackbar.make(
                llRootView,
                getString(R.string.availibility_updated),
                Snackbar.LENGTH_LONG
            ).show()
        }
        initTimeSlotAdapter()
    }

    /**
     * Keeps the slots for myCalendar's date and enables a slot only when its total capacity is
     * non-zero, it is active, its remaining capacity is above 0 and it passes isTimeSlotAvailable.
     * The first enabled slot is selected, scrolled to and applied through
     * onTimeSlotChangeFromAdapter. With no enabled slot, selectedTimeSlot becomes null and the
     * no-slot text shows.
     */
    private fun initTimeSlotAdapter() {
        val calendarDate = myCalendar.time
        slots = filterTimeSlotListOnDate(calendarDate)
        if (slots.size == 0) {
            tvNoTimeSlot!!.visibility = View.VISIBLE
            rvTimeSlots.visibility = View.GONE
        } else {
            tvNoTimeSlot!!.visibility = View.GONE
            rvTimeSlots.visibility = View.VISIBLE

            var availableTimeSlot = false
            var firstPosAvailTimeSlot = -1
            for (i in slots.indices) {
                val slot = slots[i]
                // A slot with total 20 and 20 bookings has 0 left, so it is disabled even when
                // active.
                if (slot.getTotal_capacity() != 0L && slot.is_active() && slot.getTotal_capacity() - slot.getBookings() > 0 && slot.isTimeSlotAvailable(
                        slots[i],
                        myCalendar,
                        totalSelectedTickets
                    )
                ) {
                    slots[i].setEnable(true)

                    availableTimeSlot = true
                    if (firstPosAvailTimeSlot == -1) {
                        firstPosAvailTimeSlot = i
                    }
                } else {
                    slots[i].setEnable(false)
                }
            }
            // Writes the marked list back into the first day entry, which requires
            // time_slots_all_days to be non-empty.
            selectedTicket.getTime_slots_all_days().get(0).setTimeslots(slots)

            val mAdapter = ticketTimeSlotListAdapter
            // An existing adapter just receives the new list; the first load creates one.
            if (slots.size > 0 && mAdapter != null) {
                mAdapter.resetSlots(slots)
            } else {
                ticketTimeSlotListAdapter = PrioPassTicketTimeSlotListAdapter(
                    this,
                    filterTimeSlotListOnDate(
                        myCalendar.time
                    ), myCalendar, 0
                )
            }

            rvTimeSlots.adapter = ticketTimeSlotListAdapter

            if (firstPosAvailTimeSlot > -1) {
                ticketTimeSlotListAdapter!!.setSelection(firstPosAvailTimeSlot)
                linearLayoutManagerForSlots.scrollToPositionWithOffset(firstPosAvailTimeSlot, 0)
                onTimeSlotChangeFromAdapter(slots[firstPosAvailTimeSlot])
            } else {
                selectedTimeSlot = null
            }

            if (availableTimeSlot) {
                tvNoTimeSlot!!.visibility = View.GONE
                rvTimeSlots.visibility = View.VISIBLE
            } else {
                tvNoTimeSlot!!.visibility = View.VISIBLE
                rvTimeSlots.visibility = View.GONE
            }
            if (ticketTimeSlotListAdapter != null) ticketTimeSlotListAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Returns the slot list of the day matching calendarDate, or an empty list when that day's
     * list is null.
     */
    private fun filterTimeSlotListOnDate(calendarDate: Date): ArrayList<TimeSlot> {
        val slotOfDates = selectedTicket.getTimeSlotsPerDays(calendarDate)
        return slotOfDates.getTimeslots() ?: ArrayList()

    }

    /**
     * Clears the database singleton's data when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        MyFireBasePrioPassRealTimeDatabase.clearData()
    }

    /**
     * Intent extra keys read by getIntentData; callers must supply the listing under
     * TICKET_LISTING.
     */
    companion object {
        val SELECTED_TICKET_ID = "selected_ticket_id"
        val TICKET_LISTING = "ticket_listing"
        val TICKET_LISTING_POSITION = "ticket_listing_position"
    }
}
