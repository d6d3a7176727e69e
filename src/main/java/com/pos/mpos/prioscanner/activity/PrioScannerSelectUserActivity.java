/*
 * Builds the supplier-cashier picker. onCreate sets up the themed toolbar and the list, registers
 * this screen with UserManager as the cashier callback, and renders whatever list the signed-in
 * user's distributor data already holds. showCashiers switches between the list and the
 * empty-state text. onSupplierCashierLoaded renders it again when UserManager reports a list. The
 * callback is set in onCreate and cleared in onDestroy, so UserManager refers to this screen only
 * while it exists.
 */
package com.pos.mpos.prioscanner.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.prioscanner.adapter.PrioScannerSelectUserAdapter;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.CustomTheme;
import com.pos.mpos.utils.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks a distributor cashier which supplier cashier to scan as before the scanner opens. A tap on
 * a cashier (PrioScannerSelectUserAdapter) stores the choice and opens the scanner. The list comes
 * from the distributor data; if it has not arrived yet it is shown when it does.
 */
public class PrioScannerSelectUserActivity extends PrioScannerSuperActivity implements UserManager.SupplierCashierCallBacK {

    private RecyclerView rvUsers;
    private TextView tvNoUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);
        ThemeUtil.setStatusBarColor(this);
        setContentView(R.layout.activity_prio_scanner_select_user);
        setToolbar();
        setToolBarTitle(getString(R.string.select_supplier_cashier));
        if (getToolbar() != null) {
            // The toolbar colour comes from the stored CustomTheme preference, with a new
            // CustomTheme passed as the fallback object.
            getToolbar().setBackgroundColor(Prefs.with(this).getObject(getString(R.string.pref_key_theme), CustomTheme.class, new CustomTheme()).getColors().getColorPrimaryDark());
        }
        showToolBar(true);
        rvUsers = findViewById(R.id.rvUsers);
        tvNoUser = findViewById(R.id.tvNoUser);
        rvUsers.setLayoutManager(new LinearLayoutManager(this));
        // The callback is registered before the current list is read, so a list that arrives from
        // here on still reaches showCashiers through onSupplierCashierLoaded.
        UserManager.setSupplierCashierCallBacK(this);
        // This stays null when there is no user or no distributor data, and showCashiers then
        // shows the no-user text.
        List<Distributor.SupplierCashiers> supplierCashiers = null;
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null) {
            supplierCashiers = UserManager.getUser().getDistributorData().getSupplierCashiers();
        }
        showCashiers(supplierCashiers);
    }

    private void showCashiers(List<Distributor.SupplierCashiers> supplierCashiers) {
        // A null list and an empty list are handled alike: the list is hidden and only the no-user
        // text is visible.
        if (supplierCashiers == null || supplierCashiers.isEmpty()) {
            rvUsers.setVisibility(View.GONE);
            tvNoUser.setVisibility(View.VISIBLE);
            return;
        }
        tvNoUser.setVisibility(View.GONE);
        rvUsers.setVisibility(View.VISIBLE);
        // The adapter gets a new ArrayList built from the list, so later adds or removes on the
        // user's list do not change the rows on screen.
        rvUsers.setAdapter(new PrioScannerSelectUserAdapter(this, new ArrayList<>(supplierCashiers), findViewById(android.R.id.content), false));
    }

    @Override
    public void onSupplierCashierLoaded(List<Distributor.SupplierCashiers> data) {
        // The list can arrive after the screen has started closing; it is not rendered then.
        if (!isFinishing()) {
            showCashiers(data);
        }
    }

    @Override
    public void onSupplierCashierPartnerLoaded(List<Distributor.SupplierPartners> data) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Clearing the callback stops UserManager from calling this screen after it is destroyed.
        UserManager.setSupplierCashierCallBacK(null);
        super.onDestroy();
    }
}
