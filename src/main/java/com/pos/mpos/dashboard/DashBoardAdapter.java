/*
 * Shows a list of dashboard tiles in a RecyclerView, and sends taps on a tile or its two buttons
 * to other screens. The tile's tag (1, 2 or 3) sets its icon, button labels and button visibility
 * at bind time. At tap time, onClick reads the tag again and picks a target activity from the
 * clicked view's id, the current user's distributor settings and the network state. The adapter
 * holds the tile list and a cancel-available flag; both setCancelAvailable overloads change them
 * and rebind every row. Tiles with tag 2 and tag 3 share the cancel action: tag 3 shows it on
 * action1, and tag 2 shows it on action0 only when the list holds no tag 3 tile.
 */
package com.pos.mpos.dashboard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.bookingoverview.activities.BookingOverViewListingActivity;
import com.pos.mpos.bookingoverview.cancelbooking.scanner.CancelBookingScanner;
import com.pos.mpos.orderoverview.activities.OrderOverViewListingActivity;
import com.pos.mpos.prioscanner.activity.PrioScannerSelectUserActivity;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.model.TabModel;
import com.pos.mpos.shop.payment.priopass.activate.PrioPassManager;
import com.pos.mpos.utils.NetworkUtil;

import java.util.List;

public class DashBoardAdapter extends RecyclerView.Adapter<DashBoardAdapter.ViewHolder> {

    /**
     * Used to start activities, show toasts and dialogs, and read strings and preferences.
     */
    private final Context context;
    /**
     * Holds the list reference as passed in, with no copy, so outside edits show up only after a
     * notify call.
     */
    private List<TabModel> dashBoardList;
    /**
     * Read only in populateRow, so a change is seen only after a rebind, which both setters
     * trigger.
     */
    boolean isCancelAvailable = false;
    /**
     * Reloaded from preferences each time a tag 2 tile binds.
     */
    SelectedPosPoint selectedPosPoint;
    DashBoardAdapter(List<TabModel> dashBoardList, Context context) {
        this.context = context;
        this.dashBoardList = dashBoardList;
    }


    /**
     * Rebinds every row because a tag 2 tile's cancel button depends on whether the new list holds
     * a tag 3 tile.
     */
    public void setCancelAvailable(boolean isCancelAvailable,List<TabModel>dashBoardList){
        this.isCancelAvailable = isCancelAvailable;
        this.dashBoardList = dashBoardList;
        notifyDataSetChanged();
    }

    /**
     * Keeps the current list and rebinds all rows, so both the tag 2 and tag 3 tiles pick up the
     * new flag.
     */
    public void setCancelAvailable(boolean isCancelAvailable){
        this.isCancelAvailable = isCancelAvailable;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes false for attach because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.main_single_dashboard_item,
                parent,
                false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.populateRow(getItem(position));
    }

    @Override
    public int getItemCount() {
        return dashBoardList.size();
    }

    /**
     * Has no bounds check; callers pass an adapter position.
     */
    TabModel getItem(int position) {
        return dashBoardList.get(position);
    }


    /**
     * One listener serves both buttons and the row itself; onClick tells them apart by view id,
     * and a tap on the row body falls to the default branches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView dashBoardActionTitle;
        private ImageView dashBoardActionIcon;

        private Button dashBoardAction0;
        private Button dashBoardAction1;


        public ViewHolder(View itemView) {
            super(itemView);

            dashBoardActionTitle = (TextView) itemView.findViewById(R.id.dashBoardActionTitle);
            dashBoardActionIcon = (ImageView) itemView.findViewById(R.id.actionIcon);

            dashBoardAction0 = (Button) itemView.findViewById(R.id.action0);
            dashBoardAction1 = (Button) itemView.findViewById(R.id.action1);

            dashBoardAction0.setOnClickListener(this);
            dashBoardAction1.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A holder that was removed, or is waiting for a layout after a data change, reports
            // NO_POSITION (-1); without this guard getItem(-1) would throw.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;

            // Tag 1 hides both buttons, so only a row tap reaches here, and every view id takes
            // the same path.
            if (getItem(getAdapterPosition()).getTag() == 1) {
                // check network connectivity status
                if (NetworkUtil.getConnectivityStatusString(context)) {
                    // With no supplier cashier set, the user must pick one first; otherwise the
                    // scanner opens directly.
                    if (UserManager.getUser().getSupplierCashier() == null) {
                        Intent newIntent = new Intent(context, PrioScannerSelectUserActivity.class);
                        context.startActivity(newIntent);
                    }else {
                        Intent prioScannerIntent = new Intent(context, PrioScanner.class);
                        context.startActivity(prioScannerIntent);
                    }

                } else {
                    // When offline, nothing opens and only this message shows.
                    Toast.makeText(context,
                            context.getString(R.string.error_no_internet),
                            Toast.LENGTH_LONG)
                            .show();
                }
            } else if (getItem(getAdapterPosition()).getTag() == 3) {
                Intent intent;
                // Tag 3 hides action0, so a row tap reaches default, which opens the same overview
                // that action0 would.
                switch (v.getId()) {
                    case R.id.action0:
                        // Opens the order listing only when the settings' overview type equals
                        // ORDER_OVERVIEW; a null user or null settings falls back to the booking
                        // listing.
                        if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null && UserManager.getUser().getDistributorSettings().getOrder_overview_type() == Distributor.DistributorSettings.ORDER_OVERVIEW)
                            intent = new Intent(context, OrderOverViewListingActivity.class);
                        else
                            intent = new Intent(context, BookingOverViewListingActivity.class);
                        context.startActivity(intent);
                        break;
                    case R.id.action1:
                        // This button is visible only while isCancelAvailable is true.
                        intent = new Intent(context, CancelBookingScanner.class);
                        context.startActivity(intent);

                        break;

                    default:
                        if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null && UserManager.getUser().getDistributorSettings().getOrder_overview_type() == Distributor.DistributorSettings.ORDER_OVERVIEW)
                            intent = new Intent(context, OrderOverViewListingActivity.class);
                        else
                            intent = new Intent(context, BookingOverViewListingActivity.class);
                        context.startActivity(intent);
                        break;
                }
            } else if (getItem(getAdapterPosition()).getTag() == 2) {
                Intent intent;
                switch (v.getId()) {
                    case R.id.action0:
                        // On a tag 2 tile, action0 is the cancel button, shown only when no tag 3
                        // tile exists.
                        intent = new Intent(context, CancelBookingScanner.class);
                        context.startActivity(intent);
                        break;

                    case R.id.action1:
                        // Clears voucher exception data and stored passes before the shop opens in
                        // activate-pass mode.
                        PrioScannerFragment.VoucherException.clearExceptionData();
                        PrioPassManager.clearPrioPasses();
                        intent = new Intent(context, SellTicketActivity.class);
                        intent.putExtra("startActivatePass", true);
                        context.startActivity(intent);
                        break;

                    default:
                        // A suspended account may not open the shop
                        if (UserManager.getUser() != null
                                && UserManager.getUser().getDistributorSettings() != null
                                && UserManager.getUser().getDistributorSettings().getCredit_limit_details() != null
                                && UserManager.getUser().getDistributorSettings().getCredit_limit_details().getSuspend_account() == 1) {
                            // Shows a non-cancelable dialog whose only button closes it, so the
                            // shop stays closed while suspend_account is 1.
                            AlertDialog dialog = new AlertDialog.Builder(context)
                                    .setMessage(context.getString(R.string.alert_dialog_suspend_message))
                                    .setCancelable(false)
                                    .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }else {
                            // The normal shop path clears voucher exception data but keeps stored
                            // passes, and opens with startActivatePass set to false.
                            PrioScannerFragment.VoucherException.clearExceptionData();
                            intent = new Intent(context, SellTicketActivity.class);
                            intent.putExtra("startActivatePass", false);
                            context.startActivity(intent);
                        }
                        break;
                }
            }

        }

        /**
         * Sets labels, visibility and icon again on each bind, because a recycled holder keeps the
         * state of the tile it last showed.
         */
        public void populateRow(TabModel dashboardItemModel) {
            dashBoardActionTitle.setText(dashboardItemModel.getTitle());

            if (dashboardItemModel.getTag() == 1) {
                // Both buttons are hidden for tag 1, even though their labels are still set.
                dashBoardAction0.setText(R.string.dashboard_scan_tickets_scan);
                dashBoardAction0.setVisibility(View.GONE);
                dashBoardAction1.setVisibility(View.GONE);
                dashBoardAction1.setText(R.string.dashboard_scan_tickets_redeem);
                dashBoardActionIcon.setImageResource(R.drawable.ic_vector_activate_scan_holo_light);
            } else if (dashboardItemModel.getTag() == 3) {
                dashBoardAction0.setVisibility(View.GONE);
                dashBoardAction0.setText(R.string.dashboard_see_bookings_action);
                // For example, with the flag false the cancel button is hidden here and in onClick
                // it cannot be tapped.
                if (isCancelAvailable){
                    dashBoardAction1.setVisibility(View.VISIBLE);
                }else {
                    dashBoardAction1.setVisibility(View.GONE);
                }
                dashBoardAction1.setText(R.string.dashboard_shop_cancel_booking);
                dashBoardActionIcon.setImageResource(R.drawable.ic_vector_dashboard_orders);
            }
            else if (dashboardItemModel.getTag() == 2) {
                dashBoardAction0.setText(R.string.dashboard_shop_cancel_booking);
                // Cancel action lives on the bookings tile when that tile exists
                boolean isEmpty = false;
                // isEmpty ends up true as soon as any tile in the list has tag 3.
                for (int i=0;i<dashBoardList.size();i++){
                    if (dashBoardList.get(i).getTag() == 3){
                        isEmpty = true;
                        break;
                    }
                }
                // Each else binds to the nearest open if, so action0 shows only when there is no
                // tag 3 tile and the flag is true. For example, with tags {2, 3} and the flag
                // true, it is GONE here and the cancel button shows on the tag 3 tile instead.
                if (!isEmpty)
                    if (isCancelAvailable)
                        dashBoardAction0.setVisibility(View.VISIBLE);
                    else
                        dashBoardAction0.setVisibility(View.GONE);
                    else
                        dashBoardAction0.setVisibility(View.GONE);

                // Label the activate action according to the pass selling mode
                if (UserManager.getUser() != null
                        && UserManager.getUser().getDistributorSettings() != null
                        && UserManager.getUser().getDistributorSettings().getSell_priopass() == Distributor.DistributorSettings.SELL_PRIOPASS_WITHOUT_PASS)
                    dashBoardAction1.setText(R.string.nav_activateprioticket);
                else
                    dashBoardAction1.setText(R.string.nav_activatepass);
                // The stored POS point defaults to null when the preference is absent.
                selectedPosPoint = Prefs.with(context).getObject(context.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
                // Visibility depends on sell_priopass being greater than SELL_PRIOPASS, while the
                // label above depends on equality with SELL_PRIOPASS_WITHOUT_PASS; the two checks
                // are independent.
                if (UserManager.getUser() != null
                        && UserManager.getUser().getDistributorSettings() != null
                        && UserManager.getUser().getDistributorSettings().getSell_priopass() > Distributor.DistributorSettings.SELL_PRIOPASS)
                    dashBoardAction1.setVisibility(View.VISIBLE);
                else
                    dashBoardAction1.setVisibility(View.GONE);
                dashBoardActionIcon.setImageResource(R.drawable.ic_vector_ticket_holo_light);
            } else {
                // Other tags get only a placeholder icon, and onClick has no branch for them, so
                // taps do nothing.
                dashBoardActionIcon.setImageResource(R.drawable.ic_placeholder_image_white);
            }
        }

    }
}
