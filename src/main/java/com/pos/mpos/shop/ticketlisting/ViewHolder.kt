/*
 * Holds the views of one ticket list row, looking each up once by id when the holder is created,
 * so binding code can set the title, prices, supplier name, icons and card directly.
 */
package com.pos.mpos.shop.ticketlisting

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.pos.mpos.R

class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val tvTicketTitle = view.findViewById<TextView>(R.id.tvTicketTitle)
    val tvPrice = view.findViewById<TextView>(R.id.tvPrice)
    val tvOldPrice = view.findViewById<TextView>(R.id.tvOldPrice)
    val tvSuplierName = view.findViewById<TextView>(R.id.tvSuplierName)
    var ivChecked: ImageView = view.findViewById(R.id.ivChecked)
    var ivArrow: ImageView = view.findViewById(R.id.ivArrow)
    val parentCardView: CardView = view.findViewById(R.id.parentCardView)
}
