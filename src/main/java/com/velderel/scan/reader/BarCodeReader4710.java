/*
 * Drives a camera-based scan engine through the decoder library's BarCodeReader and turns each
 * decoded result into text. A single shared instance picks a camera id and opens the reader when
 * it is created. startRead stores the result callback and starts decoding, and the library then
 * calls onDecodeComplete, which builds the string and passes it to that callback or, when none was
 * given, broadcasts it through ScanUtil. The reader handle is static: stopRead releases it and
 * sets it to null, and the next startRead reopens it.
 */
package com.velderel.scan.reader;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.velderel.scan.IScanCallBack;
import com.velderel.scan.util.ScanUtil;
import com.velderel.util.Logger;
import com.velderel.util.OlcUtil;
import com.zebra.adc.decoder.BarCodeReader;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class BarCodeReader4710 implements BarCodeReader.DecodeCallback, BarCodeReader.ErrorCallback, IBarCodeReader {

    static final String TAG = BarCodeReader4710.class.getName();

    private static BarCodeReader bcr;
    private Context mContext;
    static final ReentrantLock openLock = new ReentrantLock();
	static final ReentrantLock decodeLock = new ReentrantLock();
    public static BarCodeReader4710 Instance;
    IScanCallBack mcb ;
    /**
     * Creates the instance on the first call only; the context passed on later calls is not used.
     */
    public static BarCodeReader4710 getInstance(Context context) {
        if(null == Instance){
            Instance = new BarCodeReader4710(context);
            Logger.w(TAG, "BarCodeReader4710 getInstance ");
        }
        return Instance;
    }

    private BarCodeReader4710(Context context) {
        mContext = context;

        int numCams = Camera.getNumberOfCameras();

        // choose the camera id by the number of cameras
        if (numCams == 1) {
            CAMERA_ID = 0;
        } else if (numCams == 2) {
            CAMERA_ID = 1;
        } else {
            CAMERA_ID = 2;
        }
        Logger.d(TAG, "CAMERA_ID = " + CAMERA_ID);
        Logger.w(TAG, "BarCodeReader4710 CAMERA_ID " + CAMERA_ID);
        open();
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    private int trigMode = 0;
    private int CAMERA_ID = 1;
    private boolean isHandsFree() {
        return !(trigMode != 7);
    }

    private boolean isAutoAim() {
        return !(trigMode != 9);
    }


	/**
	 * 描述	：打开具体的扫描仪
	 * 输入参数	：无
	 * 输出参数	： 无
	 * 返回值	：   TRUE:表示此次操作开启成功，FALSE：表示此次操作开启失败
	 * 备注    :无
	 */
    @Override
	public  boolean  open() {
        Logger.w(TAG, "inter Open()");

        // A held openLock means another open is in progress, so this call returns false at once
        // instead of waiting for it.
        if (openLock.isLocked()) {
            Logger.w(TAG, "Open the action is ongoing. ");
            return false;
        }
        boolean openSts = false;
        try {
            Logger.e(TAG, "Open SE4710...");
            openLock.lock();
            long time = System.currentTimeMillis();
            if (Build.VERSION.SDK_INT >= 18) {
                bcr = BarCodeReader.open(CAMERA_ID, mContext);
                Logger.e(TAG, "SDK_INT >= 18");
            }else{
                bcr = BarCodeReader.open(CAMERA_ID);
                Logger.e(TAG,"SDK_INT android 2.3");
            }
            // Success is reported only after callbacks are registered on a non-null handle; an
            // exception leaves openSts false and finally still frees the lock.
            if (bcr != null) {
                Logger.e(TAG, "bcr != null,Call back");
                bcr.setDecodeCallback(this);
                bcr.setErrorCallback(this);

                Logger.d(TAG, "Open SE4710 success. time = " + (System.currentTimeMillis() - time));
                openSts = true;
            }
        } catch (Exception e) {
            Logger.e(TAG, "Open SE4710 Exception:" + e);
        } finally {
            openLock.unlock();
        }

        return openSts;
	}
	
	 /**
	  * 描述	：开始扫描条码
	 * 输入参数	：扫描结果回调，为空时广播条码数据
	 * 输出参数	： 无
	 * 返回值	：   无
	 * 备注    :无
	 * */
    @Override
    public void startRead(IScanCallBack cb) {
        Logger.d(TAG, "scanner SCANNER_ID_SE4710 startDecode");
        // The callback is stored before any check, so even a skipped start replaces the previous
        // one; a null callback makes results go out as a broadcast.
        mcb = cb;
		Logger.d(TAG, "scanner SCANNER_ID_SE4710 startDecode");
		if (bcr == null) {
			open();
		}
		if (bcr != null) {
			// A held decodeLock means onDecodeComplete is still handling a result, so the new
			// start is dropped rather than queued.
			if (decodeLock.isLocked()) {
				Logger.e(TAG, "Decoding give up startDecode. ");
				return ;
			}
			try {
				bcr.setParameter(687, 4);
				Logger.d(TAG, "start decode callback gets results"  + bcr.startDecode());
			} catch (Exception e) {
				Logger.e(TAG, "startDecode excp:" + e);
				stopRead();
			}
		}
	}
	
	
	/**
	 * 描述	：停止扫描并释放扫描仪
	 * 输入参数	：无
	 * 输出参数	： 无
	 * 返回值	：   无
	 * 备注    :无
	 */
    @Override
	public void stopRead() {
		if (bcr != null) {
			bcr.release();
			bcr = null;
			Logger.d(TAG, "SE4710 release()");
		}
	}

    @Override
    public List<String> getSymbologies() {
        return null;
    }

    @Override
	public boolean  close() {
		return false;
	}


    /**
     * Returns the string error when no reader is open, otherwise the trimmed property value.
     */
    public static String getStrProperty(int n) {
        if(bcr == null){
            Logger.e(TAG, "getStrProperty bcr is NULL.");
            return "error";
        }
        return bcr.getStrProperty(n).trim();
    }
    @Override
    public void onDecodeComplete(int symbology, int length, byte[] data, BarCodeReader reader) {
        // Holding the lock for the whole callback, freed in finally, is what makes startRead skip
        // starting while a result is delivered.
        decodeLock.lock();
        String barcodeStr = "";
        try {

            if(length > 0) {
                if (!isHandsFree() && !isAutoAim()) {
                    bcr.stopDecode();
                }

// Symbology 105 data is decoded whole with the charset chosen by OlcUtil.FindEncoding; if that
// charset is unsupported the result stays an empty string and is still delivered.
if( symbology == 105) {
    //解析大字符
    String unicodedata;
    try {
        unicodedata = new String(data, 0, length,
                OlcUtil.FindEncoding(data));
        barcodeStr = unicodedata;
        Logger.d(TAG,"[0x69] barcode : >>>> " + unicodedata);
    } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
    }
    if (mcb != null) {
        mcb.doScanResult(barcodeStr);
    } else {
        ScanUtil.sendBarcode(mContext, barcodeStr);
    }
} else {
                int codeId = symbology;
                // For symbology 153 the reported code id comes from byte 0 and the payload parts
                // are joined into one buffer. Example: the 13 bytes [id, 2, p, q, 3, a, b, c, r,
                // s, 2, d, e] give part lengths 3 and 2, so dst holds abcde and length becomes 5.
                if (symbology == 153 && data.length >= 2) {
                    // multi-part data: [codeId][count] then per part 2 bytes, a length byte and the bytes
                    codeId = data[0];
                    int partCount = data[1] & 0xFF;

                    byte[] dst = new byte[data.length];

                    int srcPos = 2;
                    int dstPos = 0;
                    // The loop stops early when fewer than three header bytes remain or a part
                    // claims more bytes than are left, so a truncated buffer yields only its
                    // complete parts.
                    for (int i = 0; i < partCount && srcPos + 3 <= data.length; i++) {
                        int partLength = data[srcPos + 2] & 0xFF;
                        srcPos += 3;
                        if (partLength > data.length - srcPos) {
                            break;
                        }
                        System.arraycopy(data, srcPos, dst, dstPos, partLength);
                        srcPos += partLength;
                        dstPos += partLength;
                    }
                    dst[dstPos] = 0;
                    data = dst;
                    length = dstPos;
                }
                try {
                    barcodeStr = new String(data, 0, length,
                            OlcUtil.FindEncoding(data));
                    Logger.d(TAG,"[0x99] barcode : >>>> " + barcodeStr);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String decodeStat = "code type: " + codeId + " len: " + length;
                Logger.d(TAG,"decodeStat : >>>> " + decodeStat);

                if (mcb != null) {
                    Logger.e(TAG, "Scan third party interface protocol(API) ");
                    mcb.doScanResult(barcodeStr);
                }else{
                    Logger.e(TAG, "Scan System SE4710");
                    ScanUtil.sendBarcode(mContext, barcodeStr);
                }
            }

            } else {
                // A non-positive length carries the failure kind: 0 is a timeout, -1 a cancel, -2
                // an error, and any other value is logged as a general failure; nothing is sent to
                // the callback or broadcast.
                switch (length) {
                    case 0:
                        Logger.e(TAG, "decode timed out");
                        break;

                    case -1:
                        Logger.e(TAG, "decode cancelled");
                        break;

                    case -2:
                        Logger.e(TAG, "decode error");
                        break;

                    default:
                        Logger.e(TAG, "decode failed");
                        break;
                }
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            decodeLock.unlock();
        }
    }

    @Override
    public void onEvent(int event, int info, byte[] data, BarCodeReader reader) {

    }

    @Override
    public void onError(int error, BarCodeReader reader) {
        Logger.e(TAG, "onError code >>> " + error);
    }
}
