/*
 * Callback for a shift-details request, with one method per outcome: a Volley error, a server
 * error message, no connection, an empty JSON payload, or a parsed scan or sales report.
 */
package com.pos.mpos.settings.pospoints.endbalance.listeners;

import com.android.volley.VolleyError;
import com.pos.mpos.settings.pospoints.modal.EndShiftModal;
import com.pos.mpos.settings.pospoints.modal.EndShiftScanReportModal;

import org.json.JSONObject;

public interface ShiftDetailsCallBack {


    void OnVolleyError(VolleyError error);

    void onServerError(String result);

    void onNoInternetAvailable(String result);

    void onEmptyData(JSONObject jsonData);

    void onSuccessScanDetails(EndShiftScanReportModal endShiftScanReportModal);

    void onSuccessSalesDetails(EndShiftModal endShiftModal);


}
