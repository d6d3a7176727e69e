/*
 * Gson fills each field from the key named in its @SerializedName, so the Java names need not
 * match the keys: ticket_type_label lands in ticketTypeText and is_reservation in isReservation.
 * The accessors pass values through with no conversion or checks, and each setter accepts null.
 * Every field starts non-null: 0 or 0.0 for numbers, an empty string for text. Because the numbers
 * are boxed, a key sent with an explicit JSON null replaces that default with null.
 */
package com.pos.mpos.prioscanner.modal.prioticket;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One ticket of a pass's ticket list (scan_pass replies with is_prioticket): the ticket and type,
 * its prices, what is already booked on it, and its reservation slot. Numbers are boxed, as the
 * screens test them for null before use; a value the reply leaves out keeps its default.
 */
public class PrioTicketModel implements Serializable {

    @SerializedName("ticket_id")
    private Long ticketId = 0L;
    @SerializedName("tps_id")
    private Long tpsId = 0L;
    @SerializedName("ticket_title")
    private String ticketTitle = "";
    @SerializedName("ticket_type")
    private Long ticketType = 0L;
    /**
     * The label text from ticket_type_label; the numeric type is in ticketType.
     */
    @SerializedName("ticket_type_label")
    private String ticketTypeText = "";
    @SerializedName("age_group")
    private String ageGroup = "";
    /**
     * A Long like the other counts and ids, defaulting to 0.
     */
    @SerializedName("booked_count")
    private Long bookedCount = 0L;
    /**
     * An Integer, not a Long, as is discountType; both default to 0.
     */
    @SerializedName("arrival_status")
    private Integer arrivalStatus = 0;
    @SerializedName("reservation_status")
    private String reservationStatus = "";
    @SerializedName("discount_type")
    private Integer discountType = 0;
    /**
     * A Long flag, not a boolean. Gson reads and writes the field directly, so the accessor names
     * isReservation and setReservation play no part in parsing.
     */
    @SerializedName("is_reservation")
    private Long isReservation = 0L;
    @SerializedName("own_capacity_id")
    private Long ownCapacityId = 0L;
    @SerializedName("shared_capacity_id")
    private Long sharedCapacityId = 0L;
    /**
     * Three capacity numbers from capacity_left, capacity and pax, kept apart; none is derived
     * from the others here.
     */
    @SerializedName("capacity_left")
    private Long capacityLeft = 0L;
    @SerializedName("capacity")
    private Long capacity = 0L;
    @SerializedName("pax")
    private Long pax = 0L;
    @SerializedName("ticket_tax_id")
    private Long ticketTaxId = 0L;
    /**
     * A single string even though its key is plural; any list inside it is left unparsed here.
     */
    @SerializedName("prepaid_ticket_ids")
    private String prepaidTicketIds = "";
    /**
     * All three amounts are taken as sent. Example: with price 20.0 and priceAfterDiscount 15.0,
     * saveAmount is whatever the reply holds, not a computed 5.0.
     */
    @SerializedName("price")
    private Double price = 0.0;
    @SerializedName("price_after_discount")
    private Double priceAfterDiscount = 0.0;
    @SerializedName("save_amount")
    private Double saveAmount = 0.0;
    /**
     * The slot times and the timeslot text are separate, unparsed strings.
     */
    @SerializedName("from_time")
    private String fromTime = "";
    @SerializedName("to_time")
    private String toTime = "";
    @SerializedName("timeslot")
    private String timeslot = "";

    public Long getTicketId() {
        return ticketId;
    }

    public void setTicketId(Long ticketId) {
        this.ticketId = ticketId;
    }

    public Long getTpsId() {
        return tpsId;
    }

    public void setTpsId(Long tpsId) {
        this.tpsId = tpsId;
    }

    public String getTicketTitle() {
        return ticketTitle;
    }

    public void setTicketTitle(String ticketTitle) {
        this.ticketTitle = ticketTitle;
    }

    public Long getTicketType() {
        return ticketType;
    }

    public void setTicketType(Long ticketType) {
        this.ticketType = ticketType;
    }

    public String getTicketTypeText() {
        return ticketTypeText;
    }

    public void setTicketTypeText(String ticketTypeText) {
        this.ticketTypeText = ticketTypeText;
    }

    public String getAgeGroup() {
        return ageGroup;
    }

    public void setAgeGroup(String ageGroup) {
        this.ageGroup = ageGroup;
    }

    public Long getBookedCount() {
        return bookedCount;
    }

    public void setBookedCount(Long bookedCount) {
        this.bookedCount = bookedCount;
    }

    public Integer getArrivalStatus() {
        return arrivalStatus;
    }

    public void setArrivalStatus(Integer arrivalStatus) {
        this.arrivalStatus = arrivalStatus;
    }

    public String getReservationStatus() {
        return reservationStatus;
    }

    public void setReservationStatus(String reservationStatus) {
        this.reservationStatus = reservationStatus;
    }

    public Integer getDiscountType() {
        return discountType;
    }

    public void setDiscountType(Integer discountType) {
        this.discountType = discountType;
    }

    /**
     * Named like a boolean getter, but it returns the stored Long, which may be null after an
     * explicit JSON null.
     */
    public Long isReservation() {
        return isReservation;
    }

    public void setReservation(Long isReservation) {
        this.isReservation = isReservation;
    }

    public Long getOwnCapacityId() {
        return ownCapacityId;
    }

    public void setOwnCapacityId(Long ownCapacityId) {
        this.ownCapacityId = ownCapacityId;
    }

    public Long getSharedCapacityId() {
        return sharedCapacityId;
    }

    public void setSharedCapacityId(Long sharedCapacityId) {
        this.sharedCapacityId = sharedCapacityId;
    }

    public Long getCapacityLeft() {
        return capacityLeft;
    }

    public void setCapacityLeft(Long capacityLeft) {
        this.capacityLeft = capacityLeft;
    }

    public Long getCapacity() {
        return capacity;
    }

    public void setCapacity(Long capacity) {
        this.capacity = capacity;
    }

    public Long getPax() {
        return pax;
    }

    public void setPax(Long pax) {
        this.pax = pax;
    }

    public Long getTicketTaxId() {
        return ticketTaxId;
    }

    public void setTicketTaxId(Long ticketTaxId) {
        this.ticketTaxId = ticketTaxId;
    }

    public String getPrepaidTicketIds() {
        return prepaidTicketIds;
    }

    public void setPrepaidTicketIds(String prepaidTicketIds) {
        this.prepaidTicketIds = prepaidTicketIds;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getPriceAfterDiscount() {
        return priceAfterDiscount;
    }

    public void setPriceAfterDiscount(Double priceAfterDiscount) {
        this.priceAfterDiscount = priceAfterDiscount;
    }

    public Double getSaveAmount() {
        return saveAmount;
    }

    public void setSaveAmount(Double saveAmount) {
        this.saveAmount = saveAmount;
    }

    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    public String getTimeslot() {
        return timeslot;
    }

    public void setTimeslot(String timeslot) {
        this.timeslot = timeslot;
    }
}
