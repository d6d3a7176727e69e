/*
 * Wraps one open PosPrinter handle and exposes JavaScript-callable operations that build and print
 * receipts. print and printNoFeed run on a background thread. They parse a JSON "spos" array into
 * AIDLPrintModel tasks and turn each task into text or bitmap cache entries through PrintModel,
 * then start the device print. Device events come back through mPrintEventListener, which maps
 * device states to error codes and relays them through printerListener to the client's
 * OnPrinterListener. The printer handle, client callback, CallBackCount and image index are
 * instance state shared by all these paths, and jobs run one at a time under a lock on the class.
 * A caller can also fill the cache with addText or addBitMap and then call beginPrint, or change
 * font, gray, line space and paper feed on the open printer.
 */
package com.tormerix.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;

import com.tormerix.aidl.OnPrinterListener;
import com.tormerix.base.application.BaseService;
import com.tormerix.define.ConstParam;
import com.tormerix.define.PrinterInfo;
import com.tormerix.language.LanguageUtils;
import com.tormerix.log.LogUtil;
import com.tormerix.models.AIDLPrintModel;
import com.tormerix.models.AIDLPrintTaskManager;
import com.tormerix.utils.FileOperate;
import com.tormerix.utils.GlobalTransData;
import com.tormerix.utils.SaveBitmap;
import com.pos.sdk.printer.PosPrintStateInfo;
import com.pos.sdk.printer.PosPrinter;
import com.pos.sdk.printer.PosPrinterInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every print and parameter method calls mPosPrinter directly, so a handle must have been opened
 * by the constructor, selectPosPrinter or the reconnect receiver before any of them is used.
 */
public class PrinterBinder extends BaseService {

    /**
     * Broadcast action that myReceiver listens for; receiving it reopens the printer handle.
     */
    public static final String ACTION_RECONNECT_POS_SERVICE = "com.pos.action.RECONNECT_POS_SERVICE";
    private static String TAG = "AIDLPrinterService"; // 定义Log打印TAG
    /**
     * Client-facing error codes passed to OnPrinterListener.onError: no paper, overheat, and
     * everything else, including JSON parse failures.
     */
    public static final int PRINTER_ERROR_NO_PAPER = -40002; // 打印机缺纸错误
    public static final int PRINTER_ERROR_OVER_HEAT = -40003;
    public static final int PRINTER_ERROR_OTHER = -40005;
    /**
     * Maximum image width in pixels; getFixedBitmap clamps wider images to this value before
     * rounding to a multiple of 8.
     */
    private static int ScreenSize = 384;
    private static String bmp_url = ConstParam.BILL_Path + "sign/sign" + "/bmp.bmp"; // BMP图片路径
    /**
     * PrintModel overwrites this with the path of each saved JPG unit just before adding it to the
     * cache.
     */
    private static String jpg_url = ConstParam.BILL_Path + "sign/sign" + "/jpg.bmp"; // JPG图片路径
    /**
     * Client listener for the current job. print, printNoFeed, beginPrint and refreshCallBack
     * replace it, so events always go to whichever listener was set last.
     */
    private OnPrinterListener printer_callback = null;
    /**
     * Cached description of the selected printer; getPrinterInfoForNow fills it lazily and
     * selectPosPrinter updates it in place.
     */
    private PrinterInfo mPrinterInfo = null;
    /**
     * Null-guarded relay: each callback is logged and forwarded only when a client listener is
     * set, so internal code can call it unconditionally.
     */
    private PrinterListener printerListener = new PrinterListener() {

        @Override
        public void onStart() {
            if (printer_callback != null) {
                LogUtil.i(getClass(), "printerListener.onStart");
                printer_callback.onStart();
            }
        }

        @Override
        public void onFinish() {
            if (printer_callback != null) {
                LogUtil.i(getClass(), "printerListener.onFinish");
                printer_callback.onFinish();
            }
        }

        @Override
        public void onError(int errorCode, String msg) {
            if (printer_callback != null) {
                LogUtil.i(getClass(), "printerListener.onError:" + errorCode + ":" + msg);
                printer_callback.onError(errorCode, msg);
            }
        }
    }; // 重定向打印机回调
    /**
     * Next position in the Bitmap array passed to print. PrintModel consumes one entry per JPG
     * unit, and the job resets this to 0 once the cache is built.
     */
    private int index = 0; // 打印图片计数器

    /**
     * Set by printBottomFeedLine and read only by print; printNoFeed ignores it.
     */
    private int feedlineNum = 0; // 底部额外走纸行数
    private JSONObject jsonObject = null;
    private String feedline = "";
    private PosPrinter mPosPrinter = null;
    /**
     * Gate for mPrintEventListener.onError. Each job start resets it to 1, and reporting an error
     * decrements it, so only the first onError of a job reaches the client. onInfo checks it but
     * never decrements it.
     */
    private int CallBackCount = 1; // 客户端回调次数
    /**
     * Printer count last read by the constructor or getPrinterInfo; selectPosPrinter bounds its
     * index by this value.
     */
    private int printerNum = 0; // 打印机数量
    /**
     * When at least one printer is present, logs printer 0's width and reopens the handle with the
     * no-argument open; with no printers it only logs.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e(getClass(), "底层service出现异常，重新初始化打印机实例");
            if (PosPrinter.getNumberOfPrinters() > 0) {
                PosPrinterInfo info = new PosPrinterInfo();
                PosPrinter.getPrinterInfo(0, info);
                if (info.mPixelX != 0xfffff) {
                    LogUtil.i(getClass(), "获取打印机X轴像素点长度为" + info.mPixelX);
                }
                mPosPrinter = PosPrinter.open();
            }
        }
    };

    /**
     * Opens printer 0 if any printer exists, otherwise only logs. In the no-printer case
     * mPosPrinter stays null until a reconnect broadcast or selectPosPrinter opens one. The
     * reconnect receiver is registered on the passed context.
     */
    public PrinterBinder(Context context) {
        this.androidContext = context;
        // mPosPrinter is always null on a new instance, so this branch always runs.
        if (null == mPosPrinter) {
            printerNum = PosPrinter.getNumberOfPrinters();
            if (printerNum > 0) {
                LogUtil.i(getClass(), "打印机数量为:" + printerNum);
                PosPrinterInfo info = new PosPrinterInfo();
                PosPrinter.getPrinterInfo(0, info);
                if (info.mPixelX != 0xfffff) {
                    LogUtil.i(getClass(), "获取打印机X轴像素点长度为" + info.mPixelX);
                }
                mPosPrinter = PosPrinter.open(0);
            } else {
                LogUtil.e(getClass(), "无打印机！请检查设备！");
            }
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_RECONNECT_POS_SERVICE);
        context.registerReceiver(myReceiver, filter);
    }

    /**
     * 获取当前选择的热敏打印机
     *
     * @return 打印机信息
     */
    public PrinterInfo getPrinterInfoForNow() {

        // Built once from printer 0 and cached. Later calls return the same object, which
        // selectPosPrinter updates in place, so holders of the reference see a selection change.
        if (null == mPrinterInfo) {
            mPrinterInfo = new PrinterInfo();
            PosPrinterInfo info = new PosPrinterInfo();
            PosPrinter.getPrinterInfo(0, info);
            mPrinterInfo.setType(info.mType);
            mPrinterInfo.setName(info.mName);
            mPrinterInfo.setMac(info.mAddress);
            mPrinterInfo.setId(0);
        }
        return mPrinterInfo;
    }

    /**
     * 获取有几个打印机
     */
    public int getPrinterNum() {
        // Asks the SDK on every call rather than returning the cached printerNum.
        return PosPrinter.getNumberOfPrinters();
    }

    /**
     * 获取打印机信息
     *
     * @return 返回打印机信息集合
     */
    public List<PrinterInfo> getPrinterInfo() {
        // Returns null rather than an empty list when no printer is found; with 2 printers it
        // returns entries with ids 0 and 1. Also refreshes printerNum.
        List<PrinterInfo> list = null;
        list = new ArrayList<PrinterInfo>();
        printerNum = PosPrinter.getNumberOfPrinters();
        if (printerNum > 0) {
            LogUtil.i(getClass(), "getNumberOfPrinters numOfPrinter= " + printerNum);
            for (int i = 0; i < printerNum; i++) {
                PosPrinterInfo info = new PosPrinterInfo();
                PrinterInfo pri = new PrinterInfo();
                PosPrinter.getPrinterInfo(i, info);
                LogUtil.i(getClass(), "i = " + i + ", info= " + info.toString());
                pri.setType(info.mType);
                pri.setName(info.mName);
                pri.setMac(info.mAddress);
                pri.setId(i);
                list.add(pri);
            }
            return list;
        }
        return null;
    }

    /**
     * 选择多热敏打印机操作
     *
     * @param index 打印机所在集合中的索引
     */
    public boolean selectPosPrinter(int index) {
        // Only the upper bound is checked against printerNum: with printerNum 2, index 2 is
        // rejected and 1 passes, and with printerNum 0 even index 0 is rejected.
        if (index > (printerNum - 1)) {
            LogUtil.e(getClass(), "选择打印机索引溢出，设备打印机数目为" + printerNum + "选择索引不能大于" + (printerNum - 1) + "选择索引" + index);
            return false;
        }
        // The current handle is released before the new one is opened, so only one printer is held
        // at a time.
        if (mPosPrinter != null) {
            LogUtil.i(getClass(), "release PosPrinter!");
            mPosPrinter.release();
            mPosPrinter = null;
        }
        LogUtil.i(getClass(), "selectPosPrinter [" + index + "]");
        mPosPrinter = PosPrinter.open(index);
        PosPrinterInfo info = new PosPrinterInfo();
        if (null == mPrinterInfo) {
            mPrinterInfo = new PrinterInfo();
        }
        // On success, mPrinterInfo describes the newly opened printer and true is returned.
        if (mPosPrinter != null) {
            PosPrinter.getPrinterInfo(index, info);
            mPrinterInfo.setType(info.mType);
            mPrinterInfo.setName(info.mName);
            mPrinterInfo.setMac(info.mAddress);
            mPrinterInfo.setId(index);
            return true;
        } else {
            mPosPrinter = PosPrinter.open(0);
            PosPrinter.getPrinterInfo(index, info);
            mPrinterInfo.setType(info.mType);
            mPrinterInfo.setName(info.mName);
            mPrinterInfo.setMac(info.mAddress);
            mPrinterInfo.setId(0);
            return false;
        }
    }

    /**
     * 开始打印
     *
     * @throws Exception
     */
    @JavascriptInterface
    public void print(final String json, final Bitmap[] bitmap, final OnPrinterListener listener) throws Exception {
        // Returns at once; the job runs on a new thread. The lock on PrinterBinder.class makes
        // jobs from any instance run one at a time through parsing, cache building and the print
        // call, and completion is reported through mPrintEventListener.
        new Thread(new Runnable() {
            @Override
            public void run() {
              synchronized (PrinterBinder.class) {
                // The raw JSON is stored in the shared transaction data and passed to verifyPrint
                // before anything is parsed.
                GlobalTransData.getInstance().vData.printStr = json;
                ServiceManager.getInstence().verifyPrint(
                        GlobalTransData.getInstance().vData.toPString());
                // Re-arms the error gate and disables step mode for this job; the event listener
                // or the catch block restores step mode.
                CallBackCount = 1;
                setPrintStepEnable(false);
                printer_callback = listener;
                JSONArray arr = null;
                try {
                    jsonObject = new JSONObject(json);
                    LogUtil.i(getClass(), "-------获取打印单元数据------");
                    // The JSON must hold an array under "spos"; a missing key throws
                    // JSONException, which is handled below. Each element becomes one task in the
                    // shared AIDLPrintTaskManager list.
                    arr = jsonObject.getJSONArray("spos");
                    for (int i = 0; i < arr.length(); i++) {
                        LogUtil.i(getClass(), "获取第" + (i + 1) + "JSON数据");
                        // 添加任务
                        AIDLPrintTaskManager.addTask(new AIDLPrintModel((JSONObject) arr.opt(i)));
                    }
                    LogUtil.i(getClass(), "-------开始打印数据------");
                    // The device cache is cleared and the event listener attached before units are
                    // added, so anything left in the cache from earlier addText calls is
                    // discarded.
                    mPosPrinter.cleanCache();
                    mPosPrinter.setOnEventListener(mPrintEventListener);
                    // Tasks are converted in list order, which also fixes the order in which JPG
                    // units consume entries of the bitmap array.
                    for (int i = 0; i < AIDLPrintTaskManager.getTaskSize(); i++) {
                        LogUtil.i(getClass(), "组织第" + (i + 1) + "条打印数据");
                        PrintModel(AIDLPrintTaskManager.getTask(i), bitmap);
                    }
                    // 清除打印列表
                    AIDLPrintTaskManager.clearTask();
                    // Resetting index lets the next job's bitmap array start at entry 0, just as
                    // the task list was emptied above.
                    index = 0;
                    LogUtil.i(getClass(), "-------onStart()------");
                    // The client sees onStart before the device print call is made.
                    printerListener.onStart();
                    LogUtil.i(getClass(), "-------组织feedline------");
                    // Three fixed newlines plus feedlineNum more; with feedlineNum 2 the trailer
                    // is five newlines.
                    feedline = "\n\n\n";
                    for (int j = 0; j < feedlineNum; j++) {
                        feedline = feedline + "\n";
                    }
                    mPosPrinter.addTextToCurCache(feedline);
                    LogUtil.i(getClass(), "-------Print()------");
                    mPosPrinter.print();

                } catch (JSONException e) {
                    // Only JSONException is handled here: it restores step mode and reports
                    // PRINTER_ERROR_OTHER without printing. CallBackCount stays at 1 because this
                    // path bypasses mPrintEventListener.
                    e.printStackTrace();
                    setPrintStepEnable(true);
                    printerListener.onError(PRINTER_ERROR_OTHER, LanguageUtils.getInstanse().getLanguageString("其他错误", "Other errors"));
                }
              }
            }
        }).start();
    }

    /**
     * 开始打印，打印后不追加底部走纸
     *
     * @throws Exception
     */
    @JavascriptInterface
    public void printNoFeed(final String json, final Bitmap[] bitmap, final OnPrinterListener listener) throws Exception {
        // Same flow as print, except that no trailing newlines are appended.
        new Thread(new Runnable() {
            @Override
            public void run() {
              synchronized (PrinterBinder.class) {
                GlobalTransData.getInstance().vData.printStr = json;
                ServiceManager.getInstence().verifyPrint(
                        GlobalTransData.getInstance().vData.toPString());
                CallBackCount = 1;
                setPrintStepEnable(false);
                printer_callback = listener;
                JSONArray arr = null;
                try {
                    jsonObject = new JSONObject(json);
                    LogUtil.i(getClass(), "-------获取打印单元数据------");
                    arr = jsonObject.getJSONArray("spos");
                    for (int i = 0; i < arr.length(); i++) {
                        LogUtil.i(getClass(), "获取第" + (i + 1) + "JSON数据");
                        // 添加任务
                        AIDLPrintTaskManager.addTask(new AIDLPrintModel((JSONObject) arr.opt(i)));
                    }
                    LogUtil.i(getClass(), "-------开始打印数据------");
                    mPosPrinter.cleanCache();
                    mPosPrinter.setOnEventListener(mPrintEventListener);
                    for (int i = 0; i < AIDLPrintTaskManager.getTaskSize(); i++) {
                        LogUtil.i(getClass(), "组织第" + (i + 1) + "条打印数据");
                        PrintModel(AIDLPrintTaskManager.getTask(i), bitmap);
                    }
                    // 清除打印列表
                    AIDLPrintTaskManager.clearTask();
                    index = 0;
                    LogUtil.i(getClass(), "-------onStart()------");
                    printerListener.onStart();
                    LogUtil.i(getClass(), "-------Print()------");
                    mPosPrinter.print();
                } catch (JSONException e) {
                    e.printStackTrace();
                    setPrintStepEnable(true);
                    printerListener.onError(PRINTER_ERROR_OTHER, LanguageUtils.getInstanse().getLanguageString("其他错误", "Other errors"));
                }
              }
            }
        }).start();
    }

    /**
     * 设置打印机底部拉单行数
     *
     * @param feedlineNum 设置拉单行数
     * @throws Exception
     */
    @JavascriptInterface
    public void printBottomFeedLine(int feedlineNum) throws Exception {
        // Only stored; it takes effect on the next print call.
        this.feedlineNum = feedlineNum;
    }

    /**
     * 构造打印文件
     *
     * @param spo 打印数据
     */
    @JavascriptInterface
    public void PrintModel(AIDLPrintModel spo, Bitmap[] bitmap) {
        // Converts one task into device cache entries by content type: 1 is text, 2 is the next
        // JPG from the bitmap array, and 3 and 4 are bitmap files named by the content. Any other
        // type adds nothing.
        PosPrinter.Parameters parameters = mPosPrinter.getParameters();
        PosPrintStateInfo statInfo = new PosPrintStateInfo();
        switch (spo.getContentType()) { // 根据contentType构造打印数据
            case 1: // 本地文字打印
                LogUtil.i(getClass(), "-------增加文本打印数据------");
                LogUtil.i(getClass(), "-------设置字体大小:" + spo.getSize());
                parameters.setFontSize(spo.getSize());
                LogUtil.i(getClass(), "-------增加文本打印数据1------");
                LogUtil.i(getClass(), "加粗 = " + spo.getBold());
                LogUtil.i(getClass(), "斜体 = " + spo.getItalic());
                // Effect codes: bold and italic gives 3, bold alone 1, italic alone 2, and neither
                // 0.
                if (spo.getBold() && spo.getItalic()) { // 加粗斜体
                    LogUtil.i(getClass(), "加粗斜体 ");
                    parameters.setFontEffet(3);
                } else if (spo.getBold() && !spo.getItalic()) { // 加粗
                    LogUtil.i(getClass(), "加粗");
                    parameters.setFontEffet(1);
                } else if (spo.getItalic() && !spo.getBold()) { // 斜体
                    LogUtil.i(getClass(), "斜体");
                    parameters.setFontEffet(2);
                } else { // 正常
                    LogUtil.i(getClass(), "正常");
                    parameters.setFontEffet(0);
                }
                // Positions 5, 6 and 7 map to alignment 0, 1 and 2 (logged as left, center and
                // right); any other position falls back to left for text.
                switch (spo.getPosition()) { // 根据position对齐
                    case 5:
                        parameters.setPrintAlign(0);
                        mPosPrinter.setParameters(parameters);
                        mPosPrinter.addTextToCurCache(spo.getContent());
                        LogUtil.i(getClass(), "left");
                        break;
                    case 6:
                        parameters.setPrintAlign(1);
                        mPosPrinter.setParameters(parameters);
                        mPosPrinter.addTextToCurCache(spo.getContent());
                        LogUtil.i(getClass(), "center");
                        break;
                    case 7:
                        parameters.setPrintAlign(2);
                        mPosPrinter.setParameters(parameters);
                        mPosPrinter.addTextToCurCache(spo.getContent());
                        LogUtil.i(getClass(), "right");
                        break;
                    default:
                        parameters.setPrintAlign(0);
                        mPosPrinter.setParameters(parameters);
                        mPosPrinter.addTextToCurCache(spo.getContent());
                        LogUtil.i(getClass(), "left");
                        break;
                }
                break;

            case 2: // JPG图片打印
                LogUtil.i(getClass(), "-------增加JPG图片数据------");
                // A JPG unit is skipped when no bitmap array was passed or the array is used up.
                // index advances only when an entry is used, so a null entry also causes later JPG
                // units to be skipped on the same slot.
                if (bitmap != null && index < bitmap.length && bitmap[index] != null) {
                    Bitmap jpg = bitmap[index];
                    index++;
                    // 获取调整后的bitmap
                    jpg = getFixedBitmap(jpg);
                    int witth = jpg.getWidth();
                    // 生成bitmap的路径
                    SaveBitmap sb = new SaveBitmap();
                    // index is incremented before naming, so the first image is saved as jpg1.bmp
                    // and the second as jpg2.bmp; the cache path is built from the same name under
                    // ConstParam.BILL_Path.
                    sb.saveBmp(jpg, "jpg" + index + ".bmp");
                    jpg_url = ConstParam.BILL_Path + "jpg" + index + ".bmp";
                    LogUtil.i(getClass(), "路径:" + jpg_url + " 宽度为:" + witth);
                    // getFixedBitmap normally yields a multiple of 8, so this check passes. Image
                    // units with a position other than 5, 6 or 7 are not added at all, unlike
                    // text.
                    if (0 == (witth % 8)) { // 校验像素宽度
                        switch (spo.getPosition()) {
                            case 5:
                                parameters.setPrintAlign(0);
                                mPosPrinter.setParameters(parameters);
                                mPosPrinter.addBmpToCurCache(jpg_url);
                                break;
                            case 6:
                                parameters.setPrintAlign(1);
                                mPosPrinter.setParameters(parameters);
                                mPosPrinter.addBmpToCurCache(jpg_url);
                                break;
                            case 7:
                                parameters.setPrintAlign(2);
                                mPosPrinter.setParameters(parameters);
                                mPosPrinter.addBmpToCurCache(jpg_url);
                                break;
                        }
                    }
                }
                break;

            case 3: // 一维码图片打印
                LogUtil.i(getClass(), "-------增加一维码图片数据------");
                LogUtil.i(getClass(), "路径:" + spo.getContent() + " 宽度为:" + spo.getSize());
                // The content is used as a bitmap file path and the size as its pixel width; a
                // width not divisible by 8, such as 100, drops the unit.
                if (0 == (spo.getSize() % 8)) { // 校验像素宽度
                    switch (spo.getPosition()) {
                        case 5:
                            parameters.setPrintAlign(0);
                            mPosPrinter.setParameters(parameters);
                            mPosPrinter.addBmpToCurCache(spo.getContent());
                            break;
                        case 6:
                            parameters.setPrintAlign(1);
                            mPosPrinter.setParameters(parameters);
                            mPosPrinter.addBmpToCurCache(spo.getContent());
                            break;
                        case 7:
                            parameters.setPrintAlign(2);
                            mPosPrinter.setParameters(parameters);
                            mPosPrinter.addBmpToCurCache(spo.getContent());
                            break;
                    }
                }
                break;

            case 4: // 二维码图片打印
                LogUtil.i(getClass(), "-------增加二维码图片数据------");
                LogUtil.i(getClass(), "路径:" + spo.getContent() + " 宽度为:" + spo.getSize());
                // Handled exactly like case 3: width check on size, then path alignment by
                // position.
                if (0 == (spo.getSize() % 8)) { // 校验像素宽度
                    switch (spo.getPosition()) {
                        case 5:
                            parameters.setPrintAlign(0);
                            mPosPrinter.setParameters(parameters);
                            mPosPrinter.addBmpToCurCache(spo.getContent());
                            break;
                        case 6:
                            parameters.setPrintAlign(1);
                            mPosPrinter.setParameters(parameters);
                            mPosPrinter.addBmpToCurCache(spo.getContent());
                            break;
                        case 7:
                            parameters.setPrintAlign(2);
                            mPosPrinter.setParameters(parameters);
                            mPosPrinter.addBmpToCurCache(spo.getContent());
                            break;
                    }
                }
                break;
        }
        LogUtil.i(getClass(), "添加数据成功");
    }

    /**
     * 校验要打印的图片的像素宽度，如果不是8的倍数则缩小或者扩大至8的倍数
     *
     * @param bitmap 要检验的图片
     * @return 返回校验后的图片
     */
    @JavascriptInterface
    public Bitmap getFixedBitmap(Bitmap bitmap) {
        // Clamps the width to ScreenSize. It then rounds the width down to a multiple of 8 when it
        // is above 8, or up to 8 otherwise, and shifts the height by the same pixel amount rather
        // than keeping the aspect ratio. For example, 390x200 becomes 384x200; 100x50 has fix 4
        // and becomes 96x46; 5x5 has fix 5, then 3, and becomes 8x8.
        LogUtil.i(getClass(), "getFixedBitmap");
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        LogUtil.i(getClass(), "原来width = " + width + " 原来height = " + height);
        if (width > ScreenSize) {
            width = ScreenSize;
        }
        int fix = width % 8;
        if (fix != 0) {
            if (width > 8) {
                LogUtil.i(getClass(), "宽度大于8 缩放fix = " + fix);
                width = width - fix;
                height = height - fix;
            } else {
                LogUtil.e(getClass(), "图片宽度小于8，请确认图片是否存在异常");
                fix = 8 - fix;
                LogUtil.i(getClass(), "宽度小于8 扩大fix = " + fix);
                width = width + fix;
                height = height + fix;
            }
        }
        LogUtil.i(getClass(), "width = " + width);
        LogUtil.i(getClass(), "height = " + height);
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 设置字体大小
     *
     * @param size 字体大小
     * @throws Exception
     */
    @JavascriptInterface
    public void setFontSize(int size) throws Exception {
        // Read-modify-write: the current parameters are fetched, one field is changed and the
        // whole set is written back.
        PosPrinter.Parameters parameters = mPosPrinter.getParameters();
        parameters.setFontSize(size);
        mPosPrinter.setParameters(parameters);
    }

    /**
     * 设置打印机使用系统内置字库
     *
     * @param path 系统内置字库路径
     * @throws Exception
     */
    @JavascriptInterface
    public void setPrintFont(String path) throws Exception {
        // Rejects names that resolve outside /system/fonts/, such as "../x.ttf", with
        // IllegalArgumentException before the printer is touched.
        requireInside("/system/fonts/", path);
        PosPrinter.Parameters parameters = mPosPrinter.getParameters();
        parameters.setFontName("/system/fonts/" + path);
        mPosPrinter.setParameters(parameters);
    }

    /**
     * 设置打印字体使用asserts目录下字库
     *
     * @param path asserts内字库路径
     * @throws Exception
     */
    @JavascriptInterface
    public void setPrintFontByAsserts(String path) throws Exception {
        // The name must stay inside both the SD fonts directory and ConstParam.ASSERT_FONTS_Path.
        // It is then passed to FileOperate.copyFileToSD with the SD fonts directory, and the font
        // is set from its ConstParam.ASSERT_FONTS_Path location.
        requireInside(ConstParam.SD_Path + "fonts/", path);
        requireInside(ConstParam.ASSERT_FONTS_Path, path);
        FileOperate.copyFileToSD(androidContext, path, ConstParam.SD_Path + "fonts/", path);
        PosPrinter.Parameters parameters = mPosPrinter.getParameters();
        parameters.setFontName(ConstParam.ASSERT_FONTS_Path + path);
        mPosPrinter.setParameters(parameters);
    }

    /**
     * 确认文件名解析后仍位于指定目录内
     */
    private static void requireInside(String base, String name) throws IOException {
        // Both paths are canonicalized, so ".." segments and symbolic links are resolved before
        // the comparison, and IOException from that step propagates. The target must start with
        // the directory plus a separator, so a null or empty name, which resolves to the directory
        // itself, is rejected, as is "a/../../b".
        File dir = new File(base).getCanonicalFile();
        File target = new File(dir, name == null ? "" : name).getCanonicalFile();
        if (!target.getPath().startsWith(dir.getPath() + File.separator)) {
            throw new IllegalArgumentException("invalid font path: " + name);
        }
    }

    /**
     * 设置走纸延迟方式，一步一走，还是全部结束后一起走
     *
     * @param enable 延迟方式
     */
    private void setPrintStepEnable(boolean enable) {
        // Writes 1 to setPrintStepByKeyStroke when enabled and 0 otherwise. Print jobs pass false
        // at the start; the event listener or the error path passes true when the job ends.
        PosPrinter.Parameters parameters = mPosPrinter.getParameters();
        if (enable) {
            parameters.setPrintStepByKeyStroke(1);
        } else {
            parameters.setPrintStepByKeyStroke(0);
        }
        mPosPrinter.setParameters(parameters);
    }

    /**
     * 设置打印灰度
     *
     * @param gray 灰度
     */
    @JavascriptInterface
    public void setPrintGray(int gray) throws Exception {
        PosPrinter.Parameters parameters = mPosPrinter.getParameters();
        parameters.setPrintGray(gray);
        mPosPrinter.setParameters(parameters);
    }

    /**
     * 设置行距.
     *
     * @param space 行距
     */
    @JavascriptInterface
    public void setLineSpace(int space) throws Exception {
        PosPrinter.Parameters parameters = mPosPrinter.getParameters();
        parameters.setLineSpace(space);
        mPosPrinter.setParameters(parameters);
    }

    /**
     * 开放设置打印参数接口
     */
    @JavascriptInterface
    public void setParameters(PosPrinter.Parameters parameters) throws Exception {
        // Passes the object straight to the device; a caller changing a single field should start
        // from getParameters.
        mPosPrinter.setParameters(parameters);
    }

    /**
     * 开放获取打印参数接口
     */
    @JavascriptInterface
    public PosPrinter.Parameters getParameters() throws Exception {
        return mPosPrinter.getParameters();
    }

    /**
     * 清理缓冲区
     */
    @JavascriptInterface
    public void cleanCache() {
        // Also empties printStr, so the text later passed to verifyPrint by beginPrint matches
        // what addText puts into the cache.
        mPosPrinter.cleanCache();
        GlobalTransData.getInstance().vData.printStr = "";
    }

    /**
     * 添加text至缓冲区
     *
     * @param text 打印String文字
     */
    @JavascriptInterface
    public void addText(String text) {
        // Appends to both the device cache and printStr; addBitMap adds nothing to printStr, so
        // images are not reflected there.
        mPosPrinter.addTextToCurCache(text);
        GlobalTransData.getInstance().vData.printStr += text;
    }

    /**
     * 添加BitMap至缓冲区
     *
     * @param path 打印图片路径
     */
    @JavascriptInterface
    public void addBitMap(String path) {
        mPosPrinter.addBmpToCurCache(path);
    }

    /**
     * 开始打印
     *
     * @param printer_callback
     */
    @JavascriptInterface
    public void beginPrint(OnPrinterListener printer_callback) {
        // Prints whatever addText and addBitMap placed in the cache. Unlike print, it runs on the
        // caller's thread, takes no lock, and does not change step mode at the start.
        ServiceManager.getInstence().verifyPrint(GlobalTransData.getInstance().vData.toPString());
        CallBackCount = 1;
        this.printer_callback = printer_callback;
        // onStart is reported before the event listener is attached and the print starts.
        printerListener.onStart();
        mPosPrinter.setOnEventListener(mPrintEventListener);
        mPosPrinter.print();
    }

    /**
     * 直接打印文字
     */
    @JavascriptInterface
    public void printText(String str) {
        // Calls the device's direct text print without touching printStr or the client callback.
        mPosPrinter.printText(str);
    }

    /**
     * 设置打印走纸控制
     */
    @JavascriptInterface
    public void PrintStep(int mode) throws Exception {
        mPosPrinter.setPrintCtrlFeed(mode);
    }

    /**
     * 设置打印走纸控制，返回结果
     */
    @JavascriptInterface
    public int PrintStepI(int lines) throws Exception {
        // Same device call as PrintStep, but the device's result is returned to the caller.
        return mPosPrinter.setPrintCtrlFeed(lines);
    }

    /**
     * 按黑标设置打印走纸控制
     */
    @JavascriptInterface
    public int PrintStepByBlackTag(int lines, int threshold) {
        return mPosPrinter.setPrintCtrlFeed(lines, threshold);
    }

    /**
     * 按黑标及最大步长设置打印走纸控制
     */
    @JavascriptInterface
    public int PrintStepByBlackTagMax(int lines, int threshold, int maxLines) {
        return mPosPrinter.setPrintCtrlFeed(lines, threshold, maxLines);
    }

    /**
     * 判断设备是否缺纸状态
     *
     * @return true 有纸 false无纸
     */
    @JavascriptInterface
    public boolean queryIfHavePaper() {
        // Always reads printer 0, whichever printer selectPosPrinter opened; mHavePaper above 0
        // means paper is present.
        PosPrinterInfo info = new PosPrinterInfo();
        PosPrinter.getPrinterInfo(0, info);
        return info.mHavePaper > 0;
    }

    /**
     * 刷新回调接口
     *
     * @param printer_callback
     */
    @JavascriptInterface
    public void refreshCallBack(OnPrinterListener printer_callback) {
        // Only swaps the client listener. CallBackCount is not reset, so if the current job
        // already reported an error, further onError events stay suppressed.
        this.printer_callback = printer_callback;
    }

    /**
     * Internal relay shape implemented by printerListener; mPrintEventListener and the print paths
     * call it.
     */
    private interface PrinterListener {
        void onStart();

        void onFinish();

        void onError(int code, String msg);
    }

    /**
     * Polls the device state on demand. isBusy must be called first, because getErrorCode and
     * getErrorMsg report the mStatus it stored.
     */
    private class PrintStatus {

        private PosPrintStateInfo statInfo = null;
        private int mStatus = 0;

        /**
         * 判断打印机现在是否忙碌
         *
         * @return true 打印机忙碌 false 打印机不忙碌
         */
        public boolean isBusy() {
            statInfo = new PosPrintStateInfo();
            mPosPrinter.getPrintStateInfo(statInfo);
            mStatus = statInfo.mState;
            // States 0 and 1 count as idle; any other state, for example 3 (printing), counts as
            // busy.
            if (mStatus == 1 || mStatus == 0) {
                // 打印机空闲
                return false;
            } else {
                LogUtil.i(getClass(), "打印机正忙! mStatus = " + mStatus
                        + " details = "
                        + getPrinterErrorDetail(mStatus));
                return true;
            }
        }

        /**
         * 获取打印机返回的错误码
         *
         * @return 错误码
         */
        public int getErrorCode() {
            return mStatus;
        }

        /**
         * 获取打印机返回的错误信息
         *
         * @return string
         */
        public String getErrorMsg() {
            return getPrinterErrorDetail(mStatus);
        }

        /**
         * 打印机错误信息
         */
        public String getPrinterErrorDetail(int status) {
            // Maps device states to localized text: 2 typesetting, 3 printing, 4 no paper, 5
            // overheat, and anything else unknown.
            switch (status) {
                case 4:
                    return LanguageUtils.getInstanse().getLanguageString("打印机缺纸", "Printer out of paper");
                case 2:
                    return LanguageUtils.getInstanse().getLanguageString("正在排版", "It's typesetting");
                case 3:
                    return LanguageUtils.getInstanse().getLanguageString("正在打印", "Printing");
                case 5:
                    return LanguageUtils.getInstanse().getLanguageString("打印机过热", "Printer overheat");
                default:
                    return LanguageUtils.getInstanse().getLanguageString("未知错误", "An unknown error");
            }
        }

    }

    /**
     * Device event handler attached by print, printNoFeed and beginPrint. It turns device events
     * into client callbacks and restores step mode when a job ends.
     */
    PosPrinter.EventListener mPrintEventListener = new PosPrinter.EventListener() {
        @Override
        public void onError(PosPrinter printer, int what, int extra) {
            LogUtil.i(getClass(), "打印onError返回 status = " + what + " extra = " + extra);
            // what 2 maps to no paper, 1 to overheat, and anything else to PRINTER_ERROR_OTHER.
            // CallBackCount then drops to 0, so later onError events of the same job are ignored.
            if (CallBackCount > 0) {
                switch (what) {
                    case 2:
                        printerListener.onError(PRINTER_ERROR_NO_PAPER, LanguageUtils.getInstanse().getLanguageString("打印机缺纸", "Printer out of paper"));
                        break;
                    case 1:
                        printerListener.onError(PRINTER_ERROR_OVER_HEAT, LanguageUtils.getInstanse().getLanguageString("打印机过热", "Printer overheat"));
                        break;
                    default:
                        printerListener.onError(PRINTER_ERROR_OTHER, LanguageUtils.getInstanse().getLanguageString("其他错误", "Other errors"));
                        break;

                }
                LogUtil.i(getClass(), "finishBroadcast---");
                LogUtil.i(getClass(), "unregister");
                setPrintStepEnable(true);
                CallBackCount--;
            }
        }

        @Override
        public void onInfo(PosPrinter printer, int what, int extra) {
            // Unlike onError, the decision here uses the device state read at this point rather
            // than what. State 1 reports finish, states 4, 5 and 6 report errors, and other states
            // such as 2 or 3 are ignored.
            PosPrintStateInfo statInfo = new PosPrintStateInfo();
            mPosPrinter.getPrintStateInfo(statInfo);
            int status = statInfo.mState;
            LogUtil.i(getClass(), "打印onInfo返回 status = " + status + " what = " + what + " extra = " + extra);
            if (CallBackCount > 0) {
                switch (status) {
                    case 4:
                        printerListener.onError(PRINTER_ERROR_NO_PAPER, LanguageUtils.getInstanse().getLanguageString("打印机缺纸", "Printer out of paper"));
                        setPrintStepEnable(true);
                        break;
                    case 5:
                        printerListener.onError(PRINTER_ERROR_OVER_HEAT, LanguageUtils.getInstanse().getLanguageString("打印机过热", "Printer overheat"));
                        setPrintStepEnable(true);
                        break;
                    case 1:
                        printerListener.onFinish();
                        setPrintStepEnable(true);
                        break;
                    case 6:
                        printerListener.onError(PRINTER_ERROR_OTHER, LanguageUtils.getInstanse().getLanguageString("其他错误", "Other errors"));
                        setPrintStepEnable(true);
                        break;
                }
            }
        }

        @Override
        public void onCursorChanged(PosPrinter printer, int value1, int value2, int value3, int value4) {
        }

    };

}
