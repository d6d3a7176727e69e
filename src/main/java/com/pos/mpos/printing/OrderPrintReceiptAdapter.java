/*
 * Print framework adapter that renders an order to PDF for the Android print service. onLayout
 * creates a fresh PrintedPdfDocument for the chosen media, derives the page size in points and
 * reports a page count. onWrite then draws each requested page, writes the document to the
 * destination descriptor and closes it. Both calls share the document, page size and page count
 * through fields, so onWrite relies on an earlier onLayout. Each drawn page shows only the title
 * followed by the order id.
 */
package com.pos.mpos.printing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;

import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;

import java.io.FileOutputStream;
import java.io.IOException;

public class OrderPrintReceiptAdapter extends PrintDocumentAdapter {

    private final Context context;
    private final String orderTitle;
    private final String orderId;
    private final RecyclerView rvOrderSummaryList;

    /**
     * onLayout overwrites this value before onWrite reads it.
     */
    private int totalpages = 4;
    private PdfDocument orderPdfDocument;
    private int pageHeight;
    private int pageWidth;
    /**
     * Left at zero by the three-argument constructor, which also leaves the list null.
     */
    private int amountOfProducts;

    public OrderPrintReceiptAdapter(Context context, String orderTitle, String orderId) {
        this.context = context;
        this.orderTitle = orderTitle;
        this.orderId = orderId;
        this.rvOrderSummaryList = null;
    }

    public OrderPrintReceiptAdapter(Context context, String orderTitle, String orderId, int amountOfProducts, RecyclerView rvOrderSummaryList) {
        this.context = context;
        this.orderTitle = orderTitle;
        this.orderId = orderId;
        this.amountOfProducts = amountOfProducts;
        this.rvOrderSummaryList = rvOrderSummaryList;
    }

    /**
     * The product count is a double, so the division keeps its fraction before rounding up. For 10
     * products, portrait gives ceil(10/4) = 3 pages and landscape gives ceil(10/6) = 2. Zero
     * products give 0.
     */
    private int computePageCount(PrintAttributes printAttributes) {
        int itemsPerPage = 4; // default item count for portrait mode
        double nrOfProducts = getPrintItemCount();

        PrintAttributes.MediaSize pageSize = printAttributes.getMediaSize();
        if (!pageSize.isPortrait()) {
            // Six items per page in landscape orientation
            itemsPerPage = 6;
        }

        // Determine number of pages
        return (int) Math.ceil(nrOfProducts  / itemsPerPage);
    }

    private int getPrintItemCount() {
        return amountOfProducts;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal, LayoutResultCallback callback,
                         Bundle extras) {

        // Create a new PdfDocument with the requested page attributes
        orderPdfDocument = new PrintedPdfDocument(context, newAttributes);

        // Page size in points (1/72 inch), from the media size in mils
        pageHeight = newAttributes.getMediaSize().getHeightMils()/1000 * 72;
        // Integer division drops any partial inch before scaling. For example, 8500 mils gives
        // 8500/1000 = 8, and 8 × 72 = 576 points.
        pageWidth = newAttributes.getMediaSize().getWidthMils()/1000 * 72;

        // The layout always reports a single page, whatever the product count.
        totalpages = 1;

        // Respond to cancellation request
        if (cancellationSignal.isCanceled() ) {
            callback.onLayoutCancelled();
            return;
        }

        if (totalpages > 0) {
            // Return print information to print framework
            PrintDocumentInfo info = new PrintDocumentInfo
                    .Builder("print_output.pfd")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(totalpages)
                    .build();
            // Content layout reflow is complete
            callback.onLayoutFinished(info, true);

        } else {
            // Otherwise report an error to the print framework
            callback.onLayoutFailed(context.getResources().getString(R.string.order_pdf_error));
        }
    }

    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {

        // Iterate over each page of the document,
        // check if it's requested and fill it with content
        for (int i = 0; i < totalpages; i++) {
            // Page indices are zero-based, matching the framework's PageRange values.
            if (pageInRange(pageRanges, i)) {
                PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, i).create();
                PdfDocument.Page page = orderPdfDocument.startPage(newPage);

                // check for cancellation
                if (cancellationSignal.isCanceled()) {
                    // The document is closed and dropped here, so another write needs a new
                    // onLayout first.
                    callback.onWriteCancelled();
                    orderPdfDocument.close();
                    orderPdfDocument = null;
                    return;
                }

                // Draw page content for printing
                drawPage(page, i);
                // Rendering is complete, so page can be finalized.
                orderPdfDocument.finishPage(page);
                
            }
        }

        // Write PdfDocument to file
        try {
            // Only the pages started in the loop are in the document, in ascending order.
            orderPdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
            return;
        } finally {
            // Runs whether writing succeeded or threw, so the document is released either way.
            orderPdfDocument.close();
            orderPdfDocument = null;
        }

        // Reports the requested ranges back as the pages written.
        callback.onWriteFinished(pageRanges);
    }

    /**
     * Renders the view's current contents at its laid-out size. A view not yet laid out has zero
     * width or height, which Bitmap.createBitmap rejects.
     */
    private Bitmap getBitmapFromView(RecyclerView view) {

        int height = view.getHeight();

        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), height, Bitmap.Config.ARGB_8888);

        bitmap = Bitmap.createBitmap(bitmap);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    private void drawPage(PdfDocument.Page page, int pageNumber) {
        Canvas pageCanvas = page.getCanvas();

        // Print main order title
        Paint title = new Paint();
        title.setColor(Color.BLACK);
        title.setTextSize(32);
        // The baseline sits 72 points (one inch) down and 54 points from the left edge, at text
        // size 32.
        pageCanvas.drawText(orderTitle + orderId, 72  - 18, 72, title);

   }

    /**
     * Both ends of a range are inclusive, so 0..2 matches pages 0, 1 and 2. PageRange.ALL_PAGES
     * spans 0 to Integer.MAX_VALUE and so matches any page.
     */
    private boolean pageInRange(PageRange[] pageRanges, int page) {
        for (int i = 0; i < pageRanges.length; i++)
        {
            if ((page >= pageRanges[i].getStart()) &&
                    (page <= pageRanges[i].getEnd()))
                return true;
        }
        return false;
    }
}
