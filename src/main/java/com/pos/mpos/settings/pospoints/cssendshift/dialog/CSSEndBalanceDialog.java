/*
 * Builds a dialog from two report requests and shows them in a sales tab and a scans tab.
 * onCreateView sets up the header, listeners, lists and tabs, then loadReport sends one request
 * body to the sales API and the scan API. The sales API answers through this class's
 * ShiftDetailsCallBack methods and the scan API through the inner ScanReportCallBack. The sales
 * answer is stored in ShiftManager, and print and email do nothing without it. binding is the
 * state all callbacks share: it is set in onCreateView and cleared in onDestroyView, so every
 * callback that touches views checks it for null first.
 */
package com.pos.mpos.settings.pospoints.cssendshift.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.pos.mpos.R;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.databinding.DialogNewEndReceiptBinding;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.cssendshift.CssShiftReportPrintOrEmail;
import com.pos.mpos.settings.pospoints.cssendshift.adapters.EndBalanceLocationsAdapter;
import com.pos.mpos.settings.pospoints.cssendshift.adapters.EndBalancePaymentDetailsListAdapter;
import com.pos.mpos.settings.pospoints.cssendshift.adapters.EndBalanceTabPosPointTotalDetailsAdapter;
import com.pos.mpos.settings.pospoints.cssendshift.adapters.EndBalanceTabTicketListAdapter;
import com.pos.mpos.settings.pospoints.cssendshift.adapters.EndBalanceVoucherScannedAdapter;
import com.pos.mpos.settings.pospoints.cssendshift.adapters.scandetails.EndBalanceTabScanChannelTicketListAdapter;
import com.pos.mpos.settings.pospoints.cssendshift.listeners.ShiftDetailsCallBack;
import com.pos.mpos.settings.pospoints.cssendshift.manager.ShiftManager;
import com.pos.mpos.settings.pospoints.cssendshift.modal.EndShiftNewModal;
import com.pos.mpos.settings.pospoints.cssendshift.modal.EndShiftTotalDetailModal;
import com.pos.mpos.settings.pospoints.modal.EndShiftScanReportModal;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.PrinterUtil;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * The end-of-shift report of the signed-in cashier (firebase/sales_report_v4): the totals, the
 * takings per POS point and per payment method, the tickets sold and the scans of the shift. From
 * it the cashier prints or e-mails the report and logs out.
 */
public class CSSEndBalanceDialog extends DialogFragment implements ShiftDetailsCallBack {

    /** Letters per line of the e-mailed report. */
    private static final double PDF_LETTERS = 60;

    /**
     * The report's scrolling content, which the A4 printer takes a picture of.
     */
    public NestedScrollView nestedScrollView;

    /**
     * Null outside the view's lifetime; callbacks use that to drop answers that arrive late.
     */
    private DialogNewEndReceiptBinding binding;
    /**
     * Made anew by each loadReport; it stays null when loadReport returns early offline, which
     * dismissProgress allows for.
     */
    private ProgressBarDialog progressBarDialog;

    public static CSSEndBalanceDialog newInstance() {
        return new CSSEndBalanceDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the dialog title and uses the app theme for the dialog window.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_new_end_receipt, container, false);
        binding.setColors(ThemeUtil.getCustomTheme(getActivity()).getColors());
        nestedScrollView = binding.nestedScrollView;
        setHeader();
        setListeners();
        // With nested scrolling off, every report list lays out fully and the outer
        // NestedScrollView scrolls the whole report as one.
        for (androidx.recyclerview.widget.RecyclerView list : new androidx.recyclerview.widget.RecyclerView[]{
                binding.rvLocationList, binding.rvPaymentList, binding.rvPricingDetails, binding.rvScanDetailList,
                binding.rvToatalSoldSiftDetailList, binding.rvTotalTicketList, binding.rvVoucherScannedList}) {
            list.setLayoutManager(new LinearLayoutManager(getActivity()));
            list.setNestedScrollingEnabled(false);
        }
        // Tab 0 is sales and tab 1 is scans, and onTabSelected relies on that order.
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.end_shift_tab_sales));
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.end_shift_tab_scans));
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showSales(tab.getPosition() == 0);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Called directly because the first tab was selected when it was added, before the
        // listener was attached.
        showSales(true);
        // Runs last, so the header, lists and tabs exist before any answer can reach them.
        loadReport();
        return binding.getRoot();
    }

    private void setHeader() {
        binding.dialogFragmentHeaderTitle.setText(R.string.end_shift_title);
        User user = UserManager.getUser();
        binding.tvCashierName.setText(user != null ? user.getDisplayName() : "");
        // When no POS point is stored, the open time and reference keep their layout text.
        SelectedPosPoint selectedPosPoint = Prefs.with(getActivity()).getObject(getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        if (selectedPosPoint != null) {
            binding.tvOpenTime.setText(selectedPosPoint.getStartShiftTime() != null
                    ? LocaleUtil.convertGMTDateFormatToDistributorLocalFormat(selectedPosPoint.getStartShiftTime()) : "");
            binding.tvRef.setText(selectedPosPoint.getPosPointSettings() != null
                    ? selectedPosPoint.getPosPointSettings().getPos_point_name() + " #" + selectedPosPoint.getShiftId() : "");
        }
        // The close and admin times are both the moment the view is built, in the distributor
        // format.
        binding.tvcloseTime.setText(LocaleUtil.DISTRIBUTOR_DATE_TIME_FORMAT.format(new Date()));
        binding.tvadminTime.setText(LocaleUtil.DISTRIBUTOR_DATE_TIME_FORMAT.format(new Date()));
    }

    private void setListeners() {
        binding.closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        binding.llCashierToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(binding.llCashierDetails, binding.ivCashierPanel);
            }
        });
        binding.llTotalToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(binding.rvToatalSoldSiftDetailList, binding.ivTotalPanel);
            }
        });
        binding.btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                print();
            }
        });
        binding.btnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                email();
            }
        });
        binding.btnlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    /**
     * A panel that is INVISIBLE rather than GONE counts as closed and opens. The arrow turns 180
     * degrees when open and 0 when closed.
     */
    private static void toggle(View panel, View arrow) {
        boolean open = panel.getVisibility() != View.VISIBLE;
        panel.setVisibility(open ? View.VISIBLE : View.GONE);
        arrow.setRotation(open ? 180 : 0);
    }

    /**
     * Exactly one of the two containers is visible at a time.
     */
    private void showSales(boolean sales) {
        binding.llSalesContainer.setVisibility(sales ? View.VISIBLE : View.GONE);
        binding.llScanContainer.setVisibility(sales ? View.GONE : View.VISIBLE);
    }

    private void loadReport() {
        // Offline, the error shows through the same path as a server answer, and no request or
        // progress dialog is made.
        if (!NetworkUtil.getConnectivityStatusString(getActivity())) {
            onNoInternetAvailable(getString(R.string.error_no_internet));
            return;
        }
        JSONObject request = new JSONObject();
        // A missing user or POS point leaves its fields out; with neither, the body holds only
        // end_time and is still sent.
        try {
            User user = UserManager.getUser();
            if (user != null) {
                request.put("cashier_id", user.getCashierId());
                request.put("hotel_id", user.getDistributorID());
                if (user.getDistributorData() != null && user.getDistributorData().getCashierSetting() != null) {
                    request.put("user_role", user.getDistributorData().getCashierSetting().getUser_role());
                }
            }
            SelectedPosPoint selectedPosPoint = Prefs.with(getActivity()).getObject(getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            if (selectedPosPoint != null && selectedPosPoint.getPosPointSettings() != null) {
                request.put("pos_point_id", selectedPosPoint.getPosPointSettings().getPos_point_id());
                request.put("start_time", selectedPosPoint.getStartShiftTime());
            }
            // The end time is now in GMT; the header also converts the stored start time from GMT.
            request.put("end_time", LocaleUtil.getDateTimeInGmT_yyyy_MM_dd_HH_mm_ss());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the sales callbacks and onDestroyView dismiss this; the scan answer never does.
        progressBarDialog = new ProgressBarDialog(getActivity());
        progressBarDialog.showLoadingDialogFull(null, getString(R.string.progress_dialog_please_wait));
        // Both requests share one body and run side by side, so their answers can arrive in either
        // order.
        new ApiHandler(getActivity()).provideSalesDetailsApi().getSalesDetails(request, this);
        // the shift's redemptions (firebase/shift_report_for_redeem) for the scans tab
        new ApiHandler(getActivity()).provideScanDetailsApi().getScanDetails(request, new ScanReportCallBack());
    }

    /**
     * ScanDetailsApi answers through the older report callback. Only the redeemed tickets are
     * taken: without any the scans tab stays empty, and the sales report tells about errors.
     */
    private class ScanReportCallBack implements com.pos.mpos.settings.pospoints.endbalance.listeners.ShiftDetailsCallBack {
        @Override
        public void onSuccessScanDetails(EndShiftScanReportModal endShiftScanReportModal) {
            // Forwarded to the dialog's own handler, so both answers fill the same scans list.
            CSSEndBalanceDialog.this.onSuccessScanDetails(endShiftScanReportModal);
        }

        @Override
        public void onSuccessSalesDetails(com.pos.mpos.settings.pospoints.modal.EndShiftModal endShiftModal) {
        }

        @Override
        public void OnVolleyError(VolleyError error) {
        }

        @Override
        public void onServerError(String result) {
        }

        @Override
        public void onNoInternetAvailable(String result) {
        }

        @Override
        public void onEmptyData(JSONObject jsonData) {
        }
    }

    private void dismissProgress() {
        // The showing check lets every callback and onDestroyView call this in any order.
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
        }
    }

    @Override
    public void onSuccessSalesDetails(EndShiftNewModal endShiftModal) {
        dismissProgress();
        // The progress dialog is closed first, so an answer that arrives after teardown or without
        // a model still clears it.
        if (binding == null || endShiftModal == null) {
            return;
        }
        // Kept in ShiftManager; print and email check it before doing anything.
        ShiftManager.setEndShiftModal(endShiftModal);
        // This ShiftManager is a different class from the pospoints one that onSuccessScanDetails
        // writes to.
        ShiftManager.setRedeemTickets(endShiftModal.getScanReportDetails());
        binding.tvNoDataFound.setVisibility(View.GONE);
        binding.rlContainer.setVisibility(View.VISIBLE);

        // Sold minus refunded: for example 250.00 sold and 30.00 refunded shows 220.00.
        double grandTotal = endShiftModal.getTotalAmount() - endShiftModal.getTotalRefundedAmount();
        binding.tvTotalAmount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(grandTotal)));
        binding.tvTotalSoldAmount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(endShiftModal.getTotalAmount())));
        binding.tvTotalSoldType.setText(R.string.total_sold_title_end_shift);

        // Refunds and discounts are negated so they read as deductions, for example a 30.00 refund
        // shows as -30.00. The three optional rows appear only when non-zero, and the grand total
        // row always comes last.
        ArrayList<EndShiftTotalDetailModal> totals = new ArrayList<>();
        totals.add(new EndShiftTotalDetailModal(getString(R.string.end_shift_total_sold), endShiftModal.getTotalAmount()));
        totals.add(new EndShiftTotalDetailModal(getString(R.string.end_shift_total_refunded), -endShiftModal.getTotalRefundedAmount()));
        if (endShiftModal.getCombiDiscount() != 0) {
            totals.add(new EndShiftTotalDetailModal(getString(R.string.end_shift_combi_discount), -endShiftModal.getCombiDiscount()));
        }
        if (endShiftModal.getOptionDiscount() != 0) {
            totals.add(new EndShiftTotalDetailModal(getString(R.string.end_shift_option_discount), -endShiftModal.getOptionDiscount()));
        }
        if (endShiftModal.getServiceCost() != 0) {
            totals.add(new EndShiftTotalDetailModal(getString(R.string.end_shift_service_cost), endShiftModal.getServiceCost()));
        }
        totals.add(new EndShiftTotalDetailModal(getString(R.string.end_shift_grand_total), grandTotal));
        binding.rvPricingDetails.setAdapter(new EndBalanceTabPosPointTotalDetailsAdapter(totals, getActivity()));

        // A list whose data is null gets no adapter and shows nothing.
        if (endShiftModal.getLocationDetails() != null) {
            binding.rvLocationList.setAdapter(new EndBalanceLocationsAdapter(getActivity(), endShiftModal.getLocationDetails()));
        }
        if (endShiftModal.getPaymentDetails() != null) {
            binding.rvPaymentList.setAdapter(new EndBalancePaymentDetailsListAdapter(getActivity(), endShiftModal.getPaymentDetails()));
        }
        if (endShiftModal.getShiftDetails() != null && endShiftModal.getShiftDetails().getTicketDetails() != null) {
            binding.rvTotalTicketList.setAdapter(new EndBalanceTabTicketListAdapter(getActivity(), endShiftModal.getShiftDetails().getTicketDetails()));
            // The same ticket details feed both the ticket list and the collapsible panel under
            // the total, each through its own adapter.
            binding.rvToatalSoldSiftDetailList.setAdapter(new EndBalanceTabTicketListAdapter(getActivity(), endShiftModal.getShiftDetails().getTicketDetails()));
        }
        // The voucher title is hidden when the scanned city cards are null or empty.
        boolean hasVouchers = endShiftModal.getScannedCityCardsDetail() != null && !endShiftModal.getScannedCityCardsDetail().isEmpty();
        binding.tvVoucherScannedTitle.setVisibility(hasVouchers ? View.VISIBLE : View.GONE);
        if (hasVouchers) {
            binding.rvVoucherScannedList.setAdapter(new EndBalanceVoucherScannedAdapter(getActivity(), endShiftModal.getScannedCityCardsDetail()));
        }
        // This adapter's type marks the scans list as filled from the sales answer, and
        // onSuccessScanDetails checks for it before writing.
        if (endShiftModal.getScanReportDetails() != null && !endShiftModal.getScanReportDetails().isEmpty()) {
            binding.rvScanDetailList.setAdapter(new EndBalanceTabScanChannelTicketListAdapter(getActivity(), endShiftModal.getScanReportDetails()));
        }
    }

    /**
     * The shift's redeemed tickets, shown in the scans tab unless the sales report brought its own
     * scan report.
     */
    @Override
    public void onSuccessScanDetails(EndShiftScanReportModal scanReportModal) {
        // The redeemed tickets are stored whether or not the list is updated afterwards.
        com.pos.mpos.settings.pospoints.manager.ShiftManager.setRedeemTickets(scanReportModal.getRedeemed_tickets());
        if (binding != null && scanReportModal.getRedeemed_tickets() != null && !(binding.rvScanDetailList.getAdapter() instanceof EndBalanceTabScanChannelTicketListAdapter)) {
            binding.rvScanDetailList.setAdapter(new com.pos.mpos.settings.pospoints.endbalance.adapter.scandetails.EndBalanceTabScanTicketListAdapter(getActivity(), scanReportModal.getRedeemed_tickets()));
        }
    }

    @Override
    public void OnVolleyError(VolleyError volleyError) {
        // Volley errors are shown as server errors, using the message BaseAPI parses from them.
        onServerError(BaseAPI.parseVolleyError(volleyError));
    }

    @Override
    public void onServerError(String msg) {
        dismissProgress();
        if (binding != null) {
            binding.tvNoDataFound.setVisibility(View.VISIBLE);
            // A null message falls back to the generic server-error text.
            binding.tvNoDataFound.setText(msg != null ? msg : getString(R.string.server_error));
        }
    }

    @Override
    public void onEmptyData(JSONObject jsonObject) {
        dismissProgress();
        if (binding != null) {
            // Clears the stored report so that print and email find nothing to use.
            ShiftManager.setEndShiftModal(null);
            binding.tvNoDataFound.setVisibility(View.VISIBLE);
            // The server's message is used when it is present and non-empty; otherwise the generic
            // no-data text is shown.
            binding.tvNoDataFound.setText(jsonObject != null && jsonObject.optString("message", "").length() > 0
                    ? jsonObject.optString("message") : getString(R.string.no_data_found));
        }
    }

    @Override
    public void onNoInternetAvailable(String msg) {
        dismissProgress();
        if (binding != null) {
            binding.tvNoDataFound.setVisibility(View.VISIBLE);
            // Shows msg as given, for example the no-internet text from loadReport.
            binding.tvNoDataFound.setText(msg);
        }
    }

    private void print() {
        // With no stored report there is nothing to print, and a toast says so.
        if (ShiftManager.getEndShiftModal() == null) {
            Toast.makeText(getActivity(), R.string.no_data_found, Toast.LENGTH_SHORT).show();
            return;
        }
        final Activity activity = getActivity();
        // Only a failure is reported, and only while the captured activity is not finishing.
        PrinterUtil.print(activity, Printer.PrinterType.SHIFT, new PrinterUtil.PrintListener() {
            @Override
            public void onPrintFinished(boolean printed) {
                if (!printed && activity != null && !activity.isFinishing()) {
                    Toast.makeText(activity, R.string.print_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Writes the report as a PDF and hands it to an e-mail app.
     */
    private void email() {
        if (ShiftManager.getEndShiftModal() == null) {
            Toast.makeText(getActivity(), R.string.no_data_found, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // IOException from writing the PDF is caught below with the other failures.
            String pdfPath = CssShiftReportPrintOrEmail.EMailData.createShiftPdf(PDF_LETTERS, " ");
            // A file outside the provider's configured roots raises IllegalArgumentException,
            // which is caught below.
            Uri uri = FileProvider.getUriForFile(getActivity(), "com.citysightseeing.mpos.provider", new File(pdfPath));
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("application/pdf");
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.end_shift_mail_subject));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the app that takes the intent read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Without any app to take the intent, ActivityNotFoundException ends in the same
            // failure toast.
            startActivity(Intent.createChooser(intent, getString(R.string.end_shift_mail_subject)));
        } catch (IOException | IllegalArgumentException | ActivityNotFoundException e) {
            Toast.makeText(getActivity(), getString(R.string.end_shift_mail_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ends the shift on the server and signs the cashier out.
     */
    private void logout() {
        dismiss();
        User.logOut(false, getActivity(), true, true, true, null, "");
    }

    @Override
    public void onDestroyView() {
        // The progress dialog is closed and binding cleared before the base teardown, so later
        // answers only see a null binding.
        dismissProgress();
        binding = null;
        super.onDestroyView();
    }
}
