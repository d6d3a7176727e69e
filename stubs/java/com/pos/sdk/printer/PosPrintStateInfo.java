// Stand-in for the POS firmware SDK's com.pos.sdk.printer.PosPrintStateInfo: the printer's state
// (0/1 idle, 2 typesetting, 3 printing, 4 out of paper, 5 overheated, 6 other fault).
package com.pos.sdk.printer;

public class PosPrintStateInfo {
    public int mState;
}
