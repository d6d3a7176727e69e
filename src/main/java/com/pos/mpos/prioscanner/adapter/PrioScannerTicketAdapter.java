/*
 * Lists the ticket rows of one scan response, each showing a translated title and, when it has
 * ticket types, a nested list of those types driven by PrioScannerTicketTypeAdapter. Tapping the
 * title of a row without types starts one of three flows, chosen by flags on the shared list
 * modal: redeeming through the scan pass API, opening the scanner on the host, or loading upsell
 * details into a fragment. A redeem result, or a Firebase time-slot read it leads to, picks the
 * next screen: early check-in, group check-in, ticket listing, a prepaid combi scanner, a
 * pre-assigned voucher, a countdown screen or a confirmation screen. Every one of these screens is
 * started and then the host is finished, and the host must be a PrioScannerSuperActivity because
 * the context is cast to it. Each request method creates a new progressBarDialog in the one field
 * shared by all holders, and hideProgressDialog clears it.
 */
package com.pos.mpos.prioscanner.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.bookingoverview.TimeSlotListener;
import com.pos.mpos.bookingoverview.cancelbooking.modal.PassesOrderId;
import com.pos.mpos.database.firebase.MyFireBaseAnalytics;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.prioscanner.ScannerFirebaseDatabse;
import com.pos.mpos.prioscanner.activity.MuseumExpiredTicketAfterScanActivity;
import com.pos.mpos.prioscanner.activity.PreAssignedVoucherActivity;
import com.pos.mpos.prioscanner.activity.PrioScannerConfirmedActivity;
import com.pos.mpos.prioscanner.activity.PrioScannerEarlyCheckInActivity;
import com.pos.mpos.prioscanner.activity.PrioScannerTicketListingActivity;
import com.pos.mpos.prioscanner.common.ItemDecorationAlbumColumns;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.fragments.PrioUpsellTicketListingFragment;
import com.pos.mpos.prioscanner.groupcheckin.activity.PrioScannerGroupCheckInDetailActivity;
import com.pos.mpos.prioscanner.listener.ApiScanPassListener;
import com.pos.mpos.prioscanner.listener.ApiUpsellTypesListener;
import com.pos.mpos.prioscanner.managers.receiptmanager.SupplierReceiptManager;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.PassModal;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.modal.prioticket.PrioTicketListingModel;
import com.pos.mpos.prioscanner.scanner.PrioPrepaidCombiVoucherLinkedScanner;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrioScannerTicketAdapter extends RecyclerView.Adapter<PrioScannerTicketAdapter.ViewHolder> {
    /**
     * Cast to PrioScannerSuperActivity wherever the host must open the scanner, show a fragment,
     * filter slots or finish, so passing any other kind of Context fails on the first such call.
     */
    private Context context;
    /**
     * The adapter keeps the caller's list object itself, so bindings, clicks and the item count
     * always read its current contents.
     */
    private ArrayList<PrioScannerTicketListModal.PrioTicketDetail> prioTicketDetails;
    /**
     * Shared by every ViewHolder of this adapter. It is replaced each time a request starts and
     * set back to null by hideProgressDialog, but only if the dialog was still showing at that
     * point.
     */
    private ProgressBarDialog progressBarDialog;
    /**
     * Handed unchanged to each nested type adapter. It is not read anywhere else in this file.
     */
    private String previousPass = "";
    /**
     * Holds the flags that onClick checks: redeem_cluster_tickets, is_order_listing and
     * is_extended. It is also forwarded to the nested type adapters and passed to the host when
     * the scanner opens.
     */
    PrioScannerTicketListModal prioScannerTicketListModal;
    /**
     * Together with mainTicketId, forwarded to every nested type adapter and sent as main_tps_id
     * in the extended-listing request.
     */
    private long mainTpsId;
    private long mainTicketId;

    /**
     * Only stores its arguments. No copies are made and nothing is checked for null, so a null
     * list fails on the first call to getItemCount.
     */
    public PrioScannerTicketAdapter(Context context, ArrayList<PrioScannerTicketListModal.PrioTicketDetail> prioTicketDetails, String previousPass, PrioScannerTicketListModal prioScannerTicketListModal, long mainTpsId, long mainTicketId) {
        this.mainTpsId = mainTpsId;
        this.mainTicketId = mainTicketId;
        this.context = context;
        this.prioTicketDetails = prioTicketDetails;
        this.previousPass = previousPass;
        this.prioScannerTicketListModal = prioScannerTicketListModal;
    }

    /**
     * Each row uses item_prio_scanner_ticket_listing. The view is inflated with its parent for
     * layout params but not attached, as RecyclerView requires.
     */
    @Override
    public PrioScannerTicketAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_prio_scanner_ticket_listing, viewGroup, false);
        return new PrioScannerTicketAdapter.ViewHolder(view);
    }

    /**
     * Binds the title and rebuilds the nested type list on every bind. Both happen on every call
     * because recycled holders arrive with whatever the previous row left in them.
     */
    @Override
    public void onBindViewHolder(PrioScannerTicketAdapter.ViewHolder viewHolder, int i) {
        // Uses the translated title for this ticket id, falling back to the title from the
        // response.
        viewHolder.tvTicketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(prioTicketDetails.get(i).getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, prioTicketDetails.get(i).getTitle()));

        // A row with at least one type shows the nested list. Rows with a null or empty types list
        // hide it, and for those rows a tap on the title starts the actions in onClick.
        if (prioTicketDetails.get(i).getTypes() != null && prioTicketDetails.get(i).getTypes().size() > 0) {
            // A new child adapter is built on every bind. It receives the row position i, so the
            // nested adapter knows which parent row it belongs to.
            PrioScannerTicketTypeAdapter prioScannerTicketTypeAdapter = new PrioScannerTicketTypeAdapter(context, prioTicketDetails.get(i).getTypes(), prioTicketDetails.get(i), previousPass, prioScannerTicketListModal, mainTpsId, mainTicketId, i);
            // Takes off every decoration a recycled holder still has before the layout below adds
            // its own. Without this, each new bind would stack another divider or spacing.
            while (viewHolder.rvTicketTypes.getItemDecorationCount() > 0) {
                viewHolder.rvTicketTypes.removeItemDecorationAt(0);
            }
            // With exactly one type, the list is a vertical one-column list with dividers. With
            // two or more, it becomes a two-column grid. For example, 3 types fill two rows: 2
            // cells in the first and 1 in the second.
            if (prioTicketDetails.get(i).getTypes().size() == 1) {
                viewHolder.rvTicketTypes.setLayoutManager(new LinearLayoutManager(context));
                // Earlier item decorations are removed before each bind adds one, so a recycled
                // holder that is bound again keeps a single decoration.
                viewHolder.rvTicketTypes.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
            } else {
                // The grid of two spans is paired with a decoration built for two columns.
                // Changing the span count means changing the decoration's arguments to match.
                viewHolder.rvTicketTypes.setLayoutManager(new GridLayoutManager(context, 2));
                viewHolder.rvTicketTypes.addItemDecoration(new ItemDecorationAlbumColumns(2, 2));
            }
            // The adapter is set after the layout manager and decorations, so the first layout
            // pass already uses the new arrangement.
            viewHolder.rvTicketTypes.setAdapter(prioScannerTicketTypeAdapter);
            viewHolder.rvTicketTypes.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a row with no types collapses to just its title.
            viewHolder.rvTicketTypes.setVisibility(View.GONE);
        }


    }

    /**
     * Counts the shared list as it is now. After the list changes, the adapter must be notified,
     * or the count and the shown rows can drift apart.
     */
    @Override
    public int getItemCount() {
        return prioTicketDetails.size();
    }

    /**
     * Each holder listens for taps on its title. It also acts as the ApiScanPassListener for the
     * extended-listing request it sends, so that request's answers come back to the methods at the
     * end of this class.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ApiScanPassListener {
        TextView tvTicketTitle;
        RecyclerView rvTicketTypes;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTicketTitle = itemView.findViewById(R.id.tvTicketTitle);
            rvTicketTypes = itemView.findViewById(R.id.rvTicketTypes);
            // Only the title is clickable. Taps inside the nested type list are handled by that
            // list's own adapter.
            tvTicketTitle.setOnClickListener(this);
        }

        /**
         * Acts only for rows without ticket types, and only when the device is online. The three
         * flags are tried in a fixed order: redeem cluster tickets first, then order listing, then
         * extended. If none of them equals TAG_SUCCESS, the tap does nothing.
         */
        @Override
        public void onClick(View v) {
            // While a holder is being removed or rebound, its position is NO_POSITION (-1), and
            // using it as a list index would throw.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Rows that have types are skipped here, because their nested list stays visible and
            // handles the choice instead.
            if (prioTicketDetails.get(getAdapterPosition()).getTypes() == null || prioTicketDetails.get(getAdapterPosition()).getTypes().size() <= 0) {
                // If there is no connection, only the toast at the end is shown, and no request or
                // navigation takes place.
                if (NetworkUtil.getConnectivityStatusString(context)) {
                    // Redeeming takes priority. If the list modal has redeem_cluster_tickets set,
                    // this row's ticket is redeemed directly, even when the order-listing or
                    // extended flags are also set.
                    if (prioScannerTicketListModal.getRedeem_cluster_tickets() == LoginPrioDataModal.TAG_SUCCESS) {
                        callScanPassApi(prioTicketDetails.get(getAdapterPosition()));
                    } else if (prioScannerTicketListModal.getIs_order_listing() == LoginPrioDataModal.TAG_SUCCESS) {
                        ((PrioScannerSuperActivity) context).openScanner(prioScannerTicketListModal, -1, getAdapterPosition());
                    } else if (prioScannerTicketListModal.getIs_extended() == LoginPrioDataModal.TAG_SUCCESS) {

                        // Builds the request for upsell details from this row alone. If any put
                        // fails, the exception is only printed and the partly filled object is
                        // still sent to the host's callUpsellDetails.
                        JSONObject requestObj = new JSONObject();
                        try {
                            requestObj.put("visitor_group_no", prioTicketDetails.get(getAdapterPosition()).getVisitor_group_no());
                            requestObj.put("main_ticket_id", prioTicketDetails.get(getAdapterPosition()).getMain_ticket_id());
                            requestObj.put("ticket_id", prioTicketDetails.get(getAdapterPosition()).getTicket_id());

                            // The upsell ticket ids and pass number are sent as the row holds
                            // them. The server response decides which upsell tickets are listed.
                            requestObj.put("upsell_ticket_ids", prioTicketDetails.get(getAdapterPosition()).getUpsell_ticket_ids());
                            requestObj.put("pass_no", prioTicketDetails.get(getAdapterPosition()).getPass_no());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ((PrioScannerSuperActivity) context).callUpsellDetails(requestObj, new ApiUpsellTypesListener() {
                            // The parameter hides the adapter's field of the same name. This
                            // upsell modal is the one placed in the bundle, and the adapter's own
                            // modal is left untouched.
                            @Override
                            public void onSuccessUpsellDetails(PrioScannerTicketListModal prioScannerTicketListModal) {

                                // The upsell fragment reads the modal under TAG_SHOW_OBJECT. The
                                // final true argument of setFragment is interpreted by the host.
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, prioScannerTicketListModal);
                                ((PrioScannerSuperActivity) context).setFragment(new PrioUpsellTicketListingFragment(), bundle, true);

                            }

                            @Override
                            public void onFailureUpsellDetails(String message) {
                                // Server-side failures only show their message. The list stays as
                                // it is, so the user can tap again.
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onVolleyError(VolleyError error) {
                                // Network and HTTP errors are turned into a readable message by
                                // BaseAPI.parseVolleyError before the toast is shown.
                                Toast.makeText(context, BaseAPI.parseVolleyError(error), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onAuthorizationError(String message) {

                            }
                        });

                    }
                } else {
                    // Shown instead of any request when NetworkUtil reports no connection.
                    Toast.makeText(context, context.getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                }
            }

        }

        /**
         * Redeems a single row's ticket by pass number, then routes on the type of response. A
         * scan answered without a ticket list goes to early check-in or ShowDoneOrExpiredCase. A
         * scan answered with a list goes to group check-in or a new listing screen. Failures are
         * shown as toasts.
         */
        private void callScanPassApi(PrioScannerTicketListModal.PrioTicketDetail prioTicketDetail) {
            try {
                // A new dialog replaces whatever the shared field held before. Every response
                // handler below dismisses it through hideProgressDialog.
                progressBarDialog = new ProgressBarDialog(context);
                progressBarDialog.showLoadingDialogFull("", context.getString(R.string.progress_dialog_please_wait));
                ApiHandler apiHandler = new ApiHandler(context);
                JSONObject requestObj = new JSONObject();
                requestObj.put("ticket_id", prioTicketDetail.getTicket_id());
                requestObj.put("pass_no", prioTicketDetail.getPass_no());
                // Both redeem_cluster_tickets and allow_entry are sent as 1, so this request asks
                // the server to redeem and admit in one step.
                requestObj.put("redeem_cluster_tickets", 1);

                // Reads the POS point saved in settings, or null if none has been chosen.
                SelectedPosPoint selectedPosPoint = Prefs.with(context).getObject(context.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
                // Sends the time three ways: GMT epoch milliseconds, local yyyy-MM-dd HH:mm:ss
                // text and the zone id. The server can then compare device time with local time.
                requestObj.put("device_time", LocaleUtil.getGMTCurrentMillis());
                requestObj.put("formatted_device_time", LocaleUtil.getDeviceCurrentTime_yyyy_MM_dd_HH_mm_ss());
                requestObj.put("time_zone", LocaleUtil.getTimeZoneId());
                // Without a saved POS point, the POS point id, name and shift id are left out of
                // the request completely rather than sent empty.
                if (selectedPosPoint != null) {
                    requestObj.put("pos_point_id", selectedPosPoint.getPosPointSettings().getPos_point_id());
                    requestObj.put("pos_point_name", selectedPosPoint.getPosPointSettings().getPos_point_name());
                    requestObj.put("shift_id", selectedPosPoint.getShiftId());
                }
                // All of the request building sits in one try, so a JSONException from any put is
                // caught below and no request is sent.
                requestObj.put("allow_entry", 1);

                // The callback is an anonymous listener, not this holder, so the holder's own
                // listener methods are not involved in this request.
                apiHandler.providePrioScannerPassApi().requestPrioScannerPass(requestObj, new ApiScanPassListener() {
                    @Override
                    public void onAuthorizationError(String message) {

                    }

                    @Override
                    public void onCustomMessage(String message, int type) {

                    }

                    // Handles a scan that resolved to a single ticket without a list. The dialog
                    // is hidden first, so it does not outlive the screen that is about to be
                    // finished.
                    @Override
                    public void onSuccessScanPassWithoutTicketListing(ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal) {
                        hideProgressDialog();
                        // An early reservation entry goes to the early check-in screen with the
                        // response and the tapped pass number. Anything else is sorted by
                        // ShowDoneOrExpiredCase, with the receipt flag set to false.
                        if (scannerModalWithoutTicketsListingModal.getIs_early_reservation_entry() == LoginPrioDataModal.TAG_SUCCESS) {
                            Intent intent = new Intent(context, PrioScannerEarlyCheckInActivity.class);
                            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, scannerModalWithoutTicketsListingModal);
                            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, prioTicketDetail.getPass_no());
                            context.startActivity(intent);
                            ((PrioScannerSuperActivity) context).finish();
                        } else {
                            // This is the only call to ShowDoneOrExpiredCase shown here, so
                            // isFullScreenActive is false all the way down the redeem path.
                            ShowDoneOrExpiredCase(scannerModalWithoutTicketsListingModal, false, prioTicketDetail.getPass_no());
                        }
                    }

                    // Handles a scan that returned a further ticket list. The tapped pass becomes
                    // the previous pass for the next screen.
                    @Override
                    public void onSuccessScanPassWithTicketListing(PrioScannerTicketListModal prioScannerTicketListModal) {
                        hideProgressDialog();
                        // Values 1 and 2 both open group check-in. Any other value, including 0,
                        // opens a fresh ticket listing screen, which replaces this one because the
                        // host is finished.
                        if (prioScannerTicketListModal.getShow_group_checkin_listing() == 1 || prioScannerTicketListModal.getShow_group_checkin_listing() == 2) {
                            Intent intent = new Intent(context, PrioScannerGroupCheckInDetailActivity.class);
                            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, prioScannerTicketListModal);
                            intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, prioTicketDetail.getPass_no());
                            context.startActivity(intent);
                            ((PrioScannerSuperActivity) context).finish();
                        } else {
                            // The new listing screen receives the new modal under TAG_SHOW_OBJECT,
                            // plus this row's pass number as TAG_PREVIOUS_PASS.
                            Intent intent = new Intent(context, PrioScannerTicketListingActivity.class);
                            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, prioScannerTicketListModal);
                            intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, prioTicketDetail.getPass_no());
                            context.startActivity(intent);
                            ((PrioScannerSuperActivity) context).finish();
                        }

                    }

                    @Override
                    public void onSuccessScanPassWithPrioTicketListing(PrioTicketListingModel prioTicketListingModel) {

                    }

                    // On failure, the dialog is dismissed and the server's message is shown. The
                    // host stays open.
                    @Override
                    public void onFailureScannPass(String message) {
                        hideProgressDialog();
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                    // Volley errors are handled like failures, with the message taken from
                    // BaseAPI.parseVolleyError.
                    @Override
                    public void onVolleyError(VolleyError error) {
                        hideProgressDialog();
                        Toast.makeText(context, BaseAPI.parseVolleyError(error), Toast.LENGTH_SHORT).show();
                    }


                });
            } catch (Exception e) {
                // A failure while building the request is only printed. If it happens after the
                // dialog was shown, nothing dismisses the dialog.
                e.printStackTrace();
            }
        }


        /**
         * Looks up the live time slots for the ticket when the build has no shared capacity. If
         * usable slots remain, they are stored and the pre-assigned voucher screen opens.
         * Otherwise, depending on isOpenScanner and the selected date, the voucher screen opens or
         * an alert says no slot is free.
         */
        private void readTicketLiveTimeSlots(ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal, boolean isOpenScanner) {
            ScannerFirebaseDatabse scannerFirebaseDatabse = new ScannerFirebaseDatabse();
            // The shared progressBarDialog is handed to the Firebase reader together with the
            // listener. Only one of the three callbacks below is expected to lead to navigation or
            // an alert.
            scannerFirebaseDatabse.readTicketLiveTimeslots(scannerModalWithoutTicketsListingModal.getData().getTicket_id(), new TimeSlotListener() {
                @Override
                public void onSuccess(List<SlotsPerDate> list) {
                    // Listeners are removed first, so later changes in the database cannot run
                    // this callback again after the screen has moved on.
                    ScannerFirebaseDatabse.removeValueEventListeners();
                    // The host filters the raw slots using the ticket's type counts and capacity
                    // ids. Only its result decides what happens next, not the raw list.
                    List<SlotsPerDate> slotsPerDates = ((PrioScannerSuperActivity) context).enableDisableDateAndSlots(list, scannerModalWithoutTicketsListingModal.getData().getTypes_count(), scannerModalWithoutTicketsListingModal.getData().getOwn_capacity_id(), scannerModalWithoutTicketsListingModal.getData().getShared_capacity_id());
                    // A non-null, non-empty result is copied into a new ArrayList and stored in
                    // the static perDates of PrioPrepaidCombiVoucherLinkedScanner. That value
                    // outlives this adapter and stays until the next assignment.
                    if (slotsPerDates != null && slotsPerDates.size() > 0) {
                        ArrayList<SlotsPerDate> slotsPerDatesCopy = new ArrayList<>();
                        slotsPerDatesCopy.addAll(slotsPerDates);
                        PrioPrepaidCombiVoucherLinkedScanner.perDates = slotsPerDatesCopy;
                        openPreAssignedVoucher(scannerModalWithoutTicketsListingModal);
                    } else if (!isOpenScanner && (scannerModalWithoutTicketsListingModal.getData().getSelected_date() == null || !scannerModalWithoutTicketsListingModal.getData().getSelected_date().isEmpty())) {
                        // Reached when the filtered list is null or empty. Because isOpenScanner
                        // is false and the selected date is null or non-empty, the voucher screen
                        // opens anyway, without storing any slots.
                        openPreAssignedVoucher(scannerModalWithoutTicketsListingModal);
                    } else {
                        // Reached when isOpenScanner is true, or when the selected date is an
                        // empty string.
                        alertNoSlotsAvailable();
                    }
                }

                @Override
                public void onError() {
                    // Read errors and empty data both lead to the same no-slots alert as a filter
                    // that leaves nothing.
                    alertNoSlotsAvailable();
                }

                @Override
                public void emptyData() {
                    // An empty node in the database is treated like no free slot.
                    alertNoSlotsAvailable();

                }
            }, context, progressBarDialog);
        }

        /**
         * Removes the Firebase listeners, dismisses any loading dialog, and then shows a blocking
         * message. Only the OK button closes the message, and the user stays on the current
         * screen.
         */
        private void alertNoSlotsAvailable() {
            // Listeners are removed here too, because onError and emptyData reach this method
            // without passing through the removal in onSuccess.
            ScannerFirebaseDatabse.removeValueEventListeners();
            // The dialog is dismissed but the field is not cleared. A later hideProgressDialog
            // sees it is not showing and leaves it alone.
            if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                progressBarDialog.dismissDialog();
            }
            // Not cancelable, so a back press or a tap outside the dialog does not close it.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog
                    .setMessage(context.getString(R.string.ticket_detail_no_available_time_slot))
                    .setCancelable(false)

                    .setPositiveButton(context.getString(R.string.alert_btn_ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .show();
        }

        /**
         * Follows the same flow as readTicketLiveTimeSlots, but reads the ticket's time slots with
         * the shared capacity id. It is chosen when the ticket has no own capacity id.
         */
        private void readTicketTimeSharedCapacityId(ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal, boolean isOpenScanner) {
            ScannerFirebaseDatabse scannerFirebaseDatabse = new ScannerFirebaseDatabse();
            scannerFirebaseDatabse.readTicketTimeslots(scannerModalWithoutTicketsListingModal.getData().getTicket_id(), new TimeSlotListener() {
                @Override
                public void onSuccess(List<SlotsPerDate> list) {
                    ScannerFirebaseDatabse.removeValueEventListeners();
                    // Filters with the same four arguments as the live-slot path, so the same slot
                    // can be disabled or left open on either path.
                    List<SlotsPerDate> slotsPerDates = ((PrioScannerSuperActivity) context).enableDisableDateAndSlots(list, scannerModalWithoutTicketsListingModal.getData().getTypes_count(), scannerModalWithoutTicketsListingModal.getData().getOwn_capacity_id(), scannerModalWithoutTicketsListingModal.getData().getShared_capacity_id());
                    if (slotsPerDates != null && slotsPerDates.size() > 0) {
                        ArrayList<SlotsPerDate> slotsPerDatesCopy = new ArrayList<>();
                        slotsPerDatesCopy.addAll(slotsPerDates);
                        PrioPrepaidCombiVoucherLinkedScanner.perDates = slotsPerDatesCopy;
                        openPreAssignedVoucher(scannerModalWithoutTicketsListingModal);
                    } else if (!isOpenScanner && (scannerModalWithoutTicketsListingModal.getData().getSelected_date() == null || !scannerModalWithoutTicketsListingModal.getData().getSelected_date().isEmpty())) {
                        // Opens the voucher screen without stored slots when the filtered list is
                        // empty but the selected date is null or non-empty.
                        openPreAssignedVoucher(scannerModalWithoutTicketsListingModal);
                    } else {
                        alertNoSlotsAvailable();
                    }
                }

                @Override
                public void onError() {
                    alertNoSlotsAvailable();
                }

                @Override
                public void emptyData() {
                    alertNoSlotsAvailable();
                }
            }, context, scannerModalWithoutTicketsListingModal.getData().getShared_capacity_id(), progressBarDialog);
        }

        /**
         * Hands the full scan response to the pre-assigned voucher screen, then finishes the host
         * so the user cannot go back to this listing.
         */
        private void openPreAssignedVoucher(ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal) {
            Intent intent = new Intent(context, PreAssignedVoucherActivity.class);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, scannerModalWithoutTicketsListingModal);
            ((PrioScannerSuperActivity) context).startActivity(intent);
            ((PrioScannerSuperActivity) context).finish();
        }

        /**
         * Same flow as the other slot readers, but it passes both capacity ids. It is used only
         * when the ticket has both an own and a shared capacity id. Unlike the other readers, it
         * does not pass a context to the Firebase reader.
         */
        private void readTicketTimeSlotsForShareCapacity(ScannerModalWithoutTicketsListingModal
                                                                 scannerModalWithoutTicketsListingModal, boolean isOpenScanner) {
            ScannerFirebaseDatabse scannerFirebaseDatabse = new ScannerFirebaseDatabse();
            // The reader receives the ticket id, then the shared capacity id, then the own
            // capacity id, in that order.
            scannerFirebaseDatabse.readTicketTimeSlotsForShareCapacity(scannerModalWithoutTicketsListingModal.getData().getTicket_id(), scannerModalWithoutTicketsListingModal.getData().getShared_capacity_id(), scannerModalWithoutTicketsListingModal.getData().getOwn_capacity_id(), new TimeSlotListener() {
                @Override
                public void onSuccess(List<SlotsPerDate> list) {
                    ScannerFirebaseDatabse.removeValueEventListeners();
                    List<SlotsPerDate> slotsPerDates = ((PrioScannerSuperActivity) context).enableDisableDateAndSlots(list, scannerModalWithoutTicketsListingModal.getData().getTypes_count(), scannerModalWithoutTicketsListingModal.getData().getOwn_capacity_id(), scannerModalWithoutTicketsListingModal.getData().getShared_capacity_id());
                    if (slotsPerDates != null && slotsPerDates.size() > 0) {
                        ArrayList<SlotsPerDate> slotsPerDatesCopy = new ArrayList<>();
                        slotsPerDatesCopy.addAll(slotsPerDates);
                        PrioPrepaidCombiVoucherLinkedScanner.perDates = slotsPerDatesCopy;
                        openPreAssignedVoucher(scannerModalWithoutTicketsListingModal);
                    } else if (!isOpenScanner && (scannerModalWithoutTicketsListingModal.getData().getSelected_date() == null || !scannerModalWithoutTicketsListingModal.getData().getSelected_date().isEmpty())) {
                        openPreAssignedVoucher(scannerModalWithoutTicketsListingModal);
                    } else {
                        alertNoSlotsAvailable();
                    }
                }

                @Override
                public void onError() {
                    alertNoSlotsAvailable();

                }

                @Override
                public void emptyData() {
                    alertNoSlotsAvailable();
                }
            }, progressBarDialog);
        }

        /**
         * Same flow again, reading the ticket's time slots with the own capacity id. It is used
         * when shared capacity is on but the ticket's shared capacity id is 0.
         */
        private void readTicketTimeOwnCapacityId(ScannerModalWithoutTicketsListingModal
                                                         scannerModalWithoutTicketsListingModal, boolean isOpenScanner) {
            ScannerFirebaseDatabse scannerFirebaseDatabse = new ScannerFirebaseDatabse();
            // Calls the same reader method as the shared-capacity path, but with the own capacity
            // id as the capacity argument.
            scannerFirebaseDatabse.readTicketTimeslots(scannerModalWithoutTicketsListingModal.getData().getTicket_id(), new TimeSlotListener() {
                @Override
                public void onSuccess(List<SlotsPerDate> list) {
                    ScannerFirebaseDatabse.removeValueEventListeners();
                    List<SlotsPerDate> slotsPerDates = ((PrioScannerSuperActivity) context).enableDisableDateAndSlots(list, scannerModalWithoutTicketsListingModal.getData().getTypes_count(), scannerModalWithoutTicketsListingModal.getData().getOwn_capacity_id(), scannerModalWithoutTicketsListingModal.getData().getShared_capacity_id());
                    if (slotsPerDates != null && slotsPerDates.size() > 0) {
                        ArrayList<SlotsPerDate> slotsPerDatesCopy = new ArrayList<>();
                        slotsPerDatesCopy.addAll(slotsPerDates);
                        PrioPrepaidCombiVoucherLinkedScanner.perDates = slotsPerDatesCopy;
                        openPreAssignedVoucher(scannerModalWithoutTicketsListingModal);
                    } else if (!isOpenScanner && (scannerModalWithoutTicketsListingModal.getData().getSelected_date() == null || !scannerModalWithoutTicketsListingModal.getData().getSelected_date().isEmpty())) {
                        openPreAssignedVoucher(scannerModalWithoutTicketsListingModal);
                    } else {
                        alertNoSlotsAvailable();
                    }
                }

                @Override
                public void onError() {
                    alertNoSlotsAvailable();
                }

                @Override
                public void emptyData() {
                    alertNoSlotsAvailable();
                }
            }, context, scannerModalWithoutTicketsListingModal.getData().getOwn_capacity_id(), progressBarDialog);
        }

        /**
         * Shows a checking-availability dialog and then picks one slot reader. Callers here pass
         * isOpenScanner false to every reader, so an empty slot list can still lead to the voucher
         * screen. isFullScreenActive is accepted but not read.
         */
        private void reservationVoucherEarlyOrLateOrAssignSlot(ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal, boolean isFullScreenActive) {
            // The dialog stored here is the one the chosen reader gets, and the one
            // alertNoSlotsAvailable dismisses.
            progressBarDialog = new ProgressBarDialog(context);
            progressBarDialog.showLoadingDialogFull(null, context.getString(R.string.progress_dialog_checking_availability));
            // When the build has no shared capacity, the live slots are always read, whatever the
            // capacity ids are.
            if (!VenueApp.IS_WITH_SHARED_CAPACITY) {
                readTicketLiveTimeSlots(scannerModalWithoutTicketsListingModal, false);
            } else if (scannerModalWithoutTicketsListingModal.getData().getShared_capacity_id() == 0) {
                // The shared id is tested first. With shared 0 and own 12 this path is taken, and
                // with both ids at 0 this path is also taken.
                readTicketTimeOwnCapacityId(scannerModalWithoutTicketsListingModal, false);
            } else if (scannerModalWithoutTicketsListingModal.getData().getOwn_capacity_id() == 0) {
                // Reached only when the shared id is non-zero. For example, shared 7 with own 0
                // reads by the shared id.
                readTicketTimeSharedCapacityId(scannerModalWithoutTicketsListingModal, false);
            } else if (!(scannerModalWithoutTicketsListingModal.getData().getOwn_capacity_id() == 0) && !(scannerModalWithoutTicketsListingModal.getData().getShared_capacity_id() == 0)) {
                // Reached when both ids are non-zero, for example own 12 and shared 7, so both
                // capacities are read together.
                readTicketTimeSlotsForShareCapacity(scannerModalWithoutTicketsListingModal, false);
            }
        }

        /**
         * Picks the screen after a redeem scan that has no ticket list. Prepaid city cards go to
         * the combi voucher scanner. Prepaid reservation vouchers that are not yet redeemed go to
         * the slot check. Every other case is logged to analytics as redeemed and goes to the
         * countdown screen or the confirmation screen.
         */
        private void ShowDoneOrExpiredCase(ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal, boolean isFullScreenActive, String passNo) {
            // The prepaid flag is read from the top-level response, while the other flags used
            // here come from its data object.
            if (scannerModalWithoutTicketsListingModal.getIs_prepaid() == LoginPrioDataModal.TAG_SUCCESS) {
                // City sightseeing cards skip the analytics redeem event and the countdown check.
                // They go straight to the scanner, which links one pass to each counted unit.
                if (scannerModalWithoutTicketsListingModal.getData().getCitysightseen_card() == LoginPrioDataModal.TAG_SUCCESS) {

                    // Creates one empty PassModal per unit of each type. For example, types_count
                    // of [{count 2}, {count 1}] gives 3 passes: two of the first type, then one of
                    // the second.
                    ArrayList<PassModal> passModals = new ArrayList<>();

                    // The outer loop keeps the order of types_count and the inner loop repeats by
                    // count, so passes of the same type sit next to each other. A count of 0 adds
                    // nothing for that type.
                    for (int j = 0; j < scannerModalWithoutTicketsListingModal.getData().getTypes_count().size(); j++) {
                        for (int i = 0; i < scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(j).getCount(); i++) {
                            PassModal passModal = new PassModal();
                            // The pass number starts empty, to be filled in as each linked card is
                            // scanned on the next screen.
                            passModal.setPass_no("");
                            passModal.setTps_id(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(j).getTps_id());
                            passModal.setClustering_id(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(j).getClustering_id());
                            passModal.setTicket_type(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(j).getTicket_type());
                            passModal.setTicket_type_label(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(j).getTicket_type_label());
                            passModal.setTitle(TranslationManager.getDefaultTicketKeyTranslation(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(j).getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(j).getTitle()));
                            passModals.add(passModal);
                        }
                    }

                    // Unlike the other screens, the scanner gets the response under
                    // TAG_PRIO_DETAIL rather than TAG_SHOW_OBJECT.
                    Intent intent = new Intent(context, PrioPrepaidCombiVoucherLinkedScanner.class);
                    intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PRIO_DETAIL, scannerModalWithoutTicketsListingModal);
                    intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, passNo);
                    // The card count is the total number of passes built, 3 in the example above,
                    // and scanning starts at index 0.
                    intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_CITY_CARD_COUNT, passModals.size());
                    intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_START_COUNT, 0);
                    intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PASSES_ARRAY, passModals);

                    context.startActivity(intent);
                    ((PrioScannerSuperActivity) context).finish();

                } else {
                    // A prepaid ticket that is both a voucher and a reservation, and not yet
                    // redeemed, must get a time slot before it can be used, so the slot check runs
                    // and no analytics event is sent.
                    if (scannerModalWithoutTicketsListingModal.getData().getIs_voucher() == LoginPrioDataModal.TAG_SUCCESS && scannerModalWithoutTicketsListingModal.getData().getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS && (scannerModalWithoutTicketsListingModal.getData().getIs_redeem() != LoginPrioDataModal.TAG_SUCCESS)) {
                        reservationVoucherEarlyOrLateOrAssignSlot(scannerModalWithoutTicketsListingModal, isFullScreenActive);
                    } else {
                        // The redeem event is sent before any screen opens, so it is logged even
                        // if the countdown branch below launches nothing.
                        MyFireBaseAnalytics.sendRedeem(scannerModalWithoutTicketsListingModal, "redeemed");
                        // Countdown tickets go to callExpiredActivity first. The group check-in
                        // button flag only matters for tickets that have no countdown.
                        if (scannerModalWithoutTicketsListingModal.getData().getIs_scan_countdown() == LoginPrioDataModal.TAG_SUCCESS) {
                            callExpiredActivity(scannerModalWithoutTicketsListingModal, isFullScreenActive);
                        } else if (scannerModalWithoutTicketsListingModal.getData().getShow_group_checkin_button() == LoginPrioDataModal.TAG_SUCCESS) {
                            // The confirmation screen offers group check-in only when the response
                            // sets show_group_checkin_button.
                            showDoneScreen(scannerModalWithoutTicketsListingModal, true, isFullScreenActive);
                        } else {
                            showDoneScreen(scannerModalWithoutTicketsListingModal, false, isFullScreenActive);
                        }
                    }
                }
            } else {
                // Non-prepaid tickets take the same analytics and countdown route, but never offer
                // group check-in on the confirmation screen.
                MyFireBaseAnalytics.sendRedeem(scannerModalWithoutTicketsListingModal, "redeemed");
                if (scannerModalWithoutTicketsListingModal.getData().getIs_scan_countdown() == LoginPrioDataModal.TAG_SUCCESS) {
                    callExpiredActivity(scannerModalWithoutTicketsListingModal, isFullScreenActive);
                } else {
                    showDoneScreen(scannerModalWithoutTicketsListingModal, false, isFullScreenActive);
                }

            }
        }

        /**
         * Opens the confirmation screen with the details it displays, then finishes the host.
         */
        private void showDoneScreen(ScannerModalWithoutTicketsListingModal
                                            scannerModalWithoutTicketsListingModal, boolean showGroupCheckIn, boolean isFullScreenActive) {
            Intent intent = new Intent(context, PrioScannerConfirmedActivity.class);
            // The hotel name goes into TAG_TICKET_TITLE, and the translated ticket title goes into
            // TAG_TITLE.
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getHotel_name());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_PRICE, scannerModalWithoutTicketsListingModal.getData().getPrice());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_GROUP_CHECK_IN, showGroupCheckIn);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(scannerModalWithoutTicketsListingModal.getData().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTitle()));
            // The long ticket type is narrowed to int by convertLongToInt on the data object
            // before it is stored.
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, scannerModalWithoutTicketsListingModal.getData().convertLongToInt(scannerModalWithoutTicketsListingModal.getData().getTicket_type()));
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, scannerModalWithoutTicketsListingModal.getData().getTicket_type_label());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, scannerModalWithoutTicketsListingModal);
            // The receipt flag simply passes isFullScreenActive along. It is false on the redeem
            // path shown here.
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, isFullScreenActive);
            // The quantity is sent as a String made with String.valueOf, so a count of 3 arrives
            // as "3".
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_QUANTITY, String.valueOf(scannerModalWithoutTicketsListingModal.getData().getCount()));
            context.startActivity(intent);

            ((PrioScannerSuperActivity) context).finish();
        }

        /**
         * Picks one of three countdown screen types from is_late and whether countdown_interval is
         * empty. Each branch fills the same set of extras in a slightly different order. When
         * is_late equals TAG_SUCCESS but the interval is empty, none of the branches matches and
         * no screen opens.
         */
        private void callExpiredActivity(ScannerModalWithoutTicketsListingModal
                                                 scannerModalWithoutTicketsListingModal, boolean isFullScreenActive) {

            // Not late with no interval uses TICKET_TYPE_VALID, and the empty interval is still
            // passed as the ticket time.
            if (scannerModalWithoutTicketsListingModal.getData().getIs_late() != LoginPrioDataModal.TAG_SUCCESS && scannerModalWithoutTicketsListingModal.getData().getCountdown_interval().isEmpty()) {
                Intent intent = new Intent(context, MuseumExpiredTicketAfterScanActivity.class);
                intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, scannerModalWithoutTicketsListingModal.getData().getCountdown_interval());
                intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.TICKET_TYPE_VALID);
                intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, scannerModalWithoutTicketsListingModal);
                intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, scannerModalWithoutTicketsListingModal.getData().getShow_extend_button());
                intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getUpsell_ticket_ids());
                intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, scannerModalWithoutTicketsListingModal.getData().getPass_no());
                intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, scannerModalWithoutTicketsListingModal.getData().getTicket_type());
                intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME, scannerModalWithoutTicketsListingModal.getData().getUpsell_left_time());
                intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getTicket_id());
                intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, scannerModalWithoutTicketsListingModal.getData().getTps_id());

                intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, scannerModalWithoutTicketsListingModal.getData().getVisitor_group_no());
                intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(scannerModalWithoutTicketsListingModal.getData().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTitle()));
                intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getHotel_name());
                intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, scannerModalWithoutTicketsListingModal.getData().getTicket_type_label());
                intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, isFullScreenActive);
                intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE, scannerModalWithoutTicketsListingModal.getData().getChannel_type());

                context.startActivity(intent);
                ((PrioScannerSuperActivity) context).finish();

            } else if (scannerModalWithoutTicketsListingModal.getData().getIs_late() != LoginPrioDataModal.TAG_SUCCESS && !scannerModalWithoutTicketsListingModal.getData().getCountdown_interval().isEmpty()) {
                // Not late with an interval, for example a non-empty countdown text, uses
                // TICKET_TYPE_VALID_WITH_TIME, so the screen can show the remaining time.
                Intent validWithTimeIntent = new Intent(context, MuseumExpiredTicketAfterScanActivity.class);
                validWithTimeIntent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, scannerModalWithoutTicketsListingModal.getData().getCountdown_interval());
                validWithTimeIntent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.TICKET_TYPE_VALID_WITH_TIME);
                validWithTimeIntent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, scannerModalWithoutTicketsListingModal);
                validWithTimeIntent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, scannerModalWithoutTicketsListingModal.getData().getShow_extend_button());
                validWithTimeIntent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getUpsell_ticket_ids());
                validWithTimeIntent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, scannerModalWithoutTicketsListingModal.getData().getPass_no());
                validWithTimeIntent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, scannerModalWithoutTicketsListingModal.getData().getTicket_type());
                validWithTimeIntent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME, scannerModalWithoutTicketsListingModal.getData().getUpsell_left_time());
                validWithTimeIntent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getTicket_id());
                validWithTimeIntent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, scannerModalWithoutTicketsListingModal.getData().getTps_id());

                validWithTimeIntent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, scannerModalWithoutTicketsListingModal.getData().getVisitor_group_no());
                validWithTimeIntent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(scannerModalWithoutTicketsListingModal.getData().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTitle()));
                validWithTimeIntent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getHotel_name());
                validWithTimeIntent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE, scannerModalWithoutTicketsListingModal.getData().getChannel_type());
                validWithTimeIntent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, scannerModalWithoutTicketsListingModal.getData().getTicket_type_label());
                validWithTimeIntent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, isFullScreenActive);
                context.startActivity(validWithTimeIntent);
                ((PrioScannerSuperActivity) context).finish();

            } else if (scannerModalWithoutTicketsListingModal.getData().getIs_late() == LoginPrioDataModal.TAG_SUCCESS && !scannerModalWithoutTicketsListingModal.getData().getCountdown_interval().isEmpty()) {
                // Late with an interval uses TICKET_TYPE_EXPIRED_WITH_TIME, so the screen shows
                // the ticket as expired, along with its time.
                Intent expiredWithTimeIntent = new Intent(context, MuseumExpiredTicketAfterScanActivity.class);
                expiredWithTimeIntent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, scannerModalWithoutTicketsListingModal.getData().getCountdown_interval());
                expiredWithTimeIntent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.TICKET_TYPE_EXPIRED_WITH_TIME);
                expiredWithTimeIntent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, scannerModalWithoutTicketsListingModal);
                expiredWithTimeIntent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, scannerModalWithoutTicketsListingModal.getData().getShow_extend_button());
                expiredWithTimeIntent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getUpsell_ticket_ids());
                expiredWithTimeIntent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, scannerModalWithoutTicketsListingModal.getData().getPass_no());
                expiredWithTimeIntent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, scannerModalWithoutTicketsListingModal.getData().getTicket_type());
                expiredWithTimeIntent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME, scannerModalWithoutTicketsListingModal.getData().getUpsell_left_time());
                expiredWithTimeIntent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getTicket_id());
                expiredWithTimeIntent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, scannerModalWithoutTicketsListingModal.getData().getTps_id());

                expiredWithTimeIntent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, scannerModalWithoutTicketsListingModal.getData().getVisitor_group_no());
                expiredWithTimeIntent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(scannerModalWithoutTicketsListingModal.getData().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTitle()));
                expiredWithTimeIntent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getHotel_name());
                expiredWithTimeIntent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE, scannerModalWithoutTicketsListingModal.getData().getChannel_type());
                expiredWithTimeIntent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, scannerModalWithoutTicketsListingModal.getData().getTicket_type_label());
                expiredWithTimeIntent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, isFullScreenActive);
                context.startActivity(expiredWithTimeIntent);
                ((PrioScannerSuperActivity) context).finish();
            }


        }


        /**
         * Builds an extension request for the row at this holder's current position, with the
         * adapter's main ticket and tps ids. The details for the supplier receipt are stored
         * first. This holder is registered as the listener, so the answer arrives in the callbacks
         * below.
         */
        private void callExtendedListing() {
            try {
                progressBarDialog = new ProgressBarDialog(context);
                progressBarDialog.showLoadingDialogFull("", context.getString(R.string.progress_dialog_please_wait));
                ApiHandler apiHandler = new ApiHandler(context);
                JSONObject requestObj = new JSONObject();
                // The prepaid flag comes from the list modal shared by all rows, while pass,
                // ticket, countdown and group fields come from the tapped row.
                requestObj.put("is_prepaid", prioScannerTicketListModal.getIs_prepaid());
                requestObj.put("pass_no", prioTicketDetails.get(getAdapterPosition()).getPass_no());
                requestObj.put("main_ticket_id", mainTicketId);
                requestObj.put("main_tps_id", mainTpsId);
                requestObj.put("ticket_id", prioTicketDetails.get(getAdapterPosition()).getTicket_id());
                // tps_id is sent as 0, while the main tps id sent beside it comes from the
                // adapter.
                requestObj.put("tps_id", 0);
                requestObj.put("upsell_left_time", prioTicketDetails.get(getAdapterPosition()).getUpsell_left_time());
                requestObj.put("countdown_interval", prioTicketDetails.get(getAdapterPosition()).getCountdown_interval());
                requestObj.put("visitor_group_no", prioTicketDetails.get(getAdapterPosition()).getVisitor_group_no());


                // Sent as the title, this is the default translated ticket title, which can differ
                // from the print translation stored for the receipt below.
                String ticketName = TranslationManager.getDefaultTicketTitle(prioTicketDetails.get(getAdapterPosition()).getTicket_id(), prioTicketDetails.get(getAdapterPosition()).getTitle());
                requestObj.put("title", ticketName);

                // With no logged-in user, or with a null cashier id or display name, that field is
                // sent as an empty string rather than left out.
                if (UserManager.getUser() != null && UserManager.getUser().getCashierId() != null) {
                    requestObj.put("disributor_cashier_id", UserManager.getUser().getCashierId());
                } else {
                    requestObj.put("disributor_cashier_id", "");
                }
                if (UserManager.getUser() != null && UserManager.getUser().getDisplayName() != null) {
                    requestObj.put("disributor_cashier_name", UserManager.getUser().getDisplayName());
                } else {
                    requestObj.put("disributor_cashier_name", "");
                }

                // The receipt details are set before the request so they are ready when the
                // success callback marks them as extended. The price starts at 0.00.
                SupplierReceiptManager.setExtendedTicketDetails(new SupplierReceiptManager.ExtendedTicketDetails(TranslationManager.getDefaultTicketKeyTranslationForPrint(prioTicketDetails.get(getAdapterPosition()).getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, prioTicketDetails.get(getAdapterPosition()).getTitle()), 0.00));
                // The extended API gets the shared dialog directly, along with this holder as its
                // listener.
                apiHandler.providePrioScannerExtendedLinkedTicketApi().getLinkedExtendedList(requestObj, progressBarDialog, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Answers the extension request. It stores the receipt data and marks it extended, updates
         * the shift report when the extension was paid, logs an extended event, and then opens the
         * countdown screen as valid with time.
         */
        @Override
        public void onSuccessScanPassWithoutTicketListing
                (ScannerModalWithoutTicketsListingModal
                         scannerModalWithoutTicketsListingModal) {
            hideProgressDialog();

            // The true argument is passed along with the response. The getter on the next line
            // returns the details object that setExtendedTicketDetails stored in
            // callExtendedListing.
            SupplierReceiptManager.setExtendedReceiptData(scannerModalWithoutTicketsListingModal, true);
            SupplierReceiptManager.getExtendedTicketDetails().setExtended(true);

            // The shift report is updated only when payment_type is non-zero and a logged-in
            // cashier who is not a supplier cashier is present. That check also makes the getUser
            // calls below non-null.
            if (scannerModalWithoutTicketsListingModal.getData().getPayment_type() != 0 && UserManager.getUser() != null && UserManager.getUser().getCashierType() != LoginPrioDataModal.SUPPLIER_CASHIER) {
                // The first entry always records the sale as the server reports it, with the
                // server's cashier, POS point, shift and user ids.
                ArrayList<PassesOrderId> passesOrderId = new ArrayList<>();
                PassesOrderId saleCashierOrderId = new PassesOrderId();
                saleCashierOrderId.setOrderId(scannerModalWithoutTicketsListingModal.getData().getVisitor_group_no());
                saleCashierOrderId.setTime(LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT());
                saleCashierOrderId.setCashierId(String.valueOf(scannerModalWithoutTicketsListingModal.getData().getCashier_id()));
                saleCashierOrderId.setPosPointId(scannerModalWithoutTicketsListingModal.getData().getPos_point_id());
                saleCashierOrderId.setTimeZone(LocaleUtil.getTimeZoneId());
                saleCashierOrderId.setBookingDateTime(LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT());
                saleCashierOrderId.setTotalAmount(scannerModalWithoutTicketsListingModal.getData().getTotal_amount());
                saleCashierOrderId.setPaymentType(scannerModalWithoutTicketsListingModal.getData().getPayment_type());
                saleCashierOrderId.setUserId(scannerModalWithoutTicketsListingModal.getData().getFirebase_uid());
                saleCashierOrderId.setShiftId(scannerModalWithoutTicketsListingModal.getData().getShift_id());
                // Both time and booking time are today's date in GMT as yyyy-MM-dd, not the exact
                // moment of the sale.
                passesOrderId.add(saleCashierOrderId);

                // When another cashier did the original sale, a second entry is added for the
                // current cashier, using the saved POS point; with none saved, that entry keeps
                // POS point and shift 0.
                if (!UserManager.getUser().getCashierId().equalsIgnoreCase(String.valueOf(scannerModalWithoutTicketsListingModal.getData().getCashier_id()))) {
                    SelectedPosPoint selectedPosPoint = Prefs.with(context).getObject(context.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
                    PassesOrderId currentCashierOrderId = new PassesOrderId();
                    currentCashierOrderId.setOrderId(scannerModalWithoutTicketsListingModal.getData().getVisitor_group_no());
                    currentCashierOrderId.setTime(LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT());
                    currentCashierOrderId.setCashierId(UserManager.getUser().getCashierId());
                    if (selectedPosPoint != null) {
                        currentCashierOrderId.setPosPointId(selectedPosPoint.getPosPointSettings().getPos_point_id());
                    }
                    currentCashierOrderId.setTimeZone(LocaleUtil.getTimeZoneId());
                    currentCashierOrderId.setBookingDateTime(LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT());
                    currentCashierOrderId.setTotalAmount(scannerModalWithoutTicketsListingModal.getData().getTotal_amount());
                    currentCashierOrderId.setPaymentType(scannerModalWithoutTicketsListingModal.getData().getPayment_type());

                    currentCashierOrderId.setUserId(UserManager.getUser().getUserID());
                    if (selectedPosPoint != null) {
                        currentCashierOrderId.setShiftId(selectedPosPoint.getShiftId());
                    }
                    passesOrderId.add(currentCashierOrderId);
                }
                // The entries, one or two, go to the shift report for upsells with a second
                // argument of 0.
                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().getShiftReportforUpsell(passesOrderId, 0);
            }

            // Logged as extended, unlike the redeemed events sent on the redeem path.
            MyFireBaseAnalytics.sendRedeem(scannerModalWithoutTicketsListingModal, "extended");
            // Always VALID_WITH_TIME with sub type 0, and marked as coming from an extension, so
            // the countdown screen can tell this case apart from a plain scan.
            Intent intent = new Intent(context, MuseumExpiredTicketAfterScanActivity.class);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, scannerModalWithoutTicketsListingModal.getData().getCountdown_interval());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.TICKET_TYPE_VALID_WITH_TIME);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, scannerModalWithoutTicketsListingModal.getData().getTicket_type_label());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getHotel_name());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(scannerModalWithoutTicketsListingModal.getData().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTitle()));
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, 0);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_COMING_FROM, ScannerModalWithoutTicketsListingModal.TAG_EXTENDED);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, scannerModalWithoutTicketsListingModal.getData().getVisitor_group_no());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE, scannerModalWithoutTicketsListingModal.getData().getChannel_type());

            context.startActivity(intent);
            ((PrioScannerSuperActivity) context).finish();
        }

        /**
         * A ticket list in answer to an extension only hides the dialog. No screen opens and the
         * host is not finished.
         */
        @Override
        public void onSuccessScanPassWithTicketListing(PrioScannerTicketListModal
                                                               prioScannerTicketListModal) {
            hideProgressDialog();
        }

        @Override
        public void onSuccessScanPassWithPrioTicketListing(PrioTicketListingModel
                                                                   prioTicketListingModel) {

        }

        /**
         * Failures of the extension request hide the dialog and show the server message. The host
         * stays open.
         */
        @Override
        public void onFailureScannPass(String message) {
            hideProgressDialog();
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }

        /**
         * Network errors are handled like failures, with the text from BaseAPI.parseVolleyError.
         */
        @Override
        public void onVolleyError(VolleyError error) {
            hideProgressDialog();
            Toast.makeText(context, BaseAPI.parseVolleyError(error), Toast.LENGTH_SHORT).show();
        }

        /**
         * An authorization error only hides the dialog. No message is shown and nothing else
         * happens.
         */
        @Override
        public void onAuthorizationError(String message) {
            hideProgressDialog();
        }

        @Override
        public void onCustomMessage(String message, int type) {

        }

        /**
         * Safe to call more than once. The field is cleared only when the dialog was showing, so a
         * dialog dismissed elsewhere stays referenced until the next request replaces it.
         */
        private void hideProgressDialog() {
            if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                progressBarDialog.dismissDialog();
                progressBarDialog = null;
            }
        }

    }
}
