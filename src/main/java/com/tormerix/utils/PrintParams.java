/*
 * Holds one item to print, along with its type, size, alignment, boldness and height. Some getters
 * replace unset defaults: a size of 0 reads as 1, null content reads as "", and a height of 0
 * reads as -1.
 */
package com.tormerix.utils;

/**
 * 打印内容
 *
 */
public class PrintParams {
	/**
	 * When the type is never set, the item is treated as text.
	 */
	private String ContentType = "txt";
	private int Size;
	private String Content;
	private int Position;
	private boolean Bold;
	private int Height;

	public String getContentType() {
		return ContentType;
	}

	/**
	 * 设置当前打印对象类型
	 * @param Type 类型
	 */
	public void setContentType(String Type) {
		this.ContentType = Type;
	}

	public int getSize() {
		// An unset size of 0 reads as 1, so callers never get a zero size.
		if (Size == 0) {
			return 1;
		}
		return Size;
	}

	/**
	 * 设置打印字符大小
	 * @param Size
	 */
	public void setSize(int Size) {
		this.Size = Size;
	}

	public String getContent() {
		// Null content reads as an empty string, so callers need no null check.
		if (Content == null) {
			return "";
		}
		return Content;
	}

	/**
	 *设置当前打印对象值
	 *@param Content String
	 */
	public void setContent(String Content) {
		this.Content = Content;
	}

	public int getPosition() {
		// Both branches return the stored value, so 0 stays 0.
		if (Position == 0) {
			return 0;
		}
		return Position;
	}

	/**
	 *设置打印对象对齐方式
	 * @param Position
	 */
	public void setPosition(int Position) {
		this.Position = Position;
	}

	public boolean getBold() {
		// Returns the stored flag, which defaults to false.
		if (!Bold) {
			return false;
		}
		return Bold;
	}

	public void setBold(boolean Bold) {
		this.Bold = Bold;
	}

	public int getHeight() {
		if (0 == Height) {
			// An unset height of 0 reads as -1.
			return -1;
		}
		return Height;
	}

	public void setHeight(int Height) {
		this.Height = Height;
	}
}
