package com.tormerix.services;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.tormerix.aidl.OnPinInputListener;
import com.tormerix.base.application.BaseService;
import com.tormerix.language.LanguageUtils;
import com.tormerix.log.LogUtil;
import com.tormerix.utils.AppUtil;
import com.tormerix.utils.BCDASCII;
import com.tormerix.utils.BCDHelper;
import com.tormerix.utils.GlobalTransData;
import com.tormerix.utils.KeyTools;
import com.tormerix.utils.SpFunctions;
import com.pos.sdk.security.PosSecurityManager;

public class PinpadBinder extends BaseService {

	private static final int AREA0 = 0;
	private static final int MAXAREANUM = 60;
	private static final String TAG = "AIDLPinpad";
	public static final int MODE_FIXED = 0; // 固定键盘
	public static final int MODE_RANDOM = 1; // 随机键盘
	private static final int ONEAREATMKNUM = 1000;
	private static final int SNKEYINDEX = 64;
	private static final int TLKINDEX = 61;
	private static final int TMKINDEX = 62;
	private static final int TPKINDEX = 63;
	private static final int WKYINDEX = 62;
	private static final int[] keyTypes = { 1, 4, 5, 6, 2, 3, 9, 0 };
	/** pin键盘回调接口 */
	private  OnPinInputListener pinpad_listener = null;
	private SpFunctions spdev = new SpFunctions();

	private PosSecurityManager mPosSecManager = PosSecurityManager.getDefault();

	private GlobalTransData mPosApp = GlobalTransData.getInstance();

	private PinEventListener pinEventListener = new PinEventListener();
	private int keyBoardMode = MODE_RANDOM;// 默认模式
	private byte[] randomKeys = null;
	private String CLICK="android.intent.action.CLICK";
	private int SpButtonNum = 0;
	/** 加锁 */
	private boolean ListenerLock = false;
	private boolean isDukptKey = false;
	private int ONEROW = 6;
	private int MAXINDEX = 64;
	private int MAXROWS = MAXINDEX / ONEROW;

	public PinpadBinder(Context c) {
		androidContext = c;
		spdev.PedSetIntervaltime(10);
		LogUtil.e(this.getClass(), "获取PinpadBinder");
		keyBoardMode = GlobalTransData.getInstance().getPinpadMode();
		try {
			KeyTools.createEncFile();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e(this.getClass(), "创建Enc文件失败 "+e.getMessage());
		}
	}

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

		if (mode != MODE_FIXED && mode != MODE_RANDOM) {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("pinpad模式出错"
					,"The pinpad mode went wrong"));
		}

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
		byte[] buffer = BCDHelper.stringToBcd(key, key.length());
		LogUtil.i(this.getClass(), "AIDL主密钥长度为:" + key.length());
		LogUtil.i(this.getClass(), "AIDL主密钥byte长度为:" + buffer.length);
		int iRet = spdev.PedWriteTMK(buffer, 1, buffer.length);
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
		LogUtil.i(this.getClass(), "loadWorkKey tmkid = " + masterKeyIndex + " keytype = " + keyType + " keyid = " + keyIndex + " kcv = " + kcv);
		validateW9110();
		if (keyValue == null) {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不能为null","KeyValue cannot be null"));
		}
		if (keyValue.length() % 2 > 0) {
			return false;
		}
		if (kcv!=null) {
			return loadWorkKeyBytes(masterKeyIndex, keyType, keyIndex, BCDHelper
					.stringToBcd(keyValue, keyValue.length()), BCDHelper
					.stringToBcd(kcv, kcv.length()));
		} else {
			return loadWorkKeyBytes(masterKeyIndex, keyType, keyIndex, BCDHelper
					.stringToBcd(keyValue, keyValue.length()), null);
		}
	}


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
	 * @return true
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
		loadKey(key);
		return true;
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
		if (keyValue.length() % 2 > 0) {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue长度不能被2整除","The length of keyValue cannot be divisible by 2"));
		}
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
		if(kcv!=null){
			return loadTDKeyBytes(BCDHelper
					.stringToBcd(keyValue, keyValue.length()), BCDHelper
					.stringToBcd(kcv, kcv.length()));
		}else{
			return loadTDKeyBytes(BCDHelper
					.stringToBcd(keyValue, keyValue.length()), null);
		}
	}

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
		byte[] buf = new byte[data.length() / 2 + data.length() % 2];

		// ASCII数据转换为BCD
		byte[] sendbyte = data
				.toString().getBytes();
		byte[] mbcddata_len = BCDASCII.fromASCIIToBCD(sendbyte, 0,
				sendbyte.length, false);

		spdev.PedGetMac(2, mbcddata_len.length, mbcddata_len, temp,
				macalg);
		System.arraycopy(temp, 0, mac, 0, 8);
		LogUtil.i(this.getClass(), "计算MAC后的数据："
				+ BCDHelper.hex2DebugHexString(mac, 8));
		
		return BCDHelper.bcdToString(mac,0,8);
	}

	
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
		SpFunctions spdev = new SpFunctions();
		String srcData = TrackValue.replace('=', 'D');
		LogUtil.i(this.getClass(), "等号替换为D以后的数据srcData" + srcData);
		int len = srcData.length();
		// 长度大于50时，长度前缀左补0到4位
		if (srcData.length() > 50) {
			String s = AppUtil.fillZeroLeft(len + "", 4);
			srcData = s + srcData;
		} else {
			srcData = len + srcData;
		}

		LogUtil.i(this.getClass(), "len:"+len);
		LogUtil.i(this.getClass(), "加长度以后的数据srcData" + srcData);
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
		
		ListenerLock=false;
		isDukptKey=false;
		AppUtil.TransStart();
		mPosSecManager.registerListener(pinEventListener);

		SpButtonNum = 0;


		String strLenLimit = "";
		for(int i=0;i<lenLimit.length;i++){
			strLenLimit+=lenLimit[i];
			if(i<lenLimit.length-1){
				strLenLimit+=',';
			}
		}

		LogUtil.i(this.getClass(), "设置长度为 "+strLenLimit);
		LogUtil.i(this.getClass(), "设置卡号为 "+mPosApp.mCurrTran.getCardNumber());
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
		cardNum = cardNum.substring(
				cardNum.length() - 13, cardNum.length() - 1);

		// 前16字节为左补0的卡号，后8字节补0
		byte[] pan = new byte[24];
		int zerolen = 16 - cardNum.length();
		for (int i = 0; i < zerolen; i++) {
			cardNum = "0" + cardNum;
		}
		System.arraycopy(cardNum.getBytes(), 0, pan, 0, 16);
		// 后面补0
		System.arraycopy(new byte[8], 0, pan, 16, 8);
		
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
		if( timeout<0 ) {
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
		int iRet = spdev.PedErase();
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
}
