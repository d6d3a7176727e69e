/*
 * Shows a dialog where the cashier enters an email address and asks the server to email the
 * current order to it. newInstance stores the order id in the fragment arguments, and onAttach
 * requires the host activity to receive the result. When the view is built, the customer's email
 * from the current order is filled in, and listeners are attached that enable and validate the
 * button as the user types. A click or the keyboard's Done key validates the address again and
 * checks connectivity, then posts a Volley request while a progress dialog is shown. Only a
 * response whose status is "1" passes the entered email to the host and closes the dialog; other
 * responses show a toast and leave it open.
 */
package com.pos.mpos.shop.ordercompleted.email;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.utils.InputValidator;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderEmailInputDialogFragment extends DialogFragment implements View.OnClickListener {


    private LinearLayout llEnterEmailDialog;
    private TextInputLayout enterEmailInputLayout;
    private EditText enterEmailInput;
    private Button sendEmail;
    private ImageView animView;
    private View rootView;
    /**
     * This is the host activity, cast in onAttach; it is called with the entered email only after
     * the server reports success.
     */
    private EmailInputDialogListener mListener;
    private InputValidator inputValidator;
    private ProgressBarDialog progressBarDialog;
    private EmailHandler emailHandler;

    /**
     * The order id is stored under "randomOrderID". onClick reads it back as the reference for the
     * request, and its presence keeps the send button enabled when the dialog opens.
     */
    public static OrderEmailInputDialogFragment newInstance(String randomOrderID) {
        Bundle bundle = new Bundle();
        bundle.putString("randomOrderID", randomOrderID);
        OrderEmailInputDialogFragment orderEmailInputDialogFragment = new OrderEmailInputDialogFragment();
        orderEmailInputDialogFragment.setArguments(bundle);
        return orderEmailInputDialogFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener fails here, when the fragment is
            // attached, rather than later when a send succeeds.
            mListener = (EmailInputDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement EmailInputDialogListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        emailHandler = new EmailHandler(getActivity());

        rootView = inflater.inflate(R.layout.shop_payment_fragment_order_completed_email_dialog, container, false);
        inputValidator = new InputValidator(getActivity());
        initView();
        setupListener();


        return rootView;
    }


    private void initView() {

        llEnterEmailDialog = rootView.findViewById(R.id.llEnterEmailDialog);
        enterEmailInputLayout = rootView.findViewById(R.id.enterEmailInputLayout);
        enterEmailInput = rootView.findViewById(R.id.enterEmailInput);
        sendEmail = rootView.findViewById(R.id.confirmEmailButton);

        // The dialog gets a minimum width of six sevenths of the screen width, for example 1080 *
        // 6 / 7 = 925 px with integer division.
        int width = this.getResources().getDisplayMetrics().widthPixels;

        llEnterEmailDialog.setMinimumWidth((width * 6) / 7);

        // The email is filled in before setupListener attaches the text watcher, so filling it
        // does not run validation or change the button state.
        if (OrderHandler.getCurrentOrder().getCustomer() != null) {
            enterEmailInput.setText(OrderHandler.getCurrentOrder().getCustomer().getEmail());
        }

        //Without arguments the button starts disabled
        if (getArguments() == null) {
            sendEmail.setAlpha(0.26f);
            sendEmail.setEnabled(false);
        }

        // The soft keyboard opens with the dialog, so the user can type straight away.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private void setupListener() {

        enterEmailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is only ever enabled here. Clearing the text later leaves it enabled,
                // and the validation error then stops the send in onClick.
                if (enterEmailInput.getText().length() > 0) {
                    sendEmail.setAlpha(1f);
                    sendEmail.setEnabled(true);
                }
                // Each edit sets or clears the error on the input layout, and isValidInput reads
                // that error.
                inputValidator.validateEmail(true, false, enterEmailInput, enterEmailInputLayout);
            }
        });
        sendEmail.setOnClickListener(this);
        enterEmailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int id, KeyEvent event) {
                // The Done key goes through the same validation and send path as a tap on the
                // button. Every editor action returns true, so every action counts as handled.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    sendEmail.callOnClick();
                }
                return true;
            }
        });
    }

    /**
     * The input counts as valid when the layout shows no error, so validateEmail must run just
     * before this check.
     */
    private boolean isValidInput() {
        if (enterEmailInputLayout.getError() == null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmEmailButton:
                // Validation runs again on click, so the result matches the current text even if
                // no edit happened since the last check.
                inputValidator.validateEmail(true, true, enterEmailInput, enterEmailInputLayout);
                if (isValidInput()) {
                    //Send Mail
                    if (NetworkUtil.getConnectivityStatusString(getActivity())) {
                        getArguments().getString("randomOrderID");
                        requestPdfViaMail(getArguments().getString("randomOrderID"), enterEmailInput.getText().toString());
                    } else {
                        // When offline, the user sees a snackbar and no request is made.
                        Snackbar.make(rootView, getString(R.string.connection_status_offline), Snackbar.LENGTH_LONG).show();
                    }
                }
                break;

        }
    }


    /**
     * The progress dialog is shown first and is closed by whichever listener runs. The JSON body
     * carries the order id, the email address, and the distributor and cashier ids of the
     * logged-in user.
     */
    void requestPdfViaMail(final String randonOrderId, final String mailId) {
        progressBarDialog = new ProgressBarDialog(getActivity());
        progressBarDialog.showLoadingDialogFull(getString(R.string.sending_mail), getString(R.string.progress_dialog_please_wait));

        // A new queue is created for each call. Its cache is cleared and the request is marked not
        // to cache, so each send reaches the server.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        queue.getCache().clear();
        final Trace trace;
        JsonObjectRequest ordersServerRequest;
        JSONObject requestObject = null;
        try {
            requestObject = new JSONObject();
            requestObject.put("reference_id", randonOrderId);
            requestObject.put("email", mailId);
            // The same order id is sent both as reference_id and as visitor_group_no.
            requestObject.put("visitor_group_no", randonOrderId);
            requestObject.put("request_type", "send-email");
            requestObject.put("hotel_id", UserManager.getUser().getDistributorID());
            requestObject.put("cashier_id", UserManager.getUser().getCashierId());

            // A performance trace is started for each call and tagged with the endpoint URL; both
            // the success and the error listener stop it.
            trace = FirebasePerformance.startTrace("API_CALL");
            trace.putAttribute("URL", Endpoints.getSendMail());

            ordersServerRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    Endpoints.getSendMail(),
                    requestObject,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            trace.stop();
                            //success
                            try {
                                // Success requires the status to equal "1", ignoring case.
                                // Otherwise errorMessage is shown in preference to message; if the
                                // response has neither, nothing is shown and the dialog stays open
                                // for another try.
                                if (response.has("status") && response.getString("status").equalsIgnoreCase("1")) {
                                    mListener.onDialogSendMail(enterEmailInput.getText().toString());
                                    dismiss();
                                } else {
                                    if (response.has("errorMessage"))
                                        Toast.makeText(getActivity(), response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                                    else if (response.has("message"))
                                        Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The progress dialog is closed after the response has been handled,
                            // whichever branch ran.
                            if (progressBarDialog.isProgressDialogShowing()) {
                                progressBarDialog.dismissDialog();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    trace.stop();
                    Toast.makeText(getActivity(), getActivity().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                    if (progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap();
                    params.put("BuildVersion", "20.0.6");
                    params.put("BuildVersionCode", String.valueOf(706));
                    params.put("machine_id", Settings.System.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID).replace(".", ""));
                    if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null)
                    {
                        params.put("date_format", UserManager.getUser().getDistributorSettings().getDate_format());
                        params.put("date_time_format", UserManager.getUser().getDistributorSettings().getDate_time_format());
                        params.put("time_format", UserManager.getUser().getDistributorSettings().getTime_format());
                    }
                    params.put("jwt_token", UserManager.getUser().getFirebaseAuthToken());
                    params.put("cashier_id", UserManager.getUser().getCashierId());
                    return params;
                }
            };

            ordersServerRequest.setShouldCache(false);
            // The timeout is 15 seconds with zero retries, so each send is one attempt; a timeout
            // goes to the error listener and shows the server-error toast.
            ordersServerRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(ordersServerRequest);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The host activity implements this interface to receive the address after the server confirms
     * the email was sent.
     */
    public interface EmailInputDialogListener {
        void onDialogSendMail(String EnteredEmail);

    }
}
