package com.pos.mpos.shop.payment.priopass.activate;

import com.pos.mpos.shop.payment.model.Payment;

import java.io.Serializable;

/**
 * One pass (card) that tickets are added to or that gets activated: its code, the age type and
 * age of its holder, whether it is prepaid or postpaid, and the check result of its code
 * (statusCode: 400 invalid, 404 missing, 510 wrong length, 500 checked; 0 not checked yet).
 */
public class PrioPass implements Serializable {

    public enum Type {
        PREPAID, POSTPAID
    }

    /**
     * Empty rather than null for passes made without a code; the constructors that take a code
     * store whatever they are given.
     */
    private String code = "";
    private String ageType;
    private String age;
    private Type type;
    /**
     * 0 until the code has been checked.
     */
    private int statusCode;
    /** Guest details scanned with the pass, if any. */
    private String details;
    /** Payment method of the order the pass was added with. */
    private Payment.PaymentMethod paymentMethod;

    /**
     * Passed between screens as a serialized list in fragment arguments, so every field has to
     * stay serializable.
     */
    public PrioPass() {
    }

    public PrioPass(String code) {
        this.code = code;
    }

    public PrioPass(String code, String ageType, Type type) {
        this.code = code;
        this.ageType = ageType;
        this.type = type;
    }

    public PrioPass(String code, String ageType, String age, Type type) {
        this(code, ageType, type);
        this.age = age;
    }

    /**
     * Passes built with a payment method leave ageType and type null; those built with a type
     * leave paymentMethod null.
     */
    public PrioPass(String code, Payment.PaymentMethod paymentMethod) {
        this.code = code;
        this.paymentMethod = paymentMethod;
    }

    public PrioPass(String code, String details, String age, Payment.PaymentMethod paymentMethod) {
        this(code, paymentMethod);
        this.details = details;
        this.age = age;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAgeType() {
        return ageType;
    }

    public void setAgeType(String ageType) {
        this.ageType = ageType;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getDetails() {
        return details;
    }

    public Payment.PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }
}
