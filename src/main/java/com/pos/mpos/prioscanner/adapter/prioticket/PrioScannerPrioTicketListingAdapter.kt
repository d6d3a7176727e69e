/*
 * Binds a list of PrioTicketModel entries into RecyclerView rows. Each row shows a translated
 * title, the ticket type, the discounted price, a booked-count badge and a savings line.
 * Reservation tickets also get a timeslot block, plus either remaining capacity or arrival status.
 * Selection is kept in selectedPosition: a first tap on a row marks it, reports the ticket through
 * OnSelectedItemCallBack and redraws the list. A second tap on the same row opens
 * PrioPassTicketDetailActivity and finishes the hosting activity, but only when the connectivity
 * check passes. Every bind sets the visibility and colours of all the views it styles, so recycled
 * rows never keep another row's state.
 */
package com.pos.mpos.prioscanner.adapter.prioticket

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.pos.mpos.R
import com.pos.mpos.VenueApp
import com.pos.mpos.prioscanner.activity.priopass.PrioPassTicketDetailActivity
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity
import com.pos.mpos.prioscanner.fragments.priopass.OnSelectedItemCallBack
import com.pos.mpos.prioscanner.modal.prioticket.PrioTicketListingModel
import com.pos.mpos.prioscanner.modal.prioticket.PrioTicketModel
import com.pos.mpos.shop.model.Ticket
import com.pos.mpos.translation.TranslationManager
import com.pos.mpos.utils.AppUtil
import com.pos.mpos.utils.LocaleUtil
import com.pos.mpos.utils.NetworkUtil


/**
 * Every method reads mTicketListing with !!, so the list must be non-null before the RecyclerView
 * asks for a count or a bind. The adapter never reads mModel itself; it only passes it on to the
 * detail screen. The context is used for strings, colours and starting activities, and in onClick
 * it is cast to PrioScannerSuperActivity.
 */
class PrioScannerPrioTicketListingAdapter(private val context: Context,
        private var mTicketListing: List<PrioTicketModel>?,
        private var mModel: PrioTicketListingModel,
        private var onSelectedItemCallBack: OnSelectedItemCallBack) : RecyclerView.Adapter<PrioScannerPrioTicketListingAdapter.ViewHolder>() {
    /**
     * -1 never equals a bound position, so every row starts unselected. Code that sets this from
     * outside must also trigger a rebind, or the highlight will not move.
     */
    var selectedPosition = -1

    /**
     * attachToRoot is false because the RecyclerView adds the row itself; the parent is still
     * passed so the layout params from item_prio_ticket_listing apply.
     */
    override fun onCreateViewHolder(parent: ViewGroup,
            viewType: Int): PrioScannerPrioTicketListingAdapter.ViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.item_prio_ticket_listing, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: PrioScannerPrioTicketListingAdapter.ViewHolder,
            position: Int) {
        // The title is resolved through TranslationManager from the ticket id and the TICKET_TITLE
        // key, with the ticket's own title passed as the third argument.
        viewHolder.tvTicketTitle.text = TranslationManager.getDefaultTicketKeyTranslation(
                mTicketListing!![position].ticketId, TranslationManager.TranslationTicketKeys.TICKET_TITLE,
                mTicketListing!![position].ticketTitle
        )
        // A null ticketTypeText becomes an empty string before it reaches
        // Ticket.getTicketTypeText, while ticketType itself is forced non-null on the next
        // statement.
        val ticketType: String = if (mTicketListing!![position].ticketTypeText != null) {
            mTicketListing!![position].ticketTypeText!!
        } else {
            ""
        }
        viewHolder.tvTicketType.text = Ticket.getTicketTypeText(mTicketListing!![position].ticketType!!,
                ticketType)
        // priceAfterDiscount must be non-null, and it is formatted without a currency symbol.
        viewHolder.tvTicketTypePrice.text =
                LocaleUtil.convertPriceFormatsWithoutCurrency(mTicketListing!![position].priceAfterDiscount!!)
        // The badge shows only for a positive count, yet its text is always set. For example,
        // bookedCount 3 gives "3 " followed by the booked string; 0 hides it.
        if (mTicketListing!![position].bookedCount!! > 0) {
            viewHolder.tvReservedCount.visibility = View.VISIBLE
        } else {
            viewHolder.tvReservedCount.visibility = View.GONE
        }
        viewHolder.tvReservedCount.text = mTicketListing!![position].bookedCount.toString() + " " +
                context.getString(R.string.booked)
        // With saveAmount 5 and price 20, the line reads the saved string, a space, the formatted
        // 5, then the formatted 20 in parentheses with no space before them. It is hidden unless
        // saveAmount is positive, but saveAmount and price must still be non-null because the text
        // is built every time.
        if (mTicketListing!![position].saveAmount!! > 0) {
            viewHolder.tvSavedText.visibility = View.VISIBLE
        } else {
            viewHolder.tvSavedText.visibility = View.GONE
        }
        viewHolder.tvSavedText.text = context.getString(R.string.saved) +
                " " + LocaleUtil.convertPriceFormatsWithoutCurrency(
                mTicketListing!![position].saveAmount!!) +
                "(" + LocaleUtil.convertPriceFormatsWithoutCurrency(
                mTicketListing!![position].price!!) + ")"
        // isReservation() is compared against 1L, so any other value hides the whole reservation
        // block; a null result throws on the !!.
        if (mTicketListing!![position].isReservation()!! == 1L) {
            viewHolder.llreservationLayout.visibility = View.VISIBLE
            //show number & from,till & available
            if (AppUtil.isFullDayTypeSlot(mTicketListing!![position].timeslot,
                    mTicketListing!![position].fromTime,
                    mTicketListing!![position].toTime)) {
                // A slot that AppUtil.isFullDayTypeSlot accepts wins over the timeslot string. In
                // each of the three branches exactly one of the day, specific and from/till
                // layouts is visible.
                viewHolder.llDay.visibility = View.VISIBLE
                viewHolder.llSpecific.visibility = View.GONE
                viewHolder.llNonSpecificFrom.visibility = View.GONE
                viewHolder.llNonSpecifiTill.visibility = View.GONE
                viewHolder.tvDay.text = context.getString(R.string.day)
            } else {
                // The match ignores case, so "Specific" and "SPECIFIC" also take this branch.
                if (mTicketListing!![position].timeslot.equals("specific", true)) {
                    viewHolder.llDay.visibility = View.GONE
                    viewHolder.llSpecific.visibility = View.VISIBLE
                    viewHolder.llNonSpecificFrom.visibility = View.GONE
                    viewHolder.llNonSpecifiTill.visibility = View.GONE
                    //set specific time
                    viewHolder.tvFromTime.text = mTicketListing!![position].toTime
                } else {
                    viewHolder.llDay.visibility = View.GONE
                    viewHolder.llSpecific.visibility = View.GONE
                    viewHolder.llNonSpecificFrom.visibility = View.VISIBLE
                    viewHolder.llNonSpecifiTill.visibility = View.VISIBLE
                    // Any timeslot that is neither full-day nor specific shows its from and till
                    // times as two separate rows.
                    viewHolder.tvFrom.text = mTicketListing!![position].fromTime
                    viewHolder.tvTill.text = mTicketListing!![position].toTime
                }
            }
            // Once a ticket has bookings, the arrival block replaces the availability block. An
            // arrivalStatus of 0 shows the on_schedule string; null or any other value shows
            // reservationStatus as it is.
            if (mTicketListing!![position].bookedCount!! > 0) {
                viewHolder.llAvailability.visibility = View.GONE
                viewHolder.llEarlyLayout.visibility = View.VISIBLE
                if (mTicketListing!![position].arrivalStatus != null && mTicketListing!![position].arrivalStatus == 0) {
                    viewHolder.tvReservationTimeValue.text = context.getString(R.string.on_schedule)
                } else {
                    viewHolder.tvReservationTimeValue
                            .text = mTicketListing!![position].reservationStatus
                }
            } else {
                // Without bookings, the remaining capacity is shown, so capacityLeft must be
                // non-null in this case.
                viewHolder.llEarlyLayout.visibility = View.GONE
                viewHolder.llAvailability.visibility = View.VISIBLE
                viewHolder.tvAvailable.text = mTicketListing!![position].capacityLeft!!.toString()
            }
        } else {
            viewHolder.llreservationLayout.visibility = View.GONE
        }
        // The selected row gets a colorPrimary fill with white text and icons, and its inner
        // blocks switch to the stroked drawable. The else branch restyles the same set of views,
        // which is what stops a recycled holder from keeping the highlight.
        if (selectedPosition == position) {
            viewHolder.container.setBackgroundColor(context.resources.getColor(R.color.colorPrimary))
            viewHolder.tvTicketTitle.setTextColor(context.resources.getColor(R.color.white))
            viewHolder.tvTicketType.setTextColor(context.resources.getColor(R.color.white))
            viewHolder.tvTicketTypePrice.setTextColor(context.resources.getColor(R.color.white))
            viewHolder.tvReservedCount.setTextColor(context.resources.getColor(R.color.white))
            viewHolder.tvReservedCount.setBackgroundResource(R.drawable.rectangular_shape_with_stroke)
            viewHolder.tvAvailableLabel
                    .setTextColor(context.resources.getColor(R.color.white))
            viewHolder.tvAvailable
                    .setTextColor(context.resources.getColor(R.color.white))
            viewHolder.tvReservationTimeValue
                    .setTextColor(context.resources.getColor(R.color.white))
            viewHolder.tvSavedText
                    .setTextColor(context.resources.getColor(R.color.white))
            viewHolder.tvSpecificFromLabel
                    .setTextColor(context.resources.getColor(R.color.white))
            viewHolder.tvFromTime
                    .setTextColor(context.resources.getColor(R.color.white))
            viewHolder.tvFromLabel
                    .setTextColor(context.resources.getColor(R.color.white))
            viewHolder.tvFrom
                    .setTextColor(context.resources.getColor(R.color.white))
            viewHolder.tvTillLabel
                    .setTextColor(context.resources.getColor(R.color.white))
            viewHolder.tvTill
                    .setTextColor(context.resources.getColor(R.color.white))
            viewHolder.LLFromLayoutParent.setBackgroundResource(R.drawable.rectangular_shape_with_stroke)
            viewHolder.llEarlyLayout.setBackgroundResource(R.drawable.rectangular_shape_with_stroke)
            viewHolder.llAvailability.setBackgroundResource(R.drawable.rectangular_shape_with_stroke)

            // The timer icon follows the text colour, while the availability and reservation icons
            // stay white in both states.
            viewHolder.ivTimerIcon.setColorFilter(context.resources.getColor(R.color.white))
            viewHolder.ivAvailable.setColorFilter(context.resources.getColor(R.color.white))
            viewHolder.ivReservationTimer.setColorFilter(context.resources.getColor(R.color.white))
        } else {
            viewHolder.container.setBackgroundResource(R.drawable.rectangular_shape_with_stroke)
            viewHolder.tvTicketTitle.setTextColor(context.resources.getColor(R.color.black))
            viewHolder.tvTicketType.setTextColor(context.resources.getColor(R.color.black))
            viewHolder.tvTicketTypePrice.setTextColor(context.resources.getColor(R.color.black))
            // These views stay white when unselected because they sit on filled backgrounds: the
            // colorPrimary badge set just below, the colorPrimary availability block and the
            // colorAccent or colorPrimary arrival block.
            viewHolder.tvReservedCount.setTextColor(context.resources.getColor(R.color.white))
            viewHolder.tvReservedCount.setBackgroundColor(context.resources.getColor(R.color.colorPrimary))
            viewHolder.tvAvailableLabel
                    .setTextColor(context.resources.getColor(R.color.white))
            viewHolder.tvAvailable
                    .setTextColor(context.resources.getColor(R.color.white))
            viewHolder.tvReservationTimeValue
                    .setTextColor(context.resources.getColor(R.color.white))
            viewHolder.tvSavedText
                    .setTextColor(context.resources.getColor(R.color.black))
            viewHolder.tvSpecificFromLabel
                    .setTextColor(context.resources.getColor(R.color.black))
            viewHolder.tvFromTime
                    .setTextColor(context.resources.getColor(R.color.black))
            viewHolder.tvFromLabel
                    .setTextColor(context.resources.getColor(R.color.black))
            viewHolder.tvFrom
                    .setTextColor(context.resources.getColor(R.color.black))
            viewHolder.tvTillLabel
                    .setTextColor(context.resources.getColor(R.color.black))
            viewHolder.tvTill
                    .setTextColor(context.resources.getColor(R.color.black))
            // The unselected from/till area uses a flat grey_300 fill instead of the stroked frame
            // it gets when selected.
            viewHolder.LLFromLayoutParent.setBackgroundColor(context.resources.getColor(R.color.grey_300))
            // arrivalStatus 0 and 1 both give colorAccent; null or any other value, such as 2,
            // gives colorPrimary.
            if (mTicketListing!![position].arrivalStatus != null && mTicketListing!![position].arrivalStatus == 0) {
                viewHolder.llEarlyLayout.setBackgroundColor(context.resources.getColor(R.color.colorAccent))
            } else if (mTicketListing!![position].arrivalStatus != null && mTicketListing!![position].arrivalStatus == 1) {
                viewHolder.llEarlyLayout.setBackgroundColor(context.resources.getColor(R.color.colorAccent))
            } else {
                viewHolder.llEarlyLayout.setBackgroundColor(context.resources.getColor(R.color.colorPrimary))
            }
            viewHolder.llAvailability.setBackgroundColor(context.resources.getColor(R.color.colorPrimary))

            viewHolder.ivTimerIcon.setColorFilter(context.resources.getColor(R.color.black))
            viewHolder.ivAvailable.setColorFilter(context.resources.getColor(R.color.white))
            viewHolder.ivReservationTimer.setColorFilter(context.resources.getColor(R.color.white))
        }
    }

    /**
     * Throws if the list is null; an empty list simply shows no rows.
     */
    override fun getItemCount(): Int {
        return mTicketListing!!.size
    }

    /**
     * Inner, so that click handling can read the adapter's context, list and selectedPosition and
     * can call notifyDataSetChanged. Each view is looked up once per holder, and each cast throws
     * if the layout uses a different view type for that id.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        internal var container: LinearLayout = view.findViewById<View>(R.id.container) as LinearLayout
        internal var tvTicketTitle: TextView = view.findViewById<View>(R.id.tvTicketTitle) as TextView
        internal var tvTicketType: TextView = view.findViewById<View>(R.id.tvTicketType) as TextView
        internal var tvReservedCount: TextView = view.findViewById<View>(R.id.tvReservedCount) as TextView
        internal var tvTicketTypePrice: TextView = view.findViewById<View>(R.id.tvTicketTypePrice) as TextView
        internal var tvSavedText: TextView = view.findViewById<View>(R.id.tvSavedText) as TextView


        internal var LLFromLayoutParent: LinearLayout = view.findViewById<View>(R.id.LLFromLayoutParent) as LinearLayout


        internal var llreservationLayout: LinearLayout = view.findViewById<View>(R.id.llreservationLayout) as LinearLayout
        internal var ivTimerIcon: ImageView = view.findViewById<View>(R.id.ivTimerIcon) as ImageView
        internal var llSpecific: LinearLayout = view.findViewById<View>(R.id.llSpecific) as LinearLayout
        internal var tvFromTime: TextView = view.findViewById<View>(R.id.tvFromTime) as TextView
        internal var llDay: LinearLayout = view.findViewById<View>(R.id.llDay) as LinearLayout
        internal var tvDay: TextView = view.findViewById<View>(R.id.tvDay) as TextView
        internal var tvSpecificFromLabel: TextView = view.findViewById<View>(R.id.tvSpecificFromLabel) as TextView

        internal var llNonSpecificFrom: LinearLayout = view.findViewById<View>(R.id.llNonSpecificFrom) as LinearLayout
        internal var llNonSpecifiTill: LinearLayout = view.findViewById<View>(R.id.llNonSpecifiTill) as LinearLayout
        internal var tvFrom: TextView = view.findViewById<View>(R.id.tvFrom) as TextView
        internal var tvTill: TextView = view.findViewById<View>(R.id.tvTill) as TextView

        internal var tvTillLabel: TextView = view.findViewById<View>(R.id.tvTillLabel) as TextView
        internal var tvFromLabel: TextView = view.findViewById<View>(R.id.tvFromLabel) as TextView

        internal var llAvailability: LinearLayout = view.findViewById<View>(R.id.llAvailability) as LinearLayout
        internal var tvAvailableLabel: TextView = view.findViewById<View>(R.id.tvAvailableLabel) as TextView
        internal var tvAvailable: TextView = view.findViewById<View>(R.id.tvAvailable) as TextView
        internal var ivAvailable: ImageView = view.findViewById<View>(R.id.ivAvailable) as ImageView
        internal var llEarlyLayout: LinearLayout = view.findViewById<View>(R.id.llEarlyLayout) as LinearLayout
        internal var ivReservationTimer: ImageView = view.findViewById<View>(R.id.ivReservationTimer) as ImageView
        internal var tvReservationTimeValue: TextView = view.findViewById<View>(R.id.tvReservationTimeValue) as TextView
        internal var tvReservationTimeLabelText: TextView = view.findViewById<View>(R.id.tvReservationTimeLabelText) as TextView


        /**
         * NO_POSITION covers taps on a holder whose item is being removed or is not yet laid out;
         * such taps are ignored.
         */
        override fun onClick(view: View) {
            if (adapterPosition != RecyclerView.NO_POSITION) {
                // A second tap on the already selected item opens its detail screen
                if (selectedPosition == adapterPosition) {
                    // Connectivity is checked with the application context. When the check fails,
                    // a toast is shown and the selection stays where it is, so the next tap tries
                    // again.
                    if (NetworkUtil.getConnectivityStatusString(VenueApp.getAppContext())) {
                        val intent = Intent(context, PrioPassTicketDetailActivity::class.java)
                        val bundle = Bundle()
                        // The detail screen receives the ticket id (forced non-null), the whole
                        // serializable mModel and the tapped position.
                        bundle.putLong(PrioPassTicketDetailActivity.SELECTED_TICKET_ID,
                                mTicketListing!![adapterPosition].ticketId!!)
                        bundle.putSerializable(PrioPassTicketDetailActivity.TICKET_LISTING, mModel)
                        bundle.putInt(PrioPassTicketDetailActivity.TICKET_LISTING_POSITION,
                                adapterPosition)
                        intent.putExtras(bundle)
                        // After the detail screen is started, the hosting activity is finished,
                        // which requires context to be a PrioScannerSuperActivity; otherwise the
                        // cast throws.
                        context.startActivity(intent)
                        (context as PrioScannerSuperActivity).finish()
                    } else {
                        Toast.makeText(context,
                                context.getString(R.string.error_no_internet),
                                Toast.LENGTH_LONG).show()
                    }

                } else {
                    // A full redraw is used because the previous selection is not stored anywhere
                    // else. Going from row 2 to row 5 sets selectedPosition to 5, and both rows
                    // rebind to swap their styling. The callback receives the model before that
                    // redraw.
                    selectedPosition = adapterPosition
                    onSelectedItemCallBack.selectedItem(mTicketListing!![adapterPosition])
                    notifyDataSetChanged()
                }
            }
        }

        /**
         * Only the container listens for clicks. This block comes after the property initializers,
         * so container is already assigned when the listener is attached.
         */
        init {
            container.setOnClickListener(this)
        }
    }
}
