/*
 * Receives a capacity reservation result: the success JSON, or a failure signal.
 */
package com.pos.mpos.api.reservecapacity;

import org.json.JSONObject;

public interface ReserveApiCallBack {
    public void onResponse(JSONObject object);
    public void onError();
}
