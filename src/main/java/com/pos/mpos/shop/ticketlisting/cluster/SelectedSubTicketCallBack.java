package com.pos.mpos.shop.ticketlisting.cluster;

import com.pos.mpos.shop.model.SubClusterTickets;

/**
 * Told which entry of a cluster ticket's list the user picked (ClusterTicketListingAdapter to
 * ClusterTicketListingDialog).
 */
public interface SelectedSubTicketCallBack {
    void onSelectedSubTicket(SubClusterTickets subClusterTickets);
}
