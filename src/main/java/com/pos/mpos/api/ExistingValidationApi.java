/*
 * Validates an existing pass by sending the first pass number to the validate-pass endpoint
 * through BaseAPI.callAPI, with a full-screen loading dialog shown while the request runs. A
 * response containing "is_prioticket" is parsed with Gson into a ValidatePass, which fills the
 * current order: the Adyen details with the cart total, the customer, the order id, the pass list
 * and the ticket type. The order is then handed on to the activity when online. When offline, the
 * order activity is started only if the cart allows it; otherwise the flow falls back. Every
 * server reply and every error clears PrioPassHandler's addedPassMap.
 */
package com.pos.mpos.api;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.printing.formats.syncingrequest.JsonRequest;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.AdyenDetails;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.ordercompleted.addtopriopass.AddToPassDialogFragment;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.PrioPassHandler;
import com.pos.mpos.shop.payment.checkout.model.TicketTypeChooser;
import com.pos.mpos.shop.payment.priopass.activate.PrioPass;
import com.pos.mpos.shop.payment.priopass.activate.ValidatePass;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ExistingValidationApi extends BaseAPI {
    private Context context;
    private ProgressBarDialog progressBarDialog;


    /**
     * The context must be a SellTicketActivity, because validatingPassforExisting casts it.
     */
    public ExistingValidationApi(Context context) {
        this.context = context;
    }

    /**
     * Only passno.get(0) is sent, but the whole list is stored on the ValidatePass. isExtraticket
     * picks the fallback on failure: true goes back, false reopens the add-to-existing-pass
     * dialog.
     */
    public void validatingPassforExisting(ArrayList<String> passno, boolean isExtraticket) {

        // This cast sits outside the try block, so a ClassCastException from a wrong context
        // reaches the caller and no dialog or request is started.
        SellTicketActivity activity = ((SellTicketActivity) context);
        progressBarDialog = new ProgressBarDialog(activity);
        progressBarDialog.showLoadingDialogFull(VenueApp.getAppContext().getString(R.string.validating_pass),
                VenueApp.getAppContext().getString(R.string.progress_dialog_please_wait));
        RequestQueue rq = Volley.newRequestQueue(activity);
        rq.getCache().clear();
        rq.stop();


        try {
            JSONObject object = new JSONObject();
            // An empty passno throws here; the catch below only prints it.
            object.put("passNo", passno.get(0));
            HashMap<String, String> headers = new HashMap<>();

            callAPI(context, Endpoints.getValidatePass(), object, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The total is the cart price plus the service cost when that cost is
                    // positive, minus the combi discount. For example, cart 20, service 2 and
                    // discount 5 give 17; with service 0 they give 15.
                    double totalPrice, price;
                    price = TicketManager.getShoppingCart().getCartPrice();
                    if (TicketManager.getShoppingCart().getServiceCost() > 0) {
                        price = price + TicketManager.getShoppingCart().getServiceCost();
                        totalPrice = price - TicketManager.getShoppingCart().getCombiDiscountPrice();
                    } else {
                        totalPrice = price - TicketManager.getShoppingCart().getCombiDiscountPrice();
                    }
                    // The key only has to be present, whatever its value, for the pass to count as
                    // valid; a missing key takes the invalid-pass branch.
                    if(response.has("is_prioticket")) {
                        Gson gson = new Gson();

                        ValidatePass validatePass = gson.fromJson(response.toString(), ValidatePass.class);
                        AdyenDetails adyenDetails = new AdyenDetails("", validatePass.getShopperReference(), validatePass.getMerchantAccountCode(),
                                validatePass.getMerchantReference(), validatePass.getShopperEmail(), totalPrice,
                                validatePass.getPspReference(), validatePass.getPayment_method());
                        validatePass.setPassNo(passno);

                        OrderHandler.getCurrentOrder().setAdyenDetails(adyenDetails);
                        OrderHandler.getCurrentOrder().setValidatePass(validatePass);
                        OrderHandler.getCurrentOrder().getCustomer().setName(validatePass.getPayment_details().getName());
                        OrderHandler.getCurrentOrder().getCustomer().setReference(validatePass.getPayment_details().getReference());
                        OrderHandler.getCurrentOrder().getCustomer().setEmail(validatePass.getPayment_details().getEmail());
                        // The visitor group number becomes the order id, but it is replaced below
                        // for payment methods other than 0 and 1.
                        OrderHandler.getCurrentOrder().setOrderId(validatePass.getVisitor_group_no());

                        // Connectivity is read once here and passed to every later call, so the
                        // online and offline branches use the same answer.
                        boolean isOnline = NetworkUtil.getConnectivityStatusString(activity);

                        OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.PRINT_TICKET);
                        JsonRequest request = new JsonRequest(activity);

                        ArrayList<PrioPass> prioPassArrayList = new ArrayList<>();
                        prioPassArrayList.add(new PrioPass(passno.get(0)));
                        OrderHandler.getCurrentOrder().setPrioPasses(prioPassArrayList);
                        // Payment methods 0 and 1 keep the visitor group number as the order id;
                        // any other method gets a generated random id.
                        if (OrderHandler.getPaymentMethod() != 1 && OrderHandler.getPaymentMethod() != 0) {
                            OrderHandler.getCurrentOrder().setOrderId(OrderHandler.generateRandomOrderId());
                        }
                        // This overrides the PRINT_TICKET type set above, so the branches below
                        // see ADD_TO_EXISTING_PRIOPASS.
                        OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.ADD_TO_EXISTING_PRIOPASS);
                        if (isOnline) {
                            // Online, the boolean result is ignored; only the offline branch uses
                            // it to decide whether to proceed.
                            TicketManager.getShoppingCart().getTotalQuantityPerTicket(isOnline);
                            // The dialog is dismissed before control passes to the activity's
                            // order request.
                            if (progressBarDialog.isProgressDialogShowing()) {
                                progressBarDialog.dismissDialog();
                            }
                            if (activity instanceof SellTicketActivity) {
                                activity.OfflineOrderRequest(request, false, activity);
                            } else {
                                request.convertDataToJsonRequest(true, OrderHandler.getCurrentOrder().getOrderId(), false);
                                SellTicketActivity.startOrderActivityWithTicketType(OrderHandler.getCurrentOrder().getTicketType(), isOnline, activity);
                            }

                        } else {
                            // Offline, the order goes ahead only when this returns true for the
                            // cart; otherwise the user is told to go online.
                            boolean isTicketStateActive = TicketManager.getShoppingCart().getTotalQuantityPerTicket(isOnline);
                            if (isTicketStateActive) {
                                // The JSON request is built with the current order id before the
                                // order activity starts, so that activity sees the prepared data.
                                request.convertDataToJsonRequest(true, OrderHandler.getCurrentOrder().getOrderId(), false);
                                SellTicketActivity.startOrderActivityWithTicketType(OrderHandler.getCurrentOrder().getTicketType(), isOnline, activity);

                            } else {
                                Toast.makeText(activity, VenueApp.getAppContext().getString(R.string.you_have_to_be_online_to_sell_ticket), Toast.LENGTH_LONG).show();
                                // Goto Screen
                                if (isExtraticket) {
                                    activity.onBackPressed();

                                } else {
                                    AddToPassDialogFragment.newInstance(PrioPassHandler.getInstance(), PrioPassHandler.getInstance(), false, new ArrayList<>())
                                            .show(activity.getFragmentManager(), VenueApp.getAppContext().getString(R.string.tag_add_to_existing_pass_dialog));
                                }
                            }
                            // The dialog is dismissed after either offline outcome, whether the
                            // order activity was started or the fallback was shown.
                            if (progressBarDialog.isProgressDialogShowing()) {
                                progressBarDialog.dismissDialog();
                            }
                        }
                    }else{
                        // An invalid pass gets the same fallback as a refused offline sale, but
                        // with the pass-invalid message.
                        if (progressBarDialog.isProgressDialogShowing()) {
                            progressBarDialog.dismissDialog();
                        }

                        Toast.makeText(activity,R.string.pass_invalid,Toast.LENGTH_SHORT).show();
                        // Goto Screen
                        if (isExtraticket) {
                            activity.onBackPressed();

                        } else {
                            AddToPassDialogFragment.newInstance(PrioPassHandler.getInstance(), PrioPassHandler.getInstance(), false, new ArrayList<>())
                                    .show(activity.getFragmentManager(), VenueApp.getAppContext().getString(R.string.tag_add_to_existing_pass_dialog));
                        }
                    }
                    // The map is cleared on every server reply, whichever branch ran.
                    PrioPassHandler.getInstance().addedPassMap.clear();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP error the order is left untouched; the error is logged,
                    // toasted, the dialog is closed and the map is cleared.
                    FirebaseCrashlytics.getInstance().log("6" + "Authorizing CreditCard" + error.toString());

                    Toast.makeText(activity, R.string.server_error, Toast.LENGTH_SHORT).show();

                    if (progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                    PrioPassHandler.getInstance().addedPassMap.clear();

                }
            }, headers);

        } catch (Throwable t) {
            // JSON building and response handling failures are only printed here; no message is
            // shown to the user.
            t.printStackTrace();
        }
    }
}
