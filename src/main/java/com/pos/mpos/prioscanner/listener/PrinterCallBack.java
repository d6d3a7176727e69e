/*
 * Reports one of three print outcomes to a listener: cancelled, failed or succeeded.
 */
package com.pos.mpos.prioscanner.listener;

public interface PrinterCallBack {
    void onCancel();
    void onPrintError();
    void onPrintSuccess();
}
