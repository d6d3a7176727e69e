package com.pos.mpos.shop.ticketlisting.shoppingcart;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.SubClusterTickets;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TicketCategory;
import com.pos.mpos.shop.payment.HandleBooking;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.checkout.model.TicketTypeChooser;
import com.pos.mpos.shop.payment.model.Payment;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.shop.ticketlisting.shoppingcart.cashier_discounts.listener.ApplyDiscountCallBack;
import com.pos.mpos.utils.ApiResponseListener;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.ThemeUtil;
import java.util.List;
import org.json.JSONObject;

/**
 * Cart screen of the sell flow. It builds one payment tab for each payment option that is enabled,
 * and starts the payment chosen by the tab the user taps. Each tab carries an int tag, and
 * perFormPaymentAction switches on that tag, so the tags set in prepareTabsListsAndSetTabLayouts
 * must stay in step with the cases there.
 */
public class ShoppingCartFragment extends Fragment implements View.OnClickListener, EditCartCloseListener , ApiResponseListener , MyFireBaseRealTimeDatabase.UserDatabase.ConnectionListener , ApplyDiscountCallBack , TicketManager.TicketManagerListener {
    public RecyclerView.Adapter adapter;
    private CoordinatorLayout coordinatorLayout;
    public RecyclerView shoppingCartItems;
    private TabLayout tabLayout;
    /**
     * Guards the tab listener so that only one cart check task runs at a time. It is set to true
     * before the task is started.
     */
    private boolean isAsyncRunning = false;

    /**
     * Runs the checks in a fixed order before any payment starts: distributor suspension, then
     * reseller suspension for each booking, then order setup, then the city card conflict check,
     * and only then the dispatch on the tab tag. An early return at any step means no payment is
     * started and the current order is left as it was set up.
     */
    private void perFormPaymentAction(TabLayout.Tab tab) {
        // Check user is blocked to perform this action

        if(UserManager.getUser()!=null && UserManager.getUser().getDistributorSettings()!= null &&
                UserManager.getUser().getDistributorSettings().getCredit_limit_details()!=null
                && UserManager.getUser().getDistributorSettings().getCredit_limit_details().getSuspend_account() == 1){
            new AlertDialog.Builder(getActivity()).setMessage(getActivity().getString(R.string.alert_dialog_suspend_message)).setCancelable(false).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
            return;
        }

        // Check reseller user is blocked to perform the supplier booking
        boolean showAlert = false;
        // A reseller is checked only if its id, as a string, is a key in the reseller credit map.
        // Bookings whose reseller has no entry are passed over. The first suspended reseller found
        // ends the loop.
        if(TicketManager.getShoppingCart().getShoppingCartList().values().size() > 0){
            for(Booking booking : TicketManager.getShoppingCart().getShoppingCartList().values()){
                if(UserManager.getResellerSettings()!=null && UserManager.getResellerSettings().getResellerCreditDetails().containsKey(String.valueOf(booking.getTicket().getDetails().getReseller_id()))){
                    if (UserManager.getResellerSettings().getResellerCreditDetails().get(String.valueOf(booking.getTicket().getDetails().getReseller_id())).getCredit_limit_details().getSuspend_account() == 1) { showAlert = true;break;}
                }
            }
        }

        if(showAlert){
            new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.alert_dialog_reseller_suspend_message)).setCancelable(false).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
            return;
        }
        // The existing order is kept only when it already has prio passes. With no order at all,
        // or an order without passes, a new payment is built from the current cart. This has to
        // happen before the switch, because every case reads OrderHandler.getCurrentOrder().
        if (OrderHandler.getCurrentOrder() != null) {
            if (OrderHandler.getCurrentOrder().getPrioPasses() == null) {
                OrderHandler.initNewPayment(TicketManager.getShoppingCart());}
         }else {OrderHandler.initNewPayment(TicketManager.getShoppingCart());}


        // A result of 3 means the cart mixes city card tickets marked on and off. Such a cart is
        // refused for every payment type.
        if (checkOnOrOffOrValidTicketForCityCards()  == 3) {
            Snackbar.make(coordinatorLayout, getString(R.string.you_cannot_add_city_card_on_and_off_tickets_at_same_time), Snackbar.LENGTH_SHORT).show();
            return;
        }

        // The tag is always one of the ints set when the tabs are built: 2 cash, 12 indirect card,
        // 9 split, 21 debit card, 20 card, 3 hotel bill, 10 voucher, 0 add to existing pass, 19
        // redeem voucher or invoice, 22 cancel voucher exception.
        int intTag = (int) tab.getTag();

        switch (intTag) {

            case 20:

                // The supplier limits are checked only when the distributor limit is not exceeded.
                // The payment below starts either way, because neither check returns from this
                // method.
                if(!OrderHandler.checkDistributorAmountExceed(true,getActivity(),0)){
                    OrderHandler.checkAllSupplierAmountExceed(getActivity());
                }

                // Online Card Payment
                if(OrderHandler.getCurrentOrder().getItems().getTotalPrice() <= 0){

                    Snackbar snackbar =  Snackbar.make(coordinatorLayout, getString(R.string.you_can_select_other_payment_option_to_do_this_price), Snackbar.LENGTH_LONG);
                    snackbarAnimationSpecificDeviceIssue(snackbar);
                    snackbar.show();
                    return;
                }

                  // The cast assumes this fragment is always hosted by SellTicketActivity.
                  OrderHandler.getInstance().startPayment(Payment.PaymentMethod.CARD_CREDIT, (SellTicketActivity) getActivity());
                break;

            case 21:

                if(!OrderHandler.checkDistributorAmountExceed(true,getActivity(),0)){
                    OrderHandler.checkAllSupplierAmountExceed(getActivity());
                }

                // OnlineCard Payment
                if(OrderHandler.getCurrentOrder().getItems().getTotalPrice() <= 0){

                    Snackbar snackbar =  Snackbar.make(coordinatorLayout, getString(R.string.you_can_select_other_payment_option_to_do_this_price), Snackbar.LENGTH_LONG);
                    snackbarAnimationSpecificDeviceIssue(snackbar);
                    snackbar.show();
                    return;
                }

                   OrderHandler.getInstance().startPayment(Payment.PaymentMethod.CARD_DEBIT, (SellTicketActivity) getActivity());
                break;

            case 9:

                if(!OrderHandler.checkDistributorAmountExceed(true,getActivity(),0)){
                    OrderHandler.checkAllSupplierAmountExceed(getActivity());
                }

                OrderHandler.getInstance().startPayment(Payment.PaymentMethod.SPLIT_PAYMENT, (SellTicketActivity) getActivity());

                break;

            case 3:

                if(!OrderHandler.checkDistributorAmountExceed(true,getActivity(),0)){
                    OrderHandler.checkAllSupplierAmountExceed(getActivity());
                }
                OrderHandler.getInstance().startPayment(Payment.PaymentMethod.HOTEL_BILL, (SellTicketActivity) getActivity());

                break;

            case 2:


                if(!OrderHandler.checkDistributorAmountExceed(true,getActivity(),0)){
                    OrderHandler.checkAllSupplierAmountExceed(getActivity());
                }
                OrderHandler.getInstance().startPayment(Payment.PaymentMethod.DIRECT_PAY, (SellTicketActivity) getActivity());

                break;

            case 12:


                if(!OrderHandler.checkDistributorAmountExceed(true,getActivity(),0)){
                    OrderHandler.checkAllSupplierAmountExceed(getActivity());
                }

                OrderHandler.getInstance().startPayment(Payment.PaymentMethod.INDIRECT_CARD, (SellTicketActivity) getActivity());

                break;

            // Tag 19 is the redeem voucher tab in voucher exception mode. Here it starts an
            // INVOICE payment.
            case 19:

                /**
                 * Payment on Invoice
                 */

                if(!OrderHandler.checkDistributorAmountExceed(true,getActivity(),0)){
                    OrderHandler.checkAllSupplierAmountExceed(getActivity());
                }

                // Barcode tickets and third party tickets cannot be paid this way. Invoice,
                // voucher and add to existing pass all refuse them, so only e-tickets go through.
                if(TicketManager.getShoppingCart().checkBarCodeTicketOrThirdPartyTicketExist()) {
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.only_e_ticket_available), Snackbar.LENGTH_LONG);
                    snackbarAnimationSpecificDeviceIssue(snackbar);
                    snackbar.show();
                    return;
                }

                OrderHandler.getInstance().startPayment(Payment.PaymentMethod.INVOICE, (SellTicketActivity) getActivity());
                break;

            // Voucher payment skips the distributor and supplier amount checks that the other
            // payment methods run.
            case 10:

                if(TicketManager.getShoppingCart().checkBarCodeTicketOrThirdPartyTicketExist()) {
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.only_e_ticket_available), Snackbar.LENGTH_LONG);
                    snackbarAnimationSpecificDeviceIssue(snackbar);
                    snackbar.show();
                    return;
                }

                /**
                 * Start voucher payment method
                 */
                OrderHandler.getInstance().startPayment(Payment.PaymentMethod.VOUCHER, (SellTicketActivity) getActivity());


                break;

            case 22:

                /**
                 * Cancel Voucher Exception
                 */

                HandleBooking.processBooking();
                OrderHandler.finishOrder();
                PrioScannerFragment.VoucherException.clearExceptionData();
                startActivity(new Intent(getActivity(),PrioScanner.class));
                getActivity().finish();
                break;

            case 0:


                if(TicketManager.getShoppingCart().checkBarCodeTicketOrThirdPartyTicketExist()) {
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.only_e_ticket_available), Snackbar.LENGTH_LONG);
                    snackbarAnimationSpecificDeviceIssue(snackbar);
                    snackbar.show();
                    return;
                }

                OrderHandler.getInstance().startPayment(Payment.PaymentMethod.EXISTING_PRIOPASS, (SellTicketActivity) getActivity());
                // The ticket type is set after startPayment, on whatever order is current by then.
                OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.ADD_TO_EXISTING_PRIOPASS);


                break;
            default:
                break;
        }

    }

    /**
     * On tab layout listener
     */

    private void tabLayoutListener() {

        if (tabLayout != null) {


            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    if (!isAsyncRunning) {
                        isAsyncRunning = true;
                        // The cart check runs on the shared Firebase pool executor, not on the
                        // default AsyncTask executor.
                        new checkValidCartorNot(tab).executeOnExecutor(MyFireBaseRealTimeDatabase.mCustomThreadPoolExecutor);
                    }

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                    if (!isAsyncRunning) {
                        isAsyncRunning = true;
                        new checkValidCartorNot(tab).executeOnExecutor(MyFireBaseRealTimeDatabase.mCustomThreadPoolExecutor);
                    }


                }
            });

        }
    }


    /**
     * Prepare Tabs Lists and set Tab Layouts
     *
     */

    private void prepareTabsListsAndSetTabLayouts() {

        // Returns without doing anything if the view or the host activity is not there yet,
        // because every tab needs resources from the activity.
        if (tabLayout == null) {return;}
        if(getActivity()==null){return;}

            /**
             * Clear All tabs on Every update
             */
            clearTabs();


                // Voucher exception mode shows only two tabs, redeem (19) and cancel (22). It
                // returns early, so none of the configured payment options appear.
                if(PrioScannerFragment.VoucherException.voucherException){
                    TabLayout.Tab tab = tabLayout.newTab();
                    tab.setText(getString(R.string.redeem_voucher));
                    tab.setIcon(getActivity().getResources().getDrawable(R.drawable.ic_voucher_exception_valid));
                    tab.setTag(19);
                    tabLayout.addTab(tab);


                    TabLayout.Tab tab2 = tabLayout.newTab();
                    tab2.setText(getString(R.string.cancel));
                    tab2.setIcon(getActivity().getResources().getDrawable(R.drawable.ic_voucher_exception_cancel));
                    tab2.setTag(22);
                    tabLayout.addTab(tab2);

                    // The first child of a TabLayout is its LinearLayout tab strip. The dividers
                    // are drawn on that strip.
                    LinearLayout linearLayout = ((LinearLayout) tabLayout.getChildAt(0));
                    linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setColor(getActivity().getResources().getColor(R.color.lgrey));
                    drawable.setSize(3, 1);
                    linearLayout.setDividerPadding(0);
                    linearLayout.setDividerDrawable(drawable);

                    tabLayout.setBackgroundColor(ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary());

                    tabLayoutListener();
                    return;
                }
                else{

                    // Payment options come from the POS point saved in prefs. If no point is
                    // saved, or it has no settings, paymentMethods stays null and every option
                    // check below fails.
                    Prefs prefs = Prefs.with(getActivity());

                    SelectedPosPoint selectedPosPoint = prefs.getObject(getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);

                    Distributor.PosPointSettings.PaymentOptions paymentMethods = null;

                    boolean showPayments = false;

                    // Offline state is read once per rebuild. The tabs are updated only when this
                    // method runs again.
                    boolean isOffline = !NetworkUtil.getConnectivityStatusString(getActivity());

                    if (selectedPosPoint != null && selectedPosPoint.getPosPointSettings()!=null && selectedPosPoint.getPosPointSettings().getPayment_options() != null) {

                        paymentMethods = selectedPosPoint.getPosPointSettings().getPayment_options();

                    }

                    //check payment options
                    if (paymentMethods!=null && paymentMethods.getBooleanBasedOnLongValue(paymentMethods.getCash())) {
                        /**
                         * Direct Pay option
                         */
                        TabLayout.Tab tab = tabLayout.newTab();
                        tab.setText(getString(R.string.cash));

                        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.ic_vector_cash_out_white);
                        drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));

                        tab.setIcon(drawable);
                        tab.setTag(2);
                        tabLayout.addTab(tab);

                        showPayments = true;
                    }


                    if (paymentMethods!=null && paymentMethods.getBooleanBasedOnLongValue(paymentMethods.getShow_indirect_payment())) {
                        /**
                         * Indirect Credit Card
                         */
                        TabLayout.Tab tab = tabLayout.newTab();
                        tab.setText(getString(R.string.indirect_card));

                        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.ic_credit_card_dark_white);
                        drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));

                        tab.setIcon(drawable);
                        tab.setTag(12);
                        tabLayout.addTab(tab);
                        showPayments = true;
                    }

                    // Split payment appears only when the distributor has the in-app POS feature,
                    // and only if split payment is also enabled on the POS point.
                    if(UserManager.getUser().getDistributorSettings().isEnable_inApp_pos()) {
                        // only show split tab if in app feature is enable
                        if (paymentMethods!=null && paymentMethods.getBooleanBasedOnLongValue(paymentMethods.getSplit_payment())) {
                            /**
                             * Split Card & Cash
                             */
                            TabLayout.Tab tab = tabLayout.newTab();
                            tab.setText(getString(R.string.split_payment));
                            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.ic_debit_card);
                            drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));
                            tab.setIcon(drawable);
                            tab.setTag(9);
                            tabLayout.addTab(tab);

                            showPayments = true;
                        }
                    }

                    // When online, all options are offered. When offline, only the cash, indirect
                    // card and split tabs added above, plus voucher, are offered.
                    if(!isOffline) {
                        //Only Allow to show OnLine Cards if internet connect is there

                        if(paymentMethods!=null && paymentMethods.getBooleanBasedOnLongValue(paymentMethods.getCard_terminal())){
                            /**
                             * Online Card Payment
                             */
                            TabLayout.Tab tab = tabLayout.newTab();
                            tab.setText(getString(R.string.debit_card));

                            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.ic_debit_card);
                            drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));

                            tab.setIcon(drawable);
                            tab.setTag(21);
                            tabLayout.addTab(tab);
                            showPayments = true;
                        }

                        if(paymentMethods!=null && paymentMethods.getBooleanBasedOnLongValue(paymentMethods.getCredit_card())){
                            /**
                             * Online Card Payment
                             */
                            TabLayout.Tab tab = tabLayout.newTab();
                            tab.setText(getString(R.string.card));

                            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.ic_credit_card_dark_white);
                            drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));

                            tab.setIcon(drawable);
                            tab.setTag(20);
                            tabLayout.addTab(tab);
                            showPayments = true;
                        }


                        if (paymentMethods!=null && paymentMethods.getBooleanBasedOnLongValue(paymentMethods.getBill())) {
                            /**
                             * Hotel Bill
                             */
                            TabLayout.Tab tab = tabLayout.newTab();
                            tab.setText(getString(R.string.hotel_bill));

                            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.ic_receipt_dark_white);
                            drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));

                            tab.setIcon(drawable);
                            tab.setTag(3);
                            tabLayout.addTab(tab);
                            showPayments = true;
                        }


                        if (paymentMethods!=null && paymentMethods.getBooleanBasedOnLongValue(paymentMethods.getShow_voucher_payment())) {
                            /**
                             * Voucher payment
                             */
                            TabLayout.Tab tab = tabLayout.newTab();
                            tab.setText(getString(R.string.voucher));

                            Drawable drawable = getActivity().getResources().getDrawable(android.R.drawable.ic_input_add);
                            drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));

                            tab.setIcon(drawable);
                            tab.setTag(10);
                            tabLayout.addTab(tab);
                            showPayments = true;
                        }


                        if (paymentMethods!=null && paymentMethods.getBooleanBasedOnLongValue(paymentMethods.getAdd_to_prioticket())) {
                            /**
                             * Add To Existing Ticket
                             */
                            TabLayout.Tab tab = tabLayout.newTab();
                            tab.setText(getString(R.string.add_to_existing_pass));

                            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.ic_vector_add_ticket_holo_white);
                            drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));

                            tab.setIcon(drawable);
                            tab.setTag(0);
                            tabLayout.addTab(tab);
                            showPayments = true;
                        }


                        // If no option is enabled, a cash tab is added so the cart always has a
                        // way to pay. This fallback is applied only in the online branch, so an
                        // offline POS point with nothing enabled can end up with no tabs.
                        if (!showPayments) {
                            /**
                             * Direct Pay option
                             */
                            TabLayout.Tab tab = tabLayout.newTab();
                            tab.setText(getString(R.string.cash));

                            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.ic_vector_cash_out_white);
                            drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));

                            tab.setIcon(drawable);
                            tab.setTag(2);
                            tabLayout.addTab(tab);
                        }


                        LinearLayout linearLayout = ((LinearLayout) tabLayout.getChildAt(0));
                        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setColor(getActivity().getResources().getColor(R.color.lgrey));
                        // The divider width is 4 here, 3 in exception mode and 1 offline.
                        drawable.setSize(4, 1);

                        linearLayout.setDividerDrawable(drawable);
                    }
                    else{

                        // Voucher is the only option that can be added while offline.
                        if(paymentMethods!=null && paymentMethods.getBooleanBasedOnLongValue(paymentMethods.getShow_voucher_payment())){
                            /**
                             * Voucher payment
                             */
                            TabLayout.Tab tab = tabLayout.newTab();
                            tab.setText(getString(R.string.voucher));

                            Drawable drawable = getActivity().getResources().getDrawable(android.R.drawable.ic_input_add);
                            drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));

                            tab.setIcon(drawable);
                            tab.setTag(10);
                            tabLayout.addTab(tab);
                        }


                        LinearLayout linearLayout = ((LinearLayout) tabLayout.getChildAt(0));
                        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setColor(getActivity().getResources().getColor(R.color.lgrey));
                        drawable.setSize(1, 1);
                        linearLayout.setDividerPadding(0);
                        linearLayout.setDividerDrawable(drawable);


                    }

                    tabLayout.setBackgroundColor(ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary());

                    // The listener is attached again after each rebuild of the tabs.
                    tabLayoutListener();


                }
            }




    /**
     * Rebuild the cart list after a discount has been applied
     *
     */

    @Override
    public void onApplyDiscount() {

        // A new adapter is created from the current cart map rather than the old one being
        // notified, so that discounted prices show up. The total is then refreshed and the empty
        // cart check is run on the same data.
        adapter = new ShoppingCartItemAdapter(getActivity(), TicketManager.getShoppingCart().getShoppingCartList(), this);
        shoppingCartItems.setAdapter(adapter);

        refreshTotalPrice();

        checkEmptyCart();

    }

    @Override
    public void onTimeSlotsChanged(List<SlotsPerDate> perDateSlots, Long from_time) {

    }

    @Override
    public void onBackPressedCashierDiscountDialog() {

    }

    @Override
    public void onAllTicketLoaded() {

    }

    @Override
    public void onErrorTimeSlotsVolley(VolleyError error) {

    }

    @Override
    public void onSuccessTimeSlots(JSONObject response) {

    }

    @Override
    public void onErrorTimeSlots(String message) {

    }

    @Override
    public void onTicketChanged(Ticket ticket) {

    }

    @Override
    public void onCategoryChanged(TicketCategory ticketCategory) {

    }

    @Override
    public void onSubClusterTicketChanged(SubClusterTickets subClusterTickets) {

    }

    @Override
    public void onTranslatedCategory(String name, long priority, TicketCategory category) {

    }

    void setMultiPaneCheckout() {

    }

}
