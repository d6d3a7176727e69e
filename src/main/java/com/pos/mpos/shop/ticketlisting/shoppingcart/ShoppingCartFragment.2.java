package com.pos.mpos.shop.ticketlisting.shoppingcart;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.snackbar.Snackbar;
import com.pos.mpos.R;
import com.pos.mpos.api.BarCodeApi;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.shop.ticketlisting.shoppingcart.cashier_discounts.listener.ApplyDiscountCallBack;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.ApiResponseListener;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.ProgressBarDialog;
import java.util.ArrayList;

@SuppressWarnings({"ResultOfMethodCallIgnored", "FieldCanBeLocal", "ConstantConditions"})
public class ShoppingCartFragment extends Fragment implements View.OnClickListener, EditCartCloseListener
        , ApiResponseListener, MyFireBaseRealTimeDatabase.UserDatabase.ConnectionListener, ApplyDiscountCallBack, TicketManager.TicketManagerListener {

    public ProgressBarDialog progressBarDialog;
    public RecyclerView shoppingCartItems;
    public RecyclerView.Adapter adapter;
    private TextView tvCartTotalPrice, tvCashierDiscount, cartServiceCost, tvApplyDiscount, tvSubTotal, combiCost;
    private LinearLayout llServiceCost, llCombiTicket, llCashierDiscountlabel, llCashierDiscount, llCashierTicketTypeDiscount, llCashierLabel;
    private boolean isCashierLabelManuallySelected = false;
    private boolean isDiscountEditable = true;
    private boolean isEditMode = false;
    private EditText edDiscountAmount;
    private Spinner spinnerDiscountLabelType;
    private String[] cashierDiscountLabelType;
    private CoordinatorLayout coordinatorLayout;

    Context fragmentContext;
    private OnSwipeAsync onSwipeAsync;
     // Recomputes the cashier discount state and redraws every price row. Call it after any change
     // to the cart or the discount, because each label and row visibility here comes from the
     // cart's current values.
     public void refreshTotalPrice() {
        setDiscountSymbol();
        double sumPrice = 0;
        // sumPrice counts only bookings whose museum id equals the distributor's own supplier id,
        // so a cart that holds only other suppliers' tickets sums to 0 and gets no order discount.
        for (Booking booking : TicketManager.getShoppingCart().getShoppingCartList().values()) {

            if (UserManager.getUser() != null && String.valueOf(UserManager.getUser().getDistributorSettings().getOwn_supplier_id()).equalsIgnoreCase(String.valueOf(booking.getTicket().getDetails().getMuseum_id()))) {
                for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                    // The ticket type details and the booking details are read with the same
                    // index, so both lists must keep the same order. Example: a price after
                    // discount of 12.5 with a count of 2 adds 25 to sumPrice.
                    double eachPriceAfterDiscount = booking.getTicket().getDetails().getTicket_type_details().get(i).getPrice_after_discount();
                    sumPrice = sumPrice + eachPriceAfterDiscount * booking.getBookingType().getBookingDetails().get(i).getCount();
                }
            }
        }

     if (TicketManager.isOrderDiscountApplicable()) {
         if (sumPrice != 0) { // if booking price is 0.0, applying cashier discount is not required

             // The order discount is offered only when a user is logged in, an own supplier id is
             // set, and the cashier setting allows an order discount.
             if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings().getOwn_supplier_id() != 0 && UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null && UserManager.getUser().getDistributorData().getCashierSetting().getAllow_order_discount() == LoginPrioDataModal.TAG_SUCCESS) {
                 ArrayList<Distributor.DistributorSettings.LabelDiscount> label_discounts = UserManager.getUser().getDistributorSettings().getLabel_discounts();

                 if (label_discounts != null && label_discounts.size() > 0) {
                     if (TicketManager.isOrderDiscountApplicable()) {
                         llCashierLabel.setVisibility(View.VISIBLE);
                         llCashierDiscount.setVisibility(View.VISIBLE);
                         llCashierTicketTypeDiscount.setVisibility(View.VISIBLE);
                     } else {
                         llCashierLabel.setVisibility(View.GONE);
                         llCashierDiscount.setVisibility(View.GONE);
                         llCashierTicketTypeDiscount.setVisibility(View.GONE);
                     }
                 } else {
                     llCashierLabel.setVisibility(View.GONE);
                     llCashierDiscount.setVisibility(View.GONE);
                     llCashierTicketTypeDiscount.setVisibility(View.GONE);
                 }
                 // A discount that was never applied is reset to zero, so a value left over from
                 // before cannot reach the total.
                 if (!TicketManager.getShoppingCart().isDiscountApplied()) {
                     TicketManager.getShoppingCart().setCashierDiscount(0.0);
                     TicketManager.getShoppingCart().setDiscountApplied(false);
                     TicketManager.getShoppingCart().clearCashierDiscount();
                 } else if (sumPrice == 0) {
                     //if price is 0, don't let the booking go through discount setup
                     TicketManager.getShoppingCart().setCashierDiscount(0.0);
                     TicketManager.getShoppingCart().setDiscountApplied(false);
                     TicketManager.getShoppingCart().clearCashierDiscount();
                 } else if (TicketManager.isOrderDiscountApplicable()) {
                     // Discount type 0 is compared with sumPrice as an amount. When it is larger
                     // than the cart, for example 30 against a sum of 20, it is dropped rather
                     // than letting the total go below zero.
                     if (TicketManager.getShoppingCart().getDiscountType() == 0 && sumPrice < TicketManager.getShoppingCart().getCashierDiscount()) {
                         TicketManager.getShoppingCart().setCashierDiscount(0.0);
                         TicketManager.getShoppingCart().setDiscountApplied(false);
                     }
                 }
                 if (TicketManager.isOrderDiscountApplicable()) {
                     // A whole-number discount is shown without decimals, so 5.0 is shown as "5".
                     // A zero discount leaves the field empty and shows the hint. Any other value
                     // is shown as the double.
                     if (TicketManager.getShoppingCart().getCashierDiscount() % 1 == 0) {
                         // check if the number has decimal values of 0
                         // set the EditText to show the int
                         if (TicketManager.getShoppingCart().getCashierDiscount() == 0) {
                             edDiscountAmount.setText("");
                         } else {
                             edDiscountAmount.setText(String.valueOf((int) TicketManager.getShoppingCart().getCashierDiscount()));
                         }
                     } else {
                         // set the EditText to show the double
                         edDiscountAmount.setText(String.valueOf(TicketManager.getShoppingCart().getCashierDiscount()));
                     }
                     // Moves the cursor to the end of the field after the text is replaced
                     // programmatically.
                     edDiscountAmount.setSelection(edDiscountAmount.getText().length());

                 }

             } else {
                 // The order discount is not allowed here, so any cashier discount already kept on
                 // the cart is cleared.
                 llCashierDiscount.setVisibility(View.GONE);
                 llCashierTicketTypeDiscount.setVisibility(View.GONE);

                 TicketManager.getShoppingCart().clearCashierDiscount();

             }
         } else {
             llCashierDiscount.setVisibility(View.GONE);
             llCashierTicketTypeDiscount.setVisibility(View.GONE);

             TicketManager.getShoppingCart().clearCashierDiscount();

         }
     } else {
         llCashierLabel.setVisibility(View.GONE);
         llCashierDiscount.setVisibility(View.GONE);
         llCashierTicketTypeDiscount.setVisibility(View.GONE);
         if (TicketManager.getShoppingCart() != null && TicketManager.getShoppingCart().getShoppingCartList() != null && TicketManager.getShoppingCart().getShoppingCartList().size() > 0) {
             // When the order discount does not apply, only the per-ticket-type discount row can
             // be shown.
             if (UserManager.getUser().getDistributorData().getCashierSetting().getAllow_order_discount() == LoginPrioDataModal.TAG_SUCCESS) {
                 llCashierTicketTypeDiscount.setVisibility(View.VISIBLE);

             } else {
                 llCashierTicketTypeDiscount.setVisibility(View.GONE);
                 if (TicketManager.getShoppingCart().isDiscountApplied()) {
                     // When the per-type discount is not allowed, every per-type amount and count
                     // is cleared before the cart discount, so no line keeps a reduction. The
                     // adapter is then notified to redraw the rows.
                     for (Booking booking : TicketManager.getShoppingCart().getShoppingCartList().values()) {
                         for (int j = 0; j < booking.getBookingType().getBookingDetails().size(); j++) {
                             booking.getBookingType().getBookingDetails().get(j).setCashierDiscountPerTypeAmount(0.0);
                             booking.getBookingType().getBookingDetails().get(j).setDiscountcount(0);
                         }
                     }

                 }
                 if (adapter != null) {
                     adapter.notifyDataSetChanged();
                 }
                 TicketManager.getShoppingCart().clearCashierDiscount();
             }
         } else {
             llCashierTicketTypeDiscount.setVisibility(View.GONE);
             TicketManager.getShoppingCart().clearCashierDiscount();

         }

     }

        // Called for its effect. The service cost, total, subtotal, combi discount and calculated
        // discount read below are taken after this recalculation.
        TicketManager.getShoppingCart().getCartPrice();
        double combiDiscount = TicketManager.getShoppingCart().getCombiDiscount();

        if (TicketManager.getShoppingCart().getServiceCost() > 0) {
            llServiceCost.setVisibility(View.VISIBLE);
            cartServiceCost.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(TicketManager.getShoppingCart().getServiceCost())));
        } else
            llServiceCost.setVisibility(View.GONE);

        tvCartTotalPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(TicketManager.getShoppingCart().getTotalPrice())));
        tvSubTotal.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(TicketManager.getShoppingCart().getSubTotalPrice())));

        if (combiDiscount > 0) {
            llCombiTicket.setVisibility(View.VISIBLE);
            // Discounts are shown as negative amounts. The text is set even when the row is
            // hidden.
            combiCost.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(combiDiscount * -1)));
        } else {
            llCombiTicket.setVisibility(View.GONE);
            combiCost.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(combiDiscount * -1)));
        }

        if (TicketManager.getShoppingCart().getCalculatedDiscountCashierAmount() > 0) {
            llCashierDiscountlabel.setVisibility(View.VISIBLE);
            tvCashierDiscount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(TicketManager.getShoppingCart().getCalculatedDiscountCashierAmount() * -1)));
        } else {
            llCashierDiscountlabel.setVisibility(View.GONE);
            tvCashierDiscount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(0)));
        }

    }

    // Fills the label spinner from the distributor's label discounts. Index 0 is treated as the
    // "no discount" label and sets the amount to zero.
    private void setCashierLabelAdapter() {
        final ArrayList<Distributor.DistributorSettings.LabelDiscount> label_discounts = UserManager.getUser().getDistributorSettings().getLabel_discounts();

        if (label_discounts != null && label_discounts.size() > 0) {
            cashierDiscountLabelType = new String[label_discounts.size()];
            for (int i = 0; i < label_discounts.size(); i++) {
                cashierDiscountLabelType[i] = label_discounts.get(i).getLabel();
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, cashierDiscountLabelType);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerDiscountLabelType.setAdapter(adapter);

            // The touch flag tells a selection made by the user apart from the calls made by
            // setSelection in code. Returning false lets the spinner still handle the touch.
            spinnerDiscountLabelType.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    isCashierLabelManuallySelected = true;
                    return false;
                }
            });

            spinnerDiscountLabelType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0) {
                        tvApplyDiscount.setVisibility(View.GONE);
                    }
                    if (isCashierLabelManuallySelected) {
                        if (position > 0) {
                            // The label discount is only reapplied when the label really changes,
                            // so picking the same label again keeps any amount typed by hand.
                            if (TicketManager.getShoppingCart().getDiscountLabelType() != position) {

                                TicketManager.getShoppingCart().setDiscountLabelType(position);
                                TicketManager.getShoppingCart().setCashierDiscountLabel(cashierDiscountLabelType[position]);
                                // label_discounts and cashierDiscountLabelType share the same
                                // index, since the array was built from the list in order.
                                edDiscountAmount.setText(String.valueOf(label_discounts.get(position).getDiscount()));
                                TicketManager.getShoppingCart().setDiscountApplied(false);
                                applyDiscount();
                            }
                            if (isDiscountEditable) {
                                tvApplyDiscount.setVisibility(View.VISIBLE);
                            }
                        } else {
                            //set default zero discount for this label
                            TicketManager.getShoppingCart().setDiscountLabelType(position);
                            edDiscountAmount.setText("0");
                            TicketManager.getShoppingCart().setCashierDiscount(Double.parseDouble(edDiscountAmount.getText().toString()));
                            TicketManager.getShoppingCart().setDiscountApplied(false);
                            refreshTotalPrice();
                            tvApplyDiscount.setVisibility(View.GONE);

                        }
                        // In edit mode a label with a zero discount is committed right away and
                        // the field is locked. Any other label goes through the apply button's
                        // click handler.
                        if (isEditMode) {
                            if (label_discounts.get(position).getDiscount() == 0){
                                TicketManager.getShoppingCart().setCashierDiscount(Double.parseDouble(edDiscountAmount.getText().toString()));
                                TicketManager.getShoppingCart().setDiscountApplied(true);
                                refreshTotalPrice();
                                isEditMode = false;
                                tvApplyDiscount.setText(getString(R.string.edit_discount));
                                edDiscountAmount.setEnabled(false);
                            }else{


                                tvApplyDiscount.performClick();
                            }


                        }
                        // Reset so that the next selection made from code is not taken as one made
                        // by the user.
                        isCashierLabelManuallySelected = false;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Restores the label already kept on the cart. getDiscountLabelType must lie within
            // the label list, or the array index fails.
            TicketManager.getShoppingCart().setCashierDiscountLabel(cashierDiscountLabelType[TicketManager.getShoppingCart().getDiscountLabelType()]);
            spinnerDiscountLabelType.setSelection(TicketManager.getShoppingCart().getDiscountLabelType());

        } else {
            llCashierLabel.setVisibility(View.GONE);
            llCashierDiscount.setVisibility(View.GONE);
            llCashierTicketTypeDiscount.setVisibility(View.GONE);

        }

    }

    private void setCashierTypeAdapter() {
        // Type 1 is set here, as opposed to the type 0 amount check in refreshTotalPrice.
        TicketManager.getShoppingCart().setDiscountType(1);
        if (isDiscountEditable) {
            tvApplyDiscount.setVisibility(View.VISIBLE);
        } else {
            tvApplyDiscount.setVisibility(View.GONE);
        }
    }

    // Releases the reserved third-party tickets on the server before a booking is removed. The
    // dialog is shown first and passed to the request.
    private void apiCallingForCancelTickets(final Booking booking, RecyclerView.ViewHolder viewHolder, View v) {
        if (progressBarDialog == null) {
            progressBarDialog = new ProgressBarDialog(fragmentContext);
        }
        progressBarDialog.showLoadingDialogFull(null, getString(R.string.progress_dialog_please_wait));
        new ApiHandler(getActivity()).provideThirdPartyTicketsApiInstance(false).requestDeleteReservedThirdPartyTickets(progressBarDialog, this, booking, viewHolder, v);

    }

    private void setShoppingCartItemTouchHelper(final View v) {
        ItemTouchHelper.SimpleCallback touchHelperCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            Drawable background;
            Drawable deleteIcon;
            int deleteIconMargin;
            boolean initiated;

            private void init() {
                background = new ColorDrawable(getResources().getColor(R.color.harley_davidson_orange));
                deleteIcon = getActivity().getResources().getDrawable(R.drawable.ic_shoppingcart_delete_holo_dark);
                deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                deleteIconMargin = (int) getActivity().getResources().getDimensionPixelSize(R.dimen.delete_icon_margin);
                initiated = true;
            }


            @Override
            public int getSwipeDirs(RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder) {

                // -1 means the holder is no longer bound to an adapter position, so the cart
                // cannot be indexed with it.
                if (viewHolder.getAdapterPosition() == -1) {
                    return super.getSwipeDirs(recyclerView, viewHolder);
                }

                // The adapter position indexes the iteration order of the cart map's values. This
                // relies on the adapter showing the bookings in that same order.
                final Booking booking = (Booking) TicketManager.getShoppingCart().getShoppingCartList().values().toArray()[viewHolder.getAdapterPosition()];

                // Third-party tickets and tickets with a purchased barcode or QR code need a
                // server call before deletion. That call starts here, while the swipe direction is
                // being asked for, and only when no dialog is showing. While a request is running
                // the swipe is blocked by returning 0.
                if (booking.getTicket().getDetails().getThird_party_ticket() == 1 || (booking.getTicket().getDetails().getPass_type() == 2 && booking.getTicket().getDetails().getThird_party_ticket() == 1)) {
                    if (NetworkUtil.getConnectivityStatusString(getActivity())) {
                        if (progressBarDialog == null) {
                            progressBarDialog = new ProgressBarDialog(fragmentContext);
                        }
                        if (!progressBarDialog.isProgressDialogShowing()) {
                            apiCallingForCancelTickets(booking, viewHolder, v);
                            return super.getSwipeDirs(recyclerView, viewHolder);
                        } else {
                            return 0;
                        }

                    } else {
                        // When offline, these tickets cannot be deleted. Returning 0 at the end
                        // disables the swipe.
                        Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.you_have_to_be_online_to_delete_ticket), Snackbar.LENGTH_LONG);
                        snackbarAnimationSpecificDeviceIssue(snackbar);
                        snackbar.show();
                    }
                } else if (checkPurchasedBarcodeOrQrCode(booking)) {
                    //For third party tickets the api is called above, so for exhibitor supplier tickets check whether the purchased ticket has a barcode or qr code
                    if (NetworkUtil.getConnectivityStatusString(getActivity())) {
                        if (progressBarDialog == null) {
                            progressBarDialog = new ProgressBarDialog(fragmentContext);
                        }
                        if (!progressBarDialog.isProgressDialogShowing()) {
                            progressBarDialog = new ProgressBarDialog(fragmentContext);
                            progressBarDialog.showLoadingDialogFull(null, getString(R.string.progress_dialog_please_wait));
                            BarCodeApi barCodeApi = new ApiHandler(getActivity()).provideBarCodeApi();
                            barCodeApi.requestDeletePassNumberBarCodes(ShoppingCartFragment.this, getReleasePassNumbers(booking), booking, viewHolder, v);
                            return super.getSwipeDirs(recyclerView, viewHolder);
                        } else {
                            return 0;
                        }
                    } else {
                        Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.you_have_to_be_online_to_delete_ticket), Snackbar.LENGTH_LONG);
                        snackbarAnimationSpecificDeviceIssue(snackbar);
                        snackbar.show();
                    }
                } else {
                    // Other bookings can always be swiped, unless a request dialog is still on
                    // screen.
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        return 0;
                    } else {
                        return super.getSwipeDirs(recyclerView, viewHolder);
                    }

                }

                return 0;
            }


            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
                return false;
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;

                if (viewHolder.getAdapterPosition() == -1) {
                    return;
                }

                if (!initiated) {
                    init();
                }

                // Paints the revealed strip from the swiped edge to the right edge of the row. dX
                // is negative because only left swipes are allowed.
                background.setBounds((itemView.getRight() + (int) dX), itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(c);


                int itemHeight = itemView.getBottom() - itemView.getTop();
                int intrinsicWidth = deleteIcon.getIntrinsicWidth();
                // The height is taken from the intrinsic width, so the icon is drawn as a square.
                int intrinsicHeight = deleteIcon.getIntrinsicWidth();

                int deleteIconLeft = itemView.getRight() - deleteIconMargin - intrinsicWidth;
                int deleteIconRight = itemView.getRight() - deleteIconMargin;
                // Centres the icon vertically. Example: a 100px row with a 24px icon gives a top
                // of row top + 38.
                int deleteIconTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                int deleteIconBottom = deleteIconTop + intrinsicHeight;

                deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
                deleteIcon.draw(c);

                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int swipeDir) {
                final Booking booking = (Booking) TicketManager.getShoppingCart().getShoppingCartList().values().toArray()[viewHolder.getAdapterPosition()];


                //The reserve api is used for a limited capacity ticket that is neither a third party ticket nor has a barcode or qr code
                boolean isDeleteAllowed = !((booking.getTicket().getDetails().getThird_party_ticket() == 1 || (booking.getTicket().getDetails().getPass_type() == 2 && booking.getTicket().getDetails().getThird_party_ticket() == 1)) || checkPurchasedBarcodeOrQrCode(booking));
                // A limited-capacity booking that was made online and needs no third-party or
                // barcode release goes through the reserve API, so its capacity is given back.
                // Every other booking is removed by OnSwipeAsync.
                if (booking != null && booking.getTicket().getDetails().getCapacity_type() == Ticket.Details.LIMITED_CAPACITY && isDeleteAllowed && booking.isBookingNetworkStatusOnline()) {
                    callReserveBookingApiForDeleteAndUndoBooking(booking, viewHolder, v, true);
                } else {
                    onSwipeAsync = new OnSwipeAsync(viewHolder, v);
                    onSwipeAsync.execute();
                }
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchHelperCallback);
        // Attaching is what turns on the swipe handling for the cart list.
        itemTouchHelper.attachToRecyclerView(shoppingCartItems);
    }
}
