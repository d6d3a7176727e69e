/*
 * Shows the result of a finished cancellation. onCreate reads the order id and online flag from
 * the intent and picks the online or offline message from the flag. It shows the print button only
 * when the stored cancel receipt carries this order's id. Printing first connects the
 * cancel-receipt printer and starts the print only from its connect-success callback. Both Done
 * and back clear the stack down to the dashboard.
 */
package com.pos.mpos.bookingoverview.cancelbooking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.pos.mpos.R;
import com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts.CancelReceiptManager;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.dashboard.MainActivity;
import com.pos.mpos.printing.ErrorCodes;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.PrinterUtil;
import com.pos.mpos.utils.ThemeUtil;

/**
 * Last step of a cancellation: tells the cashier that the order (TAG_ORDER_ID) is cancelled and
 * offers to print the refund receipt that the cancel call left in CancelReceiptManager. An order
 * cancelled offline (TAG_IS_ONLINE false, queued for sync) has no receipt yet. Done returns to the
 * dashboard.
 */
public class OrderCancelledActivity extends SuperActivity implements View.OnClickListener {

    private String orderId;
    private boolean isOnline;
    private String comingFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);
        ThemeUtil.setContentView(R.layout.activity_order_cancelled, this);

        // The order id may be null; the id label then stays empty and hasReceipt is false, so no
        // print button appears.
        orderId = getIntent().getStringExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID);
        // Cancels from the booking screens are always online; only the order-completed screen
        // says otherwise.
        isOnline = getIntent().getBooleanExtra(ScannerModalWithoutTicketsListingModal.TAG_IS_ONLINE, true);
        comingFrom = getIntent().getStringExtra(ScannerModalWithoutTicketsListingModal.TAG_COMING_FROM);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.order_cancelled_title));
        toolbar.setBackgroundColor(ThemeUtil.getCustomTheme(this).getColors().getColorPrimaryDark());
        setSupportActionBar(toolbar);

        TextView tvOrderId = findViewById(R.id.tvOrderId);
        TextView tvMessage = findViewById(R.id.tvMessage);
        Button btnPrintReceipt = findViewById(R.id.btnPrintReceipt);
        Button btnDone = findViewById(R.id.btnDone);

        tvOrderId.setText(orderId != null ? "#" + orderId : "");
        tvMessage.setText(isOnline ? getString(R.string.order_cancelled_message) : getString(R.string.order_cancelled_offline_message));
        btnDone.setBackgroundColor(ThemeUtil.getCustomTheme(this).getColors().getColorPrimary());

        // A receipt exists only for a cancel the server confirmed for this order.
        boolean hasReceipt = isOnline && CancelReceiptManager.getCancelReceiptsDetail() != null
                && orderId != null && orderId.equals(CancelReceiptManager.getCancelReceiptsDetail().getOrderId());
        // The id match means a receipt stored by an earlier cancel is never offered for this
        // order. For example, a stored receipt for order 100 with orderId 200 hides the button.
        btnPrintReceipt.setVisibility(hasReceipt ? View.VISIBLE : View.GONE);
        btnPrintReceipt.setOnClickListener(this);
        btnDone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPrintReceipt:
                printCancelReceipt();
                break;
            case R.id.btnDone:
                goToDashboard();
                break;
        }
    }

    /**
     * Prints the refund receipt on the printer chosen for cancel receipts, connecting it first.
     */
    private void printCancelReceipt() {
        final Printer printer = PrinterUtil.getSupportingPrinter(this, Printer.PrinterType.CANCEL_RECEIPT);
        // A printer whose model is NONE is treated the same as no printer at all, so nothing is
        // attempted.
        if (printer == null || Printer.PrinterModel.NONE.equals(printer.getPrinterModel())) {
            Snackbar.make(findViewById(R.id.rlRoot), getString(R.string.no_printer_connected), Snackbar.LENGTH_SHORT).show();
            return;
        }
        // The print call sits inside onConnectSuccess, so printing starts only after the
        // connection succeeds. Each override calls super first, so the printer's own callback
        // handling runs before this screen's.
        printer.connect(this, false, printer.new ConnectCallBack() {
            @Override
            public void onConnectSuccess() {
                super.onConnectSuccess();
                // The job uses the printer's CANCEL_RECEIPT entry and the printer's own
                // printCallBack, so print results are reported there and not in this activity.
                printer.getPrinterTypes().get(Printer.PrinterType.CANCEL_RECEIPT).print(printer.printCallBack);
            }

            @Override
            public void onConnectFailed(ErrorCodes.ConnectErrors error) {
                super.onConnectFailed(error);
                Snackbar.make(findViewById(R.id.rlRoot), getString(R.string.unable_to_connect), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    private void goToDashboard() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP returns to an existing dashboard and drops every screen above
        // it, including the cancel flow. finish() also closes this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back leads to the dashboard rather than the previous screen, so the cashier cannot go
        // back into the listing of an order that is now cancelled.
        goToDashboard();
    }

    @Override
    public void onAppOffline(View view) {
    }
}
