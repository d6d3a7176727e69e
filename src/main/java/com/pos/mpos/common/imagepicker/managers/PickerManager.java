package com.pos.mpos.common.imagepicker.managers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Gets a picture for the app from another app (the camera or the gallery), run from TempActivity:
 * asks for the permission it needs, starts the other app, optionally lets the user crop the
 * picture, and hands the picture's Uri to the listener.
 */
public abstract class PickerManager {

    /** Request codes TempActivity routes back here. */
    public static final int REQUEST_CODE_SELECT_IMAGE = 200;
    /**
     * The two permission codes keep the gallery's answer apart from the camera's when TempActivity
     * routes it back.
     */
    public static final int REQUEST_CODE_CAMERA_PERMISSION = 201;
    public static final int REQUEST_CODE_STORAGE_PERMISSION = 202;
    public static final int REQUEST_CODE_CROP = 69;

    /**
     * Receives the picture.
     */
    public interface OnImageReceivedListener {
        void onImageReceived(Uri uri);
    }

    protected Activity activity;
    /**
     * Filled by the camera flow; getImageFile returns it, so it is null until a camera picture
     * exists.
     */
    protected Uri mProcessingPhotoUri;
    private File file;
    private Uri uri;
    /**
     * False unless setCropRequired(true) was called; the caller decides from this whether to call
     * startCropActivity.
     */
    private boolean cropRequired;
    /**
     * Optional. Without it the picture is dropped, but the activity still finishes.
     */
    private OnImageReceivedListener imageReceivedListener;

    /**
     * The activity must stay the one running the picker: every result path finishes it.
     */
    public PickerManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts the other app that delivers the picture (with request code 200).
     */
    protected abstract void sendToExternalApp();

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public PickerManager setImageReceivedListener(OnImageReceivedListener imageReceivedListener) {
        this.imageReceivedListener = imageReceivedListener;
        return this;
    }

    public boolean isCropRequired() {
        return cropRequired;
    }

    public PickerManager setCropRequired(boolean cropRequired) {
        this.cropRequired = cropRequired;
        return this;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * The picture the camera wrote into the media store.
     */
    public Uri getImageFile() {
        return mProcessingPhotoUri;
    }

    protected String[] requiredPermissions() {
        // From API 33 the gallery needs no storage permission. The empty array lets
        // pickPhotoWithPermission go straight to the other app. Every other picker needs CAMERA.
        if (this instanceof ImagePickerManager) {
            return Build.VERSION.SDK_INT >= 33 ? new String[0] : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.CAMERA};
    }

    /**
     * Starts the other app, after asking for the permission it needs when that is missing.
     */
    public void pickPhotoWithPermission() {
        for (String permission : requiredPermissions()) {
            // One missing permission is enough to ask for the whole set again. The answer arrives
            // in handlePermissionResult, not here.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                int requestCode = this instanceof ImagePickerManager ? REQUEST_CODE_STORAGE_PERMISSION : REQUEST_CODE_CAMERA_PERMISSION;
                ActivityCompat.requestPermissions(activity, requiredPermissions(), requestCode);
                return;
            }
        }
        // Reached only when every permission is already held, including when the list is empty.
        sendToExternalApp();
    }

    public void handlePermissionResult(int[] grantResults) {
        // A single refusal ends the screen without starting the other app.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                activity.finish();
                return;
            }
        }
        // An empty result means the request was interrupted. It ends the screen, like a refusal.
        if (grantResults.length > 0) {
            sendToExternalApp();
        } else {
            activity.finish();
        }
    }

    /**
     * A file for a new picture in the app's picture folder.
     */
    protected File createImageFile(Context context) {
        // The name has seconds resolution. createTempFile adds a unique part, so two pictures in
        // the same second get different files.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir gives null when shared storage is not available. The picture then
        // goes to internal storage.
        if (folder == null) {
            folder = context.getFilesDir();
        }
        try {
            return File.createTempFile(name, ".jpg", folder);
        } catch (IOException e) {
            // If no file can be created, a File for the plain name is returned. Nothing exists on
            // disk at that path yet.
            return new File(folder, name + ".jpg");
        }
    }

    /**
     * Lets the user crop the picture in the device's crop app (result code 69).
     */
    public void startCropActivity() {
        // uri is both the input and, through EXTRA_OUTPUT, the output, so the cropped picture
        // overwrites the picked one. The write grant is needed for that.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // False asks the crop app to write the picture to EXTRA_OUTPUT rather than return it in
        // the result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
        // With no crop app on the device, the uncropped picture is delivered at once.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, REQUEST_CODE_CROP);
        } else {
            deliver(uri);
        }
    }

    public void handleCropResult(Intent data) {
        // Some crop apps return the new Uri in data. Others only write to EXTRA_OUTPUT, so uri is
        // the fallback.
        deliver(data != null && data.getData() != null ? data.getData() : uri);
    }

    public void handleCameraImage(Uri uri) {
        deliver(uri);
    }

    public void handleGalleryImage(Uri uri) {
        deliver(uri);
    }

    /**
     * Every result path ends here, so the listener is called at most once and the activity
     * finishes once.
     */
    private void deliver(Uri picture) {
        if (imageReceivedListener != null) {
            imageReceivedListener.onImageReceived(picture);
        }
        activity.finish();
    }
}
