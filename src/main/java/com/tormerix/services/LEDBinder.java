/*
 * Exposes indicator LEDs to JavaScript through the platform accessory manager. One overload sets
 * an LED steadily on or off, and the other makes it flash.
 */
package com.tormerix.services;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.tormerix.base.application.BaseService;
import com.tormerix.log.LogUtil;
import com.pos.sdk.accessory.PosAccessoryManager;

/**
 * 
 * <灯光>
 * 
 */

public class LEDBinder extends BaseService{


    private PosAccessoryManager mPosAccessoryManager = null;

    // 灯光类型
    private static final int ledTypes[] = new int[]{ 16, 32,
                                                    128, 64 };

    public LEDBinder(Context androidContext) {
        super();
        this.androidContext = androidContext;
        mPosAccessoryManager = PosAccessoryManager.getDefault();

    }

    @JavascriptInterface
    public boolean enableLedIndex(int idx, boolean enable) throws Exception {
        LogUtil.i(getClass(), "led");
        // Only the four values in ledTypes pass validateInclude, so idx must be 16, 32, 128 or 64.
        // That value is passed to the manager as is.
        validateInclude(idx, "idx", ledTypes);
        mPosAccessoryManager.setLed(idx, enable);
        return true;
    }

    @JavascriptInterface
    public boolean enableLedIndex(int idx, int onTime, int offTime) throws Exception {
        LogUtil.i(getClass(), "led");
        validateInclude(idx, "idx", ledTypes);
        // onTime and offTime go to setLedFlash unchecked. The method returns true whenever
        // validation passes.
        mPosAccessoryManager.setLedFlash(idx, onTime, offTime);
        return true;
    }

}
