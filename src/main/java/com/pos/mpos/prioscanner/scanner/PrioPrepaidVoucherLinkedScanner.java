/*
 * Scans a pass barcode with the camera, checks it against the pass number handed over by the
 * previous screen and links the two through a validate call followed by a confirm call. Startup
 * runs onCreate, then getIntentData, then checkPermission; once the camera permission is granted,
 * initView and initControls open camera 0 and attach a preview whose frames go to previewCb, and
 * initDataOnResume tints the overlay and prepares the beep. A decoded frame is cut down to a
 * 16-character pass number and released from the camera, then sent to checkBleepPassApi. A valid
 * answer reaches validPass, which calls callConfirmPassApi, and a confirmed link reaches
 * callActivatedScreen. Every rejection or error relaunches this activity with the same pass
 * details and previousPass, so the cashier can scan again. State shared between callbacks lives in
 * fields: mCamera, barcodeScanned, previewing, scanresult, previousPass and the pass details
 * object.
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
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pos.mpos.R;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.database.firebase.MyFireBaseAnalytics;
import com.pos.mpos.hostapp.model.HostAppGuestOrderModel;
import com.pos.mpos.prioscanner.activity.MuseumExpiredTicketAfterScanActivity;
import com.pos.mpos.prioscanner.activity.PrioScanncerCssPassActivated;
import com.pos.mpos.prioscanner.activity.PrioScannerConfirmedActivity;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.listener.ApiPrioConfirmedPass;
import com.pos.mpos.prioscanner.listener.ApiValidPassListener;
import com.pos.mpos.prioscanner.managers.receiptmanager.SupplierReceiptManager;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.shop.payment.priopass.CameraFragment;
import com.pos.mpos.shop.payment.priopass.CameraPreview;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.io.IOException;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Scans a bleep pass, validates it and links it to the previously scanned pass.
 **/
public class PrioPrepaidVoucherLinkedScanner extends PrioScannerSuperActivity implements ApiPrioConfirmedPass, ApiValidPassListener {


    /**
     * Four dark strips around the scan window; initDataOnResume paints them with a dim black, and
     * previewCb repaints them with the primary colour once a barcode is decoded.
     */
    LinearLayout llLeft, llRight, llBottom, llTop;
    /**
     * Background of the frame view, cast to GradientDrawable in initControls; only its stroke
     * colour changes, from accent while waiting to primary after a decode.
     */
    GradientDrawable drawable;
    ImageView frame;
    /**
     * Created only when the camera lacks continuous-picture focus; autoFocusCB posts doAutoFocus
     * on it to repeat focusing.
     */
    private Handler autoFocusHandler;

    /**
     * Null whenever no camera is open; releaseCamera sets it back to null, and onResume takes null
     * as the sign that the camera must be reopened.
     */
    private Camera mCamera;
    private CameraPreview mPreview;
    /**
     * Set to true once a usable value is decoded, so that onResume does not reopen the camera
     * while the validate and confirm calls are pending.
     */
    private boolean barcodeScanned = false;
    /**
     * Cleared after a decode; doAutoFocus checks it to stop the repeating autofocus loop.
     */
    private boolean previewing = true;
    FrameLayout preview;

    /**
     * The same id is used for Camera.open and for the display orientation, so both refer to one
     * camera.
     */
    private static final int CAMERA_ID = 0;

    private LinearLayout cameraContainer;

    private ImageScanner scanner;

    MediaPlayer mediaPlayer;
    /**
     * True only when the ringer is in normal mode; checked both when the player is built and when
     * the beep is played.
     */
    private boolean playBeep = false;
    ProgressBarDialog progressBarDialog;
    /**
     * Applied to the left and right channels of the beep player.
     */
    private float BEEP_VOLUME = 0.10f;

    private LinearLayout ScanLayout;
    private LinearLayout llMainFrame;
    /**
     * Kept in a field rather than a local because validPass runs later, after the validation
     * response, and sends this same value to the confirm call.
     */
    String scanresult = "";
    /**
     * Tells onResume whether the camera may be reopened; it stays false until the permission is
     * granted.
     */
    private boolean isGranted;
    /**
     * Pass number from the earlier screen; the confirm call sends it as the main pass_no, and a
     * scan equal to it (ignoring case) is refused. If the extra is missing it is null, and
     * equalsIgnoreCase(null) returns false, so no scan is then refused as a duplicate.
     */
    private String previousPass;
    ApiHandler apiHandler;
    /**
     * Pass details from the launching intent; every relaunch passes them on, and
     * callConfirmPassApi reads is_combi_ticket and ticket_type from them.
     */
    ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal;

    /**
     * Sets up the full-screen scanner window, reads the intent data and asks for the camera permission.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before the content view is set, so these calls come
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(PrioPrepaidVoucherLinkedScanner.this);
        setContentView(R.layout.activity_prio_scanner);
        // The intent data is read before checkPermission, because a granted permission starts the
        // camera at once, and any frame callback that relaunches the screen needs these fields.
        getIntentData();//Getting data from previous screen
        // If the permission is already held, this builds the camera views right away; otherwise
        // the work continues in onRequestPermissionsResult.
        checkPermission();
        setToolbar();
        initToolbar();

    }

    /**
     * Reads the pass details and the previous pass number from the launching intent.
     */
    private void getIntentData() {
        // Both extras are read back under the same keys that every relaunch in this class writes
        // them with.
        scannerModalWithoutTicketsListingModal = (ScannerModalWithoutTicketsListingModal) getIntent().getSerializableExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PRIO_DETAIL);
        previousPass = getIntent().getStringExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera released in onPause is opened again and a new preview replaces the old one.
        if (isGranted && mCamera == null && !barcodeScanned && mPreview != null) {
            // The mPreview != null condition means this runs only after a first successful
            // initControls. On the first resume after onCreate the camera is still open, so
            // nothing happens; after onPause has released it, the stale surface is removed and a
            // new one is built.
            preview.removeView(mPreview);
            initControls();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Freeing the camera here lets other apps use it while this screen is hidden; onResume
        // opens it again.
        releaseCamera();
    }

    /**
     * Initiating the view of the activity
     */
    private void initView() {
        cameraContainer = findViewById(R.id.cameraContainer);
        ScanLayout = findViewById(R.id.ScanLayout);
        // Hidden until a barcode is decoded; previewCb makes it visible as feedback.
        ScanLayout.setVisibility(View.GONE);
        // Keeps the display awake for as long as the scanner window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initControls();

    }

    void initToolbar() {
        setToolBarTitle(getString(R.string.activate_city_card));
        showToolBar(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow follows the same rule used for back, a denied permission and an empty
        // scan: supplier cashiers return to PrioScanner, and anyone else simply closes this
        // screen.
        if (item.getItemId() == android.R.id.home) {
            if (UserManager.getUser() != null && UserManager.getUser().getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER) {
                Intent intent = new Intent(PrioPrepaidVoucherLinkedScanner.this, PrioScanner.class);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the overlay views and the drawable that initControls assigns, so it has to run after
     * initView; checkPermission keeps that order.
     */
    private void initDataOnResume() {

        llBottom.setBackgroundColor(getResources().getColor(R.color.black54f));
        llLeft.setBackgroundColor(getResources().getColor(R.color.black54f));
        llRight.setBackgroundColor(getResources().getColor(R.color.black54f));
        llTop.setBackgroundColor(getResources().getColor(R.color.black54f));

        // The stroke is 4 pixels wide in the accent colour while idle; previewCb switches it to
        // the primary colour after a hit.
        drawable.setStroke(4, getResources().getColor(R.color.colorAccent));

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent and vibrate modes both turn the beep off; only the normal ringer mode keeps it
        // on.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();


    }

    private void callCameraErrorAlert() {

        // The dialog cannot be cancelled, so pressing OK, which closes the activity, is the only
        // way out when the camera cannot be opened.
        new AlertDialog.Builder(PrioPrepaidVoucherLinkedScanner.this)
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
     * Opens the camera, configures the barcode scanner and the focus mode
     * and adds the camera preview to the layout
     */
    private void initControls() {

        // Returns null if the camera cannot be opened; that case shows the error dialog and stops
        // before any view is touched.
        mCamera = getCameraInstance();

        if (mCamera == null) {
            callCameraErrorAlert();
            return;
        }

        // Sets the display orientation through CameraFragment's helper, using the same camera id
        // this class opened.
        CameraFragment.setCameraDisplayOrientation(this, CAMERA_ID, mCamera);

        // Symbology and config values as used by the zbar native scanner
        scanner = new ImageScanner();
        scanner.setConfig(38, 0, 0);
        scanner.setConfig(64, 0, 1);


        Camera.Parameters parameters = mCamera.getParameters();

        // With continuous-picture focus the camera focuses by itself and the preview gets no
        // autofocus callback; otherwise the preview receives autoFocusCB and a Handler is created,
        // which drives the timed focus loop below.
        if (parameters.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            mPreview = new CameraPreview(PrioPrepaidVoucherLinkedScanner.this, mCamera,
                    previewCb);

            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            mCamera.setParameters(parameters);

        } else {
            autoFocusHandler = new Handler();
            mPreview = new CameraPreview(PrioPrepaidVoucherLinkedScanner.this, mCamera,
                    previewCb, autoFocusCB);
        }

        preview = findViewById(R.id.cameraPreview);
        // For one specific device model the display orientation is forced to 0, replacing the
        // value set by the helper above.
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

        // The preview is added first, then llMainFrame is removed and added again so it becomes
        // the last child of the FrameLayout and is drawn above the camera surface.
        preview.addView(mPreview);
        preview.removeView(llMainFrame);
        preview.addView(llMainFrame);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses go through onBackPressed, which applies the cashier-type rule; the key
        // event is still passed to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) onBackPressed();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A safe way to get an instance of the Camera object.
     */
    public Camera getCameraInstance() {
        Camera c = null;
        try {
            // Any camera held from before is released first, so that reopening after onPause does
            // not fail because this activity still holds it.
            releaseCamera();
            c = Camera.open(CAMERA_ID);
        } catch (Exception e) {
            // Camera.open throws when the camera is busy or missing; the exception is logged and
            // null is returned, which initControls turns into the error dialog.
            e.printStackTrace();
        }
        return c;
    }

    private void releaseCamera() {
        // The null check makes repeated calls harmless. The steps run in order: stop the frames,
        // detach previewCb so no late frame reaches it, unhook the preview's surface callback,
        // release the camera, then null the field so onResume knows to reopen it.
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCamera.setPreviewCallback(null);
            mPreview.getHolder().removeCallback(mPreview);
            mCamera.release();
            mCamera = null;
        }
    }

    // Mimic continuous auto-focusing
    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // Each focus attempt, whether or not it succeeded, schedules the next one 1000 ms
            // later. This forms the loop autoFocus, then callback, then 1 s delay, then autoFocus
            // again.
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };

    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            // The loop ends once a decode has cleared previewing or the camera has been released.
            if (previewing && mCamera != null)
                mCamera.autoFocus(autoFocusCB);
        }
    };

    /**
     * A callback object for the {@link Camera}. This drives the camera preview, rescans, etc. when a frame is captured.
     */
    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {

        public void onPreviewFrame(byte[] data, Camera camera) {
            Image barcode = null;
            try {
                Camera.Size size = camera.getParameters().getPreviewSize();
                // Wraps the raw frame as a zbar image in the Y800 greyscale format, using the
                // current preview size.
                barcode = new Image(size.width, size.height, "Y800");
            } catch (Exception e) {
                e.printStackTrace();
                // If the parameters cannot be read, for example on a camera that is being
                // released, the frame is tried as a 300 by 300 image.
                barcode = new Image(300, 300, "Y800");
            }


            barcode.setData(data);
            // Adds a note for every frame to the Crashlytics log, which travels with any later
            // crash report.
            FirebaseCrashlytics.getInstance().log("6barcode" + barcode.toString());

            // scanImage returns how many symbols it found; when it returns 0, nothing further
            // happens for this frame.
            int result = scanner.scanImage(barcode);

            if (result != 0) {


                // A decode while offline releases the camera and relaunches this screen.
                if (!NetworkUtil.getConnectivityStatusString(PrioPrepaidVoucherLinkedScanner.this)) {

                    Toast.makeText(PrioPrepaidVoucherLinkedScanner.this, getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();

                    releaseCamera();
                    // The current intent is reused with the pass details and previousPass written
                    // back in, so the new instance starts exactly as this one did; finish removes
                    // the old instance from the back stack.
                    Intent intent = getIntent();
                    intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PRIO_DETAIL, scannerModalWithoutTicketsListingModal);
                    intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, previousPass);
                    finish();
                    startActivity(intent);
                    return;
                }
                // Visual and audible feedback for a hit: the result layout appears, the beep
                // plays, and the frame and strips turn to the primary colour.
                ScanLayout.setVisibility(View.VISIBLE);

                playBeepSoundAndVibrate();

                drawable.setStroke(4, getResources().getColor(R.color.colorPrimary));

                llBottom.setBackgroundColor(getResources().getColor(R.color.colorPrimary54f));
                llLeft.setBackgroundColor(getResources().getColor(R.color.colorPrimary54f));
                llRight.setBackgroundColor(getResources().getColor(R.color.colorPrimary54f));
                llTop.setBackgroundColor(getResources().getColor(R.color.colorPrimary54f));

                // Stops the autofocus loop, because no further frames are needed.
                previewing = false;


                SymbolSet syms = scanner.getResults();

                // Keeps only the text after the last '/', trimmed. For example,
                // a/b/123456789012345 gives 123456789012345, and a value without any '/' is kept
                // whole. When several symbols are found, the last one wins.
                for (Symbol sym : syms) {
                    String[] number = sym.getData().split("/");
                    scanresult = number[number.length - 1];
                    scanresult = scanresult.trim();
                }
                // A 15-character value gets a leading zero to reach the required 16, so
                // 123456789012345 becomes 0123456789012345.
                if (scanresult.length() == 15) {
                    scanresult = "0" + scanresult;
                }
                // scanresult starts as an empty string, so a symbol with no text ends up here and
                // leaves the screen under the cashier-type rule.
                if (scanresult == null || scanresult.equals("")) {
                    if (UserManager.getUser() != null && UserManager.getUser().getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER) {
                        startActivity(new Intent(PrioPrepaidVoucherLinkedScanner.this, PrioScanner.class));
                        finish();
                    } else {
                        finish();
                    }
                } else {
                    // Set before the camera is freed, so that a resume happening during the API
                    // calls does not restart scanning.
                    barcodeScanned = true;
                    // Each shutdown step is guarded on its own, so a failure in one still lets the
                    // later steps run.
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


                    // Linking a pass to itself is refused; the comparison ignores case.
                    if (scanresult.equalsIgnoreCase(previousPass)) {
                        Toast.makeText(PrioPrepaidVoucherLinkedScanner.this, getString(R.string.cant_add_the_same_pass_number), Toast.LENGTH_LONG).show();

                        Intent intent = getIntent();
                        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PRIO_DETAIL, scannerModalWithoutTicketsListingModal);
                        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, previousPass);
                        finish();
                        startActivity(intent);
                        return;
                    } else if (scanresult.length() == 16) {
                    } else {
                        Toast.makeText(PrioPrepaidVoucherLinkedScanner.this, getString(R.string.pass_must_be_of_16_characters), Toast.LENGTH_SHORT).show();

                        Intent intent = getIntent();
                        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PRIO_DETAIL, scannerModalWithoutTicketsListingModal);
                        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, previousPass);
                        finish();
                        startActivity(intent);
                        return;
                    }
                    // Connectivity is checked again here, because the camera shutdown sits between
                    // this point and the first check.
                    if (NetworkUtil.getConnectivityStatusString(PrioPrepaidVoucherLinkedScanner.this)) {
                        checkBleepPassApi(scanresult);//Checking bleep pass Validation from api
                    } else {
                        Toast.makeText(PrioPrepaidVoucherLinkedScanner.this, getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
                        Intent intent = getIntent();
                        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PRIO_DETAIL, scannerModalWithoutTicketsListingModal);
                        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, previousPass);
                        finish();
                        startActivity(intent);
                    }
                }
            }
        }
    };

    /*
     * Call this method to check that the user has entered a valid prio bleep pass and deal with success scenarios
     * and failure scenarios
     * */
    private void checkBleepPassApi(final String passNo) {
        // Sends {"pass_no": passNo} with a full-screen loading dialog, passing the dialog and this
        // activity to the handler. The answer comes back through validPass, nonValidPAss,
        // onPrioVolleyError or onPrioServerError. An exception while building the request is only
        // printed.
        try {
            progressBarDialog = new ProgressBarDialog(this);
            progressBarDialog.showLoadingDialogFull("", getString(R.string.validating_pass));
            apiHandler = new ApiHandler(this);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pass_no", passNo);

            apiHandler.providePrioScannerCheckBleepPassValid().checkValidPass(jsonObject, progressBarDialog, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the link request. The earlier pass goes in pass_no, is_combi_ticket comes from the
     * pass details, and bleep_pass_no is an array holding one object with the pass details'
     * ticket_type and the scanned number, for example
     * {"pass_no":"P1","is_combi_ticket":..,"bleep_pass_no":[{"ticket_type":..,"pass_no":"0123456789012345"}]}.
     * The result arrives in onConfirmedPass, onFailureConfirmPass, onVolleyError or
     * onAuthorizationError, which close the dialog shown here.
     */
    private void callConfirmPassApi(final String passNo) {
        try {
            progressBarDialog = new ProgressBarDialog(this);
            progressBarDialog.showLoadingDialogFull("", getString(R.string.progress_dialog_please_wait));
            apiHandler = new ApiHandler(this);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pass_no", previousPass);
            jsonObject.put("is_combi_ticket", scannerModalWithoutTicketsListingModal.getData().getIs_combi_ticket());
            JSONArray jsonArraySupplierPrepaidPassDetail = new JSONArray();
            JSONObject jsonObjectSupplierPrepaidDetail = new JSONObject();
            jsonObjectSupplierPrepaidDetail.put("ticket_type", scannerModalWithoutTicketsListingModal.getData().getTicket_type());
            jsonObjectSupplierPrepaidDetail.put("pass_no", passNo);
            jsonArraySupplierPrepaidPassDetail.put(jsonObjectSupplierPrepaidDetail);
            jsonObject.put("bleep_pass_no", jsonArraySupplierPrepaidPassDetail);

            apiHandler.providePrioScannerConfirmPassApi().requestPrioScannerPrepaidConfirmedPass(jsonObject, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideProgressDialog() {
        // The dialog is dismissed only when it is showing, and the field is then cleared, so later
        // calls do nothing.
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
            progressBarDialog = null;
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding to the start lets the next start() play the beep from its beginning.
            mediaPlayer.seekTo(0);
        }
    };

    private void initBeepSound() {
        // The player is built at most once, and only when the beep is enabled.
        if (playBeep && mediaPlayer == null) {
            // The beep is played on the music stream.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                // A raw resource is read as a region of the app package, so the start offset and
                // length are passed along with the descriptor, which is closed once the data
                // source is set.
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                // Prepared synchronously, so start() can play immediately. On IOException the
                // player is dropped, and playBeepSoundAndVibrate then does nothing.
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        // Plays the prepared beep only when beeping is enabled and the player was built; no other
        // feedback is triggered here.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Request code that onRequestPermissionsResult matches to recognise the camera request.
     */
    private static final int MY_PERMISSIONS_REQUEST_camera = 2;

    /**
     * Returns whether the permission is already held. When it is, the views, camera and beep are
     * set up here; otherwise the system dialog is shown and setup waits for the result.
     */
    public boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            isGranted = false;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_camera);
        } else {
            isGranted = true;
            initView();
            initDataOnResume();
        }
        return isGranted;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_camera: {
                // An empty grantResults array, as when the request was interrupted, counts as a
                // denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isGranted = true;
                    // Runs checkPermission again, which now takes the granted branch and builds
                    // the scanner through the same path as a start with the permission already
                    // held.
                    checkPermission();
                } else {
                    // Without the camera this screen cannot work, so it is left under the
                    // cashier-type rule.
                    isGranted = false;
                    if (UserManager.getUser() != null && UserManager.getUser().getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER) {
                        startActivity(new Intent(PrioPrepaidVoucherLinkedScanner.this, PrioScanner.class));
                        finish();
                    } else {
                        finish();
                    }
                }
                return;
            }

        }
    }

    /**
     * Stops the preview and releases the camera when the activity is destroyed
     */
    @Override
    protected void onDestroy() {
        // onPause has normally released the camera already and set mCamera to null. Each step is
        // wrapped in its own try, so an exception from the calls on mCamera is caught, and
        // releaseCamera's null check then does nothing.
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
        super.onDestroy();
    }

    private void callExpiredActivity() {
        // Opens the expired screen with an empty time, title and type text and the plain valid
        // ticket type, without any pass data.
        Intent intent = new Intent(PrioPrepaidVoucherLinkedScanner.this, MuseumExpiredTicketAfterScanActivity.class);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, "");
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.TICKET_TYPE_VALID);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, "");
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, "");
        startActivity(intent);
        finish();
    }


    /**
     * Shows the expired screen when the scan countdown is set, otherwise the done screen.
     * The group check-in button is only offered for prepaid passes.
     *
     * @param scannerModalWithoutTicketsListingModal it contain object of pass
     */
    private void ShowDoneOrExpiredCase(ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal) {
        // The countdown flag alone decides between the expired screen and the done screen; prepaid
        // status only controls the group check-in button. For example, a prepaid pass with no
        // countdown and show_group_checkin_button equal to success opens the done screen with the
        // button, while a pass that is not prepaid never gets it.
        if (scannerModalWithoutTicketsListingModal.getIs_prepaid() == LoginPrioDataModal.TAG_SUCCESS) {
            if (scannerModalWithoutTicketsListingModal.getData().getIs_scan_countdown() == LoginPrioDataModal.TAG_SUCCESS) {
                callExpiredActivity(scannerModalWithoutTicketsListingModal);
            } else {
                if (scannerModalWithoutTicketsListingModal.getData().getShow_group_checkin_button() == LoginPrioDataModal.TAG_SUCCESS) {
                    showDoneScreen(scannerModalWithoutTicketsListingModal, true);
                } else {
                    showDoneScreen(scannerModalWithoutTicketsListingModal, false);
                }
            }
        } else {
            if (scannerModalWithoutTicketsListingModal.getData().getIs_scan_countdown() == LoginPrioDataModal.TAG_SUCCESS) {
                callExpiredActivity(scannerModalWithoutTicketsListingModal);
            } else {
                showDoneScreen(scannerModalWithoutTicketsListingModal, false);
            }
        }

    }

    /**
     * It is redirecting to {@link PrioScannerConfirmedActivity} which will show that ticket is done
     */
    private void showDoneScreen(ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal, boolean show_group_checkin) {
        // The hotel name is sent as the ticket title, and the title is looked up by numeric ticket
        // id with the raw title as fallback. The ticket type is converted with convertLongToInt,
        // and the count is sent as a string; this activity then closes.
        Intent intent = new Intent(PrioPrepaidVoucherLinkedScanner.this, PrioScannerConfirmedActivity.class);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getHotel_name());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_PRICE, scannerModalWithoutTicketsListingModal.getData().getPrice());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(Long.valueOf(scannerModalWithoutTicketsListingModal.getData().getTicket_id()), TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTitle()));
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_GROUP_CHECK_IN, show_group_checkin);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, scannerModalWithoutTicketsListingModal.getData().convertLongToInt(scannerModalWithoutTicketsListingModal.getData().getTicket_type()));
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, scannerModalWithoutTicketsListingModal.getData().getTicket_type_label());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, scannerModalWithoutTicketsListingModal);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_QUANTITY, String.valueOf(scannerModalWithoutTicketsListingModal.getData().getCount()));
        startActivity(intent);
        finish();
    }


    /**
     * It is redirecting to {@link MuseumExpiredTicketAfterScanActivity} which will show that ticket is expired
     */
    private void callExpiredActivity(ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal) {
        // Picks the screen type from is_late and countdown_interval. Not late with an empty
        // interval gives TICKET_TYPE_VALID; not late with an interval gives
        // TICKET_TYPE_VALID_WITH_TIME; late with an interval gives TICKET_TYPE_EXPIRED_WITH_TIME.
        // Late with an empty interval matches no branch, so nothing is opened and this screen
        // stays. The extras are the same in every branch apart from the ticket type.
        if (scannerModalWithoutTicketsListingModal.getData().getIs_late() != LoginPrioDataModal.TAG_SUCCESS && (scannerModalWithoutTicketsListingModal.getData().getCountdown_interval().isEmpty())) {
            Intent intent = new Intent(PrioPrepaidVoucherLinkedScanner.this, MuseumExpiredTicketAfterScanActivity.class);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, scannerModalWithoutTicketsListingModal.getData().getCountdown_interval());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.TICKET_TYPE_VALID);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, scannerModalWithoutTicketsListingModal.getData().getTicket_type_label());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, scannerModalWithoutTicketsListingModal);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, scannerModalWithoutTicketsListingModal.getData().getShow_extend_button());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getUpsell_ticket_ids());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, scannerModalWithoutTicketsListingModal.getData().getPass_no());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, scannerModalWithoutTicketsListingModal.getData().getTicket_type());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME, scannerModalWithoutTicketsListingModal.getData().getUpsell_left_time());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getTicket_id());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, scannerModalWithoutTicketsListingModal.getData().getTps_id());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, scannerModalWithoutTicketsListingModal.getData().getVisitor_group_no());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(Long.valueOf(scannerModalWithoutTicketsListingModal.getData().getTicket_id()), TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTitle()));
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getHotel_name());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE, scannerModalWithoutTicketsListingModal.getData().getChannel_type());
            startActivity(intent);
            finish();
        } else if (scannerModalWithoutTicketsListingModal.getData().getIs_late() != LoginPrioDataModal.TAG_SUCCESS && !(scannerModalWithoutTicketsListingModal.getData().getCountdown_interval().isEmpty())) {
            Intent intent = new Intent(PrioPrepaidVoucherLinkedScanner.this, MuseumExpiredTicketAfterScanActivity.class);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, scannerModalWithoutTicketsListingModal.getData().getCountdown_interval());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.TICKET_TYPE_VALID_WITH_TIME);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, scannerModalWithoutTicketsListingModal.getData().getTicket_type_label());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, scannerModalWithoutTicketsListingModal);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, scannerModalWithoutTicketsListingModal.getData().getShow_extend_button());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getUpsell_ticket_ids());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, scannerModalWithoutTicketsListingModal.getData().getPass_no());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, scannerModalWithoutTicketsListingModal.getData().getTicket_type());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME, scannerModalWithoutTicketsListingModal.getData().getUpsell_left_time());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getTicket_id());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, scannerModalWithoutTicketsListingModal.getData().getTps_id());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, scannerModalWithoutTicketsListingModal.getData().getVisitor_group_no());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(Long.valueOf(scannerModalWithoutTicketsListingModal.getData().getTicket_id()), TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTitle()));
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getHotel_name());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE, scannerModalWithoutTicketsListingModal.getData().getChannel_type());
            startActivity(intent);
            finish();
        } else if (scannerModalWithoutTicketsListingModal.getData().getIs_late() == LoginPrioDataModal.TAG_SUCCESS && !(scannerModalWithoutTicketsListingModal.getData().getCountdown_interval().isEmpty())) {
            Intent intent = new Intent(PrioPrepaidVoucherLinkedScanner.this, MuseumExpiredTicketAfterScanActivity.class);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, scannerModalWithoutTicketsListingModal.getData().getCountdown_interval());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.TICKET_TYPE_EXPIRED_WITH_TIME);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, scannerModalWithoutTicketsListingModal.getData().getTicket_type_label());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, scannerModalWithoutTicketsListingModal);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, scannerModalWithoutTicketsListingModal.getData().getShow_extend_button());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getUpsell_ticket_ids());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, scannerModalWithoutTicketsListingModal.getData().getPass_no());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, scannerModalWithoutTicketsListingModal.getData().getTicket_type());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME, scannerModalWithoutTicketsListingModal.getData().getUpsell_left_time());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getTicket_id());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, scannerModalWithoutTicketsListingModal.getData().getTps_id());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, scannerModalWithoutTicketsListingModal.getData().getVisitor_group_no());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(Long.valueOf(scannerModalWithoutTicketsListingModal.getData().getTicket_id()), TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTitle()));
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getHotel_name());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE, scannerModalWithoutTicketsListingModal.getData().getChannel_type());
            startActivity(intent);
            finish();
        }
    }

    /**
     * Goes back to the {@link PrioScanner} for supplier cashiers, otherwise just closes this screen.
     */
    @Override
    public void onBackPressed() {
        // The superclass back handling is not called, so finish is the only thing that closes the
        // activity here.
        if (UserManager.getUser() != null && UserManager.getUser().getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER) {
            startActivity(new Intent(PrioPrepaidVoucherLinkedScanner.this, PrioScanner.class));
            finish();
        } else {
            finish();
        }

    }

    private void callActivatedScreen(ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal) {
        // The receipt data and an activation analytics event with count 1 are recorded before
        // leaving, so both exist by the time the activated screen opens.
        SupplierReceiptManager.setActivatedPassReceiptData(scannerModalWithoutTicketsListingModal, true);
        MyFireBaseAnalytics.sendActivate(scannerModalWithoutTicketsListingModal, 1);
        Intent intent = new Intent(PrioPrepaidVoucherLinkedScanner.this, PrioScanncerCssPassActivated.class);
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PRIO_DETAIL, scannerModalWithoutTicketsListingModal);
        // Exactly one card is reported as activated by this flow.
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_CITY_CARD_COUNT, 1);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, scannerModalWithoutTicketsListingModal.getData().getShow_extend_button());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getUpsell_ticket_ids());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, scannerModalWithoutTicketsListingModal.getData().getPass_no());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, scannerModalWithoutTicketsListingModal.getData().getTicket_type());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME, scannerModalWithoutTicketsListingModal.getData().getUpsell_left_time());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getTicket_id());
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_IS_PREPAID, scannerModalWithoutTicketsListingModal.getIs_prepaid());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, scannerModalWithoutTicketsListingModal.getData().getTps_id());
        // Here the translated title, looked up by numeric ticket id, goes under TAG_TICKET_TITLE,
        // whereas showDoneScreen puts it under TAG_TITLE.
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, TranslationManager.getDefaultTicketKeyTranslation(Long.valueOf(scannerModalWithoutTicketsListingModal.getData().getTicket_id()), TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTitle()));
        // The receipt flag is computed from the raw show_scanner_receipt value through
        // getShowScannerReceipt.
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, scannerModalWithoutTicketsListingModal.getData().getShowScannerReceipt(scannerModalWithoutTicketsListingModal.getData().getShow_scanner_receipt()));
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, scannerModalWithoutTicketsListingModal.getData().getVisitor_group_no());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE, scannerModalWithoutTicketsListingModal.getData().getChannel_type());
        startActivity(intent);
        finish();
    }

    @Override
    public void onConfirmedPass(ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal) {
        /*Looking to api response and do the further execution over it*/
        callActivatedScreen(scannerModalWithoutTicketsListingModal);
        // Navigation is started first and the dialog is closed afterwards; both happen before this
        // instance finishes.
        hideProgressDialog();
    }

    @Override
    public void onFailureConfirmPass(String message) {
        // The server message is not shown; the dialog is closed, the camera freed, and the screen
        // relaunched for a new scan.
        hideProgressDialog();
        releaseCamera();
        /* If the response of the api is other than success
         * we restart this scanner with the same pass details*/
        Intent intent = getIntent();
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PRIO_DETAIL, scannerModalWithoutTicketsListingModal);
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, previousPass);
        // Here startActivity comes before finish, the reverse of the other relaunches; both forms
        // launch the same reused intent.
        startActivity(intent);
        finish();
    }

    @Override
    public void onVolleyError(VolleyError error) {
        hideProgressDialog();
        releaseCamera();
        /* If the api request fails
         * we restart this scanner with the same pass details*/
        Intent intent = getIntent();
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PRIO_DETAIL, scannerModalWithoutTicketsListingModal);
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, previousPass);
        startActivity(intent);
        finish();
        // The error text comes from BaseAPI.parseVolleyError and is shown as a snackbar anchored
        // on cameraContainer.
        Snackbar.make(cameraContainer, BaseAPI.parseVolleyError(error), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onAuthorizationError(String message) {
        // Only the dialog is closed; the screen neither navigates nor relaunches.
        hideProgressDialog();
    }

    @Override
    public void OnGroupCheckinConfirm(String message) {
    }

    @Override
    public void validPass(String message) {
        // The validated number is still in scanresult and is sent to the confirm call, provided
        // the device is still online.
        if (NetworkUtil.getConnectivityStatusString(PrioPrepaidVoucherLinkedScanner.this)) {
            callConfirmPassApi(scanresult);
        } else {
            Toast.makeText(PrioPrepaidVoucherLinkedScanner.this, getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
            Intent intent = getIntent();
            intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PRIO_DETAIL, scannerModalWithoutTicketsListingModal);
            intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, previousPass);
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void validPass(HostAppGuestOrderModel hostAppGuestOrderModel) {

    }

    @Override
    public void nonValidPAss(String message) {
        // The message passed in is ignored and a fixed pass-not-valid text is shown before the
        // relaunch.
        Toast.makeText(PrioPrepaidVoucherLinkedScanner.this, getString(R.string.pass_not_valid), Toast.LENGTH_LONG).show();
        Intent intent = getIntent();
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PRIO_DETAIL, scannerModalWithoutTicketsListingModal);
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, previousPass);
        finish();
        startActivity(intent);
    }

    @Override
    public void onPrioVolleyError(VolleyError error) {
        // Shows the parsed network error, then relaunches with the same pass details.
        Toast.makeText(PrioPrepaidVoucherLinkedScanner.this, BaseAPI.parseVolleyError(error), Toast.LENGTH_LONG).show();
        Intent intent = getIntent();
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PRIO_DETAIL, scannerModalWithoutTicketsListingModal);
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, previousPass);
        finish();
        startActivity(intent);
    }

    @Override
    public void onPrioServerError(String message) {
        // A server error gets the same fixed pass-not-valid text as an invalid pass, and the
        // server message is ignored.
        Toast.makeText(PrioPrepaidVoucherLinkedScanner.this, getString(R.string.pass_not_valid), Toast.LENGTH_LONG).show();
        Intent intent = getIntent();
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PRIO_DETAIL, scannerModalWithoutTicketsListingModal);
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, previousPass);
        finish();
        startActivity(intent);
    }
}
