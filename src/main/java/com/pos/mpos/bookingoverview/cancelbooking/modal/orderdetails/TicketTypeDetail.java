/*
 * Gson-mapped ticket-type line. It carries a label, ids, an age group, unit, total, original and
 * net prices, discounts, quantities sold, cancelled and used, pass codes as a PassNo, and extra
 * options. A second group of fields (capacity, pax, two clustering-id lists and a temporary
 * quantity) has no annotations, and both list getters create their list on first use.
 */
package com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TicketTypeDetail implements Serializable {
    /**
     * Package-private, unlike the rest, so code in this package can read it directly; it still
     * maps from ticket_type_label.
     */
    @SerializedName("ticket_type_label")
    @Expose
    String ticketTypeText;
    @SerializedName("tps_id")
    @Expose
    private Integer tpsId;
    @SerializedName("ticket_type")
    @Expose
    private Integer ticketType;
    @SerializedName("age_group")
    @Expose
    private String ageGroup;
    /**
     * The prices here are primitive doubles, so a missing key reads as 0.0 and looks the same as a
     * real zero; netPrice is a boxed Double and stays null instead.
     */
    @SerializedName("unit_price")
    @Expose
    private double unitPrice;
    /**
     * The quantity, cancelledTickets and used fields are Integers and are null when absent.
     */
    @SerializedName("quantity")
    @Expose
    private Integer quantity;
    @SerializedName("cancelled_tickets")
    @Expose
    private Integer cancelledTickets;
    @SerializedName("price")
    @Expose
    private double price;
    @SerializedName("original_price")
    @Expose
    private double originalPrice;
    @SerializedName("combi_discount_gross_amount")
    @Expose
    private double combiDiscountGrossAmount;
    /**
     * The key is camelCase passNo, unlike the snake_case keys around it.
     */
    @SerializedName("passNo")
    @Expose
    private PassNo passNo;
    @SerializedName("used")
    @Expose
    private Integer used;
    @SerializedName("net_price")
    @Expose
    private Double netPrice;
    /**
     * Kept as text, so parse it before doing arithmetic: Double.parseDouble("2.50") gives 2.5,
     * while null or non-numeric text throws.
     */
    @SerializedName("gross_discount_amount")
    @Expose
    private String grossDiscountAmount;
    @SerializedName("extra_options")
    @Expose
    private List<ExtraOptions> extraOptions = null;
    private long capacity,pax;
    private ArrayList<String> tempClusteringIds,clustering_ids;
    private int tempQuantity = 0;

    /**
     * Gson builds instances through this no-arg constructor when it exists, so initializers such
     * as tempQuantity = 0 run.
     */
    public TicketTypeDetail() {

    }
    public String getTicketTypeText() {
        return ticketTypeText;
    }

    public void setTicketTypeText(String ticketTypeText) {
        this.ticketTypeText = ticketTypeText;
    }

    public long getCapacity() {
        return capacity;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    public long getPax() {
        return pax;
    }

    public void setPax(long pax) {
        this.pax = pax;
    }

    /**
     * Creates and stores an empty list on first call, so the result is never null and items a
     * caller adds stay in this object; setting null just makes the next call create a fresh list.
     */
    public ArrayList<String> getTempClusteringIds() {
        if(tempClusteringIds == null)
            tempClusteringIds = new ArrayList<>();
        return tempClusteringIds;
    }

    public void setTempClusteringIds(ArrayList<String> tempClusteringIds) {
        this.tempClusteringIds = tempClusteringIds;
    }

    /**
     * Uses the same lazy creation, but a separate list, so editing one list never changes the
     * other.
     */
    public ArrayList<String> getClustering_ids() {
        if(clustering_ids == null)
            clustering_ids = new ArrayList<>();
        return clustering_ids;
    }

    public void setClustering_ids(ArrayList<String> clustering_ids) {
        this.clustering_ids = clustering_ids;
    }

    public int getTempQuantity() {
        return tempQuantity;
    }

    public void setTempQuantity(int tempQuantity) {
        this.tempQuantity = tempQuantity;
    }

    public Integer getTpsId() {
        return tpsId;
    }

    public void setTpsId(Integer tpsId) {
        this.tpsId = tpsId;
    }

    public Integer getTicketType() {
        return ticketType;
    }

    public void setTicketType(Integer ticketType) {
        this.ticketType = ticketType;
    }

    public String getAgeGroup() {
        return ageGroup;
    }

    public void setAgeGroup(String ageGroup) {
        this.ageGroup = ageGroup;
    }

    public String getGrossDiscountAmount() {
        return grossDiscountAmount;
    }

    public void setGrossDiscountAmount(String grossDiscountAmount) {
        this.grossDiscountAmount = grossDiscountAmount;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Integer getCancelledTickets() {
        return cancelledTickets;
    }

    public void setCancelledTickets(Integer cancelledTickets) {
        this.cancelledTickets = cancelledTickets;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * May return null; assigning the result to a double then throws NullPointerException.
     */
    public Double getNetPrice() {
        return netPrice;
    }

    public void setNetPrice(Double netPrice) {
        this.netPrice = netPrice;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public double getCombiDiscountGrossAmount() {
        return combiDiscountGrossAmount;
    }

    public void setCombiDiscountGrossAmount(double combiDiscountGrossAmount) {
        this.combiDiscountGrossAmount = combiDiscountGrossAmount;
    }

    /**
     * May be null when passNo is absent, and PassNo's own lists may be null as well.
     */
    public PassNo getPassNo() {
        return passNo;
    }

    public void setPassNo(PassNo passNo) {
        this.passNo = passNo;
    }

    public Integer getUsed() {
        return used;
    }

    public void setUsed(Integer used) {
        this.used = used;
    }

    /**
     * Null when extra_options is absent.
     */
    public List<ExtraOptions> getExtraOptions() {
        return extraOptions;
    }

    public void setExtraOptions(List<ExtraOptions> extraOptions) {
        this.extraOptions = extraOptions;
    }
}
