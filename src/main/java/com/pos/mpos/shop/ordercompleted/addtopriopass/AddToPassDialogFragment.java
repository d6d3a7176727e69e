/*
 * Runs the dialog that attaches an order's tickets to one or more passes, either new ones or an
 * existing one, and then ends checkout. The host builds it through newInstance, and onCreateDialog
 * then wires the views, the seek bar that sets how many passes to collect, and the manual-entry
 * list backed by prioPasses. From there the user either scans, which swaps in a scan fragment and
 * dismisses this dialog, or types codes and confirms. Confirming checks the codes, then either
 * hands them to addPassListener (existing pass) or submits the order through validatingPass (new
 * pass). Much of the flow reads and writes the shared static order state in OrderHandler, so the
 * current order and payment method must be set before the dialog is shown.
 */
package com.pos.mpos.shop.ordercompleted.addtopriopass;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.printing.formats.syncingrequest.JsonRequest;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.OrderStatusListener;
import com.pos.mpos.shop.payment.checkout.bottomsheetfragments.ChooseTicketTypeBottomSheet;
import com.pos.mpos.shop.payment.checkout.dualpanefragments.ChooseTicketTypeDialog;
import com.pos.mpos.shop.payment.checkout.model.TicketTypeChooser;
import com.pos.mpos.shop.payment.model.Payment;
import com.pos.mpos.shop.payment.priopass.activate.PrioPass;
import com.pos.mpos.shop.payment.priopass.activate.PrioPassScanFragment;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.utils.DeviceUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.PaymentTerminalUtil;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.widgets.CustomDialog;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;

/**
 * Handles its own view clicks (close, scan, manual entry, print, email), while the alert's
 * built-in buttons get separate handlers in onCreateDialog and setDialogButtonVisibility.
 */
public class AddToPassDialogFragment extends DialogFragment implements View.OnClickListener {
    private RecyclerView rvPassList;
    /**
     * The positive and negative fields stay null until the dialog is shown, because they are
     * fetched in the show listener.
     */
    private Button negativeButton, positiveButton, scanButton, enterManuallyButton, printButton, emailButton;
    private SeekBar seekBarNewPasses;
    private TextView passSeekBarLabel;
    private TextView headerTitle;
    private ImageButton closeBtn;

    private final int MIN_PASSES = 1;
    /**
     * Upper bound of the seek bar, recomputed in onCreateDialog from the payment method and the
     * cart size; the seek bar shows one less than the pass count, so this is one less than the
     * most passes the user can pick.
     */
    private int MAX_PASSES = 9;
    /**
     * Number of passes to collect; it is at least 1 and changes only when the user lets go of the
     * seek bar.
     */
    private int passesToScan = 1;

    private AddToPassDialogListener mDialogListener;
    private View rootView;
    private AddToPrioPassAdapter prioPassAdapter;
    /**
     * Backing list for the manual-entry rows; the adapter is built on this list and the confirm
     * handler checks and submits its codes.
     */
    private ArrayList<PrioPass> prioPasses = new ArrayList<>();
    private ProgressBarDialog progressBarDialog;
    private PrioPassScanFragment.AddPassListener addPassListener;
    /**
     * Read from the arguments in onCreateDialog; it picks the header text, the scan fragment and
     * which checks and submit path the confirm button uses.
     */
    private boolean isNewPass = false;
    ArrayList<String> passes ;
    /* Receives the dialog's confirm and cancel events.
   * Each method passes this fragment in case the host needs to query it. */
    public interface AddToPassDialogListener {
        void onDialogPositiveClick(AddToPassDialogFragment dialog);

        void onDialogNegativeClick(AddToPassDialogFragment dialog);
    }

    public AddToPassDialogFragment() {
    }

    /**
     * The two listeners are stored directly on the instance rather than in the arguments bundle,
     * so only isNewPass and the preset pass codes travel through the arguments.
     */
    public static AddToPassDialogFragment newInstance(PrioPassScanFragment.AddPassListener
                                                              addPassListener, AddToPassDialogListener
                                                              mDialogListener,
                                                      boolean isNewPass,
                                                      ArrayList<String> passes) {
        AddToPassDialogFragment fragment = new AddToPassDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("isNewPass", isNewPass);
        args.putStringArrayList("passes",passes);
        fragment.setArguments(args);
        fragment.addPassListener = addPassListener;
        fragment.mDialogListener = mDialogListener;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener must have been supplied through newInstance
        if (mDialogListener == null) {
            throw new ClassCastException(context.toString()
                    + " must implement mDialogListener");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener must have been supplied through newInstance
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && mDialogListener == null) {
            throw new ClassCastException(activity.toString()
                    + " must implement mDialogListener");
        }
    }

    /**
     * Builds the dialog around the inflated layout; the steps run in a fixed order because each
     * one uses fields set by the one before.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        rootView = getActivity().getLayoutInflater().inflate(R.layout.shop_payment_priopass_add_to_pass_dialogfragment,
                null);
        // Must be read before initView, which picks the header title from it.
        isNewPass = getArguments().getBoolean("isNewPass", false);
        // Build the dialog and set up the button click handlers
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(rootView)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int id) {
                        // Send the positive button event back to the host activity
                        mDialogListener.onDialogPositiveClick(AddToPassDialogFragment.this);
                    }
                })
                .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int id) {
                        // Cancelling empties the typed pass list before the host hears about it;
                        // this handler keeps the builder's default, so the dialog is also
                        // dismissed.
                        prioPassAdapter.clearList();
                        // Send the negative button event back to the host activity
                        mDialogListener.onDialogNegativeClick(AddToPassDialogFragment.this);
                    }
                })
                .create();
        // initView assigns the seek bar and label fields that the payment-method branch below
        // changes.
        initView();
        // An existing pass takes exactly one code, so the seek bar is hidden and capped at 1.
        if (OrderHandler.getPaymentMethod() == OrderHandler.EXISTING_PASS) {
            MAX_PASSES = 1;
            seekBarNewPasses.setVisibility(View.GONE);
            passSeekBarLabel.setVisibility(View.GONE);
        } else {
            // Otherwise the seek bar can reach one pass per cart entry: with 3 entries MAX_PASSES
            // becomes 2, the seek bar runs 0 to 2, and the user can pick 1 to 3 passes. When the
            // cart has one entry or none, the visibility set by the layout is left unchanged.
            MAX_PASSES = OrderHandler.getCurrentOrder().getItems().getShoppingCartList
                    ().values().size() - 1;
            if (MAX_PASSES > 0) {
                seekBarNewPasses.setVisibility(View.VISIBLE);
                passSeekBarLabel.setVisibility(View.VISIBLE);
            }
        }
        // initSeekBar creates prioPassAdapter, so it has to run before initPassList attaches the
        // adapter to the list.
        initSeekBar();
        initPassList();
        // AlertDialog buttons can only be fetched once the dialog exists on screen, so their setup
        // waits for the show event.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                setDialogButtonVisibility(dialogInterface);
            }
        });
        // Back is routed through the close button so that leaving the dialog takes the same refund
        // or ticket-type path. Only the key-up event acts, and returning true stops the default
        // cancel.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    closeBtn.performClick();
                    return true;
                }
                return false;
            }
        });

        dialog.show();
        // Clearing these flags lets the soft keyboard open for input inside the dialog, and
        // adjust-resize shrinks the window above the keyboard so the entry rows stay visible.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams
                .FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    /**
     * Looks up every view from rootView and sets its starting state, so it must run after rootView
     * is inflated and after isNewPass is read.
     */
    void initView() {
        // Retrieve views
        printButton = (Button) rootView.findViewById(R.id.printButton);
        emailButton = (Button) rootView.findViewById(R.id.emailButton);
        rvPassList = (RecyclerView) rootView.findViewById(R.id.rvPassList);
        seekBarNewPasses = (SeekBar) rootView.findViewById(R.id.seekBarNewPasses);
        passSeekBarLabel = (TextView) rootView.findViewById(R.id.passSeekBarLabel);
        scanButton = (Button) rootView.findViewById(R.id.scanButton);
        enterManuallyButton = (Button) rootView.findViewById(R.id.enterManuallyButton);
        closeBtn = (ImageButton) rootView.findViewById(R.id.closeBtn);
        headerTitle = (TextView) rootView.findViewById(R.id.dialogFragmentHeaderTitle);
        headerTitle.setText(isNewPass ? R.string.add_to_new_pass_title : R.string
                .add_to_existing_pass);

        // Set listeners
        closeBtn.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        enterManuallyButton.setOnClickListener(this);

        // Manual entry is offered unless the current order's ticket type is adding to a new pass;
        // a null order counts as offering it.
        if (OrderHandler.getCurrentOrder() != null && OrderHandler.getCurrentOrder()
                .getTicketType() == TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS) {
            enterManuallyButton.setVisibility(View.GONE);
        } else {
            enterManuallyButton.setVisibility(View.VISIBLE);
        }

        rvPassList.setVisibility(View.GONE);
        // Scanning is enabled only on devices that report a camera.
        scanButton.setEnabled(DeviceUtil.hasCamera(getActivity()));

        // Every branch here hides the print and email buttons, so they start hidden whatever the
        // pass type or pos point settings.
        if (isNewPass) {
            if (UserManager.getUser().getPosPointSettingList().size() > 0) {
                printButton.setVisibility(View.GONE);
                emailButton.setVisibility(View.GONE);
            } else {
                printButton.setVisibility(View.GONE);
                emailButton.setVisibility(View.GONE);
            }
        } else {
            printButton.setVisibility(View.GONE);
            emailButton.setVisibility(View.GONE);
        }
        printButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);

    }

    private boolean checkCameraPermission() {
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission
                .CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Runs from the show listener. It hides both alert buttons until manual entry is opened and
     * replaces the positive button's click handler.
     */
    void setDialogButtonVisibility(DialogInterface dialogInterface) {
        final AlertDialog dialog = (AlertDialog) dialogInterface;
        this.positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
        this.negativeButton = dialog.getButton(Dialog.BUTTON_NEGATIVE);
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        // Setting a listener on the button itself replaces the alert's own handler, so a failed
        // check leaves the dialog open, and the builder's positive callback to mDialogListener is
        // not reached from this button.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Makes the dialog cancelable again before any of the dismiss or cancel calls that
                // follow.
                getDialog().setCancelable(true);
                boolean allPassesValid = true;
                ArrayList<String> passList = new ArrayList<>();
                // New passes need each code to be non-empty, at least 16 characters long and
                // unique; existing passes need only non-empty and unique.
                if (isNewPass) {
                    // First resets every row to status 500 and redraws, so marks from an earlier
                    // attempt are cleared before the new check.
                    for (PrioPass prioPass : prioPasses) {
                        prioPass.setStatusCode(500);
                    }
                    prioPassAdapter.notifyDataSetChanged();
                    // Marks every failing row instead of stopping at the first, so all problems
                    // show at once. For example, the codes "ABCDEFGHIJKLMNOP", "" and
                    // "ABCDEFGHIJKLMNOP" give the first row a pass, the second 404 and the third
                    // 400.
                    for (PrioPass prioPass : prioPasses) {
                        if (prioPass.getCode().isEmpty()) {
                            allPassesValid = false;
                            prioPass.setStatusCode(404);
                        } else if (prioPass.getCode().length() < 16) {
                            allPassesValid = false;
                            prioPass.setStatusCode(510);
                        } else if (passList.contains(prioPass.getCode())) {
                            allPassesValid = false;
                            prioPass.setStatusCode(400);
                        } else {
                            passList.add(prioPass.getCode());
                        }
                    }
                    // Any failed row stops here with the dialog still open and nothing submitted.
                    if (allPassesValid == false) {
                        return;
                    }
                    // The order is submitted only when the payment method isn't an existing pass.
                    // The cast to SellTicketActivity and anything thrown during submission are
                    // caught and printed, so a failure leaves the dialog open.
                    if (OrderHandler.getPaymentMethod() != OrderHandler.EXISTING_PASS) {
                        try {
                            FirebaseCrashlytics.getInstance().log("6priopasses" + prioPassAdapter.getPrioPasses());


                            validatingPass(passList,(SellTicketActivity) getActivity());


                        }
                        catch (Exception e)
                        {e.printStackTrace();}
                    }
                } else {
                    // Same reset and check as above but without the length rule, since the code
                    // refers to a pass that already exists.
                    for (PrioPass prioPass : prioPasses) {
                        prioPass.setStatusCode(500);
                    }
                    prioPassAdapter.notifyDataSetChanged();
                    for (PrioPass prioPass : prioPasses) {
                        if (prioPass.getCode().isEmpty()) {
                            allPassesValid = false;
                            prioPass.setStatusCode(404);
                        } else if (passList.contains(prioPass.getCode())) {
                            allPassesValid = false;
                            prioPass.setStatusCode(400);
                        } else {
                            passList.add(prioPass.getCode());
                        }
                    }
                    if (allPassesValid == false) {
                        return;
                    }
                    // Each checked code goes to the scan listener in list order, then the listener
                    // is asked to finish. The dialog is dismissed only when that call returns
                    // true, so the user can correct codes otherwise.
                    for (PrioPass prioPass : prioPasses) {
                        addPassListener.onPrioPassAdded(prioPass.getCode());
                    }
                    if (addPassListener.onCompleteAddingPasses((SuperActivity) getActivity(),
                            false)) {
                        dismiss();
                    }
                }

            }
        });


    }

    /**
     * Sets the seek bar range and starting position, fills prioPasses with any preset codes and
     * blank rows, creates the adapter and wires the live pass-count handling.
     */
    void initSeekBar() {
        seekBarNewPasses.setMax(MAX_PASSES);
        seekBarNewPasses.setProgress(passesToScan - 1);
        // Preset codes from newInstance each become a row, in order, before any blank rows are
        // added.
        if (getArguments().getStringArrayList("passes") != null) {
            ArrayList<String> passes = getArguments().getStringArrayList("passes");
            for (int k = 0; k < passes.size(); k++) {
                prioPasses.add(new PrioPass(passes.get(k)));
            }
        }

        // Pads with empty rows up to passesToScan; if the preset codes already reach that count,
        // nothing is added and none are removed.
        while (prioPasses.size() < passesToScan) {
            prioPasses.add(new PrioPass());
        }

        // The adapter is created only here, so initPassList and the manual-entry toggle depend on
        // this method having run.
        prioPassAdapter = new AddToPrioPassAdapter(getActivity(), prioPasses);
        scanButton.setText(getResources().getQuantityString(R.plurals
                .scan_number_of_passes, passesToScan, passesToScan));
        seekBarNewPasses.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label follows the thumb while dragging, but passesToScan is updated only
                // when the touch ends.
                scanButton.setText(getResources().getQuantityString(R.plurals
                        .scan_number_of_passes, progress + 1, progress + 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress p means p + 1 passes: moving from 0 to 2 sets passesToScan to 3 and
                // adds two blank rows.
                passesToScan = seekBar.getProgress() + 1;
                if (prioPassAdapter == null) {
                    while (prioPasses.size() < passesToScan) {
                        prioPasses.add(new PrioPass());
                    }
                } else if (passesToScan > prioPassAdapter.getItemCount()) {
                    while (prioPasses.size() < passesToScan) {
                        prioPassAdapter.add(new PrioPass());
                    }
                } else if (passesToScan < prioPassAdapter.getItemCount()) {
                    while (prioPasses.size() > passesToScan) {
                        prioPassAdapter.remove();
                    }
                    prioPassAdapter.notifyDataSetChanged();
                }
                // Progress is never negative, so passesToScan is at least 1 here and both entry
                // buttons are re-enabled.
                if (passesToScan > 0) {
                    enterManuallyButton.setEnabled(true);
                    scanButton.setEnabled(true);
                }

            }
        });
    }

    /**
     * Attaches the adapter built in initSeekBar; the list itself stays hidden until manual entry
     * is opened.
     */
    void initPassList() {
        rvPassList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvPassList.setHasFixedSize(false);
        rvPassList.setAdapter(prioPassAdapter);
    }

    /**
     * Hands scanning to a full-screen scan fragment and dismisses this dialog, so the scan flow
     * takes over the order from here.
     */
    void scanPass() {
        Bundle bundle = new Bundle();
        FragmentTransaction fragmentTransaction = getActivity().getFragmentManager()
                .beginTransaction();
        PrioPassScanFragment fragment;
        // The scan starts at pass 1 of passesToScan with an empty code list; the scan fragment
        // reads these argument keys.
        bundle.putInt("scanCurrentCount", 1);
        bundle.putInt("scanTotalCount", passesToScan);
        ArrayList<String> passCodes = new ArrayList<>();
        bundle.putStringArrayList("passCodes", passCodes);
        // Only the new-pass scan fragment receives the isNewPass flag; the existing-pass fragment
        // gets the counts and the empty list alone.
        if (isNewPass) {
            fragment = new AddToNewPassScanFragment();
            bundle.putBoolean("isNewPass", isNewPass);
            fragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.mainContainer, fragment, fragment.getClass()
                    .getSimpleName());
        } else {
            fragment = new AddToExistingPassScanFragment();
            fragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.mainContainer, fragment, fragment.getClass()
                    .getSimpleName());
        }
        // Adding to the back stack under the fragment's simple class name lets onCancel's
        // popBackStack, or the back key, return from the scan screen.
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
        dismiss();
    }

    /**
     * Builds the handler for the refund confirmation that the close button shows for card
     * payments.
     */
    public CustomDialog.CustomDialogListener getCustomDialogListener() {
        final CustomDialog.CustomDialogListener customDialogListener = new
                CustomDialog.CustomDialogListener() {
                    @Override
                    public void onDialogPositiveClick(CustomDialog dialog) {
                        // Payment method 1, or method 9 with a card amount above zero in the split
                        // payment, needs a card refund before the dialog can close. Any other
                        // method just cancels the dialog.
                        if (OrderHandler.getPaymentMethod() ==
                                1 || (
                                OrderHandler.getPaymentMethod() ==
                                        9 && Double.parseDouble(OrderHandler
                                        .getCurrentOrder()
                                        .getSplitPayment().getCard_amount()) > 0)) {
                            // A refund needs a connection: when offline, a toast is shown and
                            // nothing else happens, so the dialog stays open.
                            if (!NetworkUtil.getConnectivityStatusString(VenueApp.getAppContext
                                    ())) {
                                Toast.makeText(getActivity(), getActivity().getString
                                        (R.string.online_alert), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            ProgressBarDialog refundProgressDialog = new ProgressBarDialog(getActivity());
                            refundProgressDialog.showLoadingDialogFull(getString(R.string
                                    .dialog_refunding_payment), getString(R.string
                                    .progress_dialog_please_wait));
                            // Starts the refund on the current payment terminal for the current
                            // order. The progress dialog stays up until the terminal reports a
                            // result.
                            PaymentTerminalUtil
                                    .getCurrentPaymentTerminal(getActivity())
                                    .startRefund(((SuperActivity) getActivity()),
                                    OrderHandler.getCurrentOrder(), new OrderStatusListener
                                            .RefundListener(OrderHandler.getCurrentOrder()) {
                                        @Override
                                        public void onPaymentApproved(AppCompatActivity context) {
                                            super.onPaymentApproved(context);
                                            refundProgressDialog.dismissDialog();

                                            // Only an approved refund cancels this dialog, which
                                            // then runs onCancel.
                                            setCancelable(true);
                                            getDialog().cancel();
                                        }

                                        @Override
                                        public void onPaymentDeclined(AppCompatActivity context,
                                                                      String cardType,
                                                                      Payment.PaymentMethod
                                                                              paymentMethod) {
                                            // A declined refund only closes the progress dialog,
                                            // so the order and this dialog stay as they were.
                                            super.onPaymentDeclined(context, cardType,
                                                    paymentMethod);
                                            refundProgressDialog.dismissDialog();
                                        }
                                    });
                            return;
                        }

                        setCancelable(true);
                        getDialog().cancel();
                    }

                    @Override
                    public void onDialogNegativeClick(CustomDialog dialog) {
                        dialog.dismiss();
                    }
                };
        return customDialogListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The close button and the back key both end up here. Which screen comes next depends
            // on the host activity, the payment method, the layout mode and the saved pos point
            // settings.
            case R.id.closeBtn:
                // The saved pos point selection may be null; the branches below test it before
                // reading printer settings.
                SelectedPosPoint param = Prefs.with(VenueApp.getAppContext()).getObject(this.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);

                // Outside SellTicketActivity, closing just cancels the dialog.
                if (this.getActivity() instanceof SellTicketActivity) {
                    if (OrderHandler.getPaymentMethod() != OrderHandler.EXISTING_PASS) {
                        // Multi-pane layouts show the ticket-type chooser as a dialog, and other
                        // layouts use a bottom sheet from the support fragment manager.
                        if (ThemeUtil.isMultiPane()) {
                            // A CREDIT_DEBIT payment first asks to refund, using the listener from
                            // getCustomDialogListener.
                            if (param != null) {
                                if (OrderHandler.getPaymentMethod() == OrderHandler.CREDIT_DEBIT) { //refund screen

                                    CustomDialog.newInstance(getString(R.string.dialog_refund_title),
                                            getString(R.string.dialog_refund_message),
                                            getString(R.string.alert_dialog_cancel),
                                            getString(R.string.dialog_refund_positive),
                                            false,
                                            getCustomDialogListener(),
                                            getActivity(),
                                            true,
                                            null).show(getActivity().getFragmentManager(),
                                            this.getTag());
                                } else {
                                    // With auto-print receipt 1, scan 1, auto-print ticket 0 and
                                    // email 0, closing just cancels and no ticket-type chooser is
                                    // shown.
                                    if (param != null && param.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 1 && param.getPosPointSettings().getPrinter_settings().getScan() == 1 && param.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 0 && param.getPosPointSettings().getPrinter_settings().getEmail() == 0) {
                                        AddToPassDialogFragment.this.getDialog().cancel();
                                    } else {

                                        // Otherwise the chooser is shown, and when scan is 1 it is
                                        // told, through "comingFrom", that it was opened from
                                        // scanning.
                                        if (param.getPosPointSettings().getPrinter_settings().getScan() != 1) {
                                            ChooseTicketTypeDialog dialog = ChooseTicketTypeDialog.newInstance();
                                            dialog.show(getActivity().getFragmentManager(), null);
                                            this.getDialog().cancel();
                                        } else {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("comingFrom", "FromScan");
                                            ChooseTicketTypeDialog dialog = ChooseTicketTypeDialog.newInstance(bundle);
                                            dialog.show(getActivity().getFragmentManager(), null);
                                            this.getDialog().cancel();
                                        }

                                    }

                                }
                            } else {
                                if (OrderHandler.getPaymentMethod() == OrderHandler.CREDIT_DEBIT) { //refund screen

                                    CustomDialog.newInstance(getString(R.string.dialog_refund_title),
                                            getString(R.string.dialog_refund_message),
                                            getString(R.string.alert_dialog_cancel),
                                            getString(R.string.dialog_refund_positive),
                                            false,
                                            getCustomDialogListener(),
                                            getActivity(),
                                            true,
                                            null).show(getActivity().getFragmentManager(),
                                            this.getTag());
                                } else {
                                    // Inside this branch param is null, so this condition is false
                                    // and the chooser is always shown, without the "comingFrom"
                                    // argument.
                                    if (param != null && param.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 1 && param.getPosPointSettings().getPrinter_settings().getScan() == 1 && param.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 0 && param.getPosPointSettings().getPrinter_settings().getEmail() == 0) {
                                        AddToPassDialogFragment.this.getDialog().cancel();
                                    } else {

                                        ChooseTicketTypeDialog dialog = ChooseTicketTypeDialog.newInstance();
                                        dialog.show(getActivity().getFragmentManager(), null);
                                        this.getDialog().cancel();
                                    }
                                }
                            }


                        } else {
                            // The bottom sheet is created up front but shown only by the branches
                            // that need a chooser.
                            BottomSheetDialogFragment bottomSheetDialogFragment = new
                                    ChooseTicketTypeBottomSheet();
                            if (param != null) {
                                if (OrderHandler.getPaymentMethod() == OrderHandler.CREDIT_DEBIT) { //refund screen

                                    CustomDialog.newInstance(getString(R.string.dialog_refund_title),
                                            getString(R.string.dialog_refund_message),
                                            getString(R.string.alert_dialog_cancel),
                                            getString(R.string.dialog_refund_positive),
                                            false,
                                            getCustomDialogListener(),
                                            getActivity(),
                                            true,
                                            null).show(getActivity().getFragmentManager(),
                                            this.getTag());
                                } else {
                                    if (param != null && param.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 1 && param.getPosPointSettings().getPrinter_settings().getScan() == 1 && param.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 0 && param.getPosPointSettings().getPrinter_settings().getEmail() == 0) {
                                        AddToPassDialogFragment.this.getDialog().cancel();
                                    } else {

                                        if (param.getPosPointSettings().getPrinter_settings().getScan() != 1) {

                                            bottomSheetDialogFragment.show(((SellTicketActivity) getActivity()).getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
                                            this.getDialog().cancel();
                                        } else {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("comingFrom", "FromScan");
                                            bottomSheetDialogFragment.setArguments(bundle);
                                            bottomSheetDialogFragment.show(((SellTicketActivity) getActivity()).getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
                                            this.getDialog().cancel();
                                        }

                                    }

                                }
                            } else {
                                // In this branch param is null, so this condition is false and the
                                // bottom sheet is shown; unlike the other branches, no refund
                                // prompt is offered here.
                                if (param != null && param.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 1 && param.getPosPointSettings().getPrinter_settings().getScan() == 1 && param.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 0 && param.getPosPointSettings().getPrinter_settings().getEmail() == 0) {
                                    AddToPassDialogFragment.this.getDialog().cancel();
                                } else {


                                    bottomSheetDialogFragment.show(((SellTicketActivity) getActivity()).getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
                                    this.getDialog().cancel();
                                }
                            }
                        }
                    } else {
                        // For an existing-pass payment no chooser is shown: only a CREDIT_DEBIT
                        // payment gets the refund prompt, and any other method just cancels.
                        if (OrderHandler.getPaymentMethod() == OrderHandler.CREDIT_DEBIT) { //refund screen

                            CustomDialog.newInstance(getString(R.string.dialog_refund_title),
                                    getString(R.string.dialog_refund_message),
                                    getString(R.string.alert_dialog_cancel),
                                    getString(R.string.dialog_refund_positive),
                                    false,
                                    getCustomDialogListener(),
                                    getActivity(),
                                    true,
                                    null).show(getActivity().getFragmentManager(),
                                    this.getTag());
                        } else {
                            AddToPassDialogFragment.this.getDialog().cancel();
                        }
                    }
                } else {
                    AddToPassDialogFragment.this.getDialog().cancel();
                }
                break;
            case R.id.scanButton:
                if (passesToScan > 0) {
                    scanPass();
                }
                break;
            // Toggles manual entry: showing the list also reveals the alert's confirm and cancel
            // buttons, and hiding it hides all three again.
            case R.id.enterManuallyButton:
                if (rvPassList.getVisibility() == View.GONE) {
                    // The adapter is attached again each time the list opens; it is the same
                    // adapter that the seek bar keeps in step with passesToScan.
                    rvPassList.setLayoutManager(new LinearLayoutManager(getActivity()));
                    rvPassList.setHasFixedSize(false);
                    rvPassList.setAdapter(prioPassAdapter);
                    enterManuallyButton.setText(R.string.hide_passlist);
                    rvPassList.setVisibility(View.VISIBLE);
                    // These buttons are set in the show listener, so this handler depends on the
                    // dialog having been shown.
                    positiveButton.setVisibility(View.VISIBLE);
                    negativeButton.setVisibility(View.VISIBLE);
                } else {
                    enterManuallyButton.setText(R.string.manual_activation_label);
                    rvPassList.setVisibility(View.GONE);
                    positiveButton.setVisibility(View.GONE);
                    negativeButton.setVisibility(View.GONE);
                }
                break;
            case R.id.printButton:
                //print Code
                getDialog().cancel();
                // Print and email mark the order with the matching ticket type and finish
                // checkout, but only inside SellTicketActivity; otherwise the dialog is just
                // cancelled.
                if (getActivity() instanceof SellTicketActivity) {
                    OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.PRINT_TICKET);
                    OrderHandler.getCurrentOrder().getPaymentListener().onCheckoutFinished(getActivity());
                }
                break;
            case R.id.emailButton:
                //email code
                getDialog().cancel();
                if (getActivity() instanceof SellTicketActivity) {
                    OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.EMAIL_TICKET);
                    OrderHandler.getCurrentOrder().getPaymentListener().onCheckoutFinished(getActivity());
                }
                break;
            default:
                FirebaseCrashlytics.getInstance().log("6OnClick errorinvalid view ID");
                break;
        }
    }
    /**
     * Submits a new-pass order with the checked codes, online or offline. passList has to be the
     * deduplicated codes from the confirm handler, in row order.
     */
    public void validatingPass(ArrayList<String> passList,SellTicketActivity activity) {
        // The shared checkout flag makes repeat calls do nothing once a submission has started;
        // only the offline refusal below clears it again.
        if (!OrderHandler.isCheckoutCalled()) {
            OrderHandler.setCheckoutCalled(true);
            boolean networkAvailability = NetworkUtil.getConnectivityStatusString(getActivity());
            JsonRequest jsonRequest = new JsonRequest(activity);
                // A fresh random order id is set unless the payment was by card or by an existing
                // pass.
                if (OrderHandler.getPaymentMethod() != OrderHandler.CREDIT_DEBIT && OrderHandler.getPaymentMethod() != OrderHandler.EXISTING_PASS) {
                    OrderHandler.getCurrentOrder().setOrderId(OrderHandler.generateRandomOrderId());
                }

            if (networkAvailability) {

                    // Online, the result of the per-ticket quantity check is not used, and the
                    // order always goes on. The passes are stored on the order, the dialog is
                    // dismissed, and the request goes out through the activity.
                    TicketManager.getShoppingCart().getTotalQuantityPerTicket(networkAvailability);
                    OrderHandler.getCurrentOrder().setPrioPasses(prioPasses);
                    AddToPassDialogFragment.this.dismiss();
                    OrderHandler.getCurrentOrder().getValidatePass().setPassNo(passList);
                    activity.OfflineOrderRequest(jsonRequest,false,activity);

            } else {
                // Offline, the order goes on only if the cart allows offline sale. The request is
                // then built locally and the order screen opens with the add-to-new-pass ticket
                // type.
                boolean canSellOffline = TicketManager.getShoppingCart().getTotalQuantityPerTicket(networkAvailability);
                if (canSellOffline) {
                    OrderHandler.getCurrentOrder().setPrioPasses(prioPasses);
                    AddToPassDialogFragment.this.dismiss();
                    OrderHandler.getCurrentOrder().getValidatePass().setPassNo(passList);
                    jsonRequest.convertDataToJsonRequest(true, OrderHandler.getCurrentOrder().getOrderId(), false);
                    SellTicketActivity.startOrderActivityWithTicketType(TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS, false, activity);
                } else {
                    // Clearing the flag lets the user confirm again once back online.
                    OrderHandler.setCheckoutCalled(false);
                    Toast.makeText(activity, R.string.you_have_to_be_online_to_sell_ticket, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Runs on every cancel, including the close-button paths and an approved refund.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        FragmentManager fragmentManager = getActivity().getFragmentManager();
        // Only for existing-pass payments does cancelling also pop the top back-stack entry from
        // the activity's fragment manager.
        boolean mNewTicket = OrderHandler.getPaymentMethod() == OrderHandler.EXISTING_PASS;
        if (mNewTicket)
            fragmentManager.popBackStack();
    }
}
