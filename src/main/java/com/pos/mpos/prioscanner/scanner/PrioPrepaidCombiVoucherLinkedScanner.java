/*
 * Runs a camera scan loop that fills in one pass number per ticket of a card, then sends a single
 * activation request for all of them. Each step is a fresh start of this activity: the intent
 * carries the pass list, the step index, the ticket count and the chosen slot. restartStep
 * rewrites those extras and relaunches, so retries, slot changes and moving to the next ticket all
 * take the same path. A preview frame that decodes is checked here in onPassScanned and then by
 * the pass check call, whose validPass callback stores the number in passes at the current index.
 * After the last ticket, callConfirmPassApi builds the request and onConfirmedPass opens the
 * activated screen; each failure callback except onAuthorizationError shows a message and restarts
 * the current step.
 */
package com.pos.mpos.prioscanner.scanner;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.pos.mpos.R;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.database.firebase.MyFireBaseAnalytics;
import com.pos.mpos.hostapp.model.HostAppGuestOrderModel;
import com.pos.mpos.prioscanner.activity.PrioScanncerCssPassActivated;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.fragments.reservationslots.PrioScannerReservationDialogFragment;
import com.pos.mpos.prioscanner.listener.ApiPrioConfirmedPass;
import com.pos.mpos.prioscanner.listener.ApiValidPassListener;
import com.pos.mpos.prioscanner.listener.ReservationSlotsCallback;
import com.pos.mpos.prioscanner.managers.receiptmanager.SupplierReceiptManager;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.PassModal;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.prioscanner.modal.ReservationSlotsExtraDataModel;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.shop.payment.priopass.CameraFragment;
import com.pos.mpos.shop.payment.priopass.CameraPreview;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Links a bleep pass to each ticket of a prepaid combi city card, one scan per ticket: the step
 * list shows which ticket is next. Each scanned pass is validated; when every ticket has its pass
 * they are activated together on the previously scanned pass, in the reserved slot (which can be
 * changed here) when the ticket needs a reservation.
 */
public class PrioPrepaidCombiVoucherLinkedScanner extends PrioScannerSuperActivity implements ApiPrioConfirmedPass, ApiValidPassListener {

    /**
     * The slots still bookable for the ticket being activated, read by the screen that opened this
     * one; the first is taken when no slot was chosen.
     */
    public static List<SlotsPerDate> perDates;

    /**
     * Index given to Camera.open and to the display orientation helper, so the same camera is
     * opened every time.
     */
    private static final int CAMERA_ID = 0;
    /**
     * Request code that onRequestPermissionsResult checks to tell the camera request apart from
     * any other.
     */
    private static final int MY_PERMISSIONS_REQUEST_camera = 2;
    /**
     * Left and right volume passed to MediaPlayer.setVolume for the beep, on its 0 to 1 scale.
     */
    private static final float BEEP_VOLUME = 0.10f;

    /**
     * Ticket data from the intent. Its data block supplies the title, the reservation flag, the
     * ticket and capacity ids and the combi flag, and the getters below that read it without a
     * null check throw if it is missing.
     */
    protected ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal;
    /**
     * Sent as pass_no in the activation; a scan equal to it is refused as a duplicate.
     */
    protected String previousPass;
    /**
     * Number of tickets to link. It is forced to passes.size() when the extra is zero, negative or
     * larger than the list, so it is 0 for an empty list. It sizes the step list and ends the loop
     * in validPass.
     */
    protected int cityCardCount;
    /**
     * Index in passes of the ticket being scanned now; each restart carries it forward, and only
     * validPass moves it on.
     */
    protected int startCount;
    /**
     * One entry per ticket. Entries before startCount hold numbers filled in by earlier steps, and
     * the whole list travels back through the intent on every restart.
     */
    protected ArrayList<PassModal> passes;
    /**
     * A date with exactly one time slot, as built in this class; null hides the slot row and
     * leaves the slot fields out of the activation.
     */
    protected SlotsPerDate selectedSlot;

    /**
     * Open camera or null. releaseCamera sets it to null, and onResume takes null as the sign to
     * reopen.
     */
    private Camera mCamera;
    /**
     * Kept so its surface callback can be removed on release and so onResume can take it out of
     * the frame before adding a new one.
     */
    private CameraPreview mPreview;
    private ImageScanner scanner;
    /**
     * Set only when continuous focus is not offered; it runs the delayed autofocus retries.
     */
    private Handler autoFocusHandler;
    /**
     * Cleared on a hit so the autofocus loop stops asking the camera to focus.
     */
    private boolean previewing = true;
    /**
     * Set by the first frame that decodes. Later frames are ignored, and onResume does not reopen
     * the camera, because the step ends in a restart or a new screen.
     */
    private boolean scanHandled = false;
    private MediaPlayer mediaPlayer;
    /**
     * True when the ringer is in normal mode or no audio service is found; it decides whether the
     * beep player is built and played.
     */
    private boolean playBeep = false;
    /**
     * Dialog for the call in flight. Each call makes a new one, and hideProgressDialog dismisses
     * it and clears the field.
     */
    private ProgressBarDialog progressBarDialog;
    /**
     * Text of the last decoded symbol after cutting at slashes and padding; validPass stores it in
     * passes.
     */
    private String scanresult = "";
    /**
     * The slot dialog while it is open, or null; it stops a second dialog from opening, and both
     * dialog callbacks clear it.
     */
    private PrioScannerReservationDialogFragment reservationDialogFragment;

    /**
     * Scan overlay views: the four side panes turn to the hit colour in previewCb and back to idle
     * in initDataOnResume.
     */
    private LinearLayout cameraContainer, llMainFrame, ScanLayout, llTop, llLeft, llRight, llBottom;
    private ImageView frame;
    /**
     * Background of the frame view; its stroke colour marks idle or hit.
     */
    private GradientDrawable drawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is added, so this runs
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);
        setContentView(R.layout.activity_prio_scanner);
        // Intent data must be read before checkPermission, because initView uses passes,
        // startCount and the slot.
        getIntentData();
        // With the permission already granted this builds the view and opens the camera now;
        // otherwise that waits for onRequestPermissionsResult.
        checkPermission();
        setToolbar();
        initToolbar();
    }

    /**
     * Reads the pass details, the pass linked to, the tickets to link and which one is next.
     */
    protected void getIntentData() {
        // Subclasses can override this to read another detail model, then call
        // readCommonIntentData for the shared extras.
        scannerModalWithoutTicketsListingModal = (ScannerModalWithoutTicketsListingModal) getIntent().getSerializableExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PRIO_DETAIL);
        readCommonIntentData();
    }

    /**
     * Restores the step state from the intent. Example: with three passes and a count extra of 5,
     * cityCardCount becomes 3; with the count extra missing it defaults to passes.size().
     */
    protected final void readCommonIntentData() {
        previousPass = getIntent().getStringExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS);
        // An unchecked cast of the serialized list; a missing extra gives an empty list so the
        // size checks below still work.
        passes = (ArrayList<PassModal>) getIntent().getSerializableExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PASSES_ARRAY);
        if (passes == null) {
            passes = new ArrayList<>();
        }
        cityCardCount = getIntent().getIntExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_CITY_CARD_COUNT, passes.size());
        // Keeps every index below cityCardCount valid for passes.get in callConfirmPassApi.
        if (cityCardCount <= 0 || cityCardCount > passes.size()) {
            cityCardCount = passes.size();
        }
        // Zero on the first start; restartStep writes the step for every later start.
        startCount = getIntent().getIntExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_START_COUNT, 0);
        selectedSlot = (SlotsPerDate) getIntent().getSerializableExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_SELECTED_SLOTS);
        // Only runs when the intent carries no slot, so a slot chosen in the dialog and carried by
        // restartStep wins over perDates.
        if (selectedSlot == null && isReservation() && perDates != null && perDates.size() > 0
                && perDates.get(0).getTimeslots() != null && perDates.get(0).getTimeslots().size() > 0) {
            // The copy keeps only the first time slot, matching how showSlot, changeSlot and the
            // activation each read get(0).
            selectedSlot = new SlotsPerDate();
            selectedSlot.setDate(perDates.get(0).getDate());
            selectedSlot.setActive(perDates.get(0).isActive());
            ArrayList<TimeSlot> timeSlots = new ArrayList<>();
            timeSlots.add(perDates.get(0).getTimeslots().get(0));
            selectedSlot.setTimeslots(timeSlots);
        }
    }

    /**
     * Returns an empty title when the ticket data is missing; otherwise returns the translated
     * ticket title, with the server title as the default.
     */
    protected String getTicketTitle() {
        if (scannerModalWithoutTicketsListingModal == null || scannerModalWithoutTicketsListingModal.getData() == null) {
            return "";
        }
        return TranslationManager.getDefaultTicketKeyTranslation(scannerModalWithoutTicketsListingModal.getData().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTitle());
    }

    /**
     * True only when the ticket data exists and its reservation flag equals the success code; this
     * decides whether a default slot is taken from perDates.
     */
    protected boolean isReservation() {
        return scannerModalWithoutTicketsListingModal != null && scannerModalWithoutTicketsListingModal.getData() != null
                && scannerModalWithoutTicketsListingModal.getData().getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS;
    }

    /**
     * Reads the ticket data without a null check, so it throws when that data is missing;
     * changeSlot passes the result to the slot dialog.
     */
    protected long getTicketId() {
        return scannerModalWithoutTicketsListingModal.getData().getTicket_id();
    }

    protected long getOwnCapacityId() {
        return scannerModalWithoutTicketsListingModal.getData().getOwn_capacity_id();
    }

    protected long getSharedCapacityId() {
        return scannerModalWithoutTicketsListingModal.getData().getShared_capacity_id();
    }

    void initToolbar() {
        setToolBarTitle(getString(R.string.activate_city_card));
        showToolBar(true);
    }

    /**
     * Builds the step for passes[startCount]: its title, the step list when the card has more than
     * one ticket, the slot row with its edit button, and then the camera through initControls.
     */
    private void initView() {
        cameraContainer = findViewById(R.id.cameraContainer);
        ScanLayout = findViewById(R.id.ScanLayout);
        // The hit overlay stays hidden until a frame decodes.
        ScanLayout.setVisibility(View.GONE);
        // Keeps the screen on while the camera waits for a code.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A startCount past the end of passes, as with an empty list, falls back to the ticket
        // title alone.
        PassModal current = passes.size() > startCount ? passes.get(startCount) : null;
        TextView tvTicketTitle = findViewById(com.citysightseeing.mpos.R.id.tvTicketTitle);
        if (current != null) {
            String title = current.getTitle() != null && !current.getTitle().isEmpty() ? current.getTitle() : getTicketTitle();
            // Example: a pass titled City Tour with the label Adult shows City Tour (Adult); an
            // empty pass title uses the ticket title instead.
            tvTicketTitle.setText(title + " (" + current.getTicket_type_label() + ")");
        } else {
            tvTicketTitle.setText(getTicketTitle());
        }

        LinearLayout llScanCounterUI = findViewById(R.id.llScanCounterUI);
        RecyclerView rvStep = findViewById(R.id.rvStep);
        // A single ticket needs no progress display, so the counter row is hidden.
        if (cityCardCount > 1) {
            llScanCounterUI.setVisibility(View.VISIBLE);
            rvStep.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            rvStep.setAdapter(new StepAdapter());
        } else {
            llScanCounterUI.setVisibility(View.GONE);
        }
        showSlot();
        // Tapping edit does nothing when no slot is set, because changeSlot returns early.
        findViewById(R.id.ivEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSlot();
            }
        });
        initControls();
    }

    /**
     * Shows the reserved date and slot: one time for a specific slot, from and till otherwise.
     */
    private void showSlot() {
        LinearLayout llSlots = findViewById(R.id.llSlots);
        // With no slot, or a slot with no time slots, the whole row is hidden.
        if (selectedSlot == null || selectedSlot.getTimeslots() == null || selectedSlot.getTimeslots().isEmpty()) {
            llSlots.setVisibility(View.GONE);
            return;
        }
        llSlots.setVisibility(View.VISIBLE);
        // Only the first time slot is shown.
        TimeSlot timeSlot = selectedSlot.getTimeslots().get(0);
        ((TextView) findViewById(R.id.tvSelectedDate)).setText(selectedSlot.getDate());
        ((TextView) findViewById(R.id.tvDay)).setText(selectedSlot.getDate());
        // The type match ignores case, and a null type counts as not specific.
        boolean specific = timeSlot.getType() != null && timeSlot.getType().equalsIgnoreCase("specific");
        findViewById(R.id.llSpecific).setVisibility(specific ? View.VISIBLE : View.GONE);
        findViewById(R.id.llNonSpecificFrom).setVisibility(specific ? View.GONE : View.VISIBLE);
        findViewById(R.id.llNonSpecifiTill).setVisibility(specific ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tvFromTime)).setText(timeSlot.getTo_time());
        ((TextView) findViewById(R.id.tvFrom)).setText(timeSlot.getFrom_time());
        ((TextView) findViewById(R.id.tvTill)).setText(timeSlot.getTo_time());
    }

    /**
     * Opens the slot dialog for the whole card with the current date and times preselected, then
     * restarts the current step with whatever comes back.
     */
    private void changeSlot() {
        if (selectedSlot == null || selectedSlot.getTimeslots() == null || selectedSlot.getTimeslots().isEmpty()) {
            return;
        }
        // A dialog that is already showing blocks a second one, so a double tap opens only one.
        if (reservationDialogFragment != null && reservationDialogFragment.getDialog() != null && reservationDialogFragment.getDialog().isShowing()) {
            return;
        }
        // The camera is freed before the dialog so scanning stops while a slot is picked; both
        // callbacks restart the step, and the restart reopens the camera.
        releaseCamera();
        ReservationSlotsExtraDataModel extraData = new ReservationSlotsExtraDataModel();
        extraData.setTicketId(getTicketId());
        extraData.setOwnCapacityId(getOwnCapacityId());
        extraData.setSharedCapacityId(getSharedCapacityId());
        extraData.setSelectedDate(selectedSlot.getDate());
        extraData.setFromTime(selectedSlot.getTimeslots().get(0).getFrom_time());
        extraData.setToTime(selectedSlot.getTimeslots().get(0).getTo_time());
        extraData.setPreAssignedId(0);
        // One ticket type entry per pass, each with a count of 1, so a card of three tickets sends
        // three entries.
        ArrayList<ReservationSlotsExtraDataModel.TicketType> ticketTypes = new ArrayList<>();
        for (PassModal passModal : passes) {
            ReservationSlotsExtraDataModel.TicketType ticketType = new ReservationSlotsExtraDataModel.TicketType();
            ticketType.setTpsId(passModal.getTps_id());
            ticketType.setStartDate(passModal.getStartDate());
            ticketType.setEndDate(passModal.getEndDate());
            ticketType.setPax(passModal.getPax());
            ticketType.setCapacity(passModal.getCapacity());
            ticketType.setCount(1);
            ticketTypes.add(ticketType);
        }
        extraData.setTicketTypes(ticketTypes);
        reservationDialogFragment = PrioScannerReservationDialogFragment.newInstance(extraData, new ReservationSlotsCallback() {
            @Override
            public void onDateChange(String dateInDigit, TimeSlot timeSlot) {
                // Cleared first so the guard above lets a later tap open a new dialog.
                reservationDialogFragment = null;
                // The new slot keeps only the picked time slot and is marked active; restartStep
                // puts it in the intent, where it takes precedence over perDates on the next
                // start.
                SlotsPerDate slotsPerDate = new SlotsPerDate();
                slotsPerDate.setDate(dateInDigit);
                slotsPerDate.setActive(true);
                ArrayList<TimeSlot> timeSlots = new ArrayList<>();
                timeSlots.add(timeSlot);
                slotsPerDate.setTimeslots(timeSlots);
                selectedSlot = slotsPerDate;
                restartStep(startCount);
            }

            @Override
            public void onCancel() {
                reservationDialogFragment = null;
                restartStep(startCount);
            }
        });
        reservationDialogFragment.show(getFragmentManager(), PrioScannerReservationDialogFragment.class.getSimpleName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow takes the same exit as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so onBackPressed runs instead of the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaves the activation: supplier cashiers go back to the scanner.
     */
    @Override
    public void onBackPressed() {
        // With no user, or any other cashier type, the screen simply closes.
        if (UserManager.getUser() != null && UserManager.getUser().getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER) {
            startActivity(new Intent(this, PrioScanner.class));
        }
        finish();
    }

    /**
     * Starts this screen again for the given ticket, keeping the passes linked so far and the slot.
     */
    protected void restartStep(int step) {
        // The camera is freed before this instance finishes so the new instance can open it.
        releaseCamera();
        // The same intent is reused with these extras overwritten, so the ticket data and the
        // previous pass stay as they first came in.
        Intent intent = getIntent();
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_START_COUNT, step);
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PASSES_ARRAY, passes);
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_CITY_CARD_COUNT, cityCardCount);
        // With no slot, any slot extra already in the intent is left unchanged.
        if (selectedSlot != null) {
            intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_SELECTED_SLOTS, selectedSlot);
        }
        // The new instance rebuilds everything in onCreate from these extras, starting at the
        // given step.
        finish();
        startActivity(intent);
    }

    private void callCameraErrorAlert() {
        // The alert cannot be cancelled, so the only way out is OK, which closes the screen.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.alert_dialog_camera_error))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.alert_btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * Opens the camera and attaches a preview. If the camera cannot be opened it shows the error
     * alert and returns, leaving the scanner, the preview and the overlay views unset.
     */
    private void initControls() {
        mCamera = getCameraInstance();
        if (mCamera == null) {
            callCameraErrorAlert();
            return;
        }
        CameraFragment.setCameraDisplayOrientation(this, CAMERA_ID, mCamera);
        // The scanner settings are fixed before any frame reaches previewCb.
        scanner = new ImageScanner();
        scanner.setConfig(38, 0, 0);
        scanner.setConfig(64, 0, 1);

        Camera.Parameters parameters = mCamera.getParameters();
        // Continuous focus is used when the camera offers it. Otherwise the preview is given
        // autoFocusCB, and a handler is created for the one-second retries.
        if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            mPreview = new CameraPreview(this, mCamera, previewCb);
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            mCamera.setParameters(parameters);
        } else {
            autoFocusHandler = new Handler();
            mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
        }
        FrameLayout preview = findViewById(R.id.cameraPreview);
        // One device model has its display orientation reset to 0 after the general orientation
        // call.
        if (Build.MODEL.equals("Nexus 5X")) {
            mCamera.setDisplayOrientation(0);
        }
        llMainFrame = findViewById(R.id.llMainFrame);
        frame = findViewById(R.id.frame);
        llTop = findViewById(R.id.top_ll);
        llLeft = findViewById(R.id.left_ll);
        llRight = findViewById(R.id.right_ll);
        llBottom = findViewById(R.id.bottom_ll);
        drawable = (GradientDrawable) frame.getBackground();
        // The overlay is removed and added again after the preview so that it is drawn on top of
        // the camera surface.
        preview.addView(mPreview);
        preview.removeView(llMainFrame);
        preview.addView(llMainFrame);
    }

    /**
     * Resets the overlay to the idle colours, decides from the ringer mode whether to beep and
     * prepares the player. It needs the overlay views that initControls finds, which is why
     * checkPermission calls it only when the camera opened.
     */
    private void initDataOnResume() {
        int idle = getResources().getColor(R.color.black54f);
        llBottom.setBackgroundColor(idle);
        llLeft.setBackgroundColor(idle);
        llRight.setBackgroundColor(idle);
        llTop.setBackgroundColor(idle);
        drawable.setStroke(4, getResources().getColor(R.color.colorAccent));
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        playBeep = audioService == null || audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        initBeepSound();
    }

    /**
     * Frees any camera already held, then opens one. A failure, for example a camera already in
     * use, is logged and null is returned.
     */
    public Camera getCameraInstance() {
        Camera camera = null;
        try {
            releaseCamera();
            camera = Camera.open(CAMERA_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return camera;
    }

    /**
     * Stops the preview, detaches the frame callback and the surface callback, and then releases
     * the camera. Once mCamera is null, further calls do nothing.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            // A failing stopPreview is only logged, so the release below still runs.
            try {
                mCamera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCamera.setPreviewCallback(null);
            if (mPreview != null) {
                mPreview.getHolder().removeCallback(mPreview);
            }
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * After each focus attempt, whether it succeeded or not, the next attempt is queued one second
     * later.
     */
    private final Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };

    private final Runnable doAutoFocus = new Runnable() {
        public void run() {
            // The loop ends once a code was hit or the camera was released.
            if (previewing && mCamera != null) {
                mCamera.autoFocus(autoFocusCB);
            }
        }
    };

    /**
     * Decodes each preview frame. The first frame that yields a symbol colours the overlay, beeps,
     * extracts the pass number, frees the camera and passes the number to onPassScanned.
     */
    private final Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (scanHandled) {
                return;
            }
            Image barcode;
            try {
                // The frame is wrapped at the preview size; if the parameters cannot be read, a
                // fixed 300 by 300 size is used instead.
                Camera.Size size = camera.getParameters().getPreviewSize();
                barcode = new Image(size.width, size.height, "Y800");
            } catch (Exception e) {
                barcode = new Image(300, 300, "Y800");
            }
            barcode.setData(data);
            // A zero result means no symbol was found, so the frame is dropped and scanning goes
            // on.
            if (scanner.scanImage(barcode) == 0) {
                return;
            }
            // The flags are set first so that frames arriving during the handling below are
            // skipped.
            scanHandled = true;
            previewing = false;
            ScanLayout.setVisibility(View.VISIBLE);
            if (playBeep && mediaPlayer != null) {
                mediaPlayer.start();
            }
            int hit = getResources().getColor(R.color.colorPrimary54f);
            drawable.setStroke(4, getResources().getColor(R.color.colorPrimary));
            llBottom.setBackgroundColor(hit);
            llLeft.setBackgroundColor(hit);
            llRight.setBackgroundColor(hit);
            llTop.setBackgroundColor(hit);
            // With several symbols the last one wins. Only the text after the last slash is kept,
            // so a/b/123 gives 123; split drops trailing empty parts, so abc/ gives abc.
            for (Symbol symbol : scanner.getResults()) {
                String[] parts = symbol.getData().split("/");
                scanresult = parts.length > 0 ? parts[parts.length - 1].trim() : "";
            }
            // A 15-character number gets a leading zero to reach the 16 characters onPassScanned
            // requires; for example 123456789012345 becomes 0123456789012345.
            if (scanresult.length() == 15) {
                scanresult = "0" + scanresult;
            }
            releaseCamera();
            onPassScanned(scanresult);
        }
    };

    /**
     * A pass is taken when it has 16 characters and is neither the pass linked to nor a pass
     * already linked to another ticket of this card.
     */
    private void onPassScanned(String passNo) {
        // An empty read restarts the step without a message.
        if (passNo == null || passNo.isEmpty()) {
            restartStep(startCount);
            return;
        }
        // Matching ignores case. The ticket being scanned is skipped, so a number already stored
        // for it does not count as a clash.
        boolean alreadyUsed = passNo.equalsIgnoreCase(previousPass);
        for (int i = 0; i < passes.size() && !alreadyUsed; i++) {
            if (i != startCount && passNo.equalsIgnoreCase(passes.get(i).getPass_no())) {
                alreadyUsed = true;
            }
        }
        // The checks run in order (duplicate, then length, then network), and only the first
        // failing check shows its message before the restart.
        if (alreadyUsed) {
            Toast.makeText(this, getString(R.string.cant_add_the_same_pass_number), Toast.LENGTH_LONG).show();
            restartStep(startCount);
        } else if (passNo.length() != 16) {
            Toast.makeText(this, getString(R.string.pass_must_be_of_16_characters), Toast.LENGTH_SHORT).show();
            restartStep(startCount);
        } else if (!NetworkUtil.getConnectivityStatusString(this)) {
            Toast.makeText(this, getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
            restartStep(startCount);
        } else {
            // The result comes back through validPass or nonValidPAss, or one of the error
            // callbacks below; the handler is given the dialog along with the request.
            checkBleepPassApi(passNo);
        }
    }

    private void checkBleepPassApi(String passNo) {
        try {
            progressBarDialog = new ProgressBarDialog(this);
            progressBarDialog.showLoadingDialogFull("", getString(R.string.validating_pass));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pass_no", passNo);
            new ApiHandler(this).providePrioScannerCheckBleepPassValid().checkValidPass(jsonObject, progressBarDialog, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Activates every ticket of the card with its pass, in the chosen slot when there is one.
     */
    private void callConfirmPassApi() {
        try {
            progressBarDialog = new ProgressBarDialog(this);
            progressBarDialog.showLoadingDialogFull("", getString(R.string.progress_dialog_please_wait));
            JSONArray bleepPasses = new JSONArray();
            // Only the first cityCardCount passes are sent, one entry per ticket carrying its
            // scanned pass number.
            for (int i = 0; i < cityCardCount; i++) {
                PassModal passModal = passes.get(i);
                JSONObject bleepPass = new JSONObject();
                bleepPass.put("ticket_type", passModal.getTicket_type());
                bleepPass.put("pass_no", passModal.getPass_no());
                bleepPass.put("tps_id", passModal.getTps_id());
                bleepPass.put("clustering_id", passModal.getClustering_id());
                bleepPasses.put(bleepPass);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pass_no", previousPass);
            jsonObject.put("bleep_pass_no", bleepPasses);
            // Device time is sent both as GMT milliseconds and as a formatted local string, along
            // with the zone id.
            jsonObject.put("device_time", LocaleUtil.getGMTCurrentMillis());
            jsonObject.put("formatted_device_time", LocaleUtil.getDeviceCurrentTime_yyyy_MM_dd_HH_mm_ss());
            jsonObject.put("time_zone", LocaleUtil.getTimeZoneId());
            // The slot fields come from the first time slot and are left out when there is no
            // slot.
            if (selectedSlot != null && selectedSlot.getTimeslots() != null && !selectedSlot.getTimeslots().isEmpty()) {
                jsonObject.put("selected_date", selectedSlot.getDate());
                jsonObject.put("from_time", selectedSlot.getTimeslots().get(0).getFrom_time());
                jsonObject.put("to_time", selectedSlot.getTimeslots().get(0).getTo_time());
                jsonObject.put("slot_type", selectedSlot.getTimeslots().get(0).getType());
            }
            // The POS point and shift are read from the saved settings and left out when none is
            // selected.
            SelectedPosPoint selectedPosPoint = Prefs.with(this).getObject(getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            if (selectedPosPoint != null) {
                jsonObject.put("pos_point_id", selectedPosPoint.getPosPointSettings().getPos_point_id());
                jsonObject.put("pos_point_name", selectedPosPoint.getPosPointSettings().getPos_point_name());
                jsonObject.put("shift_id", selectedPosPoint.getShiftId());
            }
            sendConfirmRequest(jsonObject);
        } catch (Exception e) {
            // Any failure here closes the dialog but does not restart the step.
            e.printStackTrace();
            hideProgressDialog();
        }
    }

    /**
     * Sends the activation of the prepaid card (api/activate_prepaid_bleep_pass).
     */
    protected void sendConfirmRequest(JSONObject jsonObject) throws Exception {
        // Adds the combi flag from the ticket data before sending; subclasses can override this
        // method to send a different request.
        jsonObject.put("is_combi_ticket", scannerModalWithoutTicketsListingModal.getData().getIs_combi_ticket());
        new ApiHandler(this).providePrioScannerConfirmPassApi().requestPrioScannerPrepaidConfirmedPass(jsonObject, this);
    }

    private void hideProgressDialog() {
        // Called with no dialog, or with one already closed, it only clears the field.
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
        }
        progressBarDialog = null;
    }

    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds after each play so the next start plays the beep from the beginning.
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Builds the player only once and only when beeping is on. If loading fails the player is
     * dropped, so no beep plays.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // The volume keys then adjust the music stream that the beep uses.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // The file descriptor is closed once the player has been given its data source.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * Returns false and asks for the camera when it is not granted; the answer arrives in
     * onRequestPermissionsResult, which calls this method again.
     */
    public boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_camera);
            return false;
        }
        initView();
        // Overlay setup needs initControls to have succeeded, since it uses the views found there.
        if (mCamera != null) {
            initDataOnResume();
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_camera) {
            // A refusal, or an empty result from a cancelled request, leaves the screen the same
            // way back does.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPermission();
            } else {
                onBackPressed();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera released in onPause is opened again and a new preview replaces the old one.
        if (mCamera == null && !scanHandled && mPreview != null) {
            ((FrameLayout) findViewById(R.id.cameraPreview)).removeView(mPreview);
            // After a hit, scanHandled stays true, so a screen waiting on a check does not reopen
            // the camera; a null mPreview means the first setup has not run yet.
            initControls();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Frees the camera whenever the screen leaves the foreground.
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        hideProgressDialog();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Stores the scanned number for the current ticket, then either moves to the next step or, at
     * the last ticket, activates the card. Example: with cityCardCount 3, step 0 restarts at 1,
     * step 1 restarts at 2, and step 2 sends the activation.
     */
    @Override
    public void validPass(String message) {
        hideProgressDialog();
        passes.get(startCount).setPass_no(scanresult);
        if (startCount + 1 < cityCardCount) {
            restartStep(startCount + 1);
        } else if (NetworkUtil.getConnectivityStatusString(this)) {
            callConfirmPassApi();
        } else {
            Toast.makeText(this, getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
            restartStep(startCount);
        }
    }

    /**
     * The check reports a valid pass twice, first through validPass(String), which links it; the
     * guest details that follow are not needed here.
     */
    @Override
    public void validPass(HostAppGuestOrderModel hostAppGuestOrderModel) {
    }

    /**
     * Every rejection, including server errors routed here, shows the generic invalid-pass text;
     * the server message is not shown.
     */
    @Override
    public void nonValidPAss(String message) {
        hideProgressDialog();
        Toast.makeText(this, getString(R.string.pass_not_valid), Toast.LENGTH_LONG).show();
        restartStep(startCount);
    }

    @Override
    public void onPrioServerError(String message) {
        nonValidPAss(message);
    }

    /**
     * A network error from the check shows the parsed error and retries the same step.
     */
    @Override
    public void onPrioVolleyError(VolleyError error) {
        hideProgressDialog();
        Toast.makeText(this, BaseAPI.parseVolleyError(error), Toast.LENGTH_LONG).show();
        restartStep(startCount);
    }

    /**
     * Stores the receipt data, logs the activation and opens the activated screen with the
     * response details; finishing afterwards removes this scanner from the back stack.
     */
    @Override
    public void onConfirmedPass(ScannerModalWithoutTicketsListingModal confirmPassModal) {
        hideProgressDialog();
        // The flag is true for cards with more than one ticket.
        SupplierReceiptManager.setActivatedPassReceiptData(confirmPassModal, cityCardCount > 1);
        MyFireBaseAnalytics.sendActivate(confirmPassModal, cityCardCount);
        ScannerModalWithoutTicketsListingModal.ScannerPassDetails data = confirmPassModal.getData();
        Intent intent = new Intent(this, PrioScanncerCssPassActivated.class);
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PRIO_DETAIL, confirmPassModal);
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_CITY_CARD_COUNT, cityCardCount);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, data.getShow_extend_button());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID, data.getUpsell_ticket_ids());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, data.getPass_no());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, data.getTicket_type());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME, data.getUpsell_left_time());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, data.getTicket_id());
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_IS_PREPAID, confirmPassModal.getIs_prepaid());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, data.getTps_id());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, TranslationManager.getDefaultTicketKeyTranslation(data.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, data.getTitle()));
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, data.getShowScannerReceipt(data.getShow_scanner_receipt()));
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, data.getVisitor_group_no());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE, data.getChannel_type());
        startActivity(intent);
        finish();
    }

    @Override
    public void onFailureConfirmPass(String message) {
        hideProgressDialog();
        // A null or empty server message falls back to the generic error text.
        Toast.makeText(this, message == null || message.isEmpty() ? getString(R.string.something_went_wrong) : message, Toast.LENGTH_LONG).show();
        restartStep(startCount);
    }

    @Override
    public void onVolleyError(VolleyError error) {
        hideProgressDialog();
        // The parsed error is shown on a snackbar over the camera container before the step
        // restarts.
        Snackbar.make(cameraContainer, BaseAPI.parseVolleyError(error), Snackbar.LENGTH_SHORT).show();
        restartStep(startCount);
    }

    @Override
    public void onAuthorizationError(String message) {
        // Only closes the dialog; the step is not restarted.
        hideProgressDialog();
    }

    @Override
    public void OnGroupCheckinConfirm(String message) {
    }

    /**
     * One step per ticket of the card: done, current or to come.
     */
    private class StepAdapter extends RecyclerView.Adapter<StepAdapter.StepHolder> {

        @Override
        public StepHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StepHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prio_scanner_step, parent, false));
        }

        @Override
        public void onBindViewHolder(StepHolder holder, int position) {
            // Step labels start at 1 while positions start at 0.
            holder.tvStep.setText(String.valueOf(position + 1));
            int background;
            // Steps before startCount show as done, the step at startCount as current and later
            // steps as pending; example with startCount 1 of 3: done, current, pending.
            if (position < startCount) {
                background = R.drawable.shape_step_done;
            } else if (position == startCount) {
                background = R.drawable.shape_step_current;
            } else {
                background = R.drawable.shape_step_pending;
            }
            holder.tvStep.setBackgroundResource(background);
        }

        @Override
        public int getItemCount() {
            // One step per ticket to link, so the list shows cityCardCount items.
            return cityCardCount;
        }

        class StepHolder extends RecyclerView.ViewHolder {
            final TextView tvStep;

            StepHolder(View itemView) {
                super(itemView);
                tvStep = itemView.findViewById(R.id.tvStep);
            }
        }
    }
}
