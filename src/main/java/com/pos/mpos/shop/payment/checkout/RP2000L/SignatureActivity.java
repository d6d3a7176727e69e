/*
 * Captures a handwritten signature, saves it as a PNG named after the current order's merchant
 * reference, uploads it to Firebase Storage and returns to the caller. Save first reads the local
 * autoprint preference. A background thread then takes the drawn bitmap, writes and uploads it,
 * sets the result, finishes the activity and, if autoprint is on, prints it. Cancel wipes the
 * drawing and re-enables save; print sends the bitmap in smallBitmap to the device printer. The
 * shared smallBitmap field links these paths, and onActivityResult can also fill it from a picked
 * image.
 */
package com.pos.mpos.shop.payment.checkout.RP2000L;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import android.widget.Toolbar;

import com.tormerix.aidl.OnPrinterListener;
import com.tormerix.services.ServiceManager;
import com.tormerix.widgets.HandWriteView;
import com.google.firebase.storage.StorageReference;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.database.firebase.MyFireBaseStorage;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.utils.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignatureActivity extends Activity implements View.OnClickListener {

    /**
     * Request code that onActivityResult checks to recognise the image picker started by
     * watchBitmap.
     */
    private static final int SELECT_BITMAP = 1;
    static final String IMAGE_EXTENSION = ".png";
    /**
     * Signatures are stored under images/signatures below the app's main storage reference, with
     * fileName as the object name.
     */
    static final StorageReference SIGNATUREREF = MyFireBaseStorage.getMainRef().child("images/signatures");

    private HandWriteView handWriteView;
    private Button btn_cancel;
    private Button btn_save;
    private Button btn_print;
    private Button btn_watch;
    private Handler handler = null;
    private Bitmap smallBitmap = null;
    private String path;
    private String fileName;
    /**
     * Set from the local preferences on each save tap, and read by the save thread after the
     * bitmap is written.
     */
    private boolean autoPrintSignature = false;

    private final String TAG = SignatureActivity.class.getName();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);
        setContentView(R.layout.elecsignature);

        initToolbar();
        initView();
    }

    private void initView() {
        handWriteView = (HandWriteView) findViewById(R.id.handwriteview);
        btn_cancel = (Button) findViewById(R.id.cancel);
        btn_save = (Button) findViewById(R.id.save);
        btn_print = (Button) findViewById(R.id.print);
        btn_cancel.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        btn_print.setOnClickListener(this);
    }


    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setActionBar(toolbar);
        getActionBar().setTitle(R.string.sign_activity_title);
    }

    /**
     * Writes the bitmap to the external storage root as the merchant reference plus .png, uploads
     * it and closes the activity. On success the result is RESULT_OK and the absolute path is
     * returned. On any exception the result is RESULT_CANCELED and an empty string is returned.
     * The activity finishes in both cases.
     */
    private String saveBitmap(Bitmap bitmap) {

        try {
            // Stored in a field because saveBitmapInFireBase reads it, so it has to be set before
            // the upload call.
            fileName = OrderHandler.getCurrentOrder().getMerchantReference() + IMAGE_EXTENSION;
            File file = new File(Environment.getExternalStorageDirectory(), fileName);

            Canvas canvas = new Canvas(bitmap);
            // DARKEN against white turns transparent pixels opaque white while darker strokes keep
            // their colour, giving the PNG a white background.
            canvas.drawColor(Color.WHITE, PorterDuff.Mode.DARKEN);
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

            Log.d(TAG, "bitmap saving succeed" + "\npath:" + file.getAbsolutePath());
            saveBitmapInFireBase(bitmap);
            setResult(Activity.RESULT_OK);
            finish();
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.d(TAG, "bitmap saving failed");
            e.printStackTrace();
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        return "";

    }

    /**
     * Both callbacks are empty, so nothing reacts to the upload finishing, and the activity does
     * not wait for it.
     */
    private void saveBitmapInFireBase(Bitmap bitmap) {

        MyFireBaseStorage.uploadFile(SIGNATUREREF.child(fileName), bitmap, new MyFireBaseStorage.StorageListener() {
            @Override
            public void onUploadCompleted(Uri uri) {

            }

            @Override
            public void onDownloadCompleted(Object data) {

            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                clearView();
                break;
            case R.id.save:
                SharedPreferences localPrefs = UserManager.getUser()
                        .getUserPreferences()
                        .get(UserPref.PrefType.LOCAL);
                // Autoprint runs in saveSignature once the current signature bitmap has been saved.
                autoPrintSignature = localPrefs.getBoolean(getString(R.string.pref_key_printer_rp2000_autoprint_signature), false);

                saveSignature();
                break;

            case R.id.print:
                printBitmap(smallBitmap);
                break;
        }
    }

    private void clearView() {
        handWriteView.clear();
        btn_save.setEnabled(true);
    }

    private void saveSignature() {
        // Only a signature that HandWriteView reports as valid is saved. Save then stays disabled
        // until cancel clears the view, so a second tap cannot start another save thread.
        Log.d(TAG, " #####  bSign :" + handWriteView.isValid());
        if (handWriteView.isValid()) {
            btn_save.setEnabled(false);
            new Thread() {
                public void run() {
                    // The drawn bitmap is kept in smallBitmap so that autoprint and the print
                    // button can use it after saving.
                    smallBitmap = handWriteView.getCachebBitmap();
                    path = saveBitmap(smallBitmap);
                    if (autoPrintSignature)
                        printBitmap(smallBitmap);
                }
            }.start();
        }
    }

    private void watchBitmap() {
        // Opens a system picker for any image type; the chosen picture comes back to
        // onActivityResult under SELECT_BITMAP.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, SELECT_BITMAP);
    }

    private void printBitmap(Bitmap bitmap) {
        // The check is on the smallBitmap field, not the argument; both callers in this class pass
        // smallBitmap, so the two are the same.
        if (smallBitmap == null) {
            Log.d(TAG, "please sign bitmap first!");
            return;
        } else {
            Log.d(TAG, "Print bitmap");
            JSONArray datas = new JSONArray();
            JSONObject jsnObject = new JSONObject();

            try {
                JSONObject data;
                data = new JSONObject();
                data.put("content-type", "jpg");
                data.put("position", "center");
                datas.put(data);

                // The job description becomes
                // {"spos":[{"content-type":"jpg","position":"center"}]} and is sent together with
                // the bitmap array.
                jsnObject.put("spos", datas);
                Bitmap[] bitmapList = new Bitmap[]{bitmap};
                // Printing is asynchronous, and the listener only logs start, finish and errors.
                // Failures to reach the printer service are caught below and printed.
                ServiceManager.getInstence().getPrinter().print(jsnObject.toString(), bitmapList, new OnPrinterListener() {
                    @Override
                    public void onError(int errorCode, String detailMsg) {
                        Log.d(TAG, "print error:" + errorCode + " " + detailMsg);
                    }

                    @Override
                    public void onFinish() {
                        Log.d(TAG, "print finish!");
                    }

                    @Override
                    public void onStart() {
                        Log.d(TAG, "print start!");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks return early and leave smallBitmap as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        ContentResolver resolver = getContentResolver();
        if (requestCode == SELECT_BITMAP) {
            try {
                Uri originalUri = data.getData();// get the uri of the picture
                Log.d(TAG, "get the uri of the picture");
                // The picked image is read through the content resolver into a byte array, which
                // is then decoded into smallBitmap.
                byte[] bytes = PicUtils.getBytesFromInputStream(resolver.openInputStream(Uri.parse(originalUri.toString())), 3500000);// Parse the image into an array of bytes
                Log.d(TAG, "Parse the image into an array of bytes ");
                smallBitmap = PicUtils.getPicFromBytes(bytes, null);
                Log.d(TAG, "Converts an image content resolution to an array of ImageView ");

                if (smallBitmap != null) {
                    // Images wider than 384 pixels go through zoomImage with 384, while narrower
                    // ones keep their size. Every decoded image then goes through switchColor.
                    if (smallBitmap.getWidth() > 384) {
                        smallBitmap = PicUtils.zoomImage(smallBitmap, 384);
                    }
                    smallBitmap = PicUtils.switchColor(smallBitmap);
                } else {
                    // When decoding yields null, smallBitmap stays null, so print only logs until
                    // a signature is saved or another image is picked.
                    Toast.makeText(this, R.string.signature_picture_not_available, Toast.LENGTH_SHORT).show();
                }

            } catch (IOException e) {
                System.out.println(e.getMessage());
            }
        }
    }
}
