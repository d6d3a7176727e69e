package com.tormerix.services;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.tormerix.aidl.OnPinInputListener;
import com.tormerix.base.application.BaseService;
import com.tormerix.define.KeyType;
import com.tormerix.language.LanguageUtils;
import com.tormerix.log.LogUtil;
import com.tormerix.utils.AppUtil;
import com.tormerix.utils.BCDASCII;
import com.tormerix.utils.BCDHelper;
import com.tormerix.utils.GlobalTransData;
import com.tormerix.utils.KeyTools;
import com.tormerix.utils.SpFunctions;
import com.pos.sdk.security.PosSecurityManager;
import android.content.pm.PackageManager;
import android.util.Log;
import com.tormerix.utils.PSAM;
import com.pos.sdk.utils.PosByteArray;
import com.tormerix.utils.DES;
import com.tormerix.utils.SMS4;
import com.tormerix.utils.AppTools;
import android.os.RemoteException;
import com.tormerix.pboc.PbocAppActivity;
import com.pos.sdk.security.PedKcvInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * 密码键盘功能实现类
 * 本类提供w9110密码键盘的接口.
 * 密码Pinpad设备服务
 */
public class PinpadBinder extends BaseService {

	/**
	 * Area value 0 is the one the ByArea methods treat as the non-area path: with area == 0 they
	 * forward to the matching New method instead of using stored area keys.
	 */
	private static final int AREA0 = 0;
	/**
	 * 60 is the same upper bound the ByArea methods pass to validateMaxNumber for an area number.
	 */
	private static final int MAXAREANUM = 60;
	private static final String TAG = "AIDLPinpad";
	public static final int MODE_FIXED = 0; // 固定键盘
	public static final int MODE_RANDOM = 1; // 随机键盘
	/**
	 * 1000 equals both the per-area id limit and the multiplier in getKeyIndex(area, keyType, id),
	 * where index = (area - 1) * 1000 + id.
	 */
	private static final int ONEAREATMKNUM = 1000;
	/**
	 * These values match the slot numbers written as literals elsewhere: the SN key goes to slot
	 * 64, an area TLK to slot 61, TMKs and type 2/3/4/6 work keys to slot 62, and the type 5 copy
	 * of a work key to slot 63.
	 */
	private static final int SNKEYINDEX = 64;
	private static final int TLKINDEX = 61;
	private static final int TMKINDEX = 62;
	private static final int TPKINDEX = 63;
	private static final int WKYINDEX = 62;
	/**
	 * Key types accepted by LoadKey, LoadKeyI, LoadKeySM4, getKeyIndex(area, keyType, id) and the
	 * owner methods; the numbers go straight to the device. In this class type 1 records hold
	 * TLKs, type 2 TMKs, type 3 PIN keys, type 4 MAC keys, type 6 track keys, and type 5 is the
	 * type loaded into slot 63.
	 */
	private static final int[] keyTypes = { 1, 4, 5, 6, 2, 3, 9, 0 };
	/** pin键盘回调接口 */
	private  OnPinInputListener pinpad_listener = null;
	/**
	 * Device wrapper used for most key writes and for PedDes and PedGetMac; the constructor sets
	 * its interval time to 10. Several track methods create their own SpFunctions instance instead
	 * of using this one.
	 */
	private SpFunctions spdev = new SpFunctions();

	/**
	 * Security manager used for PIN entry, key layout, write-result reporting and the GM (SM2/SM3)
	 * calls; pinEventListener is registered with it at the start of each PIN request.
	 */
	private PosSecurityManager mPosSecManager = PosSecurityManager.getDefault();

	/**
	 * Shared transaction data: the stored pinpad mode, spVersion for setPinpadLayout, the current
	 * card number for logging, and mSendField[52], which receives a non-DUKPT PIN block.
	 */
	private GlobalTransData mPosApp = GlobalTransData.getInstance();

	/**
	 * A single listener instance is registered at each PIN request and unregistered by its own
	 * completion and error callbacks, so successive requests reuse it.
	 */
	private PinEventListener pinEventListener = new PinEventListener();
	/**
	 * 0 (MODE_FIXED) makes onKeyboardShow save the device's key order in randomKeys and show the
	 * caller an ordered digit layout, and makes setPinpadLayout remap the caller's layout onto
	 * that saved order; 1 passes layouts through unchanged. The constructor replaces this default
	 * with the stored mode.
	 */
	private int keyBoardMode = MODE_RANDOM;// 默认模式
	/**
	 * Device key order captured by onKeyboardShow in mode 0; setPinpadLayout reads it, so in mode
	 * 0 a keyboard show has to happen before the layout is set.
	 */
	private byte[] randomKeys = null;
	/**
	 * Broadcast action sent by PinBeepStart.
	 */
	private String CLICK="android.intent.action.CLICK";
	/**
	 * Key count reported by the last onKeyboardShow; 12 and 13 select a 96 or 104 byte layout in
	 * setPinpadLayout. Only inputOnlinePin(String, byte[]) resets it to 0.
	 */
	private int SpButtonNum = 0;
	/** 加锁 */
	private boolean ListenerLock = false;
	/**
	 * Selects how onPedPinBlockRet reads the result: false for the fixed, New and ByArea PIN calls
	 * (first byte taken as length, block copied into field 52), true only for inputOnlinePinDukpt
	 * (array passed on as is). ListenerLock, declared just above, is cleared by every PIN request
	 * so that only the first onKeyboardShow of that request is handled.
	 */
	private boolean isDukptKey = false;
	// key slots per master key row
	private int ONEROW = 6;
	/**
	 * With ONEROW = 6 and this 64, MAXROWS is 64 / 6 = 10 by integer division; that is the master
	 * key number limit in getKeyIndex(int, int) and in the New master key loaders.
	 */
	private int MAXINDEX = 64;
	// number of master key rows
	private int MAXROWS = MAXINDEX / ONEROW;

	/**
	 * Sets up the device link and restores the stored keyboard mode; a failure to create the Enc
	 * file is only logged, so construction still succeeds.
	 */
	public PinpadBinder(Context c) {
		androidContext = c;
		spdev.PedSetIntervaltime(10);
		LogUtil.e(this.getClass(), "获取PinpadBinder");
		// Replaces the MODE_RANDOM default with the mode setPinpadMode saved in GlobalTransData,
		// so a new binder keeps the last chosen mode.
		keyBoardMode = GlobalTransData.getInstance().getPinpadMode();
		try {
			KeyTools.createEncFile();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e(this.getClass(), "创建Enc文件失败 "+e.getMessage());
		}
	}

	/**
	 * Sends the CLICK broadcast and touches nothing else; PinEventListener calls it on each
	 * forwarded key press and when a request is confirmed or cancelled.
	 */
	@JavascriptInterface
	public void PinBeepStart() {
		Intent i=new Intent(CLICK);
		androidContext.sendBroadcast(i);
	}
	/**
	 * 设置键盘模式,随机键盘与固定键盘
	 *
	 * @param mode
	 * @throws Exception
	 *             如果传入的参数不是MODE_FIXED或MODE_RANDOM，则抛出异常
	 */
	@JavascriptInterface
	public void setPinpadMode(int mode) throws Exception {

		// Any value other than 0 or 1 throws before anything is stored.
		if (mode != MODE_FIXED && mode != MODE_RANDOM) {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("pinpad模式出错"
					,"The pinpad mode went wrong"));
		}

		// Saved globally first and then in the field, so this instance and any binder built later
		// (through the constructor) both use the new mode.
		GlobalTransData.getInstance().setPinpadMode(mode);
		keyBoardMode = mode;
	}

	/**
	 * 载入主密钥
	 *
	 * @param key
	 *            主密钥 大写HEX ASCII
	 * @return 载入成功返回true,否则为false
	 * @throws Exception
	 *             若key值为null，则抛出异常
	 */
	@JavascriptInterface
	public boolean loadMainKey(String key) throws Exception {

		LogUtil.i(this.getClass(), "loadMainKey");
		validateW9110();
		if (key == null) {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("key不能为null","The key cannot be null"));
		}
		byte[] buf = new byte[key.length()/2 + key.length()%2];
		// stringToBcd converts the hex text; that array and its own length, not key.length(), are
		// what PedWriteTMK receives.
		byte[] buffer = BCDHelper.stringToBcd(key, key.length());
		LogUtil.i(this.getClass(), "AIDL主密钥长度为:" + key.length());
		LogUtil.i(this.getClass(), "AIDL主密钥byte长度为:" + buffer.length);
		// Writes to master key index 1; the two-argument overload makes the same call with a
		// caller-chosen index.
		int iRet = spdev.PedWriteTMK(buffer, 1, buffer.length);
		// The outcome is reported to the security manager as 2 on failure and 0 on success;
		// exceptions from the report are swallowed so they cannot change the boolean returned.
		if (iRet != 0) {
			LogUtil.i(this.getClass(), "载入主密钥失败");
			try {
				mPosSecManager.SysSetWriteKeyResult(2);
			} catch (Exception e) {
			}
			return false;
		}else{
			try {
				mPosSecManager.SysSetWriteKeyResult(0);
			} catch (Exception e) {
			}
			return true;
		}

	}

	/**
	 * 载入主密钥
	 *
	 * @param iIndex
	 *            主密钥索引
	 * @param key
	 *            主密钥 大写HEX ASCII
	 * @return 载入成功返回true,否则为false
	 * @throws Exception
	 *             若key值为null，则抛出异常
	 */
	@JavascriptInterface
	public boolean loadMainKey(int iIndex, String key) throws Exception {

		LogUtil.i(this.getClass(), "loadMainKey");
		validateW9110();
		if (key == null) {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("key不能为null","The key cannot be null"));
		}
		byte[] buf = new byte[key.length() / 2 + key.length() % 2];
		byte[] buffer = BCDHelper.stringToBcd(key, key.length());
		LogUtil.i(this.getClass(), "AIDL主密钥索引为:" + iIndex);
		LogUtil.i(this.getClass(), "AIDL主密钥长度为:" + key.length());
		LogUtil.i(this.getClass(), "AIDL主密钥byte长度为:" + buffer.length);
		// Same flow as loadMainKey(String), but iIndex goes to PedWriteTMK without a range check
		// here, so the device decides which indexes are valid.
		int iRet = spdev.PedWriteTMK(buffer, iIndex, buffer.length);
		if (iRet != 0) {
			LogUtil.i(this.getClass(), "载入主密钥失败");
			try {
				mPosSecManager.SysSetWriteKeyResult(2);
			} catch (Exception e) {
			}
			return false;
		} else {
			try {
				mPosSecManager.SysSetWriteKeyResult(0);
			} catch (Exception e) {
			}
			return true;
		}

	}

	/**
	 * 载入工作密钥
	 *
	 * @param masterKeyIndex
	 *            主密钥序号
	 * @param keyType
	 *            密钥类型
	 * @param keyIndex
	 *            密钥序号
	 * @param keyValue
	 *            密钥值
	 * @param kcv
	 *            密钥校验值
	 * @return 写入成功返回为true,否则为false
	 * @throws Exception
	 *             若keyValue为null，则抛出异常
	 */
	@JavascriptInterface
	public boolean loadWorkKey(int masterKeyIndex, int keyType, int keyIndex,
							   String keyValue, String kcv) throws Exception {
		// The kcv is logged but the key value is not.
		LogUtil.i(this.getClass(), "loadWorkKey tmkid = " + masterKeyIndex + " keytype = " + keyType + " keyid = " + keyIndex + " kcv = " + kcv);
		validateW9110();
		if (keyValue == null) {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不能为null","KeyValue cannot be null"));
		}
		// An odd number of hex digits returns false here, while loadMacKey, loadPinKey and
		// loadTDKey throw for the same input.
		if (keyValue.length() % 2 > 0) {
			return false;
		}
		// A null kcv selects the unchecked write (mode 0) in loadWorkKeyBytes; otherwise the kcv
		// text is converted and its first 4 bytes become the check value.
		if (kcv!=null) {
			return loadWorkKeyBytes(masterKeyIndex, keyType, keyIndex, BCDHelper
					.stringToBcd(keyValue, keyValue.length()), BCDHelper
					.stringToBcd(kcv, kcv.length()));
		} else {
			return loadWorkKeyBytes(masterKeyIndex, keyType, keyIndex, BCDHelper
					.stringToBcd(keyValue, keyValue.length()), null);
		}
	}


	/**
	 * Writes an already converted work key of type keytype to slot keyid under master key tmkId.
	 * With a kcv it builds a 5-byte check buffer {4, kcv[0..3]} and uses mode 1; without one it
	 * uses mode 0 and a null buffer. Only a 0 result counts as success.
	 */
	@JavascriptInterface
	private boolean loadWorkKeyBytes(int tmkId, int keytype, int keyid, byte[] keyValue, byte[] kcv) throws Exception {
		LogUtil.i(this.getClass(), "loadWorkKeyBytes tmkid = " + tmkId + " keytype = " + keytype + " keyid = " + keyid);
		validateW9110();
		if (keyValue == null) {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不能为null","KeyValue cannot be null"));
		}
		int iRet;
		byte bufchk[] = new byte[5];
		if (kcv != null) {
			bufchk[0] = 4;//长度
			// The kcv must have at least 4 bytes or arraycopy throws; bytes after the fourth are
			// not sent.
			System.arraycopy(kcv, 0, bufchk, 1, 4);
			LogUtil.i(this.getClass(), "loadWorkKeyBytes[bufIn] length:" + keyValue.length);
			LogUtil.i(this.getClass(), "loadWorkKeyBytes[bufchk]:" + BCDHelper.hex2DebugHexString(bufchk, bufchk.length));
			iRet = spdev.PedWriteKey(keytype, keyid, tmkId,
					keyValue, 1, bufchk);
		} else {
			LogUtil
					.i(this.getClass(), "loadWorkKeyBytes[bufIn] length:" + keyValue.length);
			iRet = spdev.PedWriteKey(keytype, keyid, tmkId,
					keyValue, 0, kcv);
		}
		LogUtil.i(this.getClass(), "loadWorkKeyBytes[iRet]:" + iRet);
		return iRet == 0;
	}

	/**
	 * 载入工作密钥
	 *
	 * @param key
	 * @return 载入成功返回true,否则为false
	 * @throws Exception
	 *             若key值为null，则抛出异常
	 */
	@JavascriptInterface
	public boolean loadWorkKey(String key) throws Exception {

		LogUtil.i(this.getClass(), "loadWorkKey");
		validateW9110();
		if (key == null) {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不能为null","KeyValue cannot be null"));
		}
		// loadKey parses the string as a series of 54-digit records and writes each one with key
		// index 1.
		return loadKey(key);
	}

	/**
	 *
	 * **写入MAC密钥
	 *
	 * @param keyValue
	 *            密钥值
	 * @param kcv
	 *            密钥校验值 4byte
	 * @return 写入成功返回为true,否则为flase
	 */
	@JavascriptInterface
	public boolean loadMacKey(String keyValue,String kcv) throws Exception {

		LogUtil.i(this.getClass(), "loadWorkKey");
		validateW9110();
		if (keyValue == null) {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不能为null","KeyValue cannot be null"));
		}
		// Odd-length hex text throws here, before any conversion.
		if (keyValue.length() % 2 > 0) {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue长度不能被2整除","The length of keyValue cannot be divisible by 2"));
		}
		// The key goes to fixed index 1 through loadMacKeyBytes; the kcv is optional and, when
		// present, is converted and trimmed to 4 bytes there.
		if(kcv!=null){
			return loadMacKeyBytes(BCDHelper
					.stringToBcd(keyValue, keyValue.length()), BCDHelper
					.stringToBcd(kcv, kcv.length()));
		}else{
			return loadMacKeyBytes(BCDHelper
					.stringToBcd(keyValue, keyValue.length()), null);
		}
	}

	/**
	 *
	 * **写入MAC密钥
	 *
	 * @param keyValue
	 *            密钥值
	 * @return  写入成功返回为true,否则为flase
	 */
	@JavascriptInterface
	public boolean loadMacKeyNotDecrpt(String keyValue) throws Exception {

		LogUtil.i(this.getClass(), "loadWorkKey");
		validateW9110();
		if (keyValue == null) {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不能为null","KeyValue cannot be null"));
		}
		if (keyValue.length() % 2 > 0) {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue长度不能被2整除","The length of keyValue cannot be divisible by 2"));
		}
		byte[] keyBytes = BCDHelper.stringToBcd(keyValue, keyValue.length());
		// Success here is a result greater than 0, not 0 as in the other loaders, so a 0 from
		// PedWriteTAKNotDecrpt returns false.
		if(spdev.PedWriteTAKNotDecrpt(keyBytes, keyBytes.length)>0){
			return true;
		}else{
			return false;
		}
	}

	/**
	 *
	 * **写入PIN密钥
	 *
	 * @param keyValue
	 *            密钥值
	 * @param kcv
	 *            密钥校验值 4byte
	 * @return 写入成功返回为true,否则为flase
	 */
	@JavascriptInterface
	public boolean loadPinKey(String keyValue,String kcv) throws Exception {

		LogUtil.i(this.getClass(), "loadPinKey");
		validateW9110();
		if (keyValue == null) {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不能为null","KeyValue cannot be null"));
		}
		if (keyValue.length() % 2 > 0) {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue长度不能被2整除","The length of keyValue cannot be divisible by 2"));
		}
		// Forwards to loadPinKeyBytes, which writes with PedWriteTPK at fixed index 1.
		if(kcv!=null){
			return loadPinKeyBytes(BCDHelper
					.stringToBcd(keyValue, keyValue.length()), BCDHelper
					.stringToBcd(kcv, kcv.length()));
		}else{
			return loadPinKeyBytes(BCDHelper
					.stringToBcd(keyValue, keyValue.length()), null);
		}
	}

	/**
	 *
	 * **写入加密(TD)密钥
	 *
	 * @param keyValue
	 *            密钥值
	 * @param kcv
	 *            密钥校验值 4byte
	 * @return 写入成功返回为true,否则为flase
	 */
	@JavascriptInterface
	public boolean loadTDKey(String keyValue,String kcv) throws Exception {

		LogUtil.i(this.getClass(), "loadEncKey");
		validateW9110();
		if (keyValue == null) {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不能为null","KeyValue cannot be null"));
		}
		if (keyValue.length() % 2 > 0) {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue长度不能被2整除","The length of keyValue cannot be divisible by 2"));
		}
		// Forwards to loadTDKeyBytes, which writes with PedWriteTRK at fixed index 1.
		if(kcv!=null){
			return loadTDKeyBytes(BCDHelper
					.stringToBcd(keyValue, keyValue.length()), BCDHelper
					.stringToBcd(kcv, kcv.length()));
		}else{
			return loadTDKeyBytes(BCDHelper
					.stringToBcd(keyValue, keyValue.length()), null);
		}
	}

	/**
	 * Both branches store the new listener, so a later call simply replaces the earlier one and
	 * only the log line differs. PinEventListener calls this listener directly, so it has to be
	 * set before any PIN request is started.
	 */
	@JavascriptInterface
	public void setOnPinInputListener(OnPinInputListener listener) throws Exception {
		LogUtil.i(this.getClass(), "setOnPinInputListener---0");
		if (listener == null) {
			throw new Exception(LanguageUtils.getInstanse()
					.getLanguageString("OnPinInputListener不能为null","The OnPinInputListener cannot be null"));
		}

		if (pinpad_listener == null) {
			LogUtil.i(this.getClass(), "pinpad_listener为空");
			pinpad_listener = listener;
		} else {
			LogUtil.i(this.getClass(), "pinpad_listener不为空");
			pinpad_listener = listener;
		}
	}

	// calc mac

	@JavascriptInterface
	public String calcMAC(String data, int macalg)
			throws Exception {
		validateW9110();
		if (data == null) {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("data不可为null","Data cannot be null"));
		}
		// Modes 0 to 2 are handed to PedGetMac as its algorithm argument; mode 3 is computed in
		// this class by mac(String), which encrypts through encryptData with key type 3.
		if (macalg != 0 && macalg != 1 && macalg != 2 && macalg != 3) {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("MAC加密模式错误","MAC encryption mode error"));
		}
		
		// mac returns 8 ASCII hex characters, so mode 3 yields 16 hex digits that encode those
		// character codes rather than raw MAC bytes.
		if(macalg == 3) {
			byte[] tempBuf = mac(data);
			LogUtil.i(this.getClass(), "计算MAC后的数据："
					+ BCDHelper.hex2DebugHexString(tempBuf, tempBuf.length));
			return BCDHelper.bcdToString(tempBuf,0,tempBuf.length);
		}
		
		byte[] temp = new byte[16];
		byte[] mac = new byte[8];
		byte[] buf = new byte[data.length() / 2 + data.length() % 2];

		// ASCII数据转换为BCD
		byte[] sendbyte = data
				.toString().getBytes();
		// data is taken as ASCII text and packed by BCDASCII.fromASCIIToBCD; the packed array and
		// its length are what PedGetMac receives.
		byte[] mbcddata_len = BCDASCII.fromASCIIToBCD(sendbyte, 0,
				sendbyte.length, false);

		// Key index 2 is fixed here (calcMAC(String, int, int) takes it as a parameter); only the
		// first 8 of the 16 output bytes are returned.
		spdev.PedGetMac(2, mbcddata_len.length, mbcddata_len, temp,
				macalg);
		System.arraycopy(temp, 0, mac, 0, 8);
		LogUtil.i(this.getClass(), "计算MAC后的数据："
				+ BCDHelper.hex2DebugHexString(mac, 8));
		
		return BCDHelper.bcdToString(mac,0,8);
	}

	
	/**
	 * Same modes as the String overload, but the bytes go to PedGetMac as given, without ASCII
	 * packing, and mode 3 uses mac(byte[]).
	 */
	@JavascriptInterface
	public String calcMAC(byte[] data, int macalg) throws Exception {
		validateW9110();
		if (data == null) {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("data不可为null","Data cannot be null"));
		}
		if (macalg != 0 && macalg != 1 && macalg != 2 && macalg != 3) {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("MAC加密模式错误","MAC encryption mode error"));
		}
		
		if(macalg == 3) {
			byte[] tempBuf = mac(data);
			LogUtil.i(this.getClass(), "计算MAC后的数据："
					+ BCDHelper.hex2DebugHexString(tempBuf, tempBuf.length));
			return BCDHelper.bcdToString(tempBuf,0,tempBuf.length);
		}
		byte[] temp = new byte[16];
		byte[] mac = new byte[8];

		spdev.PedGetMac(2, data.length, data, temp,
				macalg);
		System.arraycopy(temp, 0, mac, 0, 8);
		LogUtil.i(this.getClass(), "计算MAC后的数据："
				+ BCDHelper.hex2DebugHexString(mac, 8));
		return BCDHelper.bcdToString(mac,0,8);
	}

	// 磁道数据加密
	@JavascriptInterface
	public String encryptMagTrack(String TrackValue) throws Exception {
		validateW9110();
		if (TrackValue == null) {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("data不可为null","Data cannot be null"));
		}
		LogUtil.i(this.getClass(), "TrackValue = " + new String(TrackValue));
		// A fresh SpFunctions instance, which shadows the spdev field, performs this encryption.
		SpFunctions spdev = new SpFunctions();
		// Each '=' separator becomes 'D' so the whole track can be packed as hex digits.
		String srcData = TrackValue.replace('=', 'D');
		LogUtil.i(this.getClass(), "等号替换为D以后的数据srcData" + srcData);
		int len = srcData.length();
		// 长度大于50时，长度前缀左补0到4位
		if (srcData.length() > 50) {
			String s = AppUtil.fillZeroLeft(len + "", 4);
			srcData = s + srcData;
		} else {
			// Tracks of 50 characters or fewer get their plain decimal length as prefix. Example:
			// '1234=5678' becomes '1234D5678' (9 characters) and then '91234D5678'; a 60-character
			// track gets '0060' instead.
			srcData = len + srcData;
		}

		LogUtil.i(this.getClass(), "len:"+len);
		LogUtil.i(this.getClass(), "加长度以后的数据srcData" + srcData);
		// Pads with '0' up to a multiple of 16 characters: the 10 characters above need 6 more to
		// reach 16, while '0060' plus 60 characters is already 64 and needs none.
		int iFllZero = srcData.length() % 16;
		if (iFllZero != 0) {
			srcData = srcData + "0000000000000000".substring(0, 16 - iFllZero);
		}
		LogUtil.i(this.getClass(), "补0以后的数据srcData" + srcData);
		srcData.getBytes();
		byte[] trackBcd = new byte[srcData.length() / 2 + srcData.length() % 2];
		trackBcd = BCDHelper.stringToBcd(srcData, srcData.length());
		LogUtil.i(this.getClass(), "bcdData[" + trackBcd.length + "] :"
				+ BCDHelper.hex2DebugHexString(trackBcd, trackBcd.length));
		
		byte[] pOutData = new byte[trackBcd.length];
		// Encrypts the whole padded buffer at DES index 6 in mode 1, the same index encryptData
		// uses for key type 2; the output is as long as the input.
		spdev.PedDes(6, trackBcd.length, trackBcd, pOutData, 1);
		LogUtil.i(this.getClass(), "磁道加密后的数据:" + new String(pOutData));
		LogUtil.i(this.getClass(), BCDHelper.hex2DebugHexString(pOutData,
				pOutData.length));
		return BCDHelper.bcdToString(pOutData,0,pOutData.length);
	}

	
	/**
	 * 联机输入pin
	 *
	 * @param cardNum
	 *            卡号
	 * @param lenLimit
	 *            允许的密码长度，以","连接后传给安全模块，如"4,5,6"
	 */
	@JavascriptInterface
	public void inputOnlinePin(
			String cardNum, byte[] lenLimit)
			throws Exception {

		LogUtil.i(this.getClass(), "进入inputOnlinePin");
		LogUtil.i(this.getClass(), "panBlock为 " + cardNum);
		validateW9110();
		
		// Every PIN request clears ListenerLock so the next onKeyboardShow is handled, selects the
		// non-DUKPT result path and registers pinEventListener; the listener unregisters itself
		// when the request finishes.
		ListenerLock=false;
		isDukptKey=false;
		// AppUtil.TransStart here pairs with the AppUtil.TransEnd calls made in PinEventListener's
		// completion and error callbacks.
		AppUtil.TransStart();
		mPosSecManager.registerListener(pinEventListener);

		// With the count back at 0, setPinpadLayout falls back to the spVersion check until
		// onKeyboardShow reports the real key count.
		SpButtonNum = 0;


		// Joins the allowed lengths with commas: {4, 5, 6} becomes '4,5,6', {6} becomes '6', and
		// an empty array gives an empty string.
		String strLenLimit = "";
		for(int i=0;i<lenLimit.length;i++){
			strLenLimit+=lenLimit[i];
			if(i<lenLimit.length-1){
				strLenLimit+=',';
			}
		}

		LogUtil.i(this.getClass(), "设置长度为 "+strLenLimit);
		LogUtil.i(this.getClass(), "设置卡号为 "+mPosApp.mCurrTran.getCardNumber());
		// A null PAN becomes 16 zeros; a PAN shorter than 13 digits is left-padded with zeros to
		// 16 so the cut below, which needs 13 characters, stays in range; longer PANs are used as
		// given.
		if (cardNum == null) {
			// cardno ＝＝null，用0000000000000000
			cardNum = "0000000000000000";
		} else if (cardNum.length() < 13) {
			// 左补0
			String tempPanBlock = String.format(
					String
							.format(
									"%%0%dd",
									Integer
											.valueOf(16 - cardNum.length())),
					Integer.valueOf(0));
			cardNum = tempPanBlock + cardNum;
		}
		// Keeps the 12 digits before the last one. Example: '1234567890123456' gives substring(3,
		// 15) = '456789012345'; '12345' padded to '0000000000012345' gives '000000001234'.
		cardNum = cardNum.substring(
				cardNum.length() - 13, cardNum.length() - 1);

		// 前16字节为左补0的卡号，后8字节补0
		byte[] pan = new byte[24];
		// Left-pads the 12 digits back to 16 characters, e.g. '0000456789012345'.
		int zerolen = 16 - cardNum.length();
		for (int i = 0; i < zerolen; i++) {
			cardNum = "0" + cardNum;
		}
		// The 16 characters are copied as ASCII bytes, so pan holds 16 ASCII digits followed by 8
		// zero bytes, 24 bytes in all.
		System.arraycopy(cardNum.getBytes(), 0, pan, 0, 16);
		// 后面补0
		System.arraycopy(new byte[8], 0, pan, 16, 8);
		
		// Starts PIN entry with key index 1 and a 60 000 ms timeout; the return code is only
		// logged, and the PIN block itself arrives later through onPedPinBlockRet.
		int iRet = mPosSecManager.PedGetPinBlock(
				1, 1, 0, 1000 * 60, pan, strLenLimit);
		LogUtil.i(this.getClass(), "setPinLengthLimit iRet = "+iRet);
	}

	/**
	 * 脱机输入pin
	 *
	 * @param lenLimit
	 *            允许的密码长度，以","连接后传给安全模块
	 * @param timeout
	 *            超时，小于0时为300000毫秒，不大于1000时按秒计算，否则按毫秒
	 */
	@JavascriptInterface
	public void inputOfflinePin(
			byte[] lenLimit,int timeout )
			throws Exception {

		// This offline call makes no validateW9110 or AppUtil.TransStart call and leaves
		// SpButtonNum as it is; it only registers the listener and resets the two flags.
		mPosSecManager.registerListener(pinEventListener);
		ListenerLock = false;
		isDukptKey = false;
		String strLenLimit = "";
		for(int i=0;i<lenLimit.length;i++){
			strLenLimit+=lenLimit[i];
			if(i<lenLimit.length-1){
				strLenLimit+=',';
			}
		}
		LogUtil.i(this.getClass(), "设置长度为  "+strLenLimit);
		LogUtil.i(this.getClass(), "卡槽为  "+1);

		LogUtil.i(this.getClass(), "timeout "+timeout);
		int iRet;
		// Timeout rule: a negative value gives 300 000 ms; 0 to 1000 is read as seconds (30
		// becomes 30 000 ms, 1000 becomes 1 000 000 ms); anything above 1000 is already
		// milliseconds (45 000 stays 45 000).
		if( timeout<0 ) {
			// Only the immediate return code is logged; PinEventListener.onPedVerifyPin has an
			// empty body, so that callback passes nothing to the caller.
			iRet = mPosSecManager.PedVerifyPlainPin(0, 0, 300000, strLenLimit);
		}else{
			iRet = mPosSecManager.PedVerifyPlainPin(0, 0, timeout>1000?timeout:timeout*1000, strLenLimit);
		}
		LogUtil.i(this.getClass(), "PedVerifyPlainPin iRet = "+iRet);
	}

	/**
	 * 格式化安全模块
	 *
	 * @return true 格式化成功，false格式化失败
	 */
	@JavascriptInterface
	public boolean format() throws Exception {
		// Erases the security module; this call's result alone decides what format returns.
		int iRet = spdev.PedErase();
		// KeyTools persist files are deleted whatever iRet was, and any exception from the
		// deletion is ignored.
		try{
			KeyTools.deleteAllPersistFiles();
		}catch (Exception e){
		}

		if(iRet == 0){
			LogUtil.i(this.getClass(), "format() sucess");
			return true;
		}else {
			return false;
		}
	}



    @JavascriptInterface
    private boolean loadKey(String strKey) throws Exception {
        validateW9110();

        int iRet = 0;
        // Records are 54 hex characters: the record's leading digits select the write (99 uses
        // PedWriteTAK, 98 PedWriteTPK, 97 PedWriteTRK), characters 4 to 35 are the 32-digit key
        // and 38 to 53 the 16-digit check value; characters 2, 3, 36 and 37 are not read. Input
        // shorter than one record returns false at once.
        if (strKey.length() < 54) {
            return false;
        }
        LogUtil.i(getClass(), "需要载入的密钥数据为 :" + strKey);
        // 剩余未载入的密钥数据，按其前缀判断密钥类型
        String remainKey = strKey;
        // Offsets step by 54, so every substring stays in range only when the length is a multiple
        // of 54; with 108 characters the second record reads key digits 58 to 89 and check digits
        // 92 to 107.
        for (int startposition = 0; startposition < strKey.length(); startposition += 54) {
            String strData = strKey.substring(4 + startposition, 4 + 32 + startposition);
            String strChk = strKey.substring(38 + startposition, 38 + 16 + startposition);
            byte[] pKeyData = BCDHelper.stringToBcd(strData, strData.length());
            byte[] pChkData = BCDHelper.stringToBcd(strChk, strChk.length());
            LogUtil.i(getClass(), "strData :" + strData);
            LogUtil.i(getClass(), "strChk :" + strChk);

            // remainKey always starts at the current record, so startsWith tests that record's
            // prefix; every write uses index 1 and a fixed length of 16.
            if (remainKey.startsWith("99")) {
                LogUtil.i(getClass(), " 准备载入99密钥");
                iRet = spdev.PedWriteTAK(1, pKeyData, 16, pChkData);
                LogUtil.i(getClass(), "iRet99>>>>>>>>>" + iRet);
            }
            if (remainKey.startsWith("98")) {
                LogUtil.i(getClass(), " 准备载入98密钥");
                iRet = spdev.PedWriteTPK(1, pKeyData, 16, pChkData);
                LogUtil.i(getClass(), "iRet98>>>>>>>>>" + iRet);
            }
            if (remainKey.startsWith("97")) {
                LogUtil.i(getClass(), " 准备载入97密钥");
                iRet = spdev.PedWriteTRK(1, pKeyData, 16, pChkData);
                LogUtil.i(getClass(), " iRet97>>>>>>>>>" + iRet);
            }
            // iRet keeps its previous value, so a record with none of the three prefixes passes if
            // the write before it succeeded; the first failing write returns false, and records
            // written before it stay written.
            if (iRet != 0) {
                return false;
            }
            remainKey = strKey.substring(startposition + 54, strKey.length());
        }
        return true;
    }


    @JavascriptInterface
    public void setPinpadLayout(byte[] KeyValue) throws Exception {
        byte[] PedKeyValue;
        // Picks the layout buffer from the last reported key count: 12 keys need 96 bytes and 13
        // keys 104 bytes, 8 bytes per key. With no count yet (0) or any other count,
        // AppUtil.ifSpVersionDown356 on mPosApp.spVersion decides: true gives 96, false gives 104.
        if (SpButtonNum == 0) {
            if (AppUtil.ifSpVersionDown356(mPosApp.spVersion)) {
                PedKeyValue = new byte[96];
                if ((KeyValue.length != 96))
                    throw new Exception(LanguageUtils.getInstanse().getLanguageString("setPinpadLayout下送键值长度错误", "SetPinpadLayout error of key-value length"));
            } else
            {
                PedKeyValue = new byte[104];
                // A 104-byte buffer also accepts a 96-byte layout, which is copied to the front
                // and leaves the last 8 bytes zero.
                if ((KeyValue.length != 96) && (KeyValue.length != 104))
                    throw new Exception(LanguageUtils.getInstanse().getLanguageString("setPinpadLayout下送键值长度错误", "SetPinpadLayout error of key-value length"));
            }
        } else if (SpButtonNum == 12)
        {
            PedKeyValue = new byte[96];
            if ((KeyValue.length != 96))
                throw new Exception(LanguageUtils.getInstanse().getLanguageString("setPinpadLayout下送键值长度错误", "SetPinpadLayout error of key-value length"));
        } else if (SpButtonNum == 13)
        {
            PedKeyValue = new byte[104];
            if ((KeyValue.length != 96) && (KeyValue.length != 104))
                throw new Exception(LanguageUtils.getInstanse().getLanguageString("setPinpadLayout下送键值长度错误", "SetPinpadLayout error of key-value length"));
        } else {
            if (AppUtil.ifSpVersionDown356(mPosApp.spVersion)) {
                PedKeyValue = new byte[96];
                if ((KeyValue.length != 96))
                    throw new Exception(LanguageUtils.getInstanse().getLanguageString("setPinpadLayout下送键值长度错误", "SetPinpadLayout error of key-value length"));
            } else {
                PedKeyValue = new byte[104];
                if ((KeyValue.length != 96) && (KeyValue.length != 104))
                    throw new Exception(LanguageUtils.getInstanse().getLanguageString("setPinpadLayout下送键值长度错误", "SetPinpadLayout error of key-value length"));
            }
        }

        System.arraycopy(KeyValue, 0, PedKeyValue, 0, KeyValue.length);

        int iRet = 0;
        // keyBoardMode 0 (MODE_FIXED) remaps the caller's ordered layout onto the key order saved
        // in randomKeys by onKeyboardShow; mode 1 sends it unchanged. Both use layout type 0, and
        // the result is only logged.
        if (keyBoardMode == 0) {

            byte pedKeyValueRandom[] = new byte[PedKeyValue.length];
            switchFixToRandomBytes(pedKeyValueRandom, PedKeyValue, randomKeys);
            LogUtil.i(getClass(), "inputOnlinePin:转换完成的乱序按键位置为 = " + BCDHelper.hex2DebugHexString(pedKeyValueRandom, pedKeyValueRandom.length));
            iRet = mPosSecManager.PedSetKeyLayout(pedKeyValueRandom, 0);
        } else {
            iRet = mPosSecManager.PedSetKeyLayout(PedKeyValue, 0);
        }
        LogUtil.i(getClass(), "inputOnlinePin:PedSetKeyLayout iret = " + iRet);
    }

    @JavascriptInterface
    private void switchFixToRandomBytes(byte[] dst, byte[] src, byte[] random) {
        LogUtil.i(getClass(), "switchFixToRandomBytes");
        LogUtil.i(getClass(), "random>>>" + BCDHelper.hex2DebugHexString(random, random.length));
        // dst starts as a full copy of src, so entry 9 and any entry after 10 keep their own
        // values.
        System.arraycopy(src, 0, dst, 0, src.length);
        LogUtil.i(getClass(), "step1>>>" + BCDHelper.hex2DebugHexString(dst, dst.length));
        // Only entries 0 to 8 and 10 move: the same positions onKeyboardShow relabels as '1' to
        // '9' and '0'.
        for (int i = 0; i < random.length; i++) {
            if (i != 9 && i <= 10) {
                LogUtil.i(getClass(), "i = " + i + " random[i] = " + random[i]);
                // random holds ASCII digits: '1' to '9' select src entry 0 to 8 at offset 8 *
                // (digit - 1), and '0' selects entry 10 at offset 80. Example: random[0] = '7'
                // copies src bytes 48 to 55 into dst bytes 0 to 7.
                int pos = ((random[i] - '0') != 0) ? 8 * (random[i] - '0' - 1) : 8 * 10;//生成数在0-9间，对应到角值要减1
                LogUtil.i(getClass(), "pos = " + 8 * (random[i] - '0' - 1));
                System.arraycopy(src, pos, dst, i * 8, 8);
            }
        }

    }

    /**
     * 是否有物理键盘
     */
    @JavascriptInterface
    private boolean judgePhysicalKeyBoard() {
        LogUtil.i(getClass(), "judgePhysicalKeyBoard1");
        PackageManager pm = androidContext.getPackageManager();
        LogUtil.i(getClass(), "judgePhysicalKeyBoard2");
        // True only when the package manager reports the system feature 'com.pos.service.keypad'.
        if (pm.hasSystemFeature("com.pos.service.keypad")) {
            LogUtil.i(getClass(), "judgePhysicalKeyBoard--physical");
            return true;
        } else {
            LogUtil.i(getClass(), "judgePhysicalKeyBoard--virtual");
            return false;
        }
    }

    @JavascriptInterface
    public boolean loadMacKeyBytes(byte[] keyValue, byte[] KeyKcv) throws Exception {
        LogUtil.i(this.getClass(), "loadMacKeyBytes");
        validateW9110();

        if (keyValue == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不可为null", "KeyValue cannot be nul"));
        }
        byte bufIn[] = keyValue;

        byte bufchk[] = new byte[5];

        int iRet = 0;
        // The device gets a 5-byte check buffer, a length byte 4 followed by the first 4 kcv
        // bytes; a null kcv sends null instead.
        if (KeyKcv != null) {
            bufchk[0] = 0x04;
            System.arraycopy(KeyKcv, 0, bufchk, 1, 4);
            LogUtil.i(this.getClass(), "loadWorkKey[bufIn]:" + BCDHelper.hex2DebugHexString(bufIn, bufIn.length));
            LogUtil.i(this.getClass(), "loadWorkKey[bufchk]:" + BCDHelper.hex2DebugHexString(bufchk, 5));
            // Fixed index 1; loadMacKeyBytesNew is the variant whose slot comes from the master
            // key number.
            iRet = spdev.PedWriteTAK(1, bufIn, bufIn.length, bufchk);
        } else {
            LogUtil.i(this.getClass(), "loadWorkKey[bufIn]:" + BCDHelper.hex2DebugHexString(bufIn, bufIn.length));
            iRet = spdev.PedWriteTAK(1, bufIn, bufIn.length, null);
        }
        LogUtil.i(this.getClass(), "loadWorkKey[iRet]:" + iRet);
        return iRet == 0 ? true : false;
    }

    @JavascriptInterface
    public boolean loadPinKeyBytes(byte[] keyValue, byte[] KeyKcv) throws Exception {
        LogUtil.i(this.getClass(), "loadPinKeyBytes");
        validateW9110();
        if (keyValue == null) {

            throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不可为null", "KeyValue cannot be null"));
        }
        byte bufIn[] = keyValue;

        byte bufchk[] = new byte[5];


        int iRet = 0;
        if (KeyKcv != null) {
            bufchk[0] = 0x04;
            System.arraycopy(KeyKcv, 0, bufchk, 1, 4);
            LogUtil.i(this.getClass(), "loadWorkKey[bufIn]:" + BCDHelper.hex2DebugHexString(bufIn, bufIn.length));
            LogUtil.i(this.getClass(), "loadWorkKey[bufchk]:" + BCDHelper.hex2DebugHexString(bufchk, 5));
            // Same buffer layout as loadMacKeyBytes, written with PedWriteTPK at index 1.
            iRet = spdev.PedWriteTPK(1, bufIn, bufIn.length, bufchk);
        } else {
            LogUtil.i(this.getClass(), "loadWorkKey[bufIn]:" + BCDHelper.hex2DebugHexString(bufIn, bufIn.length));
            iRet = spdev.PedWriteTPK(1, bufIn, bufIn.length, null);
        }
        LogUtil.i(this.getClass(), "loadPinKey[iRet]:" + iRet);
        return iRet == 0 ? true : false;
    }

    //key不能为空
    @JavascriptInterface
    public boolean loadTDKeyBytes(byte[] keyValue, byte[] KeyKcv) throws Exception {
        LogUtil.i(this.getClass(), "loadTDKeyBytes");
        validateW9110();
        if (keyValue == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不可为null", "KeyValue cannot be null"));
        }
        byte bufIn[] = keyValue;

        byte bufchk[] = new byte[5];

        int iRet = 0;
        if (KeyKcv != null) {
            bufchk[0] = 0x04;
            System.arraycopy(KeyKcv, 0, bufchk, 1, 4);
            LogUtil.i(this.getClass(), "loadWorkKey[bufIn]:" + BCDHelper.hex2DebugHexString(bufIn, bufIn.length));
            LogUtil.i(this.getClass(), "loadWorkKey[bufchk]:" + BCDHelper.hex2DebugHexString(bufchk, 5));
            // Same buffer layout as loadMacKeyBytes, written with PedWriteTRK at index 1.
            iRet = spdev.PedWriteTRK(1, bufIn, bufIn.length, bufchk);
        } else {
            LogUtil.i(this.getClass(), "loadWorkKey[bufIn]:" + BCDHelper.hex2DebugHexString(bufIn, bufIn.length));
            iRet = spdev.PedWriteTRK(1, bufIn, bufIn.length, null);
        }
        LogUtil.i(this.getClass(), "loadTDKey[iRet]:" + iRet);
        return iRet == 0 ? true : false;
    }


    @JavascriptInterface
    public String encryptData(int keyType, String data) throws Exception {
        validateW9110();
        if (data == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("data不可为null", "Data cannot be null"));
        }
        byte[] bytes = new byte[data.length() / 2 + data.length() % 2];
        byte[] bcd = BCDHelper.stringToBcd(data, data.length());
        LogUtil.i(getClass(), "bcdData[" + bcd.length + "] :" + BCDHelper.hex2DebugHexString(bcd, bcd.length));
        // The output buffer is exactly as long as the input bytes; no padding is added here.
        byte[] des = new byte[bcd.length];
        // keyType maps to fixed DES indexes: 1 to 10, 2 to 6, 3 to 11, 4 to 9, 5 to 12, all in
        // encrypt mode 1; any other value throws before the device is called. mac(byte[]) uses
        // type 3 and loadMainKeyWithKcv uses type 5.
        switch (keyType) {
            case 1:
                spdev.PedDes(10, bcd.length, bcd, des, 1);
                break;
            case 2:
                spdev.PedDes(6, bcd.length, bcd, des, 1);
                break;
            case 3:
                spdev.PedDes(11, bcd.length, bcd, des, 1);
                break;
            case 4:
                spdev.PedDes(9, bcd.length, bcd, des, 1);
                break;
            case 5:
                spdev.PedDes(12, bcd.length, bcd, des, 1);
                break;
            default:
                throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyType不存在", "KeyType does not exist"));
        }
        LogUtil.i(getClass(), "加密后的数据:" + BCDHelper.hex2DebugHexString(des, des.length));
        return BCDHelper.bcdToString(des, 0, des.length);
    }

    @JavascriptInterface
    public String decryptData(int keyType, String data) throws Exception {
        validateW9110();
        if (data == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("data不可为null", "Data cannot be null"));
        }
        byte[] bytes = new byte[data.length() / 2 + data.length() % 2];
        byte[] bcd = BCDHelper.stringToBcd(data, data.length());
        LogUtil.i(getClass(), "bcdData[" + bcd.length + "] :" + BCDHelper.hex2DebugHexString(bcd, bcd.length));
        byte[] des = new byte[bcd.length];
        // Same index map as encryptData in decrypt mode 0, except that type 1 always throws.
        switch (keyType) {
            case 1:
                throw new Exception(LanguageUtils.getInstanse().getLanguageString("KeyType.PIN_KEY不能用于解密", "KeyType.PIN_KEY cannot be used to decrypt"));
            case 2:
                spdev.PedDes(6, bcd.length, bcd, des, 0);
                break;
            case 3:
                spdev.PedDes(11, bcd.length, bcd, des, 0);
                break;
            case 4:
                spdev.PedDes(9, bcd.length, bcd, des, 0);
                break;
            case 5:
                spdev.PedDes(12, bcd.length, bcd, des, 0);
                break;
            default:
                throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyType不存在", "KeyType does not exist"));
        }
        LogUtil.i(getClass(), "解密后的数据长度:" + des.length);
        return BCDHelper.bcdToString(des, 0, des.length);
    }


    @JavascriptInterface
    public boolean loadMainKeyWithKcv(String data, String kcv) throws Exception {
        LogUtil.i(this.getClass(), "loadMainKeyWithKcv: key = " + data + " kcv = " + kcv);
        validateW9110();
        if (data == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("key不可为null", "Key cannot be null"));
        }

        // 使用protect密钥解密密钥
        data = decryptData(4, data);
        // From here data holds the decrypted key as hex text, and that, not the caller's
        // ciphertext, is what gets written.
        LogUtil.i(getClass(), "使用protect密钥解密主密钥完成");
        byte dataB[] = new byte[data.length() / 2 + data.length() % 2];

        if (kcv != null) {//通过比较kcv的值是否正确，决定是否写入主密钥
            byte bcd[] = BCDHelper.stringToBcd(data, data.length());   // 将解密后的密钥字符串转换为byte数组
            // The plain key goes into the temporary key first because the check value is computed
            // right after through encryptData type 5, which the log names the tmp key's kcv.
            spdev.PedWriteTmpKeyWithoutKcv(bcd, bcd.length);//先将tmp密钥写入pinpad
            LogUtil.i(getClass(), "将主密钥明文写入tmp密钥");

            // Encrypts 16 zero hex digits and tests whether the result starts with the caller's
            // kcv, so an 8-digit kcv is compared with the first 8 hex digits of the result.
            String calculateKcv = encryptData(5, "0000000000000000");
            LogUtil.i(getClass(), "tmp密钥计算kcv为 = " + calculateKcv);

            // On a match the decrypted key is written to master index 1 through
            // loadMainKey(String); a mismatch returns false without writing the master key.
            if (calculateKcv.startsWith(kcv)) {
                LogUtil.i(getClass(), "kcv比对正确");
                return loadMainKey(data);
            } else {
                LogUtil.i(getClass(), "kcv比对错误");
                return false;
            }

        } else {
            LogUtil.i(getClass(), "kcv 为null,直接写入主密钥");
            return loadMainKey(data);
        }

    }

    @JavascriptInterface
    public boolean loadProtectKey(String KeyValue) throws Exception {

        LogUtil.i(this.getClass(), "loadProtectKey");
        validateW9110();
        if (KeyValue == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不可为null", "KeyValue cannot be null"));
        }
        byte bufIn[] = new byte[KeyValue.length() / 2 + KeyValue.length() % 2];
        byte[] bcd = BCDHelper.stringToBcd(KeyValue, KeyValue.length());
        // Writes the key bytes directly with PedWriteProtectKeyWithoutKcv; no check value is
        // involved and only a 0 result counts as success.
        int iRet = spdev.PedWriteProtectKeyWithoutKcv(bcd, bcd.length);
        LogUtil.i(this.getClass(), "loadProtectKey " + iRet);
        return iRet == 0 ? true : false;
    }

    @JavascriptInterface
    public String getRandom(int reqNum) throws Exception {
        // Asks for reqNum random bytes and returns the first reqNum of them as hex text, so 8
        // gives 16 hex digits; the log shows the whole returned buffer.
        PosByteArray randomData = spdev.getRandom(reqNum);
        Log.d("AIDLPinpad", "获取随机数byte为：" + (BCDHelper.bcdToString(randomData.buffer, 0, randomData.buffer.length)));
        return BCDHelper.bcdToString(randomData.buffer, 0, reqNum);
    }

    @JavascriptInterface
    private byte[] mac(String context) throws Exception {
        // An odd-length hex string gets a trailing '0' so it packs into whole bytes: 'ABC' becomes
        // 'ABC0'.
        if (context.length() % 2 != 0) {
            LogUtil.i(getClass(), "传入计算mac的数据长度为 " + context.length() + "非整数，需要补齐");
            context += "0";
        }
        LogUtil.i(getClass(), "传入计算mac的数据为 " + context);
        return mac(BCDHelper.stringToBcd(context, context.length()));
    }

    @JavascriptInterface
    private byte[] mac(byte[] context) throws Exception {
        // Number of 8-byte blocks, rounded up: 20 bytes give 3 blocks, the last holding 4 data
        // bytes and 4 zero bytes.
        int len = (context.length + 8 - 1) / 8;
        byte edata[] = null;
        int pos = 0;
        for (int i = 0; i < len; i++) {
            byte[] data = new byte[8];
            if (i != len - 1) {
                System.arraycopy(context, pos, data, 0, 8);
                pos += 8;
            } else {
                System.arraycopy(context, pos, data, 0, context.length - pos);
            }

            // XOR-folds all blocks into one 8-byte value, starting from the first block as it is.
            if (i != 0)
                edata = PSAM.XOR(edata, data);
            else
                edata = data;
        }
        System.out.println("TM2--edate:" + PSAM.bytes2HexString(edata));
        // edata is always 8 bytes at this point, so this keeps all of it.
        edata = PSAM.subByte(edata, edata.length - 8, edata.length);
        // The 8 bytes become 16 hex characters taken as ASCII codes, giving 16 bytes: the first 8
        // are encrypted, the last 8 are mixed in afterwards.
        byte[] tmp = PSAM.bytes2HexString(edata).getBytes();
        System.out.println("TM2:" + PSAM.bytes2HexString(tmp));
        byte[] rand = PSAM.subByte(tmp, 0, 8);
        System.out.println("TM3:" + PSAM.bytes2HexString(rand));
        // First encryption: the hex of the first 8 ASCII bytes goes through encryptData type 3,
        // DES index 11.
        String strDes = encryptData(3, PSAM.bytes2HexString(rand));
        System.out.println("TM4--das:" + strDes);
        //计算第一次DES
        byte[] retdes = PSAM.hexString2Bytes(strDes);
        System.out.println("TM4:" + PSAM.bytes2HexString(retdes));
        byte[] tr = PSAM.subByte(tmp, 8, 16);
        // The first result is XORed with the last 8 ASCII bytes and encrypted again with the same
        // key type.
        byte[] key = PSAM.XOR(retdes, tr);
        String keyXOR = encryptData(3, PSAM.bytes2HexString(key));
        System.out.println("TM5:" + keyXOR);
        // Returns the first 8 characters of the final hex text as ASCII bytes, not decoded bytes;
        // callers convert them to hex once more.
        return PSAM.subByte(keyXOR.getBytes(), 0, 8);
    }

    @JavascriptInterface
    private byte[] mac(String context, int macMode) throws Exception {
        // Same odd-length padding as mac(String); the indexed overload then encrypts through
        // encryptDataByindex instead of encryptData.
        if (context.length() % 2 != 0) {
            LogUtil.i(getClass(), "传入计算mac的数据长度为 " + context.length() + "非整数，需要补齐");
            context += "0";
        }
        return mac(BCDHelper.stringToBcd(context, context.length()), macMode);
    }

	/**
	 * XORs the data in 8-byte blocks, takes the hex text of the result and
	 * encrypts its two halves in turn with the key at the given index.
	 */
	@JavascriptInterface
	private byte[] mac(byte[] data, int index) throws Exception {
		// (length + 7) / 8 blocks, e.g. 9 bytes give 2 blocks, the second holding 1 data byte and
		// 7 zeros.
		int len = (data.length + 7) / 8;
		byte[] encData = null;

		int offset=0;
		for (int i = 0; i < len; i++) {
			byte[] value = new byte[8];
			if (i != len - 1) {
				System.arraycopy(data, offset, value, 0, 8);
				offset+=8;
			} else {
				System.arraycopy(data, offset, value, 0, data.length-offset);
			}
			if (i != 0) {
				encData = PSAM.XOR(encData, value);
			} else {
				encData = value;
			}
		}
		
		System.out.println("TM2--edate:"+PSAM.bytes2HexString(encData));
		// encData is 8 bytes, so TM2 is its 16-character hex text as ASCII bytes; TM3 is the hex
		// of its first 8 of them.
		byte[] TM2 = PSAM.bytes2HexString(
				PSAM.subByte(encData, encData.length - 8, encData.length))
				.getBytes();
		System.out.println("TM2:" + PSAM.bytes2HexString(TM2));
		String TM3 = PSAM.bytes2HexString(PSAM.subByte(TM2, 0, 8));
		System.out.println("TM3:" + TM3);
		System.out.println("encryptDataByindex:[index] = " + index + " [data] = " + TM3);
		// index goes straight to PedDes through encryptDataByindex: calcMAC(String, int, int)
		// passes the caller's index, calcMACNew the MAC slot plus 1, and calcMACByArea 63.
		String TM4 = encryptDataByindex(index, TM3);
		System.out.println("TM4--das:"+TM4);
		byte[] TM4Str = PSAM.hexString2Bytes(TM4);
		System.out.println("TM4:" + PSAM.bytes2HexString(TM4Str));
		String TM5Str = PSAM.bytes2HexString(PSAM.XOR(TM4Str,
				PSAM.subByte(TM2, 8, 16)));
		String encResult = encryptDataByindex(index, TM5Str);
		System.out.println("TM5:" + encResult);
		// Same 8-character ASCII result as mac(byte[]).
		return PSAM.subByte(encResult.getBytes(), 0, 8);
	}

	/**
	 * @param data 需要计算mac的数据
	 * @param index 密钥索引
	 * @return 返回8字节的mac
	 * @throws Exception exception
     */
	private byte[] macSM4(String data, int index)throws Exception{
		// Pads odd-length hex with '0' before packing, as the mac overloads do.
		if ((data.length()%2) != 0){
			LogUtil.i(this.getClass(), "传入计算macSM4的数据长度为 "+data.length()+"非整数，需要补齐");
			data = data + '0';
		}
		return macSM4(BCDHelper.stringToBcd(data,data.length()),index);
	}

	/**
	 *
	 * @param data 需要计算mac的字节数组
	 * @param index 密钥索引
	 * @return 返回8字节的mac
	 * @throws Exception exception
     */
	private byte[] macSM4(byte[] data, int index) throws Exception {


		LogUtil.i(this.getClass(), "唯一标识计算数据bytes  "+ BCDHelper.bcdToString(data, 0, data.length));
		// Blocks are 16 bytes here: 20 bytes give 2 blocks, the second holding 4 data bytes and 12
		// zeros.
		int len = (data.length + 15) / 16;
		byte[] encData = null;

		int offset=0;
		for (int i = 0; i < len; i++) {
			byte[] value = new byte[16];
			if (i != len - 1) {
				System.arraycopy(data, offset, value, 0, 16);
				offset+=16;
			} else {
				System.arraycopy(data, offset, value, 0, data.length-offset);
			}
			if (i != 0) {
				encData = PSAM.XOR(encData, value);
			} else {
				encData = value;
			}
		}

		System.out.println("TM2--edate:"+PSAM.bytes2HexString(encData));
		// The 16-byte fold becomes 32 hex characters as ASCII; the first 16 are encrypted, and the
		// last 16 are XORed into that result before the second encryption.
		byte[] TM2 = PSAM.bytes2HexString(
				PSAM.subByte(encData, 0, 16))
				.getBytes();
		System.out.println("TM2:" + PSAM.bytes2HexString(TM2));
		String TM3 = PSAM.bytes2HexString(PSAM.subByte(TM2, 0, 16));
		System.out.println("TM3:" + TM3);
		String TM4 = encryptDataByindex(index, TM3);
		System.out.println("TM4--das:"+TM4);
		byte[] TM4Str = PSAM.hexString2Bytes(TM4);
		System.out.println("TM4:" + PSAM.bytes2HexString(TM4Str));
		String TM5Str = PSAM.bytes2HexString(PSAM.XOR(TM4Str, PSAM.subByte(TM2, 16, 32)));
		String encResult = encryptDataByindex(index, TM5Str);
		System.out.println("TM5:" + encResult);
		// Only the first 8 characters of the final hex text are returned, although the blocks are
		// 16 bytes.
		return PSAM.subByte(encResult.getBytes(), 0, 8);
	}

    @JavascriptInterface
    public void ClosePinpad() {
        // Cancels a pending PIN block request; this method itself neither unregisters
        // pinEventListener nor calls AppUtil.TransEnd, which happen only in PinEventListener
        // callbacks.
        mPosSecManager.PedCancelPinBlock();
    }

	@JavascriptInterface
	public boolean loadTDKeyWithoutEncrypt(byte[] KeyValue) throws Exception {
		LogUtil.i(this.getClass(), "loadTDKeyWithoutEncrypt");
        validateW9110();

        String error;

		if (KeyValue == null) {
			error = LanguageUtils.getInstanse().getLanguageString("keyValue不可为null", "KeyValue cannot be null");
			throw new Exception(error);
		}
		LogUtil.i(this.getClass(), "loadTDKeyWithoutEncrypt[bufIn] length:" + KeyValue.length);
		// Writes the plain key bytes with PedWriteTDK at index 6, the same number encryptData
		// passes to PedDes for key type 2; only 0 counts as success.
		int iRet = spdev.PedWriteTDK(6, KeyValue, KeyValue.length);
		LogUtil.i(this.getClass(), "loadTDKey[iRet]:" + iRet);
		boolean ret;
		if (iRet != 0) {
			ret = false;
		} else {
			ret = true;
		}
		return ret;
	}

	@JavascriptInterface
	public String calcMAC(String data, int keySrc, int keyIndex) throws Exception {
        validateW9110();

        String error;
		if (data == null) {
			error = LanguageUtils.getInstanse().getLanguageString("data不可为null", "Data cannot be null");
			throw new Exception(error);
		}
		// keySrc is the mode: 0 to 2 go to PedGetMac with keyIndex as the key slot, and 3 runs
		// mac(String, int) with keyIndex as the DES index.
		if (keySrc != 0 && keySrc != 1 && keySrc != 2 && keySrc != 3) {
			error = LanguageUtils.getInstanse().getLanguageString("MAC加密模式错误", "MAC encryption mode error");
			throw new Exception(error);
		}
		// Any exception in the mode 3 path is printed and turned into a null result instead of
		// being thrown.
		if (keySrc == 3) {
			try {
				byte[] macResult = mac(data, keyIndex);
				return BCDHelper.bcdToString(macResult, 0, macResult.length);
			} catch (Exception e) {
				e.printStackTrace();

				return null;
			}
		}
		byte[] out = new byte[16];
		byte[] mac = new byte[8];
		byte[] bcdData = new byte[(data.length() / 2 + data.length() % 2)];
		byte[] srcData = data.toString().getBytes();
		byte[] structBcdData = BCDASCII.fromASCIIToBCD(srcData, 0, srcData.length, false);
		spdev.PedGetMac(keyIndex, structBcdData.length, structBcdData, out, keySrc);
		System.arraycopy(out, 0, mac, 0, 0x08);
		LogUtil.i(this.getClass(),"计算MAC后的数据：" +  BCDHelper.hex2DebugHexString(mac, 0x08));
		return BCDHelper.bcdToString(mac, 0, 0x08);
	}

	@JavascriptInterface
	public String encryptMagTrack(String mTrackValue, int index) throws Exception {
        validateW9110();

        String error;
		if (mTrackValue == null) {
			error = LanguageUtils.getInstanse().getLanguageString("data不可为null", "Data cannot be null");
			throw new Exception(error);
		}
		LogUtil.i(this.getClass(), "TrackValue = " +new String(mTrackValue));
		// Same layout as encryptMagTrack(String): 'D' for '=', a decimal length prefix (4 digits
		// above 50 characters), zero padding to a multiple of 16, then PedDes in encrypt mode with
		// the caller's index.
		SpFunctions spdev = new SpFunctions();
		String srcData = mTrackValue.replace('=', 'D');
        LogUtil.i(this.getClass(), "等号替换为D以后的数据srcData" +srcData);
		int len = srcData.length();
		String mLen = "";
		if (len > 50) {
			mLen = AppUtil.fillZeroLeft(len + "", 4);
			srcData = mLen + srcData;
		}else {
			srcData = len + srcData;
		}
        LogUtil.i(this.getClass(), "len:" +len);
        LogUtil.i(this.getClass(), "加长度以后的数据srcData" +srcData);
		// Example: 30 characters plus '30' make 32, already a multiple of 16; 20 characters plus
		// '20' make 22, padded with 10 zeros to 32.
		int tmp = srcData.length()%16;
		if (tmp != 0) {
			String mZero = "0000000000000000";
			srcData = srcData + mZero.substring(0, 16-tmp);
		}
        LogUtil.i(this.getClass(), "补0以后的数据srcData" +srcData);
		byte[] bcdData = new byte[(srcData.length() /2 + srcData.length() %2)];
		bcdData = BCDHelper.stringToBcd(srcData, srcData.length());
		LogUtil.i(this.getClass(), "bcdData[" + bcdData.length + "] :" + BCDHelper.hex2DebugHexString(bcdData, bcdData.length));
		byte[] dstData = new byte[bcdData.length];
		spdev.PedDes(index, bcdData.length, bcdData, dstData, 1);

        LogUtil.i(this.getClass(), "磁道加密后的数据:" +new String(dstData));
        LogUtil.i(this.getClass(), BCDHelper.hex2DebugHexString(dstData, dstData.length));
		return BCDHelper.bcdToString(dstData, 0, dstData.length);
	}

	@JavascriptInterface
	public boolean LoadKey(int srcKeyType, int srcKeyIdx, int dstKeyType, int dstKeyIdx, int dstKeyLen, byte[] bufIn, int mode, byte[] aucCheckBufIn) throws Exception {
		// The device always gets a 5-byte check buffer: all zeros when aucCheckBufIn is null,
		// otherwise {4, first 4 check bytes}; callers that pass new byte[5] therefore send {4, 0,
		// 0, 0, 0}.
		byte[] aucCheckBufInSub = new byte[5];

        LogUtil.i(this.getClass(), "LoadKey:");
		LogUtil.i(this.getClass(),
                "srcKeyType:" + srcKeyType + " srcKeyIdx:" + srcKeyIdx +
				" dstKeyType:" + dstKeyType + " dstKeyIdx:" + dstKeyIdx +
				" dstKeyLen:" + dstKeyLen + " bufIn:" +
				BCDHelper.hex2DebugHexString(bufIn, bufIn.length));
        LogUtil.i(this.getClass(), "mode:" + mode);
        // Both key types must be listed in keyTypes before the device is called.
        validateInclude(srcKeyType,"srcKeyType",keyTypes);
        validateInclude(dstKeyType,"dstKeyType",keyTypes);

		if (aucCheckBufIn != null) {
			LogUtil.i(this.getClass(), "aucCheckBufIn:" + BCDHelper.hex2DebugHexString(aucCheckBufIn, aucCheckBufIn.length));
			aucCheckBufInSub[0] = 4;
			// aucCheckBufIn needs at least 4 bytes; anything after the fourth byte is not sent.
			System.arraycopy(aucCheckBufIn, 0, aucCheckBufInSub, 1, 4);
		}
		// Writes bufIn into (dstKeyType, dstKeyIdx) using (srcKeyType, srcKeyIdx) as source key.
		// In this class source (0, 0) is used where plain keys are loaded, and (2, 61) or (2, 62)
		// where a key is loaded under the TLK or TMK slot. The 0 argument is the only difference
		// from LoadKeySM4, which passes 32.
		int invokeResult = spdev.PedWriteKey(srcKeyType, srcKeyIdx, dstKeyType,
                dstKeyIdx, 0, dstKeyLen, bufIn, mode, aucCheckBufInSub);
		// Callers only get true or false here; LoadKeyI returns the raw code for callers that
		// react to one particular error.
		if (invokeResult == 0) {
            LogUtil.i(this.getClass(), "LoadKey:" + true);
            return true;
        } else {
            LogUtil.i(this.getClass(), "LoadKey:" + false+" "+invokeResult);
            return false;
		}
	}

	@JavascriptInterface
	public int LoadKeyI(int srcKeyType, int srcKeyIdx, int dstKeyType, int dstKeyIdx, int dstKeyLen, byte[] bufIn, int mode, byte[] aucCheckBufIn) throws Exception {
		byte[] aucCheckBufInSub = new byte[5];

		LogUtil.i(this.getClass(), "LoadKey:");
		LogUtil.i(this.getClass(),
				"srcKeyType:" + srcKeyType + " srcKeyIdx:" + srcKeyIdx +
						" dstKeyType:" + dstKeyType + " dstKeyIdx:" + dstKeyIdx +
						" dstKeyLen:" + dstKeyLen + " bufIn:" +
						BCDHelper.hex2DebugHexString(bufIn, bufIn.length));
		LogUtil.i(this.getClass(), "mode:" + mode);
		validateInclude(srcKeyType,"srcKeyType",keyTypes);
		validateInclude(dstKeyType,"dstKeyType",keyTypes);

		if (aucCheckBufIn != null) {
			LogUtil.i(this.getClass(), "aucCheckBufIn:" + BCDHelper.hex2DebugHexString(aucCheckBufIn, aucCheckBufIn.length));
			aucCheckBufInSub[0] = 4;
			System.arraycopy(aucCheckBufIn, 0, aucCheckBufInSub, 1, 4);
		}

		// Same call as LoadKey, returning the device code unchanged; loadProtectKeyNew and
		// loadDukptTLK test this code for one specific value.
		return spdev.PedWriteKey(srcKeyType, srcKeyIdx, dstKeyType,
				dstKeyIdx, 0, dstKeyLen, bufIn, mode, aucCheckBufInSub);
	}

	@JavascriptInterface
	public boolean LoadKeySM4(int srcKeyType, int srcKeyIdx, int dstKeyType, int dstKeyIdx, int dstKeyLen, byte[] bufIn, int mode, byte[] aucCheckBufIn) throws Exception {
		byte[] aucCheckBufInSub = new byte[5];

		LogUtil.i(this.getClass(), "LoadKey:");
		LogUtil.i(this.getClass(),
				"srcKeyType:" + srcKeyType + " srcKeyIdx:" + srcKeyIdx +
						" dstKeyType:" + dstKeyType + " dstKeyIdx:" + dstKeyIdx +
						" dstKeyLen:" + dstKeyLen + " bufIn:" +
						BCDHelper.hex2DebugHexString(bufIn, bufIn.length));
		LogUtil.i(this.getClass(), "mode:" + mode);
		validateInclude(srcKeyType,"srcKeyType",keyTypes);
		validateInclude(dstKeyType,"dstKeyType",keyTypes);

		if (aucCheckBufIn != null) {
			LogUtil.i(this.getClass(), "aucCheckBufIn:" + BCDHelper.hex2DebugHexString(aucCheckBufIn, aucCheckBufIn.length));
			aucCheckBufInSub[0] = 4;
			System.arraycopy(aucCheckBufIn, 0, aucCheckBufInSub, 1, 4);
		}
		// Identical to LoadKey except for 32 in place of 0; every SM4 loader in this class goes
		// through this method.
		int invokeResult = spdev.PedWriteKey(srcKeyType, srcKeyIdx, dstKeyType,
				dstKeyIdx, 32, dstKeyLen, bufIn, mode, aucCheckBufInSub);
		if (invokeResult == 0) {
			LogUtil.i(this.getClass(), "LoadKey:" + true);
			return true;
		} else {
			LogUtil.i(this.getClass(), "LoadKey:" + false+" "+invokeResult);
			return false;
		}
	}

	@JavascriptInterface
	public void inputOnlinePin(String mKeyNo, byte[] mLengthIn, int mIndex) throws Exception
	{
        LogUtil.i(this.getClass(), "进入inputOnlinePin");
        LogUtil.i(this.getClass(), "panBlock为 " + mKeyNo);

		validateW9110();

		// Same PAN block and length string as inputOnlinePin(String, byte[]), but the PIN key
		// index is the caller's mIndex, SpButtonNum is not reset and AppUtil.TransStart is not
		// called.
		ListenerLock = false;
        isDukptKey = false;
		mPosSecManager.registerListener(pinEventListener);

		String mStrS = "";

		for (int i = 0; i < mLengthIn.length; i++) {
			mStrS += mLengthIn[i];
			if (i < mLengthIn.length - 1) {
				mStrS += ',';
			}
		}
        LogUtil.i(this.getClass(), "设置长度为 " + mStrS);
        LogUtil.i(this.getClass(), "设置卡号为 " + mPosApp.mCurrTran.getCardNumber());
		// PAN rule: null gives 16 zeros and fewer than 13 digits are left-padded to 16; then the
		// 12 digits before the last are kept and padded back to 16 ASCII digits.
		if (mKeyNo == null) {
			mKeyNo = "0000000000000000";
		}else {
			if (mKeyNo.length() < 13) {
				String mZero = String.format(String.format("%%0%dd", 16 - mKeyNo.length()), 0);
				mKeyNo = mZero + mKeyNo;
			}
		}
		String mStr = mKeyNo.substring(mKeyNo.length() - 13, mKeyNo.length()-1);

		byte PinBlock[] = new byte[24];

		int l = 16 - mStr.length();

		for (int i = 0; i < l; i++) {
			mStr = "0" + mStr;
		}
		System.arraycopy(mStr.getBytes(), 0, PinBlock, 0, 16);
		 
		System.arraycopy(new byte[8], 0, PinBlock, 16, 8);
		// The (byte) 0 argument widens back to int 0; the timeout is 60000 ms and the block comes
		// back through onPedPinBlockRet.
		int iRet = mPosSecManager.PedGetPinBlock(1, mIndex, (byte) 0, 60000,
				PinBlock, mStrS);
        LogUtil.i(this.getClass(), "setPinLengthLimit iRet = " + iRet);
	}

	@JavascriptInterface
    public String encryptDataByindex(int index, String srcData) throws Exception {
        // This method makes no validateW9110 call and its null message is not passed through
        // LanguageUtils, unlike decryptDataByindex.
        if (srcData == null) {
            throw new Exception("data不可为null");
        }

		byte[] bcdData = new byte[(srcData.length() /2 + srcData.length() %2)];
		bcdData = BCDHelper.stringToBcd(srcData, srcData.length());
		LogUtil.i(this.getClass(), "bcdData[" + bcdData.length + "] :" + BCDHelper.hex2DebugHexString(bcdData, bcdData.length));
		byte[] dstData = new byte[bcdData.length];
		// index goes directly to PedDes in encrypt mode 1; the mac and macSM4 overloads that take
		// an index call this for both of their encryptions.
		spdev.PedDes(index, bcdData.length, bcdData, dstData, 1);
        LogUtil.i(this.getClass(), "加密后的数据:" + BCDHelper.hex2DebugHexString(dstData, dstData.length));
		return BCDHelper.bcdToString(dstData, 0, dstData.length);
	}

	@JavascriptInterface
	public String decryptDataByindex(int index, String srcData) throws Exception {
		validateW9110();

        if (srcData == null) {
            String error = LanguageUtils.getInstanse().getLanguageString("data不可为null", "Data cannot be null");
            throw new Exception(error);
        }

		byte[] bcdData = new byte[(srcData.length() /2 + srcData.length() %2)];
		bcdData = BCDHelper.stringToBcd(srcData, srcData.length());
		LogUtil.i(this.getClass(), "bcdData[" + bcdData.length + "] :" + BCDHelper.hex2DebugHexString(bcdData, bcdData.length));
		byte[] dstData = new byte[bcdData.length];
		// Decrypt mode 0 at the caller's index; the output is as long as the input.
		spdev.PedDes(index, bcdData.length, bcdData, dstData, 0);

        LogUtil.i(this.getClass(), "解密后的数据:" + new String(dstData));
        LogUtil.i(this.getClass(), BCDHelper.hex2DebugHexString(dstData, dstData.length));
		return BCDHelper.bcdToString(dstData, 0, dstData.length);
	}

	@JavascriptInterface
	public PosByteArray GM_RAW(byte bufIn[])
	{
		PosByteArray out = new PosByteArray();
		// ret stays -1 if the manager throws, so a missing GM function and a failed call both give
		// null.
		int ret = -1;
		try {
			ret = mPosSecManager.GmTransmitData(bufIn, out);
		} catch (Exception e) {
            LogUtil.e(this.getClass(), "GM_RAW接口不支持或不存在，请确认设备是否有国密芯片");
		}
		if (ret == 0) {
			return out;
		} else {
			return null;
		}

	}

	@JavascriptInterface
	public PosByteArray GM_SM2_Encrypt(byte[] inputData, byte[] pubKey)
	{
		PosByteArray out = new PosByteArray();
		int ret = -1;
		try {
			// Encrypts inputData with pubKey into out; any non-zero result or exception gives
			// null.
			ret = mPosSecManager.GmSM2Encrypt(inputData, pubKey, out);
		} catch (Exception e) {
            LogUtil.e(this.getClass(), "GM_SM2_Encrypt接口不支持或不存在，请确认设备是否有国密芯片");
		}
		if (ret == 0) {
			return out;
		} else {
			return null;
		}
	}

	@JavascriptInterface
	public PosByteArray GM_SM2_Decrypt(byte[] encryptedData, byte[] priKey)
	{
		PosByteArray out = new PosByteArray();
		int ret = -1;
		try {
			// Decrypts with priKey into out; any non-zero result or exception gives null.
			ret = mPosSecManager.GmSM2Decrypt(encryptedData, priKey, out);
		} catch (Exception e) {
            LogUtil.e(this.getClass(), "GM_SM2_Decrypt接口不支持或不存在，请确认设备是否有国密芯片");
		}

		if (ret == 0) {
			return out;
		} else {
			return null;
		}
	}
	
	@JavascriptInterface
	public PosByteArray GM_SM2_Sign(byte[] data, byte[] priKey)
	{
		PosByteArray out = new PosByteArray();
		int ret = -1;
		try {
			// Signs data with priKey into out; any non-zero result or exception gives null.
			ret = mPosSecManager.GmSM2Sign(data, priKey, out);
		} catch (Exception e) {
            LogUtil.e(this.getClass(), "GM_SM2_Sign接口不支持或不存在，请确认设备是否有国密芯片");
		}

		if (ret == 0) {
			return out;
		} else {
			return null;
		}
	}
	
	@JavascriptInterface
	public boolean GM_SM2_Verify(byte[] data, byte[] pubKey, byte[] signature)
	{
		int ret = -1;
		try {
			ret = mPosSecManager.GmSM2Verify(data, pubKey, signature);
		} catch (Exception e) {
            LogUtil.e(this.getClass(), "GM_SM2_Verify接口不支持或不存在，请确认设备是否有国密芯片");
		}
		// Only a 0 result counts as a valid signature; an exception leaves ret at -1 and gives
		// false.
		return ret == 0;
	}

	@JavascriptInterface
	public PosByteArray GM_SM2_Digest(byte[] data, byte[] userId, byte[] pubKey)
	{
		PosByteArray out = new PosByteArray();
		int ret = -1;
		try {
			// Digest of data with userId and pubKey; any non-zero result or exception gives null.
			ret = mPosSecManager.GmSM2Digest(data, userId, pubKey, out);
		} catch (Exception e) {
            LogUtil.e(this.getClass(), "GM_SM2_Digest接口不支持或不存在，请确认设备是否有国密芯片");
		}
		if (ret == 0) {
			return out;
		} else {
			return null;
		}
	}

    /**
     * the function computes the SM3 digest of the data
     * @param Data : data to digest
     * @return : digest, or null on failure
     */
    @JavascriptInterface
    public PosByteArray GM_SM3_Digest(byte[] Data) {
        int ret = -1;
        //计算数据的SM3摘要
        PosByteArray DataOut = new PosByteArray();

        try {
            ret = mPosSecManager.GmSM3Digest(Data, DataOut);
        } catch (Exception e) {
            LogUtil.e(getClass(), "GM_SM3_Digest接口不支持或不存在，请确认设备是否有国密芯片");
            // ret is set to -1 again so the null return below covers a thrown exception as well as
            // a failed call.
            ret = -1;
        }
        if (ret != 0) {
            return null;
        }
        return DataOut;
    }

    // maps a work key type and master key index to its key slot, -1 if invalid
    private int getKeyIndex(int Keytype, int mkid) {
        LogUtil.i(getClass(), "getKeyIndex");
        int keyid = -1;

        /**工作密钥类型校验**/
        if (Keytype != 0x04 && Keytype != 0x03 && Keytype != 0x06) {
            LogUtil.e(getClass(), "工作密钥类型错误!");
            return -1;
        }

        // mkid must be 1 to MAXROWS (10); each master key owns a row of ONEROW = 6 slots.
        if (mkid < 1 || mkid > MAXROWS) {
            LogUtil.e(getClass(), "主密钥索引非法!");
            return -1;
        }

        // Slot = 6 * (mkid - 1) + offset, with offset 1 for type 0x04, 3 for 0x03 and 5 for 0x06.
        // Example: mkid 2 gives 7, 9 and 11; mkid 10 gives 55, 57 and 59. Callers pass a -1 result
        // on to the device unchanged.
        switch (Keytype) {
            //mac
            case 0x04:
                keyid = (ONEROW * (mkid - 1) + 1);
                break;
            //pin
            case 0x03:
                keyid = (ONEROW * (mkid - 1) + 3);
                break;
            case 0x06:
                keyid = (ONEROW * (mkid - 1) + 5);
                break;
            default:
                break;

        }
        LogUtil.i(getClass(), "mkid:" + mkid + " keytype:" + Keytype + " keyid:" + keyid);
        return keyid;

    }

    /**
     * the function is to load protect key,etc. TLK for new framework
     *
     * @param keyValue    in protect key
     * @throws Exception
     */
    @JavascriptInterface
    public boolean loadProtectKeyNew(String keyValue) throws Exception {
        LogUtil.i(getClass(), "loadProtectKeyNew");
        validateW9110();
        if (keyValue == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不可为null", "KeyValue cannot be null"));
        }
        String snKeyValue = null;
        // A stored SN key string blocks this call; an exception while reading it is treated as no
        // SN key.
        try {
            snKeyValue = KeyTools.GetKeyString(1, KeyType.PED_SNKEY);
        } catch (Exception e) {
        }
        if (snKeyValue != null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("存在SN序列号密钥，无法使用此接口，请使用第三套ByArea密钥接口替代!",
                    "With the SN serial number key, this interface cannot be used. Please use the third set of ByArea key interface instead!"));
        }

        byte[] buffer = BCDHelper.stringToBcd(keyValue, keyValue.length());
        // Loads the key in plain form (source 0, 0) as type 1 into slot 1 and keeps the raw result
        // code.
        int errCode = LoadKeyI(0, 0, 0x01, 0x01, buffer.length, buffer, 0, null);

        LogUtil.e(getClass(), "loadProtectKeyNew [ret] = " + errCode);
        if (errCode == 0) {
            return true;
        } else if (errCode == 0xFEC7) {
            LogUtil.e(getClass(), "原来设备存在TLK，准备执行format操作");
            format();
            return loadProtectKeyNew(keyValue);
        }

        return false;
    }

    /**
     * the function is to load protect key,etc. for new framework
     *
     * @param keyValue    in protect key
     * @throws Exception
     */
    @JavascriptInterface
    private boolean loadProtectKeyNew2(String keyValue) throws Exception {
        LogUtil.i(getClass(), "loadProtectKeyNew");
        // A null key returns false here instead of throwing, and there is no validateW9110 or SN
        // key check.
        if (keyValue == null) {
            return false;
        }

        byte[] buffer = BCDHelper.stringToBcd(keyValue, keyValue.length());
        // Plain load as type 2 into slot 0x40 (64); loadProtectKeyByArea uses this path for area
        // 0.
        int errCode = LoadKeyI(0, 0, 0x02, 0x40, buffer.length, buffer, 0, null);

        LogUtil.e(getClass(), "loadProtectKeyNewTMK [ret] = " + errCode);
        if (errCode == 0) {
            return true;
        }

        return false;
    }

    /**
     * the function is to load main key,etc.TMK by TLK for new framework
     *
     * @param mkIndex     in main key index
     * @param keyValue    in main key value
     * @param kcv         in main key check value
     * @throws Exception
     */
    @JavascriptInterface
    public boolean loadMainKeyWithKcvNew(int mkIndex, String keyValue, String kcv) throws Exception {

        LogUtil.i(getClass(), "loadMainKeyNew");
        validateW9110();
        if (keyValue == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("key不可为null", "Key cannot be null"));
        }
        // Accepts 0 to MAXROWS (0 to 10) inclusive; a kcv, when given, becomes the 5-byte buffer
        // {4, kcv[0..3]}.
        if (mkIndex < 0 || mkIndex > MAXROWS) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("主密钥索引超限[1-" + MAXROWS + "]:" + mkIndex, "Master key index overlimit [1-" + MAXROWS + "]:" + mkIndex));
        }
        byte[] bufKey = new byte[keyValue.length() / 2 + keyValue.length() % 2];
        byte[] buf9K = null;
        byte[] bufchk = null;
        if (kcv != null) {
            bufchk = BCDHelper.stringToBcd(kcv, kcv.length());
            buf9K = new byte[5];
            buf9K[0] = 4;
            System.arraycopy(bufchk, 0, buf9K, 1, 4);
        }

        bufKey = BCDHelper.stringToBcd(keyValue, keyValue.length());

        LogUtil.i(getClass(), "AIDL主密钥索引为:" + mkIndex);
        LogUtil.i(getClass(), "AIDL主密钥kcv为:" + kcv);
        if (bufchk != null) {
            LogUtil.i(getClass(), "AIDL主密钥kcv byte为:" + BCDHelper.bcdToString(bufchk, 0, bufchk.length));
        }

        // Written with PedWriteTMKByTlk at mkIndex; the outcome is reported to the security
        // manager as 2 or 0, and exceptions from that report are ignored.
        int errCode = spdev.PedWriteTMKByTlk(bufKey, mkIndex, bufKey.length, buf9K);
        if (errCode != 0) {

            LogUtil.i(getClass(), "载入主密钥失败");
            try {
                mPosSecManager.SysSetWriteKeyResult(0x02);
            } catch (Exception e) {
            }
            return false;
        } else {
            try {
                mPosSecManager.SysSetWriteKeyResult(0x00);
            } catch (Exception e) {
            }
            return true;
        }

    }

    /**
     * the function is to load main key,etc.TMK for new framework
     *
     * @param mkIndex     in master key index
     * @param keyValue    in master key value
     * @param kcv         in main key check value
     * @throws Exception
     */
    private boolean loadMainKeyWithKcvNew2(int mkIndex, String keyValue, String kcv) throws Exception {

        LogUtil.i(getClass(), "loadMainKeyNew");
        if (keyValue == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("key不可为null", "Key cannot be null"));
        }
        if (mkIndex < 0 || mkIndex > MAXROWS) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("主密钥索引超限[1-" + MAXROWS + "]:" + mkIndex, "Master key index overlimit [1-" + MAXROWS + "]:" + mkIndex));
        }
        byte[] bufKey = new byte[keyValue.length() / 2 + keyValue.length() % 2];
        byte[] buf9K = null;
        byte[] bufchk = null;
        if (kcv != null) {
            bufchk = BCDHelper.stringToBcd(kcv, kcv.length());
            buf9K = new byte[5];
            buf9K[0] = 4;
            System.arraycopy(bufchk, 0, buf9K, 1, 4);
        }

        bufKey = BCDHelper.stringToBcd(keyValue, keyValue.length());

        LogUtil.i(getClass(), "AIDL主密钥索引为:" + mkIndex);
        LogUtil.i(getClass(), "AIDL主密钥kcv为:" + kcv);
        if (bufchk != null) {
            LogUtil.i(getClass(), "AIDL主密钥kcv byte为:" + BCDHelper.bcdToString(bufchk, 0, bufchk.length));
        }

        // Same checks and buffer as loadMainKeyWithKcvNew, but written with PedWriteTMK and
        // without validateW9110; loadMainKeyWithKcvByArea calls it for area 0.
        int errCode = spdev.PedWriteTMK(bufKey, mkIndex, bufKey.length, buf9K);
        if (errCode != 0) {

            LogUtil.i(getClass(), "载入主密钥失败");
            try {
                mPosSecManager.SysSetWriteKeyResult(0x02);
            } catch (Exception e) {
            }
            return false;
        } else {
            try {
                mPosSecManager.SysSetWriteKeyResult(0x00);
            } catch (Exception e) {
            }
            return true;
        }
    }

    /**
     * the function is to load main key,etc.TMK for new framework
     *
     * @param mkIndex  in master key index
     * @param keyValue in master key value
     * @throws Exception
     */
    @JavascriptInterface
    public boolean loadMainKeyNew(int mkIndex, String keyValue) throws Exception {

        LogUtil.i(getClass(), "loadMainKeyNew");
        validateW9110();
        if (keyValue == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("key不可为null", "Key cannot be null"));
        }

        byte[] bufKey = BCDHelper.stringToBcd(keyValue, keyValue.length());

        LogUtil.i(getClass(), "AIDL主密钥索引为:" + mkIndex);


        // No index range check here; mkIndex goes straight to PedWriteTMK. loadMainKeyByArea calls
        // this for area 0.
        int errCode = spdev.PedWriteTMK(bufKey, mkIndex, bufKey.length);
        if (errCode != 0) {

            LogUtil.i(getClass(), "载入主密钥失败 " + errCode);
            try {
                mPosSecManager.SysSetWriteKeyResult(0x02);
            } catch (Exception e) {
            }
            return false;
        } else {
            try {
                mPosSecManager.SysSetWriteKeyResult(0x00);
            } catch (Exception e) {
            }
            return true;
        }
    }

    /**
     * the function is to load mac key for new framework
     *
     * @param keyIdx       in master key index
     * @param keyValue     in key value
     * @param kcvKeyValue: in key check value (may be null)
     * @throws Exception
     */
    @JavascriptInterface
    public boolean loadMacKeyNew(int keyIdx, String keyValue, String kcvKeyValue) throws Exception {

        LogUtil.i(getClass(), "loadWorkKey");
        validateW9110();

        if (keyValue == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不可为null", "KeyValue cannot be null"));
        }
        // !(x % 2 <= 0) is true only for odd lengths, so odd hex text throws.
        if (!(keyValue.length() % 2 <= 0)) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue长度不能被2整除", "The length of keyValue cannot be divisible by 2"));
        }
        // keyIdx is the master key number; loadMacKeyBytesNew turns it into the MAC slot of that
        // row.
        if (kcvKeyValue != null) {
            return loadMacKeyBytesNew(keyIdx, BCDHelper.stringToBcd(keyValue,
                    keyValue.length()), BCDHelper.stringToBcd(kcvKeyValue, kcvKeyValue.length()));
        } else {
            return loadMacKeyBytesNew(keyIdx, BCDHelper.stringToBcd(keyValue,
                    keyValue.length()), null);
        }
    }

    /**
     * the function is to load pin key for new framework
     *
     * @param keyIdx       in master key index
     * @param keyValue     in key value
     * @param kcvKeyValue: in key check value (may be null)
     * @throws Exception
     */
    @JavascriptInterface
    public boolean loadPinKeyNew(int keyIdx, String keyValue, String kcvKeyValue) throws Exception {

        LogUtil.i(getClass(), "loadPinKey");
        validateW9110();

        if (keyValue == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不可为null", "KeyValue cannot be null"));
        }
        if (!(keyValue.length() % 2 <= 0)) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue长度不能被2整除", "The length of keyValue cannot be divisible by 2"));
        }
        // Same checks as loadMacKeyNew; loadPinKeyBytesNew writes to the PIN slot of master key
        // keyIdx.
        if (kcvKeyValue != null) {
            return loadPinKeyBytesNew(keyIdx, BCDHelper.stringToBcd(keyValue,
                    keyValue.length()), BCDHelper.stringToBcd(kcvKeyValue, kcvKeyValue.length()));
        } else {
            return loadPinKeyBytesNew(keyIdx, BCDHelper.stringToBcd(keyValue,
                    keyValue.length()), null);
        }
    }

    /**
     * the function is to load encrypt key for new framework
     *
     * @param keyIdx       in master key index
     * @param keyValue     in key value
     * @param kcvKeyValue: in key check value (may be null)
     * @throws Exception
     */
    @JavascriptInterface
    public boolean loadTDKeyNew(int keyIdx, String keyValue, String kcvKeyValue) throws Exception {

        LogUtil.i(getClass(), "loadEncKey");
        validateW9110();

        if (keyValue == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不可为null", "KeyValue cannot be null"));
        }
        if (!(keyValue.length() % 2 <= 0)) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue长度不能被2整除", "The length of keyValue cannot be divisible by 2"));
        }
        // Same checks as loadMacKeyNew; loadTDKeyBytesNew writes to the track slot of master key
        // keyIdx.
        if (kcvKeyValue != null) {
            return loadTDKeyBytesNew(keyIdx, BCDHelper.stringToBcd(keyValue,
                    keyValue.length()), BCDHelper.stringToBcd(kcvKeyValue, kcvKeyValue.length()));
        } else {
            return loadTDKeyBytesNew(keyIdx, BCDHelper.stringToBcd(keyValue,
                    keyValue.length()), null);
        }
    }

    @JavascriptInterface
    public boolean loadMacKeyBytesNew(int keyIdx, byte[] keyValue, byte[] kcvKeyValue) throws Exception {

        LogUtil.i(getClass(), "loadMacKeyBytes");
        validateW9110();

        if (keyValue == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不可为null", "KeyValue cannot be null"));
        }
        int iRet;
        byte[] buf9K = new byte[5];
        if (kcvKeyValue != null) {
            buf9K[0] = 0x04;
            System.arraycopy(kcvKeyValue, 0, buf9K, 1, 4);
            LogUtil.i(getClass(), "loadWorkKey[bufchk]:" + BCDHelper.hex2DebugHexString(buf9K, buf9K.length));
            // Written under master key keyIdx into slot getKeyIndex(0x04, keyIdx), e.g. keyIdx 3
            // gives 13; an invalid keyIdx yields -1 as the slot.
            iRet = spdev.PedWriteTAK(keyIdx, getKeyIndex(0x04, keyIdx), keyValue, keyValue.length, buf9K);
        } else {
            iRet = spdev.PedWriteTAK(keyIdx, getKeyIndex(0x04, keyIdx), keyValue, keyValue.length, null);
        }
        LogUtil.i(getClass(), "loadWorkKey[iRet]:" + iRet);
        if (iRet == 0) {
            return true;
        }
        return false;
    }

    @JavascriptInterface
    public boolean loadPinKeyBytesNew(int keyIdx, byte[] keyValue, byte[] kcvKeyValue) throws Exception {

        LogUtil.i(getClass(), "loadPinKeyBytes");
        validateW9110();

        if (keyValue == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不可为null", "KeyValue cannot be null"));
        }
        int iRet;
        byte[] buf9K = new byte[5];
        if (kcvKeyValue != null) {
            buf9K[0] = 0x04;
            System.arraycopy(kcvKeyValue, 0, buf9K, 1, 4);
            LogUtil.i(getClass(), "loadWorkKey[bufchk]:" + BCDHelper.hex2DebugHexString(buf9K, buf9K.length));
            // PIN slot 6 * (keyIdx - 1) + 3, e.g. keyIdx 1 gives 3, the slot inputOnlinePinNew
            // uses for area 1.
            iRet = spdev.PedWriteTPK(keyIdx, getKeyIndex(0x03, keyIdx), keyValue, keyValue.length, buf9K);
        } else {
            iRet = spdev.PedWriteTPK(keyIdx, getKeyIndex(0x03, keyIdx), keyValue, keyValue.length, null);
        }
        LogUtil.i(getClass(), "loadPinKey[iRet]:" + iRet);
        if (iRet == 0) {
            return true;
        } else {
            return false;
        }
    }

    @JavascriptInterface
    public boolean loadTDKeyBytesNew(int keyIdx, byte[] keyValue, byte[] kcvKeyValue) throws Exception {

        LogUtil.i(getClass(), "loadTDKeyBytes");
        validateW9110();

        if (keyValue == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不可为null", "KeyValue cannot be null"));
        }
        int iRet;
        byte[] buf9K = new byte[5];

        if (kcvKeyValue != null) {
            buf9K[0] = 0x04;
            System.arraycopy(kcvKeyValue, 0, buf9K, 1, 4);
            LogUtil.i(getClass(), "loadWorkKey[bufchk]:" + BCDHelper.hex2DebugHexString(buf9K, buf9K.length));
            // Track slot 6 * (keyIdx - 1) + 5, e.g. keyIdx 1 gives 5: encryptMagTrackNew passes
            // this slot to PedDes, while encryptDataNew and decryptDataNew pass slot + 1.
            iRet = spdev.PedWriteTRK(keyIdx, getKeyIndex(0x06, keyIdx), keyValue, keyValue.length, buf9K);
        } else {
            iRet = spdev.PedWriteTRK(keyIdx, getKeyIndex(0x06, keyIdx), keyValue, keyValue.length, null);
        }
        LogUtil.i(getClass(), "loadTDKey[iRet]:" + iRet);
        if (iRet == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * the function is to load protect key,etc. TLK for new framework
     *
     * @param keyValue    in key value string
     * @throws Exception
     */
    @JavascriptInterface
    public boolean loadProtectKeySM4New(String keyValue) throws Exception {
        LogUtil.i(getClass(), "loadProtectKeyNew");
        validateW9110();
        if (keyValue == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不可为null", "KeyValue cannot be null"));
        }
        byte[] buffer = BCDHelper.stringToBcd(keyValue, keyValue.length());
        // Plain SM4 load (LoadKeySM4) as type 1 into slot 1; unlike loadProtectKeyNew there is no
        // SN key check and no format-and-retry.
        return LoadKeySM4(0, 0, 0x01, 0x01, buffer.length, buffer, 0, null);
    }

    /**
     * the function is to load main key,etc.TMK (SM4) for new framework
     *
     * @param mkIndex     in master key index
     * @param keyValue    in master key value
     * @param kcv         in main key check value
     * @throws Exception
     */
    @JavascriptInterface
    public boolean loadMainKeyWithKcvSM4New(int mkIndex, String keyValue, String kcv) throws Exception {

        LogUtil.i(getClass(), "loadMainKeyNew");
        validateW9110();
        if (keyValue == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("key不可为null", "Key cannot be null"));
        }
        if (mkIndex < 0 || mkIndex > MAXROWS) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("主密钥索引超限[1-" + MAXROWS + "]:" + mkIndex, "Master key index overlimit [1-" + MAXROWS + "]:" + mkIndex));
        }
        byte[] bufKey = new byte[keyValue.length() / 2 + keyValue.length() % 2];
        byte[] buf9K = null;
        byte[] bufchk = null;
        if (kcv != null) {
            bufchk = BCDHelper.stringToBcd(kcv, kcv.length());
            buf9K = new byte[5];
            buf9K[0] = 4;
            System.arraycopy(bufchk, 0, buf9K, 1, 4);
        }

        bufKey = BCDHelper.stringToBcd(keyValue, keyValue.length());

        LogUtil.i(getClass(), "AIDL主密钥索引为:" + mkIndex);
        LogUtil.i(getClass(), "AIDL主密钥kcv为:" + kcv);
        if (bufchk != null) {
            LogUtil.i(getClass(), "AIDL主密钥kcv byte为:" + BCDHelper.bcdToString(bufchk, 0, bufchk.length));
        }

        // Same validation and {4, kcv} buffer as loadMainKeyWithKcvNew, written with
        // PedWriteTMKSM4.
        int errCode = spdev.PedWriteTMKSM4(bufKey, mkIndex, bufKey.length, buf9K);
        if (errCode != 0) {

            LogUtil.i(getClass(), "载入主密钥失败");
            try {
                mPosSecManager.SysSetWriteKeyResult(0x02);
            } catch (Exception e) {
            }
            return false;
        } else {
            try {
                mPosSecManager.SysSetWriteKeyResult(0x00);
            } catch (Exception e) {
            }
            return true;
        }

    }

    /**
     * 加载主密钥国密.
     *
     * @param area  密钥索引
     * @param key  密钥密文(hex字符串)
     * @return  结果
     */
    @JavascriptInterface
    public boolean loadMainKeySM4New(int area, String key) throws Exception {
        LogUtil.i(getClass(), "loadMainKeyNew");
        validateW9110();
        if (key == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("key不可为null", "Key cannot be null"));
        }

        byte[] bcdData = new byte[key.length() / 2 + key.length() % 2];
        bcdData = BCDHelper.stringToBcd(key, key.length());

        LogUtil.i(getClass(), "AIDL主密钥索引为:" + area);
        LogUtil.i(getClass(), "AIDL主密钥长度为:" + key.length());
        LogUtil.i(getClass(), "AIDL主密钥byte长度为:" + bcdData.length);

        // area is not range-checked here; written with PedWriteTMKSM4 and no check value.
        int iRet = spdev.PedWriteTMKSM4(bcdData, area, bcdData.length);

        if (iRet != 0) {
            LogUtil.i(getClass(), "载入主密钥失败");
            try {
                mPosSecManager.SysSetWriteKeyResult(2);
            } catch (Exception e) {
            }
            return false;
        } else {
            try {
                mPosSecManager.SysSetWriteKeyResult(0);
            } catch (Exception e) {
            }
            return true;
        }
    }


    /**
     * 加载MAC密钥国密.
     *
     * @param area  密钥索引
     * @param keyValue  密钥密文(hex字符串)
     * @param keyCheckValue  验证数据(hex字符串),可传null
     * @return  结果
     */
    @JavascriptInterface
    public boolean loadMacKeySM4New(int area, String keyValue, String keyCheckValue) throws Exception {
        LogUtil.i(getClass(), "loadWorkKey");
        validateW9110();
        validateNull(keyValue, "keyValue");

        // Odd-length hex throws; conversion to bytes happens only after the null and length
        // checks.
        if (keyValue.length() % 2 > 0) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不能被2整除", "KeyValue cannot be divisible by 2"));
        }

        if (keyCheckValue != null) {
            return loadMacKeyBytesSM4New(area, BCDHelper.stringToBcd(keyValue, keyValue.length()),
                    BCDHelper.stringToBcd(keyCheckValue, keyCheckValue.length()));
        } else {
            return loadMacKeyBytesSM4New(area, BCDHelper.stringToBcd(keyValue, keyValue.length()), null);
        }
    }

    /**
     * 加载PIN密钥国密.
     *
     * @param area  密钥索引
     * @param keyValue  密钥密文(hex字符串)
     * @param keyCheckValue  验证数据(hex字符串),可传null
     * @return  结果
     */
    @JavascriptInterface
    public boolean loadPinKeySM4New(int area, String keyValue, String keyCheckValue) throws Exception {
        LogUtil.i(getClass(), "loadPinKey");
        validateW9110();
        validateNull(keyValue, "keyValue");

        if (keyValue.length() % 2 > 0) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不能被2整除", "KeyValue cannot be divisible by 2"));
        }

        // Same checks as loadMacKeySM4New; the PIN slot is computed in loadPinKeyBytesSM4New.
        if (keyCheckValue != null) {
            return loadPinKeyBytesSM4New(area, BCDHelper.stringToBcd(keyValue, keyValue.length()),
                    BCDHelper.stringToBcd(keyCheckValue, keyCheckValue.length()));
        } else {
            return loadPinKeyBytesSM4New(area, BCDHelper.stringToBcd(keyValue, keyValue.length()), null);
        }
    }

    /**
     * 加载TD密钥国密.
     *
     * @param area  密钥索引
     * @param keyValue  密钥密文(hex字符串)
     * @param keyCheckValue  验证数据(hex字符串),可传null
     * @return  结果
     */
    @JavascriptInterface
    public boolean loadTDKeySM4New(int area, String keyValue, String keyCheckValue) throws Exception {
        LogUtil.i(getClass(), "loadEncKey");
        validateW9110();
        validateNull(keyValue, "keyValue");

        if (keyValue.length() % 2 > 0) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不能被2整除", "KeyValue cannot be divisible by 2"));
        }

        // Same checks as loadMacKeySM4New; the track slot is computed in loadTDKeyBytesSM4New.
        if (keyCheckValue != null) {
            return loadTDKeyBytesSM4New(area, BCDHelper.stringToBcd(keyValue, keyValue.length()),
                    BCDHelper.stringToBcd(keyCheckValue, keyCheckValue.length()));
        } else {
            return loadTDKeyBytesSM4New(area, BCDHelper.stringToBcd(keyValue, keyValue.length()), null);
        }
    }

    /**
     * 加载MAC密钥国密.
     *
     * @param area  密钥索引
     * @param bufIn  密钥密文(byte[])
     * @param bufchk  验证数据(byte[]),可传null
     * @return  结果
     */
    @JavascriptInterface
    public boolean loadMacKeyBytesSM4New(int area, byte[] bufIn, byte[] bufchk) throws Exception {
        LogUtil.i(getClass(), "loadMacKeyBytes");
        validateW9110();
        validateNull(bufIn, "keyValue");

        int iRet;
        if (bufchk != null) {
            byte[] bufCheckSM = new byte[5];
            bufCheckSM[0] = 0x04;
            System.arraycopy(bufchk, 0, bufCheckSM, 1, 4);
            LogUtil.i(getClass(), "loadWorkKey[bufIn]:" + BCDHelper.hex2DebugHexString(bufIn, bufIn.length));
            LogUtil.i(getClass(), "loadWorkKey[bufchk]:" + BCDHelper.hex2DebugHexString(bufCheckSM, 5));
            // Slot getKeyIndex(4, area), the same MAC slot loadMacKeyBytesNew uses, written with
            // PedWriteTAKSM4 and an optional {4, kcv} buffer.
            iRet = spdev.PedWriteTAKSM4(area, getKeyIndex(4, area), bufIn, bufIn.length,
                    bufCheckSM);
        } else {
            LogUtil.i(getClass(), "loadWorkKey[bufIn]:" + BCDHelper.hex2DebugHexString(bufIn, bufIn.length));
            iRet = spdev.PedWriteTAKSM4(area, getKeyIndex(4, area), bufIn, bufIn.length,
                    null);
        }
        LogUtil.i(getClass(), "loadWorkKey[iRet]:" + iRet);
        return iRet == 0;
    }

    /**
     * 加载PIN密钥国密.
     *
     * @param area  密钥索引
     * @param bufIn  密钥密文(byte[])
     * @param bufchk  验证数据(byte[]),可传null
     * @return  结果
     */
    @JavascriptInterface
    public boolean loadPinKeyBytesSM4New(int area, byte[] bufIn, byte[] bufchk) throws Exception {
        LogUtil.i(getClass(), "loadPinKeyBytes");
        validateW9110();
        validateNull(bufIn, "keyValue");

        int iRet;
        if (bufchk != null) {
            byte[] bufCheckSM = new byte[5];
            bufCheckSM[0] = 0x04;
            System.arraycopy(bufchk, 0, bufCheckSM, 1, 4);
            LogUtil.i(getClass(), "loadWorkKey[bufIn]:" + BCDHelper.hex2DebugHexString(bufIn, bufIn.length));
            LogUtil.i(getClass(), "loadWorkKey[bufchk]:" + BCDHelper.hex2DebugHexString(bufCheckSM, 5));
            // PIN slot getKeyIndex(3, area), written with PedWriteTPKSM4.
            iRet = spdev.PedWriteTPKSM4(area, getKeyIndex(3, area), bufIn, bufIn.length,
                    bufCheckSM);
        } else {
            LogUtil.i(getClass(), "loadWorkKey[bufIn]:" + BCDHelper.hex2DebugHexString(bufIn, bufIn.length));
            iRet = spdev.PedWriteTPKSM4(area, getKeyIndex(3, area), bufIn, bufIn.length,
                    null);
        }
        LogUtil.i(getClass(), "loadPinKey[iRet]:" + iRet);
        return iRet == 0;
    }

    /**
     * 加载TD密钥国密.
     *
     * @param area  密钥索引
     * @param bufIn  密钥密文(byte[])
     * @param bufchk  验证数据(byte[]),可传null
     * @return  结果
     */
    @JavascriptInterface
    public boolean loadTDKeyBytesSM4New(int area, byte[] bufIn, byte[] bufchk) throws Exception {
        LogUtil.i(getClass(), "loadTDKeyBytes");
        validateW9110();
        validateNull(bufIn, "keyValue");

        int iRet;
        if (bufchk != null) {
            byte[] bufCheckSM = new byte[5];
            bufCheckSM[0] = 0x04;
            System.arraycopy(bufchk, 0, bufCheckSM, 1, 4);
            LogUtil.i(getClass(), "loadWorkKey[bufIn]:" + BCDHelper.hex2DebugHexString(bufIn, bufIn.length));
            LogUtil.i(getClass(), "loadWorkKey[bufchk]:" + BCDHelper.hex2DebugHexString(bufCheckSM, 5));
            // Track slot getKeyIndex(6, area), written with PedWriteTRKSM4.
            iRet = spdev.PedWriteTRKSM4(area, getKeyIndex(6, area), bufIn, bufIn.length,
                    bufCheckSM);
        } else {
            LogUtil.i(getClass(), "loadWorkKey[bufIn]:" + BCDHelper.hex2DebugHexString(bufIn, bufIn.length));
            iRet = spdev.PedWriteTRKSM4(area, getKeyIndex(6, area), bufIn, bufIn.length,
                    null);
        }
        LogUtil.i(getClass(), "loadTDKey[iRet]:" + iRet);
        return iRet == 0;
    }

    /**
     * 加密数据.
     *
     * @param area  密钥索引
     * @param keyType   密钥类型(1、2、3)
     * @param data  数据(hex字符串)
     * @return  加密后的密文(hex字符串)
     */
    @JavascriptInterface
    public String encryptDataNew(int area, int keyType, String data) throws Exception {
        validateW9110();
        validateNull(data, "data");

        byte[] btData = new byte[data.length() / 2 +
                data.length() % 2];
        btData = BCDHelper.stringToBcd(data,
                data.length());
        LogUtil.i(getClass(), "bcdData[" + btData.length + "] :" +
                BCDHelper.hex2DebugHexString(btData, btData.length));

        byte[] bufOut = new byte[btData.length];
        // Each type maps to its slot plus 1: type 1 PIN (area 1 gives 3 + 1 = 4), type 2 track (5
        // + 1 = 6), type 3 MAC (1 + 1 = 2).
        switch (keyType) {
            case 1:
                spdev.PedDes(1 + getKeyIndex(3, area),
                        btData.length, btData, bufOut, 1);
                break;
            case 2:
                spdev.PedDes(1 + getKeyIndex(6, area), btData.length,
                        btData, bufOut, 1);
                break;
            case 3:
                spdev.PedDes(1 + getKeyIndex(4, area), btData.length, btData, bufOut,
                        1);
                break;
            default:
                throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyType不存在", "KeyType does not exist"));
        }
        LogUtil.i(getClass(), "加密后的数据:" + BCDHelper.hex2DebugHexString(bufOut, bufOut.length));
        return BCDHelper.bcdToString(bufOut, 0, bufOut.length);
    }

    /**
     * 解密数据.
     *
     * @param area  密钥索引
     * @param keyType   密钥类型(2、3,1不能用于解密)
     * @param data  数据(hex字符串)
     * @return  解密后的原文(hex字符串)
     */
    @JavascriptInterface
    public String decryptDataNew(int area, int keyType, String data) throws Exception {
        validateW9110();
        validateNull(data, "data");

        byte[] btData = new byte[data.length() / 2 +
                data.length() % 2];
        btData = BCDHelper.stringToBcd(data,
                data.length());
        LogUtil.i(getClass(), "bcdData[" + btData.length + "] :" +
                BCDHelper.hex2DebugHexString(btData, btData.length));

        byte[] bufOut = new byte[btData.length];

        // Type 1 throws; types 2 and 3 decrypt at the track or MAC slot plus 1, the same indexes
        // encryptDataNew encrypts with.
        switch (keyType) {
            case 1:
                throw new Exception(LanguageUtils.getInstanse().getLanguageString("KeyType.PIN_KEY不能用于解密", "KeyType.PIN_KEY cannot be used for decryption"));
            case 2:
                spdev.PedDes(getKeyIndex(6, area) + 1,
                        btData.length, btData, bufOut, 0);
                break;
            case 3:
                spdev.PedDes((getKeyIndex(4, area))
                        + 1, btData.length, btData, bufOut, 0);
                break;
            default:
                throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyType不存在", "KeyType does not exist"));
        }

        LogUtil.i(getClass(), "解密后的数据:" + new String(bufOut));
        LogUtil.i(getClass(), BCDHelper.hex2DebugHexString(bufOut, bufOut.length));
        return BCDHelper.bcdToString(bufOut, 0, bufOut.length);
    }

    /**
     * 计算MAC.
     *
     * @param area  密钥索引
     * @param data  需要计算MAC的数据(hex字符串)
     * @param algorithmMode  MAC算法模式(0-3)
     * @return  结果
     */
    @JavascriptInterface
    public String calcMACNew(int area, String data, int algorithmMode) throws Exception {
        validateW9110();
        validateNull(data, "data");

        if (!(algorithmMode == 0 || algorithmMode == 1 || algorithmMode == 2|| algorithmMode == 3)) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("MAC加密模式错误", "MAC encryption mode error"));
        }

        // Mode 3 runs mac(String, int) at the MAC slot plus 1 (2 for area 1) and returns null on
        // error; modes 0 to 2 call PedGetMac at the MAC slot itself (1 for area 1).
        if (algorithmMode == 3) {
            try {
                byte[] bufMac = mac(data, getKeyIndex(4, area)
                        + 1);
                return BCDHelper.bcdToString(bufMac, 0, bufMac.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        byte[] bufMac = new byte[16];
        byte[] bufMacFin = new byte[8];

        byte[] btData = new byte[data.length() / 2 +
                data.length() % 2];
        byte[] bufOut = data.toString().getBytes();

        // data is packed from ASCII by fromASCIIToBCD, as in calcMAC(String, int).
        bufOut = BCDASCII.fromASCIIToBCD(bufOut, 0, bufOut.length, false);
        spdev.PedGetMac(getKeyIndex(4, area), bufOut.length, bufOut, bufMac,
                algorithmMode);
        System.arraycopy(bufMac, 0, bufMacFin, 0, 8);

        LogUtil.i(getClass(), "计算MAC后的数据：" + BCDHelper.hex2DebugHexString(bufMacFin, 8));
        return BCDHelper.bcdToString(bufMacFin, 0, 8);

    }

    /**
     * 加密磁道.
     *
     * @param area  密钥索引
     * @param track  磁道原文(hex字符串)
     * @return	加密后的磁道密文(hex字符串)
     */
    @JavascriptInterface
    public String encryptMagTrackNew(int area, String track) throws Exception {
        validateW9110();
        validateNull(track, "data");

        LogUtil.i(getClass(), "TrackValue = " + new String(track));
        // Its own SpFunctions instance performs the encryption below.
        SpFunctions inst = new SpFunctions();
        String len;
        String srcData = track.replace('=', 'D');
        LogUtil.i(getClass(), "等号替换为D以后的数据srcData" + srcData);
        int length = srcData.length();
        if (length > 50) {
            len = AppUtil.fillZeroLeft(length + "", 4);
            srcData = len + srcData;
        } else {
            srcData = length + srcData;
        }
        LogUtil.i(getClass(), "len:" + length);
        LogUtil.i(getClass(), "加长度以后的数据srcData" + srcData);
        // Example: 40 characters plus the prefix '40' make 42, padded with 6 zeros to 48.
        if (srcData.length() % 16 != 0) {
            srcData = srcData
                    + "0000000000000000".substring(0, (16 - (srcData.length() % 16)));
        }
        LogUtil.i(getClass(), "补0以后的数据srcData" + srcData);
        srcData.getBytes();

        byte[] btData = new byte[srcData.length() / 2 +
                srcData.length() % 2];
        btData = BCDHelper.stringToBcd(srcData,
                srcData.length());
        LogUtil.i(getClass(), "bcdData[" + btData.length + "] :" +
                BCDHelper.hex2DebugHexString(btData, btData.length));

        byte[] bufOut = new byte[btData.length];

        // Encrypts at the track slot itself (5 for area 1), without the + 1 used by
        // encryptDataNew.
        inst.PedDes(getKeyIndex(6, area), btData.length, btData, bufOut, 1);

        LogUtil.i(getClass(), "磁道加密后的数据:" + new String(bufOut));
        LogUtil.i(getClass(), BCDHelper.hex2DebugHexString(bufOut, bufOut.length));
        return BCDHelper.bcdToString(bufOut, 0, bufOut.length);
    }

    /**
     * 输入联机PIN,结果通过pinEventListener返回.
     *
     * @param area              密钥索引
     * @param cardNo         卡号PAN
     * @param length            允许的密码长度
     */
    @JavascriptInterface
    public void inputOnlinePinNew(int area, String cardNo, byte[] length)
            throws Exception {
        LogUtil.i(getClass(), "进入inputOnlinePin");
        LogUtil.i(getClass(), "panBlock为 " + cardNo);
        validateW9110();

        ListenerLock = false;
        isDukptKey = false;
        mPosSecManager.registerListener(pinEventListener);

        String setLength = "";

        for (int i = 0; i < length.length; i++) {
            setLength = setLength + length[i];
            if (i < length.length - 1) {
                setLength = setLength + ',';
            }
        }
        LogUtil.i(getClass(), "设置长度为 " + setLength);
        LogUtil.i(getClass(), "设置卡号为 " + mPosApp.mCurrTran.getCardNumber());

        // Same PAN rule as inputOnlinePin: null gives 16 zeros, fewer than 13 digits are
        // left-padded to 16, then the 12 digits before the last are kept.
        if (cardNo == null) {
            cardNo = "0000000000000000";
        } else if (cardNo.length() < 13) {
            String fmt = String.format("%%0%dd", 16 - cardNo.length());
            cardNo = String.format(fmt, 0) + cardNo;
        }
        cardNo = cardNo.substring(cardNo.length() - 13, cardNo.length() - 1);

        byte[] panBlockByte = new byte[24];
        int supply0 = 16 - cardNo.length();

        for (int i = 0; i < supply0; i++) {
            cardNo = "0" + cardNo;
        }

        System.arraycopy(cardNo.getBytes(), 0, panBlockByte, 0, 16);
        // An all-zero 8-byte array fills the last 8 bytes of the 24-byte block.
        byte[] random = new byte[8];
        System.arraycopy(random, 0, panBlockByte, 16, 8);
        // PIN slot getKeyIndex(3, area), e.g. 3 for area 1, the slot loadPinKeyBytesNew writes to.
        int keyIndex = getKeyIndex(3, area);
        LogUtil.i(getClass(), "pinkeyindex = " + keyIndex);
        // 60000 ms timeout; the return code is only logged and the block arrives through
        // onPedPinBlockRet.
        int iRet = mPosSecManager.PedGetPinBlock(1, keyIndex, 0,
                60000, panBlockByte, setLength);
        LogUtil.i(getClass(), "setPinLengthLimit iRet = " + iRet);
    }

    /**
     * 明文装载SM4密钥。
     *
     * @param index  索引
     * @param bufIn  密钥值 明文
     * @return  结果
     */
    @JavascriptInterface
    public boolean loadSM4KeyWithoutEncrypt(int index, byte[] bufIn) throws Exception {
        LogUtil.i(getClass(), "loadSM4KeyWithoutEncrypt");
        validateW9110();
        validateNull(bufIn, "keyValue");

        int iRet = 0;

        // 明文密钥不写入日志,只记录长度
        LogUtil.i(getClass(), "loadSM4KeyWithoutEncrypt[bufIn] length:" + bufIn.length);
        // Plain SM4 key written at the caller's index with PedWriteSM4; only the key length is
        // logged, and only 0 counts as success.
        iRet = spdev.PedWriteSM4(index, bufIn, bufIn.length);

        LogUtil.i(getClass(), "loadSM4KeyWithoutEncrypt[iRet]:" + iRet);
        return iRet == 0;
    }

    /**
     * 国密算法时，使用指定索引的密钥加密.
     *
     * @param area  密钥索引
     * @param data  数据(hex字符串)
     * @return 结果
     */
    @JavascriptInterface
    public String encryptDataSM4(int area, String data) throws Exception {
        validateW9110();
        validateNull(data, "data");

        byte[] btData = new byte[data.length() / 2 +
                data.length() % 2];
        btData = BCDHelper.stringToBcd(data,
                data.length());
        LogUtil.i(getClass(), "bcdData[" + btData.length + "] :" +
                BCDHelper.hex2DebugHexString(btData, btData.length));

        byte[] bufOut = new byte[btData.length];
        // area goes to PedDes as the index with no slot computation, in encrypt mode 1.
        spdev.PedDes(area, btData.length, btData, bufOut, 1);

        LogUtil.i(getClass(), "加密后的数据:" + BCDHelper.hex2DebugHexString(bufOut, bufOut.length));
        return BCDHelper.bcdToString(bufOut, 0, bufOut.length);
    }

    /**
     * 国密算法时，使用指定索引的密钥解密.
     *
     * @param area  密钥索引
     * @param data  数据(hex字符串)
     * @return 结果
     */
    @JavascriptInterface
    public String decryptDataSM4(int area, String data) throws Exception {
        validateW9110();
        validateNull(data, "data");

        byte[] btData = new byte[data.length() / 2 +
                data.length() % 2];
        btData = BCDHelper.stringToBcd(data,
                data.length());
        LogUtil.i(getClass(), "bcdData[" + btData.length + "] :" +
                BCDHelper.hex2DebugHexString(btData, btData.length));

        byte[] bufOut = new byte[btData.length];
        // area goes to PedDes as the index with no slot computation, in decrypt mode 0.
        spdev.PedDes(area, btData.length, btData, bufOut, 0);

        LogUtil.i(getClass(), "解密后的数据:" + new String(bufOut));
        LogUtil.i(getClass(), BCDHelper.hex2DebugHexString(bufOut, bufOut.length));
        return BCDHelper.bcdToString(bufOut, 0, bufOut.length);
    }

    /**
     * 获取密钥索引.
     *
     * @param area 区域(1-60)
     * @param keyType 密钥类型
     * @param id  密钥id(1-1000)
     * @return 类型为1时返回area,否则返回(area - 1) * 1000 + id
     */
    private int getKeyIndex(int area, int keyType, int id) throws Exception {
        LogUtil.i(getClass(), "getKeyIndex");
        validateInclude(keyType, "keyType", keyTypes);

        validateMinNumber(area, "area", 1);
        validateMaxNumber(area, "area", 60);
        validateMinNumber(id, "mkid", 1);
        validateMaxNumber(id, "mkid", 1000);

        // Type 1 has one record per area, so its index is the area itself; other types get (area -
        // 1) * 1000 + id, e.g. area 2, id 15 gives 1015 and area 60, id 1000 gives 60000. These
        // indexes name KeyTools records and owner lists, not device slots.
        int keyIndex = area;

        if (keyType != 1) {
            keyIndex = (area - 1) * 1000 + id;
        }

        LogUtil.i(getClass(), "keyid:" + keyIndex);
        return keyIndex;
    }

    /**
     * 按区域加载保护密钥
     *
     * @param area 区域,0时按loadProtectKeyNew2加载,否则为1-60
     * @param keyValue   密钥值
     * */
    @JavascriptInterface
    public boolean loadProtectKeyByArea(int area, String keyValue) throws Exception {
        LogUtil.i(getClass(), "loadProtectKeyByArea");

        // Area 0 goes to loadProtectKeyNew2 (plain load to slot 0x40) before any null check; areas
        // 1 to 60 go to loadTlk, which writes slot 61 and saves the key under (area, type 1) only
        // if the write succeeds.
        if (area == 0) {
            return loadProtectKeyNew2(keyValue);
        }else{
            validateNull(keyValue, "keyValue");

            validateMinNumber(area, "area", 1);
            validateMaxNumber(area, "area", 60);

            return loadTlk(area,keyValue);
        }
    }

    /**
     * 按区域加载保护密钥,SM4算法
     *
     * @param area 区域(1-60)
     * @param keyValue   密钥值,长度为32
     * */
    @JavascriptInterface
    public boolean loadProtectKeySM4ByArea(int area, String keyValue) throws Exception {
        LogUtil.i(getClass(), "loadProtectKeyByArea");
        validateNull(keyValue, "keyValue");

        validateMinNumber(area, "area", 1);
        validateMaxNumber(area, "area", 60);
        // The SM4 protect key must be exactly 32 hex digits.
        validateEqual(keyValue.length(), "keyValue长度", 32);

        return loadTlkSM4(area,keyValue);
    }

    /**
     * 根据区域以及密钥索引号写入主密钥,写入前先载入该区域的TLK
     * @param area  区域索引号
     * @param tmkid  隶属于该区域的密钥索引
     * @param mk  主密钥
     * @param kcv  用于校验该TMK是否写入成功,为null时不校验
     * @return 是否写入成功
     */
    @JavascriptInterface
    public boolean loadMainKeyWithKcvByArea(int area, int tmkid, String mk, String kcv) throws Exception {
        LogUtil.i(this.getClass(),"loadMainKeyWithKcvByArea");
        // Area 0 goes to loadMainKeyWithKcvNew2, where tmkid is a 0 to 10 master key number; other
        // areas accept tmkid 1 to 1000.
        if (area == 0) {
            return loadMainKeyWithKcvNew2(tmkid, mk, kcv);
        } else {
            validateNull(mk, "key");
            validateMinNumber(area, "area", 1);
            validateMaxNumber(area, "area", 60);
            validateMinNumber(tmkid, "tmkid", 1);
            validateMaxNumber(tmkid, "tmkid", 1000);
            // Loads the area's stored TLK into slot 61 so the key below can be loaded under it;
            // its result is not checked, so a missing TLK shows up as a failing LoadKey.
            LoadTlkOfArea(area);
            byte[] kcvByte = null;
            byte[] kcvchecks = new byte[5];
            if (kcv != null) {
                kcvByte = BCDHelper.stringToBcd(kcv, kcv.length());
                kcvchecks[0] = 0x04;
                System.arraycopy(kcvByte, 0, kcvchecks, 1, 4);
            }
            byte[] mkByte = new byte[mk.length() / 2 + mk.length() % 2];
            mkByte = BCDHelper.stringToBcd(mk, mk.length());
            LogUtil.i(this.getClass(), "AIDL主密钥索引为:" + tmkid);
            LogUtil.i(this.getClass(), "AIDL主密钥kcv为:" + kcv);
            if (kcvByte != null) {
                LogUtil.i(this.getClass(), "AIDL主密钥kcv byte为:" + BCDHelper.bcdToString(kcvByte, 0, kcvByte.length));
            }
            if (kcvByte != null) {
                LogUtil.i(this.getClass(), "kcv不为null");
                // Loads mk under TLK slot 61 into TMK slot 62; with a kcv the check mode is 1 and
                // LoadKey builds {4, kcv[0..3]}.
                if (!LoadKey(2, 61, 2, 62, mkByte.length, mkByte, 1, kcvByte)) {
                    return false;
                }
                int index = getKeyIndex(area, 2, tmkid);
                // Slot 62 is shared by every area, so the key is kept as 'havetlk&<mk>&<kcv>' (or
                // 'havetlk&<mk>' without kcv); LoadTmkOfArea splits it on '&' to reload the TLK
                // and repeat this same load later.
                return KeyTools.SaveKey(index, 2, "havetlk&" + mk + "&" + kcv);
            } else {
                LogUtil.i(this.getClass(), "kcv为null");
                if (!LoadKey(2, 61, 2, 62, mkByte.length, mkByte, 0, kcvchecks)) {
                    return false;
                }
                int index = getKeyIndex(area, 2, tmkid);
                return KeyTools.SaveKey(index, 2, "havetlk&" + mk);
            }
        }
    }

    /**
     * 根据区域以及密钥索引号写入SM4主密钥,写入前先载入该区域的SM4 TLK
     * @param area  区域索引号
     * @param tmkid  隶属于该区域的密钥索引
     * @param mk  主密钥
     * @param kcv  用于校验该TMK是否写入成功,为null时不校验
     * @return 是否写入成功
     */
    @JavascriptInterface
    public boolean loadMainKeyWithKcvSM4ByArea(int area, int tmkid, String mk, String kcv) throws Exception {
        LogUtil.i(this.getClass(),"loadMainKeyWithKcvByArea");
            validateNull(mk, "key");
        validateMinNumber(area, "area", 1);
        validateMaxNumber(area, "area", 60);
        validateMinNumber(tmkid, "tmkid", 1);
        validateMaxNumber(tmkid, "tmkid", 1000);
        // No area 0 path here; the key must be 32 hex digits.
        validateEqual(mk.length(), "key.length()", 32);//sm4 是16字节（32hex长度）

        // The area's SM4 TLK is loaded into slot 61 first; its result is not checked.
        LoadTlkSM4OfArea(area);
        byte[] kcvByte = null;
        byte[] kcvchecks = new byte[5];
        if (kcv != null) {
            kcvByte = BCDHelper.stringToBcd(kcv, kcv.length());
            kcvchecks[0] = 0x04;
            System.arraycopy(kcvByte, 0, kcvchecks, 1, 4);
        }
        byte[] mkByte = new byte[mk.length() / 2 + mk.length() % 2];
        mkByte = BCDHelper.stringToBcd(mk, mk.length());
        LogUtil.i(this.getClass(), "AIDL主密钥索引为:" + tmkid);
        LogUtil.i(this.getClass(), "AIDL主密钥kcv为:" + kcv);
        if (kcvByte != null) {
            LogUtil.i(this.getClass(), "AIDL主密钥kcv byte为:" + BCDHelper.bcdToString(kcvByte, 0, kcvByte.length));
        }
        if (kcvByte != null) {
            LogUtil.i(this.getClass(), "kcv不为null");
            if (!LoadKeySM4(2, 61, 2, 62, mkByte.length, mkByte, 1, kcvByte)) {
                return false;
            }
            int index = getKeyIndex(area, 2, tmkid);
            // Saved in the same 'havetlk&' format that LoadTmkSM4OfArea parses.
            return KeyTools.SaveKey(index, 2, "havetlk&" + mk + "&" + kcv);
        } else {
            LogUtil.i(this.getClass(), "kcv为null");
            if (!LoadKeySM4(2, 61, 2, 62, mkByte.length, mkByte, 0, kcvchecks)) {
                return false;
            }
            int index = getKeyIndex(area, 2, tmkid);
            return KeyTools.SaveKey(index, 2, "havetlk&" + mk);
        }
    }
    /**
     * 根据区域以及密钥索引号写入明文主密钥
     * @param area  区域索引号
     * @param tmkid  隶属于该区域的密钥索引
     * @param mk  明文tmk
     * @return 是否写入成功
     */
    @JavascriptInterface
    public boolean loadMainKeyByArea(int area, int tmkid, String mk) throws Exception {
        LogUtil.i(this.getClass(),"loadMainKeyByArea");
        // Area 0 goes to loadMainKeyNew with tmkid as the master key index.
        if (area == 0) {
            return loadMainKeyNew(tmkid, mk);
        } else {
            validateMinNumber(area, "area", 1);
            validateMaxNumber(area, "area", 60);
            validateMinNumber(tmkid, "index", 1);
            validateMaxNumber(tmkid, "index", 1000);
            byte[] mkByte = BCDHelper.stringToBcd(mk, mk.length());
            LogUtil.i(this.getClass(), "AIDL主密钥索引为:" + tmkid);
            byte[] kcvchecks = new byte[5];
            // Plain load (source 0, 0) into TMK slot 62 with a {4, 0, 0, 0, 0} check buffer in
            // mode 0.
            if (!LoadKey(0, 0, 2, 62, mkByte.length, mkByte, 0, kcvchecks)) {
                return false;
            }
            try {
                // Write result 0 is reported only after a successful load; a failed LoadKey
                // returns false before any report.
                mPosSecManager.SysSetWriteKeyResult(0);
            } catch (Exception e) {

            }
            int index = getKeyIndex(area, 2, tmkid);
            // The plain key is saved without the 'havetlk' prefix; LoadTmkOfArea reloads such
            // entries directly, and UpdateMainKeyByArea accepts only such entries.
            return KeyTools.SaveKey(index, 2, mk);
        }
    }

    /**
     * 根据区域以及密钥索引号写入SM4明文主密钥
     * @param area  区域索引号
     * @param tmkid  隶属于该区域的密钥索引
     * @param mk  明文tmk
     * @return 是否写入成功
     */
    @JavascriptInterface
    public boolean loadMainKeySM4ByArea(int area, int tmkid, String mk) throws Exception {
        LogUtil.i(this.getClass(),"loadMainKeySM4ByArea");
        validateMinNumber(area, "area", 1);
        validateMaxNumber(area, "area", 60);
        validateMinNumber(tmkid, "index", 1);
        validateMaxNumber(tmkid, "index", 1000);
        validateEqual(mk.length(), "key.length()", 32);//sm4 是16字节（32hex长度）

        byte[] mkByte = BCDHelper.stringToBcd(mk, mk.length());
        LogUtil.i(this.getClass(), "AIDL主密钥索引为:" + tmkid);
        byte[] kcvchecks = new byte[5];
        // Plain SM4 load into TMK slot 62, then the key is saved under (area, type 2, tmkid)
        // without a prefix.
        if (!LoadKeySM4(0, 0, 2, 62, mkByte.length, mkByte, 0, kcvchecks)) {
            return false;
        }
        try {
            mPosSecManager.SysSetWriteKeyResult(0);
        } catch (Exception e) {

        }
        int index = getKeyIndex(area, 2, tmkid);
        return KeyTools.SaveKey(index, 2, mk);
    }
    /**
     * 更新该tmkid的主密钥
     * @param area 该主密钥所属的区域
     * @param tmkid  主密钥的id
     * @param key 新的主密钥密文,由原主密钥加密
     * @return 是否写入成功
     */
    @JavascriptInterface
    public boolean UpdateMainKeyByArea(int area, int tmkid, String key) throws Exception {
        LogUtil.i(this.getClass(),"UpdateMainKeyByArea");
        validateNull(key, "key");
        // Reads the stored TMK for (area, tmkid); getKeyIndex applies the area and id range
        // checks.
        String oldtmk = KeyTools.GetKeyString(getKeyIndex(area, 2, tmkid), 2);
        if (oldtmk == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("主密钥未载入,无法update,第一次写入明文请使用loadMainKeyByArea接口", "The main key is unloaded, unable to update, and the first time it is written in clear, please use the loadMainKeyByArea interface"));
        } else {
            LogUtil.i(this.getClass(), "待更新key为  " + key);
            // A 'havetlk' entry holds the prefix and ciphertext rather than a plain key, so it
            // cannot serve as the DES key here and is rejected.
            if (oldtmk.startsWith("havetlk")) {
                throw new Exception(LanguageUtils.getInstanse().getLanguageString("此接口无法支持存在顶层TLK情况下的TMK更新", "This interface cannot support TMK updates with top-level TLK"));
            }
            // DES.DES_3_ECB with mode 1 combines the new key text with the stored old plain key;
            // the output is loaded as the new plain key through loadMainKeyByArea, which also
            // replaces the stored string.
            String nkey = DES.DES_3_ECB(key, oldtmk, 1);
            return loadMainKeyByArea(area, tmkid, nkey);
        }
    }
    /**
     * 更新该tmkid SM4的主密钥
     * @param area 该主密钥所属的区域
     * @param tmkid  主密钥的id
     * @param key 新的主密钥密文,由原主密钥加密
     * @return 是否写入成功
     */
    @JavascriptInterface
    public boolean UpdateMainKeySM4ByArea(int area, int tmkid, String key) throws Exception {
        LogUtil.i(this.getClass(),"UpdateMainKeySM4ByArea");
        validateNull(key, "key");
        validateEqual(key.length(), "key.length()", 32);//sm4 是16字节（32hex长度）

        String oldtmk = KeyTools.GetKeyString(getKeyIndex(area, 2, tmkid), 2);
        if (oldtmk == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("主密钥未载入,无法update,第一次写入明文请使用loadMainKeyByArea接口", "The main key is unloaded, unable to update, and the first time it is written in clear, please use the loadMainKeyByArea interface"));
        } else {
            LogUtil.i(this.getClass(), "待更新key为  " + key);
            if (oldtmk.startsWith("havetlk")) {
                throw new Exception(LanguageUtils.getInstanse().getLanguageString("此接口无法支持存在顶层TLK情况下的TMK更新", "This interface cannot support TMK updates with top-level TLK"));
            }
            // SMS4.decodeSMS4 takes the new key bytes and the stored old key bytes; its hex result
            // is loaded as the new plain SM4 key.
            byte[] nkey = SMS4.decodeSMS4(BCDHelper.stringToBcd(key, key.length()), BCDHelper.stringToBcd(oldtmk, oldtmk.length()));
            return loadMainKeySM4ByArea(area, tmkid, BCDHelper.bcdToString(nkey, 0, nkey.length));
        }
    }
    /**
     * 根据区域索引号以及该区域的密钥索引号写入mac密钥
     * @param area 该密钥所有者或使用者的区域号
     * @param mkid 该密钥的索引号
     * @param keyValue 该密钥的值
     * @param kcv checkValue,为null时不校验
     * @return 是否写入成功
     */
    @JavascriptInterface
    public boolean loadMacKeyByArea(int area, int mkid, String keyValue, String kcv) throws Exception {
        LogUtil.i(this.getClass(),"loadWorkKey");
        // Area 0 goes to loadMacKeyNew, where mkid is a 1 to 10 master key number.
        if (area == 0) {
            return loadMacKeyNew(mkid, keyValue, kcv);
        } else {
            validateNull(keyValue, "keyValue");
            if (keyValue.length() % 2 > 0) {
                throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue长度不能被2整除", "The length of keyValue cannot be divisible by 2"));
            }
            validateMinNumber(area, "area", 1);
            validateMaxNumber(area, "area", 60);
            validateMinNumber(mkid, "mkid", 1);
            validateMaxNumber(mkid, "mkid", 1000);
            byte[] mkByte;
            // The area's TMK is first reloaded into slot 62 from its stored string; if that fails,
            // false is returned and nothing else happens.
            if (LoadTmkOfArea(area, mkid)) {
                byte[] kcvByte;
                if (kcv != null) {
                    mkByte = BCDHelper.stringToBcd(keyValue, keyValue.length());
                    kcvByte = BCDHelper.stringToBcd(kcv, kcv.length());
                    // Loads the MAC key under TMK slot 62 into type 4 slot 62, with check mode 1
                    // and the kcv when one is given.
                    if (!LoadKey(2, 62, 4, 62, mkByte.length, mkByte, 1, kcvByte)) {
                        return false;
                    }
                    // The calling app (vData.appPackageName) is added as an owner before the key
                    // is saved, so OwnerPermission accepts it later.
                    addKeyOwner(area, mkid, 4, GlobalTransData.getInstance().vData.appPackageName);
                    int index = getKeyIndex(area, 4, mkid);
                    // The key is saved as given, so LoadTakOfArea can repeat the same load under
                    // the reloaded TMK.
                    return KeyTools.SaveKey(index, 4, keyValue);
                } else {
                    mkByte = BCDHelper.stringToBcd(keyValue, keyValue.length());
                    kcvByte = new byte[5];
                    if (!LoadKey(2, 62, 4, 62, mkByte.length, mkByte, 0, kcvByte)) {
                        return false;
                    }
                    addKeyOwner(area, mkid, 4, GlobalTransData.getInstance().vData.appPackageName);
                    int index = getKeyIndex(area, 4, mkid);
                    return KeyTools.SaveKey(index, 4, keyValue);
                }
            } else {
                return false;
            }
        }
    }


    /**
     * 根据区域索引号以及该区域的密钥索引号写入SM4 mac密钥
     * @param area 该密钥所有者或使用者的区域号
     * @param mkid 该密钥的索引号
     * @param keyValue 该密钥的值
     * @param kcv checkValue,为null时不校验
     * @return 是否写入成功
     */
    @JavascriptInterface
    public boolean loadMacKeySM4ByArea(int area, int mkid, String keyValue, String kcv) throws Exception {
        LogUtil.i(this.getClass(),"loadWorkKey");
            validateNull(keyValue, "keyValue");
            if (keyValue.length() % 2 > 0) {
                throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue长度不能被2整除", "The length of keyValue cannot be divisible by 2"));
            }
            validateMinNumber(area, "area", 1);
            validateMaxNumber(area, "area", 60);
            validateMinNumber(mkid, "mkid", 1);
            validateMaxNumber(mkid, "mkid", 1000);
            byte[] mkByte;
            // No area 0 path; the SM4 TMK is reloaded with LoadTmkSM4OfArea before the MAC key is
            // loaded and saved under type 4.
            if (LoadTmkSM4OfArea(area, mkid)) {
                byte[] kcvByte;
                if (kcv != null) {
                    mkByte = BCDHelper.stringToBcd(keyValue, keyValue.length());
                    kcvByte = BCDHelper.stringToBcd(kcv, kcv.length());
                    if (!LoadKeySM4(2, 62, 4, 62, mkByte.length, mkByte, 1, kcvByte)) {
                        return false;
                    }
                    // The caller is recorded as owner before the key string is saved.
                    addKeyOwner(area, mkid, 4, GlobalTransData.getInstance().vData.appPackageName);
                    int index = getKeyIndex(area, 4, mkid);
                    return KeyTools.SaveKey(index, 4, keyValue);
                } else {
                    mkByte = BCDHelper.stringToBcd(keyValue, keyValue.length());
                    kcvByte = new byte[5];
                    if (!LoadKeySM4(2, 62, 4, 62, mkByte.length, mkByte, 0, kcvByte)) {
                        return false;
                    }
                    addKeyOwner(area, mkid, 4, GlobalTransData.getInstance().vData.appPackageName);
                    int index = getKeyIndex(area, 4, mkid);
                    return KeyTools.SaveKey(index, 4, keyValue);
                }
            } else {
                return false;
            }
    }

    /**
     * 根据区域索引号以及该区域的密钥索引号写入pin密钥
     * @param area 该密钥所有者或使用者的区域号
     * @param pinkeyid  该密钥的索引号
     * @param keyValue 该密钥的值
     * @param kcv 用于校验是否灌装成功,为null时不校验
     * @return 是否写入成功
     */
    @JavascriptInterface
    public boolean loadPinKeyByArea(int area, int pinkeyid, String keyValue, String kcv) throws Exception {
        LogUtil.i(this.getClass(), "loadPinKeyByArea");
        if (area == 0) {
            // Area 0 goes to loadPinKeyNew with pinkeyid as the master key number.
            return loadPinKeyNew(pinkeyid, keyValue, kcv);
        } else {
                validateNull(keyValue, "keyValue");
                if (keyValue.length() % 2 > 0) {
                    throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue长度不能被2整除", "The length of keyValue cannot be divisible by 2"));
                }
                validateMinNumber(area, "area", 1);
                validateMaxNumber(area, "area", 60);
                validateMinNumber(pinkeyid, "mkid", 1);
                validateMaxNumber(pinkeyid, "mkid", 1000);
                byte[] mkByte;
                // The area's TMK is reloaded into slot 62 first; failure returns false.
                if (LoadTmkOfArea(area, pinkeyid)) {
                    byte[] kcvByte;
                    if (kcv != null) {
                        mkByte = BCDHelper.stringToBcd(keyValue, keyValue.length());
                        kcvByte = BCDHelper.stringToBcd(kcv, kcv.length());
                        // Loads the PIN key under slot 62 into type 3 slot 62; check mode 1 only
                        // when a kcv is given.
                        if (!LoadKey(2, 62, 3, 62, mkByte.length, mkByte, 1, kcvByte)) {
                            return false;
                        }
                        // Owner is recorded under type 3, the type OwnerPermission checks in
                        // inputOnlinePinByArea.
                        addKeyOwner(area, pinkeyid, 3, GlobalTransData.getInstance().vData.appPackageName);
                        int index = getKeyIndex(area, 3, pinkeyid);
                        return KeyTools.SaveKey(index, 3, keyValue);
                    } else {
                        mkByte = BCDHelper.stringToBcd(keyValue, keyValue.length());
                        kcvByte = new byte[5];
                        if (!LoadKey(2, 62, 3, 62, mkByte.length, mkByte, 0, kcvByte)) {
                            return false;
                        }
                        addKeyOwner(area, pinkeyid, 3, GlobalTransData.getInstance().vData.appPackageName);
                        int index = getKeyIndex(area, 3, pinkeyid);
                        return KeyTools.SaveKey(index, 3, keyValue);
                    }
                } else {
                    return false;
                }
        }
    }

    /**
     * 根据区域索引号以及该区域的密钥索引号写入SM4 pin密钥
     * @param area 该密钥所有者或使用者的区域号
     * @param pinkeyid  该密钥的索引号
     * @param keyValue 该密钥的值
     * @param kcv 用于校验是否灌装成功,为null时不校验
     * @return 是否写入成功
     */
    @JavascriptInterface
    public boolean loadPinKeySM4ByArea(int area, int pinkeyid, String keyValue, String kcv) throws Exception {
        LogUtil.i(this.getClass(), "loadPinKeyByArea");
            validateNull(keyValue, "keyValue");
            if (keyValue.length() % 2 > 0) {
                throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue长度不能被2整除", "The length of keyValue cannot be divisible by 2"));
            }
            validateMinNumber(area, "area", 1);
            validateMaxNumber(area, "area", 60);
            validateMinNumber(pinkeyid, "mkid", 1);
            validateMaxNumber(pinkeyid, "mkid", 1000);
            byte[] mkByte;
            // Same flow as loadPinKeyByArea with the SM4 TMK reload and LoadKeySM4, without an
            // area 0 path.
            if (LoadTmkSM4OfArea(area, pinkeyid)) {
                byte[] kcvByte;
                if (kcv != null) {
                    mkByte = BCDHelper.stringToBcd(keyValue, keyValue.length());
                    kcvByte = BCDHelper.stringToBcd(kcv, kcv.length());
                    if (!LoadKeySM4(2, 62, 3, 62, mkByte.length, mkByte, 1, kcvByte)) {
                        return false;
                    }
                    addKeyOwner(area, pinkeyid, 3, GlobalTransData.getInstance().vData.appPackageName);
                    int index = getKeyIndex(area, 3, pinkeyid);
                    return KeyTools.SaveKey(index, 3, keyValue);
                } else {
                    mkByte = BCDHelper.stringToBcd(keyValue, keyValue.length());
                    kcvByte = new byte[5];
                    if (!LoadKeySM4(2, 62, 3, 62, mkByte.length, mkByte, 0, kcvByte)) {
                        return false;
                    }
                    addKeyOwner(area, pinkeyid, 3, GlobalTransData.getInstance().vData.appPackageName);
                    int index = getKeyIndex(area, 3, pinkeyid);
                    return KeyTools.SaveKey(index, 3, keyValue);
                }
            } else {
                return false;
            }
    }
    /**
     * 根据区域索引号以及该区域的密钥索引号写入磁道密钥
     * @param area 该密钥所有者或使用者的区域号
     * @param tdkeyid  该密钥的索引号
     * @param keyValue 该密钥的值
     * @param kcv 用于校验是否灌装成功,为null时不校验
     * @return 是否写入成功
     */
    @JavascriptInterface
    public boolean loadTDKeyByArea(int area, int tdkeyid, String keyValue, String kcv) throws Exception {
        LogUtil.i(this.getClass(), "loadTDKeyByArea");
        if (area == 0) {
            // Area 0 goes to loadTDKeyNew with tdkeyid as the master key number.
            return loadTDKeyNew(tdkeyid, keyValue, kcv);
        } else {
                validateNull(keyValue, "keyValue");
                if (keyValue.length() % 2 > 0) {
                    throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue长度不能被2整除", "The length of keyValue cannot be divisible by 2"));
                }
                validateMinNumber(area, "area", 1);
                validateMaxNumber(area, "area", 60);
                validateMinNumber(tdkeyid, "mkid", 1);
                validateMaxNumber(tdkeyid, "mkid", 1000);
                byte[] mkByte;
                // The area's TMK is reloaded into slot 62 first; failure returns false.
                if (LoadTmkOfArea(area, tdkeyid)) {
                    byte[] kcvByte;
                    if (kcv != null) {
                        mkByte = BCDHelper.stringToBcd(keyValue, keyValue.length());
                        kcvByte = BCDHelper.stringToBcd(kcv, kcv.length());
                        // Loads the track key under slot 62 into type 6 slot 62; check mode 1 only
                        // when a kcv is given.
                        if (!LoadKey(2, 62, 6, 62, mkByte.length, mkByte, 1, kcvByte)) {
                            return false;
                        }
                        addKeyOwner(area, tdkeyid, 6, GlobalTransData.getInstance().vData.appPackageName);
                        int index = getKeyIndex(area, 6, tdkeyid);
                        // Saved under type 6, where LoadTekOfArea reads it back.
                        return KeyTools.SaveKey(index, 6, keyValue);
                    } else {
                        mkByte = BCDHelper.stringToBcd(keyValue, keyValue.length());
                        kcvByte = new byte[5];
                        if (!LoadKey(2, 62, 6, 62, mkByte.length, mkByte, 0, kcvByte)) {
                            return false;
                        }
                        addKeyOwner(area, tdkeyid, 6, GlobalTransData.getInstance().vData.appPackageName);
                        int index = getKeyIndex(area, 6, tdkeyid);
                        return KeyTools.SaveKey(index, 6, keyValue);
                    }
                } else {
                    return false;
                }
        }
    }

    /**
     * 根据区域索引号以及该区域的密钥索引号写入SM4磁道密钥
     * @param area 该密钥所有者或使用者的区域号
     * @param tdkeyid  该密钥的索引号
     * @param keyValue 该密钥的值
     * @param kcv 用于校验是否灌装成功,为null时不校验
     * @return 是否写入成功
     */
    @JavascriptInterface
    public boolean loadTDKeySM4ByArea(int area, int tdkeyid, String keyValue, String kcv) throws Exception {
        LogUtil.i(this.getClass(), "loadTDKeyByArea");
            validateNull(keyValue, "keyValue");
            if (keyValue.length() % 2 > 0) {
                throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue长度不能被2整除", "The length of keyValue cannot be divisible by 2"));
            }
            validateMinNumber(area, "area", 1);
            validateMaxNumber(area, "area", 60);
            validateMinNumber(tdkeyid, "mkid", 1);
            validateMaxNumber(tdkeyid, "mkid", 1000);
            byte[] mkByte;
            // Same flow as loadTDKeyByArea with the SM4 TMK reload and LoadKeySM4, without an area
            // 0 path.
            if (LoadTmkSM4OfArea(area, tdkeyid)) {
                byte[] kcvByte;
                if (kcv != null) {
                    mkByte = BCDHelper.stringToBcd(keyValue, keyValue.length());
                    kcvByte = BCDHelper.stringToBcd(kcv, kcv.length());
                    if (!LoadKeySM4(2, 62, 6, 62, mkByte.length, mkByte, 1, kcvByte)) {
                        return false;
                    }
                    addKeyOwner(area, tdkeyid, 6, GlobalTransData.getInstance().vData.appPackageName);
                    int index = getKeyIndex(area, 6, tdkeyid);
                    return KeyTools.SaveKey(index, 6, keyValue);
                } else {
                    mkByte = BCDHelper.stringToBcd(keyValue, keyValue.length());
                    kcvByte = new byte[5];
                    if (!LoadKeySM4(2, 62, 6, 62, mkByte.length, mkByte, 0, kcvByte)) {
                        return false;
                    }
                    addKeyOwner(area, tdkeyid, 6, GlobalTransData.getInstance().vData.appPackageName);
                    int index = getKeyIndex(area, 6, tdkeyid);
                    return KeyTools.SaveKey(index, 6, keyValue);
                }
            } else {
                return false;
            }
    }

	/**
	 * 把Sn密钥写入到安全区域
	 * 
	 * @param snKey
	 *            密钥的十六进制字符串，长度需为16的倍数
	 * @return true 成功， 否则失败
	 */
	public boolean loadSnKey(String snKey) throws Exception {
		// Rejects null and any length that is not a multiple of 16 hex digits: 32 passes, 40
		// throws.
		if(snKey == null || snKey.length() % 16 != 0){
			LogUtil.e(getClass(), "序列号密钥格式错误！");
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("序列号密钥格式错误！", "Key format error of serial number!"));
		}
		byte[] key = BCDHelper.stringToBcd(snKey, snKey.length());
		// Loaded in plain form as type 6 into slot 64, the index encryptDataBySnKey encrypts with.
		boolean b = LoadKeySM4(0, 0, 6, 64, key.length, key, 0, new byte[5]);
		if (b) {
			LogUtil.e(getClass(), "序列号密钥载入成功！");
			// The version check and the write-result report share one try block; if either throws,
			// the report is skipped and the load still counts as successful.
			try {
				validateSdkVersion("2.1.26_20170608");
				mPosSecManager.PedSetWriteKeyResult(1, 0);
			} catch (Exception e) {
			}
			// Saved under index 1, type 16, which loadSnk reads back; the save result does not
			// affect the return value.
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
		
		// The stored SN key is loaded into slot 64 before each calculation; if loadSnk returns
		// false this throws.
		if(!loadSnk()){
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("载入sn密钥出错", "Load the sn key error"));
		}
		
		// The fixed device serial from AppTools.getFixedDeviceSn is prefixed to data, and the
		// character bytes of the combined text are MACed, not a hex decoding of it.
		String machineSn = AppTools.getFixedDeviceSn(sn);
		
		try {
			byte[] mac = macSM4(machineSn + data);
			LogUtil.i(getClass(), "计算MAC后的数据："+BCDHelper.hex2DebugHexString(mac, mac.length));
			// mac holds 8 ASCII hex characters, so the result is an 8-character string; any
			// exception in the calculation gives null.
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
		byte[] data = new byte[(hexData.length() / 2) + (hexData.length() % 2)];

		byte[] bcd_data = BCDHelper.stringToBcd(hexData, hexData.length());
		LogUtil.i(getClass(), "bcdData[" + bcd_data.length + "] :" + BCDHelper.hex2DebugHexString(bcd_data, bcd_data.length));
		
		byte[] b = new byte[bcd_data.length];
		// Encrypts at slot 64; the return code is only logged, so the hex of the output buffer is
		// returned either way.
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
		// Uses the string's character bytes, not a hex decoding.
		return macSM4(data.getBytes());
	}
	
	private byte[] macSM4(byte[] data) throws Exception{
		LogUtil.i(getClass(), "唯一标识计算数据bytes  " + BCDHelper.bcdToString(data, 0, data.length));
		// 按16字节分段异或，最后一段不足补0
		int TM1_segNum = (data.length + 0xf)/0x10;
		int curentOffset = 0;
		byte[] TM2 = null;
		// Example: 20 bytes give 2 segments, the second holding 4 data bytes and 12 zeros.
		for (int i = 0; i < TM1_segNum; i++) {
			byte[] tmp = new byte[0x10];
			if (i != TM1_segNum - 1) {
				System.arraycopy(data, curentOffset, tmp, 0x00, 0x10);
				curentOffset += 0x10;
			} else {
				System.arraycopy(data, curentOffset, tmp, 0x00, data.length - curentOffset);
			}

			if (i != 0) {
				TM2 = PSAM.XOR(TM2, tmp);
			} else {
				TM2 = tmp;
			}
		}
		System.out.println("TM2--edate:" + PSAM.bytes2HexString(TM2));
		// The 16-byte fold becomes 32 hex characters as ASCII; the first 16 are encrypted with the
		// SN key, the result is XORed with the last 16 and encrypted again.
		TM2 = PSAM.bytes2HexString(PSAM.subByte(TM2, 0x00, 0x10)).getBytes();
		System.out.println("TM2:" + PSAM.bytes2HexString(TM2));
		String TM3 = PSAM.bytes2HexString(PSAM.subByte(TM2, 0x00, 0x10));
		System.out.println("TM3:" + TM3);
		String das = encryptDataBySnKey(TM3);
		System.out.println("TM4--das:" + das);
		byte[] TM4 = PSAM.hexString2Bytes(das);
		System.out.println("TM4:" + PSAM.bytes2HexString(TM4));
		String TM5 = encryptDataBySnKey(PSAM.bytes2HexString(PSAM.XOR(TM4, PSAM.subByte(TM2, 0x10, 0x20))));
		System.out.println("TM5:" + TM5);
		// Returns the first 8 characters of the last hex text as ASCII bytes.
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
		
		// Area 0 has no stored TLK and returns false before the range checks.
		if(area == 0){
			return false;
		}
		
		validateMinNumber(area, "area", 1);
		validateMaxNumber(area, "area", 60);
		
		// The TLK string saved by loadTlk under (area, type 1) is loaded in plain form into slot
		// 61; a missing string or a failed load gives false.
		String tlk = KeyTools.GetKeyString(area, 1);
		LogUtil.i(getClass(), area + "区域TLK = " + (tlk == null ? "null" : "******"));
		if (tlk != null) {
			byte[] key = BCDHelper.stringToBcd(tlk, tlk.length());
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
		
		// Reads the same type 1 record (loadTlkSM4 saves there too) and loads it with LoadKeySM4;
		// there is no area 0 shortcut.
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
		// A stored TMK is either plain hex or 'havetlk&<cipher>[&<kcv>]', as written by the ByArea
		// master key loaders.
		if (tmk != null) {
			if (tmk.startsWith("havetlk")) {
				// 先加载TLK
				LoadTlkOfArea(area);
				// 存储的格式:havetlk&密钥密文[&密钥校验码]
				String[] tmklist = tmk.split("&");
				LogUtil.i(getClass(), "tmklist.length = " + tmklist.length);
				LogUtil.i(getClass(), "tmklist.toString = " + tmklist.toString());
				// Three parts reload with check mode 1 and the saved kcv, two parts with mode 0;
				// any other count gives false. Both load under TLK slot 61 into TMK slot 62, which
				// is why the TLK is loaded just before.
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
				// Plain entries are loaded directly (source 0, 0) into slot 62.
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
		// Same format and branches as LoadTmkOfArea, using the SM4 TLK reload and LoadKeySM4.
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
		// Area 0 gives false; otherwise a TMK that cannot be reloaded throws instead of returning
		// false.
		if(area == 0){
			return false;
		}
		// 1.首先确保主密钥载入
		if (!LoadTmkOfArea(area, mkid)) {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("载入TMK失败", "Failed to load TMK"));
		}
		LogUtil.i(getClass(), "载入TMK成功");
		// Reads the MAC key string saved by loadMacKeyByArea under (area, type 4, mkid).
		String tak = KeyTools.GetKeyString(getKeyIndex(area, 4, mkid), 4);
		byte[] key_tak = BCDHelper.stringToBcd(tak, tak.length());
		LogUtil.i(getClass(), "TAK = " + (tak == null ? "null" : "******"));
		// 2.用TMK加载TAK
		LoadKey(2, 62, 5, 63, key_tak.length, key_tak, 0, new byte[5]);
		// The key is loaded twice under TMK slot 62: as type 5 into slot 63, which
		// encryptDataByArea, decryptDataByArea and calcMACByArea mode 3 use through PedDes, and as
		// type 4 into slot 62, which calcMACByArea modes 0 to 2 use through PedGetMac. Only this
		// second load decides the result.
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
		// No area 0 check here; the stored MAC key is loaded as type 5 into slot 63 and as type 4
		// into slot 62 under the SM4 TMK.
		String tak = KeyTools.GetKeyString(getKeyIndex(area, 4, mkid), 4);
		byte[] key_tak = BCDHelper.stringToBcd(tak, tak.length());
		LogUtil.i(getClass(), "TAK = " + (tak == null ? "null" : "******"));
		// 2.用TMK加载TAK
		LoadKeySM4(2, 62, 5, 63, key_tak.length, key_tak, 0, new byte[5]);
		// Only this second load decides the result.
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
		// Area 0 gives false; a TMK that cannot be reloaded throws.
		if(area == 0){
			return false;
		}
		// 1.首先确保主密钥载入
		if (!LoadTmkOfArea(area, mkid)) {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("载入TMK失败", "Failed to load TMK"));
		}
		LogUtil.i(getClass(), "载入TMK成功");
		// PIN key string saved by loadPinKeyByArea under type 3.
		String tpk = KeyTools.GetKeyString(getKeyIndex(area, 3, mkid), 3);
		byte[] key_tpk = BCDHelper.stringToBcd(tpk, tpk.length());
		LogUtil.i(getClass(), "TPK = " + (tpk == null ? "null" : "******"));

		// 再用生效的TMK载入生效的PIN
		LoadKey(2, 62, 5, 63, key_tpk.length, key_tpk, 0, new byte[5]);
		// This load puts the PIN key as type 3 into slot 62, the index inputOnlinePinByArea asks
		// PedGetPinBlock to use; the type 5 copy in slot 63 serves encryptDataByArea type 1.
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
		// PIN key string saved by loadPinKeySM4ByArea under type 3.
		String tpk = KeyTools.GetKeyString(getKeyIndex(area, 3, mkid), 3);
		byte[] key_tpk = BCDHelper.stringToBcd(tpk, tpk.length());
		LogUtil.i(getClass(), "TPK = " + (tpk == null ? "null" : "******"));

		// 再用生效的TMK载入生效的PIN
		LoadKeySM4(2, 62, 5, 63, key_tpk.length, key_tpk, 0, new byte[5]);
		// Type 3 copy in slot 62 for inputOnlinePinSM4ByArea; only this load decides the result.
		boolean ret = LoadKeySM4(2, 62, 3, 62, key_tpk.length, key_tpk, 0, new byte[5]);
		LogUtil.i(getClass(), "ret = " + ret);
		if (ret) {
			return true;
		}
		return false;
	}
	
	

	/**
	 * Reloads the area's TMK, then loads the track key saved under type 6 twice: as type 5 into
	 * slot 63 for PedDes and as type 6 into slot 62. Area 0 gives false and a TMK that cannot be
	 * reloaded throws.
	 */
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

		// Only this type 6 load decides the result.
		boolean ret = LoadKey(2, 62, 6, 62, key_tek.length, key_tek, 0, new byte[5]);
		LogUtil.i(getClass(), "ret = " + ret);
		if (ret) {
			return true;
		}
		return false;
	}
	
	
	

	/**
	 * SM4 form of LoadTekOfArea, without the area 0 shortcut.
	 */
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
	
	

	/**
	 * Writes a plain TLK to slot 61 and, only when that succeeds, saves it under (index, type 1)
	 * so LoadTlkOfArea can reload it; the outcome is also reported to the security manager as 2 or
	 * 0.
	 */
	private boolean loadTlk(int index, String value) throws Exception {
		LogUtil.i(getClass(), "loadTlk");
		// A null value returns false before the validateNull call.
		if (value == null) {
			return false;
		}
		validateNull(value, "key");
		byte[] tlk = BCDHelper.stringToBcd(value, value.length());
		LogUtil.i(getClass(), "AIDLtlk索引为:" + index);
		LogUtil.i(getClass(), "AIDLtlk长度:" + value.length());
		LogUtil.i(getClass(), "AIDLtlkbyte长度:" + tlk.length);
		int ret = spdev.PedWriteTMK(tlk, 61, tlk.length);
		if (ret != 0) {
			LogUtil.i(getClass(), "载入主密钥失败 " + ret);
			try {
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
	
	/**
	 * SM4 counterpart of loadTlk, written with PedWriteTMKSM4 and saved under the same type 1
	 * record.
	 */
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
	
	/**
	 * Reloads the SN key string saved by loadSnKey (index 1, type 16) into slot 64 in plain SM4
	 * form; unlike loadSnKey it does not save the string again.
	 */
	private boolean loadSnk() throws Exception {
		LogUtil.i(getClass(), "loadSnk");
		String value = KeyTools.GetKeyString(1, 16);
		validateNull(value, "key");
		byte[] snk = BCDHelper.stringToBcd(value, value.length());
		LogUtil.i(getClass(), "AIDLsnk长度:" + value.length());
		LogUtil.i(getClass(), "AIDLsnkbyte长度:" + snk.length);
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

	@JavascriptInterface
	public String encryptDataByArea(int area, int mkid, int keyType, String data) throws Exception {
		// Area 0 passes mkid as the area argument of encryptDataNew, so there it is a 1 to 10
		// master key number.
		if(area == 0){
			// 正常流程使用
			return encryptDataNew(mkid, keyType, data);
		}
		validateNull(data, "data");
		validateMinNumber(area, "area",1);
		validateMaxNumber(area, "area", 60);

		validateMinNumber(mkid, "mkid",1);
		validateMaxNumber(mkid, "mkid", 1000);

		// The owner list is looked up with keyType as passed (1, 2 or 3); permission fails only
		// when that list exists, is non-empty and lacks the calling package.
		if (!OwnerPermission(area, mkid, keyType)) {
			LogUtil.e(getClass(), "用户非法，请添加owner列表");
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("用户非法，请添加owner列表", "User is illegal, please add owner list"));
		}

		byte[] inData = new byte[data.length() / 2 + data.length() % 2];
		byte[] EPB = BCDHelper.stringToBcd(data, data.length());
		LogUtil.i(getClass(), "bcdData[" + EPB.length + "]");
		byte[] outData = new byte[EPB.length];

		// Each type reloads its key chain (TMK, then the work key into slots 62 and 63) and
		// encrypts at slot 63; a failed work key load returns null, while a failed TMK reload
		// throws from the loader.
		switch (keyType) {
		case 1:
			// tpk
			if (!LoadTpkOfArea(area, mkid))
				return null;
			this.spdev.PedDes(63, EPB.length, EPB, outData, 1);
			break;
		case 2:
			// tek
			if (!LoadTekOfArea(area, mkid))
				return null;
			this.spdev.PedDes(63, EPB.length, EPB, outData, 1);
			break;
		case 3:
			// tak
			if (!LoadTakOfArea(area, mkid))
				return null;
			this.spdev.PedDes(63, EPB.length, EPB, outData, 1);
			break;
		default:
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyType不存在", "KeyType does not exist"));
		}
		LogUtil.i(getClass(), "加密后的数据:" + BCDHelper.hex2DebugHexString(outData, outData.length));
		return BCDHelper.bcdToString(outData, 0, outData.length);
	}
	@JavascriptInterface
	public String encryptDataSM4ByArea(int area, int mkid, int keyType, String data) throws Exception {

		validateNull(data, "data");
		validateMinNumber(area, "area",1);
		validateMaxNumber(area, "area", 60);

		validateMinNumber(mkid, "mkid",1);
		validateMaxNumber(mkid, "mkid", 1000);

		if (!OwnerPermission(area, mkid, keyType)) {
			LogUtil.e(getClass(), "用户非法，请添加owner列表");
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("用户非法，请添加owner列表", "User is illegal, please add owner list"));
		}

		byte[] inData = new byte[data.length() / 2 + data.length() % 2];
		byte[] EPB = BCDHelper.stringToBcd(data, data.length());
		LogUtil.i(getClass(), "bcdData[" + EPB.length + "]");
		byte[] outData = new byte[EPB.length];

		// Same slot 63 encryption, but here a failed load throws instead of returning null.
		switch (keyType) {
		case 1:
			// tpk
			if (!LoadTpkSM4OfArea(area, mkid)) {
				throw new Exception(LanguageUtils.getInstanse().getLanguageString("载入tpk失败", "Load TPK failure"));
			}
			this.spdev.PedDes(63, EPB.length, EPB, outData, 1);
			break;
		case 2:
			// tek
			if (!LoadTekSM4OfArea(area, mkid)){
				throw new Exception(LanguageUtils.getInstanse().getLanguageString("载入tek失败", "Failed to load tek"));
			}
			this.spdev.PedDes(63, EPB.length, EPB, outData, 1);
			break;
		case 3:
			// tak
			if (!LoadTakSM4OfArea(area, mkid)) {
				throw new Exception(LanguageUtils.getInstanse().getLanguageString("载入tak失败", "Failed to load tak"));
			}
			this.spdev.PedDes(63, EPB.length, EPB, outData, 1);
			break;
		default:
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyType不存在", "KeyType does not exist"));

		}
		LogUtil.i(getClass(), "加密后的数据:" + BCDHelper.hex2DebugHexString(outData, outData.length));
		return BCDHelper.bcdToString(outData, 0, outData.length);
	}

	@JavascriptInterface
	public String decryptDataByArea(int area, int mkid, int keyType, String data) throws Exception {
		// Area 0 goes to decryptDataNew with mkid as its area argument.
		if(area == 0){
			// 正常流程使用
			return decryptDataNew(mkid, keyType, data);
		}

		validateNull(data, "data");
		validateMinNumber(area, "area",1);
		validateMaxNumber(area, "area", 60);

		validateMinNumber(mkid, "mkid",1);
		validateMaxNumber(mkid, "mkid", 1000);

		if (!OwnerPermission(area, mkid, keyType)) {
			LogUtil.e(getClass(), "用户非法，请添加owner列表");
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("用户非法，请添加owner列表", "User is illegal, please add owner list"));
		}

		byte[] inData = new byte[data.length() / 2 + data.length() % 2];
		byte[] EPB = BCDHelper.stringToBcd(data, data.length());
		LogUtil.i(getClass(), "bcdData[" + EPB.length + "] :" + BCDHelper.hex2DebugHexString(EPB, EPB.length));
		byte[] outData = new byte[EPB.length];

		// Type 1 cannot decrypt; types 2 and 3 reload the track or MAC key and decrypt at slot 63
		// in mode 0, returning null if the work key load fails.
		switch (keyType) {
		case 1:
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("KeyType.PIN_KEY不能用于解密", "KeyType.PIN_KEY cannot be used for decryption"));
		case 2:
			// tek
			if (!LoadTekOfArea(area, mkid))
				return null;
			this.spdev.PedDes(63, EPB.length, EPB, outData, 0);
			break;
		case 3:
			// tak
			if (!LoadTakOfArea(area, mkid))
				return null;
			this.spdev.PedDes(63, EPB.length, EPB, outData, 0);
			break;
		default:
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyType不存在", "KeyType does not exist"));
		}
		LogUtil.i(getClass(), "解密后的数据长度:" + outData.length);
		return BCDHelper.bcdToString(outData, 0, outData.length);
	}
	@JavascriptInterface
	public String decryptDataSM4ByArea(int area, int mkid, int keyType, String data) throws Exception {

		validateNull(data, "data");
		validateMinNumber(area, "area",1);
		validateMaxNumber(area, "area", 60);

		validateMinNumber(mkid, "mkid",1);
		validateMaxNumber(mkid, "mkid", 1000);

		if (!OwnerPermission(area, mkid, keyType)) {
			LogUtil.e(getClass(), "用户非法，请添加owner列表");
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("用户非法，请添加owner列表", "User is illegal, please add owner list"));
		}

		byte[] inData = new byte[data.length() / 2 + data.length() % 2];
		byte[] EPB = BCDHelper.stringToBcd(data, data.length());
		LogUtil.i(getClass(), "bcdData[" + EPB.length + "] :" + BCDHelper.hex2DebugHexString(EPB, EPB.length));
		byte[] outData = new byte[EPB.length];

		// Type 1 cannot decrypt; a failed SM4 load throws, otherwise slot 63 decrypts in mode 0.
		switch (keyType) {
		case 1:
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("KeyType.PIN_KEY不能用于解密", "KeyType.PIN_KEY cannot be used for decryption"));
		case 2:
			// tek
			if (!LoadTekSM4OfArea(area, mkid)) {
				throw new Exception(LanguageUtils.getInstanse().getLanguageString("载入tek失败", "Failed to load tek"));
			}
			this.spdev.PedDes(63, EPB.length, EPB, outData, 0);
			break;
		case 3:
			// tak
			if (!LoadTakSM4OfArea(area, mkid)) {
				throw new Exception(LanguageUtils.getInstanse().getLanguageString("载入tak失败", "Failed to load tak"));
			}
			this.spdev.PedDes(63, EPB.length, EPB, outData, 0);
			break;
		default:
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyType不存在", "KeyType does not exist"));
		}
		LogUtil.i(getClass(), "解密后的数据长度:" + outData.length);
		return BCDHelper.bcdToString(outData, 0, outData.length);
	}

	@JavascriptInterface
	public String calcMACByArea(int area, int mkid, String data, int mode) throws Exception {
		// Area 0 goes to calcMACNew with mkid as its area argument.
		if(area == 0){
			return calcMACNew(mkid, data,mode);
		}
		validateNull(data, "data");
		validateMinNumber(area, "area",1);
		validateMaxNumber(area, "area", 60);

		validateMinNumber(mkid, "mkid",1);
		validateMaxNumber(mkid, "mkid", 1000);

		if (mode != 0 && mode != 1 && mode != 2 && mode != 3) {
			LogUtil.e(getClass(), new Exception("MAC加密模式错误"));
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("MAC加密模式错误", "MAC encryption mode error"));
		}
		// owner验证
		if (!OwnerPermission(area, mkid, 4)) {
			LogUtil.e(getClass(), "用户非法，请添加owner列表");
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("用户非法，请添加owner列表", "User is illegal, please add owner list"));
		}
		// 载入
		if (!LoadTakOfArea(area, mkid)) {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("载入TAK失败", "Failed to load TAK"));
		}
		// Mode 3 runs mac(String, int) with DES index 63, the type 5 copy of the MAC key, and
		// errors give null; modes 0 to 2 use PedGetMac on slot 62, the type 4 copy.
		if (mode == 3) {
			try {
				byte[] result = mac(data, 63);
				return BCDHelper.bcdToString(result, 0, result.length);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		byte[] pMac = new byte[16];
		byte[] MATMP = new byte[8];
		byte[] inData = new byte[data.length() / 2 + data.length() % 2];
		byte[] EPB = data.toString().getBytes();

		// data is packed from ASCII by fromASCIIToBCD before PedGetMac, as in calcMAC.
		EPB = BCDASCII.fromASCIIToBCD(EPB, 0, EPB.length, false);
		this.spdev.PedGetMac(62, EPB.length, EPB, pMac, mode);
		System.arraycopy(pMac, 0, MATMP, 0, 8);
		LogUtil.i(getClass(), "计算MAC后的数据：" + BCDHelper.hex2DebugHexString(MATMP, 8));
		return BCDHelper.bcdToString(MATMP, 0, 8);
	}

	@JavascriptInterface
	public String calcMACSM4ByArea(int area, int mkid, String data, int mode) throws Exception {

		validateNull(data, "data");
		validateMinNumber(area, "area",1);
		validateMaxNumber(area, "area", 60);

		validateMinNumber(mkid, "mkid",1);
		validateMaxNumber(mkid, "mkid", 1000);

		if (mode != 0 && mode != 1 && mode != 2 && mode != 3) {
			LogUtil.e(getClass(), new Exception("MAC加密模式错误"));
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("MAC加密模式错误", "MAC encryption mode error"));
		}
		// owner验证
		if (!OwnerPermission(area, mkid, 4)) {
			LogUtil.e(getClass(), "用户非法，请添加owner列表");
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("用户非法，请添加owner列表", "User is illegal, please add owner list"));
		}
		// 载入
		if (!LoadTakSM4OfArea(area, mkid)) {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("载入TAK失败", "Failed to load TAK"));
		}
		// Mode 3 uses macSM4(String, int) with 16-byte blocks at index 63; modes 0 to 2 use
		// PedGetMac on slot 62 as in calcMACByArea.
		if (mode == 3) {
			try {
				byte[] result = macSM4(data, 63);
				return BCDHelper.bcdToString(result, 0, result.length);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		byte[] pMac = new byte[16];
		byte[] MATMP = new byte[8];
		byte[] inData = new byte[data.length() / 2 + data.length() % 2];
		byte[] EPB = data.toString().getBytes();

		EPB = BCDASCII.fromASCIIToBCD(EPB, 0, EPB.length, false);
		this.spdev.PedGetMac(62, EPB.length, EPB, pMac, mode);
		System.arraycopy(pMac, 0, MATMP, 0, 8);
		LogUtil.i(getClass(), "计算MAC后的数据：" + BCDHelper.hex2DebugHexString(MATMP, 8));
		return BCDHelper.bcdToString(MATMP, 0, 8);
	}

	@JavascriptInterface
	public String encryptMagTrackByArea(int area, int mkid, String trackData) throws Exception {
		// Area 0 goes to encryptMagTrackNew with mkid as its area argument.
		if(area == 0){
			return encryptMagTrackNew(mkid, trackData);
		}
		validateNull(trackData, "data");
		validateMinNumber(area, "area",1);
		validateMaxNumber(area, "area", 60);

		validateMinNumber(mkid, "mkid",1);
		validateMaxNumber(mkid, "mkid", 1000);

		// 权限验证
		if (!OwnerPermission(area, mkid, 6)) {
			LogUtil.e(getClass(), "用户非法，请添加owner列表");
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("用户非法，请添加owner列表", "User is illegal, please add owner list"));
		}
		// 载入TEK
		if (!LoadTekOfArea(area, mkid)) {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("载入TEK失败", "Failed to load TEK"));
		}

		LogUtil.i(getClass(), "TrackValue length = " + trackData.length());
		// A separate SpFunctions instance, shadowing the field, performs the encryption below.
		SpFunctions spdev = new SpFunctions();

		int len = 0;
		String srcData = trackData.replace('=', 'D');
		LogUtil.i(getClass(), "等号替换为D以后的数据长度:" + srcData.length());
		len = srcData.length();
		// 长度前缀：超过50位时补足4位
		if (len > 50) {
			String lenStr = AppUtil.fillZeroLeft(Integer.toString(len), 4);
			srcData = lenStr + srcData;
		} else {
			srcData = Integer.toString(len) + srcData;
		}
		LogUtil.i(getClass(), "len:" + len);
		LogUtil.i(getClass(), "加长度以后的数据长度:" + srcData.length());
		// Example: a 37-character track becomes '37' plus 37 = 39 characters, padded with 9 zeros
		// to 48.
		int mod = srcData.length() % 16;
		if (mod != 0) {
			srcData += "0000000000000000".substring(0, 16 - mod);
		}
		LogUtil.i(getClass(), "补0以后的数据长度:" + srcData.length());
		byte[] inData = srcData.getBytes();
		byte[] EPB = new byte[srcData.length() / 2 + srcData.length() % 2];
		EPB = BCDHelper.stringToBcd(srcData, srcData.length());
		LogUtil.i(getClass(), "bcdData[" + EPB.length + "]");
		byte[] outData = new byte[EPB.length];
		// Encrypts at slot 63, where LoadTekOfArea put the type 5 copy of the track key.
		spdev.PedDes(63, EPB.length, EPB, outData, 1);
		LogUtil.i(getClass(), "磁道加密后的数据:" + new String(outData));
		LogUtil.i(getClass(), BCDHelper.hex2DebugHexString(outData, outData.length));
		return BCDHelper.bcdToString(outData, 0, outData.length);
	}

	@JavascriptInterface
	public String encryptMagTrackSM4ByArea(int area, int mkid, String trackData) throws Exception {

		validateNull(trackData, "data");
		validateMinNumber(area, "area",1);
		validateMaxNumber(area, "area", 60);

		validateMinNumber(mkid, "mkid",1);
		validateMaxNumber(mkid, "mkid", 1000);

		// 权限验证
		if (!OwnerPermission(area, mkid, 6)) {
			LogUtil.e(getClass(), "用户非法，请添加owner列表");
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("用户非法，请添加owner列表", "User is illegal, please add owner list"));
		}
		// 载入TEK
		if (!LoadTekSM4OfArea(area, mkid)) {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("载入TEK失败", "Failed to load TEK"));
		}

		LogUtil.i(getClass(), "TrackValue length = " + trackData.length());
		SpFunctions spdev = new SpFunctions();

		int len = 0;
		String srcData = trackData.replace('=', 'D');
		LogUtil.i(getClass(), "等号替换为D以后的数据长度:" + srcData.length());
		len = srcData.length();
		// Unlike the DES track methods there is no length prefix; an odd length gets one trailing
		// '0'.
		if (len % 2 != 0) {
			srcData = srcData + "0";
			len++;
		}

		LogUtil.i(getClass(), "len:" + len);
		LogUtil.i(getClass(), "补0以后的数据长度:" + srcData.length());

		byte[] bcdData = BCDHelper.stringToBcd(srcData, srcData.length());
		LogUtil.i(getClass(), "bcdData[" + bcdData.length + "]");
		// 16字节块，未填充部分为0xFF
		byte[] inData = new byte[16];
		// Positions not filled from the track stay 0xFF.
		BCDHelper.memset(inData, (byte) 0xff, 16);
		// Block selection: with 17 or more bytes, the 16 bytes ending just before the last byte
		// are used (20 bytes give bytes 3 to 18); with fewer, all but the last byte go to the
		// front (10 bytes give 9 bytes plus 7 of 0xFF).
		if (bcdData.length >= 17) {
			System.arraycopy(bcdData, (bcdData.length - 17), inData, 0, 16);
		} else {
			System.arraycopy(bcdData, 0, inData, 0, (bcdData.length - 1));
		}

		int blockLen = 16;
		byte[] enctrack = inData;

		byte[] outData = new byte[16];
		LogUtil.i(getClass(), "enctrack length " + blockLen);

		// Always encrypts exactly one 16-byte block at slot 63 and returns 32 hex digits.
		spdev.PedDes(63, blockLen, enctrack, outData, 1);
		LogUtil.i(getClass(), "enCodeTrack " + BCDHelper.bcdToString(outData, 0, 16));
		return BCDHelper.bcdToString(outData, 0, 16);

	}

    @JavascriptInterface
    public void inputOnlinePinByArea(int keyArea, int index, String primaryAccountNumber, byte[] pinLenLimit) throws Exception {
        // Area 0 goes to inputOnlinePinNew with index as its area argument.
        if(keyArea == 0) {
            this.inputOnlinePinNew(index, primaryAccountNumber, pinLenLimit);
        } else {
            this.validateMinNumber(keyArea, "area", 1);
            this.validateMaxNumber(keyArea, "area", 60);
            this.validateMinNumber(index, "mkid", 1);
            this.validateMaxNumber(index, "mkid", 1000);
            // The owner list for PIN keys (type 3) must allow the caller, then LoadTpkOfArea puts
            // the PIN key into slot 62.
            if(!this.OwnerPermission(keyArea, index, 3)) {
                LogUtil.e(this.getClass(), "用户非法，请添加owner列表");
                throw new Exception(LanguageUtils.getInstanse().getLanguageString("用户非法，请添加owner列表", "User is illegal, please add owner list"));
            } else if(!this.LoadTpkOfArea(keyArea, index)) {
                throw new Exception(LanguageUtils.getInstanse().getLanguageString("载入TPK失败", "Load TPK failure"));
            } else {
                LogUtil.i(this.getClass(), "进入inputOnlinePin");
                LogUtil.i(this.getClass(), "panBlock为 " + primaryAccountNumber);
                this.ListenerLock = false;
                this.isDukptKey = false;
                this.mPosSecManager.registerListener(this.pinEventListener);
                String pinLen = "";

                int i;
                for(i = 0; i < pinLenLimit.length; ++i) {
                    pinLen = pinLen + pinLenLimit[i];
                    if(i < pinLenLimit.length - 1) {
                        pinLen = pinLen + ',';
                    }
                }

                LogUtil.i(this.getClass(), "设置长度为 " + pinLen);
                LogUtil.i(this.getClass(), "设置卡号为 " + this.mPosApp.mCurrTran.getCardNumber());
                // Same PAN rule as the other online PIN calls: null gives 16 zeros, fewer than 13
                // digits are left-padded to 16, then the 12 digits before the last are kept and
                // padded back to 16.
                if(primaryAccountNumber == null) {
                    primaryAccountNumber = "0000000000000000";
                } else if(primaryAccountNumber.length() < 13) {
                    i = 16 - primaryAccountNumber.length();
                    String capture = String.format("%%0%dd", new Object[]{Integer.valueOf(i)});
                    String tempCapture = String.format(capture, new Object[]{Integer.valueOf(0)});
                    primaryAccountNumber = tempCapture + primaryAccountNumber;
                }

                primaryAccountNumber = primaryAccountNumber.substring(primaryAccountNumber.length() - 13, primaryAccountNumber.length() - 1);
                byte[] pinBlock = new byte[24];
                i = 16 - primaryAccountNumber.length();

                for(int j = 0; j < i; ++j) {
                    primaryAccountNumber = "0" + primaryAccountNumber;
                }

                System.arraycopy(primaryAccountNumber.getBytes(), 0, pinBlock, 0, 16);
                System.arraycopy(new byte[8], 0, pinBlock, 16, 8);
                LogUtil.i(this.getClass(), "pinkeyindex = " + 62);
                // The char literal in this call has the value 60000 and widens to int, so the
                // timeout matches the 60000 ms of the other online PIN calls; key index 62 is
                // where LoadTpkOfArea placed the PIN key.
                int result = this.mPosSecManager.PedGetPinBlock(1, 62, 0, '\uea60', pinBlock, pinLen);
                LogUtil.i(this.getClass(), "setPinLengthLimit iRet = " + result);
            }
        }
    }

    @JavascriptInterface
    public void inputOnlinePinSM4ByArea(int keyArea, int index, String primaryAccountNumber, byte[] pinLenLimit) throws Exception {
        // No area 0 path; otherwise as inputOnlinePinByArea, with the SM4 PIN key loaded by
        // LoadTpkSM4OfArea into slot 62.
        this.validateMinNumber(keyArea, "area", 1);
        this.validateMaxNumber(keyArea, "area", 60);
        this.validateMinNumber(index, "mkid", 1);
        this.validateMaxNumber(index, "mkid", 1000);
        if(!this.OwnerPermission(keyArea, index, 3)) {
            LogUtil.e(this.getClass(), "用户非法，请添加owner列表");
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("用户非法，请添加owner列表", "User is illegal, please add owner list"));
        } else if(!this.LoadTpkSM4OfArea(keyArea, index)) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("载入TPK失败", "Load TPK failure"));
        } else {
            LogUtil.i(this.getClass(), "进入inputOnlinePinSM4ByArea");
            LogUtil.i(this.getClass(), "panBlock为 " + primaryAccountNumber);
            this.ListenerLock = false;
            this.isDukptKey = false;
            this.mPosSecManager.registerListener(this.pinEventListener);
            String pinLen = "";

            int i;
            for(i = 0; i < pinLenLimit.length; ++i) {
                pinLen = pinLen + pinLenLimit[i];
                if(i < pinLenLimit.length - 1) {
                    pinLen = pinLen + ',';
                }
            }

            LogUtil.i(this.getClass(), "设置长度为 " + pinLen);
            LogUtil.i(this.getClass(), "设置卡号为 " + this.mPosApp.mCurrTran.getCardNumber());
            if(primaryAccountNumber == null) {
                primaryAccountNumber = "0000000000000000";
            } else if(primaryAccountNumber.length() < 13) {
                i = 16 - primaryAccountNumber.length();
                String capture = String.format("%%0%dd", new Object[]{Integer.valueOf(i)});
                String tempCapture = String.format(capture, new Object[]{Integer.valueOf(0)});
                primaryAccountNumber = tempCapture + primaryAccountNumber;
            }

            primaryAccountNumber = primaryAccountNumber.substring(primaryAccountNumber.length() - 13, primaryAccountNumber.length() - 1);
            byte[] pinBlock = new byte[24];
            i = 16 - primaryAccountNumber.length();

            for(int j = 0; j < i; ++j) {
                primaryAccountNumber = "0" + primaryAccountNumber;
            }

            System.arraycopy(primaryAccountNumber.getBytes(), 0, pinBlock, 0, 16);
            System.arraycopy(new byte[8], 0, pinBlock, 16, 8);
            LogUtil.i(this.getClass(), "pinkeyindex = " + 62);
            int result = this.mPosSecManager.PedGetPinBlock(1, 62, 0, '\uea60', pinBlock, pinLen);
            LogUtil.i(this.getClass(), "setPinLengthLimit iRet = " + result);
        }
    }

    @JavascriptInterface
    public boolean addKeyOwner(int area, int index, int keyType, String packageName) throws Exception {
        this.validateNull(packageName, "ownerPackName");
        this.validateMinNumber(area, "area", 1);
        this.validateMaxNumber(area, "area", 60);
        this.validateMinNumber(index, "mkid", 1);
        this.validateMaxNumber(index, "mkid", 1000);
        this.validateInclude(keyType, "keyType", keyTypes);
        // Owner lists are kept per (area, keyType, index) record; the package is added only if
        // absent, so repeated key loads do not duplicate it.
        List<Object> ownerStrs = KeyTools.GetKeyOwnerStringList(this.getKeyIndex(area, keyType, index), keyType);
        if(ownerStrs != null) {
            if(!ownerStrs.contains(packageName)) {
                ownerStrs.add(packageName);
            }
        } else {
            ownerStrs = new ArrayList<>();
            ownerStrs.add(packageName);
        }

        // The whole list is saved back and KeyTools.SaveKeyOwner's result is returned.
        return KeyTools.SaveKeyOwner(this.getKeyIndex(area, keyType, index), keyType, ownerStrs);
    }

    @JavascriptInterface
    public boolean deleteKeyOwner(int area, int index, int keyType, String packageName) throws Exception {
        this.validateNull(packageName, "ownerPackName");
        this.validateMinNumber(area, "area", 1);
        this.validateMaxNumber(area, "area", 60);
        this.validateMinNumber(index, "mkid", 1);
        this.validateMaxNumber(index, "mkid", 1000);
        this.validateInclude(keyType, "keyType", keyTypes);
        List ownerStrs = KeyTools.GetKeyOwnerStringList(this.getKeyIndex(area, keyType, index), keyType);
        // With no stored list there is nothing to remove and true is returned without saving;
        // removing an absent name saves the list unchanged.
        if(ownerStrs != null) {
            LogUtil.e(this.getClass(), "删除之前的owner " + ownerStrs.toString());
            ownerStrs.remove(packageName);
            LogUtil.e(this.getClass(), "删除之后的owner " + ownerStrs.toString());
            return KeyTools.SaveKeyOwner(this.getKeyIndex(area, keyType, index), keyType, ownerStrs);
        }

        return true;
    }

    @JavascriptInterface
    public boolean OwnerPermission(int area, int index, int keyType) throws Exception {
        this.validateMinNumber(area, "area", 1);
        this.validateMaxNumber(area, "area", 60);
        this.validateMinNumber(index, "mkid", 1);
        this.validateMaxNumber(index, "mkid", 1000);
        this.validateInclude(keyType, "keyType", keyTypes);
        List<Object> ownerStrs = KeyTools.GetKeyOwnerStringList(this.getKeyIndex(area, keyType, index), keyType);
        // Access is open by default: no list or an empty list allows any caller, and a non-empty
        // list must contain the current vData.appPackageName.
        if(ownerStrs != null && ownerStrs.size() > 0 && !ownerStrs.contains(GlobalTransData.getInstance().vData.appPackageName)) {
            LogUtil.e(this.getClass(), "[area] " + area + " [mkid] " + index + " [keyType] " + keyType + "密钥owner设置，不包含" + GlobalTransData.getInstance().vData.appPackageName);
            return false;
        } else {
            return true;
        }
    }

    public boolean loadDukptTLK(String TlkValue) throws Exception {
        LogUtil.i(this.getClass(), "loadDukptTLK");
        this.validateNull(TlkValue, "tlk");
        //转化为字节数组
        byte[] Tlk = BCDHelper.stringToBcd(TlkValue, TlkValue.length());
        // Plain load as type 1 into slot 1, the same call loadProtectKeyNew makes, but without the
        // SN key check.
        int ret = this.LoadKeyI(0, 0, 1, 1, Tlk.length, Tlk, 0, null);
        LogUtil.e(this.getClass(), "loadDukptTLK [ret] = "+ret);
        if(ret == 0) {
            return true;
        } else if(ret == 65223) {
            LogUtil.e(this.getClass(), "原来设备存在TLK，准备执行format操作");
            // Only a RemoteException from format is caught here; other exceptions leave this
            // method.
            try {
                this.format();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            //递归再次载入
            return this.loadDukptTLK(TlkValue);
        } else {
            return false;
        }
    }

    public boolean loadDukptTIK(int index, int type, String tikvalue, String ksn, String kcvValue) throws Exception {
        LogUtil.i(this.getClass(), "loadDukptTIK");
        this.validateNull(tikvalue, "tik");
        this.validateNull(ksn, "ksn");
        byte[] tikByte = BCDHelper.stringToBcd(tikvalue, tikvalue.length());
        // The converted TIK must be 8 or 16 bytes, otherwise this throws before the device is
        // called.
        if(tikByte.length != 8 && tikByte.length != 16) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("tikvalue长度错误，必须为8或者16", "The tikvalue length error must be 8 or 16"));
        } else {
            byte[] ksnByte = BCDHelper.stringToBcd(ksn, ksn.length());
            // Without a kcv, checkMode 0 and a zero 5-byte buffer are sent; with one, checkMode 1
            // and a buffer of the kcv's own length byte followed by every kcv byte, e.g. 3 kcv
            // bytes give {3, k0, k1, k2}.
            PedKcvInfo kcvinfo = new PedKcvInfo();
            kcvinfo.checkMode = 0;
            kcvinfo.checkBuf = new byte[5];
            int ret;
            if(kcvValue == null) {
                LogUtil.i(this.getClass(), "不校验kcv");
                ret = this.mPosSecManager.PedWriteTIK(index, type, tikByte.length, tikByte, ksnByte, kcvinfo);
                LogUtil.i(this.getClass(), "ret = " + ret);
            } else {
                LogUtil.i(this.getClass(), "校验kcv");
                kcvinfo.checkMode = 1;
                byte[] kcvByte = BCDHelper.stringToBcd(kcvValue, kcvValue.length());
                kcvinfo.checkBuf = new byte[kcvByte.length + 1];
                kcvinfo.checkBuf[0] = (byte)kcvByte.length;
                System.arraycopy(kcvByte, 0, kcvinfo.checkBuf, 1, kcvByte.length);
                ret = this.mPosSecManager.PedWriteTIK(index, type, tikByte.length, tikByte, ksnByte, kcvinfo);
                LogUtil.i(this.getClass(), "ret = " + ret);
            }

            return ret == 0;
        }
    }

    public void inputOnlinePinDukpt(int index, int type, int timeout, String primaryAccountNumber, byte[] pinLenLimit) throws Exception {
        LogUtil.i(this.getClass(), "进入inputOnlinePinDukpt");
        LogUtil.i(this.getClass(), "grpid " + index);
        LogUtil.i(this.getClass(), "fmt " + type);
        LogUtil.i(this.getClass(), "timeout " + timeout);
        LogUtil.i(this.getClass(), "panBlock " + primaryAccountNumber);
        this.validateNull(pinLenLimit, "lenLimit");
        this.ListenerLock = false;
        // isDukptKey = true makes onPedPinBlockRet pass the PIN block array to the caller as it
        // is, without reading a length byte or filling field 52.
        this.isDukptKey = true;
        LogUtil.i(this.getClass(), "lenLimit " + BCDHelper.bcdToString(pinLenLimit, 0, pinLenLimit.length));
        this.mPosSecManager.registerListener(this.pinEventListener);
        String pinLen = "";

        int i;
        for(i = 0; i < pinLenLimit.length; ++i) {
            pinLen = pinLen + pinLenLimit[i];
            if(i < pinLenLimit.length - 1) {
                pinLen = pinLen + ',';
            }
        }

        if(primaryAccountNumber == null) {
            primaryAccountNumber = "0000000000000000";
        } else if(primaryAccountNumber.length() < 13) {
            i = 16 - primaryAccountNumber.length();
            String capture = String.format("%%0%dd", new Object[]{Integer.valueOf(i)});
            String tempCapture = String.format(capture, new Object[]{Integer.valueOf(0)});
            primaryAccountNumber = tempCapture + primaryAccountNumber;
        }

        primaryAccountNumber = primaryAccountNumber.substring(primaryAccountNumber.length() - 13, primaryAccountNumber.length() - 1);
        byte[] pinBlock = new byte[24];
        i = 16 - primaryAccountNumber.length();

        for(int j = 0; j < i; ++j) {
            primaryAccountNumber = "0" + primaryAccountNumber;
        }

        System.arraycopy(primaryAccountNumber.getBytes(), 0, pinBlock, 0, 16);
        System.arraycopy(new byte[8], 0, pinBlock, 16, 8);
        // Mode 2 with the caller's group index and format; the timeout is given in seconds and
        // multiplied by 1000, so 30 becomes 30000.
        int iRet = this.mPosSecManager.PedGetPinBlock(2, index, type, timeout * 1000, pinBlock, pinLen);
        LogUtil.i(this.getClass(), "PedGetPinBlock iRet = " + iRet);
    }

    /**
     * Receives the security manager's callbacks for each PIN request this binder starts and
     * forwards them to pinpad_listener, reading and writing the binder's ListenerLock, isDukptKey,
     * keyBoardMode, randomKeys and SpButtonNum.
     */
    private class PinEventListener implements PosSecurityManager.EventListener {

        public void onPedKeyManageRet(PosSecurityManager manager, int status) {
            LogUtil.i(this.getClass(), "onPedKeyManageRet:" + status);
        }

        public void onPedPinBlockRet(PosSecurityManager manager, int status, byte[] pinBlock) {
            LogUtil.i(this.getClass(), "onPedPinBlockRet: length = " + pinBlock.length);
            String pinblock;
            // status is not examined. Non-DUKPT blocks start with a length byte: for {8, b0..b7}
            // the 8 bytes after it are copied into field 52 and sent to the caller as the bytes of
            // their 16-character hex text.
            if(!PinpadBinder.this.isDukptKey) {
                int len = pinBlock[0];
                byte[] pinBlockTemp = new byte[len];
                System.arraycopy(pinBlock, 1, pinBlockTemp, 0, len);
                // PbocAppActivity.mPosEmv is given online PIN result 0 before field 52 is filled.
                PbocAppActivity.mPosEmv.EmvSetOnlinePinResult(0);
                PinpadBinder.this.mPosApp.mSendField[52].isSet = true;
                PinpadBinder.this.mPosApp.mSendField[52].content = new byte[len];
                System.arraycopy(pinBlockTemp, 0, PinpadBinder.this.mPosApp.mSendField[52].content, 0, len);
                PinpadBinder.this.mPosApp.mSendField[52].contentLen = len;
                pinblock = BCDHelper.bcdToString(PinpadBinder.this.mPosApp.mSendField[52].content, 0, len);

                try {
                    // Order on completion: unregister, AppUtil.TransEnd, beep, then the caller's
                    // onConfirm; if onConfirm throws RemoteException, unregister and TransEnd run
                    // a second time.
                    PinpadBinder.this.mPosSecManager.unregisterListener(PinpadBinder.this.pinEventListener);
                    AppUtil.TransEnd();
                    PinpadBinder.this.PinBeepStart();
                    PinpadBinder.this.pinpad_listener.onConfirm(pinblock.getBytes(), false);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    PinpadBinder.this.mPosSecManager.unregisterListener(PinpadBinder.this.pinEventListener);
                    AppUtil.TransEnd();
                }
            } else {
                // DUKPT results are passed on unchanged, with the same cleanup order as above.
                try {
                    PinpadBinder.this.mPosSecManager.unregisterListener(PinpadBinder.this.pinEventListener);
                    AppUtil.TransEnd();
                    PinpadBinder.this.PinBeepStart();
                    PinpadBinder.this.pinpad_listener.onConfirm(pinBlock, false);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    PinpadBinder.this.mPosSecManager.unregisterListener(PinpadBinder.this.pinEventListener);
                    AppUtil.TransEnd();
                }
            }

        }

        /**
         * The body is empty, so this callback forwards nothing to the caller.
         */
        public void onPedVerifyPin(PosSecurityManager manager, int status, byte[] pinblock) {
        }

        public void onKeyboardShow(PosSecurityManager manager, byte[] keyArray, int timeout) {
            LogUtil.i(this.getClass(), "onKeyboardShow: length = " + keyArray.length + " data = " + BCDHelper.hex2DebugHexString(keyArray, keyArray.length));
            LogUtil.i(this.getClass(), "onKeyboardShow: timeout = " + timeout);
            // ListenerLock makes only the first show of each request count; every PIN request
            // method clears it again.
            if(!PinpadBinder.this.ListenerLock) {
                PinpadBinder.this.ListenerLock = true;

                try {
                    // The key count becomes SpButtonNum, which setPinpadLayout uses to choose a 96
                    // or 104 byte layout.
                    PinpadBinder.this.SpButtonNum = keyArray.length;
                    // Mode 0 saves the device's order in randomKeys and shows the caller a copy
                    // relabelled in order; setPinpadLayout later maps the caller's layout back
                    // onto the saved order through switchFixToRandomBytes.
                    if(PinpadBinder.this.keyBoardMode == 0) {
                        PinpadBinder.this.randomKeys = new byte[keyArray.length];
                        byte[] Numberkeys = new byte[keyArray.length];
                        System.arraycopy(keyArray, 0, PinpadBinder.this.randomKeys, 0, keyArray.length);
                        System.arraycopy(keyArray, 0, Numberkeys, 0, keyArray.length);
                        // Entries 0 to 8 become '1' to '9' and entry 10 becomes '0' (ASCII 49 to
                        // 57 and 48), so keyArray needs at least 11 entries; entry 9 and any entry
                        // after 10 keep the device's values.
                        Numberkeys[0] = 49;
                        Numberkeys[1] = 50;
                        Numberkeys[2] = 51;
                        Numberkeys[3] = 52;
                        Numberkeys[4] = 53;
                        Numberkeys[5] = 54;
                        Numberkeys[6] = 55;
                        Numberkeys[7] = 56;
                        Numberkeys[8] = 57;
                        Numberkeys[10] = 48;
                        LogUtil.i(this.getClass(), "onKeyboardShow: 乱序按键 " + BCDHelper.hex2DebugHexString(PinpadBinder.this.randomKeys, PinpadBinder.this.randomKeys.length));
                        LogUtil.i(this.getClass(), "onKeyboardShow: 顺序按键" + BCDHelper.hex2DebugHexString(Numberkeys, keyArray.length));
                        PinpadBinder.this.pinpad_listener.onPinpadShow(Numberkeys);
                    } else {
                        // Mode 1 shows the device's order unchanged.
                        PinpadBinder.this.pinpad_listener.onPinpadShow(keyArray);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        }

        public void onKeyboardInput(PosSecurityManager manager, int status) {
            LogUtil.i(this.getClass(), "onKeyboardInput:" + status);
            // Only statuses 0 to 36 reach the caller, each with a beep; the second argument is
            // always 0.
            if(status >= 0 && status <=  36) {
                try {
                    PinpadBinder.this.PinBeepStart();
                    PinpadBinder.this.pinpad_listener.onInput(status, 0);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        }

        public void onInfo(PosSecurityManager manager, int status, int info) {
            LogUtil.i(this.getClass(), "onKeyboardonInfo:" + status + " " + info);
        }

        public void onError(PosSecurityManager manager, int status, int error) {
            LogUtil.i(this.getClass(), "onError:" + status + " " + error);
            // Only status 131 is handled: it unregisters, calls AppUtil.TransEnd, then maps error
            // 65231 to onConfirm(null, true) and 64524 to onCancel, each with a beep, and passes
            // any other code to onError without a beep.
            if(status == 131) {
                try {
                    PinpadBinder.this.mPosSecManager.unregisterListener(PinpadBinder.this.pinEventListener);
                    AppUtil.TransEnd();
                    if(error == 65231) {
                        PinpadBinder.this.PinBeepStart();
                        PinpadBinder.this.pinpad_listener.onConfirm(null, true);
                    } else if(error == 64524) {
                        PinpadBinder.this.PinBeepStart();
                        PinpadBinder.this.pinpad_listener.onCancel();
                    } else {
                        PinpadBinder.this.pinpad_listener.onError(error);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    PinpadBinder.this.mPosSecManager.unregisterListener(PinpadBinder.this.pinEventListener);
                    AppUtil.TransEnd();
                }
            }

        }

        public void onHwSelfCheckRet(PosSecurityManager manager, int status, int info) {
            LogUtil.i(this.getClass(), "onHwSelfCheckRet:" + status);
        }

        public void onHwSensorTriggered(PosSecurityManager manager, int sensorId, byte[] sensorInfo, byte[] sensorDataBuffer) {
            LogUtil.i(this.getClass(), "onHwSensorTriggered:" + sensorId);
        }
    }
}
