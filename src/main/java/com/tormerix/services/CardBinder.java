/*
 * Wraps the POS SDK card manager and accessory manager in methods exposed to a WebView through
 * @JavascriptInterface, covering contact, PSAM, contactless, magstripe, ID, VICC and memory cards.
 * Most open methods first call removeCard to close any earlier session, then open the manager with
 * a type and a Bundle, then call detectCard. Callback variants register the one shared listener
 * and store the caller's OnDetectListener in callbacklistener, so only the latest caller is
 * notified. Synchronous variants pass a timeout of 0 and return detectCard's code. RF register
 * values read in the constructor are written back after each detection result.
 */
package com.tormerix.services;

import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.tormerix.base.application.BaseService;
import com.tormerix.define.ApduResult;
import com.tormerix.interfaces.OnApduCmdListener;
import com.tormerix.interfaces.OnDetectListener;
import com.tormerix.interfaces.OnViccTransmitListener;
import com.tormerix.language.LanguageUtils;
import com.tormerix.log.LogUtil;
import com.tormerix.utils.AppUtil;
import com.tormerix.utils.BCDHelper;
import com.pos.sdk.accessory.PosAccessoryManager;
import com.pos.sdk.card.PosCardInfo;
import com.pos.sdk.card.PosCardManager;
import com.pos.sdk.utils.PosByteArray;
import com.pos.sdk.utils.PosTlv;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class CardBinder extends BaseService {
    /**
     * Label for the card most recently targeted by an open or select method; it is read only to
     * tag the transmit log lines and never changes what is sent.
     */
    private String nowCardString = "";
    private PosCardManager cardManager = PosCardManager.getDefault();
    private PosAccessoryManager security = PosAccessoryManager.getDefault();
    /**
     * Overwritten by every callback-style open method before detection starts; the shared listener
     * forwards its single result to whatever is stored here at that moment.
     */
    private OnDetectListener callbacklistener = null;
    /**
     * Cached result of the last isCardInster() call, which rewrites it on every call.
     */
    private boolean isCardInster = false;
    private CountDownLatch latch = null;
    private static final String ISO15693 = "Iso15693";
    private static final String M1 = "M1";
    private static final String PSAM1 = "psam1";
    private static final String PSAM2 = "psam2";
    private static final String MAG = "mag";
    private static final String CPU = "cpu";
    private static final String MEMORY = "Memory";


    /**
     * Open type passed to cardManager.open by most open methods. isCardInster passes a literal 3
     * instead of this field, so changing the field does not change that method. The two RF
     * defaults on the next lines start at 0xf8, may be replaced by the constructor, and are
     * written back through setRFRegister after detection.
     */
    private int MixCardOpenTag = 3;
    // 激活自定义
    private int DefaultRfRegisterA = 0xf8,DefaultRfRegisterB = 0xf8;

    /**
     * Reads the current RF register settings so that later restores reuse the device's own values
     * and not only the 0xf8 fallback.
     */
    public CardBinder(Context androidContext) {
        this.androidContext = androidContext;
        int ret;


        PosByteArray genRsp = new PosByteArray();

        // getRFRegister fills genRsp with a nested TLV list: each outer object wraps inner TLVs,
        // and the inner tags 0x3D and 0x3E carry byte pairs.
        try {
            // 读取激活自定义
            ret = security.getRFRegister(null, genRsp);
            LogUtil.e(getClass(), "ret = " + ret);
            LogUtil.e(getClass(), "genRsp = " + BCDHelper.hex2DebugHexString(genRsp.buffer, genRsp.len));

            // On a non-zero return or an empty buffer the parse is skipped and both defaults stay
            // at 0xf8.
            if (ret == 0 && genRsp.buffer != null) {
                PosTlv tlv = new PosTlv(genRsp.buffer);
                PosTlv innerTlv;
                int i;
                // Both loops step with nextObject until the parser reports no valid object, so
                // every outer object and every inner object is visited once.
                while (tlv.isValidObject()) {
                    innerTlv = new PosTlv(tlv.getData());
                    while (innerTlv.isValidObject()) {
                        int tTag = innerTlv.getTag();
                        // Only tags 0x3D and 0x3E matter; these are the same tags setRFRegister
                        // later writes to.
                        if (tTag == 0x3D || tTag == 0x3E) {
                            byte[] tData = innerTlv.getData();
                            if (tTag == 0x3D) {
                                // The data is read as (register, value) pairs. Example: tData =
                                // {0x27, 0x90} under tag 0x3D gives DefaultRfRegisterA = 0x90 =
                                // 144. If the data has an odd length and the last byte is 0x27,
                                // the read of i + 1 throws and the catch below keeps whatever
                                // values were already set.
                                for (i = 0; i < tData.length; i += 2) {
                                    // Masking with 0xff turns the signed byte into 0..255; byte
                                    // -112 becomes 144, so the comparison with 0x27 and the stored
                                    // value are both unsigned.
                                    if ((0xff & tData[i]) == 0x27) {
                                        DefaultRfRegisterA = 0xff & tData[i + 1];
                                        LogUtil.e(getClass(), "DefaultRfRegisterA " + DefaultRfRegisterA);
                                    }
                                }
                            } else if (tTag == 0x3E) {
                                for (i = 0; i < tData.length; i += 2) {
                                    if ((0xff & tData[i]) == 0x27) {
                                        DefaultRfRegisterB = 0xff & tData[i + 1];
                                        LogUtil.e(getClass(), "DefaultRfRegisterB " + DefaultRfRegisterB);
                                    }
                                }
                            }
                        }
                        // Advancing both cursors is what ends the loops; removing either call
                        // would make its loop spin on the same object.
                        innerTlv.nextObject();
                    }
                    tlv.nextObject();
                }

            }
        } catch (Exception e) {
            // Any exception, from the SDK call or from parsing, leaves the defaults at 0xf8 or at
            // the values parsed before the failure.
            LogUtil.e(getClass(), "RF寄存器获取异常，使用默认值");
        }
    }

    /**
     * Card-area selectors for the 4442 read and write commands; callers pass one of them as
     * arearoute.
     */
    public static final int CARDAREAMM = 0;// 当前指定的是MM卡
    public static final int CARDAREAPM = 1;// 当前指定的是PM卡
    public static final int CARDAREASM = 2;// 当前指定的是SM卡
    /**
     * Tags and codes for the TLV command that the 4442 methods build for MemoryCardTransmitCmd.
     * The items are always card type, then command type, then area, address, length or data as
     * each command needs.
     */
    private final int CARDTYPETAG = 0x10;// APDU指令卡类型TAG
    private final int CMDTYPETAG = 0x11;// APDU指令类型TAG
    private final int CARDAREATAG = 0x12;// APDU指令卡区域TAG
    private final int OPERADDRESSTAG = 0x15;// APDU指令操作地址TAG
    private final int OPERADDRESSLENTAG = 0x16;// APDU指令操作地址长度TAG
    private final int OPERDATATAG = 0x17;// APDU指令操作数据
    private final int CARDTYPESLE4428 = 0x6;// 4428 CardType
    private final int CARDTYPESLE4442 = 0x7;// 4442 CardType
    private final int CMD_CLOSE = 0;// 关闭卡片
    private final int CMD_OPEN = 1;// 打开卡片
    private final int CMD_READ = 2;// 读
    private final int CMD_WRITE = 3;// 写
    private final int CMD_VERIFY = 4;// 验证
    private final int CMD_UPDATE = 5;// 升级
    private final int CMD_PAC = 6;// PAC操作
    private final int CMD_AUTH = 7;// 身份认证
    private final int CMD_CONFIG = 8;
    private final int CMD_STATUS = 9;// 获取错误计数

    /**
     * One listener instance shared by every callback-style method; registering it again simply
     * replaces the previous detection's target in callbacklistener.
     */
    private PosCardManager.EventListener listener = new PosCardManager.EventListener() {
        public void onCardDetected(PosCardManager manager, int cardType) {   //寻卡结果回调
            // Restores the RF defaults first, which undoes the 0,0 that openIDCardAndDetect writes
            // before detecting.
            setRFRegister(DefaultRfRegisterA, DefaultRfRegisterB);// 激活自定义
            LogUtil.i(getClass(), "onCardDetected =  " + cardType);
            // Unregistering inside the callback delivers at most one result per detection; a later
            // card event is not forwarded until a new open method registers again.
            cardManager.unregisterListener(listener);
            LogUtil.i(getClass(), "返回寻卡结果");
            callbacklistener.onSuccess(cardType);
        }
        public void onError(PosCardManager manager, int error, int detail) {     //出错回调
            setRFRegister(DefaultRfRegisterA, DefaultRfRegisterB);// 激活自定义
            LogUtil.i(getClass(), "onError =  " + error + " " + detail);
            cardManager.unregisterListener(listener);
            // Error code 1 is reported as a timeout and every other code as a generic detection
            // error; getLanguageString picks the Chinese or English text.
            if (error == 1) {
                callbacklistener.onError(error, LanguageUtils.getInstanse().getLanguageString("寻卡超时","Find card timeout"));
            } else {
                callbacklistener.onError(error, LanguageUtils.getInstanse().getLanguageString("寻卡出错","Find card error"));
            }
        }
        // Info events are only logged and leave the listener registered, so the detection stays
        // pending.
        public void onInfo(PosCardManager manager, int infoCode, int detail) {   //信息回调
            LogUtil.i(getClass(), "onInfo =  " + infoCode + " " + detail);
        }
    };

    /**
     * Asynchronous PSAM slot 1 detection. The result arrives through the shared listener; this
     * method returns nothing, so a failed open or detectCard shows only in the log.
     */
    @JavascriptInterface
    public void openPsamAndDetect(int detecttimeout, OnDetectListener l) {
        LogUtil.i(getClass(), "openPsamAndDetect");
        // Closing first also unregisters the listener, so a detection still pending from an
        // earlier call is dropped without notifying its caller.
        removeCard();
        // The listener is registered before detectCard so that a result reported during the call
        // is not missed.
        cardManager.registerListener(listener);
        callbacklistener = l;
        Bundle param = new Bundle();
        param.putInt("icccard-slot", 1);
        // The open result is only logged; detectCard runs even if open failed.
        int ret = cardManager.open(MixCardOpenTag, param);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        Bundle bundle = new Bundle();
        bundle.putInt("icccard-reset-after-detect",0);
        bundle.putInt("picccard-mode", 0);
        ret = cardManager.detectCard(bundle, detecttimeout);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = PSAM1;
        // A non-zero detectCard code means this call started nothing to wait on, so the listener
        // is removed and the caller's OnDetectListener is never called.
        if (ret != 0) {
            cardManager.unregisterListener(listener);
        }
    }

    /**
     * Synchronous PSAM slot 1 variant: no listener, timeout 0, and the detectCard code is returned
     * to the caller.
     */
    @JavascriptInterface
    public int openPsamAndDetect() {
        LogUtil.i(getClass(), "openPsamAndDetect");
        removeCard();
        Bundle param = new Bundle();
        param.putInt("icccard-slot", 1);
        int ret = cardManager.open(MixCardOpenTag, param);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        Bundle bundle = new Bundle();
        bundle.putInt("icccard-reset-after-detect", 0);
        bundle.putInt("picccard-mode", 0);
        ret = cardManager.detectCard(bundle, 0);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = PSAM1;
        // With no listener to restore the RF defaults, they are written back here after detectCard
        // returns.
        setRFRegister(DefaultRfRegisterA, DefaultRfRegisterB);// 激活自定义
        return ret;
    }

    /**
     * Same flow as openPsamAndDetect, but it opens slot 2 and labels the card PSAM2.
     */
    @JavascriptInterface
    public void openPsam2AndDetect(int detecttimeout, OnDetectListener l) {
        LogUtil.i(getClass(), "openPsam2AndDetect");
        removeCard();
        cardManager.registerListener(listener);
        callbacklistener = l;
        Bundle param = new Bundle();
        param.putInt("icccard-slot", 2);
        int ret = cardManager.open(MixCardOpenTag, param);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        Bundle bundle = new Bundle();
        bundle.putInt("icccard-reset-after-detect", 0);
        bundle.putInt("picccard-mode", 0);
        ret = cardManager.detectCard(bundle, detecttimeout);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = PSAM2;
        if (ret != 0) {
            cardManager.unregisterListener(listener);
        }
    }


    @JavascriptInterface
    public int openPsam2AndDetect() {
        LogUtil.i(getClass(), "openPsam2AndDetect");
        removeCard();

        Bundle param = new Bundle();
        param.putInt("icccard-slot", 2);
        int ret = cardManager.open(MixCardOpenTag, param);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        Bundle bundle = new Bundle();
        bundle.putInt("icccard-reset-after-detect",0);
        bundle.putInt("picccard-mode", 0);
        ret = cardManager.detectCard(bundle, 0);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = PSAM2;
        setRFRegister(DefaultRfRegisterA, DefaultRfRegisterB);// 激活自定义
        return ret;
    }


    /**
     * Same as the slot 1 PSAM open, plus an icccard-baudrate of 19 in the open parameters and the
     * label "psam138400".
     */
    @JavascriptInterface
    public void openPsamAndDetectBy38400(int detecttimeout, OnDetectListener l) {
        LogUtil.i(getClass(), "openPsamAndDetectBy38400");
        removeCard();
        cardManager.registerListener(listener);
        callbacklistener = l;
        Bundle param = new Bundle();
        param.putInt("icccard-slot", 1);
        param.putInt("icccard-baudrate", 19);
        int ret = cardManager.open(MixCardOpenTag, param);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        Bundle bundle = new Bundle();
        bundle.putInt("icccard-reset-after-detect",0);
        bundle.putInt("picccard-mode", 0);
        ret = cardManager.detectCard(bundle, detecttimeout);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = "psam138400";
        if (ret != 0) {
            cardManager.unregisterListener(listener);
        }
    }

    /**
     * Synchronous form of the slot 1 open with icccard-baudrate 19; it returns the detectCard
     * code.
     */
    @JavascriptInterface
    public int openPsamAndDetectBy38400() {
        LogUtil.i(getClass(), "openPsamAndDetectBy38400");
        removeCard();
        Bundle param = new Bundle();
        param.putInt("icccard-slot", 1);
        param.putInt("icccard-baudrate", 19);
        int ret = cardManager.open(MixCardOpenTag, param);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        Bundle bundle = new Bundle();
        bundle.putInt("icccard-reset-after-detect", 0);
        bundle.putInt("picccard-mode", 0);
        ret = cardManager.detectCard(bundle, 0);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = "psam138400";
        setRFRegister(DefaultRfRegisterA, DefaultRfRegisterB);// 激活自定义
        return ret;
    }

    /**
     * Slot 2 counterpart of openPsamAndDetectBy38400, labelled "psam238400".
     */
    @JavascriptInterface
    public void openPsam2AndDetectBy38400(int detecttimeout, OnDetectListener l) {
        LogUtil.i(getClass(), "openPsam2AndDetectBy38400");
        removeCard();
        cardManager.registerListener(listener);
        callbacklistener = l;
        Bundle param = new Bundle();
        param.putInt("icccard-slot", 2);
        param.putInt("icccard-baudrate", 19);
        int ret = cardManager.open(MixCardOpenTag, param);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        Bundle bundle = new Bundle();
        bundle.putInt("icccard-reset-after-detect",0);
        bundle.putInt("picccard-mode", 0);
        ret = cardManager.detectCard(bundle, detecttimeout);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = "psam238400";
        if (ret != 0) {
            cardManager.unregisterListener(listener);
        }
    }

    /**
     * Synchronous slot 2 open with icccard-baudrate 19; it returns the detectCard code.
     */
    @JavascriptInterface
    public int openPsam2AndDetectBy38400() {
        LogUtil.i(getClass(), "openPsam2AndDetectBy38400");
        removeCard();
        Bundle param = new Bundle();
        param.putInt("icccard-slot", 2);
        param.putInt("icccard-baudrate", 19);
        int ret = cardManager.open(MixCardOpenTag, param);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        Bundle bundle = new Bundle();
        bundle.putInt("icccard-reset-after-detect", 0);
        bundle.putInt("picccard-mode", 0);
        ret = cardManager.detectCard(bundle, 0);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = "psam238400";
        setRFRegister(DefaultRfRegisterA, DefaultRfRegisterB);// 激活自定义
        return ret;
    }

    /**
     * Contactless detection with picccard-mode 109, labelled M1.
     */
    @JavascriptInterface
    public void openM1AndDetect(int detecttimeout, OnDetectListener l) {
        LogUtil.i(getClass(), "openM1AndDetect");
        removeCard();
        cardManager.registerListener(listener);
        callbacklistener = l;
        Bundle param = new Bundle();
        // The Bundle is still empty here; picccard-mode is added after open, so only detectCard
        // sees it.
        int ret = cardManager.open(MixCardOpenTag, param);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        param.putInt("picccard-mode", 109);
        ret = cardManager.detectCard(param, detecttimeout);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = M1;
        if (ret != 0) {
            cardManager.unregisterListener(listener);
        }
    }

    /**
     * Synchronous M1 variant; it passes null rather than an empty Bundle to open.
     */
    @JavascriptInterface
    public int openM1AndDetect() {
        LogUtil.i(getClass(), "openM1AndDetect");
        removeCard();
        Bundle params = new Bundle();
        int ret = cardManager.open(MixCardOpenTag, null);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        params.putInt("picccard-mode", 109);
        ret = cardManager.detectCard(params, 0);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = M1;
        setRFRegister(DefaultRfRegisterA, DefaultRfRegisterB);// 激活自定义
        return ret;
    }

    /**
     * Contact slot 0 open, detected with picccard-mode given as the string "a,b,m" where other
     * methods pass an int.
     */
    @JavascriptInterface
    public void openCPUAndDetect(int detecttimeout, OnDetectListener l) {
        LogUtil.i(getClass(), "openCPUAndDetect");
        removeCard();
        cardManager.registerListener(listener);
        callbacklistener = l;
        Bundle param = new Bundle();
        param.putInt("icccard-slot", 0);
        int ret = cardManager.open(MixCardOpenTag, param);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        Bundle bundle = new Bundle();
        bundle.putInt("icccard-reset-after-detect",0);
        bundle.putString("picccard-mode", "a,b,m");
        ret = cardManager.detectCard(bundle, detecttimeout);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = CPU;
        if (ret != 0) {
            cardManager.unregisterListener(listener);
        }
    }

    /**
     * Opens with the literal type 7 (the same type openVicc uses), not MixCardOpenTag, and detects
     * with picccard-mode "a,b,m" and no icccard keys.
     */
    @JavascriptInterface
    public void openAllAndDetect(int detecttimeout, OnDetectListener l) {
        LogUtil.i(getClass(), "openCPUAndDetect");
        removeCard();
        cardManager.registerListener(listener);
        callbacklistener = l;
        Bundle param = new Bundle();
        int ret = cardManager.open(7, param);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        Bundle bundle = new Bundle();
        bundle.putString("picccard-mode", "a,b,m");
        ret = cardManager.detectCard(bundle, detecttimeout);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = CPU;
        if (ret != 0) {
            cardManager.unregisterListener(listener);
        }
    }

    /**
     * Synchronous slot 0 open with picccard-mode "a,b,m"; it returns the detectCard code.
     */
    @JavascriptInterface
    public int openCPUAndDetect() {
        LogUtil.i(getClass(), "openCPUAndDetect2");
        removeCard();
        Bundle param = new Bundle();
        param.putInt("icccard-slot", 0);
        int ret = cardManager.open(MixCardOpenTag, param);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        Bundle bundle = new Bundle();
        bundle.putInt("icccard-reset-after-detect", 0);
        bundle.putString("picccard-mode", "a,b,m");
        ret = cardManager.detectCard(bundle, 0);
        setRFRegister(DefaultRfRegisterA, DefaultRfRegisterB);// 激活自定义
        return ret;
    }

    /**
     * ID-card detection with picccard-mode 1. It writes 0,0 to both RF registers before detecting;
     * the shared listener writes the defaults back when the result arrives.
     */
    @JavascriptInterface
    public void openIDCardAndDetect(int detecttimeout, OnDetectListener l) {
        LogUtil.i(getClass(), "openIDCardAndDetect");
        removeCard();
        // This write happens before the listener is registered, so if detectCard fails and no
        // callback follows, the registers stay at 0,0 until another method restores them.
        setRFRegister(0, 0);// 激活自定义
        cardManager.registerListener(listener);
        callbacklistener = l;
        Bundle bundle = new Bundle();
        int ret = cardManager.open(MixCardOpenTag, bundle);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        Bundle detectBundle = new Bundle();
        detectBundle.putInt("picccard-mode", 1);
        ret = cardManager.detectCard(detectBundle, detecttimeout);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = CPU;
        if (ret != 0) {
            cardManager.unregisterListener(listener);
        }
    }

    /**
     * Synchronous ID-card variant; it sets the registers to 0,0 for the detection and restores the
     * defaults right after detectCard returns.
     */
    @JavascriptInterface
    public int openIDCardAndDetect() {
        LogUtil.i(getClass(), "openIDCardAndDetect");
        removeCard();
        setRFRegister(0, 0);// 激活自定义
        Bundle param = new Bundle();
        int ret = cardManager.open(MixCardOpenTag, param);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        Bundle bundle = new Bundle();
        bundle.putInt("picccard-mode", 1);
        ret = cardManager.detectCard(bundle, 0);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = CPU;
        setRFRegister(DefaultRfRegisterA, DefaultRfRegisterB);// 激活自定义
        return ret;
    }

    /**
     * Opens with type 6 and magcard-fetch-data-type 1, then uses a new Bundle for detection so the
     * magstripe key is not passed to detectCard.
     */
    @JavascriptInterface
    public void openM1_MagAndDetect(int detecttimeout, OnDetectListener l) {
        LogUtil.i(getClass(), "openM1_MagAndDetect");
        removeCard();

        cardManager.registerListener(listener);
        callbacklistener = l;
        Bundle params = new Bundle();
        params.putInt("magcard-fetch-data-type", 1);
        int ret = cardManager.open(6, params);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        params = new Bundle();
        params.putInt("picccard-mode", 109);
        ret = cardManager.detectCard(params, detecttimeout);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = "M1mag";
        if (ret != 0) {
            cardManager.unregisterListener(listener);
        }
    }

    /**
     * Synchronous form of openM1_MagAndDetect; it returns the detectCard code.
     */
    @JavascriptInterface
    public int openM1_MagAndDetect() {
        LogUtil.i(getClass(), "openM1_MagAndDetect");
        removeCard();
        Bundle params = new Bundle();
        params.putInt("magcard-fetch-data-type", 1);
        int ret = cardManager.open(6, params);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        params = new Bundle();
        params.putInt("picccard-mode", 109);
        ret = cardManager.detectCard(params, 0);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = "M1mag";
        setRFRegister(DefaultRfRegisterA, DefaultRfRegisterB);// 激活自定义
        return ret;
    }

    /**
     * The NotCloseOtherCard methods skip removeCard, and most of them skip open as well, so
     * detection runs on whatever session the manager already has open.
     */
    @JavascriptInterface
    public void openPsamAndDetectNotCloseOtherCard(int detecttimeout, OnDetectListener l) {
        LogUtil.i(getClass(), "openPsamAndDetectNotCloseOtherCard");
        cardManager.registerListener(listener);
        callbacklistener = l;
        Bundle bundle = new Bundle();
        bundle.putInt("icccard-reset-after-detect", 0);
        bundle.putInt("picccard-mode", 0);
        int ret = cardManager.detectCard(bundle, detecttimeout);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = PSAM1;
        if (ret != 0) {
            cardManager.unregisterListener(listener);
        }
    }

    /**
     * Synchronous PSAM1-labelled detection on the current session; it returns the detectCard code.
     */
    @JavascriptInterface
    public int openPsamAndDetectNotCloseOtherCard() {
        LogUtil.i(getClass(), "openPsamAndDetectNotCloseOtherCard");
        Bundle bundle = new Bundle();
        bundle.putInt("icccard-reset-after-detect", 0);
        bundle.putInt("picccard-mode", 0);
        int ret = cardManager.detectCard(bundle, 0);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = PSAM1;
        setRFRegister(DefaultRfRegisterA, DefaultRfRegisterB);// 激活自定义
        return ret;
    }

    /**
     * Same detect bundle as openPsamAndDetectNotCloseOtherCard; only the label differs.
     */
    @JavascriptInterface
    public void openPsam2AndDetectNotCloseOtherCard(int detecttimeout, OnDetectListener l) {
        LogUtil.i(getClass(), "openPsam2AndDetectNotCloseOtherCard");
        cardManager.registerListener(listener);
        callbacklistener = l;
        Bundle bundle = new Bundle();
        bundle.putInt("icccard-reset-after-detect", 0);
        bundle.putInt("picccard-mode", 0);
        int ret = cardManager.detectCard(bundle, detecttimeout);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = PSAM2;
        if (ret != 0) {
            cardManager.unregisterListener(listener);
        }
    }


    /**
     * Synchronous counterpart that labels the card PSAM2.
     */
    @JavascriptInterface
    public int openPsam2AndDetectNotCloseOtherCard() {
        LogUtil.i(getClass(), "openPsam2AndDetectNotCloseOtherCard");
        Bundle bundle = new Bundle();
        bundle.putInt("icccard-reset-after-detect", 0);
        bundle.putInt("picccard-mode", 0);
        int ret = cardManager.detectCard(bundle, 0);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = PSAM2;
        setRFRegister(DefaultRfRegisterA, DefaultRfRegisterB);// 激活自定义
        return ret;
    }


    /**
     * This sends the same detect bundle as openPsamAndDetectNotCloseOtherCard, with no baudrate
     * key; only the label differs.
     */
    @JavascriptInterface
    public void openPsamAndDetectBy38400NotCloseOtherCard(int detecttimeout, OnDetectListener l) {
        LogUtil.i(getClass(), "openPsamAndDetectBy38400NotCloseOtherCard");
        cardManager.registerListener(listener);
        callbacklistener = l;
        Bundle bundle = new Bundle();
        bundle.putInt("icccard-reset-after-detect", 0);
        bundle.putInt("picccard-mode", 0);
        int ret = cardManager.detectCard(bundle, detecttimeout);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = "psam138400";
        if (ret != 0) {
            cardManager.unregisterListener(listener);
        }
    }

    /**
     * Synchronous form; the detect bundle and return value match
     * openPsamAndDetectNotCloseOtherCard().
     */
    @JavascriptInterface
    public int openPsamAndDetectBy38400NotCloseOtherCard() {
        LogUtil.i(getClass(), "openPsamAndDetectBy38400NotCloseOtherCard");
        Bundle bundle = new Bundle();
        bundle.putInt("icccard-reset-after-detect", 0);
        bundle.putInt("picccard-mode", 0);
        int ret = cardManager.detectCard(bundle, 0);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = "psam138400";
        setRFRegister(DefaultRfRegisterA, DefaultRfRegisterB);// 激活自定义
        return ret;
    }

    /**
     * Callback form that sets the "psam238400" label with the plain PSAM detect bundle.
     */
    @JavascriptInterface
    public void openPsam2AndDetectBy38400NotCloseOtherCard(int detecttimeout, OnDetectListener l) {
        LogUtil.i(getClass(), "openPsam2AndDetectBy38400NotCloseOtherCard");
        cardManager.registerListener(listener);
        callbacklistener = l;
        Bundle bundle = new Bundle();
        bundle.putInt("icccard-reset-after-detect", 0);
        bundle.putInt("picccard-mode", 0);
        int ret = cardManager.detectCard(bundle, detecttimeout);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = "psam238400";
        if (ret != 0) {
            cardManager.unregisterListener(listener);
        }
    }

    /**
     * Synchronous form with the "psam238400" label.
     */
    @JavascriptInterface
    public int openPsam2AndDetectBy38400NotCloseOtherCard() {
        LogUtil.i(getClass(), "openPsam2AndDetectBy38400NotCloseOtherCard");
        Bundle bundle = new Bundle();
        bundle.putInt("icccard-reset-after-detect", 0);
        bundle.putInt("picccard-mode", 0);
        int ret = cardManager.detectCard(bundle, 0);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = "psam238400";
        setRFRegister(DefaultRfRegisterA, DefaultRfRegisterB);// 激活自定义
        return ret;
    }

    /**
     * Unlike the other NotCloseOtherCard methods, this one calls open with MixCardOpenTag, still
     * without closing first; the open result is not checked.
     */
    @JavascriptInterface
    public void openM1AndDetectNotCloseOtherCard(int detecttimeout, OnDetectListener l) {
        LogUtil.i(getClass(), "openM1AndDetectNotCloseOtherCard");
        cardManager.registerListener(listener);
        callbacklistener = l;
        Bundle params = new Bundle();
        cardManager.open(MixCardOpenTag, params);
        Bundle bundle = new Bundle();
        bundle.putInt("picccard-mode", 109);
        int ret = cardManager.detectCard(bundle, detecttimeout);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = M1;
        if (ret != 0) {
            cardManager.unregisterListener(listener);
        }
    }

    /**
     * Detects on the current session with picccard-mode 109 and icccard-reset-after-detect 0; it
     * does not call open.
     */
    @JavascriptInterface
    public int openM1AndDetectNotCloseOtherCard() {
        LogUtil.i(getClass(), "openM1AndDetectNotCloseOtherCard");
        Bundle params = new Bundle();
        params.putInt("picccard-mode", 109);
        params.putInt("icccard-reset-after-detect", 0);
        int ret = cardManager.detectCard(params, 0);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = M1;
        setRFRegister(DefaultRfRegisterA, DefaultRfRegisterB);// 激活自定义
        return ret;
    }

    /**
     * Detection with only icccard-reset-after-detect set and no picccard-mode key.
     */
    @JavascriptInterface
    public void openIccAndDetectNotCloseOtherCard(int detecttimeout, OnDetectListener l) {
        LogUtil.i(getClass(), "openIccAndDetectNotCloseOtherCard");
        cardManager.registerListener(listener);
        callbacklistener = l;
        Bundle bundle = new Bundle();
        bundle.putInt("icccard-reset-after-detect", 0);
        int ret = cardManager.detectCard(bundle, detecttimeout);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = CPU;
        if (ret != 0) {
            cardManager.unregisterListener(listener);
        }
    }

    /**
     * Synchronous form of the contact-only detection on the current session.
     */
    @JavascriptInterface
    public int openIccAndDetectNotCloseOtherCard() {
        LogUtil.i(getClass(), "openIccAndDetectNotCloseOtherCard");
        Bundle bundle = new Bundle();
        bundle.putInt("icccard-reset-after-detect", 0);
        int ret = cardManager.detectCard(bundle, 0);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = CPU;
        setRFRegister(DefaultRfRegisterA, DefaultRfRegisterB);// 激活自定义
        return ret;
    }

    /**
     * Detection with only picccard-mode 0 set.
     */
    @JavascriptInterface
    public void openPiccAndDetectNotCloseOtherCard(int detecttimeout, OnDetectListener l) {
        LogUtil.i(getClass(), "openPiccAndDetectNotCloseOtherCard");
        cardManager.registerListener(listener);
        callbacklistener = l;
        Bundle bundle = new Bundle();
        bundle.putInt("picccard-mode", 0);
        int ret = cardManager.detectCard(bundle, detecttimeout);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = CPU;
        if (ret != 0) {
            cardManager.unregisterListener(listener);
        }
    }

    /**
     * Synchronous form of the picccard-mode 0 detection.
     */
    @JavascriptInterface
    public int openPiccAndDetectNotCloseOtherCard() {
        LogUtil.i(getClass(), "openPiccAndDetectNotCloseOtherCard");
        Bundle bundle = new Bundle();
        bundle.putInt("picccard-mode", 0);
        int ret = cardManager.detectCard(bundle, 0);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = CPU;
        setRFRegister(DefaultRfRegisterA, DefaultRfRegisterB);// 激活自定义
        return ret;
    }

    /**
     * Detects with picccard-mode 109 on the current session; the magstripe open parameters are not
     * resent here.
     */
    @JavascriptInterface
    public void openM1_MagAndDetectNotCloseOtherCard(int detecttimeout, OnDetectListener l) {
        LogUtil.i(getClass(), "openM1_MagAndDetectNotCloseOtherCard");
        cardManager.registerListener(listener);
        callbacklistener = l;
        Bundle params = new Bundle();
        params.putInt("picccard-mode", 109);
        int ret = cardManager.detectCard(params, detecttimeout);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = "M1mag";
        if (ret != 0) {
            cardManager.unregisterListener(listener);
        }
    }

    /**
     * Synchronous form; it returns the detectCard code.
     */
    @JavascriptInterface
    public int openM1_MagAndDetectNotCloseOtherCard() {
        LogUtil.i(getClass(), "openM1_MagAndDetectNotCloseOtherCard");
        Bundle params = new Bundle();
        params.putInt("picccard-mode", 109);
        int ret = cardManager.detectCard(params, 0);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = "M1mag";
        setRFRegister(DefaultRfRegisterA, DefaultRfRegisterB);// 激活自定义
        return ret;
    }

    /**
     * The select methods call switchCard with a fixed number and change nowCardString only when it
     * returns 0, so a failed switch keeps the old label.
     */
    @JavascriptInterface
    public boolean selectMag() {
        LogUtil.i(getClass(), "selectMag");
        Bundle para = new Bundle();
        int ret = cardManager.switchCard(4, para);
        if (ret != 0) {
            return false;
        }
        nowCardString = MAG;
        return true;
    }


    /**
     * Switches with the number 3 and labels the card "cpupicc".
     */
    @JavascriptInterface
    public boolean selectPicc() {
        LogUtil.i(getClass(), "selectPicc");
        Bundle para = new Bundle();
        int ret = cardManager.switchCard(3, para);
        if (ret != 0) {
            return false;
        }
        nowCardString ="cpupicc";
        return true;
    }

    /**
     * Switches with the number 0 and labels the card CPU.
     */
    @JavascriptInterface
    public boolean selectCpu() {
        LogUtil.i(getClass(), "selectCpu");
        Bundle para = new Bundle();
        int ret = cardManager.switchCard(0, para);
        if (ret != 0) {
            return false;
        }
        nowCardString = CPU;
        return true;
    }

    /**
     * Switches with the number 1 and labels the card PSAM1.
     */
    @JavascriptInterface
    public boolean selectPsam() {
        LogUtil.i(getClass(), "selectPsam");
        Bundle para = new Bundle();
        int ret = cardManager.switchCard(1, para);
        if (ret != 0) {
            return false;
        }
        nowCardString = PSAM1;
        return true;
    }

    /**
     * Uses the same switch number as selectPsam and adds icccard-baudrate 19.
     */
    @JavascriptInterface
    public boolean selectPsamBy38400() {
        LogUtil.i(getClass(), "selectPsamBy38400");
        Bundle param = new Bundle();
        param.putInt("icccard-baudrate", 19);
        int ret = cardManager.switchCard(1, param);
        if (ret != 0) {
            return false;
        }
        nowCardString = "psam138400";
        return true;
    }

    /**
     * Switches with the number 2 and labels the card PSAM2.
     */
    @JavascriptInterface
    public boolean selectPsam2() {
        LogUtil.i(getClass(), "selectPsam2");
        Bundle para = new Bundle();
        int ret = cardManager.switchCard(2, para);
        if (ret != 0) {
            return false;
        }
        nowCardString = PSAM2;
        return true;
    }

    /**
     * Uses the switch number 2 with icccard-baudrate 19.
     */
    @JavascriptInterface
    public boolean selectPsam2By38400() {
        LogUtil.i(getClass(), "selectPsam2By38400");
        Bundle param = new Bundle();
        param.putInt("icccard-baudrate", 19);
        int ret = cardManager.switchCard(2, param);
        if (ret != 0) {
            return false;
        }
        nowCardString = "psam238400";
        return true;
    }

    /**
     * Sends a raw APDU to the currently open card. A null apduCmd throws at apduCmd.length before
     * anything is sent.
     */
    @JavascriptInterface
    public void transmitApduToCard(byte[] apduCmd, OnApduCmdListener l) {
        PosByteArray head = new PosByteArray();
        PosByteArray body = new PosByteArray();
        LogUtil.i(getClass(), ">>>> " + " apdu with " + nowCardString);
        // The SDK fills head and body as out parameters; only a return of 0 counts as success.
        int ret = cardManager.transmitApduToCard(apduCmd, apduCmd.length, head, body);
        LogUtil.i(getClass(), "transmitApduToCard = " + ret);
        if (ret == 0) {
            // The listener gets the head object and the body's raw buffer array, not a copy
            // trimmed to body.len.
            l.onSuccess(head, body.buffer);
        } else {
            l.onError();
        }
    }

    /**
     * Synchronous form: it wraps head and body in an ApduResult and returns null on any non-zero
     * code.
     */
    @JavascriptInterface
    public ApduResult transmitApduToCard(byte[] apduCmd) {
        PosByteArray head = new PosByteArray();
        PosByteArray body = new PosByteArray();
        LogUtil.i(getClass(), ">>>> " + " apdu with " + nowCardString);
        int ret = cardManager.transmitApduToCard(apduCmd, apduCmd.length, head, body);
        LogUtil.i(getClass(), "transmitApduToCard = " + ret);
        if (ret == 0) {
            return new ApduResult(head, body);
        }
        return null;
    }

    /**
     * Sends GET DATA for a two-byte tag and returns the tag's value bytes, or null. Not annotated,
     * so it is callable only from Java.
     */
    public byte[] EmvGetData(int tag) {
        byte[] result = null;
        // GET DATA command for the given tag
        byte[] cmdbuf = new byte[]{(byte) 0x80, (byte) 0xCA, (byte) (tag >> 8), (byte) (tag & 0xff)};
        // The command is 80 CA, then the tag's high byte and low byte; tag 0x9F36 gives 80 CA 9F
        // 36.
        LogUtil.e(getClass(), "[EmvGetData]:cmdbuf " + BCDHelper.hex2DebugHexString(cmdbuf, 4));
        // A null result means the transmit failed, and the method then returns null.
        ApduResult apduResult = transmitApduToCard(cmdbuf);
        if(apduResult != null) {
            LogUtil.e(getClass(), "[EmvGetData]:apduResult " + BCDHelper.hex2DebugHexString(apduResult.getRep().buffer, apduResult.getRep().len));
            PosByteArray rep = apduResult.getRep();
            // The response is taken as two tag bytes, one length byte, then the value; fewer than
            // 3 bytes, or a len larger than the buffer, gives null.
            if (rep.buffer != null && rep.len >= 3 && rep.len <= rep.buffer.length) {
                // Example: rep = 9F 36 02 00 1A with len 5 gives dataLen 2; 3 + 2 <= 5, so the
                // result is {00, 1A}. The length is a single byte, so at most 255 value bytes.
                int dataLen = 0xff & rep.buffer[2];
                if (3 + dataLen <= rep.len) {
                    result = new byte[dataLen];
                    System.arraycopy(rep.buffer, 3, result, 0, dataLen);
                }
            }
        }
        return result;
    }

    /**
     * Pass-through: it returns the SDK status code, and the list is filled as an out parameter.
     */
    @JavascriptInterface
    public int getCardInfoList(List<PosCardInfo> cardInfoList) {
        return cardManager.getCardInfoList(cardInfoList);
    }

    /**
     * Pass-through that fills cardInfo for the given card type and returns the SDK code.
     */
    @JavascriptInterface
    public int getCardInfo(int cardType,PosCardInfo cardInfo){
        return cardManager.getCardInfo(cardType, cardInfo);
    }

    /**
     * Pass-through that fills cardId through SidCardGetSidInfo and returns the SDK code.
     */
    @JavascriptInterface
    public int getIdCardInfo(PosByteArray cardId){
        return cardManager.SidCardGetSidInfo(cardId);
    }

    /**
     * Sends a command through SidCardTransmitCmd; on success the listener gets the response in the
     * first argument and null in the second.
     */
    @JavascriptInterface
    public void transmitApduToIdCard(byte[] apduCmd, OnApduCmdListener l) {
        PosByteArray rsp = new PosByteArray();
        LogUtil.i(getClass(), ">>>> " + " apdu with " + nowCardString);
        int ret = cardManager.SidCardTransmitCmd(apduCmd, rsp);
        LogUtil.i(getClass(), "transmitApduToCard = " + ret);
        if (ret == 0) {
            l.onSuccess(rsp, null);
        } else {
            l.onError();
        }
    }

    /**
     * Synchronous ID-card transmit; it returns the response, or null on a non-zero code.
     */
    @JavascriptInterface
    public PosByteArray transmitApduToIdCard(byte[] apduCmd) {
        PosByteArray rsp = new PosByteArray();
        LogUtil.i(getClass(), ">>>> " + " apdu with " + nowCardString);
        int ret = cardManager.SidCardTransmitCmd(apduCmd, rsp);
        LogUtil.i(getClass(), "transmitApduToCard = " + ret);
        if (ret == 0) {
            return rsp;
        }
        return null;
    }

    /**
     * The M1 block methods are thin pass-throughs; each returns the SDK code unchanged, and reads
     * come back through rsp.
     */
    @JavascriptInterface
    public int M1CardKeyAuth(int blocknum, int keytype, byte[] defpwd, byte[] serial) {
        return cardManager.M1CardKeyAuth(blocknum, keytype, defpwd, serial);
    }

    @JavascriptInterface
    public int M1CardReadBlock(int blocknum, PosByteArray rsp) {
        return cardManager.M1CardReadBlock(blocknum, rsp);
    }

    @JavascriptInterface
    public int M1CardWriteBlock(int blocknum, byte[] data) {
        return cardManager.M1CardWriteBlock(blocknum, data);
    }

    @JavascriptInterface
    public int M1CardOperateBlock(int blocknum, int op, int value, int blocknumor) {
        return cardManager.M1CardOperateBlock(blocknum, op, value, blocknumor);
    }

    /**
     * Opens with type 7 and detects with an empty Bundle. The label is set before detection, so it
     * reads ISO15693 even when detection fails.
     */
    @JavascriptInterface
    public void openVicc(int detecttimeout, OnDetectListener l) {
        LogUtil.i(getClass(), "openVicc");
        removeCard();
        cardManager.registerListener(listener);
        callbacklistener = l;
        Bundle param = new Bundle();
        int ret = cardManager.open(7, param);
        LogUtil.i(getClass(), "open VICC " + ret);
        nowCardString = ISO15693;
        Bundle bundle = new Bundle();
        ret = cardManager.detectCard(bundle, detecttimeout);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        if (ret != 0) {
            cardManager.unregisterListener(listener);
        }
    }

    // VICC非接
    @JavascriptInterface
    public void DetectISO15963CardAndTransmit(int flag, byte[] apdu, OnViccTransmitListener l) {
        // Sends flag and apdu through ViccCardTransmitCmd with no detection step of its own; the
        // response goes to the listener only on code 0.
        PosByteArray pApduRsp = new PosByteArray();
        int ret = cardManager.ViccCardTransmitCmd(flag, apdu, pApduRsp);
        LogUtil.i(getClass(), "DetectISO15963CardAndTransmit = " + ret);
        if (ret == 0) {
            l.onSuccess(pApduRsp);
        } else {
            l.onError();
        }
    }

    /**
     * Opens with type 8 for memory cards and detects with an empty Bundle; the 4442 methods below
     * send their TLV commands on this session.
     */
    @JavascriptInterface
    public void openMemoryAndDetect(int detecttimeout, OnDetectListener l) {
        LogUtil.i(getClass(), "openMemoryAndDetect");
        removeCard();
        cardManager.registerListener(listener);
        callbacklistener = l;
        Bundle param = new Bundle();
        int ret = cardManager.open(8, param);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        Bundle bundle = new Bundle();
        ret = cardManager.detectCard(bundle, detecttimeout);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = MEMORY;
        if (ret != 0) {
            cardManager.unregisterListener(listener);
        }
    }


    /**
     * Sends a caller-built memory-card command; the listener's second argument is always null.
     */
    @JavascriptInterface
    public void transmitApduToMemoryCard(byte[] apduCmd, OnApduCmdListener l) {
        PosByteArray rsp = new PosByteArray();
        LogUtil.i(getClass(), ">>>> " + " apdu with " + nowCardString);
        int ret = cardManager.MemoryCardTransmitCmd(apduCmd, rsp);
        LogUtil.i(getClass(), "transmitApduToMemoryCard = " + ret);
        if (ret == 0) {
            l.onSuccess(rsp, null);
        } else {
            l.onError();
        }
    }

    /**
     * Synchronous memory-card transmit; it returns the response, or null.
     */
    @JavascriptInterface
    public PosByteArray transmitApduToMemoryCard(byte[] apduCmd) {
        PosByteArray rsp = new PosByteArray();
        LogUtil.i(getClass(), ">>>> " + " apdu with " + nowCardString);
        int ret = cardManager.MemoryCardTransmitCmd(apduCmd, rsp);
        LogUtil.i(getClass(), "transmitApduToMemoryCard = " + ret);
        if (ret == 0) {
            return rsp;
        }
        return null;
    }

    /**
     * Builds the TLV command card type 4442, command VERIFY, data writedata and sends it; for 3
     * bytes of writedata that is three TLV items, the last holding those 3 bytes. It returns true
     * only on SDK code 0 and ignores the response bytes.
     */
    @JavascriptInterface
    public boolean VerifyMemory4442(byte[] writedata) throws Exception {
        LogUtil.i(getClass(), "VerifyMemory4442 :" + BCDHelper.hex2DebugHexString(writedata, writedata.length));

        PosByteArray result = new PosByteArray();
        // A 1024-byte scratch buffer; each TLVAppend returns the offset just past what it wrote,
        // and the next append continues from there.
        byte[] genCmd = new byte[1024];
        int offset = 0;
        offset = AppUtil.TLVAppend((short) CARDTYPETAG, new byte[]{CARDTYPESLE4442}, 0, genCmd, offset, 1);
        offset = AppUtil.TLVAppend((short) CMDTYPETAG, new byte[]{CMD_VERIFY}, 0, genCmd, offset, 1);
        byte[] data = new byte[writedata.length];
        System.arraycopy(writedata, 0, data, 0, writedata.length);
        offset = AppUtil.TLVAppend((short) OPERDATATAG, data, 0, genCmd, offset, writedata.length);
        LogUtil.i(getClass(), ">>>>  cmd " + BCDHelper.hex2DebugHexString(genCmd, offset));

        // Only the first offset bytes are copied, so the SDK receives the encoded TLVs without the
        // unused tail of the scratch buffer.
        byte[] sendCmd = new byte[offset];
        System.arraycopy(genCmd, 0, sendCmd, 0, offset);
        int cmdRetCode = cardManager.MemoryCardTransmitCmd(sendCmd, result);
        LogUtil.i(getClass(), "MemoryCardTransmitCmd = " + cmdRetCode);
        return cmdRetCode == 0;
    }

    /**
     * Same layout as VerifyMemory4442 with the UPDATE command code 5.
     */
    @JavascriptInterface
    public boolean updateMemory4442(byte[] writedata) {
        LogUtil.i(getClass(), "updateMemory4442 :" + BCDHelper.hex2DebugHexString(writedata, writedata.length));

        PosByteArray result = new PosByteArray();
        byte[] genCmd = new byte[1024];
        int offset = 0;
        offset = AppUtil.TLVAppend((short) CARDTYPETAG, new byte[]{CARDTYPESLE4442}, 0, genCmd, offset, 1);
        offset = AppUtil.TLVAppend((short) CMDTYPETAG, new byte[]{CMD_UPDATE}, 0, genCmd, offset, 1);
        byte[] data = new byte[writedata.length];
        System.arraycopy(writedata, 0, data, 0, writedata.length);
        offset = AppUtil.TLVAppend((short) OPERDATATAG, data, 0, genCmd, offset, writedata.length);
        LogUtil.i(getClass(), ">>>>  cmd " + BCDHelper.hex2DebugHexString(genCmd, offset));

        byte[] sendCmd = new byte[offset];
        System.arraycopy(genCmd, 0, sendCmd, 0, offset);
        int cmdRetCode = cardManager.MemoryCardTransmitCmd(sendCmd, result);
        LogUtil.i(getClass(), "MemoryCardTransmitCmd = " + cmdRetCode);
        return cmdRetCode == 0;
    }

    /**
     * Reads len bytes from area arearoute at readoffest and returns the SDK's whole response
     * buffer, or null.
     */
    @JavascriptInterface
    public byte[] readMemory4442(int readoffest, int len, int arearoute) {
        LogUtil.i(getClass(), "readMemory4442  readoffset:" + readoffest + " len:" + len + " area:" + arearoute);

        // The length is sent as one byte, so anything from 256 up is refused rather than letting
        // (byte) wrap it, for example 256 to 0.
        if (len >= 256) {
            LogUtil.i(getClass(), "readMemory4442出错，读取数据长度不能超过256字节");
            return null;
        }

        PosByteArray result = new PosByteArray();
        byte[] genCmd = new byte[1024];
        int offset = 0;
        offset = AppUtil.TLVAppend((short) CARDTYPETAG, new byte[]{CARDTYPESLE4442}, 0, genCmd, offset, 1);
        offset = AppUtil.TLVAppend((short) CMDTYPETAG, new byte[]{CMD_READ}, 0, genCmd, offset, 1);
        // Area and address are cast to one byte each; an address of 300 would be sent as 44, so
        // only 0..255 arrive unchanged.
        offset = AppUtil.TLVAppend((short) CARDAREATAG, new byte[]{(byte) arearoute}, 0, genCmd, offset, 1);
        offset = AppUtil.TLVAppend((short) OPERADDRESSTAG, new byte[]{(byte) readoffest}, 0, genCmd, offset, 1);
        offset = AppUtil.TLVAppend((short) OPERADDRESSLENTAG, new byte[]{(byte) len}, 0, genCmd, offset, 1);
        LogUtil.i(getClass(), ">>>>  cmd " + BCDHelper.hex2DebugHexString(genCmd, offset));

        byte[] sendCmd = new byte[offset];
        System.arraycopy(genCmd, 0, sendCmd, 0, offset);
        int cmdRetCode = cardManager.MemoryCardTransmitCmd(sendCmd, result);
        LogUtil.i(getClass(), "MemoryCardTransmitCmd = " + cmdRetCode);


        // The returned array is the raw buffer, not trimmed to result.len.
        if (cmdRetCode == 0){
            return result.buffer;
        }

        return null;
    }

    /**
     * Writes writedata at writeoffset in area arearoute; the items are type, WRITE, area, address,
     * then data.
     */
    @JavascriptInterface
    public boolean writeMemory4442(int writeoffset, byte[] writedata, int arearoute) {
        LogUtil.i(getClass(), "writeMemory4442  writeoffset:" + writeoffset +" area:"+ arearoute+ " writedata:" + BCDHelper.hex2DebugHexString(writedata, writedata.length));

        // Data of 256 bytes or more is refused and returns false before any command is built.
        if (writedata.length >= 256) {
            LogUtil.i(getClass(), "readMemory4442出错，写数据长度不能超过256字节");
            return false;
        }

        PosByteArray result = new PosByteArray();
        byte[] genCmd = new byte[1024];
        int offset = 0;
        offset = AppUtil.TLVAppend((short) CARDTYPETAG, new byte[]{CARDTYPESLE4442}, 0, genCmd, offset, 1);
        offset = AppUtil.TLVAppend((short) CMDTYPETAG, new byte[]{CMD_WRITE}, 0, genCmd, offset, 1);
        offset = AppUtil.TLVAppend((short) CARDAREATAG, new byte[]{(byte) arearoute}, 0, genCmd, offset, 1);
        offset = AppUtil.TLVAppend((short) OPERADDRESSTAG, new byte[]{(byte) writeoffset}, 0, genCmd, offset, 1);
        byte[] data = new byte[writedata.length];
        System.arraycopy(writedata, 0, data, 0, writedata.length);
        offset = AppUtil.TLVAppend((short) OPERDATATAG, data, 0, genCmd, offset, writedata.length);
        LogUtil.i(getClass(), ">>>>  cmd " + BCDHelper.hex2DebugHexString(genCmd, offset));

        byte[] sendCmd = new byte[offset];
        System.arraycopy(genCmd, 0, sendCmd, 0, offset);
        int cmdRetCode = cardManager.MemoryCardTransmitCmd(sendCmd, result);
        LogUtil.i(getClass(), "MemoryCardTransmitCmd = " + cmdRetCode);
        return cmdRetCode == 0;
    }

    /**
     * Sends the PAC command, which carries only card type and command items.
     */
    @JavascriptInterface
    public int pacMemory4442() {
        LogUtil.i(getClass(), "pacMemory4442:");

        PosByteArray result = new PosByteArray();
        byte[] genCmd = new byte[1024];
        int offset = 0;
        offset = AppUtil.TLVAppend((short) CARDTYPETAG, new byte[]{CARDTYPESLE4442}, 0, genCmd, offset, 1);
        offset = AppUtil.TLVAppend((short) CMDTYPETAG, new byte[]{CMD_PAC}, 0, genCmd, offset, 1);
        LogUtil.i(getClass(), ">>>>  cmd " + BCDHelper.hex2DebugHexString(genCmd, offset));

        byte[] sendCmd = new byte[offset];
        System.arraycopy(genCmd, 0, sendCmd, 0, offset);
        int cmdRetCode = cardManager.MemoryCardTransmitCmd(sendCmd, result);
        LogUtil.i(getClass(), "MemoryCardTransmitCmd = " + cmdRetCode);
        if (cmdRetCode == 0) {
            // The first response byte is widened as a signed byte, so 0x03 returns 3 but 0xFF
            // returns -1, the same value as the failure return below.
            return result.buffer[0];
        }
        return -1;
    }

    /**
     * Private, so only code inside this class can call it. It sends a five-byte command through
     * the ID-card channel and returns the response, or null.
     */
    @JavascriptInterface
    private PosByteArray setApduTime() {
        LogUtil.i(getClass(), "setApduTime:");
        PosByteArray result = new PosByteArray();
        // Only the first four bytes are set; the fifth stays 0 from array initialization.
        byte[] cmd = new byte[5];
        cmd[0] = 0x67; //CLA
        cmd[1] = 0x3;  //INS
        cmd[2] = 0x1F; //P1
        cmd[3] = (byte) 0xFE; //P2
        LogUtil.i(getClass(), ">>>>  cmd " + BCDHelper.hex2DebugHexString(cmd, 5));
        int cmdRetCode = cardManager.SidCardTransmitCmd(cmd, result);
        LogUtil.i(getClass(), "SidCardTransmitCmd = " + cmdRetCode);
        if (cmdRetCode == 0) {
            return result;
        }
        return null;
    }

    /**
     * Pass-through that returns the SDK reset code.
     */
    @JavascriptInterface
    public int resetCard() {
        return cardManager.resetCard();
    }

    /**
     * Called at the start of most open methods to end the previous session; it returns the close
     * code.
     */
    @JavascriptInterface
    public int removeCard() {
        // Unregistering before close means a detection still pending is dropped, and its
        // OnDetectListener is never called.
        cardManager.unregisterListener(listener);
        return cardManager.close();
    }

    /**
     * Closes, opens type 3 on slot 0 and runs a detection with timeout 0. It returns true when
     * detectCard returns 1 or more, and false for 0 or a negative code. The manager is left open
     * afterwards.
     */
    @JavascriptInterface
    public boolean isCardInster() {
        LogUtil.i(getClass(), "isCardInster");
        removeCard();
        Bundle param = new Bundle();
        param.putInt("icccard-slot", 0);
        int ret = cardManager.open(3, param);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        Bundle bundle = new Bundle();
        bundle.putInt("icccard-reset-after-detect", 0);
        bundle.putInt("picccard-mode", 0);
        ret = cardManager.detectCard(bundle, 0);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = CPU;
        if (ret >= 1) {
            isCardInster = true;
        } else {
            isCardInster = false;
        }
        return isCardInster;
    }

    /**
     * Writes cta under tag 0x3D and ctb under tag 0x3E, both at 0x27, the same positions the
     * constructor reads; the SDK return codes are ignored.
     */
    @JavascriptInterface
    public void setRFRegister(int cta,int ctb) {
        security.setRFRegister(0x3D, 0x27, cta); // cta
        security.setRFRegister(0x3E, 0x27, ctb); // ctb
    }

    /**
     * Pass-through to the card manager's parameter setter.
     */
    @JavascriptInterface
    public void setParams(PosCardManager.Parameters params) {
        cardManager.setParameters(params);
    }

    /**
     * Returns whatever Parameters object the card manager supplies.
     */
    @JavascriptInterface
    public PosCardManager.Parameters getParams(){
        return cardManager.getParameters();
    }



}
