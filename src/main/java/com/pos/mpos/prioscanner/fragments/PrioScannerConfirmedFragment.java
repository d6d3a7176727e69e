/*
 * Shows the result of a ticket scan as a list of ticket rows, then lets the operator return to the
 * scanner or open a group check-in. onCreateView binds the views, reads the fragment arguments
 * into the fields, and then fills the screen. The rows come from one of three sources: a group
 * check-in list passed in directly, the per-type counts of a prepaid scan, or a single row built
 * from the price and type arguments. Pressing group check-in sends the scan's identifiers to a
 * details API with this fragment as the callback. The callback then opens the group check-in
 * screen or shows the error in a Snackbar.
 */
package com.pos.mpos.prioscanner.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.pos.mpos.R;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.printing.SupplierReceiptPrintDialogFragment;
import com.pos.mpos.prioscanner.activity.PrioScannerGroupCheckInActivity;
import com.pos.mpos.prioscanner.adapter.PrioScannerGroupCheckInDetailsAdapter;
import com.pos.mpos.prioscanner.listener.ApiPrioGetDetailsApi;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.modal.groupcheckin.PrioGroupCheckInDetails;
import com.pos.mpos.prioscanner.modal.groupcheckin.TicketDetail;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.LocationUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Receives its clicks and the group check-in API callbacks itself, so all UI and network outcomes
 * are handled here.
 */
public class PrioScannerConfirmedFragment extends Fragment implements View.OnClickListener, ApiPrioGetDetailsApi {
    private View view;
    private TextView tvTitle, tvConfirm, tvTotal, tvTicketTitle;
    private ApiHandler apiHandler;
    private String quantity;
    private double mPrice;
    private int mTicketType;
    private RecyclerView rvTicketDetails;
    /**
     * Stays -1 unless the arguments carry a value; only 0 switches the confirmation text in
     * setData.
     */
    private int isConfirmed = -1;
    private ProgressBarDialog progressBarDialog;
    /**
     * Rows shown in the list and summed for the totals; getIntentData rebuilds it on every view
     * creation.
     */
    ArrayList<TicketDetail> prioTicketDetails;
    private SupplierReceiptPrintDialogFragment dialogFragment;
    private LinearLayout llbtnNext, llbtnGroupCheckIn;
    private ImageView ivNext, ivGroupCheckIn;
    private boolean showGroupCheckIn, showReceipt;
    private String ticketTypeText, mTitle, mTicketTitle;
    /**
     * Defaults to true, so prices are shown when the arguments do not set the flag.
     */
    private boolean showPrice = true;

    /**
     * Stays null when the arguments carry no scan object; later branches check for that before
     * using it.
     */
    ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of the calls below matters: the views must be bound before they are tinted or
        // wired, and the arguments must be read before setData uses the fields.
        view = inflater.inflate(R.layout.frag_prio_scanner_confirmed, container, false);
        initViews();
        setDrawablesToImageViews();
        setClickListener();
        getIntentData();
        // getArguments() must not be null here. The presence of the group check-in key alone picks
        // the list mode, whatever its value.
        if (getArguments().containsKey(ScannerModalWithoutTicketsListingModal.TAG_GROUP_CHECk_IN)) {
            setData(true);
        } else {
            setData(false);
        }
        return view;
    }

    /**
     * Builds a one-row list from the price and type arguments with a reserved count of "1", so a
     * plain scan counts as one ticket. For example, price 12.5 gives the row price "12.5".
     */
    private void addType() {
        prioTicketDetails = new ArrayList<>();
        TicketDetail prioTicketDetail = new TicketDetail();
        prioTicketDetail.setAgefrom("");
        prioTicketDetail.setAgeto("");
        prioTicketDetail.setPrice( String.valueOf(mPrice));
        prioTicketDetail.setTicketType(Ticket.getTicketTypeText(mTicketType,ticketTypeText));
        prioTicketDetail.setTicketTypeText(Ticket.getTicketTypeText(mTicketType,ticketTypeText));
        prioTicketDetail.setTicketTypeIndex(mTicketType);
        prioTicketDetail.setTicketsReserved("1");
        prioTicketDetails.add(prioTicketDetail);
    }
    private void getIntentData() {
        // Each optional argument is read only when its key exists, so the field defaults above
        // survive otherwise.
        if (getArguments().containsKey(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT)) {
            ticketTypeText = getArguments().getString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT);
        }
        if (getArguments().containsKey(PrioScannerTicketListModal.PrioTicketDetail.TAG_SHOW_PRICE)) {
            showPrice = getArguments().getBoolean(PrioScannerTicketListModal.PrioTicketDetail.TAG_SHOW_PRICE,true);
        }
        if (getArguments().containsKey(ScannerModalWithoutTicketsListingModal.TAG_CONFIRMED_TICKET)) {
            isConfirmed = getArguments().getInt(ScannerModalWithoutTicketsListingModal.TAG_CONFIRMED_TICKET, -1);
        }
        if(getArguments().containsKey(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT)) {
            if(getArguments().getSerializable(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT) != null) {
                scannerModalWithoutTicketsListingModal = (ScannerModalWithoutTicketsListingModal) getArguments().getSerializable(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT);
            }
        }
        // In group check-in mode the argument must carry the row list itself, and the single price
        // and type arguments are not read.
        if (getArguments().containsKey(ScannerModalWithoutTicketsListingModal.TAG_GROUP_CHECk_IN)) {
            prioTicketDetails = (ArrayList<TicketDetail>) getArguments().getSerializable(ScannerModalWithoutTicketsListingModal.TAG_GROUP_CHECk_IN);
        }
        else {
            mPrice = getArguments().getDouble(ScannerModalWithoutTicketsListingModal.TAG_TICKET_PRICE, 0);
            mTicketType = getArguments().getInt(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, 0);
            quantity = getArguments().getString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_QUANTITY, "");
            if(scannerModalWithoutTicketsListingModal == null) {
                addType();
            }
            else{
                // Per-type rows are used only for a prepaid scan that reports at least one type.
                // Any other scan falls back to the single row from the price and type arguments.
                if(scannerModalWithoutTicketsListingModal.getIs_prepaid() == LoginPrioDataModal.TAG_SUCCESS &&
                        scannerModalWithoutTicketsListingModal.getData().getTypes_count().size() > 0){
                    prioTicketDetails = new ArrayList<>();
                    for (int i = 0; i < scannerModalWithoutTicketsListingModal.getData().getTypes_count().size(); i++) {
                        TicketDetail prioTicketDetail = new TicketDetail();
                        prioTicketDetail.setAgefrom("");
                        prioTicketDetail.setAgeto("");
                        prioTicketDetail.setPrice(String.valueOf(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getPrice()));
                        prioTicketDetail.setTicketType(Ticket.getTicketTypeText(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTicket_type(), scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTicket_type_label()));
                        prioTicketDetail.setTicketTypeText(Ticket.getTicketTypeText(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTicket_type(), scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTicket_type_label()));
                        prioTicketDetail.setTicketTypeIndex(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTicket_type());
                        // Each row takes the reported count of its type, so the ticket total below
                        // reflects the real number scanned.
                        prioTicketDetail.setTicketsReserved(String.valueOf(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getCount()));
                        prioTicketDetails.add(prioTicketDetail);
                    }
                }
                else {
                    addType();
                }
            }

        }
        mTicketTitle = getArguments().getString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE);
        mTitle = getArguments().getString(ScannerModalWithoutTicketsListingModal.TAG_TITLE);
        showGroupCheckIn = getArguments().getBoolean(ScannerModalWithoutTicketsListingModal.TAG_SHOW_GROUP_CHECK_IN, false);
        long totalTickets = 0;

        // Adds up the reserved counts, skipping any row whose count does not parse. For example,
        // rows "3" and "x" give 3.
        for (int i = 0; i < prioTicketDetails.size(); i++) {
            try {
                totalTickets = totalTickets + Long.parseLong(prioTicketDetails.get(i).getTicketsReserved());
            } catch (NumberFormatException ignored) {
            }
        }
        // The arguments keep a flag, so a recreated view does not register the same tickets again.
        if (!getArguments().getBoolean("redeem_registered", false)) {
            LocationUtil.getInstance().registerRedeemOnLocation(totalTickets);
            getArguments().putBoolean("redeem_registered", true);
        }
        // Recorded here but not read by the code shown.
        showReceipt = getArguments().getBoolean(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, false);
    }

    /**
     * Fills the views from the fields that getIntentData set. The adapter's third argument is 2 in
     * group check-in mode and 3 otherwise, and only group check-in mode shows a total.
     */
    private void setData(boolean isGroupCheckin) {
        tvTicketTitle.setText(mTicketTitle);
        if (showGroupCheckIn) {
            llbtnGroupCheckIn.setVisibility(View.VISIBLE);
        } else {
            llbtnGroupCheckIn.setVisibility(View.GONE);
        }
        PrioScannerGroupCheckInDetailsAdapter adapter;
        if (isGroupCheckin) {
            adapter = new PrioScannerGroupCheckInDetailsAdapter(getActivity(), prioTicketDetails,
                    2, showPrice);
            tvTotal.setVisibility(View.VISIBLE);
            // The total is formatted without a currency symbol.
            tvTotal.setText(LocaleUtil.convertPriceFormatsWithoutCurrency(calculateTotalValue()));
            if(!showPrice) {
                tvTitle.setVisibility(View.GONE);
            }
        } else {
            adapter = new PrioScannerGroupCheckInDetailsAdapter(getActivity(), prioTicketDetails,
                    3, showPrice);

            tvTotal.setVisibility(View.GONE);
        }
        rvTicketDetails.setAdapter(adapter);
        if(scannerModalWithoutTicketsListingModal != null){
            // For a ticket that was already used, the label shows the scan time next to the
            // message. The isConfirmed check below runs later and, when it is 0, replaces this
            // text.
            if (scannerModalWithoutTicketsListingModal.getData().getAlready_used() == LoginPrioDataModal.TAG_SUCCESS) {
                tvConfirm.setText(getString(R.string.already_used)+" "+scannerModalWithoutTicketsListingModal.getData().getScanned_at().trim());
            }
        }
        if (mTitle != null && !mTitle.isEmpty()) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(mTitle);
            tvTitle.setSelected(true);
        } else
            tvTitle.setVisibility(View.GONE);
        // This block runs last and so alone decides whether tvTitle or tvTicketTitle is visible,
        // overriding the earlier visibility choices for tvTitle. A missing user or cashier counts
        // as the ticket-title case.
        if( UserManager.getUser() != null && UserManager.getUser().getSupplierCashier() != null &&
                UserManager.getUser().getSupplierCashier().getDetails_on_scan() == LoginPrioDataModal.TAG_SHOW_TICKET_TITLE) {
            tvTicketTitle.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
        }else{
            tvTicketTitle.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
        }
        if (isConfirmed == 0) {
            tvConfirm.setText(getActivity().getString(R.string.your_ticket_has_been_confirmed));
        }

    }

    /**
     * Sums reserved count times price over all rows and skips any row where either value fails to
     * parse. For example, ("2", "12.5") and ("1", "abc") give 25.0.
     */
    private double calculateTotalValue() {
        double totalValue = 0.0;
        for (int i = 0; i < prioTicketDetails.size(); i++) {
            try {
                totalValue = totalValue + (Integer.parseInt(prioTicketDetails.get(i).getTicketsReserved()) * Double.parseDouble(prioTicketDetails.get(i).getPrice()));
            } catch (NumberFormatException ignored) {
            }
        }
        return totalValue;
    }

    private void initViews() {
        tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
        // tvTotal and tvTicketTitle are looked up through a different R class than the other
        // views.
        tvTotal = (TextView) view.findViewById(com.citysightseeing.mpos.R.id.tvTotal);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        rvTicketDetails = (RecyclerView) view.findViewById(R.id.rvTicketDetails);
        // The RecyclerView needs a layout manager before setData gives it an adapter.
        rvTicketDetails.setLayoutManager(new LinearLayoutManager(getActivity()));
        tvTicketTitle = (TextView) view.findViewById(com.citysightseeing.mpos.R.id.tvTicketTitle);
        llbtnNext = (LinearLayout) view.findViewById(R.id.llbtnNext);
        llbtnGroupCheckIn = (LinearLayout) view.findViewById(R.id.llbtnGroupCheckIn);
        ivGroupCheckIn = (ImageView) view.findViewById(R.id.ivGroupCheckIn);
        ivNext = (ImageView) view.findViewById(R.id.ivNext);
    }

    private void setDrawablesToImageViews() {
        // A single grey SRC_IN-tinted arrow is shared by both image views, so the tint keeps the
        // arrow's shape but recolours it.
        Drawable dNext = getResources().getDrawable(R.drawable.ic_right_arrow);
        dNext.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.grey_800), PorterDuff.Mode.SRC_IN));
        ivNext.setImageDrawable(dNext);
        ivGroupCheckIn.setImageDrawable(dNext);
    }

    private void setClickListener() {
        llbtnGroupCheckIn.setOnClickListener(this);
        llbtnNext.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only the two containers registered in setClickListener reach this switch.
        switch (v.getId()) {
            case R.id.llbtnGroupCheckIn: {
                // Nothing happens without a scan object, because every request field comes from
                // it.
                if(scannerModalWithoutTicketsListingModal != null) {
                    try {
                        // The progress dialog stays up until one of the callbacks below dismisses
                        // it.
                        progressBarDialog = new ProgressBarDialog(getActivity());
                        progressBarDialog.showLoadingDialogFull("", getString(R.string.progress_dialog_please_wait));
                        apiHandler = new ApiHandler(getActivity());
                        JSONObject params = new JSONObject();
                        params.put("pass_no", scannerModalWithoutTicketsListingModal.getData().getPass_no());
                        params.put("visitor_group_no", scannerModalWithoutTicketsListingModal.getData().getVisitor_group_no());
                        params.put("ticket_id", scannerModalWithoutTicketsListingModal.getData().getTicket_id());
                        params.put("tps_id", scannerModalWithoutTicketsListingModal.getData().getTps_id());
                        params.put("is_prepaid", scannerModalWithoutTicketsListingModal.getData().getIs_prepaid());
                        params.put("action", scannerModalWithoutTicketsListingModal.getData().getAction());
                        params.put("is_cash_pass", scannerModalWithoutTicketsListingModal.getData().getIs_cash_pass());
                        params.put("is_pre_booked_ticket", scannerModalWithoutTicketsListingModal.getData().getIs_pre_booked_ticket());
                        params.put("extra_options_exists", scannerModalWithoutTicketsListingModal.getData().getExtra_options_exists());
                        // Always sent as 0, unlike the other fields, which copy the scan data.
                        params.put("hotel_checkout_status", 0);
                        params.put("hotel_name", scannerModalWithoutTicketsListingModal.getData().getHotel_name());

                        // The response comes back through onSuccessGetDetails or one of the three
                        // error callbacks of this fragment.
                        apiHandler.providePrioScannerGetGroupCheckInTicketDetailApi().requestPrioScannerTicketDetails(params, PrioScannerConfirmedFragment.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case R.id.llbtnNext: {
                // Opens a fresh scanner and finishes the current activity, so back navigation does
                // not return to this result.
                startActivity(new Intent(getActivity(), PrioScanner.class));
                getActivity().finish();
                break;
            }
        }
    }

    /**
     * Clears the field after dismissing, so a repeated call does nothing.
     */
    private void hideProgressDialog() {
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
            progressBarDialog = null;
        }
    }

    @Override
    public void onSuccessGetDetails(PrioGroupCheckInDetails data) {
        Intent intent = new Intent(getActivity(), PrioScannerGroupCheckInActivity.class);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, data);
        if(scannerModalWithoutTicketsListingModal != null){
            if(scannerModalWithoutTicketsListingModal.getData() != null && scannerModalWithoutTicketsListingModal.getData().getPass_no()!= null) {
                intent.putExtra("pass_number", scannerModalWithoutTicketsListingModal.getData().getPass_no());
            }
        }
        startActivity(intent);
        getActivity().finish();
        hideProgressDialog();

    }

    @Override
    public void onErrorDetails(String error) {
        // Shows the message from the API as it was received. The Snackbar is anchored to the
        // fragment's llContainer view.
        Snackbar snackbar = Snackbar.make(view.findViewById(R.id.llContainer), error, Snackbar.LENGTH_SHORT);
        snackbar.show();
        hideProgressDialog();
    }

    @Override
    public void onAuthorizationError(String error) {
         // The error text is not shown; a generic message is shown in its place.
         Snackbar snackbar = Snackbar.make(view.findViewById(R.id.llContainer), getString(R.string.something_went_wrong), Snackbar.LENGTH_SHORT);
        snackbar.show();
        hideProgressDialog();
    }

    @Override
    public void onServerError(VolleyError error) {
        // Turns the Volley failure into readable text with BaseAPI before showing it.
        Snackbar snackbar = Snackbar.make(view.findViewById(R.id.llContainer), BaseAPI.parseVolleyError(error), Snackbar.LENGTH_SHORT);
        snackbar.show();
        hideProgressDialog();
    }
}
