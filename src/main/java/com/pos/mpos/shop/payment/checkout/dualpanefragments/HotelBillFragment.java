/*
 * Shows the hotel-bill checkout pane, where a room number and booking name are written into the
 * current order's customer as they are typed. The room number is stored in the customer's
 * reference field, and it is always visible; distributor settings decide only whether its hint
 * marks it as required. validateInput sets errors on empty required fields, and isValidInput reads
 * those errors together with the base class result.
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
 * Unlike the other panes, onCreateView also calls setupListener, which is not declared here, after
 * initViews.
 */
public class HotelBillFragment extends BaseCheckoutFragment {

    private EditText roomNoInput;
    private CustomTextInputLayout roomNoInputLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.shop_payment_fragment_checkout_hotel_bill, container, false);
        initSuperViews();
        initViews();
        setupListener();

        return rootView;
    }

    /**
     * Looks up the layouts and inputs, applies the note visibility rule, attaches watchers that
     * copy text to the customer, and sets the hints.
     */
    private void initViews() {
        roomNoInputLayout = (CustomTextInputLayout) rootView.findViewById(R.id.roomNoInputLayout);
        bookingNameInputLayout = (CustomTextInputLayout) rootView.findViewById(R.id.bookingNameInputLayout);
        noteInputLayout = (CustomTextInputLayout) rootView.findViewById(R.id.noteInputLayout);

        roomNoInput = (EditText) rootView.findViewById(R.id.roomNoInput);

        // The note field is visible with a mandatory hint only when add-booking-note equals
        // LoginPrioDataModal.TAG_SUCCESS.
        if (UserManager.getUser().getDistributorSettings().getAdd_booking_note() == LoginPrioDataModal.TAG_SUCCESS) {
            noteInputLayout.setVisibility(View.VISIBLE);
            noteInputLayout.setHint(getString(R.string.note_mandatory));
        } else {
            noteInputLayout.setVisibility(View.GONE);
        }

        roomNoInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // There is no length check here, so clearing the field also clears the stored
                // reference, for example "" after deleting "12". A Customer is created if the
                // order has none.
                if (OrderHandler.getCurrentOrder().getCustomer() != null) {
                    OrderHandler.getCurrentOrder().getCustomer().setReference(roomNoInput.getText().toString());
                } else {
                    Customer customer = new Customer();
                    customer.setReference(roomNoInput.getText().toString());
                    OrderHandler.getCurrentOrder().setCustomer(customer);
                }
            }
        });

        bookingNameInput = (EditText) rootView.findViewById(R.id.bookingNameInput);
        bookingNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Booking names are written only when non-empty, so clearing this field keeps the
                // last name on the customer.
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

        // The room number field is never hidden here, so the hint is always set.
        setHintReferenceText();

        if (UserManager.getUser().getDistributorSettings().isAdd_booking_name()) {
            bookingNameInputLayout.setHint(getString(R.string.booking_name_mandatory));
        }
    }

    private void setHintReferenceText() {
        if (UserManager.getUser().getDistributorSettings().isAdd_room_no()) {
            roomNoInputLayout.setHint(getString(R.string.room_number));
        } else {
            roomNoInputLayout.setHint(getString(R.string.room_number_optional));
        }
    }

    @Override
    public void validateInput() {
        // super class
        super.validateInput();

        // The room number is required only when add-room-no is set; otherwise an empty value
        // passes.
        if (UserManager.getUser().getDistributorSettings().isAdd_room_no()) {
            validateRoomNo(true);
        }

        if (UserManager.getUser().getDistributorSettings().isAdd_booking_name()) {
            validateBookingName(true);
        }
    }

    /**
     * Only the error states set by validateInput are read, so validateInput must be called before
     * this.
     */
    @Override
    public boolean isValidInput() {

        return super.isValidInput() &&
                (roomNoInputLayout.getError() == null) &&
                (bookingNameInputLayout.getError() == null);
    }

    /**
     * Empty text returns false and, when isValidation is true, sets the error; non-empty text
     * disables the error so getError becomes null.
     */
    private boolean validateRoomNo(boolean isValidation) {
        if (TextUtils.isEmpty(roomNoInput.getText().toString())) {
            if (isValidation)
                roomNoInputLayout.setError(getString(R.string.room_number_error_msg));
            return false;
        }

        roomNoInputLayout.setErrorEnabled(false);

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
