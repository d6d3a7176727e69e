/*
 * Plain Serializable holder, so a Customer can travel in an Intent or Bundle extra; it does not
 * check any value.
 */
package com.pos.mpos.shop.payment.model;

import java.io.Serializable;

/**
 * Models the customer of an order: booking name and reference, e-mail for the tickets, the guide
 * who brought the customer, and a note.
 */
public class Customer implements Serializable {

    /**
     * Every field starts as an empty string, so the getters of a new Customer return "" rather
     * than null. A field becomes null only when its setter is given null.
     */
    private String name = "";
    private String reference = "";
    private String email = "";
    private String guideName = "";
    private String guideCode = "";
    /**
     * The underscore in extra_note carries into the accessor names getExtra_note and
     * setExtra_note.
     */
    private String extra_note = "";

    public Customer() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGuideName() {
        return guideName;
    }

    public void setGuideName(String guideName) {
        this.guideName = guideName;
    }

    public String getGuideCode() {
        return guideCode;
    }

    public void setGuideCode(String guideCode) {
        this.guideCode = guideCode;
    }

    public String getExtra_note() {
        return extra_note;
    }

    public void setExtra_note(String extra_note) {
        this.extra_note = extra_note;
    }
}
