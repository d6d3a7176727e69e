package com.tormerix.services;
import android.os.RemoteException;
import android.webkit.JavascriptInterface;

import com.tormerix.aidl.OnPinInputListener;
import com.tormerix.base.application.BaseService;
import com.tormerix.language.LanguageUtils;
import com.tormerix.log.LogUtil;
import com.tormerix.pboc.PbocAppActivity;
import com.tormerix.utils.AppUtil;
import com.tormerix.utils.BCDHelper;
import com.tormerix.utils.GlobalTransData;
import com.tormerix.utils.KeyTools;
import com.pos.sdk.security.PedKcvInfo;
import com.pos.sdk.security.PosSecurityManager;

import java.util.ArrayList;
import java.util.List;

public class PinpadBinder extends BaseService {

    private OnPinInputListener pinpad_listener = null;
    private PosSecurityManager mPosSecManager = PosSecurityManager.getDefault();
    private GlobalTransData mPosApp = GlobalTransData.getInstance();
    private PinpadBinder.PinEventListener pinEventListener = new PinpadBinder.PinEventListener();
    private int keyBoardMode = 1;
    private byte[] randomKeys = null;
    private int SpButtonNum = 0;
    private boolean ListenerLock = false;
    private boolean isDukptKey = false;
    private static final int[] keyTypes;

    @JavascriptInterface
    public void inputOnlinePinByArea(int keyArea, int index, String primaryAccountNumber, byte[] pinLenLimit) throws Exception {
        if(keyArea == 0) {
            this.inputOnlinePinNew(index, primaryAccountNumber, pinLenLimit);
        } else {
            this.validateMinNumber(keyArea, "area", 1);
            this.validateMaxNumber(keyArea, "area", 60);
            this.validateMinNumber(index, "mkid", 1);
            this.validateMaxNumber(index, "mkid", 1000);
            if(!this.OwnerPermission(keyArea, index, 3)) {
                LogUtil.e(this.getClass(), "用户非法，请添加owner列表");
                throw new Exception(LanguageUtils.getInstanse().getLanguageString("用户非法，请添加owner列表", "User is illegal, please add owner list"));
            } else if(!this.LoadTpkOfArea(keyArea, index)) {
                throw new Exception(LanguageUtils.getInstanse().getLanguageString("载入TPK失败", "Load TPK failure"));
            } else {
                LogUtil.i(this.getClass(), "进入inputOnlinePin");
                LogUtil.i(this.getClass(), "panBlock为 " + primaryAccountNumber);
                this.ListenerLock = false;
                this.isDukptKey = false;
                this.mPosSecManager.registerListener(this.pinEventListener);
                String pinLen = "";

                int i;
                for(i = 0; i < pinLenLimit.length; ++i) {
                    pinLen = pinLen + pinLenLimit[i];
                    if(i < pinLenLimit.length - 1) {
                        pinLen = pinLen + ',';
                    }
                }

                LogUtil.i(this.getClass(), "设置长度为 " + pinLen);
                LogUtil.i(this.getClass(), "设置卡号为 " + this.mPosApp.mCurrTran.getCardNumber());
                if(primaryAccountNumber == null) {
                    primaryAccountNumber = "0000000000000000";
                } else if(primaryAccountNumber.length() < 13) {
                    i = 16 - primaryAccountNumber.length();
                    String capture = String.format("%%0%dd", new Object[]{Integer.valueOf(i)});
                    String tempCapture = String.format(capture, new Object[]{Integer.valueOf(0)});
                    primaryAccountNumber = tempCapture + primaryAccountNumber;
                }

                primaryAccountNumber = primaryAccountNumber.substring(primaryAccountNumber.length() - 13, primaryAccountNumber.length() - 1);
                byte[] pinBlock = new byte[24];
                i = 16 - primaryAccountNumber.length();

                for(int j = 0; j < i; ++j) {
                    primaryAccountNumber = "0" + primaryAccountNumber;
                }

                System.arraycopy(primaryAccountNumber.getBytes(), 0, pinBlock, 0, 16);
                System.arraycopy(new byte[8], 0, pinBlock, 16, 8);
                LogUtil.i(this.getClass(), "pinkeyindex = " + 62);
                int result = this.mPosSecManager.PedGetPinBlock(1, 62, 0, '\uea60', pinBlock, pinLen);
                LogUtil.i(this.getClass(), "setPinLengthLimit iRet = " + result);
            }
        }
    }

    @JavascriptInterface
    public void inputOnlinePinSM4ByArea(int keyArea, int index, String primaryAccountNumber, byte[] pinLenLimit) throws Exception {
        this.validateMinNumber(keyArea, "area", 1);
        this.validateMaxNumber(keyArea, "area", 60);
        this.validateMinNumber(index, "mkid", 1);
        this.validateMaxNumber(index, "mkid", 1000);
        if(!this.OwnerPermission(keyArea, index, 3)) {
            LogUtil.e(this.getClass(), "用户非法，请添加owner列表");
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("用户非法，请添加owner列表", "User is illegal, please add owner list"));
        } else if(!this.LoadTpkSM4OfArea(keyArea, index)) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("载入TPK失败", "Load TPK failure"));
        } else {
            LogUtil.i(this.getClass(), "进入inputOnlinePinSM4ByArea");
            LogUtil.i(this.getClass(), "panBlock为 " + primaryAccountNumber);
            this.ListenerLock = false;
            this.isDukptKey = false;
            this.mPosSecManager.registerListener(this.pinEventListener);
            String pinLen = "";

            int i;
            for(i = 0; i < pinLenLimit.length; ++i) {
                pinLen = pinLen + pinLenLimit[i];
                if(i < pinLenLimit.length - 1) {
                    pinLen = pinLen + ',';
                }
            }

            LogUtil.i(this.getClass(), "设置长度为 " + pinLen);
            LogUtil.i(this.getClass(), "设置卡号为 " + this.mPosApp.mCurrTran.getCardNumber());
            if(primaryAccountNumber == null) {
                primaryAccountNumber = "0000000000000000";
            } else if(primaryAccountNumber.length() < 13) {
                i = 16 - primaryAccountNumber.length();
                String capture = String.format("%%0%dd", new Object[]{Integer.valueOf(i)});
                String tempCapture = String.format(capture, new Object[]{Integer.valueOf(0)});
                primaryAccountNumber = tempCapture + primaryAccountNumber;
            }

            primaryAccountNumber = primaryAccountNumber.substring(primaryAccountNumber.length() - 13, primaryAccountNumber.length() - 1);
            byte[] pinBlock = new byte[24];
            i = 16 - primaryAccountNumber.length();

            for(int j = 0; j < i; ++j) {
                primaryAccountNumber = "0" + primaryAccountNumber;
            }

            System.arraycopy(primaryAccountNumber.getBytes(), 0, pinBlock, 0, 16);
            System.arraycopy(new byte[8], 0, pinBlock, 16, 8);
            LogUtil.i(this.getClass(), "pinkeyindex = " + 62);
            int result = this.mPosSecManager.PedGetPinBlock(1, 62, 0, '\uea60', pinBlock, pinLen);
            LogUtil.i(this.getClass(), "setPinLengthLimit iRet = " + result);
        }
    }

    @JavascriptInterface
    public boolean addKeyOwner(int area, int index, int keyType, String packageName) throws Exception {
        this.validateNull(packageName, "ownerPackName");
        this.validateMinNumber(area, "area", 1);
        this.validateMaxNumber(area, "area", 60);
        this.validateMinNumber(index, "mkid", 1);
        this.validateMaxNumber(index, "mkid", 1000);
        this.validateInclude(keyType, "keyType", keyTypes);
        List<Object> ownerStrs = KeyTools.GetKeyOwnerStringList(this.getKeyIndex(area, keyType, index), keyType);
        if(ownerStrs != null) {
            if(!ownerStrs.contains(packageName)) {
                ownerStrs.add(packageName);
            }
        } else {
            ownerStrs = new ArrayList<>();
            ownerStrs.add(packageName);
        }

        return KeyTools.SaveKeyOwner(this.getKeyIndex(area, keyType, index), keyType, ownerStrs);
    }

    @JavascriptInterface
    public boolean deleteKeyOwner(int area, int index, int keyType, String packageName) throws Exception {
        this.validateNull(packageName, "ownerPackName");
        this.validateMinNumber(area, "area", 1);
        this.validateMaxNumber(area, "area", 60);
        this.validateMinNumber(index, "mkid", 1);
        this.validateMaxNumber(index, "mkid", 1000);
        this.validateInclude(keyType, "keyType", keyTypes);
        List ownerStrs = KeyTools.GetKeyOwnerStringList(this.getKeyIndex(area, keyType, index), keyType);
        if(ownerStrs != null) {
            LogUtil.e(this.getClass(), "删除之前的owner " + ownerStrs.toString());
            ownerStrs.remove(packageName);
            LogUtil.e(this.getClass(), "删除之后的owner " + ownerStrs.toString());
        }

        return true;
    }

    @JavascriptInterface
    public boolean OwnerPermission(int area, int index, int keyType) throws Exception {
        this.validateMinNumber(area, "area", 1);
        this.validateMaxNumber(area, "area", 60);
        this.validateMinNumber(index, "mkid", 1);
        this.validateMaxNumber(index, "mkid", 1000);
        this.validateInclude(keyType, "keyType", keyTypes);
        List<Object> ownerStrs = KeyTools.GetKeyOwnerStringList(this.getKeyIndex(area, keyType, index), keyType);
        if(ownerStrs != null && ownerStrs.size() > 0 && !ownerStrs.contains(GlobalTransData.getInstance().vData.appPackageName)) {
            LogUtil.e(this.getClass(), "[area] " + area + " [mkid] " + index + " [keyType] " + keyType + "密钥owner设置，不包含" + GlobalTransData.getInstance().vData.appPackageName);
            return false;
        } else {
            return true;
        }
    }

    public boolean loadDukptTLK(String TlkValue) throws Exception {
        LogUtil.i(this.getClass(), "loadDukptTLK");
        this.validateNull(TlkValue, "tlk");
        //转化为字节数组
        byte[] Tlk = BCDHelper.stringToBcd(TlkValue, TlkValue.length());
        int ret = this.LoadKeyI(0, 0, 1, 1, Tlk.length, Tlk, 0, null);
        LogUtil.e(this.getClass(), "loadDukptTLK [ret] = "+ret);
        if(ret == 0) {
            return true;
        } else if(ret == 65223) {
            LogUtil.e(this.getClass(), "原来设备存在TLK，准备执行format操作");
            try {
                this.format();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            //递归再次载入
            return this.loadDukptTLK(TlkValue);
        } else {
            return false;
        }
    }

    public boolean loadDukptTIK(int index, int type, String tikvalue, String ksn, String kcvValue) throws Exception {
        LogUtil.i(this.getClass(), "loadDukptTIK");
        this.validateNull(tikvalue, "tik");
        this.validateNull(ksn, "ksn");
        byte[] tikByte = BCDHelper.stringToBcd(tikvalue, tikvalue.length());
        if(tikByte.length != 8 && tikByte.length != 16) {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("tikvalue长度错误，必须为8或者16", "The tikvalue length error must be 8 or 16"));
        } else {
            byte[] ksnByte = BCDHelper.stringToBcd(ksn, ksn.length());
            PedKcvInfo kcvinfo = new PedKcvInfo();
            kcvinfo.checkMode = 0;
            kcvinfo.checkBuf = new byte[5];
            int ret;
            if(kcvValue == null) {
                LogUtil.i(this.getClass(), "不校验kcv");
                ret = this.mPosSecManager.PedWriteTIK(index, type, tikByte.length, tikByte, ksnByte, kcvinfo);
                LogUtil.i(this.getClass(), "ret = " + ret);
            } else {
                LogUtil.i(this.getClass(), "校验kcv");
                kcvinfo.checkMode = 1;
                byte[] kcvByte = BCDHelper.stringToBcd(kcvValue, kcvValue.length());
                kcvinfo.checkBuf = new byte[kcvByte.length + 1];
                kcvinfo.checkBuf[0] = (byte)kcvByte.length;
                System.arraycopy(kcvByte, 0, kcvinfo.checkBuf, 1, kcvByte.length);
                ret = this.mPosSecManager.PedWriteTIK(index, type, tikByte.length, tikByte, ksnByte, kcvinfo);
                LogUtil.i(this.getClass(), "ret = " + ret);
            }

            return ret == 0;
        }
    }

    public void inputOnlinePinDukpt(int index, int type, int timeout, String primaryAccountNumber, byte[] pinLenLimit) throws Exception {
        LogUtil.i(this.getClass(), "进入inputOnlinePinDukpt");
        LogUtil.i(this.getClass(), "grpid " + index);
        LogUtil.i(this.getClass(), "fmt " + type);
        LogUtil.i(this.getClass(), "timeout " + timeout);
        LogUtil.i(this.getClass(), "panBlock " + primaryAccountNumber);
        this.validateNull(pinLenLimit, "lenLimit");
        this.ListenerLock = false;
        this.isDukptKey = true;
        LogUtil.i(this.getClass(), "lenLimit " + BCDHelper.bcdToString(pinLenLimit, 0, pinLenLimit.length));
        this.mPosSecManager.registerListener(this.pinEventListener);
        String pinLen = "";

        int i;
        for(i = 0; i < pinLenLimit.length; ++i) {
            pinLen = pinLen + pinLenLimit[i];
            if(i < pinLenLimit.length - 1) {
                pinLen = pinLen + ',';
            }
        }

        if(primaryAccountNumber == null) {
            primaryAccountNumber = "0000000000000000";
        } else if(primaryAccountNumber.length() < 13) {
            i = 16 - primaryAccountNumber.length();
            String capture = String.format("%%0%dd", new Object[]{Integer.valueOf(i)});
            String tempCapture = String.format(capture, new Object[]{Integer.valueOf(0)});
            primaryAccountNumber = tempCapture + primaryAccountNumber;
        }

        primaryAccountNumber = primaryAccountNumber.substring(primaryAccountNumber.length() - 13, primaryAccountNumber.length() - 1);
        byte[] pinBlock = new byte[24];
        i = 16 - primaryAccountNumber.length();

        for(int j = 0; j < i; ++j) {
            primaryAccountNumber = "0" + primaryAccountNumber;
        }

        System.arraycopy(primaryAccountNumber.getBytes(), 0, pinBlock, 0, 16);
        System.arraycopy(new byte[8], 0, pinBlock, 16, 8);
        int iRet = this.mPosSecManager.PedGetPinBlock(2, index, type, timeout * 1000, pinBlock, pinLen);
        LogUtil.i(this.getClass(), "PedGetPinBlock iRet = " + iRet);
    }

    private class PinEventListener implements PosSecurityManager.EventListener {

        public void onPedKeyManageRet(PosSecurityManager manager, int status) {
            LogUtil.i(this.getClass(), "onPedKeyManageRet:" + status);
        }

        public void onPedPinBlockRet(PosSecurityManager manager, int status, byte[] pinBlock) {
            LogUtil.i(this.getClass(), "onPedPinBlockRet: length = " + pinBlock.length);
            String pinblock;
            if(!PinpadBinder.this.isDukptKey) {
                int len = pinBlock[0];
                byte[] pinBlockTemp = new byte[len];
                System.arraycopy(pinBlock, 1, pinBlockTemp, 0, len);
                PbocAppActivity.mPosEmv.EmvSetOnlinePinResult(0);
                PinpadBinder.this.mPosApp.mSendField[52].isSet = true;
                PinpadBinder.this.mPosApp.mSendField[52].content = new byte[len];
                System.arraycopy(pinBlockTemp, 0, PinpadBinder.this.mPosApp.mSendField[52].content, 0, len);
                PinpadBinder.this.mPosApp.mSendField[52].contentLen = len;
                pinblock = BCDHelper.bcdToString(PinpadBinder.this.mPosApp.mSendField[52].content, 0, len);

                try {
                    PinpadBinder.this.mPosSecManager.unregisterListener(PinpadBinder.this.pinEventListener);
                    AppUtil.TransEnd();
                    PinpadBinder.this.PinBeepStart();
                    PinpadBinder.this.pinpad_listener.onConfirm(pinblock.getBytes(), false);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    PinpadBinder.this.mPosSecManager.unregisterListener(PinpadBinder.this.pinEventListener);
                    AppUtil.TransEnd();
                }
            } else {
                try {
                    PinpadBinder.this.mPosSecManager.unregisterListener(PinpadBinder.this.pinEventListener);
                    AppUtil.TransEnd();
                    PinpadBinder.this.PinBeepStart();
                    PinpadBinder.this.pinpad_listener.onConfirm(pinBlock, false);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    PinpadBinder.this.mPosSecManager.unregisterListener(PinpadBinder.this.pinEventListener);
                    AppUtil.TransEnd();
                }
            }

        }

        public void onPedVerifyPin(PosSecurityManager manager, int status, byte[] pinblock) {
        }

        public void onKeyboardShow(PosSecurityManager manager, byte[] keyArray, int timeout) {
            LogUtil.i(this.getClass(), "onKeyboardShow: length = " + keyArray.length + " data = " + BCDHelper.hex2DebugHexString(keyArray, keyArray.length));
            LogUtil.i(this.getClass(), "onKeyboardShow: timeout = " + timeout);
            if(!PinpadBinder.this.ListenerLock) {
                PinpadBinder.this.ListenerLock = true;

                try {
                    PinpadBinder.this.SpButtonNum = keyArray.length;
                    if(PinpadBinder.this.keyBoardMode == 0) {
                        PinpadBinder.this.randomKeys = new byte[keyArray.length];
                        byte[] Numberkeys = new byte[keyArray.length];
                        System.arraycopy(keyArray, 0, PinpadBinder.this.randomKeys, 0, keyArray.length);
                        System.arraycopy(keyArray, 0, Numberkeys, 0, keyArray.length);
                        Numberkeys[0] = 49;
                        Numberkeys[1] = 50;
                        Numberkeys[2] = 51;
                        Numberkeys[3] = 52;
                        Numberkeys[4] = 53;
                        Numberkeys[5] = 54;
                        Numberkeys[6] = 55;
                        Numberkeys[7] = 56;
                        Numberkeys[8] = 57;
                        Numberkeys[10] = 48;
                        LogUtil.i(this.getClass(), "onKeyboardShow: 乱序按键 " + BCDHelper.hex2DebugHexString(PinpadBinder.this.randomKeys, PinpadBinder.this.randomKeys.length));
                        LogUtil.i(this.getClass(), "onKeyboardShow: 顺序按键" + BCDHelper.hex2DebugHexString(Numberkeys, keyArray.length));
                        PinpadBinder.this.pinpad_listener.onPinpadShow(Numberkeys);
                    } else {
                        PinpadBinder.this.pinpad_listener.onPinpadShow(keyArray);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        }

        public void onKeyboardInput(PosSecurityManager manager, int status) {
            LogUtil.i(this.getClass(), "onKeyboardInput:" + status);
            if(status >= 0 && status <=  36) {
                try {
                    PinpadBinder.this.PinBeepStart();
                    PinpadBinder.this.pinpad_listener.onInput(status, 0);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        }

        public void onInfo(PosSecurityManager manager, int status, int info) {
            LogUtil.i(this.getClass(), "onKeyboardonInfo:" + status + " " + info);
        }

        public void onError(PosSecurityManager manager, int status, int error) {
            LogUtil.i(this.getClass(), "onError:" + status + " " + error);
            if(status == 131) {
                try {
                    PinpadBinder.this.mPosSecManager.unregisterListener(PinpadBinder.this.pinEventListener);
                    AppUtil.TransEnd();
                    if(error == 65231) {
                        PinpadBinder.this.PinBeepStart();
                        PinpadBinder.this.pinpad_listener.onConfirm(null, true);
                    } else if(error == 64524) {
                        PinpadBinder.this.PinBeepStart();
                        PinpadBinder.this.pinpad_listener.onCancel();
                    } else {
                        PinpadBinder.this.pinpad_listener.onError(error);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    PinpadBinder.this.mPosSecManager.unregisterListener(PinpadBinder.this.pinEventListener);
                    AppUtil.TransEnd();
                }
            }

        }

        public void onHwSelfCheckRet(PosSecurityManager manager, int status, int info) {
            LogUtil.i(this.getClass(), "onHwSelfCheckRet:" + status);
        }

        public void onHwSensorTriggered(PosSecurityManager manager, int sensorId, byte[] sensorInfo, byte[] sensorDataBuffer) {
            LogUtil.i(this.getClass(), "onHwSensorTriggered:" + sensorId);
        }
    }
}
