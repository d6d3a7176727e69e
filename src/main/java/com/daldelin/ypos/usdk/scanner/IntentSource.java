package com.daldelin.ypos.usdk.scanner;

/** Enum to identify barcode launch intent sources. */
enum IntentSource {
  /**
   * Records how the scan was launched; NONE is for a launch that came from none of the listed
   * intent sources.
   */
  NATIVE_APP_INTENT,
  PRODUCT_SEARCH_LINK,
  ZXING_LINK,
  NONE
}
