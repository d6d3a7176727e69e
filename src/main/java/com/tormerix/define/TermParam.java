/*
 * Persists POS terminal settings (identifiers, serial counters, print and password flags,
 * timeouts, version strings) in the private SharedPreferences file named by PREFERENCES, one key
 * per setting. Each setter puts one value through the editor made in the constructor and commits
 * it at once. Each getter reads straight from mPrefs and returns a hard-coded default while the
 * key has never been written. Counts, amounts and timeouts are kept as strings, so callers parse
 * them. setMerchantName is the only setter that also writes the value into the EMV kernel's
 * terminal parameters, and setTicketSnPlusOne is the only read-modify-write step.
 */
package com.tormerix.define;

import android.content.Context;
import android.content.SharedPreferences;

import com.pos.sdk.emvcore.PosEmvCoreManager;
import com.pos.sdk.emvcore.PosEmvParam;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Calendar;

public class TermParam {
    private static final String TAG = "TermParam";

    /**
     * Name of the backing preferences file; changing it makes every getter fall back to its
     * default, since values already saved stay in the file under the old name.
     */
    private static final String PREFERENCES = "term_file";
    /**
     * Kept apart from CUSTOMID, so setAPP_VER and setCustomId store separate values; getAPP_VER
     * defaults to empty while getCustomId defaults to "0000000000".
     */
    private static final String APP_VER = "appVer";
    /**
     * Kept apart from TERMINAL_STATUS, so the app update flag and terminal status are stored
     * separately.
     */
    private static final String APP_UPDATE_FLAG = "appUpdateFlag";
    private static final String TERM_ID = "termId";
    private static final String MERCHANT_ID = "MerchantID";
    private static final String MERCHANT_NAME = "MerchantName";
    private static final String SEQUENCE_SN = "SequenceSn";
    private static final String BATCH_SN = "BatchSn";
    private static final String OFFLINEUPLOADWAY = "offlineUpload";
    private static final String XIAOEAUTH = "xiaoeAuth";
    private static final String OFFLINEAUTOUPLOADCNT = "offlineAutoUploadCnt";
    private static final String OFFLINEUPLOADCNT = "offlineUploadCnt";
    private static final String MAX_REJECT_AMOUNT = "MaxRejectAmt";

    private static final String PRINT_SETTLE_DETAILS = "printSettleDetails";
    private static final String INVOICE_PRINT_EN = "invoicePrintEnglish";
    private static final String INVOICE_NEW_FORMAT = "invoiceNewFormat";
    private static final String INVOICE_TITLE_SELECT = "invoiceTitleSelect";
    private static final String DEFAULT_TRAN_TYPE_SALE = "defaultTranTypeSale";
    private static final String DEFAULT_SCANNER_TYPE = "defaultScannerType";
    private static final String INVOICE_TITLE = "invoiceTitle";

    private static final String AUTH_COMPLETE_WAY = "AuthCompleteWay";
    private static final String SALE_REJECT_NEED_INPUT_PW = "saleRejectNeedInputPassword";
    private static final String PRE_AUTH_REJECT_NEED_INPUT_PW = "preAuthRejectNeedInputPassword";
    private static final String PRE_AUTH_COMPLETE_REJECT_NEED_INPUT_PW = "preAuthCompleteRejectNeedInputPassword";
    private static final String PRE_AUTH_COMPLETE_NEED_INPUT_PW = "preAuthCompleteNeedInputPassword";
    private static final String SALE_REJECT_NEED_CARD = "saleRejectNeedCard";
    private static final String ALL_INPUT_CARD_NUM = "all_input_card_num";
    private static final String PRE_AUTH_COMPLETE_REJECT_NEED_CARD = "preAuthCompleteRejectNeedCard";
    private static final String IDLE_TIMEOUT_SEC = "IdleTimeoutSec";
    private static final String LOCK_TIMEOUT_SEC = "LockTimeoutSec";
    private static final String MECHANISM_ID = "MechanismId";

    private static final String CURRENCY_CODE = "CurrencyCode";
    private static final String CURRENT_YEAR = "currentYear";

    private static final String PROG_VER = "progVer";
    private static final String PROG_REL_DATE = "progRelDate";
    /**
     * This key contains spaces, as do the two below; SharedPreferences accepts any string key, so
     * the exact spelling must be kept to read values already stored.
     */
    private static final String Term_Seq_NO = "Terminal seq no";
    private static final String PRINT_TITLE_SETTING = "Print title setting";
    private static final String PRINT_TITLE_CONTENT = "Print title content";

    /**
     * Stored under key "0", separate from APP_UPDATE_FLAG.
     */
    private static final String TERMINAL_STATUS = "0";

    private static final String KEYALG = "KeyAlg";

    private static final String DWTMK = "downloadTmk";

    private static final String CUSTOMID = "customid";
    private static final String SUPPORT_PRINT = "supportprint";
    private static final String SUPPORT_SIGN = "supportsign";
    private static final String PRINT_CARDHOLERNAME = "printcardholdername";
    private static final String PRINT_DETAIL = "printdetail";
    private static final String PRINT_LINE_1 = "printline1";
    private static final String PRINT_LINE_2 = "printline2";

    private static final String TICKET_SN = "TicketSn";
    private static final String PC_VERSION_NUM = "PCVersionNum";
    private static final String BILL_VERSION_NUM = "BillVersionNum";

    private static final String POSAPPTYPE = "PosAppType";

    private static final String LOGO_COPY_FLAG = "logocopyflag";

    /**
     * The ticket, sequence and batch counters default to six-digit zero-padded strings.
     */
    private static final String DEFAULT_TICKET_SN = "000001";
    private static final String DEFAULT_SEQUENCE_SN = "000011";
    private static final String DEFAULT_BATCH_SN = "000001";
    /**
     * Used as the default of getMaxRejectAmt.
     */
    private static final String DEFAULT_MAX_RETURN_AMOUNT = "1000";
    private static final String DEFAULT_AUTH_COMPLETE_WAY = "2";
    private static final String DEFAULT_IDLE_TIMEOUT_SEC = "30";
    private static final String DEFAULT_LOCK_TIMEOUT_SEC = "60";
    private static final String DEFAULT_CURRENCY_CODE = "156";

    private SharedPreferences mPrefs;
    /**
     * One editor per instance is reused by every setter; because each setter commits right after
     * its single put, no pending change is left for the next call.
     */
    private SharedPreferences.Editor mEditor;
    private Context mContext;

    /**
     * Context.getSharedPreferences returns the same preferences object for the same file name
     * within a process, so values committed through one TermParam instance are seen by getters of
     * any other.
     */
    public TermParam(Context context) {
        mContext = context;
        // MODE_PRIVATE limits the file to the calling app's own user ID.
        mPrefs = mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        mEditor = mPrefs.edit();
    }


    public void setAPP_VER(String version) {
        // putString with null removes the key, so the matching getter then returns its default
        // again; this holds for every string setter below.
        mEditor.putString(APP_VER, version);
        // commit() writes synchronously on the calling thread and its boolean result is not
        // checked; every setter follows this put-then-commit pattern.
        mEditor.commit();
    }

    public String getAPP_VER() {
        return mPrefs.getString(APP_VER, "");
    }

    public void setAppUpdateFlag(String flag) {
        mEditor.putString(APP_UPDATE_FLAG, flag);
        mEditor.commit();
    }

    public String getAppUpdateFlag() {
        return mPrefs.getString(APP_UPDATE_FLAG, "");
    }

    public void setMechanismId(String mechanismId) {
        mEditor.putString(MECHANISM_ID, mechanismId);
        mEditor.commit();
    }

    public String getMechanismId() {
        return mPrefs.getString(MECHANISM_ID, "");
    }

    public String getTermId() {
        // Returns this fixed default string until setTermId stores a value.
        return mPrefs.getString(TERM_ID, "20151003");
    }

    public void setTermId(String TerminalId) {
        mEditor.putString(TERM_ID, TerminalId);
        mEditor.commit();
    }

    public String getMerchantId() {
        return mPrefs.getString(MERCHANT_ID, "812002510100001");
    }

    public void setMerchantId(String MerchantId) {
        mEditor.putString(MERCHANT_ID, MerchantId);
        mEditor.commit();
    }

    public String getMerchantName() {
        return mPrefs.getString(MERCHANT_NAME, "");
    }

    public void setMerchantName(String MerchantName) {
        // Initializes the EMV environment, reads the whole terminal parameter block, changes only
        // its MerchName field and writes the block back with EmvSetTermPara.
        PosEmvCoreManager emvcoremanager = PosEmvCoreManager.getDefault();
        emvcoremanager.EmvEnvInit();
        PosEmvParam mEmvInternalPara = emvcoremanager.EmvGetTermPara();
        byte[] merchName = null;
        try {
            // GB2312 takes one byte per ASCII character and two per Chinese character, so a name
            // of four Chinese characters needs 8 bytes in MerchName.
            merchName = MerchantName.getBytes("gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Zeroing the whole array first means a shorter new name leaves no tail of the previous
        // name; bytes past the new name stay zero.
        Arrays.fill(mEmvInternalPara.MerchName,(byte)0);
        // The encoded name must fit in MerchName; longer input makes System.arraycopy throw
        // IndexOutOfBoundsException, and since this comes before the preference write, the stored
        // name is then left unchanged.
        System.arraycopy(merchName, 0, mEmvInternalPara.MerchName, 0, merchName.length);
        emvcoremanager.EmvSetTermPara(mEmvInternalPara);

        // The preference keeps the Java string rather than the GB2312 bytes, so getMerchantName
        // returns it exactly as passed in.
        mEditor.putString(MERCHANT_NAME, MerchantName);
        mEditor.commit();
    }

    public String getSequenceSn() {
        // Falls back to "000011", unlike the batch and ticket counters, which start at "000001".
        return mPrefs.getString(SEQUENCE_SN, DEFAULT_SEQUENCE_SN);
    }

    public void setSequenceSn(String SequenceSn) {
        mEditor.putString(SEQUENCE_SN, SequenceSn);
        mEditor.commit();
    }

    public String getBatchSn() {
        return mPrefs.getString(BATCH_SN, DEFAULT_BATCH_SN);
    }

    public void setBatchSn(String BatchSn) {
        mEditor.putString(BATCH_SN, BatchSn);
        mEditor.commit();
    }

    public boolean getSupportFollowNextOnline() {
        // Stored under the key offlineUpload and true until set.
        return mPrefs.getBoolean(OFFLINEUPLOADWAY, true);
    }

    public void setSupportFollowNextOnline(boolean flag) {
        mEditor.putBoolean(OFFLINEUPLOADWAY, flag);
        mEditor.commit();
    }

    public boolean getSupportXiaoEAuth() {
        return mPrefs.getBoolean(XIAOEAUTH, true);
    }

    public void setSupportXiaoEAuth(boolean flag) {
        mEditor.putBoolean(XIAOEAUTH, flag);
        mEditor.commit();
    }


    /**
     * Returns "10" until set, and getOfflineUploadCnt below returns "3"; both are strings that
     * callers must parse.
     */
    public String getOfflineAutoUploadCnt() {
        return mPrefs.getString(OFFLINEAUTOUPLOADCNT, "10");
    }

    public void setOfflineAutoUploadCnt(String Cnt) {
        mEditor.putString(OFFLINEAUTOUPLOADCNT, Cnt);
        mEditor.commit();
    }

    public String getOfflineUploadCnt() {
        return mPrefs.getString(OFFLINEUPLOADCNT, "3");
    }

    public void setOfflineUploadCnt(String Cnt) {
        mEditor.putString(OFFLINEUPLOADCNT, Cnt);
        mEditor.commit();
    }


    public String getMaxRejectAmt() {
        // Returns the string default "1000" until setMaxRejectAmt stores a value.
        return mPrefs.getString(MAX_REJECT_AMOUNT, DEFAULT_MAX_RETURN_AMOUNT);
    }

    public void setMaxRejectAmt(String maxrejectamt) {
        mEditor.putString(MAX_REJECT_AMOUNT, maxrejectamt);
        mEditor.commit();
    }

    public boolean getPrtReportSettle() {
        return mPrefs.getBoolean(PRINT_SETTLE_DETAILS, true);
    }

    public void setPrtReportSettle(boolean en) {
        mEditor.putBoolean(PRINT_SETTLE_DETAILS, en);
        mEditor.commit();
    }

    public boolean getInvoicePrtEn() {
        return mPrefs.getBoolean(INVOICE_PRINT_EN, true);
    }

    public void setInvoicePrtEn(boolean en) {
        mEditor.putBoolean(INVOICE_PRINT_EN, en);
        mEditor.commit();
    }

    public boolean getInvoiceNewFmt() {
        return mPrefs.getBoolean(INVOICE_NEW_FORMAT, true);
    }

    public void setInvoiceNewFmt(boolean en) {
        mEditor.putBoolean(INVOICE_NEW_FORMAT, en);
        mEditor.commit();
    }

    public boolean getInvoiceTitleSelect() {
        return mPrefs.getBoolean(INVOICE_TITLE_SELECT, true);
    }

    public void setInvoiceTitleSelect(boolean en) {
        mEditor.putBoolean(INVOICE_TITLE_SELECT, en);
        mEditor.commit();
    }

    public boolean getDefaultTranTypeSale() {
        return mPrefs.getBoolean(DEFAULT_TRAN_TYPE_SALE, true);
    }

    public void setDefaultTranTypeSale(boolean en) {
        mEditor.putBoolean(DEFAULT_TRAN_TYPE_SALE, en);
        mEditor.commit();
    }

    public boolean getDefaultScannerType() {
        return mPrefs.getBoolean(DEFAULT_SCANNER_TYPE, true);
    }

    public void setDefaultScannerType(boolean en) {
        mEditor.putBoolean(DEFAULT_SCANNER_TYPE, en);
        mEditor.commit();
    }

    /**
     * One of three boolean settings that default to false, with getPrintTitleSetting and
     * getLogoCopyFlag; every other boolean getter here defaults to true.
     */
    public boolean getAllInputCardNum() {
        return mPrefs.getBoolean(ALL_INPUT_CARD_NUM, false);
    }

    public void setAllInputCardNum(boolean en) {
        mEditor.putBoolean(ALL_INPUT_CARD_NUM, en);
        mEditor.commit();
    }


    public boolean getSaleRejectNeedCard() {
        return mPrefs.getBoolean(SALE_REJECT_NEED_CARD, true);
    }

    public void setSaleRejectNeedCard(boolean en) {
        mEditor.putBoolean(SALE_REJECT_NEED_CARD, en);
        mEditor.commit();
    }

    public boolean getPreAuthCompleteRejectNeedCard() {
        return mPrefs.getBoolean(PRE_AUTH_COMPLETE_REJECT_NEED_CARD, true);
    }

    public void setPreAuthCompleteRejectNeedCard(boolean en) {
        mEditor.putBoolean(PRE_AUTH_COMPLETE_REJECT_NEED_CARD, en);
        mEditor.commit();
    }


    public boolean getSaleRejectNeedInputPw() {
        return mPrefs.getBoolean(SALE_REJECT_NEED_INPUT_PW, true);
    }

    public void setSaleRejectNeedInputPw(boolean en) {
        mEditor.putBoolean(SALE_REJECT_NEED_INPUT_PW, en);
        mEditor.commit();
    }

    public boolean getPreAuthRejectNeedInputPw() {
        return mPrefs.getBoolean(PRE_AUTH_REJECT_NEED_INPUT_PW, true);
    }

    public void setPreAuthRejectNeedInputPw(boolean en) {
        mEditor.putBoolean(PRE_AUTH_REJECT_NEED_INPUT_PW, en);
        mEditor.commit();
    }

    public boolean getPreAuthCompleteRejectNeedInputPw() {
        return mPrefs.getBoolean(PRE_AUTH_COMPLETE_REJECT_NEED_INPUT_PW, true);
    }

    public void setPreAuthCompleteRejectNeedInputPw(boolean en) {
        mEditor.putBoolean(PRE_AUTH_COMPLETE_REJECT_NEED_INPUT_PW, en);
        mEditor.commit();
    }

    public boolean getPreAuthCompleteNeedInputPw() {
        return mPrefs.getBoolean(PRE_AUTH_COMPLETE_NEED_INPUT_PW, true);
    }

    public void setPreAuthCompleteNeedInputPw(boolean en) {
        mEditor.putBoolean(PRE_AUTH_COMPLETE_NEED_INPUT_PW, en);
        mEditor.commit();
    }

    public String getCurrencyCode() {
        return mPrefs.getString(CURRENCY_CODE, DEFAULT_CURRENCY_CODE);
    }

    public void setCurrencyCode(String CurrencyCode) {
        mEditor.putString(CURRENCY_CODE, CurrencyCode);
        mEditor.commit();
    }

    /**
     * Computed on each call from the device clock via Calendar in the default time zone, returned
     * as a decimal year string.
     */
    public String getCurrentYear() {
        Calendar c = Calendar.getInstance();
        return String.valueOf(c.get(Calendar.YEAR));
    }

    public void setCurrentYear(String CurrentYear) {
        mEditor.putString(CURRENT_YEAR, CurrentYear);
        mEditor.commit();
    }

    public String getIdleTimeoutSec() {
        // Returns "30" until set, and getLockTimeoutSec returns "60"; both are strings that
        // callers parse.
        return mPrefs.getString(IDLE_TIMEOUT_SEC, DEFAULT_IDLE_TIMEOUT_SEC);
    }

    public void setIdleTimeoutSec(String IdleTimeout) {
        mEditor.putString(IDLE_TIMEOUT_SEC, IdleTimeout);
        mEditor.commit();
    }

    public String getLockTimeoutSec() {
        return mPrefs.getString(LOCK_TIMEOUT_SEC, DEFAULT_LOCK_TIMEOUT_SEC);
    }

    public void setLockTimeoutSec(String LockTimeout) {
        mEditor.putString(LOCK_TIMEOUT_SEC, LockTimeout);
        mEditor.commit();
    }


    public String getAuthCompleteWay() {
        // Returns "2" until setAuthCompleteWay stores a value.
        return mPrefs.getString(AUTH_COMPLETE_WAY, DEFAULT_AUTH_COMPLETE_WAY);
    }

    public void setAuthCompleteWay(String AuthCompleteWay) {
        mEditor.putString(AUTH_COMPLETE_WAY, AuthCompleteWay);
        mEditor.commit();
    }


    public void setTermSeqNo(String TermSeqNo) {
        mEditor.putString(Term_Seq_NO, TermSeqNo);
        mEditor.commit();
    }

    public String getTermSeqNo() {
        return mPrefs.getString(Term_Seq_NO, "WP13391000002771");
    }

    public void setProgRelDate(String ProgRelDate) {
        mEditor.putString(PROG_REL_DATE, ProgRelDate);
        mEditor.commit();
    }

    public String getProgRelDate() {
        return mPrefs.getString(PROG_REL_DATE, "140429");
    }

    public void setProgVer(String ProgVer) {
        mEditor.putString(PROG_VER, ProgVer);
        mEditor.commit();
    }

    public String getProgVer() {
        // Shares its default with getProgRelDate, so the two read equal until either is set.
        return mPrefs.getString(PROG_VER, "140429");
    }

    public void setVendorCode(String VendorCode) {
        // Uses a literal key instead of a constant; any other access to this setting must use the
        // same spelling, as must MachineType below.
        mEditor.putString("VendorCode", VendorCode);
        mEditor.commit();
    }

    public String getVendorCode() {
        // The default keeps a trailing space (3 characters) and the MachineType default has three
        // (6 characters); stored values are returned as given, with no padding added.
        return mPrefs.getString("VendorCode", "WP ");
    }

    public void setMachineType(String machineType) {
        mEditor.putString("MachineType", machineType);
        mEditor.commit();
    }

    public String getMachineType() {
        return mPrefs.getString("MachineType", "WP1   ");
    }

    public boolean getPrintTitleSetting() {
        return mPrefs.getBoolean(PRINT_TITLE_SETTING, false);
    }

    public void setPrintTitleSetting(boolean en) {
        mEditor.putBoolean(PRINT_TITLE_SETTING, en);
        mEditor.commit();
    }

    public String getPrintTitleContent() {
        return mPrefs.getString(PRINT_TITLE_CONTENT, "POS");
    }

    public void setPrintTitleContent(String Content) {
        mEditor.putString(PRINT_TITLE_CONTENT, Content);
        mEditor.commit();
    }

    public String getTerminalStatus() {
        // Key and default are both "0", so an unset status reads as "0".
        return mPrefs.getString(TERMINAL_STATUS, "0");
    }

    public void setTerminalStatus(String terminalStatus) {
        mEditor.putString(TERMINAL_STATUS, terminalStatus);
        mEditor.commit();
    }
    public void setPosAppType(String appType) {
        mEditor.putString(POSAPPTYPE, appType);
        mEditor.commit();
    }
    public String getPosapptype() {
        // Its capitalization differs from setPosAppType, but both use the POSAPPTYPE key; returns
        // "60" until set.
        return mPrefs.getString(POSAPPTYPE, "60");
    }

    public void setKeyAlg(String keyalg) {
        mEditor.putString(KEYALG, keyalg);
        mEditor.commit();
    }

    public String getKeyAlg() {
        // Returns "004" until setKeyAlg stores a value; getDwnTMKFlag below likewise returns "1".
        return mPrefs.getString(KEYALG, "004");
    }

    public void setDwnTMKFlag(String tmkFlag) {
        mEditor.putString(DWTMK, tmkFlag);
        mEditor.commit();
    }

    public String getDwnTMKFlag() {
        return mPrefs.getString(DWTMK, "1");
    }

    public void setCustomId(String customId) {
        mEditor.putString(CUSTOMID, customId);
        mEditor.commit();
    }

    public String getCustomId() {
        return mPrefs.getString(CUSTOMID, "0000000000");
    }

    public void setSupportSign(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_SIGN, isSupport);
        mEditor.commit();
    }

    public boolean getSupportSign() {
        return mPrefs.getBoolean(SUPPORT_SIGN, true);
    }


    public void setPrintCardHolderName(boolean isPrint) {
        mEditor.putBoolean(PRINT_CARDHOLERNAME, isPrint);
        mEditor.commit();
    }

    public boolean getPrintCardHolderName() {
        return mPrefs.getBoolean(PRINT_CARDHOLERNAME, true);
    }

    public void setPrintDetail(boolean isPrint) {
        mEditor.putBoolean(PRINT_DETAIL, isPrint);
        mEditor.commit();
    }

    public boolean getPrintDetail() {
        return mPrefs.getBoolean(PRINT_DETAIL, true);
    }

    public void setPrintLine1(String line) {
        mEditor.putString(PRINT_LINE_1, line);
        mEditor.commit();
    }

    public String getPrintLine1() {
        return mPrefs.getString(PRINT_LINE_1, "");
    }

    public void setPrintLine2(String line) {
        mEditor.putString(PRINT_LINE_2, line);
        mEditor.commit();
    }

    public String getPrintLine2() {
        return mPrefs.getString(PRINT_LINE_2, "");
    }

    public void setSupportPrint(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_PRINT, isSupport);
        mEditor.commit();
    }

    public boolean getSupportPrint() {
        return mPrefs.getBoolean(SUPPORT_PRINT, true);
    }

    public String getTicketSn() {
        return mPrefs.getString(TICKET_SN, DEFAULT_TICKET_SN);
    }

    public void setTicketSn(String ticketSn) {
        mEditor.putString(TICKET_SN, ticketSn);
        mEditor.commit();
    }

    public void setPCVersionNum(String pcVersionNum) {
        mEditor.putString(PC_VERSION_NUM, pcVersionNum);
        mEditor.commit();
    }

    public String getPCVersionNum() {
        return mPrefs.getString(PC_VERSION_NUM, "V1.1.1");
    }

    public void setBillVersionNum(String billVersionNum) {
        mEditor.putString(BILL_VERSION_NUM, billVersionNum);
        mEditor.commit();
    }

    public String getBillVersionNum() {
        return mPrefs.getString(BILL_VERSION_NUM, "V1.1.1");
    }

    public void setLogoCopyFlag(boolean flag) {
        mEditor.putBoolean(LOGO_COPY_FLAG, flag);
        mEditor.commit();
    }

    public boolean getLogoCopyFlag() {
        return mPrefs.getBoolean(LOGO_COPY_FLAG, false);
    }


    /**
     * Reads the current ticket number, adds one and stores it without zero padding: from the
     * default "000001" it stores and returns "2", and from "000099" it returns "100". A
     * non-numeric stored value makes Integer.parseInt throw NumberFormatException before anything
     * is written, and a stored Integer.MAX_VALUE wraps to a negative number.
     */
    public String setTicketSnPlusOne() {
        String ticketSn = getTicketSn();
        int nextTicketSn = Integer.parseInt(ticketSn) + 1;
        mEditor.putString(TICKET_SN, nextTicketSn + "");
        mEditor.commit();
        // Reads the value back through getTicketSn, so the caller receives exactly what was just
        // put.
        return getTicketSn();
    }


}
