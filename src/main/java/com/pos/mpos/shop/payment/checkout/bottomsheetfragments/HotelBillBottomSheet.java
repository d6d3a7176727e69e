/*
 * Collects a room number and booking name for charging the current order to a hotel bill, and
 * copies each edit straight into that order's customer. setupDialog inflates the layout, then runs
 * initSuperViews, initViews and the bottom-sheet callback in that order, and initViews fills
 * several inherited fields. The logged-in user's distributor settings decide which hints read as
 * mandatory and which fields validateInput requires. isValidInput then reads the error state that
 * those checks and the text watchers leave on the layouts.
 */
package com.pos.mpos.shop.payment.checkout.bottomsheetfragments;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.model.Customer;
import com.pos.mpos.widgets.CustomTextInputLayout;

public class HotelBillBottomSheet extends BaseCheckoutBottomSheet {

    private EditText roomNoInput;
    private CustomTextInputLayout roomNoInputLayout;

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        // initViews finds every view through contentView, so the layout must be inflated and set
        // on the dialog before the init calls run.
        contentView = View.inflate(getContext(), R.layout.shop_payment_fragment_checkout_hotel_bill, null);
        dialog.setContentView(contentView);

        initSuperViews();
        initViews();
        setBottomSheetBehaviorCallback();

    }

    private void initViews() {
        roomNoInputLayout = contentView.findViewById(R.id.roomNoInputLayout);
        bookingNameInputLayout = contentView.findViewById(R.id.bookingNameInputLayout);
        noteInputLayout = contentView.findViewById(R.id.noteInputLayout);

        roomNoInput = contentView.findViewById(R.id.roomNoInput);
        // The note field is shown, with a mandatory hint, only when the add-booking-note setting
        // equals LoginPrioDataModal.TAG_SUCCESS; otherwise it is removed from the layout entirely.
        if (UserManager.getUser().getDistributorSettings().getAdd_booking_note() == LoginPrioDataModal.TAG_SUCCESS) {
            noteInputLayout.setVisibility(View.VISIBLE);
            noteInputLayout.setHint(getString(R.string.note_mandatory));
        } else {
            noteInputLayout.setVisibility(View.GONE);
        }

        roomNoInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // Runs on every edit with false as the first argument, while validateInput passes
                // true for the same field.
                inputValidator.validateRoomNo(false, roomNoInput, roomNoInputLayout, R.string.room_number_error_msg);
                // The first keystroke in either field creates the order's customer if it has none;
                // later edits in both fields update that same object, so the room number and the
                // name end up on one customer. Clearing the field stores an empty reference rather
                // than removing it.
                if (OrderHandler.getCurrentOrder().getCustomer() != null) {
                    OrderHandler.getCurrentOrder().getCustomer().setReference(roomNoInput.getText().toString());
                } else {
                    Customer customer = new Customer();
                    customer.setReference(roomNoInput.getText().toString());
                    OrderHandler.getCurrentOrder().setCustomer(customer);
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });

        bookingNameInput = contentView.findViewById(R.id.bookingNameInput);
        bookingNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the room-number watcher, but writes the customer's name instead of its
                // reference.
                inputValidator.validateFieldNotEmpty(false, bookingNameInput, bookingNameInputLayout, R.string.booking_name_error_msg);
                if (OrderHandler.getCurrentOrder().getCustomer() != null) {
                    OrderHandler.getCurrentOrder().getCustomer().setName(bookingNameInput.getText().toString());
                } else {
                    Customer customer = new Customer();
                    customer.setName(bookingNameInput.getText().toString());
                    OrderHandler.getCurrentOrder().setCustomer(customer);
                }
            }
        });

        setHintReferenceText();

        if (UserManager.getUser().getDistributorSettings().isAdd_booking_name()) {
            bookingNameInputLayout.setHint(getString(R.string.booking_name_mandatory));
        } else {
            bookingNameInputLayout.setHint(getString(R.string.booking_name));
        }

    }


    private void setHintReferenceText() {
        if (UserManager.getUser().getDistributorSettings().isAdd_room_no()) {
            roomNoInputLayout.setHint(getString(R.string.room_number_mandatory));
        } else {
            roomNoInputLayout.setHint(getString(R.string.room_number_optional));
        }
    }

    @Override
    public void validateInput() {
        super.validateInput();
        // Each field is required only when its setting is on; when a setting is off, the field
        // gets no check here, although the live watcher may still have set an error on it.
        if (UserManager.getUser().getDistributorSettings().isAdd_room_no()) {
            inputValidator.validateFieldNotEmpty(true, roomNoInput, roomNoInputLayout, R.string.room_number_error_msg);
        }

        if (UserManager.getUser().getDistributorSettings().isAdd_booking_name()) {
            inputValidator.validateFieldNotEmpty(true, bookingNameInput, bookingNameInputLayout, R.string.booking_name_error_msg);
        }
    }

    @Override
    public boolean isValidInput() {
        // super is checked first and short-circuits; both layouts are checked whatever the
        // settings, so any error left on either, even from a watcher, makes the input invalid.
        return super.isValidInput()
                && roomNoInputLayout.getError() == null
                && bookingNameInputLayout.getError() == null;
    }


}
