/*
 * A serializable holder for one tax entry: its code, rate, base amount and tax amount. All four
 * are strings, so any calculation must parse them first.
 */
package com.pos.mpos.shop.model.thirdparty;

import java.io.Serializable;

public class Tax implements Serializable {

    /**
     * This is the amount the tax was computed on, as text.
     */
    private String BasedOnAmount;
    private String TaxAmount;
    private String TaxCode;
    private String TaxRate;

    public String getBasedOnAmount() {
        return BasedOnAmount;
    }

    public void setBasedOnAmount(String basedOnAmount) {
        BasedOnAmount = basedOnAmount;
    }

    public String getTaxAmount() {
        return TaxAmount;
    }

    public void setTaxAmount(String taxAmount) {
        TaxAmount = taxAmount;
    }

    public String getTaxCode() {
        return TaxCode;
    }

    public void setTaxCode(String taxCode) {
        TaxCode = taxCode;
    }

    public String getTaxRate() {
        return TaxRate;
    }

    public void setTaxRate(String taxRate) {
        TaxRate = taxRate;
    }
}
