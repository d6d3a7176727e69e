/*
 * onCreate reads the arguments isPrioPass, nights and priopasses before onCreateView builds the
 * form, so the pass count shown reflects them. The card scan is started on the hosting activity,
 * so its result reaches the activity's onActivityResult, and setCreditDetails is public so the
 * activity can pass the scanned card back. activate validates the name and e-mail and checks
 * connectivity. It then builds a CollectiveActivatePassData from the form, the passes and the
 * logged-in user, and hands its JSON and a progress dialog to the activation API.
 */
package com.pos.mpos.shop.payment.priopass.activate;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

/**
 * Last step of activating passes: the guest's name, room number, e-mail and reference, and the
 * card they pay with (typed, or read with the card scanner, request 1221 on the activity). Activate
 * sends the passes with these details to mpos/activate_priopass; on success the completed screen
 * opens (PriopassActivationApi).
 */
public class EnterDetailsFragment extends Fragment implements View.OnClickListener {

    /**
     * The request code is seen by the activity's onActivityResult, because the scan is started on
     * the activity rather than on this fragment.
     */
    public static final int REQUEST_CODE_SCAN_CARD = 1221;
    /** payment_method_type of an activation paid by card. */
    private static final int PAYMENT_METHOD_CARD = 1;
    private static final String CHANNEL_TYPE = "10";

    private EditText etGuestName;
    private EditText etRoomNumber;
    private EditText etEmail;
    private EditText etReference;
    private EditText etCardNumber;
    private EditText etCardExpiry;
    private TextView tvCardType;
    private View rootView;

    private boolean isPrioPass;
    private ArrayList<PrioPass> prioPasses = new ArrayList<>();
    /**
     * Stays 1 when there are no arguments or no "nights" key.
     */
    private int nights = 1;
    private String cardType;
    private ProgressBarDialog progressBarDialog;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            isPrioPass = arguments.getBoolean("isPrioPass", false);
            nights = arguments.getInt("nights", 1);
            // Without a "priopasses" list the fragment keeps an empty one, so the count shows zero
            // and activation sends no pass details.
            if (arguments.getSerializable("priopasses") != null) {
                prioPasses = (ArrayList<PrioPass>) arguments.getSerializable("priopasses");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.shop_payment_priopass_fragment_enter_details, container, false);
        etGuestName = rootView.findViewById(R.id.etGuestName);
        etRoomNumber = rootView.findViewById(R.id.etRoomNumber);
        etEmail = rootView.findViewById(R.id.etEmail);
        etReference = rootView.findViewById(R.id.etReference);
        etCardNumber = rootView.findViewById(R.id.etCardNumber);
        etCardExpiry = rootView.findViewById(R.id.etCardExpiry);
        tvCardType = rootView.findViewById(R.id.tvCardType);
        TextView tvPassCount = rootView.findViewById(R.id.tvPassCount);
        tvPassCount.setText(getResources().getQuantityString(R.plurals.activate_number_of_passes, prioPasses.size(), prioPasses.size()));
        Button btnScanCard = rootView.findViewById(R.id.btnScanCard);
        Button btnActivate = rootView.findViewById(R.id.btnActivate);
        btnScanCard.setOnClickListener(this);
        btnActivate.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnScanCard) {
            Intent scanIntent = new Intent(getActivity(), CardIOActivity.class);
            // The scanner must read an expiry date and does not ask for a CVV.
            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false);
            getActivity().startActivityForResult(scanIntent, REQUEST_CODE_SCAN_CARD);
        } else if (id == R.id.btnActivate) {
            activate();
        }
    }

    /** Fills the card fields from a card the scanner read. */
    public void setCreditDetails(CreditCard creditCard) {
        if (creditCard == null) {
            return;
        }
        // Only the redacted number is shown, not the full card number.
        etCardNumber.setText(creditCard.getRedactedCardNumber());
        if (creditCard.isExpiryValid()) {
            // Two-digit month and year: month 3 of 2027 gives "03/27". An invalid expiry leaves
            // the field as it was.
            etCardExpiry.setText(String.format("%02d/%02d", creditCard.expiryMonth, creditCard.expiryYear % 100));
        }
        // cardType stays null when the scanner reports no type, and the label is then cleared.
        cardType = creditCard.getCardType() != null ? creditCard.getCardType().getDisplayName(null) : null;
        tvCardType.setText(cardType != null ? cardType : "");
    }

    private boolean validate() {
        // Both checks run before returning, so each invalid field shows its error at the same
        // time. Room number, reference and card fields are not checked.
        boolean valid = true;
        if (etGuestName.getText().toString().trim().isEmpty()) {
            etGuestName.setError(getString(R.string.enter_details_name_required));
            valid = false;
        }
        String email = etEmail.getText().toString().trim();
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            etEmail.setError(getString(R.string.enter_details_email_invalid));
            valid = false;
        }
        return valid;
    }

    private void activate() {
        if (!validate()) {
            return;
        }
        if (!NetworkUtil.getConnectivityStatusString(getActivity())) {
            // The offline message is shown on the e-mail field, reusing its error slot.
            etEmail.setError(getString(R.string.error_no_internet));
            return;
        }
        User user = UserManager.getUser();
        String email = etEmail.getText().toString().trim();

        CollectiveActivatePassData data = new CollectiveActivatePassData();
        data.setChannel_type(CHANNEL_TYPE);
        data.setPass_activation_via(isPrioPass ? CollectiveActivatePassData.PassDetails.PRIOPASS : CollectiveActivatePassData.PassDetails.PRIOTICKET);
        // with_pass is 1 for a PrioPass activation and 0 otherwise, matching pass_activation_via.
        data.setWith_pass(isPrioPass ? 1 : 0);
        // One guest is counted per pass.
        data.setGuests(prioPasses.size());
        data.setNights(nights);
        data.setUser_name(etGuestName.getText().toString().trim());
        data.setUser_room_no(etRoomNumber.getText().toString().trim());
        data.setReference(etReference.getText().toString().trim());
        // The same e-mail is used as the receipt e-mail, the shopper e-mail and the shopper
        // reference.
        data.setReceipt_email(email);
        data.setShopper_email(email);
        data.setShopper_reference(email);
        data.setPayment_method_type(PAYMENT_METHOD_CARD);
        // Null when no card was scanned; a default Gson leaves null fields out of the JSON.
        data.setCardType(cardType);
        // The millisecond clock keeps references distinct unless two activations are made in the
        // same millisecond.
        data.setMerchant_reference("activation_" + System.currentTimeMillis());
        // Without a logged-in user, the user id, hotel name and merchant account stay unset; each
        // nested lookup is guarded separately.
        if (user != null) {
            data.setUser_id(user.getUserID());
            if (user.getDistributorDetail() != null) {
                data.setHotel_name(user.getDistributorDetail().getName());
            }
            if (user.getDistributorSettings() != null && user.getDistributorSettings().getAdyen_details() != null) {
                data.setMerchant_account(user.getDistributorSettings().getAdyen_details().getAdyen_merchant_account());
            }
        }
        ArrayList<CollectiveActivatePassData.PassDetails> passDetails = new ArrayList<>();
        for (PrioPass prioPass : prioPasses) {
            CollectiveActivatePassData.PassDetails details = new CollectiveActivatePassData.PassDetails();
            // Pass codes are sent only for PrioPass activations. Otherwise each of the
            // one-per-pass entries carries an empty code and only the age.
            details.setPass(isPrioPass && prioPass.getCode() != null ? prioPass.getCode() : "");
            details.setAge(prioPass.getAge() != null ? prioPass.getAge() : "");
            passDetails.add(details);
        }
        data.setPass_details(passDetails);

        // The dialog is created here and handed to the API call together with rootView and the
        // JSON.
        progressBarDialog = new ProgressBarDialog(getActivity());
        progressBarDialog.showLoadingDialogFull(null, getString(R.string.progress_dialog_please_wait));
        new ApiHandler(getActivity()).providePriopassActivationApiInstance()
                .requestDataForActivation(rootView, getActivity(), new Gson().toJson(data), Endpoints.getActivatePass(), progressBarDialog);
    }
}
