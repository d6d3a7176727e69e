/*
 * Answers device-identity and capability queries from JavaScript. Most answers are read from
 * version slots of the platform accessory manager or from fields of Build. The capability flags
 * are hard-coded, and getVersion reads the app's own package info through the stored context.
 */
package com.tormerix.services;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.tormerix.base.application.BaseService;
import com.tormerix.log.LogUtil;
import com.pos.sdk.accessory.PosAccessoryManager;

/**
 * @ClassName: DeviceInfoBinder
 * @Description: 设备信息接口实现
 */

public class DeviceInfoBinder extends BaseService{


	public DeviceInfoBinder(Context androidContext) {
		super();
		this.androidContext = androidContext;
	}

    @JavascriptInterface
    public String getSN() throws Exception {
        // Slot 7 is read twice: once for the log and once for the return value.
        LogUtil.i(getClass(),"getSN :"+ PosAccessoryManager.getDefault().getVersion(7));
        return PosAccessoryManager.getDefault().getVersion(7);
    }

    @JavascriptInterface
    public String getVID() throws Exception {
        return null;
    }

    @JavascriptInterface
    public String getVName() throws Exception {
        return Build.MANUFACTURER;
    }

    @JavascriptInterface
    public String getKSN() throws Exception {
        // Makes the same getVersion call as getSN, but with slot 8.
        return PosAccessoryManager.getDefault().getVersion(8);
    }

    @JavascriptInterface
    public String getVersion() throws Exception {
        // Stays null when the package manager cannot find this package; the exception is printed,
        // not rethrown.
        String versionName = null;
        try {
            PackageInfo pi = androidContext.getPackageManager().getPackageInfo(androidContext.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @JavascriptInterface
    public String getDeviceType() throws Exception {
        return Build.MODEL;
    }

    /**
     * This method and the other isSupport methods return a constant true without querying the
     * hardware.
     */
    @JavascriptInterface
    public boolean isSupportLed() throws Exception {
        return true;
    }

    @JavascriptInterface
    public boolean isSupportBeep() throws Exception {
        return true;
    }

    @JavascriptInterface
    public boolean isSupportPrint() throws Exception {
        return true;
    }

    @JavascriptInterface
    public boolean isSupportMagCard() throws Exception {
        return true;
    }

    @JavascriptInterface
    public boolean isSupportIcCard() throws Exception {
        return true;
    }

    @JavascriptInterface
    public boolean isSupportRFCard() throws Exception {
        return true;
    }

    /**
     * time is passed straight to setDateTime, so its layout is whatever the accessory manager
     * expects; getSpTime returns the manager's array unchanged.
     */
    @JavascriptInterface
    public void setSpTime(byte[] time) throws Exception {
        PosAccessoryManager.getDefault().setDateTime(time);
    }

    @JavascriptInterface
    public byte[] getSpTime() throws Exception {
        return PosAccessoryManager.getDefault().getDateTime();
    }

    /**
     * getSystemVersion and getSystemSpVersion read slots 3 and 1 of the same version call.
     */
    @JavascriptInterface
    public String getSystemVersion() {
        return PosAccessoryManager.getDefault().getVersion(3);
    }

    @JavascriptInterface
    public String getSystemSpVersion() {
        return PosAccessoryManager.getDefault().getVersion(1);
    }

    @JavascriptInterface
    public String getSDKVersion() throws Exception {
        // Returns a fixed literal rather than a value read from the device.
        return "2.0.19";
    }

    @JavascriptInterface
    public boolean isSupportOffLine() throws Exception {
        return true;
    }

}
