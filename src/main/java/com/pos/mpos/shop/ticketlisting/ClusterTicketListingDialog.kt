/*
 * Shows a dialog that lists the sub tickets of a cluster ticket and, on confirm, opens the detail
 * page for the chosen one in SellTicketActivity. showSplitPaymentDialog looks up the ticket id in
 * both TicketManager maps, builds the views, fills the list through initAdaptor and prepareData,
 * and then registers as a TicketManager listener. The adapter reports each row choice through
 * onSelectedSubTicket. Choosing a nested cluster reloads the list with that cluster's children
 * instead of closing the dialog. Change callbacks from TicketManager rebuild or refresh the list
 * on the UI thread, and the listener is removed when either button closes the dialog.
 */
package com.pos.mpos.shop.ticketlisting

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pos.mpos.R
import com.pos.mpos.shop.SellTicketActivity
import com.pos.mpos.shop.model.SlotsPerDate
import com.pos.mpos.shop.model.SubClusterTickets
import com.pos.mpos.shop.model.Ticket
import com.pos.mpos.shop.model.TicketCategory
import com.pos.mpos.shop.ticketlisting.cluster.SelectedSubTicketCallBack
import com.pos.mpos.translation.TranslationManager

import java.util.ArrayList

class ClusterTicketListingDialog: SelectedSubTicketCallBack, TicketManager.TicketManagerListener {
    var activity: Activity? = null
    var dialog: Dialog? = null
    var btnOk: Button? = null
    var ibClose: ImageButton? = null
    var tvMainTicketTitle: TextView? = null
    var rvSubTicketList: RecyclerView? = null
    var adapter: ClusterTicketListingAdapter? = null
    var list: ArrayList<SubClusterTickets> = ArrayList()
    /**
     * These two fields are the source of the list: initAdaptor uses mTicket when it has details,
     * and otherwise falls back to mSubClusterTicket.
     */
    var mTicket: Ticket? = null
    var mSubClusterTicket: SubClusterTickets? = null
    /**
     * This is the row currently chosen, written by the adapter callback and reset by prepareData
     * on every rebuild.
     */
    var mSelectedSubClusterTicket: SubClusterTickets? = null
    /**
     * This is the row index handed to each new adapter as its initial selection.
     */
    var selectedIndex = 0

    override fun onTicketChanged(ticket: Ticket?) {
    }

    /**
     * The list is rebuilt only when the changed sub ticket's key is among the cluster_tickets of
     * whichever source is active.
     */
    override fun onSubClusterTicketChanged(ticket: SubClusterTickets?) {
        if (mTicket != null) {
            // Throws if ticket is null.
            if (mTicket!!.details?.cluster_tickets?.contains(ticket!!.key) == true) {
                // Rebuilding replaces the RecyclerView adapter, so it is posted to the UI thread.
                activity!!.runOnUiThread { initAdaptor() }
            }
        } else if (mSubClusterTicket != null && mSubClusterTicket!!.cluster_tickets.contains(ticket!!.key)) {
            activity!!.runOnUiThread { initAdaptor() }
        }
    }

    override fun onTimeSlotsChanged(timeSlots: MutableList<SlotsPerDate>?, ticketID: Long?) {

    }

    override fun onCategoryChanged(category: TicketCategory?) {

    }

    /**
     * Any details change refreshes the existing adapter in place, without rebuilding the list or
     * checking which ticket changed.
     */
    override fun onTicketDetailsChanged(ticketDetails: Ticket.Details?) {
        activity!!.runOnUiThread {
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onTicketDetailsAdded(ticketDetails: Ticket.Details?) {}

    override fun onAllTicketLoaded() {}

    override fun onTranslatedTicketDetails(languageCode: String?, translationId: Long, ticketId: Long, ticket: Ticket?) {}

    override fun onTranslatedCategory(languageCode: String?, categoryId: Long, ticketCategory: TicketCategory?) {}

    /**
     * Both maps are queried with the same id, and either lookup may return null. If both are null,
     * initAdaptor skips prepareData and the list keeps its earlier contents.
     */
    fun showSplitPaymentDialog(activity: Activity?, ticketId: Long) {
        this.activity = activity
        dialog = Dialog(activity!!, android.R.style.Theme_Translucent_NoTitleBar)
        dialog!!.window!!.attributes.windowAnimations = R.style.fadeDialogAnimation
        dialog!!.setContentView(R.layout.dialog_cluster_ticket_listing)

        mTicket = TicketManager.getTicketMap()[ticketId]
        mSubClusterTicket = TicketManager.getSubClusterTicketsLinkedHashMap()[ticketId]

        initValues()

        // The listener is registered only after the dialog is built and shown, and it is removed
        // by both close paths.
        TicketManager.addListener(this)
    }

    private fun initValues() {
        btnOk = dialog!!.findViewById<View>(R.id.btnOk) as Button
        ibClose = dialog!!.findViewById<View>(R.id.ibClose) as ImageButton
        tvMainTicketTitle = dialog!!.findViewById<View>(R.id.tvMainTicketTitle) as TextView

        rvSubTicketList = dialog!!.findViewById<View>(R.id.rvSubTicketList) as RecyclerView

        rvSubTicketList!!.layoutManager = LinearLayoutManager(activity)
        rvSubTicketList!!.isNestedScrollingEnabled = false
        rvSubTicketList!!.setHasFixedSize(true)

        dialog!!.window!!.attributes.dimAmount = 0.6f //0 for no dim to 1 for full dim
        dialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // With these settings the dialog cannot be dismissed by back or an outside tap. This keeps
        // it open until a button removes the listener.
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)

        // init listeners
        initListeners()
        initAdaptor()
        if (activity != null) {
            dialog!!.show()
        }
    }

    private fun initListeners() {
        btnOk!!.setOnClickListener {
            if (mSelectedSubClusterTicket == null) return@setOnClickListener
            // This branch covers a selected entry that has children of its own.
            if (mSelectedSubClusterTicket!!.cluster_tickets != null && mSelectedSubClusterTicket!!.cluster_tickets.size > 0) {
                val clusterTicket = TicketManager.getTicketMap()[mSelectedSubClusterTicket!!.key]
                // Only a non-deleted ticket whose product_type is CLUSTER_TICKET is drilled into.
                // Any other entry falls through to opening its detail page.
                if (clusterTicket != null && clusterTicket.details != null&& clusterTicket.details!!.deleted == 0L && clusterTicket.details!!.product_type == Ticket.Details.CLUSTER_TICKET) {
                    // A nested cluster was picked: show its own sub tickets instead of opening it
                    mTicket = null
                    mSubClusterTicket = mSelectedSubClusterTicket
                    mSelectedSubClusterTicket = null
                    selectedIndex = 0
                    initAdaptor()
                    Toast.makeText(
                        activity,
                        activity!!.getString(R.string.please_Select_any_ticket_again),
                        Toast.LENGTH_SHORT
                    ).show()

                    return@setOnClickListener
                }
                TicketManager.removeListener(this)
                // openDetailPage gets the selected key plus the parent id: mTicket's ticket_id
                // when present, otherwise mSubClusterTicket's key.
                if (mTicket != null && mTicket!!.details != null) {
                    (activity as SellTicketActivity).openDetailPage(mSelectedSubClusterTicket!!.key, mTicket!!.details!!.ticket_id)
                } else if (mSelectedSubClusterTicket != null) {
                    (activity as SellTicketActivity).openDetailPage(mSelectedSubClusterTicket!!.key, mSubClusterTicket!!.key)
                } else if (mTicket != null && mTicket!!.details != null && mTicket!!.details!!.deleted == 1L) {
                    Toast.makeText(
                        activity,
                        activity?.getString(R.string.ticket_not_available),
                        Toast.LENGTH_SHORT
                    ).show()
                }

                dialog?.dismiss()
                return@setOnClickListener
            }
            // This path handles an entry without children: the dialog is dismissed before
            // navigating.
            TicketManager.removeListener(this)
            dialog!!.dismiss()
            if (mTicket != null && mTicket!!.details != null) {
                (activity as SellTicketActivity).openDetailPage(mSelectedSubClusterTicket!!.key, mTicket!!.details!!.ticket_id)
            } else if (mSelectedSubClusterTicket != null) {
                (activity as SellTicketActivity).openDetailPage(mSelectedSubClusterTicket!!.key, mSubClusterTicket!!.key)
            }
        }

        ibClose!!.setOnClickListener {
            dialog!!.dismiss()
            TicketManager.removeListener(this)
        }
    }


    /**
     * A new adapter is created on each call, carrying the current selectedIndex, so a rebuild
     * keeps the highlighted row.
     */
    private fun initAdaptor() {
        if (mTicket != null && mTicket!!.details != null) {
            setTitcketTitle(
                TranslationManager.getDefaultTicketKeyTranslation(
                    mTicket?.details?.ticket_id!!,
                    TranslationManager.TranslationTicketKeys.TICKET_TITLE,
                    mTicket?.details?.title!!
                )
            )
            prepareData(mTicket?.details?.cluster_tickets!!)
        } else if (mSubClusterTicket != null) {
            setTitcketTitle(TranslationManager.getDefaultTicketKeyTranslation(mSubClusterTicket?.key!!, TranslationManager.TranslationTicketKeys.TICKET_TITLE, mSubClusterTicket?.title!!))
            prepareData(mSubClusterTicket?.cluster_tickets!!)
        }

        adapter = ClusterTicketListingAdapter(list, activity!!, this, selectedIndex)
        rvSubTicketList!!.adapter = adapter
    }


    private fun setTitcketTitle(title: String) {
        tvMainTicketTitle!!.text = title
    }

    /**
     * Each id is resolved first in the sub-cluster map, then in the ticket map, where a
     * SubClusterTickets is built from the ticket's details. Ids found in neither map are dropped.
     * For example, ids [5, 9], with 5 in the sub-cluster map and 9 only in the ticket map, give
     * two entries.
     */
    private fun prepareData(subClusterIds: ArrayList<Long>) {
        // The list is shared with the adapter, so it is cleared and refilled in place.
        list.clear()
        for (key in subClusterIds) {
            val subClusterTicket: SubClusterTickets? = TicketManager.getSubClusterTicketsLinkedHashMap()[key]
            if (subClusterTicket != null) {
                list.add(subClusterTicket)
            } else {
                val mainClusterTicket: Ticket? = TicketManager.getTicketMap()[key]
                if (mainClusterTicket != null && mainClusterTicket.details != null) {
                    val subTickets = SubClusterTickets()
                    subTickets.cluster_tickets = mainClusterTicket.details!!.cluster_tickets
                    subTickets.key = mainClusterTicket.ticket_id!!
                    subTickets.title = mainClusterTicket.details!!.title

                    list.add(subTickets)
                }
            }
        }

        // A previous selection whose key is still listed keeps its row. For example, if key 9 now
        // sits at index 1, selectedIndex becomes 1.
        for ((index, subClusterTickets) in list.withIndex()) {
            if(mSelectedSubClusterTicket != null && mSelectedSubClusterTicket!!.key == subClusterTickets.key){
                selectedIndex = index
                break
            }
        }
        // When the previous selection's index no longer fits the list, the first row is used;
        // an empty list leaves no selection.
        if (selectedIndex !in list.indices) selectedIndex = 0
        // The selection is re-pointed to the row at selectedIndex, or set to null when the list is
        // empty.
        mSelectedSubClusterTicket = list.getOrNull(selectedIndex)
    }


    /**
     * This only stores the choice; nothing happens until OK is pressed.
     */
    override fun onSelectedSubTicket(subClusterTickets: SubClusterTickets?) {
        mSelectedSubClusterTicket = subClusterTickets
    }

}
