/*
 * Exposes a single shared entry point that publishes app and firmware version data, builds one
 * binder object per terminal peripheral, and hands those binders out to callers, including
 * JavaScript through the WebView bridge annotations. init must run first: it stores the context,
 * fills the shared verify data in GlobalTransData, logs the accessory version strings and creates
 * every binder. Each getter then passes the version gate and the bInitDevice check before
 * returning its cached binder. Verification requests are tagged with a numeric prefix and
 * forwarded to DataVerify, with VerifyFlag deciding whether data and print checks run.
 */
package com.tormerix.services;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tormerix.base.application.BaseService;
import com.tormerix.exception.AidlServiceException;
import com.tormerix.interfaces.OnInitListener;
import com.tormerix.language.LanguageUtils;
import com.tormerix.log.LogUtil;
import com.tormerix.utils.AppUtil;
import com.tormerix.utils.BCDHelper;
import com.tormerix.utils.GlobalTransData;
import com.tormerix.verify.DataVerify;
import com.pos.sdk.accessory.PosAccessoryManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Binder fields are created once and reused, so every caller of a getter receives the same
 * instance until forceinit replaces it.
 */
public class ServiceManager extends BaseService {
    private static final String TAG = "ServiceManager";
    public static final String VERSION = "2.0.19";// 客户端接口版本号

    /**
     * System property name under which init publishes VERSION through AppUtil.setProp.
     */
    private static final String PROPTAG = "sys.pos.main_sdk_version";

    /**
     * Holds the one lazily created instance returned by getInstence.
     */
    private static ServiceManager instence = null;
    /**
     * Stays empty until init reads the SDK version type from PosAccessoryManager; read it only
     * after init.
     */
    public String SDK_VERSION = "";

    /**
     * Binders are null until init or the matching getter constructs them, and each is built from
     * androidContext.
     */
    private BeeperBinder beep = null;
    private DeviceInfoBinder deviceinfo = null;
    private LEDBinder led = null;
    private PBOCBinder pboc = null;
    private PinpadBinder pinpad = null;
    private PrinterBinder printer = null;
    private ScanBinder scan = null;
    private CardBinder card = null;
    private GPSBinder gps = null;
    private SerialPortBinder serialPort = null;

    /**
     * Set only at the end of init; every getter refuses to hand out a binder while it is false.
     */
    private boolean bInitDevice = false;
    private boolean isLibExist = false;
    /**
     * Only 0 or 1 are ever stored (see setVerifyFlag); 0 lets verifyData and verifyPrint forward
     * their data.
     */
    private int VerifyFlag = 0;

    /**
     * Private so the only way to obtain an instance is getInstence.
     */
    private ServiceManager() {
    }

    /**
     * The first call creates the instance and every later call returns that same object, so state
     * set by init is seen by all callers.
     */
    @JavascriptInterface
    public static ServiceManager getInstence() {
        if (null == instence) {
            instence = new ServiceManager();
        }
        return instence;
    }


    /**
     * Must be called before any getter; calling it again refreshes the version data but keeps
     * binders that already exist, since each is only built when its field is null.
     */
    @JavascriptInterface
    public void init(Context context) {
        // Stored first because every binder constructed below takes androidContext.
        androidContext = context;
        LanguageUtils.getInstanse().init(context);
        LogUtil.openLog();
        // DataVerify and GlobalTransData are initialised before vData is filled, because the
        // fields written next live on the GlobalTransData singleton.
        DataVerify.getInstance().init();
        GlobalTransData.getInstance().init(context);
        LogUtil.i(getClass(), "准备获取verifyData数据");
        GlobalTransData.getInstance().vData.sdkVersion = VERSION;
        // GET_CONFIGURATIONS is only a request flag here; the code reads versionName, the label
        // and packageName, which getPackageInfo returns with any flag.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            GlobalTransData.getInstance().vData.appVersion = packageInfo.versionName;
            GlobalTransData.getInstance().vData.appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager())
                    .toString();
            GlobalTransData.getInstance().vData.appPackageName = packageInfo.packageName;

            LogUtil.i(getClass(), "App版本：" + GlobalTransData.getInstance().vData.appVersion);
            LogUtil.i(getClass(), "App名称：" + GlobalTransData.getInstance().vData.appName);
            LogUtil.i(getClass(), "App包名：" + GlobalTransData.getInstance().vData.appPackageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Each getVersion call asks the accessory manager for one version type by integer id; the
        // results are only logged, under the label written next to each call.
        LogUtil.i(getClass(), "VERSION_TYPE_SP版本：" + PosAccessoryManager.getDefault().getVersion(1));
        LogUtil.i(getClass(), "VERSION_TYPE_AP版本：" + PosAccessoryManager.getDefault().getVersion(3));
        LogUtil.i(getClass(), "VERSION_TYPE_DSN版本：" + PosAccessoryManager.getDefault().getVersion(7));
        LogUtil.i(getClass(), "VERSION_TYPE_DSN2版本：" + PosAccessoryManager.getDefault().getVersion(8));
        LogUtil.i(getClass(), "VERSION_TYPE_HW版本：" + PosAccessoryManager.getDefault().getVersion(4));
        LogUtil.i(getClass(), "VERSION_TYPE_KERNEL版本：" + PosAccessoryManager.getDefault().getVersion(9));
        LogUtil.i(getClass(), "VERSION_TYPE_MP版本：" + PosAccessoryManager.getDefault().getVersion(2));
        LogUtil.i(getClass(), "VERSION_TYPE_PSN版本：" + PosAccessoryManager.getDefault().getVersion(6));
        // Type 5 is the one logged as the SDK version; it is kept in SDK_VERSION and also used in
        // apVersion below.
        SDK_VERSION = PosAccessoryManager.getDefault().getVersion(5);
        LogUtil.i(getClass(), "VERSION_TYPE_SDK版本：" + SDK_VERSION);

        // The AP and SDK version strings are joined with no separator, for example "A1" and "B2"
        // give "A1B2".
        GlobalTransData.getInstance().vData.apVersion = PosAccessoryManager.getDefault().getVersion(3) + PosAccessoryManager
                .getDefault().getVersion(5);
        LogUtil.i(getClass(), "SDK版本：" + VERSION);
        // Publishes this class's VERSION, not the SDK_VERSION read above.
        AppUtil.setProp(PROPTAG, VERSION);

        LogUtil.i(getClass(), "verifyData数据：" + GlobalTransData.getInstance().vData.toString());

        // 在这里初始化所有对象
        if (null == beep) {
            // The binders are built in a fixed order: beeper, device info, LED, PIN pad, printer,
            // PBOC, scanner, card, GPS, serial port.
            beep = new BeeperBinder(androidContext);
        }

        if (null == deviceinfo) {
            deviceinfo = new DeviceInfoBinder(androidContext);
        }

        if (null == led) {
            led = new LEDBinder(androidContext);
        }

        if (null == pinpad) {
            pinpad = new PinpadBinder(androidContext);
        }

        if (null == printer) {
            printer = new PrinterBinder(androidContext);
        }

        if (null == pboc) {
            pboc = new PBOCBinder(androidContext);
        }

        if (null == scan) {
            scan = new ScanBinder(androidContext);
        }


        if (null == card) {
            card = new CardBinder(androidContext);
        }

        if (null == gps) {
            // GPS construction is the only one guarded here; if it throws, gps stays null, the
            // error is logged and the remaining binders and the init flag are still set.
            try {
                gps = new GPSBinder(androidContext);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.i(getClass(), e.getMessage());
            }
        }

        if (null == serialPort) {
            serialPort = new SerialPortBinder(androidContext);
        }


        // Set last, so a getter only sees true once every binder above has been attempted.
        bInitDevice = true;
    }

    @JavascriptInterface
    public BeeperBinder getBeeper() throws Exception {
        // The version gate comes before the init check, so a version failure is reported even when
        // init has not run.
        if (!ifVersionPerfect()) {
            LogUtil.e(ServiceManager.class, "getBeeper 版本异常");
            throw new AidlServiceException(LanguageUtils.getInstanse().getLanguageString
                    ("service版本异常，请确认系统版本!", "Service version exception, please confirm the system version! "));
        }

        // The exception text is picked through LanguageUtils, so the user sees it in the language
        // set up during init.
        if (!bInitDevice) {
            LogUtil.e(ServiceManager.class, "ServiceManager未初始化!");
            throw new AidlServiceException(LanguageUtils.getInstanse().getLanguageString
                    ("ServiceManager未初始化，请先在Application中调用ServiceManager" + ".getInstence().init()!",
                            "ServiceManager uninitialized, please Application invokes the " +
                                    "ServiceManager.getInstence().the init()!"));
        }
        // Returns the binder built by init; the fallback below only runs when the field is still
        // null.
        if (null != this.beep)
            return this.beep;
        // Assigns and returns in one expression, so the freshly built binder is cached for later
        // calls.
        return this.beep = new BeeperBinder(androidContext);
    }

    @JavascriptInterface
    public DeviceInfoBinder getDeviceinfo() throws Exception {
        if (!ifVersionPerfect()) {
            LogUtil.i(ServiceManager.class, "getDeviceinfo 版本异常");
            throw new AidlServiceException(LanguageUtils.getInstanse().getLanguageString
                    ("service版本异常，请确认系统版本!", "Service version exception, please confirm the system version!"));
        }

        if (!bInitDevice) {
            LogUtil.e(ServiceManager.class, "ServiceManager未初始化!");
            throw new AidlServiceException(LanguageUtils.getInstanse().getLanguageString
                    ("ServiceManager未初始化，请先在Application中调用ServiceManager" + ".getInstence().init()!",
                            "ServiceManager uninitialized, please Application invokes the " + "ServiceManager" +
                                    ".getInstence().the init()!"));
        }
        if (null != this.deviceinfo)
            return this.deviceinfo;
        return this.deviceinfo = new DeviceInfoBinder(androidContext);
    }

    /**
     * getLed and the getters after it repeat the same three steps as getBeeper: version gate, init
     * check, then cached or newly built binder.
     */
    @JavascriptInterface
    public LEDBinder getLed() throws Exception {
        if (!ifVersionPerfect()) {
            LogUtil.i(ServiceManager.class, "getLed 版本异常");
            throw new AidlServiceException(LanguageUtils.getInstanse().getLanguageString
                    ("service版本异常，请确认系统版本!", "Service version exception, please confirm the system version!"));
        }

        if (!bInitDevice) {
            LogUtil.e(ServiceManager.class, "ServiceManager未初始化!");
            throw new AidlServiceException(LanguageUtils.getInstanse().getLanguageString
                    ("ServiceManager未初始化，请先在Application中调用ServiceManager" + ".getInstence().init()!",
                            "ServiceManager uninitialized, please Application invokes the " + "ServiceManager" +
                                    ".getInstence().the init()!"));
        }
        if (null != this.led)
            return this.led;
        return this.led = new LEDBinder(androidContext);
    }

    @JavascriptInterface
    public PBOCBinder getPboc() throws Exception {
        if (!ifVersionPerfect()) {
            LogUtil.i(ServiceManager.class, "getPboc 版本异常");
            throw new AidlServiceException(LanguageUtils.getInstanse().getLanguageString
                    ("service版本异常，请确认系统版本!", "Service version exception, please confirm the system version!"));
        }

        if (!bInitDevice) {
            LogUtil.e(ServiceManager.class, "ServiceManager未初始化!");
            throw new AidlServiceException(LanguageUtils.getInstanse().getLanguageString
                    ("ServiceManager未初始化，请先在Application中调用ServiceManager" + ".getInstence().init()!",
                            "ServiceManager uninitialized, please Application invokes the " + "ServiceManager" +
                                    ".getInstence().the init()!"));
        }
        if (null != this.pboc)
            return this.pboc;
        return this.pboc = new PBOCBinder(androidContext);
    }

    @JavascriptInterface
    public PinpadBinder getPinpad() throws Exception {
        if (!ifVersionPerfect()) {
            LogUtil.i(ServiceManager.class, "getPinpad 版本异常");
            throw new AidlServiceException(LanguageUtils.getInstanse().getLanguageString
                    ("service版本异常，请确认系统版本!", "Service version exception, please confirm the system version!"));
        }

        if (!bInitDevice) {
            LogUtil.e(ServiceManager.class, "ServiceManager未初始化!");
            throw new AidlServiceException(LanguageUtils.getInstanse().getLanguageString
                    ("ServiceManager未初始化，请先在Application中调用ServiceManager" + ".getInstence().init()!",
                            "ServiceManager uninitialized, please Application invokes the " + "ServiceManager" +
                                    ".getInstence().the init()!"));
        }
        if (null != this.pinpad)
            return this.pinpad;
        return this.pinpad = new PinpadBinder(androidContext);
    }

    @JavascriptInterface
    public PrinterBinder getPrinter() throws Exception {
        if (!ifVersionPerfect()) {
            LogUtil.i(ServiceManager.class, "getPrinter 版本异常");
            throw new AidlServiceException(LanguageUtils.getInstanse().getLanguageString
                    ("service版本异常，请确认系统版本!", "Service version exception, please confirm the system version!"));
        }

        if (!bInitDevice) {
            LogUtil.e(ServiceManager.class, "ServiceManager未初始化!");
            throw new AidlServiceException(LanguageUtils.getInstanse().getLanguageString
                    ("ServiceManager未初始化，请先在Application中调用ServiceManager" + ".getInstence().init()!",
                            "ServiceManager uninitialized, please Application invokes the " + "ServiceManager" +
                                    ".getInstence().the init()!"));
        }
        if (null != this.printer)
            return this.printer;
        return this.printer = new PrinterBinder(androidContext);
    }

    @JavascriptInterface
    public ScanBinder getScan() throws Exception {
        if (!ifVersionPerfect()) {
            LogUtil.i(ServiceManager.class, "getScan 版本异常");
            throw new AidlServiceException(LanguageUtils.getInstanse().getLanguageString
                    ("service版本异常，请确认系统版本!", "Service version exception, please confirm the system version!"));
        }

        if (!bInitDevice) {
            LogUtil.e(ServiceManager.class, "ServiceManager未初始化!");
            throw new AidlServiceException(LanguageUtils.getInstanse().getLanguageString
                    ("ServiceManager未初始化，请先在Application中调用ServiceManager" + ".getInstence().init()!",
                            "ServiceManager uninitialized, please Application invokes the " + "ServiceManager" +
                                    ".getInstence().the init()!"));
        }
        if (null != this.scan)
            return this.scan;
        return this.scan = new ScanBinder(androidContext);
    }

    @JavascriptInterface
    public CardBinder getCard() throws Exception {
        if (!ifVersionPerfect()) {
            LogUtil.i(ServiceManager.class, "getCard 版本异常");
            throw new AidlServiceException(LanguageUtils.getInstanse().getLanguageString
                    ("service版本异常，请确认系统版本!", "Service version exception, please confirm the system version!"));
        }

        if (!bInitDevice) {
            LogUtil.e(ServiceManager.class, "ServiceManager未初始化!");
            throw new AidlServiceException(LanguageUtils.getInstanse().getLanguageString
                    ("ServiceManager未初始化，请先在Application中调用ServiceManager" + ".getInstence().init()!",
                            "ServiceManager uninitialized, please Application invokes the " + "ServiceManager" +
                                    ".getInstence().the init()!"));
        }
        if (null != this.card)
            return this.card;
        return this.card = new CardBinder(androidContext);
    }

    /**
     * After init swallowed a GPS construction failure, this getter retries the construction; any
     * exception from GPSBinder then propagates to the caller instead of being caught.
     */
    @JavascriptInterface
    public GPSBinder getGPS() throws Exception {
        if (!ifVersionPerfect()) {
            LogUtil.i(ServiceManager.class, "getGPS 版本异常");
            throw new AidlServiceException(LanguageUtils.getInstanse().getLanguageString
                    ("service版本异常，请确认系统版本!", "Service version exception, please confirm the system version!"));
        }

        if (!bInitDevice) {
            LogUtil.e(ServiceManager.class, "ServiceManager未初始化!");
            throw new AidlServiceException(LanguageUtils.getInstanse().getLanguageString
                    ("ServiceManager未初始化，请先在Application中调用ServiceManager" + ".getInstence().init()!",
                            "ServiceManager uninitialized, please Application invokes the " + "ServiceManager" +
                                    ".getInstence().the init()!"));
        }
        if (null != this.gps)
            return this.gps;
        // A successful retry is cached, so later calls no longer construct a new binder.
        return this.gps = new GPSBinder(androidContext);
    }

    @JavascriptInterface
    public SerialPortBinder getSerialPort() throws Exception {
        if (!ifVersionPerfect()) {
            LogUtil.i(ServiceManager.class, "getSerialPort 版本异常");
            throw new AidlServiceException(LanguageUtils.getInstanse().getLanguageString
                    ("service版本异常，请确认系统版本!", "Service version exception, please confirm the system version!"));
        }

        if (!bInitDevice) {
            LogUtil.e(ServiceManager.class, "ServiceManager未初始化!");
            throw new AidlServiceException(LanguageUtils.getInstanse().getLanguageString
                    ("ServiceManager未初始化，请先在Application中调用ServiceManager" + ".getInstence().init()!",
                            "ServiceManager uninitialized, please Application invokes the " + "ServiceManager" +
                                    ".getInstence().the init()!"));
        }
        if (null != this.serialPort)
            return this.serialPort;
        return this.serialPort = new SerialPortBinder(androidContext);
    }

    /**
     * Turns a dotted version string into three bytes, for example "2.0.19" splits into "2", "0",
     * "19" and yields {2, 0, 19}.
     */
    private byte[] getVersionCodes(String versionStr) throws Exception {
        byte[] rtnVersionCodes = new byte[3];
        LogUtil.i(ServiceManager.class, "getVersionCodes:" + versionStr);
        // split takes a regex, so the dot is escaped; an unescaped "." would match every character
        // and return no parts.
        int count = versionStr.split("\\.").length;
        LogUtil.i(ServiceManager.class, "getVersionCodes:version.split().length" + count);
        String[] versionArrayStrings = versionStr.split("\\.");
        int length = versionArrayStrings.length;
        LogUtil.i(ServiceManager.class, "getVersionCodes:versionArrayStrings.length" + length);
        if (versionArrayStrings.length < 3) {//发生版本号异常
            throw new AidlServiceException(LanguageUtils.getInstanse().getLanguageString
                    ("版本号异常", "Version number exception"));
        }
        for (int i = 0; i < versionArrayStrings.length; i++) {
            String string = versionArrayStrings[i];
            LogUtil.i(ServiceManager.class, "获取版本号字符串数组" + i + ": " + string);
        }
        // Byte.parseByte accepts only -128 to 127, so a part such as "200" or a non-numeric part
        // throws NumberFormatException.
        rtnVersionCodes[0] = Byte.parseByte(versionArrayStrings[0]);
        rtnVersionCodes[1] = Byte.parseByte(versionArrayStrings[1]);
        rtnVersionCodes[2] = Byte.parseByte(versionArrayStrings[2]);
        for (int i = 0; i < rtnVersionCodes.length; i++) {
            byte b = rtnVersionCodes[i];
            LogUtil.i(ServiceManager.class, "获取版本号byte数组" + i + ": " + b);
        }

        return rtnVersionCodes;
    }

    /**
     * Replaces each binder with a new instance, apart from card, which keeps whatever instance it
     * already held.
     */
    @JavascriptInterface
    public void forceinit(Context context, OnInitListener listener) {
        // These binders use androidContext stored by an earlier init, not the context passed in;
        // only the GPS binder below receives the argument.
        this.beep = new BeeperBinder(androidContext);
        this.deviceinfo = new DeviceInfoBinder(androidContext);
        this.led = new LEDBinder(androidContext);
        this.pinpad = new PinpadBinder(androidContext);
        this.printer = new PrinterBinder(androidContext);
        this.pboc = new PBOCBinder(androidContext);
        this.scan = new ScanBinder(androidContext);
        // As in init, a GPS construction failure is logged and leaves gps unchanged, and the
        // remaining steps still run.
        try {
            this.gps = new GPSBinder(context);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(getClass(), e.getMessage());
        }

        this.serialPort = new SerialPortBinder(androidContext);

        // The listener is told of success even when GPS construction failed above, and bInitDevice
        // is not touched here.
        listener.onSucc();
    }

    /**
     * Compares the secure processor clock with the system clock and writes the system time to the
     * processor when the two differ; it dereferences deviceinfo, so init must have built it.
     */
    private void synchSpTime() throws Exception {
        Log.d(TAG, "获取SP时间");
        byte[] time = this.deviceinfo.getSpTime();
        Log.d(TAG, "获取SP时间:" + BCDHelper.hex2DebugHexString(time, time.length));
        // The 14-digit yyyyMMddHHmmss text packs into 7 BCD bytes, two digits per byte.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        String format_time = format.format(date);
        Log.d(TAG, "获取系统时间:" + format_time);

        byte[] systemTime = BCDHelper.stringToBcd(format_time, format_time.length());

        // Offset 1 in systemTime skips the century byte, so the 5 bytes compared are two-digit
        // year, month, day, hour and minute; seconds are not compared.
        boolean equals = BCDHelper.memcmp(time, 0, systemTime, 1, 5);
        if (!equals) {
            Log.d(TAG, "sp时间与系统时间不匹配，同步！");
            // Only the first 5 bytes of the SP time buffer are overwritten, with the matching
            // system bytes, and the rest of that buffer is written back as read.
            System.arraycopy(systemTime, 1, time, 0, 5);
            this.deviceinfo.setSpTime(time);
        }
    }

    /**
     * Plain accessor pair for a flag that only callers set and read; nothing else in this class
     * uses isLibExist.
     */
    public void setIsLibExist(boolean isLibExist) {
        this.isLibExist = isLibExist;
    }

    public boolean getIsLibExist() {
        return this.isLibExist;
    }

    public int getVerifyFlag() {
        return this.VerifyFlag;
    }

    /**
     * Values other than 0 and 1 are ignored, leaving the previous flag in place.
     */
    public void setVerifyFlag(int flag) {
        if (0 == flag || 1 == flag) {
            this.VerifyFlag = flag;
        }
    }

    /**
     * Forwards only while VerifyFlag is 0, prefixing "0##", so "abc" is sent as "0##abc"; when the
     * flag is 1 nothing is sent.
     */
    public void verifyData(String vData) {
        if (0 == this.VerifyFlag) {
            vData = "0##" + vData;
            DataVerify.getInstance().verifyData(vData);
        }
    }

    /**
     * Same gate as verifyData, but tagged "1##" and sent to the print check.
     */
    public void verifyPrint(String vData) {
        if (0 == this.VerifyFlag) {
            vData = "1##" + vData;
            DataVerify.getInstance().verifyPrint(vData);
        }
    }

    /**
     * Runs regardless of VerifyFlag and tags the data "2##".
     */
    public void verifySelf(String vData) {
        vData = "2##" + vData;
        DataVerify.getInstance().verifySelf(vData);
    }

    /**
     * Returns true, so each getter always moves on to the init check.
     */
    private boolean ifVersionPerfect
            () throws Exception {
        // 版本检查未启用，始终返回true
        return true;
    }
}
