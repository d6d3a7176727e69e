/*
 * Wraps Firebase Storage to upload, download and display images, reporting results through
 * StorageListener. uploadFile compresses a Bitmap to JPEG and uploads the bytes. downloadFile
 * copies a reference into a temporary file. ImageViewHandler builds references under
 * images/tickets and images/distributor, with an id folder and an index file name. It resolves
 * download URLs, loads them into ImageViews with Glide and fetches the distributor logo.
 * DownloadAndUploadToFireBase decodes a URL into a Bitmap off the main thread, passes it to the
 * listener and, when asked, uploads it again through uploadFile.
 */
package com.pos.mpos.database.firebase;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class MyFireBaseStorage {


    /**
     * Every reference in this class is derived from this root of the default storage bucket.
     */
    public static StorageReference getMainRef() {
        return FirebaseStorage.getInstance().getReference();
    }

    /**
     * Only a Bitmap is uploaded; any other object, including null, does nothing, and the listener
     * is never called.
     */
    public static void uploadFile(final StorageReference imageRef, final Object imageDataObj, final StorageListener storageListener) {
        if (imageDataObj instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) imageDataObj;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 is the highest JPEG setting, so the whole image is kept at the largest
            // encoded size before upload.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] data = baos.toByteArray();
            imageRef.putBytes(data).addOnSuccessListener(new OnSuccessListener<
                    UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(final UploadTask.TaskSnapshot taskSnapshot) {
                    // Passes the upload session URI taken from the snapshot to the listener.
                    final Uri downloadUrl = taskSnapshot.getUploadSessionUri();
                    storageListener.onUploadCompleted(downloadUrl);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(final Exception exception) {
                    // On failure the listener receives onDownloadCompleted with an empty string,
                    // not onUploadCompleted, so callers see the failure as a String in that
                    // method.
                    storageListener.onDownloadCompleted("");
                    FirebaseCrashlytics.getInstance().log("6" + "UploadFileNPE caught");
                    FirebaseCrashlytics.getInstance().recordException(exception);
                }
            });
        }
    }

    /**
     * Success hands the listener the local File. A failed download calls nothing, and an
     * IOException while creating the temporary file is only printed, so in both cases the listener
     * never hears back.
     */
    static void downloadFile(final StorageReference imageRef, final StorageListener storageListener) {
        try {
            final File localFile = File.createTempFile("images", "jpg");

            imageRef.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                    // Successfully downloaded data to local file
                    storageListener.onDownloadCompleted(localFile);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                }
            });
        } catch (final IOException io) {
            io.printStackTrace();
        }
    }

    /**
     * onDownloadCompleted takes Object because callers may receive a File, a Bitmap that can be
     * null, or an empty string after a failed upload.
     */
    public interface StorageListener {
        void onUploadCompleted(Uri fireBaseFilePath);

        void onDownloadCompleted(Object objectPath);
    }

    public static class ImageViewHandler extends MyFireBaseStorage {
        /**
         * Both roots are built when the class first loads, which calls FirebaseStorage.getInstance
         * at that moment.
         */
        final static StorageReference TICKETREF = MyFireBaseStorage.getMainRef().child("images/tickets");
        final static StorageReference DISTRIBUTORREF = MyFireBaseStorage.getMainRef().child("images/distributor");
        static final String IMAGE_EXTENSION = ".jpg";
        static final String DISTRIBUTOR_LOGO_EXTENSION = ".png";

        /**
         * For example, ticketID 42 and imageIndex 3 give images/tickets/42/3.jpg. A null ticketID
         * throws on toString.
         */
        public static StorageReference getTicketRef(Long ticketID, Long imageIndex) {
            // appending ticket id as a folder.
            return TICKETREF.child(ticketID.toString()).child(imageIndex + IMAGE_EXTENSION);
        }

        /**
         * For example, distributorID 7 and imageIndex 1 give images/distributor/7/1.png.
         */
        public static StorageReference getDistributorRef(Long distributorID, Long imageIndex) {
            // appending distributor id as a folder.
            return DISTRIBUTORREF.child(distributorID.toString()).child(imageIndex + DISTRIBUTOR_LOGO_EXTENSION);
        }

        /**
         * Resolves the download URL, then fetches it with canUpload false, so the bitmap is only
         * stored on the current user and nothing is uploaded. A failure to resolve the URL is
         * ignored.
         */
        public static void downloadDistributorLogo(final StorageReference storage) {
            // Get the download URL
            storage.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri downloadUrl) {
                    new DownloadAndUploadToFireBase(new StorageListener() {
                        @Override
                        public void onUploadCompleted(Uri fireBaseFilePath) {
                        }

                        @Override
                        public void onDownloadCompleted(Object objectPath) {
                            // The instanceof test also rules out null, which doInBackground
                            // returns when decoding fails. The user check skips storing the logo
                            // when no one is logged in.
                            if (objectPath != null && objectPath instanceof Bitmap) {
                                Bitmap bmp = (Bitmap) objectPath;
                                if (bmp != null && UserManager.getUser() != null) {
                                    UserManager.getUser().setDistributorLogo(bmp);
                                }
                            }
                        }
                    }, storage, false).execute(downloadUrl.toString());
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                }
            });
        }

        /**
         * The context must be an Activity, because the success callback casts it to one. When
         * is_ARABIC is set, the given placeholder is replaced by the Arabic default.
         */
        public static void loadImageIntoImageView(Context context, final ImageView imageView, final StorageReference storageReference,
                                                  int placeholder, final boolean applyRoundedCorners, String... parameters) {

            if (VenueApp.is_ARABIC) {
                placeholder = R.drawable.arabic_default;
            }
            //Set default image.
            final int finalPlaceholder = placeholder;
            RequestManager glide = Glide.with(context);
            RequestOptions requestOptions;
            // CenterCrop runs before RoundedCorners, so the 16-pixel corners are rounded on the
            // already cropped image.
            if (applyRoundedCorners) {
                requestOptions = new RequestOptions()
                        .transforms(new CenterCrop(), new RoundedCorners(16))
                        .placeholder(placeholder)
                        .error(placeholder)
                        .dontAnimate();
            } else {
                requestOptions = new RequestOptions()
                        .placeholder(placeholder)
                        .error(placeholder)
                        .dontAnimate();
            }
            // The first load shows the placeholder drawable right away, while the download URL is
            // still being resolved.
            glide.applyDefaultRequestOptions(requestOptions);
            glide.load(placeholder)
                    .into(imageView);

            // Load the image using Glide
            Log.e("storageReference", storageReference.toString());
            storageReference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {
                    Log.e("ImageUrl", uri.toString());
                    // The URL arrives asynchronously, and Glide refuses to start a load for a
                    // destroyed Activity, so the callback stops here.
                    if (((Activity) context).isDestroyed()) {
                        return;
                    }
                    // The options are rebuilt with finalPlaceholder because placeholder is
                    // reassigned above, and the anonymous class can only capture a variable that
                    // is effectively final.
                    RequestManager glideNew = Glide.with(context);
                    RequestOptions requestOptionsNew;
                    if (applyRoundedCorners) {
                        requestOptionsNew = new RequestOptions()
                                .transforms(new CenterCrop(), new RoundedCorners(16))
                                .placeholder(finalPlaceholder)
                                .error(finalPlaceholder)
                                .dontAnimate();
                    } else {
                        requestOptionsNew = new RequestOptions()
                                .placeholder(finalPlaceholder)
                                .error(finalPlaceholder)
                                .dontAnimate();
                    }
                    glideNew.applyDefaultRequestOptions(requestOptionsNew);
                    glideNew.load(uri).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Logs the miss to Crashlytics. Returning false lets Glide go on and
                            // show the error drawable.
                            FirebaseCrashlytics.getInstance().log("0" + "ImageLoader" + "No Image Found" + e.toString());
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide set the drawable on the ImageView itself.
                            return false;
                        }
                    }).into(imageView);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                }
            });
        }
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread, so the listener
     * is always called on the main thread.
     */
    static class DownloadAndUploadToFireBase extends AsyncTask<String, Void, Bitmap> {
        private final StorageListener storageListener;
        StorageReference storageReference;
        private boolean canUpload=false;

        DownloadAndUploadToFireBase(StorageListener storageListener, StorageReference storageReference,boolean canUpload) {
            this.storageListener = storageListener;
            this.storageReference = storageReference;
            this.canUpload =canUpload;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            // Only the first argument passed to execute is read.
            String urlText = strings[0];
            Bitmap mIcon = null;
            try {
                // FirebasePerfUrlConnection records network metrics for the fetch. Any exception
                // leaves mIcon null.
                InputStream in = FirebasePerfUrlConnection.openStream(new URL(urlText));
                mIcon = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log("6" + "Error" + e.getMessage());
                e.printStackTrace();
            }
            return mIcon;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The listener receives the bitmap even when it is null. With canUpload set, a null
            // bitmap reaches uploadFile, which ignores it because it is not a Bitmap.
            storageListener.onDownloadCompleted(bitmap);
            if (canUpload)
            MyFireBaseStorage.uploadFile(storageReference, bitmap, storageListener);
        }
    }
}
