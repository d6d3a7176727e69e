/*
 * Shared base for the checkout screens. It binds the booking name, note, email and guide fields
 * from rootView, copies what is typed into the current order's Customer, and validates the fields
 * when the confirm button is tapped. A subclass must set rootView before calling initSuperViews,
 * which also takes over the activity toolbar; onDestroy restores the toolbar on multi-pane
 * layouts. On confirm, validateInput and isValidInput gate a confirmation dialog whose positive
 * button hands the activity to the order's payment listener. Each write goes to the Customer of
 * OrderHandler's current order, and one is created when it is null.
 */
package com.pos.mpos.shop.payment.checkout.dualpanefragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.OrderStatusListener;
import com.pos.mpos.shop.payment.checkout.bottomsheetfragments.GuideAdapter;
import com.pos.mpos.shop.payment.model.Customer;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.widgets.CustomDialog;
import com.pos.mpos.widgets.CustomTextInputLayout;

public class BaseCheckoutFragment extends Fragment implements View.OnClickListener {
    public Button confirmPurchaseButton;
    public EditText bookingNameInput;
    public CustomTextInputLayout bookingNameInputLayout;
    public EditText noteInput;
    public CustomTextInputLayout noteInputLayout;
    public EditText customerEmailInput;
    public CustomTextInputLayout customerEmailInputLayout;
    public AutoCompleteTextView guideNameReference;
    public CustomTextInputLayout guideReferenceInputLayout;
    /**
     * Created only when the guide field is shown and at least one guide exists; while it is null,
     * validateGuide leaves the customer untouched.
     */
    private GuideAdapter guideAdapter;
    /**
     * Taken from the current order in onAttach and called from the confirmation dialog's positive
     * button.
     */
    OrderStatusListener.PaymentListener paymentStatusListener;
    View rootView;
    /**
     * Read once when the fragment instance is built, so later connectivity changes do not alter
     * the email hint or the mandatory check.
     */
    Boolean offline = MyFireBaseRealTimeDatabase.isOffline();
    private Toolbar toolbar;
    private ActionBar mActionBar;
    /**
     * Layout params of the activity toolbar; initToolbar turns its scroll flags off and
     * destroyToolbar puts them back.
     */
    AppBarLayout.LayoutParams params;


    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The listener comes from the current order, not from the context; on API 23 and later
            // this overload does the lookup and the Activity overload skips it.
            paymentStatusListener = OrderHandler.getCurrentOrder().getPaymentListener();


        } catch (ClassCastException castException) {
            throw new ClassCastException(context.toString() + " must implement PaymentStatusListener");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Before API 23 the framework calls only this overload, so the lookup is repeated here;
        // the version check avoids doing it twice on newer systems.
        if (Build.VERSION.SDK_INT < 23) {

            try {
                paymentStatusListener = OrderHandler.getCurrentOrder().getPaymentListener();

            } catch (ClassCastException castException) {

                throw new ClassCastException(activity.toString() + " must implement PaymentStatusListener");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only multi-pane layouts restore the toolbar; destroyToolbar uses mActionBar, so
        // initSuperViews must have run on this instance.
        if (getResources().getBoolean(R.bool.has_multiple_panes)) {
            destroyToolbar();
        }
    }

    /**
     * Must be called after rootView is inflated, since every field lookup reads from it; the
     * toolbar itself is taken from the activity.
     */
    void initSuperViews() {
        initToolbar();
        confirmPurchaseButton = rootView.findViewById(R.id.confirm);
        bookingNameInputLayout = rootView.findViewById(R.id.bookingNameInputLayout);
        bookingNameInput = rootView.findViewById(R.id.bookingNameInput);
        noteInputLayout = rootView.findViewById(R.id.noteInputLayout);
        noteInput = rootView.findViewById(R.id.noteInput);
        // The note is shown and labelled mandatory only when the distributor's add_booking_note
        // equals TAG_SUCCESS; onClick checks the same setting before it requires text.
        if (UserManager.getUser().getDistributorSettings().getAdd_booking_note() == LoginPrioDataModal.TAG_SUCCESS) {
            noteInputLayout.setVisibility(View.VISIBLE);
            noteInputLayout.setHint(getString(R.string.note_mandatory));
        } else {
            noteInputLayout.setVisibility(View.GONE);
        }
        customerEmailInputLayout = rootView.findViewById(R.id.customerEmailInputLayout);
        customerEmailInput = rootView.findViewById(R.id.customerEmailInput);
        //Input Field Changes
        bookingNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the customer name in step with every edit, creating the order's Customer
                // on the first keystroke if there is none yet.
                if (OrderHandler.getCurrentOrder().getCustomer() != null) {
                    OrderHandler.getCurrentOrder().getCustomer().setName(bookingNameInput.getText().toString());
                } else {
                    Customer customer = new Customer();
                    customer.setName(bookingNameInput.getText().toString());
                    OrderHandler.getCurrentOrder().setCustomer(customer);
                }
            }
        });

        confirmPurchaseButton.setOnClickListener(this);

        // Only the hint changes here; the same condition in validateInput decides whether an empty
        // email is rejected.
        if (offline || UserManager.getUser().getDistributorSettings().isAdd_email()) {
            customerEmailInputLayout.setHint(getString(R.string.email_mandatory));
        }

        guideReferenceInputLayout = rootView.findViewById(R.id.guideReferenceInputLayout);
        guideNameReference = rootView.findViewById(R.id.guideReferenceInput);

        // A layout may lack the guide field, and then guideAdapter also stays null.
        if (guideNameReference != null) {

            // The field is shown only when the cashier setting enables guide references and the
            // distributor has at least one guide; otherwise it is hidden and guideAdapter stays
            // null.
            if (UserManager.getUser().getDistributorData().getCashierSetting() != null && UserManager.getUser().getDistributorData().getCashierSetting().getShow_guide_reference() == LoginPrioDataModal.TAG_SUCCESS) {
                if (UserManager.getUser().getDistributorData().getGuides() != null && UserManager.getUser().getDistributorData().getGuides().size() > 0) {

                    // Suggestions appear after one typed character.
                    guideNameReference.setThreshold(1);
                    guideNameReference.setVisibility(View.VISIBLE);
                    guideAdapter = new GuideAdapter(getActivity());
                    guideNameReference.setAdapter(guideAdapter);

                    guideNameReference.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            in.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                            // Writes the pick as "name - code", the exact form that validateGuide
                            // compares against, and clears any earlier guide error.
                            guideNameReference.setText(guideAdapter.getItem(position).getName() + " - " + guideAdapter.getItem(position).getCode());
                            guideReferenceInputLayout.setError(null);
                        }
                    });

                } else {
                    guideNameReference.setVisibility(View.GONE);
                }

            } else {
                guideNameReference.setVisibility(View.GONE);
            }

        }

    }

    private void initToolbar() {


        toolbar = getActivity().findViewById(R.id.toolbar);
        params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setTitle(R.string.checkout_title);
        toolbar.setBackgroundColor(ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorAccent());
        // Zero flags keep the toolbar fixed while checkout is open; destroyToolbar restores
        // enter-always scrolling.
        params.setScrollFlags(0);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // Home shows a close icon, and onOptionsItemSelected maps it to back navigation.
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setHomeAsUpIndicator(R.drawable.ic_close_holo_dark);
        mActionBar.show();


        ((SellTicketActivity) getActivity()).getSearchView().setVisibility(View.GONE);
        ((SellTicketActivity) getActivity()).getTabCategories().setVisibility(View.GONE);

    }

    /**
     * Reverses initToolbar: it clears the title, restores scrolling, swaps the up icon back, and
     * shows the activity's search view and category tabs again.
     */
    private void destroyToolbar() {
        toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("");
        params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS |
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        ((SellTicketActivity) getActivity()).setSupportActionBar(toolbar);
        mActionBar.setHomeAsUpIndicator(R.drawable.ic_up_action_holo_dark);
        ((SellTicketActivity) getActivity()).getSearchView().setVisibility(View.VISIBLE);
        ((SellTicketActivity) getActivity()).getTabCategories().setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clearing first replaces whatever the activity had inflated, so only the checkout menu
        // shows.
        menu.clear();
        inflater.inflate(R.menu.shop_payment_checkout_menu, menu);
    }

    /*
    Validate client Input Data
     */
    public void validateInput() {
        // The email is required when offline or when the distributor setting asks for it;
        // otherwise it is only checked as optional while the user types.
        if (offline || UserManager.getUser().getDistributorSettings().isAdd_email()) {
            validateEmail(true);

        }

        // Runs in every case; when there is no guide field it blanks the customer's guide name and
        // code.
        validateGuide(guideNameReference, guideAdapter, guideReferenceInputLayout, getActivity());

    }

    /**
     * Reads the guide entry into the current order's Customer. Empty text sets an error and
     * changes nothing. Text that equals a guide's "name - code", ignoring case and outer spaces,
     * stores that guide. Any other text is kept as a free-form guide name with an empty code. For
     * a guide named Tour with code 12, typing "tour - 12 " matches and stores Tour and 12.
     */
    public void validateGuide(AutoCompleteTextView auCompleteTextView, GuideAdapter guideAdapter, CustomTextInputLayout inputGuideLayout, Context context) {

        if (auCompleteTextView != null) {
            if (guideAdapter != null) {
                if (auCompleteTextView.getText().toString().trim().isEmpty()) {
                    inputGuideLayout.setError(context.getString(R.string.guide_error_msg));
                } else {
                    boolean found = false;
                    // The loop stops at the first match, so if a name-code pair appears twice, the
                    // earlier guide in the list is the one stored.
                    for (Distributor.Guide guide : UserManager.getUser().getDistributorData().getGuides()) {
                        if (auCompleteTextView.getText().toString().trim().equalsIgnoreCase(guide.getName().trim() + " - " + guide.getCode().trim())) {

                            found = true;
                            if (OrderHandler.getCurrentOrder().getCustomer() != null) {
                                OrderHandler.getCurrentOrder().getCustomer().setGuideName(guide.getName());
                                OrderHandler.getCurrentOrder().getCustomer().setGuideCode(guide.getCode());
                            } else {
                                Customer customer = new Customer();
                                customer.setGuideName(guide.getName());
                                customer.setGuideCode(guide.getCode());
                                OrderHandler.getCurrentOrder().setCustomer(customer);
                            }
                            break;
                        }

                    }

                    // Unmatched text is accepted: the error is cleared and the typed text becomes
                    // the guide name.
                    if (!found) {
                        inputGuideLayout.setError(null);
                        if (OrderHandler.getCurrentOrder().getCustomer() != null) {
                            OrderHandler.getCurrentOrder().getCustomer().setGuideName(auCompleteTextView.getText().toString().trim());
                            OrderHandler.getCurrentOrder().getCustomer().setGuideCode("");
                        } else {
                            Customer customer = new Customer();
                            customer.setGuideName(auCompleteTextView.getText().toString().trim());
                            customer.setGuideCode("");
                            OrderHandler.getCurrentOrder().setCustomer(customer);
                        }
                    } else {
                        inputGuideLayout.setError(null);
                    }
                }

            }
        } else {
            // With no guide field in the layout, any guide values already on the customer are
            // blanked.
            if (OrderHandler.getCurrentOrder().getCustomer() != null) {
                OrderHandler.getCurrentOrder().getCustomer().setGuideName("");
                OrderHandler.getCurrentOrder().getCustomer().setGuideCode("");
            } else {
                Customer customer = new Customer();
                customer.setGuideName("");
                customer.setGuideCode("");
                OrderHandler.getCurrentOrder().setCustomer(customer);
            }
        }


    }

    public void rotato() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            // popBackStack is asynchronous, so the entry count does not drop during the loop; one
            // pop is queued for each entry, which empties the back stack.
            case R.id.action_buy_more:
                FragmentManager fm = getActivity().getFragmentManager();
                for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                    fm.popBackStack();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Must run after initSuperViews has bound customerEmailInput. Each edit re-checks the email as
     * optional and copies it into the customer.
     */
    public void setupListener() {
        customerEmailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Passing false lets an empty field clear the error while typing; the mandatory
                // check waits for validateInput.
                validateEmail(false);
                if (OrderHandler.getCurrentOrder().getCustomer() != null) {
                    OrderHandler.getCurrentOrder().getCustomer().setEmail(customerEmailInput.getText().toString());
                } else {
                    Customer customer = new Customer();
                    customer.setEmail(customerEmailInput.getText().toString());
                    OrderHandler.getCurrentOrder().setCustomer(customer);
                }
            }
        });
    }

    /**
     * An empty string passes validation unless email_mandatory is true.
     */
    public boolean validateEmail(boolean email_mandatory) {
        // With email_mandatory true, "   " fails the first check because it is blank after
        // trimming. With it false, the same text skips that check, is non-empty before trimming,
        // and so goes on to the pattern test.
        String email = customerEmailInput.getText().toString();
        if (email_mandatory && TextUtils.isEmpty(email.trim())) {
            customerEmailInputLayout.setError(getString(R.string.email_empty_msg));
            return false;
        }
        // A non-empty, malformed email sets an error and returns false.
        if (!TextUtils.isEmpty(email) && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            customerEmailInputLayout.setError(getString(R.string.email_error_msg));
            return false;
        }
        // Success turns the layout's error display off; isValidInput reads getError to decide
        // whether confirm may go on.
        customerEmailInputLayout.setErrorEnabled(false);
        return true;
    }

    public CustomDialog.CustomDialogListener getCustomDialogListener() {
        return new CustomDialog.CustomDialogListener() {
            @Override
            public void onDialogPositiveClick(CustomDialog dialog) {
                // Orders that carry passes go to the premium path with those passes; every other
                // order is reported approved directly.
                if (OrderHandler.getCurrentOrder().getPrioPasses() != null) {
                    paymentStatusListener.onPaymentValidAndPremium((SuperActivity) getActivity(), OrderHandler.getCurrentOrder().getPrioPasses());
                } else {
                    paymentStatusListener.onPaymentApproved((SuperActivity) getActivity());
                }
            }

            @Override
            public void onDialogNegativeClick(CustomDialog dialog) {
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                // validateInput sets the error messages first; isValidInput then decides from the
                // email layout's error.
                validateInput();
                if (this.isValidInput()) {

                    if (UserManager.getUser().getDistributorSettings().getAdd_booking_note() == LoginPrioDataModal.TAG_SUCCESS) {
                        // A required note that is empty stops confirmation here, after the other
                        // checks have passed, and no dialog is shown.
                        if (noteInput.getText().toString().length() <= 0) {
                            noteInputLayout.setError(getActivity().getString(R.string.note_empty_msg));
                            return;
                        } else {
                            if (OrderHandler.getCurrentOrder().getCustomer() != null) {
                                OrderHandler.getCurrentOrder().getCustomer().setExtra_note(noteInput.getText().toString());
                            } else {
                                Customer customer = new Customer();
                                customer.setExtra_note(noteInput.getText().toString());
                                OrderHandler.getCurrentOrder().setCustomer(customer);
                            }
                        }
                    }
                    CustomDialog dialog;
                    // Payment goes on only from this dialog's positive button, through
                    // getCustomDialogListener.
                    dialog = CustomDialog.newInstance(getString(R.string.checkout_proceed_to_payment), getString(R.string.checkout_proceed_to_payment_message),
                            getString(R.string.alert_dialog_cancel), getString(R.string.confirm), true, getCustomDialogListener(), getActivity(), true, null);
                    dialog.show(getActivity().getFragmentManager(), getString(R.string.tag_paymentwarningdialog));

                }

        }
    }

    public boolean isValidInput() {
        // Returns true exactly when the email layout reports no error.
        return customerEmailInputLayout.getError() != null ? false : true;
    }

    public void hideSoftKeyboard() {
        // Without a focused view there is no window token to hide the keyboard from, so the call
        // is skipped.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

}
