/*
 * Shows a city pass activation screen in the dual-screen scanner flow and sends the operator on
 * from there. onCreateView binds the views, wires the click handlers, copies the fragment
 * arguments into fields, then sets the activation text. The Yes button asks the host
 * PrioScannerSuperActivity for the order's ticket listing, and onSuccessOrderDetails then opens
 * the scanner or a listing. The No button and the Next row both start PrioScanner and finish the
 * host. The host activity must be a PrioScannerSuperActivity, because the Yes path and the order
 * callback cast to it.
 */
package com.pos.mpos.prioscanner.fragments.dualscreen;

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
import com.pos.mpos.prioscanner.activity.PrioScannerTicketListingActivity;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.listener.ApiOrderDetailsListener;
import com.pos.mpos.prioscanner.listener.ApiScanPassListener;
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
 * Receives clicks itself and receives network results through the scan-pass and order-details
 * listener callbacks below.
 */
public class DualScreenPrioScanncerCssPassActivatedFragment extends Fragment implements View.OnClickListener, ApiScanPassListener, ApiOrderDetailsListener {
    private View view;
    private Button btnYes, btnNo;
    private LinearLayout llAlert;
    private ProgressBarDialog progressBarDialog;
    ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal;
    private boolean showReceipt;
    private String orderId = "";
    private int channelType;

    private TextView tvPassActivated;

    /**
     * Number of cards activated; only values above 1 are shown as a number in front of the
     * message.
     */
    int mCountCSSActivated = 0;
    /**
     * Compared with LoginPrioDataModal.TAG_SUCCESS to decide whether the upsell alert is shown.
     */
    private int showExtenButton = 0;
    private String upsellTicketId = "";
    private String passNumber = "";
    /**
     * Starts at 1, but getArgumentData sets it to 0 when the upsell key is present and no sub type
     * is given.
     */
    private long ticketType = 1;
    private int is_prepaid = 0;
    private String ticket_title = "";
    private long ticket_id;
    private long tpsId;
    private String upsell_left_time;
    private LinearLayout llbtnNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_prio_scanner_dual_screen_city_pass_activated, container, false);
        // The order matters: getArgumentData sets the visibility of llAlert, so the views must be
        // bound first, and setData reads the count that getArgumentData stores.
        initViews();
        setClickListneres();
        getArgumentData();
        setData();
        return view;
    }

    private void initViews() {
        btnYes = (Button) view.findViewById(R.id.btnYes);
        btnNo = (Button) view.findViewById(R.id.btnNo);
        llAlert = (LinearLayout) view.findViewById(R.id.llAlert);
        tvPassActivated = (TextView) view.findViewById(R.id.tvPassActivated);
        llbtnNext = (LinearLayout) view.findViewById(R.id.llbtnNext);
    }

    private void getArgumentData() {
        Bundle bundle = getArguments();
        // Assumes arguments were set when the fragment was created; getArguments() is dereferenced
        // without a check.
        scannerModalWithoutTicketsListingModal = (ScannerModalWithoutTicketsListingModal) bundle.getSerializable(PrioScannerTicketListModal.PrioTicketDetail.TAG_PRIO_DETAIL);
        mCountCSSActivated = bundle.getInt(PrioScannerTicketListModal.PrioTicketDetail.TAG_CITY_CARD_COUNT, 0);
        // The upsell fields are read only when this key is present; otherwise they keep their
        // field defaults and showExtenButton stays 0, which hides the alert.
        if (bundle.containsKey(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON)) {
            showExtenButton = bundle.getInt(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, 0);
            upsellTicketId = bundle
                    .getString(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID);
            passNumber = bundle.getString(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER);
            ticketType = bundle.getLong(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, 0);
            ticket_id = bundle.getLong(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, 0);
            upsell_left_time = bundle.getString(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME);
            tpsId = bundle.getLong(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, 0);
            is_prepaid = bundle.getInt(PrioScannerTicketListModal.PrioTicketDetail.TAG_IS_PREPAID, 0);
            ticket_title = bundle.getString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE);

        }
        if (showExtenButton == LoginPrioDataModal.TAG_SUCCESS) {
            llAlert.setVisibility(View.VISIBLE);
        } else {
            llAlert.setVisibility(View.GONE);
        }
        showReceipt = bundle.getBoolean(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, false);
        // orderId stays "" when the key is absent, and that empty value is then sent as
        // visitor_group_no on Yes.
        if (getArguments().containsKey(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID)) {
            orderId = getArguments().getString(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID);
        }

        // channelType stays 0 when absent.
        if (getArguments().containsKey(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE)) {
            channelType = getArguments().getInt(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE);
        }
    }

    private void setClickListneres() {
        llbtnNext.setOnClickListener(this);
        btnNo.setOnClickListener(this);
        btnYes.setOnClickListener(this);
    }

    /**
     * Calls the API to get the extended ticket listing.
     */
    private void callExtendedListing() {
        // Any exception from building the JSON or queuing the request is printed and swallowed, so
        // the caller gets no error.
        try {
            progressBarDialog = new ProgressBarDialog(getActivity());
            progressBarDialog.showLoadingDialogFull("", getString(R.string.progress_dialog_please_wait));
            ApiHandler apiHandler = new ApiHandler(getActivity());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pass_no", passNumber);
            jsonObject.put("ticket_type", ticketType);
            jsonObject.put("upsell_ticket_ids", upsellTicketId);
            jsonObject.put("upsell_left_time", upsell_left_time);

            // The loading dialog is handed to the handler, and the results come back through this
            // fragment's ApiScanPassListener methods.
            apiHandler.providePrioScannerExtendedTicketListing().getExtendedList(jsonObject,
                    progressBarDialog, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void setData() {
        // A count of 3 gives "3 " followed by the activated string; a count of 0 or 1 shows the
        // string alone.
        if (mCountCSSActivated > 1) {
            tvPassActivated.setText(mCountCSSActivated + " " + getString(R.string.city_card_activated));
        } else {
            tvPassActivated.setText(getString(R.string.city_card_activated));
        }

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {

            case R.id.btnYes: {
                // The request is sent only when connectivity is reported; otherwise a no-internet
                // toast is shown and nothing is requested.
                if (NetworkUtil.getConnectivityStatusString(getActivity())) {
                    JSONObject jsonObject = new JSONObject();
                    try {

                        // Uses the order id, channel type and pass number taken from the
                        // arguments. If put throws, the keys added so far are still sent.
                        jsonObject.put("visitor_group_no", orderId);
                        jsonObject.put("channel_type", channelType);
                        jsonObject.put("pass_no", passNumber);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ((PrioScannerSuperActivity) getActivity()).callOrderTicketListing(jsonObject, this);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
                }
            }
            break;
            case R.id.btnNo: {
                // Returns to the scanner and finishes the host, so the back button does not lead
                // back to this screen.
                startActivity(new Intent(getActivity(), PrioScanner.class));
                getActivity().finish();
            }
            break;

            case R.id.llbtnNext: {
                // Behaves the same as the No button.
                startActivity(new Intent(getActivity(), PrioScanner.class));
                getActivity().finish();
            }
            break;


            default:
                break;


        }
    }


    @Override
    public void onVolleyError(VolleyError error) {
        // BaseAPI converts the Volley error into a readable message for the toast.
        String errorMessage = BaseAPI.parseVolleyError(error);
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
    }


    @Override
    public void onFailureScannPass(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }


    @Override
    public void onSuccessScanPassWithTicketListing(PrioScannerTicketListModal prioScannerTicketListModal) {
        // Passes the listing on together with the current pass as the previous pass, so the
        // listing screen knows the ticket and TPS ids this activation came from; the host is then
        // finished.
        Intent intent = new Intent(getActivity(), PrioScannerTicketListingActivity.class);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, prioScannerTicketListModal);
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, passNumber);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, ticket_id);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, tpsId);
        startActivity(intent);
        getActivity().finish();
    }


    /**
     * This screen has nothing to do for this result, so the callback is empty.
     */
    @Override
    public void onSuccessScanPassWithoutTicketListing(ScannerModalWithoutTicketsListingModal modal) {

    }

    @Override
    public void onSuccessScanPassWithPrioTicketListing(PrioTicketListingModel prioTicketListingModel) {

    }


    @Override
    public void onAuthorizationError(String authorizationErrorMessage) {
        // Shows a generic message, not the text the server returned.
        Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCustomMessage(String message, int channelTye) {

    }

    @Override
    public void onSuccessOrderDetails(PrioScannerTicketListModal prioScannerTicketListModal) {
        // A single data entry goes straight to the scanner with the arguments -1 and 0; any other
        // size, including 0, opens the listing.
        if (prioScannerTicketListModal.getData().size() == 1) {
            ((PrioScannerSuperActivity) getActivity()).openScanner(prioScannerTicketListModal, -1, 0);
        } else {
            ((PrioScannerSuperActivity) getActivity()).openListing(prioScannerTicketListModal);
        }
    }

    @Override
    public void onFailureOrderDetails(String message) {
        // The failure text from the order request is shown as it arrives.
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }


}
