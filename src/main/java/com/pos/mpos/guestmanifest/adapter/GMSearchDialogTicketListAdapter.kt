/*
 * Shows one capacity's tickets as text rows inside the capacity search list. Each row shows the
 * ticket id and its translated title. A tap reports the owning capacity rather than the ticket.
 */
package com.pos.mpos.guestmanifest.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pos.mpos.R
import com.pos.mpos.auth.model.User
import com.pos.mpos.guestmanifest.callback.GMSearchDataCallBack
import com.pos.mpos.translation.TranslationManager

class GMSearchDialogTicketListAdapter(
    private var context: Context,
    private var ticketList: ArrayList<User.TicketDetails>,
    var dataCallback: GMSearchDataCallBack,
    var capacityId: Long,
    var capacityTitle: String
) :
    RecyclerView.Adapter<GMSearchDialogTicketListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.gm_item_search_ticket, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return ticketList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The title comes from TranslationManager for this ticket id and the title key, with
        // ticket_title passed as the default text, so ticket 12 shows as "12 - " followed by that
        // result.
        holder.tvSubTitle.text =
            ticketList[position].ticket_id.toString() + " - " + TranslationManager.getDefaultTicketKeyTranslation(
                ticketList[position].ticket_id,
                TranslationManager.TranslationTicketKeys.TICKET_TITLE,
                ticketList[position].ticket_title.toString()
            )
        // Every row sends the same capacityId and capacityTitle given at construction, so picking
        // any ticket selects its capacity.
        holder.tvSubTitle.setOnClickListener {
            dataCallback.getData(capacityId, capacityTitle)
        }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvSubTitle: TextView = itemView.findViewById(R.id.tvSubTitle)
    }
}
