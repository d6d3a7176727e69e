/*
 * Lists capacities as expandable rows, each holding a nested list of its tickets, and reports a
 * picked capacity through GMSearchDataCallBack. Tapping a capacity title sends its id and title
 * straight to the callback. Tickets are shown by a GMSearchDialogTicketListAdapter built fresh on
 * every bind, which gets the same callback plus the parent capacity's id and title. Each
 * capacity's isShowing flag holds its expanded state: the arrow taps write it, and binding reads
 * it back when a row is recycled.
 */
package com.pos.mpos.guestmanifest.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pos.mpos.R
import com.pos.mpos.auth.model.User
import com.pos.mpos.guestmanifest.callback.GMSearchDataCallBack

class GMSearchDialogCapacityListAdapter(
    private var context: Context,
    private var capacityList: ArrayList<User.CapacityData>,
    var dataCallback: GMSearchDataCallBack
) :
    RecyclerView.Adapter<GMSearchDialogCapacityListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.gm_item_search_capacity_dialog, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return capacityList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val capacityObject = capacityList[position]
        holder.tvTitle.text =
            capacityObject.capacity_id.toString() + " - " + capacityObject.capacity_title
        holder.tvTitle.setOnClickListener {
            dataCallback.getData(
                capacityObject.capacity_id.toLong(),
                capacityObject.capacity_title
            )
        }
        // Gathers the second component of each tickets entry into a new list for the nested
        // adapter, in the order tickets is iterated.
        val list: ArrayList<User.TicketDetails> = ArrayList()
        for ((_, ticketDetails) in capacityObject.tickets) {
            list.add(ticketDetails)
        }
        // Restores the expanded or collapsed look from the model, because a recycled holder may
        // still show another row's state.
        if (capacityObject.isShowing) {
            holder.rvSharedCapst.visibility = View.VISIBLE
            holder.ivDown.visibility = View.GONE
            holder.ivUp.visibility = View.VISIBLE
        } else {
            holder.rvSharedCapst.visibility = View.GONE
            holder.ivDown.visibility = View.VISIBLE
            holder.ivUp.visibility = View.GONE
        }
        holder.rvSharedCapst.layoutManager = LinearLayoutManager(context)
        holder.rvSharedCapst.adapter = GMSearchDialogTicketListAdapter(
            context,
            list,
            dataCallback,
            capacityObject.capacity_id.toLong(),
            capacityObject.capacity_title
        )
        // The arrows change the views directly without notifying the adapter, and they store the
        // state in isShowing for later binds.
        holder.ivDown.setOnClickListener {
            holder.rvSharedCapst.visibility = View.VISIBLE
            holder.ivDown.visibility = View.GONE
            holder.ivUp.visibility = View.VISIBLE
            capacityObject.isShowing = true
        }
        holder.ivUp.setOnClickListener {
            holder.rvSharedCapst.visibility = View.GONE
            holder.ivDown.visibility = View.VISIBLE
            holder.ivUp.visibility = View.GONE
            capacityObject.isShowing = false
        }

        // The separator above the row is hidden for the first capacity only.
        if (position == 0) {
            holder.topView?.visibility = View.GONE
        } else {
            holder.topView?.visibility = View.VISIBLE
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var topView: View? = itemView.findViewById(R.id.topView) as View
        var tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        var ivDown: ImageView = itemView.findViewById(R.id.ivDown)
        var ivUp: ImageView = itemView.findViewById(R.id.ivUp)
        var rvSharedCapst: RecyclerView = itemView.findViewById(R.id.rvSharedCapst)
    }
}
