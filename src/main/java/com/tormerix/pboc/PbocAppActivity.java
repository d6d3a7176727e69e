/*
 * Runs the EMV contact-card (PBOC) transaction flow on the EMV kernel as a chain of Handler
 * messages on the main looper. Each stage ends by posting the next message code or by reporting to
 * PbocCallbackHandler and waiting to be re-triggered. ProcIcc configures the kernel and builds the
 * candidate list, then application selection, GPO, record reading, card authentication, cardholder
 * verification and risk management follow. Online post-processing feeds the host response back to
 * the kernel, and message 9999 assembles the final result. Stage state lives in instance fields
 * and in the shared GlobalTransData current transaction (mApp.mCurrTran), so the stages must run
 * in this order.
 */
package com.tormerix.pboc;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tormerix.define.ConstParam;
import com.tormerix.define.InputPBOCOnlineData;
import com.tormerix.define.OutputCardInfoData;
import com.tormerix.define.OutputECBalance;
import com.tormerix.define.OutputOfflineRecord;
import com.tormerix.define.OutputPBOCAAData;
import com.tormerix.define.OutputPBOCResult;
import com.tormerix.language.LanguageUtils;
import com.tormerix.log.LogUtil;
import com.tormerix.services.ServiceManager;
import com.tormerix.utils.AppUtil;
import com.tormerix.utils.BCDASCII;
import com.tormerix.utils.BCDHelper;
import com.tormerix.utils.DoCardInfoHelper;
import com.tormerix.utils.GlobalTransData;
import com.tormerix.utils.RWIniFile;
import com.tormerix.utils.StringUtil;
import com.pos.sdk.emvcore.PosEmvAppList;
import com.pos.sdk.emvcore.PosEmvCoreManager;
import com.pos.sdk.emvcore.PosEmvParam;
import com.pos.sdk.emvcore.PosTermInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Process-wide singleton driving one EMV transaction at a time; all per-transaction progress is
 * held in its fields and in mApp.mCurrTran, so a new transaction reuses and overwrites them.
 */
public class PbocAppActivity {
	private static String TESTTAG = "AIDLPBOC";
	public static int transtypeselect = 0;
	public static String TransCash, BackCash;
	/**
	 * Display names of the candidate applications from the last doAppSel; the first null marks the
	 * end of the list, so at most 32 applications can be held.
	 */
	private String[] provinces = new String[32];
	/**
	 * Index into pCvmType of the next cardholder-verification method to try; reset to 0 after card
	 * authentication and advanced by message 6.
	 */
	private int NowType = 0;
	/**
	 * CVM list filled by EmvGetCvmList; each byte is a method code that message 6 switches on.
	 */
	private byte[] pCvmType = new byte[32];
	byte Info1[] = new byte[512], Info2[] = new byte[512],
			Info3[] = new byte[512];
	private static PbocAppActivity instance;
	/**
	 * Shared transaction store; every stage reads and writes the current transaction through
	 * mCurrTran.
	 */
	private static GlobalTransData mApp;
	/**
	 * Static kernel handle shared by all callers; set lazily in getInstance or through
	 * setEmvInstance.
	 */
	public static PosEmvCoreManager mPosEmv;
	byte[] pmagbuf = new byte[100];
	private int TryFlag = 0; // 第一次机会判断
	/**
	 * Host decision passed to EmvOnlineTrans: 0 when the response code counts as approved, 3
	 * otherwise; message 9999 and doAfterOnlineProcess turn 3 into IcResultRsp -99.
	 */
	private int onlineResult = 0;
	private int iLogIndex = 0;
	private static String TAG = "PbocAppActivity";
	/**
	 * Terminal info fetched from the kernel once and then edited in place by ProcIcc and message
	 * 3, so changes made for one transaction carry into the next.
	 */
	PosTermInfo termInfo = null;
	/**
	 * Set to 7 while a PIN retry prompt is prepared and to 9000 when EmvTransProc asks for online
	 * processing.
	 */
	public int pintype = 0;
	/**
	 * Zero-based index of the application the user picked; message 2 passes it to the kernel.
	 */
	private int iUseSel;
	/**
	 * 1 when the card is opened only to read its transaction log (type 281); picks
	 * EmvSelectAppForLog over EmvSelectApp.
	 */
	private int readlog = 0;
	/**
	 * Host response that both online post-processing paths wrap in InputPBOCOnlineData; it must be
	 * set through setRespData before message 9000 or doAfterOnlineProcess runs.
	 */
	private Intent respData = null;
	/**
	 * True only for the first selection pass, which lets a single-application card be selected
	 * without asking; a failed selection clears it so the list is offered instead.
	 */
	private boolean firstSel = false;

	/**
	 * Lazily creates the shared GlobalTransData, this instance and the kernel, calling EmvEnvInit
	 * once when the kernel is first obtained. The handler field is built during construction from
	 * GlobalTransData's context main looper, so that context must already be set on the first
	 * call.
	 */
	public static PbocAppActivity getInstance() {
		if (mApp == null) {
			LogUtil.i(PbocAppActivity.class, "获取posapplication");
			mApp = GlobalTransData.getInstance();
		}

		if (instance == null) {
			LogUtil.i(PbocAppActivity.class, "实例化PbocAppActivity");
			instance = new PbocAppActivity();
		}
		if (mPosEmv == null) {
			LogUtil.i(PbocAppActivity.class, "初始化emv内核");
			mPosEmv = PosEmvCoreManager.getDefault();
			mPosEmv.EmvEnvInit();
		}
		return instance;
	}

	/**
	 * Adopts the given kernel only when none is held yet; a null argument always replaces the
	 * current kernel with the default one and re-runs EmvEnvInit. With both non-null the existing
	 * kernel is kept.
	 */
	public void setEmvInstance(PosEmvCoreManager emv) {
		if (mPosEmv == null) {
			mPosEmv = emv;
		}
		if (emv == null) {
			mPosEmv = PosEmvCoreManager.getDefault();
			mPosEmv.EmvEnvInit();
		}
	}

	/**
	 * Stores the host response for the later online post-processing step; it is not copied, so the
	 * caller should not reuse the Intent.
	 */
	public void setRespData(Intent respData) {
		this.respData = respData;
	}

	/**
	 * Records the user's choice from the application list for message 2; negative indexes fall
	 * back to the first entry, e.g. -3 becomes 0.
	 */
	public void setIUserSel(int i) {

		if (i >= 0) {
			iUseSel = i;
		} else {
			iUseSel = 0;
		}
	}

	/**
	 * First stage, run by message 1: configures the kernel's terminal info and parameters for the
	 * current transaction type, pre-processes the amount and builds the candidate application
	 * list. It ends by posting 102 for selection, 9998 for a fallback to magnetic stripe, or 9999
	 * for a failure with the reason stored in mCurrTran.
	 */
	public void ProcIcc() {
		mPosEmv.EmvSetTransChannel(1);
		// The terminal info is read from the kernel only on the first transaction; later runs
		// modify the cached object.
		if (termInfo == null)
			termInfo = mPosEmv.EmvGetTermInfo();
		// A terminal without electronic-cash support is always forced online; the flag is written
		// to mCurrTran and then mirrored into termInfo.bForcedOnline.
		if (mApp.mCurrTran.isbSupportEc()) {
			LogUtil.i(getClass(), "设置不强制联机");
			mApp.mCurrTran.setbForceOnline(false);
		} else {
			LogUtil.i(getClass(), "设置强制联机");
			mApp.mCurrTran.setbForceOnline(true);
		}
		if (mApp.mCurrTran.isbForceOnline()) {
			termInfo.bForcedOnline = 1;
		}
		else
		{
			termInfo.bForcedOnline = 0;
		}
		// 设置终端支持电子现金
		termInfo.bTermEcSpt = 1;
		// 支持选择PSE方式
		termInfo.bSurportPSESel = 1;
		// 是否支持小额免密
		termInfo.bBypassPIN = 1;
		// 设置终端交易属性
		termInfo.bTransType = 2;
		// The load flags replace the default transaction type 2; as signed bytes -109 is 0x93 and
		// -108 is 0x94.
		if (GlobalTransData.getInstance().ifEMV_LOAD_SPEC)
			termInfo.bTransType = -109;
		else if (GlobalTransData.getInstance().ifEMV_LOAD_UNSPEC)
			termInfo.bTransType = -108;
		// 持卡人确认
		termInfo.bHolderConfirm = 1;

		// The transaction type codes override every earlier choice; types not listed keep the
		// value set above, e.g. type 261 gives -110, which is 0x92 as an unsigned byte.
		switch (mApp.mCurrTran.getType()) {
		case 283:
			termInfo.bTransType = 0x10;
			break;
		case 287:
		case 290:
			termInfo.bTransType = -111;
			break;
		case 261:
			termInfo.bTransType = -110;
			break;
		case 288:
			termInfo.bTransType = -109;
			break;
		case 289:
			termInfo.bTransType = -108;
			break;

		}


		LogUtil.i(getClass(), "设置到EMV内核的termInfo1:" + termInfo.toString());
		// termInfo must be pushed back to the kernel, because edits to the Java object have no
		// effect until EmvSetTermInfo.
		mPosEmv.EmvSetTermInfo(termInfo);

		LogUtil.i(getClass(), "终端参数1:" + mPosEmv.EmvGetTermInfo().toString());

		// 设置终端相关信息
		PosEmvParam termPara = mPosEmv.EmvGetTermPara();
		// Edits the kernel's capability bytes in place; -23 is 0xE9 as an unsigned byte, and the
		// OR keeps its 0x20 bit set.
		termPara.ExCapability[3] |= 0x40;
		termPara.Capability[1] = -23;
		termPara.Capability[1] |= (1 << 5);

		// The merchant name is written as GB2312 into MerchName after padding the whole field with
		// spaces, so shorter names are right-padded. The encoded name must fit the field, since a
		// longer one makes arraycopy throw IndexOutOfBoundsException, which this catch does not
		// handle.
		String merchName = mApp.mTerm.getMerchantName();
		try {
			byte[] mn = merchName.getBytes("gb2312");
			Arrays.fill(termPara.MerchName, " ".getBytes("gb2312")[0]);
			System.arraycopy(mn, 0, termPara.MerchName, 0, mn.length);
			mPosEmv.EmvSetTermPara(termPara);
			LogUtil.i(getClass(), "emv内核参数:" + mPosEmv.EmvGetTermPara().toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LogUtil.i(getClass(),
				" >>11mApp.mCurrTran.isCashCollection() : "+mApp.mCurrTran.isCashCollection());
		// For cash collection the amount is replaced by the fixed return amount before
		// pre-processing; message 1 performs the same replacement before calling here.
		if(mApp.mCurrTran.isCashCollection())
		{
			LogUtil.i(getClass(), "金额的为 ：" + ConstParam.CashCollectionReturnAmt);
			mApp.mCurrTran.setAmt(ConstParam.CashCollectionReturnAmt);
		}
		LogUtil.i(getClass(), " 111 交易金额  mApp.mCurrTran.getAmt()  : " + mApp.mCurrTran.getAmt());
		// The kernel takes the amount as the string produced by transAmtFormat2, both here and in
		// message 3.
		String amtAfterProc=AppUtil.transAmtFormat2(mApp.mCurrTran.getAmt());
		LogUtil.i(getClass(), "amtAfterProc : " + amtAfterProc);
		int iiret = 0;
		// The result of each kernel call in the flow is recorded through setLastErrCode so callers
		// can query the last code; failures to reach that service are only logged.
		iiret = mPosEmv.EmvPreProc(amtAfterProc);
		LogUtil.i(getClass(), "iiret  :" + iiret);
		try {
			ServiceManager.getInstence().getPboc().setLastErrCode(iiret);
		} catch (Exception e) {
			e.printStackTrace();
		}

		readlog = 0;

		// Type 281 is a log read, which changes how the list is built and how the application is
		// selected, and restarts the log index.
		if (mApp.mCurrTran.getType() == 281) {
			readlog = 1;
			iLogIndex = 0;

		}
		LogUtil.i(getClass(), "readlog = " + readlog);
		int nAppNum = mPosEmv.EmvGetAppListNum();
		
		LogUtil.i(getClass(), "EmvGetAppListNum() = " + nAppNum);
		// The count read just before is only logged; nAppNum is replaced by EmvCreateAppList,
		// whose negative values are error codes.
		nAppNum = mPosEmv.EmvCreateAppList(readlog);
		
		LogUtil.i(getClass(), "mPosEmv.EmvCreateAppList() >>>> ret :" + nAppNum);
		try {
			ServiceManager.getInstence().getPboc().setLastErrCode(nAppNum);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Codes -1, -2, -4 and -6 mark the card as needing a fallback to magnetic stripe and go to
		// 9998; any other negative code ends the flow through 9999 with ProcErr's text and the raw
		// code.
		if (nAppNum < 0) {
			if (nAppNum == -1 || nAppNum == -2 || nAppNum == -6
					|| nAppNum == -4) {

				LogUtil.e(getClass(), "pls use the magcard");
				mApp.mCurrTran.setFallBack(true);
				mApp.mCurrTran.setIcResult(ProcErr(nAppNum));
				handler.sendEmptyMessage(9998);
				return;
			}
			mApp.mCurrTran.setIcResult(ProcErr(nAppNum));
			mApp.mCurrTran.setIcResultRsp(nAppNum);
			handler.sendEmptyMessage(9999);
			return;
		}

		// Allows doAppSel to select a lone application automatically on this first pass.
		firstSel = true;

		handler.sendEmptyMessage(102);

	}

	/**
	 * Application selection stage, run by message 102. With no applications it reports code
	 * 0x0303. With exactly one application on the first pass it selects it directly and posts 100.
	 * Otherwise it fills provinces with the application names and hands the list to the callback
	 * (event 3), and the choice comes back through setIUserSel and message 2. Any exception is
	 * reported as code 0xff11.
	 */
	public void doAppSel() {

		try {
			int nAppNum;
			nAppNum = mPosEmv.EmvGetAppListNum();
			
			LogUtil.i(getClass(), "appnum = " + nAppNum);
			byte[] pName = new byte[100];
			// 分情况判断Applist中APP的数量
			if (nAppNum == 0) {
				// An empty list ends the transaction here; the error goes out as a result event 0
				// with state PBOC rather than through message 9999.
				LogUtil.e(getClass(), "no app in Applist");
				mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
						.getLanguageString("应用列表不存在", "The application list does not exist"));
				Intent intent = new Intent();
				intent.putExtra("state", "PBOC");
				intent.putExtra("code", 0x0303);
				PbocCallbackHandler.getInstence().notifyResult(0, intent, null);
				return;
			}

			// Only the first pass auto-selects, so after a failed selection a single-application
			// card is still shown as a one-entry list.
			if (nAppNum == 1 && firstSel) {
				int ret = 0;

				// Log reads select through EmvSelectAppForLog with the same index 0; both calls
				// must return 0 to continue.
				if (readlog == 0) {
					ret = mPosEmv.EmvSelectApp(0, 0);
				} else {
					ret = mPosEmv.EmvSelectAppForLog(0, 1, 0);
				}
				try {
					ServiceManager.getInstence().getPboc().setLastErrCode(ret);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Both the -4 branch and the general non-zero branch report code 0x0303, so every
				// selection failure on the auto path ends the same way.
				if (ret == -4) {
					Intent intent = new Intent();
					intent.putExtra("state", "PBOC");
					intent.putExtra("code", 0x0303);
					PbocCallbackHandler.getInstence().notifyResult(0, intent,
							null);
					return;
				}
				if (ret != 0) {
					Intent intent = new Intent();
					intent.putExtra("state", "PBOC");
					intent.putExtra("code", 0x0303);
					PbocCallbackHandler.getInstence().notifyResult(0, intent,
							null);

					return;
				}
				// Message 100 continues with the selected application.
				handler.sendEmptyMessage(100);
				return;
			}

			// 获得EMV内核的应用列表
			PosEmvAppList[] emvAppList = mPosEmv.EmvGetReadyAppList();
			// The ready list is only inspected for logging; entries whose first five AID bytes
			// match that prefix are logged with their index.
			if (emvAppList != null) {
				LogUtil.i(getClass(), "EMV_APPLIST-------" + 1);
				for (int i = 0; i < emvAppList.length; i++) {
					if ("A000000333".equals(BCDHelper.bcdToString(emvAppList[i].AID, 0, 5))) 
						LogUtil.i(getClass(), "EMV_APPLIST(i = " + i + ")");
					}
				}

			// 获得AppName
			byte[] bufAppName = pName;
			// All 32 slots are cleared first so names left from an earlier card cannot extend the
			// new list. The loop below assumes at most 32 applications, since a larger count would
			// index past provinces.
			for (int i = 0; i < 32; i++) {
				provinces[i] = null;
			}
			for (int i = 0; i < nAppNum; i++) {
				Arrays.fill(bufAppName, (byte) 0);
				String ret = mPosEmv.EmvGetAppName(i);
				LogUtil.i(getClass(), "EmvGetAppName(i = " + i + ") name:" + ret);
				// A null name still fills the slot with a numbered default label, e.g. index 2
				// becomes the localized "Default Settings: application2", because a null slot
				// would cut the list short.
				if (ret == null) {
					// 设置属性值
					provinces[i] = LanguageUtils.getInstanse().getLanguageString("默认设置:应用",
							"Default Settings: application")
							+ Integer.toString(i);
					continue;
				}
				provinces[i] = ret;

			}

			// Event 3 carries the names in list order, so the index the user returns matches the
			// kernel's list.
			PbocCallbackHandler.getInstence().notifyResult(3, this.getAppList2());
		} catch (Exception e) {
			// Any exception during selection ends the transaction with code 0xff11.
			LogUtil.e(getClass(), "PBOC流程出错" + e.getMessage());
			Intent intent = new Intent();
			intent.putExtra("state", "PBOC");
			intent.putExtra("code", 0xff11);

			PbocCallbackHandler.getInstence().notifyResult(0, intent);
		}

	}

	/**
	 * Copies provinces up to the first null; for ["A", "B", null, ...] it returns a two-element
	 * array, and for an empty first slot an empty array.
	 */
	public String[] getAppList() {
		int i = 0;
		String[] result;
		while (i < provinces.length) {
			if (provinces[i] == null) {
				break;
			}
			i++;
		}
		result = new String[i];
		for (int j = 0; j < i; j++) {
			result[j] = provinces[j];

		}
		return result;
	}

	/**
	 * Same scan as getAppList but returns a new ArrayList, which is what doAppSel hands to the
	 * callback.
	 */
	public List<String> getAppList2() {
		LogUtil.i(getClass(), "准备传递Applist---21");
		int i = 0;
		List<String> result = new ArrayList<String>();
		while (i < provinces.length) {
			if (provinces[i] == null) {
				break;
			}
			i++;
		}
		LogUtil.i(getClass(), "准备传递Applist---22  i = " + i);
		for (int j = 0; j < i; j++) {
			LogUtil.i(getClass(), "provinces[i] = " + provinces[j]);
			result.add(provinces[j]);
		}
		LogUtil.i(getClass(), "准备传递Applist---23");
		return result;
	}

	/**
	 * Reads the card's transaction log entries 1 to 10 in order and stops at the first null entry,
	 * so a card with 4 records yields 4 strings. The list is also stored in mCurrTran, which is
	 * cleared first so a failed read leaves no stale records.
	 */
	private List<String> getLastTenDetailInquiryInfo() {
		LogUtil.i(getClass(), "getLastTenDetailInquiryInfo() >>>>>");
		mApp.mCurrTran.setDetailInquiryInfo(null);
		List<String> ret = new ArrayList<String>();
		String LogInfo = null;
		// Log indexes start at 1; a read that throws is only logged.
		for (int i = 1; i < 11; i++) {
			try {
				LogInfo = mPosEmv.EmvReadCardLog(i);
				
			} catch (Exception e) {
				LogUtil.i(getClass(),"读取日志出现异常 = " + e.getMessage());
			}
			System.out.println("%%%5pboc读取数据:" + LogInfo);
			if (LogInfo != null) {
				ret.add(LogInfo);
			} else {
				LogUtil.i(getClass(), "log is null ....");
				break;
			}
		}
		// The list is stored even when empty, so readers of the detail info see an empty list
		// rather than the previous card's records.
		mApp.mCurrTran.setDetailInquiryInfo(ret);
		LogUtil.i(getClass(),"end getLastTenDetailInquiryInfo()");
		return ret;
	}

	/**
	 * Maps a kernel return code to a localized message; 0 and 5 give the approval text, which
	 * retResults and message 9999 compare against to decide success. Codes not listed, e.g. -12,
	 * give the generic "Trading terminates" text.
	 */
	public String ProcErr(int errCode) {

		LogUtil.e(getClass(), "in ProcErr,ret=" + errCode);

		// Both 0 and 5 map to approval, so any caller treating the string as the outcome sees them
		// as equal.
		if ((errCode == 0) || (errCode == 5)) {
			return LanguageUtils.getInstanse().getLanguageString("批准", "approval");
		} else if (errCode == -8) {

			return LanguageUtils.getInstanse().getLanguageString("超时,交易终止",
					"Timeout, trade terminates");

		} else if (errCode == -1) {
			return LanguageUtils.getInstanse().getLanguageString("读卡错误,请使用磁条卡进行操作",
					"Read card error, please use the magnetic stripe card to operate");
		} else if (errCode == -11) {
			return LanguageUtils.getInstanse().getLanguageString("交易拒绝",
					"Trading is not acceptable");
		} else if (errCode == -2) {
			return LanguageUtils.getInstanse().getLanguageString("IC 卡命令错误,交易终止",
					"IC card command error, transaction terminated");
		} else if (errCode == -3) {
			return LanguageUtils.getInstanse().getLanguageString("IC 卡已被锁,交易终止",
					"The IC card has been locked and the transaction terminated");
		} else if (errCode == -7) {
			return LanguageUtils.getInstanse().getLanguageString("交易被取消,交易终止",
					"The transaction was cancelled and the transaction terminated");
		} else if (errCode == -10) {
			return LanguageUtils.getInstanse().getLanguageString("交易不被接受",
					"Trading is not acceptable");
		} else if (errCode == -5) {
			return LanguageUtils.getInstanse().getLanguageString("应用被锁定", "Application locked");
		} else if (errCode == -6) {
			return LanguageUtils.getInstanse().getLanguageString("没有找到应用,请使用磁条卡进行操作",
					"No application is found, please use the magnetic stripe card for operation");

		} else if (errCode == -20) {
			return LanguageUtils.getInstanse().getLanguageString("记录文件不存在",
					"The record file does not exist");
		} else if (errCode == -19) {
			return LanguageUtils.getInstanse().getLanguageString("无交易日志",
					"No transaction log");

		} else if (errCode == -70022) {
			return LanguageUtils.getInstanse().getLanguageString("余额不足，交易失败",
					"The balance was insufficient and the transaction failed");

		} else if (errCode == -70004) {
			return LanguageUtils.getInstanse().getLanguageString("该卡被列入黑名单",
					"The card was blacklisted");
		} else if (errCode == -29 || errCode == -9 || errCode == -4) {
			LogUtil.i(getClass(), " %%%% 发生错误，交易终止");
			return LanguageUtils.getInstanse().getLanguageString("发生错误,交易终止",
					"An error occurred and the transaction terminated");
		}else{
			return LanguageUtils.getInstanse().getLanguageString("交易终止",
					"Trading terminates");
		}

	}

	/**
	 * Feeds the stored host response (respData, not the intent argument) to the kernel and records
	 * the outcome in mCurrTran. It also rewrites the TVR inside the saved script-result and
	 * reversal records, and finally calls retResults with the given intent to fill a success
	 * result. Early returns also go through retResults.
	 */
	public void doAfterOnlineProcess(Intent intent) {
		String rspCode = null;

		// Response fields come from respData, so setRespData must have been called for this
		// transaction.
		InputPBOCOnlineData service = new InputPBOCOnlineData(respData);
		LogUtil.i(getClass(), "mApp.mCurrTran.getF39RetCode(): " + mApp.mCurrTran.getF39RetCode());
		rspCode = service.getResponseCode();
		LogUtil.e(getClass(), "RspCode = " + rspCode);
		// "01" and the approval-like codes set onlineResult 0; the approval-like codes are also
		// sent to the kernel as "00", while "01" is sent unchanged. Every other code, including
		// null, sets onlineResult 3 and is passed through.
		if ("01".equals(rspCode)) {
			byte[] pan = mPosEmv.EmvGetTlvData(0x5A);
			int len = pan.length;
			new String(pan, 0, len);
			onlineResult = 0;
		} else if ("00".equals(rspCode) || "10".equals(rspCode)
				|| "11".equals(rspCode)) {
			onlineResult = 0;
			rspCode = "00";
		} else if ("A2".equals(rspCode) || "A4".equals(rspCode)
				|| "A5".equals(rspCode) || "A6".equals(rspCode)) {
			onlineResult = 0;
			rspCode = "00";
		} else {
			onlineResult = 3;
		}
		// The ARPC and issuer IC data arrive as hex strings and are packed into bytes, e.g. "9100"
		// becomes two bytes; either may be absent and is then passed with length 0.
		byte[] authCodeByte = service.getAuthCode() == null ? null
				: BCDHelper.stringToBcd(service.getAuthCode(), service.getAuthCode().length());
		byte[] rspTLVByte = service.getICData() == null ? null
				: BCDHelper.stringToBcd(service.getICData(), service.getICData().length());

		// A transfer with no issuer IC data in the response is declined without calling the
		// kernel.
		if (rspTLVByte == null && mApp.mCurrTran.isbTransfer()) {
			mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse().getLanguageString(
					"交易拒绝", "Transaction declined to"));
			mApp.mCurrTran.setIcResultRsp(-1);
			retResults(intent);
			return;
		}

		int authlen = authCodeByte == null ? 0 : authCodeByte.length;
		if (null != authCodeByte) {
			LogUtil.e(getClass(), "ARPC:" + BCDHelper.bcdToString(authCodeByte, 0, authCodeByte.length));
		}
		int rspTLVByteLen = 0;
		if (rspTLVByte != null) {
			rspTLVByteLen = rspTLVByte.length;
			LogUtil.e(getClass(), "Script:"+ BCDHelper.bcdToString(rspTLVByte, 0, rspTLVByte.length));
		}
		// A null response code is passed to the kernel as null.
		byte[] rspCodeByte = rspCode == null ? null : rspCode.getBytes();

		// The kernel runs the second card step here; its return drives the branches below: 0 is
		// success, -11 is a card decline.
		int ret = mPosEmv.EmvOnlineTrans(onlineResult, rspCodeByte, "".getBytes(),
				0, authCodeByte, authlen, rspTLVByte, rspTLVByteLen);
		
		LogUtil.i(getClass(), " mPosEmv.EmvOnlineTrans() >>>>> ret :" + ret);
		try {
			ServiceManager.getInstence().getPboc().setLastErrCode(ret);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String printbufExt;
		printbufExt = mApp.mCurrTran.getPrintbufExt();
		// The TVR read here, after the second card step, replaces the TVR in the saved field 55
		// copies.
		byte[] iccTvr = mPosEmv.EmvGetTlvData(0x95);

		HashMap<String, String> map = new HashMap<String, String>();
		// Both saved files are rewritten the same way: the first "9505" entry is cut out, 4
		// tag-and-length characters plus 10 value characters (14 in all), and "9505" with the
		// first 10 hex characters of the current TVR is appended at the end. For
		// "...950500000000009F36..." the TVR moves to the tail with its new value.
		map = RWIniFile
				.getOrgSendData("/data/data/com.android.cuppos_aidl/ScriptResultoffline.dat");
		LogUtil.i(getClass(), ">>>>>script data >>>>" + map);
		String f55_recv = "";
		if (map != null) {
			LogUtil.i(getClass(), ">>>>>script data f55>>>>");
			f55_recv = map.get("field55");
			if (f55_recv != null) {
				int ii = f55_recv.indexOf("9505");
				if (ii >= 0) {
					f55_recv = f55_recv.substring(0, ii)
							+ f55_recv.substring(ii + 14);
					RWIniFile
							.updateOfflineRecord(
									0,
									"/data/data/com.android.cuppos_aidl/ScriptResultoffline.dat",
									"field55",
									f55_recv
											+ "9505"
											+ BCDHelper.bcdToString(iccTvr,
													0, iccTvr.length)
													.substring(0, 10));
				}
			}
		}
		if (map != null)
			map.clear();

		// The reversal record gets the same TVR update so a later reversal carries the post-online
		// TVR.
		map = RWIniFile
				.getOrgSendData("/data/data/com.android.cuppos_aidl/reverse.dat");
		if (map != null) {
			String temp = map.get("field55");
			if (temp != null) {
				int tt = temp.indexOf("9505");
				if (tt >= 0) {
					temp = temp.substring(0, tt) + temp.substring(tt + 14);
					RWIniFile
							.updateOfflineRecord(
									0,
									"/data/data/com.android.cuppos_aidl/reverse.dat",
									"field55",
									temp
											+ "9505"
											+ BCDHelper.bcdToString(iccTvr,
													0, iccTvr.length)
													.substring(0, 10));
				}
			}
		}

		// For transfers the new electronic-cash balance is read from the card and added to the
		// receipt text.
		if (mApp.mCurrTran.isbTransfer()) {
			int iBalance = mPosEmv.EmvReadEcBalance();
			mApp.mCurrTran.setBalance(iBalance + "");
			printbufExt += LanguageUtils.getInstanse().getLanguageString(
					"充值后卡片余额:"
							+ AppUtil.transAmtFormat(mApp.mCurrTran.getBalance())
							+ "\r\n",
					"Recharge the card balance:"
							+ AppUtil.transAmtFormat(mApp.mCurrTran.getBalance())
							+ "\r\n");
		}
		mApp.mCurrTran.setPrintbufExt(printbufExt);

		// 设置脚本结果
		byte[] scriptresult = mPosEmv.EmvGetScriptResult();
		if (scriptresult != null)
			LogUtil.e(getClass(), "scriptresult: "
					+ BCDHelper.bcdToString(scriptresult, 0, scriptresult.length));
		else
			LogUtil.e(getClass(), "criptresult  is null... ");
		byte buffer[] = new byte[256];
		int bufInx = 0;
		if (scriptresult != null) {
			// The script result is wrapped as a DF31 TLV into a 256-byte buffer; bufInx is the
			// length written, so only that prefix is saved below.
			bufInx = AppUtil.TLVAppend((short) 0xDF31, scriptresult, 0,
					buffer, bufInx, scriptresult.length);
		}

		// The script result is always saved to the script-result file and, when the transaction
		// can be reversed, also to the reversal file.
		if (scriptresult != null) {
			RWIniFile.AddItemToICScriptResultFile("scriptresult",
					BCDHelper.bcdToString(buffer, 0, bufInx));
			if(mApp.mCurrTran.isRevoke())
			{
				RWIniFile.AddItemToReverseFile("scriptresult",
						BCDHelper.bcdToString(buffer, 0, bufInx));
			}
		}

		// For transfers a script-processing failure fails the transaction even if the kernel
		// accepted it; in EMV's TVR layout, byte 5 bits 0x20 and 0x10 flag script failures before
		// and after the final cryptogram.
		if (mApp.mCurrTran.isbTransfer()) {

			byte[] iccTvr2 = mPosEmv.EmvGetTlvData(0x95);
			if (iccTvr2 != null
					&& ((iccTvr2[4] & 0x20) == 0x20 || (iccTvr2[4] & 0x10) == 0x10)) {
				String chkVoucher = new String(
						mApp.mRecvField[11].content);

				LogUtil.i(getClass(), "Voucher: " + chkVoucher);
				// Type 290 sets reversal flag "106" on this failure, and the card's ATC goes to
				// the reversal file when the transaction can be reversed.
				if (mApp.mCurrTran.getType() == 290) {
					mApp.mTran.setReverseFlag("106");
				}
				byte[] ATC = mPosEmv.EmvGetTlvData(0x9f36);
				if (mApp.mCurrTran.isRevoke())
					RWIniFile.AddItemToReverseFile("atc", "9F3602"
							+ BCDHelper.bcdToString(ATC, 0, ATC.length));

				mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
						.getLanguageString("交易失败", "Transaction failure"));
				mApp.mCurrTran.setIcResultRsp(-1);
				retResults(intent);
				return;

			}
		}
		LogUtil.i(getClass(), "  ret :" + ret);
		// On kernel success the voucher number comes from received field 11, and the outcome is
		// saved by one of the two ARPC helpers according to TVR byte 5 bit 0x40, which EMV uses
		// for issuer authentication failure.
		if (ret == 0) {

			// 联机交易成功
			String glVoucher;
			if (mApp.mRecvField[11].content != null) {
				glVoucher = new String(
						mApp.mRecvField[11].content);

			} else {
				glVoucher = null;
			}

			byte[] ic55 = mPosEmv.EmvGetTlvData(0x9f26);
			String pString = ic55 != null ? "9F2608" + BCDHelper.bcdToString(ic55, 0, ic55.length) : "";
			byte[] ic_1 = mPosEmv.EmvGetTlvData(0x9f27);
			BCDHelper.bcdToString(ic_1, 0, ic_1.length);

			byte[] tvr = mPosEmv.EmvGetTlvData(0x95);
			if (tvr != null) {
				if ((tvr[4] & 0x40) == 0x40) {
					this.SaveARPCFailSucBusi(glVoucher);
					String arpcString = authCodeByte != null
							? "9F2608" + BCDHelper.bcdToString(authCodeByte, 0, 8) : "";
				} else {
					this.SaveARPCSucBusi(glVoucher);
				}
			}
		} else if (ret == -11) {

			// 联机交易拒绝
			new String(mApp.mSendField[11].content);

			// Kernel decline (-11) after a host approval (onlineResult 0): the ATC is recorded for
			// reversal and, for reversible non electronic-cash transactions, reversal flag "106"
			// is set.
			if (onlineResult == 0) {
				if (mApp.mCurrTran.isRevoke()) {

					byte[] ATC = mPosEmv.EmvGetTlvData(0x9f36);
					if (ATC != null) {
						RWIniFile.AddItemToReverseFile("atc", "9F3602"
								+ BCDHelper.bcdToString(ATC, 0, ATC.length));
					}
				}
				LogUtil.e(getClass(), "mApp.mCurrTran.getType():" + mApp.mCurrTran.getType());
				LogUtil.e(getClass(), "mApp.mCurrTran.isRevoke():" + mApp.mCurrTran.isRevoke());
				LogUtil.e(getClass(), "mApp.mCurrTran.isbEcBusiness():" + mApp.mCurrTran.isbEcBusiness());
				LogUtil.e(getClass(), "mApp.mCurrTran.isbTransfer():" + mApp.mCurrTran.isbTransfer());

				if (mApp.mCurrTran.isRevoke() && !mApp.mCurrTran.isbEcBusiness()) {
					// 联机拒绝需要冲正
					mApp.mTran.setReverseFlag("106");
				}

				// With no ARPC, or with issuer authentication failed (tag 149 is 0x95, the TVR),
				// the result becomes "contact the issuing bank" with code -1; otherwise the
				// decline falls through to ProcErr(-11) below.
				if (authCodeByte == null) {
					mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
							.getLanguageString("交易失败,请联系发卡行",
									"If the transaction fails, please contact the issuing bank"));
					mApp.mCurrTran.setIcResultRsp(-1);
					retResults(intent);
					return;
				} else {
					byte[] tvrs = mPosEmv.EmvGetTlvData(149);

					if (tvrs != null && (tvrs[4] & 0x40) == 0x40) {
						mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
								.getLanguageString("交易失败,请联系发卡行",
										"If the transaction fails, please contact the issuing bank"));
						mApp.mCurrTran.setIcResultRsp(-1);
						retResults(intent);
						return;
					}
				}

			}

		}
		// The common ending: the text comes from ProcErr(ret), but a host decline (onlineResult 3)
		// reports -99 instead of the kernel code.
		mApp.mCurrTran.setIcResult(ProcErr(ret));
		if (onlineResult == 3) {
			mApp.mCurrTran.setIcResultRsp(-99);
		} else {
			mApp.mCurrTran.setIcResultRsp(ret);
		}
		retResults(intent);

	}

	/**
	 * Copies the TVR (5 bytes) and TSI (2 bytes) into mCurrTran, and only when the stored IcResult
	 * text equals the approval string fills the intent with result 0, the cryptogram, the issuer
	 * script and a reversal field 55 in ASCII hex. The comparison depends on ProcErr's text in the
	 * current language.
	 */
	public void retResults(Intent intent) {
		// Fixed lengths of 5 and 2 assume the kernel holds both tags.
		String cTVR = BCDHelper.bcdToString(mPosEmv.EmvGetTlvData(0x95), 0, 5);
		String cTSI = BCDHelper.bcdToString(mPosEmv.EmvGetTlvData(0x9b), 0, 2);

		mApp.mCurrTran.setTvr(cTVR);
		mApp.mCurrTran.setTsi(cTSI);
		LogUtil.i(getClass(), "  ### NOVA ###   mApp.mCurrTran.getIcResult() :"+mApp.mCurrTran.getIcResult());
		if (mApp.mCurrTran.getIcResult().equals(LanguageUtils.getInstanse().getLanguageString("批准", "approval"))) {
			
			OutputPBOCResult result = new OutputPBOCResult(intent);
			result.setResult(0);
			result.setTCData(BCDHelper.bcdToString(mPosEmv
					.EmvGetTlvData(0x9f26), 0, 8));
			if (mApp.mCurrTran.getIssuerScript() != null)
				result.setScriptData(BCDHelper.bcdToString(mApp.mCurrTran
						.getIssuerScript(), 0, mApp.mCurrTran.getIssuerScript().length));

			RWIniFile.getOrgSendData("/data/data/com.android.cuppos_aidl/reverse.dat");

			// The reversal field 55 from setReverseF55 is converted to ASCII hex at twice its byte
			// length, e.g. 3 bytes become 6 characters.
			byte[] field55 = setReverseF55();
			byte[] tempbs = new byte[field55.length * 2];
			BCDASCII.fromBCDToASCII(field55, 0, tempbs, 0, tempbs.length,
					true);

			result.setReversalData(new String(tempbs, 0, tempbs.length));
		}
	}

	/**
	 * Exposes the stage handler so callers can start the flow with message 1 and resume it with 2,
	 * 5, 7, 11 or 9000 after a callback.
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * Stage dispatcher running on the main looper; each msg.what value is one step, and steps
	 * chain by posting the next code. Callbacks to PbocCallbackHandler mark points where the flow
	 * waits for outside input. Any exception in a step is reported as code 0xff11.
	 */
	private Handler handler = new Handler(GlobalTransData.getInstance().mContext.getMainLooper())
	{
		int nret = 0;
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			LogUtil.i(getClass(),"msg.what = " + msg.what);
			try {
			String UIinfo = null;
			OutputCardInfoData CardInfoData;
			byte[] outdata = null;
			// Message 1 starts a transaction: applies the cash-collection amount, runs ProcIcc and
			// marks the card as used.
			if(msg.what == 1)
			{

				LogUtil.e(getClass(),"Begin Icc");
				LogUtil.i(getClass(), " >>22mApp.mCurrTran.isCashCollection() : "+mApp.mCurrTran.isCashCollection());
                if(mApp.mCurrTran.isCashCollection())
                {
                	LogUtil.i(getClass(), "金额的为："+ConstParam.CashCollectionReturnAmt);
                    mApp.mCurrTran.setAmt(ConstParam.CashCollectionReturnAmt);
                }
				LogUtil.i(getClass(), " >>22mApp.mCurrTran.setAmt: "+mApp.mCurrTran.getAmt());
				ProcIcc();
				mApp.mCurrTran.setbHasUseCard(true);
				return ;
			}else if(msg.what == 102){
				doAppSel();
			}
			else if(msg.what == 2)
			{
				// Message 2 selects the user's choice; a kernel exception ends with -5. A non-zero
				// result clears firstSel and shows the list again through 102, and success
				// continues with 100.
				LogUtil.i(getClass(),"选择的应用为 = " + iUseSel);
				try {
				if(readlog == 0)
					nret = mPosEmv.EmvSelectApp(iUseSel, 0);
				else
					nret = mPosEmv.EmvSelectAppForLog(iUseSel, 1, 0);

				} catch (Exception e1) {
					mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse().getLanguageString("IC卡交互异常",
							"IC card interaction exception"));
					mApp.mCurrTran.setIcResultRsp(-5);
					handler.sendEmptyMessage(9999);
					return;
				}
				try {
					ServiceManager.getInstence().getPboc().setLastErrCode(nret);

				} catch (Exception e) {
					e.printStackTrace();
				}
				if(nret != 0)
				{
					
					firstSel = false;
					
					handler.sendEmptyMessage(102);
				}else{
					handler.sendEmptyMessage(100);
					
					}

			}else if(msg.what == 100)
			{
					
				LogUtil.e(getClass(), "mApp.mCurrTran.isbNeedAmt(): "
						+ mApp.mCurrTran.isbNeedAmt());

				// After selection the transaction type picks the branch: 281 reads the log (3000),
				// 280 reads the balance (2000), and others continue to 3 only with a positive
				// amount; otherwise event 9 is sent. A non-numeric amount makes parseLong throw
				// and ends with 0xff11.
				if (mApp.mCurrTran.getType() == 281)
					handler.sendEmptyMessage(3000);
				else if (mApp.mCurrTran.getType() == 280)
					handler.sendEmptyMessage(2000);

				else
					if ((mApp.mCurrTran.getAmt() != null)
							&& (Long.parseLong(mApp.mCurrTran.getAmt()) > 0))
							handler.sendEmptyMessage(3);
					else
						PbocCallbackHandler.getInstence().notifyResult(9);

			}else if(msg.what == 3000)
			{
				// Message 3000 sends up to ten log records as event 11 and ends the log-read flow.
				OutputOfflineRecord OfflineRecord = new OutputOfflineRecord(new Intent());
				LogUtil.i(getClass(),"开始读取交易明细数据");
				LogUtil.i(getClass(),"iLogIndex :" + iLogIndex);
				List<String> logrecords = getLastTenDetailInquiryInfo();
				for(int i=0;i<logrecords.size();i++)
					OfflineRecord.addRecord(i, logrecords.get(i));
				OfflineRecord.setRecordSize(logrecords.size());

				PbocCallbackHandler.getInstence().notifyResult(11, OfflineRecord.getIntent());

			}
			else if(msg.what == 3)
			{
				// Message 3 sets terminal e-cash support and the amount, then runs GPO. Without
				// configured e-cash support, an AID that starts with that full AID still enables
				// it. The AID is read only in that case, so aid stays empty when e-cash is
				// supported.
				termInfo.bTermEcSpt = 0;
				String aid = "";
				// AID比对
				if(mApp.mCurrTran.isbSupportEc())
				{
					LogUtil.i(getClass(), "设置支持电子现金为1");
					termInfo.bTermEcSpt = 1;
				}else{
					outdata = mPosEmv.EmvGetTlvData(0x4f);
					if(outdata != null)
					{
						aid = BCDHelper.bcdToString(outdata, 0, outdata.length);
						if (aid.startsWith("A000000333010106"))
						{
							LogUtil.e(getClass(), "Only Ec Business");
							termInfo.bTermEcSpt = 1;
							
						}
					}
				}

				LogUtil.i(getClass(), "设置到EMV内核的termInfo2:" + termInfo.toString());
				mPosEmv.EmvSetTermInfo(termInfo);
				LogUtil.i(getClass(), "终端参数2:" + mPosEmv.EmvGetTermInfo().toString());

				// That AID is refused unless the type is 258, 279 or 278 or the transaction is a
				// transfer; the inner isbTransfer test repeats the outer one.
				if(!mApp.mCurrTran.isbTransfer())
				if ("A000000333010106".equals(aid) && mApp.mCurrTran.getType() != 258 && mApp.mCurrTran.getType() != 279 && mApp.mCurrTran.getType() != 278 && !mApp.mCurrTran.isbTransfer()) {
						mApp.mCurrTran.setIcResult(LanguageUtils
								.getInstanse().getLanguageString(
										"不支持该应用",
										"The application is not supported"));
						mApp.mCurrTran.setIcResultRsp(-5);
						handler.sendEmptyMessage(9999);
						return;
				}
				
				// The scheme code is chosen by the first five AID bytes; an empty or unmatched AID
				// leaves the previous code.
				if(aid.startsWith("A000000003"))
				{
					mApp.mCurrTran.setCreditCode("VIS");
				}
				if(aid.startsWith("A000000004"))
				{
					mApp.mCurrTran.setCreditCode("MCC");
				}
				if(aid.startsWith("A000000005"))
				{
					mApp.mCurrTran.setCreditCode("MAE");
				}
				if(aid.startsWith("A000000065"))
				{
					mApp.mCurrTran.setCreditCode("JCB");
				}
				if(aid.startsWith("A000000333"))
				{
					mApp.mCurrTran.setCreditCode("CUP");
				}
				
				LogUtil.i(getClass(), "设置到EMV内核的金额为:" + AppUtil.transAmtFormat2(mApp.mCurrTran.getAmt()));
				// The amount is handed to the kernel and then cleared from mCurrTran so it cannot
				// be entered again later.
				mPosEmv.EmvInputAmt(AppUtil.transAmtFormat2(mApp.mCurrTran.getAmt()), "");
				mApp.mCurrTran.setAmt(null);
				LogUtil.i(getClass(), "终端参数3:" + mPosEmv.EmvGetTermInfo().toString());
		// GPO; any non-zero result ends through 9999 with ProcErr's text and the raw code, and
		// both branches below do the same.
		int procRet = mPosEmv.EmvGetProcOpt();
				LogUtil.i(getClass(), "EmvGetProcOpt() >>>>   ret : "
						+ procRet);
				try {
					ServiceManager.getInstence().getPboc()
							.setLastErrCode(procRet);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (procRet != 0) {
					if (procRet == -5) {
						mApp.mCurrTran.setIcResult(ProcErr(procRet));
						mApp.mCurrTran.setIcResultRsp(procRet);
						handler.sendEmptyMessage(9999);
						return;
					}

					mApp.mCurrTran.setIcResult(ProcErr(procRet));
					mApp.mCurrTran.setIcResultRsp(procRet);
					handler.sendEmptyMessage(9999);
					return;
				}
				LogUtil.i(getClass(), "终端参数4:" + mPosEmv.EmvGetTermInfo().toString());


				// Message 51 continues with record reading.
				handler.sendEmptyMessage(51);

			}else if(msg.what == 51)
			{
					LogUtil.e(getClass(),"goto PbocIccReadAppData ");
				// Message 51 reads the application records, fills the card info (PAN, masked PAN,
				// expiry, sequence number, track 2) and sends it as event 5; a negative read
				// result ends through 9999.
				int iret = mPosEmv.EmvReadRecordData();
				LogUtil.i(getClass()," mPosEmv.EmvReadRecordData()  >>>> ret : " +iret);
				try {
				ServiceManager.getInstence().getPboc().setLastErrCode(iret);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (iret < 0) {
					LogUtil.e(getClass(), "readRecordAppData error:" + iret);
					mApp.mCurrTran.setIcResult(ProcErr(iret));
					mApp.mCurrTran.setIcResultRsp(iret);
					Toast.makeText(GlobalTransData.getInstance().mContext, mApp.mCurrTran.getIcResult(), 0);
					handler.sendEmptyMessage(9999);
					return;
				}
	
				CardInfoData = new OutputCardInfoData(new Intent());
				byte[] cardNo = mPosEmv
						.EmvGetTlvData(0x5a);
				// Trailing 'F' padding nibbles are removed from the PAN before it is stored and
				// masked.
				UIinfo = AppUtil.removeTailF(BCDHelper.bcdToString(
						cardNo, 0, cardNo.length));
				
				mApp.mCurrTran.setCardNumber(UIinfo);
				CardInfoData.setPAN(UIinfo);
				GlobalTransData.getInstance().vData.cardNo = UIinfo;
				CardInfoData.setMaskedPAN(DoCardInfoHelper.formatCardNum(UIinfo, true));

				// 识别卡的类型是否是电子现金卡，利用9f74的存在标志
				outdata = mPosEmv
						.EmvGetTlvData(0x9f74);
				if (outdata != null) {
					LogUtil.i(getClass(), "有电子现金发卡行授权码");
					// The presence of tag 9F74 marks an electronic-cash card and switches type 258
					// to 279; its absence switches 279 back to 258.
					mApp.mCurrTran.setbEcBusiness(true);
					// 设置电子现金业务标识
					if(mApp.mCurrTran.getType() == 258)
					mApp.mCurrTran.setType(279);
					
				}
				else
				{
					LogUtil.i(getClass(), "没有电子现金发卡行授权码");
					mApp.mCurrTran.setbEcBusiness(false);
					// 设置电子现金业务标识
					if(mApp.mCurrTran.getType() == 279)
					mApp.mCurrTran.setType(258);
					
					
				}
				// For electronic cash the kernel is told to check the exception file, and a
				// non-zero result ends through 9999.
				if(mApp.mCurrTran.isbEcBusiness())
				{
					LogUtil.i(getClass(), "电子现金检查异常文件");
					PosTermInfo termInfo = null;
					termInfo = mPosEmv.EmvGetTermInfo();
					termInfo.bExceptionFile = 1;
					LogUtil.i(getClass(), "设置到EMV内核的termInfo3:" + termInfo.toString());
					mPosEmv.EmvSetTermInfo(termInfo);
					int ecret = mPosEmv.EmvCheckException();
					LogUtil.i(getClass(), "电子现金检查异常文件ret = "+ecret);
					try {
						ServiceManager.getInstence().getPboc()
								.setLastErrCode(ecret);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(ecret != 0)
					{
						LogUtil.e(getClass(),"readRecordAppData error:" +ecret); 
						mApp.mCurrTran.setIcResult(ProcErr(ecret));
						mApp.mCurrTran.setIcResultRsp(ecret);
						handler.sendEmptyMessage(9999);
						return;
					}
				}
				// 5F24 is YYMMDD in BCD; swapping the first two bytes gives MMYY, e.g. 25 12 31
				// becomes "1225". Shorter values leave the expiry null.
				outdata = mPosEmv.EmvGetTlvData(0x5f24);
				LogUtil.e(getClass()," 5F24 len:" + outdata.length);
				mApp.mCurrTran.setCardExpDate(BCDHelper.bcdToString(outdata, 0, outdata.length));
				if (outdata != null && outdata.length >= 2)
					CardInfoData.setExpiredDate(BCDHelper.bcdToString(new byte[] {outdata[1],outdata[0]}, 0, 2));
				else
					CardInfoData.setExpiredDate(null);

				// A card without 5F34 stores a null sequence number.
				outdata = mPosEmv.EmvGetTlvData(0x5f34);
				if (outdata != null) {
					LogUtil.e(getClass(),"  5F34 len:" + outdata.length);
					mApp.mCurrTran.setCardSeqNo(BCDHelper.bcdToString(outdata, 0, outdata.length));
					CardInfoData.setCardSN(BCDHelper.bcdToString(outdata, 0, outdata.length));
				}
				else
				{
					mApp.mCurrTran.setCardSeqNo(null);
					CardInfoData.setCardSN(null);
				}
				

				outdata = mPosEmv.EmvGetTlvData(0x57);
				String TrackData = BCDHelper.bcdToString(outdata, 0, outdata.length);
				mApp.mCurrTran.setTrack2(TrackData.getBytes());
				// Trailing 'F' characters are stripped from track 2, e.g. "1234D5678FF" becomes
				// "1234D5678"; the unstripped bytes were already stored in mCurrTran.
				int i = TrackData.length();
				while(i >0 )
				{
					if( TrackData.charAt(i-1) == 'F')
						i--;
					else
						break;
				}
				TrackData = TrackData.substring(0, i);
				CardInfoData.setTrack(TrackData);
				LogUtil.e(getClass()," 磁道数据长度为:"+TrackData.length());
				CardInfoData.setTrackHexString(TrackData);
	
				// Event 5 hands the card data to the caller, and the flow waits for message 5.
				PbocCallbackHandler.getInstence().notifyResult(5,CardInfoData.getIntent());
				
			}else if(msg.what == 5)
			{
				LogUtil.e(getClass(),"goto PbocIccCardAuth ");
			// Message 5 runs offline card authentication and then processing restrictions; a
			// failure in either ends through 9999. On success the CVM list is loaded and
			// verification starts at its first entry.
			int ret = mPosEmv.EmvCardAuth();
				LogUtil.i(getClass()," mPosEmv.EmvCardAuth()  >>>> ret : "+ret);
				try {
				ServiceManager.getInstence().getPboc().setLastErrCode(ret);
				} catch (Exception e) {
					e.printStackTrace();
				}
	
				if(ret == 0)
				{
					ret = mPosEmv.EmvProcRestric();
					try{
						ServiceManager.getInstence().getPboc().setLastErrCode(ret);
					} catch (Exception e) {
					e.printStackTrace();
					}
					if (ret < 0) {
						if(ret == -11)
						{
							LogUtil.e(getClass(),"交易拒绝:"+ProcErr(ret));
						}
						mApp.mCurrTran.setIcResult(ProcErr(ret));
						mApp.mCurrTran.setIcResultRsp(ret);
						handler.sendEmptyMessage(9999);
						return;
					}
					NowType=0;
					// pCvmType must be filled before message 6 indexes it; NowType was reset just
					// above so the walk starts at entry 0.
					mPosEmv.EmvGetCvmList(pCvmType);
					handler.sendEmptyMessage(6);
					return;
				}
				if(ret == -11)
				{
					LogUtil.e(getClass(),"交易拒绝:"+ProcErr(ret));
				}
				mApp.mCurrTran.setIcResult(ProcErr(ret));
				mApp.mCurrTran.setIcResultRsp(ret);
				handler.sendEmptyMessage(9999);
	
			}else if(msg.what == 6)
			{
				// Message 6 takes the next CVM from the list and either asks the caller for input
				// (PIN through event 6, ID check through event 4), posts 11 to verify, or posts 6
				// again to skip an unknown method. Type 288 skips verification and waits (message
				// 8).
				LogUtil.e(getClass(), "bigin to PbocHolderVerifyInitial");

				LogUtil.e(getClass(), "NowType:"+NowType);
				LogUtil.e(getClass(), "pCvmType[NowType]:"+pCvmType[NowType]);
				if(mApp.mCurrTran.getType() == 288)
				{
					handler.sendEmptyMessage(8);
					return ;
				}

				// TryFlag is reset for each method so message 7 treats its first call as the first
				// PIN attempt.
				TryFlag=0;
				// NowType is post-incremented, so the next message 6 reads the following entry.
				switch (pCvmType[NowType++]) {
				case 0x00: // no CVM
				break;
				case 0x01: // offline plain text PIN
					// For types 287 and 290, and 289 on its first read, offline plaintext PIN is
					// reported as verified without asking.
					if(mApp.mCurrTran.getType() == 287)
					{
							mPosEmv.EmvSetPlainVerifyResult(0);
							handler.sendEmptyMessage(11);
							return ;
					}
	
					if(mApp.mCurrTran.getType() == 290)
					{
							mPosEmv.EmvSetPlainVerifyResult(0);
							handler.sendEmptyMessage(11);
							return ;
					}
	
					if(mApp.mCurrTran.getType() == 289
							&&mApp.mCurrTran.getReadcount() == 1)
					{
							mPosEmv.EmvSetPlainVerifyResult(0);
							handler.sendEmptyMessage(11);
							return ;
					}

					LogUtil.e(getClass(), "need plainverify!");
					// Event 6 with false requests an offline PIN and with true an online PIN; the
					// flow resumes when the caller posts 7 or 11.
					PbocCallbackHandler.getInstence().notifyResult(6,false,3);
					break;
				case 0x02: // online enciphered PIN 联机密文密码
					if(mApp.mCurrTran.getType() == 287)
					{
							mPosEmv.EmvSetOnlinePinResult(0);
							handler.sendEmptyMessage(11);
							return ;
					}
					else if(mApp.mCurrTran.getType() == 290)
					{
							mPosEmv.EmvSetOnlinePinResult(0);
							handler.sendEmptyMessage(11);
							return ;
					}
	
					if(mApp.mCurrTran.getType() == 289 &&mApp.mCurrTran.getReadcount() == 1)
					{
						mPosEmv.EmvSetOnlinePinResult(0);
						handler.sendEmptyMessage(11);
						return ;
					}
					LogUtil.e(getClass(), "need online pin verify!");
					PbocCallbackHandler.getInstence().notifyResult(6,true,3);
	
					break;
				case 0x20: // 持卡人证件核对
					// ID-document check: a missing type (9F62) or number (9F61) reports a failed
					// check and goes straight to 11.
					byte[] temp = mPosEmv.EmvGetTlvData(0x9F62);
					if(temp == null)
					{
						mPosEmv.EmvSetCertVerifyResult(-1);
						handler.sendEmptyMessage(11);
						return ;
					}
					// The document type is the BCD value read as a decimal number, e.g. 01 gives 1
					// and picks the matching label; unknown types add no label.
					int certType = Integer.parseInt(BCDHelper.bcdToString(temp, 0, temp.length));
					byte[] certNo = mPosEmv.EmvGetTlvData(0x9F61);
					if(certNo == null)
					{
						mPosEmv.EmvSetCertVerifyResult(-1);
						handler.sendEmptyMessage(11);
						return ;
					}
					String str= new String(certNo,0,certNo.length);
					String tip = LanguageUtils.getInstanse().getLanguageString("请核对证件,","Please check the documents,");
					switch(certType)
					{
					case 0:
						tip +=LanguageUtils.getInstanse().getLanguageString("身份证:","Id card:");
						break;
					case 1:
						tip +=LanguageUtils.getInstanse().getLanguageString("军官证:","Certificate of officers:");
						break;
					case 2:
						tip +=LanguageUtils.getInstanse().getLanguageString("护照:","Passport:");
						break;
					case 3:
						tip +=LanguageUtils.getInstanse().getLanguageString("入境证:","The entry card:");
						break;
					case 4:
						tip +=LanguageUtils.getInstanse().getLanguageString("临时身份证:","Temporary identity card:");
						break;
					case 5:
						tip +=LanguageUtils.getInstanse().getLanguageString("其它证件:","Other documents:");
						break;
					default:
						break;
					}
					// Event 4 shows the prompt and the document number; the caller answers and
					// resumes the flow.
					PbocCallbackHandler.getInstence().notifyResult(4, tip,str);
					break;
				case 0x04: // offline enciphered PIN

					// Offline enciphered PIN only logs here and waits for the caller.
					LogUtil.e(getClass(), "需要脱机密文PIN!");
					break;
				// These two codes go straight to holder verification without any input.
				case 0x1E:
				case 0x1F:
					
						handler.sendEmptyMessage(11);
					
					break;
				// Unknown codes move on to the next entry; the walk relies on the kernel returning
				// -99 or an end-of-list code before NowType passes 31.
				default:
					handler.sendEmptyMessage(6);
					break;
				}
			}else if(msg.what==7) {
					// Message 7 checks the remaining PIN tries. With exactly 1 left it sets plain
					// verify result -22 and goes to verification. Otherwise it sets the prompt
					// text: none on the first attempt, a last-chance warning at 2, an offline-PIN
					// request at 4, a plain retry message otherwise.
					pintype = 7;
					int cnt = 0;
					cnt = mPosEmv.EmvCheckPinCnt();
					LogUtil.e(getClass(), "pin cnt:"+cnt);
					if (cnt == 1)
					{
						mPosEmv.EmvSetPlainVerifyResult(-22);
						handler.sendEmptyMessage(11);
						
						return;
					}

					String error = "";
				if(TryFlag==0)
				{
					TryFlag++;
				}
				else if (cnt == 2) {
					error = LanguageUtils.getInstanse().getLanguageString("密码错误,请重新输入,这是最后一次机会", "Password error, please re-enter, this is the last chance");
				}
				else if(cnt==4)
				{
					error = LanguageUtils.getInstanse().getLanguageString("请输入脱机Pin", "Please enter the offline Pin");
				}
				else
				{
				error = LanguageUtils.getInstanse().getLanguageString("密码错误,请重新输入", "Password error, please re-enter");	
				}
					
				
					LogUtil.e(getClass(),"go pboc.PbocVerifyPlainPin");

				mApp.mCurrTran.setPwdInputMsg(error);
			}else if(msg.what == 8 || msg.what == 9)
			{
				// 等结果

				return ;
			}else if(msg.what == 11)
			{
				// Message 11 verifies the cardholder; -99 returns to message 6 for the next CVM,
				// other negative codes end through 9999, and success continues with 12.
				LogUtil.e(getClass(), "begin to PbocHolderVerify");
				int iret = mPosEmv.EmvDoHolderVerify();
				try {
				ServiceManager.getInstence().getPboc().setLastErrCode(iret);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if(iret == -99)
				{
					handler.sendEmptyMessage(6);
					return ;
				}
				else if(iret < 0)
				{
					if(iret == -11)
					{
						LogUtil.e(getClass(), "交易拒绝:"+ProcErr(iret));
					}
					mApp.mCurrTran.setIcResult(ProcErr(iret));
					mApp.mCurrTran.setIcResultRsp(iret);
					handler.sendEmptyMessage(9999);
					return ;
				}
				LogUtil.e(getClass(), " PbocHolderVerify ok");

				handler.sendEmptyMessage(12);
			}else if(msg.what == 12)
			{
				// Message 12 runs terminal risk management and the transaction decision. 6 waits
				// for online post-processing (pintype 9000), 0 approves offline, -31 goes online,
				// and other results end through 9999.
				mPosEmv.EmvRiskManagement();
				LogUtil.e(getClass(), "Emv Trans Proc");
				int iret = mPosEmv.EmvTransProc();
				LogUtil.e(getClass(), "Emv Trans Proc:ret = " + iret);
				try {
				ServiceManager.getInstence().getPboc().setLastErrCode(iret);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if(iret == 6)
				{
					pintype=9000;
					return ;
				}
				// Offline approval sets response code "00" and leaves ProcErr(0), the approval
				// text, as the result.
				if(iret == 0)
				{
					LogUtil.e(getClass(), "交易结束:"+ProcErr(iret));
					ServiceManager.getInstence().verifyData(GlobalTransData.getInstance().vData.toDString());
					ServiceManager.getInstence().getBeeper().beep(500, 1500, 1);
					mApp.mCurrTran.setF39RetCode("00");
					mApp.mCurrTran.setIcResult(ProcErr(iret));
					mApp.mCurrTran.setIcResultRsp(iret);
					handler.sendEmptyMessage(9999);
				}
				else if(iret == -31)
				{
					// -31 means an online request: field 55 is built into mSendField[55] before
					// the request data is read back from it.
					OutputPBOCAAData AAData = new OutputPBOCAAData(new Intent());
					LogUtil.e(getClass(), "准备联机!");
				byte[] AID = mPosEmv.EmvGetTlvData(0x4f);
	
				setF55_BILL();
				// 40742 is 0x9F26, the same tag read as the cryptogram elsewhere.
				byte[] tempbs = mPosEmv.EmvGetTlvData(40742);
				if (tempbs != null) {
					AAData.setTCData(BCDHelper.bcdToString(tempbs, 0, tempbs.length));
				}
	
				byte[] aaResult = mPosEmv.EmvGetTlvData(0xdf31);
				if (aaResult != null) {
					LogUtil.e(getClass(), "[0xDF31]: "
							+ BCDHelper.bcdToString(aaResult, 0, aaResult.length));
					AAData.setAAResult(aaResult[0]);
				}
	
				byte[] cardSeqNum = mPosEmv.EmvGetTlvData(0x5f34);
				if (cardSeqNum != null) {
					AAData.setCardSeqNum(BCDHelper.bcdToString(cardSeqNum, 0, cardSeqNum.length));
				}
	
				AAData.setICData(BCDHelper.bcdToString(mApp.mSendField[55].content,0, mApp.mSendField[55].contentLen));
	
				// Tag 0x5F is read for the masked PAN field; no value leaves it unset.
				byte[] maskedPan = mPosEmv.EmvGetTlvData(0x5f);
				if (maskedPan != null)
					AAData.setMaskedPAN(BCDHelper.bcdToString(maskedPan, 0, maskedPan.length));

				byte[] scriptRet = mPosEmv.EmvGetScriptResult();
				if (scriptRet != null)
					AAData.setReversalData(BCDHelper.bcdToString(mApp.mSendField[55].content, 0, mApp.mSendField[55].contentLen)
							+ BCDHelper.bcdToString(scriptRet, 0, scriptRet.length));
	
				// The request is refused for that AID unless the transaction is a transfer; the
				// AID must have at least 8 bytes to be compared.
				if (AID != null && AID.length >= 8
						&& "A000000333010106".equals(BCDHelper.bcdToString(AID, 0, 8))
						&& !mApp.mCurrTran.isbTransfer()) {
					mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse().getLanguageString("交易拒绝", "Transaction declined to"));
					mApp.mCurrTran.setIcResultRsp(-1);
					handler.sendEmptyMessage(9999);
					
					return;
				}
	
				// An electronic-cash transaction that goes online is turned back into type 258
				// without the e-cash flag.
				if (mApp.mCurrTran.isbEcBusiness()) {
					mApp.mCurrTran.setType(258);
					mApp.mCurrTran.setbEcBusiness(false);
				}
				ServiceManager.getInstence().verifyData(GlobalTransData.getInstance().vData.toDString());
				// Event 7 asks the caller to go online; the flow resumes with message 9000 once
				// respData has been set.
				PbocCallbackHandler.getInstence().notifyResult(7,AAData.getIntent());
				}
				
				else if(iret == -11)
				{
					LogUtil.e(getClass(), "交易拒绝:"+ProcErr(iret));
					mApp.mCurrTran.setIcResult(ProcErr(iret));
					mApp.mCurrTran.setIcResultRsp(iret);
					handler.sendEmptyMessage(9999);
					return;
				}else
				{
					LogUtil.e(getClass(), "交易异常:"+ProcErr(iret));
					mApp.mCurrTran.setIcResult(ProcErr(iret));
					mApp.mCurrTran.setIcResultRsp(iret);
					handler.sendEmptyMessage(9999);
					return;
				}
			}else if(msg.what == 9000)
			{
				// Message 9000 is the online post-processing step used inside the handler flow: it
				// mirrors doAfterOnlineProcess but sends its codes differently, stores the issuer
				// script in mCurrTran and always finishes through 9999.
				InputPBOCOnlineData service = new InputPBOCOnlineData(respData);
				LogUtil.i(getClass(), "mApp.mCurrTran.getF39RetCode(): " + mApp.mCurrTran.getF39RetCode());
				String rspCode = service.getResponseCode();
				LogUtil.e(getClass(), "RspCode = " + rspCode);
				LogUtil.e(getClass(), "联机后处理---1");
				// Unlike doAfterOnlineProcess, approval-like codes are sent to the kernel as "00"
				// by default, while "01" and declines pass their own code.
				String sendRspCode = "00";
				if ("01".equals(rspCode)) {
					byte[] pan = mPosEmv.EmvGetTlvData(0x5A);
					new String(pan, 0, pan.length);
					onlineResult = 0;
					sendRspCode = rspCode;
				} else if ("00".equals(rspCode) || "10".equals(rspCode)
						|| "11".equals(rspCode)) {
					onlineResult = 0;
				} else if ("A2".equals(rspCode) || "A4".equals(rspCode)
						|| "A5".equals(rspCode) || "A6".equals(rspCode)) {
					onlineResult = 0;
				} else {
					onlineResult = 3;
					sendRspCode = rspCode;
				}
				LogUtil.e(getClass(), "联机后处理---2");
				byte[] authCodeByte = null;
				if (service.getAuthCode() != null) {
					LogUtil.e(getClass(), "压缩ARPC " + service.getAuthCode());
					authCodeByte = BCDHelper.stringToBcd(service.getAuthCode(), service.getAuthCode().length());
				}
				byte[] rspTLVByte = null;
				if (service.getICData() != null) {
					LogUtil.e(getClass(), "压缩脚本数据  " + service.getICData());
					rspTLVByte = BCDHelper.stringToBcd(service.getICData(), service.getICData().length());
				}
				LogUtil.e(getClass(), "联机后处理---3");
				int authlen = 0;
				if (authCodeByte != null) {
					LogUtil.e(getClass(), "ARPC:" + BCDHelper.bcdToString(authCodeByte, 0, authCodeByte.length));
					authlen = authCodeByte.length;
				}
				int rspTLVByteLen = 0;
				if (rspTLVByte != null) {
					LogUtil.e(getClass(), "Script:" + BCDHelper.hex2DebugHexString(rspTLVByte, rspTLVByte.length));
					rspTLVByteLen = rspTLVByte.length;
					// The check for bytes 0x71 or 0x72 anywhere in the data only chooses the log
					// message.
					if (BCDHelper.ifContain(rspTLVByte, (byte) 0x71) || BCDHelper.ifContain(rspTLVByte, (byte) 0x72))
						LogUtil.e(getClass(), "Script数据包含脚本数据，onTransactionResult回调之后，请调用ServiceManager.getInstence().getPboc().getScriptResult()获取脚本执行结果！");
					else
						LogUtil.e(getClass(), "Script数据不包含脚本数据，请核实！");
				}
				byte[] rspCodeByte = sendRspCode == null ? null : sendRspCode.getBytes();

				LogUtil.e(getClass(), "联机后处理---4");
				LogUtil.e(getClass(), "onlineResult = " + onlineResult);
				LogUtil.e(getClass(), "rspCode = "
						+ (rspCodeByte == null ? "null" : BCDHelper.hex2DebugHexString(rspCodeByte, rspCodeByte.length)));
				if (authCodeByte != null)
					LogUtil.e(getClass(), "authCode = "
							+ BCDHelper.bcdToString(authCodeByte, 0, authCodeByte.length));
				else
					LogUtil.e(getClass(), "authCode = null");
				LogUtil.e(getClass(), "authCodelen = " + authlen);
				if (rspTLVByte != null)
					LogUtil.e(getClass(), "script = "
							+ BCDHelper.bcdToString(rspTLVByte, 0, rspTLVByte.length));
				else
					LogUtil.e(getClass(), "script = null");
				LogUtil.e(getClass(), "scriptlen = " + rspTLVByteLen);
				LogUtil.e(getClass(), "rspCode2 = "
						+ (rspCodeByte == null ? "null" : BCDHelper.hex2DebugHexString(rspCodeByte, rspCodeByte.length)));
				int ret = mPosEmv.EmvOnlineTrans(onlineResult, rspCodeByte, "".getBytes(),
						0, authCodeByte, authlen, rspTLVByte, rspTLVByteLen);
				LogUtil.i(getClass(), " mPosEmv.EmvOnlineTrans() >>>>> ret :" + ret);
				try {
					ServiceManager.getInstence().getPboc().setLastErrCode(ret);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The TVR in both saved files is replaced exactly as in doAfterOnlineProcess: the
				// old 14-character "9505" entry is cut out and the new TVR's first 10 hex
				// characters are appended.
				byte[] iccTvr = mPosEmv.EmvGetTlvData(0x95);
				HashMap<String, String> map = new HashMap<String, String>();
				map = RWIniFile
						.getOrgSendData("/data/data/com.android.cuppos_aidl/ScriptResultoffline.dat");
				LogUtil.i(getClass(), ">>>>>script data >>>>" + map);
				if (map != null) {
					LogUtil.i(getClass(), ">>>>>script data f55>>>>");
					String f55_recv = map.get("field55");
					if (f55_recv != null) {
						int ii = f55_recv.indexOf("9505");
						if (ii >= 0) {
							f55_recv = f55_recv.substring(0, ii)
									+ f55_recv.substring(ii + 14);
							RWIniFile.updateOfflineRecord(0,
									"/data/data/com.android.cuppos_aidl/ScriptResultoffline.dat",
									"field55",
									f55_recv + "9505"
											+ BCDHelper.bcdToString(iccTvr, 0, iccTvr.length).substring(0, 10));
						}
					}
				}
				if (map != null)
					map.clear();

				map = RWIniFile
						.getOrgSendData("/data/data/com.android.cuppos_aidl/reverse.dat");
				if (map != null) {
					String temp = map.get("field55");
					if (temp != null) {
						int tt = temp.indexOf("9505");
						if (tt >= 0) {
							temp = temp.substring(0, tt) + temp.substring(tt + 14);
							RWIniFile.updateOfflineRecord(0,
									"/data/data/com.android.cuppos_aidl/reverse.dat",
									"field55",
									temp + "9505"
											+ BCDHelper.bcdToString(iccTvr, 0, iccTvr.length).substring(0, 10));
						}
					}
				}
				if (mApp.mCurrTran.isbTransfer()) {
					int iBalance = mPosEmv.EmvReadEcBalance();
					mApp.mCurrTran.setBalance(iBalance + "");
				}

				byte[] scriptresult = mPosEmv.EmvGetScriptResult();
				if (scriptresult != null)
					LogUtil.e(getClass(), "scriptresult: "
							+ BCDHelper.bcdToString(scriptresult, 0, scriptresult.length));
				else
					LogUtil.e(getClass(), "criptresult  is null... ");
				// The script result goes as a DF31 TLV at offset 0 of a 256-byte buffer, and the
				// whole buffer is stored as the issuer script.
				byte buffer[] = new byte[256];
				if (scriptresult != null) {
					AppUtil.TLVAppend((short) 0xDF31, scriptresult, 0,
							buffer, 0, scriptresult.length);
				}
				if (scriptresult != null) {
					mApp.mCurrTran.setIssuerScript(buffer);
				}

				// For transfers a script-processing failure in TVR byte 5 fails the transaction,
				// as in doAfterOnlineProcess.
				if (mApp.mCurrTran.isbTransfer()) {
					byte[] iccTvr2 = mPosEmv.EmvGetTlvData(0x95);
					if (iccTvr2 != null
							&& ((iccTvr2[4] & 0x20) == 0x20 || (iccTvr2[4] & 0x10) == 0x10)) {
						String chkVoucher = new String(mApp.mRecvField[11].content);
						LogUtil.i(getClass(), "Voucher: " + chkVoucher);
						if (mApp.mCurrTran.getType() == 290) {
							mApp.mTran.setReverseFlag("106");
						}
						byte[] ATC = mPosEmv.EmvGetTlvData(0x9f36);
						if (mApp.mCurrTran.isRevoke())
							RWIniFile.AddItemToReverseFile("atc", "9F3602"
									+ BCDHelper.bcdToString(ATC, 0, ATC.length));

						mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
								.getLanguageString("交易失败", "Transaction failure"));
						mApp.mCurrTran.setIcResultRsp(-1);
						handler.sendEmptyMessage(9999);
						return;
					}
				}
				LogUtil.i(getClass(), "  ret :" + ret);
				if (ret == 0) {
					byte[] ic55 = mPosEmv.EmvGetTlvData(0x9f26);
					String pString = ic55 != null ? "9F2608" + BCDHelper.bcdToString(ic55, 0, ic55.length) : "";
					byte[] ic_1 = mPosEmv.EmvGetTlvData(0x9f27);
					BCDHelper.bcdToString(ic_1, 0, ic_1.length);
					byte[] tvr = mPosEmv.EmvGetTlvData(0x95);
					if (tvr != null) {
						byte tvrFlag = tvr[4];
					}
				} else if (ret == -11 && onlineResult == 0) {
					// Host approval but card decline: no ARPC, or issuer authentication failed in
					// the TVR (tag 149 is 0x95), gives "contact the issuing bank" with -1.
					if (mApp.mCurrTran.isRevoke()) {
						mPosEmv.EmvGetTlvData(0x9f36);
					}
					if (authCodeByte == null) {
						mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
								.getLanguageString("交易失败,请联系发卡行",
										"If the transaction fails, please contact the issuing bank"));
						mApp.mCurrTran.setIcResultRsp(-1);
						handler.sendEmptyMessage(9999);
						return;
					}
					byte[] tvrs = mPosEmv.EmvGetTlvData(149);
					if (tvrs != null && (tvrs[4] & 0x40) == 0x40) {
						mApp.mCurrTran.setIcResult(LanguageUtils.getInstanse()
								.getLanguageString("交易失败,请联系发卡行",
										"If the transaction fails, please contact the issuing bank"));
						mApp.mCurrTran.setIcResultRsp(-1);
						handler.sendEmptyMessage(9999);
						return;
					}
				}
				// A host decline (onlineResult 3) reports -99; otherwise the kernel code is kept.
				mApp.mCurrTran.setIcResult(ProcErr(ret));
				if (onlineResult == 3) {
					mApp.mCurrTran.setIcResultRsp(-99);
				} else {
					mApp.mCurrTran.setIcResultRsp(ret);
				}
				handler.sendEmptyMessage(9999);
			}else if(msg.what == 9998)
			{
				// Message 9998 reports code 0xff01 so the caller can switch to magnetic stripe.
				Intent intent_ret = new Intent();
				intent_ret.putExtra("state", "PBOC");
				intent_ret.putExtra("code", 0xff01);
				PbocCallbackHandler.getInstence().notifyResult(0, intent_ret);
				mApp.mCurrTran.setFallBack(true);
			}else if(msg.what == 2000 )
			{
				// Message 2000 reads the electronic-cash balance; a negative balance reports
				// 0xff0c.
				int balance = mPosEmv.EmvReadEcBalance();
				LogUtil.i(getClass(), "balance:" + balance);
				if(balance < 0)
				{
					Intent intent_ret = new Intent();
					intent_ret.putExtra("state", "PBOC");
					intent_ret.putExtra("code", 0xff0c);
					// 电子现金余额查询失败
					PbocCallbackHandler.getInstence().notifyResult(0, intent_ret);
				}else{
					LogUtil.i(getClass(), "获取电子现金货币代码及第二货币信息");
					//获取电子现金货币代码及第二货币信息
					OutputECBalance ECBalance = new OutputECBalance(new Intent());
					mApp.mCurrTran.setBalance(balance+"");
					// The currency code comes from card tag 9F51, and "0156" is used when the card
					// has none.
					byte[] tagbytes = ServiceManager.getInstence().getCard().EmvGetData(0x9f51);
					if(tagbytes != null)
					{
						LogUtil.i(getClass(), "9F51tagbytes:" + BCDHelper.hex2DebugHexString(tagbytes, tagbytes.length));
						ECBalance.setECBalance(BCDHelper.bcdToString(tagbytes, 0, tagbytes.length), balance);
					}else{
						LogUtil.i(getClass(), "9F51获取为null");
						ECBalance.setECBalance("0156", balance);
					}
					PbocCallbackHandler.getInstence().notifyResult(0x000a, ECBalance.getIntent());
					}
			}else if(msg.what == 9999)
			{
				// Message 9999 ends every flow: it gathers the TVR, TSI and other card tags,
				// stores TVR and TSI in mCurrTran, and sends event 8. The code is 513 with the
				// full result when IcResult is the approval text, and 516 with an empty intent
				// otherwise.
				byte[] tempbuf;
				String tvr = null;

				tempbuf = mPosEmv.EmvGetTlvData(0x95);
				if (tempbuf != null) {
					tvr = BCDHelper.bcdToString(tempbuf, 0, tempbuf.length);
				}
				String tsi = null;

				tempbuf = mPosEmv.EmvGetTlvData(0x9b);
				if (tempbuf != null) {
					tsi = BCDHelper.bcdToString(tempbuf, 0, tempbuf.length);
				}
				/**
				 * 获取IC卡交易数据
				 */
				String TC = null;
				// 40742 is 0x9F26 and 40756 is 0x9F34; both are read the same way as the other
				// tags here.
				tempbuf = mPosEmv.EmvGetTlvData(40742);
				if (tempbuf != null)
					TC = BCDHelper.bcdToString(tempbuf, 0, tempbuf.length);

				String AID = null;
				tempbuf = mPosEmv.EmvGetTlvData(0x84);
				if (tempbuf != null) {
					AID = BCDHelper.bcdToString(tempbuf, 0, tempbuf.length);
				}
				String ATC = null;
				tempbuf = mPosEmv.EmvGetTlvData(0x9f36);
				if (tempbuf != null) {
					ATC = BCDHelper.bcdToString(tempbuf, 0, tempbuf.length);
				}
				String APPName = null;
				// Tag 80 (0x50) and tag 0xFF21 are decoded as GBK text; an unsupported charset
				// leaves them null.
				tempbuf = mPosEmv.EmvGetTlvData(80);
				if (tempbuf != null) {
					try {
						APPName = new String(tempbuf, "GBK");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						APPName = null;
					}
				}
				String APN = null;
				tempbuf = mPosEmv.EmvGetTlvData(0xff21);
				if (tempbuf != null) {
					try {
						APN = new String(tempbuf, "GBK");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						APN = null;
					}
				}

				String IAD = null;
				tempbuf = mPosEmv.EmvGetTlvData(0x9f10);
				if (tempbuf != null) {
					IAD = BCDHelper.bcdToString(tempbuf, 0, tempbuf.length);
				}
				String AIP = null;
				tempbuf = mPosEmv.EmvGetTlvData(0x82);
				if (tempbuf != null) {
					AIP = BCDHelper.bcdToString(tempbuf, 0, tempbuf.length);
				}
				String CSN = null;
				tempbuf = mPosEmv.EmvGetTlvData(0x5f34);
				if (tempbuf != null) {
					CSN = BCDHelper.bcdToString(tempbuf, 0, tempbuf.length);
				}
				String tempUn = null;
				tempbuf = mPosEmv.EmvGetTlvData(0x9f37);
				if (tempbuf != null) {
					tempUn = BCDHelper.bcdToString(tempbuf, 0, tempbuf.length);
				}
				String CVMR = null;
				tempbuf = mPosEmv.EmvGetTlvData(40756);
				if (tempbuf != null) {
					CVMR = BCDHelper.bcdToString(tempbuf, 0, tempbuf.length);
				}

				String TermCap = null;
				tempbuf = mPosEmv.EmvGetTlvData(0x9f33);
				if (tempbuf != null) {
					TermCap = BCDHelper.bcdToString(tempbuf, 0, tempbuf.length);
				}

				mApp.mCurrTran.setTvr(tvr);
				mApp.mCurrTran.setTsi(tsi);
				LogUtil.i(getClass(), "  ### NOVA ###   mApp.mCurrTran.getIcResult() :"+mApp.mCurrTran.getIcResult());
				// Success is decided by comparing the stored text with the approval string, so
				// IcResult must have been set through ProcErr(0) or ProcErr(5).
				if (mApp.mCurrTran.getIcResult().equals(LanguageUtils.getInstanse().getLanguageString("批准", "approval")))
				{
					
				Intent result = new Intent();
				result.putExtra("TC", TC);
				result.putExtra("TVR", tvr);
				result.putExtra("AID", AID);
				result.putExtra("ATC", ATC);
				result.putExtra("TSI", tsi);
				LogUtil.i(getClass(), "APP_LABEL = "+APPName);
				result.putExtra("APP_LABEL", APPName);				
				result.putExtra("APN", APN);
				result.putExtra("IAD", IAD);
				result.putExtra("AIP", AIP);
				result.putExtra("CSN", CSN);
				result.putExtra("Unpr Num", tempUn);
				result.putExtra("CVMR", CVMR);
				result.putExtra("Term Cap", TermCap);
				OutputPBOCResult PBOCResult = new OutputPBOCResult(result);
				PBOCResult.setResult(0);
				byte[] tcData = mPosEmv.EmvGetTlvData(0x9f26);
				if (tcData != null){
					LogUtil.i(getClass(), "0x9F26[outdata]:" + tcData);
					// Only the first 8 bytes of the cryptogram are used.
					PBOCResult.setTCData(BCDHelper.bcdToString(tcData, 0, 8));
				}
				LogUtil.i(getClass(), "[getIssuerScript]:" + mApp.mCurrTran.getIssuerScript());
				if(mApp.mCurrTran.getIssuerScript() != null)
				PBOCResult.setScriptData(BCDHelper.bcdToString(mApp.mCurrTran.getIssuerScript(), 0, mApp.mCurrTran.getIssuerScript().length));
				LogUtil.i(getClass(), "onTransactionResult----11");
				byte[] climitTest = null;
				// The reversal data is the TVR, 9F1E and 9F10 TLV block from setReverseF55 in hex.
				climitTest = setReverseF55();
				PBOCResult.setReversalData(BCDHelper.bcdToString(climitTest, 0, climitTest.length));
				PbocCallbackHandler.getInstence().notifyResult(8,513,PBOCResult.getIntent());
				}else{
					PbocCallbackHandler.getInstence().notifyResult(8,516,new Intent());
				}
			}
			}catch (Exception e) {
			// Any exception in a step ends the transaction with code 0xff11.
			LogUtil.e(getClass(),"PBOC流程出错"+e.getMessage());
			Intent intent_ret = new Intent();
			intent_ret.putExtra("state", "PBOC");
			intent_ret.putExtra("code", 0xff11); 
			PbocCallbackHandler.getInstence().notifyResult(0, intent_ret);
		}
		
		}
	};
	
	
	/**
	 * Returns the low byte of value as two lowercase hex digits: 10 gives "0a" and 300 gives "2c",
	 * because only the last two characters are kept.
	 */
	public String i2hexStr(int value)
	{
		String temp = "00"+Integer.toHexString(value);
		return temp.substring(temp.length()-2);
	}


	/**
	 * Builds field 55 as a hex string from fixed tag headers and kernel values. The length bytes
	 * are written as constants except for 9F10, so each value must have the length its header
	 * states, e.g. "9F2608" followed by 16 hex characters. 9F03 falls back to six zero bytes, and
	 * the country code is always 0156. The two StringBuilder parameters are not used.
	 */
	public String getField55(StringBuilder sb90,StringBuilder sb95) {

		LogUtil.i(getClass(), "getField55...");

		// 获得0x9F26
		String ResponseData = "";
		byte[] tmp = mPosEmv.EmvGetTlvData(0x9F26);
		ResponseData += "9F2608" + BCDHelper.bcdToString(tmp, 0, tmp.length);

		tmp = mPosEmv.EmvGetTlvData(0x9F27);
		ResponseData += "9F2701" + BCDHelper.bcdToString(tmp, 0, tmp.length);

		tmp = mPosEmv.EmvGetTlvData(0x9F10);
		// Only 9F10 computes its length, e.g. an 18-byte IAD gives "9F1012".
		ResponseData += "9F10"+i2hexStr(tmp.length)+ BCDHelper.bcdToString(tmp, 0, tmp.length);

		tmp = mPosEmv.EmvGetTlvData(0x9F37);
		ResponseData += "9F3704" + BCDHelper.bcdToString(tmp, 0, tmp.length);

		tmp = mPosEmv.EmvGetTlvData(0x9F36);
		ResponseData += "9F3602" + BCDHelper.bcdToString(tmp, 0, tmp.length);

		tmp = mPosEmv.EmvGetTlvData(0x95);
		ResponseData += "9505" + BCDHelper.bcdToString(tmp, 0, tmp.length);

		tmp = mPosEmv.EmvGetTlvData(0x9a);
		ResponseData += "9A03" + BCDHelper.bcdToString(tmp, 0, tmp.length);

		tmp = mPosEmv.EmvGetTlvData(0x9C);
		ResponseData += "9C01" + BCDHelper.bcdToString(tmp, 0, tmp.length);

		tmp = mPosEmv.EmvGetTlvData(0x9F02);
		ResponseData += "9F0206" + BCDHelper.bcdToString(tmp, 0, tmp.length);

		tmp = mPosEmv.EmvGetTlvData(0x5F2A);
		ResponseData += "5F2A02" + BCDHelper.bcdToString(tmp, 0, tmp.length);

		tmp = mPosEmv.EmvGetTlvData(0x82);
		ResponseData += "8202" + BCDHelper.bcdToString(tmp, 0, tmp.length);

		// 终端国家代码固定为0156
		ResponseData += "9F1A020156";

		tmp = mPosEmv.EmvGetTlvData(0x9F03);
		if (tmp == null) {
			ResponseData += "9F0306000000000000";
		} else {
			ResponseData += "9F0306"
					+ BCDHelper.bcdToString(tmp, 0, tmp.length);
		}

		tmp = mPosEmv.EmvGetTlvData(0x9F33);
		ResponseData += "9F3303" + BCDHelper.bcdToString(tmp, 0, tmp.length);

		// 9F74 and 8A are only logged and are not added to the string.
		tmp = mPosEmv.EmvGetTlvData(0x9f74);
		if (tmp != null) {
				LogUtil.i(getClass(), "0x9F74: " + BCDHelper.hex2DebugHexString(tmp, tmp.length));
		} else
			LogUtil.i(getClass(), "0x9F74 is null");
		
		tmp = mPosEmv.EmvGetTlvData(0x8a);
		if (tmp != null) {
			LogUtil.i(getClass(), "0x8A : " + BCDHelper.hex2DebugHexString(tmp, tmp.length));
			LogUtil.i(getClass(), "0x8A" + tmp.toString());

		} else
			LogUtil.i(getClass(), "0x8A is null");
		
		return ResponseData;
	}
	
	/**
	 * Builds binary field 55 for the current transaction from the kernel's tags and stores it in
	 * mSendField[55]. Types outside the list return -1 and leave the field as it was. Absent tags
	 * are skipped, except 9F27, 9F03, and 9F34 or 8A by branch, which get derived or default
	 * values. Everything must fit the 256-byte buffer.
	 */
	public int setF55_BILL() {
		LogUtil.i(getClass(), "setF55_BILL...");
		byte[] all = new byte[256];
		int allLen = 0;
		int funType;
		funType = mApp.mCurrTran.getType();
		LogUtil.i(getClass(), "funType = " + funType);
		switch (funType) {
		case 258:
		case 259:
		case 260:
		case 261:
		case 270:
		case 274:
		case 275:
		case 276:
		case 278:
		case 279:
		case 283:
		case 287:
		case 288:
		case 289:
		case 290:
			
		break;
		default: return -1;

		}

		LogUtil.i(getClass(), " %%%%     mPosEmv : " + mPosEmv);

		// TAG_APP_CRYPT('9F26');//0
		// TAG_IAD('9F10');//1
		// TAG_CID('9F27'); //2
		// TAG_UNPRE_NUM('9F37'); //3
		// TAG_ATC('9F36');//4
		// TAG_TVR('95');//5
		// TAG_TxnDATE('9A');//6
		// TAG_TX_TYPE('9C');//7
		// TAG_TX_AMOUNT('9F02');//8
		// TAG_CUR_CODE('5F2A');//9
		// TAG_AIP('82');//10
		// TAG_TERM_COUNTRY_CODE('9F1A');//11
		// TAG_OTHER_AMOUNT('9F03');//12
		// TAG_TERM_CAPB('9F33');//13
		byte[] Tmps;
		byte[] IAD;

		Tmps = mPosEmv.EmvGetTlvData(0x9F26);
		if (Tmps!= null) {
			LogUtil.i(getClass(),
					"0x9F26[appCryp]:"
							+ BCDHelper.hex2DebugHexString(Tmps,Tmps.length));
			// The length argument caps each value, so 9F26 is written as 8 bytes even if the
			// kernel returns more.
			allLen = AppUtil.TLVAppend((short) 0x9F26, Tmps, 0, all, allLen,
					8);
		}

		Tmps = mPosEmv.EmvGetTlvData(0x9F10);
		IAD = Tmps;
		if (Tmps != null) {
			
			LogUtil.i(getClass(),
					"0x9F10[IAD]:" + BCDHelper.bcdToString(Tmps, 0, Tmps.length));
			allLen = AppUtil.TLVAppend((short) 0x9F10, Tmps, 0, all, allLen, Tmps.length);
		}

		Tmps = mPosEmv.EmvGetTlvData(0x9F27);
		if (Tmps != null) {
			
			LogUtil.i(getClass(), "1>>>>0x9F27[CID]:"
					+ BCDHelper.bcdToString(Tmps, 0, Tmps.length));
			// Without 9F27 the CID is derived from IAD byte 4 through transCID, e.g. 0x25 gives
			// 0x80; a card with neither tag gets no 9F27.
			allLen = AppUtil.TLVAppend((short) 0x9F27, Tmps, 0, all, allLen,
					1);
		} else if (IAD != null) {
			// 没有9F27时由IAD推算CID
			byte cid[] = new byte[1];
			byte tempCid = IAD[4];
			tempCid = transCID(tempCid);
			cid[0] = tempCid;
			
			LogUtil.i(getClass(), "2>>>>0x9F27[CID]:"
					+ BCDHelper.bcdToString(cid, 0, 1));
			allLen = AppUtil.TLVAppend((short) 0x9F27, cid, 0, all, allLen,
					1);
		}

		Tmps = mPosEmv.EmvGetTlvData(0x9F37);
		if (Tmps != null) {
			
			LogUtil.i(getClass(), "0x9F37[unpredNum]:"
					+ BCDHelper.bcdToString(Tmps, 0, Tmps.length));
			allLen = AppUtil.TLVAppend((short) 0x9F37, Tmps, 0, all, allLen, 4);
		}

		Tmps = mPosEmv.EmvGetTlvData(0x9F36);
		if (Tmps != null) {
			
			LogUtil.i(getClass(),
					"0x9F36[ATC]:" + BCDHelper.bcdToString(Tmps, 0, Tmps.length));
			allLen = AppUtil.TLVAppend((short) 0x9F36, Tmps, 0, all, allLen, 2);
		}
		

		Tmps = mPosEmv.EmvGetTlvData(0x00000095);
		if (Tmps != null) {
			LogUtil.i(getClass(), "0x95[TVR]:" + BCDHelper.bcdToString(Tmps, 0, Tmps.length));
			allLen = AppUtil.TLVAppend((short) 0x0095, Tmps, 0, all, allLen, 5);
		}

		Tmps = mPosEmv.EmvGetTlvData(0x0000009a);
		if (Tmps != null) {
			LogUtil.i(getClass(), "0x9A[transDate]: " + BCDHelper.hex2DebugHexString(Tmps, Tmps.length));
			allLen = AppUtil.TLVAppend((short) 0x9A, Tmps, 0, all, allLen, 3);
		}

		Tmps = mPosEmv.EmvGetTlvData(0x0000009c);
		if (Tmps != null) {
			
			LogUtil.i(getClass(), "0x9C[transType]:"
					+ BCDHelper.bcdToString(Tmps, 0, Tmps.length));
			allLen = AppUtil.TLVAppend((short) 0x9C, Tmps, 0, all, allLen, 1);
		}

		Tmps = mPosEmv.EmvGetTlvData(0x00009f02);
		// A missing amount only sets a placeholder and does not add 9F02 to the field.
		if (Tmps == null) {
			LogUtil.i(getClass(),"0x9F02 is null");
			Tmps = "000000".getBytes();
		} else {
			
			LogUtil.i(getClass(), "0x9F02[transAmount]:"
					+ BCDHelper.bcdToString(Tmps, 0, Tmps.length));
			allLen = AppUtil.TLVAppend((short) 0x9F02, Tmps, 0, all, allLen, 6);
		}

		Tmps = mPosEmv.EmvGetTlvData(0x00005F2A);
		if (Tmps != null) {
			
			LogUtil.i(getClass(), "0x5F2A[currencyCode]:"
					+ BCDHelper.bcdToString(Tmps, 0, Tmps.length));
			allLen = AppUtil.TLVAppend((short) 0x5F2A, Tmps, 0, all, allLen, 2);
		}

		Tmps = mPosEmv.EmvGetTlvData(0x82);
		if (Tmps != null) {
			
			LogUtil.i(getClass(),
					"0x82[appInter]:" + BCDHelper.bcdToString(Tmps, 0, Tmps.length));
			allLen = AppUtil.TLVAppend((short) 0x82, Tmps, 0, all, allLen, 2);
		}

		Tmps = mPosEmv.EmvGetTlvData(0x9F1A);
		if (Tmps != null) {
			
			LogUtil.i(getClass(), "0x9F1A[terCounCode]:"
					+ BCDHelper.bcdToString(Tmps, 0, Tmps.length));
			allLen = AppUtil.TLVAppend((short) 0x9F1A, Tmps, 0, all, allLen, 2);
		}

		// A missing other amount is written as six zero bytes, so 9F03 is always present.
		Tmps = mPosEmv.EmvGetTlvData(0x9F03);
		if (Tmps == null) {
			Tmps = new byte[6];
		}
		
		LogUtil.i(getClass(), "0x9F03[amountOther]:"
				+ BCDHelper.bcdToString(Tmps, 0, Tmps.length));
		allLen = AppUtil.TLVAppend((short) 0x9F03, Tmps, 0, all, allLen, 6);

		// 9F33 is appended without a null check, so the kernel must hold terminal capabilities.
		Tmps = mPosEmv.EmvGetTlvData(0x00009F33);
		LogUtil.i(getClass(), "0x9F33[terCapab]:"
				+ BCDHelper.bcdToString(Tmps, 0, Tmps.length));
		allLen = AppUtil.TLVAppend((short) 0x9F33, Tmps, 0, all, allLen, 3);

		// Electronic-cash transactions add the e-cash data (9F74, 9F63) and an authorisation
		// response code, while others add the CVM result default and issuer script tags.
		if (mApp.mCurrTran.isbEcBusiness()) {

			Tmps = mPosEmv.EmvGetTlvData(0x00009F1E);
			if (Tmps != null) {
				
				LogUtil.i(getClass(),
						"0x9F1E[DataOut]:" + BCDHelper.bcdToString(Tmps, 0, Tmps.length));
				allLen = AppUtil.TLVAppend((short) 0x9F1E, Tmps, 0, all, allLen,
						Tmps.length);
			}
			
			Tmps = mPosEmv.EmvGetTlvData(0x00000084);
			if (Tmps != null) {
				LogUtil.i(getClass(),
						"0x84[DataOut]:" + BCDHelper.bcdToString(Tmps, 0, Tmps.length));
				allLen = AppUtil.TLVAppend((short) 0x84, Tmps, 0, all, allLen,
						Tmps.length);
			}
			Tmps = mPosEmv.EmvGetTlvData(0x00009F09);
			if (Tmps != null) {
				LogUtil.i(getClass(),
						"0x9F09[DataOut]:" + BCDHelper.bcdToString(Tmps, 0, Tmps.length));
				allLen = AppUtil.TLVAppend((short) 0x9F09, Tmps, 0, all, allLen,
						Tmps.length);
			}
			Tmps = mPosEmv.EmvGetTlvData(0x00009F41);
			if (Tmps != null) {
				LogUtil.i(getClass(),
						"0x9F41[DataOut]:" + BCDHelper.bcdToString(Tmps, 0, Tmps.length));
				allLen = AppUtil.TLVAppend((short) 0x9F41, Tmps, 0, all, allLen,
						Tmps.length);
			}
			Tmps = mPosEmv.EmvGetTlvData(0x00009F34);
			if (Tmps != null) {
				LogUtil.i(getClass(),
						"0x9F34[DataOut]:" + BCDHelper.bcdToString(Tmps, 0, Tmps.length));
				allLen = AppUtil.TLVAppend((short) 0x9F34, Tmps, 0, all, allLen,
						Tmps.length);
			}
			Tmps = mPosEmv.EmvGetTlvData(0x00009F35);
			if (Tmps != null) {
				LogUtil.i(getClass(),
						"0x9F35[DataOut]:" + BCDHelper.bcdToString(Tmps, 0, Tmps.length));
				allLen = AppUtil.TLVAppend((short) 0x9F35, Tmps, 0, all, allLen,
						Tmps.length);
			}

			Tmps = mPosEmv.EmvGetTlvData(0x00009f74);
			if (Tmps != null) {
				LogUtil.i(getClass(), "0x9F74[DataOut]:" + BCDHelper.bcdToString(Tmps, 0, Tmps.length));
				allLen = AppUtil.TLVAppend((short) 0x9F74, Tmps, 0, all, allLen,
						Tmps.length);
			}
			
			Tmps = mPosEmv.EmvGetTlvData(0x00009F63);
			if (Tmps != null) {
				LogUtil.i(getClass(),
						"0x9F63[DataOut]:" + BCDHelper.bcdToString(Tmps, 0, Tmps.length));
				allLen = AppUtil.TLVAppend((short) 0x9F63, Tmps, 0, all, allLen,
						Tmps.length);
			}
			
			Tmps = mPosEmv.EmvGetTlvData(0x0000008a);
			if (Tmps != null) {
				LogUtil.i(getClass(), "0x8A[authResCode]:"
						+ BCDHelper.bcdToString(Tmps, 0, Tmps.length));
				allLen = AppUtil
						.TLVAppend((short) 0x8A, Tmps, 0, all, allLen, 2);
			}else{
				// Without 8A the code appends the ASCII characters 'Y' and '1'.
				byte[] authResCode=new byte[2];
				authResCode[0]='Y';
				authResCode[1]='1';
				allLen = AppUtil
				.TLVAppend((short) 0x8a, authResCode, 0, all, allLen, 2);
			}

		} else {

			Tmps = mPosEmv.EmvGetTlvData(0x00009F34);
			if (Tmps != null) {
				LogUtil.i(getClass(),
						"0x9F34[DataOut]:" + BCDHelper.bcdToString(Tmps, 0, Tmps.length));
				allLen = AppUtil.TLVAppend((short) 0x9F34, Tmps, 0, all, allLen,
						Tmps.length);
			}
			else {
				// Without a CVM result, three zero bytes are written for 9F34.
				byte[] tmp = {0x00,0x00,0x00};
				allLen = AppUtil.TLVAppend((short) 0x9F34, tmp, 0, all, allLen,
						3);
			}			

			Tmps = mPosEmv.EmvGetTlvData(0x00009F35);
			if (Tmps != null) {
				LogUtil.i(getClass(), "0x9F35[DataOut]:" + BCDHelper.bcdToString(Tmps, 0, Tmps.length));
				allLen = AppUtil.TLVAppend((short) 0x9F35, Tmps, 0, all, allLen, Tmps.length);
			}

			Tmps = mPosEmv.EmvGetTlvData(0x00009F1E);
			if (Tmps != null) {
				LogUtil.i(getClass(),
						"0x9F1E[DataOut]:" + BCDHelper.bcdToString(Tmps, 0, Tmps.length));
				allLen = AppUtil.TLVAppend((short) 0x9F1E, Tmps, 0, all, allLen, Tmps.length);
			}
			
			Tmps = mPosEmv.EmvGetTlvData(0x00000084);
			if (Tmps != null) {
				LogUtil.i(getClass(), "0x84[DataOut]:" + BCDHelper.bcdToString(Tmps, 0, Tmps.length));
				allLen = AppUtil.TLVAppend((short) 0x84, Tmps, 0, all, allLen, Tmps.length);
			}
			Tmps = mPosEmv.EmvGetTlvData(0x00009F09);
			if (Tmps != null) {
				LogUtil.i(getClass(),
						"0x9F09[DataOut]:" + BCDHelper.bcdToString(Tmps, 0, Tmps.length));
				allLen = AppUtil.TLVAppend((short) 0x9F09, Tmps, 0, all, allLen, Tmps.length);
			}
			Tmps = mPosEmv.EmvGetTlvData(0x00009F41);
			if (Tmps != null) {
				LogUtil.i(getClass(),
						"0x9F41[DataOut]:" + BCDHelper.bcdToString(Tmps, 0, Tmps.length));
				allLen = AppUtil.TLVAppend((short) 0x9F41, Tmps, 0, all, allLen, Tmps.length);
			}

			Tmps = mPosEmv.EmvGetTlvData(0x00000091);
			if (Tmps != null) {
				LogUtil.i(getClass(), "0x91[DataOut]:" + BCDHelper.bcdToString(Tmps, 0, Tmps.length));
				allLen = AppUtil.TLVAppend((short) 0x91, Tmps, 0, all, allLen, Tmps.length);
			}
			Tmps = mPosEmv.EmvGetTlvData(0x00000071);
			if (Tmps != null) {
				LogUtil.i(getClass(),
						"0x71[DataOut]:" + BCDHelper.bcdToString(Tmps, 0, Tmps.length));
				allLen = AppUtil.TLVAppend((short) 0x71, Tmps, 0, all, allLen, Tmps.length);
			}
			Tmps = mPosEmv.EmvGetTlvData(0x00000072);
			if (Tmps != null) {
				LogUtil.i(getClass(), "0x72[DataOut]:" + BCDHelper.bcdToString(Tmps, 0, Tmps.length));
				allLen = AppUtil.TLVAppend((short) 0x72, Tmps, 0, all, allLen, Tmps.length);
			}

			Tmps = mPosEmv.EmvGetTlvData(0x0000DF31);
			if (Tmps != null) {
				LogUtil.i(getClass(),
						"0xDF31[DataOut]:" + BCDHelper.bcdToString(Tmps, 0, Tmps.length));
				allLen = AppUtil.TLVAppend((short) 0xDF31, Tmps, 0, all, allLen, Tmps.length);
			}

			Tmps = mPosEmv.EmvGetTlvData(0x00009F63);
			if (Tmps != null) {
				LogUtil.i(getClass(),
						"0x9F63[DataOut]:" + BCDHelper.bcdToString(Tmps, 0, Tmps.length));
				allLen = AppUtil.TLVAppend((short) 0x9F63, Tmps, 0, all, allLen, Tmps.length);
			}

		}

		// The buffer is trimmed to the written length, logged as TLV entries by parseF55, and
		// stored with its length and the isSet flag so the message builder sends it.
		byte[] Field55Bytes = new byte[allLen];
		System.arraycopy(all, 0, Field55Bytes, 0, allLen);
		
		LogUtil.i(getClass(),
				"Field55: " + BCDHelper.hex2DebugHexString(Field55Bytes, allLen));
		parseF55(Field55Bytes);
		mApp.mSendField[55].isSet = true;
		mApp.mSendField[55].content = Field55Bytes;
		mApp.mSendField[55].contentLen = allLen;
		return 0;
	}

	/**
	 * Walks a TLV byte block with AppUtil.TLVParse, which gives the tag, value offset and value
	 * length, and logs each entry; it returns -1 on the first entry that cannot be parsed or whose
	 * value runs past the end, and 0 otherwise.
	 */
	public int parseF55(byte[] f55) {
		LogUtil.i(getClass(), "parseF55 ..");
		short[] allTagInfo = null;

		LogUtil.i(getClass(), "F55 len = " + f55.length);
		short pos = 0;
		while (pos < f55.length) {

			allTagInfo = AppUtil.TLVParse(f55, pos);

			// A value ending beyond f55 stops the walk before arraycopy could throw.
			if ((allTagInfo == null) || (allTagInfo.length != 3)
					|| (f55.length < allTagInfo[1] + allTagInfo[2])) {
				return -1;
			}
			short valPos = allTagInfo[1];
			short valLen = allTagInfo[2];
			byte[] valtmp = new byte[valLen];
			System.arraycopy(f55, valPos, valtmp, 0, valLen);

			short tag = allTagInfo[0];
			byte tagTmp[] = AppUtil.shortToByte2(tag);
			String debugTmp = "TLVParse [" + StringUtil.toHexString(tagTmp,false) + "]["
					+ allTagInfo[2] + "][" + StringUtil.toHexString(valtmp) + "]";
			LogUtil.i(getClass(), debugTmp);
			// The next entry starts right after the value, e.g. a value at offset 3 with length 8
			// moves pos to 11.
			pos = (short) (allTagInfo[1] + allTagInfo[2]);
		}
		return 0;
	}

	/**
	 * Builds receipt lines from the card tags; when PbocFlowFlag is 1 it returns an empty string.
	 * TC 1 labels the cryptogram ARQC, and any other value labels it TC.
	 */
	public String getIcBusinessPrintBuf(int TC) {
		String PrintBuf = "";
		if (mApp.mCurrTran.getPbocFlowFlag() == 1) {
			return PrintBuf;
		}

		byte[] tmp;
		tmp = mPosEmv.EmvGetTlvData(0x9F26);
		if (tmp != null) {

			if (TC == 1) {
				PrintBuf = "ARQC:" + BCDHelper.bcdToString(tmp, 0, tmp.length)
						+ "\r\n";
			} else
				PrintBuf = "TC:" + BCDHelper.bcdToString(tmp, 0, tmp.length)
						+ "\r\n";
		}

		// 79 is 0x4F, printed as the AID.
		tmp = mPosEmv.EmvGetTlvData(79);

		if (tmp != null) {
			PrintBuf += "AID:" + BCDHelper.bcdToString(tmp, 0, tmp.length)
					+ "\r\n";
		}
		byte[] cardSeq;
		// 57138 is 0xDF32, printed as the CSN; without it the fixed text "001" is used.
		cardSeq = mPosEmv.EmvGetTlvData(57138);
		LogUtil.i(getClass(),"CSN:" + cardSeq);
		if (null != cardSeq) {
			PrintBuf += "CSN:" + BCDHelper.bcdToString(cardSeq, 0, cardSeq.length);
		}else{
			PrintBuf += "CSN:" + "001  ";
		}
		tmp = mPosEmv.EmvGetTlvData(0x00009f34);
		LogUtil.i(getClass(), "CVM:" + tmp);
		if (null != tmp) {
			PrintBuf += "CVM:" + BCDHelper.bcdToString(tmp, 0, tmp.length)+ "\r\n";
		}
		tmp = mPosEmv.EmvGetTlvData(0x00009f36);
		if (tmp != null) {
			PrintBuf += "ATC:" + BCDHelper.bcdToString(tmp, 0, tmp.length) + "  ";
		}
		tmp = mPosEmv.EmvGetTlvData(0x00009f37);
		if (tmp != null) {
			PrintBuf += "UNPR NO:" + BCDHelper.bcdToString(tmp, 0, tmp.length)+ "\r\n";

		}
		tmp = mPosEmv.EmvGetTlvData(0x00000082);
		if (tmp != null) {
			PrintBuf += "AIP:" + BCDHelper.bcdToString(tmp, 0, tmp.length) + " ";
		}
		tmp = mPosEmv.EmvGetTlvData(0x00009F33);
		if (tmp != null) {
			PrintBuf += "TermCap:" + BCDHelper.bcdToString(tmp, 0, tmp.length)+ "\r\n";

		}

		tmp = mPosEmv.EmvGetTlvData(0x9f10);
		if (tmp != null)
			PrintBuf += "IAD:"+ BCDHelper.bcdToString(tmp, 0, tmp.length) + "\r\n";

		tmp = mPosEmv.EmvGetTlvData(80);
		try {
			if (tmp != null)
				PrintBuf += "APPLAB:" + new String(tmp, "GBK") + "\r\n";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		tmp = mPosEmv.EmvGetTlvData(40722);
		try {
			if (tmp != null) {
				PrintBuf += "APPNAME:" + new String(tmp, "GBK") + "\r\n";
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Electronic-cash receipts add the sequence number with a leading 0 and the current
		// balance, which is also stored in mCurrTran.
		if (mApp.mCurrTran.isbEcBusiness()) {
			tmp = mPosEmv.EmvGetTlvData(0x5f34);
			if (null != tmp)
				PrintBuf += LanguageUtils.getInstanse().getLanguageString("卡片序列号:0"+ BCDHelper.bcdToString(tmp, 0,tmp.length)+"\r\n",
							"Card serial number:0"+ BCDHelper.bcdToString(tmp, 0,tmp.length)+"\r\n");
			// 电子现金余额
			if (null != tmp) {
				int iBalance = mPosEmv.EmvReadEcBalance();
				PrintBuf += LanguageUtils.getInstanse().getLanguageString("可用卡片余额:"
						+ AppUtil.transAmtFormat(iBalance + "") + "\r\n", "Available card balance:"+ AppUtil.transAmtFormat(iBalance + "") + "\r\n");
				mApp.mCurrTran.setBalance(iBalance + "");
			}
		}
		return PrintBuf;
	}

	/**
	 * Host decision from the last online post-processing: 0 approved, 3 declined.
	 */
	public int getOnlineResult() {
		return onlineResult;
	}

	public void setOnlineResult(int onlineResult) {
		this.onlineResult = onlineResult;
	}

	/**
	 * Builds a record string: "61", the card type, "00" and the 12-digit amount (zeros when 9F02
	 * is missing); the currency code is read but not appended.
	 */
	public void SaveARPCSucBusi(String cardNo) {
		String msgSuc = "61";

		msgSuc += mApp.mCurrTran.getCardType();
		msgSuc += "00";

		byte[] tempbs = mPosEmv.EmvGetTlvData(0x9f02);
		String amt = (null == tempbs) ? "000000000000" : BCDHelper
				.bcdToString(tempbs, 0, 6);
		msgSuc += amt;

		tempbs = mPosEmv.EmvGetTlvData(0x5f2a);
		if (null != tempbs) {
			String temp = BCDHelper.bcdToString(tempbs, 0, 2);
			temp.substring(1);
		}

	}

	/**
	 * Like SaveARPCSucBusi but starts with "71" and "05" and appends the currency code without its
	 * first digit (e.g. "0156" gives "156", or "000" when absent) and a trailing "2".
	 */
	public void SaveARPCFailSucBusi(String cardNo) {
		String msgSuc = "71";

		msgSuc += mApp.mCurrTran.getCardType();
		msgSuc += "05";

		byte[] tempbs = mPosEmv.EmvGetTlvData(0x9f02);
		String amt = (null == tempbs) ? "000000000000" : BCDHelper
				.bcdToString(tempbs, 0, 6);
		msgSuc += amt;

		tempbs = mPosEmv.EmvGetTlvData(0x5f2a);
		if (null != tempbs) {
			String temp = BCDHelper.bcdToString(tempbs, 0, 2);
			msgSuc += temp.substring(1);
		} else {
			msgSuc += "000";
		}
		msgSuc += "2";

	}

	/**
	 * Builds the reversal field 55 from the TVR, 9F1E and 9F10; the TVR is appended without a null
	 * check and capped at 5 bytes, and the other two are added only when present.
	 */
	public byte[] setReverseF55() {
		LogUtil.i(getClass(),"setReverseF55 ....");
		byte[] all = new byte[256];
		int allLen = 0;
		byte[] Tmps = mPosEmv.EmvGetTlvData(0x95);
		allLen = AppUtil.TLVAppend((short) 0x95, Tmps, 0, all, allLen, 5);

		Tmps = mPosEmv.EmvGetTlvData(0x9f1e);
		if (Tmps != null) {
			allLen = AppUtil.TLVAppend((short) 0x9f1e, Tmps, 0, all, allLen,
					Tmps.length);
		}

		Tmps = mPosEmv.EmvGetTlvData(0x9f10);
		if (Tmps != null) {
			allLen = AppUtil.TLVAppend((short) 0x9f10, Tmps, 0, all, allLen,
					Tmps.length);
		}
		
		byte[] revers55 = new byte[allLen];
		System.arraycopy(all, 0, revers55, 0, allLen);
		LogUtil.i(getClass(), "revers55 = " + BCDHelper.hex2DebugHexString(revers55, allLen));
		return revers55;
	}

	/**
	 * Maps bits 0x30 of the given byte to a cryptogram type byte: 0 to 0x00, 1 to 0x40, 2 to 0x80,
	 * 3 to 0x20. For example 0x25 has bits 0x20, which shift to 2 and give 0x80.
	 */
	public byte transCID(byte CID) {
		byte temp = 0;
		// Masking with 0x30 before the shift keeps the switch value in 0 to 3, so the default case
		// is never reached.
		switch ((CID & 0x30) >> 4) {
		case 0:
			temp = 0x00;
			break;
		case 1:
			temp = 0x40;
			break;
		case 2:
			temp = (byte) 0x80;
			break;
		case 3:
			temp = 0x20;
			break;
		default:
			temp = 0x00;

		}
		return temp;
	}

}
