/*
 * Drives a card payment transaction for callers through methods annotated for JavaScript access.
 * startTransfer loads AID and CAPK tables if GlobalTransData says they are not yet loaded, resets
 * the shared transaction record from the intent, registers the listener with PbocCallbackHandler
 * and starts card detection through comService. The later chip-card steps (application choice,
 * PIN, card and certificate confirmation, online result) each post a numbered message to the
 * PbocAppActivity handler, so they only make sense after startTransfer, in the order the card flow
 * asks for them. The remaining methods pass straight through to PosEmvCoreManager, LoadParamManage
 * or the shared terminal record.
 */
package com.tormerix.services;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.tormerix.aidl.OnPBOCListener;
import com.tormerix.base.application.BaseService;
import com.tormerix.define.InputPBOCInitData;
import com.tormerix.language.LanguageUtils;
import com.tormerix.log.LogUtil;
import com.tormerix.pboc.PbocAppActivity;
import com.tormerix.pboc.PbocCallbackHandler;
import com.tormerix.pboc.QPbocActivity;
import com.tormerix.pboc.comService;
import com.tormerix.utils.AppUtil;
import com.tormerix.utils.BCDASCII;
import com.tormerix.utils.GlobalTransData;
import com.tormerix.utils.LoadParamManage;
import com.tormerix.utils.Timestamp;
import com.pos.sdk.card.PosCardManager;
import com.pos.sdk.emvcore.PosEmvCoreManager;
import com.pos.sdk.emvcore.PosEmvParam;
import com.pos.sdk.emvcore.PosTermInfo;

public class PBOCBinder extends BaseService {

    /**
     * Field initializers run before this body, so pboc, qpboc, comServ and mApp are already
     * fetched from their getInstance methods when the context is stored in the inherited
     * androidContext.
     */
    public PBOCBinder(Context context) {
        LogUtil.e(getClass(), "获取一次PBOC_SERVICE！！！");
        androidContext = context;
    }

    private PbocAppActivity pboc = PbocAppActivity
            .getInstance();
    private QPbocActivity qpboc = QPbocActivity.getInstance();
    private comService comServ = comService
            .getInstance();
    private int cardtype;
    private GlobalTransData mApp = GlobalTransData
            .getInstance();
    /**
     * Set by startTransfer when the starting amount is missing or not positive; while true, each
     * setAmount call posts message 3 to the pboc handler after storing the new amount.
     */
    private boolean NeedGoTo = false;

    /**
     * @param cardTypeFlag   寻卡类型
     * @param intentParam    交易初始化参数
     * @param onPBOCListener 监听
     */
    @JavascriptInterface
    public void startTransfer(int cardTypeFlag, Intent intentParam,
                              OnPBOCListener onPBOCListener) throws Exception {
        // 判断空指针
        validateNull(intentParam, "intent");
        validateNull(onPBOCListener, "listener");

        // Each table is written only when GlobalTransData reports it as not initialized, so
        // repeated transactions skip the reload.
        if (!GlobalTransData.getInstance().getAidInit()) {
            LoadParamManage.getInstance().writeAid();
        }

        if (!GlobalTransData.getInstance().getCapkInit()) {
            LoadParamManage.getInstance().writeCapk();
        }

        AppUtil.TransStart();
        // 解析数据
        InputPBOCInitData inputPBOCInitData = new InputPBOCInitData(
                intentParam);
        LogUtil.i(getClass(),
                ">>PBOC开始金额为 " + inputPBOCInitData.getAmount());
        // vData is cleared before the amount and timestamp are written, so no field from the
        // previous transaction stays in the record.
        GlobalTransData.getInstance().vData.Clear();

        GlobalTransData.getInstance().vData.amt = inputPBOCInitData
                .getAmount() + "";

        GlobalTransData.getInstance().vData.time = Timestamp.GetTimesTamp();

        GlobalTransData.getInstance().SearchCardTimeout = inputPBOCInitData
                .getTimeout();

        LogUtil.i(getClass(), ">>寻卡超时时间为 "
                + GlobalTransData.getInstance().SearchCardTimeout);


        GlobalTransData.getInstance().ifQSupport = inputPBOCInitData
                .isQPBOCSupport();
        LogUtil.i(getClass(), ">>是否支持QPBOC为 "
                + GlobalTransData.getInstance().ifQSupport);
        GlobalTransData.getInstance().ifEMV_LOAD_SPEC = inputPBOCInitData.isEMV_LOAD_SPEC();
        LogUtil.i(getClass(), ">>是否为指定账户圈存交易 " + GlobalTransData.getInstance().ifEMV_LOAD_SPEC);
        GlobalTransData.getInstance().ifEMV_LOAD_UNSPEC = inputPBOCInitData.isEMV_LOAD_UNSPEC();
        LogUtil.i(getClass(), ">>是否为非指定账户圈存交易 " + GlobalTransData.getInstance().ifEMV_LOAD_UNSPEC);
        // 初始化回调函数
        PbocCallbackHandler.getInstence().initCallBack(onPBOCListener);

        qpboc.setPosApplication(mApp);
        // cardTypeFlag is stored unchanged as the transaction type; the amount is stored again as
        // a string, e.g. 1500 becomes "1500".
        mApp.mCurrTran.setType(cardTypeFlag);
        mApp.mCurrTran.setAmt(inputPBOCInitData.getAmount() + "");

        mApp.mCurrTran.setCardDevice(inputPBOCInitData);
        LogUtil.i(getClass(), ">>是否支持EC交易 " + inputPBOCInitData.isECSupport());
        mApp.mCurrTran.setbSupportEc(inputPBOCInitData.isECSupport());
        LogUtil.i(getClass(), "PBOC开始金额为 " + mApp.mCurrTran.getAmt());
        // Example: an amount of "0" or "-5" sets NeedGoTo, while "1500" clears it. A non-numeric
        // string makes parseLong throw NumberFormatException out of startTransfer before detection
        // starts.
        if (mApp.mCurrTran.getAmt() == null
                || mApp.mCurrTran.getAmt().isEmpty()
                || Long.parseLong(mApp.mCurrTran.getAmt()) <= 0) {
            NeedGoTo = true;
        } else {
            NeedGoTo = false;
        }
        // ListenerLock is cleared and the card reader closed before the magnetic-card init command
        // is sent, so detection begins from a closed reader.
        comService.ListenerLock = false;
        PosCardManager.getDefault().close();
        comServ.SendMagCardInitCmd();

    }

    @JavascriptInterface
    public void refreshListener(OnPBOCListener listener) {
        PbocCallbackHandler.getInstence().initCallBack(listener);
    }

    @JavascriptInterface
    public void stopTransfer() throws Exception {
        LogUtil.i(getClass(), "stopTransfer");
        PosCardManager.getDefault().close();
        comServ.releaseDev();
        AppUtil.TransEnd();
    }

    /**
     * @param index 选中的app
     * @explain 芯片支持的app
     */
    @JavascriptInterface
    public void selectApplication(int index) throws Exception {
        // CardType 258 is the type the exception text calls the magnetic stripe flow; it throws
        // before anything is posted to the handler.
        if (mApp.CardType == 258) {
            throw new Exception(LanguageUtils.getInstanse()
                    .getLanguageString("磁条卡流程直接不需要走selectApplication接口，请直接联机",
                            "The magnetic stripe card process does not need to take the selectApplication interface directly,Please go online"));
        }
        LogUtil.i(getClass(), "selectApplication " + index);
        // The caller's index is one-based and stored zero-based: index 1 becomes 0, index 3
        // becomes 2.
        pboc.setIUserSel(index - 1);
        pboc.getHandler().sendEmptyMessage(2);
    }


    /**
     * @explain 取消输入密码，暂不支持
     */
    @JavascriptInterface
    public void cancelPinpad() throws Exception {
        throw new Exception(
                LanguageUtils
                        .getInstanse()
                        .getLanguageString(
                                "此接口暂不支持,请使用pinpad模块方法",
                                "This interface is not supported, please use the pinpad module method"));
    }


    /**
     * @explain 传入密码
     * @direction 仅限IC卡流程 并且走完此接口即代表完成输入
     */
    @JavascriptInterface
    public void comfirmPinpad(byte[] pin_key) throws Exception {
        LogUtil.i(getClass(), "进入comfirmPinpad");
        // Only CardType 259 or 260 passes; confirmCardInfo, confirmCerInfo and both online-result
        // methods use the same guard and throw for every other type.
        if (mApp.CardType != 259 && mApp.CardType != 260) {
            throw new Exception(
                    LanguageUtils
                            .getInstanse()
                            .getLanguageString(
                                    "非芯片卡不能走comfirmPinpad接口",
                                    "Non-chip card can not go to comfirmPinpad interface"));
        }
        // Reports online PIN result 0 to the EMV kernel, then posts message 11 to the pboc handler
        // after a 100 ms delay.
        PbocAppActivity.mPosEmv.EmvSetOnlinePinResult(0);
        pboc.getHandler().sendEmptyMessageDelayed(11, 100);
    }

    /**
     * @explain 确认卡信息接口
     * @direction 只有IC 和 QPBOC才需要你去确认
     */
    @JavascriptInterface
    public void confirmCardInfo() throws Exception {
        LogUtil.e(getClass(), "confirmCardInfo");
        if (mApp.CardType != 259 && mApp.CardType != 260) {
            throw new Exception(
                    LanguageUtils
                            .getInstanse()
                            .getLanguageString(
                                    "非芯片卡不能走confirmCardInfo接口",
                                    "The non-chip card cannot walk the confirmCardInfo interface"));
        }
        pboc.getHandler().sendEmptyMessage(5);
    }

    /**
     * @explain 确认证书是否正确接口
     * @direction 只有IC 和 QPBOC才需要你去确认
     */
    @JavascriptInterface
    public void confirmCerInfo() throws Exception {
        if (mApp.CardType != 259 && mApp.CardType != 260) {
            throw new Exception(
                    LanguageUtils
                            .getInstanse()
                            .getLanguageString(
                                    "非芯片卡不能走confirmCerInfo接口",
                                    "Non-chip card cannot walk the confirmCerInfo interface"));
        }
        // Reports certificate check result 0, then posts message 11, the same message
        // comfirmPinpad posts.
        PbocAppActivity.mPosEmv.EmvSetCertVerifyResult(0);
        pboc.getHandler().sendEmptyMessage(11);
    }

    /**
     * @param intentParam 联机处理的数据字段
     */
    @JavascriptInterface
    public void inputOnlineProcessResult(Intent intentParam)
            throws Exception {
        LogUtil.e(getClass(), "inputOnlineProcessResult");
        if (mApp.CardType != 259 && mApp.CardType != 260) {
            throw new Exception(
                    LanguageUtils
                            .getInstanse()
                            .getLanguageString(
                                    "非芯片卡不能走inputOnlineProcessResult接口",
                                    "The non-chip card cannot go to the inputOnlineProcessResult interface"));
        }
        // The response intent is stored before message 9000 is posted, so the handler finds it
        // when it runs.
        pboc.setRespData(intentParam);
        pboc.getHandler().sendEmptyMessage(9000);
    }

    /**
     * @param intentParam 联机处理的数据字段
     * @return int 固定返回0
     */
    @JavascriptInterface
    public int inputOnlineProcessResultSyn(Intent intentParam,
                                           Intent intentResp) throws Exception {
        if (mApp.CardType != 259 && mApp.CardType != 260) {
            throw new Exception(
                    LanguageUtils
                            .getInstanse()
                            .getLanguageString(
                                    "非芯片卡不能走inputOnlineProcessResultSyn接口",
                                    "The chip card cannot leave inputOnlineProcessResultSyn interface"));
        }
        // Unlike inputOnlineProcessResult, nothing is posted: doAfterOnlineProcess runs on the
        // caller's thread with intentResp passed to it, and the method returns 0 every time it
        // does not throw.
        pboc.setRespData(intentParam);
        pboc.doAfterOnlineProcess(intentResp);
        return 0;
    }

    /**
     * @param index 下标
     * @param aid   AID参数
     * @return boolean 返回类型
     */
    @JavascriptInterface
    public boolean updateAID(int index, String aid) throws Exception {
        return writeAid(index, aid);
    }

    /**
     * @param index 下标
     * @param rid   公钥参数
     * @return boolean 返回类型
     */
    @JavascriptInterface
    public boolean updateRID(int index, String rid) throws Exception {
        return writeCapk(index, rid);
    }

    /**
     * @param amount 金额
     */
    @JavascriptInterface
    public void setAmount(int amount) throws Exception {
        // The amount is formatted in decimal, e.g. 1500 becomes "1500", and replaces the amount
        // set by startTransfer.
        String amt = String.format("%d", amount);
        LogUtil.i(getClass(), "设置进入的金额为 " + amt);
        mApp.mCurrTran.setAmt(amt);
        if (NeedGoTo) {
            pboc.getHandler().sendEmptyMessage(3);
        }
    }

    @JavascriptInterface
    public void setAmount(Long amount) throws Exception {
        String amt = String.format("%d", amount);
        LogUtil.i(getClass(), "设置进入的金额为 " + amt);
        mApp.mCurrTran.setAmt(amt);
        if (NeedGoTo) {
            pboc.getHandler().sendEmptyMessage(3);
        }
    }

    @JavascriptInterface
    private boolean writeAid(int index, String data) {
        LogUtil.i(getClass(), "writeAid() >> ");
        LoadParamManage mLoadParamManage = LoadParamManage.getInstance();
        // Two hex characters pack into one byte, rounding up: a 4-character string such as "9F06"
        // gives 2 bytes, a 5-character string gives 3.
        int len = data.length() / 2 + data.length() % 2;
        byte[] bytes = new byte[len];
        BCDASCII.fromASCIIToBCD(data.getBytes(), 0, data.length(), bytes, 0,
                false);
        LogUtil.i(getClass(), "AID[0]" + BCDASCII.bytesToHexString(bytes, len));

        // Returns true only when LoadAIDParam returns 0.
        return (mLoadParamManage.LoadAIDParam(bytes, len) == 0);
    }

    @JavascriptInterface
    private boolean writeCapk(int index, String data) {
        LogUtil.i(getClass(), "writeCapk() >> ");
        LoadParamManage mLoadParamManage = LoadParamManage.getInstance();
        int len = data.length() / 2 + data.length() % 2;
        byte[] bytes = new byte[len];
        BCDASCII.fromASCIIToBCD(data.getBytes(), 0, data.length(), bytes, 0,
                false);
        LogUtil.i(getClass(), "CAPK[0]" + BCDASCII.bytesToHexString(bytes, len));
        // Same packing as writeAid; true only when LoadCAPKParam returns 0.
        return (mLoadParamManage.LoadCAPKParam(bytes, len) == 0);

    }


    /**
     * The merchant and terminal setters only store the value in the shared mTerm record; nothing
     * is sent to the EMV core here.
     */
    @JavascriptInterface
    public void setMerchantName(String merchantName) throws Exception {
        mApp.mTerm.setMerchantName(merchantName);
    }

    @JavascriptInterface
    public void setMerchantId(String merchantId) throws Exception {
        mApp.mTerm.setMerchantId(merchantId);
    }

    @JavascriptInterface
    public void setTerminalId(String terminalId) throws Exception {
        mApp.mTerm.setTermId(terminalId);
    }

    /**
     * 获取各个标签的值
     */
    @JavascriptInterface
    public byte[] getEmvTlvData(int tags) throws Exception {
        // Returns whatever bytes the EMV core holds for the given tag number.
        return PosEmvCoreManager.getDefault().EmvGetTlvData(tags);
    }

    /**
     * 读取电子现金余额
     */
    @JavascriptInterface
    public int readEcBalance() throws Exception {
        // The value from the EMV core is logged and returned unchanged.
        int ret = PosEmvCoreManager.getDefault().EmvReadEcBalance();
        LogUtil.i(getClass(), "读取电子现金余额:" + ret);
        return ret;
    }

    /**
     * 二次认证脚本结果
     */
    @JavascriptInterface
    public byte[] getScriptResult() throws Exception {
        return PosEmvCoreManager.getDefault().EmvGetScriptResult();
    }

    /**
     * 获取终端信息
     */
    @JavascriptInterface
    public PosTermInfo getPosTermInfo() throws Exception {
        return PosEmvCoreManager.getDefault().EmvGetTermInfo();
    }

    /**
     * 设置终端信息
     */
    @JavascriptInterface
    public void setPosTermInfo(PosTermInfo posTermInfo) throws Exception {
        PosEmvCoreManager.getDefault().EmvSetTermInfo(posTermInfo);
    }

    /**
     * 获取终端参数
     */
    @JavascriptInterface
    public PosEmvParam getPosTermPara() throws Exception {
        return PosEmvCoreManager.getDefault().EmvGetTermPara();
    }

    /**
     * 设置终端参数
     */
    @JavascriptInterface
    public void setPosTermPara(PosEmvParam posEmvParam) throws Exception {
        PosEmvCoreManager.getDefault().EmvSetTermPara(posEmvParam);
    }

    /**
     * 删除终端所有Aid参数
     */
    @JavascriptInterface
    public void DelAid() throws Exception {
        // Clears every AID in the EMV core; the AidInit and CapkInit flags that startTransfer
        // checks are not changed here.
        PosEmvCoreManager.getDefault().EmvDelAllTermSptApp();
    }

    /**
     * 删除终端所有公钥
     */
    @JavascriptInterface
    public void DelCapk() throws Exception {
        PosEmvCoreManager.getDefault().EmvDelAllCapk();
    }

    /**
     * Starts at -1; in this class only setLastErrCode changes it, and getLastErrorCode returns the
     * last value set.
     */
    public int lastErrCode = -1;

    @JavascriptInterface
    public int getLastErrorCode() {
        return lastErrCode;
    }

    @JavascriptInterface
    public void setLastErrCode(int lastErrCode) {
        this.lastErrCode = lastErrCode;
    }
}
