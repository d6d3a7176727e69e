/*
 * Carries four terminal description strings on the wrapped Intent: the model, the manufacturer,
 * the platform and the serial number. Each one has a setter and getter pair that shares one public
 * key. A getter returns null for any field that has not been set, and setting a field again
 * replaces its earlier value.
 */
package com.daldelin.ypos.usdk.para;

import android.content.Intent;

/**
 * 获得终端信息
 */
public class OutputTerminalInfo extends BaseDecoration {

    public OutputTerminalInfo(Intent intent) {
        super(intent);
    }

    /**
     * 设置终端型号
     * @param str
     */
    public  void setTerminalType(String str) {
        intent.putExtra(TERMINAL_TYPE, str);
    }

    /**
     * 返回终端型号
     * @return String
     */
    public String getTerminalType() {
        return intent.getStringExtra(TERMINAL_TYPE);
    }

    /**
     * 设置设备生产厂商
     * @param str
     * @return void
     */
    public void setEquipmentManufacturers(String str) {
        intent.putExtra(EQUIPMENT_MANUFACTURERS, str);
    }

    /**
     * 获得设备生产商
     *
     * @return String
     */
    public String getEquipmentManufacturers() {
        return intent.getStringExtra(EQUIPMENT_MANUFACTURERS);
    }


    /**
     * Writes under PLATFORM. Because the key is public, code holding the raw Intent can read the
     * value without this wrapper.
     */
    public void setPlatform(String str) {
        intent.putExtra(PLATFORM, str);
    }

    /**
     * 获取系统平台
     *
     * @return String
     */
    public String getPlatform() {
        return intent.getStringExtra(PLATFORM);
    }

    /* 终端型号 */
    public final static String TERMINAL_TYPE = "terminal_type";
    /* 设备生产厂商 */
    public final static String EQUIPMENT_MANUFACTURERS = "equipment_manufacturers";
    /* 系统平台 */
    public final static String PLATFORM = "platform";
    /* sn */
    public final static String SERIAL_NUMBER = "serial_number";

    /**
     * Stores the serial number under "serial_number"; getSn reads it back and returns null when it
     * is unset.
     */
    public void setSn(String str) {
        intent.putExtra(SERIAL_NUMBER, str);
    }

    /**
     * sn
     *
     * @return String
     */
    public String getSn() {
        return intent.getStringExtra(SERIAL_NUMBER);
    }


}
