/*
 * Shows the pre-assigned passes held in PreAssignedManager as a list, with a slot summary for the
 * first pass, and lets the user confirm or cancel the whole order. onCreateView finds the views,
 * sets up a RecyclerView adapter over the manager's shared list, adds the click listeners and
 * fills the slot panel, in that order because each later step reads fields that initViews sets.
 * Confirm turns every pass into one JSON request sent through ApiHandler, with this fragment as
 * the ApiPrioConfirmedPass callback. The isClicked flag blocks repeat taps until a callback or a
 * dialog button clears it. Success clears the manager data and returns to PrioScanner, sometimes
 * after a receipt dialog, while the failure and network-error callbacks restart the camera held by
 * the adapter's scanner fragment.
 */
package com.pos.mpos.prioscanner.fragments.preassigned;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.pos.mpos.R;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.database.firebase.MyFireBaseAnalytics;
import com.pos.mpos.printing.SupplierReceiptPrintDialogFragment;
import com.pos.mpos.prioscanner.adapter.preassigned.PrioScannerPreAssignedListAdapter;
import com.pos.mpos.prioscanner.listener.ApiPrioConfirmedPass;
import com.pos.mpos.prioscanner.listener.PrinterCallBack;
import com.pos.mpos.prioscanner.managers.preassignedmanager.PreAssignedManager;
import com.pos.mpos.prioscanner.managers.receiptmanager.SupplierReceiptManager;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.prioscanner.scanner.PrioScannerPreAssigned;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreAssignedListingFragment extends Fragment implements View.OnClickListener, ApiPrioConfirmedPass {
    /**
     * Guards both buttons against double taps. It is set when confirm or cancel starts and cleared
     * by each response callback, by each cancel-dialog button and when building the request
     * throws. Any new path that leaves it true makes both buttons do nothing.
     */
    private boolean isClicked;
    private RecyclerView rvTicketListing;
    /**
     * Host activity, stored in onAttach, which the framework calls before onCreateView. It is used
     * as the Context for views, toasts, dialogs and intents, and it is finished when leaving for
     * PrioScanner.
     */
    private Activity mActivity;
    private PrioScannerPreAssignedListAdapter prioScannerPreAssignedListAdapter;
    /**
     * A new dialog is made for each confirm request, and hideProgressDialog sets this back to
     * null.
     */
    private ProgressBarDialog progressBarDialog;
    private TextView tvConfirmOrder, tvCancelOrder;
    private TextView tvSelectedDate, tvFromTime, tvDay, tvTill, tvFrom;
    /**
     * Slot panel containers. setSlotData makes only one of the day, specific, or from/till layouts
     * visible.
     */
    private LinearLayout llSelectedDate, llSpecific, llDay, llNonSpecificFrom, llNonSpecifiTill;
    private LinearLayout llSlots;
    private SupplierReceiptPrintDialogFragment dialogFragment;

    /**
     * The framework recreates fragments through this public no-argument constructor, so the list
     * data comes from PreAssignedManager and not from constructor parameters.
     */
    public PreAssignedListingFragment() {
        this.isClicked = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_prio_scanner_vouchers_listing, container, false);
        initViews(view);
        setLayoutManager();
        setAdapter();
        setClickListeners();
        // Needs llSlots and the slot views that initViews has just set.
        ShowOrHideSlots();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * Every later method that touches these fields depends on this lookup, so it must run first in
     * onCreateView.
     */
    private void initViews(View view) {
        llSlots = (LinearLayout) view.findViewById(R.id.llSlots);
        rvTicketListing = (RecyclerView) view.findViewById(R.id.rvTicketListing);
        tvConfirmOrder = (TextView) view.findViewById(R.id.tvConfirmOrder);
        tvCancelOrder = (TextView) view.findViewById(R.id.tvCancelOrder);

        llSelectedDate =(LinearLayout) view.findViewById(R.id.llSelectedDate);
        tvSelectedDate = (TextView) view.findViewById(R.id.tvSelectedDate);
        llSpecific =(LinearLayout) view.findViewById(com.citysightseeing.mpos.R.id.llSpecific);
        tvFromTime = (TextView) view.findViewById(R.id.tvFromTime);

        llDay =(LinearLayout) view.findViewById(R.id.llDay);
        tvDay =(TextView) view.findViewById(R.id.tvDay);

        llNonSpecificFrom =(LinearLayout) view.findViewById(R.id.llNonSpecificFrom);
        llNonSpecifiTill =(LinearLayout) view.findViewById(R.id.llNonSpecifiTill);
        tvTill =(TextView) view.findViewById(R.id.tvTill);
        tvFrom =(TextView) view.findViewById(R.id.tvFrom);

    }

    /**
     * Shows the slot panel only when both status and is_reservation equal TAG_SUCCESS, and hides
     * it otherwise. Within the panel one of three layouts is chosen: full day, a "specific" type
     * matched ignoring case (so "Specific" also matches), or a from/till range for any other type.
     * The date is expected as yyyy-MM-dd and is converted to the distributor's display format.
     * When the condition holds, timeSlot and its type must be non-null.
     */
    public void setSlotData(String date, TimeSlot timeSlot, int status, int is_reservation)
    {
        if (status == LoginPrioDataModal.TAG_SUCCESS && is_reservation == LoginPrioDataModal.TAG_SUCCESS) {
            llSlots.setVisibility(View.VISIBLE);
            tvSelectedDate.setText(LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(date));
            // This check runs first, so when AppUtil reports a full day the day layout wins
            // whatever the type string says.
            if (AppUtil.isFullDayTypeSlot(timeSlot.getType(), timeSlot.getFrom_time(),timeSlot.getTo_time()))
            {
                llDay.setVisibility(View.VISIBLE);
                llSpecific.setVisibility(View.GONE);
                llNonSpecificFrom.setVisibility(View.GONE);
                llNonSpecifiTill.setVisibility(View.GONE);
                tvDay.setText(mActivity.getString(R.string.day));
            }
            else  if (timeSlot.getType().equalsIgnoreCase("specific"))
            {
                llSpecific.setVisibility(View.VISIBLE);
                llNonSpecificFrom.setVisibility(View.GONE);
                llDay.setVisibility(View.GONE);
                llNonSpecifiTill.setVisibility(View.GONE);
                tvFromTime.setText(timeSlot.getTo_time());
            }


            else  {
                llSpecific.setVisibility(View.GONE);
                llNonSpecificFrom.setVisibility(View.VISIBLE);
                llDay.setVisibility(View.GONE);
                llNonSpecifiTill.setVisibility(View.VISIBLE);
                tvTill.setText(timeSlot.getTo_time());
                tvFrom.setText(timeSlot.getFrom_time());
            }
        } else{

            // The whole panel is hidden, so the inner layouts keep whatever visibility they last
            // had.
            llSlots.setVisibility(View.GONE);

        }

    }

    /**
     * Only the first pass in the manager's list drives the slot panel. For a reservation pass it
     * uses the first time slot of that pass's slotsPerDate, so that list must have at least one
     * entry, and it passes 1 as status so the final show-or-hide check happens in setSlotData.
     */
    public void ShowOrHideSlots() {

        // The size check comes before get(0), so an empty or null list hides the panel instead of
        // throwing.
        if (PreAssignedManager.getPreAssignedModels() != null && PreAssignedManager.getPreAssignedModels().size()>0) {

            if (PreAssignedManager.getPreAssignedModels().get(0).getIs_reservation()==LoginPrioDataModal.TAG_SUCCESS) {
                setSlotData(PreAssignedManager.getPreAssignedModels().get(0).getSlotsPerDate().getDate() , PreAssignedManager.getPreAssignedModels().get(0).getSlotsPerDate().getTimeslots().get(0), 1 , PreAssignedManager.getPreAssignedModels().get(0).getIs_reservation() );
            } else {

                llSlots.setVisibility(View.GONE);

            }
        }
        else {
            llSlots.setVisibility(View.GONE);
        }
    }


    /**
     * Both buttons go to this fragment's onClick, which tells them apart by view id.
     */
    private void setClickListeners() {
        tvCancelOrder.setOnClickListener(this);
        tvConfirmOrder.setOnClickListener(this);
    }

    private void setLayoutManager() {
        // The default LinearLayoutManager gives a vertical, single-column list.
        rvTicketListing.setLayoutManager(new LinearLayoutManager(mActivity));
    }

    private void setAdapter() {
        // The adapter shares the manager's list and receives this fragment. The adapter's
        // preAssignedScannerFragment field is the handle this class uses to release and restart
        // the camera.
        prioScannerPreAssignedListAdapter = new PrioScannerPreAssignedListAdapter(mActivity, PreAssignedManager.getPreAssignedModels(),PreAssignedListingFragment.this);
        rvTicketListing.setAdapter(prioScannerPreAssignedListAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvConfirmOrder:
                // The flag is set before any check. Each branch that does not send a request
                // clears it again, and the request path leaves it set until a callback arrives.
                if (!isClicked) {
                    isClicked = true;
                    // With no passes, a toast is shown and no request is sent.
                    if (PreAssignedManager.getPreAssignedModels().size() == 0) {
                        Toast.makeText(mActivity, getString(R.string.no_ticket_to_confirm), Toast.LENGTH_LONG).show();
                        isClicked = false;
                    } else if (NetworkUtil.getConnectivityStatusString(mActivity)) {
                        callConfirmPassApi();
                    } else {
                        Toast.makeText(mActivity, getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
                        isClicked = false;
                    }
                }
                break;
            case R.id.tvCancelOrder:
                if (!isClicked) {
                    isClicked = true;
                    // The camera is released while the confirmation prompt is up. The negative
                    // button restarts it.
                    if (prioScannerPreAssignedListAdapter != null && prioScannerPreAssignedListAdapter.preAssignedScannerFragment != null) {
                        prioScannerPreAssignedListAdapter.preAssignedScannerFragment.releaseCamera();
                    }
                    // The dialog is not cancelable, so the user must press a button. Each button
                    // clears isClicked, which a back-press dismissal would not do.
                    new AlertDialog.Builder(mActivity).setMessage(mActivity.getString(R.string.are_you_sure_to_cancel_order)).setCancelable(false)
                            .setPositiveButton(mActivity.getString(R.string.alert_btn_positive), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Yes discards the order. It resets the calendar flag, clears
                                    // the manager data, opens PrioScanner and finishes this
                                    // activity, so back navigation cannot return to the discarded
                                    // list.
                                    isClicked = false;
                                    PrioScannerPreAssigned.CALENDAR_OPTION_MENU = false;
                                    dialogInterface.dismiss();
                                    PreAssignedManager.clearPreAssignedData();
                                    Intent intent = new Intent(mActivity, PrioScanner.class);
                                    startActivity(intent);
                                    mActivity.finish();
                                }
                            }).setNegativeButton(mActivity.getString(R.string.alert_btn_negative), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // No keeps the order and restarts the camera so scanning can
                                    // go on.
                                    isClicked = false;
                                    dialogInterface.dismiss();
                                    if (prioScannerPreAssignedListAdapter != null && prioScannerPreAssignedListAdapter.preAssignedScannerFragment != null) {
                                        prioScannerPreAssignedListAdapter.preAssignedScannerFragment.reInitCamera();
                                    }
                                }
                            }).show();
                }
                break;
        }
    }

    /**
     * Builds {"pre_assigned_passes_detail":[...]} with one object per pass. For example, a single
     * pass that is neither a city card nor a reservation becomes one object whose bleep_pass_no is
     * [] and whose six slot keys are all "". The camera is released before the request, and the
     * response arrives through this fragment's ApiPrioConfirmedPass methods.
     */
    private void callConfirmPassApi() {
        try {
            progressBarDialog = new ProgressBarDialog(mActivity);
            // The progress dialog is shown before the request is built. The response callbacks
            // close it through hideProgressDialog.
            progressBarDialog.showLoadingDialogFull("", getString(R.string.progress_dialog_please_wait));
            if (prioScannerPreAssignedListAdapter != null && prioScannerPreAssignedListAdapter.preAssignedScannerFragment != null) {
                prioScannerPreAssignedListAdapter.preAssignedScannerFragment.releaseCamera();
            }
            ApiHandler apiHandler = new ApiHandler(mActivity);
            JSONObject jsonObject = new JSONObject();

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < PreAssignedManager.getPreAssignedModels().size(); i++) {
                JSONObject jsonObjectInner = new JSONObject();
                jsonObjectInner.put("pass_no", PreAssignedManager.getPreAssignedModels().get(i).getPass_no());
                // bleep_pass_no is always written and stays empty for passes that are not city
                // cards. For a city card, each entry carries its own ticket_type, pass_no, tps_id
                // and clustering_id.
                JSONArray jsonArrayCityCardDays = new JSONArray();
                if (PreAssignedManager.getPreAssignedModels().get(i).isCityCard()) {
                    for (int j = 0; j < PreAssignedManager.getPreAssignedModels().get(i).getBleep_pass_no().size(); j++) {
                        JSONObject jsonObjectCityCard = new JSONObject();
                        jsonObjectCityCard.put("ticket_type", PreAssignedManager.getPreAssignedModels().get(i).getBleep_pass_no().get(j).getTicket_type());
                        jsonObjectCityCard.put("pass_no", PreAssignedManager.getPreAssignedModels().get(i).getBleep_pass_no().get(j).getPass_no());
                        jsonObjectCityCard.put("tps_id", PreAssignedManager.getPreAssignedModels().get(i).getBleep_pass_no().get(j).getTps_id());
                        jsonObjectCityCard.put("clustering_id", PreAssignedManager.getPreAssignedModels().get(i).getBleep_pass_no().get(j).getClustering_id());
                        jsonArrayCityCardDays.put(jsonObjectCityCard);
                    }
                }
                jsonObjectInner.put("bleep_pass_no", jsonArrayCityCardDays);
                jsonObjectInner.put("add_to_pass", PreAssignedManager.getPreAssignedModels().get(i).getAdd_to_pass());
                jsonObjectInner.put("ticket_id", PreAssignedManager.getPreAssignedModels().get(i).getTicket_id());
                jsonObjectInner.put("tps_id", PreAssignedManager.getPreAssignedModels().get(i).getTps_id());


                jsonObjectInner.put("is_scan_countdown", PreAssignedManager.getPreAssignedModels().get(i).getIs_scan_countdown());
                jsonObjectInner.put("countdown_interval", PreAssignedManager.getPreAssignedModels().get(i).getCountdown_interval());
                jsonObjectInner.put("is_prepaid", PreAssignedManager.getPreAssignedModels().get(i).getIs_prepaid());

                // For a reservation pass, the capacity ids and the date and type of the first time
                // slot are sent. Other passes send empty strings under the same six keys, so every
                // pass object has the same keys.
                if (PreAssignedManager.getPreAssignedModels().get(i).getIs_reservation()== 1){
                    jsonObjectInner.put("own_capacity_id", PreAssignedManager.getPreAssignedModels().get(i).getOwn_capacity_id());
                    jsonObjectInner.put("shared_capacity_id", PreAssignedManager.getPreAssignedModels().get(i).getShared_capacity_id());
                    jsonObjectInner.put("selected_date", PreAssignedManager.getPreAssignedModels().get(i).getSlotsPerDate().getDate());
                    jsonObjectInner.put("from_time", PreAssignedManager.getPreAssignedModels().get(i).getSlotsPerDate().getTimeslots().get(0).getFrom_time());
                    jsonObjectInner.put("to_time", PreAssignedManager.getPreAssignedModels().get(i).getSlotsPerDate().getTimeslots().get(0).getTo_time());
                    jsonObjectInner.put("slot_type", PreAssignedManager.getPreAssignedModels().get(i).getSlotsPerDate().getTimeslots().get(0).getType());
                }else{
                    jsonObjectInner.put("own_capacity_id", "");
                    jsonObjectInner.put("shared_capacity_id", "");
                    jsonObjectInner.put("selected_date", "");
                    jsonObjectInner.put("from_time", "");
                    jsonObjectInner.put("to_time", "");
                    jsonObjectInner.put("slot_type", "");

                }


                jsonArray.put(jsonObjectInner);
            }
            jsonObject.put("pre_assigned_passes_detail", jsonArray);
            // The request is asynchronous, so isClicked and the progress dialog stay as they are
            // until a callback runs.
            apiHandler.providePrioScannerPreAssignedConfirmPassApi().requestPrioScannerConfirmedPass(jsonObject, PreAssignedListingFragment.this);
        } catch (Exception e) {
            e.printStackTrace();
            isClicked = false;
        }
    }

    @Override
    public void onConfirmedPass(ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal) {
        isClicked = false;
        hideProgressDialog();
        tvConfirmOrder.setEnabled(false);
        PrioScannerPreAssigned.CALENDAR_OPTION_MENU = false;
        MyFireBaseAnalytics.sendRedeem(scannerModalWithoutTicketsListingModal,"confirmed");
        if (scannerModalWithoutTicketsListingModal.getData().getShowScannerReceipt(scannerModalWithoutTicketsListingModal.getData().getShow_scanner_receipt())) {

            // The response is stored in the manager before the receipt dialog is shown.
            PreAssignedManager.setScannerModalWithoutTicketsListingModal(scannerModalWithoutTicketsListingModal);
            PrinterCallBack printerCallBack = new PrinterCallBack() {
                @Override
                public void onPrintSuccess() {
                    // The printer callback is not assumed to run on the main thread, so the exit
                    // is posted with runOnUiThread. It is skipped if the host activity is already
                    // destroyed, because startActivity and finish need a live activity.
                    if (mActivity != null && !mActivity.isDestroyed()) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (prioScannerPreAssignedListAdapter != null && prioScannerPreAssignedListAdapter.preAssignedScannerFragment != null) {
                                    prioScannerPreAssignedListAdapter.preAssignedScannerFragment.releaseCamera();
                                }
                                PreAssignedManager.clearPreAssignedData();
                                Intent intent = new Intent(mActivity, PrioScanner.class);
                                startActivity(intent);
                                mActivity.finish();
                            }
                        });
                    }
                }

                @Override
                public void onPrintError() {

                }

                @Override
                public void onCancel() {
                    // Cancelling the print dialog leaves in the same way as a successful print, so
                    // the order is not shown again after it was confirmed.
                    if (mActivity != null && !mActivity.isDestroyed()) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (prioScannerPreAssignedListAdapter != null && prioScannerPreAssignedListAdapter.preAssignedScannerFragment != null) {
                                    prioScannerPreAssignedListAdapter.preAssignedScannerFragment.releaseCamera();
                                }
                                PreAssignedManager.clearPreAssignedData();
                                Intent intent = new Intent(mActivity, PrioScanner.class);
                                startActivity(intent);
                                mActivity.finish();
                            }
                        });
                    }

                }
            };


            // The receipt flow reports its result back only through printerCallBack.
            SupplierReceiptManager.showShiftReceiptDialog(dialogFragment, mActivity, printerCallBack);

        } else {
            // With no receipt, the app leaves at once: camera released, manager data cleared,
            // PrioScanner started and this activity finished.
            if (prioScannerPreAssignedListAdapter != null && prioScannerPreAssignedListAdapter.preAssignedScannerFragment != null) {
                prioScannerPreAssignedListAdapter.preAssignedScannerFragment.releaseCamera();
            }
            PreAssignedManager.clearPreAssignedData();
            Intent intent = new Intent(mActivity, PrioScanner.class);
            startActivity(intent);
            mActivity.finish();
        }
    }


    @Override
    public void OnGroupCheckinConfirm(String responseBody) {
        hideProgressDialog();
        isClicked = false;

    }


    @Override
    public void onFailureConfirmPass(String message) {
        isClicked = false;
        hideProgressDialog();
        Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
        if (prioScannerPreAssignedListAdapter != null && prioScannerPreAssignedListAdapter.preAssignedScannerFragment != null) {
            prioScannerPreAssignedListAdapter.preAssignedScannerFragment.reInitCamera();
        }
    }

    @Override
    public void onVolleyError(VolleyError volleyError) {
        isClicked = false;
        hideProgressDialog();
        Toast.makeText(mActivity, BaseAPI.parseVolleyError(volleyError), Toast.LENGTH_LONG).show();
        if (prioScannerPreAssignedListAdapter != null && prioScannerPreAssignedListAdapter.preAssignedScannerFragment != null) {
            prioScannerPreAssignedListAdapter.preAssignedScannerFragment.reInitCamera();
        }
    }

    @Override
    public void onAuthorizationError(String message) {
        isClicked = false;
        hideProgressDialog();

    }

    private void hideProgressDialog() {
        // The isProgressDialogShowing check makes repeated calls harmless. Setting the field to
        // null means the next confirm creates a new dialog.
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
            progressBarDialog = null;
        }
    }

}
