/*
 * Shows the outcome of a ticket scan on the dual-screen layout and lets the operator either start
 * a group check-in or go back to scanning. onCreateView drives everything in order: it binds
 * views, reads the fragment arguments into a list of TicketDetail rows, renders them in a
 * RecyclerView, and counts the reserved tickets as redeems at the current location, once per
 * arguments bundle. The group check-in button posts the scanned pass data to the group check-in
 * details request with this fragment as the callback. A successful result opens
 * PrioScannerGroupCheckInActivity, and an error shows a toast; every callback closes the progress
 * dialog. The next button reopens PrioScanner and finishes the host activity.
 */
package com.pos.mpos.prioscanner.fragments.dualscreen;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.pos.mpos.R;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.common.NoteDialog;
import com.pos.mpos.common.NoteDialogCallBack;
import com.pos.mpos.printing.SupplierReceiptPrintDialogFragment;
import com.pos.mpos.prioscanner.activity.PrioScannerGroupCheckInActivity;
import com.pos.mpos.prioscanner.adapter.PrioScannerGroupCheckInDetailsAdapter;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment;
import com.pos.mpos.prioscanner.listener.ApiPrioGetDetailsApi;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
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

public class DualScreenPrioScannerConfirmedFragment extends Fragment implements View.OnClickListener, ApiPrioGetDetailsApi {

    private TextView tvConfirm;
    private LinearLayout llbtnGroupCheckIn, llbtnNext;
    private String quantity;
    private boolean showGroupCheckIn, showReceipt;
    private String mTicketTitle, mTitle, ticketTypeText;
    private View view;
    private ImageView ivNext, ivGroupCheckIn;
    /**
     * Set by whichever onAttach overload the platform calls. onAttach runs before onCreateView, so
     * showNotePopUp can use it when the booking note is shown at view creation.
     */
    private Activity mActivity;
    /**
     * isConfirmed stays -1 unless the arguments carry TAG_CONFIRMED_TICKET. Only the value 0
     * changes the confirmation text in setData. mTicketType defaults to 0 when the argument is
     * absent.
     */
    private int isConfirmed = -1, mTicketType;
    private double mPrice;
    private SupplierReceiptPrintDialogFragment dialogFragment;

    private TextView tvTitle, tvTicketTitle, tvTotal;
    private RecyclerView rvTicketDetails;
    /**
     * Rows shown in rvTicketDetails. getIntentData either takes them as a list from the group
     * check-in argument or builds them from the price, type or types_count data.
     * calculateTotalValue and the redeem count both iterate this list.
     */
    ArrayList<TicketDetail> prioTicketDetails;
    /**
     * Created anew on each group check-in tap. hideProgressDialog clears it once dismissed.
     */
    private ProgressBarDialog progressBarDialog;
    private ApiHandler apiHandler;
    ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_prio_scanner_dual_screen_confirmed, container, false);
        // The steps must stay in this order: views must be bound before drawables and listeners
        // are attached, and getIntentData must fill the fields before setData reads them.
        initViews();
        setDrawablesToImageViews();
        setClickListener();
        getIntentData();
        // The same key picks the branch in getIntentData. Group check-in data therefore gets
        // adapter mode 2 with a visible total, and everything else gets mode 3 without one.
        if (getArguments().containsKey(ScannerModalWithoutTicketsListingModal.TAG_GROUP_CHECk_IN)) {
            setData(true);
        } else {
            setData(false);
        }
        // If the scanner fragment is showing under this tag, its menu cases are switched off while
        // this screen is displayed.
        PrioScannerFragment fragment = (PrioScannerFragment) getFragmentManager().findFragmentByTag("PrioScannerFragment");
        if (fragment != null && fragment.isVisible()) {
            fragment.setMenuCases(false);
        }
        // The note popup appears only for a booking note that is neither null nor empty.
        if (scannerModalWithoutTicketsListingModal != null && scannerModalWithoutTicketsListingModal.getBooking_note() != null
                && !scannerModalWithoutTicketsListingModal.getBooking_note().isEmpty()) {
            showNotePopUp(scannerModalWithoutTicketsListingModal);
        }
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mActivity = (Activity) context;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    /**
     * Shows the booking note under the attention title. The OK callback takes no further action
     * here.
     */
    public void showNotePopUp(ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal) {
        NoteDialog noteDialog = new NoteDialog(mActivity, mActivity.getString(R.string.attention), false,
                scannerModalWithoutTicketsListingModal.getBooking_note());

        noteDialog.showAddNoteDialog(new NoteDialogCallBack() {
            @Override
            public void onNoteOkButton(String note) {
            }
        });
    }

    /**
     * Replaces the list with a single row reserved as "1", priced from mPrice and labelled by
     * Ticket.getTicketTypeText from the type index and text. The age fields are left empty. For
     * example, an mPrice of 15.0 gives the price string "15.0".
     */
    private void addType() {
        prioTicketDetails = new ArrayList<>();
        TicketDetail details = new TicketDetail();
        details.setAgefrom("");
        details.setAgeto("");
        details.setPrice(String.valueOf(mPrice));
        details.setTicketType(Ticket.getTicketTypeText(mTicketType, ticketTypeText));
        details.setTicketTypeText(Ticket.getTicketTypeText(mTicketType, ticketTypeText));
        details.setTicketTypeIndex(mTicketType);
        details.setTicketsReserved("1");
        prioTicketDetails.add(details);
    }

    private void getIntentData() {

        // Optional keys are read only when present, so the field defaults (null text, -1
        // confirmation) survive missing arguments.
        if (getArguments().containsKey(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT)) {
            ticketTypeText = getArguments().getString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT);
        }
        if (getArguments().containsKey(ScannerModalWithoutTicketsListingModal.TAG_CONFIRMED_TICKET)) {
            isConfirmed = getArguments().getInt(ScannerModalWithoutTicketsListingModal.TAG_CONFIRMED_TICKET, -1);
        }
        // The show object is read before the branch below because the non-group path depends on
        // whether it is null.
        if ((getArguments().containsKey(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT)) && getArguments().getSerializable(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT) != null) {
            scannerModalWithoutTicketsListingModal = (ScannerModalWithoutTicketsListingModal) getArguments().getSerializable(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT);
        }
        if (getArguments().containsKey(ScannerModalWithoutTicketsListingModal.TAG_GROUP_CHECk_IN)) {
            // The group check-in list is taken as stored. In that case price, type and quantity
            // are not read, so mPrice and mTicketType keep their defaults.
            prioTicketDetails = (ArrayList<TicketDetail>) getArguments().getSerializable("TAG_GROUP_CHECk_IN");
        } else {
            mPrice = getArguments().getDouble(ScannerModalWithoutTicketsListingModal.TAG_TICKET_PRICE, 0);
            mTicketType = getArguments().getInt(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, 0);
            quantity = getArguments().getString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_QUANTITY, "");

            if (scannerModalWithoutTicketsListingModal == null) {
                addType();
            } else {
                // A prepaid scan with at least one type count gives one row per count entry.
                // Anything else, including a non-prepaid scan, falls back to the single default
                // row from addType.
                if (scannerModalWithoutTicketsListingModal.getIs_prepaid() == LoginPrioDataModal.TAG_SUCCESS && scannerModalWithoutTicketsListingModal.getData().getTypes_count().size() > 0) {
                    prioTicketDetails = new ArrayList<>();

                    for (int i = 0; i < scannerModalWithoutTicketsListingModal.getData().getTypes_count().size(); i++) {
                        TicketDetail details = new TicketDetail();
                        details.setAgefrom("");
                        details.setAgeto("");
                        details.setPrice(String.valueOf(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getPrice()));
                        details.setTicketType(Ticket.getTicketTypeText(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTicket_type(),
                                scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTicket_type_label()));
                        details.setTicketTypeText(Ticket.getTicketTypeText(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTicket_type(),
                                scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTicket_type_label()));
                        details.setTicketTypeIndex(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTicket_type());
                        // Each row's reserved string comes from that type's count. For example,
                        // counts of 2 and 3 give rows "2" and "3", which later sum to 5 redeems.
                        details.setTicketsReserved(String.valueOf(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getCount()));
                        prioTicketDetails.add(details);
                    }
                } else {
                    addType();
                }
            }
        }
        // Title, group check-in visibility and the receipt flag are read on every path, whichever
        // branch built the rows.
        mTicketTitle = getArguments().getString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE);
        showGroupCheckIn = getArguments().getBoolean(ScannerModalWithoutTicketsListingModal.TAG_SHOW_GROUP_CHECK_IN, false);
        mTitle = getArguments().getString(ScannerModalWithoutTicketsListingModal.TAG_TITLE);

        // Total number of reserved tickets is registered as redeemed at the current location
        long activeCount = 0;
        // A reservation string that is not a whole number is skipped. For example, rows with "2"
        // and "3" register 5 redeems.
        for (int i = 0; i < prioTicketDetails.size(); i++) {
            try {
                activeCount = activeCount + Long.parseLong(prioTicketDetails.get(i).getTicketsReserved());
            } catch (NumberFormatException ignored) {
            }
        }

        // This runs on every onCreateView; a flag kept in the arguments makes sure the same
        // tickets are registered only once.
        if (!getArguments().getBoolean("redeem_registered", false)) {
            LocationUtil.getInstance().registerRedeemOnLocation(activeCount);
            getArguments().putBoolean("redeem_registered", true);
        }

        showReceipt = getArguments().getBoolean(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, false);
    }

    /**
     * Fills the views from the fields set by getIntentData. isGroupCheckIn selects the adapter
     * mode and whether the total is shown.
     */
    private void setData(boolean isGroupCheckIn) {
        tvTicketTitle.setText(mTicketTitle);

        if (showGroupCheckIn)
            llbtnGroupCheckIn.setVisibility(View.VISIBLE);
        else
            llbtnGroupCheckIn.setVisibility(View.GONE);
        PrioScannerGroupCheckInDetailsAdapter adapter = null;
        if (isGroupCheckIn) {
            adapter = new PrioScannerGroupCheckInDetailsAdapter(getActivity(), prioTicketDetails, 2);
            tvTotal.setVisibility(View.VISIBLE);
            // The total is formatted without a currency symbol from the sum of reserved count
            // times price over all rows.
            tvTotal.setText(LocaleUtil.convertPriceFormatsWithoutCurrency((calculateTotalValue())));
        } else {
            adapter = new PrioScannerGroupCheckInDetailsAdapter(getActivity(), prioTicketDetails, 3);
            tvTotal.setVisibility(View.GONE);
        }
        rvTicketDetails.setAdapter(adapter);
        // The already-used text includes the trimmed scan time. It can still be replaced below
        // when isConfirmed is 0, because that step runs last.
        if (scannerModalWithoutTicketsListingModal != null && scannerModalWithoutTicketsListingModal.getData().getAlready_used() == LoginPrioDataModal.TAG_SUCCESS) {
            tvConfirm.setText(getString(R.string.already_used) + " " + scannerModalWithoutTicketsListingModal.getData().getScanned_at().trim());
        }
        // This visibility can be overridden by the cashier setting check that follows.
        if (mTitle != null && !mTitle.isEmpty()) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(mTitle);
            tvTitle.setSelected(true);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        // The cashier's details_on_scan setting runs after the mTitle check and takes precedence
        // over it. With TAG_SHOW_TICKET_TITLE, tvTitle becomes visible even when mTitle was empty.
        // Without a user, a cashier or that setting, the ticket title is shown and tvTitle is
        // hidden.
        if (UserManager.getUser() != null && UserManager.getUser().getSupplierCashier() != null && UserManager.getUser().getSupplierCashier().getDetails_on_scan() == LoginPrioDataModal.TAG_SHOW_TICKET_TITLE) {

            tvTicketTitle.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTicketTitle.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
        }

        if (isConfirmed == 0) {
            tvConfirm.setText(getActivity().getString(R.string.your_ticket_has_been_confirmed));
        }
    }

    /**
     * Sums reserved count times price for each row and skips any row whose count is not an integer
     * or whose price is not a number. For example, rows ("2", "12.5") and ("abc", "10") total
     * 25.0.
     */
    private double calculateTotalValue() {
        double value = 0;
        for (int i = 0; i < prioTicketDetails.size(); i++) {
            try {
                value = value + (Integer.parseInt(prioTicketDetails.get(i).getTicketsReserved()) * Double.parseDouble(prioTicketDetails.get(i).getPrice()));
            } catch (NumberFormatException ignored) {
            }
        }
        return value;
    }

    private void initViews() {
        tvConfirm = view.findViewById(R.id.tvConfirm);
        tvTotal = view.findViewById(com.citysightseeing.mpos.R.id.tvTotal);
        tvTitle = view.findViewById(R.id.tvTitle);
        rvTicketDetails = view.findViewById(R.id.rvTicketDetails);
        // The layout manager is attached here so the RecyclerView can lay out rows once setData
        // assigns the adapter.
        rvTicketDetails.setLayoutManager(new LinearLayoutManager(getActivity()));
        tvTicketTitle = view.findViewById(com.citysightseeing.mpos.R.id.tvTicketTitle);
        llbtnNext = view.findViewById(R.id.llbtnNext);
        llbtnGroupCheckIn = view.findViewById(R.id.llbtnGroupCheckIn);

        ivGroupCheckIn = view.findViewById(R.id.ivGroupCheckIn);
        ivNext = view.findViewById(R.id.ivNext);
    }

    private void setDrawablesToImageViews() {
        // The arrow is tinted grey with SRC_IN, so only its shape keeps the tint color. The same
        // drawable instance is set on both image views.
        Drawable next_drawable = getResources().getDrawable(R.drawable.ic_right_arrow);
        next_drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.grey_800), PorterDuff.Mode.SRC_IN));
        ivNext.setImageDrawable(next_drawable);
        ivGroupCheckIn.setImageDrawable(next_drawable);
    }

    private void setClickListener() {
        llbtnGroupCheckIn.setOnClickListener(this);
        llbtnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons route through this single listener, which dispatches on the view id.
        switch (v.getId()) {
            case R.id.llbtnGroupCheckIn:
                // Without a scanned show object there is no pass data to send, so the tap does
                // nothing.
                if (scannerModalWithoutTicketsListingModal != null) {
                    try {
                        {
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
                            // hotel_checkout_status is always sent as 0, while every other value
                            // comes from the scanned data.
                            params.put("hotel_checkout_status", 0);
                            params.put("hotel_name", scannerModalWithoutTicketsListingModal.getData().getHotel_name());
                            // This fragment receives the result, which arrives in exactly one of
                            // the four callbacks below, and each of them hides the progress
                            // dialog.
                            apiHandler.providePrioScannerGetGroupCheckInTicketDetailApi().requestPrioScannerTicketDetails(params, this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.llbtnNext:
                // Returns to the scanner and finishes the host activity, so back navigation does
                // not land on this result screen.
                startActivity(new Intent(getActivity(), PrioScanner.class));
                getActivity().finish();
                break;
        }
    }

    /**
     * Dismisses only a dialog that is currently showing, then drops the reference so that later
     * calls do nothing.
     */
    private void hideProgressDialog() {
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
            progressBarDialog = null;
        }
    }

    @Override
    public void onSuccessGetDetails(PrioGroupCheckInDetails list) {
        // Passes the fetched group details as the show object. The pass number is added only when
        // the scanned data carries one.
        Intent groupCheckInActivity = new Intent(getActivity(), PrioScannerGroupCheckInActivity.class);
        groupCheckInActivity.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, list);
        if (scannerModalWithoutTicketsListingModal != null && scannerModalWithoutTicketsListingModal.getData() != null && scannerModalWithoutTicketsListingModal.getData().getPass_no() != null)
            groupCheckInActivity.putExtra("pass_number", scannerModalWithoutTicketsListingModal.getData().getPass_no());
        startActivity(groupCheckInActivity);
        // The host activity is finished before the dialog is dismissed, and the dialog is still
        // closed here.
        getActivity().finish();
        hideProgressDialog();
    }

    @Override
    public void onErrorDetails(String error) {
        // The server's error text is shown directly to the operator.
        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
        hideProgressDialog();
    }

    @Override
    public void onAuthorizationError(String authError) {
        // The authorization message is not shown; a generic text replaces it.
        Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        hideProgressDialog();
    }

    @Override
    public void onServerError(VolleyError error) {
        // BaseAPI.parseVolleyError turns the network failure into the toast text.
        Toast.makeText(getActivity(), BaseAPI.parseVolleyError(error), Toast.LENGTH_SHORT).show();
        hideProgressDialog();
    }

}
