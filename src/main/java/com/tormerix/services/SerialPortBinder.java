/*
 * Exposes a tty serial device to JavaScript running in a WebView through @JavascriptInterface
 * methods that share one TtyDevice handle in mTtyDevice. The expected order is open, then init,
 * then any number of readData and sendData calls, then close. Each method after open first checks
 * that the handle exists and reports as opened, and throws otherwise. TtyDevice return codes are
 * turned into booleans or thrown Exceptions whose text LanguageUtils picks from a Chinese and an
 * English variant.
 */
package com.tormerix.services;

import android.content.Context;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.tormerix.base.application.BaseService;
import com.tormerix.language.LanguageUtils;
import com.tormerix.log.LogUtil;
import com.tormerix.utils.BCDHelper;
import com.odm.tty.TtyDevice;

public class SerialPortBinder extends BaseService {
    private static final int READ_BUF_LENGTH = 1024;
    private static final String TTY_DEV = "/dev/ttyGS1";
    private static final String TTY_DEV_P2000L = "/dev/ttyGS0";
    /**
     * Set only by open and kept after close, so the other methods rely on isOpened rather than on
     * null to tell whether the port is usable.
     */
    private TtyDevice mTtyDevice;

    public SerialPortBinder(Context context) {
        // androidContext is inherited from BaseService.
        this.androidContext = context;
        LogUtil.e(getClass(), "安卓sdk版本 " + Build.VERSION.SDK_INT);
    }

    @JavascriptInterface
    public boolean open() throws Exception {
        TtyDevice ttyDevice;
        // SDK levels below 22 use ttyGS1, and 22 and above use ttyGS0.
        if (Build.VERSION.SDK_INT < 22) {
            LogUtil.e(getClass(), "/dev/ttyGS1串口");
            ttyDevice = new TtyDevice(TTY_DEV);
        } else {
            LogUtil.e(getClass(), "/dev/ttyGS10串口");
            ttyDevice = new TtyDevice(TTY_DEV_P2000L);
        }
        // The handle is stored before the open result is known, so after a failed open it stays
        // set but not opened, and the later guards still reject calls.
        this.mTtyDevice = ttyDevice;
        int ttyOpen = ttyDevice.ttyOpen(1026);
        // Any non-negative result counts as success, and only negative codes throw.
        if (ttyOpen >= 0) {
            return true;
        }
        LogUtil.i(getClass(), "open1 error: " + ttyOpen);
        throw new Exception(LanguageUtils.getInstanse().getLanguageString("ttyOpen失败 " + ttyOpen, "ttyOpen failure " + ttyOpen));
    }

    @JavascriptInterface
    public boolean init(int baudRate, byte settingA, byte settingB, byte settingC, boolean usbMode) throws Exception {
        LogUtil.i(getClass(), "init");
        // usbMode is checked only after this guard, so even a USB setup needs a prior successful
        // open.
        if (this.mTtyDevice == null || !this.mTtyDevice.isOpened()) {
            LogUtil.i(getClass(), "init error, not opened");
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("init失败,串口未打开", "Init failed and the string is not opened"));
        } else if (usbMode) {
            // In USB mode the baud rate and the three setting bytes are ignored.
            int ttyUsbInit = this.mTtyDevice.ttyUsbInit(true);
            if (ttyUsbInit == 0) {
                return true;
            }
            LogUtil.i(getClass(), "open2 error: " + ttyUsbInit);
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("ttyUsbInit失败 " + ttyUsbInit, "ttyUsbInit failure " + ttyUsbInit));
        } else {
            // The setting bytes go to ttyInit in the order A, C, B, not in the order of this
            // method's parameters.
            int ttyInit = this.mTtyDevice.ttyInit(baudRate, settingA, settingC, settingB);
            if (ttyInit == 0) {
                return true;
            }
            LogUtil.i(getClass(), "init error: " + ttyInit);
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("ttyInit失败 " + ttyInit, "ttyInit failure " + ttyInit));
        }
    }

    @JavascriptInterface
    public byte[] readData(int timeout) throws Exception {
        LogUtil.i(getClass(), "readData ");
        validateMinNumber(timeout, "timeout", 0);
        if (this.mTtyDevice == null || !this.mTtyDevice.isOpened()) {
            LogUtil.i(getClass(), "readData error, not opened");
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("readData error,串口未打开", "readData error, the serial port is not opened"));
        }
        LogUtil.i(getClass(), "timeout:" + timeout);
        byte[] buffer = new byte[1024];
        long currentTimeMillis = System.currentTimeMillis();
        while (true) {
            // Expiry is checked only before each read, so one blocking read can run past the
            // deadline. For example, with timeout 500 the loop stops starting new reads once more
            // than 520 ms have passed since entry.
            if (!isTimeout(currentTimeMillis, timeout)) {
                int ttyReadBlock = this.mTtyDevice.ttyReadBlock(buffer);
                // A result of 0, or a negative value other than -1, is treated as no data yet and
                // the loop retries. Only -1 aborts with an error.
                if (ttyReadBlock <= 0) {
                    if (ttyReadBlock == -1) {
                        throw new Exception(LanguageUtils.getInstanse().getLanguageString("ttyReadBlock出错 " + ttyReadBlock, "ttyReadBlock error " + ttyReadBlock));
                    }
                } else {
                    LogUtil.i(getClass(), "read ok:" + ttyReadBlock);
                    // Copies just the bytes read, so a 7-byte read returns a 7-element array, not
                    // the 1024-byte buffer.
                    byte[] result = new byte[ttyReadBlock];
                    System.arraycopy(buffer, 0, result, 0, ttyReadBlock);
                    return result;
                }
            } else {
                throw new Exception(LanguageUtils.getInstanse().getLanguageString("串口超时", "A serial port timeout"));
            }
        }
    }

    @JavascriptInterface
    public boolean sendData(byte[] data) throws Exception {
        LogUtil.i(getClass(), "sendData");
        validateNull(data, "data");
        if (this.mTtyDevice == null || !this.mTtyDevice.isOpened()) {
            LogUtil.i(getClass(), "readData error, not opened");
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("readData error,串口未打开", "readData error, the serial port is not opened"));
        } else if (!this.mTtyDevice.isOpened() || data == null) {
            LogUtil.i(getClass(), "not opened or data null");
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("串口发送数据异常 not opened or data null", "The serial port sends the data exception not opened or data nul"));
        } else {
            int ttyWrite = this.mTtyDevice.ttyWrite(data);
            // Only a complete write counts as success. Writing 10 bytes that returns 6 throws, and
            // the 6 bytes already sent are not rolled back.
            if (ttyWrite == data.length) {
                LogUtil.i(getClass(), "sendData:" + BCDHelper.bcdToString(data, 0, data.length));
                return true;
            }
            LogUtil.i(getClass(), "sendData error:" + ttyWrite);
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("串口发送数据异常 " + ttyWrite, "The serial port sends the data exception " + ttyWrite));
        }
    }

    @JavascriptInterface
    public boolean close() throws Exception {
        LogUtil.i(getClass(), "close");
        if (this.mTtyDevice == null || !this.mTtyDevice.isOpened()) {
            LogUtil.i(getClass(), "not opened");
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("串口未打开", "Unopened serial port"));
        }
        // Only a return of 0 counts as a successful close. Any other code throws, and the raw code
        // appears only in the log.
        int ttyClose = this.mTtyDevice.ttyClose();
        if (ttyClose == 0) {
            return true;
        }
        LogUtil.i(getClass(), "init error: " + ttyClose);
        throw new Exception(LanguageUtils.getInstanse().getLanguageString("串口关闭失败", "Serial port closure failed"));
    }

    // A negative timeout never expires; otherwise a 20 ms margin is added.
    private boolean isTimeout(long beginTime, int timeout) {
        LogUtil.i(getClass(), "isTimeout: beginTime = " + beginTime + " timeout = " + timeout);
        return timeout < 0 ? false : System.currentTimeMillis() - beginTime > ((long) (timeout + 20));
    }
}
