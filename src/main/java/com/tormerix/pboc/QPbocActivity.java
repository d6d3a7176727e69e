/*
 * Drives a contactless qPBOC card transaction through the shared PosEmvCoreManager kernel and
 * reports the outcome in one of two ways: through PbocCallbackHandler notifications, or by writing
 * step and return codes into the current-transaction record held by GlobalTransData. Callers get
 * the singleton from getInstance. DoPreProc sets terminal parameters and the amount, and
 * DoQpbocTrans builds the application list and selects an application. After that the flow runs
 * terminal processing, the qPBOC transaction, cardholder verification, record reading, the
 * exception-file check and FDDA, in that order. Steps that are not finished inline are stored as a
 * step code and posted as a message to the QpbocGo handler on the main looper, which chains
 * further messages until BEGINTEST releases the device. setF55_BILL and setReverseF55 pack kernel
 * tag values into TLV buffers that the success, ARQC and online paths attach to their results.
 */
package com.tormerix.pboc;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tormerix.define.ConstParam;
import com.tormerix.define.InputPBOCOnlineData;
import com.tormerix.define.OutputCardInfoData;
import com.tormerix.define.OutputECBalance;
import com.tormerix.define.OutputOfflineRecord;
import com.tormerix.define.OutputPBOCAAData;
import com.tormerix.define.OutputPBOCResult;
import com.tormerix.define.OutputQPBOCResult;
import com.tormerix.language.LanguageUtils;
import com.tormerix.log.LogUtil;
import com.tormerix.services.ServiceManager;
import com.tormerix.utils.AppUtil;
import com.tormerix.utils.BCDASCII;
import com.tormerix.utils.BCDHelper;
import com.tormerix.utils.DoCardInfoHelper;
import com.tormerix.utils.GlobalTransData;
import com.tormerix.utils.RWIniFile;
import com.tormerix.utils.SpFunctions;
import com.tormerix.utils.StringUtil;
import com.pos.sdk.accessory.PosAccessoryManager;
import com.pos.sdk.emvcore.PosEmvAppList;
import com.pos.sdk.emvcore.PosEmvCoreManager;
import com.pos.sdk.emvcore.PosEmvParam;
import com.pos.sdk.emvcore.PosTermInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 快速流程
 */
public class QPbocActivity {
	private static String TESTTAG = "AIDLQPBOC";
	/**
	 * Static, so a value set by one flow carries into the next DoQpbocTrans call; when it is false
	 * and readlog is 0, selection uses PiccSelectAppNoGPO instead of EmvSelectApp.
	 */
	private static boolean gpo = true; // qPBOC交易加载是否GPO
	/**
	 * Every flow entry resets this to 0, and it becomes 1 only for type 281, so that both
	 * EmvCreateAppList and the later selection (EmvSelectAppForLog) run in log-reading mode.
	 */
	private static int readlog;
	/**
	 * Reset to 0 for type 281 and afterwards only written to the log; the detail reader walks
	 * record numbers itself.
	 */
	private int iLogIndex; // 明细索引

	/**
	 * Each step code also serves as a QpbocGo message code: a flow stores it with setQpbocStep and
	 * posts the same value with sendEmptyMessage, so every value must stay distinct from the
	 * handler's other case labels, including OFFLINETOLINESEL declared further down.
	 */
	final int TOCREATEAPPLIST = 2; // 建立应用列表
	final int TOSELECTAPP = 3; // 选择应用
	final int TODOTERMPROCES = 4; // 处理限制
	final int TODOFDDA = 5; // 对数据进行认证；
	final int TOSENDCONFIRM = 6; // 发送确认信息
	final int TODOCVM = 7; // 持卡人认证
	final int TOSENDFINALREQ = 8; // 联机后处理
	final int TODOQPBOCTRANS = 9;
	final int TODOSTDPBOCTRANS = 10; // 标准pboc交易
	final int TOSELECTOTHERCHANNEL = 11; // 选择其他界面
	final int TOREADCARDLOG = 13; // 读取卡明文数据
	final int TODOICCTRANS = 14; // 转接触式交易
	final int TODOMAGTRANS = 15; // 转磁条交易

	/**
	 * These three values sit out of numeric order; only their uniqueness among the message codes
	 * matters to the handler switch.
	 */
	final int TOREADYTOONLINE = 21; // 准备联机
	final int TOQUERYBALANCE = 20; // 查询余额操作
	final int TOQUERYBUSIDETAIL = 22; // 查询交易明细

	/**
	 * Terminal message of every handler chain: it releases the EMV device, turns LED 240 off and
	 * beeps twice when the recorded IC result code is negative.
	 */
	final int BEGINTEST = 1;

	public boolean bNeedOnlinePin = false;

	final int INPUTPIN = 23;
	/**
	 * Kernel handle shared by every instance; getInstance and the query branches of the flows
	 * create it on demand and always call EmvEnvInit right after getDefault.
	 */
	public static PosEmvCoreManager mPosEmv;
	/**
	 * Built from GlobalTransData's context when the singleton is constructed, so that context must
	 * already be set before the first getInstance call; it is used only to post the delayed
	 * LED-off runnable.
	 */
	Handler lcdHandler = new Handler(GlobalTransData.getInstance().mContext
			.getMainLooper());

	private static GlobalTransData mApp;
	public static OutputQPBOCResult out;
	private static String TAG = "QPbocActivity";

	/**
	 * 判断是否存在QPboc实例
	 * 
	 * @return
	 */
	public static boolean bExistQpboc() {
		// True once getInstance has created the singleton; no code in this class ever sets
		// instance back to null.
		if (instance != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Lazily fills three statics in turn: the GlobalTransData reference, the singleton itself, and
	 * the kernel handle with its environment initialised. Repeated calls therefore reuse the same
	 * kernel state rather than reinitialising it.
	 */
	public static QPbocActivity getInstance() {
		if (mApp == null) {
			mApp = GlobalTransData.getInstance();
		}
		if (instance == null) {
			LogUtil.i(QPbocActivity.class, "实例化QPbocActivity");
			instance = new QPbocActivity();
		}
		if (mPosEmv == null) {
			LogUtil.i(QPbocActivity.class, "初始化emv内核");
			mPosEmv = PosEmvCoreManager.getDefault();
			mPosEmv.EmvEnvInit();
		}
		return instance;
	}

	/**
	 * Finishes a transaction after the online reply has been processed. It records the available
	 * offline balance as the IC result text, packs TC, script and reversal data into the intent's
	 * result, releases the device and beeps twice on failure.
	 */
	public void doAfterOnlineProcess(Intent intent) {
		LogUtil.e(getClass(), "TOSENDFINALREQ");
		// The kernel returns -1 when the balance cannot be read; any other value is taken as an
		// amount in minor units.
		long ecBalance = mPosEmv.QPbocGetAvailableOffSpdAmt();
		if (ecBalance != -1) {
			// Divides by 100 to get yuan for the message, for example 12345 becomes 123.45.
			double info = ((double) ecBalance) / 100d;
			mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
					.getLanguageString("可用脱机消余额:" + info + "元",
							"The unbalance can be used offline:" + info + "yuan"));
			mApp.mCurrTran.setIcResultRsp(0);
		} else {
			mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
					.getLanguageString("获取可用脱机消余额失败",
							"Obtain the available offline cancellation balance failed"));
			mApp.mCurrTran.setIcResultRsp(-1);
		}

		OutputPBOCResult result = new OutputPBOCResult(intent);
		result.setResult(0);
		// The balance goes out as a decimal string next to the currency string 156; a failed read
		// therefore sends "-1".
		result.setECBalance("156", Long.toString(ecBalance));
		// Only the first 8 bytes of the cryptogram tag are converted to hex for the TC field.
		result.setTCData(BCDHelper.bcdToString(mPosEmv.EmvGetTlvData(-24794), 0, 8));
		if (mApp.mCurrTran.getIssuerScript() != null) {
			result.setScriptData(BCDHelper.bcdToString(
					mApp.mCurrTran.getIssuerScript(), 0,
					mApp.mCurrTran.getIssuerScript().length));
		}
		RWIniFile.getOrgSendData("/data/data/com.android.cuppos_aidl/reverse.dat");

		// 冲正数据
		byte[] reverse = setReverseF55();
		// Each reversal byte expands to two ASCII hex characters, so a 12-byte TLV buffer becomes
		// a 24-character string.
		int destlen = reverse.length * 2;
		byte[] destbuf = new byte[destlen];
		BCDASCII.fromBCDToASCII(reverse, 0, destbuf, 0, destlen, true);
		result.setReversalData(new String(destbuf, 0, destlen));

		// The device is released before the LED and buzzer are driven, so no kernel calls can
		// follow in this method.
		mPosEmv.EmvDevRelease();
		PosAccessoryManager.getDefault().setLed(240, false);
		// A negative result gives the failure signal: two beeps separated by a 200 ms sleep.
		if (mApp.mCurrTran.getIcResultRsp() < 0) {
			PosAccessoryManager manager = PosAccessoryManager.getDefault();
			manager.setBeep(true, 1500, 500);
			try {
				Thread.currentThread();
				Thread.sleep(200);
			} catch (Exception e) {
				e.printStackTrace();
			}
			manager.setBeep(true, 1500, 500);
		}
	}

	/**
	 * Function: 快速小额刷卡交易流程，读取卡号等卡片信息
	 * 
	 * @return 0 成功，其他 失败
	 */
	public int DoQPbocSimpleFlow() {
		// Reads card data (PAN, track 2, sequence number, expiry) from a contactless card without
		// completing a payment. On success it fills both the current transaction and the static
		// outputCardInfoData. It returns 0 on success, a negative selection code from
		// DoQpbocTrans, or -1 when terminal processing or the qPBOC transaction fails.
		int iret = -1;
		// A fresh holder is created on every call, so fields that the card does not supply stay
		// unset rather than keeping values from an earlier card.
		outputCardInfoData = new OutputCardInfoData(new Intent());
		readlog = 0;
		// Amount "0" is used because this flow only reads card data; for query types the
		// preprocessing is repeated below after gpo has been switched off.
		DoPreProc("0");

		if (mApp.mCurrTran.getType() == 280
				|| mApp.mCurrTran.getType() == 281) {
			LogUtil.i(getClass(), "简易流程查询余额或者明细");
			gpo = false;
			if (mPosEmv == null) {
				mPosEmv = PosEmvCoreManager.getDefault();
				mPosEmv.EmvEnvInit();
			}
			DoPreProc("0");
			if (mApp.mCurrTran.getType() == 281) {
				readlog = 1;
				iLogIndex = 0;
			}
		} else {
			gpo = true;
		}

		// Builds the application list and selects; any nonzero mapped code is returned unchanged
		// to the caller.
		iret = DoQpbocTrans();
		if (iret != 0) {
			return iret;
		}

		// For the query types the rest of the work happens on the handler, so this path returns 0
		// as soon as the message is posted.
		if (mApp.mCurrTran.getType() == 280
				|| mApp.mCurrTran.getType() == 281) {
			mApp.mCurrTran.setQpbocStep(TODOQPBOCTRANS);
			mApp.mCurrTran.setQpbocRet(iret);
			int msgid = mApp.mCurrTran.getQpbocStep();
			getHandler().sendEmptyMessage(msgid);
			return 0;
		}

		// Every kernel result is also pushed to the PBOC service as its last error code; a failure
		// to reach that service is only printed and does not stop the flow.
		iret = mPosEmv.QPbocTerminalProcess();
		try {
			ServiceManager.getInstence().getPboc().setLastErrCode(iret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (iret != -70008) {
			return -1;
		}

		iret = mPosEmv.QPbocTrans();
		try {
			ServiceManager.getInstence().getPboc().setLastErrCode(iret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both -70001 and -9 end the read with -1; every other result, including nonzero ones,
		// goes on to read the PAN by record.
		if ((iret != -70001) && (iret != -9)) {

			iret = mPosEmv.QPbocReadPanByReadRecord();
			try {
				ServiceManager.getInstence().getPboc().setLastErrCode(iret);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Tag 90 supplies the PAN with trailing F padding removed, for example
			// 6222020012345678F becomes 6222020012345678.
			byte[] pan = mPosEmv.EmvGetTlvData(90);
			if (pan != null) {
				String csPan = AppUtil
						.removeTailF(BCDHelper.bcdToString(pan, 0, pan.length));
				mApp.mCurrTran.setCardNumber(csPan);
				outputCardInfoData.setPAN(csPan);
				outputCardInfoData.setMaskedPAN(DoCardInfoHelper
						.formatCardNum(csPan, true));
			}

			byte[] tag57 = mPosEmv.EmvGetTlvData(87);
			if (tag57 != null) {
				String track2Hex = BCDHelper.bcdToString(tag57, 0, tag57.length);
				mApp.mCurrTran.setTrack2(BCDHelper.bcdToString(tag57, 0,
						tag57.length).getBytes());
				outputCardInfoData.setTrack(BCDHelper.bcdToString(tag57, 0,
						tag57.length));
				// Track 2 in hex must contain the separator D; the digits before it replace the
				// tag-90 PAN as the card number, e.g. 6222020012345678D2512 gives
				// 6222020012345678.
				String cs = track2Hex.substring(0, track2Hex.indexOf("D"));
				mApp.mCurrTran.setCardNumber(cs);
			} else if (pan == null) {
				mApp.mCurrTran.setCardNumber(null);
			}

			byte[] cardseqno = mPosEmv.EmvGetTlvData(24372);
			if (cardseqno != null) {
				LogUtil.e(getClass(),
						" " + BCDHelper.bcdToString(cardseqno, 0,
								cardseqno.length));
				mApp.mCurrTran.setCardSeqNo(BCDHelper.bcdToString(cardseqno, 0,
						cardseqno.length));
				outputCardInfoData.setCardSN(BCDHelper.bcdToString(cardseqno, 0,
						cardseqno.length));
			} else {
				mApp.mCurrTran.setCardSeqNo(null);
				outputCardInfoData.setCardSN(null);
			}

			// Defaults the credit code to CUP only when nothing earlier has set it; the online
			// preparation step can later overwrite it from the AID.
			if (mApp.mCurrTran.getCreditCode() == null) {
				mApp.mCurrTran.setCreditCode("CUP");
			}
			byte[] exdate = mPosEmv.EmvGetTlvData(24356);
			if (exdate != null) {
				LogUtil.e(getClass(),
						" " + BCDHelper.bcdToString(exdate, 0, exdate.length));
				mApp.mCurrTran.setCardExpDate(BCDHelper.bcdToString(exdate, 0,
						exdate.length));
				outputCardInfoData.setExpiredDate(BCDHelper.bcdToString(exdate,
						0, exdate.length));
			}

			// Success is reported even when the record read itself returned nonzero, as long as
			// the qPBOC transaction did not end with -70001 or -9.
			iret = 0;
		} else {
			iret = -1;
		}

		return iret;
	}

	/**
	 * Function: 快速小额刷卡交易流程，读取卡号等卡片信息
	 * 
	 * @return 0 成功，其他 失败
	 */
	public int DoQPbocSimpleFlow(Activity ac) {
		// Same card-data read as the no-argument variant, but with no query-type branch and no
		// outputCardInfoData, so results go only into the current transaction. Preprocessing runs
		// once with amount "0" and whatever gpo value is already set.
		int flag = -1;

		readlog = 0;
		DoPreProc("0");
		flag = DoQpbocTrans();
		if (flag != 0) {
			return flag;
		}

		flag = mPosEmv.QPbocTerminalProcess();
		try {
			ServiceManager.getInstence().getPboc().setLastErrCode(flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (flag != -70008) {
			return -1;
		}

		flag = mPosEmv.QPbocTrans();
		try {
			ServiceManager.getInstence().getPboc().setLastErrCode(flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if ((flag != -70001) && (flag != -9)) {

			flag = mPosEmv.QPbocReadPanByReadRecord();

			try {
				ServiceManager.getInstence().getPboc().setLastErrCode(flag);
			} catch (Exception e) {
				e.printStackTrace();
			}

			byte[] pan = mPosEmv.EmvGetTlvData(90);
			if (pan != null) {
				String csPan = AppUtil
						.removeTailF(BCDHelper.bcdToString(pan, 0, pan.length));
				mApp.mCurrTran.setCardNumber(csPan);
			}
			byte[] tag57 = mPosEmv.EmvGetTlvData(87);
			if (tag57 != null) {
				String track2Hex = BCDHelper.bcdToString(tag57, 0, tag57.length);
				mApp.mCurrTran.setTrack2(BCDHelper.bcdToString(tag57, 0,
						tag57.length).getBytes());
				// The track must contain D; the digits before it become the card number in place
				// of the tag-90 PAN.
				String cs = track2Hex.substring(0, track2Hex.indexOf("D"));
				mApp.mCurrTran.setCardNumber(cs);
			} else if (pan == null) {
				mApp.mCurrTran.setCardNumber(null);
			}

			byte[] cardseqno = mPosEmv.EmvGetTlvData(24372);
			if (cardseqno != null) {
				LogUtil.e(getClass(),
						" " + BCDHelper.bcdToString(cardseqno, 0,
								cardseqno.length));
				mApp.mCurrTran.setCardSeqNo(BCDHelper.bcdToString(cardseqno, 0,
						cardseqno.length));
			} else {
				mApp.mCurrTran.setCardSeqNo(null);
			}

			if (mApp.mCurrTran.getCreditCode() == null) {
				mApp.mCurrTran.setCreditCode("CUP");
			}
			byte[] exdate = mPosEmv.EmvGetTlvData(24356);
			if (exdate != null) {
				LogUtil.e(getClass(),
						" " + BCDHelper.bcdToString(exdate, 0, exdate.length));
				mApp.mCurrTran.setCardExpDate(BCDHelper.bcdToString(exdate, 0,
						exdate.length));
			}

			flag = 0;
		} else {
			flag = -1;
		}
		return flag;
	}

	/**
	 * Function: 快速流程，结果通过回调返回
	 */
	public void DoQPbocFlowWithoutHandler() {
		// Runs a complete contactless transaction and reports every outcome through
		// PbocCallbackHandler. Failures notify code 0 with a state and code extra, and FDDA
		// failure notifies code 8 with 64261. Success notifies code 8 with 513 and an intent
		// carrying cryptogram data, field 55, TC and reversal data. Outcomes that need later steps
		// (queries, terminal-processing results other than -70008, qPBOC results other than 1) are
		// handed to QpbocGo as a step code and message.
		LogUtil.i(getClass(), "DoQPbocFlowWithoutHandler");
		int iret;
		PosAccessoryManager manager = PosAccessoryManager.getDefault();
		readlog = 0;
		if (mApp.mCurrTran.getType() == 280
				|| mApp.mCurrTran.getType() == 281) {
			LogUtil.i(getClass(), "查询余额或者明细");
			// Queries run without GPO and with preprocessing at amount "0"; all other types skip
			// DoPreProc here, so they rely on whatever kernel setup was done before this call.
			gpo = false;
			if (mPosEmv == null) {
				mPosEmv = PosEmvCoreManager.getDefault();
				mPosEmv.EmvEnvInit();
			}
			DoPreProc("0");
			if (mApp.mCurrTran.getType() == 281) {
				readlog = 1;
				iLogIndex = 0;
			}
		} else {
			gpo = true;
		}

		// 处理开启qPBOC交易以后的流程
		iret = DoQpbocTrans();
		LogUtil.i(getClass(), "DoQpbocTrans() >>>>>  iret : " + iret);
		LogUtil.i(
				getClass(),
				"DoQpbocTrans   QPbocGetTerminalTransAttr() "
						+ BCDHelper.hex2DebugHexString(
								mPosEmv.QPbocGetTerminalTransAttr(),
								mPosEmv.QPbocGetTerminalTransAttr().length));

		// Maps selection failures to callback codes: -5 (from -70022) and -7 (from -70001) become
		// 65292, -9 (no UnionPay AID) becomes 1001, and every other code becomes 771. The card is
		// then ejected and the contactless reader closed.
		if (iret != 0) {
			Intent intent = new Intent();
			if (iret == -5 || iret == -7) {
				intent.putExtra("state", "PBOC");
				intent.putExtra("code", 65292);
			} else if (iret == -9) {
				LogUtil.i(getClass(), "外卡，请刷卡支付");
				intent.putExtra("state", "PBOC");
				intent.putExtra("code", 1001);

			} else {
				intent.putExtra("state", "PBOC");
				intent.putExtra("code", 771);
			}
			PbocCallbackHandler.getInstence().notifyResult(0, intent);
			SpFunctions sp = new SpFunctions();
			sp.IccEject();
			sp.PiccClose();
			return;
		}

		if (mApp.mCurrTran.getType() == 280
				|| mApp.mCurrTran.getType() == 281) {
			mApp.mCurrTran.setQpbocStep(TODOQPBOCTRANS);
			mApp.mCurrTran.setQpbocRet(iret);
			int msgid = mApp.mCurrTran.getQpbocStep();
			getHandler().sendEmptyMessage(msgid);
			return;
		}

		iret = mPosEmv.QPbocTerminalProcess();
		LogUtil.i(
				getClass(),
				"DoQpbocTrans   QPbocGetTerminalTransAttr() "
						+ BCDHelper.hex2DebugHexString(
								mPosEmv.QPbocGetTerminalTransAttr(),
								mPosEmv.QPbocGetTerminalTransAttr().length));
		LogUtil.i(getClass(), "QPbocTerminalProcess() >>>>>  iret : " + iret);

		try {
			ServiceManager.getInstence().getPboc().setLastErrCode(iret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (iret != -70008) {

			mApp.mCurrTran.setQpbocStep(TODOTERMPROCES);
			mApp.mCurrTran.setQpbocRet(iret);
			int msgid = mApp.mCurrTran.getQpbocStep();
			getHandler().sendEmptyMessage(msgid);
			return;
		}

		iret = mPosEmv.QPbocTrans();
		LogUtil.i(
				getClass(),
				"QPbocTrans   QPbocGetTerminalTransAttr() "
						+ BCDHelper.hex2DebugHexString(
								mPosEmv.QPbocGetTerminalTransAttr(),
								mPosEmv.QPbocGetTerminalTransAttr().length));
		LogUtil.i(getClass(), "QPbocTrans() >>>>>  iret : " + iret);
		try {
			ServiceManager.getInstence().getPboc().setLastErrCode(iret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (iret != 1) {
			LogUtil.i(getClass(), "QPbocTrans() >>>>>  Msg.AC_TC");
			mApp.mCurrTran.setQpbocStep(TODOQPBOCTRANS);
			mApp.mCurrTran.setQpbocRet(iret);
			int msgid = mApp.mCurrTran.getQpbocStep();
			getHandler().sendEmptyMessage(msgid);
			return;
		}

		// 持卡人认证
		LogUtil.i(getClass(), "准备终端认证QPbocDoCvm");
		try {

			// An exception thrown here ends the flow with code 65283; a normal return value is not
			// inspected at all.
			mPosEmv.QPbocDoCvm();
		} catch (Exception e) {
			LogUtil.i(getClass(), "QPbocDoCvm() >>>>>  出错");
			mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
					.getLanguageString("发生错误,交易终止",
							"An error occurred and the transaction terminated"));
			mApp.mCurrTran.setIcResultRsp(-9);
			Intent intent = new Intent();
			intent.putExtra("state", "PBOC");
			intent.putExtra("code", 65283);
			PbocCallbackHandler.getInstence().notifyResult(0, intent);
			return;
		}

		// Records must be read after CVM, because the PAN, sequence number, expiry and cryptogram
		// tags read below come from this step.
		iret = mPosEmv.QPbocReadRecordData();
		LogUtil.i(getClass(), "QPbocReadRecordData() >>>>>  iret : " + iret);

		try {
			ServiceManager.getInstence().getPboc().setLastErrCode(iret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (iret != 0) {
			// 80 and 81 are mapped to the fallback codes below and reported with code 771, like
			// the selection results that map to the same codes.
			if (iret == 80) {
				iret = -2;
				Intent intent = new Intent();
				intent.putExtra("state", "PBOC");
				intent.putExtra("code", 771);
				PbocCallbackHandler.getInstence().notifyResult(0, intent);
			} else if (iret == 81) {
				iret = -3;
				Intent intent = new Intent();
				intent.putExtra("state", "PBOC");
				intent.putExtra("code", 771);
				PbocCallbackHandler.getInstence().notifyResult(0, intent);
			} else if (iret == -70004) {
				manager.setBeep(true, 1500, 500);
				try {
					Thread.currentThread();
					Thread.sleep(200);
				} catch (Exception e) {
					e.printStackTrace();
				}
				manager.setBeep(true, 1500, 500);

				mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
						.getLanguageString("该卡被列入黑名单",
								"The card was blacklisted"));
				mApp.mCurrTran.setIcResultRsp(-1);

				Intent intent = new Intent();
				intent.putExtra("state", "PBOC");
				intent.putExtra("code", 65283);
				PbocCallbackHandler.getInstence().notifyResult(0, intent);

				SpFunctions sp = new SpFunctions();
				sp.IccEject();
				sp.PiccClose();
				return;
			} else if (iret != -33) {
				mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
						.getLanguageString("交易失败", "Transaction failure"));
				mApp.mCurrTran.setIcResultRsp(-1);

				manager.setBeep(true, 1500, 500);
				try {
					Thread.currentThread();
					Thread.sleep(200);
				} catch (Exception e) {
					e.printStackTrace();
				}
				manager.setBeep(true, 1500, 500);

				SpFunctions sp = new SpFunctions();
				sp.IccEject();
				sp.PiccClose();
				Intent intent = new Intent();
				intent.putExtra("state", "PBOC");
				intent.putExtra("code", 65282);
				PbocCallbackHandler.getInstence().notifyResult(0, intent);
				return;
			} else {
				LogUtil.i(getClass(), "QPbocReadRecordData() >>>>>闪卡错误返回");
				Intent intent = new Intent();
				intent.putExtra("state", "PBOC");
				intent.putExtra("code", 65298);
				PbocCallbackHandler.getInstence().notifyResult(0, intent);
			}

			// Only the 80, 81 and -33 cases reach this cleanup, so the stored return code is -2,
			// -3 or the raw -33.
			mApp.mCurrTran.setQpbocRet(iret);
			mApp.mCurrTran.setQpbocStep(0);
			SpFunctions sp = new SpFunctions();
			sp.IccEject();
			sp.PiccClose();
			return;
		}

		// 判断是否有异常文件
		if (mPosEmv.EmvGetTlvData(-24716) != null) {
			PosTermInfo termInfo = mPosEmv.EmvGetTermInfo();
			termInfo.bExceptionFile = 1;
			mPosEmv.EmvSetTermInfo(termInfo);

			iret = mPosEmv.EmvCheckException();

			if (iret == -70004) {
				manager.setBeep(true, 1500, 500);
				try {
					Thread.currentThread();
					Thread.sleep(200);
				} catch (Exception e) {
					e.printStackTrace();
				}
				manager.setBeep(true, 1500, 500);

				mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
						.getLanguageString("该卡被列入黑名单",
								"The card was blacklisted"));

				mApp.mCurrTran.setIcResultRsp(-1);

				SpFunctions sp = new SpFunctions();
				sp.IccEject();
				sp.PiccClose();
				Intent intent = new Intent();
				intent.putExtra("state", "PBOC");
				intent.putExtra("code", 65283);
				PbocCallbackHandler.getInstence().notifyResult(0, intent);
				return;
			}

		}

		// A single beep is given before FDDA, whether FDDA then passes or fails.
		manager.setBeep(true, 1500, 500);
		iret = mPosEmv.QPbocFdda();
		LogUtil.i(getClass(), "QPbocFdda() >>>>>  iret : " + iret);

		try {
			ServiceManager.getInstence().getPboc().setLastErrCode(iret);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (iret != 0) {
			PbocCallbackHandler.getInstence().notifyResult(8, 64261, null);
			return;
		}
		// Turns LED 112 off 750 ms later on the main looper while this method carries on
		// collecting data.
		lcdHandler.postDelayed(runnable, 750);

		// 获取可用消费金额
		long ecBalance = mPosEmv.QPbocGetAvailableOffSpdAmt();
		LogUtil.i(getClass(), "QPbocGetAvailableOffSpdAmt() >>>>>  "
				+ ecBalance);
		// The balance is stored as a decimal string, so a failed read is stored as "-1".
		mApp.mCurrTran.setBalance("" + ecBalance);

		// The same tag that triggers the exception check also marks the transaction as
		// electronic-cash business, and setF55_BILL uses that mark to choose which tags to pack.
		if (mPosEmv.EmvGetTlvData(-24716) != null) {
			mApp.mCurrTran.setbEcBusiness(true);
		} else {
			mApp.mCurrTran.setbEcBusiness(false);
		}

		byte[] pan = mPosEmv.EmvGetTlvData(90);
		if (pan != null) {
			String csPan = AppUtil
					.removeTailF(BCDHelper.bcdToString(pan, 0, pan.length));
			mApp.mCurrTran.setCardNumber(csPan);
		} else {
			mApp.mCurrTran.setCardNumber(null);
		}

		byte[] cardseqno = mPosEmv.EmvGetTlvData(24372);
		if (cardseqno != null) {
			LogUtil.e(getClass(),
					" "
							+ BCDHelper.bcdToString(cardseqno, 0,
									cardseqno.length));
			mApp.mCurrTran.setCardSeqNo(BCDHelper.bcdToString(cardseqno, 0,
					cardseqno.length));
		} else {
			mApp.mCurrTran.setCardSeqNo(null);
		}

		byte[] exdate = mPosEmv.EmvGetTlvData(24356);
		if (exdate != null) {
			LogUtil.e(getClass(),
					" " + BCDHelper.bcdToString(exdate, 0, exdate.length));
			mApp.mCurrTran.setCardExpDate(BCDHelper.bcdToString(exdate, 0,
					exdate.length));
		}

		if (mApp.mCurrTran.getCreditCode() == null) {
			mApp.mCurrTran.setCreditCode("CUP");
		}

		// 交易成功
		mApp.mCurrTran.setQpbocRet(0);
		mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
				.getLanguageString("交易成功", "A successful deal"));
		mApp.mCurrTran.setIcResultRsp(0);

		// Each tag below is converted to a hex string, or left null when the kernel lacks it, so
		// the intent extras may be null; the label and preferred name are decoded as GBK text
		// instead.
		byte[] tag95 = mPosEmv.EmvGetTlvData(149);
		String tvr = null;
		if (tag95 != null)
			tvr = BCDHelper.bcdToString(tag95, 0, tag95.length);
		tag95 = mPosEmv.EmvGetTlvData(155);
		String tsi = null;
		if (tag95 != null)
			tsi = BCDHelper.bcdToString(tag95, 0, tag95.length);
		tag95 = mPosEmv.EmvGetTlvData(-24794);
		String tc = null;
		if (tag95 != null)
			tc = BCDHelper.bcdToString(tag95, 0, tag95.length);

		tag95 = mPosEmv.EmvGetTlvData(132);
		String aid = null;
		if (tag95 != null)
			aid = BCDHelper.bcdToString(tag95, 0, tag95.length);

		tag95 = mPosEmv.EmvGetTlvData(-24778); // ATC.
		String atc = null;
		if (tag95 != null)
			atc = BCDHelper.bcdToString(tag95, 0, tag95.length);

		tag95 = mPosEmv.EmvGetTlvData(80); // app Lab
		String appLabel = null;
		if (tag95 != null)
			try {
				appLabel = new String(tag95, "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		tag95 = mPosEmv.EmvGetTlvData(-223); // app Prefer Name
		String appPreName = null;
		if (tag95 != null)
			try {
				appPreName = new String(tag95, "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		tag95 = mPosEmv.EmvGetTlvData(-24816); // IAD.
		String iad = null;
		if (tag95 != null)
			iad = BCDHelper.bcdToString(tag95, 0, tag95.length);

		tag95 = mPosEmv.EmvGetTlvData(130); // AIP.
		String aip = null;
		if (tag95 != null)
			aip = BCDHelper.bcdToString(tag95, 0, tag95.length);

		tag95 = mPosEmv.EmvGetTlvData(24372); // CSN.
		String csn = null;
		if (tag95 != null)
			csn = BCDHelper.bcdToString(tag95, 0, tag95.length);

		tag95 = mPosEmv.EmvGetTlvData(-24777); // Unpr Num.
		String unprNum = null;
		if (tag95 != null)
			unprNum = BCDHelper.bcdToString(tag95, 0, tag95.length);

		tag95 = mPosEmv.EmvGetTlvData(-24780); // Cvmr.
		String cvmr = null;
		if (tag95 != null)
			cvmr = BCDHelper.bcdToString(tag95, 0, tag95.length);

		tag95 = mPosEmv.EmvGetTlvData(-24781); // Term Cap.
		String termCap = null;
		if (tag95 != null)
			termCap = BCDHelper.bcdToString(tag95, 0, tag95.length);

		Intent intent = new Intent();
		intent.putExtra("TC", tc);
		intent.putExtra("TVR", tvr);
		intent.putExtra("AID", aid);
		intent.putExtra("ATC", atc);
		intent.putExtra("TSI", tsi);
		intent.putExtra("APP_LABEL", appLabel);
		intent.putExtra("APN", appPreName);
		intent.putExtra("IAD", iad);
		intent.putExtra("AIP", aip);
		intent.putExtra("CSN", csn);
		intent.putExtra("Unpr Num", unprNum);
		intent.putExtra("CVMR", cvmr);
		intent.putExtra("Term Cap", termCap);
		LogUtil.e(getClass(), "TC" + tc);
		LogUtil.e(getClass(), "TVR" + tvr);
		LogUtil.e(getClass(), "AID" + aid);
		LogUtil.e(getClass(), "ATC" + atc);
		LogUtil.e(getClass(), "TSI" + tsi);
		LogUtil.e(getClass(), "APP_LABEL" + appLabel);
		LogUtil.e(getClass(), "APN" + appPreName);
		LogUtil.e(getClass(), "IAD" + iad);
		LogUtil.e(getClass(), "AIP" + aip);
		LogUtil.e(getClass(), "CSN" + csn);
		LogUtil.e(getClass(), "Unpr Num" + unprNum);
		LogUtil.e(getClass(), "CVMR" + cvmr);
		LogUtil.e(getClass(), "Term Cap" + termCap);

		// Field 55 must be built before the result reads mSendField[55]. setF55_BILL fills that
		// field only for its listed transaction types, so any other type leaves an earlier value
		// in place.
		setF55_BILL();
		OutputPBOCResult result = new OutputPBOCResult(intent);
		LogUtil.e(getClass(), "电子现金交易成功");
		result.setScriptData(BCDHelper.bcdToString(mApp.mSendField[55].content,
				0, mApp.mSendField[55].contentLen));
		result.setResult(0);
		LogUtil.e(getClass(), "setResult(0)");
		// The TC field takes exactly the first 8 bytes of the cryptogram tag.
		result.setTCData(BCDHelper.bcdToString(mPosEmv.EmvGetTlvData(-24794),
				0, 8));

		// 冲正数据
		byte[] tmp = setReverseF55();
		int destlen = tmp.length * 2;
		byte[] destbuf = new byte[destlen];
		BCDASCII.fromBCDToASCII(tmp, 0, destbuf, 0, destlen, true);
		result.setReversalData(new String(destbuf, 0, destlen));
		LogUtil.e(getClass(), "setReversalData");

		PbocCallbackHandler.getInstence().notifyResult(8, 513,
				result.getIntent());
	}

	/**
	 * Function: 快速流程，结果保存在当前交易数据中
	 */
	public void DoQPbocFlowWithoutHandler(Activity ac) {
		// Runs the same transaction as the callback variant but mostly records outcomes as
		// setQpbocStep and setQpbocRet on the current transaction without posting handler
		// messages; the CVM exception path still notifies the callback. Callers poll those two
		// values afterwards. Most failure and success paths eject the card and close the reader;
		// the paths that store -4, a query or terminal-processing step or a qPBOC step return
		// without doing so.
		int iret = 0;
		PosAccessoryManager manager = PosAccessoryManager.getDefault();
		readlog = 0;
		if (mApp.mCurrTran.getType() == 280
				|| mApp.mCurrTran.getType() == 281) {
			if (mPosEmv == null) {
				mPosEmv = PosEmvCoreManager.getDefault();
				mPosEmv.EmvEnvInit();
			}
			DoPreProc("0");
			if (mApp.mCurrTran.getType() == 281) {
				readlog = 1;
				iLogIndex = 0;
			}
		} else {
			gpo = true;
		}

		// 处理开启qPBOC交易以后的流程
		iret = DoQpbocTrans();
		LogUtil.i(getClass(), "DoQpbocTrans() >>>>>  iret : " + iret);
		if (iret != 0) {
			// -4 (list creation or selection failed) stores only the return code and leaves the
			// step and the card as they were; every other selection failure stores step 0 and
			// ejects the card.
			if (iret == -4) {
				mApp.mCurrTran.setQpbocRet(-4);
				return;
			}
			mApp.mCurrTran.setQpbocRet(iret);
			mApp.mCurrTran.setQpbocStep(0);
			SpFunctions sp = new SpFunctions();
			sp.IccEject();
			sp.PiccClose();
			return;
		}

		// For queries only the step and return code are stored; the caller has to run the query
		// itself, since no message is posted here.
		if (mApp.mCurrTran.getType() == 280
				|| mApp.mCurrTran.getType() == 281) {
			mApp.mCurrTran.setQpbocStep(TODOQPBOCTRANS);
			mApp.mCurrTran.setQpbocRet(iret);
			return;
		}

		iret = mPosEmv.QPbocTerminalProcess();
		LogUtil.i(getClass(), "QPbocTerminalProcess() >>>>>  iret : " + iret);
		try {
			ServiceManager.getInstence().getPboc().setLastErrCode(iret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (iret != -70008) {
			mApp.mCurrTran.setQpbocStep(TODOTERMPROCES);
			mApp.mCurrTran.setQpbocRet(iret);
			return;
		}

		iret = mPosEmv.QPbocTrans();
		LogUtil.i(getClass(), "QPbocTrans() >>>>>  iret : " + iret);
		try {
			ServiceManager.getInstence().getPboc().setLastErrCode(iret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (iret != 1) {
			mApp.mCurrTran.setQpbocStep(TODOQPBOCTRANS);
			mApp.mCurrTran.setQpbocRet(iret);
			return;
		}

		// 持卡人认证
		try {
			mPosEmv.QPbocDoCvm();
		} catch (Exception e) {
			mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
					.getLanguageString("发生错误,交易终止",
							"An error occurred and the transaction terminated"));
			mApp.mCurrTran.setIcResultRsp(-9);
			Intent intent = new Intent();
			intent.putExtra("state", "PBOC");
			intent.putExtra("code", 65283);
			PbocCallbackHandler.getInstence().notifyResult(0, intent);
			return;
		}

		iret = mPosEmv.QPbocReadRecordData();
		try {
			ServiceManager.getInstence().getPboc().setLastErrCode(iret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (iret != 0) {
			// 80 and 81 become -2 and -3 and fall through to the shared cleanup; the blacklist and
			// generic-failure branches return early and store no step or return code.
			if (iret == 80) {
				iret = -2;
			} else if (iret == 81) {
				iret = -3;
			} else if (iret == -70004) {
				manager.setBeep(true, 1500, 500);
				try {
					Thread.currentThread();
					Thread.sleep(200);
				} catch (Exception e) {
					e.printStackTrace();
				}
				manager.setBeep(true, 1500, 500);

				mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
						.getLanguageString("该卡被列入黑名单",
								"The card was blacklisted"));
				mApp.mCurrTran.setIcResultRsp(-1);

				SpFunctions sp = new SpFunctions();
				sp.IccEject();
				sp.PiccClose();
				return;
			} else {
				mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
						.getLanguageString("交易失败", "Transaction failure"));
				mApp.mCurrTran.setIcResultRsp(-1);

				manager.setBeep(true, 1500, 500);
				try {
					Thread.currentThread();
					Thread.sleep(200);
				} catch (Exception e) {
					e.printStackTrace();
				}
				manager.setBeep(true, 1500, 500);

				SpFunctions sp = new SpFunctions();
				sp.IccEject();
				sp.PiccClose();
				return;
			}

			mApp.mCurrTran.setQpbocRet(iret);
			mApp.mCurrTran.setQpbocStep(0);
			SpFunctions sp = new SpFunctions();
			sp.IccEject();
			sp.PiccClose();
			return;
		}

		// 判断是否有异常文件
		if (mPosEmv.EmvGetTlvData(-24716) != null) {
			PosTermInfo termInfo = mPosEmv.EmvGetTermInfo();
			termInfo.bExceptionFile = 1;
			mPosEmv.EmvSetTermInfo(termInfo);

			iret = mPosEmv.EmvCheckException();

			if (iret == -70004) {
				manager.setBeep(true, 1500, 500);
				try {
					Thread.currentThread();
					Thread.sleep(200);
				} catch (Exception e) {
					e.printStackTrace();
				}
				manager.setBeep(true, 1500, 500);

				mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
						.getLanguageString("该卡被列入黑名单",
								"The card was blacklisted"));
				mApp.mCurrTran.setIcResultRsp(-1);

				SpFunctions sp = new SpFunctions();
				sp.IccEject();
				sp.PiccClose();
				return;
			}

		}

		manager.setBeep(true, 1500, 500);
		iret = mPosEmv.QPbocFdda();
		try {
			ServiceManager.getInstence().getPboc().setLastErrCode(iret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (iret != 0) {
			lcdHandler.postDelayed(runnable, 750);

			mApp.mCurrTran.setQpbocStep(TODOFDDA);
			mApp.mCurrTran.setQpbocRet(iret);
			SpFunctions sp = new SpFunctions();
			sp.IccEject();
			sp.PiccClose();
			return;
		}

		lcdHandler.postDelayed(runnable, 750);

		// 获取可用消费金额
		long ecBalance = mPosEmv.QPbocGetAvailableOffSpdAmt();
		mApp.mCurrTran.setBalance("" + ecBalance);

		if (mPosEmv.EmvGetTlvData(-24716) != null) {
			mApp.mCurrTran.setbEcBusiness(true);
		} else {
			mApp.mCurrTran.setbEcBusiness(false);
		}

		byte[] pan = mPosEmv.EmvGetTlvData(90);
		if (pan != null) {
			String csPan = AppUtil
					.removeTailF(BCDHelper.bcdToString(pan, 0, pan.length));

			mApp.mCurrTran.setCardNumber(csPan);

		} else {
			mApp.mCurrTran.setCardNumber(null);
		}

		byte[] cardseqno = mPosEmv.EmvGetTlvData(24372);
		if (cardseqno != null) {
			LogUtil.e(getClass(),
					" "
							+ BCDHelper.bcdToString(cardseqno, 0,
									cardseqno.length));
			mApp.mCurrTran.setCardSeqNo(BCDHelper.bcdToString(cardseqno, 0,
					cardseqno.length));
		} else {
			mApp.mCurrTran.setCardSeqNo(null);
		}

		byte[] exdate = mPosEmv.EmvGetTlvData(24356);
		if (exdate != null) {
			LogUtil.e(getClass(),
					" " + BCDHelper.bcdToString(exdate, 0, exdate.length));
			mApp.mCurrTran.setCardExpDate(BCDHelper.bcdToString(exdate, 0,
					exdate.length));
		}

		if (mApp.mCurrTran.getCreditCode() == null) {
			mApp.mCurrTran.setCreditCode("CUP");
		}

		// Type 283 stops here with step TOREADYTOONLINE and return 0, so the caller must go online
		// instead of treating the transaction as an offline success.
		if (mApp.mCurrTran.getType() == 283) {
			mApp.mCurrTran.setQpbocStep(TOREADYTOONLINE);
			mApp.mCurrTran.setQpbocRet(0);
			SpFunctions sp = new SpFunctions();
			sp.IccEject();
			sp.PiccClose();
			return;
		}

		// 交易成功
		mApp.mCurrTran.setQpbocRet(0);
		mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
				.getLanguageString("交易成功", "A successful deal"));
		mApp.mCurrTran.setIcResultRsp(0);
		SpFunctions sp = new SpFunctions();
		sp.IccEject();
		sp.PiccClose();
	}

	/**
	 * Configures the kernel for a contactless transaction and runs its preprocessing. It sets the
	 * channel, the function flags, the terminal transaction attributes for type 258, the terminal
	 * info, the capabilities and the merchant name, and then passes the amount string. It returns
	 * -1 when EmvPreProc fails and 0 otherwise.
	 */
	public int DoPreProc(String opAmount) {
		LogUtil.i(getClass(), "DoPreProc>>>>>>  strAmt :" + opAmount);
		mPosEmv.EmvSetTransChannel(4);
		// With ifQSupport set, only the qPBOC flag is enabled; otherwise the contactless flag is
		// added as well.
		if (GlobalTransData.getInstance().ifQSupport) {
			mPosEmv.EmvSetTermFunc(PosEmvCoreManager.SUPPORT_QPBOC);
		} else {
			mPosEmv.EmvSetTermFunc(PosEmvCoreManager.SUPPORT_QPBOC
					| PosEmvCoreManager.SUPPORT_PICC);
		}
		mApp.mTran.setTradeWayBtn(false);

		LogUtil.i(getClass(), "mApp.mCurrTran.getType() = "
				+ mApp.mCurrTran.getType());
		// For type 258, the attribute bytes are fetched, changed and written back. With EC
		// support, bit 0x80 of byte 1 is cleared, e.g. 0xC0 becomes 0x40, and contact support is
		// added. Without it, byte 0 is ORed with 0x36 and byte 1 with 0x80.
		if (mApp.mCurrTran.getType() == 258) {
			if (mApp.mCurrTran.isbSupportEc() == true) {
				LogUtil.i(getClass(), "不强制联机");
				byte[] temp = mPosEmv.QPbocGetTerminalTransAttr();
				temp[1] &= 0x7F;
				mPosEmv.QPbocSetTerminalTransAttr(temp);
				mPosEmv.EmvSetTermFunc(PosEmvCoreManager.SUPPORT_QPBOC
						| PosEmvCoreManager.SUPPORT_ICC);
			} else {
				LogUtil.i(getClass(), "强制联机");
				LogUtil.i(getClass(), "mPosEmv.QPbocGetTerminalTransAttr() "
						+ BCDHelper.hex2DebugHexString(
								mPosEmv.QPbocGetTerminalTransAttr(), mPosEmv
										.QPbocGetTerminalTransAttr().length));
				mApp.mCurrTran.setType(258);
				byte[] temp = mPosEmv.QPbocGetTerminalTransAttr();
				temp[0] |= 0x36;
				temp[1] |= 0x80; // 强制联机
				mPosEmv.QPbocSetTerminalTransAttr(temp);
			}
		}

		PosTermInfo termInfo = mPosEmv.EmvGetTermInfo();
		// The transaction type in the terminal info is always set to 2 here, whatever the current
		// transaction type is.
		termInfo.bTransType = 2;
		mPosEmv.EmvSetTermInfo(termInfo);

		PosEmvParam param = mPosEmv.EmvGetTermPara();
		// Without EC support, bit 0x40 of extended capability byte 3 is set and capability byte 1
		// becomes 0xE9; 0xE9 already contains bit 0x20, so the OR that follows leaves it at 0xE9.
		if (!mApp.mCurrTran.isbSupportEc()) {
			param.ExCapability[3] |= 0x40;
			param.Capability[1] = (byte) (0xe9);
			param.Capability[1] |= 0x20;
		}
		/*添加商户名字*/
		String merchantName = mApp.mTerm.getMerchantName();
		try {
			// The name field is filled with GB2312 spaces and then overwritten from the start. The
			// encoded name must not be longer than MerchName, or arraycopy throws.
			byte [] bytes = merchantName.getBytes("gb2312");
			byte[] bytes1 = " ".getBytes("gb2312");
			Arrays.fill(param.MerchName,bytes1[0]);
			System.arraycopy(bytes,0,param.MerchName,0,bytes.length);
			LogUtil.i(getClass(),"设置商户信息  name:" + merchantName);
			// The parameters are written back only inside the try, so an encoding exception leaves
			// the kernel's earlier parameters in place, including the capability changes made
			// above.
			mPosEmv.EmvSetTermPara(param);
			LogUtil.i(getClass(),"emv内核参数:"+mPosEmv.EmvGetTermPara().toString());

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The amount is given to the kernel before EmvPreProc, and the same string is passed to
		// both calls.
		mPosEmv.EmvInputAmt(opAmount, null);

		if (mPosEmv.EmvPreProc(opAmount) != 0) {
			LogUtil.i(getClass(), "mPosEmv.EmvPreProc(strAmt) 失败");
			return -1;
		}

		LogUtil.i(getClass(), "mPosEmv.QPbocGetTerminalTransAttr() "
				+ BCDHelper.hex2DebugHexString(
						mPosEmv.QPbocGetTerminalTransAttr(),
						mPosEmv.QPbocGetTerminalTransAttr().length));
		return 0;
	}

	/**
	 * Resets TVR and TSI in the current transaction, builds the application list, checks it with
	 * doAppSel and selects index 0. Kernel codes are mapped to the flow's own codes: 80 becomes -2
	 * and 81 becomes -3 (fallback), -70022 becomes -5, -70004 becomes -6, -70001 becomes -7, and
	 * other nonzero results become -4. An exception during selection notifies callback 65282 and
	 * returns -9.
	 */
	public int DoQpbocTrans() {
		int iret;
		int i = 0;
		mApp.mCurrTran.setTvr("0000000000");
		mApp.mCurrTran.setTsi("0000");

		LogUtil.e(getClass(), "DoQpbocTrans>>>>>");
		iret = mPosEmv.EmvCreateAppList(readlog);
		LogUtil.e(getClass(), "EmvCreateAppList[ret]: " + iret);
		try {
			ServiceManager.getInstence().getPboc().setLastErrCode(iret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed list build uses the same 80 and 81 fallback mapping, and every other error
		// becomes -4.
		if (iret != 0) {
			if (iret == 80) {
				iret = -2;
			} else if (iret == 81) {
				iret = -3;
			} else {
				iret = -4;
			}
			return iret;
		}

		// appselect

		iret = doAppSel();
		// doAppSel's -9 (no UnionPay AID) is returned as it is, and -1 (empty list) becomes -4; a
		// result of 0 continues to selection.
		switch (iret) {
		case -9:
			Log.e(TESTTAG, "外卡");
			return iret;
		case -1: // 应用列表不存在
			Log.e(TESTTAG, "选择应用出错");
			iret = -4;
			return iret;

		}
		LogUtil.e(getClass(), "goto EmvSelect App");
		LogUtil.i(
				getClass(),
				"EmvCreateAppList   QPbocGetTerminalTransAttr() "
						+ BCDHelper.hex2DebugHexString(
								mPosEmv.QPbocGetTerminalTransAttr(),
								mPosEmv.QPbocGetTerminalTransAttr().length));

		try {
			// Three selection modes: without GPO for queries when readlog is 0, with GPO for
			// payments, and log mode when readlog is 1.
			if (readlog == 0) {
				if (!gpo) {
					LogUtil.i(getClass(), "无读取log无GPO选择应用");
					iret = mPosEmv.PiccSelectAppNoGPO(i);
				} else {
					LogUtil.i(getClass(), "无读取log有GPO选择应用");
					iret = mPosEmv.EmvSelectApp(i, 0);
				}
			} else {
				LogUtil.i(getClass(), "有读取log有GPO选择应用");
				iret = mPosEmv.EmvSelectAppForLog(i, 1, 0);
			}

		} catch (Exception e) {
			Intent intent = new Intent();
			intent.putExtra("state", "PBOC");
			intent.putExtra("code", 65282);
			PbocCallbackHandler.getInstence().notifyResult(0, intent);
			return -9;

		}
		try {
			ServiceManager.getInstence().getPboc().setLastErrCode(iret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.i(
				getClass(),
				"EmvSelectApp   QPbocGetTerminalTransAttr() "
						+ BCDHelper.hex2DebugHexString(
								mPosEmv.QPbocGetTerminalTransAttr(),
								mPosEmv.QPbocGetTerminalTransAttr().length));
		LogUtil.e(getClass(), "EmvSelect App[ret]:" + iret);
		// Tag 40808 is read back only to log it; a failure there is printed and does not change
		// the result.
		try {
			byte[] buf = ServiceManager.getInstence().getCard()
					.EmvGetData(40808);
			if (buf != null) {
				LogUtil.e(getClass(),
						"[9f68]:"
								+ BCDHelper.hex2DebugHexString(buf, buf.length));
			} else {
				LogUtil.e(getClass(), "[9f68]:" + "null");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (iret == 80) { // 提示接触式交易
			iret = -2;
		} else if (iret == 81) {
			iret = -3;
		} else if (iret == -70022) {
			iret = -5;
		} else if (iret == -70004) {
			iret = -6;
		} else if (iret == -70001) {
			iret = -7;
		} else if (iret != 0) {
			iret = -4;
		}
		return iret;
	}

	public Handler getHandler() {
		return QpbocGo;
	}

	/**
	 * Message loop of the transaction state machine, running on the main looper. Each case reads
	 * or sets the current transaction's step, return code and IC result and often posts the next
	 * message; any exception inside a case is turned into callback code 65297.
	 */
	private Handler QpbocGo = new Handler(GlobalTransData.getInstance().mContext
			.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// The manager is fetched on every message so that beeps and LEDs go to the current
			// accessory instance.
			PosAccessoryManager manager = PosAccessoryManager.getDefault();

			int iret = 0;

			try {
				switch (msg.what) {
				case 0:
					// Case 0 dispatches on the mapped selection code stored by a flow: -2 goes to
					// contact, -3 to magstripe, -5 to the balance or ARQC handling, -6 to the
					// blacklist message, and any other nonzero code asks for another interface.
					iret = mApp.mCurrTran.getQpbocRet();
					if (iret == -2) {
						this.sendEmptyMessage(TODOICCTRANS);
					} else if (iret == -3) {
						this.sendEmptyMessage(TODOMAGTRANS);
					} else if (iret == -5) {
						// When the first 8 bytes of tag 79 read A000000333010106, -5 is reported
						// as lack of balance and the chain ends; any other AID goes on as an ARQC.
						if ("A000000333010106".equals(BCDHelper.bcdToString(
								mPosEmv.EmvGetTlvData(79), 0, 8))) {
							mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
									.getLanguageString("余额不足", "Lack of balance"));
							mApp.mCurrTran.setIcResultRsp(-1);
							this.sendEmptyMessage(BEGINTEST);
							break;
						}
						this.sendEmptyMessage(TODOQPBOCTRANS);
						mApp.mCurrTran.setQpbocRet(2);
						bNeedOnlinePin = true;
					} else if (iret == -6) {
						mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
								.getLanguageString("该卡被列入黑名单",
										"The card was blacklisted"));
						mApp.mCurrTran.setIcResultRsp(-1);
						this.sendEmptyMessage(BEGINTEST);
					} else if (iret != 0) {
						mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
								.getLanguageString("请选择其他界面",
										"Please select other interfaces"));
						mApp.mCurrTran.setIcResultRsp(-1);
						this.sendEmptyMessage(BEGINTEST);
					}
					break;

				case BEGINTEST:
					mPosEmv.EmvDevRelease();
					manager.setLed(240, false);
					if (mApp.mCurrTran.getIcResultRsp() < 0) {
						manager.setBeep(true, 1500, 500);
						try {
							Thread.currentThread();
							Thread.sleep(200);
						} catch (Exception e) {
							e.printStackTrace();
						}
						manager.setBeep(true, 1500, 500);
					}
					break;

				case OFFLINETOLINESEL: {
					// The kernel decides whether a failed offline FDDA may go online. -70010
					// switches the transaction to type 258 with non-EC business and copies the
					// card data; -70001 goes to another channel; anything else is a decline with
					// the balance refreshed.
					iret = mPosEmv.QPbocIfOffToOnline();
					if (iret == -70010) {
						LogUtil.e(getClass(), "脱机交易失败,转联机");
						mApp.mCurrTran.setType(258);
						mApp.mCurrTran.setbEcBusiness(false);

						byte[] pan = mPosEmv.EmvGetTlvData(90);
						if (pan != null) {
							String csPan = AppUtil.removeTailF(BCDHelper
									.bcdToString(pan, 0, pan.length));
							mApp.mCurrTran.setCardNumber(csPan);
						}

						byte[] tag57 = mPosEmv.EmvGetTlvData(87);
						if (tag57 != null) {
							String track2Hex = BCDHelper.bcdToString(tag57, 0,
									tag57.length);
							mApp.mCurrTran.setTrack2(BCDHelper.bcdToString(
									tag57, 0, tag57.length).getBytes());
							// Track 2 must contain D; the digits before it become the card number
							// in place of the tag-90 PAN.
							String cs = track2Hex.substring(0, track2Hex.indexOf("D"));
							mApp.mCurrTran.setCardNumber(cs);
						} else if (pan == null) {
							mApp.mCurrTran.setCardNumber(null);
						}

						byte[] cardseqno = mPosEmv.EmvGetTlvData(24372);
						if (cardseqno != null) {
							LogUtil.e(getClass(), " "
									+ BCDHelper.bcdToString(cardseqno, 0,
											cardseqno.length));
							mApp.mCurrTran.setCardSeqNo(BCDHelper.bcdToString(
									cardseqno, 0, cardseqno.length));
						} else {
							mApp.mCurrTran.setCardSeqNo(null);
						}

						if (mApp.mCurrTran.getCreditCode() == null) {
							mApp.mCurrTran.setCreditCode("CUP");
						}

						byte[] exdate = mPosEmv.EmvGetTlvData(24356);
						if (exdate != null) {
							LogUtil.e(getClass(), " "
									+ BCDHelper.bcdToString(exdate, 0,
											exdate.length));
							mApp.mCurrTran.setCardExpDate(BCDHelper.bcdToString(
									exdate, 0, exdate.length));
						}
						mApp.mCurrTran.setPbocFlowFlag(0);
						bNeedOnlinePin = true;
					} else if (iret == -70001) {
						this.sendEmptyMessage(TOSELECTOTHERCHANNEL);
					} else {
						LogUtil.e(getClass(), "交易拒绝");
						LogUtil.e(getClass(), "trans denil");
						mPosEmv.EmvDevRelease();
						long ecBalance = mPosEmv.QPbocGetAvailableOffSpdAmt();
						if (ecBalance != -1) {
							mApp.mCurrTran.setBalance("" + ecBalance);
						}
						mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
								.getLanguageString("交易拒绝",
										"Transaction declined to"));
						mApp.mCurrTran.setIcResultRsp(-1);
						this.sendEmptyMessageDelayed(BEGINTEST, 10);
					}
					break;
				}

				case TOQUERYBALANCE: {
					byte[] tagbytes = ServiceManager.getInstence().getCard()
							.EmvGetData(40825);

					LogUtil.i(getClass(), "9F79为:"
							+ (tagbytes != null ? BCDHelper.hex2DebugHexString(
									tagbytes, tagbytes.length) : null));
					int balance = -1;
					if (tagbytes != null) {
						// The balance tag is read as BCD digits and parsed as a decimal integer,
						// e.g. 00 00 00 01 23 45 gives 000000012345 and so 12345. A missing tag
						// leaves -1, which is reported as code 65292.
						balance = Integer.parseInt(BCDHelper.bcdToString(tagbytes,0, tagbytes.length));
					}
					LogUtil.i(getClass(), "查询余额为:" + balance);
					if (balance >= 0) {
						lcdHandler.postDelayed(runnable, 750);
						Intent intent2 = new Intent();
						OutputECBalance outAccBalance = new OutputECBalance(
								intent2);
						mApp.mCurrTran.setBalance(balance + "");

						byte[] cy = ServiceManager.getInstence().getCard()
								.EmvGetData(40785);
						if (cy != null) {

							LogUtil.i(getClass(), "9F51tagbytes:"
									+ BCDHelper.hex2DebugHexString(cy,
											cy.length));
							// The currency comes from tag 40785 when present; otherwise it
							// defaults to 0156.
							outAccBalance.setECBalance(
									BCDHelper.bcdToString(cy, 0, cy.length),
									balance);

						} else {
							LogUtil.i(getClass(), "9F51获取为null");
							outAccBalance.setECBalance("0156", balance);
						}

						PbocCallbackHandler.getInstence().notifyResult(10,
								outAccBalance.getIntent());
					} else {
						Intent intent = new Intent();
						intent.putExtra("state", "PBOC");
						intent.putExtra("code", 65292);
						PbocCallbackHandler.getInstence().notifyResult(0,
								intent);
					}
					break;
				}

				case TODOICCTRANS:
					// 切换为接触式内核
					if (pboc == null) {
						pboc = PbocAppActivity.getInstance();
					}

					// Channel 1 switches the kernel to contact. The same kernel instance is handed
					// to PbocAppActivity so its flow continues on the state already loaded.
					mPosEmv.EmvSetTransChannel(1);
					pboc.setEmvInstance(mPosEmv);
					mApp.mCurrTran.setMedia(ConstParam.BUSI_ICC);
					pboc.getHandler().sendEmptyMessage(1);
					break;

				case TODOMAGTRANS:
					if (pboc == null) {
						pboc = PbocAppActivity.getInstance();
					}

					mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
							.getLanguageString("被磁条打断，请使用磁条进行交易",
									"To be interrupted by a magnetic stripe, use a magnetic stripe for the transaction"));
					// The magstripe fallback only records the prompt text and passes control to
					// PbocAppActivity with message 9998.
					pboc.setEmvInstance(mPosEmv);
					pboc.getHandler().sendEmptyMessage(9998);
					break;

				case TOQUERYBUSIDETAIL: {
					OutputOfflineRecord detail = new OutputOfflineRecord(new Intent());
					LogUtil.i(getClass(), "开始读取交易明细数据");
					LogUtil.i(getClass(), "iLogIndex :" + iLogIndex);
					// 查询明细信息
					List list = getLastTenDetailInquiryInfo();
					for (int i = 0; i < list.size(); i++) {
						detail.addRecord(i, (String) list.get(i));
					}
					detail.setRecordSize(list.size());
					PbocCallbackHandler.getInstence().notifyResult(11,
							detail.getIntent());
					break;
				}

				case TOREADYTOONLINE: {
					String strAid = "";
					OutputPBOCAAData data = new OutputPBOCAAData(new Intent());
					byte[] aidbuf = mPosEmv.EmvGetTlvData(79);
					if (aidbuf != null) {
						strAid = BCDHelper.bcdToString(aidbuf, 0, aidbuf.length);
					}
					// The AID prefixes are mutually exclusive, so at most one assignment applies.
					// A missing AID leaves strAid empty and the earlier credit code unchanged.
					if (strAid.startsWith("A000000003")) {
						mApp.mCurrTran.setCreditCode("VIS");
					}
					if (strAid.startsWith("A000000004")) {
						mApp.mCurrTran.setCreditCode("MCC");
					}
					if (strAid.startsWith("A000000005")) {
						mApp.mCurrTran.setCreditCode("MAE");
					}
					if (strAid.startsWith("A000000065")) {
						mApp.mCurrTran.setCreditCode("JCB");
					}
					if (strAid.startsWith("A000000333")) {
						mApp.mCurrTran.setCreditCode("CUP");
					}
					LogUtil.e(getClass(), "准备联机!");
					manager.setLedFlash(32, 500, 500);
					// Field 55 is rebuilt first, because the IC data and reversal data below read
					// mSendField[55].
					setF55_BILL();

					LogUtil.e(getClass(), "准备数据1");
					byte[] tcbuf = mPosEmv.EmvGetTlvData(-24794);
					if (tcbuf != null) {
						data.setTCData(BCDHelper.bcdToString(tcbuf, 0,
								tcbuf.length));
					}
					LogUtil.e(getClass(), "准备数据2");
					byte[] aaResult = mPosEmv.EmvGetTlvData(-8399);
					if (aaResult != null) {
						data.setAAResult(aaResult[0]);
					}
					LogUtil.e(getClass(), "准备数据3");
					byte[] cardseqno = mPosEmv.EmvGetTlvData(24372);
					if (cardseqno != null) {
						data.setCardSeqNum(BCDHelper.bcdToString(cardseqno, 0,
								cardseqno.length));
					}
					LogUtil.e(getClass(), "准备数据4");
					byte[] maskedPan = mPosEmv.EmvGetTlvData(95);
					if (maskedPan != null) {
						data.setMaskedPAN(BCDHelper.bcdToString(maskedPan, 0,
								maskedPan.length));
					}
					LogUtil.e(getClass(), "准备数据5");
					data.setICData(BCDHelper.bcdToString(
							mApp.mSendField[55].content, 0,
							mApp.mSendField[55].contentLen));
					LogUtil.e(getClass(), "准备数据6");
					byte[] scriptResult = mPosEmv.EmvGetScriptResult();
					if (scriptResult != null) {
						// Reversal data is field 55 followed by the script result in hex, and it
						// is set only when the kernel has a script result.
						data.setReversalData(BCDHelper.bcdToString(
								mApp.mSendField[55].content, 0,
								mApp.mSendField[55].contentLen)
								+ BCDHelper.bcdToString(scriptResult, 0,
										scriptResult.length));
					}
					PbocCallbackHandler.getInstence().notifyResult(7,
							data.getIntent());
					break;
				}

				case TODOCVM: {
					iret = mPosEmv.QPbocDoCvm();
					LogUtil.e(getClass(), "TODOCVM");
					LogUtil.e(getClass(), "ret = " + iret);
					try {
						ServiceManager.getInstence().getPboc()
								.setLastErrCode(iret);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// When CVM did not return -70005 and no online PIN is needed, the transaction
					// goes straight to online preparation. Otherwise a negative result reports
					// code 770, and a non-negative one notifies 6 only when the trade-way button
					// flag is set.
					if (iret != -70005 && !bNeedOnlinePin) {
						this.sendEmptyMessage(TOREADYTOONLINE);
						break;
					}
					if (iret < 0) {
						LogUtil.e(getClass(), "输入联机pin失败");
						Intent intent = new Intent();

						intent.putExtra("state", "PBOC");
						intent.putExtra("code", 770);

						PbocCallbackHandler.getInstence().notifyResult(0,
								intent);
					} else if (true == mApp.mTran.getTradeWayBtn()) {
						PbocCallbackHandler.getInstence().notifyResult(6,
								true, 3);
					}
					break;
				}

				case TODOQPBOCTRANS: {
					LogUtil.e(getClass(), "TODOQPBOCTRANS");
					iret = mApp.mCurrTran.getQpbocRet();

					// Queries take precedence over the return code: 280 goes to the balance read
					// and 281 to the detail read.
					if (mApp.mCurrTran.getType() == 280) {
						this.sendEmptyMessage(TOQUERYBALANCE);
						break;
					}

					if (mApp.mCurrTran.getType() == 281) {
						this.sendEmptyMessage(TOQUERYBUSIDETAIL);
						break;
					}

					// Return code 0 from the qPBOC transaction is treated as a decline: the device
					// is released and the chain ends with a failure result.
					if (iret == 0) {
						mPosEmv.EmvDevRelease();
						LogUtil.e(getClass(), "trans denil");
						long ecBalance = mPosEmv.QPbocGetAvailableOffSpdAmt();
						if (ecBalance != -1) {
							LogUtil.i(QPbocActivity.class, "可用脱机消余额: "
									+ ecBalance);
						}
						mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
								.getLanguageString("交易拒绝",
										"Transaction declined to"));
						mApp.mCurrTran.setIcResultRsp(-1);
						this.sendEmptyMessageDelayed(BEGINTEST, 10);
					} else if (iret == 1) {
						LogUtil.e(getClass(), "AC_TC");
						mPosEmv.QPbocDoCvm();
						int nRet = mPosEmv.QPbocReadRecordData();
						mPosEmv.EmvDevRelease();
						LogUtil.e(getClass(), "QPbocReadRecordData return :" + nRet);
						try {
							ServiceManager.getInstence().getPboc()
									.setLastErrCode(nRet);

						} catch (Exception e) {
							e.printStackTrace();
						}
						if (nRet == 80) {
							this.sendEmptyMessageDelayed(TODOICCTRANS, 10);
						} else if (nRet == 81) {
							this.sendEmptyMessageDelayed(TODOMAGTRANS, 10);
						} else if (nRet == 0) {
							manager.setBeep(true, 1500, 500);
							LogUtil.e(getClass(), "请移卡 TC");
							mApp.mCurrTran.setQpbocRet(mPosEmv.QPbocFdda());
							this.sendEmptyMessageDelayed(TODOFDDA, 10);
						} else {
							mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
									.getLanguageString("交易失败",
											"Transaction failure"));
							mApp.mCurrTran.setIcResultRsp(-1);
							this.sendEmptyMessageDelayed(BEGINTEST, 10);
						}
					} else if (iret == 2) {
						// Return code 2 packages the transaction for online authorisation: field
						// 55, the cryptogram-related tags, the PAN and track from tag 87 and the
						// sequence number go into the static out, and the result is sent as
						// callback 8 with code 64257.
						LogUtil.e(getClass(), "请移卡 ARQC");
						setF55_BILL();

						byte[] tag95 = mPosEmv.EmvGetTlvData(149);
						String tvr = null;
						if (tag95 != null)
							tvr = BCDHelper.bcdToString(tag95, 0, tag95.length);
						tag95 = mPosEmv.EmvGetTlvData(155);
						String tsi = null;
						if (tag95 != null)
							tsi = BCDHelper.bcdToString(tag95, 0, tag95.length);
						tag95 = mPosEmv.EmvGetTlvData(40742);
						String tc = null;
						if (tag95 != null)
							tc = BCDHelper.bcdToString(tag95, 0, tag95.length);
						tag95 = mPosEmv.EmvGetTlvData(132);
						String aid = null;
						if (tag95 != null)
							aid = BCDHelper.bcdToString(tag95, 0, tag95.length);
						tag95 = mPosEmv.EmvGetTlvData(40758);
						String atc = null;
						if (tag95 != null)
							atc = BCDHelper.bcdToString(tag95, 0, tag95.length);
						tag95 = mPosEmv.EmvGetTlvData(80);
						String appLabel = null;
						if (tag95 != null)
							try {
								appLabel = new String(tag95, "GBK");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						tag95 = mPosEmv.EmvGetTlvData(65313);
						String appPreName = null;
						if (tag95 != null)
							try {
								appPreName = new String(tag95, "GBK");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						tag95 = mPosEmv.EmvGetTlvData(40720);
						String iad = null;
						if (tag95 != null)
							iad = BCDHelper.bcdToString(tag95, 0, tag95.length);
						tag95 = mPosEmv.EmvGetTlvData(130);
						String aip = null;
						if (tag95 != null)
							aip = BCDHelper.bcdToString(tag95, 0, tag95.length);
						tag95 = mPosEmv.EmvGetTlvData(24372);
						String csn = null;
						if (tag95 != null)
							csn = BCDHelper.bcdToString(tag95, 0, tag95.length);
						tag95 = mPosEmv.EmvGetTlvData(40759);
						String unprNum = null;
						if (tag95 != null)
							unprNum = BCDHelper.bcdToString(tag95, 0, tag95.length);
						tag95 = mPosEmv.EmvGetTlvData(40756);
						String cvmr = null;
						if (tag95 != null)
							cvmr = BCDHelper.bcdToString(tag95, 0, tag95.length);
						tag95 = mPosEmv.EmvGetTlvData(40755);
						String termCap = null;
						if (tag95 != null)
							termCap = BCDHelper.bcdToString(tag95, 0, tag95.length);

						mApp.mCurrTran.setTvr(tvr);
						mApp.mCurrTran.setTsi(tsi);

						Intent intent = new Intent();
						intent.putExtra("TC", tc);
						intent.putExtra("TVR", tvr);
						intent.putExtra("AID", aid);
						intent.putExtra("ATC", atc);
						intent.putExtra("TSI", tsi);
						LogUtil.i(getClass(), "APP_LABEL = " + appLabel);
						intent.putExtra("APP_LABEL", appLabel);
						intent.putExtra("APN", appPreName);
						intent.putExtra("IAD", iad);
						intent.putExtra("AIP", aip);
						intent.putExtra("CSN", csn);
						intent.putExtra("Unpr Num", unprNum);
						intent.putExtra("CVMR", cvmr);
						intent.putExtra("Term Cap", termCap);
						out = new OutputQPBOCResult(intent);
						out.set55Field(BCDHelper.bcdToString(
								mApp.mSendField[55].content, 0,
								mApp.mSendField[55].contentLen));
						mApp.mCurrTran.setbEcBusiness(false);
						mApp.mCurrTran.setPbocFlowFlag(0);
						bNeedOnlinePin = true;

						byte[] track2 = mPosEmv.EmvGetTlvData(87);
						// Each BCD byte of tag 87 becomes two ASCII digits, so a 19-byte tag
						// yields 38 characters, from which the card number and expiry are
						// extracted.
						byte[] track2Ascii = BCDASCII.fromBCDToASCII(track2, 0,
								track2.length * 2, false);
						if (track2Ascii != null) {
							LogUtil.i(getClass(), "0x57[strac2] length = "
									+ track2Ascii.length);
							out.setPAN(DoCardInfoHelper.GetCardNumber(
									track2Ascii, track2Ascii.length));
							// The card number must be stored in vData before verifyData below
							// serialises it.
							GlobalTransData.getInstance().vData.cardNo = out.getPAN();
							mApp.mCurrTran.setCardNumber(DoCardInfoHelper
									.GetCardNumber(track2Ascii,
											track2Ascii.length));
							out.setMaskedPAN(DoCardInfoHelper.formatCardNum(
									DoCardInfoHelper.GetCardNumber(track2Ascii,
											track2Ascii.length), true));
							String strTrack2 = StringUtil.trimF(new String(
									track2Ascii));
							out.setTrack(strTrack2);
							out.setExpiredDate(DoCardInfoHelper
									.getMagCardExtDate(track2Ascii));

							String maskedpan = out.getMaskedPan();
							LogUtil.i(QPbocActivity.class, "maskedpan = " + maskedpan);
							String expireddate = out.getExpiredDate();
							LogUtil.i(QPbocActivity.class, "expireddate = " + expireddate);
						} else {
							mApp.mCurrTran.setCardNumber(null);
						}

						tag95 = mPosEmv.EmvGetTlvData(24372); // CSN.
						if (tag95 != null) {
							LogUtil.i(getClass(), "0x5F34[cardseqno]:"
									+ BCDHelper.bcdToString(tag95, 0, tag95.length));
							out.setCardSeqNum(BCDHelper.bcdToString(tag95, 0,
									tag95.length));
						}

						ServiceManager.getInstence().verifyData(
								GlobalTransData.getInstance().vData.toDString());

						PbocCallbackHandler.getInstence().notifyResult(8,
								64257, out.getIntent());
					} else if (iret == 80) {
						mPosEmv.EmvDevRelease();
						this.sendEmptyMessageDelayed(TODOICCTRANS, 10);
					} else if (iret == 81) {
						mPosEmv.EmvDevRelease();
						this.sendEmptyMessageDelayed(TODOMAGTRANS, 10);
					} else {
						// Other return codes post TOSELECTOTHERCHANNEL; this switch has no case
						// for that value, so it lands in default here.
						this.sendEmptyMessage(TOSELECTOTHERCHANNEL);
					}
					break;
				}

				case TODOSTDPBOCTRANS:
					if (pboc == null) {
						pboc = PbocAppActivity.getInstance();
					}

					pboc.setEmvInstance(mPosEmv);
					// The standard contact flow continues in PbocAppActivity on this same kernel
					// instance, started by message 51.
					pboc.getHandler().sendEmptyMessage(51);
					break;

				case TODOTERMPROCES:
					LogUtil.e(getClass(), "TODOTERMPROCES");
					iret = mApp.mCurrTran.getQpbocRet();
					// The raw terminal-processing code is recorded as the IC result code. -70009
					// moves to standard PBOC, -70008 to qPBOC, and anything else fails with the
					// device released.
					mApp.mCurrTran.setIcResultRsp(iret);
					switch (iret) {
					case -70009:
						this.sendEmptyMessage(TODOSTDPBOCTRANS);
						break;

					case -70008:
						this.sendEmptyMessage(TODOQPBOCTRANS);
						break;

					default:
						mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
								.getLanguageString("交易失败",
										"Transaction failure"));
						mPosEmv.EmvDevRelease();
						this.sendEmptyMessageDelayed(BEGINTEST, 10);
					}
					break;

				case TODOFDDA: {
					LogUtil.e(getClass(), "TODOFDDA");
					iret = mApp.mCurrTran.getQpbocRet();
					LogUtil.e(getClass(), "QPbocFdda return: " + iret);
					// A zero FDDA result completes offline, with the balance and the EC business
					// flag refreshed; any other result asks the kernel whether to go online.
					if (iret == 0) {
						long ecBalance = mPosEmv.QPbocGetAvailableOffSpdAmt();
						mApp.mCurrTran.setBalance("" + ecBalance);
						if (mPosEmv.EmvGetTlvData(-24716) != null) {
							mApp.mCurrTran.setbEcBusiness(true);
						} else {
							mApp.mCurrTran.setbEcBusiness(false);
						}
						mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
								.getLanguageString("交易成功", "A successful deal"));
						mApp.mCurrTran.setIcResultRsp(0);
						this.sendEmptyMessageDelayed(BEGINTEST, 0);
					} else {
						this.sendEmptyMessageDelayed(OFFLINETOLINESEL, 0);
					}
					break;
				}

				case TOSENDCONFIRM: {
					mPosEmv.EmvDevRelease();
					mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
							.getLanguageString("交易成功", "A successful deal"));
					mApp.mCurrTran.setIcResultRsp(0);
					long ecBalance = mPosEmv.QPbocGetAvailableOffSpdAmt();
					if (ecBalance != -1) {
						mApp.mCurrTran.setBalance("" + ecBalance);
					}
					this.sendEmptyMessageDelayed(BEGINTEST, 10);
					break;
				}

				case TOSENDFINALREQ: {

					LogUtil.e(getClass(), "TOSENDFINALREQ");
					// respData must have been set through setRespData before this message is
					// posted, because the response code is read from it.
					InputPBOCOnlineData input = new InputPBOCOnlineData(
							respData);
					String PosRspCode = input.getResponseCode();
					LogUtil.e(getClass(), "PosRspCode = " + PosRspCode);

					LogUtil.e(getClass(), "联机后处理---1");
					// The codes 00, 10, 11, A2, A4, A5 and A6 are collapsed to the literal "00"
					// that the success check below tests; any other code ends with callback 8 and
					// code 516.
					if ("01".equals(PosRspCode)) {
						byte[] track2FromIc = mPosEmv.EmvGetTlvData(90);
						new String(track2FromIc, 0, track2FromIc.length);
					} else if ("00".equals(PosRspCode) || "10".equals(PosRspCode)
							|| "11".equals(PosRspCode) || "A2".equals(PosRspCode)
							|| "A4".equals(PosRspCode) || "A5".equals(PosRspCode)
							|| "A6".equals(PosRspCode)) {
						PosRspCode = "00";
					}

					// The balance text is recorded on both branches, before the response code
					// decides between the success result and the 516 notification.
					long ecBalance = mPosEmv.QPbocGetAvailableOffSpdAmt();
					if (ecBalance != -1) {
						double info = ((double) ecBalance) / 100d;
						mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
								.getLanguageString("可用脱机消余额:" + info + "元",
										"The unbalance can be used offline:"
												+ info + "yuan"));

						mApp.mCurrTran.setIcResultRsp(0);
					} else {
						mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
								.getLanguageString("获取可用脱机消余额失败",
										"Obtain the available offline cancellation balance failed"));

						mApp.mCurrTran.setIcResultRsp(-1);
					}

					OutputPBOCResult out = null;

					if (PosRspCode == "00") {
						byte[] tag95 = mPosEmv.EmvGetTlvData(149);
						String tvr = null;
						if (tag95 != null)
							tvr = BCDHelper.bcdToString(tag95, 0, tag95.length);
						tag95 = mPosEmv.EmvGetTlvData(155);
						String tsi = null;
						if (tag95 != null)
							tsi = BCDHelper.bcdToString(tag95, 0, tag95.length);
						tag95 = mPosEmv.EmvGetTlvData(-24794);
						String tc = null;
						if (tag95 != null)
							tc = BCDHelper.bcdToString(tag95, 0, tag95.length);

						tag95 = mPosEmv.EmvGetTlvData(132);
						String aid = null;
						if (tag95 != null)
							aid = BCDHelper.bcdToString(tag95, 0, tag95.length);

						tag95 = mPosEmv.EmvGetTlvData(-24778);
						String atc = null;
						if (tag95 != null)
							atc = BCDHelper.bcdToString(tag95, 0, tag95.length);

						tag95 = mPosEmv.EmvGetTlvData(0x50);
						String appLabel = null;
						if (tag95 != null)
							try {
								appLabel = new String(tag95, "GBK");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

						tag95 = mPosEmv.EmvGetTlvData(-223);
						String appPreName = null;
						if (tag95 != null)
							try {
								appPreName = new String(tag95, "GBK");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

						tag95 = mPosEmv.EmvGetTlvData(-24816);

						String iad = null;
						if (tag95 != null)
							iad = BCDHelper.bcdToString(tag95, 0, tag95.length);

						tag95 = mPosEmv.EmvGetTlvData(130);

						String aip = null;
						if (tag95 != null)
							aip = BCDHelper.bcdToString(tag95, 0, tag95.length);

						tag95 = mPosEmv.EmvGetTlvData(0x5f34);

						String csn = null;
						if (tag95 != null)
							csn = BCDHelper.bcdToString(tag95, 0, tag95.length);

						tag95 = mPosEmv.EmvGetTlvData(-24777);

						String unprNum = null;
						if (tag95 != null)
							unprNum = BCDHelper.bcdToString(tag95, 0,
									tag95.length);

						tag95 = mPosEmv.EmvGetTlvData(-24780);

						String cvmr = null;
						if (tag95 != null)
							cvmr = BCDHelper.bcdToString(tag95, 0, tag95.length);

						tag95 = mPosEmv.EmvGetTlvData(-24781);

						String termCap = null;
						if (tag95 != null)
							termCap = BCDHelper.bcdToString(tag95, 0,
									tag95.length);

						Intent intent = new Intent();
						intent.putExtra("TC", tc);
						intent.putExtra("TVR", tvr);
						intent.putExtra("AID", aid);
						intent.putExtra("ATC", atc);
						intent.putExtra("TSI", tsi);
						intent.putExtra("APP_LABEL", appLabel);
						intent.putExtra("APN", appPreName);

						intent.putExtra("IAD", iad);
						intent.putExtra("AIP", aip);
						intent.putExtra("CSN", csn);
						intent.putExtra("Unpr Num", unprNum);
						intent.putExtra("CVMR", cvmr);
						intent.putExtra("Term Cap", termCap);
						out = new OutputPBOCResult(intent);
						out.setResult(0);
						byte[] tagdata = mPosEmv.EmvGetTlvData(-24794);
						if (tagdata != null) {
							LogUtil.i(getClass(), "0x9F26[outdata]:" + tagdata);
							out.setTCData(BCDHelper
									.bcdToString(tagdata, 0, 8));
						}

						LogUtil.i(getClass(), "[getIssuerScript]:"
								+ mApp.mCurrTran.getIssuerScript());

						if (mApp.mCurrTran.getIssuerScript() != null) {
							out.setScriptData(BCDHelper.bcdToString(
									mApp.mCurrTran.getIssuerScript(), 0,
									mApp.mCurrTran.getIssuerScript().length));
						}

						LogUtil.i(getClass(), "onTransactionResult----11");

						LogUtil.i(getClass(), "onTransactionResult----22");

						// 冲正数据
						byte[] reverse = setReverseF55();
						LogUtil.i(getClass(), "onTransactionResult----33");
						String strReverse = BCDHelper.bcdToString(reverse, 0,
								reverse.length);
						out.setReversalData(strReverse);

						LogUtil.i(getClass(), "onTransactionResult----44");

						PbocCallbackHandler.getInstence().notifyResult(8, 513,
								out.getIntent());

					} else {
						PbocCallbackHandler.getInstence().notifyResult(8, 516,
								null);
					}

					// 终止
					this.sendEmptyMessageDelayed(BEGINTEST, 10);
					break;
				}

				default:
					break;
				}
			} catch (Exception e) {
				// Any exception thrown in a case, including from the callback itself, is reported
				// as code 65297 and ends the chain without BEGINTEST.
				Intent data = new Intent();
				data.putExtra("state", "PBOC");
				data.putExtra("code", 65297);

				PbocCallbackHandler.getInstence().notifyResult(0, data);
			}
		}
	};

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			PosAccessoryManager manager = PosAccessoryManager.getDefault();
			// Turns LED 112 off; it is posted 750 ms after FDDA or a balance read so the light
			// stays on briefly.
			manager.setLed(112, false);
		}
	};

	final int LOOPDELAY = 10;
	/**
	 * Declared after the handler but still a constant, so it works as a case label; its value 12
	 * must not collide with the step codes above.
	 */
	final int OFFLINETOLINESEL = 12;

	/**
	 * Static and replaced by DoQPbocSimpleFlow and getRFCardInfo, so it holds the card data of the
	 * last call of either.
	 */
	public static OutputCardInfoData outputCardInfoData; // 闪付查询卡信息结果

	/**
	 * Fetched lazily from PbocAppActivity when a flow hands over to contact, magstripe or standard
	 * PBOC.
	 */
	private PbocAppActivity pboc = null;

	private Intent respData = null;
	private Intent resultData = null;

	/**
	 * Singleton created by getInstance; bExistQpboc tests it.
	 */
	private static QPbocActivity instance = null;

	/**
	 * Function: 解析并打印55域TLV数据
	 * 
	 * @param f55
	 * @return 0
	 * 
	 * */
	public int parseF55(byte[] f55) {
		// Walks the field-55 buffer TLV by TLV and logs each one. AppUtil.TLVParse returns tag,
		// value offset and value length, and the next element starts at offset plus length. The
		// loop stops at the end of the buffer, at a parse failure, or at a value that would run
		// past the buffer. It always returns 0.
		LogUtil.i(getClass(), "parseF55 ..");
		LogUtil.i(getClass(), "F55 len = " + f55.length);

		int len = 0;
		int offset = 0;
		while (offset < f55.length) {
			short tlv[] = AppUtil.TLVParse(f55, offset);
			if (tlv != null && tlv.length == 3 && f55.length >= tlv[1] + tlv[2]) {
				len = tlv[2];
				byte[] fieldValue = new byte[len];
				System.arraycopy(f55, tlv[1], fieldValue, 0, len);
				LogUtil.i(QPbocActivity.class, "TLVParse ["
						+ StringUtil.toHexString(AppUtil.shortToByte2(tlv[0]),
								false) + "][" + tlv[2] + "]["
						+ StringUtil.toHexString(fieldValue) + "]");
				// For example, for a tag at offset 0 with value offset 3 and length 8, the next
				// element is parsed from offset 11.
				offset = tlv[1] + tlv[2];
			} else {
				break;
			}
		}

		return 0;

	}

	public void setPosApplication(GlobalTransData app) {
		// Replaces the static reference that all instances share, so later flows read and write
		// this transaction record.
		mApp = app;
	}

	public void setRespData(Intent respData) {
		// Must be called before TOSENDFINALREQ is posted, since that case builds its online
		// response from this intent.
		this.respData = respData;
	}

	public void setResultData(Intent resultData) {
		this.resultData = resultData;
	}

	public int setF55_BILL() {
		// Packs kernel tags into field 55 as TLV in a fixed order. It does this only for the
		// listed transaction types; other types return -1 and leave mSendField[55] untouched. Each
		// TLVAppend returns the new end offset, which is passed to the next append, so the order
		// of the calls is the order of the bytes.
		LogUtil.i(getClass(), "setF55_BILL...");

		int res = -1;
		int f55outlen = 0;
		byte f55out[] = new byte[256];
		byte[] typbuf = null;
		int funType = mApp.mCurrTran.getType();
		LogUtil.i(getClass(), "funType = " + funType);

		if ((funType == 270) || (funType == 283)
				|| (funType == 278) || (funType == 279)
				|| (funType >= 258 && funType <= 261)
				|| (funType >= 274 && funType <= 276)
				|| (funType >= 287 && funType <= 290))
		{

			LogUtil.i(getClass(), " %%%%     mPosEmv : " + mPosEmv);
			// 9F26
			typbuf = mPosEmv.EmvGetTlvData(-24794);
			if (typbuf != null) {
				LogUtil.i(
						getClass(),
						"0x9F26[appCryp]:"
								+ BCDHelper.hex2DebugHexString(typbuf,
										typbuf.length));
				// The cryptogram is the first element, written at offset 0 with exactly 8 bytes.
				f55outlen = AppUtil
						.TLVAppend((short) -24794, typbuf,
								0, f55out, 0, 8);
			}

			// 9F10
			typbuf = mPosEmv.EmvGetTlvData(-24816);
			if (typbuf != null) {
				LogUtil.i(
						getClass(),
						"0x9F10[IAD]:"
								+ BCDHelper.bcdToString(typbuf, 0, typbuf.length));
				f55outlen = AppUtil
						.TLVAppend((short) -24816, typbuf,
								0, f55out, f55outlen, typbuf.length);
			}

			// 9F27
			 byte[] cid = mPosEmv.EmvGetTlvData(-24793);
			 if (cid != null)
			 {
				 LogUtil.i(getClass(), "1>>>>0x9F27[CID]:" + BCDHelper.bcdToString(cid, 0, cid.length));
		
				 // When the kernel lacks the CID tag, one is derived from the IAD; this requires
				 // the IAD read just above to be present and at least five bytes long.
				 f55outlen = AppUtil.TLVAppend((short) -24793, cid, 0, f55out,f55outlen, 1);
			 }
			 else if (typbuf != null)
			 {
				 // 无9F27时由9F10第5字节推出CID
				 byte[] derivedCid = {transCID(typbuf[4])};
				 LogUtil.i(getClass(), "2>>>>0x9F27[CID]:" + BCDHelper.bcdToString(derivedCid, 0, derivedCid.length));
				 f55outlen = AppUtil.TLVAppend((short) -24793,derivedCid, 0, f55out, f55outlen, 1);
			 }

			// 9F37
			typbuf = mPosEmv.EmvGetTlvData(-24777);
			if (typbuf != null) {
				LogUtil.i(
						getClass(),
						"0x9F37[unpredNum]:"
								+ BCDHelper.bcdToString(typbuf, 0, typbuf.length));
				f55outlen = AppUtil
						.TLVAppend((short) -24777, typbuf,
								0, f55out, f55outlen, 4);
			}

			// 9F36
			byte[] typbuf5 = mPosEmv.EmvGetTlvData(-24778); // ATC.
			if (typbuf5 != null) {
				LogUtil.i(
						getClass(),
						"0x9F36[ATC]:"
								+ BCDHelper.bcdToString(typbuf5, 0, typbuf5.length));
				f55outlen = AppUtil
						.TLVAppend((short) -24778, typbuf5,
								0, f55out, f55outlen, 2);
			}

			// 0x95
			typbuf5 = mPosEmv.EmvGetTlvData(149);
			if (typbuf5 != null)
			{
				LogUtil.i(
						getClass(),
						"0x95[TVR]:"
								+ BCDHelper.bcdToString(typbuf5, 0, typbuf5.length));
				f55outlen = AppUtil.TLVAppend((short) 149,
						typbuf5, 0, f55out, f55outlen, 5);
			}

			// 0x9a
			typbuf5 = mPosEmv.EmvGetTlvData(154); // trandate
			if (typbuf5 != null)
			{
				LogUtil.i(
						getClass(),
						"0x9A[transDate]: "
								+ BCDHelper.hex2DebugHexString(typbuf5,
										typbuf5.length));
				f55outlen = AppUtil.TLVAppend((short) 154,
						typbuf5, 0, f55out, f55outlen, 3);
			}

			// 0x9c
			typbuf5 = mPosEmv.EmvGetTlvData(0x9c); // trantype
			if (typbuf5 != null)
			{
				LogUtil.i(
						getClass(),
						"0x9C[transType]:"
								+ BCDHelper.bcdToString(typbuf5, 0, typbuf5.length));
				f55outlen = AppUtil.TLVAppend((short) 0x9c, typbuf5,
						0, f55out, f55outlen, 1);
			}

			// 9f02
			byte[] transAmount = mPosEmv.EmvGetTlvData(-24830);
			// When the amount tag is missing nothing is appended for it; the fallback bytes
			// assigned here are not written to the buffer.
			if (transAmount == null) {
				LogUtil.i(getClass(), "0x9F02 is null");
				transAmount = "000000".getBytes();
			} else {
				LogUtil.i(
						getClass(),
						"0x9F02[transAmount]:"
								+ BCDHelper.bcdToString(transAmount, 0, transAmount.length));
				f55outlen = AppUtil.TLVAppend(
						(short) -24830, transAmount, 0, f55out,
						f55outlen, 6);
			}

			// 0x5f2a
			typbuf = mPosEmv.EmvGetTlvData(24362);
			if (typbuf != null)
			{
				LogUtil.i(
						getClass(),
						"0x5F2A[currencyCode]:"
								+ BCDHelper.bcdToString(typbuf, 0, typbuf.length));
				f55outlen = AppUtil.TLVAppend((short) 24362,
						typbuf, 0, f55out, f55outlen, 2);
			}

			// 0x82
			byte[] aip = mPosEmv.EmvGetTlvData(130);
			if (aip != null)
			{
				LogUtil.i(
						getClass(),
						"0x82[appInter]:"
								+ BCDHelper.bcdToString(aip, 0, aip.length));
				f55outlen = AppUtil.TLVAppend((short) 130,
						aip, 0, f55out, f55outlen, 2);
			}

			// 0x9f1a
			typbuf = mPosEmv.EmvGetTlvData(-24806);
			if (typbuf != null)
			{
				LogUtil.i(
						getClass(),
						"0x9F1A[terCounCode]:"
								+ BCDHelper.bcdToString(typbuf, 0, typbuf.length));
				f55outlen = AppUtil.TLVAppend(
						(short) -24806, typbuf, 0, f55out,
						f55outlen, 2);
			}

			// 0x9f03
			byte[] tbBuf_otherAmount;
			typbuf = mPosEmv.EmvGetTlvData(-24829);
			// Other Amount is always appended; a missing tag becomes six zero bytes.
			if (typbuf == null) {
				tbBuf_otherAmount = new byte[6];
			} else {
				tbBuf_otherAmount = typbuf;
			}
			LogUtil.i(
					getClass(),
					"0x9F03[amountOther]:"
							+ BCDHelper.bcdToString(tbBuf_otherAmount, 0, tbBuf_otherAmount.length));

			f55outlen = AppUtil.TLVAppend(
					(short) -24829, tbBuf_otherAmount, 0, f55out,
					f55outlen, 6);

			// 0x9f33
			typbuf = mPosEmv.EmvGetTlvData(-24781);
			LogUtil.i(
					getClass(),
					"0x9F33[terCapab]:"
							+ BCDHelper.bcdToString(typbuf, 0, typbuf.length));
			f55outlen = AppUtil.TLVAppend((short) -24781,
					typbuf, 0, f55out, f55outlen, 3);

			// EC business mode appends the EC-related tags and defaults the authorisation response
			// code to Y1 when absent. The other mode defaults the CVM result to three zero bytes
			// and adds the issuer authentication and script tags.
			if(mApp.mCurrTran.isbEcBusiness())
			{
				LogUtil.i(getClass(), "获取电子现金快速支付TAG");
				typbuf =  mPosEmv.EmvGetTlvData(-24802); 
				if (typbuf != null) 
				{
					LogUtil.i(getClass(), "0x9F1E[DataOut]:"+BCDHelper.bcdToString(typbuf, 0, typbuf.length));  
					f55outlen = AppUtil.TLVAppend((short) -24802, typbuf, 0, f55out, f55outlen, typbuf.length);  
				}	
				typbuf =  mPosEmv.EmvGetTlvData(0x84); 
				if (typbuf != null) 
				{
					LogUtil.i(getClass(), "0x84[DataOut]:"+BCDHelper.bcdToString(typbuf, 0, typbuf.length));  
					f55outlen = AppUtil.TLVAppend((short) 0x84, typbuf, 0, f55out, f55outlen, typbuf.length);  
				}	
				typbuf =  mPosEmv.EmvGetTlvData(-24823); 
				if (typbuf != null) 
				{
					LogUtil.i(getClass(), "0x9F09[DataOut]:"+BCDHelper.bcdToString(typbuf, 0, typbuf.length));  
					f55outlen = AppUtil.TLVAppend((short) -24823, typbuf, 0, f55out, f55outlen, typbuf.length);  
				}	
				typbuf =  mPosEmv.EmvGetTlvData(-24767); 
				if (typbuf != null) 
				{
					LogUtil.i(getClass(), "0x9F41[DataOut]:"+BCDHelper.bcdToString(typbuf, 0, typbuf.length));  
					f55outlen = AppUtil.TLVAppend((short) -24767, typbuf, 0, f55out, f55outlen, typbuf.length);  
				}	
				typbuf =  mPosEmv.EmvGetTlvData(-24780); 
				if (typbuf != null) 
				{
					LogUtil.i(getClass(), "0x9F34[DataOut]:"+BCDHelper.bcdToString(typbuf, 0, typbuf.length));  
					f55outlen = AppUtil.TLVAppend((short) -24780, typbuf, 0, f55out, f55outlen, typbuf.length);  
				}	
				typbuf =  mPosEmv.EmvGetTlvData(-24779); 
				if (typbuf != null) 
				{
					LogUtil.i(getClass(), "0x9F35[DataOut]:"+BCDHelper.bcdToString(typbuf, 0, typbuf.length));  
					f55outlen = AppUtil.TLVAppend((short) -24779, typbuf, 0, f55out, f55outlen, typbuf.length);  
				}	
				typbuf =  mPosEmv.EmvGetTlvData(-24716); 
				if (typbuf != null) 
				{
					LogUtil.i(getClass(), "0x9F74[DataOut]:"+BCDHelper.bcdToString(typbuf, 0, typbuf.length));  
					f55outlen = AppUtil.TLVAppend((short) -24716, typbuf, 0, f55out, f55outlen, typbuf.length);  
				}	
				typbuf =  mPosEmv.EmvGetTlvData(-24733); 
				if (typbuf != null) 
				{
					LogUtil.i(getClass(), "0x9F63[DataOut]:"+BCDHelper.bcdToString(typbuf, 0, typbuf.length));  
					f55outlen = AppUtil.TLVAppend((short) -24733, typbuf, 0, f55out, f55outlen, typbuf.length);  
				}
				typbuf = mPosEmv.EmvGetTlvData(0x8A);
				if (typbuf != null) 
				{
					LogUtil.i(getClass(), "0x8A[authResCode]:"+BCDHelper.bcdToString(typbuf, 0, typbuf.length));  
					f55outlen = AppUtil.TLVAppend((short) 0x8A, typbuf, 0, f55out, f55outlen, 2);  
				}
				else
					f55outlen = AppUtil.TLVAppend((short) 0x8A, "Y1".getBytes(), 0, f55out, f55outlen, 2);  
			}
			else
			{
			
				typbuf =  mPosEmv.EmvGetTlvData(-24780); 
				if (typbuf != null) 
				{
					LogUtil.i(getClass(), "0x9F34[DataOut]:"+BCDHelper.bcdToString(typbuf, 0, typbuf.length));  
					f55outlen = AppUtil.TLVAppend((short) -24780, typbuf, 0, f55out, f55outlen, typbuf.length);  
				}
				else
				{
					f55outlen = AppUtil.TLVAppend((short) -24780, new byte[3], 0, f55out, f55outlen, 3);
				}
				typbuf =  mPosEmv.EmvGetTlvData(-24779); 
				if (typbuf != null) 
				{
					LogUtil.i(getClass(), "0x9F35[DataOut]:"+BCDHelper.bcdToString(typbuf, 0, typbuf.length));  
					f55outlen = AppUtil.TLVAppend((short) -24779, typbuf, 0, f55out, f55outlen, typbuf.length);  
				}
				
				typbuf =  mPosEmv.EmvGetTlvData(-24802); 
				if (typbuf != null) 
				{
					LogUtil.i(getClass(), "0x9F1E[DataOut]:"+BCDHelper.bcdToString(typbuf, 0, typbuf.length));  
					f55outlen = AppUtil.TLVAppend((short) -24802, typbuf, 0, f55out, f55outlen, typbuf.length);  
				}	
				typbuf =  mPosEmv.EmvGetTlvData(0x84); 
				if (typbuf != null) 
				{
					LogUtil.i(getClass(), "0x84[DataOut]:"+BCDHelper.bcdToString(typbuf, 0, typbuf.length));  
					f55outlen = AppUtil.TLVAppend((short) 0x84, typbuf, 0, f55out, f55outlen, typbuf.length);  
				}	
				typbuf =  mPosEmv.EmvGetTlvData(-24823); 
				if (typbuf != null) 
				{
					LogUtil.i(getClass(), "0x9F09[DataOut]:"+BCDHelper.bcdToString(typbuf, 0, typbuf.length));  
					f55outlen = AppUtil.TLVAppend((short) -24823, typbuf, 0, f55out, f55outlen, typbuf.length);  
				}	
				typbuf =  mPosEmv.EmvGetTlvData(-24767); 
				if (typbuf != null) 
				{
					LogUtil.i(getClass(), "0x9F41[DataOut]:"+BCDHelper.bcdToString(typbuf, 0, typbuf.length));  
					f55outlen = AppUtil.TLVAppend((short) -24767, typbuf, 0, f55out, f55outlen, typbuf.length);  
				}	
				typbuf =  mPosEmv.EmvGetTlvData(0x91); 
				if (typbuf != null) 
				{
					LogUtil.i(getClass(), "0x91[DataOut]:"+BCDHelper.bcdToString(typbuf, 0, typbuf.length));  
					f55outlen = AppUtil.TLVAppend((short) 0x91, typbuf, 0, f55out, f55outlen, typbuf.length);  
				}	
				typbuf =  mPosEmv.EmvGetTlvData(0x71); 
				if (typbuf != null) 
				{
					LogUtil.i(getClass(), "0x71[DataOut]:"+BCDHelper.bcdToString(typbuf, 0, typbuf.length));  
					f55outlen = AppUtil.TLVAppend((short) 0x71, typbuf, 0, f55out, f55outlen, typbuf.length);  
				}	
				typbuf =  mPosEmv.EmvGetTlvData(0x72); 
				if (typbuf != null) 
				{
					LogUtil.i(getClass(), "0x72[DataOut]:"+BCDHelper.bcdToString(typbuf, 0, typbuf.length));  
					f55outlen = AppUtil.TLVAppend((short) 0x72, typbuf, 0, f55out, f55outlen, typbuf.length);  
				}	
				typbuf =  mPosEmv.EmvGetTlvData(-8399); 
				if (typbuf != null) 
				{
					LogUtil.i(getClass(), "0xDF31[DataOut]:"+BCDHelper.bcdToString(typbuf, 0, typbuf.length));  
					f55outlen = AppUtil.TLVAppend((short) -8399, typbuf, 0, f55out, f55outlen, typbuf.length);  
				}	
				typbuf =  mPosEmv.EmvGetTlvData(-24733); 
				if (typbuf != null) 
				{
					LogUtil.i(getClass(), "0x9F63[DataOut]:"+BCDHelper.bcdToString(typbuf, 0, typbuf.length));  
					f55outlen = AppUtil.TLVAppend((short) -24733, typbuf, 0, f55out, f55outlen, typbuf.length);  
				}	
			}
			// The 256-byte work buffer is trimmed to the bytes actually written before it is
			// stored as field 55.
			typbuf = new byte[f55outlen];
			System.arraycopy(f55out, 0, typbuf, 0, f55outlen);
			LogUtil.i(
					getClass(),
					"Field55: "
							+ BCDHelper.hex2DebugHexString(typbuf, f55outlen));
			parseF55(typbuf);

			// The trimmed array becomes the field's content, with isSet and the length kept
			// consistent.
			mApp.mSendField[55].isSet = true;
			mApp.mSendField[55].content = typbuf;
			mApp.mSendField[55].contentLen = f55outlen;
			res = 0;
		}
		return res;
	}

	public byte[] setReverseF55() {
		// Builds the reversal TLV: TVR with a fixed 5 bytes, then 9F1E and 9F10 when present, each
		// appended at the previous end offset. The exact-length copy is returned, and callers turn
		// it into hex.
		LogUtil.i(getClass(), "setReverseF55 ....");

		int f55outlen = 0;
		byte f55out[] = new byte[256];
		byte[] typbuf = null;

		typbuf = mPosEmv.EmvGetTlvData(149);
		f55outlen = AppUtil
				.TLVAppend((short) 149, typbuf, 0, f55out, 0,
						5);

		typbuf = mPosEmv.EmvGetTlvData(-24802);
		if (typbuf != null)
		{
			f55outlen = AppUtil.TLVAppend((short) -24802,
					typbuf, 0, f55out, f55outlen, typbuf.length);
		}

		typbuf = mPosEmv.EmvGetTlvData(-24816);
		if (typbuf != null) {
			f55outlen = AppUtil.TLVAppend((short) -24816, typbuf,
					0, f55out, f55outlen, typbuf.length);
		}

		byte[] f55buf = new byte[f55outlen];
		System.arraycopy(f55out, 0, f55buf, 0, f55outlen);
		LogUtil.i(
				getClass(),
				"revers55 = "
						+ BCDHelper.hex2DebugHexString(f55buf, f55outlen));
		return f55buf;
	}

	private void startReadDetailLogThread() {
		// Reads the card log on a new thread and discards the list, so it only produces log
		// output.
		Thread t = new Thread("startReadDetailLogThread") {

			@Override
			public void run() {
				LogUtil.i(getClass(), "startReadDetailLogThread");
				getLastTenDetailInquiryInfo();
			}

		};
		t.start();
	}

	private List<String> getLastTenDetailInquiryInfo() {
		// Reads log records 1 to 99 in order and stops at the first null, so the list holds the
		// records before the first missing one, at most 99.
		LogUtil.i(getClass(), "getLastTenDetailInquiryInfo() >>>>>");
		String logString = null;
		List<String> list = new ArrayList<String>();
		for (int i = 1; i < 100; i++) {
			LogUtil.i(getClass(), "读取第" + i + "条记录");
			try {
				logString = mPosEmv.EmvReadCardLog(i);

			} catch (Exception e) {
				LogUtil.i(getClass(), "读取日志出现异常 = " + e.getMessage());
			}

			LogUtil.i(getClass(), "detailLog = " + logString);
			if (logString != null) {
				list.add(logString);
			} else {
				LogUtil.i(getClass(), "log is null ....");
				break;
			}
		}
		LogUtil.i(getClass(), "end getLastTenDetailInquiryInfo()");
		return list;
	}

	public int doAppSel() {
		// Returns -1 when the kernel list is empty, -9 when a ready list exists but no entry's
		// first 5 AID bytes read A000000333, and 0 otherwise, including when the ready list is
		// null.
		int appnum = mPosEmv.EmvGetAppListNum();
		Log.d(TESTTAG, "appnum = " + appnum);
		if (appnum == 0) {
			Log.e(TESTTAG, "no app in Applist");
			mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
					.getLanguageString("应用列表不存在",
							"The application list does not exist"));

			return -1;
		}
		String strAid;
		int addata = -1;
		PosEmvAppList[] emvapplist = mPosEmv.EmvGetReadyAppList();
		if (emvapplist != null) {
			Log.d(TESTTAG, "EMV_APPLIST-------" + 1);
			for (int i = 0; i < emvapplist.length; i++) {
				strAid = BCDHelper.bcdToString(emvapplist[i].AID, 0, 5);
				Log.d(TESTTAG, "strAid = " + strAid);
				if ("A000000333".equals(strAid)) {
					Log.d(TESTTAG, "EMV_APPLIST(i = " + i + ")");
					// Only the comparison with -1 uses this index; the selection in DoQpbocTrans
					// always uses index 0.
					addata = i;
				}
			}
			if (addata == -1) {
				// 不含银联应用
				Log.e(TESTTAG, "外卡");
				return -9;
			}

			return 0;
		} else {

			return 0;
		}

	}

	public Intent getRFCardInfo() {
		// Reads card data already loaded in the kernel into a new static outputCardInfoData and
		// the current transaction, and returns its intent. Track 2 must contain D when present;
		// the digits before it replace the tag-90 PAN as the card number.
		outputCardInfoData = new OutputCardInfoData(new Intent());
		byte[] pan = mPosEmv.EmvGetTlvData(90);
		if (pan != null) {
			String csPan = AppUtil
					.removeTailF(BCDHelper.bcdToString(pan, 0, pan.length));
			mApp.mCurrTran.setCardNumber(csPan);
			outputCardInfoData.setPAN(csPan);
			outputCardInfoData.setMaskedPAN(DoCardInfoHelper
					.formatCardNum(csPan, true));
		}

		byte[] tag57 = mPosEmv.EmvGetTlvData(87);
		if (tag57 != null) {
			String track2Hex = BCDHelper.bcdToString(tag57, 0, tag57.length);
			mApp.mCurrTran.setTrack2(BCDHelper.bcdToString(tag57, 0,
					tag57.length).getBytes());
			outputCardInfoData.setTrack(BCDHelper.bcdToString(tag57, 0,
					tag57.length));
			String cs = track2Hex.substring(0, track2Hex.indexOf("D"));
			mApp.mCurrTran.setCardNumber(cs);
		} else if (pan == null) {
			mApp.mCurrTran.setCardNumber(null);
		}

		byte[] cardseqno = mPosEmv.EmvGetTlvData(24372);
		if (cardseqno != null) {
			LogUtil.e(getClass(),
					" " + BCDHelper.bcdToString(cardseqno, 0,
							cardseqno.length));
			outputCardInfoData.setCardSN(BCDHelper.bcdToString(cardseqno, 0,
					cardseqno.length));
		} else {
			outputCardInfoData.setCardSN(null);
		}

		if (mApp.mCurrTran.getCreditCode() == null) {
			mApp.mCurrTran.setCreditCode("CUP");
		}
		byte[] exdate = mPosEmv.EmvGetTlvData(24356);
		if (exdate != null) {
			LogUtil.e(getClass(),
					" " + BCDHelper.bcdToString(exdate, 0, exdate.length));
			mApp.mCurrTran.setCardExpDate(BCDHelper.bcdToString(exdate, 0,
					exdate.length));
			outputCardInfoData.setExpiredDate(BCDHelper.bcdToString(exdate,
					0, exdate.length));
		}
		return outputCardInfoData.getIntent();
	}

	public byte transCID(byte cid) {

		// Takes bits 4 and 5 of the byte and maps 0, 1, 2 and 3 to 0x00, 0x40, 0x80 and 0x20. For
		// example, 0x1A gives (0x1A & 0x30) >> 4 = 1, so the result is 0x40.
		byte typbuf = (byte) ((cid & 0x30 )>>4);
		int result =0;
	
		switch(typbuf)
		{
		case 0x00: 
			result = 0x00;
			break;
		case 0x01: 
			result = 0x40;
			break;
		case 0x02: 
			result = 0x80;
			break;
		case 0x03: 
			result = 0x20;
			break;
		}
		return (byte) result;

	}

	/**
	 * 
	 * Function: 获取IC卡交易打印数据
	 * 
	 * @param arqc
	 *            1 打印ARQC，其他 打印TC
	 * @return 打印需要的数据
	 */
	public String getIcBusinessPrintBuf(int arqc) {

		// ARQC.
		String printBuf = "";
		// Builds the printable IC lines: label ARQC when arqc is 1 and TC otherwise, then AID, CSN
		// (CSN:001 when the tag is missing), CVM, ATC, the unpredictable number, AIP, TermCap,
		// IAD, the GBK application label and the name. ATC and the unpredictable number share a
		// line, as do AIP and TermCap.
		byte[] arqcbuf = mPosEmv.EmvGetTlvData(-24794);
		if (arqcbuf != null) {
			if (arqc == 1) {
				printBuf += "ARQC:"
						+ BCDHelper.bcdToString(arqcbuf, 0, arqcbuf.length)
						+ "\r\n";
			} else {
				printBuf += "TC:"
						+ BCDHelper.bcdToString(arqcbuf, 0, arqcbuf.length)
						+ "\r\n";
			}
		}

		// AID.
		arqcbuf = mPosEmv.EmvGetTlvData(79);
		if (arqcbuf != null) {
			printBuf += "AID:"
					+ BCDHelper.bcdToString(arqcbuf, 0, arqcbuf.length)
					+ "\r\n";
		}

		// CSN.
		arqcbuf = mPosEmv.EmvGetTlvData(-8398);
		LogUtil.i(getClass(), "CSN:" +arqcbuf);
		if (arqcbuf != null) {
			// The CSN value has no line ending after it, so the CVM text follows on the same line.
			printBuf += "CSN:"
					+ BCDHelper.bcdToString(arqcbuf, 0, arqcbuf.length);
		} else {
			printBuf += "CSN:001 ";
		}
		// CVM.
		arqcbuf = mPosEmv.EmvGetTlvData(-24780);
		LogUtil.i(getClass(), "CVM:" +arqcbuf);
		if (arqcbuf != null) {
			printBuf += "CVM:"
					+ BCDHelper.bcdToString(arqcbuf, 0, arqcbuf.length) + "\r\n";
		}
		// ATC.
		arqcbuf = mPosEmv.EmvGetTlvData(-24778);
		if (arqcbuf != null) {
			printBuf += "ATC:"
					+ BCDHelper.bcdToString(arqcbuf, 0, arqcbuf.length) + "  ";
		}
		// Unpr NO.
		arqcbuf = mPosEmv.EmvGetTlvData(-24777);
		if (arqcbuf != null) {
			printBuf += "UNPR NO:"
					+ BCDHelper.bcdToString(arqcbuf, 0, arqcbuf.length)
					+ "\r\n";
		}

		// AIP.
		arqcbuf = mPosEmv.EmvGetTlvData(130);
		if (arqcbuf != null) {
			printBuf += "AIP:"
					+ BCDHelper.bcdToString(arqcbuf, 0, arqcbuf.length) + " ";
		}
		// TermCap.
		arqcbuf = mPosEmv.EmvGetTlvData(-24781);
		if (arqcbuf != null) {
			printBuf += "TermCap:"
					+ BCDHelper.bcdToString(arqcbuf, 0, arqcbuf.length) + "\r\n";
		}
		// IAD.
		arqcbuf = mPosEmv.EmvGetTlvData(-24816);
		LogUtil.i(getClass(), "IAD:" +arqcbuf);
		if (arqcbuf != null) {
			printBuf += "IAD:"
					+ BCDHelper.bcdToString(arqcbuf, 0, arqcbuf.length) + "\r\n";
		}
		// APPLAB.
		arqcbuf = mPosEmv.EmvGetTlvData(80);
		if (arqcbuf != null) {
			try {
				printBuf += "APPLAB:" + new String(arqcbuf, "GBK") + "\r\n";
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// APPNAME.
		arqcbuf = mPosEmv.EmvGetTlvData(-24814);
		if (arqcbuf != null) {
			try {
				printBuf += "APPNAME:" + new String(arqcbuf, "GBK") + "\r\n";
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return printBuf;

	}

}
