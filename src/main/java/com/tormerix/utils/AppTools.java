/*
 * Static helpers that turn a Bitmap into PNG bytes and back, test elapsed time against a timeout,
 * check a required SDK version string against the SDK_VERSION held by the ServiceManager
 * singleton, and shorten a serial number whose prefix appears twice. The methods share no state
 * with each other; validateSdkVersion is the only one that reads outside data and the only one
 * that throws a checked exception.
 */
package com.tormerix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tormerix.language.LanguageUtils;
import com.tormerix.log.LogUtil;
import com.tormerix.services.ServiceManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class AppTools {
	
	/**
	 * @param bitmap
	 * @return Bitmap->byte[]
	 * 
	 * 
	 * */
	public static byte[] getBytes(Bitmap bitmap){
		LogUtil.i(AppTools.class,"从bitmap转换为byte数组");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG at quality 100 keeps every pixel, and the bitmap is recycled right after, so the
		// caller must not draw or reuse the Bitmap it passed in.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		bitmap.recycle();
		byte[] bytes =  baos.toByteArray();
		try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		LogUtil.i(AppTools.class,"从bitmap转换为byte数组完毕");
		return bytes;
		
	}
	
	/**
	 * @return byte[]-->Bitmap
	 * 
	 * */
	public static Bitmap getBitmap(byte[] pNGByte){
		if (pNGByte!=null) {
			// BitmapFactory returns null when the bytes do not decode, so callers get null both
			// for null input and for unreadable data.
			return BitmapFactory.decodeByteArray(pNGByte, 0, pNGByte.length);
		}
		return null;
	}
	
	public static boolean isTimeout(long starttime,int timeoutMils){
		// A negative timeout means the call never reports a timeout.
		if(timeoutMils<0){
			return false;
		}
		// The comparison is strict: with starttime 1000 and timeoutMils 500, a clock of 1500 gives
		// false and 1501 gives true.
		if(System.currentTimeMillis()-starttime>timeoutMils){
				return true;
		}else{
			return false;
		}
	}

	//校验SDK版本  

	public static void validateSdkVersion( String versionT)throws Exception  
	{  
		LogUtil.i(KeyTools.class, "validateSdkVersion");
		// A required version lacking either "." or "_" skips the check entirely, so the method
		// returns without error.
		if(versionT ==null ||!versionT.contains(".") || !versionT.contains("_")){  
			return;  
		}  

		// A device version lacking either separator is treated as too low and gets the same error
		// as an outdated version.
		if(ServiceManager.getInstence().SDK_VERSION ==null ||!ServiceManager.getInstence().SDK_VERSION.contains(".") || !ServiceManager.getInstence().SDK_VERSION.contains("_")){  
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("不允许在低于"+versionT+"版本上执行此操作","Not allowed to be below"+versionT+"this operation is performed on the version"));
		}  
		String[] versionT_all = versionT.split("_");  
		String[] versionS_all = ServiceManager.getInstence().SDK_VERSION.split("_");  

		String versionT0    =   versionT_all[0];  
		LogUtil.i(KeyTools.class, "versionT[0] "+versionT0);  
		String versionS0    =   versionS_all[0];
		LogUtil.i(KeyTools.class, "versionS[0] "+versionS0); 
		String versionT1    =   versionT_all[1];  
		LogUtil.i(KeyTools.class, "versionT[1] "+versionT1); 
		String versionS1    =   versionS_all[1];  
		LogUtil.i(KeyTools.class, "versionS[1] "+versionS1); 

		String[] versioncodesT = versionT0.split("\\.");  
		String[] versioncodesS = versionS0.split("\\.");  

		// Only the second "_"-separated segment of each string, parsed as an int, decides the
		// result; a non-numeric segment makes parseInt throw NumberFormatException out of this
		// method.
		int versiondataT =  Integer.parseInt(versionT_all[1]);  
		int versiondataS =  Integer.parseInt(versionS_all[1]);  

		LogUtil.i(KeyTools.class, "versiondataT "+versiondataT);
		LogUtil.i(KeyTools.class, "versiondataS "+versiondataS); 

		int versionT_count  =   versioncodesT.length;  
		LogUtil.i(KeyTools.class, "versioncodesT.length "+versionT_count);
		int versionS_count  =   versioncodesS.length;   
		LogUtil.i(KeyTools.class, "versioncodesS.length "+versionS_count);

		// The device value must be at least the required one. With "1.0_5" required, "1.0_6" and
		// "1.0_5" pass, while "1.0_4" throws.
		if(versiondataS<versiondataT){
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("不允许在低于"+versionT+"版本上执行此操作","Not allowed to be below"+versionT+"this operation is performed on the version"));
		}

	} 
	
	public static String getFixedDeviceSn(String deviceSn)
	{
		LogUtil.i(AppTools.class, "getFixedDeviceSn = "+deviceSn);
		String fixedSn = deviceSn;
		// replace swaps every occurrence of the doubled sequence for a single copy, e.g.
		// "0000150400001504AB" becomes "00001504AB"; a null argument throws NullPointerException
		// at startsWith.
		if(deviceSn.startsWith("0000150400001504"))//序列号前缀重复，需要处理
		{
			LogUtil.e(AppTools.class, "需要处理序列号!");
			fixedSn = fixedSn.replace("0000150400001504","00001504");
		}
		LogUtil.i(AppTools.class, "fixedSn = "+fixedSn);
		return fixedSn;
	}

}
