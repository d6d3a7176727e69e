package com.tormerix.define;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormerix.log.LogUtil;
import com.tormerix.utils.BCDHelper;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the state of the transaction in progress, plus a few values that are persisted. Most
 * fields live only in this object. The TRK and TAK keys are read from and written to the shared
 * preferences file instead, so they outlive the instance.
 */
public class CurrTranParam {
    private static final String PREFERENCES = "term_file";
    private Context mContext;
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mPrefs;
    /**
     * These are public, static and not final, so any caller can reassign them for every instance.
     * Compare against them, but do not write to them.
     */
    public static int TRAN_TYPE_SALE = 0;
    public static int TRAN_TYPE_BALANCE_INQUIRY = 1;
    private byte[] AuthCode;
    private String AuthRspCode;
    private String F39RetCode;
    private String F63Info;
    private byte[] IssuerScript;
    private byte[] IssuerScript1;
    private byte[] IssuerScript2;
    private byte[] Script;
    private String ServceCondition;
    private String authOrgCode;
    private String authWay;
    private boolean bAcceptBusi;
    private boolean bActiveSignIn;
    private boolean bInterruptBusi;
    private String bankupCardNum;
    private byte[] bbusinessType;
    private byte[] bdataField;
    private byte[] bpinblock;
    private byte[] btak;
    private byte[] btmk;
    private byte[] btpk;
    private byte[] btrack2;
    private byte[] btrack3;
    private byte[] btrk;
    private byte[] bttek;
    private String cardSeqNo;
    private String creditCode;
    private String curBatchNo;
    private int dealOption;
    private int doingViewIndex;
    private String expandMerchant;
    private String field22Value;
    private String field44Value;
    private String flowPrefix;
    private String icResult;
    private int icResultRsp;
    private String idCardNum;
    private boolean isAuthQuery;
    private boolean isFeeSettle;
    private boolean isPrintDetial;
    private boolean isSwipeMoneyOut;
    private String managePwd;
    private String oldBatchNo;
    private String oldBusiDate;
    private String oldTerminalNo;
    private int oldTransType;
    private String oldtransNo;
    private int printFlag;
    private String printbufExt;
    private String pwdInputMsg;
    private int qpbocRet;
    private int qpbocStep;
    private String returnAuthCode;
    private String rspCode;
    private String showTipMessage;
    private boolean standbyFlag;
    private int track2Size;
    private int track3Size;
    private String transAmount;
    private String transFee;
    private String transProcCode;
    private String tsi;
    private String tvr;
    private int viewTitleResId;
    private String wayOfPayFee;
    public byte[] t9F06 = null;
    public byte[] t9F22 = null;
    public byte[] tDF02 = null;
    public byte[] tDF04 = null;
    public byte[] rnd = null;
    public byte encSwitch = 0;
    public boolean isNoPaper = false;
    public boolean isPrinting = false;
    public int capkNum = 0;
    public int aidNum = 0;
    public int aidIndex = 0;
    public String curVersion = "";
    public int batchSendNo = 0;
    public int autoBatchSendNo = 0;
    public int totalBatchNo = 0;
    /**
     * This total is a long, while the running batch amount below is a BigInteger. Converting
     * between the two can lose digits once the value passes Long.MAX_VALUE.
     */
    private long totalBatchAmount = 0L;
    private BigInteger curBatchAmt = new BigInteger("0");
    /**
     * The batch counters and totals are kept as decimal strings that start at "0". Callers must
     * parse them before doing arithmetic and format them back afterwards.
     */
    private String forwardTransTotalNum = "0";
    private String forwardTransTotalAmt = "0";
    private String backwardTransTotalNum = "0";
    private String backwardTransTotalAmt = "0";
    private String wdebitTotalNum = "0";
    private String wdebitTotalAmt = "0";
    private String wcreditTotalNum = "0";
    private String wcreditTotalAmt = "0";
    private int totalMagOfflineNo = 0;
    private int totalICOfflineNo = 0;
    private String cardType = "";
    private String transNo = "";
    private String cardNo = "";
    private String transAmt = "";
    public int magSuccessNum = 0;
    private int noticyCardType = 0;
    private int CAPKIndex = 0;
    private int AIDIndex = 0;
    private boolean isCashCollection = false;
    private int type = 0;
    private int curOfflineRecordIndex = 0;
    private boolean isScriptUpload = false;
    private boolean isRevoke = false;
    private boolean isOffline = false;
    private boolean hasSetOffline = false;
    private boolean isSettle = false;
    private int media = ConstParam.BUSI_MAG;
    private String fieldConfTag = "";
    private HashMap<String, String> fieldMap = null;
    private int idx = 0;
    private int dataFieldSize = 0;
    private String cardNumber = "";
    private String payType = "0";
    private boolean manulCard = false;
    private String amt = "0.00";
    private int pinSize = 0;
    private int status = 0;
    private int passwdLength = 0;
    private InputPBOCInitData card_device = null;
    private int swipeCardType = 0;
    private String viewTitle = "";
    private String cardExpDate = "";
    private int reprintFlag = 0;
    private String field23 = null;
    private String field24 = null;
    private String field35 = null;
    private String field36 = null;
    private String field55 = null;
    private String field39 = null;
    private String field49 = null;
    private String field62 = null;
    private int readcount = 1;
    private boolean bEleSign = false;
    private String eleFileName = null;
    String pinKey = "00000000";
    String MACKey = "00000000";
    String DataKey = "00000000";
    private String authorization_code = "";
    private String trans_time = null;
    private String reference_Code = "";
    private String reference_Code_Confirm = null;
    private String ticket_no = "000001";
    private String iss_desc = null;
    private String bash_num = null;
    private String serial_num = null;
    private String original_sn = null;
    private String vocher = null;
    private String balance = "";
    private String oldRefNo = "";
    private String oldAuthVoucher = "";
    private boolean merchant_queryIsSuccess = false;
    private int verifyType = 0;
    private int verifyLen = 0;
    private String amtAuthQuery = "0.00";
    private boolean signIsSuccess = false;
    private int startInstallyReverse = 0;
    private String offlineRefundTime = "";
    private String editLineString = "";
    private int isBack2GradeMenu = 0;
    private boolean isInputPwdView = false;
    private boolean bForceOnline = false;
    private int pbocFlowFlag = 0;
    private boolean bTransfer = false;
    private boolean bSupportEc = false;
    private boolean bEcBusiness = false;
    private boolean bHasUseCard = false;
    private boolean bNeedAmt = true;
    private boolean isFallBack = false;
    private byte referenceFlag = 0;
    private String DateTime = "";
    private List<String> detailInquiryInfo = null;
    private int nextTradecnt = 0;
    /**
     * This has a fixed capacity of 10 slots, which setNextTradeList indexes directly. nextTradecnt
     * is stored separately and is not checked against this length.
     */
    private int[] nextTradeList = new int[10];
    private int curViewIndex = 0;
    /**
     * This has a fixed capacity of 20 entries. setFlowViews copies into this same array rather
     * than replacing it.
     */
    private String[] flowViews = new String[20];
    private String canChargeAmt = "0";
    private boolean isSameBusiness = false;
    private String upCardTime = "";
    private int adjustType = 0;
    private String svrBankCode = "";
    private String svrMerchantId = "";
    private String svrTerminalId = "";
    private String svrQrCode = "";
    private String cardholderMesType = "01";
    private String cardholderMesContent = "123456789087654321";
    private String orderCode = "";
    private String cvn2 = "";
    private String IdentityLastSixMes = "";
    private String cardTel = "";
    private String cardname = "";
    private String goodsCode = "goodscode";
    private String exchageIntegral = "0000000000";
    private String selfPayAccount = "000000000000";
    private String ATC = null;
    private String stageNum = null;
    private byte[] receiveInfo = null;
    private byte[] RID = null;
    private byte[] capkIndex = null;
    private byte[] capkexpiry = null;
    private String terTmpNum = "";
    private int dealtype = 0;
    private String batchSendf61 = null;
    private String curTransData = null;
    private String curTransTime = null;
    private String fundRRN = "";
    private String fundOrderNum = "";

    /**
     * Opens the preferences file in private mode and keeps a single editor for the life of the
     * object. Every persisted setter reuses that editor and commits through it.
     */
    public CurrTranParam(Context context) {
        this.mContext = context;
        this.mPrefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        this.mEditor = this.mPrefs.edit();
    }

    public int getPasswdLength() {
        return this.passwdLength;
    }

    public void setPasswdLength(int passwdLength) {
        this.passwdLength = passwdLength;
    }

    public String getOldRefNo() {
        return this.oldRefNo;
    }

    public void setOldRefNo(String oldRefNo) {
        this.oldRefNo = oldRefNo;
    }

    public String getOldAuthVoucher() {
        return this.oldAuthVoucher;
    }

    public void setOldAuthVoucher(String oldAuthVoucher) {
        this.oldAuthVoucher = oldAuthVoucher;
    }

    public boolean isMerchant_queryIsSuccess() {
        return this.merchant_queryIsSuccess;
    }

    public void setMerchant_queryIsSuccess(boolean merchant_queryIsSuccess) {
        this.merchant_queryIsSuccess = merchant_queryIsSuccess;
    }

    public boolean isCashCollection() {
        return this.isCashCollection;
    }

    public void setCashCollection(boolean isCashCollection) {
        this.isCashCollection = isCashCollection;
    }

    public String getOfflineRefundTime() {
        return this.offlineRefundTime;
    }

    public void setOfflineRefundTime(String offlineRefundTime) {
        this.offlineRefundTime = offlineRefundTime;
    }

    public int getStartInstallyReverseType() {
        return this.startInstallyReverse;
    }

    public void setStartInstallyReverseType(int startInstallyReverse) {
        this.startInstallyReverse = startInstallyReverse;
    }

    public boolean isSignIsSuccess() {
        return this.signIsSuccess;
    }

    public void setSignIsSuccess(boolean signIsSuccess) {
        this.signIsSuccess = signIsSuccess;
    }

    public String getEditLineString() {
        return this.editLineString;
    }

    public void setEditLineString(String editLineString) {
        this.editLineString = editLineString;
    }

    public String getAmtAuthQuery() {
        return this.amtAuthQuery;
    }

    public void setAmtAuthQuery(String amtAuthQuery) {
        this.amtAuthQuery = amtAuthQuery;
    }

    public String getReturnAuthCode() {
        return this.returnAuthCode;
    }

    public void setReturnAuthCode(String returnAuthCode) {
        this.returnAuthCode = returnAuthCode;
    }

    public boolean isInputPwdView() {
        return this.isInputPwdView;
    }

    public void setInputPwdView(boolean isInputPwdView) {
        this.isInputPwdView = isInputPwdView;
    }

    public int isBack2GradeMenu() {
        return this.isBack2GradeMenu;
    }

    public void setBack2GradeMenu(int isBack2GradeMenu) {
        this.isBack2GradeMenu = isBack2GradeMenu;
    }

    public boolean isAuthQuery() {
        return this.isAuthQuery;
    }

    public void setAuthQuery(boolean isAuthQuery) {
        this.isAuthQuery = isAuthQuery;
    }

    public String getOldtransNo() {
        return this.oldtransNo;
    }

    public void setOldtransNo(String oldtransNo2) {
        this.oldtransNo = oldtransNo2;
    }

    public byte[] getReceiveInfo() {
        return this.receiveInfo;
    }

    public void setReceiveInfo(byte[] receiveInfo2) {
        this.receiveInfo = receiveInfo2;
    }

    public String getTerTmpNum() {
        return this.terTmpNum;
    }

    public void setTerTmpNum(String terTmpNum2) {
        this.terTmpNum = terTmpNum2;
    }

    public long getTotalBatchAmount() {
        return this.totalBatchAmount;
    }

    public void setTotalBatchAmount(long totalBatchAmount2) {
        this.totalBatchAmount = totalBatchAmount2;
    }

    /**
     * Returns the stored BigInteger. BigInteger is immutable, so sharing the reference is
     * harmless.
     */
    public BigInteger getCurBatchAmt() {
        return this.curBatchAmt;
    }

    public void setCurBatchAmt(BigInteger curBatchAmt2) {
        this.curBatchAmt = curBatchAmt2;
    }

    public int getTotalMagOfflineNo() {
        return this.totalMagOfflineNo;
    }

    public void setTotalMagOfflineNo(int totalMagOfflineNo2) {
        this.totalMagOfflineNo = totalMagOfflineNo2;
    }

    public int getTotalICOfflineNo() {
        return this.totalICOfflineNo;
    }

    public void setTotalICOfflineNo(int totalICOfflineNo2) {
        this.totalICOfflineNo = totalICOfflineNo2;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type2) {
        this.type = type2;
    }

    public int getIdx() {
        return this.idx;
    }

    public void setIdx(int idx2) {
        this.idx = idx2;
    }

    public String getRspCode() {
        return this.rspCode;
    }

    public void setRspCode(String rspCode2) {
        this.rspCode = rspCode2;
    }

    public int getDataFieldSize() {
        return this.dataFieldSize;
    }

    public void setDataFieldSize(int dataFieldSize2) {
        this.dataFieldSize = dataFieldSize2;
    }

    /**
     * Returns the internal array itself, not a copy. Changes the caller makes to it show up in
     * this object.
     */
    public byte[] getDataField() {
        return this.bdataField;
    }

    /**
     * Stores a private copy, so later changes to the caller's array do not leak in. A null
     * argument throws NullPointerException because of the length read.
     */
    public void setDataField(byte[] dataField2) {
        this.bdataField = new byte[dataField2.length];
        System.arraycopy(dataField2, 0, this.bdataField, 0, dataField2.length);
    }

    public String getPaytype() {
        return this.payType;
    }

    public void setPaytype(String payType2) {
        this.payType = payType2;
    }

    public String getCardNumber() {
        return this.cardNumber;
    }

    public void setCardNumber(String cardNumber2) {
        this.cardNumber = cardNumber2;
    }

    public boolean isManulCard() {
        return this.manulCard;
    }

    public void setManulCard(boolean manulCard2) {
        this.manulCard = manulCard2;
    }

    public String getAmt() {
        return this.amt;
    }

    public void setAmt(String amt2) {
        this.amt = amt2;
    }

    public int getPinSize() {
        return this.pinSize;
    }

    public void setPinSize(int pinSize2) {
        this.pinSize = pinSize2;
    }

    /**
     * Returns the internal array itself, not a copy.
     */
    public byte[] getPinblock() {
        return this.bpinblock;
    }

    /**
     * Stores a private copy of the PIN block. Passing null throws NullPointerException; unlike
     * setTrack2, null does not clear the field.
     */
    public void setPinblock(byte[] pinblock) {
        this.bpinblock = new byte[pinblock.length];
        System.arraycopy(pinblock, 0, this.bpinblock, 0, pinblock.length);
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status2) {
        this.status = status2;
    }

    public int getSwipeCardType() {
        return this.swipeCardType;
    }

    public void setSwipeCardType(int swipeCardType2) {
        this.swipeCardType = swipeCardType2;
    }

    public String getViewTitle() {
        return this.viewTitle;
    }

    public void setViewTitle(String viewTitle2) {
        this.viewTitle = viewTitle2;
    }

    public int getViewTitleResId() {
        return this.viewTitleResId;
    }

    public void setViewTitleResId(int viewTitleResId2) {
        this.viewTitleResId = viewTitleResId2;
    }

    public String getCardExpDate() {
        return this.cardExpDate;
    }

    public void setCardExpDate(String cardExpDate2) {
        this.cardExpDate = cardExpDate2;
    }

    public int getReprintFlag() {
        return this.reprintFlag;
    }

    public void setReprintFlag(int reprintFlag2) {
        this.reprintFlag = reprintFlag2;
    }

    public byte[] getTrack2() {
        return this.btrack2;
    }

    /**
     * A null argument clears the stored track. Any other value is copied, so the caller keeps
     * ownership of its own array.
     */
    public void setTrack2(byte[] track2) {
        if (track2 == null) {
            this.btrack2 = null;
            return;
        }
        this.btrack2 = new byte[track2.length];
        System.arraycopy(track2, 0, this.btrack2, 0, track2.length);
    }

    public int getTrack2Size() {
        return this.track2Size;
    }

    /**
     * This size is stored independently of btrack2. Nothing here keeps it equal to the array
     * length, so callers must set both.
     */
    public void setTrack2Size(int track2Size2) {
        this.track2Size = track2Size2;
    }

    public byte[] getTrack3() {
        return this.btrack3;
    }

    /**
     * Same contract as setTrack2: null clears the field, and a non-null value is copied.
     */
    public void setTrack3(byte[] track3) {
        if (track3 == null) {
            this.btrack3 = null;
            return;
        }
        this.btrack3 = new byte[track3.length];
        System.arraycopy(track3, 0, this.btrack3, 0, track3.length);
    }

    public int getTrack3Size() {
        return this.track3Size;
    }

    public void setTrack3Size(int track3Size2) {
        this.track3Size = track3Size2;
    }

    public byte[] getBusinessType() {
        return this.bbusinessType;
    }

    /**
     * Copies the input array. A null argument throws NullPointerException.
     */
    public void setBusinessType(byte[] businessType) {
        this.bbusinessType = new byte[businessType.length];
        System.arraycopy(businessType, 0, this.bbusinessType, 0, businessType.length);
    }

    public byte[] getTTEK() {
        return this.bttek;
    }

    /**
     * Copies the input array; a null argument throws. The getter hands back the internal array.
     */
    public void setTTEK(byte[] TEK) {
        this.bttek = new byte[TEK.length];
        System.arraycopy(TEK, 0, this.bttek, 0, TEK.length);
    }

    public byte[] getTMK() {
        return this.btmk;
    }

    /**
     * Copies the input array; a null argument throws. The getter hands back the internal array.
     */
    public void setTMK(byte[] TMK) {
        this.btmk = new byte[TMK.length];
        System.arraycopy(TMK, 0, this.btmk, 0, TMK.length);
    }

    public byte[] getTPK() {
        return this.btpk;
    }

    /**
     * Copies the input array; a null argument throws. The getter hands back the internal array.
     */
    public void setTPK(byte[] TPK) {
        this.btpk = new byte[TPK.length];
        System.arraycopy(TPK, 0, this.btpk, 0, TPK.length);
    }

    /**
     * Reads from the "TRK" preference, not from the btrk field, so the value survives a restart.
     * If nothing was ever stored, an empty string goes to StrToBCD. The log line records only the
     * length, not the value.
     */
    public byte[] getTRK() {
        String strTrk = this.mPrefs.getString("TRK", "");
        LogUtil.i(CurrTranParam.class, "getTRK len:" + strTrk.length());
        return BCDHelper.StrToBCD(strTrk);
    }

    /**
     * Persists the key as a string under "TRK" and uses commit(), which writes synchronously
     * before returning. This means a getTRK call that follows sees the new value. A null argument
     * throws before anything is written. The conversion runs twice; the first result is used only
     * for the length log.
     */
    public void setTRK(byte[] TRK) {
        String strTrk = BCDHelper.bcdToString(TRK, 0, TRK.length);
        LogUtil.i(CurrTranParam.class, "setTRK len:" + strTrk.length());
        this.mEditor.putString("TRK", BCDHelper.bcdToString(TRK, 0, TRK.length));
        this.mEditor.commit();
    }

    /**
     * Reads from the "TAK" preference. If the stored string is empty, a fixed default string of 24
     * characters is converted instead, so the result is never built from an empty string. Only the
     * length is logged.
     */
    public byte[] getTAK() {
        String strMac = this.mPrefs.getString("TAK", "");
        int lenMac = strMac.length();
        LogUtil.i(CurrTranParam.class, "getTAK: MAC len = " + lenMac);
        if (strMac.length() <= 0) {
            strMac = "000000000000000000000000";
        }
        return BCDHelper.StrToBCD(strMac);
    }

    /**
     * Persists under "TAK" with a synchronous commit(), so getTAK sees the new value right away. A
     * null argument throws NullPointerException. Like setTRK, the conversion runs twice and only
     * the first result is logged.
     */
    public void setTAK(byte[] TAK) {
        String strMac = BCDHelper.bcdToString(TAK, 0, TAK.length);
        LogUtil.i(CurrTranParam.class, "setTAK len:" + strMac.length());
        this.mEditor.putString("TAK", BCDHelper.bcdToString(TAK, 0, TAK.length));
        this.mEditor.commit();
    }

    public String getAuthorizationCode() {
        return this.authorization_code;
    }

    public void setAuthorizationCode(String authorization_code2) {
        this.authorization_code = authorization_code2;
    }

    public String getTranTime() {
        return this.trans_time;
    }

    public void setTranTime(String trans_time2) {
        this.trans_time = trans_time2;
    }

    public String getReferenceCodeConfirm() {
        return this.reference_Code_Confirm;
    }

    public void setReferenceCodeConfirm(String reference_Code2) {
        this.reference_Code_Confirm = reference_Code2;
    }

    public String getReferenceCode() {
        return this.reference_Code;
    }

    public void setReferenceCode(String reference_Code2) {
        this.reference_Code = reference_Code2;
    }

    public String getExpandMerchant() {
        return this.expandMerchant;
    }

    public void setExpandMerchant(String expandMerchant2) {
        this.expandMerchant = expandMerchant2;
    }

    public String getFundOrderNum() {
        return this.fundOrderNum;
    }

    public void setFundOrderNum(String fundOrderNum2) {
        this.fundOrderNum = fundOrderNum2;
    }

    public String getFunRRN() {
        return this.fundRRN;
    }

    public void SetFunRRN(String fundRRN2) {
        this.fundRRN = fundRRN2;
    }

    public String getBashnum() {
        return this.bash_num;
    }

    public void setBashnum(String bash_num2) {
        this.bash_num = bash_num2;
    }

    public String getSerialnum() {
        return this.serial_num;
    }

    public void setSerialnum(String serial_num2) {
        this.serial_num = serial_num2;
    }

    public String getOriginalSn() {
        return this.original_sn;
    }

    public void setOriginalSn(String original_sn2) {
        this.original_sn = original_sn2;
    }

    public void setVoucher(String voucher) {
        this.vocher = voucher;
    }

    public String getVoucher() {
        return this.vocher;
    }

    public String getTransFee() {
        return this.transFee;
    }

    public void setTransFee(String transFee2) {
        this.transFee = transFee2;
    }

    public String getIdCardNum() {
        return this.idCardNum;
    }

    public void setIdCardNum(String idCardNum2) {
        this.idCardNum = idCardNum2;
    }

    public String getBalance() {
        return this.balance;
    }

    public void setBalance(String balance2) {
        this.balance = balance2;
    }

    public boolean isPrintDetial() {
        return this.isPrintDetial;
    }

    public void setPrintDetial(boolean isPrintDetial2) {
        this.isPrintDetial = isPrintDetial2;
    }

    public String getAuthWay() {
        return this.authWay;
    }

    public void setAuthWay(String authWay2) {
        this.authWay = authWay2;
    }

    public String getAuthOrgCode() {
        return this.authOrgCode;
    }

    public void setAuthOrgCode(String authOrgCode2) {
        this.authOrgCode = authOrgCode2;
    }

    public String getOldBusiDate() {
        return this.oldBusiDate;
    }

    public void setOldBusiDate(String oldBusiDate2) {
        this.oldBusiDate = oldBusiDate2;
    }

    public int getMedia() {
        return this.media;
    }

    public void setMedia(int media2) {
        this.media = media2;
    }

    public String getFieldConfTag() {
        return this.fieldConfTag;
    }

    public void setFieldConfTag(String fieldConfTag2) {
        this.fieldConfTag = fieldConfTag2;
    }

    public boolean isRevoke() {
        return this.isRevoke;
    }

    public void setRevoke(boolean isRevoke2) {
        this.isRevoke = isRevoke2;
    }

    /**
     * Returns the stored map reference. Callers that change it are changing this object's state.
     */
    public HashMap<String, String> getFieldMap() {
        return this.fieldMap;
    }

    /**
     * Stores the reference as given, without copying. A null argument is accepted, and getFieldMap
     * will then return null.
     */
    public void setFieldMap(HashMap<String, String> fieldMap2) {
        this.fieldMap = fieldMap2;
    }

    /**
     * Returns the internal 20-slot array, not a copy.
     */
    public String[] getFlowViews() {
        return this.flowViews;
    }

    /**
     * Copies element by element into the fixed array. Input longer than 20 throws
     * ArrayIndexOutOfBoundsException after the first 20 are written. Shorter input leaves the
     * later slots holding their earlier values rather than clearing them. A null argument throws
     * NullPointerException.
     */
    public void setFlowViews(String[] flowViews2) {
        for (int i = 0; i < flowViews2.length; i++) {
            this.flowViews[i] = flowViews2[i];
        }
    }

    public String getManagePwd() {
        return this.managePwd;
    }

    public void setManagePwd(String managePwd2) {
        this.managePwd = managePwd2;
    }

    public String getFlowPrefix() {
        return this.flowPrefix;
    }

    public void setFlowPrefix(String flowPrefix2) {
        this.flowPrefix = flowPrefix2;
    }

    public boolean isOffline() {
        return this.isOffline;
    }

    public void setOffline(boolean isOffline2) {
        this.isOffline = isOffline2;
    }

    public boolean isSettle() {
        return this.isSettle;
    }

    /**
     * Named setisSettle, not setSettle; callers must use this exact spelling.
     */
    public void setisSettle(boolean isSettle2) {
        this.isSettle = isSettle2;
    }

    public String getCreditCode() {
        return this.creditCode;
    }

    public void setCreditCode(String creditCode2) {
        this.creditCode = creditCode2;
    }

    public String getWayOfPayFee() {
        return this.wayOfPayFee;
    }

    public void setWayOfPayFee(String wayOfPayFee2) {
        this.wayOfPayFee = wayOfPayFee2;
    }

    public String getIcResult() {
        return this.icResult;
    }

    public void setIcResult(String icResult2) {
        this.icResult = icResult2;
    }

    public boolean isbForceOnline() {
        return this.bForceOnline;
    }

    public void setbForceOnline(boolean bForceOnline2) {
        this.bForceOnline = bForceOnline2;
    }

    public int getPbocFlowFlag() {
        return this.pbocFlowFlag;
    }

    public void setPbocFlowFlag(int pbocFlowFlag2) {
        this.pbocFlowFlag = pbocFlowFlag2;
    }

    public int getOldTransType() {
        return this.oldTransType;
    }

    public void setOldTransType(int oldTransType2) {
        this.oldTransType = oldTransType2;
    }

    public String getCardHolderMesContent() {
        return this.cardholderMesContent;
    }

    public void setCardHolderMesContent(String cardHolderMesContent) {
        this.cardholderMesContent = cardHolderMesContent;
    }

    public String getCardHolderMesType() {
        return this.cardholderMesType;
    }

    public void setCardHolderMesType(String cardHolderMesType) {
        this.cardholderMesType = cardHolderMesType;
    }

    public String getGoodsCode() {
        return this.goodsCode;
    }

    public void setGoodsCode(String goodsCode2) {
        this.goodsCode = goodsCode2;
    }

    public String getExchangeIntegral() {
        return this.exchageIntegral;
    }

    public void setExchangeIntegral(String exchageIntegral2) {
        this.exchageIntegral = exchageIntegral2;
    }

    public String getSelfPayAccount() {
        return this.selfPayAccount;
    }

    public void setSelfPayAccount(String selfPayAccount2) {
        this.selfPayAccount = selfPayAccount2;
    }

    public String getPINKey() {
        return this.pinKey;
    }

    public void setPINKey(String PinKey) {
        this.pinKey = PinKey;
    }

    public String getMACKey() {
        return this.MACKey;
    }

    public void setMACKey(String MACKey2) {
        this.MACKey = MACKey2;
    }

    public String getDataKey() {
        return this.DataKey;
    }

    public void setDataKey(String DataKey2) {
        this.DataKey = DataKey2;
    }

    public String getOrderCode() {
        return this.orderCode;
    }

    public void setOrderCode(String orderCode2) {
        this.orderCode = orderCode2;
    }

    public String getCVN2() {
        return this.cvn2;
    }

    public void setCVN2(String cvn22) {
        this.cvn2 = cvn22;
    }

    public String getIdenLSixMes() {
        return this.IdentityLastSixMes;
    }

    public void setIdenLSixMes(String idenLSixMes) {
        this.IdentityLastSixMes = idenLSixMes;
    }

    public String getCardTel() {
        return this.cardTel;
    }

    public void setCardTel(String cardTel2) {
        this.cardTel = cardTel2;
    }

    public String getCardName() {
        return this.cardname;
    }

    public void setCardName(String cardname2) {
        this.cardname = cardname2;
    }

    public byte[] getIssuerScript() {
        return this.IssuerScript;
    }

    /**
     * Unlike the key and track setters, this keeps the caller's array reference without copying.
     * Changes the caller makes afterwards show up here.
     */
    public void setIssuerScript(byte[] issuserScript) {
        this.IssuerScript = issuserScript;
    }

    public byte[] getIssuerScript1() {
        return this.IssuerScript1;
    }

    /**
     * Keeps the caller's array reference, with no copy.
     */
    public void setIssuerScript1(byte[] issuserScript1) {
        this.IssuerScript1 = issuserScript1;
    }

    public byte[] getIssuerScript2() {
        return this.IssuerScript2;
    }

    /**
     * Keeps the caller's array reference, with no copy.
     */
    public void setIssuerScript2(byte[] issuserScript2) {
        this.IssuerScript2 = issuserScript2;
    }

    public String getATC() {
        return this.ATC;
    }

    public void setATC(String ATC2) {
        this.ATC = ATC2;
    }

    public String getStageNum() {
        return this.stageNum;
    }

    public void setStageNum(String snum) {
        this.stageNum = snum;
    }

    public int getDealtype() {
        return this.dealtype;
    }

    public void setDealtype(int dealtype2) {
        this.dealtype = dealtype2;
    }

    public int getCAPKIndex() {
        return this.CAPKIndex;
    }

    public void setCAPKIndex(int cAPKIndex) {
        this.CAPKIndex = cAPKIndex;
    }

    public int getAIDIndex() {
        return this.AIDIndex;
    }

    public void setAIDIndex(int aIDIndex) {
        this.AIDIndex = aIDIndex;
    }

    public String getPwdInputMsg() {
        return this.pwdInputMsg;
    }

    public void setPwdInputMsg(String pwdInputMsg2) {
        this.pwdInputMsg = pwdInputMsg2;
    }

    public String getAuthRspCode() {
        return this.AuthRspCode;
    }

    public void setAuthRspCode(String rspcode) {
        this.AuthRspCode = rspcode;
    }

    public byte[] getScript() {
        return this.Script;
    }

    /**
     * Keeps the caller's array reference, with no copy.
     */
    public void setScript(byte[] script) {
        this.Script = script;
    }

    public byte[] getAuthCode() {
        return this.AuthCode;
    }

    /**
     * Keeps the caller's array reference, with no copy.
     */
    public void setAuthCode(byte[] authCode) {
        this.AuthCode = authCode;
    }

    public boolean isbSupportEc() {
        return this.bSupportEc;
    }

    public void setbSupportEc(boolean bSupportEc2) {
        this.bSupportEc = bSupportEc2;
    }

    public boolean isbHasUseCard() {
        return this.bHasUseCard;
    }

    public void setbHasUseCard(boolean bHasUseCard2) {
        this.bHasUseCard = bHasUseCard2;
    }

    public byte getReferenceFlag() {
        return this.referenceFlag;
    }

    public void setReferenceFlag(byte referenceFlag2) {
        this.referenceFlag = referenceFlag2;
    }

    public String getDateTime() {
        return this.DateTime;
    }

    public void setDateTime(String dateTime) {
        this.DateTime = dateTime;
    }

    public boolean isbNeedAmt() {
        return this.bNeedAmt;
    }

    public void setbNeedAmt(boolean bNeedAmt2) {
        this.bNeedAmt = bNeedAmt2;
    }

    public String getShowTipMessage() {
        return this.showTipMessage;
    }

    public void setShowTipMessage(String showTipMessage2) {
        this.showTipMessage = showTipMessage2;
    }

    public List<String> getDetailInquiryInfo() {
        return this.detailInquiryInfo;
    }

    public void setDetailInquiryInfo(List<String> detailInquiryInfo2) {
        this.detailInquiryInfo = detailInquiryInfo2;
    }

    public boolean isFallBack() {
        return this.isFallBack;
    }

    public void setFallBack(boolean isFallBack2) {
        this.isFallBack = isFallBack2;
    }

    public String getOldBatchNo() {
        return this.oldBatchNo;
    }

    public void setOldBatchNo(String oldBatchNo2) {
        this.oldBatchNo = oldBatchNo2;
    }

    public int getPrintFlag() {
        return this.printFlag;
    }

    public void setPrintFlag(int printFlag2) {
        this.printFlag = printFlag2;
    }

    public String getF63Info() {
        return this.F63Info;
    }

    public void setF63Info(String f63Info) {
        this.F63Info = f63Info;
    }

    public String getTransProcCode() {
        return this.transProcCode;
    }

    public void setTransProcCode(String transProcCode2) {
        this.transProcCode = transProcCode2;
    }

    public String getSeverceCondition() {
        return this.ServceCondition;
    }

    public void setSeverceCondition(String severceCondition) {
        this.ServceCondition = severceCondition;
    }

    public String getTransAmount() {
        return this.transAmount;
    }

    public void setTransAmount(String transAmount2) {
        this.transAmount = transAmount2;
    }

    public int getDealOption() {
        return this.dealOption;
    }

    public void setDealOption(int dealOption2) {
        this.dealOption = dealOption2;
    }

    public boolean isbAcceptBusi() {
        return this.bAcceptBusi;
    }

    public void setbAcceptBusi(boolean bAcceptBusi2) {
        this.bAcceptBusi = bAcceptBusi2;
    }

    public String getPrintbufExt() {
        return this.printbufExt;
    }

    public void setPrintbufExt(String printbufExt2) {
        this.printbufExt = printbufExt2;
    }

    public int getNextTradecnt() {
        return this.nextTradecnt;
    }

    public void setNextTradecnt(int nextTradecnt2) {
        this.nextTradecnt = nextTradecnt2;
    }

    /**
     * Returns the internal 10-slot array. Only the first nextTradecnt entries are meaningful if
     * callers keep that count in step.
     */
    public int[] getNextTradeList() {
        return this.nextTradeList;
    }

    /**
     * Writes a single slot. The index must be between 0 and 9, or ArrayIndexOutOfBoundsException
     * is thrown. The count in nextTradecnt is not updated here.
     */
    public void setNextTradeList(int index, int tranType) {
        this.nextTradeList[index] = tranType;
    }

    public int getCurViewIndex() {
        return this.curViewIndex;
    }

    public void setCurViewIndex(int curViewIndex2) {
        this.curViewIndex = curViewIndex2;
    }

    public String getCardType() {
        return this.cardType;
    }

    public void setCardType(String cardType2) {
        this.cardType = cardType2;
    }

    public String getTransNo() {
        return this.transNo;
    }

    public void setTransNo(String transNo2) {
        this.transNo = transNo2;
    }

    public String getCardNo() {
        return this.cardNo;
    }

    public void setCardNo(String cardNo2) {
        this.cardNo = cardNo2;
    }

    public String getTransAmt() {
        return this.transAmt;
    }

    public void setTransAmt(String transAmt2) {
        this.transAmt = transAmt2;
    }

    public String getCanChargeAmt() {
        return this.canChargeAmt;
    }

    public void setCanChargeAmt(String canChargeAmt2) {
        this.canChargeAmt = canChargeAmt2;
    }

    public String getBankupCardNum() {
        return this.bankupCardNum;
    }

    public void setBankupCardNum(String bankupCardNum2) {
        this.bankupCardNum = bankupCardNum2;
    }

    public boolean isSameBusiness() {
        return this.isSameBusiness;
    }

    public void setSameBusiness(boolean isSameBusiness2) {
        this.isSameBusiness = isSameBusiness2;
    }

    public String getField44Value() {
        return this.field44Value;
    }

    public void setField44Value(String field44Value2) {
        this.field44Value = field44Value2;
    }

    public boolean isSwipeMoneyOut() {
        return this.isSwipeMoneyOut;
    }

    public void setSwipeMoneyOut(boolean isSwipeMoneyOut2) {
        this.isSwipeMoneyOut = isSwipeMoneyOut2;
    }

    public String getCardSeqNo() {
        return this.cardSeqNo;
    }

    public void setCardSeqNo(String cardSeqNo2) {
        this.cardSeqNo = cardSeqNo2;
    }

    public String getOldTerminalNo() {
        return this.oldTerminalNo;
    }

    public void setOldTerminalNo(String oldTerminalNo2) {
        this.oldTerminalNo = oldTerminalNo2;
    }

    public String getField23() {
        return this.field23;
    }

    public void setField23(String field23) {
        this.field23 = field23;
    }

    public String getField24() {
        return this.field24;
    }

    public void setField24(String field24) {
        this.field24 = field24;
    }

    public String getField35() {
        return this.field35;
    }

    public void setField35(String field35) {
        this.field35 = field35;
    }

    public String getField36() {
        return this.field36;
    }

    public void setField36(String field36) {
        this.field36 = field36;
    }

    public String getField39() {
        return this.field39;
    }

    public void setField39(String field39) {
        this.field39 = field39;
    }

    public String getField49() {
        return this.field49;
    }

    public void setField49(String field49) {
        this.field49 = field49;
    }

    public String getField55() {
        return this.field55;
    }

    public void setField55(String field55) {
        this.field55 = field55;
    }

    public String getField62() {
        return this.field62;
    }

    public void setField62(String field62) {
        this.field62 = field62;
    }

    public boolean isHasSetOffline() {
        return this.hasSetOffline;
    }

    public void setHasSetOffline(boolean hasSetOffline2) {
        this.hasSetOffline = hasSetOffline2;
    }

    public int getAdjustType() {
        return this.adjustType;
    }

    public void setAdjustType(int adjustType2) {
        this.adjustType = adjustType2;
    }

    public boolean isScriptUpload() {
        return this.isScriptUpload;
    }

    public void setScriptUpload(boolean isScriptUpload2) {
        this.isScriptUpload = isScriptUpload2;
    }

    public int getCurOfflineRecordIndex() {
        return this.curOfflineRecordIndex;
    }

    public void setCurOfflineRecordIndex(int curOfflineRecordIndex2) {
        this.curOfflineRecordIndex = curOfflineRecordIndex2;
    }

    public int getIcResultRsp() {
        return this.icResultRsp;
    }

    public void setIcResultRsp(int icResultRsp2) {
        this.icResultRsp = icResultRsp2;
    }

    public String getForwardTransTotalNum() {
        return this.forwardTransTotalNum;
    }

    public void setForwardTransTotalNum(String forwardTransTotalNum2) {
        this.forwardTransTotalNum = forwardTransTotalNum2;
    }

    public String getForwardTransTotalAmt() {
        return this.forwardTransTotalAmt;
    }

    public void setForwardTransTotalAmt(String forwardTransTotalAmt2) {
        this.forwardTransTotalAmt = forwardTransTotalAmt2;
    }

    public String getBackwardTransTotalNum() {
        return this.backwardTransTotalNum;
    }

    public void setBackwardTransTotalNum(String backwardTransTotalNum2) {
        this.backwardTransTotalNum = backwardTransTotalNum2;
    }

    public String getBackwardTransTotalAmt() {
        return this.backwardTransTotalAmt;
    }

    public void setBackwardTransTotalAmt(String backwardTransTotalAmt2) {
        this.backwardTransTotalAmt = backwardTransTotalAmt2;
    }

    public String getWdebitTotalNum() {
        return this.wdebitTotalNum;
    }

    public void setWdebitTotalNum(String wdebitTotalNum2) {
        this.wdebitTotalNum = wdebitTotalNum2;
    }

    public String getWdebitTotalAmt() {
        return this.wdebitTotalAmt;
    }

    public void setWdebitTotalAmt(String wdebitTotalAmt2) {
        this.wdebitTotalAmt = wdebitTotalAmt2;
    }

    public String getWcreditTotalNum() {
        return this.wcreditTotalNum;
    }

    public void setWcreditTotalNum(String wcreditTotalNum2) {
        this.wcreditTotalNum = wcreditTotalNum2;
    }

    public String getWcreditTotalAmt() {
        return this.wcreditTotalAmt;
    }

    public void setWcreditTotalAmt(String wcreditTotalAmt2) {
        this.wcreditTotalAmt = wcreditTotalAmt2;
    }

    public String getBatchSendF61() {
        return this.batchSendf61;
    }

    public void setBatchSendF61(String batchSendF61) {
        this.batchSendf61 = batchSendF61;
    }

    public int getNoticyCardType() {
        return this.noticyCardType;
    }

    /**
     * Capital S; the field it sets is noticyCardType.
     */
    public void SetNoticyCardType(int noticyCardType2) {
        this.noticyCardType = noticyCardType2;
    }

    public String getUpCardTime() {
        return this.upCardTime;
    }

    public void setUpCardTime(String upCardTime2) {
        this.upCardTime = upCardTime2;
    }

    public String getField22Value() {
        return this.field22Value;
    }

    public void setField22Value(String field22Value2) {
        this.field22Value = field22Value2;
    }

    public boolean isFeeSettle() {
        return this.isFeeSettle;
    }

    public void setFeeSettle(boolean isFeeSettle2) {
        this.isFeeSettle = isFeeSettle2;
    }

    public String getTvr() {
        return this.tvr;
    }

    public void setTvr(String tvr2) {
        this.tvr = tvr2;
    }

    public String getTsi() {
        return this.tsi;
    }

    public void setTsi(String tsi2) {
        this.tsi = tsi2;
    }

    public boolean isbTransfer() {
        return this.bTransfer;
    }

    public void setbTransfer(boolean bTransfer2) {
        this.bTransfer = bTransfer2;
    }

    public boolean isbEcBusiness() {
        return this.bEcBusiness;
    }

    public void setbEcBusiness(boolean bEcBusiness2) {
        this.bEcBusiness = bEcBusiness2;
    }

    public int getReadcount() {
        return this.readcount;
    }

    public void setReadcount(int readcount2) {
        this.readcount = readcount2;
    }

    public String getF39RetCode() {
        return this.F39RetCode;
    }

    public void setF39RetCode(String f39RetCode) {
        this.F39RetCode = f39RetCode;
    }

    public boolean isbInterruptBusi() {
        return this.bInterruptBusi;
    }

    public void setbInterruptBusi(boolean bInterruptBusi2) {
        this.bInterruptBusi = bInterruptBusi2;
    }

    public int getQpbocStep() {
        return this.qpbocStep;
    }

    public void setQpbocStep(int qpbocStep2) {
        this.qpbocStep = qpbocStep2;
    }

    public int getQpbocRet() {
        return this.qpbocRet;
    }

    public void setQpbocRet(int qpbocRet2) {
        this.qpbocRet = qpbocRet2;
    }

    public boolean isStandbyFlag() {
        return this.standbyFlag;
    }

    public void setStandbyFlag(boolean standbyFlag2) {
        this.standbyFlag = standbyFlag2;
    }

    public String getCurBatchNo() {
        return this.curBatchNo;
    }

    public void setCurBatchNo(String curBatchNo2) {
        this.curBatchNo = curBatchNo2;
    }

    public boolean isbActiveSignIn() {
        return this.bActiveSignIn;
    }

    public void setbActiveSignIn(boolean bActiveSignIn2) {
        this.bActiveSignIn = bActiveSignIn2;
    }

    public String getSvrBankCode() {
        return this.svrBankCode;
    }

    public void setSvrBankCode(String svrBankCode2) {
        this.svrBankCode = svrBankCode2;
    }

    public String getSvrMerchantId() {
        return this.svrMerchantId;
    }

    public void setSvrMerchantId(String svrMerchantId2) {
        this.svrMerchantId = svrMerchantId2;
    }

    public String getSvrTerminalId() {
        return this.svrTerminalId;
    }

    public void setSvrTerminalId(String svrTerminalId2) {
        this.svrTerminalId = svrTerminalId2;
    }

    public String getSvrQrCode() {
        return this.svrQrCode;
    }

    public void setSvrQrCode(String svrQrCode2) {
        this.svrQrCode = svrQrCode2;
    }

    public void setCurTransData(String transData) {
        this.curTransData = transData;
    }

    public String getCurTransData() {
        return this.curTransData;
    }

    public void setCurTransTime(String transTime) {
        this.curTransTime = transTime;
    }

    public String getCurTransTime() {
        return this.curTransTime;
    }

    public boolean isbEleSign() {
        return this.bEleSign;
    }

    public void setbEleSign(boolean bEleSign2) {
        this.bEleSign = bEleSign2;
    }

    public String getEleFileName() {
        return this.eleFileName;
    }

    public void setEleFileName(String eleFileName2) {
        this.eleFileName = eleFileName2;
    }

    public void setIssDesc(String desc) {
        this.iss_desc = desc;
    }

    public String getIssDesc() {
        return this.iss_desc;
    }

    public void setTicketNo(String ticketno) {
        this.ticket_no = ticketno;
    }

    public String getTicketNo() {
        return this.ticket_no;
    }

    public int getDoViewIndex() {
        return this.doingViewIndex;
    }

    public void setDoViewIndex(int doViewIndex) {
        this.doingViewIndex = doViewIndex;
    }

    public int getVerifyType() {
        return this.verifyType;
    }

    public void setVerifyType(int verifyType2) {
        this.verifyType = verifyType2;
    }

    public int getVerifyLen() {
        return this.verifyLen;
    }

    public void setVerifyLen(int verifyLen2) {
        this.verifyLen = verifyLen2;
    }

    public InputPBOCInitData getCardDevice() {
        return this.card_device;
    }

    public void setCardDevice(InputPBOCInitData card_device2) {
        this.card_device = card_device2;
    }
}
