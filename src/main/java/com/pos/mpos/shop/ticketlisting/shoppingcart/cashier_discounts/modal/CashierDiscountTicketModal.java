/*
 * Plain data holders for the cashier discount screen. An outer ticket carries a title, a booking
 * reference and a list of per-ticket-type entries. Each entry holds an id, a list of quantities, a
 * maximum quantity, a selected discount quantity, a unit price and a discount amount. Nothing here
 * computes or validates a value: callers set the fields and read them back, and every setter
 * simply stores the value it is given.
 */
package com.pos.mpos.shop.ticketlisting.shoppingcart.cashier_discounts.modal;

import java.util.ArrayList;

public class CashierDiscountTicketModal {

    private String ticketTitle;
    private String bookingReference;
    /**
     * Created empty in the constructor, so it is non-null unless a caller passes null to the
     * setter.
     */
    private ArrayList<CashierDiscountTicketTypeModal> cashierDiscountTicketTypeList;

    public CashierDiscountTicketModal() {
        cashierDiscountTicketTypeList = new ArrayList<>();
    }

    public String getTicketTitle() {
        return ticketTitle;
    }

    public void setTicketTitle(String ticketTitle) {
        this.ticketTitle = ticketTitle;
    }

    public String getBookingReference() {
        return bookingReference;
    }

    public void setBookingReference(String bookingReference) {
        this.bookingReference = bookingReference;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through it changes this
     * ticket's list directly.
     */
    public ArrayList<CashierDiscountTicketTypeModal> getCashierDiscountTicketTypeList() {
        return cashierDiscountTicketTypeList;
    }

    /**
     * Stores the given reference, so the caller and this object share one list afterwards.
     */
    public void setCashierDiscountTicketTypeList(ArrayList<CashierDiscountTicketTypeModal> cashierDiscountTicketTypeList) {
        this.cashierDiscountTicketTypeList = cashierDiscountTicketTypeList;
    }

    /**
     * Static nested class, so entries can be created without an outer ticket instance.
     */
    public static class CashierDiscountTicketTypeModal {
        private long tpsId;
        /**
         * Unlike the outer ticket's list, this list has no initializer and stays null until
         * setQuantitiesList is called.
         */
        private ArrayList<Long> quantitiesList;
        private String ticketTypeTitle;
        /**
         * The fields are independent: selectedDiscountQuantity is not checked against maxQuantity
         * here, and discountAmount is not derived from unitPrice.
         */
        private long maxQuantity;
        private long selectedDiscountQuantity;
        private double discountAmount;
        private double unitPrice;

        public double getDiscountAmount() {
            return discountAmount;
        }

        public void setDiscountAmount(double discountAmount) {
            this.discountAmount = discountAmount;
        }

        public long getTpsId() {
            return tpsId;
        }

        public void setTpsId(long tpsId) {
            this.tpsId = tpsId;
        }

        public ArrayList<Long> getQuantitiesList() {
            return quantitiesList;
        }

        public void setQuantitiesList(ArrayList<Long> quantitiesList) {
            this.quantitiesList = quantitiesList;
        }

        public String getTicketTypeTitle() {
            return ticketTypeTitle;
        }

        public void setTicketTypeTitle(String ticketTypeTitle) {
            this.ticketTypeTitle = ticketTypeTitle;
        }

        public long getMaxQuantity() {
            return maxQuantity;
        }

        public void setMaxQuantity(long maxQuantity) {
            this.maxQuantity = maxQuantity;
        }

        public long getSelectedDiscountQuantity() {
            return selectedDiscountQuantity;
        }

        public void setSelectedDiscountQuantity(long selectedDiscountQuantity) {
            this.selectedDiscountQuantity = selectedDiscountQuantity;
        }

        public double getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(double unitPrice) {
            this.unitPrice = unitPrice;
        }
    }
}
