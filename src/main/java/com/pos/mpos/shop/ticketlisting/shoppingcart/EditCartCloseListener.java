/*
 * Callbacks for closing the cart edit flow. Each passes the booking; saving also carries the new
 * and previous temp orders, an edit flag and the changed date.
 */
package com.pos.mpos.shop.ticketlisting.shoppingcart;

import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.ticketlisting.shoppingcart.model.TempOrder;

interface EditCartCloseListener {
    void GetPreDeletedTicket(Booking booking);
    void cancelAction(boolean goBackToEdit,Booking booking);
    void saveAction(TempOrder tempOrder, Booking booking, boolean isEdit, String changedDate,TempOrder prevTempOrder);
    void deleteAction(Booking booking);
}
