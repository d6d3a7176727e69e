/*
 * A RecyclerView adapter builds a two-level list of a guest's orders. Each outer row holds one
 * HostAppGuestOrderHistoryListingModel, a heading and an inner RecyclerView. On every bind the
 * inner list gets its own HostAppOrderDetailsDateWiseAdapter, which receives the guest details,
 * the listing fragment and the outer position. orderDetailModel is force-unwrapped for both the
 * count and the bind, so it must be set before the list is laid out.
 */
package com.pos.mpos.hostapp.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pos.mpos.R
import com.pos.mpos.common.SuperActivity
import com.pos.mpos.hostapp.fragments.guest.guest_order_listing.HostAppGuestOrderListingFragment
import com.pos.mpos.hostapp.model.HostAppGuestDetailsModel
import com.pos.mpos.hostapp.model.HostAppGuestOrderHistoryListingModel
import com.pos.mpos.utils.LocaleUtil

class HostAppOrderDetailsAdapter(
    private var context: SuperActivity,
    var orderDetailModel: ArrayList<HostAppGuestOrderHistoryListingModel>?,
    var guestDetails: HostAppGuestDetailsModel,
    var fragment: HostAppGuestOrderListingFragment
) :
    RecyclerView.Adapter<HostAppOrderDetailsAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HostAppOrderDetailsAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.host_app_item_order_details,
            parent, false
        )
        return ViewHolder(view)
    }




    override fun onBindViewHolder(holder: HostAppOrderDetailsAdapter.ViewHolder, position: Int) {
        val orderDetails= orderDetailModel!![position]

        // A fresh inner adapter is built on each bind, replacing any adapter left on a recycled
        // row, so the inner list always shows the group now at this position.
        holder.rvOderDetailsDateWise!!.adapter = HostAppOrderDetailsDateWiseAdapter(context,orderDetails,guestDetails,fragment,position)
        // checkDateStatus maps the title to a code. 0 shows the raw title, and 1, 2 and 3 show
        // today, tomorrow and yesterday. Any other code sets no text, so the heading keeps
        // whatever it last showed.
        when(LocaleUtil.checkDateStatus(orderDetails.title)){
            0->{
                holder.tvHeading?.text = orderDetails.title
            }
            1->{
               holder.tvHeading?.text = context.getString(R.string.today)
            }
            2->{
                holder.tvHeading?.text = context.getString(R.string.tomorrow)
            }
            3->{
                holder.tvHeading?.text = context.getString(R.string.yesterday)
            }
        }

    }


    override fun getItemCount(): Int {
        return orderDetailModel!!.size
    }


    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        var rvOderDetailsDateWise: RecyclerView?
        var tvHeading: TextView? = null

        /**
         * The inner list's LinearLayoutManager is created once per holder and uses the adapter's
         * context, so rebinding only swaps the inner adapter.
         */
        init {
            tvHeading = itemView.findViewById<View>(R.id.tvHeading) as TextView
            rvOderDetailsDateWise = itemView.findViewById<View>(R.id.rvOderDetailsDateWise) as RecyclerView
            rvOderDetailsDateWise!!.apply {
                layoutManager = LinearLayoutManager(this@HostAppOrderDetailsAdapter.context)
                isNestedScrollingEnabled

            }
        }
    }

}
