/*
 * Mutable bean filled through setters. id and type are plain ints with no range checks, and
 * toString prints all four fields on one line for logs.
 */
package com.tormerix.define;

/**
 * A printer the terminal reports: its index, type, name and address.
 */
public class PrinterInfo {
	private int id;
	private int type;
	private String name;
	private String mac;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	@Override
	public String toString() {
		return "PrinterInfo [id=" + id + ", type=" + type + ", name=" + name + ", mac=" + mac + "]";
	}
}
