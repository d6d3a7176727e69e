/*
 * Shows the result screen after a pass is scanned: it reads the fragment arguments that describe
 * the scan outcome and paints the header, message, colours and status icon to match. onCreateView
 * runs initView, getIntentData, showOrHideUpsellOption and showData in that order. Views must be
 * found before arguments fill them, and showData reads the alert visibility that
 * showOrHideUpsellOption sets. The Next and No controls either close the host or reopen the
 * scanner. Yes asks the host, cast to PrioScannerSuperActivity, for the order's tickets, and the
 * listener callbacks route the answer to the scanner, a listing screen or a snackbar.
 */
package com.pos.mpos.prioscanner.fragments;

import android.app.Fragment;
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
import com.pos.mpos.printing.SupplierReceiptPrintDialogFragment;
import com.pos.mpos.prioscanner.activity.PrioScannerTicketListingActivity;
import com.pos.mpos.prioscanner.adapter.PrioScannerTimeBasedTicketTypeAdapter;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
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
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.CustomTheme;
import com.pos.mpos.utils.LocationUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click and API listener interfaces so it can pass itself as the callback for its
 * own controls and requests; several callbacks have empty bodies and do nothing here.
 */
public class MuseumExpiredTicketAfterScanFragment extends Fragment implements View.OnClickListener, ApiScanPassListener, ApiOrderDetailsListener {
    private View view;
    /**
     * Outcome code that selects the branch in showData; it falls back to TICKET_TYPE_VALID when
     * the arguments lack it.
     */
    private int mTicketType;
    private String mStrTime, mTitle;
    private TextView tvTicketType;
    private LinearLayout llcontainer;
    private TextView tvTime, tvTitle, tvTicketTitle;
    private ImageView ivStatus;
    private Button btnYes, btnNo;
    private TextView tvNext, tvMessage;
    private LinearLayout llbtnNext, llAlert, bottomLayout, messageLayout, llTicketHeader;
    private ImageView ivNext;
    private SupplierReceiptPrintDialogFragment dialogFragment;
    private boolean showReceipt;
    /**
     * True only when the arguments contain the "partiallyCancel" key, whatever value is stored
     * under it.
     */
    boolean isPartiallyCancel = false;
    /**
     * Compared with LoginPrioDataModal.TAG_SUCCESS to decide whether the upsell alert shows; it
     * stays 0 unless the show-upsell key is present.
     */
    private int showExtenButton = 0;
    private String upsellTicketId = "";
    private String passNumber = "";
    /**
     * Sent as "ticket_type" in the extended-listing body; it keeps 1 unless the show-upsell key is
     * present, in which case it is read as a long with default 0.
     */
    private long ticketType = 1;
    private String comingFrom = "";
    private String orderId = "";
    /**
     * Deserialized scan result; when non-null it drives the ticket header, the late check-in time
     * and the multi-redeem type list.
     */
    ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal;
    /**
     * Checked together with showReceipt before the receipt dialog is requested.
     */
    private boolean isPrinterShown = false;
    private String ticketTypeText, upsell_left_time;
    private long ticket_id, tpsid;
    /**
     * Sent as "channel_type" when the order lookup runs; it stays 0 when the arguments lack it.
     */
    private int channelType = 0;
    private RecyclerView timeBasedTypes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated into the view field first because every later step looks its
        // views up through that field.
        view = inflater.inflate(R.layout.fragment_prio_scanner_expired_tickets, container, false);
        initView();
        // Arguments are read after initView because getIntentData already writes the header views
        // it found.
        getIntentData();
        // Runs before showData, which measures llAlert visibility to choose the multi-redeem
        // layout sizing.
        showOrHideUpsellOption();
        showData();
        return view;
    }

    private void initView() {
        btnYes = view.findViewById(R.id.btnYes);
        btnNo = view.findViewById(R.id.btnNo);
        bottomLayout = view.findViewById(R.id.bottomLayout);
        messageLayout = view.findViewById(R.id.messageLayout);
        timeBasedTypes = view.findViewById(R.id.timeBasedTypes);
        // A RecyclerView shows nothing without a layout manager, so one is attached here before
        // showData may set an adapter.
        timeBasedTypes.setLayoutManager(new LinearLayoutManager(getActivity()));
        llAlert = view.findViewById(R.id.llAlert);
        tvTicketType = view.findViewById(R.id.tvTicketType);
        tvTicketTitle = view.findViewById(com.citysightseeing.mpos.R.id.tvTicketTitle);
        tvTitle = view.findViewById(R.id.tvTitle);
        llTicketHeader = view.findViewById(R.id.llTicketHeader);
        llcontainer = view.findViewById(R.id.llcontainer);
        llbtnNext = view.findViewById(R.id.llbtnNext);
        tvMessage = view.findViewById(R.id.tvMessage);
        tvTime = view.findViewById(R.id.tvTime);
        ivStatus = view.findViewById(R.id.ivStatus);
        tvNext = view.findViewById(R.id.tvNext);
        ivNext = view.findViewById(R.id.ivNext);

        // All three controls share onClick, which tells them apart by view id.
        llbtnNext.setOnClickListener(this);
        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);
    }

    /**
     * Reads the argument bundle into fields and fills the ticket header; it calls getArguments()
     * unguarded, so the fragment must be created with arguments or this throws.
     */
    private void getIntentData() {
        ticketTypeText = getArguments().getString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, "");
        mTicketType = getArguments().getInt(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.TICKET_TYPE_VALID);
        mStrTime = getArguments().getString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME);
        mTitle = getArguments().getString(ScannerModalWithoutTicketsListingModal.TAG_TITLE);
        if (getArguments().containsKey(ScannerModalWithoutTicketsListingModal.TAG_COMING_FROM))
            comingFrom = getArguments().getString(ScannerModalWithoutTicketsListingModal.TAG_COMING_FROM);
        showReceipt = getArguments().getBoolean(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, false);
        // With the receipt flag set, the shift receipt dialog is requested here, during view
        // creation, before any outcome is drawn.
        if (showReceipt && !isPrinterShown) {
            SupplierReceiptManager.showShiftReceiptDialog(dialogFragment, getActivity());
        }
        // Only the presence of the key matters here, so storing false under it still marks a
        // partial cancel.
        if (getArguments().containsKey("partiallyCancel"))
            isPartiallyCancel = true;
        else
            isPartiallyCancel = false;
        if (getArguments().containsKey(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE))
            channelType = getArguments().getInt(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE);
        // The header has three sources in priority order: a serialized result object, then a bare
        // title plus sub-type, and otherwise no header at all.
        if (getArguments().containsKey(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT)) {
            scannerModalWithoutTicketsListingModal = (ScannerModalWithoutTicketsListingModal) getArguments().getSerializable(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT);
            if (scannerModalWithoutTicketsListingModal != null) {
                llTicketHeader.setVisibility(View.VISIBLE);
                // The title passes through the translation lookup keyed by the result's ticket id,
                // with the raw title handed over alongside.
                tvTicketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(Long.valueOf(scannerModalWithoutTicketsListingModal.getData().getTicket_id()), TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTitle()));
                tvTicketType.setText(Ticket.getTicketTypeText(scannerModalWithoutTicketsListingModal.getData().getTicket_type(), scannerModalWithoutTicketsListingModal.getData().getTicket_type_label()));
            } else {
                llTicketHeader.setVisibility(View.GONE);
            }
        } else if (getArguments().containsKey(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE)) {
            // This local shadows the field but reads the same key, so both hold the same text.
            String mTitle = getArguments().getString(ScannerModalWithoutTicketsListingModal.TAG_TITLE);
            // The sub-type defaults to 1 when absent and is turned into a label together with the
            // ticket type text read above.
            int ticketType = getArguments().getInt(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, 1);
            if (mTitle != null)
                tvTicketTitle.setText(mTitle);
            else
                tvTicketTitle.setText("");
            tvTicketType.setText(Ticket.getTicketTypeText(ticketType, ticketTypeText));
            llTicketHeader.setVisibility(View.VISIBLE);
        } else {
            llTicketHeader.setVisibility(View.GONE);
        }
        // The upsell values are read only as a group under this key; without it they keep their
        // defaults of empty strings, ticket type 1 and zero ids.
        if (getArguments().containsKey(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON)) {
            showExtenButton = getArguments().getInt(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, 0);
            upsellTicketId = getArguments().getString(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID);
            passNumber = getArguments().getString(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER);
            ticketType = getArguments().getLong(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, 0);
            ticket_id = getArguments().getLong(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, 0);
            upsell_left_time = getArguments().getString(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME);
            tpsid = getArguments().getLong(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, 0);
        }
        // Without this key orderId stays empty, and the Yes request still sends it as
        // "visitor_group_no".
        if (getArguments().containsKey(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID))
            orderId = getArguments().getString(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID);
    }

    /**
     * Styles the screen per outcome code. Accepting states (valid, valid with time, already
     * cancelled) use the stored theme's primary colours with white text. Every other state uses a
     * fixed orange container and a green Next button with dark text. A code that matches no case
     * leaves the layout's own styling and an untinted arrow.
     */
    private void showData() {
        // One arrow drawable is tinted inside the switch and attached to ivNext once the switch
        // ends, so every branch only sets its colour filter.
        Drawable next_arrow = getResources().getDrawable(R.drawable.ic_right_arrow);
        int color_secondary = getResources().getColor(R.color.harley_davidson_orange);
        int color_green = getResources().getColor(R.color.venue_app_secundair_accent2);

        switch (mTicketType) {
            case ScannerModalWithoutTicketsListingModal.TICKET_TYPE_VALID:
                // The redeem is registered at most once per argument bundle. The flag is written
                // back into the arguments, which the framework keeps with the fragment, so
                // rebuilding the view does not register it a second time.
                if (!getArguments().getBoolean("redeem_registered", false)) {
                    LocationUtil.getInstance().registerRedeemOnLocation(1);
                    getArguments().putBoolean("redeem_registered", true);
                }
                // The theme is read from Prefs, and a new CustomTheme is used as the default when
                // none is stored.
                llcontainer.setBackgroundColor(Prefs.with(getActivity()).getObject(getString(R.string.pref_key_theme), CustomTheme.class, new CustomTheme()).getColors().getColorPrimary());
                tvMessage.setText(getString(R.string.prio_scanner_valid));
                llbtnNext.setBackgroundColor(Prefs.with(getActivity()).getObject(getString(R.string.pref_key_theme), CustomTheme.class, new CustomTheme()).getColors().getColorPrimaryDark());
                tvNext.setTextColor(getResources().getColor(R.color.white));
                next_arrow.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));
                ivStatus.setImageResource(R.drawable.pri_scanner_valid);
                break;
            case ScannerModalWithoutTicketsListingModal.TICKET_TYPE_VALID_WITH_TIME:
                if (!getArguments().getBoolean("redeem_registered", false)) {
                    LocationUtil.getInstance().registerRedeemOnLocation(1);
                    getArguments().putBoolean("redeem_registered", true);
                }
                llcontainer.setBackgroundColor(Prefs.with(getActivity()).getObject(getString(R.string.pref_key_theme), CustomTheme.class, new CustomTheme()).getColors().getColorPrimary());
                tvMessage.setText(getString(R.string.prio_scanner_ticket_valid));
                llbtnNext.setBackgroundColor(Prefs.with(getActivity()).getObject(getString(R.string.pref_key_theme), CustomTheme.class, new CustomTheme()).getColors().getColorPrimaryDark());
                tvNext.setTextColor(getResources().getColor(R.color.white));
                next_arrow.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));
                ivStatus.setImageResource(R.drawable.prio_scanner_time);
                break;
            case ScannerModalWithoutTicketsListingModal.TICKET_TYPE_EXPIRED_WITH_TIME:
                llcontainer.setBackgroundColor(color_secondary);
                tvMessage.setText(getString(R.string.prio_scanner_ticket_expired));
                llbtnNext.setBackgroundColor(color_green);
                tvNext.setTextColor(getResources().getColor(R.color.grey_900));
                next_arrow.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.grey_900), PorterDuff.Mode.SRC_IN));
                ivStatus.setImageResource(R.drawable.prio_scanner_time);
                break;
            case ScannerModalWithoutTicketsListingModal.TICKET_TYPE_NOT_VALID:
                llcontainer.setBackgroundColor(color_secondary);
                tvMessage.setText(getString(R.string.prio_scanner_not_valid));
                llbtnNext.setBackgroundColor(color_green);
                tvNext.setTextColor(getResources().getColor(R.color.grey_900));
                next_arrow.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.grey_900), PorterDuff.Mode.SRC_IN));
                ivStatus.setImageResource(R.drawable.prio_scanner_cross);
                break;
            // An already-cancelled order is shown in the accepting style, with the valid icon and
            // a smaller caption-sized message.
            case ScannerModalWithoutTicketsListingModal.ORDER_ALREADY_CANCELLED:
                llcontainer.setBackgroundColor(Prefs.with(getActivity()).getObject(getString(R.string.pref_key_theme), CustomTheme.class, new CustomTheme()).getColors().getColorPrimary());
                tvMessage.setText(getString(R.string.order_already_cancelled));
                llbtnNext.setBackgroundColor(Prefs.with(getActivity()).getObject(getString(R.string.pref_key_theme), CustomTheme.class, new CustomTheme()).getColors().getColorPrimaryDark());
                tvNext.setTextColor(getResources().getColor(R.color.white));
                // getDimension returns pixels, so the size is passed to setTextSize in pixel units.
                tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.caption_textsize_small));
                next_arrow.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));
                ivStatus.setImageResource(R.drawable.pri_scanner_valid);
                break;
            case ScannerModalWithoutTicketsListingModal.ORDER_TIME_EXPIRED:
                llcontainer.setBackgroundColor(color_secondary);
                tvMessage.setText(getString(R.string.time_to_cancel_order_has_been_expired));
                tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ticket_time_expired));
                llbtnNext.setBackgroundColor(color_green);
                tvNext.setTextColor(getResources().getColor(R.color.grey_900));
                next_arrow.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.grey_900), PorterDuff.Mode.SRC_IN));
                ivStatus.setImageResource(R.drawable.prio_scanner_cross);
                break;
            case ScannerModalWithoutTicketsListingModal.ORDER_ALREADY_REDEEM:
                llcontainer.setBackgroundColor(color_secondary);
                tvMessage.setText(getString(R.string.already_redeem));
                tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ticket_time_expired));
                llbtnNext.setBackgroundColor(color_green);
                tvNext.setTextColor(getResources().getColor(R.color.grey_900));
                next_arrow.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.grey_900), PorterDuff.Mode.SRC_IN));
                ivStatus.setImageResource(R.drawable.prio_scanner_cross);
                break;
            case ScannerModalWithoutTicketsListingModal.CANT_CANCEL_BY_THIS_USER:
                llcontainer.setBackgroundColor(color_secondary);
                tvMessage.setText(getString(R.string.cant_be_canceled_by_this_user));
                tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.caption_textsize_small));
                llbtnNext.setBackgroundColor(color_green);
                tvNext.setTextColor(getResources().getColor(R.color.grey_900));
                next_arrow.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.grey_900), PorterDuff.Mode.SRC_IN));
                ivStatus.setImageResource(R.drawable.prio_scanner_cross);
                break;
            case ScannerModalWithoutTicketsListingModal.NOT_VALID_ANYMORE:
                llcontainer.setBackgroundColor(color_secondary);
                tvMessage.setText(getString(R.string.prio_scanner_not_valid_anymore));
                llbtnNext.setBackgroundColor(color_green);
                tvNext.setTextColor(getResources().getColor(R.color.grey_900));
                next_arrow.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.grey_900), PorterDuff.Mode.SRC_IN));
                ivStatus.setImageResource(R.drawable.prio_scanner_cross);
                break;
            // Uses the caller's message when one is passed and falls back to the generic not-valid
            // text otherwise.
            case ScannerModalWithoutTicketsListingModal.CUSTOM_MESSAGE:
                llcontainer.setBackgroundColor(color_secondary);
                if (getArguments().containsKey(ScannerModalWithoutTicketsListingModal.TAG_CUSTOM_MESSAGE))
                    tvMessage.setText(getArguments().getString(ScannerModalWithoutTicketsListingModal.TAG_CUSTOM_MESSAGE));
                else
                    tvMessage.setText(getString(R.string.prio_scanner_not_valid));
                tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.caption_textsize_small));
                llbtnNext.setBackgroundColor(color_green);
                tvNext.setTextColor(getResources().getColor(R.color.grey_900));
                next_arrow.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.grey_900), PorterDuff.Mode.SRC_IN));
                ivStatus.setImageResource(R.drawable.prio_scanner_cross);
                break;
        }
        ivNext.setImageDrawable(next_arrow);
        // The late check-in time replaces the passed time only when all three hold: early
        // reservation entry is 2, the card flag is 0 and the late time is non-empty. In every
        // other case, including a missing result object, the time argument is shown.
        if (scannerModalWithoutTicketsListingModal != null && scannerModalWithoutTicketsListingModal.getIs_early_reservation_entry() == 2
                && scannerModalWithoutTicketsListingModal.getData().getCitysightseen_card() == 0 &&
                !scannerModalWithoutTicketsListingModal.getData().getLate_checkin_time().isEmpty()) {
            tvTime.setText(scannerModalWithoutTicketsListingModal.getData().getLate_checkin_time());
        } else {
            tvTime.setText(mStrTime);
        }
        // Sets the text and marquee selection; the visibility set here is always overridden by the
        // cashier setting just below.
        if (mTitle != null && !mTitle.isEmpty()) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(mTitle);
            tvTitle.setSelected(true);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        // The cashier's details_on_scan setting decides which title shows: TAG_SHOW_TICKET_TITLE
        // shows tvTitle and hides tvTicketTitle, and every other case, including no logged-in
        // user, does the reverse.
        if (UserManager.getUser() != null && UserManager.getUser().getSupplierCashier() != null && UserManager.getUser().getSupplierCashier().getDetails_on_scan() == LoginPrioDataModal.TAG_SHOW_TICKET_TITLE) {
            tvTicketTitle.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTicketTitle.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
        }
        // Multi-redeem results replace the title and type with a per-type list and force the
        // header visible.
        if (this.scannerModalWithoutTicketsListingModal != null && this.scannerModalWithoutTicketsListingModal.getData() != null && this.scannerModalWithoutTicketsListingModal.getData().getMulti_redeem() == LoginPrioDataModal.TAG_SUCCESS) {
            tvTitle.setVisibility(View.GONE);
            tvTicketType.setVisibility(View.GONE);
            // With more than five types, or with the upsell alert showing, both sections wrap
            // their content with 10-pixel vertical margins so the list gets room. For example, six
            // types take this path, while three types with no alert take the else path, where both
            // sections split the height equally through weight 1.
            if (this.scannerModalWithoutTicketsListingModal.getData().getTypes_count().size() > 5 || llAlert.getVisibility() == View.VISIBLE) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 10, 0, 10);
                bottomLayout.setLayoutParams(params);
                messageLayout.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
                bottomLayout.setLayoutParams(params);
                messageLayout.setLayoutParams(params);
            }
            llTicketHeader.setVisibility(View.VISIBLE);
            PrioScannerTimeBasedTicketTypeAdapter prioScannerTimeBasedTicketTypeAdapter = new PrioScannerTimeBasedTicketTypeAdapter(getActivity(), this.scannerModalWithoutTicketsListingModal);
            timeBasedTypes.setAdapter(prioScannerTimeBasedTicketTypeAdapter);
            timeBasedTypes.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the extended (upsell) ticket listing for the scanned pass, with this fragment as
     * the callback. The body carries the pass number, ticket type, upsell ticket ids and time
     * left, all taken from the upsell arguments. A failure while building or sending is printed
     * and not rethrown.
     */
    private void callExtendedListing() {
        try {
            // The loading dialog is created before the request and handed to the API call along
            // with the body.
            ProgressBarDialog progressBarDialog = new ProgressBarDialog(getActivity());
            progressBarDialog.showLoadingDialogFull("", getString(R.string.progress_dialog_please_wait));
            ApiHandler apiHandler = new ApiHandler(getActivity());
            JSONObject jsonbody = new JSONObject();
            jsonbody.put("pass_no", passNumber);
            jsonbody.put("ticket_type", ticketType);
            jsonbody.put("upsell_ticket_ids", upsellTicketId);
            jsonbody.put("upsell_left_time", upsell_left_time);
            apiHandler.providePrioScannerExtendedTicketListing().getExtendedList(jsonbody, progressBarDialog, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Next and No behave alike: a partial cancel only closes the host activity, while any
        // other case opens a new scanner and then closes the host.
        if (id == R.id.llbtnNext) {
            if (getArguments().containsKey("partiallyCancel")) {
                getActivity().finish();
            } else {
                startActivity(new Intent(getActivity(), PrioScanner.class));
                getActivity().finish();
            }
        } else if (id == R.id.btnNo) {
            if (getArguments().containsKey("partiallyCancel")) {
                getActivity().finish();
            } else {
                startActivity(new Intent(getActivity(), PrioScanner.class));
                getActivity().finish();
            }
        } else if (id == R.id.btnYes) {
            // Without a connection no request is built and a long snackbar reports the missing
            // internet.
            if (NetworkUtil.getConnectivityStatusString(getActivity())) {
                JSONObject jsonbody = new JSONObject();
                try {
                    jsonbody.put("visitor_group_no", orderId);
                    jsonbody.put("pass_no", passNumber);
                    jsonbody.put("channel_type", channelType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ((PrioScannerSuperActivity) getActivity()).callOrderTicketListing(jsonbody, this);
            } else {
                Snackbar.make(llcontainer, getString(R.string.error_no_internet), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows the upsell alert in the theme's dark primary colour when the show-upsell flag equals
     * TAG_SUCCESS, and hides it otherwise, which covers the default 0.
     */
    private void showOrHideUpsellOption() {
        if (showExtenButton == LoginPrioDataModal.TAG_SUCCESS) {
            llAlert.setBackgroundColor(Prefs.with(getActivity()).getObject(getString(R.string.pref_key_theme), CustomTheme.class, new CustomTheme()).getColors().getColorPrimaryDark());
            llAlert.setVisibility(View.VISIBLE);
        } else {
            llAlert.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCustomMessage(String msg, int tag) {
    }

    @Override
    public void onAuthorizationError(String errorMessage) {
    }

    /**
     * Opens the ticket listing for the extended result with the previous pass, ticket id and tps
     * id, then finishes the host so Back does not return to this result.
     */
    @Override
    public void onSuccessScanPassWithTicketListing(PrioScannerTicketListModal modal) {
        Intent intent = new Intent(getActivity(), PrioScannerTicketListingActivity.class);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, modal);
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, passNumber);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, ticket_id);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, tpsid);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onFailureScannPass(String msg) {
        // The failure text from the API is shown as is, and the screen stays put.
        Snackbar.make(llcontainer, msg, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccessScanPassWithoutTicketListing(ScannerModalWithoutTicketsListingModal scannerModal) {
    }


    @Override
    public void onSuccessScanPassWithPrioTicketListing(PrioTicketListingModel prioScannerTicketListModal) {
    }

    /**
     * An order with exactly one ticket goes straight to the scanner through the host, and any
     * other count, including zero, opens the listing; listModal and its data list must be non-null
     * here.
     */
    @Override
    public void onSuccessOrderDetails(PrioScannerTicketListModal listModal) {
        if (listModal.getData().size() == 1) {
            ((PrioScannerSuperActivity) getActivity()).openScanner(listModal, -1, 0);
        } else {
            ((PrioScannerSuperActivity) getActivity()).openListing(listModal);
        }
    }

    @Override
    public void onFailureOrderDetails(String msg) {
        Snackbar.make(llcontainer, msg, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onVolleyError(VolleyError error) {
        // BaseAPI turns the network error into a message for the snackbar, and the screen stays
        // put.
        Snackbar.make(llcontainer, BaseAPI.parseVolleyError(error), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
