/*
 * Implements the AIDL TMS service stub so another process can set the device clock through
 * setSystemClock. That method cuts a yyyyMMddHHmmss string into fields, builds a Calendar from
 * them and passes the resulting epoch milliseconds to SystemClock. installApp keeps the caller's
 * listener in a field. Two helpers work from signing data: getSign reads a package's first signing
 * certificate from PackageManager, and getPublicKey parses certificate bytes and returns the
 * modulus text of the public key.
 */
package com.daldelin.ypos.usdk.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.daldelin.ypos.usdk.aidl.AidlAppInstallListener;
import com.daldelin.ypos.usdk.aidl.AidlTMS;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.List;

public class TMSPara extends AidlTMS.Stub {

    private String TAG = "TMSPara";
    private Context mContext;
    /**
     * Holds the callback from the most recent installApp call; each call replaces the previous
     * one.
     */
    private AidlAppInstallListener mListener;

    public TMSPara(Context context){
        this.mContext = context;
    }

    /**
     * @param time
     * @throws RemoteException
     */
    @Override
    public void setSystemClock(String time) throws RemoteException{
        //时间格式要求为yyyyMMddHHmmss
        if (time.length()>=14){
            // Only the first 14 characters are read, so any trailing characters are ignored.
            // Digits 0–3 give the year, then two each for month, day, hour, minute and second. A
            // non-digit in any field makes Integer.valueOf throw NumberFormatException out of this
            // method.
            String mYear = time.substring(0,4);
            String mMonth = time.substring(4,6);
            String mDay = time.substring(6,8);
            String mHour = time.substring(8,10);
            String mMinute = time.substring(10,12);
            String mSecond = time.substring(12,14);

        /*设置年、月、日、小时、分钟、秒 (Calendar的月份从0开始)*/
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR,Integer.valueOf(mYear));
            c.set(Calendar.MONTH,Integer.valueOf(mMonth) - 1);
            c.set(Calendar.DAY_OF_MONTH,Integer.valueOf(mDay));
            c.set(Calendar.HOUR_OF_DAY,Integer.valueOf(mHour));
            c.set(Calendar.MINUTE,Integer.valueOf(mMinute));
            c.set(Calendar.SECOND,Integer.valueOf(mSecond));
            long when = c.getTimeInMillis();

            // The clock is changed only when the time in seconds is below Integer.MAX_VALUE; later
            // times are dropped silently.
            if (when / 1000 < Integer.MAX_VALUE) {
                SystemClock.setCurrentTimeMillis(when);
            }
            // This log line is written even when the bound check above skipped setting the clock.
            Log.d(TAG, "devuser setSystemClock:"+mYear+"-"+mMonth+"-"+mDay+"-"+mHour+"-"+mMinute+"-"+mSecond);
        }else {
            Log.d(TAG, "devuser setSystemClock: incorrect format of datetime");
        }
    }

    @Override
    public Bundle authDevice(String challenge) throws RemoteException {
        return null;
    }

    @Override
    public void installApp(String bizType, String appName, String version, AidlAppInstallListener callBack) throws RemoteException {
        mListener = callBack;

    }

    @Override
    public void checkDevice() throws RemoteException {
    }

    /**
     * Walks every installed package, requesting signatures, and returns the encoded first
     * signature of the package whose name matches. Any further signatures are ignored, and null is
     * returned when no package has that name.
     */
    private byte[] getSign(Context context ,String packageName){
        List<PackageInfo> packageinfos = context.getPackageManager()
                .getInstalledPackages(PackageManager.GET_SIGNATURES);
        for (PackageInfo packageinfo:packageinfos){
            if (packageinfo.packageName.equals(packageName))
            {
                return packageinfo.signatures[0].toByteArray();
            }
        }
        return  null;
    }

    //根据证书获取公钥
    public static String getPublicKey(byte[] cert) {
        CertificateFactory certificateFactory = null;
        X509Certificate certificate = null;
        try {
            // The bytes must be an X.509 certificate that CertificateFactory can parse; otherwise
            // a CertificateException is caught below and null is returned.
            certificateFactory = CertificateFactory.getInstance("X.509");
            Certificate cf = certificateFactory.generateCertificate(new ByteArrayInputStream(cert));
            certificate = (X509Certificate) cf;
            PublicKey key = certificate.getPublicKey();
            //从公钥描述中截取modulus
            String keyStr = key.toString();
            // Reads the modulus from the key's toString text. The 9 added here is the length of
            // the label "modulus: ", so startIndex points at the first character of the value.
            int startIndex = keyStr.indexOf("modulus: ") + 9;
            // The length runs from the value's start to the first newline after the label, so the
            // result is the rest of that line.
            int modulusLength = keyStr.indexOf("\n", keyStr.indexOf("modulus:")) - startIndex;
            String str = keyStr.substring(startIndex, startIndex + modulusLength);
            Log.d("TRACK", str);
            return str;
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return null;
    }
}
