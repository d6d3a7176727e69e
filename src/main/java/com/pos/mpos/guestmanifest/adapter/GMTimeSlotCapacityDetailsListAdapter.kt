/*
 * Shows one expandable row per ticket in a time slot, each with its title, a booking count and a
 * nested list of that ticket's bookings, filtered by up to four filter groups stored on the ticket
 * itself. onBindViewHolder reruns the whole filter on every bind. Options within one group are
 * ORed and the four groups are ANDed; the matching bookings, or the full list when nothing is
 * selected, go to a fresh GMBookingDetailsListAdapter. The expanded flag and the option lists live
 * on the ticket models, so taps and dialogs change the model and then call notifyItemChanged to
 * rebind. The state therefore survives view recycling. The header labels come from the shared
 * optionModel, while the four groups come from each ticket.
 */
package com.pos.mpos.guestmanifest.adapter

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pos.mpos.R
import com.pos.mpos.guestmanifest.model.GMBookingDetailsResponseModel
import com.pos.mpos.guestmanifest.model.GMFilterOptionListModel
import com.pos.mpos.translation.TranslationManager

/**
 * The adapter changes ticketList in place: it flips expanded and replaces optionList1–4, so the
 * caller sees these edits on the same objects. optionModel is read again on every bind for the
 * header labels and is passed to each nested adapter.
 */
class GMTimeSlotCapacityDetailsListAdapter(
    private val context: Context,
    private val ticketList: ArrayList<GMBookingDetailsResponseModel.GMTicketDetails>,
    var optionModel: GMFilterOptionListModel
) : RecyclerView.Adapter<GMTimeSlotCapacityDetailsListAdapter.ViewHolder>() {

    /**
     * Holds the most recent ticket-type dialog so that its close button can dismiss it. Each
     * showDialog call overwrites it, and the close listener dismisses whatever is stored when it
     * is clicked.
     */
    private var dialog: AlertDialog? = null
    /**
     * Holds the most recent filter dialog. Its close and OK buttons dismiss the instance stored
     * here at click time, and each showFilterDialog call replaces it.
     */
    private var dialogSuperFilter: AlertDialog? = null

    /**
     * attachToRoot is false because the RecyclerView attaches the row itself. The parent is still
     * passed so that the row's layout params are resolved against it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.gm_item_time_slot_capacity_details_list, parent, false)
        return ViewHolder(view)
    }

    /**
     * The row count always equals the ticket count. Filtering only shortens the nested booking
     * list inside a row and never removes a row.
     */
    override fun getItemCount(): Int {
        return ticketList.size
    }

    /**
     * Linear scan that treats two bookings as the same when their booking_id values are equal,
     * whatever their other fields hold. It returns false for an empty fullList. Example: a list
     * with ids 7 and 9, checked against a booking with id 9, returns true on the second element.
     */
    fun checkAlreadyExist(
        fullList: ArrayList<GMBookingDetailsResponseModel.GMTicketDetails.GMBookingDetails>,
        booking: GMBookingDetailsResponseModel.GMTicketDetails.GMBookingDetails
    ): Boolean {
        for (details in fullList) {
            if (details.booking_id == booking.booking_id) {
                return true
            }
        }
        return false
    }

    /**
     * Work per bind is roughly bookings × selected options in the four groups. The steps run in
     * order: build the filtered list, write the header labels, set the filter icons, attach the
     * nested adapter, apply the expanded state, then set the click listeners.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val details = ticketList[position]
        // The translation lookup gets ticket_title as its fallback text. The ticket id is always
        // appended, so a ticket with id 42 reads "<title> - 42".
        holder.tvTitle!!.text =
            TranslationManager.getDefaultTicketKeyTranslation(
                details.ticket_id, TranslationManager.TranslationTicketKeys.TICKET_TITLE,
                details.ticket_title
            ) + " - " + details.ticket_id
        // Shows total_count from the model as it is, not the size of the filtered list, so this
        // number stays the same when filters narrow the nested list.
        holder.tvBookingsNumbers!!.text = details.total_count.toString()
        // Becomes true once any selected option is seen in any group while checking the bookings.
        // It then decides between the filtered list and the full list below. With an empty
        // booking_list the loop never runs, so it stays false and the full (empty) list is used.
        var checkFilterAppliedBooking = false
        // Collects, in their original order, the bookings that pass all four groups.
        val filteredFinalList = ArrayList<GMBookingDetailsResponseModel.GMTicketDetails.GMBookingDetails>()
        // booking_list is force-unwrapped here, so a ticket with a null booking list throws during
        // bind.
        for (bookingDetail in details.booking_list!!) {
            // A filter group passes when nothing is selected in it or any selected option matches
            var filterSelected1 = false
            var flagForCheck1 = false
            // Only selected options are tested against the booking. The loop stops at the first
            // match, so at most one match per group is needed.
            for (filter in details.optionList1!!.optionList!!) {
                if (filter.option_selected) {
                    checkFilterAppliedBooking = true
                    filterSelected1 = true
                    // The group's selectedType decides which booking field is compared with
                    // option_title. Every comparison is an exact, case-sensitive string equality
                    // on the field's toString().
                    flagForCheck1 = if (details.optionList1!!.selectedType == GMFilterOptionListModel.GUEST) {
                        // Numeric counts are compared as text. For example, booking_count 3
                        // matches an option titled "3" but not one titled "03" or "3 guests".
                        bookingDetail.booking_count.toString() == filter.option_title
                    } else if (details.optionList1!!.selectedType == GMFilterOptionListModel.BOOKING_ID) {
                        bookingDetail.booking_id.toString() == filter.option_title
                    } else if (details.optionList1!!.selectedType == GMFilterOptionListModel.CHANNEL) {
                        // For text fields, an empty value also matches the option whose title
                        // equals the localized not_available string. For example, a booking with
                        // channel "" passes when that option is selected, so that option picks out
                        // bookings lacking the field.
                        bookingDetail.channel.toString() == filter.option_title || (bookingDetail.channel.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList1!!.selectedType == GMFilterOptionListModel.NOTE) {
                        bookingDetail.note.toString() == filter.option_title || (bookingDetail.note.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList1!!.selectedType == GMFilterOptionListModel.BOOKING_NAME) {
                        bookingDetail.booking_name.toString() == filter.option_title || (bookingDetail.booking_name.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList1!!.selectedType == GMFilterOptionListModel.EMAIL) {
                        bookingDetail.email.toString() == filter.option_title || (bookingDetail.email.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList1!!.selectedType == GMFilterOptionListModel.REFERENCE) {
                        bookingDetail.reference.toString() == filter.option_title || (bookingDetail.reference.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList1!!.selectedType == GMFilterOptionListModel.LOCATION) {
                        bookingDetail.location.toString() == filter.option_title || (bookingDetail.location.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList1!!.selectedType == GMFilterOptionListModel.DISTRIBUTOR_NAME) {
                        bookingDetail.distributor_name.toString() == filter.option_title || (bookingDetail.distributor_name.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList1!!.selectedType == GMFilterOptionListModel.BATCH_NAME) {
                        bookingDetail.batch_name.toString() == filter.option_title || (bookingDetail.batch_name.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList1!!.selectedType == GMFilterOptionListModel.GUIDE_NAME) {
                        bookingDetail.guide_name.toString() == filter.option_title || (bookingDetail.guide_name.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList1!!.selectedType == GMFilterOptionListModel.STATUS) {
                        bookingDetail.status.toString() == filter.option_title || (bookingDetail.status.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList1!!.selectedType == GMFilterOptionListModel.PHONE_NUMBER) {
                        bookingDetail.phone_number.toString() == filter.option_title || (bookingDetail.phone_number.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList1!!.selectedType == GMFilterOptionListModel.PASS_NUMBER) {
                        bookingDetail.pass_no.toString() == filter.option_title || (bookingDetail.pass_no.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList1!!.selectedType == GMFilterOptionListModel.GUEST_NAME) {
                        bookingDetail.guest_name.toString() == filter.option_title || (bookingDetail.guest_name.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList1!!.selectedType == GMFilterOptionListModel.TICKET_CODE) {
                        bookingDetail.ticket_code.toString() == filter.option_title || (bookingDetail.ticket_code.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList1!!.selectedType == GMFilterOptionListModel.SEAT_IO) {
                        // Builds one label per seat from every non-null, non-empty list in
                        // seat_details. The label is "section row number" when both section and
                        // row are non-empty, "row number" when only row is, and the number alone
                        // otherwise.
                        val ticketNumberList = ArrayList<String>()
                        for ((_, value) in bookingDetail.seat_details) {
                            if (value != null && value.size > 0) {
                                for (model in value) {
                                    if (model.section != null && model.section!!
                                            .isNotEmpty() && model.row != null && model.row!!
                                            .isNotEmpty()
                                    ) {
                                        ticketNumberList.add("${model.section} ${model.row} ${model.number}")
                                    } else if (model.row != null && model.row!!.isNotEmpty()) {
                                        ticketNumberList.add("${model.row} ${model.number}")
                                    } else {
                                        ticketNumberList.add("${model.number}")
                                    }
                                }
                            }
                        }
                        // joinToString uses its default ", " separator, so the option must equal
                        // the whole joined text. For example, seats (A, 1, 5) and (A, 1, 6) give
                        // "A 1 5, A 1 6". A booking with no seats joins to "" and matches the
                        // not_available option.
                        ticketNumberList.joinToString() == filter.option_title || (ticketNumberList.joinToString()
                            .isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else {
                        // A selectedType outside the listed constants never matches. A selected
                        // option in such a group therefore excludes every booking.
                        false
                    }
                    // Ending the loop early is enough because one match passes the group.
                    // checkFilterAppliedBooking has already been set by this option.
                    if (flagForCheck1) {
                        break
                    }
                }
            }
            // A group with nothing selected lets every booking through.
            if (!filterSelected1) {
                flagForCheck1 = true
            }
            // Group 2 uses the same matching as group 1 but reads optionList2 and its own
            // selectedType. Any change to the matching has to be repeated in all four copies to
            // keep the groups consistent.
            var filterSelected2 = false
            var flagForCheck2 = false
            for (filter in details.optionList2!!.optionList!!) {
                if (filter.option_selected) {
                    checkFilterAppliedBooking = true
                    filterSelected2 = true
                    // Each group has its own selectedType, so different groups can filter on
                    // different fields of the same booking.
                    flagForCheck2 = if (details.optionList2!!.selectedType == GMFilterOptionListModel.GUEST) {
                        bookingDetail.booking_count.toString() == filter.option_title
                    } else if (details.optionList2!!.selectedType == GMFilterOptionListModel.BOOKING_ID) {
                        bookingDetail.booking_id.toString() == filter.option_title
                    } else if (details.optionList2!!.selectedType == GMFilterOptionListModel.CHANNEL) {
                        bookingDetail.channel.toString() == filter.option_title || (bookingDetail.channel.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList2!!.selectedType == GMFilterOptionListModel.NOTE) {
                        bookingDetail.note.toString() == filter.option_title || (bookingDetail.note.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList2!!.selectedType == GMFilterOptionListModel.BOOKING_NAME) {
                        bookingDetail.booking_name.toString() == filter.option_title || (bookingDetail.booking_name.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList2!!.selectedType == GMFilterOptionListModel.EMAIL) {
                        bookingDetail.email.toString() == filter.option_title || (bookingDetail.email.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList2!!.selectedType == GMFilterOptionListModel.REFERENCE) {
                        bookingDetail.reference.toString() == filter.option_title || (bookingDetail.reference.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList2!!.selectedType == GMFilterOptionListModel.LOCATION) {
                        bookingDetail.location.toString() == filter.option_title || (bookingDetail.location.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList2!!.selectedType == GMFilterOptionListModel.DISTRIBUTOR_NAME) {
                        bookingDetail.distributor_name.toString() == filter.option_title || (bookingDetail.distributor_name.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList2!!.selectedType == GMFilterOptionListModel.BATCH_NAME) {
                        bookingDetail.batch_name.toString() == filter.option_title || (bookingDetail.batch_name.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList2!!.selectedType == GMFilterOptionListModel.GUIDE_NAME) {
                        bookingDetail.guide_name.toString() == filter.option_title || (bookingDetail.guide_name.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList2!!.selectedType == GMFilterOptionListModel.STATUS) {
                        bookingDetail.status.toString() == filter.option_title || (bookingDetail.status.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList2!!.selectedType == GMFilterOptionListModel.PHONE_NUMBER) {
                        bookingDetail.phone_number.toString() == filter.option_title || (bookingDetail.phone_number.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList2!!.selectedType == GMFilterOptionListModel.PASS_NUMBER) {
                        bookingDetail.pass_no.toString() == filter.option_title || (bookingDetail.pass_no.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList2!!.selectedType == GMFilterOptionListModel.GUEST_NAME) {
                        bookingDetail.guest_name.toString() == filter.option_title || (bookingDetail.guest_name.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList2!!.selectedType == GMFilterOptionListModel.TICKET_CODE) {
                        bookingDetail.ticket_code.toString() == filter.option_title || (bookingDetail.ticket_code.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList2!!.selectedType == GMFilterOptionListModel.SEAT_IO) {
                        // Same seat-label rules as in group 1: section and row, then row only,
                        // then the number alone.
                        val ticketNumberList = ArrayList<String>()
                        for ((_, value) in bookingDetail.seat_details) {
                            if (value != null && value.size > 0) {
                                for (model in value) {
                                    if (model.section != null && model.section!!
                                            .isNotEmpty() && model.row != null && model.row!!
                                            .isNotEmpty()
                                    ) {
                                        ticketNumberList.add("${model.section} ${model.row} ${model.number}")
                                    } else if (model.row != null && model.row!!.isNotEmpty()) {
                                        ticketNumberList.add("${model.row} ${model.number}")
                                    } else {
                                        ticketNumberList.add("${model.number}")
                                    }
                                }
                            }
                        }
                        ticketNumberList.joinToString() == filter.option_title || (ticketNumberList.joinToString()
                            .isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else {
                        false
                    }
                    if (flagForCheck2) {
                        break
                    }
                }
            }
            // An empty selection in group 2 passes the booking, as in group 1.
            if (!filterSelected2) {
                flagForCheck2 = true
            }
            // Group 3 follows the same rules, reading optionList3 and its selectedType.
            var filterSelected3 = false
            var flagForCheck3 = false
            // optionList3 and its inner list are force-unwrapped, so a null group throws during
            // bind.
            for (filter in details.optionList3!!.optionList!!) {
                if (filter.option_selected) {
                    checkFilterAppliedBooking = true
                    filterSelected3 = true
                    flagForCheck3 = if (details.optionList3!!.selectedType == GMFilterOptionListModel.GUEST) {
                        bookingDetail.booking_count.toString() == filter.option_title
                    } else if (details.optionList3!!.selectedType == GMFilterOptionListModel.BOOKING_ID) {
                        bookingDetail.booking_id.toString() == filter.option_title
                    } else if (details.optionList3!!.selectedType == GMFilterOptionListModel.CHANNEL) {
                        bookingDetail.channel.toString() == filter.option_title || (bookingDetail.channel.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList3!!.selectedType == GMFilterOptionListModel.NOTE) {
                        bookingDetail.note.toString() == filter.option_title || (bookingDetail.note.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList3!!.selectedType == GMFilterOptionListModel.BOOKING_NAME) {
                        bookingDetail.booking_name.toString() == filter.option_title || (bookingDetail.booking_name.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList3!!.selectedType == GMFilterOptionListModel.EMAIL) {
                        bookingDetail.email.toString() == filter.option_title || (bookingDetail.email.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList3!!.selectedType == GMFilterOptionListModel.REFERENCE) {
                        bookingDetail.reference.toString() == filter.option_title || (bookingDetail.reference.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList3!!.selectedType == GMFilterOptionListModel.LOCATION) {
                        bookingDetail.location.toString() == filter.option_title || (bookingDetail.location.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList3!!.selectedType == GMFilterOptionListModel.DISTRIBUTOR_NAME) {
                        bookingDetail.distributor_name.toString() == filter.option_title || (bookingDetail.distributor_name.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList3!!.selectedType == GMFilterOptionListModel.BATCH_NAME) {
                        bookingDetail.batch_name.toString() == filter.option_title || (bookingDetail.batch_name.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList3!!.selectedType == GMFilterOptionListModel.GUIDE_NAME) {
                        bookingDetail.guide_name.toString() == filter.option_title || (bookingDetail.guide_name.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList3!!.selectedType == GMFilterOptionListModel.STATUS) {
                        bookingDetail.status.toString() == filter.option_title || (bookingDetail.status.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList3!!.selectedType == GMFilterOptionListModel.PHONE_NUMBER) {
                        bookingDetail.phone_number.toString() == filter.option_title || (bookingDetail.phone_number.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList3!!.selectedType == GMFilterOptionListModel.PASS_NUMBER) {
                        bookingDetail.pass_no.toString() == filter.option_title || (bookingDetail.pass_no.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList3!!.selectedType == GMFilterOptionListModel.GUEST_NAME) {
                        bookingDetail.guest_name.toString() == filter.option_title || (bookingDetail.guest_name.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList3!!.selectedType == GMFilterOptionListModel.TICKET_CODE) {
                        bookingDetail.ticket_code.toString() == filter.option_title || (bookingDetail.ticket_code.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList3!!.selectedType == GMFilterOptionListModel.SEAT_IO) {
                        val ticketNumberList = ArrayList<String>()
                        for ((_, value) in bookingDetail.seat_details) {
                            if (value != null && value.size > 0) {
                                for (model in value) {
                                    if (model.section != null && model.section!!
                                            .isNotEmpty() && model.row != null && model.row!!
                                            .isNotEmpty()
                                    ) {
                                        ticketNumberList.add("${model.section} ${model.row} ${model.number}")
                                    } else if (model.row != null && model.row!!.isNotEmpty()) {
                                        ticketNumberList.add("${model.row} ${model.number}")
                                    } else {
                                        ticketNumberList.add("${model.number}")
                                    }
                                }
                            }
                        }
                        ticketNumberList.joinToString() == filter.option_title || (ticketNumberList.joinToString()
                            .isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else {
                        false
                    }
                    if (flagForCheck3) {
                        break
                    }
                }
            }
            // An empty selection in group 3 passes the booking.
            if (!filterSelected3) {
                flagForCheck3 = true
            }
            // Group 4 follows the same rules, reading optionList4 and its selectedType.
            var filterSelected4 = false
            var flagForCheck4 = false
            for (filter in details.optionList4!!.optionList!!) {
                if (filter.option_selected) {
                    checkFilterAppliedBooking = true
                    filterSelected4 = true
                    flagForCheck4 = if (details.optionList4!!.selectedType == GMFilterOptionListModel.GUEST) {
                        bookingDetail.booking_count.toString() == filter.option_title
                    } else if (details.optionList4!!.selectedType == GMFilterOptionListModel.BOOKING_ID) {
                        bookingDetail.booking_id.toString() == filter.option_title
                    } else if (details.optionList4!!.selectedType == GMFilterOptionListModel.CHANNEL) {
                        bookingDetail.channel.toString() == filter.option_title || (bookingDetail.channel.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList4!!.selectedType == GMFilterOptionListModel.NOTE) {
                        bookingDetail.note.toString() == filter.option_title || (bookingDetail.note.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList4!!.selectedType == GMFilterOptionListModel.BOOKING_NAME) {
                        bookingDetail.booking_name.toString() == filter.option_title || (bookingDetail.booking_name.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList4!!.selectedType == GMFilterOptionListModel.EMAIL) {
                        bookingDetail.email.toString() == filter.option_title || (bookingDetail.email.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList4!!.selectedType == GMFilterOptionListModel.REFERENCE) {
                        bookingDetail.reference.toString() == filter.option_title || (bookingDetail.reference.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList4!!.selectedType == GMFilterOptionListModel.LOCATION) {
                        bookingDetail.location.toString() == filter.option_title || (bookingDetail.location.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList4!!.selectedType == GMFilterOptionListModel.DISTRIBUTOR_NAME) {
                        bookingDetail.distributor_name.toString() == filter.option_title || (bookingDetail.distributor_name.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList4!!.selectedType == GMFilterOptionListModel.BATCH_NAME) {
                        bookingDetail.batch_name.toString() == filter.option_title || (bookingDetail.batch_name.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList4!!.selectedType == GMFilterOptionListModel.GUIDE_NAME) {
                        bookingDetail.guide_name.toString() == filter.option_title || (bookingDetail.guide_name.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList4!!.selectedType == GMFilterOptionListModel.STATUS) {
                        bookingDetail.status.toString() == filter.option_title || (bookingDetail.status.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList4!!.selectedType == GMFilterOptionListModel.PHONE_NUMBER) {
                        bookingDetail.phone_number.toString() == filter.option_title || (bookingDetail.phone_number.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList4!!.selectedType == GMFilterOptionListModel.PASS_NUMBER) {
                        bookingDetail.pass_no.toString() == filter.option_title || (bookingDetail.pass_no.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList4!!.selectedType == GMFilterOptionListModel.GUEST_NAME) {
                        bookingDetail.guest_name.toString() == filter.option_title || (bookingDetail.guest_name.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList4!!.selectedType == GMFilterOptionListModel.TICKET_CODE) {
                        bookingDetail.ticket_code.toString() == filter.option_title || (bookingDetail.ticket_code.toString().isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else if (details.optionList4!!.selectedType == GMFilterOptionListModel.SEAT_IO) {
                        val ticketNumberList = ArrayList<String>()
                        for ((_, value) in bookingDetail.seat_details) {
                            if (value != null && value.size > 0) {
                                for (model in value) {
                                    if (model.section != null && model.section!!
                                            .isNotEmpty() && model.row != null && model.row!!
                                            .isNotEmpty()
                                    ) {
                                        ticketNumberList.add("${model.section} ${model.row} ${model.number}")
                                    } else if (model.row != null && model.row!!.isNotEmpty()) {
                                        ticketNumberList.add("${model.row} ${model.number}")
                                    } else {
                                        ticketNumberList.add("${model.number}")
                                    }
                                }
                            }
                        }
                        ticketNumberList.joinToString() == filter.option_title || (ticketNumberList.joinToString()
                            .isEmpty() && filter.option_title == context.getString(
                            R.string.not_available
                        ))
                    } else {
                        false
                    }
                    if (flagForCheck4) {
                        break
                    }
                }
            }
            // An empty selection in group 4 passes the booking.
            if (!filterSelected4) {
                flagForCheck4 = true
            }
            // A booking is kept only if all four groups pass. Example: group 1 on GUEST with "2"
            // selected and the other groups empty keeps a booking with booking_count 2 and drops
            // one with 3.
            if (flagForCheck1 && flagForCheck2 && flagForCheck3 && flagForCheck4) {
                filteredFinalList.add(bookingDetail)
            }
        }
        // The header labels come from optionModel, not from this ticket's groups. The n-th
        // selected option's title goes to tvTitleN, and selected options beyond the fourth are
        // ignored. Labels beyond the count of selected options are not written in this loop.
        val appliedList = optionModel.optionList!!
        var selCount = 0
        for (filter in appliedList) {
            if (filter.option_selected) {
                selCount++
                when (selCount) {
                    1 -> {
                        holder.tvTitle1!!.text = filter.option_title
                    }
                    2 -> {
                        holder.tvTitle2!!.text = filter.option_title
                    }
                    3 -> {
                        holder.tvTitle3!!.text = filter.option_title
                    }
                    4 -> {
                        holder.tvTitle4!!.text = filter.option_title
                    }
                }
            }
        }
        // Each group's filter icon is shown only when that group has options. The header click
        // handlers below use the same size check before opening a dialog.
        if (details.optionList1!!.optionList!!.size > 0) {
            holder.ivTitle1!!.visibility = View.VISIBLE
        } else {
            holder.ivTitle1!!.visibility = View.GONE
        }
        if (details.optionList2!!.optionList!!.size > 0) {
            holder.ivTitle2!!.visibility = View.VISIBLE
        } else {
            holder.ivTitle2!!.visibility = View.GONE
        }
        if (details.optionList3!!.optionList!!.size > 0) {
            holder.ivTitle3!!.visibility = View.VISIBLE
        } else {
            holder.ivTitle3!!.visibility = View.GONE
        }
        if (details.optionList4!!.optionList!!.size > 0) {
            holder.ivTitle4!!.visibility = View.VISIBLE
        } else {
            holder.ivTitle4!!.visibility = View.GONE
        }
        // A new nested adapter is built on every bind. When any option is selected it gets the
        // filtered list, which may be empty. Otherwise it gets the ticket's full booking_list.
        // optionModel and the ticket are passed in both cases.
        if (checkFilterAppliedBooking) {
            val adapter = GMBookingDetailsListAdapter(
                context,
                filteredFinalList,
                optionModel,
                details
            )
            holder.rvSharedCapst!!.adapter = adapter
        } else {
            val adapter = GMBookingDetailsListAdapter(
                context,
                details.booking_list!!,
                optionModel,
                details
            )
            holder.rvSharedCapst!!.adapter = adapter
        }
        // The expanded state is read from the model rather than the view, so a recycled holder
        // shows the right state for the ticket it is now bound to.
        if (details.expanded) {
            showData(holder)
        } else {
            hideData(holder)
        }
        // Flips the ticket's expanded flag and requests a rebind, which then calls showData or
        // hideData. The position used is the one captured when this row was bound.
        holder.tvTitle!!.setOnClickListener {
            if (!details.expanded) {
                details.expanded = true
                notifyItemChanged(position)
            } else {
                details.expanded = false
                notifyItemChanged(position)
            }
        }
        // Tapping the count opens a dialog that lists this ticket's ticket types.
        holder.tvBookingsNumbers!!.setOnClickListener {
            showDialog(details)
        }
        // The header label's current text becomes the dialog title. The number 1 tells the OK
        // handler which of the ticket's groups to replace. A group without options opens nothing.
        holder.llTitle1!!.setOnClickListener {
            if (details.optionList1!!.optionList!!.size > 0) {
                val data = holder.tvTitle1!!.text.toString()
                showFilterDialog(data, details.optionList1!!.optionList!!, position, 1)
            }
        }
        // Same as the group 1 header, but it edits optionList2 and reads the second label.
        holder.llTitle2!!.setOnClickListener {
            if (details.optionList2!!.optionList!!.size > 0) {
                val data = holder.tvTitle2!!.text.toString()
                showFilterDialog(data, details.optionList2!!.optionList!!, position, 2)
            }
        }
        // Same as the group 1 header, but it edits optionList3 and reads the third label.
        holder.llTitle3!!.setOnClickListener {
            if (details.optionList3!!.optionList!!.size > 0) {
                val data = holder.tvTitle3!!.text.toString()
                showFilterDialog(data, details.optionList3!!.optionList!!, position, 3)
            }
        }
        // Same as the group 1 header, but it edits optionList4 and reads the fourth label.
        holder.llTitle4!!.setOnClickListener {
            if (details.optionList4!!.optionList!!.size > 0) {
                val data = holder.tvTitle4!!.text.toString()
                showFilterDialog(data, details.optionList4!!.optionList!!, position, 4)
            }
        }
    }

    /**
     * Expanded state: the nested bookings and the header row are visible, and the up arrow
     * replaces the down arrow. hideData sets the exact opposite, so the two always leave one arrow
     * showing.
     */
    private fun showData(holder: ViewHolder) {
        holder.rvSharedCapst!!.visibility = View.VISIBLE
        holder.llTitles!!.visibility = View.VISIBLE
        holder.ivDown!!.visibility = View.GONE
        holder.ivUp!!.visibility = View.VISIBLE
    }

    /**
     * Collapsed state: GONE removes the nested list and the headers from layout, so the row
     * shrinks to just its title line.
     */
    private fun hideData(holder: ViewHolder) {
        holder.rvSharedCapst!!.visibility = View.GONE
        holder.llTitles!!.visibility = View.GONE
        holder.ivDown!!.visibility = View.VISIBLE
        holder.ivUp!!.visibility = View.GONE
    }

    /**
     * Builds a new dialog on each call and stores it in dialog. ticket_types is force-unwrapped,
     * so a ticket with null ticket types throws when its count is tapped.
     */
    private fun showDialog(details: GMBookingDetailsResponseModel.GMTicketDetails) {
        val inflater = LayoutInflater.from(this.context)
        val mDialogView = inflater.inflate(R.layout.gm_ticket_type_dialog_popup, null)
        val builder = AlertDialog.Builder(context).create()
        dialog = builder
        dialog!!.setView(mDialogView)
        // Touching outside the dialog cancels it as well as the close icon does, and neither
        // changes any model.
        dialog!!.setCanceledOnTouchOutside(true)
        val ibClose = mDialogView.findViewById<ImageView>(com.citysightseeing.mpos.R.id.ivClose)
        val rvFilterList = mDialogView.findViewById<RecyclerView>(R.id.rvCapstDetails)
        // The layout manager must be set before the list can lay out any rows.
        rvFilterList.layoutManager = LinearLayoutManager(context)
        val adapter = GMTicketTypeListAdapter(
            context,
            details.ticket_types!!
        )
        rvFilterList.adapter = adapter
        ibClose.setOnClickListener {
            dialog!!.dismiss()
        }
        // The window is cleared to transparent so that only the inflated layout's own background
        // is drawn. The window can be null, hence the safe call.
        val window = dialog!!.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.show()
    }

    /**
     * Opens an editor for one filter group. title is the header label text, list is the group's
     * options, position is the ticket row and dialogNumber is the group number 1–4 that the OK
     * handler writes back to.
     */
    private fun showFilterDialog(
        title: String,
        list: ArrayList<GMFilterOptionListModel.GMFilter>,
        position: Int,
        dialogNumber: Int
    ) {
        // The dialog edits fresh copies, so toggling options leaves the ticket's real list
        // untouched until OK. Closing or cancelling discards the edits. Only option_id,
        // option_title and option_selected are carried over.
        val tempList: ArrayList<GMFilterOptionListModel.GMFilter> =
            ArrayList()
        for (data in list) {
            val model =
                GMFilterOptionListModel.GMFilter()
            model.option_id = data.option_id
            model.option_title = data.option_title
            model.option_selected = data.option_selected
            tempList.add(model)
        }
        val inflater = LayoutInflater.from(this.context)
        val mDialogView = inflater.inflate(R.layout.gm_super_filter_dialog_popup, null)
        val builder = AlertDialog.Builder(context).create()
        dialogSuperFilter = builder
        dialogSuperFilter!!.setView(mDialogView)
        dialogSuperFilter!!.setCanceledOnTouchOutside(true)
        val ibClose = mDialogView.findViewById<ImageView>(R.id.ibSFCancel)
        val tvTitleDialog = mDialogView.findViewById<TextView>(R.id.tvSFTitle)
        val btnOk = mDialogView.findViewById<Button>(R.id.btnSFDialogOk)
        val rvFilterList = mDialogView.findViewById<RecyclerView>(R.id.rvSuperFilterOptionList)
        tvTitleDialog.text = title
        rvFilterList.layoutManager = LinearLayoutManager(context)
        // GMSuperFilterListAdapter gets the copies, so any selection changes it makes land in
        // tempList.
        val adapter =
            GMSuperFilterListAdapter(context, tempList)
        rvFilterList.adapter = adapter
        // Closing only dismisses the dialog. The group keeps its previous options and no rebind
        // happens.
        ibClose.setOnClickListener {
            dialogSuperFilter!!.dismiss()
        }
        // On OK the edited copies replace the group's option list. The dialog is dismissed and the
        // row is rebound, which reruns the filtering in onBindViewHolder with the new selection.
        btnOk.setOnClickListener {
            var selected = false
            for (filter in tempList) {
                if (filter.option_selected) {
                    selected = true
                    break
                }
            }
            // dialogNumber chooses the group to replace. A value outside 1–4 replaces nothing, but
            // the dialog is still dismissed and the row refreshed.
            when (dialogNumber) {
                1 -> {
                    // Indexes ticketList with the position captured when the dialog was opened.
                    ticketList[position].optionList1!!.optionList = tempList
                }
                2 -> {
                    ticketList[position].optionList2!!.optionList = tempList
                }
                3 -> {
                    ticketList[position].optionList3!!.optionList = tempList
                }
                4 -> {
                    ticketList[position].optionList4!!.optionList = tempList
                }
            }
            dialogSuperFilter!!.dismiss()
            notifyItemChanged(position)
        }
        // Transparent window background, as in showDialog, so the popup layout's own background is
        // what shows.
        val window = dialogSuperFilter!!.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogSuperFilter!!.show()
    }

    /**
     * Looks up every row view once per holder. Each is cast with as, so a missing id in the layout
     * makes the null cast throw at creation. The fields are nullable but always assigned non-null
     * here, which is why the !! uses in bind do not throw.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle: TextView?
        var ivDown: ImageView?
        var tvBookingsNumbers: TextView?
        var ivUp: ImageView?
        var rvSharedCapst: RecyclerView?
        var llTitles: LinearLayout?
        var llTitle1: LinearLayout?
        var llTitle2: LinearLayout?
        var llTitle3: LinearLayout?
        var llTitle4: LinearLayout?
        var ivTitle1: ImageView?
        var ivTitle2: ImageView?
        var ivTitle3: ImageView?
        var ivTitle4: ImageView?
        var tvTitle1: TextView?
        var tvTitle2: TextView?
        var tvTitle3: TextView?
        var tvTitle4: TextView?

        init {
            tvTitle = itemView.findViewById<View>(R.id.tvTitle) as TextView
            ivDown = itemView.findViewById<View>(R.id.ivDown) as ImageView
            tvBookingsNumbers = itemView.findViewById<View>(R.id.tvBookingsNumbers) as TextView
            ivUp = itemView.findViewById<View>(R.id.ivUp) as ImageView
            rvSharedCapst = itemView.findViewById<View>(R.id.rvSharedCapst) as RecyclerView
            // The layout manager is set once per holder and kept across binds, while
            // onBindViewHolder swaps in a new adapter each time.
            rvSharedCapst!!.layoutManager = LinearLayoutManager(context)
            llTitles = itemView.findViewById<View>(R.id.llTitles) as LinearLayout
            llTitle1 = itemView.findViewById<View>(R.id.llTitle1) as LinearLayout
            llTitle2 = itemView.findViewById<View>(R.id.llTitle2) as LinearLayout
            llTitle3 = itemView.findViewById<View>(R.id.llTitle3) as LinearLayout
            llTitle4 = itemView.findViewById<View>(R.id.llTitle4) as LinearLayout
            ivTitle1 = itemView.findViewById<View>(R.id.ivTitle1) as ImageView
            ivTitle2 = itemView.findViewById<View>(R.id.ivTitle2) as ImageView
            ivTitle3 = itemView.findViewById<View>(R.id.ivTitle3) as ImageView
            ivTitle4 = itemView.findViewById<View>(R.id.ivTitle4) as ImageView
            tvTitle1 = itemView.findViewById<View>(R.id.tvTitle1) as TextView
            tvTitle2 = itemView.findViewById<View>(R.id.tvTitle2) as TextView
            tvTitle3 = itemView.findViewById<View>(R.id.tvTitle3) as TextView
            tvTitle4 = itemView.findViewById<View>(R.id.tvTitle4) as TextView
        }
    }
}
