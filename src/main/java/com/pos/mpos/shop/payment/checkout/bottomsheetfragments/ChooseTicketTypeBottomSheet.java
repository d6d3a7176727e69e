/*
 * Shows a non-cancelable bottom sheet for choosing ticket types for the current order, and hands
 * the view logic to a TicketTypeChooser built over the inflated layout. The pass listener set in
 * onAttach and the scan flag read from the arguments are both passed to that chooser in
 * setupDialog, so attachment has to happen before dialog setup. Closing by the button or the back
 * key dismisses at once for voucher and invoice payments; otherwise it asks for confirmation and
 * refunds the current order before dismissing. A matching activity result rebuilds the chooser
 * view.
 */
package com.pos.mpos.shop.payment.checkout.bottomsheetfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pos.mpos.R;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.OrderStatusListener;
import com.pos.mpos.shop.payment.PrioPassHandler;
import com.pos.mpos.shop.payment.checkout.model.TicketTypeChooser;
import com.pos.mpos.shop.payment.model.Payment;
import com.pos.mpos.shop.payment.priopass.activate.PrioPassScanFragment;
import com.pos.mpos.widgets.CustomDialog;

public class ChooseTicketTypeBottomSheet extends BaseCheckoutBottomSheet {
    TicketTypeChooser ticketTypeChooser;
    PrioPassScanFragment.AddPassListener addPassListener;
    TextView dialogFragmentHeaderTitle;
    /**
     * True only when the arguments carry comingFrom equal to FromScan, ignoring case; it is passed
     * on to the chooser.
     */
    boolean isComingFrromScan=false;

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        //Set the custom view
        contentView = View.inflate(getContext(), R.layout.shop_payment_fragment_checkout_choose_ticket_type, null);
        dialog.setContentView(contentView);
        // Missing arguments or a missing key fall back to an empty string, so the flag stays false
        // instead of throwing.
        if(getArguments()!=null&&getArguments().getString("comingFrom","").equalsIgnoreCase("FromScan")){
            isComingFrromScan=true;
        }

        dismissBottomSheetDialog = (ImageButton) contentView.findViewById(R.id.closeBtn);
        dialogFragmentHeaderTitle=(TextView)contentView.findViewById(R.id.dialogFragmentHeaderTitle);
        // The header title is hidden whenever the scanner's static voucherException flag is set
        // when the sheet is built.
        if(PrioScannerFragment.VoucherException.voucherException){
           dialogFragmentHeaderTitle.setVisibility(View.GONE);
        }
        dismissBottomSheetDialog.setOnClickListener(this);

        //Initialize the component functionality
        ticketTypeChooser = new TicketTypeChooser(getActivity(), paymentStatusListener,addPassListener,this,isComingFrromScan);
        ticketTypeChooser.initView(contentView);

        // Outside taps and the default back handling cannot close the sheet, so every exit goes
        // through onClick or the refund callback.
        setCancelable(false);
        setBottomSheetBehaviorCallback();

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    // Only the key release is consumed, so one back press triggers the close logic
                    // once rather than on both down and up events.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        // handle the back press the same way as the close button
                        dismissBottomSheetDialog.performClick();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            addPassListener =  PrioPassHandler.getInstance();

        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement AddPassListener");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below SDK 23 the listener is also looked up in this overload; on newer versions it is
        // set only in the Context overload.
        if (Build.VERSION.SDK_INT < 23) {
            try {
                addPassListener =  PrioPassHandler.getInstance();

            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement AddPassListener");
            }
        }
    }

    @Override
    public CustomDialog.CustomDialogListener getCustomDialogListener() {
        return new CustomDialog.CustomDialogListener() {
            @Override
            public void onDialogPositiveClick(CustomDialog dialog) {
                // Confirming the dialog refunds the current order, and the sheet closes only if
                // the refund is approved.
                OrderHandler.getInstance().startRefund(
                        (SuperActivity) getActivity(),
                        OrderHandler.getCurrentOrder(),
                        new OrderStatusListener.RefundListener(OrderHandler.getCurrentOrder()) {
                            @Override
                            public void onPaymentApproved(AppCompatActivity activity) {
                                super.onPaymentApproved(activity);
                                // Undoes the setCancelable(false) from setupDialog before
                                // dismissing, so the sheet is no longer locked open.
                                ChooseTicketTypeBottomSheet.this.setCancelable(true);
                                ChooseTicketTypeBottomSheet.this.dismiss();
                            }

                            @Override
                            public void onPaymentDeclined(AppCompatActivity activity, String reason, Payment.PaymentMethod paymentMethod) {
                                // A declined refund only runs the base handling and leaves the
                                // sheet open and non-cancelable.
                                super.onPaymentDeclined(activity, reason, paymentMethod);
                            }
                        }
                );
            }

            @Override
            public void onDialogNegativeClick(CustomDialog dialog) {
                dialog.dismiss();
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.closeBtn) {
            // Voucher and invoice payments close without a refund prompt; every other payment
            // method, for example card, first shows the cancel-order dialog.
            if (OrderHandler.getCurrentOrder().getPayment().getMethod() == Payment.PaymentMethod.VOUCHER ||
                    OrderHandler.getCurrentOrder().getPayment().getMethod() == Payment.PaymentMethod.INVOICE){
                dismiss();
            } else
                CustomDialog
                        .newInstance(getString(R.string.dialog_cancel_order_title),
                                getString(R.string.dialog_cancel_order_message),
                                getString(R.string.alert_dialog_cancel),
                                getString(R.string.dialog_cancel_order_positive),
                                false, getCustomDialogListener(), getActivity(), true,null)
                        .show(getActivity().getFragmentManager(), getString(R.string.tag_dialog_refund));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes, or without RESULT_OK, are ignored; a match
        // reinitialises the chooser on the existing content view and then shows its
        // printer-connected state.
        if (requestCode == 141 && resultCode == Activity.RESULT_OK) {
            ticketTypeChooser.initView(contentView);
            ticketTypeChooser.setPrinterConnectedView();
        }
    }
}
