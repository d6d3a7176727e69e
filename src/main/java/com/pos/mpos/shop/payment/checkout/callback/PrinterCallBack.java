/*
 * Callback fired whenever a printer connects or disconnects.
 */
package com.pos.mpos.shop.payment.checkout.callback;

public interface PrinterCallBack {
    void onPrinterConnectedOrDisconnected();
}
