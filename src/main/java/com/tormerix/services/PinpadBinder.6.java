package com.tormerix.services;
import android.webkit.JavascriptInterface;
import com.tormerix.base.application.BaseService;
import com.tormerix.language.LanguageUtils;
import com.tormerix.log.LogUtil;
import com.tormerix.utils.BCDHelper;
import com.tormerix.utils.DES;
import com.tormerix.utils.GlobalTransData;
import com.tormerix.utils.KeyTools;
import com.tormerix.utils.SMS4;
import com.pos.sdk.security.PosSecurityManager;

public class PinpadBinder extends BaseService {
    private PosSecurityManager mPosSecManager = PosSecurityManager.getDefault();

    /**
     * 根据区域以及密钥索引号写入主密钥,写入前先载入该区域的TLK
     * @param area  区域索引号
     * @param tmkid  隶属于该区域的密钥索引
     * @param mk  主密钥
     * @param kcv  用于校验该TMK是否写入成功,为null时不校验
     * @return 是否写入成功
     */
    @JavascriptInterface
    public boolean loadMainKeyWithKcvByArea(int area, int tmkid, String mk, String kcv) throws Exception {
        LogUtil.i(this.getClass(),"loadMainKeyWithKcvByArea");
        if (area == 0) {
            return loadMainKeyWithKcvNew2(tmkid, mk, kcv);
        } else {
            validateNull(mk, "key");
            validateMinNumber(area, "area", 1);
            validateMaxNumber(area, "area", 60);
            validateMinNumber(tmkid, "tmkid", 1);
            validateMaxNumber(tmkid, "tmkid", 1000);
            LoadTlkOfArea(area);
            byte[] kcvByte = null;
            byte[] kcvchecks = new byte[5];
            if (kcv != null) {
                kcvByte = BCDHelper.stringToBcd(kcv, kcv.length());
                kcvchecks[0] = 0x04;
                System.arraycopy(kcvByte, 0, kcvchecks, 1, 4);
            }
            byte[] mkByte = new byte[mk.length() / 2 + mk.length() % 2];
            mkByte = BCDHelper.stringToBcd(mk, mk.length());
            LogUtil.i(this.getClass(), "AIDL主密钥索引为:" + tmkid);
            LogUtil.i(this.getClass(), "AIDL主密钥kcv为:" + kcv);
            if (kcvByte != null) {
                LogUtil.i(this.getClass(), "AIDL主密钥kcv byte为:" + BCDHelper.bcdToString(kcvByte, 0, kcvByte.length));
            }
            if (kcvByte != null) {
                LogUtil.i(this.getClass(), "kcv不为null");
                if (!LoadKey(2, 61, 2, 62, mkByte.length, mkByte, 1, kcvByte)) {
                    return false;
                }
                int index = getKeyIndex(area, 2, tmkid);
                return KeyTools.SaveKey(index, 2, "havetlk&" + mk + "&" + kcv);
            } else {
                LogUtil.i(this.getClass(), "kcv为null");
                if (!LoadKey(2, 61, 2, 62, mkByte.length, mkByte, 0, kcvchecks)) {
                    return false;
                }
                int index = getKeyIndex(area, 2, tmkid);
                return KeyTools.SaveKey(index, 2, "havetlk&" + mk);
            }
        }
    }

    /**
     * 根据区域以及密钥索引号写入SM4主密钥,写入前先载入该区域的SM4 TLK
     * @param area  区域索引号
     * @param tmkid  隶属于该区域的密钥索引
     * @param mk  主密钥
     * @param kcv  用于校验该TMK是否写入成功,为null时不校验
     * @return 是否写入成功
     */
    @JavascriptInterface
    public boolean loadMainKeyWithKcvSM4ByArea(int area, int tmkid, String mk, String kcv) throws Exception {
        LogUtil.i(this.getClass(),"loadMainKeyWithKcvByArea");
            validateNull(mk, "key");
        validateMinNumber(area, "area", 1);
        validateMaxNumber(area, "area", 60);
        validateMinNumber(tmkid, "tmkid", 1);
        validateMaxNumber(tmkid, "tmkid", 1000);
        validateEqual(mk.length(), "key.length()", 32);//sm4 是16字节（32hex长度）

        LoadTlkSM4OfArea(area);
        byte[] kcvByte = null;
        byte[] kcvchecks = new byte[5];
        if (kcv != null) {
            kcvByte = BCDHelper.stringToBcd(kcv, kcv.length());
            kcvchecks[0] = 0x04;
            System.arraycopy(kcvByte, 0, kcvchecks, 1, 4);
        }
        byte[] mkByte = new byte[mk.length() / 2 + mk.length() % 2];
        mkByte = BCDHelper.stringToBcd(mk, mk.length());
        LogUtil.i(this.getClass(), "AIDL主密钥索引为:" + tmkid);
        LogUtil.i(this.getClass(), "AIDL主密钥kcv为:" + kcv);
        if (kcvByte != null) {
            LogUtil.i(this.getClass(), "AIDL主密钥kcv byte为:" + BCDHelper.bcdToString(kcvByte, 0, kcvByte.length));
        }
        if (kcvByte != null) {
            LogUtil.i(this.getClass(), "kcv不为null");
            if (!LoadKeySM4(2, 61, 2, 62, mkByte.length, mkByte, 1, kcvByte)) {
                return false;
            }
            int index = getKeyIndex(area, 2, tmkid);
            return KeyTools.SaveKey(index, 2, "havetlk&" + mk + "&" + kcv);
        } else {
            LogUtil.i(this.getClass(), "kcv为null");
            if (!LoadKeySM4(2, 61, 2, 62, mkByte.length, mkByte, 0, kcvchecks)) {
                return false;
            }
            int index = getKeyIndex(area, 2, tmkid);
            return KeyTools.SaveKey(index, 2, "havetlk&" + mk);
        }
    }
    /**
     * 根据区域以及密钥索引号写入明文主密钥
     * @param area  区域索引号
     * @param tmkid  隶属于该区域的密钥索引
     * @param mk  明文tmk
     * @return 是否写入成功
     */
    @JavascriptInterface
    public boolean loadMainKeyByArea(int area, int tmkid, String mk) throws Exception {
        LogUtil.i(this.getClass(),"loadMainKeyByArea");
        if (area == 0) {
            return loadMainKeyNew(tmkid, mk);
        } else {
            validateMinNumber(area, "area", 1);
            validateMaxNumber(area, "area", 60);
            validateMinNumber(tmkid, "index", 1);
            validateMaxNumber(tmkid, "index", 1000);
            byte[] mkByte = BCDHelper.stringToBcd(mk, mk.length());
            LogUtil.i(this.getClass(), "AIDL主密钥索引为:" + tmkid);
            byte[] kcvchecks = new byte[5];
            if (!LoadKey(0, 0, 2, 62, mkByte.length, mkByte, 0, kcvchecks)) {
                return false;
            }
            try {
                mPosSecManager.SysSetWriteKeyResult(0);
            } catch (Exception e) {

            }
            int index = getKeyIndex(area, 2, tmkid);
            return KeyTools.SaveKey(index, 2, mk);
        }
    }

    /**
     * 根据区域以及密钥索引号写入SM4明文主密钥
     * @param area  区域索引号
     * @param tmkid  隶属于该区域的密钥索引
     * @param mk  明文tmk
     * @return 是否写入成功
     */
    @JavascriptInterface
    public boolean loadMainKeySM4ByArea(int area, int tmkid, String mk) throws Exception {
        LogUtil.i(this.getClass(),"loadMainKeySM4ByArea");
        validateMinNumber(area, "area", 1);
        validateMaxNumber(area, "area", 60);
        validateMinNumber(tmkid, "index", 1);
        validateMaxNumber(tmkid, "index", 1000);
        validateEqual(mk.length(), "key.length()", 32);//sm4 是16字节（32hex长度）

        byte[] mkByte = BCDHelper.stringToBcd(mk, mk.length());
        LogUtil.i(this.getClass(), "AIDL主密钥索引为:" + tmkid);
        byte[] kcvchecks = new byte[5];
        if (!LoadKeySM4(0, 0, 2, 62, mkByte.length, mkByte, 0, kcvchecks)) {
            return false;
        }
        try {
            mPosSecManager.SysSetWriteKeyResult(0);
        } catch (Exception e) {

        }
        int index = getKeyIndex(area, 2, tmkid);
        return KeyTools.SaveKey(index, 2, mk);
    }
    /**
     * 更新该tmkid的主密钥
     * @param area 该主密钥所属的区域
     * @param tmkid  主密钥的id
     * @param key 新的主密钥密文,由原主密钥加密
     * @return 是否写入成功
     */
    @JavascriptInterface
    public boolean UpdateMainKeyByArea(int area, int tmkid, String key) throws Exception {
        LogUtil.i(this.getClass(),"UpdateMainKeyByArea");
        validateNull(key, "key");
        String oldtmk = KeyTools.GetKeyString(getKeyIndex(area, 2, tmkid), 2);
        if (oldtmk == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("主密钥未载入,无法update,第一次写入明文请使用loadMainKeyByArea接口", "The main key is unloaded, unable to update, and the first time it is written in clear, please use the loadMainKeyByArea interface"));
        } else {
            LogUtil.i(this.getClass(), "待更新key为  " + key);
            if (oldtmk.startsWith("havetlk")) {
                throw new Exception(LanguageUtils.getInstanse().getLanguageString("此接口无法支持存在顶层TLK情况下的TMK更新", "This interface cannot support TMK updates with top-level TLK"));
            }
            String nkey = DES.DES_3_ECB(key, oldtmk, 1);
            return loadMainKeyByArea(area, tmkid, nkey);
        }
    }
    /**
     * 更新该tmkid SM4的主密钥
     * @param area 该主密钥所属的区域
     * @param tmkid  主密钥的id
     * @param key 新的主密钥密文,由原主密钥加密
     * @return 是否写入成功
     */
    @JavascriptInterface
    public boolean UpdateMainKeySM4ByArea(int area, int tmkid, String key) throws Exception {
        LogUtil.i(this.getClass(),"UpdateMainKeySM4ByArea");
        validateNull(key, "key");
        validateEqual(key.length(), "key.length()", 32);//sm4 是16字节（32hex长度）

        String oldtmk = KeyTools.GetKeyString(getKeyIndex(area, 2, tmkid), 2);
        if (oldtmk == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("主密钥未载入,无法update,第一次写入明文请使用loadMainKeyByArea接口", "The main key is unloaded, unable to update, and the first time it is written in clear, please use the loadMainKeyByArea interface"));
        } else {
            LogUtil.i(this.getClass(), "待更新key为  " + key);
            if (oldtmk.startsWith("havetlk")) {
                throw new Exception(LanguageUtils.getInstanse().getLanguageString("此接口无法支持存在顶层TLK情况下的TMK更新", "This interface cannot support TMK updates with top-level TLK"));
            }
            byte[] nkey = SMS4.decodeSMS4(BCDHelper.stringToBcd(key, key.length()), BCDHelper.stringToBcd(oldtmk, oldtmk.length()));
            return loadMainKeySM4ByArea(area, tmkid, BCDHelper.bcdToString(nkey, 0, nkey.length));
        }
    }
    /**
     * 根据区域索引号以及该区域的密钥索引号写入mac密钥
     * @param area 该密钥所有者或使用者的区域号
     * @param mkid 该密钥的索引号
     * @param keyValue 该密钥的值
     * @param kcv checkValue,为null时不校验
     * @return 是否写入成功
     */
    @JavascriptInterface
    public boolean loadMacKeyByArea(int area, int mkid, String keyValue, String kcv) throws Exception {
        LogUtil.i(this.getClass(),"loadWorkKey");
        if (area == 0) {
            return loadMacKeyNew(mkid, keyValue, kcv);
        } else {
            validateNull(keyValue, "keyValue");
            if (keyValue.length() % 2 > 0) {
                throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue长度不能被2整除", "The length of keyValue cannot be divisible by 2"));
            }
            validateMinNumber(area, "area", 1);
            validateMaxNumber(area, "area", 60);
            validateMinNumber(mkid, "mkid", 1);
            validateMaxNumber(mkid, "mkid", 1000);
            byte[] mkByte;
            if (LoadTmkOfArea(area, mkid)) {
                byte[] kcvByte;
                if (kcv != null) {
                    mkByte = BCDHelper.stringToBcd(keyValue, keyValue.length());
                    kcvByte = BCDHelper.stringToBcd(kcv, kcv.length());
                    if (!LoadKey(2, 62, 4, 62, mkByte.length, mkByte, 1, kcvByte)) {
                        return false;
                    }
                    addKeyOwner(area, mkid, 4, GlobalTransData.getInstance().vData.appPackageName);
                    int index = getKeyIndex(area, 4, mkid);
                    return KeyTools.SaveKey(index, 4, keyValue);
                } else {
                    mkByte = BCDHelper.stringToBcd(keyValue, keyValue.length());
                    kcvByte = new byte[5];
                    if (!LoadKey(2, 62, 4, 62, mkByte.length, mkByte, 0, kcvByte)) {
                        return false;
                    }
                    addKeyOwner(area, mkid, 4, GlobalTransData.getInstance().vData.appPackageName);
                    int index = getKeyIndex(area, 4, mkid);
                    return KeyTools.SaveKey(index, 4, keyValue);
                }
            } else {
                return false;
            }
        }
    }


    /**
     * 根据区域索引号以及该区域的密钥索引号写入SM4 mac密钥
     * @param area 该密钥所有者或使用者的区域号
     * @param mkid 该密钥的索引号
     * @param keyValue 该密钥的值
     * @param kcv checkValue,为null时不校验
     * @return 是否写入成功
     */
    @JavascriptInterface
    public boolean loadMacKeySM4ByArea(int area, int mkid, String keyValue, String kcv) throws Exception {
        LogUtil.i(this.getClass(),"loadWorkKey");
            validateNull(keyValue, "keyValue");
            if (keyValue.length() % 2 > 0) {
                throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue长度不能被2整除", "The length of keyValue cannot be divisible by 2"));
            }
            validateMinNumber(area, "area", 1);
            validateMaxNumber(area, "area", 60);
            validateMinNumber(mkid, "mkid", 1);
            validateMaxNumber(mkid, "mkid", 1000);
            byte[] mkByte;
            if (LoadTmkSM4OfArea(area, mkid)) {
                byte[] kcvByte;
                if (kcv != null) {
                    mkByte = BCDHelper.stringToBcd(keyValue, keyValue.length());
                    kcvByte = BCDHelper.stringToBcd(kcv, kcv.length());
                    if (!LoadKeySM4(2, 62, 4, 62, mkByte.length, mkByte, 1, kcvByte)) {
                        return false;
                    }
                    addKeyOwner(area, mkid, 4, GlobalTransData.getInstance().vData.appPackageName);
                    int index = getKeyIndex(area, 4, mkid);
                    return KeyTools.SaveKey(index, 4, keyValue);
                } else {
                    mkByte = BCDHelper.stringToBcd(keyValue, keyValue.length());
                    kcvByte = new byte[5];
                    if (!LoadKeySM4(2, 62, 4, 62, mkByte.length, mkByte, 0, kcvByte)) {
                        return false;
                    }
                    addKeyOwner(area, mkid, 4, GlobalTransData.getInstance().vData.appPackageName);
                    int index = getKeyIndex(area, 4, mkid);
                    return KeyTools.SaveKey(index, 4, keyValue);
                }
            } else {
                return false;
            }
    }

    /**
     * 根据区域索引号以及该区域的密钥索引号写入pin密钥
     * @param area 该密钥所有者或使用者的区域号
     * @param pinkeyid  该密钥的索引号
     * @param keyValue 该密钥的值
     * @param kcv 用于校验是否灌装成功,为null时不校验
     * @return 是否写入成功
     */
    @JavascriptInterface
    public boolean loadPinKeyByArea(int area, int pinkeyid, String keyValue, String kcv) throws Exception {
        LogUtil.i(this.getClass(), "loadPinKeyByArea");
        if (area == 0) {
            return loadPinKeyNew(pinkeyid, keyValue, kcv);
        } else {
                validateNull(keyValue, "keyValue");
                if (keyValue.length() % 2 > 0) {
                    throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue长度不能被2整除", "The length of keyValue cannot be divisible by 2"));
                }
                validateMinNumber(area, "area", 1);
                validateMaxNumber(area, "area", 60);
                validateMinNumber(pinkeyid, "mkid", 1);
                validateMaxNumber(pinkeyid, "mkid", 1000);
                byte[] mkByte;
                if (LoadTmkOfArea(area, pinkeyid)) {
                    byte[] kcvByte;
                    if (kcv != null) {
                        mkByte = BCDHelper.stringToBcd(keyValue, keyValue.length());
                        kcvByte = BCDHelper.stringToBcd(kcv, kcv.length());
                        if (!LoadKey(2, 62, 3, 62, mkByte.length, mkByte, 1, kcvByte)) {
                            return false;
                        }
                        addKeyOwner(area, pinkeyid, 3, GlobalTransData.getInstance().vData.appPackageName);
                        int index = getKeyIndex(area, 3, pinkeyid);
                        return KeyTools.SaveKey(index, 3, keyValue);
                    } else {
                        mkByte = BCDHelper.stringToBcd(keyValue, keyValue.length());
                        kcvByte = new byte[5];
                        if (!LoadKey(2, 62, 3, 62, mkByte.length, mkByte, 0, kcvByte)) {
                            return false;
                        }
                        addKeyOwner(area, pinkeyid, 3, GlobalTransData.getInstance().vData.appPackageName);
                        int index = getKeyIndex(area, 3, pinkeyid);
                        return KeyTools.SaveKey(index, 3, keyValue);
                    }
                } else {
                    return false;
                }
        }
    }

    /**
     * 根据区域索引号以及该区域的密钥索引号写入SM4 pin密钥
     * @param area 该密钥所有者或使用者的区域号
     * @param pinkeyid  该密钥的索引号
     * @param keyValue 该密钥的值
     * @param kcv 用于校验是否灌装成功,为null时不校验
     * @return 是否写入成功
     */
    @JavascriptInterface
    public boolean loadPinKeySM4ByArea(int area, int pinkeyid, String keyValue, String kcv) throws Exception {
        LogUtil.i(this.getClass(), "loadPinKeyByArea");
            validateNull(keyValue, "keyValue");
            if (keyValue.length() % 2 > 0) {
                throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue长度不能被2整除", "The length of keyValue cannot be divisible by 2"));
            }
            validateMinNumber(area, "area", 1);
            validateMaxNumber(area, "area", 60);
            validateMinNumber(pinkeyid, "mkid", 1);
            validateMaxNumber(pinkeyid, "mkid", 1000);
            byte[] mkByte;
            if (LoadTmkSM4OfArea(area, pinkeyid)) {
                byte[] kcvByte;
                if (kcv != null) {
                    mkByte = BCDHelper.stringToBcd(keyValue, keyValue.length());
                    kcvByte = BCDHelper.stringToBcd(kcv, kcv.length());
                    if (!LoadKeySM4(2, 62, 3, 62, mkByte.length, mkByte, 1, kcvByte)) {
                        return false;
                    }
                    addKeyOwner(area, pinkeyid, 3, GlobalTransData.getInstance().vData.appPackageName);
                    int index = getKeyIndex(area, 3, pinkeyid);
                    return KeyTools.SaveKey(index, 3, keyValue);
                } else {
                    mkByte = BCDHelper.stringToBcd(keyValue, keyValue.length());
                    kcvByte = new byte[5];
                    if (!LoadKeySM4(2, 62, 3, 62, mkByte.length, mkByte, 0, kcvByte)) {
                        return false;
                    }
                    addKeyOwner(area, pinkeyid, 3, GlobalTransData.getInstance().vData.appPackageName);
                    int index = getKeyIndex(area, 3, pinkeyid);
                    return KeyTools.SaveKey(index, 3, keyValue);
                }
            } else {
                return false;
            }
    }
    /**
     * 根据区域索引号以及该区域的密钥索引号写入磁道密钥
     * @param area 该密钥所有者或使用者的区域号
     * @param tdkeyid  该密钥的索引号
     * @param keyValue 该密钥的值
     * @param kcv 用于校验是否灌装成功,为null时不校验
     * @return 是否写入成功
     */
    @JavascriptInterface
    public boolean loadTDKeyByArea(int area, int tdkeyid, String keyValue, String kcv) throws Exception {
        LogUtil.i(this.getClass(), "loadTDKeyByArea");
        if (area == 0) {
            return loadTDKeyNew(tdkeyid, keyValue, kcv);
        } else {
                validateNull(keyValue, "keyValue");
                if (keyValue.length() % 2 > 0) {
                    throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue长度不能被2整除", "The length of keyValue cannot be divisible by 2"));
                }
                validateMinNumber(area, "area", 1);
                validateMaxNumber(area, "area", 60);
                validateMinNumber(tdkeyid, "mkid", 1);
                validateMaxNumber(tdkeyid, "mkid", 1000);
                byte[] mkByte;
                if (LoadTmkOfArea(area, tdkeyid)) {
                    byte[] kcvByte;
                    if (kcv != null) {
                        mkByte = BCDHelper.stringToBcd(keyValue, keyValue.length());
                        kcvByte = BCDHelper.stringToBcd(kcv, kcv.length());
                        if (!LoadKey(2, 62, 6, 62, mkByte.length, mkByte, 1, kcvByte)) {
                            return false;
                        }
                        addKeyOwner(area, tdkeyid, 6, GlobalTransData.getInstance().vData.appPackageName);
                        int index = getKeyIndex(area, 6, tdkeyid);
                        return KeyTools.SaveKey(index, 6, keyValue);
                    } else {
                        mkByte = BCDHelper.stringToBcd(keyValue, keyValue.length());
                        kcvByte = new byte[5];
                        if (!LoadKey(2, 62, 6, 62, mkByte.length, mkByte, 0, kcvByte)) {
                            return false;
                        }
                        addKeyOwner(area, tdkeyid, 6, GlobalTransData.getInstance().vData.appPackageName);
                        int index = getKeyIndex(area, 6, tdkeyid);
                        return KeyTools.SaveKey(index, 6, keyValue);
                    }
                } else {
                    return false;
                }
        }
    }

    /**
     * 根据区域索引号以及该区域的密钥索引号写入SM4磁道密钥
     * @param area 该密钥所有者或使用者的区域号
     * @param tdkeyid  该密钥的索引号
     * @param keyValue 该密钥的值
     * @param kcv 用于校验是否灌装成功,为null时不校验
     * @return 是否写入成功
     */
    @JavascriptInterface
    public boolean loadTDKeySM4ByArea(int area, int tdkeyid, String keyValue, String kcv) throws Exception {
        LogUtil.i(this.getClass(), "loadTDKeyByArea");
            validateNull(keyValue, "keyValue");
            if (keyValue.length() % 2 > 0) {
                throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue长度不能被2整除", "The length of keyValue cannot be divisible by 2"));
            }
            validateMinNumber(area, "area", 1);
            validateMaxNumber(area, "area", 60);
            validateMinNumber(tdkeyid, "mkid", 1);
            validateMaxNumber(tdkeyid, "mkid", 1000);
            byte[] mkByte;
            if (LoadTmkSM4OfArea(area, tdkeyid)) {
                byte[] kcvByte;
                if (kcv != null) {
                    mkByte = BCDHelper.stringToBcd(keyValue, keyValue.length());
                    kcvByte = BCDHelper.stringToBcd(kcv, kcv.length());
                    if (!LoadKeySM4(2, 62, 6, 62, mkByte.length, mkByte, 1, kcvByte)) {
                        return false;
                    }
                    addKeyOwner(area, tdkeyid, 6, GlobalTransData.getInstance().vData.appPackageName);
                    int index = getKeyIndex(area, 6, tdkeyid);
                    return KeyTools.SaveKey(index, 6, keyValue);
                } else {
                    mkByte = BCDHelper.stringToBcd(keyValue, keyValue.length());
                    kcvByte = new byte[5];
                    if (!LoadKeySM4(2, 62, 6, 62, mkByte.length, mkByte, 0, kcvByte)) {
                        return false;
                    }
                    addKeyOwner(area, tdkeyid, 6, GlobalTransData.getInstance().vData.appPackageName);
                    int index = getKeyIndex(area, 6, tdkeyid);
                    return KeyTools.SaveKey(index, 6, keyValue);
                }
            } else {
                return false;
            }
    }
}
