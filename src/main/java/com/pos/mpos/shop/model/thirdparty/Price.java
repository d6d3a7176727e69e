/*
 * A serializable holder for one article's price entry: article and category codes, a price level,
 * an optional quantity limit, a nested tax wrapper and a unit price kept as text. There is no
 * logic; each getter returns what its setter last stored, and every field starts as null.
 */
package com.pos.mpos.shop.model.thirdparty;

import java.io.Serializable;

public class Price implements Serializable {
    private String ArticleCode;
    private String CategoryCode;
    /**
     * Typed as Object, so it can hold a value of any shape; callers must check its type before
     * casting.
     */
    private Object DiscountCode;
    private String PriceLevel;
    /**
     * A boxed Long, so null means no limit was set; unboxing it while null throws a
     * NullPointerException.
     */
    private Long QuantityLimit;
    /**
     * The field has the same name as its type; Java resolves each use by context, so the getter's
     * return type still names the class.
     */
    private Taxes Taxes;
    /**
     * Held as a string, so callers must parse it before doing arithmetic.
     */
    private String UnitPrice;

    public String getArticleCode() {
        return ArticleCode;
    }

    public void setArticleCode(String articleCode) {
        ArticleCode = articleCode;
    }

    public String getCategoryCode() {
        return CategoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        CategoryCode = categoryCode;
    }

    public Object getDiscountCode() {
        return DiscountCode;
    }

    public void setDiscountCode(Object discountCode) {
        DiscountCode = discountCode;
    }

    public String getPriceLevel() {
        return PriceLevel;
    }

    public void setPriceLevel(String priceLevel) {
        PriceLevel = priceLevel;
    }

    public Long getQuantityLimit() {
        return QuantityLimit;
    }

    public void setQuantityLimit(Long quantityLimit) {
        QuantityLimit = quantityLimit;
    }

    public Taxes getTaxes() {
        return Taxes;
    }

    public void setTaxes(Taxes taxes) {
        Taxes = taxes;
    }

    public String getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        UnitPrice = unitPrice;
    }
}
