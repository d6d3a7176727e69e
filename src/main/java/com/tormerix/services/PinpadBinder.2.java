package com.tormerix.services;
import android.content.pm.PackageManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import com.tormerix.base.application.BaseService;
import com.tormerix.language.LanguageUtils;
import com.tormerix.log.LogUtil;
import com.tormerix.utils.AppUtil;
import com.tormerix.utils.BCDHelper;
import com.tormerix.utils.GlobalTransData;
import com.tormerix.utils.PSAM;
import com.tormerix.utils.SpFunctions;
import com.pos.sdk.security.PosSecurityManager;
import com.pos.sdk.utils.PosByteArray;

public class PinpadBinder extends BaseService {
    private SpFunctions spdev = new SpFunctions();
    private PosSecurityManager mPosSecManager = PosSecurityManager.getDefault();
    private GlobalTransData mPosApp = GlobalTransData.getInstance();
    private int keyBoardMode = 1;
    private byte[] randomKeys = null;
    private int SpButtonNum = 0;


    @JavascriptInterface
    private boolean loadKey(String strKey) throws Exception {
        validateW9110();

        int iRet = 0;
        if (strKey.length() < 55) {
            return false;
        }
        LogUtil.i(getClass(), "需要载入的密钥数据为 :" + strKey);
        // 剩余未载入的密钥数据，按其前缀判断密钥类型
        String remainKey = strKey;
        for (int startposition = 0; startposition < strKey.length(); startposition += 54) {
            String strData = strKey.substring(4 + startposition, 4 + 32 + startposition);
            String strChk = strKey.substring(38 + startposition, 38 + 16 + startposition);
            byte[] pKeyData = BCDHelper.stringToBcd(strData, strData.length());
            byte[] pChkData = BCDHelper.stringToBcd(strChk, strChk.length());
            LogUtil.i(getClass(), "strData :" + strData);
            LogUtil.i(getClass(), "strChk :" + strChk);

            if (remainKey.startsWith("99")) {
                LogUtil.i(getClass(), " 准备载入99密钥");
                iRet = spdev.PedWriteTAK(1, pKeyData, 16, pChkData);
                LogUtil.i(getClass(), "iRet99>>>>>>>>>" + iRet);
            }
            if (remainKey.startsWith("98")) {
                LogUtil.i(getClass(), " 准备载入98密钥");
                iRet = spdev.PedWriteTPK(1, pKeyData, 16, pChkData);
                LogUtil.i(getClass(), "iRet98>>>>>>>>>" + iRet);
            }
            if (remainKey.startsWith("97")) {
                LogUtil.i(getClass(), " 准备载入97密钥");
                iRet = spdev.PedWriteTRK(1, pKeyData, 16, pChkData);
                LogUtil.i(getClass(), " iRet97>>>>>>>>>" + iRet);
            }
            if (iRet != 0) {
                return false;
            }
            remainKey = strKey.substring(startposition + 54, strKey.length());
        }
        return true;
    }


    @JavascriptInterface
    public void setPinpadLayout(byte[] KeyValue) throws Exception {
        byte[] PedKeyValue;
        if (SpButtonNum == 0) {
            if (AppUtil.ifSpVersionDown356(mPosApp.spVersion)) {
                PedKeyValue = new byte[96];
                if ((KeyValue.length != 96))
                    throw new Exception(LanguageUtils.getInstanse().getLanguageString("setPinpadLayout下送键值长度错误", "SetPinpadLayout error of key-value length"));
            } else
            {
                PedKeyValue = new byte[104];
                if ((KeyValue.length != 96) && (KeyValue.length != 104))
                    throw new Exception(LanguageUtils.getInstanse().getLanguageString("setPinpadLayout下送键值长度错误", "SetPinpadLayout error of key-value length"));
            }
        } else if (SpButtonNum == 12)
        {
            PedKeyValue = new byte[96];
            if ((KeyValue.length != 96))
                throw new Exception(LanguageUtils.getInstanse().getLanguageString("setPinpadLayout下送键值长度错误", "SetPinpadLayout error of key-value length"));
        } else if (SpButtonNum == 13)
        {
            PedKeyValue = new byte[104];
            if ((KeyValue.length != 96) && (KeyValue.length != 104))
                throw new Exception(LanguageUtils.getInstanse().getLanguageString("setPinpadLayout下送键值长度错误", "SetPinpadLayout error of key-value length"));
        } else {
            if (AppUtil.ifSpVersionDown356(mPosApp.spVersion)) {
                PedKeyValue = new byte[96];
                if ((KeyValue.length != 96))
                    throw new Exception(LanguageUtils.getInstanse().getLanguageString("setPinpadLayout下送键值长度错误", "SetPinpadLayout error of key-value length"));
            } else {
                PedKeyValue = new byte[104];
                if ((KeyValue.length != 96) && (KeyValue.length != 104))
                    throw new Exception(LanguageUtils.getInstanse().getLanguageString("setPinpadLayout下送键值长度错误", "SetPinpadLayout error of key-value length"));
            }
        }

        System.arraycopy(KeyValue, 0, PedKeyValue, 0, KeyValue.length);

        int iRet = 0;
        if (keyBoardMode == 0) {

            byte pedKeyValueRandom[] = new byte[PedKeyValue.length];
            switchFixToRandomBytes(pedKeyValueRandom, PedKeyValue, randomKeys);
            LogUtil.i(getClass(), "inputOnlinePin:转换完成的乱序按键位置为 = " + BCDHelper.hex2DebugHexString(pedKeyValueRandom, pedKeyValueRandom.length));
            iRet = mPosSecManager.PedSetKeyLayout(pedKeyValueRandom, 0);
        } else {
            iRet = mPosSecManager.PedSetKeyLayout(PedKeyValue, 0);
        }
        LogUtil.i(getClass(), "inputOnlinePin:PedSetKeyLayout iret = " + iRet);
    }

    @JavascriptInterface
    private void switchFixToRandomBytes(byte[] dst, byte[] src, byte[] random) {
        LogUtil.i(getClass(), "switchFixToRandomBytes");
        LogUtil.i(getClass(), "random>>>" + BCDHelper.hex2DebugHexString(random, random.length));
        System.arraycopy(src, 0, dst, 0, src.length);
        LogUtil.i(getClass(), "step1>>>" + BCDHelper.hex2DebugHexString(dst, dst.length));
        for (int i = 0; i < random.length; i++) {
            if (i != 9 && i <= 10) {
                LogUtil.i(getClass(), "i = " + i + " random[i] = " + random[i]);
                int pos = ((random[i] - '0') != 0) ? 8 * (random[i] - '0' - 1) : 8 * 9;//生成数在0-9间，对应到角值要减1
                LogUtil.i(getClass(), "pos = " + 8 * (random[i] - '0' - 1));
                System.arraycopy(src, pos, dst, i * 8, 8);
            }
        }

    }

    /**
     * 是否有物理键盘
     */
    @JavascriptInterface
    private boolean judgePhysicalKeyBoard() {
        LogUtil.i(getClass(), "judgePhysicalKeyBoard1");
        PackageManager pm = androidContext.getPackageManager();
        LogUtil.i(getClass(), "judgePhysicalKeyBoard2");
        if (pm.hasSystemFeature("com.pos.service.keypad")) {
            LogUtil.i(getClass(), "judgePhysicalKeyBoard--physical");
            return true;
        } else {
            LogUtil.i(getClass(), "judgePhysicalKeyBoard--virtual");
            return false;
        }
    }

    @JavascriptInterface
    public boolean loadMacKeyBytes(byte[] keyValue, byte[] KeyKcv) throws Exception {
        LogUtil.i(this.getClass(), "loadMacKeyBytes");
        validateW9110();

        if (keyValue == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不可为null", "KeyValue cannot be nul"));
        }
        byte bufIn[] = keyValue;

        byte bufchk[] = new byte[5];

        int iRet = 0;
        if (KeyKcv != null) {
            bufchk[0] = 0x04;
            System.arraycopy(KeyKcv, 0, bufchk, 1, 4);
            LogUtil.i(this.getClass(), "loadWorkKey[bufIn]:" + BCDHelper.hex2DebugHexString(bufIn, bufIn.length));
            LogUtil.i(this.getClass(), "loadWorkKey[bufchk]:" + BCDHelper.hex2DebugHexString(bufchk, 5));
            iRet = spdev.PedWriteTAK(1, bufIn, bufIn.length, bufchk);
        } else {
            LogUtil.i(this.getClass(), "loadWorkKey[bufIn]:" + BCDHelper.hex2DebugHexString(bufIn, bufIn.length));
            iRet = spdev.PedWriteTAK(1, bufIn, bufIn.length, null);
        }
        LogUtil.i(this.getClass(), "loadWorkKey[iRet]:" + iRet);
        return iRet == 0 ? true : false;
    }

    @JavascriptInterface
    public boolean loadPinKeyBytes(byte[] keyValue, byte[] KeyKcv) throws Exception {
        LogUtil.i(this.getClass(), "loadPinKeyBytes");
        validateW9110();
        if (keyValue == null) {

            throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不可为null", "KeyValue cannot be null"));
        }
        byte bufIn[] = keyValue;

        byte bufchk[] = new byte[5];


        int iRet = 0;
        if (KeyKcv != null) {
            bufchk[0] = 0x04;
            System.arraycopy(KeyKcv, 0, bufchk, 1, 4);
            LogUtil.i(this.getClass(), "loadWorkKey[bufIn]:" + BCDHelper.hex2DebugHexString(bufIn, bufIn.length));
            LogUtil.i(this.getClass(), "loadWorkKey[bufchk]:" + BCDHelper.hex2DebugHexString(bufchk, 5));
            iRet = spdev.PedWriteTPK(1, bufIn, bufIn.length, bufchk);
        } else {
            LogUtil.i(this.getClass(), "loadWorkKey[bufIn]:" + BCDHelper.hex2DebugHexString(bufIn, bufIn.length));
            iRet = spdev.PedWriteTPK(1, bufIn, bufIn.length, null);
        }
        LogUtil.i(this.getClass(), "loadPinKey[iRet]:" + iRet);
        return iRet == 0 ? true : false;
    }

    //key不能为空
    @JavascriptInterface
    public boolean loadTDKeyBytes(byte[] keyValue, byte[] KeyKcv) throws Exception {
        LogUtil.i(this.getClass(), "loadTDKeyBytes");
        validateW9110();
        if (keyValue == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不可为null", "KeyValue cannot be null"));
        }
        byte bufIn[] = keyValue;

        byte bufchk[] = new byte[5];

        int iRet = 0;
        if (KeyKcv != null) {
            bufchk[0] = 0x04;
            System.arraycopy(KeyKcv, 0, bufchk, 1, 4);
            LogUtil.i(this.getClass(), "loadWorkKey[bufIn]:" + BCDHelper.hex2DebugHexString(bufIn, bufIn.length));
            LogUtil.i(this.getClass(), "loadWorkKey[bufchk]:" + BCDHelper.hex2DebugHexString(bufchk, 5));
            iRet = spdev.PedWriteTRK(1, bufIn, bufIn.length, bufchk);
        } else {
            LogUtil.i(this.getClass(), "loadWorkKey[bufIn]:" + BCDHelper.hex2DebugHexString(bufIn, bufIn.length));
            iRet = spdev.PedWriteTRK(1, bufIn, bufIn.length, null);
        }
        LogUtil.i(this.getClass(), "loadTDKey[iRet]:" + iRet);
        return iRet == 0 ? true : false;
    }


    @JavascriptInterface
    public String encryptData(int keyType, String data) throws Exception {
        validateW9110();
        if (data == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("data不可为null", "Data cannot be null"));
        }
        byte[] bytes = new byte[data.length() / 2 + data.length() % 2];
        byte[] bcd = BCDHelper.stringToBcd(data, data.length());
        LogUtil.i(getClass(), "bcdData[" + bcd.length + "] :" + BCDHelper.hex2DebugHexString(bcd, bcd.length));
        byte[] des = new byte[bcd.length];
        switch (keyType) {
            case 1:
                spdev.PedDes(10, bcd.length, bcd, des, 1);
                break;
            case 2:
                spdev.PedDes(6, bcd.length, bcd, des, 1);
                break;
            case 3:
                spdev.PedDes(11, bcd.length, bcd, des, 1);
                break;
            case 4:
                spdev.PedDes(9, bcd.length, bcd, des, 1);
                break;
            case 5:
                spdev.PedDes(12, bcd.length, bcd, des, 1);
                break;
            default:
                throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyType不存在", "KeyType does not exist"));
        }
        LogUtil.i(getClass(), "加密后的数据:" + BCDHelper.hex2DebugHexString(des, des.length));
        return BCDHelper.bcdToString(des, 0, des.length);
    }

    @JavascriptInterface
    public String decryptData(int keyType, String data) throws Exception {
        validateW9110();
        if (data == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("data不可为null", "Data cannot be null"));
        }
        byte[] bytes = new byte[data.length() / 2 + data.length() % 2];
        byte[] bcd = BCDHelper.stringToBcd(data, data.length());
        LogUtil.i(getClass(), "bcdData[" + bcd.length + "] :" + BCDHelper.hex2DebugHexString(bcd, bcd.length));
        byte[] des = new byte[bcd.length];
        switch (keyType) {
            case 1:
                throw new Exception(LanguageUtils.getInstanse().getLanguageString("KeyType.PIN_KEY不能用于解密", "KeyType.PIN_KEY cannot be used to decrypt"));
            case 2:
                spdev.PedDes(6, bcd.length, bcd, des, 0);
                break;
            case 3:
                spdev.PedDes(11, bcd.length, bcd, des, 0);
                break;
            case 4:
                spdev.PedDes(9, bcd.length, bcd, des, 0);
                break;
            case 5:
                spdev.PedDes(12, bcd.length, bcd, des, 0);
                break;
            default:
                throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyType不存在", "KeyType does not exist"));
        }
        LogUtil.i(getClass(), "解密后的数据长度:" + des.length);
        return BCDHelper.bcdToString(des, 0, des.length);
    }


    @JavascriptInterface
    public boolean loadMainKeyWithKcv(String data, String kcv) throws Exception {
        LogUtil.i(this.getClass(), "loadMainKeyWithKcv: key = " + data + " kcv = " + kcv);
        validateW9110();
        if (data == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("key不可为null", "Key cannot be null"));
        }

        // 使用protect密钥解密密钥
        data = decryptData(4, data);
        LogUtil.i(getClass(), "使用protect密钥解密主密钥完成");
        byte dataB[] = new byte[data.length() / 2 + data.length() % 2];

        if (kcv != null) {//通过比较kcv的值是否正确，决定是否写入主密钥
            byte bcd[] = BCDHelper.stringToBcd(data, data.length());   // 将解密后的密钥字符串转换为byte数组
            spdev.PedWriteTmpKeyWithoutKcv(bcd, bcd.length);//先将tmp密钥写入pinpad
            LogUtil.i(getClass(), "将主密钥明文写入tmp密钥");

            String calculateKcv = encryptData(5, "0000000000000000");
            LogUtil.i(getClass(), "tmp密钥计算kcv为 = " + calculateKcv);

            if (calculateKcv.startsWith(kcv)) {
                LogUtil.i(getClass(), "kcv比对正确");
                return loadMainKey(data);
            } else {
                LogUtil.i(getClass(), "kcv比对错误");
                return false;
            }

        } else {
            LogUtil.i(getClass(), "kcv 为null,直接写入主密钥");
            return loadMainKey(data);
        }

    }

    @JavascriptInterface
    public boolean loadProtectKey(String KeyValue) throws Exception {

        LogUtil.i(this.getClass(), "loadProtectKey");
        validateW9110();
        if (KeyValue == null) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("keyValue不可为null", "KeyValue cannot be null"));
        }
        byte bufIn[] = new byte[KeyValue.length() / 2 + KeyValue.length() % 2];
        byte[] bcd = BCDHelper.stringToBcd(KeyValue, KeyValue.length());
        int iRet = spdev.PedWriteProtectKeyWithoutKcv(bcd, bcd.length);
        LogUtil.i(this.getClass(), "loadProtectKey " + iRet);
        return iRet == 0 ? true : false;
    }

    @JavascriptInterface
    public String getRandom(int reqNum) throws Exception {
        PosByteArray randomData = spdev.getRandom(reqNum);
        Log.d("AIDLPinpad", "获取随机数byte为：" + (BCDHelper.bcdToString(randomData.buffer, 0, randomData.buffer.length)));
        return BCDHelper.bcdToString(randomData.buffer, 0, reqNum);
    }

    @JavascriptInterface
    private byte[] mac(String context) throws Exception {
        if (context.length() % 2 != 0) {
            LogUtil.i(getClass(), "传入计算mac的数据长度为 " + context.length() + "非整数，需要补齐");
            context += "0";
        }
        LogUtil.i(getClass(), "传入计算mac的数据为 " + context);
        return mac(BCDHelper.stringToBcd(context, context.length()));
    }

    @JavascriptInterface
    private byte[] mac(byte[] context) throws Exception {
        int len = (context.length + 8 - 1) / 8;
        byte edata[] = null;
        int pos = 0;
        for (int i = 0; i < len; i++) {
            byte[] data = new byte[8];
            if (i != len - 1) {
                System.arraycopy(context, pos, data, 0, 8);
                pos += 8;
            } else {
                System.arraycopy(context, pos, data, 0, context.length - pos);
            }

            if (i != 0)
                edata = PSAM.XOR(edata, data);
            else
                edata = data;
        }
        System.out.println("TM2--edate:" + PSAM.bytes2HexString(edata));
        edata = PSAM.subByte(edata, edata.length - 8, edata.length);
        byte[] tmp = PSAM.bytes2HexString(edata).getBytes();
        System.out.println("TM2:" + PSAM.bytes2HexString(tmp));
        byte[] rand = PSAM.subByte(tmp, 0, 8);
        System.out.println("TM3:" + PSAM.bytes2HexString(rand));
        String strDes = encryptData(3, PSAM.bytes2HexString(rand));
        System.out.println("TM4--das:" + strDes);
        //计算第一次DES
        byte[] retdes = PSAM.hexString2Bytes(strDes);
        System.out.println("TM4:" + PSAM.bytes2HexString(retdes));
        byte[] tr = PSAM.subByte(tmp, 8, 16);
        byte[] key = PSAM.XOR(retdes, tr);
        String keyXOR = encryptData(3, PSAM.bytes2HexString(key));
        System.out.println("TM5:" + keyXOR);
        byte[] retByte = PSAM.subByte(keyXOR.getBytes(), 0, 8);
        return retByte;
    }

    @JavascriptInterface
    private byte[] mac(String context, int macMode) throws Exception {
        if (context.length() % 2 != 0) {
            LogUtil.i(getClass(), "传入计算mac的数据长度为 " + context.length() + "非整数，需要补齐");
            context += "0";
        }
        return mac(BCDHelper.stringToBcd(context, context.length()), macMode);
    }

}
