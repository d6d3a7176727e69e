/*
 * Keeps terminal transaction settings, feature switches and batch and settlement progress as typed
 * key-value pairs in one private SharedPreferences file. Each getter reads one key and falls back
 * to a fixed value when that key has never been written. Each setter puts one value through a
 * shared editor and commits it at once. Nothing is cached in the object, so a value written by any
 * setter is what the next getter returns. Many numeric settings and totals are kept as text, and
 * callers parse them and write them back as text.
 */
package com.tormerix.define;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Most boolean switches fall back to true, so on a fresh install they read as enabled until a
 * setter stores false. A few (online success, trade way button, auto logout, tip, batch finish,
 * restart, net error, sale query) fall back to false instead.
 */
public class TranParam {
    private static final String TAG = "TranParam";
    /**
     * Name of the single preferences file. Every key below is stored in it, so two constants
     * holding the same key string would read and overwrite the same entry whatever their Java
     * names are.
     */
    private static final String PREFERENCES = "tran_file";
    /**
     * These key strings are what is saved on the device. If one is changed, values stored under
     * the old string can no longer be reached, and the getter returns its fallback as if nothing
     * had ever been set.
     */
    private static final String SUPPORT_BUSINESS = "SupportBusiness";
    private static final String SUPPORTBUSIMAP = "SupportBusiBitMap";
    private static final String SUPPORTBUSIMAP2 = "SupportBusiBitMap2";
    /**
     * Each key is read and written with one type, fixed by its getter and setter pair.
     * SharedPreferences throws ClassCastException when a key is read as a type other than the one
     * it was stored with, so a key must not be reused for a different type.
     */
    private static final String SUPPORT_MSIGN = "supportMSign";
    private static final String SUPPORT_IC_CARD = "SupportICCard";
    private static final String SUPPORT_RF_CARD = "SupportRFCard";
    private static final String IS_SUCCESS_ONLINE = "isSucOnline";
    private static final String STR_ACTION_COUNT = "strActionCount";
    private static final String TRADEWAYBTN = "tradeWayBtn";
    private static final String OFFLINE_NUM = "OfflineNum";
    private static final String SUPPORT_AUTOLOGOUT_AFTER_SETTLE = "SupportAutoLogoutAfterSettle";
    private static final String SUPPORT_CLEAR_TRAN_SERIAL = "SupportClearTranSerial";
    private static final String SUPPORT_SALE_REVOKE = "SupportSaleRevoke";
    private static final String SUPPORT_TRIPEDES = "SupportTripDes";
    private static final String SUPPORT_QUERY_BANLANCE = "SupportQueryBanlance";
    private static final String SUPPORT_INQUIRE = "SupportInquire";
    private static final String SUPPORT_PREAUTH = "SupportPreAuth";
    private static final String SUPPORT_REJECT = "SupportReject";
    private static final String SUPPORT_OFFLINE_SETTLE = "SupportOfflineSettle";
    private static final String SUPPORT_SETTLE_ADJUST = "SupportSettleAdjust";
    private static final String SUPPORT_PREAUTH_REVOKE = "SupportPreauthRevoke";
    private static final String SUPPORT_PREAUTH_COMPLETE = "SupportPreauthComplete";
    private static final String SUPPORT_QUANCUN = "SupportQuancun";
    private static final String SUPPORT_PREAUTH_COMPLETE_REVOKE = "SupportPreauthCompleteRevoke";
    private static final String SUPPORT_PREAUTH_COMPLETE_NOTICE = "SupportPreauthCompleteNotice";
    private static final String SUPPORT_ECASH_SALE = "SupportECashSale";
    private static final String SUPPORT_EWALLET_SALE = "SupportEWalletSale";
    private static final String SUPPORT_INSTALLMENT_SALE = "SupportInstallmentSale";
    private static final String SUPPORT_INTEGRATION_SALE = "SupportIntegrationSale";
    private static final String SUPPORT_UPCARD_SALE = "SupportUpcardSale";
    private static final String SUPPORT_RESERVE_SALE = "SupportReserveSale";
    private static final String SUPPORT_ORDER_SALE = "SupportOrderSale";
    private static final String SUPPORT_ORDER_AUTH = "SupportOrderAuth";
    private static final String SUPPORT_MAG_CASH_RECHARGE = "SupportMagCashRecharge";
    private static final String SUPPORT_MAG_ACCOUNT_RECHARGE = "SupportMagAccountRecharge";
    private static final String SUPPORT_ECASH_REJECT = "SupportECashReject";
    private static final String SUPPORT_TIP = "SupportTip";
    private static final String TIP_RATIO = "TipRatio";
    /**
     * Retry times, print pages, tip ratio, offline number and maximum record count are stored as
     * strings, not ints. Callers receive text that they must parse, and a stored non-numeric value
     * makes Integer.parseInt throw NumberFormatException.
     */
    private static final String REQ_RETRY_TIMES = "ReqRetryTimes";
    private static final String PRT_PAGES = "PrtPages";
    private static final String MPRT_PAGES = "mPrtPages";
    private static final String MAX_TRAN_RECORD = "MaxTranRecord";
    private static final String MASTER_KEY_PLAIN = "MasterKeyPlain";
    private static final String SECRET_KEY_INDEX = "SecretKeyIndex";
    private static final String MANAGER_PASSWORD = "ManagerPassword";
    private static final String SECURE_PASSWORD = "SecurePassword";
    private static final String RETRYCAPK = "RetryCapk";
    private static final String RETRYAID = "RetryAID";
    /**
     * The flag keys here are stored as strings that fall back to three-character text. The count
     * keys are stored as ints that fall back to 0, so the same getter cannot serve both kinds.
     */
    private static final String REVERSEFLAG = "ReverseFlag";
    private static final String SCRIPTRESULTFLAG = "ScriptResultFlag";
    private static final String SCRIPTRESULTCOUNT = "ScriptResultCount";
    private static final String QUERYFLAG = "PosQueryFlag";
    private static final String SIGNINCOUNT = "signInCount";
    private static final String PARAMDOWNCOUNT = "paramDownCount";
    private static final String STATUSUPLOAD = "statusUpLoad";
    private static final String REVERSECOUNT = "ReverseCount";
    private static final String QUERYCOUNT = "PosQueryCount";

    private static final String SUPPORT_HAND_REVERSE = "SupportHandReverse";
    private static final String SUPPORT_HAND_PREAUTH_REVOKE = "SupportHandPreauthRevoke";
    private static final String SUPPORT_HAND_PREAUTH_COMPLETE = "SupportHandPreauthComplete";
    private static final String SUPPORT__HAND_PREAUTH_COMPLETE_REVOKE = "SupportHandPreauthCompleteRevoke";
    private static final String SUPPORT_PREAUTH_INQUIRE = "SupportPreauthInquire";

    private static final String SUPPORT_STAGE_SALE = "SupportStageSale";
    private static final String SUPPORT_STAGE_REVOKE = "SupportStageRevoke";
    /**
     * The stage refund switch is stored under the key text "SupportStageReverse". Anything that
     * reads that entry by its raw key reaches this refund flag, not a reverse flag.
     */
    private static final String SUPPORT_STAGE_REFUND = "SupportStageReverse";

    private static final String SUPPORT_SALE = "SupportSale";
    private static final String SUPPORT_REVERSE = "SupportReverse";
    private static final String SUPPORT_QUERY = "SupportQuery";

    /**
     * Batch send and settlement progress is kept here with key-by-key commits. Values set before
     * an interruption are still read back after the app restarts.
     */
    private static final String BATCHSEND_STATUS = "batchSendStatus";

    private static final String BATCH_NEED_RESTART_FLAG = "BatchRestartFlag";
    private static final String NEXT_FUN_BATCH_TRANSTYPE = "nextFunBatchTtransType";
    private static final String CURRENT_BATCH_FUN_INDEX = "CurrentBatchFunIndex";

    private static final String BATCH_SEND_TYPE = "BatchSendType";
    private static final String BATCH_SEND_TOTAL_NO = "BatchSendTotalNo";
    private static final String TOTAL_BATCHSEND_OFFLINE_NUM = "TotalBatchsendOfflineNum";


    /**
     * The batch totals in this block are held as strings that fall back to "0". The per-batch
     * totals and notice numbers further down are held as ints.
     */
    private static final String TOTAL_BATCHSEND_NUM = "TotalBatchSendNum";
    private static final String TOTAL_BATCHSEND_AMOUNT = "TotalBatchSendAmount";
    private static final String TOTAL_CREDIT_NUM = "TotalCreditNum";
    private static final String TOTAL_CREDIT_AMOUNT = "TotalCreditAmount";
    private static final String THIS_BATCHSEND_BATCHNO = "ThisBatchSendBatchNo";
    private static final String CURRENT_BATCHSEND_NUM = "CurrentBatchSendNum";
    private static final String CURRENT_BATCHSEND_AMOUNT = "CurrentBatchSendAmount";
    private static final String THIS_BATCHSEND_TOTALNUM = "ThisBatchSendTotalNum";
    private static final String THIS_BATCHSEND_NOICE_NO = "ThisBatchSendNoiceNum";

    private static final String BATCH_SEND_FINISH = "BatchSendFinish";

    private static final String SETTLE_RESULT = "SettleResult";

    /**
     * Switches for mobile and payment-code functions. All of them fall back to true through their
     * getters below.
     */
    private static final String CARDNOSH_STATUS = "cardNosh";
    private static final String MOBULESCAN = "mobliescan";
    private static final String PAYCODE = "paymentcode";
    private static final String BANKPAY = "bankpay";
    private static final String MOBILECANCLE = "mobilecancle";
    private static final String MOBILEREFUND = "mobilerefund";
    private static final String TRANSTIONRECORD = "transtactionrecord";

    private static final String QUERY_OR_REVERSE = "QueryOrReverse";

    private static final String INSTNTLY_NET_ERROR = "instantlyNetError";

    /**
     * The fallbacks are strings because the getters that use them call getString. For example,
     * getTipRatio returns the text "15" until setTipRatio stores another value.
     */
    private static final String DEFAULT_CURRENTL_BATCHSEND_AMOUNT = "0";
    private static final String DEFAULT_CURRENT_BATCHSEND_NUM = "0";
    private static final String DEFAULT_THIS_BATCHSEND_TOTALNUM = "0";
    private static final String DEFAULT_TOTAL_BATCHSEND_AMOUNT = "0";
    private static final String DEFAULT_TOTAL_BATCHSEND_NUM = "0";
    private static final String DEFAULT_TIP_RATIO = "15";
    private static final String DEFAULT_REQ_RETRY_TIMES = "3";
    private static final String DEFAULT_PRT_PAGES = "2";
    private static final String DEFAULT_MAX_TRAN_RECORD = "500";
    /**
     * Shared fallback for both the manager password and the secure password. Until either is set,
     * both getters return the same text.
     */
    private static final String DEFAULT_SECURE_PASSWORD = "88888888";
    private static final String DEFAULT_ONLINE = "2";

    /**
     * Kept only to open the preferences file in the constructor.
     */
    private Context mContext;
    private SharedPreferences mPrefs;
    /**
     * A single editor is obtained once and reused by every setter. commit() writes all changes
     * pending on that editor, so a value put but not yet committed on one thread is written by
     * whichever setter commits next.
     */
    private SharedPreferences.Editor mEditor;

    /**
     * Opens the file in MODE_PRIVATE, so it is readable only by the calling app. Within one
     * process getSharedPreferences returns the same object for the same name, so several TranParam
     * instances see each other's writes without reloading.
     */
    public TranParam(Context context) {
        mContext = context;
        mPrefs = mContext.getSharedPreferences(PREFERENCES,
                Context.MODE_PRIVATE);
        mEditor = mPrefs.edit();
    }

    /**
     * Falls back to false, so before any online success has been recorded this reports none.
     */
    public boolean getIsSucOnline() {
        return mPrefs.getBoolean(IS_SUCCESS_ONLINE, false);
    }

    /**
     * commit() updates the in-memory value, then writes the file on the calling thread. Its
     * boolean result is dropped here, so a failed disk write is not reported to the caller.
     */
    public void setIsSucOnline(boolean suc) {
        mEditor.putBoolean(IS_SUCCESS_ONLINE, suc);
        mEditor.commit();
    }

    /**
     * Falls back to the text "-1" rather than "0". Parsing an unset count therefore yields -1.
     */
    public String getStrActionCount() {
        return mPrefs.getString(STR_ACTION_COUNT, "-1");
    }

    /**
     * Passing null to putString removes the key, so after setStrActionCount(null) the getter
     * returns "-1" again.
     */
    public void setStrActionCount(String count) {
        mEditor.putString(STR_ACTION_COUNT, count);
        mEditor.commit();
    }

    /**
     * One of the few switches that falls back to false.
     */
    public boolean getTradeWayBtn() {
        return mPrefs.getBoolean(TRADEWAYBTN, false);
    }

    public void setTradeWayBtn(boolean isShow) {
        mEditor.putBoolean(TRADEWAYBTN, isShow);
        mEditor.commit();
    }


    public boolean getSupportMSign() {
        return mPrefs.getBoolean(SUPPORT_MSIGN, true);
    }

    public void setSupportMSign(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_MSIGN, isSupport);
        mEditor.commit();
    }


    /**
     * The IC card and RF card switches are stored under separate keys, and both fall back to true,
     * so each card interface reads as enabled until it is turned off by its own setter.
     */
    public boolean getSupportICCard() {
        return mPrefs.getBoolean(SUPPORT_IC_CARD, true);
    }

    public void setSupportICCard(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_IC_CARD, isSupport);
        mEditor.commit();
    }

    public boolean getSupportRFCard() {
        return mPrefs.getBoolean(SUPPORT_RF_CARD, true);
    }

    public void setSupportRFCard(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_RF_CARD, isSupport);
        mEditor.commit();
    }

    /**
     * Falls back to the text "300". A caller that compares this as a number must parse it first,
     * and a string comparison of "1000" with "300" orders them the opposite way from their numeric
     * values.
     */
    public String getOfflineNum() {
        return mPrefs.getString(OFFLINE_NUM, "300");
    }

    /**
     * Stores the text exactly as given, with no check here that it is numeric or in range. A null
     * argument removes the key and restores the "300" fallback.
     */
    public void setOfflineNum(String num) {
        mEditor.putString(OFFLINE_NUM, num);
        mEditor.commit();
    }

    public boolean getSupportSaleRevoke() {
        return mPrefs.getBoolean(SUPPORT_SALE_REVOKE, true);
    }

    public void setSupportSaleRevoke(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_SALE_REVOKE, isSupport);
        mEditor.commit();
    }

    public boolean getSupportTripDes() {
        return mPrefs.getBoolean(SUPPORT_TRIPEDES, true);
    }

    public void setSupportTripDes(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_TRIPEDES, isSupport);
        mEditor.commit();
    }

    /**
     * The inquiry, preauthorisation, settlement and reject switches that follow all use the same
     * pattern. Read with fallback true, write one boolean and commit.
     */
    public boolean getSupportInquire() {
        return mPrefs.getBoolean(SUPPORT_INQUIRE, true);
    }

    public void setSupportInquire(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_INQUIRE, isSupport);
        mEditor.commit();
    }

    public boolean getSupportPreAuth() {
        return mPrefs.getBoolean(SUPPORT_PREAUTH, true);
    }

    public void setSupportPreAuth(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_PREAUTH, isSupport);
        mEditor.commit();
    }

    public boolean getSupportOfflineSettle() {
        return mPrefs.getBoolean(SUPPORT_OFFLINE_SETTLE, true);
    }

    public void setSupportOfflineSettle(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_OFFLINE_SETTLE, isSupport);
        mEditor.commit();
    }

    public boolean getSupportSettleAdjust() {
        return mPrefs.getBoolean(SUPPORT_SETTLE_ADJUST, true);
    }

    public void setSupportSettleAdjust(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_SETTLE_ADJUST, isSupport);
        mEditor.commit();
    }

    public boolean getSupportReject() {
        return mPrefs.getBoolean(SUPPORT_REJECT, true);
    }

    public void setSupportReject(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_REJECT, isSupport);
        mEditor.commit();
    }

    public boolean getSupportPreauthRevoke() {
        return mPrefs.getBoolean(SUPPORT_PREAUTH_REVOKE, true);
    }

    public void setSupportPreauthRevoke(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_PREAUTH_REVOKE, isSupport);
        mEditor.commit();
    }

    public boolean getSupportPreauthComplete() {
        return mPrefs.getBoolean(SUPPORT_PREAUTH_COMPLETE, true);
    }

    public void setSupportPreauthComplete(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_PREAUTH_COMPLETE, isSupport);
        mEditor.commit();
    }

    /**
     * The completion-revoke switch is stored apart from the completion and revoke switches.
     * Disabling completion does not disable its revoke, and the caller has to set each one.
     */
    public boolean getSupportPreauthCompleteRevoke() {
        return mPrefs.getBoolean(SUPPORT_PREAUTH_COMPLETE_REVOKE, true);
    }

    public void setSupportPreauthCompleteRevoke(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_PREAUTH_COMPLETE_REVOKE, isSupport);
        mEditor.commit();
    }

    public boolean getSupportQuancun() {
        return mPrefs.getBoolean(SUPPORT_QUANCUN, true);
    }

    public void setSupportQuancun(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_QUANCUN, isSupport);
        mEditor.commit();
    }

    public boolean getSupportPreauthCompleteNotice() {
        return mPrefs.getBoolean(SUPPORT_PREAUTH_COMPLETE_NOTICE, true);
    }

    public void setSupportPreauthCompleteNotice(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_PREAUTH_COMPLETE_NOTICE, isSupport);
        mEditor.commit();
    }


    /**
     * The sale-type switches from here down to the recharge and reject ones each fall back to true
     * and are stored separately. Turning one off leaves the others enabled.
     */
    public boolean getSupportECashSale() {
        return mPrefs.getBoolean(SUPPORT_ECASH_SALE, true);
    }

    public void setSupportECashSale(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_ECASH_SALE, isSupport);
        mEditor.commit();
    }

    public boolean getSupportEWalletSale() {
        return mPrefs.getBoolean(SUPPORT_EWALLET_SALE, true);
    }

    public void setSupportEWalletSale(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_EWALLET_SALE, isSupport);
        mEditor.commit();
    }

    public boolean getSupportInstallmentSale() {
        return mPrefs.getBoolean(SUPPORT_INSTALLMENT_SALE, true);
    }

    public void setSupportInstallmentSale(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_INSTALLMENT_SALE, isSupport);
        mEditor.commit();
    }

    public boolean getSupportIntegrationSale() {
        return mPrefs.getBoolean(SUPPORT_INTEGRATION_SALE, true);
    }

    public void setSupportIntegrationSale(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_INTEGRATION_SALE, isSupport);
        mEditor.commit();
    }

    public boolean getSupportUpcardSale() {
        return mPrefs.getBoolean(SUPPORT_UPCARD_SALE, true);
    }

    public void setSupportUpcardSale(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_UPCARD_SALE, isSupport);
        mEditor.commit();
    }

    public boolean getSupportReserveSale() {
        return mPrefs.getBoolean(SUPPORT_RESERVE_SALE, true);
    }

    public void setSupportReserveSale(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_RESERVE_SALE, isSupport);
        mEditor.commit();
    }

    public boolean getSupportOrderSale() {
        return mPrefs.getBoolean(SUPPORT_ORDER_SALE, true);
    }

    public void setSupportOrderSale(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_ORDER_SALE, isSupport);
        mEditor.commit();
    }

    public boolean getSupportOrderAuth() {
        return mPrefs.getBoolean(SUPPORT_ORDER_AUTH, true);
    }

    public void setSupportOrderAuth(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_ORDER_AUTH, isSupport);
        mEditor.commit();
    }

    public boolean getSupportMagCashRecharge() {
        return mPrefs.getBoolean(SUPPORT_MAG_CASH_RECHARGE, true);
    }

    public void setSupportMagCashRecharge(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_MAG_CASH_RECHARGE, isSupport);
        mEditor.commit();
    }

    public boolean getSupportMagAccountRecharge() {
        return mPrefs.getBoolean(SUPPORT_MAG_ACCOUNT_RECHARGE, true);
    }

    public void setSupportMagAccountRecharge(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_MAG_ACCOUNT_RECHARGE, isSupport);
        mEditor.commit();
    }

    public boolean getSupportECashReject() {
        return mPrefs.getBoolean(SUPPORT_ECASH_REJECT, true);
    }

    public void setSupportECashReject(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_ECASH_REJECT, isSupport);
        mEditor.commit();
    }


    /**
     * Falls back to false, unlike the neighbouring clear-serial switch, so automatic logout after
     * settlement stays off until it is set.
     */
    public boolean getSupportAutoLogoutAfterSettle() {
        return mPrefs.getBoolean(SUPPORT_AUTOLOGOUT_AFTER_SETTLE, false);
    }

    public void setSupportAutoLogoutAfterSettle(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_AUTOLOGOUT_AFTER_SETTLE, isSupport);
        mEditor.commit();
    }

    public boolean getSupportClearTranSerial() {
        return mPrefs.getBoolean(SUPPORT_CLEAR_TRAN_SERIAL, true);
    }

    public void setSupportClearTranSerial(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_CLEAR_TRAN_SERIAL, isSupport);
        mEditor.commit();
    }

    /**
     * Falls back to false. The tip ratio below is stored apart and keeps its own value whether or
     * not this switch is on.
     */
    public boolean getSupportTip() {
        return mPrefs.getBoolean(SUPPORT_TIP, false);
    }

    public void setSupportTip(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_TIP, isSupport);
        mEditor.commit();
    }


    /**
     * Returns text, "15" until set. The caller parses it before any arithmetic.
     */
    public String getTipRatio() {
        return mPrefs.getString(TIP_RATIO, DEFAULT_TIP_RATIO);

    }

    public void setTipRatio(String ratio) {
        mEditor.putString(TIP_RATIO, ratio);
        mEditor.commit();
    }

    /**
     * Returns text, "3" until set. A loop driven by it must parse it first, and a value of "0"
     * parses to zero retries.
     */
    public String getReqRetryTimes() {
        return mPrefs.getString(REQ_RETRY_TIMES, DEFAULT_REQ_RETRY_TIMES);
    }

    public void setReqRetryTimes(String times) {
        mEditor.putString(REQ_RETRY_TIMES, times);
        mEditor.commit();
    }

    /**
     * Returns text, "2" until set.
     */
    public String getPrtPages() {
        return mPrefs.getString(PRT_PAGES, DEFAULT_PRT_PAGES);
    }

    public void setPrtPages(String pages) {
        mEditor.putString(PRT_PAGES, pages);
        mEditor.commit();
    }

    /**
     * Uses a separate key from getPrtPages but the same fallback constant. Both page counts start
     * at "2" and are changed independently.
     */
    public String getMPrtPages() {
        return mPrefs.getString(MPRT_PAGES, DEFAULT_PRT_PAGES);
    }

    public void setMPrtPages(String pages) {
        mEditor.putString(MPRT_PAGES, pages);
        mEditor.commit();
    }

    /**
     * Returns text, "500" until set. It is not enforced here, and storing a smaller value does not
     * remove any existing records.
     */
    public String getMaxTranRecord() {
        return mPrefs.getString(MAX_TRAN_RECORD, DEFAULT_MAX_TRAN_RECORD);
    }

    public void setMaxTranRecord(String max) {
        mEditor.putString(MAX_TRAN_RECORD, max);
        mEditor.commit();
    }


    public String getMasterKeyPlain() {
        return mPrefs.getString(MASTER_KEY_PLAIN, "");
    }

    public void setMasterKeyPlain(String key) {
        mEditor.putString(MASTER_KEY_PLAIN, key);
        mEditor.commit();
    }

    /**
     * Returns the text "1" until an index is stored, so code that never sets it gets index one.
     */
    public String getSecretKeyIndex() {
        return mPrefs.getString(SECRET_KEY_INDEX, "1");
    }

    public void setSecretKeyIndex(String index) {
        mEditor.putString(SECRET_KEY_INDEX, index);
        mEditor.commit();
    }

    /**
     * Falls back to DEFAULT_SECURE_PASSWORD, the same constant getSecurePassword uses. Until one
     * is set, the two passwords compare equal.
     */
    public String getManagerPassword() {
        return mPrefs.getString(MANAGER_PASSWORD, DEFAULT_SECURE_PASSWORD);
    }


    /**
     * Writes the text unchanged. Any rule on length or characters has to be checked before calling
     * this.
     */
    public void setManagerPassword(String password) {
        mEditor.putString(MANAGER_PASSWORD, password);
        mEditor.commit();
    }

    public String getSecurePassword() {
        return mPrefs.getString(SECURE_PASSWORD, DEFAULT_SECURE_PASSWORD);
    }

    public void setSecurePassword(String password) {
        mEditor.putString(SECURE_PASSWORD, password);
        mEditor.commit();
    }

    /**
     * Returns a fixed eight-character text until set. It is stored apart from the two long bitmaps
     * below, so changing one of these three values leaves the other two as they were.
     */
    public String getSupportBusiness() {
        return mPrefs.getString(SUPPORT_BUSINESS, "FFFFFFFF");
    }

    public void setSupportBusiness(String support) {
        mEditor.putString(SUPPORT_BUSINESS, support);
        mEditor.commit();
    }

    /**
     * Falls back to the text "000". The script result flag and query flag use the same fallback
     * under their own keys.
     */
    public String getReverseFlag() {
        return mPrefs.getString(REVERSEFLAG, "000");
    }

    public void setReverseFlag(String ReverseFlag) {
        mEditor.putString(REVERSEFLAG, ReverseFlag);
        mEditor.commit();
    }

    /**
     * Int counter that falls back to 0. Incrementing it means reading with the getter, adding one
     * and writing back with the setter, with no atomic step in between.
     */
    public int getRetryCapk() {
        return mPrefs.getInt(RETRYCAPK, 0);
    }

    public void setRetryCapk(int RetryCapk) {
        mEditor.putInt(RETRYCAPK, RetryCapk);
        mEditor.commit();
    }

    public int getRetryAID() {
        return mPrefs.getInt(RETRYAID, 0);
    }

    public void setRetryAID(int RetryAID) {
        mEditor.putInt(RETRYAID, RetryAID);
        mEditor.commit();
    }

    /**
     * Reverse count, falling back to 0. It is stored apart from the reverse flag string, so
     * resetting one does not reset the other.
     */
    public int getReverseCount() {
        return mPrefs.getInt(REVERSECOUNT, 0);
    }

    public void setReverseCount(int ReverseCount) {
        mEditor.putInt(REVERSECOUNT, ReverseCount);
        mEditor.commit();
    }

    public String getScriptResultFlag() {
        return mPrefs.getString(SCRIPTRESULTFLAG, "000");
    }

    public void setScriptResultFlag(String ScriptResultFlag) {
        mEditor.putString(SCRIPTRESULTFLAG, ScriptResultFlag);
        mEditor.commit();
    }

    /**
     * Int counter kept beside the string flag for the same script result. The two must be set
     * separately.
     */
    public int getScriptResultCount() {
        return mPrefs.getInt(SCRIPTRESULTCOUNT, 0);
    }

    public void setScriptResultCount(int ScriptResultCount) {
        mEditor.putInt(SCRIPTRESULTCOUNT, ScriptResultCount);
        mEditor.commit();
    }

    /**
     * Query count, falling back to 0, under its own key, independent of the query flag below.
     */
    public int getQueryCount() {
        return mPrefs.getInt(QUERYCOUNT, 0);
    }

    public void setQueryCount(int QueryCount) {
        mEditor.putInt(QUERYCOUNT, QueryCount);
        mEditor.commit();
    }

    public String getQueryFlag() {
        return mPrefs.getString(QUERYFLAG, "000");
    }

    public void setQueryFlag(String QueryFlag) {
        mEditor.putString(QUERYFLAG, QueryFlag);
        mEditor.commit();
    }

    /**
     * The sign-in, parameter download and status upload counters each fall back to 0 and are
     * written in full by their setters.
     */
    public int getSignInCount() {
        return mPrefs.getInt(SIGNINCOUNT, 0);
    }

    public void setSignInCount(int SignInCount) {
        mEditor.putInt(SIGNINCOUNT, SignInCount);
        mEditor.commit();
    }

    public int getParamDownCount() {
        return mPrefs.getInt(PARAMDOWNCOUNT, 0);
    }

    public void setParamDownCount(int ParamDownCount) {
        mEditor.putInt(PARAMDOWNCOUNT, ParamDownCount);
        mEditor.commit();
    }

    /**
     * Reads the int stored under the key text "statusUpLoad", which differs from the method name.
     */
    public int getStatusUploadCount() {
        return mPrefs.getInt(STATUSUPLOAD, 0);
    }

    public void setStatusUploadCount(int UploadCount) {
        mEditor.putInt(STATUSUPLOAD, UploadCount);
        mEditor.commit();
    }

    /**
     * Read and written as a long. The setter replaces every bit at once, so changing one business
     * bit means reading the map, masking it and writing the whole value back.
     */
    public long getSupportBusinessBitMap() {
        return mPrefs.getLong(SUPPORTBUSIMAP, 0xFFFFFFFF);
    }

    public void setSupportBusinessBitMap(long supportBusiBitMap) {
        mEditor.putLong(SUPPORTBUSIMAP, supportBusiBitMap);
        mEditor.commit();
    }

    /**
     * Second bitmap, stored under its own key with the same fallback literal as the first. Each
     * map has to be updated through its own setter.
     */
    public long getSupportBusinessBitMap2() {
        return mPrefs.getLong(SUPPORTBUSIMAP2, 0xFFFFFFFF);
    }

    public void setSupportBusinessBitMap2(long supportBusiBitMap2) {
        mEditor.putLong(SUPPORTBUSIMAP2, supportBusiBitMap2);
        mEditor.commit();
    }

    public boolean getSupportPreauthInquire() {
        return mPrefs.getBoolean(SUPPORT_PREAUTH_INQUIRE, true);
    }

    public void setSupportPreauthInquire(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_PREAUTH_INQUIRE, isSupport);
        mEditor.commit();
    }

    /**
     * The hand-entry preauthorisation and reverse switches that follow are independent of the
     * non-hand switches with similar names, and all fall back to true.
     */
    public boolean getSupportHandPreauthCompleteRevoke() {
        return mPrefs.getBoolean(SUPPORT__HAND_PREAUTH_COMPLETE_REVOKE, true);
    }

    public void setSupportHandPreauthCompleteRevoke(boolean isSupport) {
        mEditor.putBoolean(SUPPORT__HAND_PREAUTH_COMPLETE_REVOKE, isSupport);
        mEditor.commit();
    }

    public boolean getSupportHandPreauthComplete() {
        return mPrefs.getBoolean(SUPPORT_HAND_PREAUTH_COMPLETE, true);
    }

    public void setSupportHandPreauthComplete(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_HAND_PREAUTH_COMPLETE, isSupport);
        mEditor.commit();
    }

    public boolean getSupportHandPreauthRevoke() {
        return mPrefs.getBoolean(SUPPORT_HAND_PREAUTH_REVOKE, true);
    }

    public void setSupportHandPreauthRevoke(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_HAND_PREAUTH_REVOKE, isSupport);
        mEditor.commit();
    }

    public boolean getSupportHandReverse() {
        return mPrefs.getBoolean(SUPPORT_HAND_REVERSE, true);
    }

    public void setSupportHandReverse(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_HAND_REVERSE, isSupport);
        mEditor.commit();
    }

    public boolean getSupportStageSale() {
        return mPrefs.getBoolean(SUPPORT_STAGE_SALE, true);
    }

    public void setSupportStageSale(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_STAGE_SALE, isSupport);
        mEditor.commit();
    }

    public boolean getSupportStageRevoke() {
        return mPrefs.getBoolean(SUPPORT_STAGE_REVOKE, true);
    }

    public void setSupportStageRevoke(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_STAGE_REVOKE, isSupport);
        mEditor.commit();
    }

    /**
     * Reads the entry stored under "SupportStageReverse", the key of SUPPORT_STAGE_REFUND.
     */
    public boolean getSupportStageRefund() {
        return mPrefs.getBoolean(SUPPORT_STAGE_REFUND, true);
    }

    public void setSupportStageRefund(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_STAGE_REFUND, isSupport);
        mEditor.commit();
    }

    public boolean getSupportQueryBanlance() {
        return mPrefs.getBoolean(SUPPORT_QUERY_BANLANCE, true);
    }

    public void setSupportQueryBanlance(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_QUERY_BANLANCE, isSupport);
        mEditor.commit();
    }


    public boolean getSupportSale() {
        return mPrefs.getBoolean(SUPPORT_SALE, true);
    }

    public void setSupportSale(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_SALE, isSupport);
        mEditor.commit();
    }


    public boolean getSupportReverse() {
        return mPrefs.getBoolean(SUPPORT_REVERSE, true);
    }

    public void setSupportReverse(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_REVERSE, isSupport);
        mEditor.commit();
    }


    public boolean getSupportQuery() {
        return mPrefs.getBoolean(SUPPORT_QUERY, true);
    }

    public void setSupportQuery(boolean isSupport) {
        mEditor.putBoolean(SUPPORT_QUERY, isSupport);
        mEditor.commit();
    }


    /**
     * Batch send total count, kept as text falling back to "0". Adding to it means parse, add,
     * then write the new text back.
     */
    public String getTotalBatchSendNum() {
        return mPrefs.getString(TOTAL_BATCHSEND_NUM, DEFAULT_TOTAL_BATCHSEND_NUM);
    }

    public void setTotalBatchSendNum(String num) {
        mEditor.putString(TOTAL_BATCHSEND_NUM, num);
        mEditor.commit();
    }

    /**
     * Amount kept as text falling back to "0". The stored form is whatever text the caller last
     * passed in, and its format is not checked here.
     */
    public String getTotalBatchSendAmount() {
        return mPrefs.getString(TOTAL_BATCHSEND_AMOUNT, DEFAULT_TOTAL_BATCHSEND_AMOUNT);
    }

    public void setTotalBatchSendAmount(String amount) {
        mEditor.putString(TOTAL_BATCHSEND_AMOUNT, amount);
        mEditor.commit();
    }

    /**
     * Reuses the batch-send count fallback, so the credit count starts at "0" but lives under its
     * own key.
     */
    public String getTotalCreditNum() {
        return mPrefs.getString(TOTAL_CREDIT_NUM, DEFAULT_TOTAL_BATCHSEND_NUM);
    }

    public void setTotalCreditNum(String num) {
        mEditor.putString(TOTAL_CREDIT_NUM, num);
        mEditor.commit();
    }

    /**
     * Reuses the batch-send amount fallback under its own key, so it also starts at "0".
     */
    public String getTotalCreditAmount() {
        return mPrefs.getString(TOTAL_CREDIT_AMOUNT, DEFAULT_TOTAL_BATCHSEND_AMOUNT);
    }

    public void setTotalCreditAmount(String amount) {
        mEditor.putString(TOTAL_CREDIT_AMOUNT, amount);
        mEditor.commit();
    }

    /**
     * Falls back to the literal "0" rather than to one of the named constants, with the same
     * resulting text.
     */
    public String getThisBatchSendBatchNo() {
        return mPrefs.getString(THIS_BATCHSEND_BATCHNO, "0");
    }

    public void setThisBatchSendBatchNo(String num) {
        mEditor.putString(THIS_BATCHSEND_BATCHNO, num);
        mEditor.commit();
    }

    /**
     * Current batch send count, text falling back to "0" through DEFAULT_CURRENT_BATCHSEND_NUM.
     */
    public String getCurrentBatchSendNum() {
        return mPrefs.getString(CURRENT_BATCHSEND_NUM, DEFAULT_CURRENT_BATCHSEND_NUM);
    }

    public void setCurrentBatchSendNum(String num) {
        mEditor.putString(CURRENT_BATCHSEND_NUM, num);
        mEditor.commit();
    }

    /**
     * Current batch send amount, text falling back to "0" through
     * DEFAULT_CURRENTL_BATCHSEND_AMOUNT.
     */
    public String getCurrentBatchSendAmount() {
        return mPrefs.getString(CURRENT_BATCHSEND_AMOUNT, DEFAULT_CURRENTL_BATCHSEND_AMOUNT);
    }

    public void setCurrentBatchSendAmount(String amount) {
        mEditor.putString(CURRENT_BATCHSEND_AMOUNT, amount);
        mEditor.commit();
    }


    /**
     * Stored as an int, unlike the string totals above. It falls back to 0 and needs no parsing.
     */
    public int getThisBatchSendTotalNum() {
        return mPrefs.getInt(THIS_BATCHSEND_TOTALNUM, 0);
    }

    public void setThisBatchSendTotalNum(int num) {
        mEditor.putInt(THIS_BATCHSEND_TOTALNUM, num);
        mEditor.commit();
    }

    /**
     * Int falling back to 0, stored under the key text "ThisBatchSendNoiceNum".
     */
    public int getThisBatchSendNoticeNo() {
        return mPrefs.getInt(THIS_BATCHSEND_NOICE_NO, 0);
    }

    public void setThisBatchSendNoticeNo(int num) {
        mEditor.putInt(THIS_BATCHSEND_NOICE_NO, num);
        mEditor.commit();
    }


    /**
     * Falls back to false, so batch sending reads as unfinished until the setter stores true.
     */
    public boolean getBatchSendFinish() {
        return mPrefs.getBoolean(BATCH_SEND_FINISH, false);
    }

    public void setBatchSendFinish(boolean f) {
        mEditor.putBoolean(BATCH_SEND_FINISH, f);
        mEditor.commit();
    }


    /**
     * Falls back to false. It stays true across restarts until it is cleared with the setter.
     */
    public boolean getBatchNeedRestartFlag() {
        return mPrefs.getBoolean(BATCH_NEED_RESTART_FLAG, false);
    }

    public void setBatchNeedRestartFlag(boolean f) {
        mEditor.putBoolean(BATCH_NEED_RESTART_FLAG, f);
        mEditor.commit();
    }


    /**
     * The fallback is the four-letter text "null", not a null reference, so a check for "not set"
     * must use "null".equals(value). A test for == null does not match. Setting null removes the
     * key and brings that text back.
     */
    public String getNextFunBatchTransType() {
        return mPrefs.getString(NEXT_FUN_BATCH_TRANSTYPE, "null");
    }

    public void setNextFunBatchTransType(String type) {
        mEditor.putString(NEXT_FUN_BATCH_TRANSTYPE, type);
        mEditor.commit();
    }

    /**
     * Stores an int index and commits right away, like the other setters.
     */
    public void setCurrentBatchFunIndex(int num) {
        mEditor.putInt(CURRENT_BATCH_FUN_INDEX, num);
        mEditor.commit();
    }

    /**
     * Falls back to 1, one of the few int getters here whose default is not 0.
     */
    public int getBatchSendType() {
        return mPrefs.getInt(BATCH_SEND_TYPE, 1);
    }

    public void setBatchSendType(int type) {
        mEditor.putInt(BATCH_SEND_TYPE, type);
        mEditor.commit();
    }

    /**
     * Int falling back to 0, written in full by setBatchSendTotalNo.
     */
    public int getBatchSendTotalNo() {
        return mPrefs.getInt(BATCH_SEND_TOTAL_NO, 0);
    }

    public void setBatchSendTotalNo(int num) {
        mEditor.putInt(BATCH_SEND_TOTAL_NO, num);
        mEditor.commit();
    }

    /**
     * Offline batch total as an int falling back to 0. It is separate from the string offline
     * number returned by getOfflineNum.
     */
    public int getTotalBatchSendOfflineNum() {
        return mPrefs.getInt(TOTAL_BATCHSEND_OFFLINE_NUM, 0);
    }

    public void setTotalBatchSendOfflineNum(int n) {
        mEditor.putInt(TOTAL_BATCHSEND_OFFLINE_NUM, n);
        mEditor.commit();
    }

    /**
     * Settlement result as an int falling back to 0. Only the stored number is kept here, and it
     * has no meaning assigned in this class.
     */
    public int getSettleResult() {
        return mPrefs.getInt(SETTLE_RESULT, 0);
    }

    public void setSettleResult(int n) {
        mEditor.putInt(SETTLE_RESULT, n);
        mEditor.commit();
    }

    /**
     * Batch send status as an int falling back to 0, under the key text "batchSendStatus".
     */
    public int getBatchSendStatus() {
        return mPrefs.getInt(BATCHSEND_STATUS, 0);
    }

    public void setBatchSendStatus(int n) {
        mEditor.putInt(BATCHSEND_STATUS, n);
        mEditor.commit();
    }

    /**
     * The switches from here to the transaction record one each fall back to true. Their getters
     * and setters pair up by key even where the method spelling differs from the key text.
     */
    public boolean getCardNosh() {
        return mPrefs.getBoolean(CARDNOSH_STATUS, true);
    }

    public void setCardNosh(boolean status) {
        mEditor.putBoolean(CARDNOSH_STATUS, status);
        mEditor.commit();
    }

    public boolean getMobliescan() {
        return mPrefs.getBoolean(MOBULESCAN, true);
    }

    public void setMobliescan(boolean status) {
        mEditor.putBoolean(MOBULESCAN, status);
        mEditor.commit();
    }

    public boolean getPayCode() {
        return mPrefs.getBoolean(PAYCODE, true);
    }

    public void setPayCode(boolean status) {
        mEditor.putBoolean(PAYCODE, status);
        mEditor.commit();
    }

    public boolean getBankPay() {
        return mPrefs.getBoolean(BANKPAY, true);
    }

    public void setBankPay(boolean status) {
        mEditor.putBoolean(BANKPAY, status);
        mEditor.commit();
    }

    public boolean getMoblieCancle() {
        return mPrefs.getBoolean(MOBILECANCLE, true);
    }

    public void setMoblieCancle(boolean status) {
        mEditor.putBoolean(MOBILECANCLE, status);
        mEditor.commit();
    }

    public boolean getMoblieRefund() {
        return mPrefs.getBoolean(MOBILEREFUND, true);
    }

    public void setMoblieRefund(boolean status) {
        mEditor.putBoolean(MOBILEREFUND, status);
        mEditor.commit();
    }

    public boolean getTranstactionRecord() {
        return mPrefs.getBoolean(TRANSTIONRECORD, true);
    }

    public void setTranstactionRecord(boolean status) {
        mEditor.putBoolean(TRANSTIONRECORD, status);
        mEditor.commit();
    }

    /**
     * Int selector falling back to 0. Any mapping of numbers to query or reverse is kept by the
     * callers, not here.
     */
    public int getQueryOrReverse() {
        return mPrefs.getInt(QUERY_OR_REVERSE, 0);
    }

    public void setQueryOrReverse(int type) {
        mEditor.putInt(QUERY_OR_REVERSE, type);
        mEditor.commit();
    }

    /**
     * Falls back to false, and persists until it is cleared, so it outlives a restart.
     */
    public boolean getInstantlyNetError() {
        return mPrefs.getBoolean(INSTNTLY_NET_ERROR, false);
    }

    public void setInstantlyNetError(boolean status) {
        mEditor.putBoolean(INSTNTLY_NET_ERROR, status);
        mEditor.commit();
    }

    /**
     * Declared among the methods, but as a static final constant its position has no effect on
     * when it is available.
     */
    private static final String REVERSE_TYPE = "reverseType";

    /**
     * Int falling back to 0, stored apart from the reverse flag and reverse count.
     */
    public int getReverseType() {
        return mPrefs.getInt(REVERSE_TYPE, 0);
    }

    public void setReverseType(int type) {
        mEditor.putInt(REVERSE_TYPE, type);
        mEditor.commit();
    }

    private static final String OLD_QUERY_TRADE_VOUCH_NO = "oldQueryTradeVouchNo";


    public String getOldQueryTradeVouchNo() {
        return mPrefs.getString(OLD_QUERY_TRADE_VOUCH_NO, "");
    }

    /**
     * Stores the voucher number text under its own key. A null argument removes the entry.
     */
    public void setOldQueryTradeVouchNo(String tradeVouchNo) {
        mEditor.putString(OLD_QUERY_TRADE_VOUCH_NO, tradeVouchNo);
        mEditor.commit();
    }

    private static final String IS_SALE_QUERY = "isSaleQuery";


    /**
     * Falls back to false, so the query is not treated as a sale query until the setter stores
     * true.
     */
    public boolean getIsSaleQuery() {
        return mPrefs.getBoolean(IS_SALE_QUERY, false);
    }

    public void setIsSaleQuery(boolean isSaleQuery) {
        mEditor.putBoolean(IS_SALE_QUERY, isSaleQuery);
        mEditor.commit();
    }

}
