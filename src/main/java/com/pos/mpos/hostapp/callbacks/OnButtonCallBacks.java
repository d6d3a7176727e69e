/*
 * Callback contract for reacting to dialog buttons, cart, FAB, custom views and checkbox changes,
 * and for receiving a code with its NFCUtil.CodeType.
 */
package com.pos.mpos.hostapp.callbacks;

import com.pos.mpos.utils.NFCUtil;

public interface OnButtonCallBacks {

    public void onPositiveButtonClick();

    public void onNegativeButtonClick();

    public void onActiveButtonClick();

    public void onEditButtonClick();

    public void onShoppingCartClick();

    public void onCodeRetrieved(String code, NFCUtil.CodeType codeType);

    public void onFabClick();

    public void onCustomView1Click();

    public void onCustomView2Click();

    public void onCheckBoxChanged();

}
