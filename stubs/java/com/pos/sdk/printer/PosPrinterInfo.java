// Stand-in for the POS firmware SDK's com.pos.sdk.printer.PosPrinterInfo: what the firmware reports
// about one printer.
package com.pos.sdk.printer;

public class PosPrinterInfo {
    public int mType;
    public String mName;
    public String mAddress;
    public int mPixelX;
    public int mHavePaper;
}
