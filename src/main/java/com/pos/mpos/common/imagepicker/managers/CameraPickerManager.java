/*
 * Launches the camera for the picker and chooses where the photo will be written before the camera
 * opens. If cropping is required, it inserts a new media store entry and has the camera write
 * there. Otherwise it creates an image file, stores it on the manager and passes a FileProvider
 * Uri for it. Either way the result returns as request code 200, which TempActivity handles.
 */
package com.pos.mpos.common.imagepicker.managers;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

public class CameraPickerManager extends PickerManager {

    public CameraPickerManager(Activity activity) {
        super(activity);
    }

    @Override
    protected void sendToExternalApp() {
        ContentValues values = new ContentValues(1);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");

        Intent intentPic = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Lets the camera app write to and read the output Uri.
        intentPic.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (isCropRequired()) {
            // Image will be saved into the media store
            mProcessingPhotoUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intentPic.putExtra(MediaStore.EXTRA_OUTPUT, mProcessingPhotoUri);
        } else {
            // Image will be saved into a new file served through the FileProvider
            File file = createImageFile(activity);
            setFile(file);
            Uri photoURI = FileProvider.getUriForFile(activity, "com.citysightseeing.mpos.provider", file);
            intentPic.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        }
        activity.startActivityForResult(intentPic, 200);
    }
}
