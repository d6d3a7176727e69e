/*
 * A serializable wrapper that holds a single Tax, which is how a Price reaches its tax data.
 */
package com.pos.mpos.shop.model.thirdparty;

import java.io.Serializable;

public class Taxes implements Serializable {
    private Tax Tax;

    public Tax getTax() {
        return Tax;
    }

    public void setTax(Tax tax) {
        Tax = tax;
    }
}
