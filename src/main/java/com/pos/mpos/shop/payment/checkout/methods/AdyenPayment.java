/*
 * Takes card payments at checkout, either through a payment terminal reached over a web API or
 * through an external payment app started by intent. DebitCardInApp only shows a payment dialog.
 * DebitCard picks its path from the POS point saved in Prefs. If that point has a terminal id, it
 * builds a SaleToPOIRequest, serialises it with Gson and posts it through ApiHandler, handling the
 * reply in Volley callbacks. Otherwise it starts the payment app with the amount in minor units
 * and leaves the result to the host activity's result handler. Order payments write their outcome
 * onto OrderHandler's static current order, while manual payments write it onto the request model
 * and report through PaymentDeclinedInterface.
 */
package com.pos.mpos.shop.payment.checkout.methods;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.cpos.manualpayment.callbacks.PaymentDeclinedInterface;
import com.pos.mpos.cpos.manualpayment.model.ManualPaymentRequestModel;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.AdyenDetails;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.payment.AdyenDialog;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.OrderStatusListener;
import com.pos.mpos.shop.payment.checkout.model.PaymentTerminal;
import com.pos.mpos.shop.payment.model.AdyenTerminalApi;
import com.pos.mpos.shop.payment.model.AdyenTerminalResponse.AdyenTerminalResponse;
import com.pos.mpos.shop.payment.model.AmountsReq;
import com.pos.mpos.shop.payment.model.MessageHeader;
import com.pos.mpos.shop.payment.model.Order;
import com.pos.mpos.shop.payment.model.PaymentRequest;
import com.pos.mpos.shop.payment.model.PaymentTransaction;
import com.pos.mpos.shop.payment.model.SaleData;
import com.pos.mpos.shop.payment.model.SaleToPOIRequest;
import com.pos.mpos.shop.payment.model.SaleTransactionID;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.DeviceUtil;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.widgets.CustomDialog;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adyen payment integration inside checkout
 */
public class AdyenPayment {
    /**
     * Log tag used by the cancel handler of the in-app payment dialog.
     */
    private static final String TAG = "AdyenPayment";

    /**
     * Integration to allow in-app payments with the Adyen pos terminals
     */
    public static class DebitCardInApp extends PaymentTerminal {
        /**
         * Replaced with a new dialog each time createAdyenDialog runs; startPayment and
         * startRefund show whichever instance was built last.
         */
        AdyenDialog adyenDialog;

        /**
         * Builds a dialog with a title, a "payment starting" message and only a cancel button.
         * Pressing cancel writes a log line and nothing else, so no payment or refund listener
         * hears about it from here.
         */
        private void createAdyenDialog(Context context, Order order) {
            String headerText = context.getString(R.string.terminal_payment_dialog_title);
            String contentZone = context.getString(R.string.adyen_dialog_payment_starting);
            String negativeButt = context.getString(R.string.payment_cancel);
            adyenDialog = AdyenDialog.newInstance(headerText, contentZone, negativeButt, null, false, new CustomDialog.CustomDialogListener() {
                @Override
                public void onDialogPositiveClick(CustomDialog dialog) {
                    // Empty intentionally
                }

                @Override
                public void onDialogNegativeClick(CustomDialog dialog) {
                    Log.d(TAG, "Payment cancelled!");
                }
            }, context, false,null);
        }

        /**
         * Only shows the dialog; the payment listener passed in is never called by this method.
         */
        @Override
        public void startPayment(AppCompatActivity appCompatActivity, Order order, OrderStatusListener.PaymentListener paymentListener) {

            // show a dialog
            createAdyenDialog(appCompatActivity, order);
            adyenDialog.show(appCompatActivity.getFragmentManager(), adyenDialog.getTag());
        }

        @Override
        public void startManualPayment(AppCompatActivity appCompatActivity, ManualPaymentRequestModel manualPaymentRequestModel, PaymentDeclinedInterface paymentDeclinedInterface) {

        }

        /**
         * Refunds reuse the same payment dialog and likewise never call the refund listener.
         */
        @Override
        public void startRefund(AppCompatActivity appCompatActivity, Order order, OrderStatusListener.RefundListener refundListener) {

            // show a dialog
            createAdyenDialog(appCompatActivity, order);
            adyenDialog.show(appCompatActivity.getFragmentManager(), adyenDialog.getTag());
        }
    }


    /**
     * Integration to allow in-app and Adyen Store App integration
     */
    public static class DebitCard extends PaymentTerminal {
        /**
         * Passed to startActivityForResult so that the host activity's result handler can tell an
         * order payment apart from a manual payment (REQUEST_CODE_MANUAL_PAYMENT).
         */
        public static final int REQUEST_CODE_PAYMENT = 5821;
        public static final int REQUEST_CODE_MANUAL_PAYMENT = 5889;

        /**
         * Sent unchanged as the startImmediately intent extra on both intent paths.
         */
        private Boolean startImmediately = true;
        /**
         * Sent as the callbackAutomatic intent extra on both intent paths.
         */
        private Boolean callbackAutomatic = true;
        /**
         * Sent as the recurringContract intent extra together with the "shopp_" shopper reference.
         */
        private String recurringContract = "ONECLICK";
        /**
         * When true, getTenderOptions appends AskGratuity to the tender options string.
         */
        private Boolean askGratuity = false;

        /** If true, the BypassPin tender option is sent. */
        private Boolean bypassPin = false;
        /** If true, the ManualKeyedEntry tender option is sent. */
        private Boolean manualKeyedEntry = false;
        /**
         * When true, getTenderOptions appends ReceiptHandler to the tender options string.
         */
        private Boolean receiptHandler = false;
        /**
         * Two-decimal formatter used only by generateReceipt; for example 12.5 prints as "12.50".
         */
        private DecimalFormat form = new DecimalFormat("0.00");

        /**
         * Shared by both terminal-API paths and reassigned for each request. Every callback and
         * failure path dismisses whichever dialog is current at that moment.
         */
        ProgressBarDialog mProgressDialog = null;

        /**
         * For a POS point with a terminal id, sends a terminal-API request for the order and
         * completes through OrderHandler's current order. Without one, it launches the payment app
         * by intent, or declines through paymentListener if the app is missing.
         */
        @Override
        public void startPayment(AppCompatActivity appCompatActivity, Order order, OrderStatusListener.PaymentListener paymentListener) {

            // Reads the selected POS point from Prefs; if nothing is stored it gets null, which
            // sends control to the intent path.
            SelectedPosPoint posPosint = Prefs.with(appCompatActivity).getObject(appCompatActivity.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);

            // A non-null, non-empty terminal id is the only thing that selects the terminal-API
            // path.
            if (posPosint != null && posPosint.getPosPointSettings() != null && posPosint.getPosPointSettings().getAdyen_terminal() != null && !posPosint.getPosPointSettings().getAdyen_terminal().isEmpty()) {
                //initiate payment for manual integration
                String randomOrderID;
                // Reuses the current order's id when it has one, so repeat attempts keep the same
                // references. Otherwise it generates an id and stores it on the current order
                // before building the request.
                if (OrderHandler.getCurrentOrder() != null && OrderHandler.getCurrentOrder().getOrderId() != null && !OrderHandler.getCurrentOrder().getOrderId().isEmpty()) {
                    randomOrderID = OrderHandler.getCurrentOrder().getOrderId();
                } else {
                    randomOrderID = OrderHandler.generateRandomOrderId();
                    OrderHandler.getCurrentOrder().setOrderId(randomOrderID);
                }

                int autoIncrement = new Random().nextInt(899) + 100;
                // The service id is the last 10 characters of the order id; for example
                // "A1B2C3D4E5F6" gives "B2C3D4E5F6". An id shorter than 10 characters makes
                // substring throw.
                String service_id = randomOrderID.substring(randomOrderID.length() - 10);


                // Joins distributor id, POS point id and cashier id with underscores; for example
                // 12, 3 and 45 give "12_3_45".
                String sale_id = UserManager.getUser().getDistributorID() + "_" + posPosint.getPosPointSettings().getPos_point_id() + "_" + UserManager.getUser().getCashierId();

                // The same "venueapp_" + order id string is stored later as the transaction id in
                // AdyenDetails and is sent as merchantReference on the intent path.
                String autoIncrementStr = "venueapp_" + randomOrderID;

                AdyenTerminalApi adyenTerminalApi = new AdyenTerminalApi();
                SaleToPOIRequest saleToPOIRequest = new SaleToPOIRequest();
                MessageHeader messageHeader = new MessageHeader();
                // These fixed header values mark the message as a service payment request; the
                // sale, service and terminal ids below address it.
                messageHeader.setProtocolVersion("3.0");
                messageHeader.setMessageClass("Service");
                messageHeader.setMessageCategory("Payment");
                messageHeader.setMessageType("Request");
                messageHeader.setSaleID(sale_id);
                messageHeader.setServiceID(service_id);
                messageHeader.setPOIID(posPosint.getPosPointSettings().getAdyen_terminal());

                saleToPOIRequest.setMessageHeader(messageHeader);

                PaymentRequest paymentRequest = new PaymentRequest();
                SaleData saleData = new SaleData();
                SaleTransactionID saleTransactionID = new SaleTransactionID();

                saleTransactionID.setTransactionID(autoIncrementStr);

                // The "+00:00" part is quoted literal text, so the clock time is formatted in the
                // device's default time zone and the suffix is written as is.
                SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+00:00", Locale.US);
                try {
                    Date date = Calendar.getInstance().getTime();
                    String timestamp = DATE_FORMAT.format(date);
                    saleTransactionID.setTimeStamp(timestamp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                saleData.setSaleTransactionID(saleTransactionID);
                paymentRequest.setSaleData(saleData);

                // A non-split order charges the items' total price; a split payment charges only
                // the card part, parsed from a string. Both are rounded half-up to two decimals,
                // for example 12.345 to 12.35. A card amount that does not parse throws
                // NumberFormatException, which no catch here handles.
                BigDecimal amount = BigDecimal.valueOf(0);
                // payment method 9 is a split payment, only the card part is charged here
                if (OrderHandler.getPaymentMethod() != OrderHandler.SPLIT_PAYMENT) {
                    amount = BigDecimal.valueOf(order.getItems().getTotalPrice()).setScale(2, BigDecimal.ROUND_HALF_UP);
                } else {
                    amount = BigDecimal.valueOf(Double.parseDouble(order.getSplitPayment().getCard_amount())).setScale(2, BigDecimal.ROUND_HALF_UP);
                }

                PaymentTransaction paymentTransaction = new PaymentTransaction();
                AmountsReq amountsReq = new AmountsReq();
                amountsReq.setCurrency(LocaleUtil.getDistributorCurrencyCode());
                amountsReq.setRequestedAmount(amount);
                paymentTransaction.setAmountsReq(amountsReq);
                paymentRequest.setPaymentTransaction(paymentTransaction);
                saleToPOIRequest.setPaymentRequest(paymentRequest);
                adyenTerminalApi.setSaleToPOIRequest(saleToPOIRequest);
                // Gson builds the JSON text, which is then parsed into a JSONObject for the Volley
                // call; a JSONException from that parse is handled by the catch at the end.
                String inputAsString = new Gson().toJson(adyenTerminalApi);
                ApiHandler apiHandler = new ApiHandler(appCompatActivity);

                // Copies into effectively final locals so the anonymous response listener can
                // capture them.
                String finalRandomOrderID = randomOrderID;
                // The rounded amount in major units, such as 12.35, recorded in AdyenDetails on
                // approval.
                double chargedAmount = amount.doubleValue();
                try {
                    // The loading dialog is shown before the request is sent, and each response,
                    // error and exception path below dismisses it.
                    mProgressDialog = new ProgressBarDialog(appCompatActivity);
                    mProgressDialog.showLoadingDialogSimple(appCompatActivity.getString(R.string.progress_dialog_please_wait));
                    ApiHandler.provideAdyenPaymentApi(appCompatActivity).requestPayment(new JSONObject(inputAsString), appCompatActivity, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismissDialog();
                            }
                            try {
                                // Any parse failure or null dereference in this block lands in the
                                // catch below, which shows a generic toast and leaves the order
                                // without a payment result.
                                AdyenTerminalResponse adyenTerminalResponse = new Gson().fromJson(response.toString(), AdyenTerminalResponse.class);
                                // A reply counts as a rejection only when the full path down to
                                // Response exists and its result is not "Success", compared
                                // ignoring case. If any part of that path is missing, the reply
                                // falls into the approval branch.
                                if (adyenTerminalResponse != null && adyenTerminalResponse.getSaleToPOIResponse() != null && adyenTerminalResponse.getSaleToPOIResponse().getPaymentResponse() != null
                                        && adyenTerminalResponse.getSaleToPOIResponse().getPaymentResponse().getResponse() != null
                                        && !"Success".equalsIgnoreCase(adyenTerminalResponse.getSaleToPOIResponse().getPaymentResponse().getResponse().getResult())) {
                                    //the payment request was rejected by the pos terminal
                                    Toast.makeText(appCompatActivity, adyenTerminalResponse.getSaleToPOIResponse().getPaymentResponse().getResponse().getErrorCondition(), Toast.LENGTH_SHORT).show();
                                } else {
                                    //approve payment
                                    String pspReference = "";
                                    // A SaleToPOIResponse is treated as approval. If
                                    // PaymentResponse or its Response is missing, the next line
                                    // throws and the catch below shows the generic error.
                                    if (adyenTerminalResponse != null && adyenTerminalResponse.getSaleToPOIResponse() != null) {
                                        // additionalResponse is a key=value&... string. Prefixing
                                        // a fixed URL and "?" lets Uri.getQueryParameter read
                                        // pspReference and applicationPreferredName from it.
                                        Uri uri = Uri.parse("http://www.g.com?" + adyenTerminalResponse.getSaleToPOIResponse().getPaymentResponse().getResponse().getAdditionalResponse());
                                        if (uri != null) {
                                            pspReference = uri.getQueryParameter("pspReference");
                                        }
                                        // The merchant account comes from the logged-in user's
                                        // distributor settings, not from the terminal reply.
                                        String merchantName = UserManager.getUser().getDistributorSettings().getAdyen_details().getAdyen_merchant_account();
                                        String transactionID = "venueapp_" + finalRandomOrderID;
                                        // Records an empty first field, the "shopp_" shopper
                                        // reference, the merchant, the transaction id, the
                                        // customer email, the charged amount, the PSP reference
                                        // and the card app name; the card cost is then set to
                                        // zero.
                                        AdyenDetails adyenDetail = new AdyenDetails("", "shopp_" + finalRandomOrderID, merchantName, transactionID, order.getCustomer().getEmail(), chargedAmount, pspReference, uri.getQueryParameter("applicationPreferredName"));
                                        adyenDetail.setCreditcard_cost(0.0d);
                                        // The details and order id are set before
                                        // onPaymentApproved, so the listener sees them. The
                                        // listener used is the one stored on the current order,
                                        // not the paymentListener argument.
                                        OrderHandler.getCurrentOrder().setAdyenDetails(adyenDetail);
                                        OrderHandler.getCurrentOrder().setOrderId(finalRandomOrderID);
                                        OrderHandler.getCurrentOrder().getPaymentListener().onPaymentApproved(appCompatActivity);
                                    } else {
                                        // Without a SaleToPOIResponse, the message is read from
                                        // the event notification under SaleToPOIRequest. Plus
                                        // signs become spaces and "message=" is removed, so
                                        // "message=Terminal+busy" shows as "Terminal busy".
                                        String eventDetails = adyenTerminalResponse.getSaleToPOIRequest().getEventNotification().getEventDetails().replace("+", " ").replace("message=", "");
                                        Toast.makeText(appCompatActivity, eventDetails, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(appCompatActivity, appCompatActivity.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismissDialog();
                            }
                            // Shows Volley's error message when there is one, otherwise the
                            // generic message; no listener is called on a network failure.
                            if (error != null && error.getMessage() != null && !error.getMessage().isEmpty()) {
                                Toast.makeText(appCompatActivity, error.getMessage(), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(appCompatActivity, appCompatActivity.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } catch (JSONException e) {
                    // Reached only when the Gson output cannot be parsed into a JSONObject, which
                    // happens before any request is sent.
                    e.printStackTrace();
                    if (mProgressDialog != null) {
                        mProgressDialog.dismissDialog();
                    }
                    if (e.getMessage() != null) {
                        Toast.makeText(appCompatActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(appCompatActivity, appCompatActivity.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                //initiate payment for automatic integration
                if (DeviceUtil.isIntentAvailable(appCompatActivity, "com.adyen.posregister.payment")) {
                    Intent intent = new Intent("com.adyen.posregister.payment");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                    BigDecimal bigAmount = new BigDecimal(0);
                    String randomOrderID;

                    if (OrderHandler.getCurrentOrder() != null && OrderHandler.getCurrentOrder().getOrderId() != null && !OrderHandler.getCurrentOrder().getOrderId().isEmpty()) {
                        randomOrderID = OrderHandler.getCurrentOrder().getOrderId();
                    } else {
                        randomOrderID = OrderHandler.generateRandomOrderId();
                        OrderHandler.getCurrentOrder().setOrderId(randomOrderID);
                    }

                    // payment method 9 is a split payment, only the card part is charged here
                    if (OrderHandler.getPaymentMethod() != OrderHandler.SPLIT_PAYMENT) {
                        // Charges the payment's current amount still to be paid. It is rounded to
                        // two decimals and then scaled by 100 into minor units, so 12.345 becomes
                        // 12.35 and then 1235.
                        bigAmount = order.getPayment().getCurrentAmountToBePaid().setScale(2, BigDecimal.ROUND_HALF_UP).scaleByPowerOfTen(2);
                    } else {
                        // The card part is parsed into a double and turned into an exact
                        // BigDecimal, then rounded and scaled; "7.5" becomes 7.50 and then 750.
                        // The following line drops any fraction by converting through long.
                        BigDecimal cardSplitAmount = new BigDecimal(Double.parseDouble(order.getSplitPayment().getCard_amount())).setScale(2, BigDecimal.ROUND_HALF_UP).scaleByPowerOfTen(2);
                        bigAmount = new BigDecimal(cardSplitAmount.longValue());
                    }
                    // The amount extra is sent as a decimal string of minor units, such as "1235".
                    long final_amount = bigAmount.longValue();
                    intent.putExtra("merchantReference", "venueapp_" + randomOrderID);
                    intent.putExtra("amount", "" + final_amount);
                    intent.putExtra("currency", LocaleUtil.getDistributorCurrencyCode());
                    intent.putExtra("startImmediately", startImmediately);

                    intent.putExtra("callbackAutomatic", callbackAutomatic);

                    intent.putExtra("shopperEmail", order.getCustomer().getEmail());
                    intent.putExtra("shopperReference", "shopp_" + randomOrderID);
                    intent.putExtra("recurringContract", recurringContract);
                    // Sends the comma-separated options built from this object's flags.
                    intent.putExtra("tenderOptions", getTenderOptions());
                    // FLAG_ACTIVITY_LAUNCH_ADJACENT exists only from API 24, so it is added only
                    // there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
                    }
                    // The outcome comes back in the host activity's result handler under
                    // REQUEST_CODE_PAYMENT; this method reports nothing more on this path.
                    appCompatActivity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                } else {
                    Toast.makeText(appCompatActivity, appCompatActivity.getString(R.string.adyenpayment_app_not_installed), Toast.LENGTH_SHORT).show();
                    // Declines with no reason object and the CARD_DEBIT method so the caller can
                    // leave the card flow.
                    paymentListener.onPaymentDeclined(appCompatActivity, null, com.pos.mpos.shop.payment.model.Payment.PaymentMethod.CARD_DEBIT);
                }
            }
        }

        @Override
        public void startRefund(AppCompatActivity appCompatActivity, Order order, OrderStatusListener.RefundListener refundListener) {

        }

        /**
         * Joins fixed header, date, product-list, payment-title, contact and trailer blocks with
         * totals taken from the cart price. The tax line is 6% of the cart price and the net line
         * is cart minus that; for example 50.00 gives 3.00 tax and 47.00 net.
         */
        private String generateReceipt(Order order) {
            //Receipt content
            String receiptRawHeader = "BH|Adyen Omni Shop||CB\n" +
                    "BH|wherever people pay||CB\n" +
                    "BH|||\n" +
                    "---||C\n" +
                    "Served by: Sam Example||CB\n" +
                    "Table: 149";
            // Formats the current device date with the long weekday, month, day and year pattern.
            String transactionTime = "|" + DateFormat.format("EEEE, MMMM dd, yyyy", new Date()).toString() + "|B";

            String receiptRawProductList = "\n---||C\n" +
                    "||C\n" +
                    "---||C\n" +
                    "====== YOUR ORDER DETAILS ======||CB\n" +
                    "---||C\n" +
                    " No. Description |$/Piece  Subtotal|";

            String productInfo = "\n  2  Coffee Grande| " + LocaleUtil.getDistributorCurrencyCode() + " 0.05  " + LocaleUtil.getDistributorCurrencyCode() + " " + form.format(order.getItems().getCartPrice()) + "|";

            String productTotal = "\n|--------|" +
                    "\n|Order Total:  " + LocaleUtil.getDistributorCurrencyCode() + " " + form.format(order.getItems().getCartPrice()) + "|B" +
                    "\n|Gross amount:  " + LocaleUtil.getDistributorCurrencyCode() + " " + form.format(order.getItems().getCartPrice()) + "|" +
                    "\n|Sales tax 6%:  " + LocaleUtil.getDistributorCurrencyCode() + " " + form.format(order.getItems().getCartPrice() * 6 / 100) + "|" +
                    "\n|Net amount:  " + LocaleUtil.getDistributorCurrencyCode() + " " + form.format(order.getItems().getCartPrice() - (order.getItems().getCartPrice() * 6 / 100)) + "|\n||C\n";

            String paymentTitle = "---||C\n" +
                    "====== YOUR PAYMENT DETAILS ======||CB\n" +
                    "---||C\n";

            String cardReceiptRawHeader = "BF|Store Contact Info||C\nBF|Web:|shop.example/contact|\nBF|Mail:|info@shop.example|\nBF|Phone:|+1 555 010 0199|\nBF|||\nBF|Follow us on facebook: AdyenPayments||C\nBF|||\n";
            String cardReceiptTrailer = "AF|||\n" +
                    "AF|We'd love to see you again!||CB\n" +
                    "AF|||\n";
            return receiptRawHeader + transactionTime + receiptRawProductList + productInfo + productTotal + paymentTitle + cardReceiptRawHeader + cardReceiptTrailer;
        }

        /**
         * Always starts with GetAdditionalData and appends each enabled flag after a comma, in a
         * fixed order. With the defaults the result is just "GetAdditionalData"; with only
         * bypassPin set it is "GetAdditionalData,BypassPin".
         */
        private String getTenderOptions() {
            String tenderOptions = "GetAdditionalData";

            if (askGratuity) {
                tenderOptions = tenderOptions + "," + "AskGratuity";
            }

            if (receiptHandler) {
                tenderOptions = tenderOptions + "," + "ReceiptHandler";
            }

            if (bypassPin) {
                tenderOptions = tenderOptions + "," + "BypassPin";
            }

            if (manualKeyedEntry) {
                tenderOptions = tenderOptions + "," + "ManualKeyedEntry";
            }

            return tenderOptions;
        }


        /**
         * Works like startPayment but takes the amount and reference from the request model, with
         * the visitor group number in place of an order id. It never touches OrderHandler and
         * reports only through paymentDeclinedInterface.
         */
        @Override
        public void startManualPayment(AppCompatActivity appCompatActivity, ManualPaymentRequestModel manualPaymentRequestModel, PaymentDeclinedInterface paymentDeclinedInterface) {

            SelectedPosPoint posPosint = Prefs.with(appCompatActivity).getObject(appCompatActivity.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            // The visitor group number is the order reference for both paths and must have at
            // least 10 characters for the service id substring below.
            String finalRandomOrderID = manualPaymentRequestModel.getVisitor_group_no();

            if (posPosint != null && posPosint.getPosPointSettings() != null && posPosint.getPosPointSettings().getAdyen_terminal() != null && !posPosint.getPosPointSettings().getAdyen_terminal().isEmpty()) {
                //initiate payment for manual integration

                String sale_id = UserManager.getUser().getDistributorID() + "_" + posPosint.getPosPointSettings().getPos_point_id() + "_" + UserManager.getUser().getCashierId();
                String service_id = finalRandomOrderID.substring(finalRandomOrderID.length() - 10);
                String autoIncrementStr = "venueapp_" + finalRandomOrderID;

                AdyenTerminalApi adyenTerminalApi = new AdyenTerminalApi();
                SaleToPOIRequest saleToPOIRequest = new SaleToPOIRequest();
                MessageHeader messageHeader = new MessageHeader();
                messageHeader.setProtocolVersion("3.0");
                messageHeader.setMessageClass("Service");
                messageHeader.setMessageCategory("Payment");
                messageHeader.setMessageType("Request");
                messageHeader.setSaleID(sale_id);
                messageHeader.setServiceID(service_id);
                messageHeader.setPOIID(posPosint.getPosPointSettings().getAdyen_terminal());

                saleToPOIRequest.setMessageHeader(messageHeader);

                PaymentRequest paymentRequest = new PaymentRequest();
                SaleData saleData = new SaleData();
                SaleTransactionID saleTransactionID = new SaleTransactionID();

                saleTransactionID.setTransactionID(autoIncrementStr);

                SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+00:00", Locale.US);
                try {
                    Date date = Calendar.getInstance().getTime();
                    String timestamp = DATE_FORMAT.format(date);
                    saleTransactionID.setTimeStamp(timestamp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                saleData.setSaleTransactionID(saleTransactionID);
                paymentRequest.setSaleData(saleData);

                BigDecimal amount = null;
                // The manual amount is rounded half-up to two decimals; for example 20.005 becomes
                // 20.01.
                amount = BigDecimal.valueOf(manualPaymentRequestModel.getManual_amount()).setScale(2, BigDecimal.ROUND_HALF_UP);

                PaymentTransaction paymentTransaction = new PaymentTransaction();
                AmountsReq amountsReq = new AmountsReq();
                amountsReq.setCurrency(LocaleUtil.getDistributorCurrencyCode());
                amountsReq.setRequestedAmount(amount);
                paymentTransaction.setAmountsReq(amountsReq);
                paymentRequest.setPaymentTransaction(paymentTransaction);
                saleToPOIRequest.setPaymentRequest(paymentRequest);
                adyenTerminalApi.setSaleToPOIRequest(saleToPOIRequest);
                String inputAsString = new Gson().toJson(adyenTerminalApi);
                ApiHandler apiHandler = new ApiHandler(appCompatActivity);

                try {
                    mProgressDialog = new ProgressBarDialog(appCompatActivity);
                    mProgressDialog.showLoadingDialogSimple(appCompatActivity.getString(R.string.progress_dialog_please_wait));
                    ApiHandler.provideAdyenPaymentApi(appCompatActivity).requestPayment(new JSONObject(inputAsString), appCompatActivity, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismissDialog();
                            }
                            try {
                                AdyenTerminalResponse adyenTerminalResponse = new Gson().fromJson(response.toString(), AdyenTerminalResponse.class);
                                if (adyenTerminalResponse != null && adyenTerminalResponse.getSaleToPOIResponse() != null && adyenTerminalResponse.getSaleToPOIResponse().getPaymentResponse() != null
                                        && adyenTerminalResponse.getSaleToPOIResponse().getPaymentResponse().getResponse() != null
                                        && !"Success".equalsIgnoreCase(adyenTerminalResponse.getSaleToPOIResponse().getPaymentResponse().getResponse().getResult())) {
                                    //the payment request was rejected by the pos terminal
                                    Toast.makeText(appCompatActivity, adyenTerminalResponse.getSaleToPOIResponse().getPaymentResponse().getResponse().getErrorCondition(), Toast.LENGTH_SHORT).show();
                                } else {
                                    //approve payment
                                    String pspReference = "";
                                    if (adyenTerminalResponse != null && adyenTerminalResponse.getSaleToPOIResponse() != null) {
                                        Uri uri = Uri.parse("http://www.g.com?" + adyenTerminalResponse.getSaleToPOIResponse().getPaymentResponse().getResponse().getAdditionalResponse());
                                        if (uri != null) {
                                            pspReference = uri.getQueryParameter("pspReference");
                                        }
                                        String merchantName = UserManager.getUser().getDistributorSettings().getAdyen_details().getAdyen_merchant_account();
                                        String transactionID = "venueapp_" + finalRandomOrderID;
                                        // Differs from the order path by using an empty shopper
                                        // email and the model's unrounded manual amount.
                                        AdyenDetails adyenDetail = new AdyenDetails("", "shopp_" + finalRandomOrderID, merchantName, transactionID, "", manualPaymentRequestModel.getManual_amount(), pspReference, uri.getQueryParameter("applicationPreferredName"));
                                        adyenDetail.setCreditcard_cost(0.0d);
                                        // The details are attached to the model before
                                        // onPaymentAccepted, so the receiver gets them inside that
                                        // model.
                                        manualPaymentRequestModel.setAdyen_details(adyenDetail);
                                        paymentDeclinedInterface.onPaymentAccepted(manualPaymentRequestModel);
                                    } else {
                                        String eventDetails = adyenTerminalResponse.getSaleToPOIRequest().getEventNotification().getEventDetails().replace("+", " ").replace("message=", "");
                                        Toast.makeText(appCompatActivity, eventDetails, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(appCompatActivity, appCompatActivity.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismissDialog();
                            }
                            if (error != null && error.getMessage() != null && !error.getMessage().isEmpty()) {
                                Toast.makeText(appCompatActivity, error.getMessage(), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(appCompatActivity, appCompatActivity.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mProgressDialog != null) {
                        mProgressDialog.dismissDialog();
                    }
                    if (e.getMessage() != null) {
                        Toast.makeText(appCompatActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(appCompatActivity, appCompatActivity.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (DeviceUtil.isIntentAvailable(appCompatActivity, "com.adyen.posregister.payment")) {
                    //initiate payment for automatic integration
                    Intent intent = new Intent("com.adyen.posregister.payment");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    // Converts the manual amount to minor units; for example 20.1 is rounded to
                    // 20.10 and scaled to 2010.
                    long finalAmount = new BigDecimal(manualPaymentRequestModel.getManual_amount()).setScale(2, BigDecimal.ROUND_HALF_UP).scaleByPowerOfTen(2).longValue();
                    intent.putExtra("merchantReference", "venueapp_" + manualPaymentRequestModel.getVisitor_group_no());
                    intent.putExtra("amount", "" + finalAmount);
                    intent.putExtra("currency", LocaleUtil.getDistributorCurrencyCode());
                    intent.putExtra("startImmediately", startImmediately);

                    intent.putExtra("callbackAutomatic", callbackAutomatic);

                    // Manual payments carry no customer, so the shopper email is sent empty.
                    intent.putExtra("shopperEmail", "");
                    intent.putExtra("shopperReference", "shopp_" + manualPaymentRequestModel.getVisitor_group_no());
                    intent.putExtra("recurringContract", recurringContract);
                    intent.putExtra("tenderOptions", getTenderOptions());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
                    }
                    // The result returns under REQUEST_CODE_MANUAL_PAYMENT so the host activity
                    // can route it to the manual-payment flow.
                    appCompatActivity.startActivityForResult(intent, REQUEST_CODE_MANUAL_PAYMENT);
                } else {
                    // The same user-facing message is shown as a toast and passed as the decline
                    // reason.
                    String aName = appCompatActivity.getString(R.string.adyenpayment_app_not_installed);
                    Toast.makeText(appCompatActivity, aName, Toast.LENGTH_SHORT).show();
                    paymentDeclinedInterface.onPaymentDeclined(aName);
                }
            }
        }
    }
}
