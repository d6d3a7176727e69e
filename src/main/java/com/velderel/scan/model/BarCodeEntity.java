/*
 * Holds one barcode symbology's settings as a plain serializable value: a name, a parameter number
 * with its default value, two length values and a CRC value. Each field has a getter and setter
 * with no checks or side effects, and toString prints every field so logged entities are easy to
 * read.
 */
package com.velderel.scan.model;

import java.io.Serializable;

public class BarCodeEntity implements Serializable {

	private String BarcodeName = "";
	private int ParameterNumber = 0;
	private int ParameterDefaultValue = 0;
	/**
	 * Length1, Length2 and CRC start at -1, so a freshly built entity reports -1 for each until a
	 * setter stores a real value.
	 */
	private int Length1 = -1;
	private int Length2 = -1;
	private int CRC = -1;

	/**
	 * @return 条码名称
	*/ 
	public String getBarcodeName() {
		return BarcodeName;
	}

	public void setBarcodeName(String barcodeName) {
		BarcodeName = barcodeName;
	}

	/**
     * @return 参数号值
	 */
	public int getParameterNumber() {
		return ParameterNumber;
	}

	public void setParameterNumber(int parameterNumber) {
		ParameterNumber = parameterNumber;
	}

	/**
     * @return 参数默认值
	 */
	public int getParameterDefaultValue() {
		return ParameterDefaultValue;
	}

	public void setParameterDefaultValue(int parameterDefaultValue) {
		ParameterDefaultValue = parameterDefaultValue;
	}

	/**
	* @return 默认条码长度1
	*/
	public int getLength1() {
		return Length1;
	}

	public void setLength1(int length1) {
		Length1 = length1;
	}

	/**
	*@return 默认条码长度2
	*/
	public int getLength2() {
		return Length2;
	}

	public void setLength2(int length2) {
		Length2 = length2;
	}

	/**
	*@return crc值，默认为-1
	*/
	public int getCRC() {
		return CRC;
	}

	public void setCRC(int cRC) {
		CRC = cRC;
	}

	@Override
	public String toString() {
		return "BarCodeEntity [BarcodeName=" + BarcodeName
				+ ", ParameterNumber=" + ParameterNumber
				+ ", ParameterDefaultValue=" + ParameterDefaultValue
				+ ", Length1=" + Length1 + ", Length2=" + Length2 + ", CRC="
				+ CRC + "]";
	}

}
