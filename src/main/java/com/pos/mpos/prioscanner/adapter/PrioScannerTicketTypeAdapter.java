/*
 * Lists the ticket types of one scanned ticket and, once a tapped row is confirmed, decides where
 * the scan goes next. The possible targets are the cluster linked scanner, a Firebase slot read
 * followed by a slot check, a pre-assigned voucher queue, or the confirm-pass API leading to a
 * done, expired or early check-in screen. The adapter owns the rows and the shared state pos (the
 * confirmed row) and progressBarDialog, while each ViewHolder handles the click, builds requests
 * and receives API and slot callbacks. Static lists in PreAssignedManager and
 * PrioPrepaidCombiVoucherLinkedScanner.perDates carry queued vouchers and cached slots across
 * screens. Screen changes start an activity and then finish the host, except early check-in, which
 * swaps in a fragment.
 */
package com.pos.mpos.prioscanner.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.fragments.PrioScannerEarlyCheckInFragment;
import com.pos.mpos.prioscanner.fragments.reservationslots.PrioScannerReservationDialogFragment;
import com.pos.mpos.prioscanner.listener.ApiPrioConfirmedPass;
import com.pos.mpos.prioscanner.listener.ApiScanPassListener;
import com.pos.mpos.prioscanner.listener.ReservationSlotsCallback;
import com.pos.mpos.prioscanner.managers.preassignedmanager.PreAssignedManager;
import com.pos.mpos.prioscanner.managers.receiptmanager.SupplierReceiptManager;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.PassModal;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.prioscanner.modal.ReservationSlotsExtraDataModel;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.modal.preassigned.PreAssignedModel;
import com.pos.mpos.prioscanner.modal.prioticket.PrioTicketListingModel;
import com.pos.mpos.prioscanner.scanner.PrioPrepaidCombiVoucherLinkedScanner;
import com.pos.mpos.prioscanner.scanner.PrioScannerPreAssigned;
import com.pos.mpos.prioscanner.scanner.PrioVoucherClusterLinkedScanner;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrioScannerTicketTypeAdapter extends RecyclerView.Adapter<PrioScannerTicketTypeAdapter.ViewHolder> {
    /**
     * Ticket-type rows shown by this adapter, one per item. Single-row paths index it by pos. For
     * prepaid tickets (is_prepaid 1) the loops expand each row into getCount() entries, so a row
     * with count 3 yields three passes or three type entries.
     */
    private ArrayList<PrioScannerTicketListModal.PrioTicketDetail.PrioTickeTypeDetails> prioTickeTypeDetails;
    /**
     * Loading dialog shared by the adapter and every holder. Each loading step replaces it with a
     * new one. hideProgressDialog dismisses and clears it only while it is showing, so a dialog
     * that is not showing keeps its reference.
     */
    private ProgressBarDialog progressBarDialog;
    /**
     * Must be a PrioScannerSuperActivity, because navigation, finish, setFragment and
     * enableDisableDateAndSlots all cast it. Any other Context fails with a ClassCastException at
     * the first of those calls.
     */
    private Context context;
    private PrioScannerTicketListModal.PrioTicketDetail prioTicketDetail;
    /**
     * Number of the scanned pass. callConfirmPassApi sends it as pass_no. It is also copied into
     * the locally built response model and the early check-in bundle, and forwarded to the cluster
     * linked scanner under TAG_PREVIOUS_PASS.
     */
    private String previousPass;
    /**
     * Index of the row last confirmed in the click dialog. It lives on the adapter, so all holders
     * share it. It starts at 0, so any path that reads it before a confirmation uses the first
     * row. Callbacks that arrive later read whichever row was confirmed most recently.
     */
    private int pos = 0;
    /**
     * Only its is_prepaid flag is read here. The value 1 makes pass and type lists cover every row
     * and every unit of its count; any other value covers only the row at pos.
     */
    PrioScannerTicketListModal prioScannerTicketListModal;
    /**
     * Set on each call to callConfirmPassApi; callExtendedListing creates its own local handler
     * instead.
     */
    private ApiHandler apiHandler;
    /**
     * Sent only by callExtendedListing, as main_tps_id and main_ticket_id, next to the row's own
     * ticket and TPS ids.
     */
    private long mainTpsId, mainTicketId;
    private int mainPosition;

    /**
     * Keeps the list, the ticket detail and the list modal by reference, so each bind shows the
     * caller's list as it stands at that moment.
     */
    public PrioScannerTicketTypeAdapter(Context context, ArrayList<PrioScannerTicketListModal.PrioTicketDetail.PrioTickeTypeDetails> prioTickeTypeDetails, PrioScannerTicketListModal.PrioTicketDetail prioTicketDetail, String previousPass, PrioScannerTicketListModal prioScannerTicketListModal, long tpsId, long ticketId, int position) {
        this.mainTpsId = tpsId;
        this.mainTicketId = ticketId;
        this.context = context;
        this.prioTickeTypeDetails = prioTickeTypeDetails;
        this.prioTicketDetail = prioTicketDetail;
        this.previousPass = previousPass;
        this.prioScannerTicketListModal = prioScannerTicketListModal;
        this.mainPosition = position;
    }

    @Override
    public PrioScannerTicketTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prio_scanner_ticket_type, parent, false);
        return new PrioScannerTicketTypeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PrioScannerTicketTypeAdapter.ViewHolder holder, final int position) {
        // Ticket.getTicketTypeText builds the row title from the numeric ticket type and its
        // label.
        holder.tvTicketType.setText(Ticket.getTicketTypeText(prioTickeTypeDetails.get(position).getTicket_type(), prioTickeTypeDetails.get(position).getTicket_type_label()));
        // Shows the price in the locale's number format with no currency symbol.
        holder.tvPrice.setText(LocaleUtil.convertPriceFormatsWithoutCurrency(prioTickeTypeDetails.get(position).getPrice()));
        holder.tvAge.setText(prioTickeTypeDetails.get(position).getAge_group());

        // A row gets the light grey border only when a pre-assigned queue exists and its first
        // entry belongs to another ticket; these are the same rows onClick rejects with a toast.
        // In every other case, odd or even position, the primary dark border is applied.
        if (PreAssignedManager.getPreAssignedModels() != null && PreAssignedManager.getPreAssignedModels().size() > 0) {
            if (PreAssignedManager.getPreAssignedModels().get(0).getTicket_id() == prioTicketDetail.getTicket_id()) {
                if (position % 2 != 0) {
                    holder.llcontainer.setBackgroundResource(R.drawable.border_color_primary_dark_without_radius);
                } else {
                    holder.llcontainer.setBackgroundResource(R.drawable.border_color_primary_dark_without_radius);
                }
            } else {
                holder.llcontainer.setBackgroundResource(R.drawable.border_color_light_grey_without_radius);
            }
        } else {
            if (position % 2 != 0) {
                holder.llcontainer.setBackgroundResource(R.drawable.border_color_primary_dark_without_radius);
            } else {
                holder.llcontainer.setBackgroundResource(R.drawable.border_color_primary_dark_without_radius);
            }
        }
    }

    @Override
    public int getItemCount() {
        return prioTickeTypeDetails.size();
    }

    /**
     * Opens the after-scan screen from local data instead of a server response. The row at pos
     * supplies the type and its label, and the ticket detail supplies the other extras.
     * TAG_TICKET_TIME is the empty string and the type is TICKET_TYPE_VALID. The host is finished
     * afterwards.
     */
    private void callExpiredActivity() {
        Intent intent = new Intent(context, MuseumExpiredTicketAfterScanActivity.class);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, "");
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.TICKET_TYPE_VALID);
        // Label and subtype come from the adapter's row list at pos, so they describe the row last
        // confirmed, not necessarily this holder's row.
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, prioTickeTypeDetails.get(pos).getTicket_type_label());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, prioTicketDetail.getHotel_name());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, prioTicketDetail.getShow_extend_button());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID, prioTicketDetail.getUpsell_ticket_ids());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, prioTicketDetail.getPass_no());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, prioTickeTypeDetails.get(pos).getTicket_type());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME, prioTicketDetail.getUpsell_left_time());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, prioTicketDetail.getTicket_id());
        // The TPS id comes from the detail's own types list at pos, not from prioTickeTypeDetails,
        // so that list also needs an entry at pos.
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, prioTicketDetail.getTypes().get(pos).getTps_id());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, prioTicketDetail.getVisitor_group_no());
        // The title is looked up by ticket id and the TICKET_TITLE key; the untranslated title is
        // the fallback argument.
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(Long.valueOf(prioTicketDetail.getTicket_id()), TranslationManager.TranslationTicketKeys.TICKET_TITLE, prioTicketDetail.getTitle()));
        ((PrioScannerSuperActivity) context).startActivity(intent);
        ((PrioScannerSuperActivity) context).finish();
    }


    /**
     * Builds the confirmed screen from local ticket data for the given row index, which indexes
     * the detail's types list, and then finishes the host.
     */
    private void showDoneScreen(boolean isGroupCheckin, int position) {
        Intent intent = new Intent(context, PrioScannerConfirmedActivity.class);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, TranslationManager.getDefaultTicketKeyTranslation(Long.valueOf(prioTicketDetail.getTicket_id()), TranslationManager.TranslationTicketKeys.TICKET_TITLE, prioTicketDetail.getTitle()));
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_PRICE, prioTicketDetail.getTypes().get(position).getPrice());
        // The group check-in flag is passed straight through from the caller.
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_GROUP_CHECK_IN, isGroupCheckin);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, prioTicketDetail.getTypes().get(position).getTicket_type());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, prioTicketDetail.getTypes().get(position).getTicket_type_label());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(Long.valueOf(prioTicketDetail.getTicket_id()), TranslationManager.TranslationTicketKeys.TICKET_TITLE, prioTicketDetail.getTitle()));
        // The quantity is sent as a String, not as an int.
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_QUANTITY, String.valueOf(prioTicketDetail.getTypes().get(position).getCount()));
        ((PrioScannerSuperActivity) context).startActivity(intent);
        ((PrioScannerSuperActivity) context).finish();
    }

    /**
     * Chooses the screen after a confirmed pass. Countdown tickets (is_scan_countdown equal to
     * TAG_SUCCESS) go to callExpiredActivity whatever is_prepaid is. Otherwise prepaid responses
     * reach the done screen with the group check-in flag taken from show_group_checkin_button, and
     * non-prepaid responses get false. Example: prepaid, no countdown and the group button set
     * gives showDoneScreen(model, true).
     */
    private void ShowDoneOrExpiredCase(ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal) {
        // Analytics is recorded as "redeemed" before routing, for every response that reaches this
        // method.
        MyFireBaseAnalytics.sendRedeem(scannerModalWithoutTicketsListingModal, "redeemed");
        if (scannerModalWithoutTicketsListingModal.getIs_prepaid() == LoginPrioDataModal.TAG_SUCCESS) {
            if (scannerModalWithoutTicketsListingModal.getData().getIs_scan_countdown() == LoginPrioDataModal.TAG_SUCCESS) {
                callExpiredActivity(scannerModalWithoutTicketsListingModal);
            } else {
                // Only prepaid responses can turn on group check-in on the done screen.
                if (scannerModalWithoutTicketsListingModal.getData().getShow_group_checkin_button() == LoginPrioDataModal.TAG_SUCCESS) {
                    showDoneScreen(scannerModalWithoutTicketsListingModal, true);
                } else {
                    showDoneScreen(scannerModalWithoutTicketsListingModal, false);
                }
            }
        } else {
            // Non-prepaid tickets still use the countdown flag to choose the expired screen over
            // the done screen.
            if (scannerModalWithoutTicketsListingModal.getData().getIs_scan_countdown() == LoginPrioDataModal.TAG_SUCCESS) {
                callExpiredActivity(scannerModalWithoutTicketsListingModal);
            } else {
                showDoneScreen(scannerModalWithoutTicketsListingModal, false);
            }
        }

    }

    /**
     * Server-response version of the done screen. Names and price come from the response data, and
     * the ticket type is narrowed through convertLongToInt. The whole response is attached under
     * TAG_SHOW_OBJECT so the next screen can read any of its fields.
     */
    private void showDoneScreen(ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal, boolean isGroupCheckin) {
        Intent intent = new Intent(context, PrioScannerConfirmedActivity.class);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getHotel_name());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_PRICE, scannerModalWithoutTicketsListingModal.getData().getPrice());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_GROUP_CHECK_IN, isGroupCheckin);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(Long.valueOf(scannerModalWithoutTicketsListingModal.getData().getTicket_id()), TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTitle()));
        // The response holds the ticket type as a long; the screen receives the converted value.
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, scannerModalWithoutTicketsListingModal.getData().convertLongToInt(scannerModalWithoutTicketsListingModal.getData().getTicket_type()));
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, scannerModalWithoutTicketsListingModal.getData().getTicket_type_label());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, scannerModalWithoutTicketsListingModal);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_QUANTITY, String.valueOf(scannerModalWithoutTicketsListingModal.getData().getCount()));
        ((PrioScannerSuperActivity) context).startActivity(intent);
        ((PrioScannerSuperActivity) context).finish();
    }

    /**
     * Chooses the after-scan variant from is_late and whether countdown_interval is empty. Not
     * late with no interval gives TICKET_TYPE_VALID. Not late with an interval gives
     * TICKET_TYPE_VALID_WITH_TIME. Late with an interval gives TICKET_TYPE_EXPIRED_WITH_TIME. A
     * late ticket with an empty interval matches no branch, so no screen opens and the host stays
     * open. countdown_interval must be non-null, because isEmpty is called on it.
     */
    private void callExpiredActivity(ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal) {
        if (scannerModalWithoutTicketsListingModal.getData().getIs_late() != LoginPrioDataModal.TAG_SUCCESS && scannerModalWithoutTicketsListingModal.getData().getCountdown_interval().isEmpty()) {
            Intent intent = new Intent(context, MuseumExpiredTicketAfterScanActivity.class);
            // In this branch the interval is empty, so the screen receives an empty time.
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, scannerModalWithoutTicketsListingModal.getData().getCountdown_interval());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.TICKET_TYPE_VALID);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, scannerModalWithoutTicketsListingModal.getData().getTicket_type_label());
            // The full response travels with the intent, as it does on the done screen.
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, scannerModalWithoutTicketsListingModal);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, scannerModalWithoutTicketsListingModal.getData().getShow_extend_button());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getUpsell_ticket_ids());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, scannerModalWithoutTicketsListingModal.getData().getPass_no());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, scannerModalWithoutTicketsListingModal.getData().getTicket_type());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME, scannerModalWithoutTicketsListingModal.getData().getUpsell_left_time());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getTicket_id());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, scannerModalWithoutTicketsListingModal.getData().getTps_id());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, scannerModalWithoutTicketsListingModal.getData().getVisitor_group_no());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(Long.valueOf(scannerModalWithoutTicketsListingModal.getData().getTicket_id()), TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTitle()));
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getHotel_name());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE, scannerModalWithoutTicketsListingModal.getData().getChannel_type());
            ((PrioScannerSuperActivity) context).startActivity(intent);
            ((PrioScannerSuperActivity) context).finish();
        } else if (scannerModalWithoutTicketsListingModal.getData().getIs_late() != LoginPrioDataModal.TAG_SUCCESS && !scannerModalWithoutTicketsListingModal.getData().getCountdown_interval().isEmpty()) {
            // Not late with a remaining interval: the ticket counts as valid, and the screen shows
            // the time.
            Intent intent = new Intent(context, MuseumExpiredTicketAfterScanActivity.class);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, scannerModalWithoutTicketsListingModal.getData().getCountdown_interval());
            // Only this type constant differs from the first branch; every other extra is the
            // same.
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.TICKET_TYPE_VALID_WITH_TIME);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, scannerModalWithoutTicketsListingModal.getData().getTicket_type_label());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, scannerModalWithoutTicketsListingModal);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, scannerModalWithoutTicketsListingModal.getData().getShow_extend_button());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getUpsell_ticket_ids());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, scannerModalWithoutTicketsListingModal.getData().getPass_no());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, scannerModalWithoutTicketsListingModal.getData().getTicket_type());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME, scannerModalWithoutTicketsListingModal.getData().getUpsell_left_time());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getTicket_id());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, scannerModalWithoutTicketsListingModal.getData().getTps_id());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, scannerModalWithoutTicketsListingModal.getData().getVisitor_group_no());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(Long.valueOf(scannerModalWithoutTicketsListingModal.getData().getTicket_id()), TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTitle()));
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getHotel_name());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE, scannerModalWithoutTicketsListingModal.getData().getChannel_type());
            ((PrioScannerSuperActivity) context).startActivity(intent);
            ((PrioScannerSuperActivity) context).finish();
        } else if (scannerModalWithoutTicketsListingModal.getData().getIs_late() == LoginPrioDataModal.TAG_SUCCESS && !scannerModalWithoutTicketsListingModal.getData().getCountdown_interval().isEmpty()) {
            // Late with an interval: the extras are the same as in the other branches.
            Intent intent = new Intent(context, MuseumExpiredTicketAfterScanActivity.class);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, scannerModalWithoutTicketsListingModal.getData().getCountdown_interval());
            // Marks the ticket as expired while still passing the interval.
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.TICKET_TYPE_EXPIRED_WITH_TIME);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, scannerModalWithoutTicketsListingModal.getData().getTicket_type_label());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, scannerModalWithoutTicketsListingModal);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, scannerModalWithoutTicketsListingModal.getData().getShow_extend_button());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getUpsell_ticket_ids());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, scannerModalWithoutTicketsListingModal.getData().getPass_no());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, scannerModalWithoutTicketsListingModal.getData().getTicket_type());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME, scannerModalWithoutTicketsListingModal.getData().getUpsell_left_time());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getTicket_id());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, scannerModalWithoutTicketsListingModal.getData().getTps_id());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, scannerModalWithoutTicketsListingModal.getData().getVisitor_group_no());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(Long.valueOf(scannerModalWithoutTicketsListingModal.getData().getTicket_id()), TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTitle()));
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getHotel_name());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE, scannerModalWithoutTicketsListingModal.getData().getChannel_type());
            ((PrioScannerSuperActivity) context).startActivity(intent);
            ((PrioScannerSuperActivity) context).finish();
        }
    }

    /**
     * Clears the field only when the dialog was showing, so a later hide does nothing and the next
     * loading step can create a fresh dialog.
     */
    private void hideProgressDialog() {
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
            progressBarDialog = null;
        }
    }

    /**
     * One holder per row. It is the row's click listener and also the callback target for the
     * confirm-pass API (ApiPrioConfirmedPass) and for scan-pass results (ApiScanPassListener).
     * Responses are therefore handled with this holder's adapter position and the adapter's shared
     * pos.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ApiPrioConfirmedPass, ApiScanPassListener {
        TextView tvTicketType, tvAge, tvPrice;
        LinearLayout llcontainer;
        /**
         * Reservation dialog this holder last opened. CheckingAlreadySelectedSlot opens a new one
         * only while this is null or its dialog is not showing, and the dialog callbacks reset it
         * to null.
         */
        private PrioScannerReservationDialogFragment prioScannerReservationDialogFragment;

        public ViewHolder(View itemView) {
            super(itemView);
            llcontainer = itemView.findViewById(R.id.llcontainer);
            tvTicketType = itemView.findViewById(R.id.tvTicketType);
            tvAge = itemView.findViewById(R.id.tvAge);
            tvPrice = itemView.findViewById(R.id.tvPrice);

            // The whole row is the tap target.
            itemView.setOnClickListener(this);
        }

        /**
         * Builds the extended-listing request from the row at pos and the ticket detail. Before
         * the call it stores an ExtendedTicketDetails (print title, row price and guest
         * notification) in SupplierReceiptManager, then sends the request with the shared dialog
         * and this holder as listener. Any exception while building, including JSONException from
         * put, is printed and not rethrown, and this method does not dismiss the dialog.
         */
        private void callExtendedListing() {
            try {
                progressBarDialog = new ProgressBarDialog(context);
                progressBarDialog.showLoadingDialogFull("",
                        context.getString(R.string.progress_dialog_please_wait));
                // A local handler; the apiHandler field is left untouched.
                ApiHandler apiHandler = new ApiHandler(context);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("is_prepaid", prioScannerTicketListModal.getIs_prepaid());
                jsonObject.put("pass_no", prioTicketDetail.getPass_no());
                jsonObject.put("main_ticket_id", mainTicketId);
                jsonObject.put("main_tps_id", mainTpsId);
                jsonObject.put("ticket_id", prioTicketDetail.getTicket_id());
                // The row at pos supplies the TPS id, price, tax and ticket type, so pos must
                // point at the intended row before this runs.
                jsonObject.put("tps_id", prioTickeTypeDetails.get(pos).getTps_id());
                jsonObject.put("upsell_left_time", prioTicketDetail.getUpsell_left_time());
                jsonObject.put("countdown_interval", prioTicketDetail.getCountdown_interval());
                jsonObject.put("visitor_group_no", prioTicketDetail.getVisitor_group_no());
                // Uses getDefaultTicketTitle, while the receipt details below use the print
                // translation of the same title.
                jsonObject.put("title", TranslationManager.getDefaultTicketTitle(Long.valueOf(prioTicketDetail.getTicket_id()), prioTicketDetail.getTitle()));
                jsonObject.put("price", prioTickeTypeDetails.get(pos).getPrice());
                jsonObject.put("tax", prioTickeTypeDetails.get(pos).getTax());
                jsonObject.put("ticket_type", prioTickeTypeDetails.get(pos).getTicket_type());
                // Falls back to an empty string when there is no user or no cashier id, so the key
                // is always present in the request.
                if (UserManager.getUser() != null && UserManager.getUser().getCashierId() != null) {
                    jsonObject.put("disributor_cashier_id", UserManager.getUser().getCashierId());
                } else {
                    jsonObject.put("disributor_cashier_id", "");
                }
                // The same empty-string fallback applies to the cashier display name.
                if (UserManager.getUser() != null && UserManager.getUser().getDisplayName() != null) {

                    jsonObject.put("disributor_cashier_name", UserManager.getUser().getDisplayName());
                } else {
                    jsonObject.put("disributor_cashier_name", "");
                }
                SupplierReceiptManager.ExtendedTicketDetails extendedTicketDetails = new SupplierReceiptManager.ExtendedTicketDetails(
                        TranslationManager.getDefaultTicketKeyTranslationForPrint(prioTicketDetail.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, prioTicketDetail.getTitle()),
                        prioTickeTypeDetails.get(pos).getPrice());

                // Guest notification is copied onto the receipt details after construction,
                // because the constructor takes only title and price.
                extendedTicketDetails.setGuest_notification(prioTicketDetail.getGuest_notification());

                // Stored statically before the request, so receipt code can read it when the
                // response arrives.
                SupplierReceiptManager.setExtendedTicketDetails(extendedTicketDetails);
                // The dialog is handed to the API layer; nothing in this method dismisses it.
                apiHandler.providePrioScannerExtendedLinkedTicketApi().getLinkedExtendedList(jsonObject, progressBarDialog, this);
            } catch (Exception e) {
                // The error is only printed, so the caller gets no signal that the request was not
                // sent.
                e.printStackTrace();
            }


        }


        /**
         * Ends a slot read that found no usable slots. Firebase listeners are removed and the
         * loading dialog is dismissed without clearing the field. A non-cancelable alert is shown
         * whose OK only closes it, so the user stays on this list.
         */
        private void alertNoSlotsAvailable() {
            // Removing listeners first stops further slot updates from reaching the callbacks
            // after the alert is up.
            ScannerFirebaseDatabse.removeValueEventListeners();
            if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                progressBarDialog.dismissDialog();
            }
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getString(R.string.ticket_detail_no_available_time_slot))
                    .setCancelable(false)
                    .setPositiveButton(context.getString(R.string.alert_btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        /**
         * this is a pre assigned activity call (ON cliking voucher activity on adapter item)
         */

        private void setPreAssignedRequestModel(final ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal, SlotsPerDate perDate) {
            // Queues a pre-assigned voucher for the ticket in the response and opens the
            // pre-assigned scanner. Ticket fields are copied from the response data. The slot is
            // the given perDate or, without one, the first date cached in
            // PrioPrepaidCombiVoucherLinkedScanner.perDates; only the first timeslot of that date
            // is kept, so the chosen date needs at least one slot.
            PreAssignedModel preAssignedModel = new PreAssignedModel();
            preAssignedModel.setPass_no(scannerModalWithoutTicketsListingModal.getData().getPass_no());
            preAssignedModel.setAdd_to_pass(scannerModalWithoutTicketsListingModal.getAdd_to_pass());
            preAssignedModel.setTicket_id(scannerModalWithoutTicketsListingModal.getData().getTicket_id());
            preAssignedModel.setTps_id(scannerModalWithoutTicketsListingModal.getData().getTps_id());
            preAssignedModel.setIs_scan_countdown(scannerModalWithoutTicketsListingModal.getData().getIs_scan_countdown());
            preAssignedModel.setCountdown_interval(scannerModalWithoutTicketsListingModal.getData().getCountdown_interval());
            preAssignedModel.setIs_prepaid(scannerModalWithoutTicketsListingModal.getData().getIs_prepaid());
            preAssignedModel.setVisitor_group_no(scannerModalWithoutTicketsListingModal.getData().getVisitor_group_no());
            preAssignedModel.setIs_reservation(scannerModalWithoutTicketsListingModal.getData().getIs_reservation());
            preAssignedModel.setOwn_capacity_id(scannerModalWithoutTicketsListingModal.getData().getOwn_capacity_id());
            preAssignedModel.setShared_capacity_id(scannerModalWithoutTicketsListingModal.getData().getShared_capacity_id());
            // Vouchers queued through this method are never marked as city cards.
            preAssignedModel.setCityCard(false);
            preAssignedModel.setGuest_notification(scannerModalWithoutTicketsListingModal.getData().getGuest_notification());
            // Starts empty, and is filled only from the given date or the cache below.
            SlotsPerDate selectedSlotsPerDate = new SlotsPerDate();
            if (perDate != null) {
                selectedSlotsPerDate.setDate(perDate.getDate());
                selectedSlotsPerDate.setActive(perDate.isActive());
                ArrayList<TimeSlot> chosenTimeSlots = new ArrayList<>();
                // Only the first slot is carried. For example, a date with slots 10:00 and 11:00
                // queues 10:00.
                chosenTimeSlots.add(perDate.getTimeslots().get(0));
                selectedSlotsPerDate.setTimeslots(chosenTimeSlots);
            } else if (PrioPrepaidCombiVoucherLinkedScanner.perDates != null && PrioPrepaidCombiVoucherLinkedScanner.perDates.size() > 0) {
                // This fallback reads the static cache, so it uses whatever the most recent slot
                // read stored there.
                selectedSlotsPerDate.setDate(PrioPrepaidCombiVoucherLinkedScanner.perDates.get(0).getDate());
                selectedSlotsPerDate.setActive(PrioPrepaidCombiVoucherLinkedScanner.perDates.get(0).isActive());
                ArrayList<TimeSlot> chosenTimeSlots = new ArrayList<>();
                chosenTimeSlots.add(PrioPrepaidCombiVoucherLinkedScanner.perDates.get(0).getTimeslots().get(0));
                selectedSlotsPerDate.setTimeslots(chosenTimeSlots);
            }

            // selectedSlotsPerDate stays empty when neither a chosen slot nor a cached static list exists, so
            // the model can carry a SlotsPerDate with no date.
            preAssignedModel.setSlotsPerDate(selectedSlotsPerDate);
            // The current time in milliseconds serves as the model's id, so two models queued in
            // the same millisecond would share one.
            preAssignedModel.setPreAssignedId(System.currentTimeMillis());
            preAssignedModel.setTicketTitle(TranslationManager.getDefaultTicketKeyTranslation(scannerModalWithoutTicketsListingModal.getData().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTitle()));

            // Both lists are built from the same types_count entries and follow their order.
            ArrayList<PreAssignedModel.BleepPassDetails> bleepPassDetails = new ArrayList<>();
            ArrayList<ReservationSlotsExtraDataModel.TicketType> reservationTicketTypes = new ArrayList<>();
            ReservationSlotsExtraDataModel.TicketType ticketType;
            // Copies each type count into a reservation ticket type. The model's start and end
            // dates are overwritten on every pass, so they end up as the last entry's dates: with
            // two entries dated A and B, the model keeps B's dates.
            for (int i = 0; i < scannerModalWithoutTicketsListingModal.getData().getTypes_count().size(); i++) {
                ticketType = new ReservationSlotsExtraDataModel.TicketType();
                ticketType.setTpsId(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTps_id());
                ticketType.setStartDate(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getStart_date());
                ticketType.setEndDate(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getEnd_date());
                ticketType.setCapacity(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getCapacity());
                ticketType.setPax(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getPax());
                ticketType.setCount(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getCount());

                preAssignedModel.setEndDate(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getEnd_date());
                preAssignedModel.setStartDate(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getStart_date());
                reservationTicketTypes.add(ticketType);
            }
            preAssignedModel.setTicketTypes(reservationTicketTypes);
            PreAssignedModel.BleepPassDetails bleepPassDetail;
            // Adds one bleep-pass entry per type count, carrying the type, its label, its TPS id
            // and its clustering id.
            for (int i = 0; i < scannerModalWithoutTicketsListingModal.getData().getTypes_count().size(); i++) {
                bleepPassDetail = new PreAssignedModel.BleepPassDetails();
                bleepPassDetail.setTicket_type(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTicket_type());
                bleepPassDetail.setTicket_type_label(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTicket_type_label());
                // Pass numbers start empty.
                bleepPassDetail.setPass_no("");
                bleepPassDetail.setTps_id(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTps_id());
                bleepPassDetail.setClustering_id(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getClustering_id());
                bleepPassDetails.add(bleepPassDetail);
            }
            preAssignedModel.setBleep_pass_no(bleepPassDetails);

            /*put unused vouchers to the model*/
            if (scannerModalWithoutTicketsListingModal.getData().getUnused_vouchers() != null) {
                // The unused vouchers are left unset when the response carries no list.
                preAssignedModel.setUnusedVouchers(scannerModalWithoutTicketsListingModal.getData().getUnused_vouchers());
            }

            // Appends to the static queue. onBindViewHolder, onClick, getTypeCount and
            // CheckingAlreadySelectedSlot read this list, and its first entry fixes which ticket
            // later taps may use and which slot later checks compare against.
            PreAssignedManager.getPreAssignedModels().add(preAssignedModel);

            // Started directly through context, and then the host is finished.
            Intent preAssignedVoucher = new Intent(context, PrioScannerPreAssigned.class);
            context.startActivity(preAssignedVoucher);
            ((PrioScannerSuperActivity) context).finish();
        }

        /**
         * read firebase database for the slots which come live
         */
        public void readTicketLiveTimeSlots(final ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal,
                                            final boolean openScanner) {
            // Reads live timeslots for the ticket from Firebase and routes on the result. When
            // openScanner is true or the model's selected date is an empty string, the slot check
            // runs in CheckingAlreadySelectedSlot. Otherwise the slots are filtered here by the
            // host's enableDisableDateAndSlots: any that remain are cached in the static perDates,
            // and when none remain an alert shows unless the model has a chosen date. onError and
            // emptyData both show the no-slots alert.
            ScannerFirebaseDatabse scannerFirebaseDatabse = new ScannerFirebaseDatabse();
            scannerFirebaseDatabse.readTicketLiveTimeslots(prioTicketDetail.getTicket_id(), new TimeSlotListener() {
                @Override
                public void onSuccess(List<SlotsPerDate> slots) {
                    // Listeners are removed before routing, so one read leads to exactly one
                    // navigation.
                    ScannerFirebaseDatabse.removeValueEventListeners();
                    // Example: the model that onClick builds sets its selected date to "", so that
                    // path takes the async slot check.
                    if (openScanner || (scannerModalWithoutTicketsListingModal != null && scannerModalWithoutTicketsListingModal.getData().getSelected_date() != null && scannerModalWithoutTicketsListingModal.getData().getSelected_date().isEmpty())) {
                        // Each check needs a new task instance, because an AsyncTask can execute
                        // only once.
                        new CheckingAlreadySelectedSlot(openScanner, scannerModalWithoutTicketsListingModal, slots).execute();
                    } else {
                        // Filters the raw Firebase dates using the queued and current type entries
                        // from getTypeCount and both capacity ids.
                        List<SlotsPerDate> perDates = ((PrioScannerSuperActivity) context).enableDisableDateAndSlots(slots, getTypeCount(), prioTicketDetail.getOwn_capacity_id(), prioTicketDetail.getShared_capacity_id());
                        if (perDates != null && perDates.size() > 0) {
                            ArrayList<SlotsPerDate> perDatesCopy = new ArrayList<>();
                            perDatesCopy.addAll(perDates);
                            // The cache receives a copy, so later changes to the filtered list do
                            // not reach it.
                            PrioPrepaidCombiVoucherLinkedScanner.perDates = perDatesCopy;
                            // Reaching this branch means openScanner is false and the selected
                            // date is null or non-empty. With a non-null model the flow therefore
                            // ends in openPreAssignedVoucher.
                            if (openScanner) {
                                openScanner(perDates, null);
                            } else if (scannerModalWithoutTicketsListingModal.getData().getSelected_date() != null && scannerModalWithoutTicketsListingModal.getData().getSelected_date().isEmpty()) {
                                setPreAssignedRequestModel(scannerModalWithoutTicketsListingModal, null);
                            } else {
                                /* open pre assigned voucher for selecting voucher */
                                openPreAssignedVoucher(scannerModalWithoutTicketsListingModal);
                            }
                        } else {
                            // A model with a chosen date still opens the voucher screen even when
                            // filtering leaves no slots.
                            if (openScanner || scannerModalWithoutTicketsListingModal == null || (scannerModalWithoutTicketsListingModal.getData().getSelected_date() != null && scannerModalWithoutTicketsListingModal.getData().getSelected_date().isEmpty())) {
                                alertNoSlotsAvailable();
                            } else {
                                openPreAssignedVoucher(scannerModalWithoutTicketsListingModal);
                            }

                        }
                    }
                }

                @Override
                public void onError() {
                    // A failed read and an empty result both end in the same alert.
                    alertNoSlotsAvailable();
                }

                @Override
                public void emptyData() {
                    alertNoSlotsAvailable();
                }
            }, context, progressBarDialog);
        }

        /**
         * Same routing as readTicketLiveTimeSlots, but reads timeslots by ticket id and the
         * ticket's own capacity id. onClick and onConfirmedPass choose it when the shared capacity
         * id is 0.
         */
        private void readTicketTimeOwnCapacityId(final ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal,
                                                 final boolean openScanner) {
            ScannerFirebaseDatabse scannerFirebaseDatabse = new ScannerFirebaseDatabse();
            // The own capacity id and the shared dialog are passed after the context.
            scannerFirebaseDatabse.readTicketTimeslots(prioTicketDetail.getTicket_id(), new TimeSlotListener() {
                @Override
                public void onSuccess(List<SlotsPerDate> slots) {
                    ScannerFirebaseDatabse.removeValueEventListeners();
                    if (openScanner || (scannerModalWithoutTicketsListingModal != null && scannerModalWithoutTicketsListingModal.getData().getSelected_date() != null && scannerModalWithoutTicketsListingModal.getData().getSelected_date().isEmpty())) {
                        new CheckingAlreadySelectedSlot(openScanner, scannerModalWithoutTicketsListingModal, slots).execute();
                    } else {
                        List<SlotsPerDate> perDates = ((PrioScannerSuperActivity) context).enableDisableDateAndSlots(slots, getTypeCount(), prioTicketDetail.getOwn_capacity_id(), prioTicketDetail.getShared_capacity_id());
                        if (perDates != null && perDates.size() > 0) {
                            ArrayList<SlotsPerDate> perDatesCopy = new ArrayList<>();
                            perDatesCopy.addAll(perDates);
                            PrioPrepaidCombiVoucherLinkedScanner.perDates = perDatesCopy;
                            if (openScanner) {
                                openScanner(perDates, null);
                            } else if (scannerModalWithoutTicketsListingModal.getData().getSelected_date() != null && scannerModalWithoutTicketsListingModal.getData().getSelected_date().isEmpty()) {
                                setPreAssignedRequestModel(scannerModalWithoutTicketsListingModal, null);
                            } else {
                                /* open pre assigned voucher for selecting voucher */
                                openPreAssignedVoucher(scannerModalWithoutTicketsListingModal);
                            }
                        } else {
                            if (openScanner || scannerModalWithoutTicketsListingModal == null || (scannerModalWithoutTicketsListingModal.getData().getSelected_date() != null && scannerModalWithoutTicketsListingModal.getData().getSelected_date().isEmpty())) {
                                alertNoSlotsAvailable();
                            } else {
                                openPreAssignedVoucher(scannerModalWithoutTicketsListingModal);
                            }
                        }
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
            }, context, prioTicketDetail.getOwn_capacity_id(), progressBarDialog);
        }

        /**
         * Same routing as readTicketLiveTimeSlots, reading by the shared capacity id. It is chosen
         * when the own capacity id is 0 and the shared one is not.
         */
        private void readTicketTimeSharedCapacityId(final ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal,
                                                    final boolean openScanner) {
            ScannerFirebaseDatabse scannerFirebaseDatabse = new ScannerFirebaseDatabse();
            // Calls the same Firebase read as the own-capacity method, only with the shared
            // capacity id.
            scannerFirebaseDatabse.readTicketTimeslots(prioTicketDetail.getTicket_id(), new TimeSlotListener() {
                @Override
                public void onSuccess(List<SlotsPerDate> slots) {
                    ScannerFirebaseDatabse.removeValueEventListeners();
                    if (openScanner || (scannerModalWithoutTicketsListingModal != null && scannerModalWithoutTicketsListingModal.getData().getSelected_date() != null && scannerModalWithoutTicketsListingModal.getData().getSelected_date().isEmpty())) {
                        new CheckingAlreadySelectedSlot(openScanner, scannerModalWithoutTicketsListingModal, slots).execute();
                    } else {
                        List<SlotsPerDate> perDates = ((PrioScannerSuperActivity) context).enableDisableDateAndSlots(slots, getTypeCount(), prioTicketDetail.getOwn_capacity_id(), prioTicketDetail.getShared_capacity_id());
                        if (perDates != null && perDates.size() > 0) {
                            ArrayList<SlotsPerDate> perDatesCopy = new ArrayList<>();
                            perDatesCopy.addAll(perDates);
                            PrioPrepaidCombiVoucherLinkedScanner.perDates = perDatesCopy;
                            if (openScanner) {
                                openScanner(perDates, null);
                            } else if (scannerModalWithoutTicketsListingModal.getData().getSelected_date() != null && scannerModalWithoutTicketsListingModal.getData().getSelected_date().isEmpty()) {
                                setPreAssignedRequestModel(scannerModalWithoutTicketsListingModal, null);
                            } else {
                                /* open pre assigned voucher for selecting voucher */
                                openPreAssignedVoucher(scannerModalWithoutTicketsListingModal);
                            }
                        } else {
                            if (openScanner || scannerModalWithoutTicketsListingModal == null || (scannerModalWithoutTicketsListingModal.getData().getSelected_date() != null && scannerModalWithoutTicketsListingModal.getData().getSelected_date().isEmpty())) {
                                alertNoSlotsAvailable();
                            } else {
                                openPreAssignedVoucher(scannerModalWithoutTicketsListingModal);
                            }
                        }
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
            }, context, prioTicketDetail.getShared_capacity_id(), progressBarDialog);
        }

        /**
         * Builds the type entries given to the host's slot filter. First come each ticket type of
         * every queued pre-assigned model, then the current ticket. For a prepaid ticket each row
         * is added once per unit of its count, and every copy keeps the full count; for example
         * adult count 2 and child count 1 give adult, adult, child. Other tickets add only the row
         * at pos.
         */
        private ArrayList<ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount> getTypeCount() {
            ArrayList<ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount> typesCounts = new ArrayList<>();
            // Queued models come first, so the filter also sees the slots already claimed by
            // vouchers in the queue.
            for (int i = 0; i < PreAssignedManager.getPreAssignedModels().size(); i++) {
                for (int j = 0; j < PreAssignedManager.getPreAssignedModels().get(i).getTicketTypes().size(); j++) {
                    ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount typesCount = new ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount();
                    typesCount.setTps_id(PreAssignedManager.getPreAssignedModels().get(i).getTicketTypes().get(j).getTpsId());
                    typesCount.setStart_date(PreAssignedManager.getPreAssignedModels().get(i).getTicketTypes().get(j).getStartDate());
                    typesCount.setEnd_date(PreAssignedManager.getPreAssignedModels().get(i).getTicketTypes().get(j).getEndDate());
                    typesCount.setPax(PreAssignedManager.getPreAssignedModels().get(i).getTicketTypes().get(j).getPax());
                    typesCount.setCapacity(PreAssignedManager.getPreAssignedModels().get(i).getTicketTypes().get(j).getCapacity());
                    typesCount.setCount(PreAssignedManager.getPreAssignedModels().get(i).getTicketTypes().get(j).getCount());
                    typesCounts.add(typesCount);
                }
            }
            ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount typesCount;
            // is_prepaid 1 is the only value that expands all rows; any other value uses the
            // confirmed row alone.
            if (prioScannerTicketListModal.getIs_prepaid() == 1) {
                for (int i = 0; i < prioTickeTypeDetails.size(); i++) {
                    for (int j = 0; j < prioTickeTypeDetails.get(i).getCount(); j++) {
                        typesCount = new ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount();
                        typesCount.setTps_id(prioTickeTypeDetails.get(i).getTps_id());
                        typesCount.setStart_date(prioTickeTypeDetails.get(i).getStart_date());
                        typesCount.setEnd_date(prioTickeTypeDetails.get(i).getEnd_date());
                        typesCount.setCount(prioTickeTypeDetails.get(i).getCount());
                        typesCount.setCapacity(prioTickeTypeDetails.get(i).getCapacity());
                        typesCount.setPax(prioTickeTypeDetails.get(i).getPax());
                        typesCounts.add(typesCount);
                    }
                }
            } else {
                // The single entry reads the row at pos, which onClick set when the tap was
                // confirmed.
                typesCount = new ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount();
                typesCount.setTps_id(prioTickeTypeDetails.get(pos).getTps_id());
                typesCount.setStart_date(prioTickeTypeDetails.get(pos).getStart_date());
                typesCount.setEnd_date(prioTickeTypeDetails.get(pos).getEnd_date());
                typesCount.setPax(prioTickeTypeDetails.get(pos).getPax());
                typesCount.setCapacity(prioTickeTypeDetails.get(pos).getCapacity());
                typesCount.setCount(prioTickeTypeDetails.get(pos).getCount());
                typesCounts.add(typesCount);
            }

            return typesCounts;
        }


        /**
         * this is a pre assigned activity call (ON cliking voucher activity on adapter item)
         */

        private void openPreAssignedVoucher(final ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal) {
            // Opens the voucher selection screen with the whole response attached, then finishes
            // the host.
            Intent preAssignedVoucher = new Intent(context, PreAssignedVoucherActivity.class);
            preAssignedVoucher.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, scannerModalWithoutTicketsListingModal);
            ((PrioScannerSuperActivity) context).startActivity(preAssignedVoucher);
            ((PrioScannerSuperActivity) context).finish();
        }

        /**
         * read firebase database for the slots if the ticket has shared capacity id
         */
        private void readTicketTimeSlotsForShareCapacity(final ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal, boolean openScanner) {
            // Same routing as readTicketLiveTimeSlots, reading slots for the shared and own
            // capacity ids together. It is chosen when both ids are non-zero.
            ScannerFirebaseDatabse scannerFirebaseDatabse = new ScannerFirebaseDatabse();
            scannerFirebaseDatabse.readTicketTimeSlotsForShareCapacity(prioTicketDetail.getTicket_id(), prioTicketDetail.getShared_capacity_id(), prioTicketDetail.getOwn_capacity_id(), new TimeSlotListener() {
                @Override
                public void onSuccess(List<SlotsPerDate> slots) {
                    ScannerFirebaseDatabse.removeValueEventListeners();
                    if (openScanner || (scannerModalWithoutTicketsListingModal != null && scannerModalWithoutTicketsListingModal.getData().getSelected_date() != null && scannerModalWithoutTicketsListingModal.getData().getSelected_date().isEmpty())) {
                        new CheckingAlreadySelectedSlot(openScanner, scannerModalWithoutTicketsListingModal, slots).execute();
                    } else {
                        List<SlotsPerDate> perDates = ((PrioScannerSuperActivity) context).enableDisableDateAndSlots(slots, getTypeCount(), prioTicketDetail.getOwn_capacity_id(), prioTicketDetail.getShared_capacity_id());
                        if (perDates != null && perDates.size() > 0) {
                            ArrayList<SlotsPerDate> perDatesCopy = new ArrayList<>();
                            perDatesCopy.addAll(perDates);
                            PrioPrepaidCombiVoucherLinkedScanner.perDates = perDatesCopy;
                            if (openScanner) {
                                openScanner(perDates, null);
                            } else if (scannerModalWithoutTicketsListingModal.getData().getSelected_date() != null && scannerModalWithoutTicketsListingModal.getData().getSelected_date().isEmpty()) {
                                setPreAssignedRequestModel(scannerModalWithoutTicketsListingModal, null);
                            } else {
                                /* open pre assigned voucher for selecting voucher */
                                openPreAssignedVoucher(scannerModalWithoutTicketsListingModal);
                            }
                        } else {
                            if (openScanner || scannerModalWithoutTicketsListingModal == null || (scannerModalWithoutTicketsListingModal.getData().getSelected_date() != null && scannerModalWithoutTicketsListingModal.getData().getSelected_date().isEmpty())) {
                                alertNoSlotsAvailable();
                            } else {
                                openPreAssignedVoucher(scannerModalWithoutTicketsListingModal);
                            }
                        }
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
         * open the cluster linked scanner
         */

        private void openScanner(List<SlotsPerDate> perDates, SlotsPerDate perDate) {
            // Opens the cluster linked scanner with one PassModal per pass to scan. Prepaid
            // tickets get one per unit of count across all rows; for example, counts 2 and 3 give
            // five passes and TAG_CITY_CARD_COUNT 5. Other tickets get a single pass for the row
            // at pos, the only case that sets child_pass_no. perDates must be non-null, because it
            // is copied into the static cache.
            Intent intent = new Intent(context, PrioVoucherClusterLinkedScanner.class);
            ArrayList<PassModal> passModals = new ArrayList<>();
            PassModal data;
            if (prioScannerTicketListModal.getIs_prepaid() == 1) {
                for (int i = 0; i < prioTickeTypeDetails.size(); i++) {
                    for (int j = 0; j < prioTickeTypeDetails.get(i).getCount(); j++) {
                        data = new PassModal();
                        // Pass numbers start empty.
                        data.setPass_no("");

                        data.setTicket_type(prioTickeTypeDetails.get(i).getTicket_type());
                        data.setTicket_type_label(prioTickeTypeDetails.get(i).getTicket_type_label());

                        data.setTps_id(prioTickeTypeDetails.get(i).getTps_id());
                        data.setClustering_id(prioTickeTypeDetails.get(i).getClustering_id());
                        data.setTitle(TranslationManager.getDefaultTicketKeyTranslation(prioTicketDetail.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, prioTicketDetail.getTitle()));
                        data.setStartDate(prioTickeTypeDetails.get(i).getStart_date());
                        data.setEndDate(prioTickeTypeDetails.get(i).getEnd_date());
                        data.setPax(prioTickeTypeDetails.get(i).getPax());
                        data.setCount(prioTickeTypeDetails.get(i).getCount());
                        data.setCapacity(prioTickeTypeDetails.get(i).getCapacity());
                        passModals.add(data);
                    }
                }
            } else {
                data = new PassModal();
                data.setPass_no("");
                data.setTicket_type(prioTickeTypeDetails.get(pos).getTicket_type());
                data.setTicket_type_label(prioTickeTypeDetails.get(pos).getTicket_type_label());
                data.setTps_id(prioTickeTypeDetails.get(pos).getTps_id());
                data.setClustering_id(prioTickeTypeDetails.get(pos).getClustering_id());
                data.setTitle(TranslationManager.getDefaultTicketKeyTranslation(prioTicketDetail.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, prioTicketDetail.getTitle()));
                // Only the single-row path carries a child pass number.
                data.setChild_pass_no(prioTickeTypeDetails.get(pos).getChild_pass_no());
                data.setStartDate(prioTickeTypeDetails.get(pos).getStart_date());
                data.setEndDate(prioTickeTypeDetails.get(pos).getEnd_date());
                data.setPax(prioTickeTypeDetails.get(pos).getPax());
                data.setCapacity(prioTickeTypeDetails.get(pos).getCapacity());
                data.setCount(prioTickeTypeDetails.get(pos).getCount());
                passModals.add(data);

            }


            // The whole ticket detail travels with the intent, beside the pass list built above.
            intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PRIO_DETAIL, prioTicketDetail);
            intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, previousPass);
            intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_CITY_CARD_COUNT, passModals.size());
            // Scanning starts at the first pass.
            intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_START_COUNT, 0);
            intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PASSES_ARRAY, passModals);
            // This holder's own position, which is -1 (NO_POSITION) if the row is no longer bound.
            intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_POS_SELECTED, getAdapterPosition());
            intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, previousPass);
            intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_IS_PREPAID, prioScannerTicketListModal.getIs_prepaid());
            // The slot extra is present only when a specific slot was chosen.
            if (perDate != null) {
                intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_SELECTED_SLOTS, perDate);
            }
            // The cache gets a fresh copy on every scanner launch, replacing what a previous read
            // stored.
            ArrayList<SlotsPerDate> perDatesCopy = new ArrayList<>();
            perDatesCopy.addAll(perDates);
            PrioPrepaidCombiVoucherLinkedScanner.perDates = perDatesCopy;
            // The dialog is hidden before leaving, so it is not left showing over the finished
            // host.
            hideProgressDialog();
            context.startActivity(intent);
            ((PrioScannerSuperActivity) context).finish();

        }

        /**
         * Rejects taps on rows of another ticket while a pre-assigned queue exists; otherwise asks
         * for confirmation. On confirm it records pos and splits on the city card and
         * voucher-with-reservation flags. City cards with a reservation read slots for the
         * scanner, and other city cards go straight to the scanner. Non-city reservation tickets
         * without a selected date build a response model locally and read slots. All remaining
         * tickets call the confirm-pass API.
         */
        @Override
        public void onClick(View v) {
            //if clicking on ticket not which was previously selected
            if (PreAssignedManager.getPreAssignedModels() != null && PreAssignedManager.getPreAssignedModels().size() > 0 && PreAssignedManager.getPreAssignedModels().get(0).getTicket_id() != prioTicketDetail.getTicket_id()) {
                // The queue holds vouchers of a single ticket, and its first entry decides which
                // ticket that is.
                Toast.makeText(context, context.getString(R.string.tickets_need_to_be_same_for_this_process), Toast.LENGTH_LONG).show();
            } else {
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(context);
                // The dialog is not cancelable, so only its two buttons close it.
                builder.setMessage(context.getString(R.string.are_you_sure_to_confirm))
                        .setCancelable(false)
                        .setPositiveButton(context.getString(R.string.alert_btn_positive), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Stored on the adapter so the callbacks and later steps use the
                                // confirmed row. It is -1 if the row was unbound in the meantime.
                                pos = getAdapterPosition();
                                //Check if ticket is citycard
                                if (prioTicketDetail.getCitysightseen_card() == LoginPrioDataModal.TAG_SUCCESS) {

                                    //Check if ticket is with voucher
                                    if (prioTicketDetail.getIs_voucher() == LoginPrioDataModal.TAG_SUCCESS && prioTicketDetail.getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS) {
                                        // The availability dialog replaces the field's dialog and
                                        // stays up until the slot callbacks hide it.
                                        progressBarDialog = new ProgressBarDialog(context);
                                        progressBarDialog.showLoadingDialogFull(null, context.getString(R.string
                                                .progress_dialog_checking_availability));
                                        // Without shared capacity, the live timeslots are read.
                                        // Otherwise the capacity ids choose the source: a shared
                                        // id of 0 picks own capacity (also when both ids are 0),
                                        // an own id of 0 with a shared id picks shared capacity,
                                        // and two non-zero ids read both.
                                        if (!VenueApp.IS_WITH_SHARED_CAPACITY) {
                                            readTicketLiveTimeSlots(null, true);
                                        } else {
                                            if (prioTicketDetail.getShared_capacity_id() == 0) {
                                                readTicketTimeOwnCapacityId(null, true);
                                            } else if (prioTicketDetail.getOwn_capacity_id() == 0) {
                                                readTicketTimeSharedCapacityId(null, true);
                                            } else if (prioTicketDetail.getOwn_capacity_id() != 0 && prioTicketDetail.getShared_capacity_id() != 0) {
                                                // both capacity ids are set
                                                readTicketTimeSlotsForShareCapacity(null, true);
                                            }
                                        }

                                    } else {
                                        // No slot is needed here. Passes are built as in
                                        // openScanner, but the perDates cache is not written and
                                        // no dialog is shown.
                                        Intent intent = new Intent(context, PrioVoucherClusterLinkedScanner.class);
                                        ArrayList<PassModal> passModals = new ArrayList<>();
                                        PassModal data;
                                        // The same prepaid rule applies: every unit of every row
                                        // for is_prepaid 1, otherwise only the row at pos.
                                        if (prioScannerTicketListModal.getIs_prepaid() == 1) {
                                            for (int i = 0; i < prioTickeTypeDetails.size(); i++) {
                                                for (int j = 0; j < prioTickeTypeDetails.get(i).getCount(); j++) {

                                                    data = new PassModal();
                                                    data.setPass_no("");
                                                    data.setTicket_type(prioTickeTypeDetails.get(i).getTicket_type());
                                                    data.setTicket_type_label(prioTickeTypeDetails.get(i).getTicket_type_label());
                                                    data.setTps_id(prioTickeTypeDetails.get(i).getTps_id());
                                                    data.setClustering_id(prioTickeTypeDetails.get(i).getClustering_id());
                                                    data.setTitle(TranslationManager.getDefaultTicketKeyTranslation(prioTicketDetail.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, prioTicketDetail.getTitle()));
                                                    data.setStartDate(prioTickeTypeDetails.get(i).getStart_date());
                                                    data.setEndDate(prioTickeTypeDetails.get(i).getEnd_date());
                                                    data.setPax(prioTickeTypeDetails.get(i).getPax());
                                                    data.setCapacity(prioTickeTypeDetails.get(i).getCapacity());
                                                    data.setCount(prioTickeTypeDetails.get(i).getCount());
                                                    passModals.add(data);
                                                }
                                            }
                                        } else {

                                            data = new PassModal();
                                            data.setPass_no("");
                                            data.setTicket_type(prioTickeTypeDetails.get(pos).getTicket_type());
                                            data.setTicket_type_label(prioTickeTypeDetails.get(pos).getTicket_type_label());
                                            data.setTps_id(prioTickeTypeDetails.get(pos).getTps_id());
                                            data.setClustering_id(prioTickeTypeDetails.get(pos).getClustering_id());
                                            data.setTitle(TranslationManager.getDefaultTicketKeyTranslation(prioTicketDetail.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, prioTicketDetail.getTitle()));
                                            data.setChild_pass_no(prioTickeTypeDetails.get(pos).getChild_pass_no());

                                            data.setStartDate(prioTickeTypeDetails.get(pos).getStart_date());
                                            data.setEndDate(prioTickeTypeDetails.get(pos).getEnd_date());
                                            data.setPax(prioTickeTypeDetails.get(pos).getPax());
                                            data.setCapacity(prioTickeTypeDetails.get(pos).getCapacity());
                                            data.setCount(prioTickeTypeDetails.get(pos).getCount());
                                            passModals.add(data);
                                        }
                                        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PRIO_DETAIL, prioTicketDetail);
                                        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, previousPass);
                                        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_CITY_CARD_COUNT, passModals.size());
                                        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_START_COUNT, 0);
                                        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PASSES_ARRAY, passModals);
                                        // The tapped holder's position goes with the intent, as it
                                        // does in openScanner.
                                        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_POS_SELECTED, getAdapterPosition());
                                        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, previousPass);
                                        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_IS_PREPAID, prioScannerTicketListModal.getIs_prepaid());
                                        context.startActivity(intent);
                                        ((PrioScannerSuperActivity) context).finish();
                                    }
                                } else {//ticket is not citycard
                                    // getSelected_date must be non-null here, because isEmpty is
                                    // called on it.
                                    if (prioTicketDetail.getIs_voucher() == LoginPrioDataModal.TAG_SUCCESS && prioTicketDetail.getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS && prioTicketDetail.getSelected_date().isEmpty()) {
                                        progressBarDialog = new ProgressBarDialog(context);
                                        progressBarDialog.showLoadingDialogFull(null, context.getString(R.string
                                                .progress_dialog_checking_availability));

                                        // Builds in memory the object the confirm-pass API would
                                        // return, so the slot flow can run without a server call.
                                        // Its selected date, times and slot type are empty
                                        // strings, which later sends every slot read down the
                                        // CheckingAlreadySelectedSlot path.
                                        ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal = new ScannerModalWithoutTicketsListingModal();
                                        scannerModalWithoutTicketsListingModal.setIs_cluster(prioTicketDetail.getIs_cluster());
                                        // Marks the model as coming from a ticket listing rather
                                        // than from a scan response.
                                        scannerModalWithoutTicketsListingModal.setIs_ticket_listing(1);
                                        scannerModalWithoutTicketsListingModal.setAdd_to_pass(prioTicketDetail.getAdd_to_pass());
                                        ScannerModalWithoutTicketsListingModal.ScannerPassDetails scannerPassDetails = new ScannerModalWithoutTicketsListingModal.ScannerPassDetails();
                                        scannerPassDetails.setSelected_date("");
                                        scannerPassDetails.setFrom_time("");
                                        scannerPassDetails.setTo_time("");
                                        scannerPassDetails.setSlot_type("");
                                        scannerPassDetails.setTicket_id(prioTicketDetail.getTicket_id());
                                        scannerPassDetails.setIs_voucher(prioTicketDetail.getIs_voucher());
                                        scannerPassDetails.setIs_reservation(prioTicketDetail.getIs_reservation());
                                        scannerPassDetails.setHotel_name(prioTicketDetail.getHotel_name());
                                        // Not late, since nothing has been scanned yet.
                                        scannerPassDetails.setIs_late(0);
                                        scannerPassDetails.setIs_prepaid(prioScannerTicketListModal.getIs_prepaid());
                                        // Cleared here, then replaced by the ticket's own interval
                                        // a few lines below.
                                        scannerPassDetails.setCountdown_interval("");
                                        scannerPassDetails.setTitle(TranslationManager.getDefaultTicketKeyTranslation(prioTicketDetail.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, prioTicketDetail.getTitle()));
                                        // Uses the scanned pass, not the row's child pass, as the
                                        // pass number.
                                        scannerPassDetails.setPass_no(previousPass);
                                        scannerPassDetails.setShared_capacity_id(prioTicketDetail.getShared_capacity_id());
                                        scannerPassDetails.setOwn_capacity_id(prioTicketDetail.getOwn_capacity_id());
                                        // Price, ticket type and TPS id come from the confirmed
                                        // row, so the queued voucher describes that row only.
                                        scannerPassDetails.setPrice(prioTickeTypeDetails.get(pos).getPrice());
                                        scannerPassDetails.setTicket_type(prioTickeTypeDetails.get(pos).getTicket_type());
                                        // The child pass comes from the detail's types list at
                                        // pos.
                                        scannerPassDetails.setChild_pass_no(prioTicketDetail.getTypes().get(pos).getChild_pass_no());
                                        // Narrowed to int for the pass details setter.
                                        scannerPassDetails.setIs_scan_countdown((int) prioTicketDetail.getIs_scan_countdown());
                                        scannerPassDetails.setCountdown_interval(prioTicketDetail.getCountdown_interval());
                                        scannerPassDetails.setIs_prepaid(prioScannerTicketListModal.getIs_prepaid());
                                        scannerPassDetails.setUpsell_ticket_ids(prioTicketDetail.getUpsell_ticket_ids());
                                        scannerPassDetails.setTps_id(prioTickeTypeDetails.get(pos).getTps_id());
                                        scannerPassDetails.setVisitor_group_no(prioTicketDetail.getVisitor_group_no());
                                        // Unused vouchers are copied as they are, so
                                        // setPreAssignedRequestModel can attach them when they are
                                        // non-null.
                                        scannerPassDetails.setUnused_vouchers(prioTicketDetail.getUnused_vouchers());

                                        ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount typesCount = new ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount();
                                        typesCount.setEnd_date(prioTickeTypeDetails.get(pos).getEnd_date());
                                        typesCount.setStart_date(prioTickeTypeDetails.get(pos).getStart_date());
                                        typesCount.setTps_id(prioTickeTypeDetails.get(pos).getTps_id());
                                        // The count is 1 whatever the row's count is. This single
                                        // entry becomes the queued model's only ticket type in
                                        // setPreAssignedRequestModel.
                                        typesCount.setCount(1);
                                        typesCount.setCapacity(prioTickeTypeDetails.get(pos).getCapacity());
                                        typesCount.setPax(prioTickeTypeDetails.get(pos).getPax());
                                        typesCount.setTicket_type(prioTickeTypeDetails.get(pos).getTicket_type());
                                        typesCount.setTicket_type_label(prioTickeTypeDetails.get(pos).getTicket_type_label());
                                        typesCount.setPrice(prioTickeTypeDetails.get(pos).getPrice());
                                        typesCount.setClustering_id(prioTickeTypeDetails.get(pos).getClustering_id());

                                        // A one-entry list, so the pre-assigned loops in
                                        // setPreAssignedRequestModel run once.
                                        ArrayList<ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount> typesCountList = new ArrayList<>();
                                        typesCountList.add(typesCount);
                                        scannerPassDetails.setTypes_count(typesCountList);
                                        scannerModalWithoutTicketsListingModal.setData(scannerPassDetails);

                                        // Same source choice as the city card branch, but with
                                        // openScanner false and this model.
                                        if (!VenueApp.IS_WITH_SHARED_CAPACITY) {
                                            readTicketLiveTimeSlots(scannerModalWithoutTicketsListingModal, false);
                                        } else {
                                            if (prioTicketDetail.getShared_capacity_id() == 0) {
                                                readTicketTimeOwnCapacityId(scannerModalWithoutTicketsListingModal, false);
                                            } else if (prioTicketDetail.getOwn_capacity_id() == 0) {
                                                readTicketTimeSharedCapacityId(scannerModalWithoutTicketsListingModal, false);
                                            } else if (prioTicketDetail.getOwn_capacity_id() != 0 && prioTicketDetail.getShared_capacity_id() != 0) {
                                                // both capacity ids are set
                                                readTicketTimeSlotsForShareCapacity(scannerModalWithoutTicketsListingModal, false);
                                            }


                                        }
                                    } else {
                                        // Connectivity is checked before any dialog is shown, so
                                        // an offline tap only gets a toast.
                                        if (NetworkUtil.getConnectivityStatusString(context)) {
                                            // Uses this holder's current position, which equals
                                            // pos unless the list changed since the confirmation.
                                            callConfirmPassApi("", getAdapterPosition());
                                        } else {
                                            Toast.makeText(context, context.getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                }
                            }
                        })
                        .setNegativeButton(context.getString(R.string.alert_btn_negative), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }

        /**
         * Sends the confirm-pass request for the given row index, which indexes the detail's types
         * list for the child pass and TPS id. This holder receives the outcome through its
         * ApiPrioConfirmedPass methods. Any exception while building is printed and not rethrown.
         */
        private void callConfirmPassApi(String note, int adapterPosition) {
            try {
                progressBarDialog = new ProgressBarDialog(context);
                progressBarDialog.showLoadingDialogFull("",
                        context.getString(R.string.progress_dialog_please_wait));
                apiHandler = new ApiHandler(context);
                JSONObject jsonObject = new JSONObject();
                // pass_no is the scanned pass, while child_pass_no identifies the row within it.
                jsonObject.put("pass_no", previousPass);
                jsonObject.put("child_pass_no", prioTicketDetail.getTypes().get(adapterPosition).getChild_pass_no());
                // No bleep passes are sent from this screen, so an empty array is used.
                jsonObject.put("bleep_pass_no", new JSONArray());
                jsonObject.put("add_to_pass", prioTicketDetail.getAdd_to_pass());
                jsonObject.put("ticket_id", prioTicketDetail.getTicket_id());
                jsonObject.put("tps_id", prioTicketDetail.getTypes().get(adapterPosition).getTps_id());
                jsonObject.put("is_scan_countdown", prioTicketDetail.getIs_scan_countdown());
                jsonObject.put("countdown_interval", prioTicketDetail.getCountdown_interval());
                jsonObject.put("is_prepaid", prioScannerTicketListModal.getIs_prepaid());
                jsonObject.put("upsell_ticket_ids", prioTicketDetail.getUpsell_ticket_ids());
                jsonObject.put("is_voucher", prioTicketDetail.getIs_voucher());
                jsonObject.put("is_reservation", prioTicketDetail.getIs_reservation());
                // Device time is sent three ways: GMT milliseconds, a yyyy-MM-dd HH:mm:ss local
                // string and the time zone id.
                jsonObject.put("device_time", LocaleUtil.getGMTCurrentMillis());
                jsonObject.put("formatted_device_time", LocaleUtil.getDeviceCurrentTime_yyyy_MM_dd_HH_mm_ss());
                jsonObject.put("time_zone", LocaleUtil.getTimeZoneId());
                apiHandler.providePrioScannerConfirmPassApi().requestPrioScannerConfirmedPass(jsonObject, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Routes a confirmed pass. An early reservation entry opens the early check-in fragment
         * inside the host with the response and the pass number. An unredeemed reservation voucher
         * needs a slot, so the dialog is swapped for an availability dialog and slots are read
         * with this response and openScanner false. Anything else goes to ShowDoneOrExpiredCase.
         */
        @Override
        public void onConfirmedPass(ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal) {
            if (scannerModalWithoutTicketsListingModal.getIs_early_reservation_entry() == LoginPrioDataModal.TAG_SUCCESS) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, scannerModalWithoutTicketsListingModal);
                bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, previousPass);
                ((PrioScannerSuperActivity) context).setFragment(new PrioScannerEarlyCheckInFragment(), bundle, true);
                // The fragment replaces content inside the host, so the host stays open and only
                // the dialog is closed.
                hideProgressDialog();
            } else if (scannerModalWithoutTicketsListingModal.getData().getIs_voucher() == LoginPrioDataModal.TAG_SUCCESS && scannerModalWithoutTicketsListingModal.getData().getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS && scannerModalWithoutTicketsListingModal.getData().getIs_redeem() != LoginPrioDataModal.TAG_SUCCESS) {
                // The old dialog is hidden first so the new one can replace it in the field.
                hideProgressDialog();
                progressBarDialog = new ProgressBarDialog(context);
                progressBarDialog.showLoadingDialogFull(null, context.getString(R.string
                        .progress_dialog_checking_availability));
                // Adds the confirmed row's child pass to the response data, so screens that
                // receive this object carry it.
                scannerModalWithoutTicketsListingModal.getData().setChild_pass_no(prioTicketDetail.getTypes().get(pos).getChild_pass_no());
                // The source choice matches onClick. The response's own selected date decides
                // whether CheckingAlreadySelectedSlot runs or the slots are filtered directly.
                if (!VenueApp.IS_WITH_SHARED_CAPACITY) {
                    readTicketLiveTimeSlots(scannerModalWithoutTicketsListingModal, false);
                } else {
                    if (prioTicketDetail.getShared_capacity_id() == 0) {
                        readTicketTimeOwnCapacityId(scannerModalWithoutTicketsListingModal, false);
                    } else if (prioTicketDetail.getOwn_capacity_id() == 0) {
                        readTicketTimeSharedCapacityId(scannerModalWithoutTicketsListingModal, false);
                    } else if (prioTicketDetail.getOwn_capacity_id() != 0 && prioTicketDetail.getShared_capacity_id() != 0) {
                        // both capacity ids are set
                        readTicketTimeSlotsForShareCapacity(scannerModalWithoutTicketsListingModal, false);
                    }
                }
            } else {
                // Routing happens before the dialog is hidden; the finish call inside does not
                // stop this method.
                ShowDoneOrExpiredCase(scannerModalWithoutTicketsListingModal);
                hideProgressDialog();
            }
        }

        @Override
        public void OnGroupCheckinConfirm(String scannerModalWithoutTicketsListingModal) {


        }

        @Override
        public void onCustomMessage(String Message, int code) {

        }

        /**
         * A null or empty message is shown as the no-internet error; any other text from the
         * server is shown as it is.
         */
        @Override
        public void onFailureConfirmPass(String failureResponse) {
            if (failureResponse == null || failureResponse.isEmpty()) {
                Toast.makeText(context, context.getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, failureResponse, Toast.LENGTH_SHORT).show();
            }
            hideProgressDialog();
        }

        /**
         * Handles a successful extension. Receipt data is marked as extended. When a payment was
         * taken and the user is not a supplier cashier, shift report entries are built: one for
         * the cashier in the response, plus one for the current user with the stored POS point and
         * shift when the logged-in cashier differs. Analytics is then sent, and the after-scan
         * screen opens as valid with time, marked as coming from an extension.
         */
        @Override
        public void onSuccessScanPassWithoutTicketListing(ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal) {
            SupplierReceiptManager.setExtendedReceiptData(scannerModalWithoutTicketsListingModal, true);
            SupplierReceiptManager.getExtendedTicketDetails().setExtended(true);
            // A payment_type of 0 skips shift reporting entirely.
            if (scannerModalWithoutTicketsListingModal.getData().getPayment_type() != 0) {
                // Users with the supplier cashier type skip the shift report.
                if (UserManager.getUser() != null && UserManager.getUser().getCashierType() != LoginPrioDataModal.SUPPLIER_CASHIER) {
                    ArrayList<PassesOrderId> passesOrderIdArrayList = new ArrayList<>();

                    PassesOrderId passesOrderId = new PassesOrderId();
                    // The first entry credits the cashier, POS point, user and shift reported in
                    // the response.
                    passesOrderId.setOrderId(scannerModalWithoutTicketsListingModal.getData().getVisitor_group_no());
                    passesOrderId.setTime(LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT());
                    passesOrderId.setCashierId(String.valueOf(scannerModalWithoutTicketsListingModal.getData().getCashier_id()));
                    passesOrderId.setPosPointId(scannerModalWithoutTicketsListingModal.getData().getPos_point_id());
                    passesOrderId.setTimeZone(LocaleUtil.getTimeZoneId());
                    passesOrderId.setBookingDateTime(LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT());
                    passesOrderId.setTotalAmount(scannerModalWithoutTicketsListingModal.getData().getTotal_amount());
                    passesOrderId.setPaymentType(scannerModalWithoutTicketsListingModal.getData().getPayment_type());
                    passesOrderId.setUserId(scannerModalWithoutTicketsListingModal.getData().getFirebase_uid());
                    passesOrderId.setShiftId(scannerModalWithoutTicketsListingModal.getData().getShift_id());

                    passesOrderIdArrayList.add(passesOrderId);

                    // Cashier ids are compared case-insensitively as strings. The logged-in
                    // cashier id must be non-null here.
                    if (!UserManager.getUser().getCashierId().equalsIgnoreCase(String.valueOf(scannerModalWithoutTicketsListingModal.getData().getCashier_id()))) {
                        // With no stored POS point, that entry keeps POS point and shift 0.
                        SelectedPosPoint currentActivePos = Prefs.with(context).getObject(context.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
                        // The second entry credits the logged-in cashier and user instead of those
                        // in the response.
                        passesOrderId = new PassesOrderId();
                        passesOrderId.setOrderId(scannerModalWithoutTicketsListingModal.getData().getVisitor_group_no());
                        passesOrderId.setTime(LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT());
                        passesOrderId.setCashierId(UserManager.getUser().getCashierId());
                        if (currentActivePos != null) {
                            passesOrderId.setPosPointId(currentActivePos.getPosPointSettings().getPos_point_id());
                        }
                        passesOrderId.setTimeZone(LocaleUtil.getTimeZoneId());
                        passesOrderId.setBookingDateTime(LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT());
                        passesOrderId.setTotalAmount(scannerModalWithoutTicketsListingModal.getData().getTotal_amount());
                        passesOrderId.setPaymentType(scannerModalWithoutTicketsListingModal.getData().getPayment_type());
                        passesOrderId.setUserId(UserManager.getUser().getUserID());
                        if (currentActivePos != null) {
                            passesOrderId.setShiftId(currentActivePos.getShiftId());
                        }
                        passesOrderIdArrayList.add(passesOrderId);
                    }
                    // Both entries go to the shift report in a single call.
                    MyFireBaseRealTimeDatabase.UserDatabase.getInstance().getShiftReportforUpsell(passesOrderIdArrayList, 0);
                }
            }
            // Analytics for this path is recorded as "extended" rather than "redeemed".
            MyFireBaseAnalytics.sendRedeem(scannerModalWithoutTicketsListingModal, "extended");
            Intent intent = new Intent(context, MuseumExpiredTicketAfterScanActivity.class);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, scannerModalWithoutTicketsListingModal.getData().getCountdown_interval());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.TICKET_TYPE_VALID_WITH_TIME);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, prioTicketDetail.getHotel_name());
            // The type text and subtype come from the row at pos, not from the response.
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, prioTickeTypeDetails.get(pos).getTicket_type_label());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, prioTickeTypeDetails.get(pos).getTicket_type());
            // TAG_EXTENDED lets the after-scan screen tell this path apart from a plain redeem.
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_COMING_FROM, ScannerModalWithoutTicketsListingModal.TAG_EXTENDED);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, prioTicketDetail.getVisitor_group_no());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(Long.valueOf(prioTicketDetail.getTicket_id()), TranslationManager.TranslationTicketKeys.TICKET_TITLE, prioTicketDetail.getTitle()));
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE, scannerModalWithoutTicketsListingModal.getData().getChannel_type());
            ((PrioScannerSuperActivity) context).startActivity(intent);
            ((PrioScannerSuperActivity) context).finish();

        }

        @Override
        public void onSuccessScanPassWithTicketListing(PrioScannerTicketListModal scannerModalWithoutTicketsListingModal) {

        }

        @Override
        public void onSuccessScanPassWithPrioTicketListing(PrioTicketListingModel prioTicketListingModel) {

        }

        /**
         * Hides the dialog before the toast, so the user can act on the list again.
         */
        @Override
        public void onFailureScannPass(String failureResponse) {
            hideProgressDialog();
            Toast.makeText(context, failureResponse, Toast.LENGTH_SHORT).show();
        }

        /**
         * BaseAPI.parseVolleyError turns the Volley error into the message shown.
         */
        @Override
        public void onVolleyError(VolleyError volleyError) {
            hideProgressDialog();
            Toast.makeText(context, BaseAPI.parseVolleyError(volleyError), Toast.LENGTH_SHORT).show();
        }

        /**
         * Only the dialog is closed; no message is shown.
         */
        @Override
        public void onAuthorizationError(String message) {
            hideProgressDialog();
        }

        /**
         * Checks fetched slots against the slot already chosen for the pre-assigned queue and
         * routes the result. doInBackground filters the slots and searches for a match.
         * onPostExecute then opens the scanner, queues a voucher, shows the reservation dialog or
         * shows the no-slots alert.
         */
        private class CheckingAlreadySelectedSlot extends AsyncTask<Void, Void, Void> {
            List<SlotsPerDate> slotsPerDates;
            private boolean openScanner = false, isSlotExist = false;
            /**
             * Filtered dates from the background step. It stays empty when filtering returns
             * nothing, which sends onPostExecute to the no-slots alert.
             */
            ArrayList<SlotsPerDate> perDates = new ArrayList<>();
            /**
             * Null only when openScanner is true. The tests in onPostExecute check openScanner
             * first, so the model is not dereferenced in that case.
             */
            ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal;
            /**
             * The matched or chosen one-slot date passed on to openScanner or
             * setPreAssignedRequestModel.
             */
            SlotsPerDate perDate;

            public CheckingAlreadySelectedSlot(boolean openScanner, ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal, List<SlotsPerDate> slots) {
                this.openScanner = openScanner;
                this.isSlotExist = false;
                this.slotsPerDates = slots;
                this.scannerModalWithoutTicketsListingModal = scannerModalWithoutTicketsListingModal;
            }


            /**
             * Runs on a background thread, so the host's filter and getTypeCount read the static
             * queue from there.
             */
            @Override
            protected Void doInBackground(Void... voids) {
                List<SlotsPerDate> perDatesFirebase = ((PrioScannerSuperActivity) context).enableDisableDateAndSlots(slotsPerDates, getTypeCount(), prioTicketDetail.getOwn_capacity_id(), prioTicketDetail.getShared_capacity_id());

                if (perDatesFirebase != null && perDatesFirebase.size() > 0) {
                    perDates.addAll(perDatesFirebase);
                    // With a queue present, the first model's date and first timeslot are the slot
                    // to keep, so that model needs a date and at least one timeslot. A date
                    // matches case-insensitively, and a slot matches when both its from and to
                    // times match.
                    if (PreAssignedManager.getPreAssignedModels() != null && PreAssignedManager.getPreAssignedModels().size() > 0) {
                        for (int i = 0; i < perDatesFirebase.size(); i++) {
                            if (PreAssignedManager.getPreAssignedModels().get(0).getSlotsPerDate().getDate().equalsIgnoreCase(perDatesFirebase.get(i).getDate())) {
                                for (int j = 0; j < perDatesFirebase.get(i).getTimeslots().size(); j++) {
                                    if (PreAssignedManager.getPreAssignedModels().get(0).getSlotsPerDate().getTimeslots().get(0).getFrom_time().equalsIgnoreCase(perDatesFirebase.get(i).getTimeslots().get(j).getFrom_time()) && PreAssignedManager.getPreAssignedModels().get(0).getSlotsPerDate().getTimeslots().get(0).getTo_time().equalsIgnoreCase(perDatesFirebase.get(i).getTimeslots().get(j).getTo_time())) {
                                        isSlotExist = true;
                                        // The kept slot is copied field by field into a new
                                        // one-slot date, so the static queue is not shared with
                                        // the filtered list.
                                        perDate = new SlotsPerDate();
                                        perDate.setDate(perDatesFirebase.get(i).getDate());
                                        perDate.setActive(perDatesFirebase.get(i).isActive());
                                        ArrayList<TimeSlot> chosenTimeSlots = new ArrayList<>();
                                        TimeSlot chosenTimeSlot = new TimeSlot();
                                        chosenTimeSlot.setFrom_time(perDatesFirebase.get(i).getTimeslots().get(j).getFrom_time());
                                        chosenTimeSlot.setTo_time(perDatesFirebase.get(i).getTimeslots().get(j).getTo_time());
                                        chosenTimeSlot.setTotal_capacity(perDatesFirebase.get(i).getTimeslots().get(j).getTotal_capacity());
                                        chosenTimeSlot.setOffline_bookings(perDatesFirebase.get(i).getTimeslots().get(j).getOffline_bookings());
                                        chosenTimeSlot.setBookings(perDatesFirebase.get(i).getTimeslots().get(j).getBookings());
                                        chosenTimeSlot.setType(perDatesFirebase.get(i).getTimeslots().get(j).getType());
                                        chosenTimeSlots.add(chosenTimeSlot);
                                        perDate.setTimeslots(chosenTimeSlots);
                                        // Stops at the first matching slot of that date; the outer
                                        // loop goes on over the remaining dates.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The dialog is hidden before any routing, so every outcome below starts with no
                // loading dialog.
                hideProgressDialog();
                // The queued slot is still available, so the filtered dates are cached and that
                // slot is reused.
                if (isSlotExist && perDate != null) {
                    // Here the cache gets this task's list itself, not a copy.
                    PrioPrepaidCombiVoucherLinkedScanner.perDates = perDates;
                    // City card tickets and openScanner calls go to the scanner. Other tickets
                    // with an empty selected date are queued as a pre-assigned voucher on the
                    // matched slot; the rest go to the scanner.
                    if (openScanner || scannerModalWithoutTicketsListingModal.getData().getCitysightseen_card() != 0) {
                        openScanner(perDates, perDate);
                    } else {
                        if (scannerModalWithoutTicketsListingModal != null && scannerModalWithoutTicketsListingModal.getData().getSelected_date() != null && scannerModalWithoutTicketsListingModal.getData().getSelected_date().isEmpty()) {
                            setPreAssignedRequestModel(scannerModalWithoutTicketsListingModal, perDate);
                        } else {
                            openScanner(perDates, perDate);
                        }
                    }
                    // the previously selected slot is no longer available
                } else {
                    /* no pre assigned vouchers yet: open directly without the reservation dialog */
                    if (PreAssignedManager.getPreAssignedModels() != null && PreAssignedManager.getPreAssignedModels().size() == 0 && perDates.size() > 0) {
                        // First voucher for this ticket: there is no slot to compare. Routing
                        // matches the matched case with a null slot, so setPreAssignedRequestModel
                        // takes the first timeslot of the first cached date, which is the list set
                        // here.
                        PrioPrepaidCombiVoucherLinkedScanner.perDates = perDates;
                        if (openScanner || scannerModalWithoutTicketsListingModal.getData().getCitysightseen_card() != 0) {
                            openScanner(perDates, null);
                        } else {
                            if (scannerModalWithoutTicketsListingModal != null && scannerModalWithoutTicketsListingModal.getData().getSelected_date() != null && scannerModalWithoutTicketsListingModal.getData().getSelected_date().isEmpty()) {
                                setPreAssignedRequestModel(scannerModalWithoutTicketsListingModal, null);
                            } else {
                                openScanner(perDates, null);
                            }
                        }
                    } else {
                        // A queue exists but its slot is gone: offer the reservation dialog, or
                        // show the no-slots alert when filtering left nothing.
                        if (perDates != null && perDates.size() > 0) {
                            // A dialog that is already showing is left alone, so repeated slot
                            // reads do not stack dialogs.
                            if ((prioScannerReservationDialogFragment == null) ||
                                    (prioScannerReservationDialogFragment != null && prioScannerReservationDialogFragment.getDialog() != null && !prioScannerReservationDialogFragment.getDialog().isShowing())) {
                                // The toast tells the user that the queued slot has been replaced
                                // by a choice in the dialog.
                                Toast.makeText(context, context.getString(R.string.time_slot_unavailable_please_select_another_one), Toast.LENGTH_LONG).show();
                                ReservationSlotsExtraDataModel reservationSlotsExtraDataModel = new ReservationSlotsExtraDataModel();
                                reservationSlotsExtraDataModel.setTicketId(prioTicketDetail.getTicket_id());
                                reservationSlotsExtraDataModel.setSharedCapacityId(prioTicketDetail.getShared_capacity_id());
                                reservationSlotsExtraDataModel.setOwnCapacityId(prioTicketDetail.getOwn_capacity_id());
                                // The first slot of the first available date is the dialog's
                                // starting choice.
                                perDate = new SlotsPerDate();
                                perDate.setDate(perDates.get(0).getDate());
                                perDate.setActive(perDates.get(0).isActive());
                                ArrayList<TimeSlot> chosenTimeSlots = new ArrayList<>();
                                TimeSlot chosenTimeSlot = new TimeSlot();
                                chosenTimeSlot.setFrom_time(perDates.get(0).getTimeslots().get(0).getFrom_time());
                                chosenTimeSlot.setTo_time(perDates.get(0).getTimeslots().get(0).getTo_time());
                                chosenTimeSlot.setTotal_capacity(perDates.get(0).getTimeslots().get(0).getTotal_capacity());
                                chosenTimeSlot.setOffline_bookings(perDates.get(0).getTimeslots().get(0).getOffline_bookings());
                                chosenTimeSlot.setBookings(perDates.get(0).getTimeslots().get(0).getBookings());
                                chosenTimeSlot.setType(perDates.get(0).getTimeslots().get(0).getType());
                                chosenTimeSlots.add(chosenTimeSlot);
                                perDate.setTimeslots(chosenTimeSlots);
                                reservationSlotsExtraDataModel.setSelectedDate(perDate.getDate());
                                reservationSlotsExtraDataModel.setFromTime(perDate.getTimeslots().get(0).getFrom_time());
                                reservationSlotsExtraDataModel.setToTime(perDate.getTimeslots().get(0).getTo_time());
                                reservationSlotsExtraDataModel.setPreAssignedId(0);

                                ArrayList<ReservationSlotsExtraDataModel.TicketType> reservationTicketTypes = new ArrayList<>();
                                ReservationSlotsExtraDataModel.TicketType ticketType;
                                // The current ticket's types are added first, using the same
                                // prepaid rule as getTypeCount, and every queued model's types
                                // follow.
                                if (prioScannerTicketListModal.getIs_prepaid() == 1) {
                                    for (int i = 0; i < prioTickeTypeDetails.size(); i++) {
                                        for (int j = 0; j < prioTickeTypeDetails.get(i).getCount(); j++) {
                                            ticketType = new ReservationSlotsExtraDataModel.TicketType();
                                            ticketType.setTpsId(prioTickeTypeDetails.get(i).getTps_id());
                                            ticketType.setStartDate(prioTickeTypeDetails.get(i).getStart_date());
                                            ticketType.setEndDate(prioTickeTypeDetails.get(i).getEnd_date());
                                            ticketType.setPax(prioTickeTypeDetails.get(i).getPax());
                                            ticketType.setCount(prioTickeTypeDetails.get(i).getCount());
                                            ticketType.setCapacity(prioTickeTypeDetails.get(i).getCapacity());
                                            reservationTicketTypes.add(ticketType);
                                        }
                                    }
                                } else {

                                    ticketType = new ReservationSlotsExtraDataModel.TicketType();
                                    ticketType.setTpsId(prioTickeTypeDetails.get(pos).getTps_id());
                                    ticketType.setStartDate(prioTickeTypeDetails.get(pos).getStart_date());
                                    ticketType.setEndDate(prioTickeTypeDetails.get(pos).getEnd_date());
                                    ticketType.setPax(prioTickeTypeDetails.get(pos).getPax());
                                    ticketType.setCount(prioTickeTypeDetails.get(pos).getCount());
                                    ticketType.setCapacity(prioTickeTypeDetails.get(pos).getCapacity());

                                    reservationTicketTypes.add(ticketType);


                                }

                                ReservationSlotsExtraDataModel.TicketType queuedTicketType;

                                // Queued vouchers are listed as well, so the dialog accounts for
                                // every pass that will share the new slot.
                                for (int i = 0; i < PreAssignedManager.getPreAssignedModels().size(); i++) {
                                    for (int j = 0; j < PreAssignedManager.getPreAssignedModels().get(i).getTicketTypes().size(); j++) {
                                        queuedTicketType = new ReservationSlotsExtraDataModel.TicketType();
                                        queuedTicketType.setTpsId(PreAssignedManager.getPreAssignedModels().get(i).getTicketTypes().get(j).getTpsId());
                                        queuedTicketType.setStartDate(PreAssignedManager.getPreAssignedModels().get(i).getTicketTypes().get(j).getStartDate());
                                        queuedTicketType.setEndDate(PreAssignedManager.getPreAssignedModels().get(i).getTicketTypes().get(j).getEndDate());
                                        queuedTicketType.setPax(PreAssignedManager.getPreAssignedModels().get(i).getTicketTypes().get(j).getPax());
                                        queuedTicketType.setCapacity(PreAssignedManager.getPreAssignedModels().get(i).getTicketTypes().get(j).getCapacity());
                                        queuedTicketType.setCount(PreAssignedManager.getPreAssignedModels().get(i).getTicketTypes().get(j).getCount());
                                        reservationTicketTypes.add(queuedTicketType);
                                    }
                                }

                                reservationSlotsExtraDataModel.setTicketTypes(reservationTicketTypes);

                                // The dialog reports either a cancel or a chosen date and slot;
                                // both clear this holder's reference.
                                prioScannerReservationDialogFragment = PrioScannerReservationDialogFragment.newInstance(
                                        reservationSlotsExtraDataModel, new ReservationSlotsCallback() {
                                            @Override
                                            public void onCancel() {
                                                // Clearing the reference lets the next slot check
                                                // open a dialog again.
                                                prioScannerReservationDialogFragment = null;
                                            }

                                            @Override
                                            public void onDateChange(String date, TimeSlot slot) {
                                                // On a chosen slot the dates are cached and the
                                                // reference is cleared, then a one-slot date marked
                                                // active is built.
                                                PrioPrepaidCombiVoucherLinkedScanner.perDates = perDates;
                                                prioScannerReservationDialogFragment = null;
                                                perDate = new SlotsPerDate();
                                                perDate.setDate(date);
                                                perDate.setActive(true);
                                                ArrayList<TimeSlot> chosenTimeSlots = new ArrayList<>();
                                                TimeSlot chosenTimeSlot = new TimeSlot();
                                                chosenTimeSlot.setFrom_time(slot.getFrom_time());
                                                chosenTimeSlot.setTo_time(slot.getTo_time());
                                                chosenTimeSlot.setTotal_capacity(slot.getTotal_capacity());
                                                chosenTimeSlot.setOffline_bookings(slot.getOffline_bookings());
                                                chosenTimeSlot.setBookings(slot.getBookings());
                                                chosenTimeSlot.setType(slot.getType());
                                                chosenTimeSlots.add(chosenTimeSlot);
                                                perDate.setTimeslots(chosenTimeSlots);
                                                // Every queued model gets this same SlotsPerDate
                                                // instance, so all queued vouchers move to the new
                                                // slot together.
                                                for (int i = 0; i < PreAssignedManager.getPreAssignedModels().size(); i++) {
                                                    PreAssignedManager.getPreAssignedModels().get(i).setSlotsPerDate(perDate);
                                                }
                                                // Routing then matches the matched-slot case, now
                                                // using the slot chosen in the dialog.
                                                if (openScanner || scannerModalWithoutTicketsListingModal.getData().getCitysightseen_card() != 0) {
                                                    openScanner(perDates, perDate);
                                                } else {
                                                    if (scannerModalWithoutTicketsListingModal != null && scannerModalWithoutTicketsListingModal.getData().getSelected_date() != null && scannerModalWithoutTicketsListingModal.getData().getSelected_date().isEmpty()) {
                                                        setPreAssignedRequestModel(scannerModalWithoutTicketsListingModal, perDate);
                                                    } else {
                                                        openScanner(perDates, perDate);
                                                    }
                                                }
                                            }
                                        });
                                // Shown through the host's getFragmentManager, under a fixed tag.
                                prioScannerReservationDialogFragment.show(((PrioScannerSuperActivity) context).getFragmentManager(), "PrioScannerReservationDialogFragment");
                            }
                        } else {
                            // Filtering left no dates, so the no-slots alert ends the flow.
                            alertNoSlotsAvailable();
                        }

                    }
                }

            }
        }
    }
}
