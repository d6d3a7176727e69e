/*
 * Shows the direct-pay checkout pane and keeps the current order's customer in step with the
 * reference and booking name fields. Distributor settings decide whether the note and reference
 * fields are shown and whether their hints read as mandatory. validateInput marks empty required
 * fields with errors on their layouts, and isValidInput combines those errors with the base class
 * check. No payment is started from this class.
 */
package com.pos.mpos.shop.payment.checkout.dualpanefragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.model.Customer;
import com.pos.mpos.widgets.CustomTextInputLayout;

/**
 * rootView, bookingNameInput, noteInput and their layouts are inherited from BaseCheckoutFragment,
 * and initSuperViews runs before initViews.
 */
public class DirectPayFragment extends BaseCheckoutFragment {

    private EditText referenceInput;
    private CustomTextInputLayout referenceInputLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.shop_payment_fragment_checkout_direct, container, false);
        initSuperViews();

        initViews();
        return rootView;
    }

    /**
     * Binds both text fields to the current order's customer and applies the visibility and hint
     * rules from the current user's distributor settings.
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
                // Empty text is ignored, so clearing the field leaves the previous reference on
                // the customer. A missing customer is created on the first non-empty input.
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

        // The note field is visible only when add-booking-note equals
        // LoginPrioDataModal.TAG_SUCCESS.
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

                // This follows the same rule as the reference watcher: only non-empty names are
                // written, and one is written into a new Customer if the order has none.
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

        // The reference field is hidden when guide references are on and at least one guide
        // exists; otherwise it stays visible and gets a hint.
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
     * The hint is mandatory when add-room-no is set and optional otherwise.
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

        // The reference is validated only when add-room-no is set and the field is not hidden by
        // the guide rule in initViews; keep the two conditions matching.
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
     * Depends on validateInput having run first, because it only reads the layouts' current
     * errors.
     */
    @Override
    public boolean isValidInput() {

        return super.isValidInput() &&
                (referenceInputLayout.getError() == null) &&
                (bookingNameInputLayout.getError() == null);
    }

    /**
     * Empty text gives false and, when isValidation is true, an error on the layout; filled text
     * disables the error so getError returns null.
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
