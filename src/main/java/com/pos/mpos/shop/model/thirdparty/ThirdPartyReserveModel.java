package com.pos.mpos.shop.model.thirdparty;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of a third-party ticket reservation (mpos/reserve_third_party_tickets), read with Gson:
 * the third party's order id and the prices it reserved at. Field names follow the third party's
 * capitalised keys, as in Price.
 */
public class ThirdPartyReserveModel implements Serializable {

    /** Kept as text; Gson also reads a numeric id into it. */
    private String OrderId;
    private List<Price> Price;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public List<Price> getPrice() {
        return Price;
    }

    public void setPrice(List<Price> price) {
        Price = price;
    }
}
