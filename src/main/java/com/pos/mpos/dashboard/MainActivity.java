package com.pos.mpos.dashboard;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.auth.model.GeneralInfo;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.database.firebase.MyFireBaseFireStore;
import com.pos.mpos.databinding.MainActivityBinding;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.model.TabModel;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.ThemeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The dashboard, the app's home: a tile for each job the cashier may do (scan tickets, sell
 * tickets, see bookings), the navigation drawer, and the POS-point dialog that starts the first
 * shift, and the prompt to update when a newer release is out. A signed-out user is sent to the
 * login screen (SuperActivity).
 */
public class MainActivity extends SuperActivity {

    /** Tile tags, as DashBoardAdapter reads them. */
    static final int TILE_SCAN = 1;
    /**
     * Only tags: the adapter tells the tiles apart by these values, so they must stay distinct.
     */
    static final int TILE_SHOP = 2;
    static final int TILE_BOOKINGS = 3;

    private MainActivityBinding binding;
    private DashBoardAdapter dashBoardAdapter;

    /**
     * Lives as long as the activity, because it is registered in onCreate and unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver posPointReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The POS points of the distributor arrived: a cashier without one picks one now.
            showPosPointDialog();
            // The tiles depend on the selected POS point, which may have just been chosen.
            refreshDashboard();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);
        // The layout's colours come from the custom theme, so they are set before any view is
        // shown.
        binding = DataBindingUtil.setContentView(this, R.layout.main_activity);
        binding.setColors(ThemeUtil.getCustomTheme(this).getColors());

        toolbar = binding.toolbar;
        toolbar.setTitle(R.string.dashboard_title);
        toolbar.setBackgroundColor(ThemeUtil.getCustomTheme(this).getColors().getColorPrimaryDark());
        setSupportActionBar(toolbar);
        initVersionName();

        dashBoardAdapter = new DashBoardAdapter(new ArrayList<TabModel>(), this);
        // Three columns on a tablet, one on a phone.
        binding.rvDashboard.setLayoutManager(new GridLayoutManager(this, AppUtil.isTablet(this) ? 3 : 1));
        binding.rvDashboard.setAdapter(dashBoardAdapter);

        // A signed-out user gets neither the drawer nor the update check here; SuperActivity sends
        // them to the login screen.
        if (UserManager.getUser() != null) {
            getDrawer().initNavDrawer(toolbar, true);
            getDrawer().setNavItem(MainActivity.class.getSimpleName());
            MyFireBaseFireStore.retrieveGeneralSettings(new MyFireBaseFireStore.GeneralInfoCallBack() {
                @Override
                public void onSettingsLoaded(GeneralInfo.Settings setting) {
                    // The settings can arrive after the screen has closed, and a dialog shown then
                    // would leak its window.
                    if (!isFinishing()) {
                        showUpdateDialog(setting);
                    }
                }
            });
        }
        // The action name must match the one the POS-point loader sends. Being local, the
        // broadcast never leaves the app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(posPointReceiver, new IntentFilter("pos_point_loaded"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Signed out: there are no tiles to build and no POS point to pick.
        if (UserManager.getUser() == null) {
            return;
        }
        refreshDashboard();
        // Called after the tiles are built, so the dialog opens over a filled dashboard.
        showPosPointDialog();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(posPointReceiver);
        super.onDestroy();
    }

    /**
     * Builds the tiles from what the cashier may do: scanning needs redeem rights, selling needs
     * sell rights, bookings need the order overview; cancelling is offered when the selected POS
     * point lets the cashier's role cancel.
     */
    void refreshDashboard() {
        User user = UserManager.getUser();
        if (user == null) {
            return;
        }
        // Without a display name the greeting gets an empty name rather than the word null.
        binding.tvWelcome.setText(getString(R.string.welcome_cashier, user.getDisplayName() != null ? user.getDisplayName() : ""));

        List<TabModel> tiles = new ArrayList<>();
        Distributor.CashierSetting cashierSetting = user.getDistributorData() != null ? user.getDistributorData().getCashierSetting() : null;
        // Until cashier settings are loaded every tile shows. Afterwards a right counts only when
        // it equals TAG_SUCCESS.
        boolean canScan = cashierSetting == null || cashierSetting.getAllow_redeem_orders() == LoginPrioDataModal.TAG_SUCCESS;
        boolean canSell = cashierSetting == null || cashierSetting.getAllow_sell_tickets() == LoginPrioDataModal.TAG_SUCCESS;
        boolean canSeeBookings = cashierSetting == null || cashierSetting.getAllow_order_overview() == LoginPrioDataModal.TAG_SUCCESS;
        // This overrides a granted redeem right. It takes effect only once the distributor
        // settings are loaded.
        if (user.getDistributorSettings() != null && user.getDistributorSettings().getOwn_supplier_id() == 0) {
            // A distributor without its own supplier has no tickets of its own to redeem.
            canScan = false;
        }
        if (canScan) {
            tiles.add(new TabModel(getString(R.string.nav_scan), TILE_SCAN));
        }
        if (canSell) {
            tiles.add(new TabModel(getString(R.string.nav_shop), TILE_SHOP));
        }
        if (canSeeBookings) {
            tiles.add(new TabModel(getString(R.string.nav_transactions), TILE_BOOKINGS));
        }
        // The tiles and the cancel flag go to the adapter together, so it redraws once per
        // refresh.
        dashBoardAdapter.setCancelAvailable(isCancelAvailable(user), tiles);
    }

    /**
     * A newer release is out: its button leads to the app's store page (the web page when no store
     * app is there) and leaves the dialog up; only an optional release can be dismissed.
     */
    private void showUpdateDialog(GeneralInfo.Settings setting) {
        // Without a dismiss option a mandatory update blocks the dashboard. Back does not close
        // it.
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(R.string.update_available)
                .setCancelable(setting.isOptional()).setPositiveButton(R.string.update_app, null).show();
        // The button's own listener is set only after show(), so a click opens the store but does
        // not dismiss the dialog. getButton returns the button only once the dialog is shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The market scheme opens the store app. ActivityNotFoundException means none
                    // is installed, so the web page is used.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });
    }

    private boolean isCancelAvailable(User user) {
        // No POS point selected yet gives null, and with it no cancel.
        SelectedPosPoint selectedPosPoint = Prefs.with(this).getObject(getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        // Any missing part of the POS point or cashier settings means no cancel.
        if (selectedPosPoint == null || selectedPosPoint.getPosPointSettings() == null
                || selectedPosPoint.getPosPointSettings().getAllow_cancellation_upon_scan() == null
                || user.getDistributorData() == null || user.getDistributorData().getCashierSetting() == null) {
            return false;
        }
        int role = user.getDistributorData().getCashierSetting().getUser_role();
        // Cancel is offered when any entry of the POS point names the cashier's role.
        for (Distributor.PosPointSettings.CancellationUponScan cancellation : selectedPosPoint.getPosPointSettings().getAllow_cancellation_upon_scan()) {
            if (cancellation.getUser_role() == role) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onAppOffline(View view) {
        showConnectionStatusSnackbar(binding.clMain, false, false);
    }

    @Override
    public void onConnected() {
        showConnectionStatusSnackbar(binding.clMain, true, false);
    }

    @Override
    public void onDistributorLoaded(Distributor distributor) {
        // The drawer is rebuilt because its items depend on the distributor.
        super.onDistributorLoaded(distributor);
        getDrawer().initNavDrawer(toolbar, true);
        refreshDashboard();
    }

    @Override
    public void onDistributorSettingsLoaded(Distributor.DistributorSettings data) {
        super.onDistributorSettingsLoaded(data);
        refreshDashboard();
    }

    @Override
    public void onCashierLoaded(Distributor.CashierSetting data) {
        super.onCashierLoaded(data);
        // Every change to the cashier's rights rebuilds the tiles at once.
        refreshDashboard();
    }

    @Override
    public void onUserSettingsChanged(Map<String, ?> data, Context context) {
        super.onUserSettingsChanged(data, context);
        // No drawer exists for a signed-out user, since onCreate builds it only when a user is
        // present.
        if (getDrawer().getNavigationView() != null) {
            getDrawer().initNavDrawer(R.id.navHome);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the drawer, then the map over the dashboard, and only then leaves the
        // screen.
        if (binding.drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            binding.drawerLayout.closeDrawer(Gravity.LEFT);
        } else if (getFragmentManager().findFragmentById(R.id.mainContainer) != null) {
            // The location map shown over the dashboard (on the back stack) goes away first.
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
