/*
 * Callback contract for reporting a ticket cancellation as JSON, either fully or partially with
 * order details.
 */
package com.pos.mpos.bookingoverview;

import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.CancelOrderDetails;

import org.json.JSONObject;

public interface CancelledTicket {

    void cancelTicket(JSONObject ticketCancelled);

    void cancelPartiallyTicket(JSONObject ticketCancelled, CancelOrderDetails cancelOrderDetails);
}
