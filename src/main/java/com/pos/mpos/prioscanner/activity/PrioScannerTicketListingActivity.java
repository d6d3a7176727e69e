package com.pos.mpos.prioscanner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.pos.mpos.R;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.fragments.PrioTicketListingFragment;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.CustomTheme;
import com.pos.mpos.utils.ThemeUtil;

/**
 * Lists the tickets of a scanned pass or order. The launching intent's extras (show object,
 * previous pass and, for an extension, the main ticket and tps ids) are handed to
 * PrioTicketListingFragment as they are.
 */
public class PrioScannerTicketListingActivity extends PrioScannerSuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);
        ThemeUtil.setStatusBarColor(this);
        setContentView(R.layout.activity_prio_scanner_ticket_listing);
        setToolbar();
        initToolbar();
        // The fragment gets its own copy of the extras, or an empty bundle when there are none.
        Bundle bundle = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        setFragment(new PrioTicketListingFragment(), bundle, true);
    }

    void initToolbar() {
        setToolBarTitle(getString(R.string.prio_scanner_Select_tickets));
        if (getToolbar() != null) {
            getToolbar().setBackgroundColor(Prefs.with(this).getObject(getString(R.string.pref_key_theme), CustomTheme.class, new CustomTheme()).getColors().getColorPrimaryDark());
        }
        showToolBar(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back leaves a screen opened on top of the listing (upsell types, order scan); from the
     * listing itself it returns to a new scanner.
     */
    @Override
    public void onBackPressed() {
        // More than one entry means a screen sits above the listing, and popping it shows the
        // listing again at once.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStackImmediate();
        } else {
            startActivity(new Intent(this, PrioScanner.class));
            finish();
        }
    }
}
