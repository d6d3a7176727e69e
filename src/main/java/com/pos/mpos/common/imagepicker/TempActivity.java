/*
 * Hosts the image-picking flow as a short-lived activity. On creation it takes the shared picker
 * manager from GlobalHolder, makes itself that manager's activity and starts picking with
 * permission handling. Results come back here and go to the manager. A picker result (code 200) is
 * either handled directly as a gallery or camera image, or cropped first. A crop result (code 69)
 * goes to handleCropResult. A result that is not OK, or an unknown permission request, finishes
 * the activity.
 */
package com.pos.mpos.common.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.pos.mpos.common.imagepicker.constants.GlobalHolder;
import com.pos.mpos.common.imagepicker.managers.ImagePickerManager;
import com.pos.mpos.common.imagepicker.managers.PickerManager;

public class TempActivity extends AppCompatActivity {

    PickerManager pickerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pickerManager = GlobalHolder.getInstance().getPickerManager();
        // The manager must point at this activity first, because the camera manager launches its
        // capture intent through it.
        pickerManager.setActivity(this);

        pickerManager.pickPhotoWithPermission();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Crop result
                case 69:
                    pickerManager.handleCropResult(data);
                    break;
                // Picker result
                case 200:
                    Uri uri;
                    // Without cropping, an ImagePickerManager result is a gallery pick whose Uri
                    // comes in the intent. Any other manager is treated as the camera.
                    if (!pickerManager.isCropRequired()) {
                        if (pickerManager instanceof ImagePickerManager) {
                            uri = data.getData();
                            pickerManager.setUri(uri);
                            pickerManager.handleGalleryImage(uri);
                        } else {
                            //Camera
                            // Get fileImg from directory
                            Uri mImageUri = FileProvider.getUriForFile(TempActivity.this, "com.citysightseeing.mpos.provider", pickerManager.getFile());
                            pickerManager.handleCameraImage(mImageUri);
                        }
                    } else {
                        // With cropping, a gallery result carries its Uri. A camera result does
                        // not, so the Uri prepared before capture is used.
                        if (data != null && data.getData() != null) {
                            uri = data.getData(); // Try to get selected fileImg from gallery
                        }else{
                            uri  = pickerManager.getImageFile(); // get taken fileImg from camera

                        }
                        pickerManager.setUri(uri);
                        pickerManager.startCropActivity();
                    }
                    break;
            }
        } else {
            // A cancelled or failed result closes this activity and ends the flow.
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Both permission request codes share one handler that receives the grant results.
            case 202:
            case 201:
                pickerManager.handlePermissionResult(grantResults);
                break;
            default:
                finish();
                break;
        }
    }
}
