/*
 * Holds the card details as one value: the constructor stores all five and only getters read them
 * back, with no setters, so a Card does not change after it is built.
 */
package com.pos.mpos.widgets.cardform;

/**
 * A payment card as the card form takes it: number, holder, expiry and security code.
 */
public class Card {
    private String number;
    private String name;
    /**
     * Month and year are stored as given; nothing here checks their range or whether the year has
     * two or four digits.
     */
    private int expiryMonth;
    private int expiryYear;
    private String cvc;

    public Card(String number, String name, int expiryMonth, int expiryYear, String cvc) {
        this.number = number;
        this.name = name;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.cvc = cvc;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public int getExpiryMonth() {
        return expiryMonth;
    }

    public int getExpiryYear() {
        return expiryYear;
    }

    public String getCvc() {
        return cvc;
    }
}
