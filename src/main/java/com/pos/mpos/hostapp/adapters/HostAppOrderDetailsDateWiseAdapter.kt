/*
 * Binds one row per ticket of a guest's order, turning each ticket's timing type, reservation
 * flag, activation and status into the row's labels, colours and check box. The adapter works
 * directly on the ticket objects held by the order model it is given. Tapping a row's check box
 * flips that ticket's checked flag in place, rebinds the row and notifies every check box listener
 * the activity holds. Tapping the row body packs the ticket, the guest and the order title into a
 * Bundle and opens the booking details screen through the activity. The owning listing fragment
 * supplies the search state that decides whether the order number is shown and highlighted.
 */
package com.pos.mpos.hostapp.adapters

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pos.mpos.R
import com.pos.mpos.bookingoverview.model.BookingOverviewDetailModel
import com.pos.mpos.common.SuperActivity
import com.pos.mpos.hostapp.activities.HostAppActivity
import com.pos.mpos.hostapp.fragments.guest.booking_details.HostAppBookingDetailsFragment
import com.pos.mpos.hostapp.fragments.guest.guest_order_listing.HostAppGuestOrderListingFragment
import com.pos.mpos.hostapp.fragments.scanner_nfc_search.HostAppSearchFragment
import com.pos.mpos.hostapp.model.HostAppGuestDetailsModel
import com.pos.mpos.hostapp.model.HostAppGuestOrderHistoryListingModel
import com.pos.mpos.hostapp.model.HostAppTicketsModel
import com.pos.mpos.utils.AppUtil
import com.pos.mpos.utils.LocaleUtil

/**
 * Holds the order whose tickets are listed, the guest passed on to the details screen, and the
 * listing fragment whose search model controls the order-number display. orderDetailModel and its
 * tickets list must be non-null by the time the list asks for its size or binds a row, since both
 * are read with !!.
 */
class HostAppOrderDetailsDateWiseAdapter(private var context: SuperActivity, var orderDetailModel: HostAppGuestOrderHistoryListingModel?, var guestDetails: HostAppGuestDetailsModel, var fragment: HostAppGuestOrderListingFragment, var mainPosition: Int) : RecyclerView.Adapter<HostAppOrderDetailsDateWiseAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HostAppOrderDetailsDateWiseAdapter.ViewHolder {
        // Rows are inflated without attaching to the parent, because the RecyclerView adds them
        // itself.
        val v = LayoutInflater.from(context).inflate(R.layout.host_app_item_order_details_datewise, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        // One row per entry in tickets; an empty list gives an empty list view, but a null model
        // or null list throws here.
        return orderDetailModel!!.tickets!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each ticket entry must be non-null. Every branch below sets both visibility and content
        // of the shared views, because a recycled holder may still carry what an earlier ticket
        // set.
        val ticketsModel = orderDetailModel!!.tickets!![position]!!
        holder.tvTitle?.setText(ticketsModel.ticket_title)
        //calculate total extra options
        val listExtraOption = ArrayList<BookingOverviewDetailModel.OrderDetails.BookedTickets.ExtraOptions>()
        // add per ticket extra option
        if (ticketsModel.per_ticket_extra_option != null && ticketsModel.per_ticket_extra_option!!.size > 0)
            // Per-ticket extra options are collected first, then the options of each ticket type,
            // into one list that is only used for the quantity badge.
            listExtraOption.addAll(ticketsModel.per_ticket_extra_option!!)
        // add per ticket type extra option
        for (ticketTypesModel in ticketsModel.booking_details!!.ticket_types!!) {
            // The loop header needs booking_details and its ticket_types to be non-null; null or
            // empty option lists of a type are skipped.
            if (ticketTypesModel.extra_options != null && ticketTypesModel.extra_options!!.size > 0)
                listExtraOption.addAll(ticketTypesModel.extra_options!!)
        }
        // add all extra option quantity
        var totalextraOptions = 0L
        // Worked example: per-ticket options with quantities 2 and 1, plus one ticket type option
        // of 3, give a badge of 6. A sum of 0, including when no options exist at all, hides the
        // badge.
        for (extOpt in listExtraOption) {
            totalextraOptions += extOpt.quantity
        }
        if (totalextraOptions > 0) {
            // Activated tickets get the coloured badge with white text and all others the grey
            // badge with grey text, so the quantity stays visible for tickets not yet activated.
            if (ticketsModel.activated == 1) {
                holder.tvExtraOptionQty?.setBackgroundResource(R.drawable.ic_extra_options_host)
                holder.tvExtraOptionQty?.setTextColor(context.resources.getColor(R.color.white))
            } else {
                holder.tvExtraOptionQty?.setBackgroundResource(R.drawable.ic_extra_options_grey_host)
                holder.tvExtraOptionQty?.setTextColor(context.resources.getColor(R.color.grey_500))
            }
            holder.tvExtraOptionQty?.text = totalextraOptions.toString()
            holder.tvExtraOptionQty?.visibility = View.VISIBLE
        } else {
            holder.tvExtraOptionQty?.visibility = View.GONE
        }
        // Flips the checked flag on the shared ticket object, so the selection survives rebinding
        // and is what the listeners read. notifyItemChanged redraws this row's tick from that
        // flag, then each listener in the activity's onfabclick list gets onCheckBoxChanged.
        // Redeemed, cancelled and expired rows never fire this, because their branches below
        // disable llCheck.
        holder.llCheck!!.setOnClickListener {
            ticketsModel.checked = !ticketsModel.checked
            notifyItemChanged(position)
            context.onfabclick?.let {
                if (context.onfabclick.size > 0) {
                    for (i in 0 until context.onfabclick.size) {
                        context.onfabclick.get(i).onCheckBoxChanged()
                    }
                }
            }
        }

        // The colour marker appears only for activated tickets that are still usable (status
        // NOTHING or CANREDEEMED); INVISIBLE rather than GONE keeps its space in the layout.
        if (ticketsModel.activated == 1 && (ticketsModel.ticket_status == HostAppTicketsModel.NOTHING || ticketsModel.ticket_status == HostAppTicketsModel.CANREDEEMED))
            holder.vColorStatus?.visibility = View.VISIBLE
        else
            holder.vColorStatus?.visibility = View.INVISIBLE

        // Four layouts follow, chosen by time_based (a Long, compared with 1L) and reservation;
        // each decides the status bar colour, the subtitle text and what tvDateTime shows.
        if (ticketsModel.time_based == 1L) {//timebased view

            if (ticketsModel.reservation == 1) {// reservation appear
                // For a time-based reservation the arrival info shows while the ticket is still
                // usable. The subtitle starts with arrival_message under a blocked tint;
                // ONSCHEDULE replaces both text and tint, EARLY, LATE and DURATIONSCHEDULE only
                // change the tint, and any other arrival_status keeps those defaults.
                if (ticketsModel.ticket_status == HostAppTicketsModel.NOTHING || ticketsModel.ticket_status == HostAppTicketsModel.CANREDEEMED) {
                    // time schedule appear
                    holder.vStatus?.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.colorBlocked))
                    holder.vStatus?.visibility = View.VISIBLE
                    holder.tvSubTitle?.text = ticketsModel.arrival_message
                    holder.tvSubTitle?.visibility = View.VISIBLE
                    when (ticketsModel.arrival_status) {
                        HostAppTicketsModel.ONSCHEDULE -> {
                            holder.vStatus?.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.host_app_green))
                            holder.tvSubTitle?.text = context.getString(R.string.on_schedule)
                        }
                        HostAppTicketsModel.EARLY -> {
                            holder.vStatus?.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.colorBlocked))
                        }
                        HostAppTicketsModel.LATE -> {
                            holder.vStatus?.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.colorPrimary))
                        }
                        HostAppTicketsModel.DURATIONSCHEDULE -> {
                            holder.vStatus?.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.host_app_green))
                        }
                    }
                } else {// redeemed, cancelled or expired
                    // The tint is reset although the bar is hidden, so this bar carries the
                    // primary colour rather than one left by an earlier ticket.
                    holder.vStatus?.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.colorPrimary))
                    holder.vStatus?.visibility = View.GONE
                    holder.tvSubTitle?.visibility = View.GONE
                }
                // Reservations always show their slot: a full-day slot, as AppUtil decides from
                // slot_type and the two times, shows the day label; a specific slot shows only
                // to_time; any other slot shows the range, so from 10:00 and to 11:00 give '10:00
                // - 11:00'.
                if (AppUtil.isFullDayTypeSlot(ticketsModel.booking_details?.slot_type, ticketsModel.booking_details?.from_time, ticketsModel.booking_details?.to_time)) {
                    holder.tvDateTime!!.text = context.getString(R.string.day)
                } else {
                    if (ticketsModel.booking_details?.slot_type.equals("specific", true)) {
                        holder.tvDateTime!!.text = ticketsModel.booking_details?.to_time
                    } else {
                        holder.tvDateTime!!.text = (ticketsModel.booking_details?.from_time + " - " + ticketsModel.booking_details?.to_time)
                    }
                }
                holder.tvDateTime!!.visibility = View.VISIBLE
            } else {// normal timebased user
                // Without a reservation, a time-based ticket shows arrival timing only once it can
                // be redeemed.
                if (ticketsModel.ticket_status == HostAppTicketsModel.CANREDEEMED) {
                    // time schedule appear
                    holder.vStatus?.visibility = View.VISIBLE
                    holder.tvSubTitle?.text = ticketsModel.arrival_message
                    holder.tvSubTitle?.visibility = View.VISIBLE
                    when (ticketsModel.arrival_status) {
                        HostAppTicketsModel.ONSCHEDULE -> {
                            holder.vStatus?.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.host_app_green))
                            holder.tvSubTitle?.text = context.getString(R.string.on_schedule)
                        }
                        HostAppTicketsModel.EARLY -> {
                            holder.vStatus?.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.colorBlocked))
                        }
                        HostAppTicketsModel.LATE -> {
                            holder.vStatus?.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.colorPrimary))
                        }
                        HostAppTicketsModel.DURATIONSCHEDULE -> {
                            holder.vStatus?.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.host_app_green))
                        }
                    }
                } else if (ticketsModel.ticket_status == HostAppTicketsModel.NOTHING) {
                    // A ticket still waiting reads as pending redemption when already activated
                    // and pending activation otherwise, under a blocked-coloured bar.
                    holder.tvSubTitle?.visibility = View.VISIBLE
                    holder.vStatus?.visibility = View.VISIBLE
                    holder.vStatus?.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.colorBlocked))
                    if (ticketsModel.activated == 1)
                        holder.tvSubTitle?.text = context.resources.getString(R.string.pending_redemption)
                    else
                        holder.tvSubTitle?.text = context.resources.getString(R.string.pending_activation)
                } else {// redeemed, cancelled or expired
                    holder.tvSubTitle?.visibility = View.GONE
                    holder.vStatus?.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.colorPrimary))
                    holder.vStatus?.visibility = View.GONE
                }
                // The activation time is converted from GMT to the distributor's local date format
                // and shown once the ticket is activated or redeemable; otherwise the date line is
                // removed.
                if (ticketsModel.activated == 1 || ticketsModel.ticket_status == HostAppTicketsModel.CANREDEEMED) {
                    holder.tvDateTime!!.text = LocaleUtil.convertGMTDateFormatToDistributorLocalDateFormat(ticketsModel.activation_time)
                    holder.tvDateTime!!.visibility = View.VISIBLE
                } else
                    holder.tvDateTime!!.visibility = View.GONE
            }
        } else {//normal
            if (ticketsModel.reservation == 1) {// reservation appear
                // For a non-time reservation the arrival info is shown only for status NOTHING; a
                // redeemable ticket falls into the hidden branch, unlike the time-based
                // reservation above.
                if (ticketsModel.ticket_status == HostAppTicketsModel.NOTHING) {
                    holder.vStatus?.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.colorBlocked))
                    holder.vStatus?.visibility = View.VISIBLE
                    holder.tvSubTitle?.visibility = View.VISIBLE
                    holder.tvSubTitle?.text = ticketsModel.arrival_message
                    when (ticketsModel.arrival_status) {
                        HostAppTicketsModel.ONSCHEDULE -> {
                            holder.vStatus?.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.host_app_green))
                            holder.tvSubTitle?.text = context.getString(R.string.on_schedule)
                        }
                        HostAppTicketsModel.EARLY -> {
                            holder.vStatus?.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.colorBlocked))
                        }
                        HostAppTicketsModel.LATE -> {
                            holder.vStatus?.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.colorPrimary))
                        }
                        HostAppTicketsModel.DURATIONSCHEDULE -> {
                            holder.vStatus?.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.host_app_green))
                        }
                    }
                } else {// redeemable, redeemed, cancelled or expired
                    holder.vStatus?.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.colorPrimary))
                    holder.vStatus?.visibility = View.GONE
                    holder.tvSubTitle?.visibility = View.GONE
                }
                // The slot text follows the same full-day, specific and range rules as for
                // time-based reservations.
                if (AppUtil.isFullDayTypeSlot(ticketsModel.booking_details?.slot_type, ticketsModel.booking_details?.from_time, ticketsModel.booking_details?.to_time)) {
                    holder.tvDateTime!!.text = context.getString(R.string.day)
                } else {
                    if (ticketsModel.booking_details?.slot_type.equals("specific", true)) {
                        holder.tvDateTime!!.text = ticketsModel.booking_details?.to_time
                    } else {
                        holder.tvDateTime!!.text = (ticketsModel.booking_details?.from_time + " - " + ticketsModel.booking_details?.to_time)
                    }
                }
                holder.tvDateTime!!.visibility = View.VISIBLE
            } else {// non time, non reservation
                // Plain tickets show only the pending text, with no arrival info, and show no bar
                // for any other status.
                if (ticketsModel.ticket_status == HostAppTicketsModel.NOTHING) {
                    holder.tvSubTitle?.visibility = View.VISIBLE
                    holder.vStatus?.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.colorBlocked))
                    if (ticketsModel.activated == 1)
                        holder.tvSubTitle?.text = context.resources.getString(R.string.pending_redemption)
                    else
                        holder.tvSubTitle?.text = context.resources.getString(R.string.pending_activation)
                    holder.vStatus?.visibility = View.VISIBLE
                } else {// redeemable, redeemed, cancelled or expired
                    holder.vStatus?.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.colorPrimary))
                    holder.vStatus?.visibility = View.GONE
                    holder.tvSubTitle?.visibility = View.GONE
                }

                //  show time for activated and waiting for redemption, hide otherwise
                if (ticketsModel.activated == 1 && ticketsModel.ticket_status == HostAppTicketsModel.NOTHING) {
                    holder.tvDateTime!!.text = LocaleUtil.convertGMTDateFormatToDistributorLocalDateFormat(ticketsModel.activation_time)
                    holder.tvDateTime!!.visibility = View.VISIBLE
                } else {
                    holder.tvDateTime!!.visibility = View.GONE
                }
            }
        }

        //redeemed
        if (ticketsModel.ticket_status == HostAppTicketsModel.REDEEMED) {
            // Redeemed, cancelled and expired rows are final: the check box is disabled and
            // greyed, the status label names the state, and every text view turns grey so a reused
            // row does not keep black text. The label text is also what the details screen
            // receives when the subtitle is hidden.
            holder.llCheck?.isEnabled = false
            holder.llCheck?.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.grey_300))
            holder.ivCheck?.setImageResource(R.drawable.ic_grey_tick)
            holder.tvStatus?.visibility = View.VISIBLE
            holder.tvStatus!!.setText(context.resources.getString(R.string.redeemed))
            holder.cvDetails?.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.grey_200))
            holder.tvTitle!!.setTextColor(context.resources.getColor(R.color.grey_500))
            holder.tvSubTitle!!.setTextColor(context.resources.getColor(R.color.grey_500))
            holder.tvDateTime!!.setTextColor(context.resources.getColor(R.color.grey_500))
            holder.tvStatus!!.setTextColor(context.resources.getColor(R.color.grey_500))
            holder.tvOrderId!!.setTextColor(context.resources.getColor(R.color.grey_500))

        } else if (ticketsModel.ticket_status == HostAppTicketsModel.CANCELLED) {
            //cancelled
            holder.cvDetails?.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.grey_200))
            holder.llCheck?.isEnabled = false
            holder.llCheck?.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.grey_300))
            // A cancelled ticket that was activated keeps a grey tick; one never activated gets a
            // grey background on the check image instead.
            if (ticketsModel.activated == 1)
                holder.ivCheck?.setImageResource(R.drawable.ic_grey_tick)
            else
                holder.ivCheck?.setBackgroundColor(context.resources.getColor(R.color.grey_300))
            holder.tvStatus?.visibility = View.VISIBLE
            holder.tvStatus!!.setText(context.resources.getString(R.string.cancelled))
            holder.tvTitle!!.setTextColor(context.resources.getColor(R.color.grey_500))
            holder.tvSubTitle!!.setTextColor(context.resources.getColor(R.color.grey_500))
            holder.tvDateTime!!.setTextColor(context.resources.getColor(R.color.grey_500))
            holder.tvStatus!!.setTextColor(context.resources.getColor(R.color.grey_500))
            holder.tvOrderId!!.setTextColor(context.resources.getColor(R.color.grey_500))

        } else if (ticketsModel.ticket_status == HostAppTicketsModel.EXPIRED) {
            // expired
            holder.cvDetails?.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.grey_200))
            holder.llCheck?.isEnabled = false
            holder.llCheck?.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.grey_300))
            // Expired rows follow the cancelled rules; only the label text differs.
            if (ticketsModel.activated == 1)
                holder.ivCheck?.setImageResource(R.drawable.ic_grey_tick)
            else
                holder.ivCheck?.setBackgroundColor(context.resources.getColor(R.color.grey_300))
            holder.tvStatus?.visibility = View.VISIBLE
            holder.tvStatus!!.setText(context.resources.getString(R.string.expired))
            holder.tvTitle!!.setTextColor(context.resources.getColor(R.color.grey_500))
            holder.tvSubTitle!!.setTextColor(context.resources.getColor(R.color.grey_500))
            holder.tvDateTime!!.setTextColor(context.resources.getColor(R.color.grey_500))
            holder.tvStatus!!.setTextColor(context.resources.getColor(R.color.grey_500))
            holder.tvOrderId!!.setTextColor(context.resources.getColor(R.color.grey_500))

        } else if (ticketsModel.ticket_status == HostAppTicketsModel.CANREDEEMED) {
            // can be redeemed
            holder.cvDetails?.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.white))
            // Redeemable and waiting tickets are the only ones with an enabled check box. The tick
            // follows the checked flag the click listener flips: a white tick on the primary
            // colour when selected, an empty round marker on grey otherwise.
            holder.llCheck?.isEnabled = true
            if (ticketsModel.checked) {
                holder.llCheck?.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.colorPrimary))
                holder.ivCheck?.setImageResource(R.drawable.ic_white_tick)
            } else {
                holder.llCheck?.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.grey_300))
                holder.ivCheck?.setImageResource(R.drawable.ic_round_edge_white)
            }
            holder.tvStatus?.visibility = View.GONE
            // No status label of its own: clear the one a reused row may still hold, as the
            // details screen takes it when the subtitle is hidden.
            holder.tvStatus?.text = ""
            // Black text resets any grey left on this holder by a final-state ticket bound
            // earlier.
            holder.tvTitle!!.setTextColor(context.resources.getColor(R.color.black))
            holder.tvSubTitle!!.setTextColor(context.resources.getColor(R.color.black))
            holder.tvDateTime!!.setTextColor(context.resources.getColor(R.color.black))
            holder.tvStatus!!.setTextColor(context.resources.getColor(R.color.black))
            holder.tvOrderId!!.setTextColor(context.resources.getColor(R.color.black))

        } else if (ticketsModel.ticket_status == HostAppTicketsModel.NOTHING) {
            // Same check box rules as the redeemable case, on a white card with black text.
            holder.cvDetails?.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.white))
            holder.llCheck?.isEnabled = true
            if (ticketsModel.checked) {
                holder.llCheck?.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.colorPrimary))
                holder.ivCheck?.setImageResource(R.drawable.ic_white_tick)
            } else {
                holder.llCheck?.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.grey_300))
                holder.ivCheck?.setImageResource(R.drawable.ic_round_edge_white)
            }
            holder.tvStatus?.visibility = View.GONE
            holder.tvTitle!!.setTextColor(context.resources.getColor(R.color.black))
            holder.tvSubTitle!!.setTextColor(context.resources.getColor(R.color.black))
            holder.tvDateTime!!.setTextColor(context.resources.getColor(R.color.black))
            holder.tvStatus!!.setTextColor(context.resources.getColor(R.color.black))
            holder.tvOrderId!!.setTextColor(context.resources.getColor(R.color.black))
        }

        // The row body opens the booking details screen. textStatus is read from the views at
        // click time: the subtitle when visible, otherwise the status label. So a redeemed plain
        // ticket passes its redeemed label, while a pending one passes its pending text.
        holder.cvDetails!!.setOnClickListener {
            val extras = Bundle()
            // The ticket is fetched again by the bound position and gets its status text before it
            // is put into the Bundle, so the details screen receives it with textStatus set.
            val bookingDetail = orderDetailModel!!.tickets!![position]!!
            if (holder.tvSubTitle!!.visibility == View.GONE)
                bookingDetail.textStatus = holder.tvStatus!!.text.toString()
            else
                bookingDetail.textStatus = holder.tvSubTitle!!.text.toString()
            extras.putSerializable(HostAppActivity.TAG_BOOKING_DETAILS, bookingDetail)
            extras.putSerializable(HostAppActivity.TAG_GUEST_DETAILS, guestDetails)
            // The order title must be non-null here, or the click throws.
            extras.putString(HostAppActivity.TAG_TITLE, orderDetailModel!!.title!!)
            context.setFragment(HostAppBookingDetailsFragment(), extras, true)
        }
        holder.tvOrderId?.let {
            // The order number gets a leading '#', so a visitor_group_no of 12345 shows as
            // '#12345'.
            it.text = "#" + ticketsModel.booking_details?.visitor_group_no
        }
        // The order number is visible only when the fragment's last search was by visitor group
        // number. It is then painted in the primary colour when the searched value equals this
        // ticket's group number, overriding the grey or black set above; rows from other groups
        // keep that colour.
        if (fragment.mOrderDetailModel?.spinnerPosition != null && fragment.mOrderDetailModel?.spinnerPosition == HostAppSearchFragment.VISITOR_GROUP_NO_INDEX) {
            // searched by visitor group number
            holder.tvOrderId?.visibility = View.VISIBLE
            if (fragment.mOrderDetailModel?.requestUsersListModel?.search_value.equals(ticketsModel.booking_details?.visitor_group_no))
                holder.tvOrderId!!.setTextColor(context.resources.getColor(R.color.colorPrimary))
        } else
            holder.tvOrderId?.visibility = View.GONE
    }


    /**
     * Each child view is looked up once per inflated row. The casts require every id to exist in
     * the inflated layout with that view type, so the nullable fields are non-null when the holder
     * is built.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cvDetails: LinearLayout? = itemView.findViewById<View>(R.id.cvDetails) as LinearLayout
        var llCheck: LinearLayout? = itemView.findViewById<View>(R.id.llCheck) as LinearLayout
        var ivCheck: ImageView? = itemView.findViewById<View>(R.id.ivCheck) as ImageView
        var tvTitle: TextView? = itemView.findViewById<View>(R.id.tvTitle) as TextView
        var tvExtraOptionQty: TextView? = itemView.findViewById<View>(R.id.tvExtraOptionQty) as TextView
        var tvOrderId: TextView? = itemView.findViewById<View>(R.id.tvOrderId) as TextView
        var tvDateTime: TextView? = itemView.findViewById<View>(R.id.tvDateTime) as TextView
        var tvStatus: TextView? = itemView.findViewById<View>(R.id.tvStatus) as TextView
        var tvSubTitle: TextView? = itemView.findViewById<View>(R.id.tvSubTitle) as TextView
        var vStatus: View? = itemView.findViewById<View>(R.id.vStatus) as View
        var vColorStatus: View? = itemView.findViewById<View>(R.id.vColorStatus) as View
    }
}
