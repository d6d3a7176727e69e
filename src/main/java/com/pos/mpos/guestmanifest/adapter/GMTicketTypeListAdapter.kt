/*
 * Lists a booking's ticket types, one text row each, showing the type's display text followed by
 * how many tickets of that type there are. The list is only read, and the row count follows its
 * size.
 */
package com.pos.mpos.guestmanifest.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pos.mpos.R
import com.pos.mpos.guestmanifest.model.GMBookingDetailsResponseModel
import com.pos.mpos.shop.model.Ticket

class GMTicketTypeListAdapter(
    private val context: Context,
    private val ticketTypeList: ArrayList<GMBookingDetailsResponseModel.GMTicketDetails.GMTicketTypes>
) : RecyclerView.Adapter<GMTicketTypeListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.gm_item_ticket_type, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return ticketTypeList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = ticketTypeList[position]

        // The text comes from Ticket.getTicketTypeText with ticket_type and ticket_type_label,
        // followed by " - " and the count. For example, a count of 3 gives "<type text> - 3".
        holder.tvCapstDetails!!.text =
            Ticket.getTicketTypeText(item.ticket_type, item.ticket_type_label) + " - " + item.count
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvCapstDetails: TextView? = null

        init {
            tvCapstDetails = itemView.findViewById<View>(R.id.tvCapstDetails) as TextView
        }
    }
}
