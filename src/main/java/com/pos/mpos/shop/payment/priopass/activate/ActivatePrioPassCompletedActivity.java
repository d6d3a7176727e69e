/*
 * onCreate decodes the activation into the static field before initView builds the title, guest
 * name and pass list from it. The field lives until onDestroy sets it back to null. Print shows a
 * progress bar, runs the receipt printer and reports the outcome in a toast. Both Next and the
 * back key run onBackPressed, which empties the fragment back stack, clears the selected pass and
 * brings SellTicketActivity forward before finishing.
 */
package com.pos.mpos.shop.payment.priopass.activate;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.PrinterUtil;
import com.pos.mpos.utils.ThemeUtil;

import java.util.ArrayList;

/**
 * Shows the passes an activation made (extra "activationData": the request with the passes the
 * server returned, as JSON), prints them on the receipt printer, and goes on to the next sale. The
 * receipt printer reads the activation from collectiveActivatePassData while this screen is open.
 */
public class ActivatePrioPassCompletedActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Static so the receipt printer can read it without a reference to this screen; it is null
     * before onCreate and after onDestroy.
     */
    public static CollectiveActivatePassData collectiveActivatePassData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.setContentView(R.layout.shop_payment_priopass_activity_activate_prio_pass_completed, this);
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getDrawer().initNavDrawer(toolbar, true);

        String activationData = getIntent().getStringExtra("activationData");
        // Without the extra, the screen shows an empty activation: zero passes and a blank
        // subtitle.
        collectiveActivatePassData = activationData != null
                ? new Gson().fromJson(activationData, CollectiveActivatePassData.class)
                : new CollectiveActivatePassData();
        initView();
    }

    private void initView() {
        // Falls back to an empty list so neither the title nor the adapter receives null
        // pass_details.
        ArrayList<CollectiveActivatePassData.PassDetails> passDetails = collectiveActivatePassData.getPass_details() != null
                ? collectiveActivatePassData.getPass_details()
                : new ArrayList<CollectiveActivatePassData.PassDetails>();
        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvSubtitle = findViewById(R.id.tvSubtitle);
        // The count both picks the plural form and fills its placeholder; for example, 3 selects
        // the plural text and puts 3 into it.
        tvTitle.setText(getResources().getQuantityString(R.plurals.activated_number_of_passes, passDetails.size(), passDetails.size()));
        tvSubtitle.setText(collectiveActivatePassData.getUser_name() != null ? collectiveActivatePassData.getUser_name() : "");

        RecyclerView rvActivatedPassList = findViewById(R.id.rvActivatedPassList);
        rvActivatedPassList.setLayoutManager(new LinearLayoutManager(this));
        rvActivatedPassList.setAdapter(new ActivatePassListAdapter(this, passDetails, collectiveActivatePassData.getPass_activation_via()));

        Button activatePrint = findViewById(R.id.activatePrint);
        Button activateNext = findViewById(R.id.activateNext);
        activatePrint.setOnClickListener(this);
        activateNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activatePrint) {
            PrinterUtil.showProgressBar(this);
            // The progress bar is dismissed in the listener whether or not printing succeeded.
            PrinterUtil.print(this, Printer.PrinterType.RECEIPT, new PrinterUtil.PrintListener() {
                @Override
                public void onPrintFinished(boolean printed) {
                    PrinterUtil.dismissProgressBar();
                    Toast.makeText(ActivatePrioPassCompletedActivity.this,
                            printed ? R.string.printer_print_success : R.string.printer_print_failed, Toast.LENGTH_SHORT).show();
                }
            });
        } else if (v.getId() == R.id.activateNext) {
            onBackPressed();
        }
    }

    /**
     * Nothing on this screen reacts to losing the connection.
     */
    @Override
    public void onAppOffline(View rootView) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        collectiveActivatePassData = null;
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getFragmentManager();
        // Queues one pop for each entry present at this moment, which empties the fragment back
        // stack.
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            fm.popBackStack();
        }
        // Clearing the selected pass lets the next sale start without one.
        PrioPassManager.setSelectedPrioPass(null);
        Intent intent = new Intent(this, SellTicketActivity.class);
        // REORDER_TO_FRONT brings a running SellTicketActivity forward instead of stacking a new
        // copy, and finish then removes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }
}
