/*
 * Converts between a map of field ids to string values and ISO 8583-style byte messages, using an
 * IsoPackage template that lists the fields in wire order. pack and addBitmap build a 64- or
 * 128-bit bitmap from the numeric keys and store it in the template's bitmap field. pack then
 * hands the filled package to merge, which writes each checked field with its length prefix.
 * unpack walks the same template over a byte array and uses the parsed bitmap to decide which data
 * fields are present, while subByte cuts out each field's bytes and reports how far the offset
 * moves. Each field's getLengthType picks its prefix form: a raw binary value when it is "hex",
 * and EncodeUtil output otherwise.
 */
package com.tormerix.packet8583.factory;

import com.tormerix.language.LanguageUtils;
import com.tormerix.packet8583.model.BitMap;
import com.tormerix.packet8583.model.IsoField;
import com.tormerix.packet8583.model.IsoPackage;
import com.tormerix.utils.BCDHelper;
import com.tormerix.utils.EncodeUtil;
import com.tormerix.utils.SimpleUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractIsoMsgFactory {
	protected AbstractIsoMsgFactory() {}

	protected abstract byte[] msgLength(int length);

	/**
	 * Each map value is set on the matching field of the object returned by deepClone. Values, the
	 * bit64 flag and the bitmap bytes therefore change on that object rather than on isoPackage.
	 * Keys with no field in the template, or with a null value, are dropped. Non-numeric keys get
	 * a value but no bit. The template must hold a field with id bitmap, and the result is merge
	 * of the filled package.
	 */
	public byte[] pack(Map<String, String> dataMap, IsoPackage isoPackage)
			throws IOException, ClassNotFoundException {
		IsoPackage isoPackageClone = isoPackage.deepClone();
		List<Integer> numList = new ArrayList<Integer>(dataMap.size());

		Iterator<String> iter = dataMap.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			IsoField field = isoPackageClone.getIsoField(key);
			if (field == null || dataMap.get(key) == null) {
				continue;
			}
			field.setValue(dataMap.get(key));

			// Bit 1, which in ISO 8583 flags a second bitmap, is added only the first time a key
			// above 64 is seen, because setBit64(false) stops this test matching again. For keys 3
			// and 70 the list holds 3, 1 and 70 in map order, and a 128-bit map is built.
			if (SimpleUtil.isNumeric(key)) {
				int tmpKey = Integer.valueOf(key);
				if ((isoPackageClone.isBit64()) && (tmpKey > 64)) {
					isoPackageClone.setBit64(false);
					numList.add(Integer.valueOf(1));
				}
				numList.add(Integer.valueOf(tmpKey));
			}
		}
		BitMap bitmap = null;
		if (isoPackageClone.isBit64()) {
			bitmap = new BitMap(64);
		} else {
			bitmap = new BitMap(128);
		}
		byte[] bitmapBytes = bitmap.addBits(numList);

		IsoField field = isoPackageClone.getIsoField("bitmap");

		field.setByteValue(bitmapBytes);

		return merge(isoPackageClone);
	}

	/**
	 * Uses the same filling and bitmap steps as pack above, but the bytes come from merge with
	 * start and end, so only fields from start through end are written.
	 */
	public byte[] pack(Map<String, String> dataMap, IsoPackage isoPackage,
			String start, String end) throws IOException, ClassNotFoundException {
		IsoPackage isoPackageClone = isoPackage.deepClone();
		List<Integer> numList = new ArrayList<Integer>(dataMap.size());

		Iterator<String> iter = dataMap.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			IsoField field = isoPackageClone.getIsoField(key);
			if (field == null || dataMap.get(key) == null) {
				continue;
			}
			field.setValue(dataMap.get(key));

			if (SimpleUtil.isNumeric(key)) {
				int tmpKey = Integer.valueOf(key);
				if ((isoPackageClone.isBit64()) && (tmpKey > 64)) {
					isoPackageClone.setBit64(false);
					numList.add(Integer.valueOf(1));
				}
				numList.add(Integer.valueOf(tmpKey));
			}
		}
		BitMap bitmap = null;
		if (isoPackageClone.isBit64()) {
			bitmap = new BitMap(64);
		} else {
			bitmap = new BitMap(128);
		}
		byte[] bitmapBytes = bitmap.addBits(numList);

		IsoField field = isoPackageClone.getIsoField("bitmap");

		field.setByteValue(bitmapBytes);

		return merge(isoPackageClone, start, end);
	}

	/**
	 * Reads fields in template order starting at offset 0 and adds each subByte return value to
	 * the offset. Each read field id is mapped to its getValue. Fields not marked isAppData are
	 * always read. App-data fields are read only after the bitmap field has been parsed and only
	 * when their bit is set. One met before the bitmap is skipped without consuming bytes. A null
	 * or empty template throws IllegalArgumentException, and app-data ids must parse as integers.
	 */
	public Map<String, String> unpack(byte[] src, IsoPackage isoPackage)
			throws Exception {
		if ((isoPackage == null) || (isoPackage.size() == 0)) {
			throw new IllegalArgumentException(LanguageUtils.getInstanse()
					.getLanguageString("配置为空，请检查IsoPackage是否为空",
							"Configured to empty, check if IsoPackage is empty"));
		}
		Map<String, String> m = new HashMap<String, String>();
		int offset = 0;
		BitMap bitmap = null;
		// Set to true once the bitmap field has been read.
		boolean task = false;
		for (IsoField temp : isoPackage) {
			System.out.println(String.valueOf(temp.getId())
					+ "解包数据为:" + temp.toString() + "\n");
			if (temp.isAppData()) {
				if (task) {
					int key = Integer.valueOf(temp.getId())
							.intValue();
					// Bit 1 flags the extended bitmap rather than a data field, so it is never
					// read as one.
					if (key == 1) {
						continue;
					}
					// getBit is given key - 1, so field 2 is tested at index 1.
					int index = key - 1;
					if (bitmap.getBit(index) == 1) {
						offset += subByte(src, offset, temp);
						m.put(temp.getId(), temp.getValue());
					}
				}
			} else {
				offset += subByte(src, offset, temp);
				m.put(temp.getId(), temp.getValue());

				if (temp.getId().equalsIgnoreCase("bitmap")) {
					System.out.println("获取到Bitmap数据/n");
					// BitMap.addBits rebuilds the bitmap from the raw bytes just read, and from
					// here on app-data fields are filtered by it.
					bitmap = BitMap.addBits(temp.getByteValue());
					task = true;
				}
			}
		}
		System.out.println("解包完pack数据为:" + isoPackage.toString());
		return m;
	}

	/**
	 * Copies one field's bytes out of src at position into the field through setByteValue. Returns
	 * how many bytes were consumed, prefix included, so unpack can advance its offset. Variable
	 * types first read a 1- or 2-byte length prefix and store the decoded length with setLength.
	 */
	private int subByte(byte[] src, int position, IsoField field)
			throws UnsupportedEncodingException {
		int value = 0;
		byte[] tmp = null;
		switch (field.getIsoType()) {
		case NUMERIC:
		case CHAR:
		case BINARY:
			// Fixed types take exactly getLength bytes with no prefix, so a field of length 8
			// consumes 8.
			value = field.getLength();
			checkRange(src, position, value);
			tmp = new byte[field.getLength()];
			System.out.println(field.getId());
			System.arraycopy(src, position, tmp, 0, value);
			break;
		case LLVAR:
		case LLBINARY:
			checkRange(src, position, 1);
			byte[] llVar = { src[position] };
			System.out.println("llvarLen:" + llVar[0] + "\n");
			int llVarLen;
			// A hex prefix is the unsigned byte value, so 0x25 gives 37. Otherwise the text
			// EncodeUtil.hex makes from the byte is parsed as a decimal number.
			if (field.getLengthType().trim().equals("hex")) 
				llVarLen = llVar[0] & 0xFF;
				else
					llVarLen = Integer.valueOf(EncodeUtil.hex(llVar)).intValue();
			System.out.println("field.setLength():" + llVarLen + "\n");
			field.setLength(llVarLen);
			checkRange(src, position + 1, llVarLen);
			tmp = new byte[llVarLen];
			System.arraycopy(src, position + 1, tmp, 0, llVarLen);
			// The prefix byte is counted in the return value, so a length of 37 yields 38.
			value = llVarLen + 1;
			break;
		case LLVAR_NUMERIC:
			// length counts digits, packed two per byte
			checkRange(src, position, 1);
			byte[] llNumericVar = { src[position] };
			if (field.getLengthType().trim().equals("hex")) {

				// With a hex prefix of 0x0F (15 digits) this gives 7 + 1 = 8 data bytes, and 9
				// bytes are consumed with the prefix.
				llVarLen = (llNumericVar[0] & 0xFF) / 2 + (llNumericVar[0] & 0xFF) % 2;
			} else {
				llVarLen = Integer.valueOf(EncodeUtil.hex(llNumericVar)).intValue() / 2
						+ Integer.valueOf(EncodeUtil.hex(llNumericVar)).intValue() % 2;
			}
			// The stored length is the digit count, not the byte count, read in the same form as
			// the prefix type.
			if (field.getLengthType().trim().equals("hex"))
				field.setLength(llNumericVar[0] & 0xFF);
			else
				field.setLength(Integer.valueOf(EncodeUtil.hex(llNumericVar)).intValue());
			checkRange(src, position + 1, llVarLen);
			tmp = new byte[llVarLen];
			System.arraycopy(src, position + 1, tmp, 0, llVarLen);
			value = llVarLen + 1;
			break;
		case LLLVAR:
		case LLLBINARY:
			checkRange(src, position, 2);
			byte[] lllVar = { src[position], src[(position + 1)] };
			int lllVarLen;
			// Hex prefixes are big-endian base 256, so 0x01 0x2C gives 300, matching what merge
			// writes.
			if (field.getLengthType().trim().equals("hex")) 
				lllVarLen = (lllVar[0] & 0xFF) * 256 + (lllVar[1] & 0xFF);
			else
				lllVarLen = Integer.valueOf(EncodeUtil.hex(lllVar))
						.intValue();
			field.setLength(lllVarLen);
			checkRange(src, position + 2, lllVarLen);
			tmp = new byte[lllVarLen];
			System.arraycopy(src, position + 2, tmp, 0, lllVarLen);
			value = lllVarLen + 2;
			break;
		case LLLVAR_NUMERIC:

			checkRange(src, position, 2);
			byte[] lllNumericVar = { src[position], src[(position + 1)] };
			// Applies the same halving as the one-byte case to the 16-bit count: 301 digits give
			// 150 + 1 = 151 data bytes, and 153 are consumed with the prefix.
			if (field.getLengthType().trim().equals("hex")) {

				lllVarLen = ((lllNumericVar[0] & 0xFF) * 256 + (lllNumericVar[1] & 0xFF)) / 2
						+ ((lllNumericVar[0] & 0xFF) * 256 + (lllNumericVar[1] & 0xFF)) % 2;
			} else {
				lllVarLen = Integer.valueOf(EncodeUtil.hex(lllNumericVar)).intValue() / 2
						+ Integer.valueOf(EncodeUtil.hex(lllNumericVar)).intValue() % 2;
			}
			if (field.getLengthType().trim().equals("hex"))
				field.setLength((lllNumericVar[0] & 0xFF) * 256 + (lllNumericVar[1] & 0xFF));
			else
				field.setLength(Integer.valueOf(EncodeUtil.hex(lllNumericVar)).intValue());
			checkRange(src, position + 2, lllVarLen);
			tmp = new byte[lllVarLen];
			System.arraycopy(src, position + 2, tmp, 0, lllVarLen);
			value = lllVarLen + 2;
			break;
		// Track prefixes are read as a plain byte count, with no halving, and stored that way
		// through setLength.
		case LLTRACK:
			checkRange(src, position, 1);
			byte[] llTrack = { src[position] };
			if (field.getLengthType().trim().equals("hex")) 
				llVarLen = llTrack[0] & 0xFF;
			else
				llVarLen = Integer.valueOf(EncodeUtil.hex(llTrack)).intValue();
			field.setLength(llVarLen);
			checkRange(src, position + 1, llVarLen);
			tmp = new byte[llVarLen];
			System.arraycopy(src, position + 1, tmp, 0, llVarLen);
			value = llVarLen + 1;
			break;
		case LLLTRACK:
			checkRange(src, position, 2);
			byte[] lllTrack = { src[position], src[(position + 1)] };
			if (field.getLengthType().trim().equals("hex")) 
				lllVarLen = (lllTrack[0] & 0xFF) * 256 + (lllTrack[1] & 0xFF);
			else 
				lllVarLen = Integer.valueOf(EncodeUtil.hex(lllTrack))
						.intValue();
			field.setLength(lllVarLen);
			checkRange(src, position + 2, lllVarLen);
			tmp = new byte[lllVarLen];
			System.arraycopy(src, position + 2, tmp, 0, lllVarLen);
			value = lllVarLen + 2;
		}

		field.setByteValue(tmp);
		System.out.println("subByte:"
				+ BCDHelper.hex2DebugHexString(tmp, tmp.length) + "\n"
				+ field.toString() + "\n");
		return value;
	}

	/**
	 * Rejects a slice from offset of length bytes that would leave src. Comparing length with
	 * src.length - offset avoids the int overflow that offset + length could reach. That
	 * subtraction cannot go negative because offset > src.length is tested first.
	 */
	private static void checkRange(byte[] src, int offset, int length) {
		if (offset < 0 || length < 0 || offset > src.length
				|| length > src.length - offset) {
			throw new IllegalArgumentException(LanguageUtils.getInstanse()
					.getLanguageString("报文长度不足或长度域无效",
							"Message too short or invalid length field"));
		}
	}

	/**
	 * Writes each field whose isChecked() is true, in template order, as a length prefix followed
	 * by getByteValue. Fixed types match no case here, so they get no prefix. The bytes gathered
	 * in the stream are returned in a new array.
	 */
	public byte[] merge(IsoPackage isoPackage) throws IOException {
		byte[] bytes = null;
		ByteArrayOutputStream os = new ByteArrayOutputStream(100);
		System.out.println("merge(IsoPackage isoPackage)\n");
		Iterator<IsoField> it = isoPackage.iterator();
		while (it.hasNext()) {
			IsoField field = it.next();
			if (field.isChecked()) {
				System.out.print("组包：" + field.toString() + "\n");
				byte[] llVar;
				switch (field.getIsoType()) {
				case LLVAR:
				case LLVAR_NUMERIC:
				case LLBINARY:
					llVar = new byte[1];
					// A hex prefix holds the length as one raw byte; otherwise it is
					// EncodeUtil.bcd output sized to one byte.
					if (field.getLengthType().trim().equals("hex")) 
						llVar[0] = ((byte) field.getLength());
					else{
						System.out.println("field.getLength():" + field.getLength() + "\n");
	
						llVar = EncodeUtil.bcd(field.getLength(), llVar.length);

					}
					os.write(llVar);
					System.out.println("LL设置包长度:" + EncodeUtil.hex(llVar)
							+ "\n");
					break;
				case LLLVAR:
				case LLLVAR_NUMERIC:
				case LLLBINARY:
					llVar = new byte[2];
					if (field.getLengthType().trim().equals("hex")) {
						// Uses base 256 to match subByte; 300 is written as 0x01 0x2C, that is
						// 1*256+44.
						llVar[0] = ((byte) (field.getLength() / 256));
						llVar[1] = ((byte) (field.getLength() % 256));
					} else {
						llVar = EncodeUtil.bcd(field.getLength(),
								llVar.length);
					}
					os.write(llVar);
					System.out.println("LLL设置包长度:" + EncodeUtil.hex(llVar)
							+ "\n");
					break;
				case LLTRACK:
					llVar = new byte[1];
					// Track prefixes hold getLength halved and rounded up, so a length of 37 is
					// written as 19.
					if (field.getLengthType().trim().equals("hex")) 
						llVar[0] = ((byte) ((field.getLength() + 1) / 2));
					else
						llVar = EncodeUtil.bcd((field.getLength() + 1) / 2,
								llVar.length);
					os.write(llVar);
					System.out.println("2磁道设置包长度:" + EncodeUtil.hex(llVar)
							+ "\n");
					break;
				case LLLTRACK:
					llVar = new byte[2];
					if (field.getLengthType().trim().equals("hex")) {
						// The halved length is split into a high and a low byte, so 601 becomes
						// 301 and is written 0x01 0x2D.
						llVar[0] = ((byte) ((field.getLength() + 1) / 2 / 256));
						llVar[1] = ((byte) ((field.getLength() + 1) / 2 % 256));
					} else {
						llVar = EncodeUtil.bcd((field.getLength() + 1) / 2,
								llVar.length);
					}
					os.write(llVar);
					System.out.println("3磁道打包设置包长度:" + EncodeUtil.hex(llVar)
							+ "\n");
				}

				System.out
						.println("设置数据:" + EncodeUtil.hex(field.getByteValue()) + "\n");
				os.write(field.getByteValue());
			}
		}
		bytes = os.toByteArray();
		byte[] tmp = new byte[bytes.length];
		System.arraycopy(bytes, 0, tmp, 0, bytes.length);
		return tmp;
	}
	
	/**
	 * Encodes with the same prefix rules as merge above. It writes a field only if it is checked
	 * and its id is in the list from getMacList, so the output holds just the checked fields lying
	 * between start and end in package order.
	 */
	public byte[] merge(IsoPackage isoPackage, String start, String end) throws IOException {
		byte[] bytes = null;
		ByteArrayOutputStream os = new ByteArrayOutputStream(100);
		System.out.println("merge(IsoPackage isoPackage, String start, String end)\n");
		System.out.println("start = " + start + " end = " + end + "\n");
		
		List<String> macTmpList = getMacList(isoPackage, start, end);
		
		for (int i = 0;i < macTmpList.size();i ++){
			System.out.println("第" + (i + 1) + "个key = " + macTmpList.get(i) + "\n");
		}
		
		Iterator<IsoField> it = isoPackage.iterator();
		while (it.hasNext()) {
			IsoField field = it.next();
			if (field.isChecked() && (macTmpList.contains(field.getId()))) {
				System.out.println("是需要打包的key:" + field.getId() + "\n");
				byte[] llVar;
				switch (field.getIsoType()) {
				case LLVAR:
				case LLVAR_NUMERIC:
				case LLBINARY:
					llVar = new byte[1];
					if (field.getLengthType().trim().equals("hex")) 
						llVar[0] = ((byte) field.getLength());
					else
					
					llVar = EncodeUtil.bcd(field.getLength(), llVar.length);
					os.write(llVar);
					break;
				case LLLVAR:
				case LLLVAR_NUMERIC:
				case LLLBINARY:
					llVar = new byte[2];
					if (field.getLengthType().trim().equals("hex")) {
					
						llVar[0] = ((byte) (field.getLength() / 256));
						llVar[1] = ((byte) (field.getLength() % 256));
						
					} else {
						llVar = EncodeUtil.bcd(field.getLength(),
								llVar.length);
					}
					os.write(llVar);
					break;
				case LLTRACK:
					llVar = new byte[1];
					
					if (field.getLengthType().trim().equals("hex")) 
						llVar[0] = ((byte) ((field.getLength() + 1) / 2));
					else 
						llVar = EncodeUtil.bcd((field.getLength() + 1) / 2,
								llVar.length);
					
					os.write(llVar);
					
					System.out.println("2磁道设置包长度:" + EncodeUtil.hex(llVar)
							+ "\n");
					break;
				case LLLTRACK:
					llVar = new byte[2];
					if (field.getLengthType().trim().equals("hex")) {
						llVar[0] = ((byte) ((field.getLength() + 1) / 2 / 256));
						llVar[1] = ((byte) ((field.getLength() + 1) / 2 % 256));
					} else {
						llVar = EncodeUtil.bcd((field.getLength() + 1) / 2,
								llVar.length);
					}
					os.write(llVar);
					System.out.println("3磁道打包设置包长度:" + EncodeUtil.hex(llVar)
							+ "\n");
				}

				System.out.println(field.getId() + ":" + EncodeUtil.hex(field.getByteValue()));
				os.write(field.getByteValue());
				
				continue;
			} 
			System.out.println("不是需要打包的key:" + field.getId() + "\n");

		}
		
		bytes = os.toByteArray();
		byte[] tmp = new byte[bytes.length];
		System.arraycopy(bytes, 0, tmp, 0, bytes.length);
		return tmp;
	}
	
	// Collects the field ids from start up to and including end, in package order
	private List<String> getMacList(IsoPackage isoPackage, String start, String end) {
		List<String> macTmpList = new ArrayList<String>();
		boolean flag = false;
		for (int i = 0; i < isoPackage.size(); i++){
			
			// Fields before start are skipped. If start never appears the list stays empty, and if
			// end never follows it the list runs to the last field.
			if (isoPackage.get(i).getId().equals(start)){
				flag = true;
				macTmpList.add(isoPackage.get(i).getId());
				// This continue passes over the end test, so when start and end are the same id,
				// that field does not close the list.
				continue;
			}
			
			if (flag){
				macTmpList.add(isoPackage.get(i).getId());
				if (isoPackage.get(i).getId().equals(end)){
					return macTmpList;
				}
			}
		}
		return macTmpList;
	}

	/**
	 * Runs the same bitmap steps as pack directly on isoPackage, without setting any field values.
	 * It may turn off bit64 and overwrites the bitmap field's bytes on the object passed in. The
	 * package needs a field with id bitmap.
	 */
	public void addBitmap(Map<String, String> dataMap, IsoPackage isoPackage)
			throws UnsupportedEncodingException {
		List<Integer> numList = new ArrayList<Integer>(dataMap.size());

		Iterator<String> iter = dataMap.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			if (SimpleUtil.isNumeric(key)) {
				int tmpKey = Integer.valueOf(key);
				if ((isoPackage.isBit64()) && (tmpKey > 64)) {
					isoPackage.setBit64(false);
					numList.add(Integer.valueOf(1));
				}
				numList.add(Integer.valueOf(tmpKey));
			}
		}
		BitMap bitmap = null;
		if (isoPackage.isBit64()) {
			bitmap = new BitMap(64);
		} else {
			bitmap = new BitMap(128);
		}
		byte[] bitmapBytes = bitmap.addBits(numList);

		IsoField field = isoPackage.getIsoField("bitmap");

		field.setByteValue(bitmapBytes);
	}
}
