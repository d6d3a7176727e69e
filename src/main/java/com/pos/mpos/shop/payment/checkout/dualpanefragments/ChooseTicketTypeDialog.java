/*
 * Non-cancelable dialog that lets the cashier pick ticket types through a TicketTypeChooser and
 * offers one button to cancel the order. For voucher and invoice payments, cancelling closes it at
 * once. For other methods it asks for confirmation first, then refunds through the payment
 * terminal when a card paid all or part of the order, and dismisses only after the refund is
 * approved. The listeners handed to the chooser are fetched in onAttach, so they are in place
 * before onCreateDialog builds the chooser.
 */
package com.pos.mpos.shop.payment.checkout.dualpanefragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pos.mpos.R;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.OrderStatusListener;
import com.pos.mpos.shop.payment.PrioPassHandler;
import com.pos.mpos.shop.payment.checkout.model.TicketTypeChooser;
import com.pos.mpos.shop.payment.model.Payment;
import com.pos.mpos.shop.payment.priopass.activate.PrioPassScanFragment;
import com.pos.mpos.utils.PaymentTerminalUtil;
import com.pos.mpos.widgets.CustomDialog;

public class ChooseTicketTypeDialog extends DialogFragment {

    private View rootView;
    private TicketTypeChooser ticketTypeChooser;
    private OrderStatusListener.PaymentListener paymentStatusListener;
    private PrioPassScanFragment.AddPassListener addPassListener;
    /**
     * Set from the "comingFrom" argument and passed to the chooser; it stays false when no
     * arguments are given.
     */
    boolean isComingFrromScan = false;

    public static ChooseTicketTypeDialog newInstance() {
        return new ChooseTicketTypeDialog();
    }

    public static ChooseTicketTypeDialog newInstance(Bundle args) {
        ChooseTicketTypeDialog mAlertdialog = new ChooseTicketTypeDialog();
        mAlertdialog.setArguments(args);
        return mAlertdialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.shop_payment_fragment_checkout_choose_ticket_type_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final DialogInterface.OnClickListener cancelOrderListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Voucher and invoice orders close the dialog without the confirmation
                        // step or any refund.
                        if (OrderHandler.getCurrentOrder().getPayment().getMethod() == Payment.PaymentMethod.VOUCHER || OrderHandler.getCurrentOrder().getPayment().getMethod() == Payment.PaymentMethod.INVOICE) {
                            dismiss();
                        } else {
                            CustomDialog.newInstance(getString(R.string.dialog_cancel_order_title),
                                    getString(R.string.dialog_cancel_order_message),
                                    getString(R.string.alert_dialog_cancel),
                                    getString(R.string.dialog_cancel_order_positive),
                                    false,
                                    getCustomDialogListener(),
                                    ChooseTicketTypeDialog.this.getActivity(), true, null)
                                    .show(ChooseTicketTypeDialog.this.getActivity().getFragmentManager(), null);
                        }
                    }
                };
        builder.setTitle(R.string.choose_ticket_type_title)
                .setView(rootView)
                .setNegativeButton(R.string.dialog_cancel_order_positive, cancelOrderListener);
        // Back presses and outside taps cannot close the dialog; the cancel paths turn cancelling
        // back on just before they dismiss.
        setCancelable(false);
        // Case is ignored, and a missing key reads as an empty string, which never matches.
        if (getArguments() != null && getArguments().getString("comingFrom", "").equalsIgnoreCase("FromScan")) {
            isComingFrromScan = true;
        }


        // The chooser receives the listeners set in onAttach, which runs before onCreateDialog.
        ticketTypeChooser = new TicketTypeChooser(ChooseTicketTypeDialog.this, getActivity(), paymentStatusListener, addPassListener, isComingFrromScan);
        ticketTypeChooser.initView(rootView);

        final AlertDialog alertDialog = builder.create();
        // The cancel button runs cancelOrderListener without closing the dialog itself, so it stays
        // open until one of the cancel paths calls dismiss.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface shownDialog) {
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelOrderListener.onClick(alertDialog, AlertDialog.BUTTON_NEGATIVE);
                    }
                });
            }
        });
        return alertDialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {

            paymentStatusListener = OrderHandler.getCurrentOrder().getPaymentListener();
            addPassListener = PrioPassHandler.getInstance();
        } catch (ClassCastException castException) {
            throw new ClassCastException(context.toString() + " must implement PaymentStatusListener + AddPassListener");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Same API split as the Context overload: before API 23 only this overload is called, so
        // the lookups are repeated here.
        if (Build.VERSION.SDK_INT < 23) {

            try {
                paymentStatusListener = OrderHandler.getCurrentOrder().getPaymentListener();
                addPassListener = PrioPassHandler.getInstance();
            } catch (ClassCastException castException) {
                throw new ClassCastException(activity.toString() + " must implement PaymentStatusListener + AddPassListener");
            }
        }
    }

    public CustomDialog.CustomDialogListener getCustomDialogListener() {
        return new CustomDialog.CustomDialogListener() {
            @Override
            public void onDialogPositiveClick(CustomDialog dialog) {

                // Refund through the terminal when the order was paid (at least partly) by card
                if ((OrderHandler.getPaymentMethod() == OrderHandler.CREDIT_DEBIT) || (OrderHandler.getPaymentMethod() == OrderHandler.SPLIT_PAYMENT
                        && Double.parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getCard_amount()) > 0)) {
                    // A split payment with card amount "12.50" parses above zero and takes this
                    // refund path, while "0" goes to the plain dismiss below. The dialog stays
                    // open until the terminal approves the refund.
                    PaymentTerminalUtil.getCurrentPaymentTerminal(getActivity()).startRefund((SuperActivity) getActivity(), OrderHandler.getCurrentOrder(), new OrderStatusListener.RefundListener(OrderHandler.getCurrentOrder()) {
                        @Override
                        public void onPaymentApproved(AppCompatActivity activeActivity) {
                            super.onPaymentApproved(activeActivity);
                            setCancelable(true);
                            dismiss();
                        }

                        @Override
                        public void onPaymentDeclined(AppCompatActivity activeActivity, String orderId, Payment.PaymentMethod paymentMethod) {
                            // A declined refund leaves the dialog open and non-cancelable, so the
                            // cashier can try cancelling again.
                            super.onPaymentDeclined(activeActivity, orderId, paymentMethod);
                            Toast.makeText(getActivity(), "DECLINED!", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    // With no card involved, the order is cancelled by closing the dialog; the
                    // cancelable flag turned off in onCreateDialog is restored first.
                    setCancelable(true);
                    dismiss();
                }
            }

            @Override
            public void onDialogNegativeClick(CustomDialog dialog) {
                // Only the confirmation closes; the ticket type dialog stays open.
                dialog.dismiss();

            }
        };
    }

    // Refresh the ticket type view once the printer chooser returns
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or result leaves the view unchanged; on success the view is
        // rebuilt before the printer state is applied.
        if (requestCode == 141) {
            if (resultCode == Activity.RESULT_OK) {
                ticketTypeChooser.initView(rootView);
                ticketTypeChooser.setPrinterConnectedView();
            }
        }
    }
}
