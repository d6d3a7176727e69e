package com.pos.mpos.shop.ticketlisting.shoppingcart;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.shop.model.thirdparty.ThirdPartyReserveModel;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.shop.ticketlisting.shoppingcart.cashier_discounts.listener.ApplyDiscountCallBack;
import com.pos.mpos.utils.ApiResponseListener;
import com.pos.mpos.widgets.ProgressBarDialog;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartFragment extends Fragment implements View.OnClickListener, EditCartCloseListener, ApiResponseListener,
        MyFireBaseRealTimeDatabase.UserDatabase.ConnectionListener, ApplyDiscountCallBack, TicketManager.TicketManagerListener {

    Context fragmentContext;

    public RecyclerView.Adapter adapter;

    private boolean isAsyncRunning = false;

    public ProgressBarDialog progressBarDialog;

    private CoordinatorLayout coordinatorLayout;

    public boolean mIsMultiPane;

    public RecyclerView shoppingCartItems;

    /**
     * Releases a booking's reserved counts off the main thread, then removes it from the shared
     * cart and rebuilds the list.
     */
    private class DeleteActionAsync extends AsyncTask<Void, Void, Void> {
        private com.pos.mpos.shop.model.Booking booking;

        public DeleteActionAsync(Booking booking) {
            this.booking = booking;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBar();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (booking.getTicket().getDetails().getIs_reservation() == 1) {
                for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                    if (booking.getBookingType().getBookingDetails().get(i).getCount() > 0) {
                        // Only reservation tickets give their counts back here. Combi tickets are
                        // not handled in this delete path, unlike in CancelTicketResrvationAsync.
                        updateBooking(booking, 0, booking.getBookingType().getBookingDetails().get(i).getCount(), 0, booking.getBookingType().getBookingDetails().get(i).getCapacity());
                    }
                }
            }
            booking.cancelReservation();
            TicketManager.getShoppingCart().getShoppingCartList().remove(booking.getDistributorReference());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The adapter is rebuilt from the whole cart rather than notified of a single change.
            adapter = new ShoppingCartItemAdapter(getActivity(), TicketManager.getShoppingCart().getShoppingCartList(), ShoppingCartFragment.this);
            shoppingCartItems.setAdapter(adapter);
            checkEmptyCart();
            refreshTotalPrice();
            if (!mIsMultiPane) {
                // In single-pane mode, the tabs are shown only while the cart has items.
                if (TicketManager.getShoppingCart().getShoppingCartList().isEmpty()) {
                    hideTabLayout();
                } else {
                    showTabLayout();
                }
            }

            Snackbar snackbar = Snackbar
                    .make(coordinatorLayout, getString(R.string.cart_delete), Snackbar.LENGTH_LONG);
            // The snackbar passes through a device-specific animation workaround before it is
            // shown.
            snackbarAnimationSpecificDeviceIssue(snackbar);
            snackbar.show();
            // The progress bar hides last, after all the UI updates.
            hideProgressBar();
        }
    }

    /**
     * Restores a booking that was removed from the cart. It takes the counts again, records the
     * ids from the reserve response and settles the cashier discount.
     */
    private class ReservedTicketAsync extends AsyncTask<Void, Void, Void> {
        com.pos.mpos.shop.model.Booking booking;
        JSONObject jsonObject;
        RecyclerView.ViewHolder viewHolder;
        final View view;

        public ReservedTicketAsync(JSONObject jsonObject, com.pos.mpos.shop.model.Booking bookingCopy, RecyclerView.ViewHolder viewHolder, View view) {
            this.jsonObject = jsonObject;
            booking = bookingCopy;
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
            //Reserve the booked counts again
            for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                if (booking.getBookingType().getBookingDetails().get(i).getCount() > 0) {
                    if (booking.getTicket().getDetails().getIs_reservation() == 1
                            || (booking.getCombiTicketsModels() != null && booking.getCombiTicketsModels().size() > 0)) {
                        if (booking.getBookingType().getBookingDetails().get(i).getCount() > 0) {
                            // Argument order mirrors the delete path, where count and capacity sit
                            // in the other positions. Here the booked counts are taken again
                            // rather than released.
                            updateBooking(booking, booking.getBookingType().getBookingDetails().get(i).getCount(), 0,
                                    booking.getBookingType().getBookingDetails().get(i).getCapacity(), 0);
                        }
                    }
                }
            }
            //Update shared capacity for combi tickets
            if (booking.getCombiTicketsModels() != null && booking.getCombiTicketsModels().size() > 0) {
                // Combi tickets share capacity with other tickets, so those tickets are adjusted
                // too, using the booking's online or offline state.
                TicketManager.changeSharedCapacityOnOtherTicket(booking, booking.isBookingNetworkStatusOnline());
            }

            // If the response has no booking_id, the exception is swallowed and the booking keeps
            // whatever id it already had.
            try {
                booking.setBooking_id(jsonObject.getString("booking_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ThirdPartyReserveModel thirdPartyReserveModel;
            try {
                // If parsing fails, the model is null and the third-party order id and prices on
                // the booking stay unchanged.
                thirdPartyReserveModel = new Gson().fromJson(jsonObject.toString(), ThirdPartyReserveModel.class);
            } catch (Exception e) {
                e.printStackTrace();
                thirdPartyReserveModel = null;
            }
            // Each field is copied only when present, so a partial response updates only what it
            // carries.
            if (thirdPartyReserveModel != null && thirdPartyReserveModel.getOrderId() != null) {
                booking.setThirdPartyReserveOrderId(String.valueOf(thirdPartyReserveModel.getOrderId()));
            }
            if (thirdPartyReserveModel != null && thirdPartyReserveModel.getPrice() != null) {
                booking.setThirdPartyReservePrices(thirdPartyReserveModel.getPrice());
            }

            // This check runs before the booking is put back below, so it tests whether the cart
            // was empty before the undo. If it was, the held temporary cashier discount becomes
            // the active discount. Otherwise the held discount is dropped.
            if (TicketManager.getShoppingCart().getShoppingCartList().values().size() == 0) {
                TicketManager.getShoppingCart().setCashierDiscount(TicketManager.getShoppingCart().getTempCashierDiscount());
                TicketManager.getShoppingCart().setCashierDiscountLabel(TicketManager.getShoppingCart().getTempCashierDiscountLabel());
                TicketManager.getShoppingCart().setDiscountLabelType(TicketManager.getShoppingCart().getTempDiscountLabelType());
                TicketManager.getShoppingCart().setDiscountType(TicketManager.getShoppingCart().getTempDiscountType());
                TicketManager.getShoppingCart().setDiscountApplied(true);

                TicketManager.getShoppingCart().setTempCashierDiscount(0.0);
                TicketManager.getShoppingCart().setTempCashierDiscountLabel("");
                TicketManager.getShoppingCart().setTempDiscountLabelType(0);
                TicketManager.getShoppingCart().setTempDiscountType(0);
            } else {
                TicketManager.getShoppingCart().setTempCashierDiscount(0.0);
                TicketManager.getShoppingCart().setTempCashierDiscount(0.0);
                TicketManager.getShoppingCart().setTempCashierDiscountLabel("");
                TicketManager.getShoppingCart().setTempDiscountLabelType(0);
                TicketManager.getShoppingCart().setTempDiscountType(0);
            }
            // The cart is keyed by distributor reference, so putting the restored booking back
            // replaces any entry that already has the same reference.
            TicketManager.getShoppingCart().getShoppingCartList().put(booking.getDistributorReference(), booking);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            adapter = new ShoppingCartItemAdapter(getActivity(), TicketManager.getShoppingCart().getShoppingCartList(), ShoppingCartFragment.this);
            shoppingCartItems.setAdapter(adapter);

            refreshTotalPrice();
            checkEmptyCart();

            // The undo only ever shows the tabs, because the cart cannot be empty after a booking
            // has been put back.
            if (!mIsMultiPane && !(TicketManager.getShoppingCart().getShoppingCartList().isEmpty())) {
                showTabLayout();
            }
            Toast.makeText(getActivity(), R.string.cart_undo_delete, Toast.LENGTH_SHORT).show();
            hideProgressBar();
        }
    }

    /**
     * Releases the counts of a swiped-away booking, then removes the booking from the cart on the
     * main thread and offers an undo.
     */
    private class CancelTicketResrvationAsync extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject;
        Booking booking;
        RecyclerView.ViewHolder viewHolder;
        View view;

        public CancelTicketResrvationAsync(JSONObject jsonObject, Booking bookingCopy, RecyclerView.ViewHolder viewHolder, View view) {
            this.jsonObject = jsonObject;
            booking = bookingCopy;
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
            if (booking.getTicket().getDetails().getIs_reservation() == 1
                    || (booking.getCombiTicketsModels() != null && booking.getCombiTicketsModels().size() > 0)) {
                for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                    if (booking.getBookingType().getBookingDetails().get(i).getCount() > 0) {
                        updateBooking(booking, 0, booking.getBookingType().getBookingDetails().get(i).getCount(),
                                0, booking.getBookingType().getBookingDetails().get(i).getCapacity());
                    }
                }
            }
            //Update shared capacity for combi tickets
            if (booking.getCombiTicketsModels() != null && booking.getCombiTicketsModels().size() > 0) {
                // Same shared-capacity adjustment as in the undo path, done after this booking's
                // own counts are released.
                TicketManager.changeSharedCapacityOnOtherTicket(booking, booking.isBookingNetworkStatusOnline());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The undo snackbar is built before the booking leaves the cart. It works on the
            // booking copy passed in, so the undo still has the data after the removal below.
            onSwipeMakeSnackbar(booking, view, viewHolder);
            booking.cancelReservation();
            TicketManager.getShoppingCart().getShoppingCartList().remove(booking.getDistributorReference());
            // Logs the cart contents after the removal, to help trace crashes.
            FirebaseCrashlytics.getInstance().log(String.valueOf(6) + TicketManager.getShoppingCart().getShoppingCartList());
            ((ShoppingCartItemAdapter) adapter).notifyDataRemoved(booking.getDistributorReference());
            checkEmptyCart();
            refreshTotalPrice();

            if (!mIsMultiPane) {
                if (TicketManager.getShoppingCart().getShoppingCartList().isEmpty()) {
                    hideTabLayout();
                } else {
                    showTabLayout();
                }
            }
            // Forces a relayout of the swiped row, which may still be drawn in its swiped
            // position.
            viewHolder.itemView.requestLayout();

            hideProgressBar();
        }
    }

    public interface CurrentTimeSlotsCallBack {
        void onListReceived(List<TimeSlot> list);
    }

    /**
     * Drops bookings that have no positive counts from the cart, then goes on to the payment for
     * the chosen tab.
     */
    private class checkValidCartorNot extends AsyncTask<Void, Void, Void> {
        TabLayout.Tab tab;
        ArrayList<String> refToRemove = new ArrayList<>();

        public checkValidCartorNot(TabLayout.Tab tab) {
            this.tab = tab;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A dialog is created lazily, because onPostExecute drops it after each run.
            if (progressBarDialog == null) {
                progressBarDialog = new ProgressBarDialog(fragmentContext);
            }
            progressBarDialog.showLoadingDialogFull(null, getString(R.string.progress_dialog_please_wait));
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (TicketManager.getShoppingCart() != null && TicketManager.getShoppingCart().getShoppingCartList() != null
                    && TicketManager.getShoppingCart().getShoppingCartList().size() > 0) {
                // The values are turned into an array on each pass. Removals are held in
                // refToRemove until the loop ends, so the cart does not shrink while it is being
                // indexed.
                for (int i = 0; i < TicketManager.getShoppingCart().getShoppingCartList().values().size(); i++) {
                    Booking booking = (Booking) TicketManager.getShoppingCart().getShoppingCartList().values().toArray()[i];
                    // A booking with no positive count is dropped from the cart
                    boolean isDataValid = true;
                    for (int j = 0; j < booking.getBookingType().getBookingDetails().size(); j++) {
                        if (booking.getBookingType().getBookingDetails().get(j).getCount() > 0) {
                            isDataValid = false;
                            break;
                        }
                    }
                    if (isDataValid) {
                        refToRemove.add(booking.getDistributorReference());
                    }
                }
                // Every booking in which no detail has a positive count is removed, before payment
                // is allowed to start.
                for (int i = 0; i < refToRemove.size(); i++) {
                    TicketManager.getShoppingCart().getShoppingCartList().remove(refToRemove.get(i));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                progressBarDialog.dismissDialog();
                // The dialog is set to null so that the next run builds a fresh one in
                // onPreExecute.
                progressBarDialog = null;
            }

            // Payment runs only if something is still left in the cart after the cleanup.
            if (TicketManager.getShoppingCart() != null && TicketManager.getShoppingCart().getShoppingCartList() != null
                    && TicketManager.getShoppingCart().getShoppingCartList().size() > 0) {
                perFormPaymentAction(tab);
            }

            // Totals and the list are refreshed only when a booking was actually removed.
            if (refToRemove.size() > 0) {
                refreshTotalPrice();
                checkEmptyCart();
                adapter.notifyDataSetChanged();
            }
            // The flag is cleared only at the end of this task, after the payment action has been
            // started.
            isAsyncRunning = false;
        }
    }
}
