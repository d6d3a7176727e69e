/*
 * Serializable value holder for one pass: ticket type, ids, count, pax, capacity, title, pass
 * number, date strings and a child pass number. Two strings are normalised on read:
 * getTicket_type_label and getChild_pass_no turn null into an empty string and store it. The other
 * strings can still return null.
 */
package com.pos.mpos.prioscanner.modal;

import java.io.Serializable;

public class PassModal implements Serializable {

    private long ticket_type;
    private long tps_id;
    private long clustering_id;
    private long count;
    private long pax;
    /**
     * Defaults to 1 rather than 0, so a pass from either constructor has capacity 1 until
     * setCapacity changes it.
     */
    private long capacity = 1;

    private String title;
    private String pass_no;
    private String startDate;
    private String endDate;
    private String child_pass_no;

    private String ticket_type_label;

    /**
     * Sets only the ticket type and pass number; the other numbers stay 0 except capacity, and the
     * other strings stay null.
     */
    public PassModal(long ticket_Type, String pass_No){
        this.ticket_type = ticket_Type;
        this.pass_no = pass_No;
    }

    /**
     * Leaves every field at its default, apart from capacity, which is 1.
     */
    public PassModal(){

    }

    public String getTicket_type_label() {
        // Writes "" back into the field, so after the first call the field, and any later
        // serialization, holds "" rather than null.
        if( this.ticket_type_label == null ){
            this.ticket_type_label = "";
        }
        return ticket_type_label;
    }

    public void setTicket_type_label(String ticket_type_label) {
        this.ticket_type_label = ticket_type_label;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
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

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getChild_pass_no() {
        if( this.child_pass_no == null ){
            this.child_pass_no = "";
        }
        return child_pass_no;
    }

    public void setChild_pass_no(String child_pass_no) {
        this.child_pass_no = child_pass_no;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTps_id() {
        return tps_id;
    }

    public void setTps_id(long tps_id) {
        this.tps_id = tps_id;
    }

    public long getClustering_id() {
        return clustering_id;
    }

    public void setClustering_id(long clustering_id) {
        this.clustering_id = clustering_id;
    }

    public long getTicket_type() {
        return ticket_type;
    }

    public void setTicket_type(long ticket_type) {
        this.ticket_type = ticket_type;
    }

    public String getPass_no() {
        return pass_no;
    }

    public void setPass_no(String pass_no) {
        this.pass_no = pass_no;
    }


}
