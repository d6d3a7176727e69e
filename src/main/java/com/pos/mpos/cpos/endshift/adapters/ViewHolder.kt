/*
 * Looks up the four views of one cash-count row once, when the row is created, so binding reuses
 * them. Each view is nullable, and the adapter's safe calls skip a missing one.
 */
package com.pos.mpos.cpos.endshift.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pos.mpos.R

class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val tvCash: TextView? = view.findViewById(R.id.tvCash)
    val tvCount: TextView? = view.findViewById(R.id.tvCount)
    val tvTotal: TextView? = view.findViewById(R.id.tvTotal)
    val ivDelete: ImageView? = view.findViewById(R.id.ivDelete)
}
