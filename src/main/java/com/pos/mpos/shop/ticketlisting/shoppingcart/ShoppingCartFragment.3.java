package com.pos.mpos.shop.ticketlisting.shoppingcart;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.api.BarCodeApi;
import com.pos.mpos.api.reservecapacity.ReserveApiCallBack;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.ReserveCapacityRequestModel;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.PrioPassHandler;
import com.pos.mpos.shop.payment.checkout.dualpanefragments.SelectPaymentMethodFragment;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.shop.ticketlisting.shoppingcart.cashier_discounts.CashierDiscountDialog;
import com.pos.mpos.shop.ticketlisting.shoppingcart.cashier_discounts.listener.ApplyDiscountCallBack;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.ApiResponseListener;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartFragment extends Fragment implements View.OnClickListener, EditCartCloseListener, ApiResponseListener, MyFireBaseRealTimeDatabase.UserDatabase.ConnectionListener,
        ApplyDiscountCallBack, TicketManager.TicketManagerListener {

    public boolean mIsMultiPane;
    public RecyclerView shoppingCartItems;
    public RecyclerView.Adapter adapter;
    public ProgressBarDialog progressBarDialog;
    private View rootView;
    Context fragmentContext;
    private EditText edDiscountAmount;
    private TextView tvApplyDiscount;
    private boolean isEditMode = false;
    private SaveActionUndoAsync saveActionUndoAsync;
    private DeleteActionAsync deleteActionAsync;
    private ReservedTicketAsync reservedTicketAsync;
    private CancelTicketResrvationAsync cancelTicketResrvationAsync;
    private UndoNormalTicketAsync undoNormalTicketAsync;
    private OnSwipeAsync onSwipeAsync;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Cancels every running cart task and then drops the progress dialog. This runs on detach, so
     * no task result is delivered to a fragment that has lost its activity. undoNormalTicketAsync
     * is cancelled here too, so an undo already underway is stopped as well.
     */
    private void cancelTasks() {
        if (onSwipeAsync != null) {
            onSwipeAsync.cancel(true);
        }
        if (undoNormalTicketAsync != null) {
            undoNormalTicketAsync.cancel(true);
        }
        if (saveActionUndoAsync != null) {
            saveActionUndoAsync.cancel(true);
        }
        if (deleteActionAsync != null) {
            deleteActionAsync.cancel(true);
        }
        if (reservedTicketAsync != null) {
            reservedTicketAsync.cancel(true);
        }
        if (cancelTicketResrvationAsync != null) {
            cancelTicketResrvationAsync.cancel(true);
        }
        hideProgressBar();
    }

    @Override
    public void onDetach() {
        cancelTasks();
        super.onDetach();
    }

    /**
     * Builds one reserve-capacity request for a single booking. deleteOrUndo true puts the booking
     * in the release list and false puts it in the block list; a request never carries both. The
     * cart itself is changed only after the API answers, so a failure leaves the cart as it was.
     */
    public void callReserveBookingApiForDeleteAndUndoBooking(final Booking booking,
                                                             final RecyclerView.ViewHolder viewHolder, final View view, final boolean deleteOrUndo) {
        boolean connectivityStatus;
        connectivityStatus = NetworkUtil.getConnectivityStatusString(fragmentContext);
        final ReserveCapacityRequestModel capacityRequestModel = new ReserveCapacityRequestModel();
        capacityRequestModel.setChannel_type("10");
        // The request identifies the device by ANDROID_ID. getActivity() must be non-null here, so
        // calling this after detach throws.
        capacityRequestModel.setDevice_id(Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID));
        capacityRequestModel.setIs_fresh_request(VenueApp.is_fresh_request);
        ReserveCapacityRequestModel.BookingDetailsModel bookingDetailsModel = new ReserveCapacityRequestModel.BookingDetailsModel();
        bookingDetailsModel.setBooking_id(booking.getBooking_Unique_id());
        bookingDetailsModel.setFrom_time(booking.getLastTimeSlotSelected().getFrom_time());
        bookingDetailsModel.setTo_time(booking.getLastTimeSlotSelected().getTo_time());
        bookingDetailsModel.setOwn_capacity_id(booking.getTicket().getDetails().getOwn_capacity_id());
        bookingDetailsModel.setQuantity(booking.getTotalQuantityWithPaxAndCapacity());
        bookingDetailsModel.setSelected_date(booking.getSelectedDate());
        bookingDetailsModel.setShared_capacity_id(booking.getTicket().getDetails().getShared_capacity_id());
        bookingDetailsModel.setSlot_type(booking.getLastTimeSlotSelected().getType());
        bookingDetailsModel.setTicket_id(booking.getTicket().getTicket_id());
        // Total capacity is taken from the updated time slot, while from/to time and slot type
        // come from the last selected slot. Both must describe the same slot.
        bookingDetailsModel.setTotal_capacity(getSelectedUpdatedTimeSlot(booking).getTotal_capacity());
        bookingDetailsModel.setMuseum_id(String.valueOf(booking.getTicket().getDetails().getMuseum_id()));
        if (deleteOrUndo) {
            ArrayList<ReserveCapacityRequestModel.BookingDetailsModel> releases = new ArrayList<ReserveCapacityRequestModel.BookingDetailsModel>();
            releases.add(bookingDetailsModel);
            capacityRequestModel.setRelease(releases);
        } else {
            ArrayList<ReserveCapacityRequestModel.BookingDetailsModel> blocks =
                    new ArrayList<ReserveCapacityRequestModel.BookingDetailsModel>();
            blocks.add(bookingDetailsModel);
            capacityRequestModel.setBlock(blocks);
        }

        // When offline nothing is sent. The adapter is refreshed so that a row which was swiped
        // away is drawn back in place.
        if (connectivityStatus) {
            progressBarDialog = new ProgressBarDialog(fragmentContext);
            progressBarDialog.showLoadingDialogFull(null, getString(R.string.progress_dialog_loading_data));

            /** Calling the reserve capacity api to release or block the booking's capacity */
            Gson gson = new Gson();
            Log.e("ReuestBlock=", gson.toJson(capacityRequestModel));
            ApiHandler apiHandler = new ApiHandler(fragmentContext);
            try {
                apiHandler.provideReserveCapacityApi().reserveCapacityApi(progressBarDialog, new JSONObject(gson.toJson(capacityRequestModel)), new ReserveApiCallBack() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response can arrive after the dialog has already been dismissed, so
                        // it is checked before dismissing.
                        if (progressBarDialog != null) {
                            if (progressBarDialog.isProgressDialogShowing()) {
                                progressBarDialog.dismissDialog();
                            }
                        }

                        Log.e("capacity_api_response", response.toString());
                        /*
                        true means the capacity was released and the swiped item is removed
                        false means the capacity was blocked again and the booking is restored
                         */
                        if (deleteOrUndo) {
                            // Release succeeded: remove the swiped row. Block succeeded: restore
                            // the booking on the custom thread pool.
                            onSwipeAsync = new OnSwipeAsync(viewHolder, view);
                            onSwipeAsync.execute();
                        } else {
                            undoNormalTicketAsync = new UndoNormalTicketAsync(booking);
                            undoNormalTicketAsync.executeOnExecutor(MyFireBaseRealTimeDatabase.mCustomThreadPoolExecutor);
                        }
                    }

                    @Override
                    public void onError() {
                        if (progressBarDialog != null) {
                            if (progressBarDialog.isProgressDialogShowing()) {
                                progressBarDialog.dismissDialog();
                            }
                        }
                        // On error the cart is not changed. notifyDataSetChanged redraws a row
                        // that was swiped but not removed.
                        adapter.notifyDataSetChanged();
                    }
                });
            } catch (JSONException e) {
                // If the request cannot be turned into JSON, the loading dialog shown above stays
                // on screen, because only the callbacks dismiss it.
                e.printStackTrace();
            }
        } else {
            Snackbar snackbar = Snackbar.make(rootView, getString(R.string.you_have_to_be_online_to_edit_ticket), Snackbar.LENGTH_LONG);
            snackbar.show();
            adapter.notifyDataSetChanged();
        }
    }


    private void showProgressBar() {
        // Reuses an existing dialog if there is one, so repeated calls do not stack several
        // dialogs.
        if (progressBarDialog == null) {
            progressBarDialog = new ProgressBarDialog(fragmentContext);
        }
        progressBarDialog.showLoadingDialogFull(null, getString(R.string.progress_dialog_please_wait));
    }

    private void hideProgressBar() {
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
            // Clearing the field only after a successful dismiss means a dialog that is not
            // showing is kept for reuse.
            progressBarDialog = null;
        }
    }


    /**
     * Paints a red background in the gap that opens while items slide to close the space left by a
     * removed row. Outside a running item animation it draws nothing.
     */
    private void setUpAnimationDecoratorHelper() {
        shoppingCartItems.addItemDecoration(new RecyclerView.ItemDecoration() {

            // we want to cache this and not allocate anything repeatedly in the onDraw method
            Drawable background;
            boolean initiated;

            private void init() {
                background = new ColorDrawable(Color.RED);
                initiated = true;
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

                if (!initiated) {
                    init();
                }

                // only if animation is in progress
                if (parent.getItemAnimator().isRunning()) {

                    // some items might be animating down and some items might be animating up to close the gap left by the removed item
                    // this is not exclusive, both movement can be happening at the same time
                    // to reproduce this leave just enough items so the first one and the last one would be just a little off screen
                    // then remove one from the middle

                    // find first child with translationY > 0
                    // and last one with translationY < 0
                    // we're after a rect that is not covered in recycler-view views at this point in time
                    View lastViewComingDown = null;
                    View firstViewComingUp = null;

                    // this is fixed
                    int left = 0;
                    int right = parent.getWidth();

                    // this we need to find out
                    int top = 0;
                    int bottom = 0;

                    // find relevant translating views
                    int childCount = parent.getLayoutManager().getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View child = parent.getLayoutManager().getChildAt(i);
                        // Negative translationY means the view is drawn above its final spot and
                        // is moving down. The last such child marks the top of the gap. The first
                        // child with positive translationY marks its bottom.
                        if (child.getTranslationY() < 0) {
                            // view is coming down
                            lastViewComingDown = child;
                        } else if (child.getTranslationY() > 0) {
                            // view is coming up
                            if (firstViewComingUp == null) {
                                firstViewComingUp = child;
                            }
                        }
                    }

                    if (lastViewComingDown != null && firstViewComingUp != null) {
                        // views are coming down AND going up to fill the void
                        top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                        bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                    } else if (lastViewComingDown != null) {
                        // views are going down to fill the void
                        top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                        bottom = lastViewComingDown.getBottom();
                    } else if (firstViewComingUp != null) {
                        // views are coming up to fill the void
                        top = firstViewComingUp.getTop();
                        bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                    }

                    // If no view is translating, top and bottom both stay 0 and the bounds are
                    // empty.
                    background.setBounds(left, top, right, bottom);
                    background.draw(c);

                }
                super.onDraw(c, parent, state);
            }

        });
    }

    /**
     * Re-requests live slots for a third-party booking. Only the start of a range like "10:00 -
     * 11:00" is sent, as "10:00". A value without "-" is sent trimmed as it is.
     */
    private void apiCallForLiveSlots(Booking b, View view, RecyclerView.ViewHolder viewHolder) {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog(fragmentContext);
        progressBarDialog.showLoadingDialogFull(null, getActivity().getString(R.string.progress_dialog_please_wait));
        ApiHandler api_handler = new ApiHandler(getActivity());
        String time_slot;
        if (!b.getSelectedTimeSlot().contains("-")) {
            time_slot = b.getSelectedTimeSlot().trim();
        } else {
            time_slot = b.getSelectedTimeSlot().split("-")[0].trim();
        }

        // The selected date is passed twice, in both date positions, and this fragment receives
        // the result as the ApiResponseListener.
        api_handler.provideThirdPartyTicketsApiInstance(false).requestReservedThirdPartyTickets(b, b.getSelectedDate(), progressBarDialog, this, time_slot, b.getSelectedDate(), view, viewHolder);
    }


    /**
     * Shows the "removed" snackbar after a swipe. Its undo path depends on the ticket kind:
     * third-party tickets reload live slots, barcode or QR tickets fetch pass numbers,
     * limited-capacity online bookings re-block capacity, and anything else is restored locally.
     */
    public void onSwipeMakeSnackbar(final Booking bookingCopy, final View view, final RecyclerView.ViewHolder viewHolder) {
        //when the last item is removed the temp discount keeps the actual cashier discount,
        //so it can be brought back into the shopping cart on undo
        if (TicketManager.getShoppingCart().getShoppingCartList().values().size() == 1) {
            TicketManager.getShoppingCart().setTempCashierDiscount(TicketManager.getShoppingCart().getCashierDiscount());
            TicketManager.getShoppingCart().setTempCashierDiscountLabel(TicketManager.getShoppingCart().getCashierDiscountLabel());
            TicketManager.getShoppingCart().setTempDiscountLabelType(TicketManager.getShoppingCart().getDiscountLabelType());
            TicketManager.getShoppingCart().setTempDiscountType(TicketManager.getShoppingCart().getDiscountType());
        } else {
            TicketManager.getShoppingCart().setTempCashierDiscount(0);
            TicketManager.getShoppingCart().setTempCashierDiscountLabel("");
            TicketManager.getShoppingCart().setTempDiscountLabelType(0);
            TicketManager.getShoppingCart().setTempDiscountType(0);

        }
        Snackbar snackbar = Snackbar.make(view, TranslationManager.getDefaultTicketKeyTranslation(Long.valueOf(bookingCopy.getTicket().getDetails().getTicket_id()),
                TranslationManager.TranslationTicketKeys.TICKET_TITLE, bookingCopy.getTicket().getDetails().getTitle()) + " " + getResources().
                        getString(R.string._removed), Snackbar.LENGTH_LONG).setAction(getResources().
                getString(R.string.undo), new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The second operand is covered by the first, so the condition is true whenever
                // getThird_party_ticket() is 1.
                if (bookingCopy.getTicket().getDetails().getThird_party_ticket() == 1 || (bookingCopy.getTicket().getDetails().getThird_party_ticket() == 1 && bookingCopy.getTicket().getDetails().getPass_type() == 2)) {
                    //This block is for those tickets which are of external partners
                    if (NetworkUtil.getConnectivityStatusString(getActivity())) {
                        apiCallForLiveSlots(bookingCopy, v, viewHolder);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.online_alert), Toast.LENGTH_LONG).show();
                    }
                } else {

                    /*
                    This block is checking that if the Selected ticket/tickets are barcode/qrcode tickets
                     */
                    if (checkPurchasedBarcodeOrQrCode(bookingCopy)) {
                        if (NetworkUtil.getConnectivityStatusString(getActivity())) {

                            BarCodeApi barCodeApi
                                    = new ApiHandler(getActivity()).provideBarCodeApi();
                            barCodeApi.requestGetPassNumberBarCodes(rootView, ShoppingCartFragment.this, GetPassNumbersOfBarCode(bookingCopy), bookingCopy, viewHolder, v);
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.you_have_to_be_online_to_sell_ticket), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // bookingCopy was already dereferenced above, so by this point it is never
                        // null and the else branch cannot run.
                        if (bookingCopy != null) {
                            if (bookingCopy.getTicket().getDetails().getCapacity_type() == Ticket.Details.LIMITED_CAPACITY) {
                                // Only online limited-capacity bookings re-block capacity before
                                // being restored. Offline ones are restored without contacting the
                                // server.
                                if (bookingCopy.isBookingNetworkStatusOnline()) {
                                    callReserveBookingApiForDeleteAndUndoBooking(bookingCopy, viewHolder, view, false);
                                } else {
                                    undoNormalTicketAsync = new UndoNormalTicketAsync(bookingCopy);
                                    undoNormalTicketAsync.executeOnExecutor(MyFireBaseRealTimeDatabase.mCustomThreadPoolExecutor);
                                }
                            } else {
                                undoNormalTicketAsync = new UndoNormalTicketAsync(bookingCopy);
                                undoNormalTicketAsync.executeOnExecutor(MyFireBaseRealTimeDatabase.mCustomThreadPoolExecutor);
                            }
                        } else {
                            undoNormalTicketAsync = new UndoNormalTicketAsync(bookingCopy);
                            undoNormalTicketAsync.executeOnExecutor(MyFireBaseRealTimeDatabase.mCustomThreadPoolExecutor);
                        }
                    }
                }
            }
        });
        // animation issue only with specific devices
        snackbarAnimationSpecificDeviceIssue(snackbar);
        snackbar.show();
    }

    /**
     * Uses reflection to clear the accessibility manager's enabled flag for this snackbar. When
     * that flag is set, the snackbar skips its show animation. Any reflection failure is only
     * logged, and the snackbar still shows with its default behaviour.
     */
    private void snackbarAnimationSpecificDeviceIssue(Snackbar snackbar) {
        try {
            Field mAccessibilityManagerField = BaseTransientBottomBar.class.getDeclaredField("mAccessibilityManager");
            mAccessibilityManagerField.setAccessible(true);
            AccessibilityManager accessibilityManager = (AccessibilityManager) mAccessibilityManagerField.get(snackbar);

            Field mIsEnabledField = AccessibilityManager.class.getDeclaredField("mIsEnabled");
            mIsEnabledField.setAccessible(true);
            mIsEnabledField.setBoolean(accessibilityManager, false);
            mAccessibilityManagerField.set(snackbar, accessibilityManager);
        } catch (Exception e) {
            Log.d("Snackbar", "Reflection error: " + e.toString());
        }
    }

    private void setMaterialSheetFab() {

        // An empty cart hides the tab layout.
        if (TicketManager.getShoppingCart().getShoppingCartList().isEmpty()) {
            hideTabLayout();
        }
        if (getArguments() != null) {
            // The result of this getBoolean call is discarded, so "showSheet" has no effect.
            getArguments().getBoolean("showSheet", false);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // In multi-pane mode the host's menu is left unchanged. In single-pane mode it is replaced
        // with the checkout menu.
        if (!mIsMultiPane) {
            menu.clear();
            inflater.inflate(R.menu.shop_payment_checkout_menu, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            case R.id.action_buy_more:
                FragmentManager fm = getActivity().getFragmentManager();
                // The loop condition is re-read on every pass, while popBackStack is asynchronous,
                // so the count does not shrink during the loop. One pop is queued for each entry,
                // which empties the back stack.
                for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                    fm.popBackStack();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean checkPurchasedBarcodeOrQrCode(Booking bookingCopy) {
        // Barcode or QR tickets are those with pass type 2 or 3. The != 1 test adds nothing beyond
        // that.
        return bookingCopy.getTicket().getDetails().getPass_type() != 1 && (bookingCopy.getTicket().getDetails().getPass_type() == 2 || bookingCopy.getTicket().getDetails().getPass_type() == 3);
    }


    @Override
    public void onClick(View v) {
        try {
            // The NullPointerException catch covers the case where no multi-pane host is present.
            if (v.getId() == R.id.closeBtn) {
                ((SellTicketActivity) getActivity()).getMultiPane().closeCart();

            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Starts a new payment from the cart when there is no current order, or when the current
        // order has no passes.
        if (OrderHandler.getCurrentOrder() != null) {
            if (OrderHandler.getCurrentOrder().getPrioPasses() == null) {
                OrderHandler.initNewPayment(TicketManager.getShoppingCart());
            }
        } else {
            OrderHandler.initNewPayment(TicketManager.getShoppingCart());

        }


        switch (v.getId()) {

            case R.id.llCashierTicketTypeDiscount:


                new CashierDiscountDialog().showDialog(getActivity(), this);
                break;
            case R.id.sheetAddToPass:
                // The added-pass map is cleared before the check. Carts that contain barcode or
                // third-party tickets get a message that only e-tickets are available.
                PrioPassHandler.getInstance().addedPassMap.clear();
                if (TicketManager.getShoppingCart().checkBarCodeTicketOrThirdPartyTicketExist()) {
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.only_e_ticket_available), Snackbar.LENGTH_SHORT);
                    snackbarAnimationSpecificDeviceIssue(snackbar);
                    snackbar.show();
                }
                break;

            case R.id.tvApplyDiscount:

                // The first tap unlocks the field and switches the label. The second tap applies
                // the discount. The applied flag is cleared first, so applyDiscount takes its
                // validating branch.
                if (isEditMode) {
                    TicketManager.getShoppingCart().setDiscountApplied(false);
                    applyDiscount();
                } else {
                    isEditMode = true;
                    tvApplyDiscount.setText(getString(R.string.apply_discount));
                    edDiscountAmount.setEnabled(true);
                    edDiscountAmount.requestFocus();
                }

                break;
        }
    }

    /**
     * Validates and stores the cashier discount. Type 1 is a percentage from above 0 up to 100.
     * Type 0 is a fixed amount that may not exceed the own-supplier total.
     */
    private void applyDiscount() {


        double totalAmount = 0.00;
        for (Booking booking : TicketManager.getShoppingCart().getShoppingCartList().values()) {
            // Only bookings whose museum id matches the user's own supplier id count toward the
            // cap for a fixed discount.
            if (UserManager.getUser() != null && String.valueOf(UserManager.getUser().getDistributorSettings().getOwn_supplier_id()).equalsIgnoreCase(String.valueOf(booking.getTicket().getDetails().getMuseum_id()))) {

                // Ticket type details and booking details are paired by index, so both lists must
                // be in the same order. The ticket type list must also be at least as long as the
                // booking details list. Example: price 12.50 × count 2 adds 25.00.
                for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                    double priceAfterDiscount = ((Ticket.Details.TicketTypeDetails) booking.getTicket().getDetails().getTicket_type_details().get(i)).getPrice_after_discount();
                    double count = ((Booking.BookingType.BookingDetails) booking.getBookingType().getBookingDetails().get(i)).getCount();
                    totalAmount += priceAfterDiscount * count;
                }
            }
        }
        // If a discount is already applied, this clears it to 0 instead of validating new input.
        if (TicketManager.getShoppingCart().isDiscountApplied()) {
            edDiscountAmount.setText("0");
            TicketManager.getShoppingCart().setCashierDiscount(Double.parseDouble(edDiscountAmount.getText().toString()));
            TicketManager.getShoppingCart().setDiscountApplied(false);
            refreshTotalPrice();

        } else {
            if (edDiscountAmount.getText().toString().isEmpty() ||
                    (Double.parseDouble(edDiscountAmount.getText().toString()) <= 0D)) {
                edDiscountAmount.setError(getString(R.string.enter_value));
                return;

            } else if (TicketManager.getShoppingCart().getDiscountType() == 1 && Double.parseDouble(edDiscountAmount.getText().toString()) > 100D) {
                edDiscountAmount.setError(getString(R.string.enter_value));
                return;
            } else if (TicketManager.getShoppingCart().getDiscountType() == 0 && totalAmount < Double.parseDouble(edDiscountAmount.getText().toString())) {
                edDiscountAmount.setError(getString(R.string.discount_amount_must_be_less_than_own_supplier_ticket_amount));
                return;
            } else {
                TicketManager.getShoppingCart().setCashierDiscount(Double.parseDouble(edDiscountAmount.getText().toString()));
                TicketManager.getShoppingCart().setDiscountApplied(true);
                refreshTotalPrice();
                isEditMode = false;
                tvApplyDiscount.setText(getString(R.string.edit_discount));
                edDiscountAmount.setEnabled(false);
            }

        }

    }


    /**
     * Opens payment method selection as a dialog through the activity's fragment manager. It needs
     * an attached activity.
     */
    void showCheckoutDialog() {
        SelectPaymentMethodFragment selectPaymentMethodFragment = SelectPaymentMethodFragment.newInstance(false);
        selectPaymentMethodFragment.show(getActivity().getFragmentManager(), "SelectPaymentMethodFragment");

    }


}
