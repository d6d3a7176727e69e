/*
 * Shows the outcome of a pass scan on the dual-screen flow: a coloured status screen with message,
 * time, ticket header and optional upsell and voucher prompts, built from the fragment's
 * arguments. onCreateView runs getIntentData, showOrHideUpsellOption and showData in that order,
 * because showData reads the fields and the alert visibility that the first two set. The buttons
 * either return to PrioScanner or finish the activity, or request the order's ticket listing
 * through the host activity. That result comes back through the ApiOrderDetailsListener callbacks
 * here. The screen and its callbacks reach the PrioScannerFragment found by tag to switch its menu
 * cases and release or re-initialise its camera.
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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.pos.mpos.common.NoteDialog;
import com.pos.mpos.common.NoteDialogCallBack;
import com.pos.mpos.printing.SupplierReceiptPrintDialogFragment;
import com.pos.mpos.prioscanner.activity.PrioScannerTicketListingActivity;
import com.pos.mpos.prioscanner.activity.dualscreen.UpsellDualScreenActivity;
import com.pos.mpos.prioscanner.adapter.PrioScannerTimeBasedTicketTypeAdapter;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment;
import com.pos.mpos.prioscanner.listener.ApiOrderDetailsListener;
import com.pos.mpos.prioscanner.listener.ApiScanPassListener;
import com.pos.mpos.prioscanner.managers.receiptmanager.SupplierReceiptManager;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.modal.prioticket.PrioTicketListingModel;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.CustomTheme;
import com.pos.mpos.utils.LocationUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for its own buttons and as the callback for scan-pass and order-details
 * requests. Nearly all fields are filled once from the arguments bundle in getIntentData.
 */
public class DualScreenMuseumExpiredTicketAfterScanFragment extends Fragment implements View.OnClickListener, ApiScanPassListener, ApiOrderDetailsListener {
    private View view;
    private LinearLayout llbtnNext;
    private LinearLayout llcontainer;
    private TextView tvNext;
    private ImageView ivNext;
    private ImageView ivStatus;
    private TextView tvTime;
    private TextView tvMessage;
    /**
     * Result code chosen by the caller; showData switches on it to pick colours, icon and message,
     * and defaults to TICKET_TYPE_VALID when the argument is absent.
     */
    public int mTicketType;
    private String mStrTime;
    private TextView tvTitle;
    private TextView tvTicketTitle;
    private LinearLayout llTicketHeader;
    /**
     * True whenever the arguments contain the "partiallyCancel" key, whatever value it holds.
     */
    boolean isPartiallyCancel = false;
    private Button btnYes;
    private Button btnNo;
    private LinearLayout llAlert;
    /**
     * Stays 0 unless the upsell-button argument is present; showOrHideUpsellOption compares it
     * with LoginPrioDataModal.TAG_SUCCESS.
     */
    private int showExtenButton = 0;
    private String upsellTicketId = "";
    private String passNumber = "";
    private String upsell_left_time;
    /**
     * Starts at 1 but is replaced by the TAG_TICKET_SUB_TYPE long, default 0, whenever the upsell
     * arguments are present; it is sent as "ticket_type" by callExtendedListing.
     */
    private long ticketType = 1;
    private TextView tvTicketType;
    private long ticket_id;
    private long tpsid;
    private LinearLayout voucherL;
    private Button btnAcceptVoucher;
    private Button btnRejectVoucher;
    private String comingFrom = "";
    private String orderId = "";
    private String mTitle;
    private Activity mActivity;
    private int channelType;
    /**
     * Full scan response passed as a Serializable argument; null when it was not supplied, and
     * then no ticket header, booking note or multi-redeem list comes from it.
     */
    ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal;

    private LinearLayout messageLayout;
    private LinearLayout bottomLayout;
    private RecyclerView timeBasedTypes;

    /**
     * Read from TAG_SHOWRECEIPT, default false; when true the supplier receipt dialog is shown
     * while the arguments are read.
     */
    private boolean showReceipt;
    private SupplierReceiptPrintDialogFragment dialogFragment;
    /**
     * Read together with showReceipt before the receipt dialog is shown.
     */
    private boolean isPrinterShown = false;
    private String ticketTypeText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must exist before getIntentData, because that method already writes into the
        // ticket header views.
        view = inflater.inflate(R.layout.fragment_prio_scanner_dual_screen_expired_tickets, container, false);
        initView();
        getIntentData();
        showOrHideUpsellOption();
        showData();
        // Shown after showData has filled the screen, and only when the scan response carries a
        // non-empty booking note; a null or empty note shows no dialog.
        if (scannerModalWithoutTicketsListingModal != null && scannerModalWithoutTicketsListingModal.getBooking_note() != null && !scannerModalWithoutTicketsListingModal.getBooking_note().isEmpty())
            showNotePopUp(scannerModalWithoutTicketsListingModal);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the Context is an Activity. On platform versions that call both overloads the
        // two store the same host.
        mActivity = (Activity) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Older platform versions call only this overload, so the host is also captured here.
        mActivity = activity;
    }

    public void showNotePopUp(ScannerModalWithoutTicketsListingModal scannerModal) {
        // Opens a non-editable attention dialog showing the booking note; the OK callback is
        // empty, so closing it only dismisses the dialog.
        NoteDialog dialog = new NoteDialog(mActivity, mActivity.getString(R.string.attention), false, scannerModal.getBooking_note());
        dialog.showAddNoteDialog(new NoteDialogCallBack() {
            @Override
            public void onNoteOkButton(String paramString) {
            }
        });
    }

    private void initView() {
        btnYes = (Button) view.findViewById(R.id.btnYes);
        bottomLayout = (LinearLayout) view.findViewById(R.id.bottomLayout);
        messageLayout = (LinearLayout) view.findViewById(R.id.messageLayout);
        btnNo = (Button) view.findViewById(R.id.btnNo);
        btnAcceptVoucher = (Button) view.findViewById(R.id.btnAcceptVoucher);
        btnRejectVoucher = (Button) view.findViewById(R.id.btnRejectVoucher);
        timeBasedTypes = (RecyclerView) view.findViewById(R.id.timeBasedTypes);
        // The RecyclerView gets a vertical layout manager up front; its adapter is set only in
        // showData for multi-redeem tickets.
        timeBasedTypes.setLayoutManager(new LinearLayoutManager(getActivity()));
        llAlert = (LinearLayout) view.findViewById(R.id.llAlert);
        voucherL = (LinearLayout) view.findViewById(R.id.voucherL);
        tvTicketType = (TextView) view.findViewById(R.id.tvTicketType);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTicketTitle = (TextView) view.findViewById(com.citysightseeing.mpos.R.id.tvTicketTitle);
        llTicketHeader = (LinearLayout) view.findViewById(R.id.llTicketHeader);
        llcontainer = (LinearLayout) view.findViewById(R.id.llcontainer);
        llbtnNext = (LinearLayout) view.findViewById(R.id.llbtnNext);
        tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        tvTime = (TextView) view.findViewById(R.id.tvTime);
        ivStatus = (ImageView) view.findViewById(R.id.ivStatus);
        tvNext = (TextView) view.findViewById(R.id.tvNext);
        ivNext = (ImageView) view.findViewById(R.id.ivNext);
        // All five buttons share this fragment as listener, and onClick dispatches on the view id.
        llbtnNext.setOnClickListener(this);
        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);
        btnRejectVoucher.setOnClickListener(this);
        btnAcceptVoucher.setOnClickListener(this);
    }

    private void getIntentData() {
        // getArguments() must be non-null; this fragment is expected to be created with an
        // arguments bundle, otherwise every read here fails.
        mTicketType = getArguments().getInt(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.TICKET_TYPE_VALID);
        mStrTime = getArguments().getString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME);
        mTitle = getArguments().getString(ScannerModalWithoutTicketsListingModal.TAG_TITLE);
        // Optional label passed to Ticket.getTicketTypeText in the sub-type branch below; stays
        // null when absent.
        if (getArguments().containsKey(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT)) {
            ticketTypeText = getArguments().getString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT);
        }
        if (getArguments().containsKey(ScannerModalWithoutTicketsListingModal.TAG_COMING_FROM))
            comingFrom = getArguments().getString(ScannerModalWithoutTicketsListingModal.TAG_COMING_FROM);

        showReceipt = getArguments().getBoolean(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, false);
        // The receipt dialog is raised through SupplierReceiptManager with the dialogFragment
        // field as it stands, before any of the ticket header is filled.
        if (showReceipt && !isPrinterShown) {
            SupplierReceiptManager.showShiftReceiptDialog(dialogFragment, getActivity());
        }

        // Only the presence of the key matters; onClick checks the same key again instead of
        // reading this field.
        if (getArguments().containsKey("partiallyCancel")) {
            isPartiallyCancel = true;
        } else {
            isPartiallyCancel = false;
        }

        // Header source, in priority order: the full scan object, else a sub-type plus optional
        // title, else no header at all.
        if (getArguments().containsKey(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT)) {
            scannerModalWithoutTicketsListingModal = (ScannerModalWithoutTicketsListingModal) getArguments().getSerializable(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT);
            // A key mapped to null still hides the header, the same as a missing key.
            if (scannerModalWithoutTicketsListingModal != null) {
                llTicketHeader.setVisibility(View.VISIBLE);
                // Uses getData() without a null check, so a scan object must carry its data when
                // passed.
                tvTicketTitle.setText(scannerModalWithoutTicketsListingModal.getData().getHotel_name());
                tvTicketType.setText(Ticket.getTicketTypeText(scannerModalWithoutTicketsListingModal.getData().getTicket_type(), scannerModalWithoutTicketsListingModal.getData().getTicket_type_label()));
            } else {
                llTicketHeader.setVisibility(View.GONE);
            }
        } else if (getArguments().containsKey(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE)) {
            String ticketTitle = getArguments().getString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE);
            // Local variable that shadows the ticketType field; it only feeds the label here, with
            // default 1.
            int ticketType = getArguments().getInt(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, 1);
            if (ticketTitle != null) {
                tvTicketTitle.setText(ticketTitle);
            } else {
                // A missing title clears the view, so no text from the layout stays on screen.
                tvTicketTitle.setText("");

            }
            // For example a sub-type of 1 with a null ticketTypeText is turned into the label that
            // Ticket.getTicketTypeText returns for those inputs.
            tvTicketType.setText(Ticket.getTicketTypeText(ticketType, ticketTypeText));
            llTicketHeader.setVisibility(View.VISIBLE);
        } else {
            llTicketHeader.setVisibility(View.GONE);
        }

        // Upsell data is read only when the button flag is present; otherwise passNumber and
        // upsellTicketId stay "" and the ids stay 0.
        if (getArguments().containsKey(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON)) {
            showExtenButton = getArguments().getInt(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, 0);
            upsellTicketId = getArguments().getString(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID);
            passNumber = getArguments().getString(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER);
            ticketType = getArguments().getLong(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, 0);
            // ticket_id and tpsid are forwarded to PrioScannerTicketListingActivity by
            // onSuccessScanPassWithTicketListing.
            ticket_id = getArguments().getLong(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, 0);
            upsell_left_time = getArguments().getString(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME);
            tpsid = getArguments().getLong(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, 0);
        }
        // orderId and channelType become "visitor_group_no" and "channel_type" in the request made
        // by btnYes; without these arguments they stay "" and 0.
        if (getArguments().containsKey(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID))
            orderId = getArguments().getString(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID);
        if (getArguments().containsKey(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE))
            channelType = getArguments().getInt(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showData() {
        // The scanner fragment may be missing or hidden; every use below checks both before
        // calling it.
        PrioScannerFragment prioScannerFragment = (PrioScannerFragment) getFragmentManager().findFragmentByTag("PrioScannerFragment");
        // One arrow drawable is tinted per branch and set on ivNext after the switch.
        Drawable mDrawable = getResources().getDrawable(R.drawable.ic_right_arrow);
        // Colours shared by the failure branches: orange for the screen background, the accent for
        // the next button.
        int uNotValid = getResources().getColor(R.color.harley_davidson_orange);
        int uExpiredCancel = getResources().getColor(R.color.venue_app_secundair_accent2);


        // An mTicketType that matches no case skips all styling, and the layout defaults stay in
        // place.
        switch (mTicketType) {
            case ScannerModalWithoutTicketsListingModal.TICKET_TYPE_VALID:
                if (prioScannerFragment != null && prioScannerFragment.isVisible())
                    prioScannerFragment.setMenuCases(false);

                // The flag is stored in the arguments bundle, which outlives the view, so a
                // recreated view does not register the same redeem again.
                if (!getArguments().getBoolean("redeem_registered", false)) {
                    LocationUtil.getInstance().registerRedeemOnLocation(1);
                    getArguments().putBoolean("redeem_registered", true);
                }
                // Theme colour read from Prefs, with a new CustomTheme as the fallback when none
                // is stored.
                llcontainer.setBackgroundColor(Prefs.with(getActivity()).getObject(getString(R.string.pref_key_theme), CustomTheme.class, new CustomTheme()).getColors().getColorPrimary());
                tvMessage.setText(getString(R.string.prio_scanner_valid));
                tvNext.setTextColor(getResources().getColor(R.color.white));
                mDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));
                ivStatus.setImageResource(R.drawable.pri_scanner_valid);
                break;
            case ScannerModalWithoutTicketsListingModal.TICKET_TYPE_VALID_WITH_TIME:
                if (prioScannerFragment != null && prioScannerFragment.isVisible())
                    prioScannerFragment.setMenuCases(false);

                if (!getArguments().getBoolean("redeem_registered", false)) {
                    LocationUtil.getInstance().registerRedeemOnLocation(1);
                    getArguments().putBoolean("redeem_registered", true);
                }
                llcontainer.setBackgroundColor(Prefs.with(getActivity()).getObject(getString(R.string.pref_key_theme), CustomTheme.class, new CustomTheme()).getColors().getColorPrimary());
                tvMessage.setText(getString(R.string.prio_scanner_ticket_valid));
                // Unlike TICKET_TYPE_VALID, this branch also colours the next button with the dark
                // primary colour.
                llbtnNext.setBackgroundColor(Prefs.with(getActivity()).getObject(getString(R.string.pref_key_theme), CustomTheme.class, new CustomTheme()).getColors().getColorPrimaryDark());
                tvNext.setTextColor(getResources().getColor(R.color.white));
                mDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));
                ivStatus.setImageResource(R.drawable.prio_scanner_time);
                break;
            // Expired with time keeps the clock icon but uses the failure colours.
            case ScannerModalWithoutTicketsListingModal.TICKET_TYPE_EXPIRED_WITH_TIME:
                if (prioScannerFragment != null && prioScannerFragment.isVisible())
                    prioScannerFragment.setMenuCases(false);

                llcontainer.setBackgroundColor(uNotValid);
                tvMessage.setText(getString(R.string.prio_scanner_ticket_expired));
                llbtnNext.setBackgroundColor(uExpiredCancel);
                tvNext.setTextColor(getResources().getColor(R.color.grey_900));
                mDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.grey_900), PorterDuff.Mode.SRC_IN));
                ivStatus.setImageResource(R.drawable.prio_scanner_time);
                break;
            case ScannerModalWithoutTicketsListingModal.TICKET_TYPE_NOT_VALID:
                // Voucher accept and reject buttons appear only when the cashier setting
                // allow_scan_exception equals 1, and then the scanner fragment gets
                // setMenuCases(true); a null at any step of the user chain counts as not allowed.
                if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null
                        && UserManager.getUser().getDistributorData().getCashierSetting().getAllow_scan_exception() == 1) {
                    voucherL.setVisibility(View.VISIBLE);
                    if (prioScannerFragment != null && prioScannerFragment.isVisible())
                        prioScannerFragment.setMenuCases(true);
                } else {
                    if (prioScannerFragment != null && prioScannerFragment.isVisible())
                        prioScannerFragment.setMenuCases(false);
                }
                llcontainer.setBackgroundColor(uNotValid);
                tvMessage.setText(getString(R.string.prio_scanner_not_valid));
                llbtnNext.setBackgroundColor(uExpiredCancel);
                tvNext.setTextColor(getResources().getColor(R.color.grey_900));
                mDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.grey_900), PorterDuff.Mode.SRC_IN));
                ivStatus.setImageResource(R.drawable.prio_scanner_cross);
                break;
            // Styled with the theme colours and the valid icon even though it reports an
            // already-cancelled order.
            case ScannerModalWithoutTicketsListingModal.ORDER_ALREADY_CANCELLED:
                if (prioScannerFragment != null && prioScannerFragment.isVisible())
                    prioScannerFragment.setMenuCases(false);

                llcontainer.setBackgroundColor(Prefs.with(getActivity()).getObject(getString(R.string.pref_key_theme), CustomTheme.class, new CustomTheme()).getColors().getColorPrimary());
                tvMessage.setText(getString(R.string.order_already_cancelled));
                llbtnNext.setBackgroundColor(Prefs.with(getActivity()).getObject(getString(R.string.pref_key_theme), CustomTheme.class, new CustomTheme()).getColors().getColorPrimaryDark());
                tvNext.setTextColor(getResources().getColor(R.color.white));
                // getDimension returns pixels, so the size is passed to setTextSize in pixel units.
                tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.caption_textsize_small));
                mDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));
                ivStatus.setImageResource(R.drawable.pri_scanner_valid);
                break;
            // This branch and the ones that follow up to the voucher case differ only in message
            // text and text size; all use the failure colours and the cross icon.
            case ScannerModalWithoutTicketsListingModal.ORDER_TIME_EXPIRED:
                if (prioScannerFragment != null && prioScannerFragment.isVisible())
                    prioScannerFragment.setMenuCases(false);

                llcontainer.setBackgroundColor(uNotValid);
                tvMessage.setText(getString(R.string.time_to_cancel_order_has_been_expired));
                tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ticket_time_expired));
                llbtnNext.setBackgroundColor(uExpiredCancel);
                tvNext.setTextColor(getResources().getColor(R.color.grey_900));
                mDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.grey_900), PorterDuff.Mode.SRC_IN));
                ivStatus.setImageResource(R.drawable.prio_scanner_cross);
                break;
            case ScannerModalWithoutTicketsListingModal.ORDER_ALREADY_REDEEM:
                if (prioScannerFragment != null && prioScannerFragment.isVisible())
                    prioScannerFragment.setMenuCases(false);

                llcontainer.setBackgroundColor(uNotValid);
                tvMessage.setText(getString(R.string.already_redeem));
                tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ticket_time_expired));
                llbtnNext.setBackgroundColor(uExpiredCancel);
                tvNext.setTextColor(getResources().getColor(R.color.grey_900));
                mDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.grey_900), PorterDuff.Mode.SRC_IN));
                ivStatus.setImageResource(R.drawable.prio_scanner_cross);
                break;

            case ScannerModalWithoutTicketsListingModal.CANT_CANCEL_BY_THIS_USER:
                if (prioScannerFragment != null && prioScannerFragment.isVisible())
                    prioScannerFragment.setMenuCases(false);

                llcontainer.setBackgroundColor(uNotValid);
                tvMessage.setText(getString(R.string.cant_be_canceled_by_this_user));
                tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.caption_textsize_small));
                llbtnNext.setBackgroundColor(uExpiredCancel);
                tvNext.setTextColor(getResources().getColor(R.color.grey_900));
                mDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.grey_900), PorterDuff.Mode.SRC_IN));
                ivStatus.setImageResource(R.drawable.prio_scanner_cross);
                break;
            case ScannerModalWithoutTicketsListingModal.NOT_VALID_ANYMORE:
                if (prioScannerFragment != null && prioScannerFragment.isVisible())
                    prioScannerFragment.setMenuCases(false);

                llcontainer.setBackgroundColor(uNotValid);
                tvMessage.setText(getString(R.string.prio_scanner_not_valid_anymore));
                llbtnNext.setBackgroundColor(uExpiredCancel);
                tvNext.setTextColor(getResources().getColor(R.color.grey_900));
                mDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.grey_900), PorterDuff.Mode.SRC_IN));
                ivStatus.setImageResource(R.drawable.prio_scanner_cross);
                break;
            case ScannerModalWithoutTicketsListingModal.CUSTOM_MESSAGE:
                if (prioScannerFragment != null && prioScannerFragment.isVisible())
                    prioScannerFragment.setMenuCases(false);

                llcontainer.setBackgroundColor(uNotValid);
                // The caller's message wins when the key is present, even if its value is null,
                // which leaves the text empty.
                if (getArguments().containsKey(ScannerModalWithoutTicketsListingModal.TAG_CUSTOM_MESSAGE)) {
                    tvMessage.setText(getArguments().getString(ScannerModalWithoutTicketsListingModal.TAG_CUSTOM_MESSAGE));
                } else {
                    tvMessage.setText(getString(R.string.prio_scanner_not_valid));

                }
                tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.caption_textsize_small));
                llbtnNext.setBackgroundColor(uExpiredCancel);
                tvNext.setTextColor(getResources().getColor(R.color.grey_900));
                mDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.grey_900), PorterDuff.Mode.SRC_IN));
                ivStatus.setImageResource(R.drawable.prio_scanner_cross);
                break;
            // Handled exactly like TICKET_TYPE_NOT_VALID, including the voucher buttons.
            case ScannerModalWithoutTicketsListingModal.TICKET_TYPE_NOT_VALID_WITH_VOUCHERS:
                if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null
                        && UserManager.getUser().getDistributorData().getCashierSetting().getAllow_scan_exception() == 1) {
                    voucherL.setVisibility(View.VISIBLE);
                    if (prioScannerFragment != null && prioScannerFragment.isVisible())
                        prioScannerFragment.setMenuCases(true);
                } else {
                    if (prioScannerFragment != null && prioScannerFragment.isVisible())
                        prioScannerFragment.setMenuCases(false);
                }
                llcontainer.setBackgroundColor(uNotValid);
                tvMessage.setText(getString(R.string.prio_scanner_not_valid));
                llbtnNext.setBackgroundColor(uExpiredCancel);
                tvNext.setTextColor(getResources().getColor(R.color.grey_900));
                mDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.grey_900), PorterDuff.Mode.SRC_IN));
                ivStatus.setImageResource(R.drawable.prio_scanner_cross);
                break;
        }

        // Applied after the switch so that whichever tint a branch chose is the one shown.
        ivNext.setImageDrawable(mDrawable);
        tvTime.setText(mStrTime);
        // Sets the title text; its visibility here is decided again by the cashier check below.
        if (mTitle != null && !mTitle.isEmpty()) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(mTitle);
            // The title is hidden when the screen comes from the extended flow; otherwise it is
            // marked selected.
            if (comingFrom.equalsIgnoreCase(ScannerModalWithoutTicketsListingModal.TAG_EXTENDED))
                tvTitle.setVisibility(View.GONE);
            else tvTitle.setSelected(true);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        // Runs after the title block, so its choice always wins: details_on_scan equal to
        // TAG_SHOW_TICKET_TITLE shows tvTitle, and any other value or a missing user shows
        // tvTicketTitle.
        if (UserManager.getUser() != null && UserManager.getUser().getSupplierCashier() != null && UserManager.getUser().getSupplierCashier().getDetails_on_scan() == LoginPrioDataModal.TAG_SHOW_TICKET_TITLE) {
            tvTicketTitle.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTicketTitle.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
        }

        // Multi-redeem scans swap the title and type label for a per-type list. This runs last, so
        // it overrides both earlier visibility decisions.
        if (scannerModalWithoutTicketsListingModal != null && scannerModalWithoutTicketsListingModal.getData() != null && scannerModalWithoutTicketsListingModal.getData().getMulti_redeem() == LoginPrioDataModal.TAG_SUCCESS) {
            tvTitle.setVisibility(View.GONE);
            tvTicketType.setVisibility(View.GONE);
            // For example, three entries in types_count, or a visible upsell alert, give
            // wrap-content rows with 25 px margins. Two entries and no alert instead split the
            // height by weight.
            if (scannerModalWithoutTicketsListingModal.getData().getTypes_count().size() > 2 || llAlert.getVisibility() == View.VISIBLE) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, so the 25 is not scaled for screen density; one params
                // object is shared by both layouts.
                params.setMargins(0, 25, 0, 25);
                bottomLayout.setLayoutParams(params);
                messageLayout.setLayoutParams(params);
            } else {
                // A height of 0 with weight 1.0 makes the bottom and message layouts share the
                // remaining height equally.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        0, 1.0f);
                bottomLayout.setLayoutParams(params);
                messageLayout.setLayoutParams(params);
            }
            // The adapter gets the whole scan object and builds its rows from it.
            PrioScannerTimeBasedTicketTypeAdapter adapter = new PrioScannerTimeBasedTicketTypeAdapter(getActivity(), scannerModalWithoutTicketsListingModal);
            timeBasedTypes.setAdapter(adapter);
            timeBasedTypes.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the extended ticket listing for the scanned pass using the upsell arguments,
     * showing a full-screen wait dialog that is handed to the call.
     */
    private void callExtendedListing() {
        try {
            ProgressBarDialog progressBarDialog = new ProgressBarDialog(getActivity());
            progressBarDialog.showLoadingDialogFull(
                    "",
                    getString(R.string.progress_dialog_please_wait));

            ApiHandler apiHandler = new ApiHandler(getActivity());
            JSONObject mJsonObject = new JSONObject();
            // Empty strings and 0 are sent for any upsell argument that was missing.
            mJsonObject.put("pass_no", passNumber);
            mJsonObject.put("ticket_type", ticketType);
            mJsonObject.put("upsell_ticket_ids", upsellTicketId);
            mJsonObject.put("upsell_left_time", upsell_left_time);

            // This fragment is passed as the callback for the response.
            apiHandler.providePrioScannerExtendedTicketListing().getExtendedList(mJsonObject, progressBarDialog, this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Each case decides between finishing to the previous screen and restarting the scanner.
        switch (view.getId()) {
            case R.id.llbtnNext:
                // During a partial cancel the activity simply finishes; otherwise a fresh
                // PrioScanner is started first.
                if (getArguments().containsKey("partiallyCancel")) {
                    getActivity().finish();
                } else {
                    startActivity(new Intent(getActivity(), PrioScanner.class));
                    getActivity().finish();
                }
                break;

            case R.id.btnAcceptVoucher:
                // Accepting a voucher works only while the scanner fragment is visible; otherwise
                // the tap does nothing.
                PrioScannerFragment prioScannerFragment = (PrioScannerFragment) getFragmentManager().findFragmentByTag("PrioScannerFragment");
                if (prioScannerFragment != null && prioScannerFragment.isVisible()) {
                    // The static voucher holder is filled with the last scanned pass before the
                    // partner dialog opens.
                    PrioScannerFragment.VoucherException.scannedVoucher = prioScannerFragment.lastScannedPass;
                    prioScannerFragment.showPartnerDialog(false);
                }
                break;

            // Rejecting always restarts the scanner, even during a partial cancel.
            case R.id.btnRejectVoucher:
                startActivity(new Intent(getActivity(), PrioScanner.class));
                getActivity().finish();
                break;

            // Same behaviour as the next button.
            case R.id.btnNo:
                if (getArguments().containsKey("partiallyCancel")) {
                    getActivity().finish();
                } else {
                    startActivity(new Intent(getActivity(), PrioScanner.class));
                    getActivity().finish();
                }
                break;
            case R.id.btnYes:
                // When offline, only a long snackbar is shown and no request is made.
                if (NetworkUtil.getConnectivityStatusString(getActivity())) {
                    PrioScannerFragment prioScannerFragmentLast = (PrioScannerFragment) getFragmentManager().findFragmentByTag("PrioScannerFragment");
                    // The camera is released before the request. onSuccessOrderDetails in the
                    // dual-screen branch, onFailureOrderDetails and onVolleyError re-initialise
                    // it.
                    if (prioScannerFragmentLast != null && prioScannerFragmentLast.isVisible())
                        prioScannerFragmentLast.releaseCamera();
                    // A JSONException is only printed, and the request still goes out with
                    // whatever fields were added.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("visitor_group_no", orderId);
                        object.put("pass_no", passNumber);
                        object.put("channel_type", channelType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ((PrioScannerSuperActivity) getActivity()).callOrderTicketListing(object, this);
                } else {
                    // The snackbar is anchored on llcontainer, the root colour area of this
                    // screen.
                    Snackbar.make(llcontainer, getString(R.string.error_no_internet), Snackbar.LENGTH_LONG).show();
                }
                break;
        }
    }

    private void showOrHideUpsellOption() {
        // The upsell alert uses the dark primary theme colour; showData later reads its visibility
        // to choose the multi-redeem layout.
        if (showExtenButton == LoginPrioDataModal.TAG_SUCCESS) {
            llAlert.setBackgroundColor(Prefs.with(getActivity()).getObject(getString(R.string.pref_key_theme), CustomTheme.class, new CustomTheme()).getColors().getColorPrimaryDark());
            llAlert.setVisibility(View.VISIBLE);
        } else {
            llAlert.setVisibility(View.GONE);
        }
    }


    @Override
    public void onSuccessScanPassWithoutTicketListing(ScannerModalWithoutTicketsListingModal Data) {

    }

    @Override
    public void onSuccessScanPassWithTicketListing(PrioScannerTicketListModal prioScannerListModal) {
        // Opens the ticket listing with the response, the previous pass and the ids from the
        // arguments, then finishes this activity so back does not return here.
        Intent intent = new Intent(getActivity(), PrioScannerTicketListingActivity.class);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, prioScannerListModal);
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, passNumber);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, ticket_id);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, tpsid);

        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onSuccessScanPassWithPrioTicketListing(PrioTicketListingModel modalPrioTicketListing) {

    }

    @Override
    public void onFailureScannPass(String message) {
        Snackbar.make(llcontainer, message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onAuthorizationError(String message) {
    }

    @Override
    public void onCustomMessage(String message, int type) {
    }

    @Override
    public void onSuccessOrderDetails(PrioScannerTicketListModal prioScannerListModal) {
        // SHOW_DUAL_SCREEN is a static flag on the host class that picks between the two
        // navigation paths.
        if (PrioScannerSuperActivity.SHOW_DUAL_SCREEN) {

            // For example, one ticket with add_to_pass 0 opens the scanner directly. One ticket
            // with add_to_pass 1, or two or more tickets, goes to the upsell screen.
            if (prioScannerListModal.getData().size() == 1 && prioScannerListModal.getData().get(0).getAdd_to_pass() == 0) {
                ((PrioScannerSuperActivity) getActivity()).openScanner(prioScannerListModal, -1, 0);
            } else {
                // The upsell screen receives the whole listing, and this activity finishes.
                Intent intent = new Intent(getActivity(), UpsellDualScreenActivity.class);
                intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, prioScannerListModal);
                startActivity(intent);
                getActivity().finish();
            }
            // Runs after either dual-screen branch to undo the camera release done when Yes was
            // pressed.
            PrioScannerFragment prioScannerFragment = (PrioScannerFragment) getFragmentManager().findFragmentByTag("PrioScannerFragment");
            if (prioScannerFragment != null && prioScannerFragment.isVisible())
                prioScannerFragment.reInitCamera();
        } else {
            // Without dual screen only the count matters: one ticket opens the scanner, more open
            // the listing; the camera is not re-initialised here.
            if (prioScannerListModal.getData().size() == 1) {
                ((PrioScannerSuperActivity) getActivity()).openScanner(prioScannerListModal, -1, 0);
            } else {
                ((PrioScannerSuperActivity) getActivity()).openListing(prioScannerListModal);
            }
        }
    }

    @Override
    public void onFailureOrderDetails(String message) {
        // Restores the camera released by btnYes before showing the failure message.
        PrioScannerFragment prioScannerFragment = (PrioScannerFragment) getFragmentManager().findFragmentByTag("PrioScannerFragment");
        if (prioScannerFragment != null && prioScannerFragment.isVisible())
            prioScannerFragment.reInitCamera();
        Snackbar.make(llcontainer, message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onVolleyError(VolleyError volleyError) {
        // Network errors likewise restore the camera, then show the text from
        // BaseAPI.parseVolleyError.
        PrioScannerFragment prioScannerFragment = (PrioScannerFragment) getFragmentManager().findFragmentByTag("PrioScannerFragment");
        if (prioScannerFragment != null && prioScannerFragment.isVisible())
            prioScannerFragment.reInitCamera();
        Snackbar.make(llcontainer, BaseAPI.parseVolleyError(volleyError), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
