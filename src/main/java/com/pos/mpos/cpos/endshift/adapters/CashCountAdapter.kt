/*
 * Shows each cash-count entry as a row with its cash value, its count and their product, and lets
 * the user delete a row. After a deletion, the shortened list is passed to
 * CPosCloseShiftActivity.countTotalAndSetOnUi and every row is redrawn. updateList swaps in a new
 * list and redraws the rows the same way.
 */
package com.pos.mpos.cpos.endshift.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pos.mpos.R
import com.pos.mpos.cpos.endshift.activity.CPosCloseShiftActivity
import com.pos.mpos.cpos.endshift.model.CashCountDataModel

import java.util.ArrayList

class CashCountAdapter(
    var items: ArrayList<CashCountDataModel>,
    val context: Context,
    val mCPosCloseShiftActivity: CPosCloseShiftActivity
) : RecyclerView.Adapter<ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // inflate
        val view =
            LayoutInflater.from(context)
                .inflate(R.layout.cpos_end_shift_item_cash_count, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tvCash?.text = items[position].cash.toString()
        holder.tvCount?.text = items[position].count.toString()
        // The row total is cash times count as a Double, so 50.0 and 3.0 show as 150.0.
        holder.tvTotal?.text = (items[position].cash * items[position].count).toString()
        holder.ivDelete?.setOnClickListener {
            // This uses the position captured at bind time. The notifyDataSetChanged below rebinds
            // every row, so later clicks get fresh positions.
            items.removeAt(position)
            mCPosCloseShiftActivity.countTotalAndSetOnUi(items)
            notifyDataSetChanged()
        }
    }
    override fun getItemCount(): Int = items.size
    fun updateList(items:ArrayList<CashCountDataModel>) {
        this.items = items
        notifyDataSetChanged()
    }
}
