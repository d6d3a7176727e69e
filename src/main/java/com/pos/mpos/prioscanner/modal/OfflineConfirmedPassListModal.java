/*
 * Records one pass confirmation made offline: the pass number, a list of PassModal entries, ticket
 * and tps ids, prepaid and countdown values, and a scan time. The constructor stamps the scan time
 * itself from LocaleUtil's GMT date-time string instead of taking it as an argument.
 * setScanned_time can still overwrite that stamp. Instances are collected by OfflineRedeemManager.
 */
package com.pos.mpos.prioscanner.modal;

import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;

public class OfflineConfirmedPassListModal {

    String pas_no;
    /**
     * A list of PassModal entries; the constructor and setter store the given list reference, not
     * a copy.
     */
    ArrayList<PassModal> bleep_pass_no;
    int add_to_pass;
    long ticket_id;
    long tps_id;
    String scanned_time;

    long is_scan_countdown;
    String countdown_interval;

    public long getIs_scan_countdown() {
        return is_scan_countdown;
    }

    public void setIs_scan_countdown(long is_scan_countdown) {
        this.is_scan_countdown = is_scan_countdown;
    }

    public String getCountdown_interval() {
        return countdown_interval;
    }

    public void setCountdown_interval(String countdown_interval) {
        this.countdown_interval = countdown_interval;
    }

    public int getIs_prepaid() {
        return is_prepaid;
    }

    public void setIs_prepaid(int is_prepaid) {
        this.is_prepaid = is_prepaid;
    }

    /**
     * Declared after its accessors; field order does not matter in Java, and the constructor sets
     * it.
     */
    int is_prepaid;

    public OfflineConfirmedPassListModal(String pas_no, ArrayList<PassModal> bleep_pass_no, int add_to_pass, long ticket_id,
                                         long tps_id, long is_scan_countdown, String countdown_interval, int is_prepaid) {
        this.pas_no = pas_no;
        this.bleep_pass_no = bleep_pass_no;
        this.add_to_pass = add_to_pass;
        this.ticket_id = ticket_id;
        this.tps_id = tps_id;
        // The time is taken when the object is built, so creating the record later than the scan
        // moves its stamp to that moment.
        this.scanned_time = LocaleUtil.getDateTimeInGmT_yyyy_MM_dd_HH_mm_ss();
        this.is_scan_countdown = is_scan_countdown;
        this.countdown_interval = countdown_interval;
        this.is_prepaid = is_prepaid;
    }

    public String getPas_no() {
        return pas_no;
    }

    public void setPas_no(String pas_no) {
        this.pas_no = pas_no;
    }

    public ArrayList<PassModal> getBleep_pass_no() {
        return bleep_pass_no;
    }

    public void setBleep_pass_no(ArrayList<PassModal> bleep_pass_no) {
        this.bleep_pass_no = bleep_pass_no;
    }

    public int getAdd_to_pass() {
        return add_to_pass;
    }

    public void setAdd_to_pass(int add_to_pass) {
        this.add_to_pass = add_to_pass;
    }

    public long getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(long ticket_id) {
        this.ticket_id = ticket_id;
    }

    public long getTps_id() {
        return tps_id;
    }

    public void setTps_id(long tps_id) {
        this.tps_id = tps_id;
    }

    public String getScanned_time() {
        return scanned_time;
    }

    public void setScanned_time(String scanned_time) {
        this.scanned_time = scanned_time;
    }
}
