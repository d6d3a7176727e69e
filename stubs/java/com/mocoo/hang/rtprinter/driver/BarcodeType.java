/*
 * Stand-in for the code types of the Rongta Bluetooth printer driver
 * (com.mocoo.hang.rtprinter.driver), a vendor jar that is not served.
 */
package com.mocoo.hang.rtprinter.driver;

public enum BarcodeType {
    QR_CODE
}
