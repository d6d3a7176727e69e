/*
 * Drives the choice of how a paid order's tickets are delivered: added to a pass, printed,
 * emailed, or after a printer is first connected. initView must run before anything else, because
 * it binds the buttons that every other method touches. It sets a baseline from printer and
 * offline state, then lets POS point settings, the scan origin, connectivity and cart contents
 * override it in that order. A click records the chosen TicketType on the current order and hands
 * control to the payment listener, the pass dialog or the printer settings screen. For printer
 * setup this object registers itself as SellTicketActivity's printer callback, and
 * onPrinterConnectedOrDisconnected re-checks printers and unregisters it.
 */
package com.pos.mpos.shop.payment.checkout.model;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.printing.Printers;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.PrinterFragment;
import com.pos.mpos.settings.SettingsActivity;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.OrderStatusListener;
import com.pos.mpos.shop.payment.PrioPassHandler;
import com.pos.mpos.shop.payment.checkout.bottomsheetfragments.BaseCheckoutBottomSheet;
import com.pos.mpos.shop.payment.checkout.callback.PrinterCallBack;
import com.pos.mpos.shop.payment.checkout.dualpanefragments.ChooseTicketTypeDialog;
import com.pos.mpos.shop.payment.priopass.activate.PrioPassScanFragment;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.shop.ticketlisting.shoppingcart.ShoppingCartFragment;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.PrinterUtil;

import java.io.Serializable;

public class TicketTypeChooser implements View.OnClickListener, PrinterCallBack {


    public static final String DEFAULT_PRINTER_CODE = "ticket_3";
    public static String TAG = "TicketTypeChooser";

    private Button addToNewPassBtn;
    private Button printTicketBtn;
    private Button emailTicketBtn;
    private Button connectPrinterBtn;
    private ImageButton closeBtn;

    private PrioPassScanFragment.AddPassListener addPassListener;
    private Activity fragmentActivity;
    /**
     * Null unless a constructor that takes it was used; it is dismissed only after the add-to-pass
     * choice.
     */
    private BaseCheckoutBottomSheet bottomSheet;
    private OrderStatusListener.PaymentListener paymentStatusListener;
    /**
     * Set only by the dialog constructor. When present, the printer settings screen is started
     * from it, so the result goes to the dialog instead of the activity.
     */
    ChooseTicketTypeDialog chooseTicketTypeDialog;


    // isComingFromScan is true when this class is being called from the ScanFragment
    boolean isComingFromScan = false;


    /**
     * Plain variant with no bottom sheet, no dialog and no scan origin, so the scan overrides in
     * initView are skipped.
     */
    public TicketTypeChooser(Activity fragmentActivity, OrderStatusListener.PaymentListener paymentStatusListener,PrioPassScanFragment.AddPassListener addPassListener) {
        this.fragmentActivity = fragmentActivity;
        this.paymentStatusListener=paymentStatusListener;
        this.addPassListener = addPassListener;
    }



    public TicketTypeChooser(Activity fragmentActivity, OrderStatusListener.PaymentListener paymentStatusListener,PrioPassScanFragment.AddPassListener addPassListener, BaseCheckoutBottomSheet bottomSheet) {
        this.fragmentActivity = fragmentActivity;
        this.paymentStatusListener=paymentStatusListener;
        this.addPassListener = addPassListener;
        this.bottomSheet = bottomSheet;
    }

    public TicketTypeChooser(Activity fragmentActivity, OrderStatusListener.PaymentListener paymentStatusListener,PrioPassScanFragment.AddPassListener addPassListener, BaseCheckoutBottomSheet bottomSheet,
                             boolean isComingFromScan) {
        this.fragmentActivity = fragmentActivity;
        this.paymentStatusListener=paymentStatusListener;
        this.addPassListener = addPassListener;
        this.bottomSheet = bottomSheet;
        this.isComingFromScan = isComingFromScan;
    }

    /**
     * Dialog variant; bottomSheet stays null, so choosing add to pass dismisses nothing.
     */
    public TicketTypeChooser(ChooseTicketTypeDialog chooseTicketTypeDialog,Activity fragmentActivity, OrderStatusListener.PaymentListener paymentStatusListener,PrioPassScanFragment.AddPassListener addPassListener,
                             boolean isComingFromScan) {
        this.chooseTicketTypeDialog = chooseTicketTypeDialog;
        this.fragmentActivity = fragmentActivity;
        this.paymentStatusListener=paymentStatusListener;
        this.addPassListener = addPassListener;
        this.isComingFromScan = isComingFromScan;
    }

    public void initView(View rootView) {
        closeBtn=rootView.findViewById(R.id.closeBtn);
        addToNewPassBtn = rootView.findViewById(R.id.addToPrioPass);
        printTicketBtn = rootView.findViewById(R.id.printTicketBtn);
        emailTicketBtn = rootView.findViewById(R.id.emailTicketBtn);
        connectPrinterBtn = rootView.findViewById(R.id.connectPrinterBtn);

        // Selected POS point stored in Prefs, or null when none was saved; null skips all
        // settings-based hiding below.
        SelectedPosPoint posPointSettingsForResDashboard = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        // Counts how many of the three option groups (email, print, pass) the settings hid, from 0
        // to 3.
        int visibilityCount=0;
        // The baseline runs first, so the settings can only hide what it showed; its printer
        // result also feeds the scan branch.
        boolean isPrinterFound = setButtonVisibility();
        // Checking if User exists or not.
        if(posPointSettingsForResDashboard!=null&&UserManager.getUser()!=null&&UserManager.getUser().getPosPointSettingList()!=null&&UserManager.getUser().getPosPointSettingList().size()>0){

            // A setting value of 0 hides the option; for example, email set to 0 hides the email
            // button and adds 1 to the count.
            if (posPointSettingsForResDashboard.getPosPointSettings().getPrinter_settings().getEmail() == 0) {
                emailTicketBtn.setVisibility(View.GONE);
                visibilityCount+=1;
            }
            if (posPointSettingsForResDashboard.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 0 && posPointSettingsForResDashboard.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 0) {

                // When offline, the print and connect buttons keep their baseline and this group
                // is not counted, so the count tops out at 2 and the reset below never runs.
                if (!MyFireBaseRealTimeDatabase.isOffline()) {
                    printTicketBtn.setVisibility(View.GONE);
                    connectPrinterBtn.setVisibility(View.GONE);
                    visibilityCount+=1;
                }
            }
            if (posPointSettingsForResDashboard.getPosPointSettings().getPrinter_settings().getScan() == 0) {
                addToNewPassBtn.setVisibility(View.GONE);
                visibilityCount+=1;
            }
        }
        // All options were hidden by the settings, so restore the default buttons
        if (visibilityCount == 3) {
            isPrinterFound = setButtonVisibility();
        }
        // When This User is comming from Scan Fragment.
        if(isComingFromScan){
            // isPrinterFound comes from the last setButtonVisibility call, which is the second one
            // when the reset ran.
            if(isPrinterFound){
                printTicketBtn.setVisibility(View.VISIBLE);
                connectPrinterBtn.setVisibility(View.GONE);
            }else {
                connectPrinterBtn.setVisibility(View.VISIBLE);
                printTicketBtn.setVisibility(View.GONE);
            }
            if (NetworkUtil.getConnectivityStatusString(fragmentActivity)) {
                emailTicketBtn.setVisibility(View.VISIBLE);
            }else {
                emailTicketBtn.setVisibility(View.GONE);
            }
            addToNewPassBtn.setVisibility(View.GONE);

        }

        // Listeners are bound regardless of visibility, so buttons shown later by the printer
        // callback respond at once.
        addToNewPassBtn.setOnClickListener(this);
        printTicketBtn.setOnClickListener(this);
        connectPrinterBtn.setOnClickListener(this);
        emailTicketBtn.setOnClickListener(this);

        // Without a network connection, the pass option is removed even if offline mode showed it
        // in the baseline.
        if (!NetworkUtil.getConnectivityStatusString(fragmentActivity)) {
            addToNewPassBtn.setVisibility(View.GONE);
        }

        // When the cart holds only tickets without a city card, the pass option is dropped and
        // print and email are forced visible, overriding every earlier step.
        if (ShoppingCartFragment.checkOnOrOffOrValidTicketForCityCards() == ShoppingCartFragment.ALLTICKETSWITHOUTCITYCARD) {
            addToNewPassBtn.setVisibility(View.GONE);
            if (printTicketBtn.getVisibility() == View.GONE) {
                printTicketBtn.setVisibility(View.VISIBLE);
            }
            if (emailTicketBtn.getVisibility() == View.GONE) {
                emailTicketBtn.setVisibility(View.VISIBLE);
            }
        }

    }

    private boolean setButtonVisibility() {

        // No usable printer found, so hide the print button and offer to connect one
        boolean isPrinterFound = false;
        // The returned printer may be null. A printer counts as found only when the printer list
        // is non-empty, a printer is returned, and its model is not NONE.
        Printer supportingPrinter = PrinterUtil.getSupportingPrinter(fragmentActivity, 1);
        if(Printers.getPrinters().size()==0||(supportingPrinter==null||Printer.PrinterModel.NONE.equals(supportingPrinter.getPrinterModel()))){
            printTicketBtn.setVisibility(View.GONE);
            connectPrinterBtn.setVisibility(View.VISIBLE);
        }else {
            printTicketBtn.setVisibility(View.VISIBLE);
            connectPrinterBtn.setVisibility(View.GONE);
            isPrinterFound = true;
        }


        // Offline, the pass button gets the add-to-pass label and email is hidden; online, both
        // show. Because this always re-shows the pass button, calling it again undoes
        // settings-based hiding.
        if (MyFireBaseRealTimeDatabase.isOffline()) {
            addToNewPassBtn.setText(R.string.add_to_pass);
            addToNewPassBtn.setVisibility(View.VISIBLE);
            emailTicketBtn.setVisibility(View.GONE);
        } else {
            addToNewPassBtn.setVisibility(View.VISIBLE);
            emailTicketBtn.setVisibility(View.VISIBLE);
        }

        return isPrinterFound;

    }


    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view id; each branch that records a choice first checks that
        // OrderHandler has a current order.
        switch (v.getId()) {
            case R.id.closeBtn:
                // Pops the activity's framework fragment back stack only when it holds an entry.
                if (fragmentActivity.getFragmentManager().getBackStackEntryCount() > 0) {
                    fragmentActivity.getFragmentManager().popBackStack();
                }
            case R.id.addToPrioPass:
                //If Ticket from BarCode Scanner or any other third party ticket exist in shopping cart Then show error message.
                if (TicketManager.getShoppingCart().checkBarCodeTicketOrThirdPartyTicketExist()) {
                    Toast.makeText(fragmentActivity, fragmentActivity.getString(R.string.only_e_ticket_available), Toast.LENGTH_LONG).show();
                } else {
                    PrioPassHandler.getInstance().showAddToNewPassDialog(fragmentActivity);
                    if (OrderHandler.getCurrentOrder() != null) {
                        OrderHandler.getCurrentOrder().setTicketType(TicketType.ADD_TO_NEW_PRIOPASS);
                    }
                    if(bottomSheet!=null){
                        bottomSheet.setCancelable(true);
                        bottomSheet.dismiss();
                    }
                }
                break;
            case R.id.connectPrinterBtn:
                // Registers this object as SellTicketActivity's static printer callback so
                // onPrinterConnectedOrDisconnected can run after the printer screen; that method
                // clears it again.
                SellTicketActivity.setPrinterCallBack(this);

                Intent intent = new Intent(fragmentActivity, SettingsActivity.class);
                intent.putExtra("isConnectingPrinter",true);
                // This is the extra key PreferenceActivity reads to open a named fragment
                // directly, so settings opens straight on the printer screen.
                intent.putExtra(":android:show_fragment", PrinterFragment.class.getName());
                // Starting from the dialog routes the result to the dialog; otherwise the activity
                // receives it. Both use the same request code.
                if(chooseTicketTypeDialog!=null){
                    chooseTicketTypeDialog.startActivityForResult(intent, 141);
                }else {
                    fragmentActivity.startActivityForResult(intent, 141);
                }
                break;
            case R.id.emailTicketBtn:
                if (OrderHandler.getCurrentOrder() != null) {
                    OrderHandler.getCurrentOrder().setTicketType(TicketType.EMAIL_TICKET);
                }
                // Checkout finishes even when there is no current order, just without a recorded
                // ticket type; the print branch behaves the same way.
                paymentStatusListener.onCheckoutFinished(fragmentActivity);
                break;
            case R.id.printTicketBtn:
                if (OrderHandler.getCurrentOrder() != null) {
                    OrderHandler.getCurrentOrder().setTicketType(TicketType.PRINT_TICKET);
                }
                paymentStatusListener.onCheckoutFinished(fragmentActivity);
        }


    }

    public enum TicketType implements Serializable{
        ADD_TO_EXISTING_PRIOPASS(R.string.add_to_existing_pass)
        , ADD_TO_NEW_PRIOPASS(R.string.add_to_pass)
        , PRINT_TICKET(R.string.print)
        , EMAIL_TICKET(R.string.email_tickets);
        private String localValue;

        /**
         * The label is resolved once, when the enum class loads, so toString returns text in the
         * language active at that moment. VenueApp's context must be ready by then.
         */
        TicketType(int localValResId) {
            this.localValue = VenueApp.getAppContext().getString(localValResId);
        }

        @Override
        public String toString() {
            return localValue;
        }
    }

    /**
     * Shows print without re-checking printers, unlike onPrinterConnectedOrDisconnected.
     */
    public void setPrinterConnectedView() {
        connectPrinterBtn.setVisibility(View.GONE);
        printTicketBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPrinterConnectedOrDisconnected() {
        // Unregisters first so a later printer change does not reach this chooser again.
        SellTicketActivity.setPrinterCallBack(null);
        // Repeats setButtonVisibility's printer test but leaves the pass and email buttons as they
        // are.
        Printer supportingPrinter = PrinterUtil.getSupportingPrinter(fragmentActivity, 1);
        if(Printers.getPrinters().size()==0||(supportingPrinter==null||Printer.PrinterModel.NONE.equals(supportingPrinter.getPrinterModel()))){
            printTicketBtn.setVisibility(View.GONE);
            connectPrinterBtn.setVisibility(View.VISIBLE);
        }else {
            printTicketBtn.setVisibility(View.VISIBLE);
            connectPrinterBtn.setVisibility(View.GONE);
        }
    }
}
