/*
 * Single-method callback reporting, as a boolean, whether printing succeeded.
 */
package com.pos.mpos.shop.payment.priopass.callback;

public interface ReprintUpdateCallback {
    void onPrint(boolean isPrinted);
}
