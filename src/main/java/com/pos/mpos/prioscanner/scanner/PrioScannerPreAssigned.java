/*
 * Activity for scanning pre-assigned passes. It uses the same layout and the same permission-gated
 * startup as the main scanner. Once the camera is granted, it sets the static CALENDAR_OPTION_MENU
 * from the first model in PreAssignedManager's list. It then installs PreAssignedScannerFragment
 * and PreAssignedListingFragment. A menu is inflated only for supplier cashiers, and it offers
 * logout through User.logOut. Back presses are ignored.
 */
package com.pos.mpos.prioscanner.scanner;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.fragments.preassigned.PreAssignedListingFragment;
import com.pos.mpos.prioscanner.fragments.preassigned.PreAssignedScannerFragment;
import com.pos.mpos.prioscanner.managers.preassignedmanager.PreAssignedManager;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.CustomTheme;
import com.pos.mpos.utils.ThemeUtil;

public class PrioScannerPreAssigned extends PrioScannerSuperActivity {

    private boolean isGranted;
    private final static int MY_PERMISSIONS_REQUEST_camera = 2;
    /**
     * Static and recomputed each time the permission check succeeds; it starts false.
     */
    public static boolean CALENDAR_OPTION_MENU = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        ThemeUtil.setTheme(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);
        setContentView(R.layout.activity_prio_scanner2);
        checkPermission();
        setToolbar();
        initToolbar();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }


    void initToolbar() {

        setToolBarTitle(getString(R.string.dashboard_scan_tickets_scan));

        getToolbar().setBackgroundColor(
                Prefs.with(this).getObject(getString(R.string.pref_key_theme), CustomTheme.class, new CustomTheme()).getColors().getColorPrimaryDark());

        // Passes false to showToolBar, where the main scanner activity passes true.
        showToolBar(false);
    }

    public void setToolbarName(boolean isCityCard) {
        if (isCityCard) {
            getToolbar().setTitle(getString(R.string.activate_city_card));
        } else {
            getToolbar().setTitle(getString(R.string.dashboard_scan_tickets_scan));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Users who are not supplier cashiers get no menu items, so they have no logout entry on
        // this screen.
        if (UserManager.getUser() != null && UserManager.getUser().getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER) {
            getMenuInflater().inflate(R.menu.prio_scanner_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.navLogout:
                callLogoutAlert();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
        ) != PackageManager.PERMISSION_GRANTED) {
            isGranted = false;
            // Request the permission
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_camera);
        } else {
            isGranted = true;
            initView();

            // Only index 0 is consulted. A null or empty list gives false. A first model whose
            // is_reservation equals TAG_SUCCESS gives true, whatever the other models hold.
            if (PreAssignedManager.getPreAssignedModels() != null && PreAssignedManager.getPreAssignedModels().size() > 0) {
                if (PreAssignedManager.getPreAssignedModels().get(0).getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS)
                    CALENDAR_OPTION_MENU = true;
                else
                    CALENDAR_OPTION_MENU = false;
            } else
                CALENDAR_OPTION_MENU = false;

            setFragment(new PreAssignedScannerFragment(), new Bundle(), true);
            setResultFragment(new PreAssignedListingFragment(), new Bundle(), false);
        }
        return isGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_camera: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    isGranted = true;
                    // Runs the check again, which now takes the granted branch, sets the calendar
                    // flag and attaches both fragments.
                    checkPermission();
                } else {
                    isGranted = false;
                    // Without the camera the activity closes, just as it does after a cancelled
                    // request.
                    finish();
                }

                return;
            }
        }
    }

    /**
     * The body is empty and super is not called, so back does nothing here. The toolbar home item
     * routes to this method, so it does nothing either.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    private void callLogoutAlert() {

        // The dialog cannot be cancelled by tapping outside it. Confirming calls User.logOut
        // directly, with no connectivity check first.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.alert_dialog_signout_message))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.alert_btn_positive), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        User.logOut(false, PrioScannerPreAssigned.this, true, false, true, null, "");
                    }
                })
                .setNegativeButton(getString(R.string.alert_btn_negative), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
