/*
 * Shows a confirmation dialog that lists the passes scanned for a new pass and decides what
 * happens next. Confirm checks the codes and flags empty ones with status 404 and repeated ones
 * with 400 in the shared PrioPassHandler list. It then either reopens the added-pass dialog or
 * hands the codes to validatingPass, which attaches them to the current order and sends the order
 * online, or offline when the cart allows it. Scan again and the close button clear scanned passes
 * through the AddPassListener, then reopen scanning or a ticket-type chooser; card payments are
 * first offered a refund. Listeners are wired in onAttach from the current order and the
 * PrioPassHandler singleton, and OrderHandler's checkout flag stops a second checkout from
 * starting.
 */
package com.pos.mpos.shop.ordercompleted.addtopriopass;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.printing.formats.syncingrequest.JsonRequest;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.OrderStatusListener;
import com.pos.mpos.shop.payment.PrioPassHandler;
import com.pos.mpos.shop.payment.checkout.bottomsheetfragments.ChooseTicketTypeBottomSheet;
import com.pos.mpos.shop.payment.checkout.dualpanefragments.ChooseTicketTypeDialog;
import com.pos.mpos.shop.payment.checkout.model.TicketTypeChooser;
import com.pos.mpos.shop.payment.model.Payment;
import com.pos.mpos.shop.payment.priopass.activate.PrioPass;
import com.pos.mpos.shop.payment.priopass.activate.PrioPassScanFragment;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.PaymentTerminalUtil;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.widgets.CustomDialog;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;

public class AddToNewPassConfirmDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "AddToNewPassConfirmDialog";
    private static final String ARG_PRIO_PASSES = "prioPasses";

    private View rootView;
    private TextView tvDialogHeader;
    private ImageButton closeBtn;
    private RecyclerView rvPassList;

    private AddToPrioPassAdapter prioPassAdapter;
    /**
     * The passes shown and checked. They come from newInstance, or from the arguments when
     * onCreateDialog finds the field null.
     */
    private ArrayList<PrioPass> prioPasses;
    private PrioPassScanFragment.AddPassListener addPassListener;
    private AddToPassDialogFragment.AddToPassDialogListener mDialogListener;
    private OrderStatusListener.PaymentListener paymentStatusListener;
    private ProgressBarDialog progressBarDialog;
    /**
     * Pass count taken when the list was set. Scan again and the close button clear or repeat
     * scanning only when it is above zero.
     */
    private int passesToScan;

    public static AddToNewPassConfirmDialog newInstance(ArrayList<PrioPass> prioPasses) {
        AddToNewPassConfirmDialog dialog = new AddToNewPassConfirmDialog();
        dialog.setPrioPasses(prioPasses);
        // Kept in the arguments too, so a dialog the system recreates (a rotation) still has them.
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_PRIO_PASSES, prioPasses);
        dialog.setArguments(arguments);

        return dialog;
    }

    /**
     * The list must be non-null because its size is read at once. The field holds the caller's
     * list itself, so later changes to that list show here.
     */
    void setPrioPasses(ArrayList<PrioPass> passList) {
        this.prioPasses = passList;
        passesToScan = prioPasses.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A fresh instance from newInstance already has the list; a recreated one only has it in
        // the arguments.
        if (prioPasses == null) {
            setPrioPasses((ArrayList<PrioPass>) getArguments().getSerializable(ARG_PRIO_PASSES));
        }
        rootView = getActivity().getLayoutInflater().inflate(R.layout.shop_payment_priopass_add_to_new_pass_confirm_dialogfragment, null);

        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setView(rootView)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Every payment method except existing pass checks and validates the codes
                        // first. With existing pass, the passes go straight onto the order and
                        // checkout is reported finished without any check.
                        if (OrderHandler.getPaymentMethod() != OrderHandler.EXISTING_PASS) {
                            try {
                                TicketTypeChooser.TicketType ticketType = null;
                                ArrayList<String> passes = new ArrayList<>();

                                if (OrderHandler.getCurrentOrder() != null) {
                                    OrderHandler.getCurrentOrder().getTicketType();
                                    ticketType = TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS;
                                }
                                // Starts true and is cleared when any code is empty or repeated,
                                // so true after the loop means every code passed both checks.
                                boolean hasError = true;
                                // Entry i of addedPassList is updated for pass i, so that list
                                // must hold at least as many passes, in the same order. Example:
                                // codes A, empty, A give passes [A, empty], with entry 1 set to
                                // 404 and entry 2 set to 400.
                                for (int i = 0; i < prioPasses.size(); i++) {
                                    PrioPass pass = prioPasses.get(i);

                                    if (pass.getCode().isEmpty()) {
                                        PrioPassHandler.getInstance().addedPassList.get(i).setStatusCode(404);
                                        hasError = false;
                                    }

                                    // An empty code is still added to passes after its 404. A
                                    // second empty code is therefore caught here too, and its 400
                                    // overwrites the 404.
                                    if (passes.contains(pass.getCode())) {
                                        PrioPassHandler.getInstance().addedPassList.get(i).setStatusCode(400);
                                        hasError = false;
                                    } else {
                                        passes.add(pass.getCode());
                                    }
                                }

                                // Any flagged code sends the user back to the added-pass dialog
                                // instead of validating.
                                if (!hasError) {
                                    PrioPassHandler.getInstance().showAddToNewPassAddedDialog((SuperActivity) getActivity());
                                } else if (passes.size() == 0) {
                                    Toast.makeText(getActivity(), getString(R.string.please_enter_pass), Toast.LENGTH_LONG).show();
                                    PrioPassHandler.getInstance().showAddToNewPassAddedDialog((SuperActivity) getActivity());

                                } else {
                                    getDialog().setCancelable(true);
                                    FirebaseCrashlytics.getInstance().log("6" + "priopasses" + prioPassAdapter.getPrioPasses());

                                    NetworkUtil.getConnectivityStatusString(getActivity());
                                    // Only a list with no empty or repeated code reaches
                                    // validation.
                                    validatingPass(passes, getActivity());

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            getDialog().setCancelable(true);
                            dismiss();
                            OrderHandler.getCurrentOrder().setPrioPasses(prioPasses);
                            paymentStatusListener.onCheckoutFinished(getActivity());
                        }
                    }
                })
                .setNegativeButton(R.string.scan_again, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // With no passes there is nothing to rescan, so the click only writes a
                        // Crashlytics log line.
                        if (passesToScan > 0) {
                            // Repeat scan
                            scanPass();
                            addPassListener.clearScannedPasses();
                        } else {
                            FirebaseCrashlytics.getInstance().log("6" + TAG + "NO PASSES ERROR PLEASE CHECK");
                        }
                    }
                })
                .create();

        initView();
        initPassList();
        dialog.show();
        // Cleared after show() so the dialog window can take focus and input-method focus.
        // Together with SOFT_INPUT_STATE_VISIBLE, this asks for the soft keyboard to open with the
        // dialog.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        return dialog;
    }

    void initView() {
        tvDialogHeader = (TextView) rootView.findViewById(R.id.dialogFragmentHeaderTitle);
        closeBtn = (ImageButton) rootView.findViewById(R.id.closeBtn);
        rvPassList = (RecyclerView) rootView.findViewById(R.id.rvPassList);

        tvDialogHeader.setText(R.string.add_to_new_pass_added_title);

        closeBtn.setOnClickListener(this);
    }

    void initPassList() {
        prioPassAdapter = new AddToPrioPassAdapter(getActivity(), prioPasses, true);

        rvPassList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvPassList.setHasFixedSize(false);
        rvPassList.setAdapter(prioPassAdapter);
    }

    /**
     * Closes this dialog and has PrioPassHandler open the add-to-new-pass dialog on the same
     * activity, so scanning starts over.
     */
    void scanPass() {
        dismiss();
        PrioPassHandler.getInstance().showAddToNewPassDialog(getActivity());
    }


    /**
     * Builds the listener for the refund prompt opened by the close button when the payment is by
     * card.
     */
    public CustomDialog.CustomDialogListener getCustomDialogListener() {
        return new CustomDialog.CustomDialogListener() {

            @Override
            public void onDialogPositiveClick(CustomDialog dialog) {
                // A refund runs for card payments, and for split payments whose card amount parses
                // above zero. Example: a split with card_amount "12.50" refunds first, while "0"
                // cancels this dialog at once.
                if (OrderHandler.getPaymentMethod() == OrderHandler.CREDIT_DEBIT
                        || (OrderHandler.getPaymentMethod() == OrderHandler.SPLIT_PAYMENT
                        && Double.parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getCard_amount()) > 0)) {

                    // After approval the refund listener's own handling runs, then this dialog
                    // becomes cancelable and is cancelled. After a decline it stays open and a
                    // toast is shown.
                    PaymentTerminalUtil.getCurrentPaymentTerminal(getActivity()).startRefund((SuperActivity) getActivity(), OrderHandler.getCurrentOrder(), new OrderStatusListener.RefundListener(OrderHandler.getCurrentOrder()) {
                        @Override
                        public void onPaymentApproved(AppCompatActivity activity) {
                            super.onPaymentApproved(activity);

                            setCancelable(true);
                            getDialog().cancel();
                        }

                        @Override
                        public void onPaymentDeclined(AppCompatActivity activity, String transactionId, Payment.PaymentMethod paymentMethod) {
                            super.onPaymentDeclined(activity, transactionId, paymentMethod);

                            Toast.makeText(getActivity(), "DECLINED!", Toast.LENGTH_LONG).show();
                        }

                    });

                } else {
                    setCancelable(true);
                    getDialog().cancel();
                }

            }

            @Override
            public void onDialogNegativeClick(CustomDialog dialog) {
                // Declining the refund only closes the prompt; this confirmation dialog stays
                // open.
                dialog.dismiss();
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeBtn:
                // Scanned passes are cleared on every close with passes, before the next screen is
                // chosen.
                if (passesToScan > 0) {
                    addPassListener.clearScannedPasses();
                }

                SelectedPosPoint selectedPOS = Prefs.with(getActivity()).getObject(getString(R.string.pref_screen_pos_settings_Selected),
                        SelectedPosPoint.class, null);
                // && binds tighter than ||, so the branch runs when all the point-of-sale and
                // cashier checks pass with scan_per_ticket equal to TAG_SUCCESS, or whenever the
                // app is the host app.
                if (selectedPOS != null && selectedPOS.getPosPointSettings() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null &&
                        UserManager.getUser().getDistributorData().getCashierSetting().getScan_per_ticket() == LoginPrioDataModal.TAG_SUCCESS

                        || AppUtil.isHostApp()
                        ) {
                    // Multi-pane counts only inside SellTicketActivity; any other activity takes
                    // the single-pane branch.
                    boolean isMultipane = false;
                    if (getActivity() instanceof SellTicketActivity) {
                        isMultipane = ThemeUtil.isMultiPane();
                    }

                    if (isMultipane) {
                        // Card payments get the refund prompt instead of a direct close; this
                        // dialog is cancelled only from that prompt's listener.
                        if (OrderHandler.getPaymentMethod() == OrderHandler.CREDIT_DEBIT) {

                            CustomDialog.newInstance(getString(R.string.dialog_refund_title),
                                    getString(R.string.dialog_refund_message), getString(R.string.alert_dialog_cancel),
                                    getString(R.string.dialog_refund_positive), false, getCustomDialogListener(), getActivity(), true, null)
                                    .show(getActivity().getFragmentManager(), getTag());

                        } else {

                            // With both auto print and scan set to 1, the dialog just closes and
                            // no chooser opens.
                            if (selectedPOS != null && selectedPOS.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 1 &&
                                    selectedPOS.getPosPointSettings().getPrinter_settings().getScan() == 1) {
                                getDialog().cancel();
                            } else {

                                // In the host app selectedPOS can be null here; the chooser then
                                // opens without the scan flag.
                                if (selectedPOS == null || selectedPOS.getPosPointSettings().getPrinter_settings().getScan() != 1) {
                                    ChooseTicketTypeDialog.newInstance().show(getActivity().getFragmentManager(), null);
                                    getDialog().cancel();
                                } else {
                                    // The comingFrom extra is set to FromScan only when the
                                    // point's scan setting is 1.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("comingFrom", "FromScan");
                                    ChooseTicketTypeDialog.newInstance(bundle).show(getActivity().getFragmentManager(), null);
                                    getDialog().cancel();
                                }

                            }

                        }


                    } else {
                        if (OrderHandler.getPaymentMethod() == OrderHandler.CREDIT_DEBIT) {

                            CustomDialog.newInstance(getString(R.string.dialog_refund_title),
                                    getString(R.string.dialog_refund_message), getString(R.string.alert_dialog_cancel),
                                    getString(R.string.dialog_refund_positive), false, getCustomDialogListener(), getActivity(), true, null)
                                    .show(getActivity().getFragmentManager(), getTag());

                        } else {

                            // Same test as in multi-pane: with auto print and scan both on, no
                            // chooser is shown.
                            if (selectedPOS != null && selectedPOS.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 1
                                    && selectedPOS.getPosPointSettings().getPrinter_settings().getScan() == 1) {
                                getDialog().cancel();
                                // In the host app scanning restarts after the close, unless the
                                // main container holds the fragment tagged CART in any letter
                                // case. An untagged fragment also stops the restart.
                                if (AppUtil.isHostApp()) {
                                    Fragment currFragment = getActivity().getFragmentManager().findFragmentById(R.id.mainContainer);
                                    String fragmentTag = currFragment.getTag();
                                    if (fragmentTag != null && !fragmentTag.equalsIgnoreCase("CART")) {
                                        if (passesToScan > 0) {
                                            // Repeat scan
                                            scanPass();
                                            addPassListener.clearScannedPasses();
                                        }
                                    }
                                }
                            } else {
                                Bundle bundle = new Bundle();
                                if (selectedPOS != null && selectedPOS.getPosPointSettings().getPrinter_settings().getScan() == 1) {
                                    bundle.putString("comingFrom", "FromScan");
                                }
                                // Outside the host app a bottom-sheet chooser opens. The host app
                                // gets no chooser here and may rescan instead.
                                if (!AppUtil.isHostApp()) {
                                    ChooseTicketTypeBottomSheet choosePrintTypeDialog = new ChooseTicketTypeBottomSheet();
                                    choosePrintTypeDialog.setArguments(bundle);
                                    choosePrintTypeDialog.show(getActivity().getSupportFragmentManager(), choosePrintTypeDialog.getTag());
                                }
                                getDialog().cancel();
                                if (AppUtil.isHostApp()) {
                                    Fragment currFragment = getActivity().getFragmentManager().findFragmentById(R.id.mainContainer);
                                    String fragmentTag = currFragment.getTag();
                                    if (fragmentTag != null && !fragmentTag.equalsIgnoreCase("CART")) {
                                        if (passesToScan > 0) {
                                            // Repeat scan
                                            scanPass();
                                            addPassListener.clearScannedPasses();
                                        }
                                    }
                                }
                            }

                        }
                    }

                } else {

                    // When per-ticket scanning is off, and the app is not the host app, this
                    // dialog closes and the add-pass dialog opens again with an empty list.
                    getDialog().cancel();
                    showAddPassDialog();

                }

                break;
            default:
                FirebaseCrashlytics.getInstance().log("6" + "OnClick error" + "invalid view ID");
                break;
        }
    }

    /**
     * Reuses the listeners set in onAttach, so it must run only after this fragment is attached.
     */
    void showAddPassDialog() {
        AddToPassDialogFragment.newInstance(addPassListener, mDialogListener,true, new ArrayList<>())
                .show(getActivity().getFragmentManager(), getString(R.string.tag_add_to_new_pass_dialog));
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // The listeners come from the current order and the PrioPassHandler singleton, not from
        // the context. The catch only adds a message to a ClassCastException, and a null current
        // order would throw past it.
        try {
            paymentStatusListener = OrderHandler.getCurrentOrder().getPaymentListener();
            addPassListener = PrioPassHandler.getInstance();
            mDialogListener = PrioPassHandler.getInstance();

        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement PaymentStatusListener, AddPassListener and AddToPassDialogListener");

        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Repeats the same wiring only on API levels below 23.
        if (Build.VERSION.SDK_INT < 23) {

            try {
                paymentStatusListener = OrderHandler.getCurrentOrder().getPaymentListener();
                addPassListener = PrioPassHandler.getInstance();
                mDialogListener = PrioPassHandler.getInstance();

            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement PaymentStatusListener, AddPassListener and AddToPassDialogListener");

            }
        }
    }

    public void validatingPass(final ArrayList<String> passes, final FragmentActivity activity) {
        // The shared checkout flag is set before any work so a second confirm cannot start another
        // checkout. Only the failed offline path resets it here.
        if (!OrderHandler.isCheckoutCalled()) {

            OrderHandler.setCheckoutCalled(true);

            final boolean isConnected = NetworkUtil.getConnectivityStatusString(activity);
            final JsonRequest jsonRequest = new JsonRequest(activity);

            // A new random order id is made unless the payment is by card or uses an existing
            // pass, which keep the id already on the order.
            if (OrderHandler.getPaymentMethod() != OrderHandler.CREDIT_DEBIT && OrderHandler.getPaymentMethod() != OrderHandler.EXISTING_PASS)
                OrderHandler.getCurrentOrder().setOrderId(OrderHandler.generateRandomOrderId());



            // Online, the passes and their codes are stored on the order and this dialog closes
            // before the order is sent.
            if (isConnected) {  // online
                OrderHandler.getCurrentOrder().setPrioPasses(prioPasses);
                dismiss();

                OrderHandler.getCurrentOrder().getValidatePass().setPassNo(passes);
                // SellTicketActivity takes the order through its OfflineOrderRequest. Any other
                // host converts the order to a JSON request here and starts the order activity
                // with the add-to-new-pass ticket type.
                if (activity instanceof SellTicketActivity) {
                    ((SellTicketActivity) activity).OfflineOrderRequest(jsonRequest, false, activity);
                } else {
                   jsonRequest.convertDataToJsonRequest(true, OrderHandler.getCurrentOrder().getOrderId(), false);
                    SellTicketActivity.startOrderActivityWithTicketType(TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS, isConnected, activity);
                }

            } else {

                // Offline case
                if (TicketManager.getShoppingCart().getTotalQuantityPerTicket(isConnected) && activity instanceof SellTicketActivity) {
                    OrderHandler.getCurrentOrder().setPrioPasses(prioPasses);
                    dismiss();
                    OrderHandler.getCurrentOrder().getValidatePass().setPassNo(passes);
                    jsonRequest.convertDataToJsonRequest(true, OrderHandler.getCurrentOrder().getOrderId(), false);
                    SellTicketActivity.startOrderActivityWithTicketType(TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS, isConnected, activity);

                } else {

                    // AlertDialog buttons close the dialog after a click, so a new non-cancelable
                    // copy with the same passes is shown to keep them on screen.
                    DialogFragment addPassScannedCompleted = AddToNewPassConfirmDialog.newInstance(prioPasses);
                    addPassScannedCompleted.setCancelable(false);
                    addPassScannedCompleted.show(activity.getSupportFragmentManager(), activity.getString(R.string.tag_add_to_new_pass_scanned_dialog));
                    // Reset so that confirming again, once online, can start checkout.
                    OrderHandler.setCheckoutCalled(false);

                    Toast.makeText(activity, R.string.you_have_to_be_online_to_sell_ticket, Toast.LENGTH_LONG).show();


                }
            }
        }
    }
}
