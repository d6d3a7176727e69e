package com.pos.mpos.shop.ticketlisting.shoppingcart;
import android.app.Fragment;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.pos.mpos.R;
import com.pos.mpos.database.firebase.MyFireBaseAnalytics;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.shop.ticketlisting.shoppingcart.cashier_discounts.listener.ApplyDiscountCallBack;
import com.pos.mpos.shop.ticketlisting.shoppingcart.model.TempOrder;
import com.pos.mpos.utils.ApiResponseListener;

/**
 * Cart screen fragment; the three AsyncTasks below change TicketManager's shared cart off the UI
 * thread and rebuild the list on the UI thread once they finish.
 */
public class ShoppingCartFragment extends Fragment implements View.OnClickListener,
        EditCartCloseListener,
        ApiResponseListener,
        MyFireBaseRealTimeDatabase.UserDatabase.ConnectionListener,
        ApplyDiscountCallBack, TicketManager.TicketManagerListener {

    public RecyclerView shoppingCartItems;
    public RecyclerView.Adapter adapter;
    public boolean mIsMultiPane;
    /**
     * Booking held for re-insertion by SaveActionUndoAsync; that task puts it back into the cart
     * and then clears it to null, so it is restored at most once.
     */
    public Booking tempBookingValue;

    /**
     * Puts a swiped-away booking back into the cart and re-applies its capacity, the reverse of
     * OnSwipeAsync.
     */
    private class UndoNormalTicketAsync extends AsyncTask<Void, Void, Void> {

        private Booking bookingCopy;

        public UndoNormalTicketAsync(Booking bookingCopy) {
            this.bookingCopy = bookingCopy;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBar();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // With the cart empty, the cashier discount kept in the temp fields is promoted to the
            // live fields; in every case the temp fields end up zeroed and blank.
            if (TicketManager.getShoppingCart().getShoppingCartList().values().size() == 0) {
                TicketManager.getShoppingCart().setCashierDiscount(TicketManager.getShoppingCart().getTempCashierDiscount());
                TicketManager.getShoppingCart().setCashierDiscountLabel(TicketManager.getShoppingCart().getTempCashierDiscountLabel());
                TicketManager.getShoppingCart().setDiscountLabelType(TicketManager.getShoppingCart().getTempDiscountLabelType());
                TicketManager.getShoppingCart().setDiscountType(TicketManager.getShoppingCart().getTempDiscountType());
                TicketManager.getShoppingCart().setDiscountApplied(true);

                TicketManager.getShoppingCart().setTempCashierDiscount(0.0d);
                TicketManager.getShoppingCart().setTempCashierDiscountLabel("");
                TicketManager.getShoppingCart().setTempDiscountLabelType(0);
                TicketManager.getShoppingCart().setTempDiscountType(0);
            } else {
                TicketManager.getShoppingCart().setTempCashierDiscount(0.0d);
                TicketManager.getShoppingCart().setTempCashierDiscount(0.0d);
                TicketManager.getShoppingCart().setTempCashierDiscountLabel("");
                TicketManager.getShoppingCart().setTempDiscountLabelType(0);
                TicketManager.getShoppingCart().setTempDiscountType(0);
            }

            // The cart is keyed by distributor reference, so re-adding replaces any entry with the
            // same reference instead of adding a duplicate.
            TicketManager.getShoppingCart().getShoppingCartList().put(bookingCopy.getDistributorReference(), bookingCopy);

            // Only reservation tickets and combi tickets hold capacity, so only they have it given
            // back here.
            if (bookingCopy.getTicket().getDetails().getIs_reservation() == 1L
                    || (bookingCopy.getCombiTicketsModels() != null
                    && bookingCopy.getCombiTicketsModels().size() > 0)) {
                for (int i = 0; i < bookingCopy.getBookingType().getBookingDetails().size(); i++) {
                    if (bookingCopy.getBookingType().getBookingDetails().get(i).getCount() > 0) {
                        // Argument order mirrors the swipe removal in OnSwipeAsync with the new
                        // and old values swapped: here the count goes from 0 back to its value,
                        // there it goes from its value to 0.
                        updateBooking(bookingCopy,
                                bookingCopy.getBookingType().getBookingDetails().get(i).getCount(),
                                0,
                                bookingCopy.getBookingType().getBookingDetails().get(i).getCapacity(),
                                0);
                    }
                }
            }

            // Shared capacity on other tickets is recalculated after the booking is back in the
            // cart.
            TicketManager.changeSharedCapacityOnOtherTicket(bookingCopy, bookingCopy.isBookingNetworkStatusOnline());

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // A new adapter is built rather than notified, because the set of cart entries has
            // changed.
            adapter = new ShoppingCartItemAdapter(getActivity(),
                    TicketManager.getShoppingCart().getShoppingCartList(), ShoppingCartFragment.this);
            shoppingCartItems.setAdapter(adapter);

            refreshTotalPrice();
            checkEmptyCart();
            // The tab layout is shown only in single-pane mode, and only when the cart now has
            // items.
            if (!mIsMultiPane) {
                if (!TicketManager.getShoppingCart().getShoppingCartList().isEmpty()) {
                    showTabLayout();
                }
            }
            hideProgressBar();
        }
    }

    /**
     * Removes the swiped row's booking from the cart, releases its capacity and reservation, then
     * offers an undo snackbar.
     */
    private class OnSwipeAsync extends AsyncTask<Void, Void, Void> {
        RecyclerView.ViewHolder viewHolder;
        View view;
        private Booking tempBooking;

        public OnSwipeAsync(RecyclerView.ViewHolder viewHolder, View view) {
            this.viewHolder = viewHolder;
            this.view = view;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBar();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The adapter position indexes the map's values in iteration order, so it must match
            // the order the adapter draws; a stale position may point at the wrong booking or past
            // the end.
            Booking booking = (Booking) TicketManager.getShoppingCart().getShoppingCartList().values().toArray()[viewHolder.getAdapterPosition()];
            // tempBooking stays null when checkPurchasedBarcodeOrQrCode is true, so the snackbar
            // receives null for such bookings.
            if (!checkPurchasedBarcodeOrQrCode(booking)) {
                if (booking.getTicket().getDetails().getIs_reservation() == 1L
                        || (booking.getCombiTicketsModels() != null
                        && booking.getCombiTicketsModels().size() > 0)) {
                    for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                        if (booking.getBookingType().getBookingDetails().get(i).getCount() > 0) {
                            // Count goes from its value to 0, freeing the capacity;
                            // UndoNormalTicketAsync runs the reverse call.
                            updateBooking(booking, 0,
                                    booking.getBookingType().getBookingDetails().get(i).getCount(),
                                    0,
                                    booking.getBookingType().getBookingDetails().get(i).getCapacity());
                        }
                    }
                }

                tempBooking = booking;
            }
            // Runs for every removed booking, whether or not the capacity loop ran.
            TicketManager.changeSharedCapacityOnOtherTicket(booking, booking.isBookingNetworkStatusOnline());
            booking.cancelReservation();
            // Removal happens after the capacity update and cancelReservation, which still read
            // the booking's data.
            TicketManager.getShoppingCart().getShoppingCartList().remove(booking.getDistributorReference());

            MyFireBaseAnalytics.sendRemovedFromShoppingCart(booking);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The snackbar is built before the adapter is replaced; view and viewHolder still
            // point at the swiped row.
            onSwipeMakeSnackbar(tempBooking, view, viewHolder);

            adapter = new ShoppingCartItemAdapter(getActivity(),
                    TicketManager.getShoppingCart().getShoppingCartList(), ShoppingCartFragment.this);
            shoppingCartItems.setAdapter(adapter);
            checkEmptyCart();
            refreshTotalPrice();
            if (!mIsMultiPane) {
                if (TicketManager.getShoppingCart().getShoppingCartList().isEmpty()) {
                    hideTabLayout();
                } else {
                    showTabLayout();
                }
            }
            // Forces a relayout of the swiped row so no leftover swipe offset stays visible.
            viewHolder.itemView.requestLayout();
            hideProgressBar();
        }
    }

    /**
     * Undoes an edit to a cart booking: if data was removed, the edited quantities are subtracted;
     * otherwise the booking is reset to the pre-edit snapshot in pre_order.
     */
    private class SaveActionUndoAsync extends AsyncTask<Void, Void, Void> {
        TempOrder pre_order;
        Booking booking;
        boolean isAnyDataRemoved;
        String referenceNumber;
        TempOrder post_order;

        public SaveActionUndoAsync(TempOrder pre_order, Booking booking, boolean isAnyDataRemoved, String referenceNumber, TempOrder post_order) {
            this.pre_order = pre_order;
            this.booking = booking;
            this.isAnyDataRemoved = isAnyDataRemoved;
            this.referenceNumber = referenceNumber;
            this.post_order = post_order;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBar();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The same discount promotion as in UndoNormalTicketAsync, but it runs when the
            // cashier amount is exactly 0 rather than when the cart is empty.
            if (TicketManager.getShoppingCart().calculateCashierAccount() == 0d) {
                TicketManager.getShoppingCart().setCashierDiscount(TicketManager.getShoppingCart().getTempCashierDiscount());
                TicketManager.getShoppingCart().setCashierDiscountLabel(TicketManager.getShoppingCart().getTempCashierDiscountLabel());
                TicketManager.getShoppingCart().setDiscountLabelType(TicketManager.getShoppingCart().getTempDiscountLabelType());
                TicketManager.getShoppingCart().setDiscountType(TicketManager.getShoppingCart().getTempDiscountType());
                TicketManager.getShoppingCart().setDiscountApplied(true);

                TicketManager.getShoppingCart().setTempCashierDiscount(0.0d);
                TicketManager.getShoppingCart().setTempCashierDiscountLabel("");
                TicketManager.getShoppingCart().setTempDiscountLabelType(0);
                TicketManager.getShoppingCart().setTempDiscountType(0);

            } else {
                TicketManager.getShoppingCart().setTempCashierDiscount(0.0d);
                TicketManager.getShoppingCart().setTempCashierDiscount(0.0d);
                TicketManager.getShoppingCart().setTempCashierDiscountLabel("");
                TicketManager.getShoppingCart().setTempDiscountLabelType(0);
                TicketManager.getShoppingCart().setTempDiscountType(0);
            }
            if (isAnyDataRemoved) {
                // This loop variable shadows the booking field; only the cart entry whose
                // reference equals referenceNumber is changed, and the loop stops at the first
                // match.
                for (Booking booking : TicketManager.getShoppingCart().getShoppingCartList().values()) {
                    if (booking.getDistributorReference().equals(referenceNumber)) {

                        // subtract the quantities of the post-edit order from the matching cart booking
                        for (int k = 0; k < post_order.getBookingList().size(); k++) {

                            // post_order lists and the booking's detail lists are matched by
                            // index, so both must have the same order and post_order must not be
                            // longer. For example, a count of 5 minus a post-edit count of 2 gives
                            // a new count of 3.
                            updateBooking(booking, booking.getBookingType().getBookingDetails().get(k).getCount() - post_order.getBookingList().get(k).getCount(),
                                    booking.getBookingType().getBookingDetails().get(k).getCount(),
                                    post_order.getBookingList().get(k).getPaxCapacityCount(),
                                    booking.getBookingType().getBookingDetails().get(k).getCapacity()
                            );

                            // updateBooking above reads the count before it changes, so it must
                            // stay ahead of this setCount.
                            booking.getBookingType().getBookingDetails().get(k).setCount(booking.getBookingType().getBookingDetails().get(k).getCount() - post_order.getBookingList().get(k).getCount());
                            booking.getBookingType().getBookingDetails().get(k).setDiscountcount(booking.getBookingType().getBookingDetails().get(k).getDiscountcount() - post_order.getBookingList().get(k).getDiscountCount());
                            booking.getBookingType().getBookingDetails().get(k).setCashierDiscountPerTypeAmount(booking.getBookingType().getBookingDetails().get(k).getCashierDiscountPerTypeAmount() - post_order.getBookingList().get(k).getCashierDiscountAmount());
                            booking.getBookingType().getBookingDetails().get(k).setTicketType(post_order.getBookingList().get(k).getTicketType());
                            booking.getBookingType().getBookingDetails().get(k).setPrice(post_order.getBookingList().get(k).getPrice());
                            // Extra-option counts are subtracted by the same (l, m) index pairing,
                            // which assumes both sides have matching shapes.
                            for (int l = 0; l < post_order.getBookingList().get(k).getExtraOptions().size(); l++) {
                                for (int m = 0; m < post_order.getBookingList().get(k).getExtraOptions().get(l).getOptions().size(); m++) {
                                    booking.getBookingType().getBookingDetails().get(k).getExtra_options().get(l).getOptions().get(m).setCount(booking.getBookingType().getBookingDetails().get(k).getExtra_options().get(l).getOptions().get(m).getCount() - post_order.getBookingList().get(k).getExtraOptions().get(l).getOptions().get(m).getCount());
                                }
                            }
                        }

                        for (int k = 0; k < post_order.getExtraOptionsPerTicket().size(); k++) {
                            for (int l = 0; l < post_order.getExtraOptionsPerTicket().get(k).getOptions().size(); l++) {
                                booking.getPer_ticket_extra_options().get(k).getOptions().get(l).setCount(
                                        booking.getPer_ticket_extra_options().get(k).getOptions().get(l).getCount() - post_order.getExtraOptionsPerTicket().get(k).getOptions().get(l).getCount()
                                );
                            }

                        }
                        break;
                    }
                }
                // A booking removed during the edit is re-added with its capacity reclaimed; it is
                // cleared afterwards so a second undo cannot add it again.
                if (tempBookingValue != null) {
                    for (int i = 0; i < tempBookingValue.getBookingType().getBookingDetails().size(); i++) {
                        updateBooking(tempBookingValue,
                                tempBookingValue.getBookingType().getBookingDetails().get(i).getCount(),
                                0,
                                tempBookingValue.getBookingType().getBookingDetails().get(i).getCapacity(),
                                0);
                    }
                    TicketManager.getShoppingCart().getShoppingCartList().put(tempBookingValue.getDistributorReference(), tempBookingValue);
                    tempBookingValue = null;
                }

            } else {

                // restore the booking to its pre-edit state
                for (int k = 0; k < pre_order.getBookingList().size(); k++) {


                    // The capacity change is computed from the pre-edit count against the current
                    // count before the current count is overwritten below.
                    updateBooking(booking,
                            pre_order.getBookingList().get(k).getCount(),
                            booking.getBookingType().getBookingDetails().get(k).getCount(),
                            pre_order.getBookingList().get(k).getPaxCapacityCount(),
                            booking.getBookingType().getBookingDetails().get(k).getCapacity());

                    booking.getBookingType().getBookingDetails().get(k).setCount(pre_order.getBookingList().get(k).getCount());
                    booking.getBookingType().getBookingDetails().get(k).setDiscountcount(pre_order.getBookingList().get(k).getDiscountCount());
                    booking.getBookingType().getBookingDetails().get(k).setCashierDiscountPerTypeAmount(pre_order.getBookingList().get(k).getCashierDiscountAmount());
                    booking.getBookingType().getBookingDetails().get(k).setTicketType(pre_order.getBookingList().get(k).getTicketType());
                    booking.getBookingType().getBookingDetails().get(k).setPrice(pre_order.getBookingList().get(k).getPrice());
                    for (int l = 0; l < pre_order.getBookingList().get(k).getExtraOptions().size(); l++) {
                        for (int m = 0; m < pre_order.getBookingList().get(k).getExtraOptions().get(l).getOptions().size(); m++) {
                            booking.getBookingType().getBookingDetails().get(k).getExtra_options().get(l).getOptions().get(m).setCount(pre_order.getBookingList().get(k).getExtraOptions().get(l).getOptions().get(m).getCount());
                        }
                    }

                }
                for (int k = 0; k < pre_order.getExtraOptionsPerTicket().size(); k++) {
                    for (int l = 0; l < pre_order.getExtraOptionsPerTicket().get(k).getOptions().size(); l++) {
                        booking.getPer_ticket_extra_options().get(k).getOptions().get(l).setCount(pre_order.getExtraOptionsPerTicket().get(k).getOptions().get(l).getCount());
                    }
                }

                // Date and time-slot fields are restored only for reservation tickets, the only
                // ones that carry them.
                if (booking.getTicket().getDetails().getIs_reservation() == 1L) {
                    booking.setSelectedDate(pre_order.getSelectedDate());
                    booking.setSelectedTimeSlot(pre_order.getSelectedTimeSlot());
                    booking.setLastTimeSlotSelected(pre_order.getLastSelectedTimeSlot());
                    booking.setStrbookingTicketTimeSlotType(pre_order.getStrbookingTicketTimeSlotType());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Without removal the cart keys are the same, so a notify is enough; after removal the
            // entries may differ, so the adapter is rebuilt.
            if (!isAnyDataRemoved) {
                Toast.makeText(getActivity(), R.string.cart_undo_delete, Toast.LENGTH_SHORT).show();
                adapter.notifyDataSetChanged();
            } else {
                adapter = new ShoppingCartItemAdapter(getActivity(),
                        TicketManager.getShoppingCart().getShoppingCartList(), ShoppingCartFragment.this);
                setShoppingCartItems();
                Toast.makeText(getActivity(), R.string.cart_undo_delete, Toast.LENGTH_SHORT).show();
            }
            refreshTotalPrice();
            hideProgressBar();
        }
    }

}
