package com.tormerix.services;
import com.tormerix.base.application.BaseService;
import com.tormerix.language.LanguageUtils;
import com.tormerix.log.LogUtil;
import com.tormerix.utils.AppTools;
import com.tormerix.utils.BCDHelper;
import com.tormerix.utils.KeyTools;
import com.tormerix.utils.PSAM;
import com.tormerix.utils.SpFunctions;
import com.pos.sdk.security.PosSecurityManager;

/**
 * 密码Pinpad设备服务
 */
public class PinpadBinder extends BaseService {
	private SpFunctions spdev = new SpFunctions();
	private PosSecurityManager mPosSecManager = PosSecurityManager.getDefault();

	/**
	 * 把Sn密钥写入到安全区域
	 * 
	 * @param snKey
	 *            密钥的十六进制字符串，长度需为16的倍数
	 * @return true 成功， 否则失败
	 */
	public boolean loadSnKey(String snKey) throws Exception {
		// A null key or a key whose hex length is not a multiple of 16 is rejected before anything
		// is written.
		if(snKey == null || snKey.length() % 16 != 0){
			LogUtil.e(getClass(), "序列号密钥格式错误！");
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("序列号密钥格式错误！", "Key format error of serial number!"));
		}
		byte[] key = BCDHelper.stringToBcd(snKey, snKey.length());
		// Stores the serial-number key in slot 64 as key type 6 with no check value. The
		// encryption routines later read from that slot.
		boolean b = LoadKeySM4(0, 0, 6, 64, key.length, key, 0, new byte[5]);
		if (b) {
			LogUtil.e(getClass(), "序列号密钥载入成功！");
			// The write result is reported only when the SDK version check passes. Any exception
			// here is swallowed so the key load still counts as successful.
			try {
				validateSdkVersion("2.1.26_20170608");
				mPosSecManager.PedSetWriteKeyResult(1, 0);
			} catch (Exception e) {
			}
			// The hex string is also kept in storage under index 1, type 16. loadSnk reads it back
			// from there.
			KeyTools.SaveKey(1, 16, snKey);
			return true;
		}
		LogUtil.e(getClass(), "序列号密钥载入失败！");
		return false;
	}

	/**
	 * 得到唯一标识码
	 * 
	 * @param sn
	 *            设备序列号
	 * @param data
	 *            需要计算的数据
	 * @return 返回计算出来的结果 8个byte，出错时为null
	 * @throws Exception
	 */
	public String getEncryptedUniqueCode(String sn, String data) throws Exception {
		if(sn == null || data == null){
			LogUtil.e(getClass(), "getEncryptedUniqueCode数据不对");
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("getEncryptedUniqueCode数据不对", "getEncryptedUniqueCode data is not correct"));
		}
		
		// Reloads the serial-number key from storage into slot 64 before every calculation. This
		// makes sure the MAC is computed with the stored key.
		if(!loadSnk()){
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("载入sn密钥出错", "Load the sn key error"));
		}
		
		String machineSn = AppTools.getFixedDeviceSn(sn);
		
		try {
			// Any failure during the MAC steps is caught here, and the method returns null instead
			// of throwing.
			byte[] mac = macSM4(machineSn + data);
			LogUtil.i(getClass(), "计算MAC后的数据："+BCDHelper.hex2DebugHexString(mac, mac.length));
			// Builds a String from 8 ASCII hex characters with the platform charset.
			return new String(mac);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * 用SNK秘钥来加密，传入的数据为字符型描述的字节，可能是偶数，也可能是奇数
	 * 
	 * @param hexData
	 *            需要计算的数据
	 * @return 返回计算出来的密文
	 * @throws Exception
	 */
	public String encryptDataBySnKey(String hexData) throws Exception {
		// Rounds odd-length input up by one byte: 5 hex characters give 3 bytes.
		byte[] data = new byte[(hexData.length() / 2) + (hexData.length() % 2)];

		byte[] bcd_data = BCDHelper.stringToBcd(hexData, hexData.length());
		LogUtil.i(getClass(), "bcdData[" + bcd_data.length + "] :" + BCDHelper.hex2DebugHexString(bcd_data, bcd_data.length));
		
		// The output buffer is the same size as the BCD input, and PedDes is called with key slot
		// 64. That is the slot loadSnk and loadSnKey write the serial-number key into.
		byte[] b = new byte[bcd_data.length];
		// The return code is only logged. The hex of b is returned whether or not the call
		// succeeded.
		int ret = spdev.PedDes(64, bcd_data.length, bcd_data, b, 1);
		LogUtil.i(getClass(), "加密返回值为 " + ret);
		return BCDHelper.bcdToString(b, 0, b.length);
		
	}

	/**
	 * 用SNK秘钥来计算mac，传入的数据需为字符的byte
	 * 
	 * @param data
	 *            需要计算的数据
	 * @return 返回计算出来的密文
	 * @throws Exception
	 */
	private byte[] macSM4(String data) throws Exception {
		LogUtil.i(getClass(), "唯一标识计算数据  " + data);
		return macSM4(data.getBytes());
	}
	
	private byte[] macSM4(byte[] data) throws Exception{
		LogUtil.i(getClass(), "唯一标识计算数据bytes  " + BCDHelper.bcdToString(data, 0, data.length));
		// 按16字节分段异或，最后一段不足补0
		int TM1_segNum = (data.length + 0xf)/0x10;
		int curentOffset = 0;
		byte[] TM2 = null;
		for (int i = 0; i < TM1_segNum; i++) {
			byte[] tmp = new byte[0x10];
			if (i != TM1_segNum - 1) {
				System.arraycopy(data, curentOffset, tmp, 0x00, 0x10);
				curentOffset += 0x10;
			} else {
				// The last block copies only the bytes that remain, so its tail stays zero. When
				// the length is an exact multiple of 16, this copies a full block.
				System.arraycopy(data, curentOffset, tmp, 0x00, data.length - curentOffset);
			}

			if (i != 0) {
				TM2 = PSAM.XOR(TM2, tmp);
			} else {
				TM2 = tmp;
			}
		}
		System.out.println("TM2--edate:" + PSAM.bytes2HexString(TM2));
		// Turns the 16 XORed bytes into their 32-character hex text and then takes the ASCII bytes
		// of that text. From here on TM2 is 32 bytes, and offsets 0x10 to 0x20 refer to the second
		// half of the hex text.
		TM2 = PSAM.bytes2HexString(PSAM.subByte(TM2, 0x00, 0x10)).getBytes();
		System.out.println("TM2:" + PSAM.bytes2HexString(TM2));
		// Hex-encodes the first 16 ASCII bytes of TM2 again, giving 32 hex characters. This
		// becomes 16 bytes of input for the cipher.
		String TM3 = PSAM.bytes2HexString(PSAM.subByte(TM2, 0x00, 0x10));
		System.out.println("TM3:" + TM3);
		String das = encryptDataBySnKey(TM3);
		System.out.println("TM4--das:" + das);
		byte[] TM4 = PSAM.hexString2Bytes(das);
		System.out.println("TM4:" + PSAM.bytes2HexString(TM4));
		// XORs the first cipher result with the second 16 ASCII bytes of TM2, then encrypts that
		// value again under the same key.
		String TM5 = encryptDataBySnKey(PSAM.bytes2HexString(PSAM.XOR(TM4, PSAM.subByte(TM2, 0x10, 0x20))));
		System.out.println("TM5:" + TM5);
		// The result is the first 8 ASCII characters of the hex text of TM5, not 8 raw cipher
		// bytes.
		return PSAM.subByte(TM5.getBytes(), 0x00, 0x08);
	}
	
	
	
	/**
	 * 载入某个区域的TLK密钥，该密钥已经预先载好了，不需要再传,这里只是把它载入到硬件中
	 * 
	 * @param area
	 *            区域标识
	 * @return true 成功， 否则失败
	 */
	private boolean LoadTlkOfArea(int area) throws Exception {
		LogUtil.i(getClass(), "LoadTlkOfArea [area] = " + area);
		
		// Area 0 returns false without an error, while other out-of-range values fail validation.
		// Only 1 to 60 go on to the key lookup.
		if(area == 0){
			return false;
		}
		
		validateMinNumber(area, "area", 1);
		validateMaxNumber(area, "area", 60);
		
		String tlk = KeyTools.GetKeyString(area, 1);
		LogUtil.i(getClass(), area + "区域TLK = " + (tlk == null ? "null" : "******"));
		if (tlk != null) {
			byte[] key = BCDHelper.stringToBcd(tlk, tlk.length());
			// The stored TLK is loaded unencrypted into slot 61 as key type 2. TMK entries marked
			// havetlk are decrypted under slot 61.
			boolean ret = LoadKey(0, 0, 2, 61, key.length, key, 0, new byte[5]);
			if (ret) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 载入某个区域的TLK密钥，该密钥已经预先载好了，不需要再传,这里只是把它载入到硬件中
	 * 
	 * @param area
	 *            区域标识，范围1--60
	 * @return true 成功， 否则失败
	 */
	private boolean LoadTlkSM4OfArea(int area) throws Exception {
		LogUtil.i(getClass(), "LoadTlkOfArea [area] = " + area);
		
		validateMinNumber(area, "area", 1);
		validateMaxNumber(area, "area", 60);
		
		String tlk = KeyTools.GetKeyString(area, 1);
		LogUtil.i(getClass(), area + "区域TLK = " + (tlk == null ? "null" : "******"));
		if (tlk != null) {
			byte[] key = BCDHelper.stringToBcd(tlk, tlk.length());
			boolean ret = LoadKeySM4(0, 0, 2, 61, key.length, key, 0, new byte[5]);
			if (ret) {
				return true;
			}
		}
		return false;
	}
	
	
	
	/**
	 * 载入某个区域的TMK主密钥，该密钥已经预先载好了，不需要再传,这里只是把它载入到硬件中
	 * 
	 * @param area
	 *            区域标识，范围1--60
	 * @param mkid
	 *            主密钥序号，范围1--1000
	 * @return 成功或者失败
	 */
	private boolean LoadTmkOfArea(int area, int mkid) throws Exception {
		LogUtil.i(getClass(), "LoadTmkOfArea [area] = " + area + " [mkid] = " + mkid);
		
		if(area == 0){
			return false;
		}
		
		validateMinNumber(area, "area", 1);
		validateMaxNumber(area, "area", 60);
		validateMinNumber(mkid, "mkid", 1);
		validateMaxNumber(mkid, "mkid", 1000);
		
		// 载入TMK主密钥
		String tmk = KeyTools.GetKeyString(getKeyIndex(area, 2, mkid), 2);
		LogUtil.i(getClass(), area + "区域TMK = " + (tmk == null ? "null" : "******"));
		if (tmk != null) {
			// Entries that start with "havetlk" hold a TMK encrypted under the area's TLK, so the
			// TLK must be loaded into slot 61 first. Its return value is ignored, so a missing TLK
			// only shows up when the TMK load fails.
			if (tmk.startsWith("havetlk")) {
				// 先加载TLK
				LoadTlkOfArea(area);
				// 存储的格式:havetlk&密钥密文[&密钥校验码]
				String[] tmklist = tmk.split("&");
				LogUtil.i(getClass(), "tmklist.length = " + tmklist.length);
				LogUtil.i(getClass(), "tmklist.toString = " + tmklist.toString());
				// With three parts, the third part is a check value and is passed with flag 1.
				// With two parts there is no check. Any other count falls through to false.
				if (tmklist.length == 3) {
					LogUtil.i(getClass(), "tmklist[0] = " + tmklist[0]);
					LogUtil.i(getClass(), "tmklist[1] = ******");
					LogUtil.i(getClass(), "tmklist[2] = ******");

					byte[] keyvalue = BCDHelper.stringToBcd(tmklist[1], tmklist[1].length());
					byte[] check = BCDHelper.stringToBcd(tmklist[2], tmklist[2].length());
					boolean ret = LoadKey(2, 61, 2, 62, keyvalue.length, keyvalue, 1, check);
					if (ret) {
						return true;
					}
				}else if (tmklist.length == 2){
					LogUtil.i(getClass(), "tmklist[0] = " + tmklist[0]);
					LogUtil.i(getClass(), "tmklist[1] = ******");

					byte[] keyvalue = BCDHelper.stringToBcd(tmklist[1], tmklist[1].length());
					boolean ret = LoadKey(2, 61, 2, 62, keyvalue.length, keyvalue, 0, new byte[5]);
					if (ret) {
						return true;
					}
				}
			} else {
				// A plain entry is a TMK with no TLK. It is loaded unencrypted into slot 62.
				byte[] key = BCDHelper.stringToBcd(tmk, tmk.length());
				boolean ret = LoadKey(0, 0, 2, 62, key.length, key, 0, new byte[5]);
				if (ret) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 载入SM4某个区域的TMK主密钥，该密钥已经预先载好了，不需要再传,这里只是把它载入到硬件中
	 * 
	 * @param area
	 *            区域标识，范围1--60
	 * @param mkid
	 *            主密钥序号，范围1--1000
	 * @return 成功或者失败
	 */
	private boolean LoadTmkSM4OfArea(int area, int mkid) throws Exception {
		LogUtil.i(getClass(), "LoadTmkSM4OfArea [area] = " + area + " [mkid] = " + mkid);
		
		validateMinNumber(area, "area", 1);
		validateMaxNumber(area, "area", 60);
		validateMinNumber(mkid, "mkid", 1);
		validateMaxNumber(mkid, "mkid", 1000);
		
		// 载入TMK主密钥
		String tmk = KeyTools.GetKeyString(getKeyIndex(area, 2, mkid), 2);
		LogUtil.i(getClass(), area + "区域TMK = " + (tmk == null ? "null" : "******"));
		if (tmk != null) {
			if (tmk.startsWith("havetlk")) {
				// 先加载TLK
				LoadTlkSM4OfArea(area);
				// 存储的格式:havetlk&密钥密文[&密钥校验码]
				String[] tmklist = tmk.split("&");
				LogUtil.i(getClass(), "tmklist.length = " + tmklist.length);
				LogUtil.i(getClass(), "tmklist.toString = " + tmklist.toString());
				if (tmklist.length == 3) {
					LogUtil.i(getClass(), "tmklist[0] = " + tmklist[0]);
					LogUtil.i(getClass(), "tmklist[1] = ******");
					LogUtil.i(getClass(), "tmklist[2] = ******");

					byte[] keyvalue = BCDHelper.stringToBcd(tmklist[1], tmklist[1].length());
					byte[] check = BCDHelper.stringToBcd(tmklist[2], tmklist[2].length());
					boolean ret = LoadKeySM4(2, 61, 2, 62, keyvalue.length, keyvalue, 1, check);
					if (ret) {
						return true;
					}
				}else if (tmklist.length == 2){
					LogUtil.i(getClass(), "tmklist[0] = " + tmklist[0]);
					LogUtil.i(getClass(), "tmklist[1] = ******");

					byte[] keyvalue = BCDHelper.stringToBcd(tmklist[1], tmklist[1].length());
					boolean ret = LoadKeySM4(2, 61, 2, 62, keyvalue.length, keyvalue, 0, new byte[5]);
					if (ret) {
						return true;
					}
				}
			} else {
				byte[] key = BCDHelper.stringToBcd(tmk, tmk.length());
				boolean ret = LoadKeySM4(0, 0, 2, 62, key.length, key, 0, new byte[5]);
				if (ret) {
					return true;
				}
			}
		}
		return false;
	}
	
	
	
	
	
	/**
	 * 载入数据Mac计算用的密钥
	 * 
	 * @return 成功与否
	 */
	private boolean LoadTakOfArea(int area, int mkid) throws Exception {
		LogUtil.i(getClass(), "LoadTakOfArea [area] = " + area + " [mkid] = " + mkid);
		if(area == 0){
			return false;
		}
		// 1.首先确保主密钥载入
		if (!LoadTmkOfArea(area, mkid)) {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("载入TMK失败", "Failed to load TMK"));
		}
		LogUtil.i(getClass(), "载入TMK成功");
		String tak = KeyTools.GetKeyString(getKeyIndex(area, 4, mkid), 4);
		// A missing TAK entry makes tak null, and this line throws a NullPointerException before
		// the log line below runs.
		byte[] key_tak = BCDHelper.stringToBcd(tak, tak.length());
		LogUtil.i(getClass(), "TAK = " + (tak == null ? "null" : "******"));
		// 2.用TMK加载TAK
		LoadKey(2, 62, 5, 63, key_tak.length, key_tak, 0, new byte[5]);
		boolean ret = LoadKey(2, 62, 4, 62, key_tak.length, key_tak, 0, new byte[5]);

		LogUtil.i(getClass(), "ret = " + ret);
		if (ret) {
			return true;
		}
		return false;
	}
	
	/**
	 * 载入SM4数据Mac计算用的密钥
	 * 
	 * @return 成功与否
	 */
	private boolean LoadTakSM4OfArea(int area, int mkid) throws Exception {
		LogUtil.i(getClass(), "LoadTakOfArea [area] = " + area + " [mkid] = " + mkid);
		// 1.首先确保主密钥载入
		if (!LoadTmkSM4OfArea(area, mkid)) {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("载入TMK失败", "Failed to load TMK"));
		}
		LogUtil.i(getClass(), "载入TMK成功");
		String tak = KeyTools.GetKeyString(getKeyIndex(area, 4, mkid), 4);
		byte[] key_tak = BCDHelper.stringToBcd(tak, tak.length());
		LogUtil.i(getClass(), "TAK = " + (tak == null ? "null" : "******"));
		// 2.用TMK加载TAK
		LoadKeySM4(2, 62, 5, 63, key_tak.length, key_tak, 0, new byte[5]);
		boolean ret = LoadKeySM4(2, 62, 4, 62, key_tak.length, key_tak, 0, new byte[5]);

		LogUtil.i(getClass(), "ret = " + ret);
		if (ret) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * 加载PIN阶段使用的密钥，这里需要区域标识
	 * 
	 * @param area
	 *            区域标识
	 * @param mkid
	 *            主密钥序号
	 * @return true成功； false失败
	 */
	private boolean LoadTpkOfArea(int area, int mkid) throws Exception {
		LogUtil.i(getClass(), "LoadTpkOfArea [area] = " + area + " [mkid] = " + mkid);
		if(area == 0){
			return false;
		}
		// 1.首先确保主密钥载入
		if (!LoadTmkOfArea(area, mkid)) {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("载入TMK失败", "Failed to load TMK"));
		}
		LogUtil.i(getClass(), "载入TMK成功");
		String tpk = KeyTools.GetKeyString(getKeyIndex(area, 3, mkid), 3);
		byte[] key_tpk = BCDHelper.stringToBcd(tpk, tpk.length());
		LogUtil.i(getClass(), "TPK = " + (tpk == null ? "null" : "******"));

		// 再用生效的TMK载入生效的PIN
		LoadKey(2, 62, 5, 63, key_tpk.length, key_tpk, 0, new byte[5]);
		boolean ret = LoadKey(2, 62, 3, 62, key_tpk.length, key_tpk, 0, new byte[5]);
		LogUtil.i(getClass(), "ret = " + ret);
		if (ret) {
			return true;
		}
		return false;
	}

	/**
	 * 加载SM4 PIN阶段使用的密钥，这里需要区域标识
	 * 
	 * @param area
	 *            区域标识
	 * @param mkid
	 *            主密钥序号
	 * @return true成功； false失败
	 */
	private boolean LoadTpkSM4OfArea(int area, int mkid) throws Exception {
		LogUtil.i(getClass(), "LoadTpkSM4OfArea [area] = " + area + " [mkid] = " + mkid);
		// 1.首先确保主密钥载入
		if (!LoadTmkSM4OfArea(area, mkid)) {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("载入TMK失败", "Failed to load TMK"));
		}
		LogUtil.i(getClass(), "载入TMK成功");
		String tpk = KeyTools.GetKeyString(getKeyIndex(area, 3, mkid), 3);
		byte[] key_tpk = BCDHelper.stringToBcd(tpk, tpk.length());
		LogUtil.i(getClass(), "TPK = " + (tpk == null ? "null" : "******"));

		// 再用生效的TMK载入生效的PIN
		LoadKeySM4(2, 62, 5, 63, key_tpk.length, key_tpk, 0, new byte[5]);
		boolean ret = LoadKeySM4(2, 62, 3, 62, key_tpk.length, key_tpk, 0, new byte[5]);
		LogUtil.i(getClass(), "ret = " + ret);
		if (ret) {
			return true;
		}
		return false;
	}
	
	

	private boolean LoadTekOfArea(int area, int mkid) throws Exception {
		LogUtil.i(getClass(), "LoadTekOfArea [area] = " + area + " [mkid] = " + mkid);

		if(area == 0){
			return false;
		}
		
		// 首先确保主密钥载入
		if (!LoadTmkOfArea(area, mkid)) {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("载入TMK失败", "Failed to load TMK"));
		} else {
			LogUtil.i(getClass(), "载入TMK成功");
		}
		String tek = KeyTools.GetKeyString(getKeyIndex(area, 6, mkid), 6);
		byte[] key_tek = BCDHelper.stringToBcd(tek, tek.length());
		LogUtil.i(getClass(), "TEK = " + (tek == null ? "null" : "******"));
		// 再用生效的TMK载入TEK
		LoadKey(2, 62, 5, 63, key_tek.length, key_tek, 0, new byte[5]);

		boolean ret = LoadKey(2, 62, 6, 62, key_tek.length, key_tek, 0, new byte[5]);
		LogUtil.i(getClass(), "ret = " + ret);
		if (ret) {
			return true;
		}
		return false;
	}
	
	
	

	private boolean LoadTekSM4OfArea(int area, int mkid) throws Exception {
		LogUtil.i(getClass(), "LoadTekOfArea [area] = " + area + " [mkid] = " + mkid);
		
		// 首先确保主密钥载入
		if (!LoadTmkSM4OfArea(area, mkid)) {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("载入TMK失败", "Failed to load TMK"));
		} else {
			LogUtil.i(getClass(), "载入TMK成功");
		}
		String tek = KeyTools.GetKeyString(getKeyIndex(area, 6, mkid), 6);
		byte[] key_tek = BCDHelper.stringToBcd(tek, tek.length());
		LogUtil.i(getClass(), "TEK = " + (tek == null ? "null" : "******"));
		// 再用生效的TMK载入TEK
		LoadKeySM4(2, 62, 5, 63, key_tek.length, key_tek, 0, new byte[5]);

		boolean ret = LoadKeySM4(2, 62, 6, 62, key_tek.length, key_tek, 0, new byte[5]);
		LogUtil.i(getClass(), "ret = " + ret);
		if (ret) {
			return true;
		}
		return false;
	}	
	
	

	private boolean loadTlk(int index, String value) throws Exception {
		LogUtil.i(getClass(), "loadTlk");
		// A null value returns false without any write. It also means validateNull below never
		// sees null.
		if (value == null) {
			return false;
		}
		validateNull(value, "key");
		byte[] tlk = BCDHelper.stringToBcd(value, value.length());
		LogUtil.i(getClass(), "AIDLtlk索引为:" + index);
		LogUtil.i(getClass(), "AIDLtlk长度:" + value.length());
		LogUtil.i(getClass(), "AIDLtlkbyte长度:" + tlk.length);
		// Writes the TLK into slot 61 as the key that decrypts TMKs. The hex value is saved under
		// index/type 1 only on success, so stored state matches the hardware.
		int ret = spdev.PedWriteTMK(tlk, 61, tlk.length);
		if (ret != 0) {
			LogUtil.i(getClass(), "载入主密钥失败 " + ret);
			try {
				// The platform is told the write result: 2 after a failure, 0 after success.
				// Exceptions from reporting are ignored.
				mPosSecManager.SysSetWriteKeyResult(2);
			} catch (Exception e) {
			}
		} else {
			KeyTools.SaveKey(index, 1, value);
			try {
				mPosSecManager.SysSetWriteKeyResult(0);
			} catch (Exception e) {
			}
			return true;
		}
		return false;
	}
	
	private boolean loadTlkSM4(int index, String tlkvalue) throws Exception {
		LogUtil.i(getClass(), "loadTlkSM4");
		if (tlkvalue == null) {
			return false;
		}
		validateNull(tlkvalue, "key");
		byte[] tlk = BCDHelper.stringToBcd(tlkvalue, tlkvalue.length());
		LogUtil.i(getClass(), "AIDLtlk索引为:" + index);
		LogUtil.i(getClass(), "AIDLtlk长度:" + tlkvalue.length());
		LogUtil.i(getClass(), "AIDLtlkbyte长度:" + tlk.length);
		// Same as loadTlk but with the SM4 write into slot 61. A failure reports result 2 and
		// saves nothing.
		int ret = spdev.PedWriteTMKSM4(tlk, 61, tlk.length);
		if (ret != 0) {
			LogUtil.i(getClass(), "载入主密钥失败 " + ret);
			try {
				mPosSecManager.SysSetWriteKeyResult(2);
			} catch (Exception e) {
			}
		} else {
			KeyTools.SaveKey(index, 1, tlkvalue);
			try {
				mPosSecManager.SysSetWriteKeyResult(0);
			} catch (Exception e) {
			}
			return true;
		}
		return false;
	}
	
	private boolean loadSnk() throws Exception {
		LogUtil.i(getClass(), "loadSnk");
		// Reads the key saved by loadSnKey. If no key was ever stored, validation fails here
		// before anything is loaded.
		String value = KeyTools.GetKeyString(1, 16);
		validateNull(value, "key");
		byte[] snk = BCDHelper.stringToBcd(value, value.length());
		LogUtil.i(getClass(), "AIDLsnk长度:" + value.length());
		LogUtil.i(getClass(), "AIDLsnkbyte长度:" + snk.length);
		// Unlike loadSnKey, this load does not save the key again, because the value already came
		// from storage.
		boolean b = LoadKeySM4(0, 0, 6, 64, snk.length, snk, 0, new byte[5]);
		if (b) {
			LogUtil.e(getClass(), "序列号密钥载入成功！");
			try {
				validateSdkVersion("2.1.26_20170608");
				mPosSecManager.PedSetWriteKeyResult(1, 0);
			} catch (Exception e) {
			}

			return true;
		}
		LogUtil.e(getClass(), "序列号密钥载入失败！");
		return false;
	}
}
