/*
 * Single callback that hands a retrieved code's response string to the listener.
 */
package com.pos.mpos.prioscanner.listener;

public interface CodeScannerListener {

    void onCodeRetrieved(String response);

}
