/*
 * Shared static helpers: TLV encoding and decoding built on numberToBytes and bytesToNumber
 * (through shortToByte2 and byte2ToShort), padding and amount formatting for numeric strings,
 * six-digit counter stepping, file lookups, and system property access through reflection and a
 * root shell. TransStart and TransEnd toggle a security-manager flag and a property around a
 * counter kept in GlobalTransData. TransEnd changes anything only after TransStart has raised that
 * counter from 0 to 1, so the two must be called in pairs.
 */
package com.tormerix.utils;

import android.content.Context;
import android.os.Environment;

import com.tormerix.log.LogUtil;
import com.pos.sdk.security.PosSecurityManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * 应用的一些公用函数
 */
public class AppUtil {

    public static String ErrMsg = "";
    
    /**
	 * 解析TLV串
	 * 父类的fieldT最高半字节为F;如果子类fieldT 最高半字节为F则必须为两个字节长度;
	 * 长度只支持长度1字节或者2字节；
	 * 值域只支持1字节或者2字节；
	 * 
	 * @param data
	 * @param offset
	 * @return {tag, 值偏移, 值长度}；如果失败返回空
	 */
	public static short[] TLVParse(byte[] data, int offset)
	{
		// At least three bytes must exist from offset on: tag, length and one more; otherwise null
		// is returned.
		if(data == null||offset<0||data.length<=(offset+2)){
			return null;
		}

		short tag = 0, tagLength = 0, valueLength = 0;

		tag = (short) (data[offset] & 0xFF);
		// The code tests the low four bits of the first tag byte; when all are set the tag is two
		// bytes, e.g. 0x9F 0x02 gives tag 0x9F02 (negative as a short) and offset moves to the
		// second tag byte.
		if ((byte) 0x0F == (data[offset] & (byte) 0x0F)) { // 判断是否是两字节TAG
			tag = AppUtil.byte2ToShort(data, offset);
			offset++;
		}

		// The pre-increment steps onto the length byte; with the high bit set, the low seven bits
		// give the count of following length bytes (0x82 gives 2), otherwise the byte itself is
		// the length and tagLength is just 1.
		if ((byte) 0x80 == (data[++offset] & (byte) 0x80)) { // 判断是否是长度域>127
			tagLength = (short) (data[offset] & 0x7F); // -127:1个字节;
			offset++;
		} else
			tagLength = 1;

		// For two length bytes offset ends on the second one; in the 0x81 and single-byte forms it
		// sits on the byte holding the length.
		if (tagLength == 2)
		{
			valueLength = AppUtil.byte2ToShort(data, offset);
			offset++;
		}
		else
			valueLength = (short) (data[offset] & 0xFF);

		// Trace: data {0x5A, 0x03, a, b, c} at offset 0 yields {0x5A, 2, 3}, meaning tag 0x5A with
		// three value bytes starting at index 2; offsets or lengths above 32767 wrap negative in
		// the short array.
		return new short[] { tag, (short) ++offset, valueLength };
	}
	
	
	/**
	 * 根据字符串TAG添加tlv数据
	 * @param szTag
	 * @param value
	 * @param valueOffset
	 * @param refbytes
	 * @param offset
	 * @param valueLength
	 * @return 新的offset
	 */
	public static int TLVAppendField46(String szTag,byte[] value, int valueOffset,byte[] refbytes, int offset, int valueLength) {
		// The first two bytes of the BCD form of szTag become the tag, followed by a fixed
		// two-byte big-endian length, e.g. 300 is written 0x01 0x2C; lengths above 65535 lose
		// their high bits in the byte cast.
		byte[] bytes= BCDHelper.stringToBcd(szTag, szTag.length());
		refbytes[offset++]=bytes[0];
		refbytes[offset++]=bytes[1];
		
		refbytes[offset++]=(byte) (valueLength/256);
		refbytes[offset++]=(byte) (valueLength%256);
		
		System.arraycopy(value, valueOffset, refbytes, offset,valueLength);
		offset += valueLength;
		return offset;
	}
	
	
	/**
	 * 根据short类型TAG添加tlv数据
	 * @param tag
	 * @param value
	 * @param valueOffset
	 * @param refbytes
	 * @param offset
	 * @param valueLength
	 * @return 新的offset
	 */
	public static int TLVAppend(short tag, byte[] value, int valueOffset,byte[] refbytes, int offset, int valueLength) {
		// 长度域只支持1字节或者2字节
		byte[] bytes=shortToByte2(tag);
		// Mirrors TLVParse: a tag whose high byte has its low four bits set is written as two
		// bytes, otherwise only the low byte; offset is left on the last tag byte and every later
		// write pre-increments.
		if((byte)0x0F == (bytes[0] & (byte)0x0F)){ //是否两字节TAG域？
			System.arraycopy(bytes,0, refbytes, offset, 2);
			offset++;
		}
		else refbytes[offset] = bytes[1];

		// Lengths up to 127 take one byte, 128 to 255 take 0x81 plus one byte (200 gives 81 C8),
		// and larger ones take 0x82 plus two bytes (300 gives 82 01 2C).
		if (valueLength <= 127)
			refbytes[++offset] = (byte) (valueLength & 0xFF);
		else if (valueLength <= 255) {
			refbytes[++offset] = (byte) (0x81/*0x80 | 1*/);
			refbytes[++offset] = (byte) (valueLength & 0xFF);
		}
		else {			//两字节长度域
			refbytes[++offset] = (byte) (0x82/*0x80 | 2*/);
			refbytes[++offset] = (byte) (valueLength/256);
			refbytes[++offset] = (byte) (valueLength%256);
			
		}

		// Trace: tag 0x5A with three value bytes at offset 0 writes 5A 03 v v v and returns 5;
		// refbytes must already be large enough, since nothing here checks its size.
		System.arraycopy(value, valueOffset, refbytes, ++offset,valueLength);
		offset += valueLength;
		return offset;
	}

	/**
	 * 将long的值按照字节顺序转换到字节数组中, 从offset字节开始填写len个字节
	 * @param val  long
	 * @param buf  输出的字节数组
	 * @param offset 从该位置开始填写
	 * @param len 填写的字节数
	 * @param bBigEndian true时低位字节在前，false时高位字节在前
	 * @return 出错时返回-1, 否则返回offset
	 */
	public static int numberToBytes(long val, byte[] buf, int offset, int len,
			boolean bBigEndian) {
		long value = val;
		// Returns -1 without writing when the target range does not fit in buf.
		if (buf == null || offset < 0 || len < 1 || buf.length < offset + len) {
			return -1;
		}
		// true writes the least significant byte first and false the most significant first; for
		// 0x1234 with len 2, true gives {0x34, 0x12} and false gives {0x12, 0x34}, and bytes
		// beyond len are dropped.
		if (bBigEndian) {
			for (int i = offset; i < offset + len; i++) {
				buf[i] = (byte) (value & 0xff);
				value >>= 8;
			}
		} else {
			for (int i = offset + len - 1; i >= offset; i--) {
				buf[i] = (byte) (value & 0xff);
				value >>= 8;
			}
		}
		return offset;
	}

	/**
	 * short转byte数组，高位字节在前
	 * 
	 * @param val
	 * @return
	 */
	public static byte[] shortToByte2(short val) {
		byte[] buf = new byte[2];
		// false puts the high byte first, so (short)0x9F02 becomes {0x9F, 0x02}.
		numberToBytes(val, buf, 0, 2, false);
		return buf;
	}

	/**
	 * 将数组的值按照字节顺序转换为Long返回
	 * 
	 * @param b
	 * @param offset
	 * @param len
	 * @param bBigEndian
	 * @return
	 */
	public static long bytesToNumber(byte[] b, int offset, int len,
			boolean bBigEndian) {
		// A negative offset or a len below 1 also raises NullPointerException, not only a null
		// array.
		if (b == null || offset < 0 || len < 1) {
			throw new NullPointerException("invalid byte array ");
		}
		if (b.length < offset + len) {
			throw new IndexOutOfBoundsException("invalid len: " + b.length);
		}
		long result = 0;
		// With true the last byte is the most significant, so {0x34, 0x12} reads as 0x1234,
		// matching numberToBytes; with false the first byte leads; len above 8 shifts the earliest
		// bytes out of the long.
		if (bBigEndian) {
			result = b[offset + len - 1] & 0xFF;
			for (int i = offset + len - 1 - 1; i >= offset; i--) { // 从倒数2个开始
				result = result << 8 | b[i] & 0xFF;
			}
		} else {
			result = b[offset] & 0xFF;
			for (int i = offset + 1; i < offset + len; i++) {
				result = result << 8 | b[i] & 0xFF;
			}
		}
		return result;
	}

	/**
	 * 两字节数据转short
	 * 
	 * @param b
	 * @param offset
	 * @return
	 */
	public static short byte2ToShort(byte[] b, int offset) {
		// Reads two bytes high byte first; the short cast makes values from 0x8000 up negative,
		// e.g. {0x9F, 0x02} gives -24830.
		return (short) bytesToNumber(b, offset, 2, false);
	}
	/**
	 * @param b
	 * @return b 尾部多余F 裁剪
	 * */
	public static byte[] removeTailF(byte[] b){
		// Bytes are compared with the character 'F' (0x46); the same array comes back when nothing
		// is trimmed, otherwise a shorter copy.
		int len=b.length;
		while (len>0 && b[len-1]=='F') {
			--len;
		}
		if (len==b.length) {
			return b;
		}
		byte[] cut=new byte[len];
		System.arraycopy(b, 0, cut, 0, len);
		return cut;
	}
	
	/**
	 * @param str
	 * @return 尾部多余F 裁剪
	 * */
	public static String removeTailF(String str){
		// null gives ""; trimming "12345FFF" yields "12345" and "FFF" yields "".
		if (str==null || str.length()<0) {
			return "";
		}
		int len=str.length();
		while (len>0 && str.charAt(len-1)=='F') {
			--len;
		}
		if (len==str.length()) {
			return str;
		}
		return str.substring(0, len);
	}

	/**
	 * @param str
	 * @param len
	 * @return
	 * 
	 *         左边补零
	 */
	public static String fillZeroLeft(String str, int len) {
		return fillString(str, len, '0', true);
	}

	/**
	 * Input at least len long is cut rather than padded: the left form keeps the last len
	 * characters and the right form the first len, so "12345" with len 3 gives "345" or "123";
	 * fillZeroLeft("7", 3) gives "007".
	 */
	public static String fillString(String str, int len, char c, boolean bLeft) {
		if (str == null) {
			str = "";
		}
		int length = str.length();
		if (length >= len) {
			return bLeft ?  str.substring(length-len, length) : str.substring(0, len);
		}
		StringBuffer temp = new StringBuffer();
		int num = len - str.length();
		for (int i = 0; i < num; i++) {
			temp.append(c);
		}
		if(bLeft){
			temp.append(str);
		}else{
			temp.insert(0, str);
		}
		return temp.toString();
	}

	/**
	 * @param str
	 * @return
	 * 
	 *         把长整型转换为XXX.xx格式
	 */
	public static String formatAmount(String str, boolean bSeporate) {
		if (str == null) {
			str = "";
		}
		// The string holds the amount in hundredths; short input is brought to three characters so
		// a "0.xx" form can result.
		str = str.length() < 3 ? StringUtils.fillZero(str, 3) : str; // 不到3位补零
		String amountStr = str;
		StringBuffer temper = new StringBuffer();
		// Characters are taken from the right; after the second a "." is put in front, and with
		// bSeporate a "," goes after the leading digit whenever the count reaches 6, 9 and so on:
		// "123456" becomes "1,234.56".
		for (int i = 1; i <= amountStr.length(); i++) {
			temper.insert(0, amountStr.charAt(amountStr.length() - i));
			if (i == 2) {
				temper.insert(0, ".");
			}
			if (i > 3 && i % 3 == 0 && bSeporate) {
				temper.insert(1, ",");
			}
		}
		return temper.toString();
	}

	public static String formatAmount(long amount) {
		// No thousands separators here, e.g. 12345 gives "123.45".
		return formatAmount(amount + "", false);
	}

	public static int toAmount(byte[] amoutBytes) {
		int amount = -1;
		try {
			// The text from StringUtils.toHexString is parsed as a decimal number, so any
			// non-digit character or an int overflow leaves the result at -1.
			amount = Integer.parseInt(StringUtils.toHexString(amoutBytes, false));
		} catch (NumberFormatException e) {
		}
		return amount;
	}

	/**
	 * @param transAmt
	 * @return 如76.00 否则返回分为单位的XXXXX
	 */
	public static String transAmtFormat2(String transAmt) {
		if (transAmt == null || transAmt.length() == 0) {
			return "0";
		}
		StringBuilder retAmt = new StringBuilder();
		// The dot is removed rather than the amount rescaled, so "76.00" becomes "7600".
		if (transAmt.indexOf(".") > 0) { // 传进来的是已经格式化过的xx.xx格式,修正后返回
			retAmt.append(transAmt.substring(0, transAmt.indexOf(".")));
			retAmt.append(transAmt.substring(transAmt.indexOf(".") + 1));
			transAmt = retAmt.toString();
		}

		// Strings under four characters keep their leading zeros; longer ones lose all of them, so
		// "0007600" gives "7600" and "0000" gives "".
		if (transAmt.length() < 4) { // 至少有3位
			return transAmt;
		}
		int i = 0;
		for (; i < transAmt.length() && transAmt.charAt(i) == '0'; i++);
		transAmt = transAmt.substring(i);
		return transAmt;
	}

	public static String transAmtFormat(String transAmt) {
		if (transAmt.indexOf(".") > 0) {
			return transAmt;
		}
		int i = 0;
		// Leading zeros are stripped, the rest padded to three digits and a dot put before the
		// last two: "000123" gives "1.23", "5" gives "0.05", "" gives "0.00"; a dot past index 0
		// returns the input unchanged.
		for (; i < transAmt.length() && transAmt.charAt(i) == '0'; i++);
		String result = "";
		for (; i < transAmt.length(); i++) {
			result += transAmt.charAt(i);
		}
		if (result.length() < 3) {
			result = "000" + result;
			result = result.substring(result.length() - 3);
		}
		return result.substring(0, result.length() - 2) + "."
				+ result.substring(result.length() - 2);
	}

	public static String formatDateTime(String dateTime) {
		if (dateTime == null || dateTime.length() < 10) {
			return "";
		}
		// Dashes go after the fourth and sixth characters and everything from index 8 is appended
		// as is, with no separator before the time part.
		return dateTime.substring(0, 4) + "-" + dateTime.substring(4, 6) + "-"
				+ dateTime.substring(6, 8) + dateTime.substring(8);
	}

	/**
	 * 设置手机时间
	 * @param gmtDateTime 日期时间
	 */
	public static void setCurSystemDateTime(String gmtDateTime) {
		// 只允许日期时间字符，防止命令注入
		if (gmtDateTime != null && !gmtDateTime.matches("[0-9 .:/\\-]*")) {
			return;
		}

		Process process = null;
		DataOutputStream os = null;
		try {
			// The commands go to the stdin of a root shell: the timezone property is set to GMT,
			// the date is set, clock -w writes it to the hardware clock, and the method returns
			// after flush without waiting for the shell.
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes("setprop persist.sys.timezone GMT\n"); 
			os.writeBytes("/system/bin/date -s " + gmtDateTime + "\n"); 
			os.writeBytes("clock -w\n"); 
			os.writeBytes("exit\n");
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取本机的ip地址(非127.0.0.1)
	 * 
	 */
	public static String getLocalHostIp() {
		try {
			// Returns the first non-loopback IPv4 address in the order the platform lists
			// interfaces, or "" when none exists or listing fails.
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(inetAddress
									.getHostAddress())) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}

		} catch (SocketException ex) {
			LogUtil.e(AppUtil.class, "获取本地ip地址失败");
			ex.printStackTrace();
		}
		return "";

	}

	/**
	 * 返回流水号+1
	 */
	public static String addOne(String valueStr) {
		int value = Integer.parseInt(valueStr);
		StringBuilder sb = new StringBuilder();

		// The counter wraps from 999999 to 000001, never to 000000, and is zero-padded to six
		// digits: "000123" gives "000124".
		if (value == 999999) {
			value = 0;

		}
		value += 1;
		String name = String.valueOf(value);
		if (name.length() < 6) {
			for (int i = 0; i < 6 - name.length(); i++) {
				sb.append("0");
			}

		}
		sb.append(name);
		return sb.toString();
	}
	
	/**
	 * 返回流水号-1
	 */
	public static String subOne(String valueStr) {
		int value = Integer.parseInt(valueStr);
		StringBuilder sb = new StringBuilder();

		// The result never drops below 000001: "000001" and "000000" both give "000001", while
		// "000010" gives "000009".
		if (value < 2) {
			value = 2;

		}
		value -= 1;
		String name = String.valueOf(value);
		if (name.length() < 6) {
			for (int i = 0; i < 6 - name.length(); i++) {
				sb.append("0");
			}

		}
		sb.append(name);
		return sb.toString();
	}

	/**
	 * 创建SDCard下保存签名文件的目录
	 */
	public static void createSDCardDir() {
		// 未挂载SD卡，立即返回
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {

			return;
		}

		File sdcardDir = Environment.getExternalStorageDirectory();
		String path = sdcardDir.getPath() + "/signImages";

		File signImagesDir = new File(path);
		if (!signImagesDir.exists()) {

			// The mkdirs result is not checked, so a failed creation goes unnoticed.
			signImagesDir.mkdirs();
		}
	}

	/**
	 * 格式化手机号
	 * @param phoneNum
	 * @return
	 * */
	public static String formatPhoneNum(String phoneNum) {
		// Keeps three characters at each end around five asterisks whatever the length, so
		// "12345678901" gives "123*****901"; fewer than three characters throw
		// StringIndexOutOfBoundsException.
		String beginStr = phoneNum.substring(0, 3);
		String endStr = phoneNum.substring(phoneNum.length() - 3);
		return beginStr + "*****" + endStr;
	}

	
	public static String readeleSignFile(String filedir) {
		File file = new File(filedir);
		byte[] buff = new byte[1024];
		int num = 0;
		int tStamp = 0;
		if (file.exists()) {
			try {
				DataInputStream in = new DataInputStream(new FileInputStream(
						file));
				// A single read takes at most 1024 bytes, so longer files are cut; if opening or
				// reading throws, num stays 0 and the conversion gets length 0.
				num = in.read(buff);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			tStamp = num;
			return BCDHelper.bcdToString(buff, 0, tStamp);

		} else {
			return null;
		}
	}

	public static boolean isIn(int entryID,ArrayList<Integer> idList){
		// The int is boxed and matched by equals; a null list throws NullPointerException.
		if(idList.contains((Integer)entryID)){
			return true;
		}
		else{
			return false;
		}
	}
	
	public static void deleteAllFile(String path) {
		  
		File dir = new File(path);  
		
		// listFiles is null when path is not a readable directory, which ends the call; only
		// direct entries are deleted, and File.delete fails on a non-empty subdirectory without
		// any report.
		File[] tmp = dir.listFiles();  
		 
		  
		if (tmp == null) {  
		
			return;  
		}  
		File file = null;  

		// 清空文件  
		for (int i = 0; i < tmp.length; i++) {  
		   
		   
		  file = tmp[i];  
		  file.delete();// 删除文件  
		 }  
		}  

	/**
	 * 判断路径下是否存在相应文件名
	 */
	public static boolean isFileExit(String savepath, String filenamee){
		boolean isexit = false;
		// Looks in the fixed subfolder sign/OrignalFile below savepath, not in savepath itself,
		// and stops at the first exact name match.
		File files = new File(savepath + "/sign/OrignalFile/");
		File[] list = files.listFiles();
		if(list!=null){
			for (File file : list) {
				if (filenamee.equals(file.getName())) {
					isexit = true;
					break;
				}else{
					
					isexit = false;
				}
				
			}
		}

		return isexit;
	}
	
	
	public static String getFileNameFromPath(String path) {
		File file = new File(path);
		// path must be an existing directory, because listFiles returns null otherwise and
		// list.length would throw; listFiles gives no guaranteed order, so "first" depends on the
		// file system.
		File[] list = file.listFiles();
		if(list.length>0){
			
			if(list[0].getName().startsWith("scale")){//第一个文件名以scale开头则返回第二个文件名
				return list.length > 1 ? list[1].getName() : null;
			}else{
				return list[0].getName();
			}
			
		}else{
			return null;
		}
		
	}
	
	
	public static void setProp(String key,String value){
		Class<?> SystemProperties;
        try {
            // The command string "setprop key value" is passed to a static method system(String)
            // looked up by reflection; invoke ignores its receiver for static methods, and any
            // exception is swallowed, so failure is silent.
            SystemProperties = Class.forName("android.os.Tools");
            Class<?>[] paramTypes = new Class[1];
            paramTypes[0] = String.class;
            Method method;
            method = SystemProperties.getMethod("system", paramTypes);
            String setPropertyCommand = "setprop "+key+" "+value;
            method.invoke(SystemProperties,setPropertyCommand);
        } catch (Exception e) {
        	
        }
	}
	
	public static String getProp(String key,String def){
		String prop=def;
		Class<?> SystemProperties;
        try {
            SystemProperties = Class.forName("android.os.SystemProperties");
            Class<?>[] paramTypes = new Class[2];
            paramTypes[0] = String.class;
            paramTypes[1] = String.class;
            Method method;
            method = SystemProperties.getMethod("get", paramTypes);
            Object[] params = new Object[2];
            params[0] = key;
            params[1] = "unknown";
            // The default passed to the lookup is the literal "unknown", so def comes back only
            // when the reflective call throws.
            prop = (String)method.invoke(SystemProperties, params);
        } catch (Exception e) {
        	
        }
        return prop;
	}
	
	/**
	 * 判断spversion版本号是否小于3.59，spversion的格式需要：  3.56 V355 sp3356
	 * @param spversion
	 * @return
	 */
	public static boolean ifSpVersionDown356(String spversion){
		if(spversion == null){
			return false;
		}
		LogUtil.e(AppUtil.class, "spversion = " + spversion);
		// Takes the text before the first space, drops dots, keeps what follows the last 'V' (or
		// all of it when there is none) and compares that number with 359: "3.56 V355 sp3356"
		// gives 356 and true, "V3.60" gives 360 and false; non-digits throw NumberFormatException.
		String code1 = spversion.split(" ")[0];
		LogUtil.e(AppUtil.class, "code1 = " + code1);
		String code2 = code1.replace(".", "");
		LogUtil.e(AppUtil.class, "code2 = " + code2);
		int Vposition = -1;
		for(int i = 0; i < code2.length(); i ++){
			if(code2.charAt(i) == 'V'){
				Vposition = i;
			}
		}
		String code3 = code2.substring(Vposition + 1);
		LogUtil.e(AppUtil.class, "code3 = " + code3);
		Integer code4 = Integer.parseInt(code3);
		if(code4 < 359){
			LogUtil.e(AppUtil.class, "spversion小于359");
			return true;
		}else{
			LogUtil.e(AppUtil.class, "spversion大于等于359");
			return false;
		}
	}
	
	
	public static void TransStart(){
		LogUtil.e(AppUtil.class, "TransStart");
		// Acts only when the counter is 0 and raises it to 1, so repeated starts before TransEnd
		// change nothing.
		if(GlobalTransData.getInstance().PowerKeyCount == 0){
			setProp("cuppos.isworking","true");
			PosSecurityManager.getDefault().SysSetAppServiceState(true);//设置power键标志
			GlobalTransData.getInstance().PowerKeyCount ++;
			String ps = getProp("persist.sys.pos_service_state",null);
			LogUtil.e(AppUtil.class, "power键标志:" + ps);
		}
		
	}
	
	public static void TransEnd(){
		LogUtil.e(AppUtil.class, "TransEnd");
		// Acts only when the counter is exactly 1, undoing TransStart and returning the counter to
		// 0; a call without a preceding start does nothing.
		if(GlobalTransData.getInstance().PowerKeyCount == 1){
			setProp("cuppos.isworking","false");
			PosSecurityManager.getDefault().SysSetAppServiceState(false);//设置power键标志
			GlobalTransData.getInstance().PowerKeyCount --;
			String ps = getProp("persist.sys.pos_service_state",null);
			LogUtil.e(AppUtil.class, "power键标志:" + ps);
		}
		
	}
	
	/**
	 * 当前总是返回true
	 */
	public static boolean bNoBusiiness(Context context, String PPt){
		
		return true;
	}
	
}
