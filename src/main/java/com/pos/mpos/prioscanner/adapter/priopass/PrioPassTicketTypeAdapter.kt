/*
 * Lists each ticket type of the booking's ticket in a RecyclerView. Each row shows a label, age
 * range, price, discount ribbon, a quantity field with plus and minus buttons, and a nested list
 * of extra options. Button taps change the per-type count stored in
 * booking.bookingType.bookingDetails at the same position and update adapter-wide running totals.
 * They then call back into the hosting PrioPassTicketDetailActivity so it can refresh its extra
 * options. Limits come from the activity's selected time slot capacity for reservation tickets and
 * from the ticket's book size maximum; disableMethodAllAddButtons turns these into the
 * disableAllAddbuttons flag and rebinds every row, and onBindViewHolder applies it.
 */
package com.pos.mpos.prioscanner.adapter.priopass

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.PorterDuff
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.pos.mpos.R
import com.pos.mpos.VenueApp
import com.pos.mpos.prioscanner.activity.priopass.PrioPassTicketDetailActivity
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal
import com.pos.mpos.prioscanner.modal.prioticket.PrioTicketModel
import com.pos.mpos.shop.model.Booking
import com.pos.mpos.shop.model.Ticket
import com.pos.mpos.utils.LocaleUtil
import com.pos.mpos.utils.ThemeUtil

import java.util.Calendar
import java.util.Date

/**
 * Rows are indexed in parallel: position p reads ticket.details.ticket_type_details[p] for display
 * and booking.bookingType.bookingDetails[p] for counts and extra options, so bookingDetails needs
 * at least getItemCount entries in the same order.
 */
class PrioPassTicketTypeAdapter(context: Context, internal var booking: Booking, internal var selectedModel: PrioTicketModel?) : RecyclerView.Adapter<PrioPassTicketTypeAdapter.MyView>() {
    /**
     * Set by disableMethodAllAddButtons and subAmount; while true, every bind disables the row's
     * plus button whatever the capacity.
     */
    private var disableAllAddbuttons = false
    private val context: Context
    /**
     * Running totals across all ticket types; they start at zero and change only in addAmount and
     * subAmount, while unitPrice keeps the net price after discount of the type last tapped.
     */
    internal var totalPrice = 0.0
    internal var totalQuantity = 0
    internal var unitPrice = 0.0
    private val colorPrimary: Int
    private val ticket: Ticket
    internal var activity: PrioPassTicketDetailActivity
    /**
     * Captured once when the adapter is built; its time is the date tested against seasonal ranges
     * for reservation tickets.
     */
    private val myCalendar: Calendar = Calendar.getInstance()
    /**
     * Read from the ticket details on each access and compared against adapter and activity totals
     * to cap how many tickets can be added.
     */
    internal val bookSizeMax: Long
        get() = if (ticket.details.book_size_max != 0L) ticket.details.book_size_max else 0
    internal val bookSizeMin: Long
        get() = if (ticket.details.book_size_min != 0L) ticket.details.book_size_min else 0

    /**
     * Inflates one ticket type row; the holder's init does the one-time styling.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyView {
        val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.shop_ticket_detail2_single_ticket_type, parent, false)
        return MyView(itemView)
    }


    /**
     * Binding both draws the row and enforces rules: it may reset extra option counts in the
     * shared booking, and it decides whether the plus and minus buttons are enabled from the flag,
     * slot capacity and current counts.
     */
    override fun onBindViewHolder(holder: MyView, position: Int) {

        var comingDate: Date? = null

        val details: Ticket.Details.TicketTypeDetails = ticket.details.ticket_type_details[position]

        // Seasonal mode picks a reference date: for reservation tickets the adapter's calendar
        // time passed through LocaleUtil.setTimeToO, otherwise the distributor's local current
        // date converted and passed the same way. Outside seasonal mode the row keeps its current
        // height and the pax label is hidden.
        if (VenueApp.IS_WITH_SEASONAL_DATES) {
            // Reservation tickets are recognised by is_reservation equal to
            // LoginPrioDataModal.TAG_SUCCESS; the pax label shows one quantity equal to the type's
            // capacity when capacity is positive and pax capacity is enabled.
            if (ticket.details.is_reservation == LoginPrioDataModal.TAG_SUCCESS.toLong()) {
                if (myCalendar != null) comingDate = LocaleUtil.setTimeToO(myCalendar.time)
                if (details.capacity > 0) {
                    if (VenueApp.IS_PAX_CAPACITY_ENABLE) {
                        holder.tvPaxLabel.visibility = View.VISIBLE
                        holder.tvPaxLabel.text = String.format("%s %s %s ", context.getString(R.string.one_quantity), " = ", details.capacity.toString() + " " + context.getString(R.string.capacity))
                    }
                } else {
                    holder.tvPaxLabel.visibility = View.GONE
                }

            } else {
                holder.tvPaxLabel.visibility = View.GONE
                comingDate = LocaleUtil.setTimeToO(LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(LocaleUtil.getDistributorLocalCurrentDate(), false))
            }
            // The ticket type is only shown when the date falls inside its seasonal range
            if (comingDate != null && details.start_date != null && details.end_date != null && details.end_date.isNotEmpty()) {
                // Start and end dates are converted from GMT to local dates and passed with the
                // type's day value to LocaleUtil.dateIsInBetweenRange; a missing date or an empty
                // end date hides the row.
                val last = LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(details.start_date, false)
                val cur = LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(details.end_date, false)
                if (details.end_date.isNotEmpty() && LocaleUtil.dateIsInBetweenRange(last, cur, comingDate, details.day)) {
                    // Rows are shown or hidden by height (WRAP_CONTENT or 0) rather than by
                    // visibility, so the item keeps its place in the list while taking no space.
                    showView(holder.parentLayout)
                }
                else layoutHide(holder.parentLayout)
            } else layoutHide(holder.parentLayout)
        }
        else holder.tvPaxLabel.visibility = View.GONE

        holder.ticketType.text = Ticket.getTicketTypeTextShortened(details.type, details.ticket_type_label)
        holder.ticketAge.text = details.age_range
        // A positive discount shows the ribbon, the struck-through original price and a label.
        // With discount_type 1 the label shows the discount as a currency amount; with 2 it shows
        // the trimmed number with a percent sign, each followed on a new line by the discount
        // text. Any other type leaves the label text unchanged.
        if (details.discount > 0) {
            holder.ticketDiscountRibbon.visibility = View.VISIBLE
            holder.ticketDiscountRibbonSpace.visibility = View.VISIBLE
            holder.tvBeforeDiscountPrice.visibility = View.VISIBLE

            holder.tvDiscountType.visibility = View.VISIBLE

            holder.tvBeforeDiscountPrice.text = LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(details.price))
            holder.tvBeforeDiscountPrice.paintFlags = holder.price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

            if (details.discount_type == 1L) {
                val DiscountString: Double = details.discount
                holder.tvDiscountType.text = java.lang.String.format("%s %s", LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(DiscountString)), "\n" + context.getString(R.string.ticket_discount))
            } else if (details.discount_type == 2L) {
                val DiscountString: Double = details.discount
                holder.tvDiscountType.text = java.lang.String.format("%s %s", LocaleUtil.convertPriceFormatsWithoutCurrency(DiscountString).trim { it <= ' ' } + "%", "\n" + context.getString(R.string.ticket_discount))
            } else {
                val DiscountString: Double = details.discount_type.toDouble()
            }
        } else {
            // The ribbon space becomes INVISIBLE rather than GONE, so it still reserves its room.
            holder.ticketDiscountRibbon.visibility = View.GONE
            holder.ticketDiscountRibbonSpace.visibility = View.INVISIBLE
            holder.tvBeforeDiscountPrice.visibility = View.GONE
            holder.tvDiscountType.visibility = View.GONE
        }
        // When the selected model already has booked tickets the price is hidden; selectedModel
        // and its bookedCount must both be non-null here.
        if (selectedModel!!.bookedCount!! > 0) holder.price.visibility = View.GONE
        else holder.price.visibility = View.VISIBLE
        holder.price.text = LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(details.price_after_discount))
        // The quantity field is filled from the booking, and addAmount and subAmount later read
        // the count back from this text.
        holder.purchaseQuantity.setText(booking.bookingType.bookingDetails[position].count.toString())
        // When tickets of this type are chosen, a nested adapter over its extra options is
        // attached and given the count and the activity's root view.
        if (booking.bookingType.bookingDetails[position].count > 0 && booking.bookingType.bookingDetails[position].extra_options.size > 0) {
            holder.llExtrOption.visibility = View.GONE
            val adapter = PrioPassPerAgeOrPerTicketAdapter(context, booking.bookingType.bookingDetails[position].extra_options, booking, booking.bookingType.bookingDetails[position].count, false, activity.llRootView)
            holder.rvExtraOptions.adapter = adapter
        } else {
            // No tickets of this type selected: reset the counts of its extra options
            for (i in 0 until booking.bookingType.bookingDetails[position].extra_options.size) {
                for (j in 0 until booking.bookingType.bookingDetails[position].extra_options[i].options.size) {
                    if (booking.bookingType.bookingDetails[position].extra_options[i].options[j].count > 0) {
                        val count = booking.bookingType.bookingDetails[position].extra_options[i].options[j].count
                        val perPrice = booking.bookingType.bookingDetails[position].extra_options[i].options[j].price
                    }
                    // This writes into the shared booking, so it takes effect every time the row
                    // is bound with a zero count or with no extra options.
                    booking.bookingType.bookingDetails[position].extra_options[i].options[j].count = 0
                }
            }
            holder.llExtrOption.visibility = View.GONE
        }
        holder.itemView.isClickable = disableAllAddbuttons
        // While the flag is set, the plus button stays off. Otherwise, for reservation tickets, it
        // is off when the selected slot has no room. Example: total_capacity 10 with 10 bookings
        // leaves 0, which is below 1, so adding is blocked.
        if (disableAllAddbuttons) {
            disableAddAmount(holder)
        } else {
            if (activity.ticketTimeSlotListAdapter != null && activity.ticketTimeSlotListAdapter!!.selectedTimeSlot != null) {
                if (booking.ticket.details.is_reservation == 1L && activity.selectedTimeSlot!!.total_capacity - activity.ticketTimeSlotListAdapter!!.selectedTimeSlot.bookings < 1) {
                    disableAddAmount(holder)
                } else enableAddAmount(holder)
            } else if (booking.ticket.details.is_reservation == 1L && activity.selectedTimeSlot != null) {
                if (activity.selectedTimeSlot!!.total_capacity < 1L) disableAddAmount(holder) else enableAddAmount(holder)
            } else enableAddAmount(holder)
        }
        if (activity.totalSelectedTickets == 0L) {
            disableSubAmount(holder)
        }

        // The minus button follows this type's own count, so it is off only when nothing of this
        // type is selected.
        if (booking.bookingType.bookingDetails[position].count == 0L) {
            disableSubAmount(holder)
        } else {
            enableSubAmount(holder)
        }

        // The listeners capture the bind position, which addAmount and subAmount use to index both
        // the ticket types and the booking details.
        holder.addAmountButton.setOnClickListener { addAmount(holder, position) }
        holder.subAmountButton.setOnClickListener { subAmount(holder, position) }

        // Runs last so it overrides the enabling above: for reservation tickets, adding needs a
        // selected slot and a hidden no-time-slot message.
        if (activity.selectedTicket!!.details.is_reservation == 1L) {
            if (activity.tvNoTimeSlot!!.visibility == View.VISIBLE)  disableAddAmount(holder)
            if (activity.selectedTimeSlot == null)  disableAddAmount(holder)
        }
    }

    /**
     * The enabled and disabled states differ in alpha (1.0 versus 0.5), in whether the button and
     * row are clickable, and in background; the icon stays the same.
     */
    private fun enableAddAmount(holder: MyView) {
        holder.addAmountButton.setClickable(true)
        holder.addAmountButton.setEnabled(true)
        holder.addAmountButton.setImageResource(R.drawable.ic_add_cross)
        holder.addAmountButton.alpha = 1.0f
        holder.itemView.isClickable = true
        holder.addAmountButton.background = null
    }

    private fun disableAddAmount(holder: MyView) {
        holder.addAmountButton.setClickable(false)
        holder.addAmountButton.setEnabled(false)
        holder.addAmountButton.setImageResource(R.drawable.ic_add_cross)
        holder.addAmountButton.alpha = 0.5f
        holder.itemView.isClickable = false
        holder.addAmountButton.setBackgroundResource(R.drawable.disable_button_right)
    }

    /**
     * One row per ticket type, including rows hidden by zero height.
     */
    override fun getItemCount(): Int {
        return ticket.details.ticket_type_details.size
    }

    /**
     * The quantity field text must parse as an Int, since toInt throws otherwise. Each tap adds
     * one to this type's count in the booking, adds the type's net price after discount to
     * totalPrice and adds one to totalQuantity. Example: a net price of 12.5 tapped twice gives
     * totalPrice 25.0 and totalQuantity 2.
     */
    internal fun addAmount(holder: MyView, position: Int) {
        var count = holder.purchaseQuantity.text.toString().toInt()
        count++
        holder.purchaseQuantity.setText(count.toString())
        if (count > 0) {
            enableSubAmount(holder)
            setCount(count, position)
            unitPrice = ticket.details.ticket_type_details[position].net_price_after_discount
            totalPrice = totalPrice + unitPrice
            totalQuantity++

            if (booking.ticket.details.is_reservation == 1L) {
                val totalCapacity = activity.selectedTimeSlot!!.total_capacity
                if (activity.selectedTimeSlot != null) {
                    if (totalQuantity >= totalCapacity - activity.ticketTimeSlotListAdapter!!.selectedTimeSlot.bookings) disableAddAmount(holder)
                } else if (totalQuantity >= totalCapacity || totalCapacity == 0L) disableAddAmount(holder)
            }

            // When both book size bounds are set, reaching the maximum also closes the plus
            // button.
            if (ticketHasBookSize()) {
                if (totalQuantity >= bookSizeMax) disableAddAmount(holder)
            }
        }
        // These run after the local updates. The first may rebind all rows, which reapplies button
        // states from the flag, and the second lets the activity rebuild its per-ticket extra
        // options.
        disableMethodAllAddButtons()
        activity.setPerTicketExtraOptions()
    }

    /**
     * Mirrors addAmount. The count drops by one and is written to the booking, and the type's net
     * price is taken off totalPrice. The plus button reopens when the total is back under the
     * slot's remaining room for reservation tickets, or under bookSizeMax otherwise.
     */
    internal fun subAmount(holder: MyView, position: Int) {
        var count = holder.purchaseQuantity.text.toString().toInt()
        count--
        setCount(count, position)
        unitPrice = ticket.details.ticket_type_details[position].net_price_after_discount
        // At zero the minus button is disabled; only a count still above zero lowers totalQuantity
        // and clears the disable flag.
        if (count == 0) {
            disableSubAmount(holder)
            setCount(count, position)
        } else if (count > 0) {
            totalQuantity--
            disableAllAddbuttons = false
        }
        totalPrice = totalPrice - unitPrice
        if (booking.ticket.details.is_reservation == 1L) {
            if (activity.ticketTimeSlotListAdapter != null && activity.ticketTimeSlotListAdapter!!.selectedTimeSlot != null) {
                if (totalQuantity < activity.selectedTimeSlot!!.total_capacity - activity.ticketTimeSlotListAdapter!!.selectedTimeSlot.bookings) enableAddAmount(holder)
            } else {
                if (totalQuantity < activity.selectedTimeSlot!!.total_capacity) enableAddAmount(holder)
            }
        } else if (totalQuantity < bookSizeMax) enableAddAmount(holder)

        // activity.totalSelectedTickets is rebuilt as the sum of all booking detail counts.
        activity.totalSelectedTickets = 0
        for (details: Booking.BookingType.BookingDetails in booking.bookingType.bookingDetails) {
            if (details.count > 0) {
                val quantity: Long = details.count
                val minimumBookSize: Long = bookSizeMin
            }
            activity.totalSelectedTickets = activity.totalSelectedTickets + details.count
        }

        if (ticketHasBookSize()) {
            for (i in 0 until itemCount) {
                if (booking.ticket.details.is_reservation == 1L) {
                    if (totalQuantity < bookSizeMax) disableAddAmount(holder)
                } else {
                    if (totalQuantity < bookSizeMax) disableAddAmount(holder)
                }
            }
        }
        // The field is written after the checks, so the next tap reads the lowered count.
        holder.purchaseQuantity.setText(count.toString())
        disableMethodAllAddButtons()
        activity.setPerTicketExtraOptions()
    }

    /**
     * Both bounds must be non-zero for the ticket to count as having a book size.
     */
    internal fun ticketHasBookSize(): Boolean {
        return ticket.details.book_size_min != 0L && ticket.details.book_size_max != 0L
    }

    /**
     * Stores the count in the booking entry at the same position, which is the value the row shows
     * on its next bind.
     */
    internal fun setCount(amount: Int, position: Int) {
        booking.bookingType.bookingDetails[position].count = amount.toLong()
    }

    internal fun enableSubAmount(holder: MyView) {
      holder.subAmountButton.setEnabled(true)
      holder.subAmountButton.setImageResource(R.drawable.ic_remove)
      holder.subAmountButton.setAlpha(1.0f)
      holder.subAmountButton.setBackground(null)
    }

    /**
     * The disabled look uses half alpha and the left-side disabled background, matching the
     * right-side one in disableAddAmount.
     */
    internal fun disableSubAmount(holder: MyView) {
        holder.subAmountButton.setEnabled(false)
        holder.subAmountButton.setImageResource(R.drawable.ic_remove)
        holder.subAmountButton.setAlpha(0.5f)
        holder.subAmountButton.setBackgroundResource(R.drawable.disable_button_left)


    }

    /**
     * Recomputes the activity's total from all booking counts, then sets disableAllAddbuttons and
     * calls notifyDataSetChanged so every row rebinds with the new flag. For reservation tickets
     * the total is compared with the slot's remaining room (total_capacity minus the slot list
     * adapter's bookings), or with total_capacity alone, and reaching bookSizeMax then forces the
     * flag on.
     */
    fun disableMethodAllAddButtons() {
        activity.totalSelectedTickets = 0
        for (details: Booking.BookingType.BookingDetails in booking.bookingType.bookingDetails) {
            activity.totalSelectedTickets = activity.totalSelectedTickets + details.count
        }

        if (booking.ticket.details.is_reservation == 1L) {
            if (activity.ticketTimeSlotListAdapter != null && activity.ticketTimeSlotListAdapter!!.selectedTimeSlot != null) {
                if (activity.totalSelectedTickets >= activity.selectedTimeSlot!!.total_capacity - activity.ticketTimeSlotListAdapter!!.selectedTimeSlot.bookings) {
                    disableAllAddbuttons = true
                    notifyDataSetChanged()
                } else if (activity.totalSelectedTickets < activity.selectedTimeSlot!!.total_capacity - activity.ticketTimeSlotListAdapter!!.selectedTimeSlot.bookings) {
                    disableAllAddbuttons = false
                    notifyDataSetChanged()
                }
            } else {
                if (activity.totalSelectedTickets >= activity.selectedTimeSlot!!.total_capacity) {
                    disableAllAddbuttons = true
                    notifyDataSetChanged()
                } else if (activity.totalSelectedTickets < activity.selectedTimeSlot!!.total_capacity) {
                    disableAllAddbuttons = false
                    notifyDataSetChanged()
                }
            }
            // Example: with bookSizeMax 4, choosing four tickets sets the flag. The snackbar warns
            // only when the slot has capacity and totalQuantity has also reached book_size_max.
            // activity.selectedTimeSlot must be non-null here.
            if (activity.totalSelectedTickets >= bookSizeMax) {
                disableAllAddbuttons = true
                notifyDataSetChanged()
                if (activity.selectedTimeSlot!!.total_capacity > 0 && totalQuantity >= ticket.details.book_size_max) Snackbar.make(activity.llRootView!!, context.getString(R.string.book_size_max_Alert), Snackbar.LENGTH_LONG).show()
            }
        } else if (activity.totalSelectedTickets >= bookSizeMax) {
            disableAllAddbuttons = true
            notifyDataSetChanged()
        } else if (activity.totalSelectedTickets < bookSizeMax) {
            disableAllAddbuttons = false
            notifyDataSetChanged()
        }
    }

    /**
     * Looks up every row view once per holder; as an inner class it reads the adapter's context
     * and colorPrimary.
     */
    inner class MyView(view: View) : RecyclerView.ViewHolder(view) {
        val llExtrOption: LinearLayout = view.findViewById(R.id.llExtrOption)
        val llTicketQuantity: LinearLayout = view.findViewById(R.id.llTicketQuantity)
        val parentLayout: LinearLayout = view.findViewById(R.id.parentLayout)
        val ticketDiscountRibbon: CardView = view.findViewById(R.id.ticketDiscountRibbon)
        val ticketDiscountRibbonSpace: LinearLayout = view.findViewById(R.id.ticketDiscountRibbonSpace)
        val rvExtraOptions: RecyclerView = view.findViewById(R.id.rvExtraOptions)
        val tvPaxLabel: TextView = view.findViewById(R.id.tvPaxLabel)
        val ticketType: TextView = view.findViewById(R.id.ticketType)
        val ticketAge: TextView = view.findViewById(R.id.ticketAge)
        val tvBeforeDiscountPrice: TextView = view.findViewById(R.id.tvBeforeDiscountPrice)
        val tvDiscountType: TextView = view.findViewById(R.id.tvDiscountType)
        val price: TextView = view.findViewById(R.id.ticketPrice)
        val purchaseQuantity: EditText = view.findViewById(R.id.purchaseQuantity)
        val addAmountButton: ImageButton = view.findViewById(R.id.addAmount)
        val subAmountButton: ImageButton = view.findViewById(R.id.subAmount)
        val ivDiscountRibbon: ImageView = view.findViewById(R.id.ivDiscountRibbon)

        init {
        val value: TypedValue = TypedValue()
            view.getContext().getTheme().resolveAttribute(R.attr.colorPrimary, value, true)

        // The nested extra options list needs its own vertical layout manager. The quantity field
        // is tinted with the custom theme's primary colour, and the ribbon takes the theme's
        // accent colour.
        rvExtraOptions.setLayoutManager(LinearLayoutManager(this@PrioPassTicketTypeAdapter.context))
        purchaseQuantity.backgroundTintMode = PorterDuff.Mode.SRC_IN
        purchaseQuantity.backgroundTintList = ColorStateList.valueOf(colorPrimary)
        ticketDiscountRibbon.setBackgroundColor(ThemeUtil.getCustomTheme(VenueApp.getAppContext()).colors.colorAccent)
    }
    }

    /**
     * Public counterpart of the private layoutHide; both replace the layout params and keep the
     * width at MATCH_PARENT.
     */
    fun showView(linearLayout: LinearLayout) {
        val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        linearLayout.setLayoutParams(layoutParams)
    }

    private fun layoutHide(linearLayout: LinearLayout) {
        val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)
        linearLayout.setLayoutParams(layoutParams)
    }

    /**
     * context must be a PrioPassTicketDetailActivity, since the cast throws ClassCastException
     * otherwise; ticket is taken from the booking once and read by every row and by the book size
     * getters.
     */
    init {
        this.context = context
        colorPrimary = ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().colorPrimary
        ticket = booking.ticket
        activity = context as PrioPassTicketDetailActivity
    }
}
