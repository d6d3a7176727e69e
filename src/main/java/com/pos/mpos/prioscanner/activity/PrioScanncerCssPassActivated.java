/*
 * Shows the result after a city pass is activated and passes the scan data to
 * PrioScanncerCssPassActivatedFragment. onCreate fixes the orientation, inflates the layout and
 * hides the toolbar. getIntentData then builds the Bundle given to setFragment. The bundle holds
 * the scanned modal under TAG_PRIO_DETAIL and the activated card count, plus upsell, channel and
 * order fields when the intent has them. A shift receipt dialog may open during this copy. Back
 * navigation pops the fragment stack or returns to PrioScanner.
 */
package com.pos.mpos.prioscanner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.pos.mpos.R;
import com.pos.mpos.printing.SupplierReceiptPrintDialogFragment;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.fragments.PrioScanncerCssPassActivatedFragment;
import com.pos.mpos.prioscanner.managers.receiptmanager.SupplierReceiptManager;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.utils.AppUtil;

public class PrioScanncerCssPassActivated extends PrioScannerSuperActivity {
    private Bundle bundle;
    private SupplierReceiptPrintDialogFragment dialogFragment;
    ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal;
    /**
     * The number of city cards activated, read from TAG_CITY_CARD_COUNT with 0 when the extra is
     * absent.
     */
    int mCountCSSActivated = 0;
    private boolean showReceipt;
    private int showExtenButton = 0;
    private String upsellTicketId = "";
    private String passNumber = "";
    private long ticketType = 1L;
    private String upsell_left_time;
    private long ticket_id;
    private long tpsId;
    private int is_prepaid = 0;
    private String ticket_title ="";
    private String orderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            AppUtil.setOrientation(this);
        setContentView(R.layout.activity_prio_scanner_city_pass_activated);
        setToolbar();
        initToolbar();
        getIntentData();
        // getIntentData creates the bundle, so it must run first or the fragment would get null.
        setFragment(new PrioScanncerCssPassActivatedFragment(),bundle,true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    void initToolbar(){
        setToolBarTitle(getString(R.string.prio_scanner_scan_order_id));
        hideToolBar();
    }

    private void getIntentData() {
        bundle = new Bundle();
        // The modal is read from TAG_PRIO_DETAIL, not TAG_SHOW_OBJECT as on the other scanner
        // screens. It is null when the extra is missing and is forwarded as null.
        scannerModalWithoutTicketsListingModal = (ScannerModalWithoutTicketsListingModal) getIntent().getSerializableExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PRIO_DETAIL);
        mCountCSSActivated = getIntent().getIntExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_CITY_CARD_COUNT,0);
        bundle.putSerializable(PrioScannerTicketListModal.PrioTicketDetail.TAG_PRIO_DETAIL, scannerModalWithoutTicketsListingModal);
        bundle.putInt(PrioScannerTicketListModal.PrioTicketDetail.TAG_CITY_CARD_COUNT,mCountCSSActivated);

        // These upsell values are forwarded only when the show-upsell extra exists. Compared with
        // the museum screen, this block also carries is_prepaid and ticket_title. The sub type
        // defaults to 0L here.
        if(getIntent().hasExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON)){
            showExtenButton = getIntent().getIntExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, 0);
            upsellTicketId = getIntent().getStringExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID);
            passNumber = getIntent().getStringExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER);
            ticketType = getIntent().getLongExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, 0L);
            ticket_id = getIntent().getLongExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, 0L);
            upsell_left_time = getIntent().getStringExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME);
            tpsId = getIntent().getLongExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, 0L);
            is_prepaid = getIntent().getIntExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_IS_PREPAID, 0);
            ticket_title = getIntent().getStringExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE);
            bundle.putInt(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON,showExtenButton);
            bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID,upsellTicketId);
            bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER,passNumber);
            bundle.putLong(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE,ticketType);
            bundle.putLong(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID,ticket_id);
            bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME,upsell_left_time);
            bundle.putLong(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID,tpsId);
            bundle.putInt(PrioScannerTicketListModal.PrioTicketDetail.TAG_IS_PREPAID,is_prepaid);
            bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE,ticket_title);
        }
        showReceipt = getIntent().getBooleanExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT,false);
        // The fragment always receives false for this flag; the dialog decision is made from the
        // intent value in this activity.
        bundle.putBoolean(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT,false);
        // The dialog opens whenever the flag is true. This screen has no printReceipt branch and
        // no extended-origin guard.
        if (showReceipt)
            SupplierReceiptManager.showShiftReceiptDialog(dialogFragment,this);
        if(getIntent().hasExtra(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE)) {
            bundle.putInt(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE,getIntent().getIntExtra(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE, 0));
        }
        if(getIntent().hasExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID)) {
            orderId = getIntent().getStringExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID);
            bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID,orderId);
        }
    }



    @Override
    public void onBackPressed() {
        // popBackStack is asynchronous, unlike popBackStackImmediate on the museum screen. With
        // one or no back-stack entry, PrioScanner is always reopened, since there is no
        // partial-cancel branch here.
        if(getFragmentManager().getBackStackEntryCount()>1)
            getFragmentManager().popBackStack();
        else {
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
