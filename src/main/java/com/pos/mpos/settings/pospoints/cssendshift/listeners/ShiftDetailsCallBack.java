/*
 * Receives the outcome of a shift-details request: one success method for the sales report and one
 * for the scan report. Failures arrive on separate paths for Volley errors, server messages, empty
 * results given as raw JSON, and no connectivity.
 */
package com.pos.mpos.settings.pospoints.cssendshift.listeners;

import com.android.volley.VolleyError;
import com.pos.mpos.settings.pospoints.cssendshift.modal.EndShiftNewModal;
import com.pos.mpos.settings.pospoints.modal.EndShiftScanReportModal;

import org.json.JSONObject;

public interface ShiftDetailsCallBack {
    void onSuccessSalesDetails(EndShiftNewModal endShiftModal);

    void onSuccessScanDetails(EndShiftScanReportModal scanReportModal);

    void OnVolleyError(VolleyError volleyError);

    void onServerError(String msg);

    void onEmptyData(JSONObject jsonObject);

    void onNoInternetAvailable(String msg);
}
