/*
 * Turns a JSON print job into one monochrome image and streams it to a receipt printer behind the
 * AidlPrinter binder stub. print reads each "txt" entry, renders it into a 384-pixel-wide bitmap
 * with drawTextBmp, stacks the pieces with buildBmp, and hands the result to printBitmap.
 * printBitmap packs the pixels at one bit each and sends them to NativeLib in fixed 1152-byte
 * blocks. Printer power is opened before the job and closed after it through controlPower, and the
 * listener hears onStart, then onError or onFinish.
 */
package com.daldelin.ypos.usdk.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.RemoteException;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.daldelin.ypos.usdk.aidl.AidlPrinter;
import com.daldelin.ypos.usdk.aidl.AidlPrinterListener;
import com.seldeto.NativeLib;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrinterPara extends AidlPrinter.Stub {
    Context context;
    String content;
    AidlPrinterListener listener;
    /**
     * fontsize, isbold and content are overwritten for each text entry, so after print they hold
     * the values of the last "txt" entry.
     */
    int fontsize = 0;
    int counter = 0;
    int offset = 0;
    boolean isbold = false;


    private final byte POWER_CLOSED = (byte) 0;
    private final byte PRINT_OPEN = (byte) 2;
    private final byte PRINT_CLOSED = (byte) 3;
    /**
     * controlPower writes exactly one mode byte to this path for each call.
     */
    private String pos_fileName = "/dev/mtk_pos_power_ctrl";


    public PrinterPara(Context mContext) {
        this.context = mContext;
    }
    @Override
    public void print(String json, List<Bitmap> bitmapList ,AidlPrinterListener listener)
            throws RemoteException {
        this.listener = listener;
        // onStart fires before any parsing, so a listener sees it even when the JSON is rejected
        // later.
        listener.onStart();
        controlPower(PRINT_OPEN);
        try {

            JSONArray jsarray = new JSONArray(json);

            // There is one slot per JSON entry, and entries that are not "txt" leave their slot
            // null; buildBmp skips null slots, so those entries add no height to the output.
            Bitmap[] btarray = new Bitmap[jsarray.length()];

            for (int i = 0; i < jsarray.length(); i++) {
                JSONObject entry = jsarray.getJSONObject(i);
                String content_type = entry.getString("content-type");
                if (content_type.equals("txt")) {
                    int size = entry.getInt("size");
                    int bold = entry.getInt("bold");
                    String position = entry.getString("position");
                    content = entry.getString("content");

                    //android 文字大小测试
                    if (size == 1) {
                        // The size code maps 1 to 15, 2 to 24 and 3 to 30 pixels of text size; any
                        // other code falls back to 15.
                        fontsize = 15;
                    } else if (size == 2) {
                        fontsize = 24;
                    } else if (size == 3) {
                        fontsize = 30;
                    } else {
                        fontsize = 15;
                    }

                    if (bold == 1) {
                        isbold = true;
                    } else {
                        isbold = false;
                    }

                    btarray[i] = drawTextBmp(content, fontsize, 1.0f, isbold, position);

                    Log.d("===", "size= " + size + "\n" + "bold= " + bold + "\n" + "position= " + position + "\n"
                            + "content= " + content);
                }
            }

            // A job with no "txt" entries gives null here, so nothing is sent, result stays 0 and
            // the listener gets onFinish.
            Bitmap bmlast = buildBmp(btarray);// 拼接全部图片
            int result = 0;
            if (bmlast != null) {
                result = printBitmap(bmlast);
            }
            // Power is closed before the listener is told the outcome, so the callback runs with
            // the printer already closed.
            controlPower(PRINT_CLOSED);
            if (result != 0) {
                listener.onError(result, "print failed: " + result);
            } else {
                listener.onFinish();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * A missing device file or a write error is caught and only printed, so callers carry on as if
     * the mode byte had been written.
     */
    public void controlPower(byte mode) {
        try {
            BufferedOutputStream bos=new BufferedOutputStream(new FileOutputStream(pos_fileName));
            bos.write(mode);
            Log.d("controlPower111 =", "nfc + pos + z32= " + mode);
            bos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 使用zxing生成条形码
     * @return 返回条形码的Bitmap对象
     */
    public Bitmap CreateOneDCode(String EncoderContent) throws WriterException {

        MultiFormatWriter writer = new MultiFormatWriter();
        Bitmap bm = null;
  
            // The 300 by 100 size is the requested size, and the matrix may come back wider if the
            // code needs more modules, which is why w and h are read back from the matrix.
            BitMatrix bitMatrix = writer.encode(EncoderContent, BarcodeFormat.CODE_128, 300, 100);

            int w = bitMatrix.getWidth();
            int h = bitMatrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (bitMatrix.get(x, y) == true) {
                        // Only dark modules are written; the other entries stay 0, which is fully
                        // transparent rather than white.
                        pixels[y * w + x] = 0xff000000;
                    }
                }
            }
            bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bm.setPixels(pixels, 0, w, 0, 0, w, h);

        return bm;
    }

    /**
     * @param str 要生成二维码的内容
     * @param wid 未使用，二维码尺寸固定为200x200
     * @return 函数作用：返回二维码的Bitmap对象
     * @throws WriterException 函数作用：使用zxing生成二维码
     */
    public Bitmap CreateTwoDCode(String str, int wid) throws WriterException {

        try {
            // Re-decoding the UTF-8 bytes as ISO-8859-1 turns each byte into one char, so
            // multibyte text reaches the encoder byte for byte.
            str = new String(str.getBytes("UTF-8"), "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会导致图片不清晰
        BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, 200, 200);

        int width = matrix.getWidth();
        int height = matrix.getHeight();
        //二维矩阵转为一维像素数组
        int[] pixels = new int[width * height];
        //按照二维码的算法,逐个生成二维码的图片
        //两个for循环是图片横列扫描的结果
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }

        //生成二维码图片的格式
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    @Override
    public void printBottomFeedLine(int count) throws RemoteException {
        // The method only logs: a count above 50 logs an error text, and any other count logs the
        // requested number of feed lines.
        int maxRow = 50;
        Log.d("===", "============mira AidlPrinter================");
        if (count > maxRow) {
            Log.d("TANGYUFEI", "行数超过" + maxRow + "行，出错。");
        } else {
            Log.d("TANGYUFEI", "底部空余行数为：" + count + "行");
        }
    }

    @Override
    public void setGray(int count) throws RemoteException {
        // Only logs the value it receives; nothing is sent to the printer.
        Log.d("TANGYUFEI", "设置的灰度值为：" + count);

    }

    /**
     * 画文字Bitmap
     */
    private Bitmap drawTextBmp(String str, int size, float spacing, boolean isbold, String position) {
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(size);
        // A monospace face keeps the character widths equal, so text with the same number of
        // characters wraps at the same point on the 384-pixel line.
        Typeface font = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
        textPaint.setTypeface(font);
        textPaint.setColor(Color.BLACK);
        textPaint.setAlpha(0xFF);
        textPaint.setStyle(Paint.Style.FILL);

        textPaint.setFakeBoldText(isbold);

        ColorMatrix cm = new ColorMatrix();
        // A saturation of 0 removes color from anything drawn with this paint, so the text stays
        // gray-scale for the dark-pixel test in printBitmap.
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        textPaint.setColorFilter(f);

        //打印文字长度
        StaticLayout mTextLayout;

        // Any position other than "center" or "right", including null, is left-aligned. In each
        // branch StaticLayout wraps the text at 384 pixels, using a line spacing multiplier of
        // 1.0, no extra spacing and no font padding.
        if ("center".equals(position)) {
            mTextLayout = new StaticLayout(str, textPaint,
                    384, Layout.Alignment.ALIGN_CENTER, spacing, 0.0f, false);
            Log.d("tyfnew", "print str = " + str + "\nAlignment = " + "ALIGN_CENTER");
        } else if ("right".equals(position)) {
            mTextLayout = new StaticLayout(str, textPaint,
                    384, Layout.Alignment.ALIGN_OPPOSITE, spacing, 0.0f, false);
            Log.d("tyfnew", "print str = " + str + "\nAlignment = " + "ALIGN_OPPOSITE");
        } else {
            mTextLayout = new StaticLayout(str, textPaint,
                    384, Layout.Alignment.ALIGN_NORMAL, spacing, 0.0f, false);
            Log.d("tyfnew", "print str = " + str + "\nAlignment = " + "ALIGN_NORMAL");
        }
        // The height comes from the wrapped layout. Two wrapped lines at size 24 therefore give a
        // bitmap about two line heights tall.
        int textheight = mTextLayout.getHeight();
        Log.d("testfont", "print str=" + str);
        Log.d("testfont", "width =" + 384);
        Log.d("testfont", "textheight =" + textheight);
        Bitmap bitmap = Bitmap.createBitmap(384, textheight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The canvas is filled white first, so pixels that the glyphs do not cover count as light
        // in printBitmap.
        canvas.drawColor(Color.WHITE);
        mTextLayout.draw(canvas);
        canvas.save(Canvas.ALL_SAVE_FLAG);

        canvas.restore();
        return bitmap;
    }

    //将位图转为单色点阵数据，分块发送到打印机
    public int printBitmap(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pix = new int[width * height];
        // Each byte holds 8 horizontal pixels. A 384-wide image uses 48 bytes per row, so one
        // 1152-byte block carries 24 rows.
        byte[] data = new byte[width * height / (1 * 8)];//一维长度
        byte[] data_send = new byte[1152];
        byte[] emptyBlock = new byte[1152];
        int linwidth = width / (1 * 8);
        Log.d("testfont", "lintwidth=" + linwidth);

        src.getPixels(pix, 0, width, 0, 0, width, height);

        byte m_value = 0x00;

        for (int checknum = 0; checknum < height; checknum++) {
            for (int checkwidth = 0; checkwidth < width; ) {
                int index = checknum * width + checkwidth;
                int value = pix[index];
                // Only the low byte, the blue channel, is tested. A value of 0x80 or less marks
                // the pixel dark, and its bit is set with the most significant bit first within
                // each group of 8.
                if ((value & 0x000000ff) <= 0x0080) {
                    m_value = (byte) (m_value | (0x01 << (7 - checkwidth % 8)));
                }
                checkwidth++;
                if ((checkwidth % 8) == 0) {
                    // The group is stored once its eighth pixel has been read. For pixels 0 to 7
                    // of row 0, index is 7, and 7/8 puts the byte at slot 0.
                    data[index / 8] = m_value;
                    m_value = 0x00;

                }
            }
        }
        int remaining = data.length;          //bmp remaining length
        int offset = 0;          //bmp index
        int result = 0;
        while (remaining > 0) {
            // The block is zeroed before each copy, so a short final block is padded with zeros
            // and no bytes are left over from the previous block.
            System.arraycopy(emptyBlock, 0, data_send, 0, 9 * 128);

            // For a 384 by 100 image, data is 4800 bytes: four full blocks take 4608 bytes, and a
            // fifth block carries the remaining 192 bytes plus padding.
            if (remaining > (9 * 128)) {
                System.arraycopy(data, offset, data_send, 0, 9 * 128);
                offset = offset + (9 * 128);       //offset
                remaining = remaining - (9 * 128);
            } else {
                System.arraycopy(data, offset, data_send, 0, remaining);
                offset = offset + remaining;
                remaining = 0;
            }
            try {
                Log.d("testfont", "sleep");
                // A 5 ms pause comes before every block, including the first one.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            //每次打印单位
            result = NativeLib.PrinterBufferNew(data_send, 1152);
            Log.d("testfont", "hjm printer end result = " + result);
            if (result != 0) {
                Log.d("testfont", "hjm printer fail");
                break;
            } else {
                Log.d("testfont", "hjm printer ok");
            }
        }

        return result;
    }


    /** 创建多张图片拼接在一起的图片
     */
    private Bitmap buildBmp(Bitmap[] bitmaps) {
        if (bitmaps == null) {
            return null;
        }
        // The canvas width is fixed at 384, the same width drawTextBmp uses, so text pieces sit
        // flush at x = 0.
        int max_width = 384;
        int max_height = 0;
        for (int i = 0; i < bitmaps.length; i++) {
            if (bitmaps[i] != null) {
                max_height += bitmaps[i].getHeight();
            }
        }
        // A null array, an empty array, or one holding only null slots returns null, which tells
        // print to send nothing.
        if (max_height == 0) {
            return null;
        }
        Bitmap bmfinal = Bitmap.createBitmap(max_width, max_height, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(bmfinal);
        mCanvas.drawColor(Color.WHITE);
        if (bitmaps != null) {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            Paint mPaint = new Paint();
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            // This paint repeats the zero-saturation filter, so any colored input is turned to
            // gray-scale as it is copied onto the final image.
            mPaint.setColorFilter(f);
            int offsetX = 0, offsetY = 0;
            for (int i = 0; i < bitmaps.length; i++) {
                if (bitmaps[i] != null) {
                    // Narrower pieces are centered, so a 200-wide image lands at x = 92; pieces
                    // are stacked top to bottom in array order.
                    offsetX = (max_width - bitmaps[i].getWidth()) / 2;
                    mCanvas.drawBitmap(bitmaps[i], offsetX, offsetY, mPaint);
                    offsetY += bitmaps[i].getHeight();

                }
            }
        }
        mCanvas.save(Canvas.ALL_SAVE_FLAG);
        mCanvas.restore();
        return bmfinal;
    }
}
