/*
 * Offers the checkout payment methods as a dialog built from an inflated layout that holds five
 * payment buttons. A split-payment flag, set through newInstance, decides two things: in
 * onCreateView whether the user may cancel the dialog, and in onCreateDialog which title, message
 * and buttons it gets. After the layout is set on the builder, initView finds the buttons and
 * passes them, with this fragment, to the ticket-listing Common helper. onClick closes the dialog
 * when any of the five buttons is pressed.
 */
package com.pos.mpos.shop.payment.checkout.dualpanefragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pos.mpos.R;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.payment.Common;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.utils.LocaleUtil;

public class SelectPaymentMethodFragment extends DialogFragment implements View.OnClickListener {

    private View rootView;

    private Button addToPass;
    private Button payCreditCard;
    private Button payDebitCard;
    private Button payHotelBill;
    private Button payDirect;
	/**
	 * Selects the split-payment dialog form and non-cancelable mode; false unless setSplitPayment
	 * is called.
	 */
	private boolean splitPayment;

    public static SelectPaymentMethodFragment newInstance(boolean splitPayment) {

        SelectPaymentMethodFragment frag = new SelectPaymentMethodFragment();
        frag.setSplitPayment(splitPayment);
        return frag;
    }

	public void setSplitPayment(boolean splitPayment) {

		this.splitPayment = splitPayment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		/* Do not allow to dismiss fragment by user in case of a split payment */
    	setCancelable(!splitPayment);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/* Override standard method of android's Fragment class to add 
	 * custom content and buttons */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		rootView = View.inflate(getActivity(), R.layout.shop_payment_fragment_checkout_dialog, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		if(splitPayment) {

			/* Show dialog asking for getting paid from another payment */
			builder.setTitle(getString(R.string.dialog_split_payment_title));
			// The three format arguments come from the current order's payment in this order:
			// amount due now, payment method name, remaining amount, both amounts passed through
			// LocaleUtil.
			builder.setMessage(getString(R.string.dialog_split_payment_message,
                    LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(OrderHandler.getCurrentOrder().getPayment().getCurrentAmountToBePaid().doubleValue())),
                    OrderHandler.getCurrentOrder().getPayment().getMethod().toString(),
                    LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(OrderHandler.getCurrentOrder().getPayment().getRemaining().doubleValue()))));
			// Split mode gets no negative button, so with cancelling disabled the user leaves only
			// through this button or a payment button.
			builder.setPositiveButton(getString(R.string.dialog_cancel_order_positive), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {

					Common.setRefundDialog(getActivity());
                }
            });

		} else {

			// Normal mode gets a dismiss button in place of the split-payment message and refund
			// button.
			builder.setTitle(R.string.checkout_dialog_title)
			.setNegativeButton(R.string.alert_dialog_dismiss, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {

					dismiss();
                }
            });
		}
		builder.setView(rootView);
		// Must run after rootView is inflated, since initView looks its buttons up there.
		initView();
		return builder.create();
	}

	public void initView() {

		addToPass = (Button) rootView.findViewById(R.id.payAddToPass);
		payCreditCard = (Button) rootView.findViewById(R.id.payCredit);
		payDebitCard = (Button) rootView.findViewById(R.id.payDebitCard);
		payHotelBill = (Button) rootView.findViewById(R.id.payHotelBill);
		payDirect = (Button) rootView.findViewById(R.id.payDirect);

		// Casts the host activity to SellTicketActivity, so the dialog must be shown from that
		// activity or the cast throws.
		com.pos.mpos.shop.ticketlisting.Common.setPaymentMethods((SellTicketActivity) getActivity(),this, addToPass, payCreditCard, payDirect, payHotelBill, payDebitCard);
	}

	@Override
	public void onClick(View v) {

        // Each of the five payment button ids closes the dialog; any other view id is ignored.
        switch (v.getId()) {
		
		case R.id.payAddToPass:
		case R.id.payDirect:
		case R.id.payDebitCard:
		case R.id.payCredit:
		case R.id.payHotelBill:
			dismiss();
			break;

		default:
			break;

		}
		
	}

}
