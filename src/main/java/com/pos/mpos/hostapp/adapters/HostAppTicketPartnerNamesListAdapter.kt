/*
 * Shows each string in relatedOrdersList as one RecyclerView row, one row per entry and in list
 * order. onCreateViewHolder inflates the row layout and the ViewHolder finds its TextView, after
 * which onBindViewHolder only sets that TextView's text for the row's position.
 */
package com.pos.mpos.hostapp.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pos.mpos.R

class HostAppTicketPartnerNamesListAdapter(
    var activity: Activity,
    var relatedOrdersList: ArrayList<String>
) : RecyclerView.Adapter<HostAppTicketPartnerNamesListAdapter.ViewHolder>() {

    /**
     * RecyclerView only passes positions below getItemCount, so the index stays in range unless
     * the list is changed without notifying the adapter.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val relatedOrderNumber = relatedOrdersList[position]

        holder.tvOrderNumber!!.text = relatedOrderNumber

    }

    override fun getItemCount(): Int {
        return relatedOrdersList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.host_app_guest_orders_list_item, parent, false)
        return ViewHolder(view)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The view lookup runs once per holder, not on every bind, and the cast throws if the
         * layout has no TextView with this id.
         */
        var tvOrderNumber: TextView? = itemView.findViewById<View>(R.id.tvOrderNumber) as TextView

    }

}
