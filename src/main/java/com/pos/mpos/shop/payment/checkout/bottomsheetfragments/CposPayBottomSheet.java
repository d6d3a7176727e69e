/*
 * Runs the checkout bottom sheet for a cashier payment. It collects an optional booking note and a
 * reference or guide, and for the split-payment method it lets the cashier divide the order total
 * among cash, card and mobile-pin amounts. setupDialog inflates the layout and calls initViews,
 * which binds the views and sets their visibility from distributor settings and the payment
 * method. The OK button runs validateInput, isValidInput, note capture and the split checks before
 * a confirmation dialog appears. Confirming either starts a terminal payment (a split with a card
 * part) or dismisses the sheet and hands off to a ticket-delivery flow.
 */
package com.pos.mpos.shop.payment.checkout.bottomsheetfragments;

import android.app.Dialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.cpos.DialogCashInput;
import com.pos.mpos.cpos.endshift.activity.CashDialogCallBack;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.printing.Printers;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.SplitPayment;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.PreOrderBeforePaymentManager;
import com.pos.mpos.shop.payment.PrioPassHandler;
import com.pos.mpos.shop.payment.checkout.dualpanefragments.ChooseTicketTypeDialog;
import com.pos.mpos.shop.payment.checkout.model.TicketTypeChooser;
import com.pos.mpos.shop.payment.model.Customer;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.shop.ticketlisting.shoppingcart.ShoppingCartFragment;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.PaymentTerminalUtil;
import com.pos.mpos.utils.PrinterUtil;
import com.pos.mpos.widgets.CustomDialog;
import com.pos.mpos.widgets.CustomTextInputLayout;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

/**
 * Fields such as contentView, noteInput, referenceInput, inputValidator, guideAdapter and
 * paymentStatusListener are used here but not declared in this class, so they come from
 * BaseCheckoutBottomSheet.
 */
public class CposPayBottomSheet extends BaseCheckoutBottomSheet {

    Button btnOk;
    Button btnCancel;
    ImageButton closeBottomSheetDialog;
    LinearLayout bottomSheet;
    LinearLayout llSplitPayment, cashLL, cardLL, mobilePinLL;
    TextView tvCash, tvCard, tvMobilePin;
    /**
     * Split amounts in the order's price units, shared by setupDialog, the two amount callbacks
     * and the OK handler. total is captured once in setupDialog and cash starts equal to it. Each
     * callback then keeps cash as the remainder, so cash + card + mobilePin equals total after any
     * accepted entry.
     */
    double total = 0, cash = 0, card = 0, mobilePin = 0;
    TextView dialogFragmentHeaderTitle;

    /**
     * initViews must run before the amount labels are written, because it is what assigns tvCash,
     * tvCard and tvMobilePin.
     */
    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        contentView = View.inflate(getContext(), R.layout.shop_payment_fragment_checkout_cpos, null);
        dialog.setContentView(contentView);
        initViews();
        // Example: an order of 25.50 opens with 25.50 shown as cash and 0.00 as both card and
        // mobile pin, until the cashier enters other amounts.
        total = OrderHandler.getCurrentOrder().getItems().getTotalPrice();
        cash = OrderHandler.getCurrentOrder().getItems().getTotalPrice();
        tvCash.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(cash)));
        tvCard.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(0.0)));
        tvMobilePin.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(0.0)));
        // The sheet callbacks are installed only after the content view has been set on the dialog
        // and the labels are filled.
        setBottomSheetBehaviorCallback();
        setOnShowListener();
    }

    /**
     * A single click handler serves every view registered in setListener. The views are told apart
     * by their layout id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeBottomSheetDialog:
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnOk:
                // validateInput puts error states on the input layouts and isValidInput then reads
                // those errors. The two calls must stay in this order, or isValidInput sees stale
                // errors.
                validateInput();
                if (isValidInput()) {
                    // When the distributor requires booking notes, a non-empty note is stored on
                    // the order's customer, creating a Customer if the order has none. An empty
                    // note sets an error on the note field and returns before any split check or
                    // confirmation.
                    if (UserManager.getUser().getDistributorSettings().getAdd_booking_note() == LoginPrioDataModal.TAG_SUCCESS) {
                        if (noteInput.getText().toString().length() > 0) {
                            if (OrderHandler.getCurrentOrder().getCustomer() != null) {
                                OrderHandler.getCurrentOrder().getCustomer().setExtra_note(noteInput.getText().toString());
                            } else {
                                Customer customer = new Customer();
                                customer.setExtra_note(noteInput.getText().toString());
                                OrderHandler.getCurrentOrder().setCustomer(customer);
                            }
                        } else {
                            noteInputLayout.setError(getActivity().getString(R.string.note_empty_msg));
                            return;
                        }
                    }
                    // Payment method 9 is the split payment
                    if (OrderHandler.getPaymentMethod() == OrderHandler.SPLIT_PAYMENT) {
                        // The sum is compared with the order total in whole cents. It
                        // is recomputed here rather than trusting the display, because the order
                        // total is read fresh while the split fields were set from the total
                        // captured in setupDialog.
                        double totalPriceToBePaid = cash + card + mobilePin;
                        // Example: a split of 3.333333 cash and 6.666667 card sums to 10.0 and
                        // rounds to 1000 cents, matching a 10.00 total. A total that changed to
                        // 12.00 since setupDialog gives 1200 against 1000 and is rejected.
                        if (Math.round(OrderHandler.getCurrentOrder().getItems().getTotalPrice() * 100) != Math.round(totalPriceToBePaid * 100)) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.error_sum_of_all_payments_should_be_equal_to_total), Toast.LENGTH_SHORT).show();
                            return;
                        } else if (NetworkUtil.getConnectivityStatusString(getActivity()) == false && card > 0) {
                            Toast.makeText(getActivity(), R.string.error_no_internet, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Amounts are written as String.valueOf text, for example 7.5 becomes
                        // "7.5". The coupon part is fixed at "0", and the total is the order's
                        // current total rather than the captured one.
                        SplitPayment splitPayment = new SplitPayment();
                        splitPayment.setSplit_payment("1");
                        splitPayment.setCard_amount(String.valueOf(card));
                        splitPayment.setCash_amount(String.valueOf(cash));
                        splitPayment.setDirect_amount(String.valueOf(mobilePin));
                        splitPayment.setCoupon_amount("0");
                        splitPayment.setTotal_amount(String.valueOf(OrderHandler.getCurrentOrder().getItems().getTotalPrice()));
                        OrderHandler.getCurrentOrder().setSplitPayment(splitPayment);
                    }
                    // Nothing is paid at this point. The payment or ticket flow starts only from
                    // the positive click handled in getCustomDialogListener.
                    CustomDialog.newInstance(getString(R.string.checkout_proceed_to_payment), getString(R.string.checkout_proceed_to_payment_message), getString(R.string.alert_dialog_cancel),
                            getString(R.string.confirm), true, getCustomDialogListener(), getActivity(), true, null).show(getActivity().getFragmentManager(), getString(R.string.tag_paymentwarningdialog));
                }
                break;

            case R.id.cardLL:
                // Card entry: the new card amount must fit within total minus the current
                // mobile-pin amount, and cash takes whatever is left. Example: total 50 and mobile
                // pin 10 leave a balance of 40, so an entry of 30 gives card 30 and cash 10. An
                // entry of 45 is over 40 and is ignored, leaving every value as it was.
                DialogCashInput dialogCashInputCard = new DialogCashInput(getActivity(), new CashDialogCallBack() {
                    @Override
                    public void onUpdate(double amount) {
                        double balance = total - mobilePin;
                        //only accept an amount that fits in the remaining balance
                        if (amount <= balance) {
                            card = amount;
                            cash = balance - amount;
                            mobilePin = mobilePin;
                            // All three labels are refreshed, because an accepted entry also
                            // changes cash, not just the amount that was typed.
                            tvCash.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(cash)));
                            tvCard.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(card)));
                            tvMobilePin.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(mobilePin)));
                        }
                    }

                    @Override
                    public void onCancel() {
                        //if cancel do nothing
                    }
                });
                dialogCashInputCard.show();
                break;
            case R.id.mobilePinLL:
                // This mirrors the card case with the roles swapped: the mobile-pin amount must
                // fit within total minus card, and cash again takes the remainder. Example: total
                // 50 and card 30 leave a balance of 20, so an entry of 20 gives mobile pin 20 and
                // cash 0.
                DialogCashInput dialogCashInputMobile = new DialogCashInput(getActivity(), new CashDialogCallBack() {
                    @Override
                    public void onUpdate(double amount) {
                        double balance = total - card;
                        //only accept an amount that fits in the remaining balance
                        if (amount <= balance) {
                            mobilePin = amount;
                            cash = balance - amount;
                            card = card;
                            tvCash.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(cash)));
                            tvCard.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(card)));
                            tvMobilePin.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(mobilePin)));
                        }
                    }

                    @Override
                    public void onCancel() {
                        //if cancel do nothing
                    }
                });
                dialogCashInputMobile.show();
                break;
        }
    }


    /**
     * initViews calls this after binding every view; called any earlier, these references would
     * still be null.
     */
    private void setListener() {
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        closeBottomSheetDialog.setOnClickListener(this);
        cashLL.setOnClickListener(this);
        cardLL.setOnClickListener(this);
        mobilePinLL.setOnClickListener(this);
    }

    /**
     * Binds the views, then shows or hides the note, reference and split sections based on the
     * user's distributor settings and the selected payment method.
     */
    private void initViews() {
        cashLL = (LinearLayout) contentView.findViewById(R.id.cashLL);
        cardLL = (LinearLayout) contentView.findViewById(R.id.cardLL);
        mobilePinLL = (LinearLayout) contentView.findViewById(R.id.mobilePinLL);
        tvCard = (TextView) contentView.findViewById(R.id.tvCard);
        tvMobilePin = (TextView) contentView.findViewById(R.id.tvMobilePin);
        tvCash = (TextView) contentView.findViewById(R.id.tvCash);
        bottomSheet = (LinearLayout) contentView.findViewById(R.id.bottomSheet);
        btnOk = (Button) contentView.findViewById(R.id.btnOk);
        btnCancel = (Button) contentView.findViewById(R.id.btnCancel);
        closeBottomSheetDialog = (ImageButton) contentView.findViewById(R.id.closeBottomSheetDialog);
        guideReferenceInputLayout = (CustomTextInputLayout) contentView.findViewById(R.id.guideReferenceInputLayout);
        guideNameReference = (AutoCompleteTextView) contentView.findViewById(R.id.guideReferenceInput);
        dialogFragmentHeaderTitle = (TextView) contentView.findViewById(R.id.dialogFragmentHeaderTitle);
        llSplitPayment = (LinearLayout) contentView.findViewById(R.id.llSplitPayment);

        // Guide names are loaded only when this layout contains the guide field and the cashier
        // settings turn on guide references.
        if (guideNameReference != null) {
            if (UserManager.getUser().getDistributorData().getCashierSetting() != null)
                if (UserManager.getUser().getDistributorData().getCashierSetting().getShow_guide_reference() == LoginPrioDataModal.TAG_SUCCESS) {
                    setupGuideNames();
                }
        }

        referenceInputLayout = (CustomTextInputLayout) contentView.findViewById(R.id.referenceInputLayout);
        referenceInput = (EditText) contentView.findViewById(R.id.referenceInput);
        noteInputLayout = (CustomTextInputLayout) contentView.findViewById(R.id.noteInputLayout);
        noteInput = (EditText) contentView.findViewById(R.id.noteInput);
        // Keeps the selected payment method as text for the base class. The sheet title shows the
        // method's display name.
        payment_type = String.valueOf(OrderHandler.getPaymentMethod());
        dialogFragmentHeaderTitle.setText(OrderHandler.getPayMentName(OrderHandler.getPaymentMethod()));
        referenceInput.setText("");
        noteInput.setText("");
        // When booking notes are on, the note field is shown with a mandatory hint, which matches
        // the empty-note check in onClick. Otherwise the field is removed from the layout.
        if (UserManager.getUser().getDistributorSettings().getAdd_booking_note() == LoginPrioDataModal.TAG_SUCCESS) {
            noteInputLayout.setVisibility(View.VISIBLE);
            noteInputLayout.setHint(getString(R.string.note_mandatory));
        } else noteInputLayout.setVisibility(View.GONE);

        // Non-split methods hide the split rows and let the sheet wrap its content. Split payment
        // makes the sheet fill its parent so all three amount rows fit.
        if (OrderHandler.getPaymentMethod() != OrderHandler.SPLIT_PAYMENT) {
            llSplitPayment.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            bottomSheet.setLayoutParams(layoutParams);
        } else {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            bottomSheet.setLayoutParams(layoutParams);
        }

        // The reference hint is set in every case except one: when guide references are on and a
        // non-empty guide list exists, the reference field is hidden and the guide field is used
        // instead.
        if (UserManager.getUser().getDistributorData().getCashierSetting() != null) {
            if (UserManager.getUser().getDistributorData().getCashierSetting().getShow_guide_reference() == LoginPrioDataModal.TAG_SUCCESS) {
                if (UserManager.getUser().getDistributorData().getGuides() != null && UserManager.getUser().getDistributorData().getGuides().size() > 0) {
                    referenceInputLayout.setVisibility(View.GONE);
                } else {
                    setHintReferenceText();
                }
            } else {
                setHintReferenceText();
            }
        } else {
            setHintReferenceText();
        }

        // Second pass over the same setting: when cashier settings exist but guide references are
        // off, the reference field is hidden even though the block above set its hint. With no
        // cashier settings at all, the field stays visible.
        if (UserManager.getUser().getDistributorData().getCashierSetting() != null) {
            if (UserManager.getUser().getDistributorData().getCashierSetting().getShow_guide_reference() != LoginPrioDataModal.TAG_SUCCESS) {
                referenceInputLayout.setVisibility(View.GONE);
            }
        }


        // For non-split methods, the split block switches to INVISIBLE while the keyboard is open
        // and back to GONE when it closes. For split payment, keyboard changes leave it untouched.
        KeyboardVisibilityEvent.setEventListener(getActivity(), new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (isOpen) {
                    if (OrderHandler.getPaymentMethod() != OrderHandler.SPLIT_PAYMENT)
                        llSplitPayment.setVisibility(View.INVISIBLE);
                } else {
                    if (OrderHandler.getPaymentMethod() != OrderHandler.SPLIT_PAYMENT)
                        llSplitPayment.setVisibility(View.GONE);
                }
            }
        });

        // Click listeners are attached last, so every view they reference has already been bound.
        setListener();
    }

    /**
     * The reference hint is a single string shared by the three branches above that keep the
     * reference field.
     */
    private void setHintReferenceText() {
        referenceInputLayout.setHint(getString(R.string.reference_mandatory));
    }

    /**
     * The guide field is always validated. The reference field is checked for emptiness only when
     * guide references are on and there are no guides, which is the case where initViews kept it
     * visible with a mandatory hint. Any resulting errors land on the layouts that isValidInput
     * reads.
     */
    @Override
    public void validateInput() {
        inputValidator.validateGuide(guideNameReference, guideAdapter, guideReferenceInputLayout, getContext());
        if (UserManager.getUser().getDistributorData().getCashierSetting() != null)
            if (UserManager.getUser().getDistributorData().getCashierSetting().getShow_guide_reference() == LoginPrioDataModal.TAG_SUCCESS &&
                    (UserManager.getUser().getDistributorData().getGuides() == null
                            ||
                            UserManager.getUser().getDistributorData().getGuides().size() <= 0))
                if (UserManager.getUser().getDistributorData().getCashierSetting() != null)
                    if (UserManager.getUser().getDistributorData().getCashierSetting().getShow_guide_reference() == LoginPrioDataModal.TAG_SUCCESS)
                        inputValidator.validateFieldNotEmpty(true, referenceInput, referenceInputLayout, R.string.reference_error_msg);
    }

    @Override
    public boolean isValidInput() {
        // Returns true only when neither layout has an error. If this layout has no guide field,
        // guideReferenceInputLayout is null and the result is false.
        if (referenceInputLayout.getError() == null &&
                (guideReferenceInputLayout != null && guideReferenceInputLayout.getError() == null)) {
            return true;
        } else
            return false;

    }

    @Override
    public CustomDialog.CustomDialogListener getCustomDialogListener() {
        return new CustomDialog.CustomDialogListener() {
            @Override
            public void onDialogPositiveClick(CustomDialog customDialog) {
                // A split with a card part goes to a payment terminal. Every other confirmation
                // dismisses the sheet and moves on to choosing how tickets are delivered.
                if (OrderHandler.getPaymentMethod() == OrderHandler.SPLIT_PAYMENT && card > 0) {
                    dismiss();
                    // The order id is generated before the card payment starts.
                    OrderHandler.getCurrentOrder().setOrderId(OrderHandler.generateRandomOrderId());
                    SelectedPosPoint selectedPosPoint = Prefs.with(getContext()).getObject(getContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
                    // A selected pos point with a non-empty terminal setting sends the order to
                    // the server before payment. Otherwise the current payment terminal starts the
                    // payment directly. Both paths report back through paymentStatusListener.
                    if (selectedPosPoint != null && selectedPosPoint.getPosPointSettings() != null && selectedPosPoint.getPosPointSettings().getAdyen_terminal() != null && !selectedPosPoint.getPosPointSettings().getAdyen_terminal().isEmpty()) {
                        PreOrderBeforePaymentManager.Companion.getInstance().sendOrderToServer((SuperActivity) getActivity(), OrderHandler.getCurrentOrder(), paymentStatusListener);
                    } else {
                        PaymentTerminalUtil.getCurrentPaymentTerminal(getContext()).startPayment((SuperActivity) getActivity(), OrderHandler.getCurrentOrder(), paymentStatusListener);
                    }
                } else {
                    dismiss();
                    BottomSheetDialogFragment bottomSheetDialogFragment;
                    // The calculator setting is read from the user's local preferences. It stays
                    // false when the user, their preferences or the local set is missing, so the
                    // ticket-type sheet is the default next step.
                    boolean isCalculatorEnabled = false;
                    if (UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null) {
                        isCalculatorEnabled = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL).getBoolean(getString(R.string.pref_key_ui_enable_calculator_key), false);
                    }
                    if (isCalculatorEnabled) {
                        bottomSheetDialogFragment = new ChangeCalculatorBottomSheet();
                    } else {
                        bottomSheetDialogFragment = new ChooseTicketTypeBottomSheet();
                    }
                    // Without pos point settings, the chosen sheet is shown directly. With them,
                    // connectivity decides between the offline and online ticket-type checks.
                    if (UserManager.getUser().getPosPointSettingList().size() > 0) {
                        if (!NetworkUtil.getConnectivityStatusString(getActivity())) {
                            checkTicketTypeOffline(bottomSheetDialogFragment);
                        } else {
                            checkTicketType(bottomSheetDialogFragment);
                        }
                    } else {
                        bottomSheetDialogFragment.show(getActivity().getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
                    }
                }
            }

            @Override
            public void onDialogNegativeClick(CustomDialog customDialog) {
            }
        };
    }


    /**
     * Offline path: the host app always goes to a new pass. Otherwise, a usable printer means the
     * ticket is printed and checkout finishes at once. A printer is usable when printers are
     * registered and the supporting printer exists with a model other than NONE. Without one, the
     * sheet lets the cashier choose.
     */
    private void checkTicketTypeOffline(BottomSheetDialogFragment bottomSheetDialogFragment) {
        if (AppUtil.isHostApp()) {
            PrioPassHandler.getInstance().showAddToNewPassDialog(getActivity());
            OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS);
        } else {
            Printer printer = PrinterUtil.getSupportingPrinter(getContext(), 1);
            if (Printers.getPrinters().size() != 0 && printer != null && (printer == null || !Printer.PrinterModel.NONE.equals(printer.getPrinterModel()))) {
                OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.PRINT_TICKET);
                paymentStatusListener.onCheckoutFinished((SuperActivity) getActivity());
            } else {
                bottomSheetDialogFragment.show(getActivity().getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
            }
        }
    }

    /**
     * Online path: picks a ticket delivery from the selected pos point's printer settings. Each
     * flag is compared with 1 for on and 0 for off.
     */
    private void checkTicketType(BottomSheetDialogFragment bottomSheetDialogFragment) {
        if (AppUtil.isHostApp()) {
            PrioPassHandler.getInstance().showAddToNewPassDialog(getActivity());
            OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS);
        } else {
            SelectedPosPoint selectedPosPoint = Prefs.with(VenueApp.getAppContext())
                    .getObject(getString(R.string.pref_screen_pos_settings_Selected),
                            SelectedPosPoint.class, null);

            // && binds tighter than ||, so the sheet is shown either when no pos point is saved or
            // when all four delivery flags are 0.
            if (selectedPosPoint == null || selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 0 &&
                    selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 0 &&
                    selectedPosPoint.getPosPointSettings().getPrinter_settings().getEmail() == 0 &&
                    selectedPosPoint.getPosPointSettings().getPrinter_settings().getScan() == 0) {
                bottomSheetDialogFragment.show(getActivity().getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
            } else {
                // Count how many ticket delivery options are enabled
                int count = 0;
                // Printing a ticket and printing a receipt count as one option together. Example:
                // ticket 1, receipt 1, email 0, scan 1 gives a count of 2.
                if (selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 1 || selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 1) {
                    count = count + 1;
                }
                if (selectedPosPoint.getPosPointSettings().getPrinter_settings().getEmail() == 1) {
                    count = count + 1;
                }
                if (selectedPosPoint.getPosPointSettings().getPrinter_settings().getScan() == 1) {
                    count = count + 1;
                }


                // With more than one option, the two mixes that include scan first check the cart.
                // Barcode or third-party tickets force the sheet, with a notice that only
                // e-tickets are available.
                if (count > 1) {
                    // With email off and scan on, a count above 1 means printing is also on. This
                    // is the print-plus-scan mix.
                    if (selectedPosPoint.getPosPointSettings().getPrinter_settings().getEmail() == 0 && selectedPosPoint.getPosPointSettings().getPrinter_settings().getScan() == 1) {
                        if (TicketManager.getShoppingCart().checkBarCodeTicketOrThirdPartyTicketExist()) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.only_e_ticket_available), Toast.LENGTH_LONG).show();
                            bottomSheetDialogFragment.show(getActivity().getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
                        } else {
                            // If every ticket is without a city card, the chosen sheet opens, or
                            // the ticket-type dialog opens when there is no sheet. Otherwise the
                            // order goes to a new pass.
                            if (ShoppingCartFragment.checkOnOrOffOrValidTicketForCityCards() == ShoppingCartFragment.ALLTICKETSWITHOUTCITYCARD) {

                                if (bottomSheetDialogFragment != null) {
                                    bottomSheetDialogFragment.show(getActivity().getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
                                } else {
                                    ChooseTicketTypeDialog.newInstance().show(getActivity().getFragmentManager(), null);
                                }
                            } else {

                                PrioPassHandler.getInstance().showAddToNewPassDialog(getActivity());
                                OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS);
                            }
                        }
                    } else if (selectedPosPoint.getPosPointSettings().getPrinter_settings().getEmail() == 1 &&
                            selectedPosPoint.getPosPointSettings().getPrinter_settings().getScan() == 1 &&
                            selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 0 &&
                            selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 0) {
                        // Email and scan are on with printing off. The same cart checks apply as
                        // in the print-plus-scan mix.
                        if (TicketManager.getShoppingCart().checkBarCodeTicketOrThirdPartyTicketExist()) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.only_e_ticket_available), Toast.LENGTH_LONG).show();
                            bottomSheetDialogFragment.show(getActivity().getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
                        } else {
                            if (ShoppingCartFragment.checkOnOrOffOrValidTicketForCityCards() == ShoppingCartFragment.ALLTICKETSWITHOUTCITYCARD) {
                                if (bottomSheetDialogFragment != null) {
                                    bottomSheetDialogFragment.show(getActivity().getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
                                } else {
                                    ChooseTicketTypeDialog.newInstance().show(getActivity().getFragmentManager(), null);
                                }
                            } else {
                                PrioPassHandler.getInstance().showAddToNewPassDialog(getActivity());
                                OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS);
                            }
                        }
                    } else {
                        // Remaining multi-option mixes, print with email or all three on, always
                        // leave the choice to the cashier.
                        bottomSheetDialogFragment.show(getActivity().getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
                    }
                } else {
                    // Exactly one option is on. Print or email sets that ticket type and finishes
                    // checkout right away, and they are checked in that order. Scan-only goes
                    // through the same cart checks as the multi-option mixes.
                    if (selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 1 || selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 1) {
                        OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.PRINT_TICKET);
                        paymentStatusListener.onCheckoutFinished(getActivity());
                    } else if (selectedPosPoint.getPosPointSettings().getPrinter_settings().getEmail() == 1) {
                        OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.EMAIL_TICKET);
                        paymentStatusListener.onCheckoutFinished(getActivity());
                    } else if (selectedPosPoint.getPosPointSettings().getPrinter_settings().getScan() == 1) {
                        if (TicketManager.getShoppingCart().checkBarCodeTicketOrThirdPartyTicketExist()) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.only_e_ticket_available), Toast.LENGTH_LONG).show();
                            bottomSheetDialogFragment.show(getActivity().getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
                        } else {
                            if (ShoppingCartFragment.checkOnOrOffOrValidTicketForCityCards() == ShoppingCartFragment.ALLTICKETSWITHOUTCITYCARD) {
                                if (bottomSheetDialogFragment != null) {
                                    bottomSheetDialogFragment.show(getActivity().getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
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
