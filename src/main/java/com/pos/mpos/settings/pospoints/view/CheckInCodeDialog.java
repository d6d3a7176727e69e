/*
 * Builds and shows a dialog with the cashier code taken from UserManager's user, its distributor
 * data and cashier setting, and draws the same code as a QR bitmap with ZXing. Each call to
 * checkInCodeDialog makes a new Dialog, stores it in the field that getDialog returns, and shows
 * it. The close button dismisses that same dialog.
 */
package com.pos.mpos.settings.pospoints.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;

/**
 * Shows the signed-in cashier's check-in code, as text and as a QR code to scan at the POS
 * point.
 */
public class CheckInCodeDialog {

    private static final int QR_SIZE = 480;

    /**
     * Null until checkInCodeDialog runs; replaced on each later call.
     */
    private Dialog dialog;

    public Dialog getDialog() {
        return dialog;
    }

    public void checkInCodeDialog(Context context) {
        String code = null;
        // A missing link anywhere in the chain leaves code null, so the dialog shows the
        // missing-code text instead of failing.
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null
                && UserManager.getUser().getDistributorData().getCashierSetting() != null) {
            code = UserManager.getUser().getDistributorData().getCashierSetting().getCashier_code();
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_check_in_code);
        TextView tvCheckInCode = dialog.findViewById(R.id.tvCheckInCode);
        ImageView ivCheckInCode = dialog.findViewById(R.id.ivCheckInCode);
        Button btnClose = dialog.findViewById(R.id.btnCloseCheckInCode);
        // An empty code is handled like a missing one, since there is nothing to encode.
        if (code == null || code.isEmpty()) {
            tvCheckInCode.setText(R.string.check_in_code_missing);
            ivCheckInCode.setVisibility(View.GONE);
        } else {
            tvCheckInCode.setText(code);
            Bitmap qr = createQrCode(code);
            // createQrCode returns null when ZXing cannot encode the text; the image is then
            // hidden and only the text shows.
            if (qr != null) {
                ivCheckInCode.setImageBitmap(qr);
            } else {
                ivCheckInCode.setVisibility(View.GONE);
            }
        }
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private static Bitmap createQrCode(String code) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
            int[] pixels = new int[QR_SIZE * QR_SIZE];
            for (int y = 0; y < QR_SIZE; y++) {
                for (int x = 0; x < QR_SIZE; x++) {
                    // BitMatrix.get takes column then row, while the pixel array is row-major, so
                    // pixel (x, y) sits at y * 480 + x.
                    pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            return null;
        }
    }
}
