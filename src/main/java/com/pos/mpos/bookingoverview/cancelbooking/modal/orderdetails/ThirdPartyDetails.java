/*
 * Plain Serializable bean holding a numeric third-party flag and two text codes.
 */
package com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails;

import java.io.Serializable;

public class ThirdPartyDetails implements Serializable {
    /**
     * There are no Gson annotations, so Gson matches JSON keys to these exact field names,
     * snake_case included; renaming a field changes its key.
     */
    private long third_party;
    private String iticket_product_id;
    private String iticket_location_code;

    /**
     * Starts at 0 and empty strings, so a new instance has no null fields unless a setter is given
     * null.
     */
    public ThirdPartyDetails() {
        this.third_party = 0;
        this.iticket_product_id = "";
        this.iticket_location_code = "";
    }

    public long getThird_party() {
        return this.third_party;
    }
    public void setThird_party(long third_party){
        this.third_party = third_party;
    }

    public String getIticket_product_id() {
        return this.iticket_product_id;
    }
    public void setIticket_product_id(String iticket_product_id){
        this.iticket_product_id = iticket_product_id;
    }

    public String getIticket_location_code() {
        return this.iticket_location_code;
    }
    public void setIticket_location_code(String iticket_location_code){
        this.iticket_location_code = iticket_location_code;
    }
}
