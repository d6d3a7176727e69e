/*
 * Holds one message field's definition and its current value, kept both as a String and as encoded
 * bytes. setValue stores the string, calls format to pad, truncate or measure it by type, then
 * encodes it to bytes; setByteValue goes the other way, decoding bytes into the string. The type
 * string is resolved once into a cached IsoType, and that enum picks the branch in format,
 * setValue and setByteValue. For variable types, format rewrites length to the measured size,
 * which setByteValue later reads to detect odd-digit padding.
 */
package com.tormerix.packet8583.model;

import com.tormerix.language.LanguageUtils;
import com.tormerix.packet8583.key.SimpleConstants;
import com.tormerix.utils.BCDASCII;
import com.tormerix.utils.EncodeUtil;
import com.tormerix.utils.SimpleUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class IsoField implements Serializable {

	/**
	 * Attribute key names; each string equals the name of the matching field below.
	 */
	public final static String ID = "id";
	public final static String TYPE = "type";
	public final static String LENGTH = "length";
	public final static String ALIGN = "align"; // 对齐方式，left 为左对齐(填充右侧)；CHAR 域仅 right 为右对齐，其它域非 left 即右对齐(填充左侧)
	public final static String LENGTHTYPE = "lengthType"; // 长度位 类型：ascii 或 bcd (默认为bcd)

	private int length = 0; // 字段域长度，变长域在 format 中按实际值重新计算
	private String id;// 字段域名(int, 或者 2.1, 2.2.1 这样的形式)
	private String type; // 字段域类型，自定义的变长域也通过type来识别的(LLVAR LLTRACK LLLBINARY LLBINARY)
	private String align = "";

	/**
	 * 长度位类型：ascii 或 bcd
	 * 对于 "LLVAR_NUMERIC" 奇数长度的值补一位'0'：
	 * 对于 左对齐 xxxxx -->xxxxx0
	 * 对于 右对齐 xxxxx --> 0xxxxx
	 */
	private String lengthType = "bcd";
	/**
	 * Kept in step with byteValue: setValue derives the bytes from it, setByteValue derives it
	 * from the bytes, and clear() nulls both.
	 */
	private String value; // 字段域值，用String来存，与byteValue的转换在setValue/setByteValue里面实现
	private byte[] byteValue;

	private IsoType isoType; // 字段域类型枚举，从type里面转化而来
	private boolean checked = false; // 是否有数据，通过set方法（value 或 byteValue）来实现

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Resolves type through Enum.valueOf on first use and caches the result, so an unknown or null
	 * type throws here and a later setType no longer changes the cached enum.
	 */
	public IsoType getIsoType() {
		if (isoType == null) {
			isoType = IsoType.valueOf(type);
		}
		return isoType;
	}

	public String getValue() {
		return value;
	}

	public boolean isChecked() {
		// Prints the id and flag to standard output on every call.
		System.out.println("获取" + id + "的isChecked = " + checked + "\n");
		return checked;
	}

	public byte[] getByteValue() {
		return byteValue;
	}

	public void setByteValue(byte[] byteValue) throws UnsupportedEncodingException {
		// Keeps the caller's array itself, not a copy, and marks the field as holding data before
		// decoding.
		this.byteValue = byteValue;
		this.checked = true;
		switch (getIsoType()) {
		case BINARY:
		case LLLBINARY:
		case LLBINARY: {
			this.value = EncodeUtil.binary(byteValue);
			break;
		}
		case CHAR:
		case LLVAR:
		case LLLVAR: {
			// Decodes with the same shared GBK charset that setValue encodes with.
			this.value = new String(byteValue, SimpleConstants.ENCODING);
			break;
		}
		case NUMERIC:
		case LLTRACK:
		case LLLTRACK: {
			this.value = EncodeUtil.hex(byteValue);
			break;
		}
		case LLVAR_NUMERIC:
		case LLLVAR_NUMERIC: {

			this.value = EncodeUtil.hex(byteValue);

			// 奇数长度时去掉填充的那一位
			int lenTmp = length;
			if (this.value.length() == lenTmp + 1){
				if (align.equals("left")){
					this.value = this.value.substring(0, this.value.length()-1);
				}else{
					this.value = this.value.substring(1, this.value.length());
				}
			}
			break;
		}
		default: {
			this.checked = false;
			break;
		}
		}

	}

	public void setValue(String value) throws UnsupportedEncodingException {
		// checked is set even for a null value; then format and encoding are skipped and any
		// earlier byteValue stays.
		this.checked = true;
		this.value = value;
		// format 会按类型填充或截断 this.value
		System.out.println("before format id = "+id+" value = "+value+" length = "+length);
		if (this.value != null) {
			// format reads this.value, not its argument, and may rewrite both this.value and
			// this.length; the encoding below uses the result.
			format(this.value , this.length );
		}
		System.out.println("after format id = "+id+" value = "+value+" length = "+length);
		if (this.value == null) {
			//如果value为空的话，就不去set byteValue
		} else {
			switch (getIsoType()) {
				case BINARY:
				case LLBINARY:
				case LLLBINARY: {
					this.byteValue = EncodeUtil.binary(this.value);
					break;
				}
				case CHAR:
				case LLVAR:
				case LLLVAR: {
					this.byteValue = this.value.getBytes(SimpleConstants.ENCODING);
					break;
				}
				case NUMERIC:
				case LLVAR_NUMERIC:
				case LLLVAR_NUMERIC:
				case LLTRACK:
				case LLLTRACK: {
					String n = this.value;

					// The whole padded string is BCD-packed, which relies on format having made
					// its length even: NUMERIC pads to twice length digits, and the variable
					// numeric and track types pad odd lengths by one.
					this.byteValue = BCDASCII.fromASCIIToBCD(n, 0, n.length(), true);
					break;
				}
				default: {
					this.checked = false;

				}
			}
		}
		System.out.println("id = " + this.id + " value = "+ EncodeUtil.hex(this.byteValue) );
	}
	/**
	 * 1、定长数值域检查value是否超过约定长度，超出则报错
	 * 2、变长域算出长度，设置给长度域length，再填充数值域
	 * @param value
	 * @param defaultLen 默认长度
	 * @throws UnsupportedEncodingException
	 */
	public void format(String value, int defaultLen) throws UnsupportedEncodingException {
		if (this.isoType == null) {
			this.isoType = IsoType.valueOf(this.type);
		}
		
		switch (this.isoType) {
		case BINARY: {
			System.out.println("format ------- binary");
			System.out.println("this.value.length() = "+this.value.length());
			int valueLen = this.value.length();
			int maxLen = this.length;
			// Values are bit strings and length counts bytes, so the limit is length × 8 bits;
			// with length 2, "101" right-aligned gains 13 zeros on the left to reach 16 bits, and
			// longer input keeps only its first 16.
			if (valueLen < maxLen * 8) { //根据填充的方式来填充
				if(align.equals("left")){
					this.value = EncodeUtil.addBlankRight(this.value, defaultLen * 8 - valueLen, "0");
				} else{
					this.value = EncodeUtil.addBlankLeft(this.value, defaultLen * 8 - valueLen, "0");
				}
			}else if (valueLen > maxLen * 8) {
				this.value = this.value.substring(0, maxLen * 8);
			}
			break;
		}
		case CHAR:
			// Truncation, the comparisons and padding all count encoded bytes.
			while (this.value.getBytes(SimpleConstants.ENCODING).length > defaultLen){
				// Drops one character at a time from the end, so a two-byte GBK character goes
				// whole rather than being split.
				this.value = this.value.substring(0, this.value.length() - 1);
			}
			if (this.value.getBytes(SimpleConstants.ENCODING).length < defaultLen){
				// Only an explicit "right" pads on the left; the default empty align pads spaces
				// on the right, so length 5 turns "ab" into "ab   ".
				if (align.equals("right")){
					this.value = EncodeUtil.addBlankLeft(this.value, this.length - this.value.getBytes(SimpleConstants.ENCODING).length, " ");
				} else {
					this.value = EncodeUtil.addBlankRight(this.value, this.length - this.value.getBytes(SimpleConstants.ENCODING).length, " ");
				}
			}
			// Afterwards length is the encoded byte count.
			this.length = this.value.getBytes(SimpleConstants.ENCODING).length;
			break;
		case NUMERIC: {
			int valueLen = this.value.length();
			// length counts bytes and BCD packs two digits per byte, so length 3 allows six
			// digits: "123" right-aligned becomes "000123", and seven digits throw.
			int maxLen = defaultLen * 2;
			if (valueLen > maxLen) {
				throw new IllegalArgumentException(LanguageUtils.getInstanse().getLanguageString("数据域 "+this.id+"长度超出，值为:"+this.value+"，约定长度"+defaultLen,
						"Data fields "+this.id+"The length of the beyond，A value of:"+this.value+"，The length of the contract"+defaultLen));
			}
			if(align.equals("left")){
				this.value = EncodeUtil.addBlankRight(this.value, maxLen - valueLen, "0"); //不循环，直接补
			} else{
				this.value = EncodeUtil.addBlankLeft(this.value, maxLen - valueLen, "0"); //不循环，直接补
			}
			break;
		}
		case LLVAR:{
			// Variable character fields are neither truncated nor padded; length becomes the GBK
			// byte count, e.g. 4 for two Chinese characters.
			this.length = this.value.getBytes(SimpleConstants.ENCODING).length;
			break;
		}
		case LLLVAR: {
			this.length = this.value.getBytes(SimpleConstants.ENCODING).length;
			break;
		}
		case LLVAR_NUMERIC:
			// length records the digit count before padding: "12345" keeps length 5 and becomes
			// "123450" when left-aligned or "012345" otherwise.
			this.length = this.value.length();
			if ((this.value.length()%2) == 1){//奇数
				if(align.equals("left")){
					this.value = EncodeUtil.addBlankRight(this.value, 1, "0");
				} else{
					this.value = EncodeUtil.addBlankLeft(this.value, 1, "0");
				}
			}
			break;
		case LLLVAR_NUMERIC: {
			// Same rule as LLVAR_NUMERIC.
			this.length = this.value.length();
			if ((this.value.length()%2) == 1){//奇数
				if(align.equals("left")){
					this.value = EncodeUtil.addBlankRight(this.value, 1, "0");
				} else{
					this.value = EncodeUtil.addBlankLeft(this.value, 1, "0");
				}
			}
			break;
		}
		case LLBINARY: {
			// Computed before padding, rounding up so a partial final byte is counted: 12 bits
			// gives length 2 and pads to 16 bits.
			this.length = (this.value.length() + 7) / 8;
			System.out.println("format ------- lllbinary");
			System.out.println("this.value.length() = "+this.value.length());
			System.out.println("this.length = "+this.length);
			if (this.value.length() % 8 != 0){
				if(align.equals("left")){
					this.value = EncodeUtil.addBlankRight(this.value, 8 - this.value.length() % 8, "0");
				} else{
					this.value = EncodeUtil.addBlankLeft(this.value, 8 -  this.value.length() % 8, "0");
				}
			}
			break;
		}
		case LLLBINARY: {
			// Same byte rounding and bit padding as LLBINARY.
			this.length = (this.value.length() + 7) / 8;
			System.out.println("format ------- lllbinary");
			System.out.println("this.value.length() = "+this.value.length());
			System.out.println("this.length = "+this.length);
			if (this.value.length() % 8 != 0) {
				if(align.equals("left")){
					this.value = EncodeUtil.addBlankRight(this.value, 8 -  this.value.length() % 8, "0");
				} else{
					this.value = EncodeUtil.addBlankLeft(this.value, 8 -  this.value.length() % 8, "0");
				}
			}
			break;
		}
		case LLTRACK: {
			// Track data follows the numeric rule: length is the character count, and an odd count
			// gains one '0' on the align side so the string packs into whole BCD bytes.
			this.length = this.value.length();
			if (this.value.length() % 2 == 1){
				if(align.equals("left")){
					this.value = EncodeUtil.addBlankRight(this.value, 1, "0");
				} else{
					this.value = EncodeUtil.addBlankLeft(this.value, 1, "0");
				}
			}
			break;
		}
		case LLLTRACK: {
			this.length = this.value.length();
			if (this.value.length() % 2 == 1){
				if(align.equals("left")){
					this.value = EncodeUtil.addBlankRight(this.value, 1, "0");
				} else{
					this.value = EncodeUtil.addBlankLeft(this.value, 1, "0");
				}
			}
			break;
		}
		default: {
			throw new IllegalArgumentException(LanguageUtils.getInstanse().getLanguageString("不支持的参数类型："+this.isoType,
					"Parameter types that are not supported:"+this.isoType));
		}
		}
	}

	@Override
	public String toString() {
		return "IsoField [id=" + id + ", type=" + type + ", length=" + length + ", align=" + align + ", lengthType="
				+ lengthType + ", value=" + value + ", byteValue=" + Arrays.toString(byteValue) + ", isoType=" + isoType
				+ ", checked=" + checked + "]";
	}

	/**
	 * 应用域字段为int类型
	 */
	public boolean isAppData() {
		// Decided only from the id string through SimpleUtil.isNumeric; type and value play no
		// part.
		return SimpleUtil.isNumeric(this.id);
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public String getLengthType() {
		return lengthType;
	}

	public void setLengthType(String lengthType) {
		this.lengthType = lengthType;
	}

	public void clear() {

		// Resets only the data; id, type, align, lengthType, the cached isoType and any length
		// that format rewrote are kept, so a variable field keeps its last measured length.
		this.value = null;
		this.byteValue = null;

		this.checked = false;

	}
}
