/*
 * Collects booking details for a debit card payment and then starts that payment. The payment goes
 * through one of two routes, chosen by the selected POS point saved in Prefs. If its
 * getAdyen_terminal setting is non-empty, the order goes to
 * PreOrderBeforePaymentManager.sendOrderToServer. Otherwise it goes to the current
 * PaymentTerminal's startPayment. In both routes paymentStatusListener receives the outcome. The
 * route is started from onCreate when no form is needed and the device is online, or from the
 * dialog's positive click. Returning from the payment settings screen refreshes the confirm
 * button. A failed result for request code 1 sets a flag that onResume turns into exactly one
 * decline callback.
 */
package com.pos.mpos.shop.payment.checkout.bottomsheetfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.settings.PaymentFragment;
import com.pos.mpos.settings.SettingsActivity;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.PreOrderBeforePaymentManager;
import com.pos.mpos.shop.payment.checkout.model.PaymentTerminal;
import com.pos.mpos.shop.payment.model.Customer;
import com.pos.mpos.shop.payment.model.Payment;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.PaymentTerminalUtil;
import com.pos.mpos.widgets.CustomDialog;

/**
 * Bottom sheet for card payments, built on the shared checkout sheet whose fields (contentView,
 * confirmButton, input validator, paymentStatusListener) it fills and uses.
 */
public class DebitCardBottomSheet extends BaseCheckoutBottomSheet {
    /**
     * Set to true only by the click handler that setupDialog installs when the terminal type is
     * SUMUP.
     */
    boolean useSumUp = false;
    /**
     * Read when the dialog is built and read again after the settings screen returns, so the
     * button tint always matches the terminal chosen last.
     */
    private PaymentTerminal currentTerminal;
    /**
     * Request code passed to startActivityForResult in openCheckoutSettings and matched in
     * onActivityResult.
     */
    public final static int PAYMENT_TERMINAL_CHANGE_REQUEST = 142;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isCardDashboard becomes true only when a user exists, show_guide_reference equals
        // TAG_SUCCESS and the guides list is non-empty; only then does the sheet stay open to show
        // its form.
        boolean isCardDashboard = false;
        boolean isConnected;
        isConnected = NetworkUtil.getConnectivityStatusString(getActivity());
        if (UserManager.getUser() != null
                && UserManager.getUser().getDistributorData().getCashierSetting() != null
                && UserManager.getUser().getDistributorData().getCashierSetting().getShow_guide_reference() == LoginPrioDataModal.TAG_SUCCESS){
            if(UserManager.getUser().getDistributorData().getGuides() != null
                    && UserManager.getUser().getDistributorData().getGuides().size() > 0){
                isCardDashboard = true;
            }
        }
        // With no guide flow and a connection, the form is skipped: the sheet is dismissed and
        // payment starts at once. Offline, the sheet stays open and the user goes through the
        // dialog instead.
        if(!isCardDashboard && isConnected) {
            // Any exception from dismiss is swallowed, so payment still starts even if the sheet
            // cannot be closed at this stage.
            try{
                dismiss();
            }catch (Exception e){
            }
            // Each payment attempt gets a newly generated order id, so a retry never reuses the id
            // of an earlier attempt.
            OrderHandler.getCurrentOrder().setOrderId(OrderHandler.generateRandomOrderId());
            // Falls back to null when no POS point is saved; the null checks below then send
            // payment down the terminal route.
            SelectedPosPoint selected = com.pos.mpos.settings.Prefs.with(getContext()).getObject(getContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, (SelectedPosPoint) null);
            if(selected!=null && selected.getPosPointSettings()!=null && selected.getPosPointSettings().getAdyen_terminal()!=null
                    && !selected.getPosPointSettings().getAdyen_terminal().isEmpty() )
                PreOrderBeforePaymentManager.Companion.getInstance().sendOrderToServer((SuperActivity) getActivity() , OrderHandler.getCurrentOrder(), paymentStatusListener);

            else
                PaymentTerminalUtil.getCurrentPaymentTerminal(getContext()).startPayment((SuperActivity) getActivity(), OrderHandler.getCurrentOrder(), paymentStatusListener);
        }
    }

    @Override
    public final CustomDialog.CustomDialogListener getCustomDialogListener() {
        // Positive click: store the entered email, close the sheet, then run the same order-id and
        // routing steps as onCreate.
        return new CustomDialog.CustomDialogListener() {
            @Override
            public void onDialogPositiveClick(final CustomDialog customDialog) {
                // The dialog is dismissed only while it is showing, which avoids dismissing a
                // dialog that is already closed.
                if (customDialog.getDialog() != null && customDialog.getDialog().isShowing())
                    customDialog.dismiss();
                // Writes the email onto the order's customer, which the text watchers in initViews
                // create if it is absent.
                OrderHandler.getCurrentOrder().getCustomer().setEmail(customerEmailInput.getText().toString());
                dismiss();

                OrderHandler.getCurrentOrder().setOrderId(OrderHandler.generateRandomOrderId());
                SelectedPosPoint selected = com.pos.mpos.settings.Prefs.with(getContext()).getObject(getContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, (SelectedPosPoint) null);
                if(selected!=null && selected.getPosPointSettings()!=null && selected.getPosPointSettings().getAdyen_terminal()!=null
                        && !selected.getPosPointSettings().getAdyen_terminal().isEmpty() )
                    PreOrderBeforePaymentManager.Companion.getInstance().sendOrderToServer((SuperActivity) getActivity() , OrderHandler.getCurrentOrder(), paymentStatusListener);

                else
                    PaymentTerminalUtil.getCurrentPaymentTerminal(getContext()).startPayment((SuperActivity) getActivity(), OrderHandler.getCurrentOrder(), paymentStatusListener);



            }

            // Negative click does nothing, so the sheet stays open with its input intact.
            @Override
            public void onDialogNegativeClick(CustomDialog customDialog) {
            }
        };
    }

    @Override
    public void openCheckoutSettings() {
        // Opens SettingsActivity straight on PaymentFragment with no header list; the outcome
        // comes back to onActivityResult under PAYMENT_TERMINAL_CHANGE_REQUEST.
        Intent settingsIntent = new Intent(getActivity(), SettingsActivity.class);
        settingsIntent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, PaymentFragment.class.getName());
        settingsIntent.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
        startActivityForResult(settingsIntent, PAYMENT_TERMINAL_CHANGE_REQUEST);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // contentView must be assigned before initViews runs, because every view lookup there goes
        // through it.
        contentView = View.inflate(getContext(), R.layout.shop_payment_fragment_checkout_debitcard, null);
        dialog.setContentView(contentView);
        initSuperViews();
        initViews();
        setBottomSheetBehaviorCallback();
        // ADYEN terminals get the primary tint and all other types the dark tint; the button label
        // is the terminal's name.
        currentTerminal = PaymentTerminalUtil.getCurrentPaymentTerminal(getContext());
        confirmButton.setBackgroundTintList(currentTerminal.getTerminalType() == PaymentTerminal.TerminalType.ADYEN ?
                ContextCompat.getColorStateList(getContext(), R.color.colorPrimary) : ContextCompat.getColorStateList(getContext(), R.color.colorPrimaryDark));
        confirmButton.setText(currentTerminal.getName());
        checkoutSettingsBtn.setVisibility(View.VISIBLE);
        // For SUMUP the view with id confirm is looked up again into a local that shadows the
        // field. Its label and click handler are replaced so a tap sets useSumUp and calls
        // proceedToPayment.
        if (currentTerminal.getTerminalType() == PaymentTerminal.TerminalType.SUMUP) {
            Button confirmButton = contentView.findViewById(R.id.confirm);
            confirmButton.setText(R.string.sumup_payment_start);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    useSumUp = true;
                    proceedToPayment();
                }
            });
        }
    }

    /**
     * Binds the form fields and sets their visibility and hints from the user's distributor
     * settings. The note field appears, marked mandatory, only when add_booking_note equals
     * TAG_SUCCESS.
     */
    private void initViews() {
        bookingNameInputLayout = contentView.findViewById(R.id.bookingNameInputLayout);
        bookingNameInput = contentView.findViewById(R.id.bookingNameInput);

        noteInputLayout = contentView.findViewById(R.id.noteInputLayout);
        noteInput = contentView.findViewById(R.id.noteInput);

        if (UserManager.getUser().getDistributorSettings().getAdd_booking_note() == LoginPrioDataModal.TAG_SUCCESS){
            noteInputLayout.setVisibility(View.VISIBLE);
            noteInputLayout.setHint(getString(R.string.note_mandatory));
        }else{
            noteInputLayout.setVisibility(View.GONE);
        }

        // On every edit the booking name is re-validated and copied into the current order's
        // customer; if the order has no customer yet, a new Customer holding just the name is
        // attached.
        bookingNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                inputValidator.validateFieldNotEmpty(false, bookingNameInput, bookingNameInputLayout, R.string.booking_name_error_msg);
                if(OrderHandler.getCurrentOrder().getCustomer()!=null)
                    OrderHandler.getCurrentOrder().getCustomer().setName(bookingNameInput.getText().toString());
                else {
                    Customer customer = new Customer();
                    customer.setName(bookingNameInput.getText().toString());
                    OrderHandler.getCurrentOrder().setCustomer(customer);
                }
            }
        });

        referenceInputLayout = contentView.findViewById(R.id.referenceInputLayout);
        referenceInput = contentView.findViewById(R.id.referenceInput);
        // Mirrors the booking-name watcher for the reference: it validates on each edit and copies
        // the text into the order's customer, creating one if needed.
        referenceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                inputValidator.validateFieldNotEmpty(false, referenceInput, referenceInputLayout, R.string.reference_error_msg);
                if(OrderHandler.getCurrentOrder().getCustomer()!=null)
                    OrderHandler.getCurrentOrder().getCustomer().setReference(referenceInput.getText().toString());
                else {
                    Customer customer = new Customer();
                    customer.setReference(referenceInput.getText().toString());
                    OrderHandler.getCurrentOrder().setCustomer(customer);
                }
            }
        });


        // The reference field is hidden when guide references are enabled and guides exist; in
        // every other case it stays visible with a hint chosen by setHintReferenceText.
        if(UserManager.getUser().getDistributorData().getCashierSetting() != null
                && UserManager.getUser().getDistributorData().getCashierSetting().getShow_guide_reference() == LoginPrioDataModal.TAG_SUCCESS) {
            if(UserManager.getUser().getDistributorData().getGuides() != null
                    && UserManager.getUser().getDistributorData().getGuides().size() > 0){
                referenceInputLayout.setVisibility(View.GONE);
            }
            else{
                setHintReferenceText();
            }
        }else{
            setHintReferenceText();
        }

        // The hint tells the user whether the booking name is required, following
        // isAdd_booking_name, which validateInput also checks.
        if(UserManager.getUser().getDistributorSettings().isAdd_booking_name()){
            bookingNameInputLayout.setHint(getString(R.string.booking_name_mandatory));
        }else{
            bookingNameInputLayout.setHint(getString(R.string.booking_name));
        }

    }

    /**
     * The reference hint says mandatory or optional depending on isAdd_room_no, the same flag
     * validateInput uses to require the field.
     */
    private void setHintReferenceText() {
        if(UserManager.getUser().getDistributorSettings().isAdd_room_no()){
            referenceInputLayout.setHint(getString(R.string.reference_mandatory));
        }else{
            referenceInputLayout.setHint(getString(R.string.reference_optional));
        }
    }

    @Override
    public void validateInput() {
        super.validateInput();
        // The reference is required only when isAdd_room_no is set and the field is visible. For
        // example, with guide references on and two guides the field is hidden and skipped; with
        // guide references on and no guides, or guide references off, it is validated.
        if(UserManager.getUser().getDistributorSettings().isAdd_room_no()) {

            if (UserManager.getUser().getDistributorData().getCashierSetting() != null
                    && UserManager.getUser().getDistributorData().getCashierSetting().getShow_guide_reference() == LoginPrioDataModal.TAG_SUCCESS) {
                if (UserManager.getUser().getDistributorData().getGuides() == null
                        || UserManager.getUser().getDistributorData().getGuides().size() <= 0) {
                    inputValidator.validateFieldNotEmpty(true, referenceInput, referenceInputLayout, R.string.reference_error_msg);
                }
            } else {
                inputValidator.validateFieldNotEmpty(true, referenceInput, referenceInputLayout, R.string.reference_error_msg);
            }
        }
        if(UserManager.getUser().getDistributorSettings().isAdd_booking_name()) {
            inputValidator.validateFieldNotEmpty(true, bookingNameInput, bookingNameInputLayout, R.string.booking_name_error_msg);
        }
    }

    @Override
    public boolean isValidInput() {
        // Relies on validateInput having already set or cleared errors on both layouts; either
        // layout showing an error makes the input invalid.
        return super.isValidInput() && referenceInputLayout.getError() == null && bookingNameInputLayout.getError() == null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 1:
                // Approved only when the request succeeded and the terminal reported APPROVED
                String response = resultCode == 1 ? intent.getExtras().getString("result") : null;
                // Approval shows a toast and reports success straight away. Any other response
                // shows an error toast and defers the decline to onResume through
                // mReturningWithResult.
                if ("APPROVED".equals(response)) {
                    Toast.makeText(getActivity(), getString(R.string.adyenpayment_approved), Toast.LENGTH_SHORT).show();
                    paymentStatusListener.onPaymentApproved((SuperActivity) getActivity());
                } else {
                    Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    mReturningWithResult = true;
                }
                break;
            case PAYMENT_TERMINAL_CHANGE_REQUEST:
                // The terminal and tint are refreshed whatever the result code, but the label
                // changes only on RESULT_OK.
                currentTerminal = PaymentTerminalUtil.getCurrentPaymentTerminal(getContext());
                confirmButton.setBackgroundTintList(currentTerminal.getTerminalType() == PaymentTerminal.TerminalType.ADYEN ?
                        ContextCompat.getColorStateList(getContext(), R.color.colorPrimary) : ContextCompat.getColorStateList(getContext(), R.color.colorPrimaryDark));
                if (resultCode == Activity.RESULT_OK) {
                    confirmButton.setText(PaymentTerminalUtil.getCurrentPaymentTerminal(getContext()).getName());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Set in onActivityResult when a payment result is not approved; because onActivityResult is
     * delivered before onResume, the decline is reported once the fragment has resumed.
     */
    private boolean mReturningWithResult = false;

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared once the decline is reported, so each decline is reported once.
        if (mReturningWithResult) {
            mReturningWithResult = false;
            // The decline is reported with a null second argument and the CARD_DEBIT method.
            paymentStatusListener.onPaymentDeclined((SuperActivity) getActivity(), null, Payment.PaymentMethod.CARD_DEBIT);
        }
    }

}
