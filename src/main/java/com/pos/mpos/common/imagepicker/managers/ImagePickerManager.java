/*
 * Opens the system chooser for any openable image content; the pick comes back to the activity
 * under the select-image request code, for the PickerManager base to deliver.
 */
package com.pos.mpos.common.imagepicker.managers;

import android.app.Activity;
import android.content.Intent;

/**
 * Lets the user choose a picture in the gallery.
 */
public class ImagePickerManager extends PickerManager {

    public ImagePickerManager(Activity activity) {
        super(activity);
    }

    @Override
    protected void sendToExternalApp() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE_SELECT_IMAGE);
    }
}
