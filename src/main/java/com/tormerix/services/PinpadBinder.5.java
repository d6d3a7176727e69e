package com.tormerix.services;
import android.webkit.JavascriptInterface;
import com.tormerix.base.application.BaseService;
import com.tormerix.language.LanguageUtils;
import com.tormerix.log.LogUtil;
import com.tormerix.utils.AppUtil;
import com.tormerix.utils.BCDASCII;
import com.tormerix.utils.BCDHelper;
import com.tormerix.utils.GlobalTransData;
import com.tormerix.utils.SpFunctions;
import com.pos.sdk.security.PosSecurityManager;

/**
 * 本类提供w9110密码键盘的接口.
 */
public class PinpadBinder extends BaseService {
    private static final int[] keyTypes;
    private SpFunctions spdev = new SpFunctions();
    private PosSecurityManager mPosSecManager = PosSecurityManager.getDefault();
    private GlobalTransData mPosApp = GlobalTransData.getInstance();

    private PinEventListener pinEventListener = new PinEventListener();
    private boolean ListenerLock = false;
    private boolean isDukptKey = false;

    /**
     * 加载主密钥国密.
     *
     * @param area  密钥索引
     * @param key  密钥密文(hex字符串)
     * @return  结果
     */
    @JavascriptInterface
    public boolean loadMainKeySM4New(int area, String key) throws Exception {
        LogUtil.i(getClass(), "loadMainKeyNew");
        validateW9110();
        if (key == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("key不可为null", "Key cannot be null"));
        }

        byte[] bcdData = new byte[key.length() / 2 + key.length() % 2];
        bcdData = BCDHelper.stringToBcd(key, key.length());

        LogUtil.i(getClass(), "AIDL主密钥索引为:" + area);
        LogUtil.i(getClass(), "AIDL主密钥为:" + key);
        LogUtil.i(getClass(), "AIDL主密钥byte为:" + BCDHelper.bcdToString(bcdData, 0, bcdData.length));

        int iRet = spdev.PedWriteTMKSM4(bcdData, area, bcdData.length);

        if (iRet != 0) {
            LogUtil.i(getClass(), "载入主密钥失败");
            try {
                mPosSecManager.SysSetWriteKeyResult(2);
            } catch (Exception e) {
            }
            return false;
        } else {
            try {
                mPosSecManager.SysSetWriteKeyResult(0);
            } catch (Exception e) {
            }
            return true;
        }
    }


    /**
     * 加载MAC密钥国密.
     *
     * @param area  密钥索引
     * @param keyValue  密钥密文(hex字符串)
     * @param keyCheckValue  验证数据(hex字符串),可传null
     * @return  结果
     */
    @JavascriptInterface
    public boolean loadMacKeySM4New(int area, String keyValue, String keyCheckValue) throws Exception {
        LogUtil.i(getClass(), "loadWorkKey");
        validateW9110();
        validateNull(keyValue, "keyValue");

        if (keyValue.length() % 2 > 0) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不能被2整除", "KeyValue cannot be divisible by 2"));
        }

        if (keyCheckValue != null) {
            return loadMacKeyBytesSM4New(area, BCDHelper.stringToBcd(keyValue, keyValue.length()),
                    BCDHelper.stringToBcd(keyCheckValue, keyCheckValue.length()));
        } else {
            return loadMacKeyBytesSM4New(area, BCDHelper.stringToBcd(keyValue, keyValue.length()), null);
        }
    }

    /**
     * 加载PIN密钥国密.
     *
     * @param area  密钥索引
     * @param keyValue  密钥密文(hex字符串)
     * @param keyCheckValue  验证数据(hex字符串),可传null
     * @return  结果
     */
    @JavascriptInterface
    public boolean loadPinKeySM4New(int area, String keyValue, String keyCheckValue) throws Exception {
        LogUtil.i(getClass(), "loadPinKey");
        validateW9110();
        validateNull(keyValue, "keyValue");

        if (keyValue.length() % 2 > 0) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不能被2整除", "KeyValue cannot be divisible by 2"));
        }

        if (keyCheckValue != null) {
            return loadPinKeyBytesSM4New(area, BCDHelper.stringToBcd(keyValue, keyValue.length()),
                    BCDHelper.stringToBcd(keyCheckValue, keyCheckValue.length()));
        } else {
            return loadPinKeyBytesSM4New(area, BCDHelper.stringToBcd(keyValue, keyValue.length()), null);
        }
    }

    /**
     * 加载TD密钥国密.
     *
     * @param area  密钥索引
     * @param keyValue  密钥密文(hex字符串)
     * @param keyCheckValue  验证数据(hex字符串),可传null
     * @return  结果
     */
    @JavascriptInterface
    public boolean loadTDKeySM4New(int area, String keyValue, String keyCheckValue) throws Exception {
        LogUtil.i(getClass(), "loadEncKey");
        validateW9110();
        validateNull(keyValue, "keyValue");

        if (keyValue.length() % 2 > 0) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不能被2整除", "KeyValue cannot be divisible by 2"));
        }

        if (keyCheckValue != null) {
            return loadTDKeyBytesSM4New(area, BCDHelper.stringToBcd(keyValue, keyValue.length()),
                    BCDHelper.stringToBcd(keyCheckValue, keyCheckValue.length()));
        } else {
            return loadTDKeyBytesSM4New(area, BCDHelper.stringToBcd(keyValue, keyValue.length()), null);
        }
    }

    /**
     * 加载MAC密钥国密.
     *
     * @param area  密钥索引
     * @param bufIn  密钥密文(byte[])
     * @param bufchk  验证数据(byte[]),可传null
     * @return  结果
     */
    @JavascriptInterface
    public boolean loadMacKeyBytesSM4New(int area, byte[] bufIn, byte[] bufchk) throws Exception {
        LogUtil.i(getClass(), "loadMacKeyBytes");
        validateW9110();
        validateNull(bufIn, "keyValue");

        int iRet;
        if (bufchk != null) {
            byte[] bufCheckSM = new byte[5];
            bufCheckSM[0] = 0x04;
            System.arraycopy(bufchk, 0, bufCheckSM, 1, 4);
            LogUtil.i(getClass(), "loadWorkKey[bufIn]:" + BCDHelper.hex2DebugHexString(bufIn, bufIn.length));
            LogUtil.i(getClass(), "loadWorkKey[bufchk]:" + BCDHelper.hex2DebugHexString(bufCheckSM, 5));
            iRet = spdev.PedWriteTAKSM4(area, getKeyIndex(4, area), bufIn, bufIn.length,
                    bufCheckSM);
        } else {
            LogUtil.i(getClass(), "loadWorkKey[bufIn]:" + BCDHelper.hex2DebugHexString(bufIn, bufIn.length));
            iRet = spdev.PedWriteTAKSM4(area, getKeyIndex(4, area), bufIn, bufIn.length,
                    null);
        }
        LogUtil.i(getClass(), "loadWorkKey[iRet]:" + iRet);
        return iRet == 0;
    }

    /**
     * 加载PIN密钥国密.
     *
     * @param area  密钥索引
     * @param bufIn  密钥密文(byte[])
     * @param bufchk  验证数据(byte[]),可传null
     * @return  结果
     */
    @JavascriptInterface
    public boolean loadPinKeyBytesSM4New(int area, byte[] bufIn, byte[] bufchk) throws Exception {
        LogUtil.i(getClass(), "loadPinKeyBytes");
        validateW9110();
        validateNull(bufIn, "keyValue");

        int iRet;
        if (bufchk != null) {
            byte[] bufCheckSM = new byte[5];
            bufCheckSM[0] = 0x04;
            System.arraycopy(bufchk, 0, bufCheckSM, 1, 4);
            LogUtil.i(getClass(), "loadWorkKey[bufIn]:" + BCDHelper.hex2DebugHexString(bufIn, bufIn.length));
            LogUtil.i(getClass(), "loadWorkKey[bufchk]:" + BCDHelper.hex2DebugHexString(bufCheckSM, 5));
            iRet = spdev.PedWriteTPKSM4(area, getKeyIndex(3, area), bufIn, bufIn.length,
                    bufCheckSM);
        } else {
            LogUtil.i(getClass(), "loadWorkKey[bufIn]:" + BCDHelper.hex2DebugHexString(bufIn, bufIn.length));
            iRet = spdev.PedWriteTPKSM4(area, getKeyIndex(3, area), bufIn, bufIn.length,
                    null);
        }
        LogUtil.i(getClass(), "loadPinKey[iRet]:" + iRet);
        return iRet == 0;
    }

    /**
     * 加载TD密钥国密.
     *
     * @param area  密钥索引
     * @param bufIn  密钥密文(byte[])
     * @param bufchk  验证数据(byte[]),可传null
     * @return  结果
     */
    @JavascriptInterface
    public boolean loadTDKeyBytesSM4New(int area, byte[] bufIn, byte[] bufchk) throws Exception {
        LogUtil.i(getClass(), "loadTDKeyBytes");
        validateW9110();
        validateNull(bufIn, "keyValue");

        int iRet;
        if (bufchk != null) {
            byte[] bufCheckSM = new byte[5];
            bufCheckSM[0] = 0x04;
            System.arraycopy(bufchk, 0, bufCheckSM, 1, 4);
            LogUtil.i(getClass(), "loadWorkKey[bufIn]:" + BCDHelper.hex2DebugHexString(bufIn, bufIn.length));
            LogUtil.i(getClass(), "loadWorkKey[bufchk]:" + BCDHelper.hex2DebugHexString(bufCheckSM, 5));
            iRet = spdev.PedWriteTRKSM4(area, getKeyIndex(6, area), bufIn, bufIn.length,
                    bufCheckSM);
        } else {
            LogUtil.i(getClass(), "loadWorkKey[bufIn]:" + BCDHelper.hex2DebugHexString(bufIn, bufIn.length));
            iRet = spdev.PedWriteTRKSM4(area, getKeyIndex(6, area), bufIn, bufIn.length,
                    null);
        }
        LogUtil.i(getClass(), "loadTDKey[iRet]:" + iRet);
        return iRet == 0;
    }

    /**
     * 加密数据.
     *
     * @param area  密钥索引
     * @param keyType   密钥类型(1、2、3)
     * @param data  数据(hex字符串)
     * @return  加密后的密文(hex字符串)
     */
    @JavascriptInterface
    public String encryptDataNew(int area, int keyType, String data) throws Exception {
        validateW9110();
        validateNull(data, "data");

        byte[] btData = new byte[data.length() / 2 +
                data.length() % 2];
        btData = BCDHelper.stringToBcd(data,
                data.length());
        LogUtil.i(getClass(), "bcdData[" + btData.length + "] :" +
                BCDHelper.hex2DebugHexString(btData, btData.length));

        byte[] bufOut = new byte[btData.length];
        switch (keyType) {
            case 1:
                spdev.PedDes(1 + getKeyIndex(3, area),
                        btData.length, btData, bufOut, 1);
                break;
            case 2:
                spdev.PedDes(1 + getKeyIndex(6, area), btData.length,
                        btData, bufOut, 1);
                break;
            case 3:
                spdev.PedDes(1 + getKeyIndex(4, area), btData.length, btData, bufOut,
                        1);
                break;
            default:
                throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyType不存在", "KeyType does not exist"));
        }
        LogUtil.i(getClass(), "加密后的数据:" + BCDHelper.hex2DebugHexString(bufOut, bufOut.length));
        String temp = BCDHelper.bcdToString(bufOut, 0, bufOut.length);
        return temp;
    }

    /**
     * 解密数据.
     *
     * @param area  密钥索引
     * @param keyType   密钥类型(2、3,1不能用于解密)
     * @param data  数据(hex字符串)
     * @return  解密后的原文(hex字符串)
     */
    @JavascriptInterface
    public String decryptDataNew(int area, int keyType, String data) throws Exception {
        validateW9110();
        validateNull(data, "data");

        byte[] btData = new byte[data.length() / 2 +
                data.length() % 2];
        btData = BCDHelper.stringToBcd(data,
                data.length());
        LogUtil.i(getClass(), "bcdData[" + btData.length + "] :" +
                BCDHelper.hex2DebugHexString(btData, btData.length));

        byte[] bufOut = new byte[btData.length];

        switch (keyType) {
            case 1:
                throw new Exception(LanguageUtils.getInstanse().getLanguageString("KeyType.PIN_KEY不能用于解密", "KeyType.PIN_KEY cannot be used for decryption"));
            case 2:
                spdev.PedDes(getKeyIndex(6, area) + 1,
                        btData.length, btData, bufOut, 0);
                break;
            case 3:
                spdev.PedDes((getKeyIndex(4, area))
                        + 1, btData.length, btData, bufOut, 0);
                break;
            default:
                throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyType不存在", "KeyType does not exist"));
        }

        LogUtil.i(getClass(), "解密后的数据:" + new String(bufOut));
        LogUtil.i(getClass(), BCDHelper.hex2DebugHexString(bufOut, bufOut.length));
        return BCDHelper.bcdToString(bufOut, 0, bufOut.length);
    }

    /**
     * 计算MAC.
     *
     * @param area  密钥索引
     * @param data  需要计算MAC的数据(hex字符串)
     * @param algorithmMode  MAC算法模式(0-3)
     * @return  结果
     */
    @JavascriptInterface
    public String calcMACNew(int area, String data, int algorithmMode) throws Exception {
        validateW9110();
        validateNull(data, "data");

        if (!(algorithmMode == 0 || algorithmMode == 1 || algorithmMode == 2|| algorithmMode == 3)) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("MAC加密模式错误", "MAC encryption mode error"));
        }

        if (algorithmMode == 3) {
            try {
                byte[] bufMac = mac(data, getKeyIndex(4, area)
                        + 1);
                return BCDHelper.bcdToString(bufMac, 0, bufMac.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        byte[] bufMac = new byte[16];
        byte[] bufMacFin = new byte[8];

        byte[] btData = new byte[data.length() / 2 +
                data.length() % 2];
        byte[] bufOut = data.toString().getBytes();

        bufOut = BCDASCII.fromASCIIToBCD(bufOut, 0, bufOut.length, false);
        spdev.PedGetMac(getKeyIndex(4, area), bufOut.length, bufOut, bufMac,
                algorithmMode);
        System.arraycopy(bufMac, 0, bufMacFin, 0, 8);

        LogUtil.i(getClass(), "计算MAC后的数据：" + BCDHelper.hex2DebugHexString(bufMacFin, 8));
        return BCDHelper.bcdToString(bufMacFin, 0, 8);

    }

    /**
     * 加密磁道.
     *
     * @param area  密钥索引
     * @param track  磁道原文(hex字符串)
     * @return	加密后的磁道密文(hex字符串)
     */
    @JavascriptInterface
    public String encryptMagTrackNew(int area, String track) throws Exception {
        validateW9110();
        validateNull(track, "data");

        LogUtil.i(getClass(), "TrackValue = " + new String(track));
        SpFunctions inst = new SpFunctions();
        String len;
        String srcData = track.replace('=', 'D');
        LogUtil.i(getClass(), "等号替换为D以后的数据srcData" + srcData);
        int length = srcData.length();
        if (length > 50) {
            len = AppUtil.fillZeroLeft(length + "", 4);
            srcData = len + srcData;
        } else {
            srcData = length + srcData;
        }
        LogUtil.i(getClass(), "len:" + length);
        LogUtil.i(getClass(), "加长度以后的数据srcData" + srcData);
        if (srcData.length() % 16 != 0) {
            srcData = srcData
                    + "0000000000000000".substring(0, (16 - (srcData.length() % 16)));
        }
        LogUtil.i(getClass(), "补0以后的数据srcData" + srcData);
        srcData.getBytes();

        byte[] btData = new byte[srcData.length() / 2 +
                srcData.length() % 2];
        btData = BCDHelper.stringToBcd(srcData,
                srcData.length());
        LogUtil.i(getClass(), "bcdData[" + btData.length + "] :" +
                BCDHelper.hex2DebugHexString(btData, btData.length));

        byte[] bufOut = new byte[btData.length];

        inst.PedDes(getKeyIndex(6, area), btData.length, btData, bufOut, 1);

        LogUtil.i(getClass(), "磁道加密后的数据:" + new String(bufOut));
        LogUtil.i(getClass(), BCDHelper.hex2DebugHexString(bufOut, bufOut.length));
        String temp = BCDHelper.bcdToString(bufOut, 0, bufOut.length);
        return temp;
    }

    /**
     * 输入联机PIN,结果通过pinEventListener返回.
     *
     * @param area              密钥索引
     * @param cardNo         卡号PAN
     * @param length            允许的密码长度
     */
    @JavascriptInterface
    public void inputOnlinePinNew(int area, String cardNo, byte[] length)
            throws Exception {
        LogUtil.i(getClass(), "进入inputOnlinePin");
        LogUtil.i(getClass(), "panBlock为 " + cardNo);
        validateW9110();

        ListenerLock = false;
        isDukptKey = false;
        mPosSecManager.registerListener(pinEventListener);

        String setLength = "";

        for (int i = 0; i < length.length; i++) {
            setLength = setLength + length[i];
            if (i < length.length - 1) {
                setLength = setLength + ',';
            }
        }
        LogUtil.i(getClass(), "设置长度为 " + setLength);
        LogUtil.i(getClass(), "设置卡号为 " + mPosApp.mCurrTran.getCardNumber());

        if (cardNo == null) {
            cardNo = "0000000000000000";
        } else if (cardNo.length() < 13) {
            String fmt = String.format("%%0%dd", 16 - cardNo.length());
            cardNo = String.format(fmt, 0) + cardNo;
        }
        cardNo = cardNo.substring(cardNo.length() - 13, cardNo.length() - 1);

        byte[] panBlockByte = new byte[24];
        int supply0 = 16 - cardNo.length();

        for (int i = 0; i < supply0; i++) {
            cardNo = "0" + cardNo;
        }

        System.arraycopy(cardNo.getBytes(), 0, panBlockByte, 0, 16);
        byte[] random = new byte[8];
        System.arraycopy(random, 0, panBlockByte, 16, 8);
        int keyIndex = getKeyIndex(3, area);
        LogUtil.i(getClass(), "pinkeyindex = " + keyIndex);
        int iRet = mPosSecManager.PedGetPinBlock(1, keyIndex, 0,
                60000, panBlockByte, setLength);
        LogUtil.i(getClass(), "setPinLengthLimit iRet = " + iRet);
    }

    /**
     * 明文装载SM4密钥。
     *
     * @param index  索引
     * @param bufIn  密钥值 明文
     * @return  结果
     */
    @JavascriptInterface
    public boolean loadSM4KeyWithoutEncrypt(int index, byte[] bufIn) throws Exception {
        LogUtil.i(getClass(), "loadSM4KeyWithoutEncrypt");
        validateW9110();
        validateNull(bufIn, "keyValue");

        int iRet = 0;

        // 明文密钥不写入日志,只记录长度
        LogUtil.i(getClass(), "loadSM4KeyWithoutEncrypt[bufIn] length:" + bufIn.length);
        iRet = spdev.PedWriteSM4(index, bufIn, bufIn.length);

        LogUtil.i(getClass(), "loadSM4KeyWithoutEncrypt[iRet]:" + iRet);
        return iRet == 0;
    }

    /**
     * 国密算法时，使用指定索引的密钥加密.
     *
     * @param area  密钥索引
     * @param data  数据(hex字符串)
     * @return 结果
     */
    @JavascriptInterface
    public String encryptDataSM4(int area, String data) throws Exception {
        validateW9110();
        validateNull(data, "data");

        byte[] btData = new byte[data.length() / 2 +
                data.length() % 2];
        btData = BCDHelper.stringToBcd(data,
                data.length());
        LogUtil.i(getClass(), "bcdData[" + btData.length + "] :" +
                BCDHelper.hex2DebugHexString(btData, btData.length));

        byte[] bufOut = new byte[btData.length];
        spdev.PedDes(area, btData.length, btData, bufOut, 1);

        LogUtil.i(getClass(), "加密后的数据:" + BCDHelper.hex2DebugHexString(bufOut, bufOut.length));
        String temp = BCDHelper.bcdToString(bufOut, 0, bufOut.length);
        return temp;
    }

    /**
     * 国密算法时，使用指定索引的密钥解密.
     *
     * @param area  密钥索引
     * @param data  数据(hex字符串)
     * @return 结果
     */
    @JavascriptInterface
    public String decryptDataSM4(int area, String data) throws Exception {
        validateW9110();
        validateNull(data, "data");

        byte[] btData = new byte[data.length() / 2 +
                data.length() % 2];
        btData = BCDHelper.stringToBcd(data,
                data.length());
        LogUtil.i(getClass(), "bcdData[" + btData.length + "] :" +
                BCDHelper.hex2DebugHexString(btData, btData.length));

        byte[] bufOut = new byte[btData.length];
        spdev.PedDes(area, btData.length, btData, bufOut, 0);

        LogUtil.i(getClass(), "解密后的数据:" + new String(bufOut));
        LogUtil.i(getClass(), BCDHelper.hex2DebugHexString(bufOut, bufOut.length));
        return BCDHelper.bcdToString(bufOut, 0, bufOut.length);
    }

    /**
     * 获取密钥索引.
     *
     * @param area 区域(1-60)
     * @param keyType 密钥类型
     * @param id  密钥id(1-1000)
     * @return 类型为1时返回area,否则返回(area - 1) * 1000 + id
     */
    private int getKeyIndex(int area, int keyType, int id) throws Exception {
        LogUtil.i(getClass(), "getKeyIndex");
        validateInclude(keyType, "keyType", keyTypes);

        validateMinNumber(area, "area", 1);
        validateMaxNumber(area, "area", 60);
        validateMinNumber(id, "mkid", 1);
        validateMaxNumber(id, "mkid", 1000);

        int keyIndex = area;

        if (keyType != 1) {
            keyIndex = (area - 1) * 1000 + id;
        }

        LogUtil.i(getClass(), "keyid:" + keyIndex);
        return keyIndex;
    }

    /**
     * 按区域加载保护密钥
     *
     * @param area 区域,0时按loadProtectKeyNew2加载,否则为1-60
     * @param keyValue   密钥值
     * */
    @JavascriptInterface
    public boolean loadProtectKeyByArea(int area, String keyValue) throws Exception {
        LogUtil.i(getClass(), "loadProtectKeyByArea");

        if (area == 0) {
            return loadProtectKeyNew2(keyValue);
        }else{
            validateNull(keyValue, "keyValue");

            validateMinNumber(area, "area", 1);
            validateMaxNumber(area, "area", 60);

            return loadTlk(area,keyValue);
        }
    }

    /**
     * 按区域加载保护密钥,SM4算法
     *
     * @param area 区域(1-60)
     * @param keyValue   密钥值,长度为32
     * */
    @JavascriptInterface
    public boolean loadProtectKeySM4ByArea(int area, String keyValue) throws Exception {
        LogUtil.i(getClass(), "loadProtectKeyByArea");
        validateNull(keyValue, "keyValue");

        validateMinNumber(area, "area", 1);
        validateMaxNumber(area, "area", 60);
        validateEqual(keyValue.length(), "keyValue长度", 32);

        return loadTlkSM4(area,keyValue);
    }

}
