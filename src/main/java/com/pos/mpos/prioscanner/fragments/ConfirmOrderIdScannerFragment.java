/*
 * Lets the operator confirm a ticket by scanning its order id, then loads the extended ticket
 * listing for it. Arguments read in onStart supply the listing, the selected row and the selected
 * ticket type. Each scanned code is compared with that row's visitor group number. A match with
 * network access posts the row's pass data to the extended-listing API, with this fragment as its
 * callback. A one-item reply fetches upsell details and swaps in the upsell listing fragment, and
 * any other reply opens the ticket listing activity and finishes this one. Failures show a toast
 * and, except for authorization errors, restart the camera.
 */
package com.pos.mpos.prioscanner.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.volley.VolleyError;
import com.pos.mpos.R;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.prioscanner.activity.PrioScannerTicketListingActivity;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.listener.ApiScanPassListener;
import com.pos.mpos.prioscanner.listener.ApiUpsellTypesListener;
import com.pos.mpos.prioscanner.listener.CodeScannerListener;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.modal.prioticket.PrioTicketListingModel;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderIdScannerFragment extends ScannerFragment implements CodeScannerListener, ApiScanPassListener {
    /**
     * Listing taken from the arguments, read again on each onStart.
     */
    private PrioScannerTicketListModal prioScannerTicketListModal;
    /**
     * tickeTypePosition indexes the selected row's types list, with -1 meaning no type;
     * mainPosition indexes the listing's data list.
     */
    private int tickeTypePosition = 0, mainPosition = 0;
    private ProgressBarDialog progressBarDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Arguments are read before the scanner listener is set, so onCodeRetrieved can use the
     * listing; both steps run again on every start.
     */
    @Override
    public void onStart() {
        super.onStart();
        getData();
        setCodeScannerListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Needs non-null arguments holding the serialized listing; a missing int key reads as 0 from
     * Bundle.getInt.
     */
    private void getData() {
        Bundle bundle = getArguments();
        prioScannerTicketListModal = (PrioScannerTicketListModal) bundle.getSerializable(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT);
        tickeTypePosition = bundle.getInt(PrioScannerTicketListModal.PrioTicketDetail.TAG_POS_SELECTED);
        mainPosition = bundle.getInt(ScannerModalWithoutTicketsListingModal.TAG_POSITION);
    }

    @Override
    public void onCodeRetrieved(String code) {
        // A mismatch restarts the camera so another code can be scanned; a match without
        // connectivity only shows a toast and leaves the camera as it is.
        if (code.equalsIgnoreCase(prioScannerTicketListModal.getData().get(mainPosition).getVisitor_group_no())) {
            if (NetworkUtil.getConnectivityStatusString(getActivity())) {
                callExtendedListing();
            } else {
                Toast.makeText(getActivity(), getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
            }
        } else {
            reInitCamera();
            Toast.makeText(getActivity(), getString(R.string.order_id_doesnt_match), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The toolbar is titled and shown on each resume and hidden again in onStop.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((PrioScannerSuperActivity) getActivity()).setToolBarTitle(getString(R.string.prio_scanner_scan_order_id));
        ((PrioScannerSuperActivity) getActivity()).showToolBar(true);
    }


    @Override
    public void onStop() {
        super.onStop();
        ((PrioScannerSuperActivity) getActivity()).hideToolBar();
    }

    /**
     * Removes this fragment as the scan listener before the view is torn down; onStart sets it
     * again.
     */
    @Override
    public void onDestroyView() {
        setCodeScannerListener(null);
        super.onDestroyView();
    }

    /**
     * Shows a full-screen wait dialog and passes it to the request, which receives this fragment
     * as its ApiScanPassListener; an exception while building the request is only printed.
     */
    private void callExtendedListing() {
        try {
            progressBarDialog = new ProgressBarDialog(getActivity());
            progressBarDialog.showLoadingDialogFull("", getString(R.string.progress_dialog_please_wait));
            ApiHandler handler = new ApiHandler(getActivity());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pass_no", prioScannerTicketListModal.getData().get(mainPosition).getPass_no());
            // A position of -1 sends ticket type 0 instead of indexing the types list.
            if (tickeTypePosition == -1) {
                jsonObject.put("ticket_type", 0);
            } else {
                jsonObject.put("ticket_type", prioScannerTicketListModal.getData().get(mainPosition).getTypes().get(tickeTypePosition).getTicket_type());
            }
            jsonObject.put("upsell_ticket_ids", prioScannerTicketListModal.getData().get(mainPosition).getUpsell_ticket_ids());
            jsonObject.put("upsell_left_time", prioScannerTicketListModal.getData().get(mainPosition).getUpsell_left_time());
            jsonObject.put("visitor_group_no", prioScannerTicketListModal.getData().get(mainPosition).getVisitor_group_no());
            jsonObject.put("main_ticket_id", prioScannerTicketListModal.getData().get(mainPosition).getTicket_id());

            handler.providePrioScannerExtendedTicketListing().getExtendedList(jsonObject, progressBarDialog, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccessScanPassWithoutTicketListing(ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal) {

    }

    /**
     * The size of the reply's list picks the next screen: exactly one item goes to upsell details,
     * while zero or several items go to the listing activity.
     */
    @Override
    public void onSuccessScanPassWithTicketListing(PrioScannerTicketListModal prioScannerTicketListModal) {
        if (prioScannerTicketListModal.getData().size() == 1) {
            // Builds the upsell request from the single reply item; a JSONException is printed and
            // the partly filled object is still sent.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("visitor_group_no", prioScannerTicketListModal.getData().get(0).getVisitor_group_no());
                jsonObject.put("main_ticket_id", prioScannerTicketListModal.getData().get(0).getMain_ticket_id());
                jsonObject.put("ticket_id", prioScannerTicketListModal.getData().get(0).getTicket_id());
                jsonObject.put("upsell_ticket_ids", prioScannerTicketListModal.getData().get(0).getUpsell_ticket_ids());
                jsonObject.put("pass_no", prioScannerTicketListModal.getData().get(0).getPass_no());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ((PrioScannerSuperActivity) getActivity()).callUpsellDetails(jsonObject, new ApiUpsellTypesListener() {
                @Override
                public void onSuccessUpsellDetails(PrioScannerTicketListModal prioScannerTicketListModal) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT
                            , prioScannerTicketListModal);
                    ((PrioScannerSuperActivity) getActivity()).setFragment(new PrioUpsellTicketListingFragment(), bundle, true);
                }

                @Override
                public void onFailureUpsellDetails(String message) {
                    // An upsell failure restarts the camera so the order id can be scanned again.
                    reInitCamera();
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAuthorizationError(String message) {

                }

                @Override
                public void onVolleyError(VolleyError error) {
                    reInitCamera();
                    String errorMessage = BaseAPI.parseVolleyError(error);
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // The new activity gets the reply, the pass number of the argument listing's cluster
            // main ticket, the selected row's ticket id and the selected type's tps id, or 0 when
            // no type is selected; the host activity is then finished.
            Intent intent = new Intent(getActivity(), PrioScannerTicketListingActivity.class);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, prioScannerTicketListModal);
            intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, this.prioScannerTicketListModal.getCluster_main_ticket_details().getPass_no());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, this.prioScannerTicketListModal.getData().get(mainPosition).getTicket_id());
            if (tickeTypePosition == -1) {
                intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, 0);
            } else {
                intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, this.prioScannerTicketListModal.getData().get(mainPosition).getTypes().get(tickeTypePosition).getTps_id());
            }
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void onSuccessScanPassWithPrioTicketListing(PrioTicketListingModel prioTicketListingModel) {

    }

    /**
     * On an API failure the message is shown and the camera is restarted for a new scan.
     */
    @Override
    public void onFailureScannPass(String msgError) {
        Toast.makeText(getActivity(), msgError, Toast.LENGTH_LONG).show();
        reInitCamera();
    }

    /**
     * Shows a fixed message instead of messageError and does not restart the camera.
     */
    @Override
    public void onAuthorizationError(final String messageError) {
        Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();

    }

    /**
     * Volley errors are turned into text by BaseAPI.parseVolleyError before the camera is
     * restarted.
     */
    @Override
    public void onVolleyError(VolleyError error) {
        String errorMessage = BaseAPI.parseVolleyError(error);
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
        reInitCamera();

    }

    @Override
    public void onCustomMessage(String message, int time) {

    }
}
