/*
 * Checks text typed into form fields and shows the outcome on the surrounding input layout. Each
 * validate method reads its field and, on failure, sets an error message only when setError is
 * true, then returns false; on success it disables the layout's error and returns true. Whether an
 * email is required depends on the offline flag, read once in the constructor. validateGuide
 * returns nothing and works differently: it writes a guide name and code onto the customer of the
 * current order, creating that customer when the order has none.
 */
package com.pos.mpos.utils;

import android.content.Context;
import android.util.Patterns;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.checkout.bottomsheetfragments.GuideAdapter;
import com.pos.mpos.shop.payment.model.Customer;
import com.pos.mpos.widgets.CustomTextInputLayout;

public class InputValidator {
    private Context context;
    private static final int MIN_PASSWORD_LENGTH = 6;
    private Boolean offline;

    public InputValidator(Context context) {
        this.context = context;
        offline = MyFireBaseRealTimeDatabase.isOffline();
    }

    /**
     * When clear is true the email is required even while online. Online with clear false, ""
     * passes; offline or with clear true, "" fails with email_empty_msg. In every mode, text like
     * "abc" fails with email_error_msg.
     */
    public boolean validateEmail(boolean clear, boolean setError, EditText editText, TextInputLayout inputLayout) {
        String oldText = editText.getText().toString().trim();
        if (!offline && !clear) {
            // Online and not required: an empty email is accepted, a non-empty one must be valid
            if (!oldText.isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(oldText).matches()) {
                if (setError) inputLayout.setError(context.getString(R.string.email_error_msg));
                return false;
            }
        }
        else if (oldText.isEmpty()) {
            // Reached when offline or clear is true. Because the text was trimmed, a field holding
            // only spaces counts as empty here.
            if (setError) inputLayout.setError(context.getString(R.string.email_empty_msg));
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(oldText).matches()) {
            if (setError) inputLayout.setError(context.getString(R.string.email_error_msg));
            return false;
        }

        // Runs on every success path, so an error shown earlier is removed once the input becomes
        // valid; failures with setError false leave the layout as it was.
        inputLayout.setErrorEnabled(false);
        return true;
    }

    /**
     * The text is not trimmed, so spaces count toward the minimum: "abc" fails with
     * password_error_msg, while "abcdef" or six spaces pass.
     */
    public boolean validatePassword(boolean setError, EditText editText, TextInputLayout inputLayout) {
        String oldText = editText.getText().toString();

        if (oldText.isEmpty()) {
            if (setError) {
                inputLayout.setError(context.getString(R.string.password_empty_msg));
            }
            return false;
        } else if (oldText.length() < MIN_PASSWORD_LENGTH) {
            if (setError) {
                inputLayout.setError(context.getString(R.string.password_error_msg));
            }
            return false;
        }

        inputLayout.setErrorEnabled(false);
        return true;
    }

    /**
     * No trimming, so whitespace-only text passes; errorMsgResId must be a string resource because
     * it goes to context.getString.
     */
    public boolean validateFieldNotEmpty(boolean setError, EditText editText,
                                         TextInputLayout inputLayout, int errorMsgResId) {
        String oldText = editText.getText().toString();

        if (oldText.isEmpty()) {
            if (setError) inputLayout.setError(context.getString(errorMsgResId));
            return false;
        }
        inputLayout.setErrorEnabled(false);
        return true;
    }

    /**
     * Applies the same check as validateFieldNotEmpty: any non-empty text, including only spaces,
     * is accepted.
     */
    public boolean validateRoomNo(boolean setError, EditText editText,
                                        TextInputLayout inputLayout, int errorMsgResId) {
        String oldText = editText.getText().toString();
        if (oldText.isEmpty()) {
            if (setError) inputLayout.setError(context.getString(errorMsgResId));
            return false;
        }

        inputLayout.setErrorEnabled(false);
        return true;
    }

    /**
     * There are four outcomes. A null view clears the guide on the order. A null adapter with a
     * non-null view does nothing. Empty text only sets an error. Otherwise the order's customer
     * gets either a matching guide or the free text. The context parameter, not the field,
     * supplies the error string.
     */
    public void validateGuide(AutoCompleteTextView autoCompleteTextView, GuideAdapter guideAdapter,
                              CustomTextInputLayout guideLayout, Context context) {
        if (autoCompleteTextView != null) {
            if (guideAdapter != null) {
                // On empty text only the error is set; the order's customer is not touched.
                if (autoCompleteTextView.getText().toString().trim().isEmpty()) {
                    guideLayout.setError(context.getString(R.string.guide_error_msg));
                } else {
                    boolean isFound = false;
                    // Requires a logged-in user with distributor data and a guides list; a null
                    // entry in that list is skipped.
                    for (Distributor.Guide g : UserManager.getUser().getDistributorData().getGuides()) {
                        // A match needs the exact form "name - code", ignoring case: with name
                        // "Guide A" and code "X1", the text "guide a - x1" matches. The untrimmed
                        // text is compared here, so surrounding spaces prevent a match.
                        if (g != null && autoCompleteTextView.getText().toString().equalsIgnoreCase(g.getName() + " - " + g.getCode())) {
                            isFound = true;
                            if (OrderHandler.getCurrentOrder().getCustomer() != null) {
                                OrderHandler.getCurrentOrder().getCustomer().setGuideName(g.getName());
                                OrderHandler.getCurrentOrder().getCustomer().setGuideCode(g.getCode());
                            } else {
                                Customer customer = new Customer();
                                customer.setGuideName(g.getName());
                                customer.setGuideCode(g.getCode());
                                OrderHandler.getCurrentOrder().setCustomer(customer);
                            }
                            // The first matching guide wins.
                            break;
                        }
                    }

                    // No guide matched. The trimmed text is stored as the guide name with an empty
                    // code, and no error is shown.
                    if (!isFound) {
                        guideLayout.setError(null);
                        if (OrderHandler.getCurrentOrder().getCustomer() != null) {
                            OrderHandler.getCurrentOrder().getCustomer().setGuideName(autoCompleteTextView.getText().toString().trim());
                            OrderHandler.getCurrentOrder().getCustomer().setGuideCode("");
                        } else {
                            Customer customer = new Customer();
                            customer.setGuideName(autoCompleteTextView.getText().toString().trim());
                            customer.setGuideCode("");
                            OrderHandler.getCurrentOrder().setCustomer(customer);
                        }
                    } else {
                        guideLayout.setError(null);
                    }
                }
            }
        } else{
            // With no view at all, the guide name and code are reset to empty strings, again
            // creating a customer if needed.
            if(OrderHandler.getCurrentOrder().getCustomer() != null){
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
}
