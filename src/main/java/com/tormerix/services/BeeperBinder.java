/*
 * Exposes the terminal buzzer to JavaScript through the platform accessory manager. Constructing
 * it also stores the SP version in the shared GlobalTransData singleton, so anything that reads
 * spVersion there depends on a BeeperBinder having been created.
 */
package com.tormerix.services;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.tormerix.base.application.BaseService;
import com.tormerix.log.LogUtil;
import com.tormerix.utils.GlobalTransData;
import com.pos.sdk.accessory.PosAccessoryManager;

/**
 * 
 * @ClassName: BeeperBinder 
 * @Description: 蜂鸣器接口实现
 *
 */

public class BeeperBinder extends BaseService{

    private PosAccessoryManager mPosAccessoryManager = null;
    
    
    
	public BeeperBinder(Context androidContext) {
		super();
		LogUtil.i(getClass(), "获取BeeperBinder");
		this.androidContext = androidContext;
        mPosAccessoryManager = PosAccessoryManager.getDefault();
       	GlobalTransData.getInstance().spVersion= PosAccessoryManager.getDefault().getSpVersion();
        LogUtil.i(getClass(), "spVersion = " + GlobalTransData.getInstance().spVersion);
	}

	@JavascriptInterface
	public void beep(int time, int frequency, int voice) throws Exception { // 蜂鸣器
        LogUtil.i(getClass(), "beep");
        // Each argument is checked by validateMinNumber with a minimum of 0 before reaching the
        // hardware. setBeep receives frequency before time, the reverse of this method's parameter
        // order.
        validateMinNumber(time, "time", 0);
        validateMinNumber(frequency, "frequency", 0);
        validateMinNumber(voice, "voice", 0);
        mPosAccessoryManager.setBeep(true, frequency, time);
    }

}
