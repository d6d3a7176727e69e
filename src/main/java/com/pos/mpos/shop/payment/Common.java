/*
 * Shows the cancel-order confirmation and, when the current order was paid at least partly by
 * card, starts a refund on the active payment terminal.
 */
package com.pos.mpos.shop.payment;

import android.app.Activity;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pos.mpos.R;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.shop.payment.model.Payment;
import com.pos.mpos.utils.PaymentTerminalUtil;
import com.pos.mpos.widgets.CustomDialog;

public class Common {
    public static void setRefundDialog(final Activity dialogFragment) {
        final CustomDialog customDialog = CustomDialog.newInstance(dialogFragment.getString(R.string.dialog_cancel_order_title),
                dialogFragment.getString(R.string.dialog_cancel_order_message),
                dialogFragment.getString(R.string.alert_dialog_cancel),
                dialogFragment.getString(R.string.dialog_cancel_order_positive), false, new CustomDialog.CustomDialogListener() {
                    @Override
                    public void onDialogPositiveClick(CustomDialog dialog) {
                        // A refund runs only for card payments, or for split payments whose card
                        // amount parses above 0, for example "12.50". A non-numeric card amount
                        // makes Double.parseDouble throw. Other orders just close the dialog. The
                        // activity must be a SuperActivity, because it is cast for startRefund.
                        if (OrderHandler.getPaymentMethod() == OrderHandler.CREDIT_DEBIT || (OrderHandler.getPaymentMethod() == OrderHandler.SPLIT_PAYMENT
                                && Double.parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getCard_amount()) > 0)) {
                            PaymentTerminalUtil.getCurrentPaymentTerminal(dialogFragment)
                                    .startRefund((SuperActivity) dialogFragment, OrderHandler.getCurrentOrder(), new OrderStatusListener.RefundListener(OrderHandler.getCurrentOrder()) {
                                @Override
                                public void onPaymentApproved(AppCompatActivity activity) {
                                    // The dialog closes only after approval. On a decline it stays
                                    // open while a toast and the shared decline dialog appear, and
                                    // super has already marked the order REFUND_FAILED.
                                    super.onPaymentApproved(activity);

                                    dialog.dismiss();
                                }

                                @Override
                                public void onPaymentDeclined(AppCompatActivity activity, String reason, Payment.PaymentMethod paymentMethod) {
                                    super.onPaymentDeclined(activity, reason, paymentMethod);
                                    Toast.makeText(dialogFragment, "DECLINED!", Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onDialogNegativeClick(CustomDialog dialog) {
                        dialog.dismiss();
                    }
                }, dialogFragment, true, null);

        customDialog.show(dialogFragment.getFragmentManager(), dialogFragment.getString(R.string.tag_dialog_refund));
    }

}
