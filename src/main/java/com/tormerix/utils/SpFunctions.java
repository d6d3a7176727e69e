/*
 * Wraps the POS SDK's card, security and accessory managers in methods that return an integer
 * status and fill byte arrays the caller supplies. Each method that yields data wraps the caller's
 * array in a PosByteArray or PosCardInfo, calls the manager, and copies the returned buffer back
 * only on success: a result of 0 for security calls, a positive result for card info reads. Card
 * methods all go through one card manager, so a session runs open, detect, read or exchange, then
 * close or remove. Key loaders build a PedKeyInfo and a PedKcvInfo for PedWriteKey, and many first
 * write a companion data key through the PedWriteTDKByIndex helpers and drop that call's status.
 * When no check value is given they mostly pass a fresh five-byte buffer with check type 0,
 * otherwise check type 1.
 */
package com.tormerix.utils;

import android.app.Activity;
import android.os.Bundle;

import com.tormerix.log.LogUtil;
import com.pos.sdk.accessory.PosAccessoryManager;
import com.pos.sdk.card.PosCardInfo;
import com.pos.sdk.card.PosCardManager;
import com.pos.sdk.security.PedKcvInfo;
import com.pos.sdk.security.PedKeyInfo;
import com.pos.sdk.security.PedRsaPinKey;
import com.pos.sdk.security.PosSecurityManager;
import com.pos.sdk.utils.PosByteArray;

public class SpFunctions {
    // des的方式
    public static final int PED_DES = 0;            /*< DES*/
    public static final int PED_AES = 0x10;            /*< AES*/
    public static final int PED_SM4 = 0x20;            /*< SM4*/
    // des的种类
    public static final int PED_CBC_ENC = 2;    /*< CBC encryption */
    public static final int PED_CBC_DEC = 3;    /*< CBC decryption */
    public static final int PED_ECB_ENC = 0;        /*< ECB encryption */
    /**
     * PED_DES, PED_TDES and PED_ECB_ENC all hold 0, so they cannot be told apart as ints. The key
     * writers use PED_TDES as the first PedKeyInfo field.
     */
    public static final int PED_TDES = 0;            /*< TDES*/
    /**
     * Although it sits among the cipher modes, the data-key writers use this value as the
     * PedKeyInfo key type.
     */
    public static final int PED_TDK = 5;            /*< TDK*/
    public static final int PED_ECB_DEC = 1;    /*< ECB decryption */
    // 密钥类型
    public static final int PED_TLK = 1;            /*< TLK */
    public static final int PED_TMK = 2;            /*< TMK */
    public static final int PED_TPK = 3;            /*< TPK */
    public static final int PED_TTK = 9;        /*< TTK*/
    public static final int PED_TAK = 4;            /*< TAK */
    public static final int PED_TEK = 6;            /*< TEK */
    /**
     * PedWriteProtectKeyWithoutKcv writes its PED_TDK at this index. PED_TTK also holds 9, but as
     * a key type, not an index.
     */
    public static final int PROTECTKEYINDEX = 9;
    public static final int PIN_KEY_INDEX = 10;            /*< TPK */
    public static final int MAC_KEY_INDEX = 11;            /*< TAK */
    public static final int TRACK_KEY_INDEX = 12;            /*< TRK */
    /**
     * Holds the same value as TRACK_KEY_INDEX. PedWriteTmpKeyWithoutKcv and the four-argument
     * PedWriteTRK's companion write both put a PED_TDK with 12 in the same PedKeyInfo field.
     */
    public static final int TMPKEYINDEX = 12;  //写入明文密钥，临时用，写入后紧接着用
    /**
     * Each instance fetches these three managers from getDefault once. Every method below uses the
     * same references, so all card methods act on one card manager object.
     */
    private PosSecurityManager mPosSecurityManager = PosSecurityManager.getDefault();
    private PosCardManager mPosCardManager = PosCardManager.getDefault();
    private PosAccessoryManager mPosAccessoryManager = PosAccessoryManager.getDefault();

    /**
     * Puts the slot under the "icccard-slot" key and opens type 1. IccGetAtr later reads card info
     * with the same type 1.
     */
    public int IccSelectSlot(int slot) {
        Bundle bundle = new Bundle();
        bundle.putInt("icccard-slot", slot);
        return mPosCardManager.open(1, bundle);
    }

    public int IccReset() {
        return mPosCardManager.resetCard();
    }

    /**
     * Passes a timeout of 30000 and no options. IccDetect, MagCardCheck and PedEncryMagDetect make
     * the same call with a timeout of 0.
     */
    public int PosCardDetect() {
        return mPosCardManager.detectCard(null, 30000);
    }

    public int IccDetect() {
        Bundle bundle = new Bundle();
        return mPosCardManager.detectCard(null, 0);
    }

    /**
     * Copies mAttribute into atr only when getCardInfo returns a positive value. atr must be at
     * least mAttribute.length long, or arraycopy throws IndexOutOfBoundsException.
     */
    public int IccGetAtr(byte[] atr) {
        PosCardInfo posCardInfo = new PosCardInfo(1, 0, 0, null, atr);
        int ret = mPosCardManager.getCardInfo(1, posCardInfo);
        if (ret > 0)
            System.arraycopy(posCardInfo.mAttribute, 0, atr, 0, posCardInfo.mAttribute.length);
        return ret;
    }

    /**
     * Both output arrays are wrapped at their full length. Each is overwritten from its returned
     * buffer only when the result is 0, and each must be at least as long as that buffer.
     */
    public int IccApduTransmit(byte[] apduSendData, int apduSendLen, byte[] apduRcvLen, byte[] rajData) {
        PosByteArray posByteArray = new PosByteArray(apduRcvLen, apduRcvLen.length);
        PosByteArray rajByteArray = new PosByteArray(rajData, rajData.length);
        int ret = mPosCardManager.transmitApduToCard(apduSendData, apduSendLen, posByteArray, rajByteArray);
        if (ret == 0) {
            System.arraycopy(posByteArray.buffer, 0, apduRcvLen, 0, posByteArray.buffer.length);
            System.arraycopy(rajByteArray.buffer, 0, rajData, 0, rajByteArray.buffer.length);
        }
        return ret;
    }

    /**
     * Passes 82 under the "picccard-mode" key to removeCard. PiccDetect uses the same key with a
     * mode the caller chooses.
     */
    public int IccEject() {
        Bundle bundle = new Bundle();
        bundle.putInt("picccard-mode", 82);
        return mPosCardManager.removeCard(bundle);
    }

    /**
     * Opens type 2 with no options. PiccClose and MagCardCancel both end the session with close on
     * the same card manager.
     */
    public int PiccOpen() {
        return mPosCardManager.open(2, null);
    }

    public int PiccDetect(int piccMode) {
        Bundle bundle = new Bundle();
        bundle.putInt("picccard-mode", piccMode);
        return mPosCardManager.detectCard(bundle, 0);
    }

    public int PiccClose() {
        return mPosCardManager.close();
    }


    /**
     * Opens type 4 with fetch type 1. MagCardGetSingleStripInfo reads with the same 1 in
     * PosCardInfo, while PedEncryMagInit opens type 4 with fetch type 2 to pair with
     * PedEncryMagRead.
     */
    public int MagCardInit() {
        Bundle bundle = new Bundle();
        bundle.putInt("magcard-fetch-data-type", 1);
        return mPosCardManager.open(4, bundle);
    }

    public int MagCardCheck() {
        return mPosCardManager.detectCard(null, 0);
    }

    /**
     * stripNumber is the third PosCardInfo argument. The data comes back in mSerialNum, not
     * mAttribute as in IccGetAtr, and is copied into stripData only for a positive result.
     */
    public int MagCardGetSingleStripInfo(int stripNumber, byte[] stripData) {
        PosCardInfo posCardInfo = new PosCardInfo(4, 1, stripNumber, stripData, null);
        int ret = mPosCardManager.getCardInfo(4, posCardInfo);
        if (ret > 0)
            System.arraycopy(posCardInfo.mSerialNum, 0, stripData, 0, posCardInfo.mSerialNum.length);
        return ret;
    }

    public int MagCardGetAllStripInfo(byte[] stripData) {
        return -1;
    }

    public int MagCardCancel() {
        return mPosCardManager.close();
    }

    /**
     * Worst case: the first call fails, then each pass sleeps 100 ms and retries while i is 0, 1
     * and 2, making four calls. The fourth pass sleeps once more and breaks at i == 3, adding
     * about 400 ms in all. A positive result also ends the loop, but the copy into pucOutputData
     * happens only for 0.
     */
    public int PedDes(int nMode, int nIVLen, byte[] pucInputData, byte[] pucOutputData, int KeyIdx) {
        int iRet;
        PosByteArray posByteArray = new PosByteArray(pucOutputData, pucOutputData.length);
        iRet = mPosSecurityManager.PedCalDes(nMode, KeyIdx, pucInputData, posByteArray);
        int i = 0;
        // on failure, retry up to three more times after a short pause
        while (iRet < 0) {

            try {
                Thread.currentThread();
                Thread.sleep(100L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (i >= 3)
                break;
            iRet = mPosSecurityManager.PedCalDes(nMode, KeyIdx, pucInputData, posByteArray);
            i++;
        }
        if (iRet == 0)
            System.arraycopy(posByteArray.buffer, 0, pucOutputData, 0, posByteArray.buffer.length);
        return iRet;
    }

    /**
     * The call fills two buffers. The KSN result is written into the array passed as nOutLen, and
     * the cipher output into sOutputData. Both are copied back only when the result is 0, and each
     * array must be at least as long as its returned buffer.
     */
    public int PedDukptDes(int nMode, int nIVLen, int nKeySet, byte[] sIV, int nIndex, byte[] sInputData, byte[] sOutputData, byte[] nOutLen, int nMessageLen) {
        PosByteArray outputKsn = new PosByteArray(nOutLen, nOutLen.length);
        PosByteArray outputData = new PosByteArray(sOutputData, sOutputData.length);
        int ret = mPosSecurityManager.PedDukptDes(nMode, nIVLen, sIV, nMessageLen, sInputData, outputKsn, outputData);
        if (ret == 0) {
            System.arraycopy(outputKsn.buffer, 0, nOutLen, 0, outputKsn.buffer.length);
            System.arraycopy(outputData.buffer, 0, sOutputData, 0, outputData.buffer.length);
        }
        return ret;
    }

    public int PedDukptIncreaseKsn(int nIndex) {
        return mPosSecurityManager.PedDukptIncreaseKsn(nIndex);
    }

    public int PedErase() {
        return mPosSecurityManager.PedErase();
    }

    /**
     * The caller sizes sKsnData. It is overwritten from the returned buffer only on 0, and must be
     * at least that buffer's length.
     */
    public int PedGetDukptKSN(int nIndex, byte[] sKsnData) {
        PosByteArray ksn = new PosByteArray(sKsnData, sKsnData.length);
        int ret = mPosSecurityManager.PedGetDukptKsn(nIndex, ksn);
        if (ret == 0) {
            System.arraycopy(ksn.buffer, 0, sKsnData, 0, ksn.buffer.length);
        }
        return ret;
    }

    /**
     * nKcvType and sKcvIn are packed into a PedKcvInfo, the same pairing the key writers pass to
     * PedWriteKey. The computed value overwrites sKcvOut only on 0.
     */
    public int PedGetKcv(int nKeyType, int nKeyIndex, int nKcvType, int nInLen, byte[] sKcvIn, byte[] sKcvOut) {
        PedKcvInfo kcvIn = new PedKcvInfo(nKcvType, sKcvIn);
        PosByteArray kcvOut = new PosByteArray(sKcvOut, sKcvOut.length);
        int ret = mPosSecurityManager.PedGetKcv(nKeyType, nKeyIndex, kcvIn, kcvOut);
        if (ret == 0) {
            System.arraycopy(kcvOut.buffer, 0, sKcvOut, 0, kcvOut.buffer.length);
        }
        return ret;
    }

    /**
     * The security manager receives the key index before the data, the reverse of this method's
     * parameter order. sMacData is refreshed only when the result is 0.
     */
    public int PedGetMac(int nAlogMode, int nInLen, byte[] sInData, byte[] sMacData, int nKeyIndex) {
        PosByteArray outputData = new PosByteArray(sMacData, sMacData.length);
        int ret = mPosSecurityManager.PedGetMac(nAlogMode, nKeyIndex, sInData, outputData);
        if (ret == 0) {
            System.arraycopy(outputData.buffer, 0, sMacData, 0, outputData.buffer.length);
        }
        return ret;
    }

    /**
     * The MAC and the KSN come back from one call. Both arrays are refreshed only on a result of
     * 0, and each must be at least as long as its returned buffer.
     */
    public int PedGetDukptMac(int nAlogMode, int nInLen, byte[] sInData, byte[] sMacData, byte[] sKsnData, int nKeyIndex) {
        PosByteArray posByteArray = new PosByteArray(sMacData, sMacData.length);
        PosByteArray ksnByteArray = new PosByteArray(sKsnData, sKsnData.length);
        int iRet = mPosSecurityManager.PedGetMacDukpt(nAlogMode, nKeyIndex, sInData, posByteArray, ksnByteArray);
        if (iRet == 0) {
            System.arraycopy(posByteArray.buffer, 0, sMacData, 0, posByteArray.buffer.length);
            System.arraycopy(ksnByteArray.buffer, 0, sKsnData, 0, ksnByteArray.buffer.length);
        }
        return iRet;


    }

    /**
     * nRandLen sets how many bytes are requested. sRandData must hold at least as many bytes as
     * the returned buffer, or arraycopy throws.
     */
    public int PedGetRandom(int nRandLen, byte[] sRandData) {
        PosByteArray random = new PosByteArray(sRandData, sRandData.length);
        int ret = mPosSecurityManager.PedGetRandom(nRandLen, random);
        if (ret == 0) {
            System.arraycopy(random.buffer, 0, sRandData, 0, random.buffer.length);
        }
        return ret;
    }

    public int PedEncryMagDetect() {
        return mPosCardManager.detectCard(null, 0);
    }

    /**
     * Reads type 4 with 2 as the second PosCardInfo argument, matching fetch type 2 set by
     * PedEncryMagInit. Like the plain strip read, it copies mSerialNum only for a positive result.
     */
    public int PedEncryMagRead(byte[] stripData) {
        PosCardInfo posCardInfo = new PosCardInfo(4, 2, 0, stripData, null);
        int ret = mPosCardManager.getCardInfo(4, posCardInfo);
        if (ret > 0)
            System.arraycopy(posCardInfo.mSerialNum, 0, stripData, 0, posCardInfo.mSerialNum.length);
        return ret;
    }

    /**
     * nKeyType is a byte widened to int for the bundle. AesIndex is stored under the
     * "magcard-encrypt-data-ttkidx" key.
     */
    public int PedEncryMagInit(int AesIndex, byte nKeyType) {
        Bundle bundle = new Bundle();
        bundle.putInt("magcard-fetch-data-type", 2);
        bundle.putInt("magcard-encrypt-data-ttkidx", AesIndex);
        bundle.putInt("magcard-encrypt-data-mode", nKeyType);
        return mPosCardManager.open(4, bundle);
    }

    /**
     * The modulus, exponent and sTips are packed into a PedRsaPinKey and sent with the system
     * mode, timeout and card number. lTimer is cast to int, so values outside the int range wrap
     * around.
     */
    public int PedVerifyCipherPin(Activity ctx, int nSysModle, String sCardNo,
                                  int nPinPadTypeFlag, byte[] ucRSAMod, int nRSAModLen, byte[] ucRSAExp,
                                  int nRSAExpLen, byte[] sTips, int nTimeout,
                                  long lTimer, int isABCPinpad, byte[] ucPinpadCode) {
        PedRsaPinKey rsapinkey = new PedRsaPinKey(ucRSAMod, ucRSAExp, sTips);
        return mPosSecurityManager.PedVerifyCipherPin(nSysModle, nTimeout, (int) lTimer, sCardNo, rsapinkey);
    }

    public int PedVerifyPlainPin(Activity ctx, int nSysModle, String sCardNo, int nPinPadFlag,
                                 int nTimeout, int nTimer, byte[] sTips) {
        return mPosSecurityManager.PedVerifyPlainPin(nSysModle, nPinPadFlag, nTimeout, sCardNo);
    }

    /**
     * Check type 0 always gets a fresh five-byte buffer, even when keyCheckValue is supplied. Any
     * other type passes keyCheckValue as given, which may be null. The seven key fields go into
     * PedKeyInfo in parameter order, and the status of the single PedWriteKey call is returned.
     */
    public int PedWriteKey(int nKeyType,
                           int nKeyIndex,
                           int nMKeyIndex,
                           int nMKeyIndex_EK,
                           int nAlgFlag,
                           int nDataLen,
                           byte[] sData,
                           int KcvType,
                           byte[] keyCheckValue) {

        int ret = 0;
        LogUtil.i(getClass(), "PedWriteKey:");
        // sData.length is read while logging, so a null sData throws NullPointerException before
        // anything is written.
        LogUtil.i(getClass(), "srcKeyType:" + nKeyType + " srcKeyIdx:" + nKeyIndex + " dstKeyType:" + nMKeyIndex + " dstKeyIdx:" + nMKeyIndex_EK + " algthflag:" + nAlgFlag + " dstKeyLen:" + nDataLen + " bufInLen:" + sData.length);
        LogUtil.i(getClass(), "mode:" + KcvType);
        if (keyCheckValue != null)
            LogUtil.i(getClass(), "aucCheckBufIn:" + BCDHelper.hex2DebugHexString(keyCheckValue, keyCheckValue.length));
        byte[] aucCheckBufIn;
        if (KcvType == 0)
            aucCheckBufIn = new byte[5];
        else
            aucCheckBufIn = keyCheckValue;
        PedKeyInfo pedKeyInfo = new PedKeyInfo(nKeyType, nKeyIndex, nMKeyIndex, nMKeyIndex_EK, nAlgFlag, nDataLen, sData);
        PedKcvInfo pedKcvInfo = new PedKcvInfo(KcvType, aucCheckBufIn);
        ret = mPosSecurityManager.PedWriteKey(pedKeyInfo, pedKcvInfo);
        return ret;

    }

    /**
     * Reorders its parameters: the first PedKeyInfo field is fixed at 2, the value of PED_TMK,
     * then come nKeyIndex, nKeyType and nMKeyIndex, with the length taken from sData. KcvType is
     * passed on unchanged, even when keyCheckValue is null and the fresh five-byte buffer stands
     * in.
     */
    public int PedWriteKey(int nKeyType, int nMKeyIndex, int nKeyIndex, byte[] sData, int KcvType, byte[] keyCheckValue) {
        PedKeyInfo pedKeyInfo = new PedKeyInfo(2, nKeyIndex, nKeyType, nMKeyIndex, 00, sData.length, sData);
        byte[] aucCheckBufIn = new byte[5];
        PedKcvInfo pedKcvInfo;
        if (keyCheckValue != null)
            pedKcvInfo = new PedKcvInfo(KcvType, keyCheckValue);
        else
            pedKcvInfo = new PedKcvInfo(KcvType, aucCheckBufIn);
        return mPosSecurityManager.PedWriteKey(pedKeyInfo, pedKcvInfo);
    }

    /**
     * Writes at nTmkIndex with PED_TDES and 0 as the first two fields and check type 0. Both info
     * objects are logged at error level before the write.
     */
    public int PedWriteTMK(byte[] pucKey, int nTmkIndex, int nKeyLen) {
        int ret = 0;
        byte[] aucCheckBufIn = new byte[5];
        PedKeyInfo pedKeyInfo = new PedKeyInfo(PED_TDES, 0, PED_TMK, nTmkIndex, 0, nKeyLen, pucKey);
        PedKcvInfo pedKcvInfo = new PedKcvInfo(0, aucCheckBufIn);
        LogUtil.e(this.getClass(), "PedWriteTMK PedKeyInfo = " + pedKeyInfo.toString());
        LogUtil.e(this.getClass(), "PedWriteTMK PedKcvInfo = " + pedKcvInfo.toString());
        ret = mPosSecurityManager.PedWriteKey(pedKeyInfo, pedKcvInfo);
        return ret;
    }

    /**
     * Matches the three-argument PedWriteTMK except that the fifth field is PED_SM4 instead of 0,
     * and nothing is logged.
     */
    public int PedWriteTMKSM4(byte[] pucKey, int nTmkIndex, int nKeyLen) {
        int ret = 0;
        byte[] aucCheckBufIn = new byte[5];
        PedKeyInfo pedKeyInfo = new PedKeyInfo(PED_TDES, 0, PED_TMK, nTmkIndex, PED_SM4, nKeyLen, pucKey);
        PedKcvInfo pedKcvInfo = new PedKcvInfo(0, aucCheckBufIn);
        ret = mPosSecurityManager.PedWriteKey(pedKeyInfo, pedKcvInfo);
        return ret;
    }

    /**
     * The first two fields are PED_TLK and 1. A supplied ucKcv sets check type 1; a null one is
     * replaced by a fresh buffer with type 0.
     */
    public int PedWriteTMKByTlk(byte[] pucKey, int nTmkIndex, int nKeyLen, byte[] ucKcv) {
        int KcvType = 0;
        if (ucKcv == null) {
            ucKcv = new byte[5];
            KcvType = 0;
            LogUtil.e(this.getClass(), "PedWriteTMK 不校验 kcv");
        } else {
            KcvType = 1;
            LogUtil.e(this.getClass(), "PedWriteTMK 校验 kcv");
        }
        PedKeyInfo pedKeyInfo = new PedKeyInfo(PED_TLK, 1, PED_TMK, nTmkIndex, 0, nKeyLen, pucKey);
        PedKcvInfo pedKcvInfo = new PedKcvInfo(KcvType, ucKcv);
        return mPosSecurityManager.PedWriteKey(pedKeyInfo, pedKcvInfo);
    }

    /**
     * The first two fields are PED_TMK and 0x40, unlike the TLK variant's PED_TLK and 1. Both info
     * objects and the resulting status are logged.
     */
    public int PedWriteTMK(byte[] pucKey, int nTmkIndex, int nKeyLen, byte[] keyCheckValue) {
        int KcvType = 0;
        if (keyCheckValue == null) {
            keyCheckValue = new byte[5];
            KcvType = 0;
            LogUtil.e(this.getClass(), "PedWriteTMK 不校验 kcv");
        } else {
            KcvType = 1;
            LogUtil.e(this.getClass(), "PedWriteTMK 校验 kcv");
        }
        PedKeyInfo pedKeyInfo = new PedKeyInfo(PED_TMK, 0x40, PED_TMK, nTmkIndex, 0, nKeyLen, pucKey);
        PedKcvInfo pedKcvInfo = new PedKcvInfo(KcvType, keyCheckValue);
        LogUtil.i(getClass(), "[pedKeyInfo] = " + pedKeyInfo.toString());
        LogUtil.i(getClass(), "[pedKcvInfo] = " + pedKcvInfo.toString());
        int ret = mPosSecurityManager.PedWriteKey(pedKeyInfo, pedKcvInfo);
        LogUtil.i(getClass(), "[PedWriteTMK] = " + ret);
        return ret;
    }

    /**
     * The null test only picks the buffer and the log text. Check type 0 is passed in both
     * branches.
     */
    public int PedWriteTMKSM4(byte[] pucKey, int nTmkIndex, int nKeyLen, byte[] keyCheckValue) {
        if (keyCheckValue == null) {
            keyCheckValue = new byte[5];
            LogUtil.e(this.getClass(), "PedWriteTMK 不校验 kcv");
        } else {
            LogUtil.e(this.getClass(), "PedWriteTMK 校验 kcv");
        }
        PedKeyInfo pedKeyInfo = new PedKeyInfo(PED_TLK, 1, PED_TMK, nTmkIndex, PED_SM4, nKeyLen, pucKey);
        PedKcvInfo pedKcvInfo = new PedKcvInfo(0, keyCheckValue);
        return mPosSecurityManager.PedWriteKey(pedKeyInfo, pedKcvInfo);
    }

    /**
     * The companion data key is written first through the three-argument PedWriteTDKByIndex. Its
     * status is discarded, so the returned value reflects only the PED_TPK write.
     */
    public int PedWriteTPK(int nKeyLen, byte[] pucKey, int nTmkIndex, byte[] keyCheckValue) {
        int KcvType = 0;
        if (keyCheckValue == null) {
            keyCheckValue = new byte[5];
            KcvType = 0;
            LogUtil.e(this.getClass(), "PedWriteTPK 不校验 kcv");
        } else {
            KcvType = 1;
            LogUtil.e(this.getClass(), "PedWriteTPK 校验 kcv");
        }
        PedKeyInfo pedKeyInfo = new PedKeyInfo(PED_TMK, nKeyLen, PED_TPK, 0x01, 0, nTmkIndex, pucKey);
        PedKcvInfo pedKcvInfo = new PedKcvInfo(KcvType, keyCheckValue);
        // also store the key as a data key at the fixed PIN key index
        PedWriteTDKByIndex(PIN_KEY_INDEX, pucKey, nTmkIndex);
        return mPosSecurityManager.PedWriteKey(pedKeyInfo, pedKcvInfo);
    }

    /**
     * Trace: with mkeyIndex 1 and nKeyIndex 3, a data key is first written at index 4 under master
     * key 1, with nKeyLen in its sixth field. The TPK is then written at index 3, and only that
     * write's status is returned.
     */
    public int PedWriteTPK(int mkeyIndex, int nKeyIndex, byte[] pucKey, int nKeyLen, byte[] keyCheckValue) {
        int KcvType = 0;
        if (keyCheckValue == null) {
            keyCheckValue = new byte[5];
            KcvType = 0;
            LogUtil.e(this.getClass(), "PedWriteTPK 不校验 kcv");
        } else {
            KcvType = 1;
            LogUtil.e(this.getClass(), "PedWriteTPK 校验 kcv");
        }
        PedKeyInfo pedKeyInfo = new PedKeyInfo(PED_TMK, mkeyIndex, PED_TPK, nKeyIndex, 0, nKeyLen, pucKey);
        PedKcvInfo pedKcvInfo = new PedKcvInfo(KcvType, keyCheckValue);
        LogUtil.i(getClass(), "[pedKeyInfo] = " + pedKeyInfo.toString());
        LogUtil.i(getClass(), "[pedKcvInfo] = " + pedKcvInfo.toString());
        // also store the key as a data key at the next index
        PedWriteTDKByIndex(mkeyIndex, nKeyIndex + 1, pucKey, nKeyLen);
        return mPosSecurityManager.PedWriteKey(pedKeyInfo, pedKcvInfo);
    }

    /**
     * Same pairing as the five-argument PedWriteTPK, with PED_SM4 set on both the TPK and its
     * companion written by PedWriteTDKByIndexSM4 at nKeyIndex + 1.
     */
    public int PedWriteTPKSM4(int mkeyIndex, int nKeyIndex, byte[] pucKey, int nKeyLen, byte[] keyCheckValue) {
        int KcvType = 0;
        if (keyCheckValue == null) {
            keyCheckValue = new byte[5];
            KcvType = 0;
            LogUtil.e(this.getClass(), "PedWriteTPK 不校验 kcv");
        } else {
            KcvType = 1;
            LogUtil.e(this.getClass(), "PedWriteTPK 校验 kcv");
        }
        PedKeyInfo pedKeyInfo = new PedKeyInfo(PED_TMK, mkeyIndex, PED_TPK, nKeyIndex, PED_SM4, nKeyLen, pucKey);
        PedKcvInfo pedKcvInfo = new PedKcvInfo(KcvType, keyCheckValue);
        PedWriteTDKByIndexSM4(mkeyIndex, nKeyIndex + 1, pucKey, nKeyLen);
        return mPosSecurityManager.PedWriteKey(pedKeyInfo, pedKcvInfo);
    }

    /**
     * Mirrors the four-argument PedWriteTPK, with PED_TAK at fixed index 0x02 and the companion
     * data key at MAC_KEY_INDEX. The companion's status is dropped.
     */
    public int PedWriteTAK(int nKeyLen, byte[] key, int nTmkIndex, byte[] keyCheckValue) {
        int KcvType = 0;
        if (keyCheckValue == null) {
            keyCheckValue = new byte[5];
            KcvType = 0;
            LogUtil.e(this.getClass(), "PedWriteTAK 不校验 kcv");
        } else {
            KcvType = 1;
            LogUtil.e(this.getClass(), "PedWriteTAK 校验 kcv");
        }
        PedKeyInfo pedKeyInfo = new PedKeyInfo(PED_TMK, nKeyLen, PED_TAK, 0x02, 0, nTmkIndex, key);
        PedKcvInfo pedKcvInfo = new PedKcvInfo(KcvType, keyCheckValue);
        PedWriteTDKByIndex(MAC_KEY_INDEX, key, nTmkIndex);
        return mPosSecurityManager.PedWriteKey(pedKeyInfo, pedKcvInfo);
    }

    /**
     * As with the TPK, the companion data key goes to nKeyIndex + 1 under mkeyIndex before the TAK
     * write, and only the TAK write's status is returned.
     */
    public int PedWriteTAK(int mkeyIndex, int nKeyIndex, byte[] key, int nKeyLen, byte[] keyCheckValue) {
        int KcvType = 0;
        if (keyCheckValue == null) {
            keyCheckValue = new byte[5];
            KcvType = 0;
            LogUtil.e(this.getClass(), "PedWriteTAK 不校验 kcv");
        } else {
            KcvType = 1;
            LogUtil.e(this.getClass(), "PedWriteTAK 校验 kcv");
        }
        PedKeyInfo pedKeyInfo = new PedKeyInfo(PED_TMK, mkeyIndex, PED_TAK, nKeyIndex, 0, nKeyLen, key);
        PedKcvInfo pedKcvInfo = new PedKcvInfo(KcvType, keyCheckValue);
        LogUtil.i(getClass(), "[pedKeyInfo] = " + pedKeyInfo.toString());
        LogUtil.i(getClass(), "[pedKcvInfo] = " + pedKcvInfo.toString());
        PedWriteTDKByIndex(mkeyIndex, nKeyIndex + 1, key, nKeyLen);
        return mPosSecurityManager.PedWriteKey(pedKeyInfo, pedKcvInfo);
    }

    /**
     * The SM4 form of the five-argument PedWriteTAK. PED_SM4 is the fifth field of both the TAK
     * and the companion written at nKeyIndex + 1.
     */
    public int PedWriteTAKSM4(int mkeyIndex, int nKeyIndex, byte[] key, int nKeyLen, byte[] keyCheckValue) {
        int KcvType = 0;
        if (keyCheckValue == null) {
            keyCheckValue = new byte[5];
            KcvType = 0;
            LogUtil.e(this.getClass(), "PedWriteTAK 不校验 kcv");
        } else {
            KcvType = 1;
            LogUtil.e(this.getClass(), "PedWriteTAK 校验 kcv");
        }
        PedKeyInfo pedKeyInfo = new PedKeyInfo(PED_TMK, mkeyIndex, PED_TAK, nKeyIndex, PED_SM4, nKeyLen, key);
        PedKcvInfo pedKcvInfo = new PedKcvInfo(KcvType, keyCheckValue);
        PedWriteTDKByIndexSM4(mkeyIndex, nKeyIndex + 1, key, nKeyLen);
        return mPosSecurityManager.PedWriteKey(pedKeyInfo, pedKcvInfo);
    }

    /**
     * Passes a null check buffer with type 0 and zeros as the first two key fields, unlike every
     * other writer here.
     */
    public int PedWriteTAKNotDecrpt(byte[] key, int nTmkIndex) {
        PedKeyInfo pedKeyInfo = new PedKeyInfo(0, 0, PED_TAK, 0x02, 0, nTmkIndex, key);
        PedKcvInfo pedKcvInfo = new PedKcvInfo(0, null);
        return mPosSecurityManager.PedWriteKey(pedKeyInfo, pedKcvInfo);
    }

    /**
     * Same key fields as the four-argument PedWriteTAK, but always check type 0 and no companion
     * data key.
     */
    public int PedWriteTAK_NotCheck(int nKeyLen, byte[] pucKey, int nTmkIndex) {
        byte[] keyCheckValue = new byte[5];
        PedKeyInfo pedKeyInfo = new PedKeyInfo(PED_TMK, nKeyLen, PED_TAK, 0x02, 0, nTmkIndex, pucKey);
        PedKcvInfo pedKcvInfo = new PedKcvInfo(0, keyCheckValue);
        return mPosSecurityManager.PedWriteKey(pedKeyInfo, pedKcvInfo);
    }

    /**
     * Writes a PED_TDK with PED_TDES and 0 as the first two fields and check type 0, placing the
     * arguments as given.
     */
    public int PedWriteTDK(int nKeyLen, byte[] key, int nTmkIndex) {
        byte[] keyCheckValue = new byte[5];
        PedKeyInfo pedKeyInfo = new PedKeyInfo(PED_TDES, 0, PED_TDK, nKeyLen, 0, nTmkIndex, key);
        PedKcvInfo pedKcvInfo = new PedKcvInfo(0, keyCheckValue);
        return mPosSecurityManager.PedWriteKey(pedKeyInfo, pedKcvInfo);
    }

    public int PedWriteSM4(int nKeyLen, byte[] key, int nTmkIndex) {
        byte[] keyCheckValue = new byte[5];
        PedKeyInfo pedKeyInfo = new PedKeyInfo(PED_TDES, 0, PED_TDK, nKeyLen, PED_SM4, nTmkIndex, key);
        PedKcvInfo pedKcvInfo = new PedKcvInfo(0, keyCheckValue);
        return mPosSecurityManager.PedWriteKey(pedKeyInfo, pedKcvInfo);
    }

    /**
     * Used by the four-argument TPK, TAK and TRK writers. The first two fields are fixed at
     * PED_TMK and 0x01, and mKeyIndex fills the fourth field.
     */
    public int PedWriteTDKByIndex(int mKeyIndex, byte[] key, int nTmkIndex) {
        byte[] keyCheckValue = new byte[5];
        PedKeyInfo pedKeyInfo = new PedKeyInfo(PED_TMK, 0x01, PED_TDK, mKeyIndex, 0, nTmkIndex, key);
        PedKcvInfo pedKcvInfo = new PedKcvInfo(0, keyCheckValue);
        return mPosSecurityManager.PedWriteKey(pedKeyInfo, pedKcvInfo);
    }

    /**
     * Called by the five-argument TPK, TAK and TRK writers with desKeyIndex set to their own key
     * index plus one. Every argument is placed as given, with check type 0.
     */
    public int PedWriteTDKByIndex(int mKeyIndex, int desKeyIndex, byte[] key, int nTmkIndex) {
        byte[] keyCheckValue = new byte[5];
        PedKeyInfo pedKeyInfo = new PedKeyInfo(PED_TMK, mKeyIndex, PED_TDK, desKeyIndex, 0, nTmkIndex, key);
        PedKcvInfo pedKcvInfo = new PedKcvInfo(0, keyCheckValue);
        return mPosSecurityManager.PedWriteKey(pedKeyInfo, pedKcvInfo);
    }

    public int PedWriteTDKByIndexSM4(int mKeyIndex, int desKeyIndex, byte[] key, int nTmkIndex) {
        byte[] keyCheckValue = new byte[5];
        PedKeyInfo pedKeyInfo = new PedKeyInfo(PED_TMK, mKeyIndex, PED_TDK, desKeyIndex, PED_SM4, nTmkIndex, key);
        PedKcvInfo pedKcvInfo = new PedKcvInfo(0, keyCheckValue);
        return mPosSecurityManager.PedWriteKey(pedKeyInfo, pedKcvInfo);
    }

    /**
     * Fixes the fourth field at PROTECTKEYINDEX, so each call writes to that one slot.
     */
    public int PedWriteProtectKeyWithoutKcv(byte[] keyData, int nTmkIndex) {
        byte[] keyCheckValue = new byte[5];
        PedKeyInfo pedKeyInfo = new PedKeyInfo(PED_TDES, 0, PED_TDK, PROTECTKEYINDEX, 0, nTmkIndex, keyData);
        PedKcvInfo pedKcvInfo = new PedKcvInfo(0, keyCheckValue);
        return mPosSecurityManager.PedWriteKey(pedKeyInfo, pedKcvInfo);
    }

    /**
     * Uses TMPKEYINDEX, which equals TRACK_KEY_INDEX, so its fourth field matches the one the
     * four-argument PedWriteTRK gives its companion data key.
     */
    public int PedWriteTmpKeyWithoutKcv(byte[] keyData, int nTmkIndex) {
        byte[] keyCheckValue = new byte[5];
        PedKeyInfo pedKeyInfo = new PedKeyInfo(PED_TDES, 0, PED_TDK, TMPKEYINDEX, 0, nTmkIndex, keyData);
        PedKcvInfo pedKcvInfo = new PedKcvInfo(0, keyCheckValue);
        return mPosSecurityManager.PedWriteKey(pedKeyInfo, pedKcvInfo);
    }

    /**
     * Writes PED_TEK with the fourth field fixed at 0x04 and check type 0.
     */
    public int PedWriteTEK(byte[] key, int nTmkIndex) {
        byte[] keyCheckValue = new byte[5];
        PedKeyInfo pedKeyInfo = new PedKeyInfo(PED_TDES, 0, PED_TEK, 0x04, 0, nTmkIndex, key);
        PedKcvInfo pedKcvInfo = new PedKcvInfo(0, keyCheckValue);
        return mPosSecurityManager.PedWriteKey(pedKeyInfo, pedKcvInfo);
    }

    /**
     * Writes PED_TTK with the fourth field fixed at 0x05 and check type 0.
     */
    public int PedWriteTTK(byte[] key, int nTmkIndex) {
        byte[] keyCheckValue = new byte[5];
        PedKeyInfo pedKeyInfo = new PedKeyInfo(PED_TDES, 0, PED_TTK, 0x05, 0, nTmkIndex, key);
        PedKcvInfo pedKcvInfo = new PedKcvInfo(0, keyCheckValue);
        return mPosSecurityManager.PedWriteKey(pedKeyInfo, pedKcvInfo);
    }

    /**
     * Writes key type PED_TEK at fixed index 0x06, plus a companion data key at TRACK_KEY_INDEX
     * whose status is dropped.
     */
    public int PedWriteTRK(int nKeyLen, byte[] key, int nTmkIndex, byte[] keyCheckValue) {
        int KcvType = 0;
        if (keyCheckValue == null) {
            keyCheckValue = new byte[5];
            KcvType = 0;
            LogUtil.e(this.getClass(), "PedWriteTRK 不校验 kcv");
        } else {
            KcvType = 1;
            LogUtil.e(this.getClass(), "PedWriteTRK 校验 kcv");
        }
        PedKeyInfo pedKeyInfo = new PedKeyInfo(PED_TMK, nKeyLen, PED_TEK, 0x06, 0, nTmkIndex, key);
        PedKcvInfo pedKcvInfo = new PedKcvInfo(KcvType, keyCheckValue);
        PedWriteTDKByIndex(TRACK_KEY_INDEX, key, nTmkIndex);
        return mPosSecurityManager.PedWriteKey(pedKeyInfo, pedKcvInfo);
    }

    /**
     * As in the other five-argument writers, the companion data key goes to nKeyIndex + 1 before
     * the main write, and only the main write's status is returned.
     */
    public int PedWriteTRK(int mKeyIndex, int nKeyIndex, byte[] key, int nKeyLen, byte[] keyCheckValue) {
        int KcvType = 0;
        if (keyCheckValue == null) {
            keyCheckValue = new byte[5];
            KcvType = 0;
            LogUtil.e(this.getClass(), "PedWriteTRK 不校验 kcv");
        } else {
            KcvType = 1;
            LogUtil.e(this.getClass(), "PedWriteTRK 校验 kcv");
        }
        PedKeyInfo pedKeyInfo = new PedKeyInfo(PED_TMK, mKeyIndex, PED_TEK, nKeyIndex, 0, nKeyLen, key);
        PedKcvInfo pedKcvInfo = new PedKcvInfo(KcvType, keyCheckValue);
        LogUtil.i(getClass(), "[pedKeyInfo] = " + pedKeyInfo.toString());
        LogUtil.i(getClass(), "[pedKcvInfo] = " + pedKcvInfo.toString());
        PedWriteTDKByIndex(mKeyIndex, nKeyIndex + 1, key, nKeyLen);
        return mPosSecurityManager.PedWriteKey(pedKeyInfo, pedKcvInfo);
    }

    /**
     * The SM4 form of the five-argument PedWriteTRK. PED_SM4 is set on both the key and its
     * companion written at nKeyIndex + 1.
     */
    public int PedWriteTRKSM4(int mKeyIndex, int nKeyIndex, byte[] key, int nKeyLen, byte[] keyCheckValue) {
        int KcvType = 0;
        if (keyCheckValue == null) {
            keyCheckValue = new byte[5];
            KcvType = 0;
            LogUtil.e(this.getClass(), "PedWriteTRK 不校验 kcv");
        } else {
            KcvType = 1;
            LogUtil.e(this.getClass(), "PedWriteTRK 校验 kcv");
        }
        PedKeyInfo pedKeyInfo = new PedKeyInfo(PED_TMK, mKeyIndex, PED_TEK, nKeyIndex, PED_SM4, nKeyLen, key);
        PedKcvInfo pedKcvInfo = new PedKcvInfo(KcvType, keyCheckValue);
        PedWriteTDKByIndexSM4(mKeyIndex, nKeyIndex + 1, key, nKeyLen);
        return mPosSecurityManager.PedWriteKey(pedKeyInfo, pedKcvInfo);
    }

    /**
     * Writes PED_TEK at fixed index 0x08, always with check type 0 and a fresh five-byte buffer.
     */
    public int PedWriteTAK_NEW(int nKeyLen, byte[] key, int nTmkIndex, byte[] keyCheckValue) {
        byte[] emptyKcv = new byte[5];
        PedKeyInfo pedKeyInfo = new PedKeyInfo(PED_TMK, nKeyLen, PED_TEK, 0x08, 0, nTmkIndex, key);
        PedKcvInfo pedKcvInfo = new PedKcvInfo(0, emptyKcv);
        return mPosSecurityManager.PedWriteKey(pedKeyInfo, pedKcvInfo);
    }

    public int PedWriteKeyVar(int nKeyType, int nKeyIndex, int nMKeyIndex, int nMKeyIndex_EK, byte[] sData, int KcvType, int nKeyLenFlag, byte[] keyCheckValue) {
        return mPosSecurityManager.PedWriteKeyVar(nKeyType, nKeyIndex, sData);
    }

    /**
     * Only KcvType and pageKcv are packed into a PedKcvInfo. The two other check arrays go to
     * PedWriteTIK as raw arrays.
     */
    public int PedWriteTIK(int nKeyType, int nKcvType, int nKcvType2, byte[] keyCheckValue, byte[] keyCheckValue2, int KcvType, int pagegcvlen, byte[] pageKcv) {
        PedKcvInfo pedKcvInfo = new PedKcvInfo(KcvType, pageKcv);
        return mPosSecurityManager.PedWriteTIK(nKeyType, nKcvType, nKcvType2, keyCheckValue, keyCheckValue2, pedKcvInfo);
    }

    /**
     * The same interval is passed for both of PedSetIntervalTime's parameters.
     */
    public int PedSetIntervaltime(int intervalTime) {
        return mPosSecurityManager.PedSetIntervalTime(intervalTime, intervalTime);
    }

    /**
     * Converts the version string with BCDHelper.StrToBCD and copies the whole result into nVerNO,
     * which must be at least that long. An empty string leaves nVerNO untouched.
     */
    public int GetVer(byte[] nVerNO) {
        String str_V = mPosAccessoryManager.getSdkVersion();
        if (!str_V.isEmpty()) {
            byte[] bData = BCDHelper.StrToBCD(str_V);
            System.arraycopy(bData, 0, nVerNO, 0, bData.length);
        }

        return -1;
    }

    public String GetVer() {
        return mPosAccessoryManager.getSdkVersion();
    }

    public int SysSelfCheck(int nSlefCheckMode) {
        return mPosSecurityManager.SysHwSelfCheck(nSlefCheckMode);
    }

    public int SysActSecurity(byte[] nPara) {
        new PosByteArray(nPara, nPara.length);
        return -1;
    }

    public int SysSensorCheck(byte[] nSensorStatus) {
        new PosByteArray(nSensorStatus, nSensorStatus.length);
        return -1;
    }

    public int SysSetDateTime(byte[] dateTime) {
        mPosAccessoryManager.setDateTime(dateTime);
        return 0;
    }

    /**
     * Starts from an empty PosByteArray and returns it as the security manager left it. The status
     * code is not passed back.
     */
    public PosByteArray getRandom(int randomLen) {
        PosByteArray posByteArray = new PosByteArray();
        mPosSecurityManager.PedGetRandom(randomLen, posByteArray);
        return posByteArray;
    }

    public int PedPinDukptInit(Activity ctx, int nSysModle, String sCardNo,
                               String sAmt, byte[] sTips, byte[] sKSN, byte[] sPinBlock , byte KeyLen ,long lTimer) {
        return -1;
    }

    public int PedPinBlock(Activity ctx, int nSysModle, String sCardNo, String sAmt, byte[] sTips, byte nKeyLen, long lTimer, byte[] sPinBlock) {
        return -1;
    }

    public int PedPsamPinBlockInit(byte nMasterKeyIdx, byte[] psUserKeyIdx, byte nPINAlgo, byte[] CardNo,
                                   byte[] sPin, byte byPinLen, byte[] sTips, byte nResultFromat, long lTimer) {
        return -1;
    }

}
