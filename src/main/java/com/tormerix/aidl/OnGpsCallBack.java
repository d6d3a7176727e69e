/*
 * Callbacks delivering a location as a GpsSource, or an error message.
 */
package com.tormerix.aidl;

import com.tormerix.define.GpsSource;

public interface OnGpsCallBack {
    public void onGetGps(GpsSource source);


    // 获取位置信息异常
    public void onError(String message);
}
