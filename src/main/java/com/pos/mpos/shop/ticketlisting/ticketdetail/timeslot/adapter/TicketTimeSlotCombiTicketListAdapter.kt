/*
 * Lists the time slots of a combi ticket for one date as a row of tappable items and tracks which
 * one is selected. Each bind greys out a slot when it is unavailable for the date and ticket
 * count, has no capacity left, or falls outside the accurate start or end time on the boundary
 * dates. A tap on an enabled slot stores its position and passes the slot with mainPosition to the
 * DateSelectedCallback. Callers change the date, count, list or selection through the setter
 * methods, each of which rebinds every row.
 */
package com.pos.mpos.shop.ticketlisting.ticketdetail.timeslot.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.pos.mpos.R
import com.pos.mpos.VenueApp
import com.pos.mpos.shop.model.CombiTicketsModel
import com.pos.mpos.shop.model.TimeSlot
import com.pos.mpos.shop.ticketlisting.ticketdetail.DateSelectedCallback
import com.pos.mpos.utils.ThemeUtil

import java.util.Calendar

class TicketTimeSlotCombiTicketListAdapter(internal var mainPosition: Int, internal var timeSlots: ArrayList<TimeSlot>, private val context: Context,
                                           internal var calendar: Calendar, internal var totalSelectedTickets: Long, private val dateSelectedCallback: DateSelectedCallback,
                                           private val combiTicketsModel: CombiTicketsModel)
    : RecyclerView.Adapter<TicketTimeSlotCombiTicketListAdapter.MyView>() {

    /**
     * -1 means nothing is selected; a tap or setSelection stores the adapter position of the
     * chosen slot.
     */
    var selectedPos: Int = -1
        internal set
    /**
     * True once any slot's type is not "specific" (case-insensitive), for example types "specific"
     * and "daily"; it makes the from time and the middle icon visible on every row.
     */
    internal var isNotSpecific = false
    var isSelected = false


    init {
        for (i in timeSlots) {
            if (!i.type.equals("specific", ignoreCase = true)) {
                isNotSpecific = true
                break
            }
        }
    }

    /**
     * Falls back to the first slot when nothing valid is selected, so it needs at least one slot
     * in that case.
     */
    fun getSelectedTimeSlot(): TimeSlot {
        return if (selectedPos != -1 && selectedPos <= timeSlots.size - 1) {
            timeSlots[selectedPos]
        } else {
            timeSlots[0]
        }
    }

    /**
     * Indexes by selectedPos directly, so a selection inside the list must exist before this is
     * called.
     */
    fun getSelectedTimeSlotAsString(): String {
      return  timeSlots[selectedPos].toString()
    }
    /**
     * Indexes by selectedPos directly, like the method above, so it needs a selection inside the
     * list.
     */
    fun getLastTimeSlot(): TimeSlot {
        return timeSlots[selectedPos]
    }

    /**
     * The date and ticket count feed isTimeSlotAvailable on every bind, so all rows are redrawn
     * after they change.
     */
    fun setCalendarAndTotalCount(calendar: Calendar, totalSelectedTickets: Long) {
        this.calendar = calendar
        this.totalSelectedTickets = totalSelectedTickets
        notifyDataSetChanged()
    }

    /**
     * The rescan can only set isNotSpecific to true; a true value from an earlier list stays as it
     * was.
     */
    fun resetSlots(timeSlots: ArrayList<TimeSlot>) {
        this.timeSlots = timeSlots

        for (i in timeSlots) {
            if (!i.type.equals("specific", ignoreCase = true)) {
                isNotSpecific = true
                break
            }
        }

        notifyDataSetChanged()
    }

    /**
     * The pos argument is not read; the result comes from selectedPos.
     */
    fun getSelectedTimeSlot(pos: Long): TimeSlot {
        return timeSlots[selectedPos]
    }

    /**
     * Rebinding all rows moves the highlight from the old selection to the new one.
     */
    fun setSelection(pos: Int) {
        selectedPos = pos
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyView {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.time_slot_horizontal_item, parent, false)
        return MyView(itemView)
    }

    override fun onBindViewHolder(holder: MyView, position: Int) {
        holder.tvFromTime.text = timeSlots[position].from_time

        // Slots of type "specific" show "-:-" in place of a from time.
        if (timeSlots[position].type.equals("specific", ignoreCase = true))
            holder.tvFromTime.text = "-:-"

        if (isNotSpecific) {
            holder.tvFromTime.visibility = View.VISIBLE
            holder.ivMiddle.visibility = View.VISIBLE
        } else {
            holder.tvFromTime.visibility = View.GONE
            holder.ivMiddle.visibility = View.GONE
        }

        holder.tvToTime.text = timeSlots[position].to_time

        var typedValue = TypedValue()
        var theme = holder.itemView.context.theme
        theme.resolveAttribute(R.attr.colorPrimary, typedValue, true)

        // The selected row takes the custom theme's primary colour with white text; other rows are
        // white with grey text, until the checks below may grey them out.
        holder.itemView.setBackgroundColor(if (selectedPos == position) ThemeUtil.getCustomTheme(VenueApp.getAppContext()).colors.colorPrimary else context.resources.getColor(R.color.white))
        holder.tvFromTime.setTextColor(if (selectedPos == position) Color.WHITE else context.resources.getColor(R.color.grey_500))
        holder.tvToTime.setTextColor(if (selectedPos == position) Color.WHITE else context.resources.getColor(R.color.grey_500))

        /**
         * To Set disable bg if time slot is not available
         */
        if (!timeSlots[position].isTimeSlotAvailable(timeSlots[position], calendar, totalSelectedTickets)) {
            holder.itemView.setBackgroundColor(context.resources.getColor(R.color.grey_200))
            holder.tvFromTime.setTextColor(context.resources.getColor(R.color.grey_500))
            holder.tvToTime.setTextColor(context.resources.getColor(R.color.grey_500))
            val drawable = context.resources.getDrawable(R.drawable.ic_remove_grey)
            holder.ivMiddle.setImageDrawable(drawable)
        } else {
            // Stays true unless one of the accurate start or end checks below rules the slot out.
            var isMatch = true

            /**
             * On the include date, disable slots ending at or before the accurate start time;
             * on the accurate end date, disable slots ending at or after the accurate end time
             */
            if (combiTicketsModel.accurateEndCalendar != null && combiTicketsModel.accurateStartCalendar != null) {
                // Compares exact instants, so the date must match includeCalendar down to the
                // millisecond, not only by day.
                if (calendar.time == combiTicketsModel.includeCalendar!!.time) {
                    // An accurate start at exactly midnight leaves every slot on the include date
                    // enabled.
                    if ((combiTicketsModel.accurateStartCalendar!![Calendar.HOUR_OF_DAY] > 0) ||
                            combiTicketsModel.accurateStartCalendar!![Calendar.MINUTE] > 0) {
                        val startTime = combiTicketsModel.accurateStartCalendar!!.timeInMillis
                        val currentTime = Calendar.getInstance()
                        currentTime.time = calendar.time

                        // A to_time of "00:00" counts as 23:59 of the same day. With an accurate
                        // start of 10:30, a slot ending "10:00" is disabled because 10:00 <=
                        // 10:30, while one ending "11:00" stays enabled.
                        if ((timeSlots[position].to_time.split(":")[0] == "00") && (timeSlots[position].to_time.split(":")[1] == "00")) {
                            currentTime[Calendar.HOUR_OF_DAY] = 23
                            currentTime[Calendar.MINUTE] = 59

                        } else {
                            currentTime[Calendar.HOUR_OF_DAY] = timeSlots[position].to_time.split(":")[0].toInt()
                            currentTime[Calendar.MINUTE] = timeSlots[position].to_time.split(":")[1].toInt()
                        }

                        val expiry = currentTime.timeInMillis
                        if (expiry <= startTime) {
                            isMatch = false
                        }
                    }


                } else {
                    // An accurate end at exactly midnight skips this check entirely.
                    if ((combiTicketsModel.accurateEndCalendar!![Calendar.HOUR_OF_DAY] > 0) ||
                            combiTicketsModel.accurateEndCalendar!![Calendar.MINUTE] > 0) {
                        // The accurate end is cut to midnight so it can be compared with the date
                        // being shown.
                        val cal = Calendar.getInstance()
                        cal.timeInMillis = combiTicketsModel.accurateEndCalendar!!.timeInMillis
                        cal[Calendar.HOUR_OF_DAY] = 0
                        cal[Calendar.MINUTE] = 0
                        cal[Calendar.SECOND] = 0
                        cal[Calendar.MILLISECOND] = 0

                        if (calendar.time == cal.time) {
                            // startTime here holds the accurate end instant. With an end at 14:00,
                            // a slot ending 13:00 stays enabled, one ending 14:00 is disabled
                            // because of >=, and "00:00", read as 23:59, is disabled too.
                            val startTime = combiTicketsModel.accurateEndCalendar!!.timeInMillis
                            val currentTime = Calendar.getInstance()
                            currentTime.time = calendar.time

                            if ((timeSlots[position].to_time.split(":")[0] == "00") && (timeSlots[position].to_time.split(":")[1] == "00")) {
                                currentTime[Calendar.HOUR_OF_DAY] = 23
                                currentTime[Calendar.MINUTE] = 59

                            } else {
                                currentTime[Calendar.HOUR_OF_DAY] = timeSlots[position].to_time.split(":")[0].toInt()
                                currentTime[Calendar.MINUTE] = timeSlots[position].to_time.split(":")[1].toInt()
                            }
                            val expiry = currentTime.timeInMillis
                            if (expiry >= startTime) {
                                isMatch = false
                            }
                        }
                    }

                }
            }

            // The result is stored on the holder so the click listener applies the same boundary
            // decision as this bind.
            holder.isMatch = isMatch

            // Remaining capacity is total_capacity minus bookings plus offline_bookings; for
            // example 50 - (45 + 5) = 0 greys the row out. An enabled selected row gets the white
            // icon so it stands out on the coloured background.
            if (timeSlots[position].total_capacity - (timeSlots[position].bookings + timeSlots[position].offline_bookings) > 0 && isMatch) {
                val drawable: Drawable
                drawable = if (position == selectedPos) {
                    context.resources.getDrawable(R.drawable.ic_remove_white)
                } else {
                    context.resources.getDrawable(R.drawable.ic_remove_grey)
                }
                holder.ivMiddle.setImageDrawable(drawable)
            } else {
                holder.itemView.setBackgroundColor(context.resources.getColor(R.color.grey_200))
                holder.tvFromTime.setTextColor(context.resources.getColor(R.color.grey_500))
                holder.tvToTime.setTextColor(context.resources.getColor(R.color.grey_500))
                val drawable = context.resources.getDrawable(R.drawable.ic_remove_grey)
                holder.ivMiddle.setImageDrawable(drawable)
            }
        }
    }

    override fun getItemCount(): Int {
        return timeSlots.size
    }

    /**
     * Holds one slot item's views plus the boundary result of its latest bind.
     */
    inner class MyView(view: View) : RecyclerView.ViewHolder(view) {
        var cardView: CardView
        var tvFromTime: TextView
        var tvToTime: TextView
        internal var ivMiddle: ImageView
        internal var isMatch = true

        init {
            cardView = view.findViewById(R.id.cardView)
            tvFromTime = view.findViewById(R.id.tvFromTime)
            tvToTime = view.findViewById(R.id.tvToTime)
            ivMiddle = view.findViewById(R.id.ivMiddle)

            // Set once per holder, so it reads adapterPosition at tap time to find the row's
            // current slot; -1 means the holder has no position and the tap is ignored.
            itemView.setOnClickListener {
                if (adapterPosition != -1) {
                    // Applies the availability and capacity checks and the accurate start and
                    // end time checks worked out when the row was bound.
                    if (timeSlots[adapterPosition].isTimeSlotAvailable(timeSlots[adapterPosition], calendar, totalSelectedTickets) &&
                            (timeSlots[adapterPosition].total_capacity - (timeSlots[adapterPosition].bookings + timeSlots[adapterPosition].offline_bookings)) > 0 && isMatch) {
                        // Only the position is stored here; the highlight moves when a later call
                        // such as setSelection rebinds the rows.
                        selectedPos = adapterPosition
                        dateSelectedCallback.onSlotSelected(timeSlots[adapterPosition], mainPosition)
                    }
                }
            }
        }
    }

}
