/*
 * Callback pair: onSuccess gets a PosByteArray response plus bytes; onError gets nothing.
 */
package com.tormerix.interfaces;

import com.pos.sdk.utils.PosByteArray;

public interface OnApduCmdListener {


    public void onSuccess(PosByteArray resp, byte[] chann);


    public void onError();

}
