/*
 * Printer for full-page output through the Android print framework, with no device link to open.
 * connect only stores the activity. Each job then prints from that activity: Ticket passes the
 * work to PdfFormats, while Shift and Receipt capture a scroll view's drawing cache as a PNG and
 * hand the decoded bitmap to PrintHelper. Every print type this class does not replace keeps the
 * base class's NotImplemented job.
 */
package com.pos.mpos.printing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.print.PrintHelper;

import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.printing.formats.syncingrequest.pdf.PdfFormats;
import com.pos.mpos.settings.pospoints.cssendshift.dialog.CSSEndBalanceDialog;
import com.pos.mpos.shop.ordercompleted.OrderCompletedFragment;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.ticketlisting.TicketManager;

import java.io.ByteArrayOutputStream;

class A4Printer extends Printer {
    /**
     * Set by connect and read by every inner job. It is null until connect has run.
     */
    public Activity activity;

    /**
     * Reports success at once through connectCallBack. The outer final connect has just set that
     * callback, and its default handler marks the printer connected and no longer connecting.
     */
    @Override
    public final void connect(Activity context, boolean cancellable) {
        this.activity = context;
        connectCallBack.onConnectSuccess();
    }

    /**
     * The superclass constructor has already registered NotImplemented for every type. These puts
     * replace only TICKET, SHIFT and RECEIPT.
     */
    A4Printer() {
        getPrinterTypes().put(PrinterType.TICKET, new Ticket());
        getPrinterTypes().put(PrinterType.SHIFT, new Shift());
        getPrinterTypes().put(PrinterType.RECEIPT, new Receipt());
    }

    public class Ticket implements IPrinter {

        @Override
        public final void print(PrintCallBack printCallBack) {

            // The try below runs only when the current order, its request model and its total
            // amount all exist. Otherwise print returns without calling the callback.
            if(OrderHandler.getCurrentOrder() != null &&
                    OrderHandler.getCurrentOrder().getRequestModel() != null &&
                    OrderHandler.getCurrentOrder().getRequestModel().getTotal_amount() != null)
            try {
                // The callback is handed on to PdfFormats, together with the cart's combined
                // discount.
                new PdfFormats(activity, TicketManager.getShoppingCart().getCombiDiscount()).takeScreenShots(printCallBack);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    class Shift implements IPrinter {

        /**
         * Returns the dialog's content as PNG bytes, or an empty array when no end-balance dialog
         * is open. The cast requires the activity to be a SuperActivity.
         */
        byte[] usedToGetScreenShotOfView(Activity activity) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();

            final CSSEndBalanceDialog cssEndBalanceDialog = ((SuperActivity) activity).getEndBalanceTabDialog();
            if (cssEndBalanceDialog != null) {
                Bitmap screenshot = takeScreenShotOfView(cssEndBalanceDialog);
                // PNG is lossless, so Android ignores the quality value of 50.
                screenshot.compress(Bitmap.CompressFormat.PNG, 50, bytes);
            }
            return bytes.toByteArray();
        }

        Bitmap takeScreenShotOfView(CSSEndBalanceDialog svReceipt) {
            // Enabling the drawing cache lets getDrawingCache return a bitmap of what the scroll
            // view currently shows.
            svReceipt.nestedScrollView.setDrawingCacheEnabled(true);
            return svReceipt.nestedScrollView.getDrawingCache();
        }

        @Override
        public final void print(PrintCallBack callback) {
            try {
                final PrintHelper printHelper = new PrintHelper(activity);
                // SCALE_MODE_FIT scales the whole image to fit the page instead of cropping it to
                // fill the page.
                printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                printHelper.printBitmap("Receipt", BitmapFactory.decodeByteArray(usedToGetScreenShotOfView(activity), 0, usedToGetScreenShotOfView(activity).length));
                callback.onPrintSuccess();
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception becomes UNKNOWN_ERROR. The explicit text is used in place of the
                // table lookup.
                callback.onPrintFailed(new ErrorCodes.PrintErrors(ErrorCodes.ErrorCode.UNKNOWN_ERROR, e.getStackTrace().toString()));
            }
        }
    }

    public class Receipt implements IPrinter {

        byte[] usedToGetScreenShotOfView(Activity activity) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();

            // Found only if the fragment was added to the activity's framework FragmentManager
            // under this exact tag. Otherwise the method returns empty bytes.
            OrderCompletedFragment orderCompletedFragment = (OrderCompletedFragment) activity.getFragmentManager().findFragmentByTag("OrderCompletedFragment");
            if (orderCompletedFragment != null) {
                Bitmap screenshot = takeScreenShotOfView(orderCompletedFragment);
                screenshot.compress(Bitmap.CompressFormat.PNG, 50, bytes);
                return bytes.toByteArray();
            } else {
                return bytes.toByteArray();
            }
        }

        Bitmap takeScreenShotOfView(OrderCompletedFragment paymentFragment) {
            paymentFragment.getSvReceipt().setDrawingCacheEnabled(true);
            return paymentFragment.getSvReceipt().getDrawingCache();
        }

        @Override
        public final void print(PrintCallBack callback) {
            try {
                final PrintHelper printHelper = new PrintHelper(activity);
                printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                printHelper.printBitmap("Receipt", BitmapFactory.decodeByteArray(usedToGetScreenShotOfView(activity), 0, usedToGetScreenShotOfView(activity).length));
                callback.onPrintSuccess();
            } catch (Exception e) {
                e.printStackTrace();
                callback.onPrintFailed(new ErrorCodes.PrintErrors(ErrorCodes.ErrorCode.UNKNOWN_ERROR, e.getStackTrace().toString()));
            }
        }
    }

}
