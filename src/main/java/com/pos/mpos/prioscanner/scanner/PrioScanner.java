/*
 * Activity for the main ticket scanner. onCreate applies the theme, hides the title, makes the
 * window fullscreen and sets the layout, then checks camera permission before building the
 * toolbar. Once the camera is granted, it keeps the screen on and installs PrioScannerFragment,
 * passing any pass number from the launching intent, along with StartScanFragment as the result
 * fragment. If the camera is refused, the activity finishes. The menu and back handling depend on
 * whether the current user is a supplier cashier. Such a user gets a logout item, plus a guest
 * manifest item when the supplier settings allow it.
 */
package com.pos.mpos.prioscanner.scanner;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.guestmanifest.activities.GMListActivity;
import com.pos.mpos.prioscanner.StartScanFragment;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.CustomTheme;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.ThemeUtil;

public class PrioScanner extends PrioScannerSuperActivity {

    /**
     * Static, so it is shared by every instance of this activity; onCreate sets it to true each
     * time the activity is created.
     */
    public static boolean IS_FIRST_TIME_LAUNCHED;
    /**
     * Held so that onSupplierSettingsLoaded can change its visibility after the menu exists. It
     * stays null until onCreateOptionsMenu runs.
     */
    MenuItem navGuestManifest;
    /**
     * The request code passed to requestPermissions; onRequestPermissionsResult acts only on this
     * code.
     */
    public final static int MY_PERMISSIONS_REQUEST_camera = 2;
    private boolean isGranted;
    /**
     * Static and reset to true on each creation, so every new scanner instance starts with the
     * flag set.
     */
    public static boolean RE_INITCAMERA = true;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Theme, title removal and fullscreen flags are applied before super.onCreate and
        // setContentView. Android rejects requestWindowFeature once content has been added.
        ThemeUtil.setTheme(this);
        IS_FIRST_TIME_LAUNCHED = true;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        RE_INITCAMERA = true;
        AppUtil.setOrientation(this);

        setContentView(R.layout.activity_prio_scanner2);
        // If the camera is already granted, the fragments are attached here, before the toolbar is
        // set up. Otherwise the system dialog opens, and the fragments are added later through
        // onRequestPermissionsResult.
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

        // Uses the theme saved in preferences, falling back to a default CustomTheme when none is
        // stored.
        getToolbar().setBackgroundColor(
                Prefs.with(this).getObject(getString(R.string.pref_key_theme), CustomTheme.class, new CustomTheme()).getColors().getColorPrimaryDark());

        showToolBar(true);
    }

    /**
     * Swaps the title between the city-card activation text and the normal scan text.
     */
    public void setToolbarName(boolean isCityCard) {
        if (isCityCard) {
            getToolbar().setTitle(getString(R.string.activate_city_card));
        } else {
            getToolbar().setTitle(getString(R.string.dashboard_scan_tickets_scan));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.prio_scanner_menu, menu);
        MenuItem navLogout = menu.findItem(R.id.navLogout);
        navGuestManifest = menu.findItem(R.id.navGuestManifest);
        // Only supplier cashiers see the logout item. The guest manifest item also needs supplier
        // settings with allow_guest_manifest equal to 1. Everyone else sees neither item.
        if (UserManager.getUser() != null && UserManager.getUser().getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER) {
            navLogout.setVisible(true);
            if (UserManager.getUser() != null
                    && UserManager.getUser().getSupplierSettings() != null
                    && UserManager.getUser().getSupplierSettings().getAllow_guest_manifest() == 1) {
                navGuestManifest.setVisible(true);
            } else {
                navGuestManifest.setVisible(false);
            }

        } else {
            navLogout.setVisible(false);
            navGuestManifest.setVisible(false);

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
            case R.id.navGuestManifest:
                // The guest manifest opens only when there is a connection; otherwise a short
                // no-internet toast is shown.
                if (NetworkUtil.getConnectivityStatusString(this)) {
                    Intent intent = new Intent(this, GMListActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns whether the camera was granted at the moment of the call. A false return only means
     * a request is pending; the user's answer arrives in onRequestPermissionsResult.
     */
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
            Bundle bundle = new Bundle();
            // The pass number is forwarded to the scanner fragment only when the launching intent
            // carries one; otherwise the bundle stays empty.
            if (getIntent().hasExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER)) {
                bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, getIntent().getStringExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER));
            }
            setFragment(new PrioScannerFragment(), bundle, true);
            setResultFragment(new StartScanFragment(), new Bundle(), false);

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
                    // Runs the check again, which now takes the granted branch and attaches the
                    // fragments.
                    checkPermission();
                } else {
                    isGranted = false;
                    // Without the camera the scanner cannot run, so a denial or a cancelled
                    // request closes the activity.
                    finish();
                }
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {

        // With more than one entry on the platform fragment back stack, back pops the top entry
        // instead of leaving.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStackImmediate();
        } else {

            if (UserManager.getUser() != null && UserManager.getUser().getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER) {
                // Looks the scanner fragment up by its simple class name as tag. If it is found
                // with showSannerAgain set, the activity relaunches itself and finishes, giving a
                // fresh scanner.
                PrioScannerFragment fragment = (PrioScannerFragment) getFragmentManager().findFragmentByTag(PrioScannerFragment.class.getSimpleName());
                if (fragment != null && fragment.showSannerAgain) {
                    Intent intent = new Intent(this, PrioScanner.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Otherwise a supplier cashier at the root is asked to log out rather than
                    // being allowed to back out.
                    callLogoutAlert();
                }
            } else {

                PrioScannerFragment fragment = (PrioScannerFragment) getFragmentManager().findFragmentByTag(PrioScannerFragment.class.getSimpleName());
                if (fragment != null && fragment.showSannerAgain) {
                    Intent intent = new Intent(this, PrioScanner.class);
                    startActivity(intent);
                    finish();
                } else {
                    // A user who is not a supplier cashier simply leaves the screen.
                    finish();
                }

            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void callLogoutAlert() {

        // The dialog cannot be dismissed by tapping outside it. Confirming passes the user's ID to
        // deleteUserFcmToken, but only when the device is online and the user has an ID; otherwise
        // a no-internet toast appears and nothing else happens.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.alert_dialog_signout_message))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.alert_btn_positive), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        if (NetworkUtil.getConnectivityStatusString(PrioScanner.this) && UserManager.getUser() != null && UserManager.getUser().getUserID() != null) {
                            MyFireBaseRealTimeDatabase.UserDatabase.getInstance().deleteUserFcmToken(UserManager.getUser().getUserID(), PrioScanner.this, true);
                        } else {
                            Toast.makeText(PrioScanner.this, getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.alert_btn_negative), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onSupplierSettingsLoaded(User.SupplierSettings supplierSettings) {
        super.onSupplierSettingsLoaded(supplierSettings);

        // If the menu has not been created yet, nothing is updated here; onCreateOptionsMenu reads
        // the settings itself when it runs.
        if (navGuestManifest != null) {
            if (UserManager.getUser() != null && UserManager.getUser().getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER) {
                if (UserManager.getUser().getSupplierSettings().getAllow_guest_manifest() == 1) {
                    navGuestManifest.setVisible(true);
                } else {
                    navGuestManifest.setVisible(false);
                }
            }
        }

    }
}
