/*
 * Wraps the requested amounts under the "PaymentTransaction" JSON key, with a single "AmountsReq"
 * field.
 */
package com.pos.mpos.shop.payment.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentTransaction {

    @SerializedName("AmountsReq")
    @Expose
    private AmountsReq amountsReq;

    public AmountsReq getAmountsReq() {
        return amountsReq;
    }

    public void setAmountsReq(AmountsReq amountsReq) {
        this.amountsReq = amountsReq;
    }

}
