/*
 * Prints documents by rendering each one to a Bitmap and handing it to a shared
 * PeripheralsManager. The constructor registers one IPrinter per PrinterType. connect() must run
 * before any print, because it creates the static manager that every print path calls. Ticket,
 * Receipt and SupplierReceipt stack several bitmaps vertically onto one white canvas of
 * PRINT_WIDTH, while Shift and CancelTicket each render a single block of text. Each print reports
 * its outcome through its PrintCallBack, and any exception becomes error code -999.
 */
package com.pos.mpos.printing.bbva;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Layout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.pos.mpos.VenueApp;
import com.pos.mpos.printing.ErrorCodes;
import com.pos.mpos.printing.IPrinter;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.printing.star.EnglishReceiptsImpl;
import com.pos.mpos.printing.star.ILocalizeReceipts;
import com.pos.mpos.settings.pospoints.cssendshift.CssShiftReportPrintOrEmail;
import com.pos.mpos.shop.ordercompleted.OrderCompletedFragment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import lorlavan.es.extralibrary.PeripheralsManager;

public class BbvaPrinter extends Printer {

    private static final String TAG = "BbvaPrinter";
    /**
     * Static, so every instance shares one manager, created on the first connect() and reused
     * afterwards.
     */
    private static PeripheralsManager manager;
    /**
     * Holds the activity passed to the most recent connect() call.
     */
    public Activity activity;

    public BbvaPrinter() {
        addPrinterType(PrinterType.TICKET, new Ticket());
        addPrinterType(PrinterType.RECEIPT, new Receipt());
        addPrinterType(PrinterType.SHIFT, new Shift());
        addPrinterType(PrinterType.CANCEL_RECEIPT, new CancelTicket());
        addPrinterType(PrinterType.SUPPLIER_RECEIPT, new SupplierReceipt());

        setPrinterModel(PrinterModel.BBVA);
        setPortNumber(9100);
    }

    /**
     * Callback shape for handing back a list of rendered bitmaps.
     */
    public interface GetBitmap {
        void getData(ArrayList<Bitmap> bitmaps);
    }

    /**
     * Stores the activity and lazily creates the manager from the application context. No device
     * is contacted, so a missing printer shows up only when a print fails.
     */
    @Override
    protected void connect(Activity activity, boolean isOnBackground) {
        this.activity = activity;
        if (manager == null) {
            manager = new PeripheralsManager(VenueApp.getAppContext());
        }
        // Success is reported unconditionally once the manager exists.
        connectCallBack.onConnectSuccess();
    }

    /**
     * Builds a 150x150 QR bitmap from contents. Uri.encode treats its second argument as
     * characters to leave unescaped, so the QR holds the percent-encoded text; for example, a
     * space becomes %20.
     */
    private Bitmap generateQRCode_general(String contents) {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();

        BitMatrix bitMatrix = null;
        try {
            String ur = Uri.encode(contents, "utf-8");
            contents = ur;
            bitMatrix = multiFormatWriter.encode(contents, BarcodeFormat.QR_CODE, 150, 150);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        // RGB_565 has no alpha channel, which is enough for pure black and white modules. The
        // loops copy each matrix cell (i, j) to the same pixel because the bitmap size matches the
        // requested matrix size.
        Bitmap bitmap = Bitmap.createBitmap(150, 150, Bitmap.Config.RGB_565);
        for (int i = 0; i < 150; i++) {
            for (int j = 0; j < 150; j++) {
                bitmap.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK: Color.WHITE);
            }
        }
        return bitmap;
    }

    /**
     * Prints every voucher from BbvaTicketFormat as one tall image, with a 20-pixel gap after each
     * voucher.
     */
    public class Ticket implements IPrinter {

        @Override
        public void print(PrintCallBack printCallBack) {
            ArrayList<Bitmap> bitmaps = null;
            try {
                BbvaTicketFormat format = new BbvaTicketFormat();
                bitmaps = format.getVouchers();

                // The canvas height is the sum of each non-null bitmap's height plus 20. For
                // example, vouchers of 300 and 100 pixels give 440, which includes a trailing gap.
                int height = 0;
                for (Bitmap bitmap : bitmaps) {
                    if (bitmap != null) {
                        height += bitmap.getHeight() + 20;
                    }
                }
                Bitmap result = Bitmap.createBitmap(BbvaReceiptFormat.PRINT_WIDTH, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                int goneHeight = 0;
                // Fills the canvas with white first, so the gaps and side margins print blank
                // instead of transparent.
                canvas.drawColor(Color.WHITE);
                Bitmap tmpbitmap = null;
                for (Bitmap bitmap : bitmaps) {
                    // tmpbitmap only records whether a bitmap has already been drawn. The first
                    // one always goes at the top-left whatever its width.
                    if(tmpbitmap==null) {
                        canvas.drawBitmap(bitmap, 0, 0, new Paint());
                        goneHeight += bitmap.getHeight() + 20;
                    }else{
                        // Later bitmaps up to 220 pixels wide are centred at x = (PRINT_WIDTH -
                        // width) / 2; with a PRINT_WIDTH of 400 and a 200-pixel image, x is 100.
                        // Wider bitmaps start at x = 0.
                        if(bitmap.getWidth()<=220){
                            canvas.drawBitmap(bitmap, (BbvaReceiptFormat.PRINT_WIDTH-bitmap.getWidth())/2, goneHeight, new Paint());
                        }else {
                            canvas.drawBitmap(bitmap, 0, goneHeight, new Paint());
                        }
                        goneHeight += bitmap.getHeight() + 20;
                    }
                    tmpbitmap = bitmap;
                }
                // The whole ticket goes to the printer in a single printBitmap call.
                manager.printBitmap(result);
                printCallBack.onPrintSuccess();
            } catch (Exception ex) {
                ex.printStackTrace();
                printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-999,ex.getStackTrace().toString()));
            }

        }

    }

    /**
     * Uses the same stacking layout as Ticket, with bitmaps from BbvaReceiptFormat.getOrderBitmap,
     * but centres only images up to 180 pixels wide.
     */
    public class Receipt implements IPrinter {

        /**
         * Returns the receipt view of the fragment tagged "OrderCompletedFragment" as PNG bytes,
         * or an empty array when no such fragment exists. PNG is lossless, so the quality value 50
         * has no effect.
         */
        byte[] usedToGetScreenShotOfView(Activity activity){
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            OrderCompletedFragment completedFragment = (OrderCompletedFragment) activity.getFragmentManager().findFragmentByTag("OrderCompletedFragment");
            if (completedFragment != null) {
                takeScreenShotOfView(completedFragment).compress(Bitmap.CompressFormat.PNG, 50, bs);
                return bs.toByteArray();
            }
            return bs.toByteArray();
        }

        /**
         * Turns on the drawing cache of the fragment's receipt view and returns that cached bitmap
         * as the screenshot.
         */
        Bitmap takeScreenShotOfView(OrderCompletedFragment Root) { Root.getSvReceipt().setDrawingCacheEnabled(true);
            return Root.getSvReceipt().getDrawingCache();
        }

        @Override
        public void print(PrintCallBack printCallBack) {
            try {
                BbvaReceiptFormat format = new BbvaReceiptFormat();
                ArrayList<Bitmap> bitmaps = format.getOrderBitmap();

                int height = 0;
                for (Bitmap bitmap : bitmaps) {
                    if (bitmap != null) {
                        height += bitmap.getHeight() + 20;
                    }
                }
                Bitmap result = Bitmap.createBitmap(BbvaReceiptFormat.PRINT_WIDTH, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                int goneHeight = 0;
                canvas.drawColor(Color.WHITE);
                Bitmap tmpbitmap = null;
                for (Bitmap bitmap : bitmaps) {
                    if(tmpbitmap==null) {
                        canvas.drawBitmap(bitmap, 0, 0, new Paint());
                        goneHeight += bitmap.getHeight() + 20;
                    }else{
                        // The centring threshold is 180 here, compared with 220 for tickets and
                        // supplier receipts.
                        if(bitmap.getWidth()<=180){
                            canvas.drawBitmap(bitmap, (BbvaReceiptFormat.PRINT_WIDTH-bitmap.getWidth())/2, goneHeight, new Paint());
                        }else {
                            canvas.drawBitmap(bitmap, 0, goneHeight, new Paint());
                        }
                        goneHeight += bitmap.getHeight() + 20;
                    }
                    tmpbitmap = bitmap;
                }
                manager.printBitmap(result);
                printCallBack.onPrintSuccess();
            } catch (Exception ex) {
                ex.printStackTrace();
                printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-999,ex.getStackTrace().toString()));
            }
        }
    }

    /**
     * Renders the shift report text as one centred, bold bitmap at PRINT_WIDTH and prints it.
     */
    public class Shift implements IPrinter {
        @Override
        public void print(PrintCallBack printCallBack) {
            try {
                String d = CssShiftReportPrintOrEmail.createShiftReceipt(null, 30.0, " ", false).toString();
                Bitmap shift = ILocalizeReceipts.createBitmapFromText(d, BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER);
                manager.printBitmap(shift);
                printCallBack.onPrintSuccess();
            } catch (Exception ex) {
                ex.printStackTrace();
                printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-999,ex.getStackTrace().toString()));
            }
        }
    }

    /**
     * Renders the cancellation order lines, followed by a newline, as one left-aligned bold
     * bitmap.
     */
    public class CancelTicket implements IPrinter {

        @Override
        public void print(PrintCallBack printCallBack) {
            try {
                String orderLines = new BbvaCancelTicketFormat().getOrderLines()+ "\n";
                Bitmap cancelTicket = ILocalizeReceipts.createBitmapFromText(orderLines, BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_NORMAL);
                manager.printBitmap(cancelTicket);
                printCallBack.onPrintSuccess();
            } catch (Exception ex) {
                ex.printStackTrace();
                printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-999,ex.getStackTrace().toString()));
            }
        }
    }

    /**
     * Stacks the supplier bitmaps with the same layout and 220-pixel centring threshold as Ticket.
     */
    public class SupplierReceipt implements IPrinter {

        @Override
        public void print(PrintCallBack printCallBack) {
            try {
                // Called for its side effect of filling BbvaSuppliertFormat.bitmaps
                new BbvaSuppliertFormat().getOrderLines();
                // The list is static, so it holds whatever the most recent getOrderLines call left
                // in it.
                ArrayList<Bitmap> bitmaps = BbvaSuppliertFormat.bitmaps;
                int height = 0;
                for (Bitmap bitmap : bitmaps) {
                    if (bitmap != null) {
                        height += bitmap.getHeight() + 20;
                    }
                }
                Bitmap result = Bitmap.createBitmap(BbvaReceiptFormat.PRINT_WIDTH, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                int goneHeight = 0;
                canvas.drawColor(Color.WHITE);
                Bitmap tmpbitmap = null;
                for (Bitmap bitmap : bitmaps) {
                    if(tmpbitmap==null) {
                        canvas.drawBitmap(bitmap, 0, 0, new Paint());
                        goneHeight += bitmap.getHeight() + 20;
                    }else{
                        if(bitmap.getWidth()<=220){
                            canvas.drawBitmap(bitmap, (BbvaReceiptFormat.PRINT_WIDTH-bitmap.getWidth())/2, goneHeight, new Paint());
                        }else {
                            canvas.drawBitmap(bitmap, 0, goneHeight, new Paint());
                        }
                        goneHeight += bitmap.getHeight() + 20;
                    }
                    tmpbitmap = bitmap;
                }
                manager.printBitmap(result);
                printCallBack.onPrintSuccess();
            } catch (Exception ex) {
                ex.printStackTrace();
                printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-999,ex.getStackTrace().toString()));
            }

        }
    }

}
