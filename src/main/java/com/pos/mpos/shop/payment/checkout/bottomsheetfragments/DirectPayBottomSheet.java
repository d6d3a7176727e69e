/*
 * Collects a booking name, a reference and an optional note for a direct payment in a checkout
 * bottom sheet, then decides how tickets are delivered once the user confirms. setupDialog
 * inflates the layout, lets the base class set up its shared views, and then initViews wires the
 * fields. Text watchers copy typed values straight into the current order's customer.
 * validateInput flags required fields according to distributor settings, and isValidInput reads
 * the errors it leaves. On the confirm dialog's positive click, the sheet either opens a
 * ticket-type chooser or sets the order's ticket type and finishes checkout, depending on host-app
 * mode, connectivity, printers and the stored POS point settings.
 */
package com.pos.mpos.shop.payment.checkout.bottomsheetfragments;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.printing.Printers;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.PrioPassHandler;
import com.pos.mpos.shop.payment.checkout.dualpanefragments.ChooseTicketTypeDialog;
import com.pos.mpos.shop.payment.checkout.model.TicketTypeChooser;
import com.pos.mpos.shop.payment.model.Customer;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.shop.ticketlisting.shoppingcart.ShoppingCartFragment;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.PrinterUtil;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.widgets.CustomDialog;
import com.pos.mpos.widgets.CustomTextInputLayout;

public class DirectPayBottomSheet extends BaseCheckoutBottomSheet {
    /**
     * Payment type code that initViews writes into the inherited payment_type field.
     */
    private static final String DIRECT_PAYMENT = "2";

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Inflating view from layout resource
        contentView = View.inflate(getContext(), R.layout.shop_payment_fragment_checkout_direct, null);
        dialog.setContentView(contentView);

        // Base-class views are set up first, and initViews then fills in the fields this sheet
        // owns on the same inflated content view.
        initSuperViews();

        initViews();

        //BehaviorCallback
        setBottomSheetBehaviorCallback();
    }

    /**
     * Initializes the view on the bottomsheet
     */
    private void initViews() {
        bookingNameInputLayout = (CustomTextInputLayout) contentView.findViewById(R.id.bookingNameInputLayout);
        bookingNameInput = (EditText) contentView.findViewById(R.id.bookingNameInput);
        noteInputLayout = (CustomTextInputLayout) contentView.findViewById(R.id.noteInputLayout);
        noteInput = (EditText) contentView.findViewById(R.id.noteInput);
        // The note field is shown with a mandatory hint only when the distributor's
        // add-booking-note setting equals TAG_SUCCESS. Otherwise it is removed from the layout
        // entirely.
        if(UserManager.getUser().getDistributorSettings().getAdd_booking_note()==LoginPrioDataModal.TAG_SUCCESS){
            noteInputLayout.setVisibility(View.VISIBLE);
            noteInputLayout.setHint(getString(R.string.note_mandatory));
        }else{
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

                // Each edit writes the whole field text to the current order's customer. On first
                // input, when the order has no customer yet, a Customer is created and attached so
                // the name is not dropped.
                if (OrderHandler.getCurrentOrder().getCustomer() != null) {
                    OrderHandler.getCurrentOrder().getCustomer().setName(bookingNameInput.getText().toString());
                } else {
                    Customer customer = new Customer();

                    customer.setName(bookingNameInput.getText().toString());


                    OrderHandler.getCurrentOrder().setCustomer(customer);
                }
            }
        });
        referenceInputLayout = (CustomTextInputLayout) contentView.findViewById(R.id.referenceInputLayout);
        referenceInput = (EditText) contentView.findViewById(R.id.referenceInput);

        referenceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Follows the same pattern as the booking name: the reference is stored on the
                // current order's customer, and a customer is created if the order has none.
                if (OrderHandler.getCurrentOrder().getCustomer() != null) {
                    OrderHandler.getCurrentOrder().getCustomer().setReference(referenceInput.getText().toString());
                } else {
                    Customer customer = new Customer();

                    customer.setReference(referenceInput.getText().toString());


                    OrderHandler.getCurrentOrder().setCustomer(customer);
                }
            }
        });


        // Sets the hint only. The booking name is actually enforced in validateInput under the
        // same setting.
        if (UserManager.getUser().getDistributorSettings().isAdd_booking_name()) {
            bookingNameInputLayout.setHint(getString(R.string.booking_name_mandatory));
        } else {
            bookingNameInputLayout.setHint(getString(R.string.booking_name));
        }

        payment_type = DIRECT_PAYMENT;
        // The watchers are already attached, so clearing both fields here also writes empty
        // strings into the current order's customer, creating one if absent. Each time the sheet
        // is built, it therefore starts from a blank name and reference on the order.
        referenceInput.setText("");
        bookingNameInput.setText("");

        // When guide references are switched on and the distributor has at least one guide, the
        // free-text reference field is hidden. In every other case it stays visible, with a hint
        // that reflects whether a reference is required. validateInput follows the same split.
        if(UserManager.getUser().getDistributorData().getCashierSetting() != null && UserManager.getUser().getDistributorData().getCashierSetting().getShow_guide_reference() == LoginPrioDataModal.TAG_SUCCESS)
        {
            if(UserManager.getUser().getDistributorData().getGuides() != null && UserManager.getUser().getDistributorData().getGuides().size() > 0)
            {
                referenceInputLayout.setVisibility(View.GONE);
            } else {
                setHintReferenceText();
            }
        } else {
            setHintReferenceText();
        }
    }

    /**
     * Applies the theme accent colour: the reference field background becomes the accent, and the
     * booking name, email and note inputs take their hint colours from colorStateList.
     */
    private void setColors(){
        int color = ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorAccent();
        referenceInput.setBackgroundColor(color);
        bookingNameInput.setHintTextColor(colorStateList());
        customerEmailInput.setHintTextColor(colorStateList());
        noteInput.setHintTextColor(colorStateList());
    }

    /**
     * Builds a two-state list in which unchecked maps to the theme accent and checked maps to
     * black. The rows in states must stay in the same order as the entries in colors.
     */
    private ColorStateList colorStateList(){
        int color = ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorAccent();
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},// unchecked
                new int[]{android.R.attr.state_checked}// checked
        };

        int[] colors = new int[]{
                color, VenueApp.getAppContext().getResources().getColor(R.color.black)
        };

        return new ColorStateList(states, colors);
    }

    /**
     * The hint follows the add-room-no setting, which validateInput also uses to decide whether
     * the reference is required.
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
        // Base-class checks run first, and the checks below only add errors to this sheet's own
        // reference and booking name fields.
        super.validateInput();
        // A reference is required only when add-room-no is on and initViews did not hide the
        // field. Example: add-room-no on, guide references on and zero guides means the field is
        // visible, so an empty reference gets reference_error_msg. With one or more guides, the
        // field is hidden and no check runs.
        if (UserManager.getUser().getDistributorSettings().isAdd_room_no()) {
            if(UserManager.getUser().getDistributorData().getCashierSetting() != null && UserManager.getUser().getDistributorData().getCashierSetting().getShow_guide_reference() == LoginPrioDataModal.TAG_SUCCESS)
            {
                if(UserManager.getUser().getDistributorData().getGuides() != null && UserManager.getUser().getDistributorData().getGuides().size() > 0)
                { }
                else
                {
                    inputValidator.validateFieldNotEmpty(true, referenceInput, referenceInputLayout, R.string.reference_error_msg);
                }
            } else {
                inputValidator.validateFieldNotEmpty(true, referenceInput, referenceInputLayout, R.string.reference_error_msg);
            }
        }
        // The booking name is required whenever add-booking-name is set, matching the mandatory
        // hint chosen in initViews.
        if (UserManager.getUser().getDistributorSettings().isAdd_booking_name()) {
            inputValidator.validateFieldNotEmpty(true, bookingNameInput, bookingNameInputLayout, R.string.booking_name_error_msg);
        }
    }

    /**
     * Validates the input.
     *
     * @return if the input is valid or not.
     */
    @Override
    public boolean isValidInput() {
        // Reads the errors left on the two layouts by the last validateInput call, so the result
        // reflects field contents only as of that call.
        return super.isValidInput() && referenceInputLayout.getError() == null && bookingNameInputLayout.getError() == null;
    }

    /**
     * Sets alert dialog before going to the next step.
     *
     * @return The CustomDialogListener.
     */
    @Override
    public CustomDialog.CustomDialogListener getCustomDialogListener() {
        return new CustomDialog.CustomDialogListener() {
            @Override
            public void onDialogPositiveClick(CustomDialog customDialog) {
                // The sheet is dismissed before the next dialog is shown or checkout finishes.
                DirectPayBottomSheet.this.dismiss();

                BottomSheetDialogFragment chooseTicketDialog = null;

                // Reads the local user preference for the change calculator. It falls back to
                // false when the user, their preferences or the local preference set is missing.
                boolean isCalculatorEnable = UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null ? UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL).getBoolean(getString(R.string.pref_key_ui_enable_calculator_key), false) : false;

                // Whichever sheet is chosen here serves as the chooser that the routing methods
                // below open when they cannot decide the delivery method themselves.
                if (isCalculatorEnable) {
                    chooseTicketDialog = new ChangeCalculatorBottomSheet();
                } else {
                    chooseTicketDialog = new ChooseTicketTypeBottomSheet();
                }
                // With at least one POS point setting, delivery is routed by the stored POS point
                // when online, or by printer availability when offline. With no settings, the
                // chooser is shown straight away.
                if(UserManager.getUser().getPosPointSettingList().size()>0) {
                    if (NetworkUtil.getConnectivityStatusString(getActivity())) {
                        checkTicketType(chooseTicketDialog);
                    } else {
                        checkTicketTypeOffline(chooseTicketDialog);
                    }
                }else {
                    chooseTicketDialog.show(getActivity().getSupportFragmentManager(), chooseTicketDialog.getTag());
                }

            }

            @Override
            public void onDialogNegativeClick(CustomDialog customDialog) {

            }
        };
    }

    private void checkTicketTypeOffline(BottomSheetDialogFragment chooseTicketDialog){
        // In host-app mode, printers and POS settings are not consulted: the add-to-new-pass
        // dialog opens and the order's ticket type is set to ADD_TO_NEW_PRIOPASS.
        if(AppUtil.isHostApp()){
            PrioPassHandler.getInstance().showAddToNewPassDialog(getActivity());
            OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS);
        }else {
            // When the printer list is non-empty, a supporting printer is found and its model is
            // not NONE, the ticket is printed and checkout finishes without asking. Otherwise the
            // user picks a delivery method in the chooser.
            Printer selectedPrinter = PrinterUtil.getSupportingPrinter(getContext(), 1);
            if (Printers.getPrinters().size() == 0 || selectedPrinter == null || Printer.PrinterModel.NONE.equals(selectedPrinter.getPrinterModel())) {

                chooseTicketDialog.show(getActivity().getSupportFragmentManager(), chooseTicketDialog.getTag());
            } else {

                OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.PRINT_TICKET);
                paymentStatusListener.onCheckoutFinished((SuperActivity) getActivity());
            }
        }
    }

    private void checkTicketType(BottomSheetDialogFragment chooseTicketDialog) {
        if(AppUtil.isHostApp()){
            PrioPassHandler.getInstance().showAddToNewPassDialog(getActivity());
            OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS);
        }else {
            // The stored POS point is read with a null default; with none selected the user chooses.
            SelectedPosPoint selectedPosPoint = Prefs.with(VenueApp.getAppContext()).getObject(getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            // The chooser opens when no POS point is stored, or when all four delivery flags
            // (auto-print ticket, auto-print receipt, email, scan) are 0. Because && binds tighter
            // than ||, the flags are read only for a non-null POS point.
            if (selectedPosPoint == null || selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 0 && selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 0 && selectedPosPoint.getPosPointSettings().getPrinter_settings().getEmail() == 0 && selectedPosPoint.getPosPointSettings().getPrinter_settings().getScan() == 0) {
                chooseTicketDialog.show(getActivity().getSupportFragmentManager(), chooseTicketDialog.getTag());
            } else {
                // Count the enabled delivery options (print, email, scan)
                int total = 0;
                // Ticket and receipt auto-print together count as one print option. Example:
                // ticket 1, receipt 1, email 0 and scan 1 give a total of 2.
                if (selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 1 || selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 1) {
                    total++;
                }
                if (selectedPosPoint.getPosPointSettings().getPrinter_settings().getEmail() == 1) {
                    total++;
                }
                if (selectedPosPoint.getPosPointSettings().getPrinter_settings().getScan() == 1) {
                    total++;
                }
                // With more than one option, only print plus scan (email 0) and email plus scan
                // (no printing) get special handling. Any other mix, such as print plus email or
                // all three, goes straight to the chooser.
                if (total > 1) {
                    if (selectedPosPoint.getPosPointSettings().getPrinter_settings().getEmail() == 0 && selectedPosPoint.getPosPointSettings().getPrinter_settings().getScan() == 1) {
                        // If the cart holds a barcode or third-party ticket, a toast reports that
                        // only e-tickets are available, and the chooser opens instead of the pass
                        // flow.
                        if (TicketManager.getShoppingCart().checkBarCodeTicketOrThirdPartyTicketExist()) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.only_e_ticket_available), Toast.LENGTH_LONG).show();
                            chooseTicketDialog.show(getActivity().getSupportFragmentManager(), chooseTicketDialog.getTag());
                        } else {
                            // When the city-card check returns ALLTICKETSWITHOUTCITYCARD, the
                            // chooser opens. Any other result opens the add-to-new-pass dialog and
                            // marks the order ADD_TO_NEW_PRIOPASS.
                            if (ShoppingCartFragment.checkOnOrOffOrValidTicketForCityCards() == ShoppingCartFragment.ALLTICKETSWITHOUTCITYCARD) {
                                if (chooseTicketDialog != null) {
                                    chooseTicketDialog.show(getActivity().getSupportFragmentManager(), chooseTicketDialog.getTag());
                                } else {
                                    ChooseTicketTypeDialog.newInstance().show(getActivity().getFragmentManager(), null);
                                }
                            } else {
                                PrioPassHandler.getInstance().showAddToNewPassDialog(getActivity());
                                OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS);
                            }
                        }
                    } else if (selectedPosPoint.getPosPointSettings().getPrinter_settings().getEmail() == 1 && selectedPosPoint.getPosPointSettings().getPrinter_settings().getScan() == 1 && selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 0 && selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 0) {
                        // Runs the same cart checks as the print-plus-scan case above, with the
                        // same outcomes.
                        if (TicketManager.getShoppingCart().checkBarCodeTicketOrThirdPartyTicketExist()) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.only_e_ticket_available), Toast.LENGTH_LONG).show();
                            chooseTicketDialog.show(getActivity().getSupportFragmentManager(), chooseTicketDialog.getTag());
                        } else {
                            if (ShoppingCartFragment.checkOnOrOffOrValidTicketForCityCards() == ShoppingCartFragment.ALLTICKETSWITHOUTCITYCARD) {
                                if (chooseTicketDialog != null) {
                                    chooseTicketDialog.show(getActivity().getSupportFragmentManager(), chooseTicketDialog.getTag());
                                } else {
                                    ChooseTicketTypeDialog.newInstance().show(getActivity().getFragmentManager(), null);
                                }
                            } else {
                                PrioPassHandler.getInstance().showAddToNewPassDialog(getActivity());
                                OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS);
                            }
                        }
                    } else {
                        chooseTicketDialog.show(getActivity().getSupportFragmentManager(), chooseTicketDialog.getTag());
                    }
                } else {
                    // Here total is at most 1. The checks run in the order print, email, scan:
                    // print and email set the ticket type and finish checkout without a chooser,
                    // while scan goes through the cart checks.
                    if (selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 1 || selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 1) {
                        OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.PRINT_TICKET);
                        paymentStatusListener.onCheckoutFinished(getActivity());
                    } else if (selectedPosPoint.getPosPointSettings().getPrinter_settings().getEmail() == 1) {
                        OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.EMAIL_TICKET);
                        paymentStatusListener.onCheckoutFinished(getActivity());
                    } else if (selectedPosPoint.getPosPointSettings().getPrinter_settings().getScan() == 1) {
                        // Scan on its own goes through the same barcode and city-card checks as
                        // the multi-option scan cases.
                        if (TicketManager.getShoppingCart().checkBarCodeTicketOrThirdPartyTicketExist()) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.only_e_ticket_available), Toast.LENGTH_LONG).show();
                            chooseTicketDialog.show(getActivity().getSupportFragmentManager(), chooseTicketDialog.getTag());
                        } else {
                            if (ShoppingCartFragment.checkOnOrOffOrValidTicketForCityCards() == ShoppingCartFragment.ALLTICKETSWITHOUTCITYCARD) {
                                if (chooseTicketDialog != null) {
                                    chooseTicketDialog.show(getActivity().getSupportFragmentManager(), chooseTicketDialog.getTag());
                                } else {
                                    ChooseTicketTypeDialog.newInstance().show(getActivity().getFragmentManager(), null);
                                }
                            } else {
                                PrioPassHandler.getInstance().showAddToNewPassDialog(getActivity());
                                OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS);
                            }
                        }
                    }
                }
            }
        }

    }
}
