package com.tormerix.services;
import android.webkit.JavascriptInterface;
import com.tormerix.base.application.BaseService;
import com.tormerix.language.LanguageUtils;
import com.tormerix.log.LogUtil;
import com.tormerix.utils.BCDHelper;
import com.tormerix.utils.KeyTools;
import com.tormerix.utils.SpFunctions;
import com.pos.sdk.security.PosSecurityManager;
import com.pos.sdk.utils.PosByteArray;

/**
 * 密码键盘功能实现类
 **/

public class PinpadBinder extends BaseService {
    private SpFunctions spdev = new SpFunctions();
    private PosSecurityManager mPosSecManager = PosSecurityManager.getDefault();

    // key slots per master key row
    private int ONEROW = 6;
    // number of master key rows
    private int MAXROWS = 64 / ONEROW;

    /**
     * the function computes the SM3 digest of the data
     * @param Data : data to digest
     * @return : digest, or null on failure
     */
    @JavascriptInterface
    public PosByteArray GM_SM3_Digest(byte[] Data) {
        int ret = -1;
        //计算数据的SM3摘要
        PosByteArray DataOut = new PosByteArray();

        try {
            ret = mPosSecManager.GmSM3Digest(Data, DataOut);
        } catch (Exception e) {
            LogUtil.e(getClass(), "GM_SM3_Digest接口不支持或不存在，请确认设备是否有国密芯片");
            ret = -1;
        }
        if (ret != 0) {
            return null;
        }
        return DataOut;
    }

    // maps a work key type and master key index to its key slot, -1 if invalid
    private int getKeyIndex(int Keytype, int mkid) {
        LogUtil.i(getClass(), "getKeyIndex");
        int keyid = -1;

        /**工作密钥类型校验**/
        if (Keytype != 0x04 && Keytype != 0x03 && Keytype != 0x06) {
            LogUtil.e(getClass(), "工作密钥类型错误!");
            return -1;
        }

        if (mkid < 1 || mkid > MAXROWS) {
            LogUtil.e(getClass(), "主密钥索引非法!");
            return -1;
        }

        switch (Keytype) {
            //mac
            case 0x04:
                keyid = (ONEROW * (mkid - 1) + 1);
                break;
            //pin
            case 0x03:
                keyid = (ONEROW * (mkid - 1) + 3);
                break;
            case 0x06:
                keyid = (ONEROW * (mkid - 1) + 5);
                break;
            default:
                break;

        }
        LogUtil.i(getClass(), "mkid:" + mkid + " keytype:" + Keytype + " keyid:" + keyid);
        return keyid;

    }

    /**
     * the function is to load protect key,etc. TLK for new framework
     *
     * @param keyValue    in protect key
     * @throws Exception
     */
    @JavascriptInterface
    public boolean loadProtectKeyNew(String keyValue) throws Exception {
        LogUtil.i(getClass(), "loadProtectKeyNew");
        validateW9110();
        if (keyValue == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不可为null", "KeyValue cannot be null"));
        }
        String keyValue1 = null;
        try {
            keyValue1 = KeyTools.GetKeyString(1, 0x10);
        } catch (Exception e) {
        }
        if (keyValue1 != null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("存在SN序列号密钥，无法使用此接口，请使用第三套ByArea密钥接口替代!",
                    "With the SN serial number key, this interface cannot be used. Please use the third set of ByArea key interface instead!"));
        }

        byte[] buffer = BCDHelper.stringToBcd(keyValue, keyValue.length());
        int errCode = LoadKeyI(0, 0, 0x01, 0x01, buffer.length, buffer, 0, null);

        LogUtil.e(getClass(), "loadProtectKeyNew [ret] = " + errCode);
        if (errCode == 0) {
            return true;
        } else if (errCode == 0xFEC7) {
            LogUtil.e(getClass(), "原来设备存在TLK，准备执行format操作");
            format();
            return loadProtectKeyNew(keyValue);
        }

        return false;
    }

    /**
     * the function is to load protect key,etc. for new framework
     *
     * @param keyValue    in protect key
     * @throws Exception
     */
    @JavascriptInterface
    private boolean loadProtectKeyNew2(String keyValue) throws Exception {
        LogUtil.i(getClass(), "loadProtectKeyNew");
        if (keyValue == null) {
            return false;
        }

        byte[] buffer = BCDHelper.stringToBcd(keyValue, keyValue.length());
        int errCode = LoadKeyI(0, 0, 0x02, 0x40, buffer.length, buffer, 0, null);

        LogUtil.e(getClass(), "loadProtectKeyNewTMK [ret] = " + errCode);
        if (errCode == 0) {
            return true;
        }

        return false;
    }

    /**
     * the function is to load main key,etc.TMK by TLK for new framework
     *
     * @param mkIndex     in main key index
     * @param keyValue    in main key value
     * @param kcv         in main key check value
     * @throws Exception
     */
    @JavascriptInterface
    public boolean loadMainKeyWithKcvNew(int mkIndex, String keyValue, String kcv) throws Exception {

        LogUtil.i(getClass(), "loadMainKeyNew");
        validateW9110();
        if (keyValue == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("key不可为null", "Key cannot be null"));
        }
        if (mkIndex < 0 || mkIndex > MAXROWS) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("主密钥索引超限[1-" + MAXROWS + "]:" + mkIndex, "Master key index overlimit [1-" + MAXROWS + "]:" + mkIndex));
        }
        byte[] bufKey = new byte[keyValue.length() / 2 + keyValue.length() % 2];
        byte[] buf9K = null;
        byte[] bufchk = null;
        if (kcv != null) {
            bufchk = BCDHelper.stringToBcd(kcv, kcv.length());
            buf9K = new byte[5];
            buf9K[0] = 4;
            System.arraycopy(bufchk, 0, buf9K, 1, 4);
        }

        bufKey = BCDHelper.stringToBcd(keyValue, keyValue.length());

        LogUtil.i(getClass(), "AIDL主密钥索引为:" + mkIndex);
        LogUtil.i(getClass(), "AIDL主密钥kcv为:" + kcv);
        if (bufchk != null) {
            LogUtil.i(getClass(), "AIDL主密钥kcv byte为:" + BCDHelper.bcdToString(bufchk, 0, bufchk.length));
        }

        int errCode = spdev.PedWriteTMKByTlk(bufKey, mkIndex, bufKey.length, buf9K);
        if (errCode != 0) {

            LogUtil.i(getClass(), "载入主密钥失败");
            try {
                mPosSecManager.SysSetWriteKeyResult(0x02);
            } catch (Exception e) {
            }
            return false;
        } else {
            try {
                mPosSecManager.SysSetWriteKeyResult(0x00);
            } catch (Exception e) {
            }
            return true;
        }

    }

    /**
     * the function is to load main key,etc.TMK for new framework
     *
     * @param mkIndex     in master key index
     * @param keyValue    in master key value
     * @param kcv         in main key check value
     * @throws Exception
     */
    private boolean loadMainKeyWithKcvNew2(int mkIndex, String keyValue, String kcv) throws Exception {

        LogUtil.i(getClass(), "loadMainKeyNew");
        if (keyValue == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("key不可为null", "Key cannot be null"));
        }
        if (mkIndex < 0 || mkIndex > MAXROWS) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("主密钥索引超限[1-" + MAXROWS + "]:" + mkIndex, "Master key index overlimit [1-" + MAXROWS + "]:" + mkIndex));
        }
        byte[] bufKey = new byte[keyValue.length() / 2 + keyValue.length() % 2];
        byte[] buf9K = null;
        byte[] bufchk = null;
        if (kcv != null) {
            bufchk = BCDHelper.stringToBcd(kcv, kcv.length());
            buf9K = new byte[5];
            buf9K[0] = 4;
            System.arraycopy(bufchk, 0, buf9K, 1, 4);
        }

        bufKey = BCDHelper.stringToBcd(keyValue, keyValue.length());

        LogUtil.i(getClass(), "AIDL主密钥索引为:" + mkIndex);
        LogUtil.i(getClass(), "AIDL主密钥kcv为:" + kcv);
        if (bufchk != null) {
            LogUtil.i(getClass(), "AIDL主密钥kcv byte为:" + BCDHelper.bcdToString(bufchk, 0, bufchk.length));
        }

        int errCode = spdev.PedWriteTMK(bufKey, mkIndex, bufKey.length, buf9K);
        if (errCode != 0) {

            LogUtil.i(getClass(), "载入主密钥失败");
            try {
                mPosSecManager.SysSetWriteKeyResult(0x02);
            } catch (Exception e) {
            }
            return false;
        } else {
            try {
                mPosSecManager.SysSetWriteKeyResult(0x00);
            } catch (Exception e) {
            }
            return true;
        }
    }

    /**
     * the function is to load main key,etc.TMK for new framework
     *
     * @param mkIndex  in master key index
     * @param keyValue in master key value
     * @throws Exception
     */
    @JavascriptInterface
    public boolean loadMainKeyNew(int mkIndex, String keyValue) throws Exception {

        LogUtil.i(getClass(), "loadMainKeyNew");
        validateW9110();
        if (keyValue == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("key不可为null", "Key cannot be null"));
        }

        byte[] bufKey = BCDHelper.stringToBcd(keyValue, keyValue.length());

        LogUtil.i(getClass(), "AIDL主密钥索引为:" + mkIndex);


        int errCode = spdev.PedWriteTMK(bufKey, mkIndex, bufKey.length);
        if (errCode != 0) {

            LogUtil.i(getClass(), "载入主密钥失败 " + errCode);
            try {
                mPosSecManager.SysSetWriteKeyResult(0x02);
            } catch (Exception e) {
            }
            return false;
        } else {
            try {
                mPosSecManager.SysSetWriteKeyResult(0x00);
            } catch (Exception e) {
            }
            return true;
        }
    }

    /**
     * the function is to load mac key for new framework
     *
     * @param keyIdx       in master key index
     * @param keyValue     in key value
     * @param kcvKeyValue: in key check value (may be null)
     * @throws Exception
     */
    @JavascriptInterface
    public boolean loadMacKeyNew(int keyIdx, String keyValue, String kcvKeyValue) throws Exception {

        LogUtil.i(getClass(), "loadWorkKey");
        validateW9110();

        if (keyValue == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不可为null", "KeyValue cannot be null"));
        }
        if (!(keyValue.length() % 2 <= 0)) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue长度不能被2整除", "The length of keyValue cannot be divisible by 2"));
        }
        if (kcvKeyValue != null) {
            return loadMacKeyBytesNew(keyIdx, BCDHelper.stringToBcd(keyValue,
                    keyValue.length()), BCDHelper.stringToBcd(kcvKeyValue, kcvKeyValue.length()));
        } else {
            return loadMacKeyBytesNew(keyIdx, BCDHelper.stringToBcd(keyValue,
                    keyValue.length()), null);
        }
    }

    /**
     * the function is to load pin key for new framework
     *
     * @param keyIdx       in master key index
     * @param keyValue     in key value
     * @param kcvKeyValue: in key check value (may be null)
     * @throws Exception
     */
    @JavascriptInterface
    public boolean loadPinKeyNew(int keyIdx, String keyValue, String kcvKeyValue) throws Exception {

        LogUtil.i(getClass(), "loadPinKey");
        validateW9110();

        if (keyValue == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不可为null", "KeyValue cannot be null"));
        }
        if (!(keyValue.length() % 2 <= 0)) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue长度不能被2整除", "The length of keyValue cannot be divisible by 2"));
        }
        if (kcvKeyValue != null) {
            return loadPinKeyBytesNew(keyIdx, BCDHelper.stringToBcd(keyValue,
                    keyValue.length()), BCDHelper.stringToBcd(kcvKeyValue, kcvKeyValue.length()));
        } else {
            return loadPinKeyBytesNew(keyIdx, BCDHelper.stringToBcd(keyValue,
                    keyValue.length()), null);
        }
    }

    /**
     * the function is to load encrypt key for new framework
     *
     * @param keyIdx       in master key index
     * @param keyValue     in key value
     * @param kcvKeyValue: in key check value (may be null)
     * @throws Exception
     */
    @JavascriptInterface
    public boolean loadTDKeyNew(int keyIdx, String keyValue, String kcvKeyValue) throws Exception {

        LogUtil.i(getClass(), "loadEncKey");
        validateW9110();

        if (keyValue == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不可为null", "KeyValue cannot be null"));
        }
        if (!(keyValue.length() % 2 <= 0)) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue长度不能被2整除", "The length of keyValue cannot be divisible by 2"));
        }
        if (kcvKeyValue != null) {
            return loadTDKeyBytesNew(keyIdx, BCDHelper.stringToBcd(keyValue,
                    keyValue.length()), BCDHelper.stringToBcd(kcvKeyValue, kcvKeyValue.length()));
        } else {
            return loadTDKeyBytesNew(keyIdx, BCDHelper.stringToBcd(keyValue,
                    keyValue.length()), null);
        }
    }

    @JavascriptInterface
    public boolean loadMacKeyBytesNew(int keyIdx, byte[] keyValue, byte[] kcvKeyValue) throws Exception {

        LogUtil.i(getClass(), "loadMacKeyBytes");
        validateW9110();

        if (keyValue == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不可为null", "KeyValue cannot be null"));
        }
        int iRet;
        byte[] buf9K = new byte[5];
        if (kcvKeyValue != null) {
            buf9K[0] = 0x04;
            System.arraycopy(kcvKeyValue, 0, buf9K, 1, 4);
            LogUtil.i(getClass(), "loadWorkKey[bufchk]:" + BCDHelper.hex2DebugHexString(buf9K, buf9K.length));
            iRet = spdev.PedWriteTAK(keyIdx, getKeyIndex(0x04, keyIdx), keyValue, keyValue.length, buf9K);
        } else {
            iRet = spdev.PedWriteTAK(keyIdx, getKeyIndex(0x04, keyIdx), keyValue, keyValue.length, null);
        }
        LogUtil.i(getClass(), "loadWorkKey[iRet]:" + iRet);
        if (iRet == 0) {
            return true;
        }
        return false;
    }

    @JavascriptInterface
    public boolean loadPinKeyBytesNew(int keyIdx, byte[] keyValue, byte[] kcvKeyValue) throws Exception {

        LogUtil.i(getClass(), "loadPinKeyBytes");
        validateW9110();

        if (keyValue == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不可为null", "KeyValue cannot be null"));
        }
        int iRet;
        byte[] buf9K = new byte[5];
        if (kcvKeyValue != null) {
            buf9K[0] = 0x04;
            System.arraycopy(kcvKeyValue, 0, buf9K, 1, 4);
            LogUtil.i(getClass(), "loadWorkKey[bufchk]:" + BCDHelper.hex2DebugHexString(buf9K, buf9K.length));
            iRet = spdev.PedWriteTPK(keyIdx, getKeyIndex(0x03, keyIdx), keyValue, keyValue.length, buf9K);
        } else {
            iRet = spdev.PedWriteTPK(keyIdx, getKeyIndex(0x03, keyIdx), keyValue, keyValue.length, null);
        }
        LogUtil.i(getClass(), "loadPinKey[iRet]:" + iRet);
        if (iRet == 0) {
            return true;
        } else {
            return false;
        }
    }

    @JavascriptInterface
    public boolean loadTDKeyBytesNew(int keyIdx, byte[] keyValue, byte[] kcvKeyValue) throws Exception {

        LogUtil.i(getClass(), "loadTDKeyBytes");
        validateW9110();

        if (keyValue == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不可为null", "KeyValue cannot be null"));
        }
        int iRet;
        byte[] buf9K = new byte[5];

        if (kcvKeyValue != null) {
            buf9K[0] = 0x04;
            System.arraycopy(kcvKeyValue, 0, buf9K, 1, 4);
            LogUtil.i(getClass(), "loadWorkKey[bufchk]:" + BCDHelper.hex2DebugHexString(buf9K, buf9K.length));
            iRet = spdev.PedWriteTRK(keyIdx, getKeyIndex(0x06, keyIdx), keyValue, keyValue.length, buf9K);
        } else {
            iRet = spdev.PedWriteTRK(keyIdx, getKeyIndex(0x06, keyIdx), keyValue, keyValue.length, null);
        }
        LogUtil.i(getClass(), "loadTDKey[iRet]:" + iRet);
        if (iRet == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * the function is to load protect key,etc. TLK for new framework
     *
     * @param keyValue    in key value string
     * @throws Exception
     */
    @JavascriptInterface
    public boolean loadProtectKeySM4New(String keyValue) throws Exception {
        LogUtil.i(getClass(), "loadProtectKeyNew");
        validateW9110();
        if (keyValue == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不可为null", "KeyValue cannot be null"));
        }
        byte[] buffer = BCDHelper.stringToBcd(keyValue, keyValue.length());
        boolean result = LoadKeySM4(0, 0, 0x01, 0x01, buffer.length, buffer, 0, null);
        return result;
    }

    /**
     * the function is to load main key,etc.TMK (SM4) for new framework
     *
     * @param mkIndex     in master key index
     * @param keyValue    in master key value
     * @param kcv         in main key check value
     * @throws Exception
     */
    @JavascriptInterface
    public boolean loadMainKeyWithKcvSM4New(int mkIndex, String keyValue, String kcv) throws Exception {

        LogUtil.i(getClass(), "loadMainKeyNew");
        validateW9110();
        if (keyValue == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("key不可为null", "Key cannot be null"));
        }
        if (mkIndex < 0 || mkIndex > MAXROWS) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("主密钥索引超限[1-" + MAXROWS + "]:" + mkIndex, "Master key index overlimit [1-" + MAXROWS + "]:" + mkIndex));
        }
        byte[] bufKey = new byte[keyValue.length() / 2 + keyValue.length() % 2];
        byte[] buf9K = null;
        byte[] bufchk = null;
        if (kcv != null) {
            bufchk = BCDHelper.stringToBcd(kcv, kcv.length());
            buf9K = new byte[5];
            buf9K[0] = 4;
            System.arraycopy(bufchk, 0, buf9K, 1, 4);
        }

        bufKey = BCDHelper.stringToBcd(keyValue, keyValue.length());

        LogUtil.i(getClass(), "AIDL主密钥索引为:" + mkIndex);
        LogUtil.i(getClass(), "AIDL主密钥kcv为:" + kcv);
        if (bufchk != null) {
            LogUtil.i(getClass(), "AIDL主密钥kcv byte为:" + BCDHelper.bcdToString(bufchk, 0, bufchk.length));
        }

        int errCode = spdev.PedWriteTMKSM4(bufKey, mkIndex, bufKey.length, buf9K);
        if (errCode != 0) {

            LogUtil.i(getClass(), "载入主密钥失败");
            try {
                mPosSecManager.SysSetWriteKeyResult(0x02);
            } catch (Exception e) {
            }
            return false;
        } else {
            try {
                mPosSecManager.SysSetWriteKeyResult(0x00);
            } catch (Exception e) {
            }
            return true;
        }

    }

}
