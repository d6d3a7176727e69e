/*
 * Holds the working state of one card transaction on an Android terminal, such as amounts, card
 * data, message field values, key material, print flags, screen-flow position and batch totals, as
 * plain fields behind getters and setters. Most accessors only read or overwrite a field in
 * memory, so values last as long as this object and nothing here resets them between transactions.
 * The TRK and TAK accessors are the exception: they go through a private SharedPreferences file
 * opened in the constructor, so those two values survive process restarts and are shared by every
 * instance that opens the same file. Several byte-array setters store a private copy of their
 * argument, while the other array, list, map and object setters keep the caller's reference. None
 * of the methods synchronize, so access from more than one thread needs outside coordination.
 */
package com.tormerix.define;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormerix.log.LogUtil;
import com.tormerix.utils.BCDHelper;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;

public class CurrTranParam {
    /**
     * Name of the preferences file read and written by the TRK and TAK accessors; every instance
     * built with the same application context opens the same file, so a value committed by one
     * instance is seen by the others.
     */
    private static final String PREFERENCES = "term_file";
    private Context mContext;
    /**
     * Created once in the constructor and reused by every persisting setter; each of those setters
     * calls commit right after its put, so no write waits on a later call.
     */
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mPrefs;
    /**
     * Public, static and not final, so any code can reassign these type codes for all instances;
     * as declared, sale is 0 and balance inquiry is 1, e.g. for use as entries of nextTradeList.
     */
    public static int TRAN_TYPE_SALE = 0;
    public static int TRAN_TYPE_BALANCE_INQUIRY = 1;
    /**
     * These byte arrays are set by reference, not copied: a caller that changes its array
     * afterwards also changes what the getters return.
     */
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
    /**
     * The arrays from here to bttek are filled by setters that copy their argument into a new
     * array of the same length, so later changes to the caller's array do not reach this object;
     * the getters return the stored array itself, so changes made through a getter's result do.
     */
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
    /**
     * Kept apart from btrack2 and btrack3: setTrack2 and setTrack3 leave these sizes as they were,
     * so the caller must set both the array and its size.
     */
    private int track2Size;
    private int track3Size;
    private String transAmount;
    private String transFee;
    private String transProcCode;
    private String tsi;
    private String tvr;
    private int viewTitleResId;
    private String wayOfPayFee;
    /**
     * These public fields have no accessors and are read and written directly; the byte arrays
     * start as null and the counters as zero.
     */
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
     * Two separate batch-amount holders, a long and a BigInteger, that no method in this class
     * keeps equal to each other; updating one leaves the other as it was.
     */
    private long totalBatchAmount = 0L;
    private BigInteger curBatchAmt = new BigInteger("0");
    /**
     * Batch counts and amounts held as decimal strings, all starting at "0"; this class does no
     * arithmetic on them, so callers parse, add and format them back.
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
    /**
     * A new transaction defaults to ConstParam.BUSI_MAG until setMedia is called.
     */
    private int media = ConstParam.BUSI_MAG;
    private String fieldConfTag = "";
    /**
     * Starts as null, so getFieldMap returns null until setFieldMap is called; the setter stores
     * the given map itself, and edits made through either reference are seen by both.
     */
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
    /**
     * Starts at 1, not 0, unlike the other counters in this class.
     */
    private int readcount = 1;
    private boolean bEleSign = false;
    private String eleFileName = null;
    /**
     * Package-private, so classes in com.tormerix.define can also read and write these directly;
     * each starts as the eight-character string "00000000" and, unlike TRK and TAK, is held only
     * in memory.
     */
    String pinKey = "00000000";
    String MACKey = "00000000";
    String DataKey = "00000000";
    private String authorization_code = "";
    private String trans_time = null;
    private String reference_Code = "";
    private String reference_Code_Confirm = null;
    /**
     * Starts as "000001"; setTicketNo replaces it whole, and nothing here increments it.
     */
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
    /**
     * One of the few booleans that start as true; it stays true until setbNeedAmt(false) is
     * called.
     */
    private boolean bNeedAmt = true;
    private boolean isFallBack = false;
    private byte referenceFlag = 0;
    private String DateTime = "";
    private List<String> detailInquiryInfo = null;
    private int nextTradecnt = 0;
    /**
     * Fixed at ten slots, all 0 at first; setNextTradeList writes one slot by index, and
     * nextTradecnt is a separate count that the caller keeps in step.
     */
    private int[] nextTradeList = new int[10];
    private int curViewIndex = 0;
    /**
     * Fixed at twenty slots, all null at first; setFlowViews copies into these slots and never
     * replaces the array.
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
    /**
     * Non-empty defaults, so getCardHolderMesType and getCardHolderMesContent return these values
     * until their setters run.
     */
    private String cardholderMesType = "01";
    private String cardholderMesContent = "123456789087654321";
    private String orderCode = "";
    private String cvn2 = "";
    private String IdentityLastSixMes = "";
    private String cardTel = "";
    private String cardname = "";
    /**
     * Also non-empty defaults, returned by their getters until replaced.
     */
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
     * The context must not be null, because getSharedPreferences is called on it at once; the
     * preferences object and its editor are fetched here once, so TRK and TAK work as soon as
     * construction ends.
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

    /**
     * Reads the startInstallyReverse field; the getter and setter add "Type" to the field's name.
     */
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

    /**
     * Returns the int flag itself, not a boolean, so callers compare it to a number.
     */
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

    public void setOldtransNo(String oldtransNo) {
        this.oldtransNo = oldtransNo;
    }

    public byte[] getReceiveInfo() {
        return this.receiveInfo;
    }

    public void setReceiveInfo(byte[] receiveInfo) {
        this.receiveInfo = receiveInfo;
    }

    public String getTerTmpNum() {
        return this.terTmpNum;
    }

    public void setTerTmpNum(String terTmpNum) {
        this.terTmpNum = terTmpNum;
    }

    /**
     * Reads only the long total; curBatchAmt is kept apart and is not looked at here.
     */
    public long getTotalBatchAmount() {
        return this.totalBatchAmount;
    }

    public void setTotalBatchAmount(long totalBatchAmount) {
        this.totalBatchAmount = totalBatchAmount;
    }

    public BigInteger getCurBatchAmt() {
        return this.curBatchAmt;
    }

    /**
     * Stores the given reference; because BigInteger is immutable, no other holder of that object
     * can change the value seen here.
     */
    public void setCurBatchAmt(BigInteger curBatchAmt) {
        this.curBatchAmt = curBatchAmt;
    }

    public int getTotalMagOfflineNo() {
        return this.totalMagOfflineNo;
    }

    public void setTotalMagOfflineNo(int totalMagOfflineNo) {
        this.totalMagOfflineNo = totalMagOfflineNo;
    }

    public int getTotalICOfflineNo() {
        return this.totalICOfflineNo;
    }

    public void setTotalICOfflineNo(int totalICOfflineNo) {
        this.totalICOfflineNo = totalICOfflineNo;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIdx() {
        return this.idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public String getRspCode() {
        return this.rspCode;
    }

    public void setRspCode(String rspCode) {
        this.rspCode = rspCode;
    }

    public int getDataFieldSize() {
        return this.dataFieldSize;
    }

    public void setDataFieldSize(int dataFieldSize) {
        this.dataFieldSize = dataFieldSize;
    }

    /**
     * Returns the stored array, not a copy, so writes into the result change this object's data;
     * the result is null until setDataField has run.
     */
    public byte[] getDataField() {
        return this.bdataField;
    }

    /**
     * Allocates an array of exactly dataField.length and copies every byte, e.g. a 12-byte
     * argument yields a new 12-byte array; a null argument throws NullPointerException when length
     * is read, and dataFieldSize is not updated here.
     */
    public void setDataField(byte[] dataField) {
        this.bdataField = new byte[dataField.length];
        System.arraycopy(dataField, 0, this.bdataField, 0, dataField.length);
    }

    public String getPaytype() {
        return this.payType;
    }

    public void setPaytype(String payType) {
        this.payType = payType;
    }

    public String getCardNumber() {
        return this.cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public boolean isManulCard() {
        return this.manulCard;
    }

    public void setManulCard(boolean manulCard) {
        this.manulCard = manulCard;
    }

    public String getAmt() {
        return this.amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public int getPinSize() {
        return this.pinSize;
    }

    public void setPinSize(int pinSize) {
        this.pinSize = pinSize;
    }

    /**
     * Returns the internal copy made by setPinblock, or null if it was never called.
     */
    public byte[] getPinblock() {
        return this.bpinblock;
    }

    /**
     * Copies the whole argument into a new array of the same length; passing null throws
     * NullPointerException, since there is no null check as in setTrack2.
     */
    public void setPinblock(byte[] pinblock) {
        this.bpinblock = new byte[pinblock.length];
        System.arraycopy(pinblock, 0, this.bpinblock, 0, pinblock.length);
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSwipeCardType() {
        return this.swipeCardType;
    }

    public void setSwipeCardType(int swipeCardType) {
        this.swipeCardType = swipeCardType;
    }

    public String getViewTitle() {
        return this.viewTitle;
    }

    public void setViewTitle(String viewTitle) {
        this.viewTitle = viewTitle;
    }

    public int getViewTitleResId() {
        return this.viewTitleResId;
    }

    public void setViewTitleResId(int viewTitleResId) {
        this.viewTitleResId = viewTitleResId;
    }

    public String getCardExpDate() {
        return this.cardExpDate;
    }

    public void setCardExpDate(String cardExpDate) {
        this.cardExpDate = cardExpDate;
    }

    public int getReprintFlag() {
        return this.reprintFlag;
    }

    public void setReprintFlag(int reprintFlag) {
        this.reprintFlag = reprintFlag;
    }

    public byte[] getTrack2() {
        return this.btrack2;
    }

    /**
     * A null argument clears the stored track instead of throwing; any other array is copied, e.g.
     * a 19-byte track becomes a fresh 19-byte array, while track2Size stays as it was.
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
     * Set on its own and not checked against the length of the stored track 2 array.
     */
    public void setTrack2Size(int track2Size) {
        this.track2Size = track2Size;
    }

    public byte[] getTrack3() {
        return this.btrack3;
    }

    /**
     * Same rule as setTrack2: null clears, anything else is copied whole, and track3Size is not
     * changed.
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

    public void setTrack3Size(int track3Size) {
        this.track3Size = track3Size;
    }

    public byte[] getBusinessType() {
        return this.bbusinessType;
    }

    /**
     * Copies the argument like the other copying setters; null throws NullPointerException.
     */
    public void setBusinessType(byte[] businessType) {
        this.bbusinessType = new byte[businessType.length];
        System.arraycopy(businessType, 0, this.bbusinessType, 0, businessType.length);
    }

    public byte[] getTTEK() {
        return this.bttek;
    }

    /**
     * Each of these key setters allocates a new array the size of the argument and copies into it;
     * null is not accepted and throws NullPointerException.
     */
    public void setTTEK(byte[] TEK) {
        this.bttek = new byte[TEK.length];
        System.arraycopy(TEK, 0, this.bttek, 0, TEK.length);
    }

    public byte[] getTMK() {
        return this.btmk;
    }

    public void setTMK(byte[] TMK) {
        this.btmk = new byte[TMK.length];
        System.arraycopy(TMK, 0, this.btmk, 0, TMK.length);
    }

    public byte[] getTPK() {
        return this.btpk;
    }

    public void setTPK(byte[] TPK) {
        this.btpk = new byte[TPK.length];
        System.arraycopy(TPK, 0, this.btpk, 0, TPK.length);
    }

    /**
     * Reads the hex-style string saved under "TRK" and turns it into bytes with
     * BCDHelper.StrToBCD; with nothing saved the empty default is passed on as is, unlike getTAK,
     * which substitutes a fallback first. Only the string's length is logged.
     */
    public byte[] getTRK() {
        String strTrk = this.mPrefs.getString("TRK", "");
        LogUtil.i(CurrTranParam.class, "getTRK len:" + strTrk.length());
        return BCDHelper.StrToBCD(strTrk);
    }

    /**
     * Turns the bytes into a string with BCDHelper.bcdToString over the whole array and commits it
     * under "TRK", so later getTRK calls on any instance sharing this file read it back; only the
     * length is logged, and a null argument throws NullPointerException.
     */
    public void setTRK(byte[] TRK) {
        String strTrk = BCDHelper.bcdToString(TRK, 0, TRK.length);
        LogUtil.i(CurrTranParam.class, "setTRK len:" + strTrk.length());
        this.mEditor.putString("TRK", BCDHelper.bcdToString(TRK, 0, TRK.length));
        this.mEditor.commit();
    }

    /**
     * Reads the string saved under "TAK"; when that string is empty, as before the first setTAK, a
     * fixed fallback string is converted in its place, so the result always comes from a non-empty
     * string.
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
     * Converts the whole array to a string with BCDHelper.bcdToString and commits it under "TAK",
     * replacing any earlier value; commit writes at once, so the next getTAK sees the new value.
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

    public void setAuthorizationCode(String authorization_code) {
        this.authorization_code = authorization_code;
    }

    public String getTranTime() {
        return this.trans_time;
    }

    public void setTranTime(String trans_time) {
        this.trans_time = trans_time;
    }

    public String getReferenceCodeConfirm() {
        return this.reference_Code_Confirm;
    }

    public void setReferenceCodeConfirm(String reference_Code_Confirm) {
        this.reference_Code_Confirm = reference_Code_Confirm;
    }

    public String getReferenceCode() {
        return this.reference_Code;
    }

    public void setReferenceCode(String reference_Code) {
        this.reference_Code = reference_Code;
    }

    public String getExpandMerchant() {
        return this.expandMerchant;
    }

    public void setExpandMerchant(String expandMerchant) {
        this.expandMerchant = expandMerchant;
    }

    public String getFundOrderNum() {
        return this.fundOrderNum;
    }

    public void setFundOrderNum(String fundOrderNum) {
        this.fundOrderNum = fundOrderNum;
    }

    public String getFunRRN() {
        return this.fundRRN;
    }

    /**
     * Begins with a capital S, unlike most setters here; it sets the value that getFunRRN returns.
     */
    public void SetFunRRN(String fundRRN) {
        this.fundRRN = fundRRN;
    }

    public String getBashnum() {
        return this.bash_num;
    }

    public void setBashnum(String bash_num) {
        this.bash_num = bash_num;
    }

    public String getSerialnum() {
        return this.serial_num;
    }

    public void setSerialnum(String serial_num) {
        this.serial_num = serial_num;
    }

    public String getOriginalSn() {
        return this.original_sn;
    }

    public void setOriginalSn(String original_sn) {
        this.original_sn = original_sn;
    }

    /**
     * Writes the field named vocher, which getVoucher reads; the field starts as null.
     */
    public void setVoucher(String voucher) {
        this.vocher = voucher;
    }

    public String getVoucher() {
        return this.vocher;
    }

    public String getTransFee() {
        return this.transFee;
    }

    public void setTransFee(String transFee) {
        this.transFee = transFee;
    }

    public String getIdCardNum() {
        return this.idCardNum;
    }

    public void setIdCardNum(String idCardNum) {
        this.idCardNum = idCardNum;
    }

    public String getBalance() {
        return this.balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public boolean isPrintDetial() {
        return this.isPrintDetial;
    }

    public void setPrintDetial(boolean isPrintDetial) {
        this.isPrintDetial = isPrintDetial;
    }

    public String getAuthWay() {
        return this.authWay;
    }

    public void setAuthWay(String authWay) {
        this.authWay = authWay;
    }

    public String getAuthOrgCode() {
        return this.authOrgCode;
    }

    public void setAuthOrgCode(String authOrgCode) {
        this.authOrgCode = authOrgCode;
    }

    public String getOldBusiDate() {
        return this.oldBusiDate;
    }

    public void setOldBusiDate(String oldBusiDate) {
        this.oldBusiDate = oldBusiDate;
    }

    public int getMedia() {
        return this.media;
    }

    public void setMedia(int media) {
        this.media = media;
    }

    public String getFieldConfTag() {
        return this.fieldConfTag;
    }

    public void setFieldConfTag(String fieldConfTag) {
        this.fieldConfTag = fieldConfTag;
    }

    public boolean isRevoke() {
        return this.isRevoke;
    }

    public void setRevoke(boolean isRevoke) {
        this.isRevoke = isRevoke;
    }

    /**
     * Returns the live map, or null before setFieldMap is called.
     */
    public HashMap<String, String> getFieldMap() {
        return this.fieldMap;
    }

    public void setFieldMap(HashMap<String, String> fieldMap) {
        this.fieldMap = fieldMap;
    }

    /**
     * Returns the internal twenty-slot array itself, so writes into it change this object's flow
     * list directly.
     */
    public String[] getFlowViews() {
        return this.flowViews;
    }

    /**
     * Copies element by element into the existing array rather than replacing it: given three
     * views, slots 0 to 2 are overwritten and slots 3 to 19 keep their earlier values. An argument
     * longer than twenty throws ArrayIndexOutOfBoundsException once index 20 is reached, after the
     * first twenty slots are written.
     */
    public void setFlowViews(String[] flowViews) {
        for (int i = 0; i < flowViews.length; i++) {
            this.flowViews[i] = flowViews[i];
        }
    }

    public String getManagePwd() {
        return this.managePwd;
    }

    public void setManagePwd(String managePwd) {
        this.managePwd = managePwd;
    }

    public String getFlowPrefix() {
        return this.flowPrefix;
    }

    public void setFlowPrefix(String flowPrefix) {
        this.flowPrefix = flowPrefix;
    }

    public boolean isOffline() {
        return this.isOffline;
    }

    public void setOffline(boolean isOffline) {
        this.isOffline = isOffline;
    }

    public boolean isSettle() {
        return this.isSettle;
    }

    /**
     * Named with a lowercase "is" after "set"; it writes the flag that isSettle returns.
     */
    public void setisSettle(boolean isSettle) {
        this.isSettle = isSettle;
    }

    public String getCreditCode() {
        return this.creditCode;
    }

    public void setCreditCode(String creditCode) {
        this.creditCode = creditCode;
    }

    public String getWayOfPayFee() {
        return this.wayOfPayFee;
    }

    public void setWayOfPayFee(String wayOfPayFee) {
        this.wayOfPayFee = wayOfPayFee;
    }

    public String getIcResult() {
        return this.icResult;
    }

    public void setIcResult(String icResult) {
        this.icResult = icResult;
    }

    public boolean isbForceOnline() {
        return this.bForceOnline;
    }

    public void setbForceOnline(boolean bForceOnline) {
        this.bForceOnline = bForceOnline;
    }

    public int getPbocFlowFlag() {
        return this.pbocFlowFlag;
    }

    public void setPbocFlowFlag(int pbocFlowFlag) {
        this.pbocFlowFlag = pbocFlowFlag;
    }

    public int getOldTransType() {
        return this.oldTransType;
    }

    public void setOldTransType(int oldTransType) {
        this.oldTransType = oldTransType;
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

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getExchangeIntegral() {
        return this.exchageIntegral;
    }

    public void setExchangeIntegral(String exchageIntegral) {
        this.exchageIntegral = exchageIntegral;
    }

    public String getSelfPayAccount() {
        return this.selfPayAccount;
    }

    public void setSelfPayAccount(String selfPayAccount) {
        this.selfPayAccount = selfPayAccount;
    }

    /**
     * Returns the in-memory PIN key string, "00000000" until setPINKey is called; nothing here
     * saves it to preferences.
     */
    public String getPINKey() {
        return this.pinKey;
    }

    public void setPINKey(String PinKey) {
        this.pinKey = PinKey;
    }

    public String getMACKey() {
        return this.MACKey;
    }

    public void setMACKey(String MACKey) {
        this.MACKey = MACKey;
    }

    public String getDataKey() {
        return this.DataKey;
    }

    public void setDataKey(String DataKey) {
        this.DataKey = DataKey;
    }

    public String getOrderCode() {
        return this.orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getCVN2() {
        return this.cvn2;
    }

    public void setCVN2(String cvn2) {
        this.cvn2 = cvn2;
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

    public void setCardTel(String cardTel) {
        this.cardTel = cardTel;
    }

    public String getCardName() {
        return this.cardname;
    }

    public void setCardName(String cardname) {
        this.cardname = cardname;
    }

    public byte[] getIssuerScript() {
        return this.IssuerScript;
    }

    /**
     * Keeps the caller's array itself, not a copy, unlike setTrack2 or setTPK; the same holds for
     * setIssuerScript1 and setIssuerScript2.
     */
    public void setIssuerScript(byte[] issuserScript) {
        this.IssuerScript = issuserScript;
    }

    public byte[] getIssuerScript1() {
        return this.IssuerScript1;
    }

    public void setIssuerScript1(byte[] issuserScript1) {
        this.IssuerScript1 = issuserScript1;
    }

    public byte[] getIssuerScript2() {
        return this.IssuerScript2;
    }

    public void setIssuerScript2(byte[] issuserScript2) {
        this.IssuerScript2 = issuserScript2;
    }

    public String getATC() {
        return this.ATC;
    }

    public void setATC(String ATC) {
        this.ATC = ATC;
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

    public void setDealtype(int dealtype) {
        this.dealtype = dealtype;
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

    public void setPwdInputMsg(String pwdInputMsg) {
        this.pwdInputMsg = pwdInputMsg;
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
     * Stores the reference as given; null is allowed and makes getScript return null.
     */
    public void setScript(byte[] script) {
        this.Script = script;
    }

    public byte[] getAuthCode() {
        return this.AuthCode;
    }

    /**
     * Stores the reference as given, so the caller shares the array with this object.
     */
    public void setAuthCode(byte[] authCode) {
        this.AuthCode = authCode;
    }

    public boolean isbSupportEc() {
        return this.bSupportEc;
    }

    public void setbSupportEc(boolean bSupportEc) {
        this.bSupportEc = bSupportEc;
    }

    public boolean isbHasUseCard() {
        return this.bHasUseCard;
    }

    public void setbHasUseCard(boolean bHasUseCard) {
        this.bHasUseCard = bHasUseCard;
    }

    public byte getReferenceFlag() {
        return this.referenceFlag;
    }

    public void setReferenceFlag(byte referenceFlag) {
        this.referenceFlag = referenceFlag;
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

    public void setbNeedAmt(boolean bNeedAmt) {
        this.bNeedAmt = bNeedAmt;
    }

    public String getShowTipMessage() {
        return this.showTipMessage;
    }

    public void setShowTipMessage(String showTipMessage) {
        this.showTipMessage = showTipMessage;
    }

    /**
     * Returns the stored list itself, or null before setDetailInquiryInfo is called.
     */
    public List<String> getDetailInquiryInfo() {
        return this.detailInquiryInfo;
    }

    public void setDetailInquiryInfo(List<String> detailInquiryInfo) {
        this.detailInquiryInfo = detailInquiryInfo;
    }

    public boolean isFallBack() {
        return this.isFallBack;
    }

    public void setFallBack(boolean isFallBack) {
        this.isFallBack = isFallBack;
    }

    public String getOldBatchNo() {
        return this.oldBatchNo;
    }

    public void setOldBatchNo(String oldBatchNo) {
        this.oldBatchNo = oldBatchNo;
    }

    public int getPrintFlag() {
        return this.printFlag;
    }

    public void setPrintFlag(int printFlag) {
        this.printFlag = printFlag;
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

    public void setTransProcCode(String transProcCode) {
        this.transProcCode = transProcCode;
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

    public void setTransAmount(String transAmount) {
        this.transAmount = transAmount;
    }

    public int getDealOption() {
        return this.dealOption;
    }

    public void setDealOption(int dealOption) {
        this.dealOption = dealOption;
    }

    public boolean isbAcceptBusi() {
        return this.bAcceptBusi;
    }

    public void setbAcceptBusi(boolean bAcceptBusi) {
        this.bAcceptBusi = bAcceptBusi;
    }

    public String getPrintbufExt() {
        return this.printbufExt;
    }

    public void setPrintbufExt(String printbufExt) {
        this.printbufExt = printbufExt;
    }

    /**
     * This count is only read and written here; setNextTradeList does not change it.
     */
    public int getNextTradecnt() {
        return this.nextTradecnt;
    }

    public void setNextTradecnt(int nextTradecnt) {
        this.nextTradecnt = nextTradecnt;
    }

    /**
     * Returns the internal ten-slot array, so callers see every slot, including ones past
     * nextTradecnt, which stay 0 unless written.
     */
    public int[] getNextTradeList() {
        return this.nextTradeList;
    }

    /**
     * Writes one slot: setNextTradeList(2, TRAN_TYPE_BALANCE_INQUIRY) sets slot 2 to 1. The index
     * must be from 0 to 9, or ArrayIndexOutOfBoundsException is thrown.
     */
    public void setNextTradeList(int index, int tranType) {
        this.nextTradeList[index] = tranType;
    }

    public int getCurViewIndex() {
        return this.curViewIndex;
    }

    public void setCurViewIndex(int curViewIndex) {
        this.curViewIndex = curViewIndex;
    }

    public String getCardType() {
        return this.cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getTransNo() {
        return this.transNo;
    }

    public void setTransNo(String transNo) {
        this.transNo = transNo;
    }

    public String getCardNo() {
        return this.cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getTransAmt() {
        return this.transAmt;
    }

    public void setTransAmt(String transAmt) {
        this.transAmt = transAmt;
    }

    public String getCanChargeAmt() {
        return this.canChargeAmt;
    }

    public void setCanChargeAmt(String canChargeAmt) {
        this.canChargeAmt = canChargeAmt;
    }

    public String getBankupCardNum() {
        return this.bankupCardNum;
    }

    public void setBankupCardNum(String bankupCardNum) {
        this.bankupCardNum = bankupCardNum;
    }

    public boolean isSameBusiness() {
        return this.isSameBusiness;
    }

    public void setSameBusiness(boolean isSameBusiness) {
        this.isSameBusiness = isSameBusiness;
    }

    public String getField44Value() {
        return this.field44Value;
    }

    public void setField44Value(String field44Value) {
        this.field44Value = field44Value;
    }

    public boolean isSwipeMoneyOut() {
        return this.isSwipeMoneyOut;
    }

    public void setSwipeMoneyOut(boolean isSwipeMoneyOut) {
        this.isSwipeMoneyOut = isSwipeMoneyOut;
    }

    public String getCardSeqNo() {
        return this.cardSeqNo;
    }

    public void setCardSeqNo(String cardSeqNo) {
        this.cardSeqNo = cardSeqNo;
    }

    public String getOldTerminalNo() {
        return this.oldTerminalNo;
    }

    public void setOldTerminalNo(String oldTerminalNo) {
        this.oldTerminalNo = oldTerminalNo;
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

    public void setHasSetOffline(boolean hasSetOffline) {
        this.hasSetOffline = hasSetOffline;
    }

    public int getAdjustType() {
        return this.adjustType;
    }

    public void setAdjustType(int adjustType) {
        this.adjustType = adjustType;
    }

    public boolean isScriptUpload() {
        return this.isScriptUpload;
    }

    public void setScriptUpload(boolean isScriptUpload) {
        this.isScriptUpload = isScriptUpload;
    }

    public int getCurOfflineRecordIndex() {
        return this.curOfflineRecordIndex;
    }

    public void setCurOfflineRecordIndex(int curOfflineRecordIndex) {
        this.curOfflineRecordIndex = curOfflineRecordIndex;
    }

    public int getIcResultRsp() {
        return this.icResultRsp;
    }

    public void setIcResultRsp(int icResultRsp) {
        this.icResultRsp = icResultRsp;
    }

    /**
     * Returns the string as last set, "0" by default; this class never derives it from the other
     * totals.
     */
    public String getForwardTransTotalNum() {
        return this.forwardTransTotalNum;
    }

    public void setForwardTransTotalNum(String forwardTransTotalNum) {
        this.forwardTransTotalNum = forwardTransTotalNum;
    }

    public String getForwardTransTotalAmt() {
        return this.forwardTransTotalAmt;
    }

    public void setForwardTransTotalAmt(String forwardTransTotalAmt) {
        this.forwardTransTotalAmt = forwardTransTotalAmt;
    }

    public String getBackwardTransTotalNum() {
        return this.backwardTransTotalNum;
    }

    public void setBackwardTransTotalNum(String backwardTransTotalNum) {
        this.backwardTransTotalNum = backwardTransTotalNum;
    }

    public String getBackwardTransTotalAmt() {
        return this.backwardTransTotalAmt;
    }

    public void setBackwardTransTotalAmt(String backwardTransTotalAmt) {
        this.backwardTransTotalAmt = backwardTransTotalAmt;
    }

    public String getWdebitTotalNum() {
        return this.wdebitTotalNum;
    }

    public void setWdebitTotalNum(String wdebitTotalNum) {
        this.wdebitTotalNum = wdebitTotalNum;
    }

    public String getWdebitTotalAmt() {
        return this.wdebitTotalAmt;
    }

    public void setWdebitTotalAmt(String wdebitTotalAmt) {
        this.wdebitTotalAmt = wdebitTotalAmt;
    }

    public String getWcreditTotalNum() {
        return this.wcreditTotalNum;
    }

    public void setWcreditTotalNum(String wcreditTotalNum) {
        this.wcreditTotalNum = wcreditTotalNum;
    }

    public String getWcreditTotalAmt() {
        return this.wcreditTotalAmt;
    }

    public void setWcreditTotalAmt(String wcreditTotalAmt) {
        this.wcreditTotalAmt = wcreditTotalAmt;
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
     * Capitalized like SetFunRRN; it sets the value getNoticyCardType returns, which starts at 0.
     */
    public void SetNoticyCardType(int noticyCardType) {
        this.noticyCardType = noticyCardType;
    }

    public String getUpCardTime() {
        return this.upCardTime;
    }

    public void setUpCardTime(String upCardTime) {
        this.upCardTime = upCardTime;
    }

    public String getField22Value() {
        return this.field22Value;
    }

    public void setField22Value(String field22Value) {
        this.field22Value = field22Value;
    }

    public boolean isFeeSettle() {
        return this.isFeeSettle;
    }

    public void setFeeSettle(boolean isFeeSettle) {
        this.isFeeSettle = isFeeSettle;
    }

    public String getTvr() {
        return this.tvr;
    }

    public void setTvr(String tvr) {
        this.tvr = tvr;
    }

    public String getTsi() {
        return this.tsi;
    }

    public void setTsi(String tsi) {
        this.tsi = tsi;
    }

    public boolean isbTransfer() {
        return this.bTransfer;
    }

    public void setbTransfer(boolean bTransfer) {
        this.bTransfer = bTransfer;
    }

    public boolean isbEcBusiness() {
        return this.bEcBusiness;
    }

    public void setbEcBusiness(boolean bEcBusiness) {
        this.bEcBusiness = bEcBusiness;
    }

    /**
     * Returns 1 until setReadcount is called, since the field starts at 1.
     */
    public int getReadcount() {
        return this.readcount;
    }

    public void setReadcount(int readcount) {
        this.readcount = readcount;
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

    public void setbInterruptBusi(boolean bInterruptBusi) {
        this.bInterruptBusi = bInterruptBusi;
    }

    public int getQpbocStep() {
        return this.qpbocStep;
    }

    public void setQpbocStep(int qpbocStep) {
        this.qpbocStep = qpbocStep;
    }

    public int getQpbocRet() {
        return this.qpbocRet;
    }

    public void setQpbocRet(int qpbocRet) {
        this.qpbocRet = qpbocRet;
    }

    public boolean isStandbyFlag() {
        return this.standbyFlag;
    }

    public void setStandbyFlag(boolean standbyFlag) {
        this.standbyFlag = standbyFlag;
    }

    public String getCurBatchNo() {
        return this.curBatchNo;
    }

    public void setCurBatchNo(String curBatchNo) {
        this.curBatchNo = curBatchNo;
    }

    public boolean isbActiveSignIn() {
        return this.bActiveSignIn;
    }

    public void setbActiveSignIn(boolean bActiveSignIn) {
        this.bActiveSignIn = bActiveSignIn;
    }

    public String getSvrBankCode() {
        return this.svrBankCode;
    }

    public void setSvrBankCode(String svrBankCode) {
        this.svrBankCode = svrBankCode;
    }

    public String getSvrMerchantId() {
        return this.svrMerchantId;
    }

    public void setSvrMerchantId(String svrMerchantId) {
        this.svrMerchantId = svrMerchantId;
    }

    public String getSvrTerminalId() {
        return this.svrTerminalId;
    }

    public void setSvrTerminalId(String svrTerminalId) {
        this.svrTerminalId = svrTerminalId;
    }

    public String getSvrQrCode() {
        return this.svrQrCode;
    }

    public void setSvrQrCode(String svrQrCode) {
        this.svrQrCode = svrQrCode;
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

    public void setbEleSign(boolean bEleSign) {
        this.bEleSign = bEleSign;
    }

    public String getEleFileName() {
        return this.eleFileName;
    }

    public void setEleFileName(String eleFileName) {
        this.eleFileName = eleFileName;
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

    /**
     * Reads doingViewIndex, a field apart from curViewIndex; setting one leaves the other
     * unchanged.
     */
    public int getDoViewIndex() {
        return this.doingViewIndex;
    }

    public void setDoViewIndex(int doViewIndex) {
        this.doingViewIndex = doViewIndex;
    }

    public int getVerifyType() {
        return this.verifyType;
    }

    public void setVerifyType(int verifyType) {
        this.verifyType = verifyType;
    }

    public int getVerifyLen() {
        return this.verifyLen;
    }

    public void setVerifyLen(int verifyLen) {
        this.verifyLen = verifyLen;
    }

    /**
     * Returns null until setCardDevice has stored an object.
     */
    public InputPBOCInitData getCardDevice() {
        return this.card_device;
    }

    /**
     * Keeps the given reference, not a copy, so changes to that object are seen through
     * getCardDevice.
     */
    public void setCardDevice(InputPBOCInitData card_device) {
        this.card_device = card_device;
    }
}
