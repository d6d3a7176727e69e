/*
 * Drives the cart edit list for a combi ticket, with one row per sub-ticket where the user chooses
 * a date and a time slot. Each row binds a horizontal date list and a horizontal time-slot list,
 * and both report choices back to this adapter as its DateSelectedCallback. A choice is written
 * into the shared CombiTicketsModel list, totalSelectedTickets is reset to zero, the row is
 * redrawn with notifyItemChanged, and the choice is then forwarded to SubCombiTicketListener.
 * Binding also writes to the model: when a row has no selected slot, the first bookable slot is
 * stored as its selection. An "other date" dialog limits choices to the row's calendars and must
 * be shown from a SuperActivity.
 */
package com.pos.mpos.shop.ticketlisting.shoppingcart

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pos.mpos.R
import com.pos.mpos.common.SuperActivity
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment
import com.pos.mpos.shop.model.CombiTicketsModel
import com.pos.mpos.shop.model.TimeSlot
import com.pos.mpos.shop.ticketlisting.SubCombiTicketListener
import com.pos.mpos.shop.ticketlisting.TicketManager
import com.pos.mpos.shop.ticketlisting.shoppingcart.timeslot.adapter.EditCartTicketTimeSlotCombiTicketListAdapter
import com.pos.mpos.translation.TranslationManager
import com.pos.mpos.utils.LocaleUtil
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import java.util.Calendar

/**
 * mCombiTicketModel is edited in place by the callbacks, by binding and by the dialog.
 * totalSelectedTickets is passed into slot availability checks, so after any date or slot choice
 * those checks run with zero.
 */
class CombiShoppingCartEditAdapter(private val mCombiTicketModel: ArrayList<CombiTicketsModel>, private val mContext: Context, private var totalSelectedTickets: Long, private var mSubCombiTicketListener: SubCombiTicketListener) : RecyclerView.Adapter<CombiShoppingCartEditAdapter.MyViewHolder>(), DateSelectedCallback {

    /**
     * The model is updated before notifyItemChanged so that the rebind highlights the new slot.
     * The listener is told last, after the row already shows the choice.
     */
    override fun onSlotSelected(slot: TimeSlot, mainPosition: Int) {
        mCombiTicketModel[mainPosition].selectedSlot = slot
        totalSelectedTickets = 0
        notifyItemChanged(mainPosition)
        mSubCombiTicketListener.onSlotSelected(slot, mainPosition)
    }

    override fun onDateSelected(calendar: Calendar, mainPosition: Int) {
        mCombiTicketModel[mainPosition].selectedCalendar = calendar
        // Replaces the row's slot list with the slots for the chosen day. The previous selection
        // is then either re-derived or cleared below.
        mCombiTicketModel[mainPosition].slots = mCombiTicketModel[mainPosition].filterTimeSlotListOnDate(calendar.time)
        if (mCombiTicketModel[mainPosition].slots != null && mCombiTicketModel[mainPosition].slots.isNotEmpty()) {
            // defaultTimeSlot still receives the old totalSelectedTickets here, because the reset
            // comes after this line. Moving the reset above it would change which slot is picked.
            mCombiTicketModel[mainPosition].selectedSlot = mCombiTicketModel[mainPosition].defaultTimeSlot(mCombiTicketModel[mainPosition].slots, mCombiTicketModel[mainPosition].selectedCalendar!!, totalSelectedTickets, false, TimeSlot(), mCombiTicketModel[mainPosition])
        } else {
            mCombiTicketModel[mainPosition].selectedSlot = null
        }
        totalSelectedTickets = 0
        notifyItemChanged(mainPosition)
        mSubCombiTicketListener.onDateSelected(calendar, mainPosition)
    }

    /**
     * Every holder creates its own pair of horizontal layout managers, so each row keeps its own
     * scroll state.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_ticket_details_combi_tickets, parent, false)
        return MyViewHolder(v, mContext, mCombiTicketModel)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model = mCombiTicketModel[position]
        // The ticket is looked up by the model's ticketID. The safe calls below tolerate a ticket
        // that is missing from the map.
        val ticket = TicketManager.getTicketMap()[model.ticketID]

        holder.ticketTitle.text = "#" + ticket?.ticket_id + " - " + TranslationManager.getDefaultTicketKeyTranslation(ticket?.details?.ticket_id, TranslationManager.TranslationTicketKeys.TICKET_TITLE, ticket?.details?.title)

        var selectedSlot: TimeSlot? = null
        // This is the index of the highlighted slot, used to scroll the slot list so that slot is
        // first in view.
        var mSelectedPos = 0
        if (model.calendars.isNotEmpty()) {
            holder.llDatePicker.visibility = View.VISIBLE
            holder.tvNoDate.visibility = View.GONE
            // The date strip is only built when on-screen dates exist. setSelectedDate also
            // receives the holder's date layout manager.
            if (model.onScreenDateModelListing != null && model.onScreenDateModelListing.size > 0) {
                val adapter = EditCartTicketCombiDateListAdapter(position, model.onScreenDateModelListing, mContext, this)
                if (model.selectedCalendar != null) adapter.setSelectedDate(model.selectedCalendar, holder.mdateLayoutManager)
                holder.rvDateList.adapter = adapter
            } else
                holder.rvDateList.adapter = null

            if (model.slots.isNotEmpty()) {
                holder.tvNoTimeSlot.visibility = View.GONE
                holder.rvTimeSlots.visibility = View.VISIBLE
                // A fresh slot adapter is created on every bind, using the current
                // totalSelectedTickets.
                val adapter = EditCartTicketTimeSlotCombiTicketListAdapter(position, model.slots, mContext, model.selectedCalendar, totalSelectedTickets, this)
                holder.rvTimeSlots.adapter = adapter

                // Highlight the previously chosen slot, or else pick the first bookable one
                var matchFoundInList = false
                // If a slot is already chosen, it is matched by equal from_time and to_time, not
                // by reference. If no match is found, nothing is highlighted and the list is
                // hidden; there is no fallback to auto-picking.
                for ((index, slot) in model.slots.withIndex()) {
                    if (model.selectedSlot != null) {
                        if (model.selectedSlot?.from_time!!.equals(slot.from_time) && model.selectedSlot?.to_time!!.equals(slot.to_time)) {
                            mSelectedPos = index
                            adapter.setSelection(index)
                            holder.mSlotsLayoutManager.scrollToPositionWithOffset(mSelectedPos, 0)

                        selectedSlot = model.selectedSlot
                            matchFoundInList = true
                            break
                        }
                    } else {
                        // With no stored choice, the first slot is taken that has non-zero
                        // capacity, passes isTimeSlotAvailable, is active and has seats left. For
                        // example, capacity 20 with 15 bookings and 5 offline bookings leaves 0,
                        // so that slot is skipped.
                        if (slot.total_capacity != 0L && slot.isTimeSlotAvailable(slot, model.selectedCalendar, totalSelectedTickets)) {
                            if (slot.is_active &&
                                    (slot.total_capacity - (slot.bookings + slot.offline_bookings)) > 0) {
                                mSelectedPos = index
                                adapter.setSelection(index)
                                holder.mSlotsLayoutManager.scrollToPositionWithOffset(mSelectedPos, 0)
                                selectedSlot = slot
                                // Binding persists the auto-picked slot into the model, so later
                                // binds match it instead of re-picking.
                                model.selectedSlot = selectedSlot
                                matchFoundInList = true
                                break
                            }
                        }
                    }
                }

                // This overrides the visibility set just above: a non-empty list with no match is
                // still shown as "no time slot".
                if (matchFoundInList) {
                    holder.tvNoTimeSlot.visibility = View.GONE
                    holder.rvTimeSlots.visibility = View.VISIBLE
                } else {
                    holder.tvNoTimeSlot.visibility = View.VISIBLE
                    holder.rvTimeSlots.visibility = View.GONE
                }
            } else {
                holder.tvNoTimeSlot.visibility = View.VISIBLE
                holder.rvTimeSlots.visibility = View.GONE
                holder.rvTimeSlots.adapter = null
            }

        } else {
            holder.tvNoDate.visibility = View.VISIBLE
            holder.llDatePicker.visibility = View.GONE
            holder.rvDateList.adapter = null

            holder.tvNoTimeSlot.visibility = View.VISIBLE
            holder.rvTimeSlots.visibility = View.GONE
            holder.rvTimeSlots.adapter = null
        }

        // The other-date link is hidden while the static voucherException flag is set.
        if (PrioScannerFragment.VoucherException.voucherException)
            holder.tvOtherDate.visibility = View.GONE
        else
            holder.tvOtherDate.visibility = View.VISIBLE

        if (selectedSlot != null) {
            holder.ticketDate.visibility = View.VISIBLE
            holder.ticketTimeSlot.visibility = View.VISIBLE
            holder.ticketTimeSlot.text = selectedSlot.toString()
            // The date is formatted with the distributor-timezone yyyy-MM-dd format and then
            // converted to the distributor's display format.
            holder.ticketDate.text = LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(if (model.selectedCalendar != null) model.selectedCalendar!!.time else null))
        } else {
            holder.ticketTimeSlot.visibility = View.GONE
            // An empty calendar list shows "no date available"; otherwise, having dates but no
            // selected slot shows "no available time slot".
            if (model.calendars != null && model.calendars.size == 0)
                holder.ticketDate.text = mContext.getString(R.string.ticket_details_nodateavailable)
            else
                holder.ticketDate.text = mContext.getString(R.string.ticket_detail_no_available_time_slot)
            holder.ticketDate.visibility = View.VISIBLE
        }

        // An expanded row hides the summary lines and shows the picker section. A collapsed row
        // shows the date, plus the time only if a slot is selected.
        if (model.expanded) {
            holder.ticketDate.visibility = View.GONE
            holder.ticketTimeSlot.visibility = View.GONE
            holder.ivArrow.setImageResource(android.R.drawable.arrow_up_float)
            holder.llTicketTimeSlot.visibility = View.VISIBLE
        } else {
            holder.ticketDate.visibility = View.VISIBLE
            if (selectedSlot != null)
                holder.ticketTimeSlot.visibility = View.VISIBLE
            else
                holder.ticketTimeSlot.visibility = View.GONE
            holder.ivArrow.setImageResource(android.R.drawable.arrow_down_float)
            holder.llTicketTimeSlot.visibility = View.GONE
        }

        // The expand arrow appears only for reservation rows that have dates, which is the same
        // condition the row click checks.
        if (model.reservation == 1 && model.calendars != null && model.calendars.size > 0) {
            holder.ivArrow.visibility = View.VISIBLE
        } else {
            holder.ivArrow.visibility = View.GONE
        }

        // This is applied after every earlier visibility rule, so non-reservation rows never show
        // a date or time summary.
        if (model.reservation != 1) {
            holder.ticketDate.visibility = View.GONE
            holder.ticketTimeSlot.visibility = View.GONE
        }

        // The listener uses the position captured at bind time to toggle expansion and redraw that
        // row.
        holder.itemView.setOnClickListener {
            if (mCombiTicketModel[position].reservation == 1 && mCombiTicketModel[position].calendars != null && mCombiTicketModel[position].calendars.size > 0) {
                mCombiTicketModel[position].expanded = !mCombiTicketModel[position].expanded
                notifyItemChanged(position)
            }
        }

        holder.tvOtherDate.setOnClickListener {
            // The picked year, month and day are set on a Calendar for now, so its time of day is
            // the current time.
            val onDateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                val calendarChoosed = Calendar.getInstance()
                calendarChoosed.set(Calendar.YEAR, year)
                calendarChoosed.set(Calendar.MONTH, monthOfYear)
                calendarChoosed.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                mCombiTicketModel[position].selectedCalendar = calendarChoosed
                mCombiTicketModel[position].slots = mCombiTicketModel[position].filterTimeSlotListOnDate(calendarChoosed.time)
                // Clearing the slot makes the next bind auto-pick the first bookable slot for the
                // new day. Unlike onDateSelected, this path does not reset totalSelectedTickets.
                mCombiTicketModel[position].selectedSlot = null
                notifyItemChanged(position)
                mSubCombiTicketListener.onDateSelected(calendarChoosed, position)
            }
            // The dialog opens on the stored date, or on today if no date has been chosen for
            // this row yet.
            val openCalendar = mCombiTicketModel[position].selectedCalendar ?: Calendar.getInstance()
            val datePickerDialog = DatePickerDialog.newInstance(onDateSetListener, openCalendar.get(Calendar.YEAR), openCalendar.get(Calendar.MONTH), openCalendar.get(Calendar.DAY_OF_MONTH))
            val dialog: DatePickerDialog = datePickerDialog
            // Only the row's own calendars can be picked in the dialog.
            dialog.setSelectableDays(mCombiTicketModel[position].calendars!!.toTypedArray())
            // The cast means this adapter only works when mContext is a SuperActivity.
            datePickerDialog.show((mContext as SuperActivity).supportFragmentManager, "SubClusterTicketCalendar")
        }
    }


    override fun getItemCount(): Int {
        return mCombiTicketModel.size
    }

    /**
     * Holds the row's views plus the two layout managers that binding uses for scrolling.
     */
    class MyViewHolder(v: View, mContext: Context, mCombiTicketModel: ArrayList<CombiTicketsModel>) : RecyclerView.ViewHolder(v) {

        var llTicketTimeSlot: LinearLayout = v.findViewById(R.id.llTicketTimeSlot)
        var ivArrow: ImageView = v.findViewById(com.citysightseeing.mpos.R.id.ivArrow)
        var ticketDate: TextView = v.findViewById(R.id.ticketDate)
        var ticketTimeSlot: TextView = v.findViewById(R.id.ticketTimeSlot)
        var llDatePicker: LinearLayout = v.findViewById(R.id.llDatePicker)
        var ticketTitle: TextView = v.findViewById(R.id.ticketTitle)
        var tvNoDate: TextView = v.findViewById(R.id.tvNoDate)
        var tvNoTimeSlot: TextView = v.findViewById(R.id.tvNoTimeSlot)
        var tvOtherDate: TextView = v.findViewById(R.id.tvOtherDate)

        var rvDateList: RecyclerView = v.findViewById(R.id.rvDateList)
        var rvTimeSlots: RecyclerView = v.findViewById(R.id.rvTimeSlots)

        var mSlotsLayoutManager: LinearLayoutManager
        var mdateLayoutManager: LinearLayoutManager

        /**
         * The layout managers are attached once per holder rather than on each bind, so they can
         * be reused by onBindViewHolder and setSelectedDate.
         */
        init {
            mSlotsLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            mdateLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            rvDateList.layoutManager = mdateLayoutManager
            rvTimeSlots.layoutManager = mSlotsLayoutManager
        }
    }

}
