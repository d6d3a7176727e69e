/*
 * Confirmation screen shown after a city pass is activated. It reads the scan result from its
 * arguments, shows how many cards were activated, and then either returns to the scanner or
 * fetches the order's tickets. onCreateView binds the views and click listeners before reading the
 * arguments, because reading them already changes the visibility of llAlert. The Yes button sends
 * a request through the host PrioScannerSuperActivity, and the result comes back to this fragment
 * through the order-detail callbacks. Failures in either listener show a long toast.
 */
package com.pos.mpos.prioscanner.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pos.mpos.R;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.printing.SupplierReceiptPrintDialogFragment;
import com.pos.mpos.prioscanner.activity.PrioScannerTicketListingActivity;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.listener.ApiOrderDetailsListener;
import com.pos.mpos.prioscanner.listener.ApiScanPassListener;
import com.pos.mpos.prioscanner.managers.receiptmanager.SupplierReceiptManager;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.modal.prioticket.PrioTicketListingModel;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces so that this instance can be passed as the callback for the
 * order ticket request and the extended listing request.
 */
public class PrioScanncerCssPassActivatedFragment extends Fragment implements View.OnClickListener, ApiScanPassListener, ApiOrderDetailsListener {

    private View view;

    //variables
    int mCountCSSActivated = 0;
    /**
     * Stays 0 when the arguments carry no upsell flag key, and is then compared against
     * LoginPrioDataModal.TAG_SUCCESS to decide whether llAlert is shown.
     */
    private int showExtenButton = 0;
    private String upsellTicketId = "";
    private String passNumber = "";
    /**
     * Starts at 1, but if the upsell key is present and the sub type is missing, getLong
     * overwrites it with 0.
     */
    private long ticketType = 1L;
    private int is_prepaid = 0;
    private String ticket_title = "";
    private long ticket_id;
    private String upsell_left_time;
    /**
     * Stays empty unless the arguments supply an order id, and is sent as visitor_group_no when
     * Yes is tapped.
     */
    private String orderId = "";

    //widgets
    private Button btnYes, btnNo;
    private ProgressBarDialog progressBarDialog;
    private LinearLayout llAlert, llbtnNext;
    private TextView tvPassActivated;
    private long tpsId;
    private SupplierReceiptPrintDialogFragment dialogFragment;

    private boolean showReceipt;
    private int channelType;
    ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching the view to the fragment framework,
        // which adds the returned view to the container itself.
        view = inflater.inflate(R.layout.fragment_prio_scanner_city_pass_activated, container, false);
        initViews();
        setClickListneres();
        getArgumentData();
        setData();
        return view;
    }

    private void initViews() {
        btnYes = view.findViewById(R.id.btnYes);
        btnNo = view.findViewById(R.id.btnNo);
        llAlert = view.findViewById(R.id.llAlert);
        tvPassActivated = view.findViewById(R.id.tvPassActivated);
        llbtnNext = view.findViewById(R.id.llbtnNext);
    }

    private void getArgumentData() {
        Bundle bundle = getArguments();
        // The upsell fields below are read only when the upsell flag key exists, so without it
        // they all keep their field defaults.
        scannerModalWithoutTicketsListingModal = (ScannerModalWithoutTicketsListingModal) bundle.getSerializable(PrioScannerTicketListModal.PrioTicketDetail.TAG_PRIO_DETAIL);
        mCountCSSActivated = bundle.getInt(PrioScannerTicketListModal.PrioTicketDetail.TAG_CITY_CARD_COUNT, 0);

        if (bundle.containsKey(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON)) {
            showExtenButton = bundle.getInt(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, 0);
            upsellTicketId = bundle.getString(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID);
            passNumber = bundle.getString(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER);
            ticketType = bundle.getLong(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, 0);
            ticket_id = bundle.getLong(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, 0);
            upsell_left_time = bundle.getString(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME);
            tpsId = bundle.getLong(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, 0);
            is_prepaid = bundle.getInt(PrioScannerTicketListModal.PrioTicketDetail.TAG_IS_PREPAID, 0);
            ticket_title = bundle.getString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE);
        }

        // A value matching TAG_SUCCESS shows the alert with the Yes and No buttons; any other
        // value hides it.
        if (showExtenButton == LoginPrioDataModal.TAG_SUCCESS)
            llAlert.setVisibility(View.VISIBLE);
        else {
            llAlert.setVisibility(View.GONE);
        }

        // channelType keeps its default of 0 when this key is absent, and that 0 is still sent in
        // the Yes request.
        if (getArguments().containsKey(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE))
            channelType = getArguments().getInt(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE);

        // When the caller asks for a receipt, the shift receipt dialog opens while the view is
        // still being built.
        showReceipt = bundle.getBoolean(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, false);
        if (showReceipt)
            SupplierReceiptManager.showShiftReceiptDialog(dialogFragment, getActivity());


        if (getArguments().containsKey(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID))
            orderId = getArguments().getString(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID);
    }

    private void setClickListneres() {
        llbtnNext.setOnClickListener(this);
        btnNo.setOnClickListener(this);
        btnYes.setOnClickListener(this);
    }

    private void callExtendedListing() {
        try {
            // The dialog is shown before the request starts and is handed to the API call together
            // with this fragment as the listener.
            progressBarDialog = new ProgressBarDialog(getActivity());
            progressBarDialog.showLoadingDialogFull("", getString(R.string.progress_dialog_please_wait));

            ApiHandler apiHandler = new ApiHandler(getActivity());
            JSONObject postData = new JSONObject();
            // The payload carries the pass and upsell values captured in getArgumentData, so this
            // must run only after the arguments have been read.
            postData.put("pass_no", passNumber);
            postData.put("ticket_type", ticketType);
            postData.put("upsell_ticket_ids", upsellTicketId);
            postData.put("upsell_left_time", upsell_left_time);
            apiHandler.providePrioScannerExtendedTicketListing().getExtendedList(postData, progressBarDialog, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setData() {
        // For example, a count of 3 shows "3 " followed by the activated text, while a count of 0
        // or 1 shows the text alone.
        if (mCountCSSActivated > 1) {
            tvPassActivated.setText(String.valueOf(mCountCSSActivated) + " " + getString(R.string.city_card_activated));
        } else
            tvPassActivated.setText(getString(R.string.city_card_activated));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnYes:
                // Without connectivity no request is built, and only the no-internet toast is
                // shown.
                if (NetworkUtil.getConnectivityStatusString(getActivity())) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("visitor_group_no", orderId);
                        jsonObject.put("channel_type", channelType);
                        jsonObject.put("pass_no", passNumber);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ((PrioScannerSuperActivity) getActivity()).callOrderTicketListing(jsonObject, this);
                } else
                    Toast.makeText(getActivity(), getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
                break;

            // No and Next behave the same way: they start a fresh PrioScanner and finish the host,
            // so going back cannot return to this screen.
            case R.id.btnNo:
                startActivity(new Intent(getActivity(), PrioScanner.class));
                getActivity().finish();
                break;

            case R.id.llbtnNext:
                startActivity(new Intent(getActivity(), PrioScanner.class));
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onSuccessScanPassWithoutTicketListing(ScannerModalWithoutTicketsListingModal modal) {

    }

    /**
     * Forwards the listing to the ticket listing screen, along with the current pass as the
     * previous pass and the ticket and TPS ids taken from the arguments. The host is then
     * finished.
     */
    @Override
    public void onSuccessScanPassWithTicketListing(PrioScannerTicketListModal modal) {
        Intent intent = new Intent(getActivity(), PrioScannerTicketListingActivity.class);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, modal);
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, passNumber);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, ticket_id);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, tpsId);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onSuccessScanPassWithPrioTicketListing(PrioTicketListingModel modal) {

    }

    @Override
    public void onFailureScannPass(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * A result with zero tickets also goes to openListing, because only a size of exactly one
     * opens the scanner.
     */
    @Override
    public void onSuccessOrderDetails(PrioScannerTicketListModal orderDetails) {
        // A single ticket goes straight to the scanner, several to the listing
        if (orderDetails.getData().size() == 1) {
            ((PrioScannerSuperActivity) getActivity()).openScanner(orderDetails, -1, 0);
        } else
            ((PrioScannerSuperActivity) getActivity()).openListing(orderDetails);
    }

    @Override
    public void onFailureOrderDetails(String errorMessage) {
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onVolleyError(VolleyError error) {
        // parseVolleyError turns the network error into the message shown to the user.
        Toast.makeText(getActivity(), BaseAPI.parseVolleyError(error), Toast.LENGTH_LONG).show();
    }

    /**
     * The error text received here is ignored, and a generic message is shown instead.
     */
    @Override
    public void onAuthorizationError(String error) {
        Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCustomMessage(String message, int customCode) {

    }

}
