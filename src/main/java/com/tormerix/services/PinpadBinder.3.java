package com.tormerix.services;
import android.webkit.JavascriptInterface;
import com.tormerix.base.application.BaseService;
import com.tormerix.language.LanguageUtils;
import com.tormerix.log.LogUtil;
import com.tormerix.utils.AppUtil;
import com.tormerix.utils.BCDASCII;
import com.tormerix.utils.BCDHelper;
import com.tormerix.utils.GlobalTransData;
import com.tormerix.utils.PSAM;
import com.tormerix.utils.SpFunctions;
import com.pos.sdk.security.PosSecurityManager;
import com.pos.sdk.utils.PosByteArray;

public class PinpadBinder extends BaseService{
    private static final int[] keyTypes;

    private SpFunctions spdev = new SpFunctions();
	private PosSecurityManager mPosSecManager = PosSecurityManager.getDefault();
    private GlobalTransData mPosApp = GlobalTransData.getInstance();
	private PinEventListener pinEventListener = new PinEventListener();
	private boolean ListenerLock = false;
	private boolean isDukptKey = false;

	/**
	 * XORs the data in 8-byte blocks, takes the hex text of the result and
	 * encrypts its two halves in turn with the key at the given index.
	 */
	@JavascriptInterface
	private byte[] mac(byte[] data, int index) throws Exception {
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
		byte[] TM2 = PSAM.bytes2HexString(
				PSAM.subByte(encData, encData.length - 8, encData.length))
				.getBytes();
		System.out.println("TM2:" + PSAM.bytes2HexString(TM2));
		String TM3 = PSAM.bytes2HexString(PSAM.subByte(TM2, 0, 8));
		System.out.println("TM3:" + TM3);
		System.out.println("encryptDataByindex:[index] = " + index + " [data] = " + TM3);
		String TM4 = encryptDataByindex(index, TM3);
		System.out.println("TM4--das:"+TM4);
		byte[] TM4Str = PSAM.hexString2Bytes(TM4);
		System.out.println("TM4:" + PSAM.bytes2HexString(TM4Str));
		String TM5Str = PSAM.bytes2HexString(PSAM.XOR(TM4Str,
				PSAM.subByte(TM2, 8, 16)));
		String encResult = encryptDataByindex(index, TM5Str);
		System.out.println("TM5:" + encResult);
		return PSAM.subByte(encResult.getBytes(), 0, 8);
	}

	/**
	 * @param data 需要计算mac的数据
	 * @param index 密钥索引
	 * @return 返回8字节的mac
	 * @throws Exception exception
     */
	private byte[] macSM4(String data, int index)throws Exception{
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
		return PSAM.subByte(encResult.getBytes(), 0, 8);
	}

    @JavascriptInterface
    public void ClosePinpad() {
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
		if (keySrc != 0 && keySrc != 1 && keySrc != 2 && keySrc != 3) {
			error = LanguageUtils.getInstanse().getLanguageString("MAC加密模式错误", "MAC encryption mode error");
			throw new Exception(error);
		}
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
		int invokeResult = spdev.PedWriteKey(srcKeyType, srcKeyIdx, dstKeyType,
                dstKeyIdx, 0, dstKeyLen, bufIn, mode, aucCheckBufInSub);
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
		int iRet = mPosSecManager.PedGetPinBlock(1, mIndex, (byte) 0, 60000,
				PinBlock, mStrS);
        LogUtil.i(this.getClass(), "setPinLengthLimit iRet = " + iRet);
	}

	@JavascriptInterface
    public String encryptDataByindex(int index, String srcData) throws Exception {
        if (srcData == null) {
            throw new Exception("data不可为null");
        }

		byte[] bcdData = new byte[(srcData.length() /2 + srcData.length() %2)];
		bcdData = BCDHelper.stringToBcd(srcData, srcData.length());
		LogUtil.i(this.getClass(), "bcdData[" + bcdData.length + "] :" + BCDHelper.hex2DebugHexString(bcdData, bcdData.length));
		byte[] dstData = new byte[bcdData.length];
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
		spdev.PedDes(index, bcdData.length, bcdData, dstData, 0);

        LogUtil.i(this.getClass(), "解密后的数据:" + new String(dstData));
        LogUtil.i(this.getClass(), BCDHelper.hex2DebugHexString(dstData, dstData.length));
		return BCDHelper.bcdToString(dstData, 0, dstData.length);
	}

	@JavascriptInterface
	public PosByteArray GM_RAW(byte bufIn[])
	{
		PosByteArray out = new PosByteArray();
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
		return ret == 0;
	}

	@JavascriptInterface
	public PosByteArray GM_SM2_Digest(byte[] data, byte[] userId, byte[] pubKey)
	{
		PosByteArray out = new PosByteArray();
		int ret = -1;
		try {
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
}
