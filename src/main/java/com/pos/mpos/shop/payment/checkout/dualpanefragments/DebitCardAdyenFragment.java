/*
 * Shows the debit card checkout pane, collects the booking reference and name into the current
 * order's customer, and starts a card payment once the confirmation dialog is accepted. If the
 * selected POS point has an Adyen terminal set, the order is first sent to the server through
 * PreOrderBeforePaymentManager; otherwise the current payment terminal starts the payment itself.
 * Results come back through onActivityResult on request code 1. An approval is reported at once,
 * and any other result is held in mReturningWithResult until onResume. validateInput writes error
 * states onto the input layouts and isValidInput only reads them, so validateInput must run first.
 */
package com.pos.mpos.shop.payment.checkout.dualpanefragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.PreOrderBeforePaymentManager;
import com.pos.mpos.shop.payment.model.Customer;
import com.pos.mpos.shop.payment.model.Payment;
import com.pos.mpos.utils.PaymentTerminalUtil;
import com.pos.mpos.widgets.CustomDialog;
import com.pos.mpos.widgets.CustomTextInputLayout;

/**
 * rootView, confirmPurchaseButton, bookingNameInput, noteInput and their layouts are not declared
 * here, so they come from BaseCheckoutFragment and are assigned here or in initSuperViews.
 */
public class DebitCardAdyenFragment extends BaseCheckoutFragment {

    private static final String TAG = "DebitCardAdyenFragment";
    private EditText referenceInput;
    private CustomTextInputLayout referenceInputLayout;

    /**
     * Set true only by onActivityResult for request code 1 when the result is not approved, so the
     * decline callback runs from onResume rather than from the result callback.
     */
    private boolean mReturningWithResult = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater
                .inflate(R.layout.shop_payment_fragment_checkout_debitcard, container, false);
        // initSuperViews runs before initViews, and both need rootView, so the layout must be
        // inflated first.
        initSuperViews();
        initViews();

        // The button is labelled with the name of whichever payment terminal is current when the
        // view is created, not a fixed string.
        confirmPurchaseButton
                .setText(PaymentTerminalUtil.getCurrentPaymentTerminal(getActivity()).getName());

        return rootView;
    }

    @Override
    public final CustomDialog.CustomDialogListener getCustomDialogListener() {
        // The listener for the confirmation dialog; a negative click does nothing, so nothing in
        // the order is changed.
        return new CustomDialog.CustomDialogListener() {
            @Override
            public void onDialogPositiveClick(CustomDialog customDialog) {
                customDialog.dismiss();

                // The email is copied from customerEmailInput at confirmation time, so edits made
                // after this point do not reach the order.
                OrderHandler.getCurrentOrder().getCustomer()
                        .setEmail(customerEmailInput.getText().toString());

                // Every positive click assigns a new random order id, so confirming twice sends
                // two different ids.
                OrderHandler.getCurrentOrder().setOrderId(OrderHandler.generateRandomOrderId());

                // The selected POS point is read from Prefs with a null default, which the next
                // check covers.
                SelectedPosPoint selectedPosPoint = Prefs.with(getActivity()).getObject(getActivity().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);

                // Any missing link (no POS point, no settings, no Adyen terminal) or an empty
                // terminal string sends control to the else branch; for example, an Adyen terminal
                // of "" starts payment directly on the current terminal.
                if (selectedPosPoint != null && selectedPosPoint.getPosPointSettings() != null && selectedPosPoint.getPosPointSettings().getAdyen_terminal() != null && !selectedPosPoint.getPosPointSettings().getAdyen_terminal().isEmpty()) {
                    PreOrderBeforePaymentManager.Companion.getInstance().sendOrderToServer((SuperActivity) getActivity(), OrderHandler.getCurrentOrder(), paymentStatusListener);
                } else {
                    PaymentTerminalUtil.getCurrentPaymentTerminal(getActivity())
                            .startPayment((SuperActivity) getActivity(),
                                    OrderHandler.getCurrentOrder(), paymentStatusListener);
                }
            }

            @Override
            public void onDialogNegativeClick(CustomDialog customDialog) {
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set in onActivityResult for a non-approved result on request code 1. It is
        // cleared here, so a declined debit card payment is reported only once.
        if (mReturningWithResult) {
            mReturningWithResult = false;
            paymentStatusListener
                    .onPaymentDeclined((SuperActivity) getActivity(), null,
                            Payment.PaymentMethod.CARD_DEBIT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {

            // Approval needs both resultCode 1 and a "result" extra equal to "APPROVED";
            // resultCode 1 with "DECLINED", or any other code, sets the flag instead.
            if (resultCode == 1 && "APPROVED".equals(data.getExtras().getString("result"))) {
                Toast.makeText(getActivity(), "Payment Accepted", Toast.LENGTH_SHORT).show();
                paymentStatusListener.onPaymentApproved((SuperActivity) getActivity());
            } else {
                mReturningWithResult = true;
            }

        }
    }

    /**
     * Binds the reference and booking name fields, shows or hides the note and reference fields
     * from distributor settings, and sets mandatory or optional hints.
     */
    private void initViews() {

        referenceInputLayout =
                (CustomTextInputLayout) rootView.findViewById(R.id.referenceInputLayout);
        referenceInput = (EditText) rootView.findViewById(R.id.referenceInput);
        referenceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is skipped, so clearing the field keeps the last non-empty reference
                // on the customer. If the order has no customer yet, the first character typed
                // creates one.
                if (s.length() > 0) {
                    if (OrderHandler.getCurrentOrder().getCustomer() != null) {
                        OrderHandler.getCurrentOrder().getCustomer()
                                .setReference(referenceInput.getText().toString());
                    } else {
                        Customer customer = new Customer();
                        customer.setReference(referenceInput.getText().toString());
                        OrderHandler.getCurrentOrder().setCustomer(customer);
                    }
                }
            }
        });

        bookingNameInputLayout = (CustomTextInputLayout) rootView.findViewById(R.id.bookingNameInputLayout);
        bookingNameInput = (EditText) rootView.findViewById(R.id.bookingNameInput);

        noteInputLayout = (CustomTextInputLayout) rootView.findViewById(R.id.noteInputLayout);
        noteInput = (EditText) rootView.findViewById(R.id.noteInput);

        // The note field is visible only when the add-booking-note setting equals
        // LoginPrioDataModal.TAG_SUCCESS, and its hint then marks it mandatory.
        if (UserManager.getUser().getDistributorSettings().getAdd_booking_note() == LoginPrioDataModal.TAG_SUCCESS) {
            noteInputLayout.setVisibility(View.VISIBLE);
            noteInputLayout.setHint(getString(R.string.note_mandatory));
        } else {
            noteInputLayout.setVisibility(View.GONE);
        }

        bookingNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {

                    if (OrderHandler.getCurrentOrder().getCustomer() != null) {
                        OrderHandler.getCurrentOrder().getCustomer()
                                .setName(bookingNameInput.getText().toString());
                    } else {
                        Customer customer = new Customer();
                        customer.setName(bookingNameInput.getText().toString());
                        OrderHandler.getCurrentOrder().setCustomer(customer);
                    }
                }
            }
        });

        // The reference field is hidden only when guide references are switched on and the guide
        // list has at least one entry; in every other case it stays visible with a hint.
        if (UserManager.getUser().getDistributorData().getCashierSetting() != null && UserManager.getUser().getDistributorData().getCashierSetting().getShow_guide_reference() == LoginPrioDataModal.TAG_SUCCESS) {
            if (UserManager.getUser().getDistributorData().getGuides() != null && UserManager.getUser().getDistributorData().getGuides().size() > 0) {
                referenceInputLayout.setVisibility(View.GONE);
            } else {
                setHintReferenceText();
            }
        } else {
            setHintReferenceText();
        }

        if (UserManager.getUser().getDistributorSettings().isAdd_booking_name()) {
            bookingNameInputLayout.setHint(getString(R.string.booking_name_mandatory));
        }

    }

    /**
     * The hint reads mandatory or optional from the add-room-no setting, the same flag
     * validateInput uses.
     */
    private void setHintReferenceText() {
        if (UserManager.getUser().getDistributorSettings().isAdd_room_no()) {
            referenceInputLayout.setHint(getString(R.string.reference_mandatory));
        } else {
            referenceInputLayout.setHint(getString(R.string.reference_optional));
        }
    }

    @Override
    public void validateInput() {
        // super class
        super.validateInput();

        // The reference is checked only when it is required and not hidden; this repeats the
        // visibility rule in initViews, so both must change together.
        if (UserManager.getUser().getDistributorSettings().isAdd_room_no()) {
            if (UserManager.getUser().getDistributorData().getCashierSetting() != null && UserManager.getUser().getDistributorData().getCashierSetting().getShow_guide_reference() == LoginPrioDataModal.TAG_SUCCESS) {
                if (!(UserManager.getUser().getDistributorData().getGuides() != null && UserManager.getUser().getDistributorData().getGuides().size() > 0)) {
                    validateReferenceNo(true);
                }
            } else {
                validateReferenceNo(true);
            }

        }

        if (UserManager.getUser().getDistributorSettings().isAdd_booking_name()) {
            validateBookingName(true);
        }
    }

    /**
     * Reads only the error states left by validateInput; a field that was never validated still
     * has no error, so it passes here.
     */
    @Override
    public boolean isValidInput() {

        return super.isValidInput() &&
                (referenceInputLayout.getError() == null) &&
                (bookingNameInputLayout.getError() == null);
    }

    /**
     * With empty text it returns false, and sets the error only when isValidation is true; filled
     * text disables the error, which makes getError null again for isValidInput.
     */
    private boolean validateReferenceNo(boolean isValidation) {
        if (TextUtils.isEmpty(referenceInput.getText().toString())) {
            if (isValidation)
                referenceInputLayout.setError(getString(R.string.room_number_error_msg));
            return false;
        }

        referenceInputLayout.setErrorEnabled(false);

        return true;
    }

    private boolean validateBookingName(boolean isValidation) {
        if (TextUtils.isEmpty(bookingNameInput.getText().toString())) {
            if (isValidation)
                bookingNameInputLayout.setError(getString(R.string.room_number_error_msg));
            return false;
        }

        bookingNameInputLayout.setErrorEnabled(false);

        return true;
    }

}
