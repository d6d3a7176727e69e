/*
 * Header block of a terminal message. It holds seven strings, each bound by @SerializedName to its
 * exact PascalCase JSON key, so Gson reads and writes them under those names. Nothing here checks
 * values or sets defaults, so every field stays null until it is set, and Gson leaves null fields
 * out of the output by default.
 */
package com.pos.mpos.shop.payment.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageHeader {

    @SerializedName("ProtocolVersion")
    @Expose
    private String protocolVersion;
    @SerializedName("MessageClass")
    @Expose
    private String messageClass;
    @SerializedName("MessageCategory")
    @Expose
    private String messageCategory;
    @SerializedName("MessageType")
    @Expose
    private String messageType;
    @SerializedName("ServiceID")
    @Expose
    private String serviceID;
    @SerializedName("SaleID")
    @Expose
    private String saleID;
    /**
     * The field is spelled pOIID but is serialized as "POIID" and accessed through
     * getPOIID/setPOIID, so renaming the field changes neither the JSON key nor the accessors.
     */
    @SerializedName("POIID")
    @Expose
    private String pOIID;

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getMessageClass() {
        return messageClass;
    }

    public void setMessageClass(String messageClass) {
        this.messageClass = messageClass;
    }

    public String getMessageCategory() {
        return messageCategory;
    }

    public void setMessageCategory(String messageCategory) {
        this.messageCategory = messageCategory;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getServiceID() {
        return serviceID;
    }

    public void setServiceID(String serviceID) {
        this.serviceID = serviceID;
    }

    public String getSaleID() {
        return saleID;
    }

    public void setSaleID(String saleID) {
        this.saleID = saleID;
    }

    public String getPOIID() {
        return pOIID;
    }

    public void setPOIID(String pOIID) {
        this.pOIID = pOIID;
    }

}
