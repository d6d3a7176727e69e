package com.tormerix.services;
import android.webkit.JavascriptInterface;
import com.tormerix.base.application.BaseService;
import com.tormerix.language.LanguageUtils;
import com.tormerix.log.LogUtil;
import com.tormerix.utils.AppUtil;
import com.tormerix.utils.BCDASCII;
import com.tormerix.utils.BCDHelper;
import com.tormerix.utils.SpFunctions;

public class PinpadBinder extends BaseService{
    private SpFunctions spdev = new SpFunctions();

	@JavascriptInterface
	public String encryptDataByArea(int area, int mkid, int keyType, String data) throws Exception {
		if(area == 0){
			// 正常流程使用
			return encryptDataNew(mkid, keyType, data);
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
		LogUtil.i(getClass(), "bcdData[" + EPB.length + "]");
		byte[] outData = new byte[EPB.length];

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
		BCDHelper.memset(inData, (byte) 0xff, 16);
		if (bcdData.length >= 17) {
			System.arraycopy(bcdData, (bcdData.length - 17), inData, 0, 16);
		} else {
			System.arraycopy(bcdData, 0, inData, 0, (bcdData.length - 1));
		}

		int len2 = 16;
		byte[] enctrack = inData;

		byte[] outData = new byte[16];
		LogUtil.i(getClass(), "enctrack length " + len2);

		spdev.PedDes(63, len, enctrack, outData, 1);
		LogUtil.i(getClass(), "enCodeTrack " + BCDHelper.bcdToString(outData, 0, 16));
		return BCDHelper.bcdToString(outData, 0, 16);

	}
}
