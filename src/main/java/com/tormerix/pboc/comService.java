/*
 * Runs card detection for the current transaction and turns the detected card into listener
 * events. SendMagCardInitCmd builds a device mask from the transaction's enabled readers and
 * transaction type, prepares the EMV core, registers the shared listener and starts EmvDevDetect.
 * The listener then reacts to a detection or an error. It records the card type in
 * GlobalTransData, unregisters itself and reports through PbocCallbackHandler. An IC card is
 * handed to PbocAppActivity's handler, a contactless card goes through dealWithPiccEvent and
 * QPbocActivity, and a magnetic card has its tracks read into an OutputMagCardInfo intent.
 * getInstance must run first, because it sets mApp, which the listener and dealWithPiccEvent read.
 */
package com.tormerix.pboc;

import android.content.Intent;

import com.tormerix.define.ConstParam;
import com.tormerix.define.OutputCardInfoData;
import com.tormerix.define.OutputMagCardInfo;
import com.tormerix.define.OutputRFCardPassInfo;
import com.tormerix.log.LogUtil;
import com.tormerix.services.ServiceManager;
import com.tormerix.utils.BCDHelper;
import com.tormerix.utils.DoCardInfoHelper;
import com.tormerix.utils.GlobalTransData;
import com.tormerix.utils.SpFunctions;
import com.pos.sdk.emvcore.PosEmvCoreManager;

public class comService {

	private static final String TAG="comService";
	private static final String TESTTAG = "AIDLCOM";
	/**
	 * Null until SendMagCardInitCmd fetches it, and null again after releaseDev. The magnetic
	 * branch reads tracks through it, so detection must start through SendMagCardInitCmd.
	 */
	private static PosEmvCoreManager mPosEmv = null;
	private static comService instance = null;
	/**
	 * Set only inside getInstance; before that, the listener and dealWithPiccEvent would
	 * dereference null.
	 */
	private static GlobalTransData		mApp;
	private static PbocAppActivity		pboc	= PbocAppActivity.getInstance();
	private static QPbocActivity		qpboc	= QPbocActivity.getInstance();
	/**
	 * Public guard around onCardDetected: the first call sets it, and any later call while it is
	 * true returns without handling. This class only ever sets it to true.
	 */
	public static boolean ListenerLock=false;

	private static PosEmvCoreManager.EventListener mEmvEventListener = new PosEmvCoreManager.EventListener() {

		@Override
		public void onCardDetected(PosEmvCoreManager manager, int cardMask) {
			LogUtil.e(getClass(),"onCardDetected = "+cardMask);
			// For example, if two cardMask events arrive, the second only logs and returns.
			if(!ListenerLock){
				ListenerLock=true;
			}else{
				LogUtil.i(getClass(),"unregisterListener");
				return;
			}

			switch (cardMask) {
			// Records 259 and "icc", then unregisters before notifying so no further events reach
			// this listener. It sends onFindingCard with the type only, leaving param2 null, then
			// onStartPBOC, then message 1 to PbocAppActivity. The return skips the trailing log.
			case 1:
				// 接触式IC卡
				mApp.CardType = 259;
				GlobalTransData.getInstance().vData.cardType = "icc";
				mApp.mCurrTran.setMedia(ConstParam.BUSI_ICC);
				LogUtil.e(getClass(),"icc");

				PosEmvCoreManager.getDefault().unregisterListener(mEmvEventListener);
				PbocCallbackHandler.getInstence().notifyResult(PbocCallbackHandler.onFindingCard,mApp.CardType);
				PbocCallbackHandler.getInstence().notifyResult(PbocCallbackHandler.onStartPBOC);
				pboc.getHandler().sendEmptyMessage(1);
				return;
			// Records 260 and "picc" and sends onFindingCard with an Intent carrying RF type 260.
			// Any exception from dealWithPiccEvent is turned into onError with state PBOC and code
			// 65297.
			case 2:
				mApp.CardType = 260;
				GlobalTransData.getInstance().vData.cardType = "picc";
				mApp.mCurrTran.setMedia(ConstParam.BUSI_PICC);
				LogUtil.i(getClass(), "已检测到 PICC ");

					OutputRFCardPassInfo out = new OutputRFCardPassInfo(new Intent());
					out.setRFCardType(260);
				PosEmvCoreManager.getDefault().unregisterListener(mEmvEventListener);

				PbocCallbackHandler.getInstence().notifyResult(PbocCallbackHandler.onFindingCard,260,out.getIntent());
					try {
						dealWithPiccEvent();
					} catch (Exception e) {
						LogUtil.i(getClass(), "dealWithPiccEvent检测到异常 ");
						Intent intent = new Intent();
						intent.putExtra("state", "PBOC");
						intent.putExtra("code", 65297);
						PbocCallbackHandler.getInstence().notifyResult(PbocCallbackHandler.onError,intent);
					}
				break;
			case 4:
				// 磁条卡
				mApp.CardType = 258;
				GlobalTransData.getInstance().vData.cardType = "mag";
				LogUtil.e(getClass(), "检测到磁条卡");
            	// Tracks 1, 2 and 3 are read separately, and trackstag marks which ones returned
            	// data, in the same order as tracks.
            	boolean[] trackstag = { false, false, false };
            	Intent MagCardinfo=new Intent();
                OutputMagCardInfo outputMagCardInfo=new OutputMagCardInfo(MagCardinfo);
				String[] tracks = new String[3];
				byte[] tempTrackinfo = null;
				LogUtil.e(getClass(), "处理一磁道数据");
				tempTrackinfo = mPosEmv.EmvReadMagData(1);
				if (tempTrackinfo != null) {
					tracks[0] = new String(tempTrackinfo);
					trackstag[0] = true;
					LogUtil.e(getClass(), "一磁道数据长度为："+ tempTrackinfo.length);
				}
				LogUtil.e(getClass(), "处理二磁道数据");
				tempTrackinfo = mPosEmv.EmvReadMagData(2);
				// Track 2 is required. Without it, the device is released, all flags are cleared
				// and onFindingCard is sent with no PAN, tracks or expiry.
				if (tempTrackinfo==null) {
					mPosEmv.EmvDevRelease();
					trackstag = new boolean[] {false,false,false};
					outputMagCardInfo.setHasTracks(trackstag);
                	PosEmvCoreManager.getDefault().unregisterListener(mEmvEventListener);

					PbocCallbackHandler.getInstence().notifyResult(PbocCallbackHandler.onFindingCard,258,outputMagCardInfo.getIntent());
					break;
				} else {
					tracks[1] = new String(tempTrackinfo);
					LogUtil.e(getClass(), "获取的二磁道数据长度为:"+ tempTrackinfo.length);

					outputMagCardInfo.setTrack2HexString(new String(tempTrackinfo));
					// The service code and expiry date are taken from the raw track 2 bytes.
					outputMagCardInfo.setServiceCode(DoCardInfoHelper.getMagCardServerCode(tempTrackinfo));
					outputMagCardInfo.setExpiredDate(DoCardInfoHelper.getMagCardExtDate(tempTrackinfo));
                	trackstag[1] = true;
					LogUtil.i(getClass(), "Comservice::track2length = " + tempTrackinfo.length);
				}
				byte[] track3info = mPosEmv.EmvReadMagData(3);
				if (track3info != null) {
					trackstag[2] = true;
					outputMagCardInfo.setTrack3HexString(new String(track3info));
					tracks[2] = new String(track3info);
				}else{
					trackstag[2] = false;
				}
				outputMagCardInfo.setHasTracks(trackstag);
				// The PAN comes from the track 2 bytes. It is stored in full, masked through
				// formatCardNum(..., true), in the current transaction and in vData.cardNo.
				LogUtil.i(getClass(), "磁条卡cardno = " + DoCardInfoHelper.formatCardNum(DoCardInfoHelper.GetCardNumber(tempTrackinfo, tempTrackinfo.length),true));
				outputMagCardInfo.setPAN(DoCardInfoHelper.GetCardNumber(tempTrackinfo, tempTrackinfo.length));
				LogUtil.i(getClass(), "磁条卡maskcardno = "+DoCardInfoHelper.formatCardNum(DoCardInfoHelper.GetCardNumber(tempTrackinfo, tempTrackinfo.length),true));
				outputMagCardInfo.setMaskedPAN(DoCardInfoHelper.formatCardNum(DoCardInfoHelper.GetCardNumber(tempTrackinfo, tempTrackinfo.length),true));
				mApp.mCurrTran.setCardNumber(DoCardInfoHelper.GetCardNumber(tempTrackinfo, tempTrackinfo.length));
				outputMagCardInfo.setHasTracks(trackstag);
				outputMagCardInfo.setTracks(tracks);
				PosEmvCoreManager.getDefault().unregisterListener(mEmvEventListener);
				GlobalTransData.getInstance().vData.cardNo=outputMagCardInfo.getPAN();
				// vData is serialized and passed to verifyData before the listener hears about the
				// card.
				ServiceManager.getInstence().verifyData(GlobalTransData.getInstance().vData.toDString());
				PbocCallbackHandler.getInstence().notifyResult(PbocCallbackHandler.onFindingCard,258,outputMagCardInfo.getIntent());
				break;
			default:
				break;
			}
			LogUtil.i(getClass(),"unregisterListener");
		}

		@Override
		public void onInfo(PosEmvCoreManager manager, int what, int extra) {
			LogUtil.i(getClass(),"onInfo");
		}

		@Override
		public void onError(PosEmvCoreManager manager, int errCode, int extra) {
			LogUtil.e(getClass(),"onError = "+errCode);
			Intent intent = new Intent();
			switch (errCode) {
			case 1:

				PosEmvCoreManager.getDefault().unregisterListener(mEmvEventListener);
				mApp.CardType = 257;
				intent.putExtra("state", "PBOC");
				intent.putExtra("code", -8);
				LogUtil.e(getClass(),"PosEmvErrCode.EXCEPTION_ERR");
				PbocCallbackHandler.getInstence().notifyResult(PbocCallbackHandler.onError,intent);
				break;

			case 2:

				PosEmvCoreManager.getDefault().unregisterListener(mEmvEventListener);
				mApp.CardType = 257;
				intent.putExtra("state", "PBOC");
				intent.putExtra("code", 170);
				LogUtil.e(getClass(),"PosEmvErrCode.EXCEPTION_ERR");
				PbocCallbackHandler.getInstence().notifyResult(PbocCallbackHandler.onError,intent);
				break;
			default:

				PosEmvCoreManager.getDefault().unregisterListener(mEmvEventListener);
				mApp.CardType = 257;
				intent.putExtra("state", "PBOC");
				intent.putExtra("code", 170);
				LogUtil.e(getClass(),"PosEmvErrCode.EXCEPTION_ERR");
				PbocCallbackHandler.getInstence().notifyResult(PbocCallbackHandler.onError,intent);
				break;
			}
			LogUtil.i(getClass(),"unregisterListener");
		}
	};

	String cardNum="";

    
    private SpFunctions spDev = null;
	/**
	 * The first call sets mApp and hands it to QPbocActivity; later calls only return the existing
	 * instance.
	 */
	public static comService getInstance() {
		if (instance == null) {
			LogUtil.i(comService.class, "实例化comService");
			mApp = GlobalTransData.getInstance();
			instance = new comService();

			qpboc.setPosApplication(mApp);
			LogUtil.i(comService.class, "获取comService");
		}
		LogUtil.i(comService.class, "初始化comService完成");
		return instance;
	}
	
	
	
	
	/**
	 * 发送业务初始化命令
	 * 
	 * @return int 0--ok
	 */
	public int SendMagCardInitCmd() {
		LogUtil.i(getClass(), "SendMagCardInitCmd>>>");

		int result = 0;

		/* Step #1 ==> Initialization Pos Envira */
		releaseDev();
		if(mPosEmv==null){
			mPosEmv = PosEmvCoreManager.getDefault();
		}
		LogUtil.i(getClass(), "registerListener");
		// Registered before EmvDevDetect so detection events reach the listener, and removed again
		// below if detection fails to start.
		PosEmvCoreManager.getDefault().registerListener(mEmvEventListener);
		/* Step #2 ==> Get the Search Mode */
		LogUtil.i(getClass(),"进入设备检测----寻卡");
		// Mask bits: 2 for magnetic, 1 for IC and 4 for contactless. For example, magnetic plus IC
		// gives 3.
		int tmpMode = 0;

		if (mApp.mCurrTran.getCardDevice().isMagCardUsed()){
			LogUtil.i(getClass(),"isMagCardUsed");
			tmpMode |= 2;
			LogUtil.i(getClass(),"DevMode = " + 2);
		}
		if (mApp.mCurrTran.getCardDevice().isICCardUsed()){
			LogUtil.i(getClass(),"isICCardUsed");
			tmpMode |= 1;
			LogUtil.i(getClass(),"DevMode = " + tmpMode);
		}
		if (mApp.mCurrTran.getCardDevice().isRFCardUsed()){
			LogUtil.i(getClass(),"isRFCardUsed");
			tmpMode |= 4;
			LogUtil.i(getClass(),"DevMode = " + tmpMode);
		}
		
		LogUtil.i(getClass(),"DevMode = " + tmpMode);
		// 如果都没有设置就全部设置
		if (tmpMode == 0) {
			// A mask of 0 becomes 7.
			tmpMode = 2
					| 1
					| 4;
		}
		
		
		// 只有以下交易类型保留非接检测
		if ((mApp.mCurrTran.getType()!=258)
				&&( mApp.mCurrTran.getType()!=259)
				&&( mApp.mCurrTran.getType()!=260)
				&&( mApp.mCurrTran.getType()!=278)
				&&( mApp.mCurrTran.getType()!=280)
				&&( mApp.mCurrTran.getType()!=281)
				&&( mApp.mCurrTran.getType()!=282)) {
			// For example, a mask of 7 for transaction type 300 becomes 3; if only contactless was
			// enabled, the mask drops to 0.
			tmpMode &=~ 4;
		}
		
		

		/* Step #3 ==> Init Pos Envira */
		
		mPosEmv.EmvEnvInit();
		
		
		// Without EC support, the first two bytes of the terminal transaction attributes are
		// overwritten and written back, and the remaining bytes keep their values.
		if ((!mApp.mCurrTran.isbSupportEc())) {
			byte[] transAttr = mPosEmv.QPbocGetTerminalTransAttr();
			transAttr[0] = 0x36;
			transAttr[1] = (byte) 0x80;
			mPosEmv.QPbocSetTerminalTransAttr(transAttr);
		}
		
		LogUtil.i(getClass(),"EmvGetTermInfo = "+mPosEmv.EmvGetTermInfo().toString());
		LogUtil.i(getClass(),"QPbocGetTerminalTransAttr = "+BCDHelper.hex2DebugHexString(mPosEmv.QPbocGetTerminalTransAttr(),mPosEmv.QPbocGetTerminalTransAttr().length));
		
		/* Step #4 ==> Set the Middle Result For Next Action */
		int timeout=GlobalTransData.getInstance().SearchCardTimeout*1000;
		result = mPosEmv.EmvDevDetect(tmpMode, timeout);
		LogUtil.i(getClass(), "EmvDevDetect() >>>> ret :" + result);

		// A non-zero result means detection did not start, so no event will arrive; the listener
		// is removed and the raw code is returned.
		if (result != 0) {
			PosEmvCoreManager.getDefault().unregisterListener(mEmvEventListener);
		}

		return result;
	}


	/**
	 * Does nothing when no handle is held; afterwards mPosEmv stays null until the next
	 * SendMagCardInitCmd.
	 */
	public void releaseDev() {
		if( mPosEmv != null ){
			mPosEmv.EmvDevRelease();
			mPosEmv=null;
		}
	}

	// 处理非接卡事件
	public static void dealWithPiccEvent() {
		LogUtil.i(comService.class, "dealWithPiccEvent");
		// Types 259, 260, 282 and 272 take the simple flow. A return of 0 sends onConfirmCardInfo
		// with an empty OutputCardInfoData intent. Any other return sends onError with state
		// activate_rf_card, code 143 and the flow's result as err_code.
		if (mApp.mCurrTran.getType() == 259
				||mApp.mCurrTran.getType() == 260
				|| mApp.mCurrTran.getType() == 282
				|| mApp.mCurrTran.getType() == 272) {
			LogUtil.i(comService.class, "走简易流程");
			int ret = qpboc.DoQPbocSimpleFlow();
			if (ret==0){
				OutputCardInfoData outputCardInfoData=new OutputCardInfoData(new Intent());
				PbocCallbackHandler.getInstence().notifyResult(PbocCallbackHandler.onConfirmCardInfo, outputCardInfoData.getIntent());
				
			} else {
				Intent intent = new Intent();
				intent.putExtra("state", "activate_rf_card");
				intent.putExtra("code", 143);
				intent.putExtra("err_code", ret);
				PbocCallbackHandler.getInstence().notifyResult(PbocCallbackHandler.onError,intent);
			}
		} else {
			LogUtil.i(comService.class, "不走简易流程");
			// A null amount is set to "0" so DoPreProc always receives a value. No callback is
			// sent from this branch.
			if (mApp.mCurrTran.getAmt() == null)
				mApp.mCurrTran.setAmt("0");

			qpboc.DoPreProc(mApp.mCurrTran.getAmt());
			qpboc.DoQPbocFlowWithoutHandler();
		}
	}

}
