/*
 * Parses tag-length-value parameter records and loads them into the EMV kernel obtained from
 * PosEmvCoreManager. Each LoadAIDParam call fills one PosEmvAppList from its tags and registers it
 * with EmvAddTermSptApp. Each LoadCAPKParam call fills one PosEmvCapk and registers it with
 * EmvAddCapk. LoadBINParam feeds length-prefixed ASCII entries into the kernel's exception file
 * list. writeAid and writeCapk turn the hex strings in CUPParam into bytes and push each through
 * the matching loader, and the delete methods remove entries from the same kernel. Every instance
 * method uses the static mPosEmv that getInstance creates and initialises, so getInstance has to
 * run first.
 */
package com.tormerix.utils;

import com.tormerix.log.LogUtil;
import com.pos.sdk.emvcore.PosEmvAppList;
import com.pos.sdk.emvcore.PosEmvCapk;
import com.pos.sdk.emvcore.PosEmvCoreManager;

import java.math.BigInteger;

public class LoadParamManage {
	/**
	 * Lazily created on the first getInstance call and then shared by all callers.
	 */
	private static LoadParamManage loadParam = null;
	/**
	 * Shared kernel handle. It is set and initialised once in getInstance and then used by every
	 * load and delete method.
	 */
	private static PosEmvCoreManager mPosEmv = null;

	// AID参数TLV标签
	private static final short POS_EMV_TagAID = (short) 0x9F06;
	private static final short POS_EMV_TagCardVersion = (short) 0x9F08;
	private static final short POS_EMV_TagVersion = (short) 0x9F09;
	private static final short POS_EMV_TagSelectFlag = (short) 0xDF01;
	private static final short POS_EMV_TagFreeFlag = (short) 0x9F1B;
	private static final short POS_EMV_TagThread = (short) 0xDF15;
	private static final short POS_EMV_TagTAC_D = (short) 0xDF13;
	private static final short POS_EMV_TagTAC_C = (short) 0xDF12;
	private static final short POS_EMV_TagTAC_Init = (short) 0xDF11;
	private static final short POS_EMV_TagMaxTargetPer = (short) 0xDF16;
	private static final short POS_EMV_TagTargetPer = (short) 0xDF17;
	private static final short POS_EMV_TagdDOL = (short) 0xDF14;
	private static final short POS_EMV_TagOnlinePINSupport = (short) 0xDF18;
	private static final short POS_EMV_Tag9F7BLimit = (short) 0x9F7B;
	private static final short POS_EMV_TagMaxTransLimit = (short) 0xDF20;
	private static final short POS_EMV_TagTermDoCvmMoneyLimit = (short) 0xDF21;
	private static final short POS_EMV_TagTransLimit4OffLine = (short) 0xDF19;

	// CAPK参数TLV标签
	private static final short POS_EMV_TagRID = (short) 0x9F06;
	/**
	 * Has the same value as POS_EMV_TagAID. The two never clash because each is matched only
	 * inside its own loader's switch.
	 */
	private static final short POS_EMV_TagCAPKI = (short) 0x9F22;
	private static final short POS_EMV_TagMODU = (short) 0xDF02;
	private static final short POS_EMV_TagCHK = (short) 0xDF03;
	private static final short POS_EMV_TagEXP = (short) 0xDF04;
	private static final short POS_EMV_TagEXPDAT = (short) 0xDF05;
	private static final short POS_EMV_TagHashFlag = (short) 0xDF06;
	private static final short POS_EMV_TagPKAF = (short) 0xDF07;
	
	/**
	 * Creates the instance and the kernel handle on first use. EmvEnvInit runs only when mPosEmv
	 * is still null, so the kernel environment is initialised once and not again on later calls.
	 */
	public static LoadParamManage getInstance() {
		
		if(loadParam == null){
			loadParam = new LoadParamManage();
		}
		
		if(mPosEmv == null){
			mPosEmv = PosEmvCoreManager.getDefault();
			mPosEmv.EmvEnvInit();
		}
		return loadParam;
	}
	
	/**
	 * 加载AID参数到参数环境变量中
	 * 参数是以TLV的形式来构造的
	 * 
	 * @param parambuf 参数buf
	 * @return 错误码
	 * */
	public int LoadAIDParam(byte[] parambuf, int len){
		LogUtil.i(getClass(), "AID[" + len + "]"+ BCDHelper.hex2DebugHexString(parambuf, len));
		int i = 0;
		short[] info;
		PosEmvAppList app_list = new PosEmvAppList();
		byte buffer[];
		// Walks the buffer one TLV item at a time. The result is kept in the single app_list, so a
		// repeated tag overwrites the earlier value.
		while (i<len)
		{
			LogUtil.i(getClass(), "TLVParse start i="+i);
			// The returned array is used as tag, value offset and value length, in that order.
			// Anything other than three entries aborts with -1.
			info = AppUtil.TLVParse(parambuf, i);
			LogUtil.i(getClass(), "tagInfo.length="+info.length);
			if(info == null || info.length != 3)
				return -1;
			// Rejects a value that would run past the end of parambuf before any bytes are copied.
			if(parambuf.length < info[1] + info[2])
				return -1;
			else {
				int tlen;
				tlen = info[2];
				LogUtil.i(getClass(), "TLVParse tagInfo[0]="+StringUtil.toHexString(AppUtil.shortToByte2(info[0]),false)+" tagInfo[1]="+info[1]+" tagInfo[2]="+info[2]);
				buffer = new byte[info[2]];
				System.arraycopy(parambuf, info[1], buffer, 0, info[2]);
				LogUtil.i(getClass(), "TLVParse buffer["+StringUtil.toHexString(buffer)+"]");
				// Tags not listed fall to default and are skipped. A value longer than the target
				// array in app_list makes System.arraycopy throw.
				switch(info[0]){
					case POS_EMV_TagAID:
						System.arraycopy(buffer, 0, app_list.AID, 0, tlen);
						app_list.AidLen = (byte) tlen;
						break;
					case POS_EMV_TagCardVersion:
					// Both version tags write the same field, so whichever appears later in the
					// buffer wins.
					case POS_EMV_TagVersion:
						System.arraycopy(buffer, 0, app_list.Version, 0, tlen);
						break;
												
					case POS_EMV_TagSelectFlag:
						app_list.SelFlag = buffer[0];
						break;
					
					case POS_EMV_TagFreeFlag:
						// BigInteger reads the bytes as a signed big-endian number, and intValue
						// keeps the low 32 bits. For example, 00 00 27 10 gives 10000, while a
						// first byte of 0x80 or more gives a negative value.
						app_list.FloorLimit = new BigInteger(buffer).intValue();
						break;
						
					case POS_EMV_TagThread:
						app_list.Threshold = new BigInteger(buffer).intValue();
						break;
												
					case POS_EMV_TagTAC_D:
						System.arraycopy(buffer, 0, app_list.TACDenial, 0, tlen);
						break;

					case POS_EMV_TagTAC_C:
						System.arraycopy(buffer, 0, app_list.TACOnline, 0, tlen);
						break;
						
					case POS_EMV_TagTAC_Init:
						System.arraycopy(buffer, 0, app_list.TACDefault, 0, tlen);
						break;
						
					case POS_EMV_TagMaxTargetPer:
						// The BCD bytes become a decimal string that is parsed into a byte. For
						// example, 0x50 gives "50" and then 50. A value above 127 throws
						// NumberFormatException, which this method does not catch.
						app_list.MaxTargetPer = Byte.parseByte(BCDHelper.bcdToString(buffer, 0, tlen),10);
						break;
										
					case POS_EMV_TagTargetPer:
						app_list.TargetPer = Byte.parseByte(BCDHelper.bcdToString(buffer, 0, tlen),10);
						break;
						
					case POS_EMV_TagdDOL:
						System.arraycopy(buffer, 0, app_list.dDOL, 0, tlen);
						break;
					case POS_EMV_TagOnlinePINSupport:
						app_list.OnlinePinSpt = buffer[0];
						break;
						
					case POS_EMV_Tag9F7BLimit: // 电子钱包限额	
						// Any 9F7B record turns on the terminal limit check flags, whatever limit
						// value follows.
						app_list.ucECTSIFlg = 1;
						app_list.ucECTSIVal = 1; // 0，unnecessarily terminal check, 1,necessarily terminal check
						app_list.ucECTTLFlg = 1; // 1,需要进行终端限额检查
						String ecashLimit;
						ecashLimit = BCDHelper.bcdToString(buffer,0,tlen);
						// The BCD amount is parsed as decimal and clamped to Integer.MAX_VALUE
						// before the int cast. For example, 00 00 00 01 00 00 gives "000000010000"
						// and then 10000. The other three limit tags below use the same steps.
						long cecasbLimit = (Long.parseLong(ecashLimit, 10));
			            if (cecasbLimit > Integer.MAX_VALUE) {
			            	cecasbLimit = Integer.MAX_VALUE;
			            }
			            app_list.ulECTTLVal = (int)cecasbLimit;
						LogUtil.i(getClass(), "[0x9F7B]" + app_list.ulECTTLVal);
						break;
					case POS_EMV_TagMaxTransLimit:
						// Marks the limit as present, so the kernel uses
						// ContactlessTransMoneyLimit.
						app_list.IfContactlessTransMoneyLimitExist = 1;
						String transLimit;
						transLimit = BCDHelper.bcdToString(buffer,0,tlen);
						long long_transLimit = (Long.parseLong(transLimit, 10));
			            if (long_transLimit > Integer.MAX_VALUE) {
			            	long_transLimit = Integer.MAX_VALUE;
			            }
			            app_list.ContactlessTransMoneyLimit = (int)long_transLimit;
						LogUtil.i(getClass(), "[0xDF20]" + app_list.ContactlessTransMoneyLimit);
						break;
					case POS_EMV_TagTermDoCvmMoneyLimit:
						// Marks the CVM limit as present for TermDoCvmMoneyLimit.
						app_list.IfTermDoCvmMoneyLimitExist = 1;
						String termDoCvm;
						termDoCvm = BCDHelper.bcdToString(buffer,0,tlen);
						long long_termDoCvm = Long.parseLong(termDoCvm, 10);
			            if (long_termDoCvm > Integer.MAX_VALUE) {
			            	long_termDoCvm = Integer.MAX_VALUE;
			            }
			            app_list.TermDoCvmMoneyLimit = (int)long_termDoCvm; 
						LogUtil.i(getClass(), "[0xDF21]" + app_list.TermDoCvmMoneyLimit);
						break;
					case POS_EMV_TagTransLimit4OffLine:
						// Marks the offline limit as present for
						// ContactlessOfflineTransMoneyLimit.
						app_list.IfContactlessOfflineTransMoneyLimitExist = 1;
						String OfflineLimit;
						OfflineLimit = BCDHelper.bcdToString(buffer,0,tlen);
						long long_OfflineLimit = (Long.parseLong(OfflineLimit, 10));
			            if (long_OfflineLimit > Integer.MAX_VALUE) {
			            	long_OfflineLimit = Integer.MAX_VALUE;
			            }
			            app_list.ContactlessOfflineTransMoneyLimit = (int)long_OfflineLimit;
						LogUtil.i(getClass(), "[0xDF19]" + app_list.ContactlessOfflineTransMoneyLimit);
						break;
					default:
						break;
				}
				// Moves to the byte just after this value, which is where the next tag starts.
				i=info[1] + info[2];
				LogUtil.i(getClass(), "TLVParse end i="+i);       	 		
			}
		}
		LogUtil.e(getClass(), "save aidParam");
		// These fields are set the same way for every AID, since no tag in the switch assigns
		// them.
		app_list.RandTransSel = 1;
		app_list.VelocityCheck =1;
		app_list.FloorLimitCheck =1;
		app_list.TermLeastTransLimit = 10000;
		
		// The flag is set before EmvAddTermSptApp runs, so it is true whatever the kernel returns.
		GlobalTransData.getInstance().setAidInit(true);
		// The method returns the kernel's own result code, or -1 earlier when parsing fails.
		return mPosEmv.EmvAddTermSptApp(app_list);
	}
	
	/**
	 * 加载CAPK参数到参数环境变量中
	 * 参数是以TLV的形式来构造的
	 * 
	 * @param parambuf 参数buf
	 * @return 错误码
	 * */
	public int LoadCAPKParam(byte[] parambuf, int len){
		LogUtil.i(getClass(), "CAPK[" + len + "]" + BCDHelper.hex2DebugHexString(parambuf, len));
		int i = 0;
		short[] info;
		PosEmvCapk capk_para = new PosEmvCapk();
		PosEmvCapk new_capk = new PosEmvCapk();
		byte buffer[];
		// Uses the same TLV walk as LoadAIDParam, filling one PosEmvCapk per call.
		while (i<len)
		{
			info = AppUtil.TLVParse(parambuf, i);
			LogUtil.i(getClass(), "tagInfo.length="+info.length);
			if(info == null || info.length != 3){
				return -1;
			}
			if(parambuf.length < info[1] + info[2])
				return -1;
			else {
				short slen = info[2];
				LogUtil.i(getClass(), "TLVParse tagInfo[0]="+StringUtil.toHexString(AppUtil.shortToByte2(info[0]),false)+" tagInfo[1]="+info[1]+" tagInfo[2]="+info[2]);
				buffer = new byte[slen];
				System.arraycopy(parambuf, info[1], buffer, 0, slen);
				LogUtil.i(getClass(), "TLVParse buffer["+StringUtil.toHexString(buffer)+"]");
				switch(info[0]){
					case POS_EMV_TagRID:
						System.arraycopy(buffer, 0, capk_para.RID, 0, slen);
						break;
					case POS_EMV_TagCAPKI:
						capk_para.KeyID = buffer[0];
						break;
					case POS_EMV_TagHashFlag:
						capk_para.HashInd = buffer[0];
						break;
					case POS_EMV_TagPKAF:
						capk_para.ArithInd = buffer[0];
						break;
					case POS_EMV_TagEXPDAT:
						// An 8-byte date skips its first two bytes and packs the remaining six
						// ASCII digits into BCD. For a 4-byte date the first byte is dropped and
						// the other three are copied as they are. Any other length leaves ExpDate
						// unset.
						if(info[2] == 8){
							byte[] dateOri = new byte[6];
							System.arraycopy(buffer, 2, dateOri, 0, 6);
							byte[] expData = BCDASCII.fromASCIIToBCD(dateOri, 0, 6, false);							
							System.arraycopy(expData, 0, capk_para.ExpDate, 0, expData.length);
						
						}else if(info[2] == 4){
							byte[] dateOri = new byte[3];
							System.arraycopy(buffer, 1, dateOri, 0, 3);	
							System.arraycopy(dateOri, 0, capk_para.ExpDate, 0, 3);
						}
						break;
					case POS_EMV_TagMODU:	
						// A modulus longer than 248 bytes aborts the whole load with -1, and
						// nothing is added.
						if(slen <= 248){
							capk_para.ModulLen  = slen;
							System.arraycopy(buffer, 0, capk_para.Modul, 0, slen);
						}else{
							return -1;
						}
						break;
					case POS_EMV_TagEXP:
						capk_para.ExponentLen = slen;
						System.arraycopy(buffer, 0, capk_para.Exponent, 0, slen);
						break;
					case POS_EMV_TagCHK:
						 System.arraycopy(buffer, 0, capk_para.CheckSum, 0,slen);
						break;
					default:
						break;
				}
				i=info[1] + info[2];
				LogUtil.i(getClass(), "TLVParse end i="+i);       	 		
			}
		}	
		// As with AIDs, the flag is set before the kernel's EmvAddCapk result is known.
		GlobalTransData.getInstance().setCapkInit(true);
		return mPosEmv.EmvAddCapk(capk_para);
	}
	
	
	/**
	 * 加载黑名单文件
	 * @param parambuf 参数buf
	 * @param len 参数长度
	 * @param canEdit  true 写入资料清空前面的缓存，false 不清空直接写入
	 */
	public int LoadBINParam(byte[] parambuf, int len, boolean canEdit){
		// When canEdit is true, existing exception entries are cleared first. Otherwise the new
		// entries are added to them.
		if(canEdit){
			mPosEmv.EmvDelAllExceptionFile();
		}
			
		
		int i=0;
		while(i<len){
			int tlen;
			// Each entry begins with a two-character ASCII decimal length. A buffer ending before
			// those two bytes aborts with -1.
			if (i + 2 > parambuf.length) {
				return -1;
			}
			byte binLen[] = new byte[2];
			System.arraycopy(parambuf, i, binLen, 0, 2);
			try {
				// The two bytes are read as text. For example, ASCII "06" gives tlen 6, while a
				// non-digit makes this return -1.
				tlen = Integer.parseInt(new String(binLen, 0, 2));
			} catch (NumberFormatException e) {
				return -1;
			}
			i+=2;
			// A negative length, or one that runs past the buffer, is rejected.
			if (tlen < 0 || tlen > parambuf.length - i) {
				return -1;
			}
			byte buffer[] = new byte[tlen];
			System.arraycopy(parambuf, i, buffer, 0, tlen);
			LogUtil.i(getClass(), "binlen: " +BCDHelper.hex2DebugHexString(binLen, 2));
			LogUtil.i(getClass(), "BIN[" + tlen + "]" + BCDHelper.hex2DebugHexString(buffer, tlen));

			i+=tlen;
			
			byte[] bins = new byte[12];
			String bin = new String(buffer);
			// Asks for an even number of digits, so for tlen 7 only 6 digits are requested.
			byte[] tmp = BCDHelper.stringToBcd(bin,2*(tlen/2));
			// Bytes 0 to 10 hold the digits and byte 11 holds the count, so the packed result must
			// fit in 11 bytes.
			if (tmp == null || tmp.length > bins.length - 1) {
				return -1;
			}
			System.arraycopy(tmp, 0, bins, 0, tmp.length);
			// Stores the packed byte count. For example, "622588" with tlen 6 gives three BCD
			// bytes and a count of 3.
			bins[11] = (byte)(tlen/2);
			
			mPosEmv.EmvAddExceptionFile(bins);
			LogUtil.i(getClass(), "index = " + i);
		}
		
		// Returns 0 once every entry is added. The results of EmvAddExceptionFile are not checked.
		return 0;
		
	}
	
	public void DelExceptionFile(){
		mPosEmv.EmvDelAllExceptionFile();
	}
	
	/*
	 * 清除保存的所有与终端有关的AID/PK参数
	 * */
	public int DeleteAllTerParamFile(){
		// Removes the CAPKs first and then the AIDs. Only the AID deletion's result is returned.
		mPosEmv.EmvDelAllCapk();
		return mPosEmv.EmvDelAllTermSptApp();
	}
	
	public void writeAid() {
		LogUtil.i(getClass(), "writeAid() >> ");
		LoadParamManage load_param = LoadParamManage.getInstance();
		for (int i = 0; i < CUPParam.aid_data.length; i++) {
			String ori_str = CUPParam.aid_data[i];
			// One byte is produced per two hex characters, rounded up. For example, 9 characters
			// give 4 + 1 = 5 bytes.
			int len = ori_str.length() / 2 + ori_str.length() % 2;
			byte[] aid_info = new byte[len];
			BCDASCII.fromASCIIToBCD(ori_str.getBytes(), 0, ori_str.length(), aid_info, 0, false);
			LogUtil.i(getClass(), "AID[" + i + "]" + BCDASCII.bytesToHexString(aid_info, len));
			// The loader's return code is ignored, so a failing record does not stop the remaining
			// ones.
			load_param.LoadAIDParam(aid_info, len);
		}
		LogUtil.i(getClass(), " END writeAid() %%%%%");
	}
	
	public void writeCapk() {
		LogUtil.i(getClass(), "writeCapk() >> ");
		LoadParamManage load_param = LoadParamManage.getInstance();
		for (int i = 0; i < CUPParam.ca_data.length; i++) {
			String ori_str = CUPParam.ca_data[i];
			int len = ori_str.length() / 2 + ori_str.length() % 2;
			byte[] capk_info = new byte[len];
			BCDASCII.fromASCIIToBCD(ori_str.getBytes(), 0, ori_str.length(), capk_info, 0, false);
			LogUtil.i(getClass(), "CAPK[" + i + "]" + BCDASCII.bytesToHexString(capk_info, len));
			load_param.LoadCAPKParam(capk_info, len);
		}
		LogUtil.i(getClass(), " END writeCapk() %%%%%");
	}
	
	public void DeleteAid(String AID){
		LogUtil.i(getClass(), " DeleteAid "+AID);
		// Converts the hex AID string to bytes for the kernel call.
		byte[] tmp = BCDHelper.stringToBcd(AID, AID.length());
		mPosEmv.EmvDelTermSptApp(tmp, tmp.length);
	}
	
	public void DeleteCapk(byte KeyID, String RID){
		LogUtil.i(getClass(), " DeleteCapk "+KeyID);
		LogUtil.i(getClass(), " DeleteCapk "+RID);
		// The RID string is converted the same way, and the key is matched by KeyID together with
		// RID.
		byte[] RID1 = BCDHelper.stringToBcd(RID, RID.length());
		mPosEmv.EmvDelCapk(KeyID, RID1);
	}
	
}
