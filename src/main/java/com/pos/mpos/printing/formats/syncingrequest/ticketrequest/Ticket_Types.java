/*
 * Holds one ticket type line. Most fields have a getter and a setter. net_price, tax,
 * combi_discount_gross_amount, discounttype, apply_service_tax, cashier_discount, the two dates,
 * pax and capacity can only be set. The string fields keep amounts exactly as the caller formatted
 * them. ticket_type, pax and capacity are numbers that read 0 until set. The nested
 * CashierDiscount carries only a quantity.
 */
package com.pos.mpos.printing.formats.syncingrequest.ticketrequest;

/**
 * One ticket type line (type, age group, count and prices) of a prepaid ticket in the checkout
 * request. Amounts are kept as the strings they were set from, as in Prepaid_Tickets.
 */
public class Ticket_Types {

    private String type;
    /**
     * The numeric ticket_type sits beside the text type. Each is set on its own, and nothing here
     * keeps them in step.
     */
    private long ticket_type;
    private String age_group;
    /**
     * count is a string, so a caller summing counts has to parse it, and an unset count is null
     * rather than "0".
     */
    private String count;
    private String price;
    private String net_price;
    private String tax;
    private String original_price;
    private String ticket_price_schedule_id;
    /**
     * The three combi discount fields and gross_discount_amount are independent strings. Nothing
     * here derives the total from the per-ticket amount, so the caller has to set each one to
     * match.
     */
    private String combi_discount_amount_per_ticket;
    private String total_combi_discount;
    private String combi_discount_gross_amount;
    private String gross_discount_amount;
    private String discounttype;
    private String apply_service_tax;
    private CashierDiscount cashier_discount;
    private String start_date;
    private String end_date;
    /**
     * pax and capacity are ints that start at 0, so an unset value looks the same as a real zero.
     */
    private int pax;
    private int capacity;

    /**
     * Cashier discount applied to this ticket type; null (and so left out of the request) when the
     * cashier gave none.
     */
    public static class CashierDiscount {
        /**
         * Reads 0 when setQuantity is never called.
         */
        private long quantity;

        public void setQuantity(long quantity) {
            this.quantity = quantity;
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTicket_type() {
        return ticket_type;
    }

    public void setTicket_type(long ticket_type) {
        this.ticket_type = ticket_type;
    }

    public String getAge_group() {
        return age_group;
    }

    public void setAge_group(String age_group) {
        this.age_group = age_group;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setNet_price(String net_price) {
        this.net_price = net_price;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    /**
     * The accessors are named getOriginalPrice and setOriginalPrice, unlike the snake_case
     * accessors around them, while the field keeps the name original_price.
     */
    public String getOriginalPrice() {
        return original_price;
    }

    public void setOriginalPrice(String original_price) {
        this.original_price = original_price;
    }

    public String getTicket_price_schedule_id() {
        return ticket_price_schedule_id;
    }

    public void setTicket_price_schedule_id(String ticket_price_schedule_id) {
        this.ticket_price_schedule_id = ticket_price_schedule_id;
    }

    public String getCombi_discount_amount_per_ticket() {
        return combi_discount_amount_per_ticket;
    }

    public void setCombi_discount_amount_per_ticket(String combi_discount_amount_per_ticket) {
        this.combi_discount_amount_per_ticket = combi_discount_amount_per_ticket;
    }

    public String getTotal_combi_discount() {
        return total_combi_discount;
    }

    public void setTotal_combi_discount(String total_combi_discount) {
        this.total_combi_discount = total_combi_discount;
    }

    public void setCombi_discount_gross_amount(String combi_discount_gross_amount) {
        this.combi_discount_gross_amount = combi_discount_gross_amount;
    }

    public String getGross_discount_amount() {
        return gross_discount_amount;
    }

    public void setGross_discount_amount(String gross_discount_amount) {
        this.gross_discount_amount = gross_discount_amount;
    }

    public void setDiscounttype(String discounttype) {
        this.discounttype = discounttype;
    }

    public void setApply_service_tax(String apply_service_tax) {
        this.apply_service_tax = apply_service_tax;
    }

    public void setCashier_discount(CashierDiscount cashier_discount) {
        this.cashier_discount = cashier_discount;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setPax(int pax) {
        this.pax = pax;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }
}
