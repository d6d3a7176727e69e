/*
 * Runs the partner-selection dialog in the checkout flow, and a voucher-exception form when the
 * static VoucherException.voucherException flag is set. showPartnerDialog stores the caller's
 * order handler, activity, flags and callback, then builds the views and registers the instance
 * with PrioScannerFragment so code-check errors come back through onError. In normal mode OK
 * requires a partner picked from the filtered list and then routes to the payment step via
 * proceedToNextStep. In exception mode the buttons check the voucher code and partner against the
 * stored POS point's scan-exception settings, copy them into VoucherException and report through
 * PartnerDialogCallBack. Every closing path goes through dismissDialog, which also unregisters the
 * error callback.
 */
package com.pos.mpos.shop.payment.checkout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment.VoucherException;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.checkout.bottomsheetfragments.BaseCheckoutBottomSheet;
import com.pos.mpos.shop.payment.checkout.bottomsheetfragments.DirectPayBottomSheet;
import com.pos.mpos.shop.payment.checkout.bottomsheetfragments.PartnerAdapter;
import com.pos.mpos.shop.payment.checkout.dualpanefragments.DirectPayFragment;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.ThemeUtil;

/**
 * Holds one dialog at a time: each showPartnerDialog call replaces the dialog, the views and the
 * stored arguments on this instance, so the click handlers always act on the latest ones.
 */
public class PartnerDialog implements View.OnClickListener, PrioScannerFragment.CheckCodeApiCallBackError {
    /**
     * Voucher code that was in the field when the last non-null error arrived in onError; the
     * unable-to-scan Next path compares the current code with it, ignoring case, to tell whether
     * the code changed after its check.
     */
    private String textChecked = "";
    public Dialog dialog;
    private Activity activity;
    private Button btnOk, btnCancel;
    private LinearLayout llTopLayout;
    private TextView tvPartnerHeader, tvSelectLocation,tvVoucherCodeError;
    private OrderHandler orderHandler;
    private ImageButton ibClose;
    private String scannedPass;
    private RecyclerView recyclerView;
    private PartnerAdapter recyclerViewAdapter;
    private EditText partnerSearch;
    /**
     * Set only when a row in the partner list is tapped; OK and Next accept it only while the
     * search field still holds its name, ignoring case.
     */
    private Distributor.SupplierPartners selectedPartner;
    private PartnerDialogCallBack callBack;
    private TextView tvVoucherCode;
    private EditText edVoucherCode;
    private Button btnCheckCode;
    /**
     * When true, proceedToNextStep approves payment at once instead of opening the booking or
     * payment screen.
     */
    private boolean skipBookingDetails;
    private NestedScrollView nsScrollView;
    private LinearLayout llAddVouhcerException;
    private RelativeLayout rlPartner, rlVoucherException;
    /**
     * Together with the voucher-exception flag, makes Check Code visible and swaps the OK and
     * Cancel roles.
     */
    private boolean isUnableToScan;

    /**
     * Entry point; must be called before any click can arrive, because initView, setupPartnerNames
     * and setClickListeners all use the dialog it builds here.
     */
    public void showPartnerDialog(OrderHandler orderHandler, Activity activity, boolean skipBookingDetails, boolean isUnableToScan, PartnerDialogCallBack partnerDialogCallBack, String scannedPass) {
        // Any partner left on the order from an earlier pass is cleared, so only a partner
        // confirmed in this dialog reaches the order.
        if (OrderHandler.getCurrentOrder()!=null){
            OrderHandler.getCurrentOrder().setPartner(null);
        }

        this.orderHandler = orderHandler;
        this.activity = activity;
        this.skipBookingDetails = skipBookingDetails;
        this.isUnableToScan = isUnableToScan;
        this.callBack = partnerDialogCallBack;
        this.scannedPass = scannedPass;

        // A translucent, titleless theme lets the dim set below show the screen behind the dialog.
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.getWindow().getAttributes().windowAnimations = R.style.fadeDialogAnimation;
        dialog.setContentView(R.layout.dialog_partners);
        RelativeLayout container = dialog.findViewById(R.id.llContainer);

        dialog.getWindow().getAttributes().dimAmount = 0.6f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Back presses and outside touches are ignored, so the dialog closes only through its
        // buttons, which decide which callback fires.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // initView has to run first: it finds the buttons, list and search field used by the three
        // calls after it, and it reads this.activity, which is set above.
        initView();
        setColors();
        setupPartnerNames();
        setClickListeners();

        if (activity != null) {
            dialog.show();
        }
        // Registered after the dialog is shown; dismissDialog clears it again.
        PrioScannerFragment.setCheckCodeApiCallBackError(this);
    }

    /**
     * Limits the scroll-to-list jump to once per focus of the search field; a focus change on the
     * voucher field resets it.
     */
    boolean isFocused = false;

    /**
     * Only logs scroll direction and the top and bottom positions; it changes no state.
     */
    private void nestedScrollListener() {
        if (nsScrollView != null) {
            nsScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollY > oldScrollY) {
                        Log.e("focus scroll", "Scroll DOWN");
                    }
                    if (scrollY < oldScrollY) {
                        Log.e("focus scroll", "Scroll UP");
                    }

                    if (scrollY == 0) {
                        Log.e("focus scroll", "TOP SCROLL");
                    }

                    if (scrollY == (v.getMeasuredHeight() - v.getChildAt(0).getMeasuredHeight())) {
                        Log.e("focus scroll", "BOTTOM SCROLL");
                    }
                }
            });

        }
    }

    private void initView() {
        btnCheckCode = dialog.findViewById(R.id.btnCheckCode);
         nsScrollView = dialog.findViewById(R.id.nsScrollView);
        nestedScrollListener();
        // The Check Code button is shown only in unable-to-scan mode, where onClick acts on it
        // only if the voucher-exception flag is also set.
        if (isUnableToScan) {
            btnCheckCode.setVisibility(View.VISIBLE);
        } else {
            btnCheckCode.setVisibility(View.GONE);
        }

        llTopLayout = dialog.findViewById(R.id.llTopLayout);
        // Normal mode pins the top layout's content to the bottom; exception mode keeps the
        // default gravity and paints the app background colour instead.
        if(!VoucherException.voucherException) {
            llTopLayout.setGravity(Gravity.BOTTOM);
        } else {
            llTopLayout.setBackgroundColor(dialog.getContext().getResources().getColor(R.color.colorAppBackground));
        }
        tvVoucherCodeError = dialog.findViewById(R.id.tvVoucherCodeError);
        rlPartner = dialog.findViewById(R.id.rlPartner);
        rlVoucherException = dialog.findViewById(R.id.rlVoucherException);
        tvPartnerHeader = dialog.findViewById(R.id.tvPartnerHeader);
        tvSelectLocation = dialog.findViewById(R.id.tvSelectLocation);
        tvVoucherCode = dialog.findViewById(R.id.tvVoucherCode);
        llAddVouhcerException = dialog.findViewById(R.id.llAddVouhcerException);
        edVoucherCode = dialog.findViewById(R.id.edVoucherCode);

        ibClose = (ImageButton) dialog.findViewById(R.id.ibClose);
        btnOk = (Button) dialog.findViewById(R.id.btnOk);
        btnCancel = (Button) dialog.findViewById(com.citysightseeing.mpos.R.id.btnCancel);

        // Needs btnOk and btnCancel to be found already and activity to be set, because it reads
        // string resources through activity.
        initButtonText();
        recyclerView = dialog.findViewById(R.id.partnerReferenceRecyclerView);
        partnerSearch = dialog.findViewById(R.id.partnerReferenceInput);

        // Any focus change on the voucher field, gained or lost, resets the guard, so the next
        // focus on the search field scrolls again.
        edVoucherCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isFocused = false;
                Log.e("voucher focus", "" + hasFocus);
            }
        });
        partnerSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs only when focus is gained and the guard is clear, so losing focus or
                // refocusing inside the same cycle does not scroll again.
                if (hasFocus && !isFocused) {
                    isFocused = true;
                    // Posted so the scroll and the renewed focus request run after the current
                    // focus event has been handled, placing the "select location" label at the top
                    // of the scroll view.
                    nsScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            nsScrollView.scrollTo(0, (int) tvSelectLocation.getY());
                            partnerSearch.requestFocus();
                            Log.e("partner focus", "focused");
                        }
                    });
                }
                Log.e("partner focus", "" + hasFocus);

            }
        });

        // Exception mode shows the voucher block prefilled with the last stored
        // VoucherException.scannedVoucher and swaps the partner section for the exception section;
        // normal mode does the reverse.
        if (VoucherException.voucherException) {
            llAddVouhcerException.setVisibility(View.VISIBLE);
            edVoucherCode.setText(VoucherException.scannedVoucher);
            rlPartner.setVisibility(View.GONE);
            rlVoucherException.setVisibility(View.VISIBLE);

        } else {
            llAddVouhcerException.setVisibility(View.GONE);
            rlPartner.setVisibility(View.VISIBLE);
            rlVoucherException.setVisibility(View.GONE);
        }

        // Reads the stored POS point, or null if none is saved; the labels and hints below change
        // only when both this and the exception flag are present.
        SelectedPosPoint selectedPosPoint = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        if (VoucherException.voucherException && selectedPosPoint != null) {
            tvVoucherCode.setText(dialog.getContext().getString(R.string.is_there_a_code));
            tvSelectLocation.setText(dialog.getContext().getString(R.string.who_is_the_partner));
            // Each hint shows whether the matching field is mandatory under the scan-exception
            // settings, the same two flags onClick enforces.
            if (selectedPosPoint.getPosPointSettings().getGeneral_settings().getScan_exception_settings().isPartner()) {
                partnerSearch.setHint(dialog.getContext().getString(R.string.mandatory));
            } else {
                partnerSearch.setHint(dialog.getContext().getString(R.string.optional));
            }

            if (selectedPosPoint.getPosPointSettings().getGeneral_settings().getScan_exception_settings().isPass_code()) {
                edVoucherCode.setHint(dialog.getContext().getString(R.string.mandatory));
            } else {
                edVoucherCode.setHint(dialog.getContext().getString(R.string.optional));
            }
        }
    }

    /**
     * In exception plus unable-to-scan mode the labels swap: btnOk reads Cancel and fires the
     * cross callback, while btnCancel reads Next and runs the manual path in onClick.
     */
    private void initButtonText() {
        if (VoucherException.voucherException && isUnableToScan) {
            btnOk.setText(activity.getString(R.string.cancel));
            btnCancel.setText(activity.getString(R.string.next));
        } else {
            btnOk.setText(activity.getString(R.string.ok));
            btnCancel.setText(activity.getString(R.string.cancel));
        }
    }

    /**
     * Fills the partner list from the user's distributor data and wires the search field to filter
     * it.
     */
    private void setupPartnerNames() {
        recyclerView.setLayoutManager(new LinearLayoutManager(dialog.getContext(), RecyclerView.VERTICAL, false));

        // Without a non-empty partner list no adapter is created, the list stays empty and
        // filtering is skipped, so in normal mode OK can never pass because selectedPartner stays
        // null.
        if (UserManager.getUser().getDistributorData().getSupplierPartners() != null && UserManager.getUser().getDistributorData().getSupplierPartners().size() > 0) {
            recyclerViewAdapter = new PartnerAdapter(UserManager.getUser().getDistributorData().getSupplierPartners(), new PartnerAdapter.PartnerCallback() {
                        @Override
                        public void onPartnerSelected(Distributor.SupplierPartners supplierPartners) {
                            hideSoftKeyboard();
                            selectedPartner = supplierPartners;
                            partnerSearch.setText(supplierPartners.getPartner_name());
                        }
                    }
            );
            recyclerView.setAdapter(recyclerViewAdapter);
        }

        partnerSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke filters the list by the typed text and scrolls the label back to
                // the top, so the matches stay in view.
                if (recyclerViewAdapter != null) {
                    recyclerViewAdapter.getFilter().filter(charSequence);
                }
                nsScrollView.scrollTo(0, (int) tvSelectLocation.getY());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Uses the activity's focused view first, then the dialog's; when neither has focus, nothing
     * is hidden.
     */
    public void hideSoftKeyboard() {
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } else {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (dialog != null && dialog.getCurrentFocus() != null && dialog.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * Only the header colour is applied, taken from the custom theme's dark primary colour.
     */
    private void setColors() {
        ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary();

        tvPartnerHeader.setBackgroundColor(ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimaryDark());
    }


    /**
     * All four buttons share one listener; onClick tells them apart by view id.
     */
    private void setClickListeners() {
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        ibClose.setOnClickListener(this);
        btnCheckCode.setOnClickListener(this);
    }


    /**
     * Branches on the pressed view, then on the voucher-exception flag and isUnableToScan; a
     * failed check shows a toast and leaves the dialog open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sends the typed code to the caller only in exception plus unable-to-scan mode; an
            // empty or all-space code stops with a toast, and any result arrives later through
            // onError.
            case R.id.btnCheckCode:
                SelectedPosPoint selectedPosPoint = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
                if (VoucherException.voucherException && isUnableToScan) {
                    if (edVoucherCode.getText().toString().trim().isEmpty()){
                        Toast.makeText(activity, activity.getString(R.string.please_enter_voucher_code), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (callBack != null){
                        callBack.onPartnerDialogCheckCode(edVoucherCode.getText().toString());
                    }
                }
                break;
            // OK button; in normal mode it needs a matching partner, in exception mode its rules
            // depend on isUnableToScan and on the two scan-exception settings.
            case R.id.btnOk:
                SelectedPosPoint selectedPosPoint1 = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
                if (VoucherException.voucherException) {
                    // In this mode OK is labelled Cancel, so it abandons the exception flow
                    // through the cross callback without validating anything.
                    if (isUnableToScan){
                        if (callBack != null){
                            callBack.onPartnerDialogCross();
                        }
                        dismissDialog();
                    }else{
                        // When no POS point is stored, pressing OK in this mode does nothing and
                        // the dialog stays open.
                        if (selectedPosPoint1 != null) {
                            // Four branches follow, for partner and code both required, only
                            // partner, only code, or neither; each success stores the code and
                            // partner in VoucherException before calling onPartnerDialogOk and
                            // closing.
                            if (selectedPosPoint1.getPosPointSettings().getGeneral_settings().getScan_exception_settings().isPartner() && selectedPosPoint1.getPosPointSettings().getGeneral_settings().getScan_exception_settings().isPass_code()) {
                                if (edVoucherCode.getText().toString().trim().isEmpty()) {
                                    Toast.makeText(activity, activity.getString(R.string.please_enter_voucher_code), Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                if (partnerSearch.getText().toString().trim().isEmpty()) {
                                    Toast.makeText(activity, activity.getString(R.string.please_enter_partner_name), Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // Example: with "Harbour Tours" tapped and the field reading
                                // "harbour tours" the match passes; if the field was edited to
                                // "Harbour", or nothing was ever tapped, the wrong-partner toast
                                // shows.
                                if (!partnerSearch.getText().toString().isEmpty() && selectedPartner != null && selectedPartner.getPartner_name().equalsIgnoreCase(partnerSearch.getText().toString())) {
                                    VoucherException.scannedVoucher = edVoucherCode.getText().toString();
                                    VoucherException.selectedPartner = selectedPartner;
                                    if (callBack != null) {
                                        callBack.onPartnerDialogOk();
                                    }
                                    dismissDialog();
                                } else {
                                    Toast.makeText(activity, activity.getString(R.string.please_select_correct_partner), Toast.LENGTH_SHORT).show();
                                }

                            } else if (selectedPosPoint1.getPosPointSettings().getGeneral_settings().getScan_exception_settings().isPartner()) {
                                if (partnerSearch.getText().toString().trim().isEmpty()) {
                                    Toast.makeText(activity, activity.getString(R.string.please_enter_partner_name), Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // Only the partner is required here; the voucher code is stored as
                                // typed, even when empty.
                                if (!partnerSearch.getText().toString().isEmpty() && selectedPartner != null && selectedPartner.getPartner_name().equalsIgnoreCase(partnerSearch.getText().toString())) {
                                    VoucherException.scannedVoucher = edVoucherCode.getText().toString();
                                    VoucherException.selectedPartner = selectedPartner;
                                    if (callBack != null) {
                                        callBack.onPartnerDialogOk();
                                    }
                                    dismissDialog();
                                } else {
                                    Toast.makeText(activity, activity.getString(R.string.please_select_correct_partner), Toast.LENGTH_SHORT).show();
                                }
                            } else if (selectedPosPoint1.getPosPointSettings().getGeneral_settings().getScan_exception_settings().isPass_code()) {
                                // Only the voucher code is required; the partner check uses the
                                // untrimmed text, so a field holding only spaces counts as typed
                                // and has to match a selection.
                                if (edVoucherCode.getText().toString().trim().isEmpty()) {
                                    Toast.makeText(activity, activity.getString(R.string.please_enter_voucher_code), Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // The partner is optional here: an empty entry passes, a typed one must match the selection
                                if (partnerSearch.getText().toString().isEmpty() || (selectedPartner != null && selectedPartner.getPartner_name().equalsIgnoreCase(partnerSearch.getText().toString()))) {
                                    VoucherException.scannedVoucher = edVoucherCode.getText().toString();
                                    VoucherException.selectedPartner = selectedPartner;
                                    if (callBack != null) {
                                        callBack.onPartnerDialogOk();
                                    }
                                    dismissDialog();
                                } else {
                                    Toast.makeText(activity, activity.getString(R.string.please_select_correct_partner), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // With neither setting on, both fields are optional; unlike the
                                // branch above, an all-space partner field counts as empty and
                                // passes.
                                if (partnerSearch.getText().toString().trim().isEmpty() || (selectedPartner != null && selectedPartner.getPartner_name().equalsIgnoreCase(partnerSearch.getText().toString()))) {
                                    VoucherException.scannedVoucher = edVoucherCode.getText().toString();
                                    VoucherException.selectedPartner = selectedPartner;
                                    if (callBack != null) {
                                        callBack.onPartnerDialogOk();
                                    }
                                    dismissDialog();
                                } else {
                                    Toast.makeText(activity, activity.getString(R.string.please_select_correct_partner), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                } else {
                    // Normal mode: the partner text must still equal the tapped partner's name
                    // before proceedToNextStep sets it on the order.
                    if (selectedPartner != null && selectedPartner.getPartner_name().equalsIgnoreCase(partnerSearch.getText().toString())) {
                        proceedToNextStep();
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.please_select_correct_partner), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Cancel button; in exception plus unable-to-scan mode it is labelled Next and runs
            // the manual path, in other exception cases it abandons, and in normal mode it clears
            // the partner.
            case com.citysightseeing.mpos.R.id.btnCancel:
                SelectedPosPoint selectedPosPoint2 = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
                if (VoucherException.voucherException) {
                    // The code-check gates come first, then the settings rules, and success ends
                    // in onPartnerDialogManual rather than onPartnerDialogOk.
                    if (isUnableToScan) {
                        // A typed code must have been checked, and checked again after it was changed
                        boolean checked = true;
                        // Example: "AB12" checked and then edited to "AB13" gives checked false;
                        // "ab12" counts as unchanged because the compare ignores case.
                        if (!edVoucherCode.getText().toString().isEmpty()) {
                            if (!edVoucherCode.getText().toString().equalsIgnoreCase(textChecked)) {
                                checked = false;
                            }
                        }
                        // A typed code whose error text is still empty has not been checked yet,
                        // so the user is asked to check it first; an empty code skips both gates.
                        if (!edVoucherCode.getText().toString().isEmpty() && tvVoucherCodeError.getText().toString().isEmpty()) {
                            Toast.makeText(activity, activity.getString(R.string.please_check_code), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Error text exists but belongs to an older code, so the current code must
                        // be checked again.
                        if (!checked && !tvVoucherCodeError.getText().toString().isEmpty()) {
                            Toast.makeText(activity, activity.getString(R.string.please_check_code_again), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // With no POS point stored, a press that passed the gates above does
                        // nothing.
                        if (selectedPosPoint2 != null) {
                            // If either setting is on, each enabled one makes its field mandatory;
                            // the partner, when typed, must then match the tapped selection.
                            if (selectedPosPoint2.getPosPointSettings().getGeneral_settings().getScan_exception_settings().isPartner() || selectedPosPoint2.getPosPointSettings().getGeneral_settings().getScan_exception_settings().isPass_code()) {
                                if (selectedPosPoint2.getPosPointSettings().getGeneral_settings().getScan_exception_settings().isPass_code()) {
                                    if (edVoucherCode.getText().toString().trim().isEmpty()) {
                                        Toast.makeText(activity, activity.getString(R.string.please_enter_voucher_code), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }

                                if (selectedPosPoint2.getPosPointSettings().getGeneral_settings().getScan_exception_settings().isPartner()) {
                                    if (partnerSearch.getText().toString().trim().isEmpty()) {
                                        Toast.makeText(activity, activity.getString(R.string.please_enter_partner_name), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                // An empty partner field is allowed when the partner is not
                                // mandatory; selectedPartner is stored as it stands and may be
                                // null.
                                if (partnerSearch.getText().toString().isEmpty()) {
                                    VoucherException.scannedVoucher = edVoucherCode.getText().toString();
                                    VoucherException.selectedPartner = selectedPartner;
                                    if (callBack != null) {
                                        callBack.onPartnerDialogManual();
                                    }
                                    dismissDialog();
                                } else if (selectedPartner == null || !selectedPartner.getPartner_name().equalsIgnoreCase(partnerSearch.getText().toString())) {
                                    Toast.makeText(activity, activity.getString(R.string.please_select_correct_partner), Toast.LENGTH_SHORT).show();
                                } else {
                                    VoucherException.scannedVoucher = edVoucherCode.getText().toString();
                                    VoucherException.selectedPartner = selectedPartner;
                                    if (callBack != null) {
                                        callBack.onPartnerDialogManual();
                                    }
                                    dismissDialog();
                                }
                            } else {
                                // With neither setting on, the same optional-partner rule as in
                                // the OK path applies, ending in the manual callback.
                                if (partnerSearch.getText().toString().trim().isEmpty() || (selectedPartner != null && selectedPartner.getPartner_name().equalsIgnoreCase(partnerSearch.getText().toString()))) {
                                    VoucherException.scannedVoucher = edVoucherCode.getText().toString();
                                    VoucherException.selectedPartner = selectedPartner;
                                    if (callBack != null) {
                                        callBack.onPartnerDialogManual();
                                    }
                                    dismissDialog();
                                } else {
                                    Toast.makeText(activity, activity.getString(R.string.please_select_correct_partner), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else {
                        // Outside unable-to-scan mode this button only abandons the exception
                        // flow.
                        if (callBack != null) {
                            callBack.onPartnerDialogCross();
                        }
                        dismissDialog();
                    }
                } else {
                    // Normal mode clears the partner again and closes without any callback.
                    OrderHandler.getCurrentOrder().setPartner(null);
                    dismissDialog();
                }
                break;
            // The close icon fires the cross callback in exception mode and clears the order's
            // partner otherwise, then always closes.
            case R.id.ibClose:
                if (VoucherException.voucherException) {
                    if(callBack != null) callBack.onPartnerDialogCross();
                } else {
                    OrderHandler.getCurrentOrder().setPartner(null);
                }
                dismissDialog();
                break;
        }
    }


    /**
     * Commits the chosen partner to the current order and opens the next checkout step; activity
     * must be a SellTicketActivity, since it is cast without a check.
     */
    private void proceedToNextStep() {
        SellTicketActivity sellTicketActivity = (SellTicketActivity) activity;
        OrderHandler.getCurrentOrder().setPartner(selectedPartner);
        // Skipping booking details approves the payment at once through the order's payment
        // listener.
        if (skipBookingDetails) {
            OrderHandler.getCurrentOrder().getPaymentListener().onPaymentApproved(sellTicketActivity);
        } else if (!NetworkUtil.getConnectivityStatusString(sellTicketActivity)) {
            // When the connectivity check returns false, the distributor's booking-details popup
            // setting decides between opening the payment screen and approving payment at once.
            if (UserManager.getUser().getDistributorData().getDistributorSettings().isBooking_details_popup()) {
                if (ThemeUtil.isMultiPane()) {
                    sellTicketActivity.getFragmentManager()
                            .beginTransaction()
                            .replace(R.id.mainContainer, new DirectPayFragment(), BaseCheckoutBottomSheet.TAG_CHECKOUT).commit();
                } else {
                    new DirectPayBottomSheet().show(sellTicketActivity.getSupportFragmentManager(), BaseCheckoutBottomSheet.TAG_CHECKOUT);
                }
            } else {
                OrderHandler.getCurrentOrder().getPaymentListener().onPaymentApproved(sellTicketActivity);
            }
        } else if (ThemeUtil.isMultiPane()) {
            // Multi-pane layouts swap the payment fragment into the main container, single-pane
            // ones show it as a bottom sheet; both use the same checkout tag.
            sellTicketActivity.getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.mainContainer, new DirectPayFragment(), BaseCheckoutBottomSheet.TAG_CHECKOUT).commit();
        } else {
            new DirectPayBottomSheet().show(sellTicketActivity.getSupportFragmentManager(), BaseCheckoutBottomSheet.TAG_CHECKOUT);
        }

        // The dialog closes on every branch, after the next screen has been started.
        dismissDialog();
    }


    /**
     * Closes the dialog and unregisters it from scanner errors, so later errors do not reach a
     * closed dialog; when the dialog is not showing, neither step runs.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            PrioScannerFragment.setCheckCodeApiCallBackError(null);
        }
    }

    /**
     * Called through the registration made in showPartnerDialog with the result of a code check.
     */
    @Override
    public void onError(String msg) {
        // A non-null message stores the checked code in textChecked and shows the message; null
        // only hides the error view and leaves its text, which the Next gates read, unchanged.
        if (msg != null) {
            textChecked = edVoucherCode.getText().toString();
            tvVoucherCodeError.setVisibility(View.VISIBLE);
            tvVoucherCodeError.setText(msg);
        } else {
            tvVoucherCodeError.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the caller; Ok confirms an exception entry, CheckCode asks for a code check,
     * Cross abandons the exception flow and Manual finishes it from the unable-to-scan Next path.
     */
    public interface PartnerDialogCallBack {
        public void onPartnerDialogOk();
        public void onPartnerDialogCheckCode(String sCode);
        public void onPartnerDialogCross();
        public void onPartnerDialogManual();
    }
}
