/*
 * Wraps three native verification calls from the bw_verify library behind a lazily created
 * singleton, and skips each call when the library is recorded as absent. The static block tries
 * the load once, when the class is initialised, and stores the outcome in ServiceManager. init()
 * must then copy that flag into the instance, because isLibExist starts as true.
 */
package com.tormerix.verify;

import android.util.Log;

import com.tormerix.services.ServiceManager;

public class DataVerify {
	private static DataVerify instance = null;
	private boolean isLibExist = true;
	
	private DataVerify(){}
	
	static{
		// Catching Throwable also covers UnsatisfiedLinkError, so a missing library records false
		// instead of failing class initialisation.
		try{
	          Log.e("VerifyService", "System.loadLibrary");
	          System.loadLibrary("bw_verify");
	          Log.e("VerifyService", "System.loadLibrary success");
	          ServiceManager.getInstence().setIsLibExist(true);
	    }catch(Throwable e){
	          Log.e("VerifyService", "无verify库");
	          ServiceManager.getInstence().setIsLibExist(false);
	    }
    }
    public static DataVerify getInstance()
    {
    	if (instance == null)
    		instance = new DataVerify();
    	return instance;
    }
 
	private native void VerifySelf(String opt);
	private native void VerifyData(String opt);
	private native void VerifyPrint(String opt);
    public void verifySelf(String opt)
    {
    	Log.e("VerifyService", "isLibExist:" + isLibExist);
    	if(isLibExist)
    		VerifySelf(opt);
    }
    
    public void verifyData(String opt)
    {
    	Log.e("VerifyService", "isLibExist:" + isLibExist);
    	if(isLibExist)
    		VerifyData(opt);
    }
    public void verifyPrint(String opt){
    	Log.e("VerifyService", "isLibExist:" + isLibExist);
    	if(isLibExist)
    		VerifyPrint(opt);
    }
    
    public void init(){
    	Log.e("VerifyService", "init");
		isLibExist = ServiceManager.getInstence().getIsLibExist();
		Log.e("VerifyService", "isLibExist:" + isLibExist);
	}
}
