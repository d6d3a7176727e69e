/*
 * Resets booking state after an order: processBooking clears the order-completed flag in Prefs and
 * empties the shopping cart list and its cashier discount.
 */
package com.pos.mpos.shop.payment;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.shop.ticketlisting.TicketManager;

public class HandleBooking {

    public static void processBooking(){

        Prefs.with(VenueApp.getAppContext()).save(VenueApp.getAppContext().getString(R.string.pref_key_is_order_completed), false);
        // Each step checks the cart for null on its own, so a missing cart only skips the clearing
        // while the pref is still reset.
        if (TicketManager.getShoppingCart() != null && TicketManager.getShoppingCart().getShoppingCartList() != null) {
            TicketManager.getShoppingCart().getShoppingCartList().clear();
        }
        if (TicketManager.getShoppingCart() != null)
            TicketManager.getShoppingCart().clearCashierDiscount();

    }

    public static void repeatBooking(){
        TicketManager.getShoppingCart().getShoppingCartList();

    }

    public void sendBooking(){

    }

    public void getBookingResponse(){

    }


}
