/*
 * Shows the result screen after a ticket scan and hands the scan data to
 * MuseumExpiredTicketAfterScanFragment. onCreate sets the status bar colour and orientation,
 * inflates the layout and hides the toolbar. It then calls getIntentData, which copies the
 * launching intent's extras into a Bundle that setFragment passes to the fragment. While copying,
 * getIntentData may open a shift receipt dialog or print a supplier receipt, and for valid tickets
 * it registers a redeem-on-location call. Back navigation pops the fragment back stack first, then
 * either just finishes for a partial cancel or reopens PrioScanner.
 */
package com.pos.mpos.prioscanner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.pos.mpos.R;
import com.pos.mpos.printing.SupplierReceiptPrintDialogFragment;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.fragments.MuseumExpiredTicketAfterScanFragment;
import com.pos.mpos.prioscanner.managers.receiptmanager.SupplierReceiptManager;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocationUtil;
import com.pos.mpos.utils.ThemeUtil;

public class MuseumExpiredTicketAfterScanActivity extends PrioScannerSuperActivity {

    private int mTicketType;
    private String mStrTime;
    private String mTitle;
    private Bundle bundle;
    private SupplierReceiptPrintDialogFragment dialogFragment;
    private boolean showReceipt;
        /**
         * Set only when the intent carries TAG_SHOW_OBJECT and null otherwise; the
         * receipt-printing check in getIntentData depends on this null test.
         */
        ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal;
    boolean isPartiallyCancel = false;
    private int showExtenButton = 0;
    private String upsellTicketId = "";
    private String passNumber = "";
    private long ticketType = 1L;
    private String upsell_left_time;
    private long ticket_id;
    private long tpsid;
    private String comingFrom = "";
    private String orderId = "";
    /**
     * Becomes true when the screen is reached from the extended flow, which has already opened the
     * shift receipt dialog; the later showReceipt branch checks it so the dialog is not opened
     * twice.
     */
    private boolean isPrinterShown = false;
    private int channelType = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.setStatusBarColor(this);
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);
        setContentView(R.layout.activity_prio_scanner_expired_tickets);
        setToolbar();
        initToolbar();
        // getIntentData creates the bundle, so it must run before setFragment; otherwise the
        // fragment would receive a null bundle.
        getIntentData();
        setFragment(new MuseumExpiredTicketAfterScanFragment(),bundle,true);
    }



    void initToolbar(){
        setToolBarTitle(getString(R.string.prio_scanner_scan_order_id));
        hideToolBar();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow goes through onBackPressed, so it follows the same back-stack and
        // partial-cancel rules as the hardware back key.
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    private void getIntentData() {
        bundle = new Bundle();
        // A missing type extra defaults to TICKET_TYPE_VALID, so an intent without it still
        // triggers the redeem-on-location registration at the end of this method.
        mTicketType = getIntent().getIntExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE,ScannerModalWithoutTicketsListingModal.TICKET_TYPE_VALID);
        mStrTime = getIntent().getStringExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME);
        mTitle =  getIntent().getStringExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE);
        bundle.putInt(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, mTicketType);
        bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME,mStrTime);
        bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TITLE,mTitle);
        // The type text is forwarded only when the intent holds it, so an absent key stays absent
        // in the fragment's bundle.
        if(getIntent().hasExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT))
        bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT,getIntent().getStringExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT));
        if(getIntent().hasExtra(ScannerModalWithoutTicketsListingModal.TAG_COMING_FROM)) {
            comingFrom = getIntent().getStringExtra(ScannerModalWithoutTicketsListingModal.TAG_COMING_FROM);
            bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_COMING_FROM, comingFrom);
            // The match ignores case. Reaching the extended origin opens the shift receipt dialog
            // here and sets isPrinterShown.
            if(comingFrom.equalsIgnoreCase(ScannerModalWithoutTicketsListingModal.TAG_EXTENDED)){
                isPrinterShown = true;
                SupplierReceiptManager.showShiftReceiptDialog(dialogFragment,this );
            }
        }
        showReceipt = getIntent().getBooleanExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT,false);
        // The fragment always receives false for this flag, whatever the intent carried; the
        // receipt checks below act on the real value in this activity.
        bundle.putBoolean(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT,false);
        // Only the presence of the key counts, not its value, so an extra put as false still marks
        // a partial cancel; the same presence test is repeated in onBackPressed.
        if(getIntent().hasExtra("partiallyCancel")) {
            isPartiallyCancel = true;
            bundle.putBoolean("partiallyCancel", isPartiallyCancel);
        } else
        isPartiallyCancel = false;
        // A full modal object takes precedence. The title and sub type are forwarded only when no
        // object was sent.
        if(getIntent().hasExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT))
        {
            scannerModalWithoutTicketsListingModal = (ScannerModalWithoutTicketsListingModal) getIntent().getSerializableExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT);
            bundle.putSerializable(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT,scannerModalWithoutTicketsListingModal);
        }
        else if (getIntent().hasExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE)){
            String ticketTitle = getIntent().getStringExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE);
            // The sub type defaults to 1 when missing.
            int ticketSubType = getIntent().getIntExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, 1);
            bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, ticketTitle);
            bundle.putInt(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, ticketSubType);
        }

        // A receipt is printed only when the modal exists, its data asks for a scanner receipt and
        // receipt details are present. Otherwise the shift dialog opens when showReceipt is true
        // and the extended path has not shown it. For example, with comingFrom equal to
        // TAG_EXTENDED and showReceipt true, the dialog opens once, earlier in this method, and
        // this branch is skipped.
        if(scannerModalWithoutTicketsListingModal != null && scannerModalWithoutTicketsListingModal.getData().getShowScannerReceipt(scannerModalWithoutTicketsListingModal.getData().getShow_scanner_receipt()) && scannerModalWithoutTicketsListingModal.getData().getReceipt_details() != null){
            SupplierReceiptManager.printReceipt(scannerModalWithoutTicketsListingModal,this);
        }
        else if (showReceipt && !isPrinterShown)
            SupplierReceiptManager.showShiftReceiptDialog(dialogFragment,this );
        // The upsell values are copied only when the show-upsell extra exists; otherwise the
        // fields keep their initial values and none of these keys reach the bundle.
        if(getIntent().hasExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON)){
            showExtenButton = getIntent().getIntExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, 0);
            upsellTicketId = getIntent().getStringExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID);
            passNumber = getIntent().getStringExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER);
            // Here a missing sub type gives 0, not the field's initial 1L.
            ticketType = getIntent().getLongExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, 0L);
            ticket_id = getIntent().getLongExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, 0L);
            upsell_left_time = getIntent().getStringExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME);
            tpsid = getIntent().getLongExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, 0L);
            bundle.putInt(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON,showExtenButton);
            bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID,upsellTicketId);
            bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER,passNumber);
            bundle.putLong(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE,ticketType);
            bundle.putLong(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID,ticket_id);
            bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME,upsell_left_time);
            bundle.putLong(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID,tpsid);
        }
        if(getIntent().hasExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID)) {
            orderId = getIntent().getStringExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID);
            bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID,orderId);
        }

        if(getIntent().hasExtra(ScannerModalWithoutTicketsListingModal.TAG_CUSTOM_MESSAGE)) {
            bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_CUSTOM_MESSAGE,getIntent().getStringExtra(ScannerModalWithoutTicketsListingModal.TAG_CUSTOM_MESSAGE));
        }

        if(getIntent().hasExtra(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE)) {
            bundle.putInt(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE,getIntent().getIntExtra(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE, 0));
        }
        // The location redeem is registered only for the two valid types, with the argument 1L;
        // expired or other types skip it.
        if(mTicketType==ScannerModalWithoutTicketsListingModal.TICKET_TYPE_VALID || mTicketType==ScannerModalWithoutTicketsListingModal.TICKET_TYPE_VALID_WITH_TIME)
            LocationUtil.getInstance().registerRedeemOnLocation(1L);
    }

    @Override
    public void onBackPressed() {
        // A fragment is popped only when more than one entry is on the back stack. With one or
        // none, the activity leaves instead: a partial cancel simply finishes and returns to the
        // caller, and any other case opens PrioScanner and finishes this screen.
        if(getFragmentManager().getBackStackEntryCount()>1)
            getFragmentManager().popBackStackImmediate();
        else if(getIntent().hasExtra("partiallyCancel")){
            finish();
        }else {
            Intent intent = new Intent(this, PrioScanner.class);
            startActivity(intent);
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
