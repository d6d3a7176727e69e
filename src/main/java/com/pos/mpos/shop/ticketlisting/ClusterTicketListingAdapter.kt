/*
 * Backs a selectable list of sub-cluster tickets in which at most one row, mSelectedIndex, shows a
 * check mark. Each bound row looks up its ticket in TicketManager's map by key to show the
 * supplier and a price, with the undiscounted price struck through when a discount applies. A row
 * that holds nested cluster tickets shows an arrow. Tapping a different row moves the selection,
 * rebinds every row and passes the chosen item to the listener.
 */
package com.pos.mpos.shop.ticketlisting

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pos.mpos.R
import com.pos.mpos.VenueApp
import com.pos.mpos.shop.model.SubClusterTickets
import com.pos.mpos.shop.ticketlisting.cluster.SelectedSubTicketCallBack
import com.pos.mpos.translation.TranslationManager
import com.pos.mpos.utils.LocaleUtil

import java.util.ArrayList

class ClusterTicketListingAdapter(val items: ArrayList<SubClusterTickets>, val context: Context, val listener: SelectedSubTicketCallBack, var mSelectedIndex: Int): RecyclerView.Adapter<ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dialog_cluster_ticket_listing, parent, false))
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The row title reads "#key", a line break, then the translated title, with the item's own
        // title passed to the translation lookup.
        holder.tvTicketTitle?.text = "#"+items[position].key.toString()+" \n" + TranslationManager.getDefaultTicketKeyTranslation(items[position].key!!, TranslationManager.TranslationTicketKeys.TICKET_TITLE,items[position].title)

        // A key with no map entry, or an entry without details, takes the else branch and shows no
        // supplier or old price.
        val tempTicketItem = TicketManager.getTicketMap()[items[position].key!!]
        if (tempTicketItem != null && tempTicketItem.details != null){
            holder.tvSuplierName!!.text = tempTicketItem.details!!.venue_name
            // Index 0 is used unless a seasonal entry wins, so details are expected to hold at
            // least one ticket type.
            var priceWillUse = 0 //if not season price index==0
            var highestPrice: Double = -1.0
            if (VenueApp.IS_WITH_SEASONAL_DATES){
                // Among the entries whose date range contains today, this picks the highest
                // price_after_discount. For example, with prices 10.0 and 15.0 in range and 20.0
                // out of range, the -1.0 seed gives way to 10.0 at index 0 and then to 15.0 at
                // index 1. Index 2 is skipped, so the row uses index 1. Because the comparison is
                // strict, ties keep the earlier index.
                for (i in tempTicketItem.details!!.ticket_type_details.indices){
                    val utcDate = LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(LocaleUtil.getDistributorLocalCurrentDate(), false)
                    val localDate = LocaleUtil.setTimeToO(utcDate)
                    //here check season date available or not and assign season price if available
                    if (TicketSection.checkWeatherInDateRange(localDate,tempTicketItem.details!!.ticket_type_details[i])){
                        val tempPrice = tempTicketItem.details!!.ticket_type_details[i].price_after_discount
                        if (tempPrice > highestPrice){
                            highestPrice = tempPrice
                            priceWillUse = i
                        }
                    }
                }
            }

            // A positive discount shows both prices; otherwise only price_after_discount is shown
            // and the old price is hidden.
            if (tempTicketItem.details!!.ticket_type_details[priceWillUse].discount > 0){
                holder.tvOldPrice!!.text = LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(tempTicketItem.details!!.ticket_type_details[priceWillUse].price))
                // The strike-through flag is added with OR and never cleared, but a row without a
                // discount hides the old price anyway.
                holder.tvOldPrice!!.paintFlags = holder.tvOldPrice!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                holder.tvPrice!!.text = LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(tempTicketItem.details!!.ticket_type_details[priceWillUse].price_after_discount))
                holder.tvOldPrice!!.visibility = View.VISIBLE
            }else{
                holder.tvPrice!!.text = LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(tempTicketItem.details!!.ticket_type_details[priceWillUse].price_after_discount))
                holder.tvOldPrice!!.visibility = View.GONE
            }
        }else{
            holder.tvSuplierName!!.text = ""
            holder.tvOldPrice!!.visibility = View.GONE
            holder.tvOldPrice!!.visibility = View.GONE
        }


        if (items[position].cluster_tickets!=null && items[position].cluster_tickets!!.size>0){
            holder.ivArrow!!.visibility = View.VISIBLE
        }else{
            // INVISIBLE keeps the arrow's space, so row layouts line up with or without nested
            // tickets.
            holder.ivArrow!!.visibility = View.INVISIBLE
        }

        if (mSelectedIndex==position) holder.ivChecked!!.visibility = View.VISIBLE else holder.ivChecked!!.visibility = View.INVISIBLE

        // The position is captured at bind time. Clicking the already selected row does nothing,
        // so the listener only fires when the selection changes.
        holder.parentCardView!!.setOnClickListener{
            if (mSelectedIndex!=position && position != RecyclerView.NO_POSITION){
                mSelectedIndex = position
                // Rebinding every row clears the check mark on the previously selected row.
                notifyDataSetChanged()
                listener.onSelectedSubTicket(items[position])
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
