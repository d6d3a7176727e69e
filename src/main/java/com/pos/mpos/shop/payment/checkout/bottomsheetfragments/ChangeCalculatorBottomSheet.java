/*
 * Shows a change calculator in a bottom sheet, seeded with the amount still to be paid on the
 * current order. Confirming zeroes the order's change when the calculator reports an invalid
 * received amount, then notifies the payment listener inherited from BaseCheckoutBottomSheet. The
 * close button asks for confirmation. For card payments, or split payments with a card amount
 * above zero, it then starts a terminal refund and cancels the sheet only on approval.
 */
package com.pos.mpos.shop.payment.checkout.bottomsheetfragments;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pos.mpos.R;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.OrderStatusListener;
import com.pos.mpos.shop.payment.checkout.ChangeCalculator;
import com.pos.mpos.shop.payment.model.Payment;
import com.pos.mpos.shop.payment.priopass.activate.PrioPass;
import com.pos.mpos.utils.PaymentTerminalUtil;
import com.pos.mpos.widgets.CustomDialog;

import java.util.ArrayList;

public class ChangeCalculatorBottomSheet extends BaseCheckoutBottomSheet implements View.OnClickListener {

    ChangeCalculator changeCalculator;

    /**
     * Calls super first so the validator and emailRequired exist. It inflates its own layout and
     * binds only three views instead of calling initSuperViews. The callback setup runs last,
     * because it reads the parent that setContentView gives contentView.
     */
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        contentView = View.inflate(getContext(), R.layout.shop_payment_fragment_checkout_direct_calculator, null);
        dialog.setContentView(contentView);

        initViews();

        // Back presses and outside touches stop closing the sheet. Each exit path below re-enables
        // cancelling first.
        setCancelable(false);

        setBottomSheetBehaviorCallback();
    }

    private void initViews() {
        confirmButton = contentView.findViewById(R.id.confirm);
        dismissBottomSheetDialog = contentView.findViewById(R.id.closeBtn);
        changeCalculator = contentView.findViewById(R.id.calculator);


        dismissBottomSheetDialog.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // The calculator works in double, converted from the order's amount still to be paid.
        changeCalculator.init(OrderHandler.getCurrentOrder().getPayment().getCurrentAmountToBePaid().doubleValue());
    }

    @Override
    public CustomDialog.CustomDialogListener getCustomDialogListener() {
        return new CustomDialog.CustomDialogListener() {
            @Override
            public void onDialogPositiveClick(CustomDialog dialog) {
                // Payment methods 1 and 9 (with a card part) need the card amount refunded on the terminal
                if(OrderHandler.getPaymentMethod()==OrderHandler.CREDIT_DEBIT || (OrderHandler.getPaymentMethod()==OrderHandler.SPLIT_PAYMENT && Double.parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getCard_amount())>0)){
                    PaymentTerminalUtil.getCurrentPaymentTerminal(getActivity())
                            .startRefund((SuperActivity) getActivity(), OrderHandler.getCurrentOrder(), new OrderStatusListener.RefundListener(OrderHandler.getCurrentOrder()) {

                                @Override
                                public void onPaymentApproved(AppCompatActivity activity) {
                                    super.onPaymentApproved(activity);

                                    // The refund was approved, so cancelling is re-enabled and the
                                    // dialog is cancelled, which runs onCancel's back-stack pop.
                                    ChangeCalculatorBottomSheet.this.setCancelable(true);
                                    ChangeCalculatorBottomSheet.this.getDialog().cancel();
                                }

                                @Override
                                public void onPaymentDeclined(AppCompatActivity activity, String message, Payment.PaymentMethod paymentMethod) {
                                    super.onPaymentDeclined(activity, message, paymentMethod);
                                    // A declined refund leaves the sheet open and only shows a
                                    // toast.
                                    Toast.makeText(ChangeCalculatorBottomSheet.this.getActivity(), "DECLINED!", Toast.LENGTH_LONG).show();

                                }
                            });
                }else {
                    // Orders with no card amount to refund close without contacting the terminal.
                    setCancelable(true);
                    getDialog().cancel();
                }
            }

            @Override
            public void onDialogNegativeClick(CustomDialog dialog) {
                dialog.dismiss();
            }
        };
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.confirm:
                // When the calculator reports an invalid received amount, the order records zero
                // change.
                if(!changeCalculator.isValidAmountReceived()){
                    OrderHandler.getCurrentOrder().getPayment().setChange(0.0);
                }
                ArrayList<PrioPass> prioPasses = OrderHandler.getCurrentOrder().getPrioPasses();
                setCancelable(true);
                if(prioPasses != null){
                    // With passes, the sheet is dismissed only when the listener returns false. A
                    // true result leaves it open.
                    if(!paymentStatusListener.onPaymentValidAndPremium(getActivity(), OrderHandler.getCurrentOrder().getPrioPasses())) {
                        getDialog().dismiss();
                    }
                }else {
                    paymentStatusListener.onPaymentApproved((SuperActivity) getActivity());
                    getDialog().dismiss();
                }
                break;

            case R.id.closeBtn:
                // Closing asks for confirmation first. The dialog uses this fragment's tag, and
                // its positive click runs the refund logic above.
                CustomDialog.newInstance(getString(R.string.dialog_cancel_order_title), getString(R.string.dialog_cancel_order_message),
                        getString(R.string.alert_dialog_cancel), getString(R.string.dialog_cancel_order_positive),
                        false, getCustomDialogListener(), getActivity(), true, null)
                        .show(getActivity().getFragmentManager(), getTag());

                break;
        }
    }
}
