package com.tormerix.packet8583.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;

/**
 * An ISO 8583 message layout: its fields in wire order (as read from packet8583.xml), whether the
 * bitmap is 64 bits (a field above 64 switches it to 128), and the compress setting of the
 * configuration.
 */
public class IsoPackage extends LinkedList<IsoField> {
	private static final long serialVersionUID = 2081635542519382613L;

	/**
	 * Starts as 64 bits; one field above 64 switches it to 128.
	 */
	private boolean bit64 = true;
	private String compress;

	public boolean isBit64() {
		return bit64;
	}

	public void setBit64(boolean bit64) {
		this.bit64 = bit64;
	}

	public String getCompress() {
		return compress;
	}

	public void setCompress(String compress) {
		this.compress = compress;
	}

	/** The field with this id, or null. */
	public IsoField getIsoField(String id) {
		for (IsoField field : this) {
			// The first match in wire order wins. Fields without an id never match, and a null id
			// finds nothing.
			if (field.getId() != null && field.getId().equals(id)) {
				return field;
			}
		}
		return null;
	}

	/** A copy sharing nothing with this package, fields included. */
	public IsoPackage deepClone() throws IOException, ClassNotFoundException {
		// Uses Java serialization, so IsoField and everything it holds must be Serializable, or
		// writeObject throws NotSerializableException.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		// bit64 and compress are non-transient fields, so they are copied along with the list.
		oos.writeObject(this);
		oos.close();
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
		try {
			return (IsoPackage) ois.readObject();
		} finally {
			ois.close();
		}
	}
}
