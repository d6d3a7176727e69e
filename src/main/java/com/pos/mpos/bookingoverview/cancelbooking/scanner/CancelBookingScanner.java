package com.pos.mpos.bookingoverview.cancelbooking.scanner;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.pos.mpos.R;
import com.pos.mpos.api.cancelorder.ScanPassApi;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.prioscanner.fragments.ScannerFragment;
import com.pos.mpos.prioscanner.listener.CodeScannerListener;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.NFCUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.ThemeUtil;

/**
 * First step of cancelling a booking: the cashier scans (camera, typed code or NFC) a pass of the
 * order, and ScanPassApi looks the order up with the cancel time limit of the cashier's role. On
 * success ScanPassApi opens OrderTicketListingActivity and finishes this screen; on a failure it
 * opens the partial-cancel result screen or restarts this one.
 */
public class CancelBookingScanner extends SuperActivity implements CodeScannerListener {

    /**
     * Must match the code checked in onRequestPermissionsResult; any other value would leave the
     * scanner closed after the grant.
     */
    private static final int MY_PERMISSIONS_REQUEST_camera = 2;

    private ScannerFragment scannerFragment;
    private boolean isRequestRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);
        ThemeUtil.setContentView(R.layout.activity_cancel_booking_scanner, this);
        initToolBar();
        // Without the camera permission the scanner, typed entry included, opens only once the
        // grant arrives; a denial leaves the screen with no way to enter a pass.
        if (checkPermission()) {
            openScanner();
        }
    }

    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_button);
        toolbar.setTitle(getString(R.string.dashboard_shop_cancel_booking));
        toolbar.setBackgroundColor(ThemeUtil.getCustomTheme(this).getColors().getColorPrimaryDark());
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The same scanner the other scan screens use; its typed-code dialog asks for a pass number.
     */
    private void openScanner() {
        scannerFragment = new ScannerFragment();
        scannerFragment.setCodeScannerListener(this);
        scannerFragment.setCheckInternetConnection(true);
        scannerFragment.setAlertTitle(getString(R.string.scan_pass_to_cancel));
        scannerFragment.setHint(getString(R.string.alert_dialog_please_enter_text));
        setFragment(scannerFragment, new Bundle(), false);
    }

    private boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_camera);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_camera) {
            // An interrupted permission request returns empty arrays, which count as a denial
            // here.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openScanner();
            } else {
                Snackbar.make(findViewById(R.id.rlRoot), getString(R.string.camera_permission_denied), Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A scanned or typed pass number. One lookup at a time: ScanPassApi replaces this screen
     * whatever the answer, so later codes are ignored.
     */
    @Override
    public void onCodeRetrieved(String passNo) {
        // A blank or spaces-only code shows the prompt again; other codes are trimmed before the
        // lookup.
        if (passNo == null || passNo.trim().isEmpty()) {
            Snackbar.make(findViewById(R.id.rlRoot), getString(R.string.alert_dialog_please_enter_text), Snackbar.LENGTH_SHORT).show();
            return;
        }
        // Checked before the flag is set, so an offline try does not block the next scan.
        if (!NetworkUtil.getConnectivityStatusString(this)) {
            Snackbar.make(findViewById(R.id.rlRoot), getString(R.string.error_no_internet), Snackbar.LENGTH_SHORT).show();
            return;
        }
        if (isRequestRunning) {
            return;
        }
        // Never cleared on this screen, since the screen is replaced or restarted once the lookup
        // ends.
        isRequestRunning = true;
        new ScanPassApi(this).callRequestScanPass(passNo.trim());
    }

    /**
     * A pass read by NFC is handled like a scanned one.
     */
    @Override
    public void onCodeRetrieved(String code, NFCUtil.CodeType codeType) {
        // The code type is ignored: every NFC code is looked up as a pass number.
        onCodeRetrieved(code);
    }

    /**
     * Left empty; offline codes are already refused in onCodeRetrieved.
     */
    @Override
    public void onAppOffline(View view) {
    }
}
