/*
 * Parcelable holder for a scanner's ID, type, name, version, status and list of BarCodeEntity
 * symbologies, which ScanServer.initScanner fills and returns across the binder. writeToParcel and
 * readFromParcel must write and read the fields in the same order, and CREATOR rebuilds an
 * instance from a parcel through the private constructor.
 */
package com.velderel.scan.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.velderel.scan.model.BarCodeEntity;

import java.util.ArrayList;
import java.util.List;

public class ScannerInfo implements Parcelable {
	/**
	 * These defaults apply when a setter is never called; initScanner overwrites ID, type and
	 * status on both of its branches.
	 */
	private int scannerID = 3;
	private int scannerType = 1;
	private String scannerName = "";
	private String scannerVersion = "";
	private int scannerStatus = 1;

	private List<BarCodeEntity> symbologies = new ArrayList<BarCodeEntity>();

	public ScannerInfo() {
	}

	private ScannerInfo(Parcel source) {
		readFromParcel(source);
	}

	/**
	 * The order must match writeToParcel exactly: ID, type, name, version and status, then the
	 * list.
	 */
	private void readFromParcel(Parcel source) {
		scannerID = source.readInt();
		scannerType = source.readInt();
		scannerName = source.readString();
		scannerVersion = source.readString();
		scannerStatus = source.readInt();
		// A fresh list replaces any existing one, so the rebuilt instance never shares a list with
		// the sender.
		symbologies = new ArrayList<BarCodeEntity>();
		// The class loader of BarCodeEntity is used to rebuild BarCodeEntity items.
		source.readList(symbologies, BarCodeEntity.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(scannerID);
		dest.writeInt(scannerType);
		dest.writeString(scannerName);
		dest.writeString(scannerVersion);
		dest.writeInt(scannerStatus);
		dest.writeList(symbologies);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getScannerID() {
		return scannerID;
	}

	public void setScannerID(int scannerID) {
		this.scannerID = scannerID;
	}

	public int getScannerType() {
		return scannerType;
	}

	public void setScannerType(int scannerType) {
		this.scannerType = scannerType;
	}

	public String getScannerName() {
		return scannerName;
	}

	public void setScannerName(String scannerName) {
		this.scannerName = scannerName;
	}

	public String getScannerVersion() {
		return scannerVersion;
	}

	public void setScannerVersion(String scannerVersion) {
		this.scannerVersion = scannerVersion;
	}

	public int getScannerStatus() {
		return scannerStatus;
	}

	public void setScannerStatus(int scannerStatus) {
		this.scannerStatus = scannerStatus;
	}

	public List<BarCodeEntity> getSymbologies() {
		return symbologies;
	}

	/**
	 * Stores the given list itself, not a copy, so later changes by the caller show through.
	 */
	public void setSymbologies(List<BarCodeEntity> symbologies) {
		this.symbologies = symbologies;
	}

	/**
	 * @return the creator
	 */
	public static Parcelable.Creator<ScannerInfo> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<ScannerInfo> CREATOR = new Parcelable.Creator<ScannerInfo>() {
		@Override
		public ScannerInfo createFromParcel(Parcel source) {
			return new ScannerInfo(source);
		}

		@Override
		public ScannerInfo[] newArray(int size) {
			return new ScannerInfo[size];
		}
	};

	@Override
	public String toString() {
		// scannerID is left out of this text.
		return "ScannerInfo [scannerType=" + scannerType + ", scannerName=" + scannerName + ", scannerVersion=" + scannerVersion + ", scannerStatus="
				+ scannerStatus + ", symbologies=" + symbologies + "]";
	}

}
