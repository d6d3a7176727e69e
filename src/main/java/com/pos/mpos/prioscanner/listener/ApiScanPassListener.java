/*
 * Receives the outcome of scanning a pass. The three success callbacks differ only in the shape of
 * the returned data: no ticket listing, a ticket list modal, or a ticket listing model. Failures
 * arrive as a message, a Volley error or an authorization error, and onCustomMessage passes text
 * together with an int tag.
 */
package com.pos.mpos.prioscanner.listener;

import com.android.volley.VolleyError;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.modal.prioticket.PrioTicketListingModel;

public interface ApiScanPassListener {

    void onSuccessScanPassWithoutTicketListing(ScannerModalWithoutTicketsListingModal modal);
    void onSuccessScanPassWithTicketListing(PrioScannerTicketListModal modal);
    void onSuccessScanPassWithPrioTicketListing(PrioTicketListingModel ticketListingModel);
    void onFailureScannPass(String result);
    void onVolleyError(VolleyError error);
    void onAuthorizationError(String message);
    void onCustomMessage(String message, int tag);
}
