/*
 * Runs a camera-based barcode and QR scanner screen that decodes preview frames with ZBar, beeps,
 * and hands the decoded or hand-typed code to a CodeScannerListener. initView binds the widgets
 * and calls initControls, which opens the camera, picks a focus strategy and stacks the framing
 * overlay on the preview. previewCb then decodes each frame and, on a hit, releases the camera
 * before delivering the code. Because the camera is also released on pause and while the
 * manual-entry dialog is open, reInitCamera rebuilds the layout and reopens it. A host-app mode
 * without a supplier cashier swaps in a layout with a guest card and no options menu, and the
 * fragment registers with its host activity to receive ITOS scans through the same listener.
 */
package com.pos.mpos.prioscanner.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.common.OnITOSScan;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.hostapp.activities.HostAppActivity;
import com.pos.mpos.hostapp.adapters.HostAppTicketPartnerNamesListAdapter;
import com.pos.mpos.hostapp.model.HostAppGuestOrderHistoryListingModel;
import com.pos.mpos.hostapp.model.HostAppSearchResponseWithSingleUserModel;
import com.pos.mpos.hostapp.model.HostAppTicketsModel;
import com.pos.mpos.prioscanner.StartScanFragment;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.fragments.dualscreen.DualScreenMuseumExpiredTicketAfterScanFragment;
import com.pos.mpos.prioscanner.listener.CalendarScannerListener;
import com.pos.mpos.prioscanner.listener.CodeScannerListener;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.prioscanner.scanner.PrioScannerPreAssigned;
import com.pos.mpos.shop.payment.priopass.CameraFragment;
import com.pos.mpos.shop.payment.priopass.CameraPreview;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.NFCUtil;
import com.pos.mpos.utils.NetworkUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

/**
 * A simple {@link Fragment} subclass.
 */
public class ScannerFragment extends Fragment implements OnITOSScan {

    /**
     * Camera id passed to Camera.open and to the display-orientation helper; both calls must refer
     * to the same camera.
     */
    private static final int CAMERA_ID = 0;
    private View view;
    /**
     * Holds the most recent code, whether decoded from a frame or typed in the dialog; it is
     * overwritten on each delivery.
     */
    String scanresult = "";
    /**
     * When true, a decoded or typed code is delivered only if NetworkUtil reports connectivity;
     * otherwise a toast is shown. resetValues sets it back to true.
     */
    private boolean checkInternetConnection = true;
    /**
     * Set true once a frame decodes; onResume uses it to reopen the camera, since the scan path
     * has already released it.
     */
    private boolean barcodeScanned = false;
    /**
     * Marks that onPause released an open camera, so onResume knows to rebuild the scanner.
     */
    private boolean releasedOnPause = false;
    /**
     * Drives the manual autofocus loop: doAutoFocus requests focus only while this is true, and a
     * successful decode sets it false, which ends the loop.
     */
    private boolean previewing = true;
    private Camera mCamera;
    /**
     * ZBar scanner created anew in initControls each time the camera opens; previewCb scans frames
     * with it and reads its results.
     */
    private ImageScanner scanner;
    /**
     * Surface that shows the camera preview; releaseCamera removes it as a holder callback before
     * releasing the camera.
     */
    private CameraPreview mPreview;
    private CodeScannerListener codeScannerListener;
    private CalendarScannerListener calendarScannerListener;
    private FrameLayout preview;
    /**
     * Created only when the camera lacks continuous-picture focus, to schedule the manual
     * autofocus cycle.
     */
    private Handler autoFocusHandler;
    private LinearLayout cameraContainer;
    private EditText edQRCode;

    /**
     * Left and right channel volume for the beep, applied once when the MediaPlayer is prepared.
     */
    private float BEEP_VOLUME = 0.1f;
    MediaPlayer mediaPlayer;
    /**
     * Starts false; initDataOnResume sets it only when the ringer is in normal mode, so silent or
     * vibrate mode suppresses the beep.
     */
    private boolean playBeep = false;
    SuperActivity superActivity;
    PrioScannerSuperActivity prioScannerSuperActivity;
    Context context;
    /**
     * Guards the manual-entry dialog so repeated taps on the menu item open only one; cleared on
     * submit, on cancel and on every camera rebuild.
     */
    private boolean isPopUpShown = false;
    private LinearLayout llMainFrame;
    private LinearLayout ScanLayout;
    ImageView frame;
    LinearLayout llTop, llLeft, llRight, llBottom;
    GradientDrawable drawable;
    Menu menu;
    public MenuItem menuOpen;
    /**
     * Same guard for the calendar action; cleared by resetCalendar, reInitCamera and initView.
     */
    private boolean isCalendarOpen = false;
    private String alertTitle;
    private String hint = "";
    private TextView tvTitle;
    /**
     * When true, a decoded code is cut down to its last "/"-separated segment; when false the full
     * text is only trimmed. Supplier cashiers always get the cut.
     */
    public boolean trimScanCode = true;
    public LinearLayout llPartners;
    public RecyclerView rvPartnerName;
    public CardView cvMain;
    public TextView tvName, tvEmail, tvPassportNumber, tvPassNo, tvDOB_OI, tvPhoneNo;
    private LinearLayout nfcView;
    /**
     * Toggled by the navWeChat menu item; while true the entry dialog shows the intersolver title
     * and prefilled text, and the item icon is tinted white instead of grey.
     */
    boolean isIntersolverEnabled = false;

    public String getAlertTitle() {
        return alertTitle;
    }

    public void setAlertTitle(String alertTitle) {
        this.alertTitle = alertTitle;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public boolean isCheckInternetConnection() {
        return checkInternetConnection;
    }

    public void setCheckInternetConnection(boolean checkInternetConnection) {
        this.checkInternetConnection = checkInternetConnection;
    }

    public void setCodeScannerListener(CodeScannerListener codeScannerListener) {
        this.codeScannerListener = codeScannerListener;
    }

    public CalendarScannerListener getCalendarScannerListener() {
        return calendarScannerListener;
    }

    public void setCalendarScannerListener(CalendarScannerListener calendarScannerListener) {
        this.calendarScannerListener = calendarScannerListener;
    }

    public ScannerFragment() {
        // Required empty public constructor
    }

    /**
     * On API 23 and later the platform Fragment calls this overload. It keeps the context and
     * caches the host activity as whichever of the two scanner base types it is, checking
     * PrioScannerSuperActivity first, so a call sets at most one of the two fields. onResume and
     * onDestroy use these fields to register and unregister for ITOS scans.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (getActivity() instanceof PrioScannerSuperActivity) {
            prioScannerSuperActivity = ((PrioScannerSuperActivity) getActivity());
        } else if (getActivity() instanceof SuperActivity) {
            superActivity = ((SuperActivity) getActivity());
        }

    }

    /**
     * On older platforms only this overload runs, so the same caching is repeated here behind the
     * API-23 check; on newer platforms both overloads are called and the check leaves the work to
     * the Context version.
     */
    @Deprecated
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {
            this.context = activity;
            if (getActivity() instanceof PrioScannerSuperActivity) {
                prioScannerSuperActivity = ((PrioScannerSuperActivity) getActivity());
            } else if (getActivity() instanceof SuperActivity) {
                superActivity = ((SuperActivity) getActivity());
            }
        }
    }

    /**
     * Chooses the layout by mode: host app without a supplier cashier gets the guest-card layout,
     * every other case gets the framed camera layout. initView then opens the camera and
     * initDataOnResume sets the overlay colors and beep state. The returned view becomes
     * getView(), which setViewLayout later fills with rebuilt layouts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (AppUtil.isHostApp() && !isSupplierLoggedIn()) {
            view = inflater.inflate(R.layout.host_app_scanner_fragment, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_prio_scanner_camera, container, false);
        }
        initView(view);

        initDataOnResume();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only camera-layout mode turns on the options menu; host-app guest mode leaves it off.
        if (!AppUtil.isHostApp() || isSupplierLoggedIn()) {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Mirrors the onCreate check so guest mode inflates no items.
        if (AppUtil.isHostApp() && !isSupplierLoggedIn()) {
            return;
        }
        // The static flag picks between two menu resources; both must contain navEnterQrCode,
        // which is looked up and shown right after inflation, and the menu reference is kept for
        // setMenuCases and resetValues.
        if (PrioScannerPreAssigned.CALENDAR_OPTION_MENU) {
            inflater.inflate(R.menu.prio_scanner_pre_assigned_cal_enter_code, menu);
            this.menu = menu;
            menuOpen = menu.findItem(R.id.navEnterQrCode);
            menuOpen.setVisible(true);
        } else {
            inflater.inflate(R.menu.prio_scanner_enter_code, menu);
            this.menu = menu;
            menuOpen = menu.findItem(R.id.navEnterQrCode);
            menuOpen.setVisible(true);

        }

        // The first menu creation after launch consumes the static flag and applies the menu
        // rules. Later creations apply them only when the start-scan screen is visible or the
        // expired-ticket screen shows one of the two not-valid ticket types; otherwise the
        // enter-code item stays shown.
        if (PrioScanner.IS_FIRST_TIME_LAUNCHED) {
            PrioScanner.IS_FIRST_TIME_LAUNCHED = false;
            setMenuCases(true);
        } else {
            if (getFragmentManager() != null) {
                StartScanFragment prioFragment = (StartScanFragment) getFragmentManager().findFragmentByTag("StartScanFragment");
                if (prioFragment != null) {
                    if (prioFragment.isVisible()) {
                        setMenuCases(true);
                    }
                }
                DualScreenMuseumExpiredTicketAfterScanFragment fragment = (DualScreenMuseumExpiredTicketAfterScanFragment) getFragmentManager().findFragmentByTag("DualScreenMuseumExpiredTicketAfterScanFragment");
                if (fragment != null) {
                    if (fragment.isVisible() && (fragment.mTicketType == ScannerModalWithoutTicketsListingModal.TICKET_TYPE_NOT_VALID_WITH_VOUCHERS || fragment.mTicketType == ScannerModalWithoutTicketsListingModal.TICKET_TYPE_NOT_VALID)) {
                        setMenuCases(true);
                    }
                }
            }
        }
    }

    /**
     * this method is used to add and remove menu items according to set flags
     *
     * @param setMenu
     */
    public void setMenuCases(boolean setMenu) {
        // With setMenu true, a non-supplier cashier whose distributor cashier setting
        // allow_scan_exception equals 1 has the enter-code item hidden; a supplier cashier, a
        // missing user or any other setting leaves it shown. With setMenu false the item is always
        // shown. Every branch checks menu for null, so a call before the menu exists leaves the
        // items untouched.
        if (setMenu) {
            if (UserManager.getUser() != null && UserManager.getUser().getCashierType() != LoginPrioDataModal.SUPPLIER_CASHIER) {
                if (UserManager.getUser() != null
                        && UserManager.getUser().getDistributorData() != null
                        && UserManager.getUser().getDistributorData().getCashierSetting() != null
                        && UserManager.getUser().getDistributorData().getCashierSetting().getAllow_scan_exception() == 1) {
                    if (menu != null) {
                        menuOpen = menu.findItem(R.id.navEnterQrCode);
                        menuOpen.setVisible(false);
                    }
                } else {
                    if (menu != null) {
                        menuOpen = menu.findItem(R.id.navEnterQrCode);
                        menuOpen.setVisible(true);
                    }
                }
            } else {
                if (menu != null) {
                    menuOpen = menu.findItem(R.id.navEnterQrCode);
                    menuOpen.setVisible(true);
                }
            }
        } else {
            if (menu != null) {
                menuOpen = menu.findItem(R.id.navEnterQrCode);
                menuOpen.setVisible(true);
            }
        }
        // The navWeChat item is offered only when the host context is a PrioScanner and the
        // supplier settings enable intersolver; its icon tint mirrors isIntersolverEnabled, white
        // when on and grey when off. In any other host the item is hidden if the menu has it.
        if (context instanceof PrioScanner) {
            if (menu != null && (menuOpen = menu.findItem(R.id.navWeChat)) != null) {
                if (UserManager.getUser() != null
                        && UserManager.getUser().getSupplierSettings() != null
                        && UserManager.getUser().getSupplierSettings().isEnable_intersolver())
                    menuOpen.setVisible(true);
                else
                    menuOpen.setVisible(false);

                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_we_chat);
                if (isIntersolverEnabled)
                    drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));
                else
                    drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.grey_500), PorterDuff.Mode.SRC_IN));

                menuOpen.setIcon(drawable);
            }
        } else {
            if (menu != null && (menuOpen = menu.findItem(R.id.navWeChat)) != null)
                menuOpen.setVisible(false);
        }
    }

    public void resetCalendar() {
        isCalendarOpen = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // A second tap while the dialog is open is ignored until submit or cancel clears
            // isPopUpShown.
            case R.id.navEnterQrCode:
                if (!isPopUpShown) {
                    isPopUpShown = true;
                    enterQrCode();
                }
                return true;
            // Calendar taps go to calendarScannerListener, which must be set before this item is
            // used; the flag blocks repeats until resetCalendar or a camera rebuild clears it.
            case R.id.navCalendar:
                if (!isCalendarOpen) {
                    isCalendarOpen = true;
                    calendarScannerListener.calendarTapped();
                }
                return true;
            case R.id.navWeChat:
                // Flipping the flag first means the toast, prompt text and tint below all reflect
                // the new state. For example, turning it on shows the intersolver-enabled toast,
                // sets the start screen's prompt to the intersolver text if that screen is
                // visible, and tints the icon white.
                isIntersolverEnabled = !isIntersolverEnabled;
                menuOpen = menu.findItem(R.id.navWeChat);
                // The start-scan fragment is looked up so its prompt can follow the toggle; it is
                // updated only when visible.
                StartScanFragment prioFragment = (StartScanFragment) getActivity().getFragmentManager().findFragmentByTag("StartScanFragment");
                if (menuOpen != null) {
                    if (UserManager.getUser() != null
                            && UserManager.getUser().getSupplierSettings() != null
                            && UserManager.getUser().getSupplierSettings().isEnable_intersolver())
                        menuOpen.setVisible(true);
                    else
                        menuOpen.setVisible(false);

                    Drawable drawable = context.getResources().getDrawable(R.drawable.ic_we_chat);
                    if (isIntersolverEnabled) {
                        if (prioFragment != null && prioFragment.isVisible()) {
                            prioFragment.setText(getString(R.string.please_scan_intersolver));
                        }
                        Toast.makeText(context, getString(R.string.intersolver_enabled), Toast.LENGTH_SHORT).show();
                        drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));
                    } else {
                        if (prioFragment != null && prioFragment.isVisible()) {
                            prioFragment.setText(getString(R.string.please_scan_pass_or_qr_code));
                        }
                        Toast.makeText(context, getString(R.string.intersolver_disabled), Toast.LENGTH_SHORT).show();
                        drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.grey_500), PorterDuff.Mode.SRC_IN));
                    }
                    menuOpen.setIcon(drawable);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Releases the camera before showing the dialog so preview frames cannot deliver a code while
     * the user types; RE_INITCAMERA stays false until a code is accepted. Cancel reopens the
     * camera here, while submit does not reopen it in this method.
     */
    private void enterQrCode() {
        releaseCamera();
        PrioScanner.RE_INITCAMERA = false;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        LayoutInflater li = LayoutInflater.from(getActivity());
        View promptsView;
        // In guest mode the guest-card layout is used as the dialog body, so it must provide
        // edQRCode, tvTitle and the two buttons looked up below.
        if (AppUtil.isHostApp() && !isSupplierLoggedIn()) {
            promptsView = li.inflate(R.layout.host_app_scanner_fragment, null);
        } else {
            promptsView = li.inflate(R.layout.dialog_enter_qrcode, null);
        }

        alertDialogBuilder.setView(promptsView);

        // Not cancelable by back or outside taps, so the two buttons are the only exits, and both
        // keep isPopUpShown and the camera state in step.
        alertDialogBuilder.setCancelable(false);
        edQRCode = promptsView.findViewById(R.id.edQRCode);
        tvTitle = promptsView.findViewById(R.id.tvTitle);
        // Title and hint come from the values callers set, with null or empty keeping the layout
        // defaults. Intersolver mode overrides the title and prefills the field, so the prefilled
        // text counts as non-empty input on submit.
        if (getAlertTitle() != null && !getAlertTitle().isEmpty()) {
            tvTitle.setText(getAlertTitle());
        }
        if (isIntersolverEnabled)
            tvTitle.setText(getString(R.string.alert_dialog_intersolver));

        if (getHint() != null && !getHint().isEmpty()) {
            edQRCode.setHint(getHint());
        }
        if (isIntersolverEnabled)
            edQRCode.setText(getString(R.string.alert_dialog_please_enter_intersolver));
        final AlertDialog alertDialog = alertDialogBuilder.create();

        Button doneButton = promptsView
                .findViewById(R.id.doneButton);

        Button cancelButton = promptsView
                .findViewById(R.id.cancelButton);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input shows a "please enter text" toast when a custom hint is set,
                // otherwise the QR-specific toast, and the dialog stays open.
                if (edQRCode.getText().toString().isEmpty()) {
                    if (getHint() != null && !getHint().isEmpty()) {
                        Toast.makeText(getActivity(), getString(R.string.alert_dialog_please_enter_text), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.alert_dialog_please_enter_qrcode), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Offline with the check enabled, the dialog stays open so the user can retry,
                    // and the camera stays released.
                    if (checkInternetConnection && !NetworkUtil
                            .getConnectivityStatusString(getActivity())) {
                        Toast.makeText(getActivity(), getString(R.string.error_no_internet),
                                Toast.LENGTH_SHORT).show();

                    } else {
                        // Marks the camera for reinitialisation and stores the typed text
                        // untrimmed before handing it to the listener; the dialog closes even if
                        // no listener is set.
                        PrioScanner.RE_INITCAMERA = true;

                        scanresult = edQRCode.getText().toString();

                        if (codeScannerListener != null)
                            codeScannerListener.onCodeRetrieved(scanresult);
                        isPopUpShown = false;
                        alertDialog.dismiss();

                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Reopens the camera that was released when the dialog opened.
                reInitCamera();
                isPopUpShown = false;
            }
        });
        alertDialog.show();
    }

    @Override
    public void onPause() {
        // The camera is released while paused so other apps can use it, and reopened in onResume.
        if (mCamera != null) {
            try {
                // Failures inside releaseCamera are caught so super.onPause always runs.
                releaseCamera();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set only when a camera was actually held, so resuming after a failed camera open
            // does not trigger a rebuild.
            releasedOnPause = true;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning after a successful scan or a pause reopens the camera, because it was released.
        if (barcodeScanned || releasedOnPause) {
            // Clears the pause marker before the rebuild; barcodeScanned is cleared inside
            // reInitCamera.
            releasedOnPause = false;
            reInitCamera();
        }
        if (superActivity != null) {
            // The contains check keeps the fragment registered at most once per activity across
            // repeated resumes.
            if (superActivity.onITOSScans != null && !superActivity.onITOSScans.contains(this)) {
                superActivity.addITOSScansListener(this);
            }
        }
        if (prioScannerSuperActivity != null) {
            if (prioScannerSuperActivity.onITOSScans != null && !prioScannerSuperActivity.onITOSScans.contains(this)) {
                prioScannerSuperActivity.addITOSScansListener(this);
            }
        }
    }

    /**
     * Resets every scan flag, then, while the activity is still alive, replaces the fragment's
     * content with a fresh copy of the mode's layout and runs initView and initDataOnResume on it,
     * which reopens the camera and rebinds the overlay. Exceptions are logged and swallowed, so if
     * inflation fails the old view stays in place. Called after cancel, after offline or empty
     * scans, and from onResume.
     */
    public void reInitCamera() {
        isCalendarOpen = false;
        isPopUpShown = false;
        barcodeScanned = false;
        previewing = true;
        playBeep = false;

        if (getActivity() != null
                && !getActivity().isDestroyed()) {
            try {
                if (AppUtil.isHostApp() && !isSupplierLoggedIn()) {
                    setViewLayout(R.layout.host_app_scanner_fragment);
                } else {
                    setViewLayout(R.layout.fragment_prio_scanner_camera);
                }

                initView(view);
                initDataOnResume();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Prefers the attached context for the inflater and falls back to the activity; with neither,
     * nothing changes. The new view is stored in the view field before the root is checked, so
     * later lookups use it even when no root is attached; otherwise the root's children are
     * removed and the new layout is added at match-parent size.
     */
    private void setViewLayout(int fragmentId) {
        LayoutInflater inflater = null;
        if (context != null) {
            inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        } else if (getActivity() != null) {
            inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }
        if (inflater != null) {
            view = inflater.inflate(fragmentId, null);

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0f
            );
            view.setLayoutParams(param);
            // getView() returns the view created by onCreateView, so every rebuild nests the new
            // layout inside that first root rather than replacing the root.
            ViewGroup parent = (ViewGroup) getView();
            if (parent != null) {
                parent.removeAllViews();
                parent.addView(view);
            }

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Resets the scan flags, binds the views shared by both layouts, hides the layout shown on a
     * successful decode, and in guest mode binds and fills the guest card before initControls
     * opens the camera. Both layouts must provide ScanLayout, which is used here without a null
     * check.
     */
    private void initView(View view) {
        barcodeScanned = false;
        previewing = true;
        playBeep = false;
        isPopUpShown = false;
        isCalendarOpen = false;
        cameraContainer = view.findViewById(R.id.cameraContainer);
        ScanLayout = view.findViewById(R.id.ScanLayout);
        nfcView = view.findViewById(R.id.nfcView);

        ScanLayout.setVisibility(View.GONE);
        if (AppUtil.isHostApp() && !isSupplierLoggedIn()) {
            cvMain = view.findViewById(R.id.cvSMain);
            tvName = view.findViewById(R.id.tvSName);
            tvEmail = view.findViewById(R.id.tvSEmail);
            tvPassportNumber = view.findViewById(R.id.tvSPassportNumber);
            tvPassNo = view.findViewById(R.id.tvSPassNo);
            tvDOB_OI = view.findViewById(R.id.tvSDOB_OI);
            tvPhoneNo = view.findViewById(R.id.tvSPhoneNo);
            llPartners = view.findViewById(R.id.llPartners);
            rvPartnerName = view.findViewById(R.id.rvPartnerName);
            setUserData();
        }
        initControls(view);
    }

    /**
     * Reads the guest search response and the checked order list from the fragment arguments,
     * which must be present. When the response is there, the card shows each non-empty guest field
     * and hides the rest, and the partner strip lists partner names from every checked ticket;
     * without it, card and strip are hidden. The checked list is iterated without a null check, so
     * it must accompany the response.
     */
    public void setUserData() {
        HostAppSearchResponseWithSingleUserModel hostAppSearchResponse = null;
        ArrayList<HostAppGuestOrderHistoryListingModel> checkedArrayList = null;
        if (getArguments().containsKey(HostAppActivity.Companion.getTAG_ORDER_DETAIL_LISTING())) {
            if (getArguments().get(HostAppActivity.Companion.getTAG_ORDER_DETAIL_LISTING()) != null) {
                hostAppSearchResponse = (HostAppSearchResponseWithSingleUserModel) getArguments().get(HostAppActivity.Companion.getTAG_ORDER_DETAIL_LISTING());
                checkedArrayList = (ArrayList<HostAppGuestOrderHistoryListingModel>) getArguments().get(HostAppActivity.Companion.getTAG_CHECKED_LISTING());
            }
        }
        if (hostAppSearchResponse != null) {
            cvMain.setVisibility(View.VISIBLE);
            setVisibility(tvName, hostAppSearchResponse.getData().getGuest_details().getName());
            setVisibility(tvEmail, hostAppSearchResponse.getData().getGuest_details().getEmail_id());
            setVisibility(tvPassNo, hostAppSearchResponse.getData().getGuest_details().getActivated_pass_no());
            setVisibility(tvDOB_OI, hostAppSearchResponse.getData().getGuest_details().getDob());
            setVisibility(tvPhoneNo, hostAppSearchResponse.getData().getGuest_details().getPhone_number());

            // Mask all but the last six characters of the passport number
            String passportNo = "";
            // Example: "AB1234567" has nine characters, so the last six, "234567", are kept and
            // three asterisks are prepended, giving "***234567". Six characters or fewer are shown
            // unmasked, and null or empty leaves the field hidden.
            if (hostAppSearchResponse.getData().getGuest_details().getPassport_no() != null && !hostAppSearchResponse.getData().getGuest_details().getPassport_no().isEmpty()) {
                if (hostAppSearchResponse.getData().getGuest_details().getPassport_no().length() > 6) {
                    passportNo = hostAppSearchResponse.getData().getGuest_details().getPassport_no().substring(hostAppSearchResponse.getData().getGuest_details().getPassport_no().length() - 6, hostAppSearchResponse.getData().getGuest_details().getPassport_no().length());
                    for (int i = 0; i < hostAppSearchResponse.getData().getGuest_details().getPassport_no().length() - 6; i++) {
                        passportNo = "*" + passportNo;
                    }
                } else
                    passportNo = hostAppSearchResponse.getData().getGuest_details().getPassport_no();
            }
            setVisibility(tvPassportNumber, passportNo);

            ArrayList<String> partnerNames = new ArrayList<>();
            // Names are collected in ticket order without removing duplicates, so two checked
            // tickets for the same partner show the name twice.
            for (HostAppGuestOrderHistoryListingModel arrayList : checkedArrayList) {
                for (HostAppTicketsModel ticketsModel : arrayList.getTickets()) {
                    if (ticketsModel.getChecked()) {
                        if (ticketsModel.getBooking_details().getPartner_name() != null && !ticketsModel.getBooking_details().getPartner_name().isEmpty()) {
                            partnerNames.add(ticketsModel.getBooking_details().getPartner_name());
                        }
                    }
                }
            }

            // A horizontal list shows the names; the strip is hidden when no checked ticket has a
            // partner name.
            if (partnerNames.size() > 0) {
                llPartners.setVisibility(View.VISIBLE);
                HostAppTicketPartnerNamesListAdapter hostAppTicketPartnerNamesListAdapter = new HostAppTicketPartnerNamesListAdapter(getActivity(), partnerNames);
                rvPartnerName.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                rvPartnerName.setAdapter(hostAppTicketPartnerNamesListAdapter);
            } else {
                llPartners.setVisibility(View.GONE);
            }
        } else {
            cvMain.setVisibility(View.GONE);
            llPartners.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the view with the text when the value is non-empty; null or empty hides it so the card
     * has no blank rows.
     */
    private void setVisibility(TextView appCompatTextView, String value) {
        if (value != null && !value.isEmpty()) {
            appCompatTextView.setVisibility(View.VISIBLE);
            appCompatTextView.setText(value);
        } else {
            appCompatTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the fragment to its default scanning state: flags cleared, custom hint and title
     * emptied, connectivity check turned back on, overlay recolored to the colors used before a
     * decode, and the success layout hidden. Unlike setMenuCases, it hides the enter-code item. In
     * guest mode the NFC prompt is shown only when the device has an NFC adapter.
     */
    public void resetValues() {
        barcodeScanned = false;
        previewing = true;
        playBeep = false;
        isPopUpShown = false;
        isCalendarOpen = false;
        setHint("");
        setAlertTitle("");
        setCheckInternetConnection(true);
        if (!AppUtil.isHostApp() || isSupplierLoggedIn()) {
            if (llBottom != null)
                llBottom.setBackgroundColor(getResources().getColor(R.color.black54f));
            if (llLeft != null)
                llLeft.setBackgroundColor(getResources().getColor(R.color.black54f));
            if (llRight != null)
                llRight.setBackgroundColor(getResources().getColor(R.color.black54f));
            if (llTop != null)
                llTop.setBackgroundColor(getResources().getColor(R.color.black54f));

            if (drawable != null)
                drawable.setStroke(4, getResources().getColor(R.color.colorAccent));
        }
        if (ScanLayout != null)
            ScanLayout.setVisibility(View.GONE);
        if (menu != null)
            menu.findItem(R.id.navEnterQrCode).setVisible(false);
        if (AppUtil.isHostApp() && !isSupplierLoggedIn()) {
            if (nfcView != null) {
                if (NfcAdapter.getDefaultAdapter(context) != null) {
                    nfcView.setVisibility(View.VISIBLE);
                } else {
                    nfcView.setVisibility(View.GONE);
                }
            }
        }

    }

    // Mimic continuous auto-focusing
    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        // Each focus attempt, successful or not, schedules doAutoFocus one second later on
        // autoFocusHandler; doAutoFocus ends the cycle once previewing is false or the camera is
        // gone.
        public void onAutoFocus(boolean success, Camera camera) {
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };

    /**
     * Opens the camera, or shows an error dialog if that fails. Otherwise it sets the orientation,
     * configures the ZBar scanner and picks focus: continuous-picture mode when supported, or a
     * CameraPreview with autoFocusCB driving the manual loop. The preview surface is added to the
     * cameraPreview frame, and the overlay frame is removed and re-added so it is drawn above the
     * camera surface. Nothing happens while the fragment is detached.
     */
    private void initControls(View view) {
        if (getActivity() != null) {
            mCamera = getCameraInstance();
            if (mCamera == null) {
                callCameraErrorAlert();
            } else {
                CameraFragment.setCameraDisplayOrientation(getActivity(), CAMERA_ID, mCamera);
                scanner = new ImageScanner();
                // disable symbology 38, enable QR codes (64)
                scanner.setConfig(38, 0, 0);
                scanner.setConfig(64, 0, 1);

                // Continuous-picture mode is set through the parameters after the preview object
                // is built, so that path needs no handler or focus callback.
                Camera.Parameters parameter = mCamera.getParameters();

                List<String> focusModes = parameter
                        .getSupportedFocusModes();
                if (focusModes
                        .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    // set the focus mode
                    mPreview = new CameraPreview(getActivity(), mCamera, previewCb);
                    parameter
                            .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    // set Camera parameters
                    mCamera.setParameters(parameter);
                } else {
                    autoFocusHandler = new Handler();
                    mPreview = new CameraPreview(getActivity(), mCamera, previewCb,
                            autoFocusCB);
                }
                preview = view.findViewById(R.id.cameraPreview);

                // One device model gets its display orientation overridden to zero degrees after
                // the general orientation setup above.
                if(Build.MODEL.equals("Nexus 5X")){
                    mCamera.setDisplayOrientation(0);
                }

                llMainFrame = view.findViewById(R.id.llMainFrame);
                frame = view.findViewById(R.id.frame);
                // The four dimming panels and the frame border are bound only in camera-layout
                // mode; guest mode leaves them unbound, and later code either checks them for null
                // or uses them only outside guest mode.
                if (!AppUtil.isHostApp() || isSupplierLoggedIn()) {
                    llTop = view.findViewById(R.id.top_ll);
                    llLeft = view.findViewById(R.id.left_ll);
                    llRight = view.findViewById(R.id.right_ll);
                    llBottom = view.findViewById(R.id.bottom_ll);

                    drawable = (GradientDrawable) frame.getBackground();
                }
                preview.addView(mPreview);
                preview.removeView(llMainFrame);
                preview.addView(llMainFrame);


            }
        }
    }


    /*to clean up as much memory and resources as possible immediately.*/
    @Override
    public void onDestroy() {
        // Each teardown step has its own try, so a null or already released camera does not skip
        // the later steps or the listener removal.
        try {
            mCamera.stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mCamera.setPreviewCallback(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            releaseCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fragment stops receiving ITOS scans from whichever host activity it registered with.
        if (superActivity != null && superActivity.onITOSScans != null && superActivity.onITOSScans.size() > 0) {
            superActivity.removeITOSScansClickListener(this);
        }
        if (prioScannerSuperActivity != null && prioScannerSuperActivity.onITOSScans != null && prioScannerSuperActivity.onITOSScans.contains(this)) {
            prioScannerSuperActivity.removeITOSScansClickListener(this);
        }
        super.onDestroy();

    }


    /**
     * Paints the overlay panels and border in the colors used before a decode, then enables the
     * beep only when the ringer mode is normal and prepares the player. In guest mode the NFC
     * prompt appears only when NfcAdapter reports an adapter.
     */
    private void initDataOnResume() {
        if (!AppUtil.isHostApp() || isSupplierLoggedIn()) {
            if (llBottom != null)
                llBottom.setBackgroundColor(getResources().getColor(R.color.black54f));
            if (llLeft != null)
                llLeft.setBackgroundColor(getResources().getColor(R.color.black54f));
            if (llRight != null)
                llRight.setBackgroundColor(getResources().getColor(R.color.black54f));
            if (llTop != null)
                llTop.setBackgroundColor(getResources().getColor(R.color.black54f));

            if (drawable != null)
                drawable.setStroke(4, getResources().getColor(R.color.colorAccent));
        }

        playBeep = true;
        AudioManager audioService = (AudioManager) getActivity().getSystemService(getActivity().AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        if (AppUtil.isHostApp() && !isSupplierLoggedIn()) {
            if (nfcView != null) {
                if (NfcAdapter.getDefaultAdapter(context) != null) {
                    nfcView.setVisibility(View.VISIBLE);
                } else {
                    nfcView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Builds the player only once, on the music stream so the volume keys control it, loading the
     * raw beep resource at BEEP_VOLUME; a call with a player already present does nothing. If
     * loading or preparing throws IOException, the player is dropped and scans stay silent until a
     * later call builds one.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // Play the beep on the music stream.
            getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * Starts the prepared player when the beep is enabled; beepListener has already rewound it to
     * the start after the previous play.
     */
    private void playBeepSoundAndVibrate() {
        if (playBeep) {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        }
    }

    /**
     * Releases any camera this fragment still holds before opening CAMERA_ID, so rebuilds never
     * hold two instances. An open failure is logged and yields null, which initControls turns into
     * the error dialog.
     */
    public Camera getCameraInstance() {
        Camera cam = null;
        try {
            releaseCamera();
            cam = Camera.open(CAMERA_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cam;
    }

    /**
     * Order matters: the preview stops, the frame callback is cleared so previewCb receives no
     * more frames, the preview is removed as a surface-holder callback, and only then is the
     * camera released and the field nulled, which also makes repeat calls do nothing.
     */
    public void releaseCamera() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCamera.setPreviewCallback(null);
            mPreview.getHolder().removeCallback(mPreview);
            mCamera.release(); // release the camera for other applications
            mCamera = null;
        }
    }

    /**
     * Shows a non-cancelable camera error message whose OK button immediately pops the back stack
     * of the activity's fragment manager; an IllegalStateException while building or showing it is
     * logged.
     */
    private void callCameraErrorAlert() {
        try {
            new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.alert_dialog_camera_error))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.alert_btn_ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if (getActivity()
                                            != null
                                            && getActivity()
                                            .getFragmentManager()
                                            != null) {
                                        getActivity()
                                                .getFragmentManager()
                                                .popBackStackImmediate();
                                    }
                                }
                            }).show();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one autofocus cycle with autoFocusCB while the camera is open and previewing, and
     * only when FOCUS_MODE_AUTO is supported; otherwise autoFocusCB is not called again and the
     * loop stops.
     */
    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            if (mCamera != null && previewing) {
                Camera.Parameters parameter = mCamera.getParameters();

                List<String> focusModes = parameter
                        .getSupportedFocusModes();
                if (focusModes != null && focusModes
                        .contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    // set the focus mode
                    mCamera.autoFocus(autoFocusCB);
                }
            }
        }
    };

    /**
     * Wraps each preview frame as a Y800 image of the current preview size, falling back to 300 by
     * 300 if the parameters cannot be read, and scans it; scanImage returns the number of symbols
     * found, so any nonzero value is a hit. On a hit it shows the success layout, beeps, recolors
     * the overlay, picks the code, releases the camera and then either delivers the code or
     * reopens the camera.
     */
    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Size size = null;
            Image barcode;
            try {
                Camera.Parameters parameters = camera.getParameters();
                size = parameters.getPreviewSize();
                barcode = new Image(size.width, size.height, "Y800");
            } catch (Exception e) {
                e.printStackTrace();
                barcode = new Image(300, 300, "Y800");
            }
            barcode.setData(data);
            Log.e("barcode", barcode + "");
            int result = scanner.scanImage(barcode);

            if (result != 0) {
                ScanLayout.setVisibility(View.VISIBLE);
                playBeepSoundAndVibrate();
                if (!AppUtil.isHostApp() || isSupplierLoggedIn()) {
                    drawable.setStroke(4, getResources().getColor(R.color.colorPrimary));

                    llBottom.setBackgroundColor(getResources().getColor(R.color.colorPrimary54f));
                    llLeft.setBackgroundColor(getResources().getColor(R.color.colorPrimary54f));
                    llRight.setBackgroundColor(getResources().getColor(R.color.colorPrimary54f));
                    llTop.setBackgroundColor(getResources().getColor(R.color.colorPrimary54f));
                }
                // A valid bar code has been found. So, stop preview up until
                // users permits to scan more or stay in the same activity.
                previewing = false;
                // With several symbols in one frame, each overwrites scanresult, so the last one
                // returned is delivered.
                for (Symbol symbol : scanner.getResults()) {
                    String string = symbol.getData();

                    if (trimScanCode || isSupplierLoggedIn()) {
                        // Example: a decoded "a/b/TICKET1" splits on "/" and keeps "TICKET1".
                        // Trailing empty pieces are dropped by split, so "a/b/" keeps "b", and a
                        // code made only of slashes gives an empty array and leaves scanresult at
                        // its previous value.
                        String[] codeArray = string.split("/");
                        if (codeArray != null && codeArray.length > 0)
                            scanresult = codeArray[codeArray.length - 1]; // keep only the last path segment of the scanned code
                    } else {
                        scanresult = string.trim();
                    }
                    //remove extra spaces
                    scanresult = scanresult.trim();
                }
                // The camera is released right after the hit, so onResume and reInitCamera must
                // reopen it; barcodeScanned records that.
                barcodeScanned = true;
                if (mCamera != null) {
                    try {
                        mCamera.stopPreview();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (mCamera != null)
                    try {
                        mCamera.setPreviewCallback(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                try {
                    releaseCamera();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Offline with the check on, the code is dropped and the camera reopened for
                // another scan. An empty result after trimming shows a toast and also rescans;
                // only a non-empty code reaches the listener.
                if (checkInternetConnection && !NetworkUtil
                        .getConnectivityStatusString(getActivity())) {
                    Toast.makeText(getActivity(), getString(R.string.error_no_internet),
                            Toast.LENGTH_SHORT).show();
                    reInitCamera();
                } else if (scanresult != null && (scanresult == null || !scanresult.trim().isEmpty())) {
                    if (codeScannerListener != null)
                        codeScannerListener.onCodeRetrieved(scanresult);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.please_scan_valid_code),
                            Toast.LENGTH_SHORT).show();
                    reInitCamera();
                }
            }
        }
    };

    /**
     * True only when a user is logged in with the supplier cashier type; combined with
     * AppUtil.isHostApp it selects guest mode throughout the fragment.
     */
    private boolean isSupplierLoggedIn() {
        return UserManager.getUser() != null && UserManager.getUser().getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER;
    }

    /**
     * Codes from the activity's ITOS source skip the camera path entirely, with no connectivity
     * check or trimming, and go straight to the same listener as camera scans.
     */
    @Override
    public void onCodeITOSRetrieved(String result, NFCUtil.CodeType code) {
        Log.e("ScannedBy", "ITOS");
        if (codeScannerListener != null)
            codeScannerListener.onCodeRetrieved(result);
    }
}
