package com.pos.mpos.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pos.mpos.R;

/**
 * The wait dialog shown while the app works or waits for a server: a full one with a title and a
 * message over a dimmed screen, or a simple small one with a message. It cannot be cancelled by
 * the user; the code that showed it dismisses it.
 */
public class ProgressBarDialog {

    private final Context context;
    private final long timeoutMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog dialog;

    public ProgressBarDialog(Context context) {
        // A timeout of 0 never closes the dialog by itself.
        this(context, 0);
    }

    /**
     * A wait dialog that closes by itself after timeoutMillis, for waits with a known end.
     */
    public ProgressBarDialog(Context context, int timeoutMillis) {
        this.context = context;
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Shows the full wait dialog; an empty or null title shows only the message.
     */
    public void showLoadingDialogFull(String title, String message) {
        show(R.layout.dialog_progress_full, title, message);
    }

    /**
     * Shows the small wait dialog with the message.
     */
    public void showLoadingDialogSimple(String message) {
        show(R.layout.dialog_progress_simple, null, message);
    }

    private void show(int layout, String title, String message) {
        // A window cannot be shown on a finishing activity, so the call is dropped.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Only one dialog at a time: a previous one is closed first.
        dismissDialog();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvTitle = dialog.findViewById(R.id.tvProgressTitle);
        TextView tvMessage = dialog.findViewById(R.id.tvProgressMessage);
        // The simple layout may lack a title view. Both layouts must have tvProgressMessage.
        if (tvTitle != null) {
            tvTitle.setText(title);
            tvTitle.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        }
        tvMessage.setText(message);
        tvMessage.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
        dialog.show();
        if (timeoutMillis > 0) {
            // A timeout closes only the dialog it was set for. If that dialog was dismissed or
            // replaced meanwhile, the newer one stays open.
            final Dialog shown = dialog;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog == shown) {
                        dismissDialog();
                    }
                }
            }, timeoutMillis);
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window of a finished activity is already gone.
                e.printStackTrace();
            }
        }
        // Cleared even when not showing, so isProgressDialogShowing is false and a pending timeout
        // no longer matches.
        dialog = null;
    }

    public boolean isProgressDialogShowing() {
        return dialog != null && dialog.isShowing();
    }
}
