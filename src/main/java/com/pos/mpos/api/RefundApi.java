/*
 * Sends a card refund request for the current order to the refund endpoint and reacts to the
 * server's answer in the UI. Both overloads build a JSON body from the order held by OrderHandler
 * and pass it to callAPI with an empty header map. On a status of 1 they close the open dialog,
 * can pop fragments and clear the fullscreen flag; otherwise they show the server's message. The
 * second overload also picks the reference fields by payment terminal, sends a refund amount and
 * reports the outcome to a RefundListener.
 */
package com.pos.mpos.api;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.OrderStatusListener;
import com.pos.mpos.shop.payment.checkout.model.PaymentTerminal;
import com.pos.mpos.shop.payment.model.Order;
import com.pos.mpos.shop.payment.model.Payment;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.utils.PaymentTerminalUtil;
import com.pos.mpos.widgets.CustomDialog;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request carries its own callbacks as anonymous listeners, so one instance can serve several
 * refunds in turn.
 */
public class RefundApi extends BaseAPI {

  /**
   * Context passed in at construction, used to create the request queue and handed to callAPI.
   */
  private Context context;

  public RefundApi(Context context) {
    this.context = context;
  }

  /**
   * Refunds the current order without sending an amount, and gives no result callback beyond
   * toasts and closing the dialogs.
   */
  public void requestRefundAmount(final ProgressBarDialog progressBarDialog, final Dialog dialog, final CustomDialog customDialog,
                                  final boolean clearFlag, final boolean popFragment,
                                  final FragmentManager fragmentManager, final SellTicketActivity sellTicketActivity) {
    RequestQueue queue = Volley.newRequestQueue(context);
    queue.getCache().clear();
    try {
      JSONObject jsonObject = new JSONObject();
      // Reads both references from the order in OrderHandler at call time, so a current order with
      // payment details must already be set.
      jsonObject.put("merchant_account",
          OrderHandler.getCurrentOrder().getAdyenDetails().getMerchantAccount());
      jsonObject
          .put("psp_reference", OrderHandler.getCurrentOrder().getAdyenDetails().getPspReference());
      // No extra headers are added; the map is passed as is.
      HashMap<String, String> headers = new HashMap<>();
      callAPI(this.context, Endpoints.getRefundCreditCardAmount(), jsonObject, new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
          try {
            // Only a "status" field equal to 1 counts as success; a missing status goes down the
            // error branch.
            if (response.has("status") && response.getInt("status") == 1) {
              // At most one dialog is dismissed: the plain Dialog wins when both are given.
              if (dialog != null) {
                dialog.setCancelable(true);
                dialog.dismiss();
              } else if (customDialog != null) {
                customDialog.setCancelable(true);
                customDialog.dismiss();
              }
              // After one pop, if the fragment now in mainContainer is tagged "AddToPassScan" or
              // "AddToNewPassScanFragment", a second pop moves past that scan screen too.
              if (popFragment) {
                fragmentManager.popBackStackImmediate();
                String changedFragmentName = fragmentManager.findFragmentById(R.id.mainContainer).getTag();
                if (changedFragmentName.equalsIgnoreCase("AddToPassScan") || changedFragmentName
                    .equalsIgnoreCase("AddToNewPassScanFragment")) {
                  fragmentManager.popBackStackImmediate();
                }
              }
              // The caller sets clearFlag only when a SellTicketActivity is passed, since that
              // activity's window is used here.
              if (clearFlag) {
                sellTicketActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
              }
              // getString throws when "message" is missing; the JSONException is only printed, and
              // the dismissal below still runs.
              Toast.makeText(VenueApp.getAppContext(), response.getString("message"),
                  Toast.LENGTH_SHORT).show();
            } else {
              // Message choice order: "errorMessage", then "message", then the generic
              // server_error string.
              if (response.has("errorMessage")) {
                Toast.makeText(VenueApp.getAppContext(), response.getString("errorMessage"),
                    Toast.LENGTH_SHORT).show();
              } else if (response.has("message")) {
                Toast.makeText(VenueApp.getAppContext(), response.getString("message"),
                    Toast.LENGTH_SHORT).show();
              } else {
                Toast.makeText(VenueApp.getAppContext(),
                    VenueApp.getAppContext().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
          // Placed after the try block so the progress dialog closes whether parsing worked or
          // threw.
          if (progressBarDialog != null) {
            if (progressBarDialog.isProgressDialogShowing()) {
              progressBarDialog.dismissDialog();
            }
          }
        }
      }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          // Transport failures always show the generic server error, whatever the VolleyError
          // holds.
          Toast.makeText(VenueApp.getAppContext(),
              VenueApp.getAppContext().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
          if (progressBarDialog != null) {
            if (progressBarDialog.isProgressDialogShowing()) {
              progressBarDialog.dismissDialog();
            }
          }
        }
      }, headers);
    } catch (Throwable e) {
      // A failure while building the body is only printed; no toast is shown and the dialogs stay
      // as they are.
      e.printStackTrace();
    }
  }

  /**
   * Same flow as the first overload, but the body depends on the active terminal and includes a
   * refund amount, and every outcome ends in a RefundListener call.
   */
  public void requestRefundAmount(final ProgressBarDialog progressBarDialog, final Dialog dialog, final CustomDialog customDialog,
                                  final boolean clearFlag, final boolean popFragment,
                                  final FragmentManager fragmentManager, final SellTicketActivity sellTicketActivity,
                                  final AppCompatActivity activity, Order order,
                                  final OrderStatusListener.RefundListener refundListener) {
    RequestQueue queue = Volley.newRequestQueue(context);
    queue.getCache().clear();
    try {
      JSONObject jsonObject = new JSONObject();
      // The terminal name is compared, ignoring case, with two string resources; if neither
      // matches or no terminal is set, the body has no merchant_account or psp_reference.
      PaymentTerminal paymentTerminal = PaymentTerminalUtil.getCurrentPaymentTerminal(activity);
      if (paymentTerminal != null && paymentTerminal.getName()
          .equalsIgnoreCase(activity.getString(R.string.adyenpayment_name))) {
        jsonObject.put("merchant_account",
            OrderHandler.getCurrentOrder().getAdyenDetails().getMerchantAccount());
        jsonObject.put("psp_reference",
            OrderHandler.getCurrentOrder().getAdyenDetails().getPspReference());
      } else if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(
          activity.getString(R.string.network_international_payment_name))) {
        jsonObject.put("merchant_account",
            OrderHandler.getCurrentOrder().getNiPaymentDetails().getMerchant_reference());
        jsonObject.put("psp_reference",
            OrderHandler.getCurrentOrder().getNiPaymentDetails().getPsp_reference());
      }
      // payment method 9: split payment, refund only the card part
      if (OrderHandler.getPaymentMethod() == 9 && Double
          .parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getCard_amount()) > 0) {
        // For example, a card_amount of "20.5" sends 20.5; "0" fails the check and the cart total
        // is sent instead. A null card_amount makes parseDouble throw, which the outer catch turns
        // into a decline.
        jsonObject.put("refund_amount",
            Double.parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getCard_amount()));
      } else {
        // Without a card share, the whole shopping cart total is refunded.
        jsonObject.put("refund_amount", TicketManager.getShoppingCart().getTotalPrice());
      }
      HashMap<String, String> headers = new HashMap<>();
      callAPI(this.context, Endpoints.getRefundCreditCardAmount(), jsonObject, new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
          try {
            if (response.has("status") && response.getInt("status") == 1) {
              if (dialog != null) {
                dialog.setCancelable(true);
                dialog.dismiss();
              } else if (customDialog != null) {
                customDialog.setCancelable(true);
                customDialog.dismiss();
              }
              if (popFragment) {
                fragmentManager.popBackStackImmediate();
                String changedFragmentName = fragmentManager.findFragmentById(R.id.mainContainer).getTag();
                if (changedFragmentName.equalsIgnoreCase("AddToPassScan") || changedFragmentName
                    .equalsIgnoreCase("AddToNewPassScanFragment")) {
                  fragmentManager.popBackStackImmediate();
                }
              }
              if (clearFlag) {
                sellTicketActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
              }
              // optString does not throw on a missing "message", so the approval callback below is
              // still reached.
              Toast.makeText(VenueApp.getAppContext(), response.optString("message"),
                  Toast.LENGTH_SHORT).show();
              // Runs after the dialogs, fragments and window flag are handled, so the listener
              // sees the screen already updated.
              refundListener.onPaymentApproved(activity);
            } else {
              // Each decline passes the same text as the toast and tags it as a debit card
              // payment.
              if (response.has("errorMessage")) {
                Toast.makeText(VenueApp.getAppContext(), response.getString("errorMessage"),
                    Toast.LENGTH_SHORT).show();
                refundListener.onPaymentDeclined(activity, response.getString("errorMessage"),
                    Payment.PaymentMethod.CARD_DEBIT);
              } else if (response.has("message")) {
                Toast.makeText(VenueApp.getAppContext(), response.getString("message"),
                    Toast.LENGTH_SHORT).show();
                refundListener.onPaymentDeclined(activity, response.getString("message"),
                    Payment.PaymentMethod.CARD_DEBIT);
              } else {
                refundListener.onPaymentDeclined(activity,
                    VenueApp.getAppContext().getString(R.string.server_error), Payment.PaymentMethod.CARD_DEBIT);
                Toast.makeText(VenueApp.getAppContext(),
                    VenueApp.getAppContext().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
            // A malformed response is reported as a decline with the fixed text "Exception".
            refundListener.onPaymentDeclined(activity, "Exception", Payment.PaymentMethod.CARD_DEBIT);
          }
          if (progressBarDialog != null) {
            if (progressBarDialog.isProgressDialogShowing()) {
              progressBarDialog.dismissDialog();
            }
          }
        }
      }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          Toast.makeText(VenueApp.getAppContext(),
              VenueApp.getAppContext().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
          if (progressBarDialog != null) {
            if (progressBarDialog.isProgressDialogShowing()) {
              progressBarDialog.dismissDialog();
            }
          }
          // Called after the progress dialog is closed, so the listener never has to close it.
          refundListener.onPaymentDeclined(activity,
              VenueApp.getAppContext().getString(R.string.server_error), Payment.PaymentMethod.CARD_DEBIT);
        }
      }, headers);
    } catch (Throwable e) {
      // Unlike the first overload, a failure before the request is sent still closes the progress
      // dialog and declines.
      e.printStackTrace();
      if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
        progressBarDialog.dismissDialog();
      }
      refundListener.onPaymentDeclined(activity, "Exception", Payment.PaymentMethod.CARD_DEBIT);
    }
  }
}
