/*
 * Renders the shared checkout form as a bottom sheet and hands the current order to payment once
 * the form is confirmed. Subclasses inflate their own layout into contentView inside setupDialog,
 * then call initSuperViews and setBottomSheetBehaviorCallback, and both of these depend on that
 * view already being set. As the user types, text watchers copy field values into the current
 * order's Customer, creating one when the order has none. The confirm button runs
 * proceedToPayment, which validates the input and opens a confirmation dialog whose positive click
 * notifies the payment listener captured in onAttach. Cancelling the dialog pops the activity's
 * back stack.
 */
package com.pos.mpos.shop.payment.checkout.bottomsheetfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.shop.payment.Common;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.OrderStatusListener;
import com.pos.mpos.shop.payment.model.Customer;
import com.pos.mpos.shop.payment.model.Payment;
import com.pos.mpos.utils.InputValidator;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.widgets.CustomDialog;
import com.pos.mpos.widgets.CustomTextInputLayout;

public abstract class BaseCheckoutBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Root of the inflated sheet layout. Subclasses must assign it before initSuperViews or
     * setBottomSheetBehaviorCallback, because both read views from it.
     */
    View contentView;
    private String name = "";

    public FrameLayout bottomSheetFrameLayout;
    public ImageButton dismissBottomSheetDialog;

    public Button confirmButton;


    private CustomTextInputLayout customerEmailInputLayout;
    public EditText customerEmailInput;
    public EditText referenceInput;
    public EditText bookingNameInput;
    public CustomTextInputLayout bookingNameInputLayout;
    public CustomTextInputLayout referenceInputLayout;
    public EditText noteInput;
    public ImageButton checkoutSettingsBtn;
    public CustomTextInputLayout noteInputLayout;

    public CustomTextInputLayout guideReferenceInputLayout;
    public AutoCompleteTextView guideNameReference;
    public EditText guideReferenceInput;

    /**
     * Assigned by setBottomSheetBehaviorCallback. setOnShowListener dereferences it, so the
     * callback setup has to run first.
     */
    public BottomSheetBehavior bottomSheetBehavior;

    /**
     * Set in setupDialog. It chooses the email hint and is passed to every email validation.
     */
    public boolean emailRequired;
    public String payment_type;

    public InputValidator inputValidator;
    /**
     * Created only by setupGuideNames when guides are shown. It is handed to validateGuide and
     * read when a suggestion is picked.
     */
    public GuideAdapter guideAdapter;

    public static final String TAG_CHECKOUT = "BaseCheckoutBottomSheet";

    /**
     * Captured from the current order when the fragment is attached. It stays null if no order was
     * current at that moment.
     */
    OrderStatusListener.PaymentListener paymentStatusListener;

    /**
     * Read once, when the fragment instance is constructed. Connectivity changes after that do not
     * reach emailRequired.
     */
    Boolean offline = MyFireBaseRealTimeDatabase.isOffline();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (OrderHandler.getCurrentOrder() != null)
                paymentStatusListener = OrderHandler.getCurrentOrder().getPaymentListener();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PaymentStatusListener");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                if (OrderHandler.getCurrentOrder() != null)
                    paymentStatusListener = OrderHandler.getCurrentOrder().getPaymentListener();
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement PaymentStatusListener");
            }
        }
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        dialog.setCanceledOnTouchOutside(true);
        inputValidator = new InputValidator(getContext());
        // When offline, email is mandatory whatever the distributor's add-email setting says.
        emailRequired = offline || UserManager.getUser().getDistributorSettings().isAdd_email();

    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        try {
            getActivity().getFragmentManager().popBackStack();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * In a bottom-sheet dialog the content view's parent carries CoordinatorLayout params that
     * hold the behavior. Registering the callback lets a swipe to hidden cancel the dialog. This
     * must run after contentView has been placed in the dialog.
     */
    void setBottomSheetBehaviorCallback() {
        View layoutDrawer = (View) contentView.getParent();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (layoutDrawer).getLayoutParams();
        bottomSheetBehavior = (BottomSheetBehavior) params.getBehavior();
        if (bottomSheetBehavior != null && bottomSheetBehavior instanceof BottomSheetBehavior) {
            bottomSheetBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
    }

    /**
     * Colours come from the app's custom theme at runtime rather than from the XML theme.
     */
    private void setColors(){
        ColorStateList colorStateList = colorStateList();

        bookingNameInputLayout.setHelperTextColor(colorStateList);
        bookingNameInputLayout.setHelperTextColor(colorStateList);
        noteInputLayout.setHelperTextColor(colorStateList);

        customerEmailInput.setHighlightColor(ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary());
        customerEmailInput.setTextColor(colorStateList);

        guideNameReference.setHintTextColor(colorStateList());
        guideNameReference.setHighlightColor(ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary());

    }

    /**
     * Android picks the first state set that matches the view. A view that is not checked matches
     * the first entry and shows the theme accent, and a checked view falls through to black.
     */
    private ColorStateList colorStateList(){

        int colorAccent = ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorAccent();

        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked}  // checked
        };

        int[] colors = new int[]{
                colorAccent,
                VenueApp.getAppContext().getResources().getColor(R.color.black)
        };

        return new ColorStateList(states, colors);
    }

    public BottomSheetBehavior getBottomSheetBehavior(){
        return bottomSheetBehavior;
    }

    /**
     * Forces the sheet fully expanded as soon as it appears, instead of opening at its peek
     * height.
     */
    public void setOnShowListener() {
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    /**
     * The guide autocomplete is shown only when the cashier setting exists, its
     * show_guide_reference equals TAG_SUCCESS and the distributor has at least one guide. In every
     * other case the field is hidden and no adapter is created here.
     */
    public void setupGuideNames(){
        if(UserManager.getUser().getDistributorData().getCashierSetting() != null &&
                UserManager.getUser().getDistributorData().getCashierSetting().getShow_guide_reference() == LoginPrioDataModal.TAG_SUCCESS){
            if(UserManager.getUser().getDistributorData().getGuides() != null && UserManager.getUser().getDistributorData().getGuides().size() > 0){
                // Suggestions appear after the first typed character.
                guideNameReference.setThreshold(1);
                guideNameReference.setVisibility(View.VISIBLE);
                 guideAdapter = new GuideAdapter(getContext());
                guideNameReference.setAdapter(guideAdapter);
                guideNameReference.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        InputMethodManager inputMethodManager =
                                (InputMethodManager) getActivity().
                                        getSystemService(Activity.INPUT_METHOD_SERVICE);
                        // Fills the field as "name - code". For example, a guide named X with code
                        // 12 becomes "X - 12".
                        guideNameReference.setText(String.format("%s - %s", guideAdapter.getItem(position).getName(), guideAdapter.getItem(position).getCode()));
                        // This toggles rather than hides the soft keyboard, so the result depends
                        // on whether the keyboard was open.
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        // Clears any guide error left by an earlier validation, because a listed
                        // guide has now been picked.
                        guideReferenceInputLayout.setError(null);
                    }
                });
            }else {
                guideNameReference.setVisibility(View.GONE);
            }
        }
        else {
            guideNameReference.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the shared form views from contentView, wires listeners, clears the inputs and applies
     * the booking-note setting. It needs contentView set and emailRequired already computed by
     * setupDialog.
     */
    void initSuperViews() {
        bottomSheetFrameLayout = contentView.findViewById(R.id.bottomSheetFrameLayout);
        dismissBottomSheetDialog = contentView.findViewById(R.id.closeBottomSheetDialog);
        checkoutSettingsBtn = contentView.findViewById(R.id.checkoutSettings);

        confirmButton = contentView.findViewById(R.id.confirm);

        bookingNameInputLayout = contentView.findViewById(R.id.bookingNameInputLayout);
        bookingNameInput = contentView.findViewById(R.id.bookingNameInput);

        noteInputLayout = contentView.findViewById(R.id.noteInputLayout);
        noteInput = contentView.findViewById(R.id.noteInput);

        customerEmailInputLayout = contentView.findViewById(R.id.customerEmailInputLayout);
        customerEmailInput = contentView.findViewById(R.id.customerEmailInput);

        referenceInput = contentView.findViewById(R.id.referenceInput);

        guideReferenceInputLayout = contentView.findViewById(R.id.guideReferenceInputLayout);
        guideNameReference = contentView.findViewById(R.id.guideReferenceInput);
        setColors();
        // Layouts without a guide field skip guide setup entirely.
        if(guideNameReference!=null)setupGuideNames();

        checkoutSettingsBtn.setVisibility(View.GONE);

        // On multi-pane layouts the close button gets no listener here.
        if (!getContext().getResources().getBoolean(R.bool.has_multiple_panes)) {
            dismissBottomSheetDialog.setOnClickListener(this);
        }

        confirmButton.setOnClickListener(this);

        checkoutSettingsBtn.setOnClickListener(this);

        // Watchers are attached before the fields are cleared below, so clearing fires them. The
        // reference and email watchers write empty strings into the order's Customer and the email
        // watcher validates, while the booking-name watcher ignores empty text.
        addTextChangeListeners();

        hideSoftKeyboard();

        // The mandatory or optional hint follows emailRequired from setupDialog.
        customerEmailInputLayout.setHint(getString(emailRequired ?
                R.string.email_mandatory : R.string.email_optional));

        if(referenceInput!=null)
        referenceInput.setText("");

        if(bookingNameInput!=null)
        bookingNameInput.setText("");

        if(noteInput!=null)
        noteInput.setText("");

        if(customerEmailInput!=null)
        customerEmailInput.setText("");

        // The note is shown and labelled mandatory only when add_booking_note equals TAG_SUCCESS.
        // proceedToPayment applies the same test to require it.
        if(UserManager.getUser().getDistributorSettings().getAdd_booking_note() == LoginPrioDataModal.TAG_SUCCESS) {
            noteInputLayout.setVisibility(View.VISIBLE);
            noteInputLayout.setHint(getString(R.string.note_mandatory));
        }else {
            noteInputLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns trimmed text, unlike setCustomerEmail, which stores the raw text.
     */
    String getEmail() {
        return customerEmailInput.getText().toString().trim();
    }

    /**
     * Sets or clears errors on the email and guide layouts. isValidInput only reads those error
     * states, so this must run before it. Per-keystroke validation passes false where this passes
     * true.
     */
    void validateInput() {
        inputValidator.validateEmail(emailRequired, true, customerEmailInput, customerEmailInputLayout);
        inputValidator.validateGuide(guideNameReference, guideAdapter, guideReferenceInputLayout, getContext());
    }

    /**
     * Valid means the email layout shows no error and, when the layout has a guide field, the
     * guide layout shows none either.
     */
    boolean isValidInput() {
        boolean valid = true;
        if (guideReferenceInputLayout != null) {
            if (customerEmailInputLayout.getError() != null || guideReferenceInputLayout.getError() != null) {
                valid = false;
            }
        } else {
            if (customerEmailInputLayout.getError() != null) {
                valid = false;
            }
        }
        return valid;
    }

    void setupListener() {
    }

    /**
     * Requires a current order. When the order has no Customer, one is created to hold the email.
     */
    void setCustomerEmail() {
        if (OrderHandler.getCurrentOrder().getCustomer() != null)
            OrderHandler.getCurrentOrder().getCustomer().setEmail(customerEmailInput.getText().toString());
        else {
            Customer customer = new Customer();
            customer.setEmail(customerEmailInput.getText().toString());
            OrderHandler.getCurrentOrder().setCustomer(customer);
        }
    }

    /**
     * The positive click dismisses the sheet, then takes the premium path when the order holds
     * passes and plain approval otherwise. With a null listener, only the dismissal happens.
     */
    public CustomDialog.CustomDialogListener getCustomDialogListener() {
        return new CustomDialog.CustomDialogListener() {
            @Override
            public void onDialogPositiveClick(CustomDialog dialog) {
                dismiss();
                if (OrderHandler.getCurrentOrder().getPrioPasses() != null) {
                    if (paymentStatusListener != null)
                        paymentStatusListener.onPaymentValidAndPremium(getActivity(), OrderHandler.getCurrentOrder().getPrioPasses());
                } else {
                    if (paymentStatusListener != null)
                        paymentStatusListener.onPaymentApproved((SuperActivity) getActivity());
                }
            }

            @Override
            public void onDialogNegativeClick(CustomDialog dialog) {

            }
        };
    }

    /**
     * Proceeds only when validation leaves no error. When the booking-note setting is on, a note
     * is required and stored. The order reaches the listener only after the confirmation dialog's
     * positive click.
     */
    public void proceedToPayment() {
        validateInput();

        if (isValidInput()) {

            if(UserManager.getUser().getDistributorSettings().getAdd_booking_note() == LoginPrioDataModal.TAG_SUCCESS){

                // The text is not trimmed, so a note of only spaces passes.
                if(!(noteInput.getText().toString().length() > 0)){
                    noteInputLayout.setError(getActivity().getString(R.string.note_empty_msg));
                    return;
                }else {

                    if (OrderHandler.getCurrentOrder().getCustomer() != null)
                        OrderHandler.getCurrentOrder().getCustomer().setExtra_note(noteInput.getText().toString());
                    else {
                        Customer customer = new Customer();
                        customer.setExtra_note(noteInput.getText().toString());
                        OrderHandler.getCurrentOrder().setCustomer(customer);
                    }
                }
            }


            CustomDialog.newInstance(getString(R.string.checkout_proceed_to_payment), getString(R.string.checkout_proceed_to_payment_message),
                    getString(R.string.alert_dialog_cancel), getString(R.string.confirm),
                    true, getCustomDialogListener(), getActivity(), true, null)
                    .show(getActivity().getFragmentManager(), getString(R.string.tag_paymentwarningdialog));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                proceedToPayment();
                break;
            case R.id.checkoutSettings:
                openCheckoutSettings();
                break;
            case R.id.closeBottomSheetDialog:
                // While a split payment is in progress, the close button opens the refund dialog
                // instead of cancelling the sheet.
                if(OrderHandler.getCurrentOrder().getPayment().isSplitPayment() && OrderHandler.getCurrentOrder().getPayment().getPaymentState().equals(Payment.PaymentState.IN_PROGRESS)){
                    Common.setRefundDialog(getActivity());
                }else {
                    getDialog().cancel();
                }
                break;
        }
    }

    /**
     * Empty hook that subclasses may override. initSuperViews hides the settings button that
     * triggers it.
     */
    public void openCheckoutSettings() {

    }

    /**
     * Each watcher writes into the current order's Customer, so a current order must exist while
     * the user types.
     */
    public void addTextChangeListeners() {

        bookingNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text is ignored, so clearing the field keeps the last name. For example,
                // typing "Al" and then deleting both characters leaves the stored name as "A".
                if (editable.length() > 0) {
                    if (OrderHandler.getCurrentOrder().getCustomer() != null)
                        OrderHandler.getCurrentOrder().getCustomer().setName(bookingNameInput.getText().toString());
                    else {
                        Customer customer = new Customer();
                        customer.setName(bookingNameInput.getText().toString());
                        OrderHandler.getCurrentOrder().setCustomer(customer);
                    }
                }
            }
        });

        if (referenceInput != null)
            referenceInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Unlike the booking name, the reference is written even when empty.
                    if (OrderHandler.getCurrentOrder().getCustomer() != null)
                        OrderHandler.getCurrentOrder().getCustomer().setReference(referenceInput.getText().toString());
                    else {
                        Customer customer = new Customer();
                        customer.setReference(referenceInput.getText().toString());
                        OrderHandler.getCurrentOrder().setCustomer(customer);
                    }

                }
            });

        customerEmailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Stores the email first, then validates it, on every change.
                setCustomerEmail();
                inputValidator.validateEmail(emailRequired, false, customerEmailInput, customerEmailInputLayout);

            }
        });
    }

    /**
     * A swipe to hidden cancels the dialog, which reaches onCancel and pops the back stack. Every
     * state change is also logged.
     */
    public BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN && getDialog() != null) {
                getDialog().cancel();
            }
            logBottomSheetState(newState);
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }
    };

    /**
     * States not listed, such as half-expanded, are logged with an empty label.
     */
    private void logBottomSheetState(int newState) {
        String state = "";
        switch (newState) {
            case BottomSheetBehavior.STATE_DRAGGING:
                state = "DRAGGING";
                break;
            case BottomSheetBehavior.STATE_SETTLING:
                state = "SETTLING";
                break;
            case BottomSheetBehavior.STATE_EXPANDED:
                state = "EXPANDED";
                break;
            case BottomSheetBehavior.STATE_COLLAPSED:
                state = "COLLAPSED";
                break;
            case BottomSheetBehavior.STATE_HIDDEN:
                state = "HIDDEN";
                break;
        }
        Log.d(getTag(), "Bottom sheet state: " + state);
    }

    /**
     * Does nothing when the activity has no focused view, because the window token comes from that
     * view.
     */
    public void hideSoftKeyboard() {
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);

        }
    }
}
