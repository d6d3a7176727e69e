/*
 * Holds the numeric result codes a pinpad call can report and turns any of them into a Chinese
 * description for display or logging. Some codes are written in decimal (0 to 77) and others in
 * hex (0x20 to 0x4E, plus extended input codes 0xFF01 to 0xFF03). The two sets interleave
 * numerically, so every value must stay distinct. getErrorDescription is the single lookup, and a
 * code without a case falls through to a logged generic message.
 */
package com.daldelin.ypos.usdk.pinpad;

import android.util.Log;

public class PinpadErrorCode {
    /**
     * These values match the like-named offsets in Pinpad but are separate constants, so editing
     * one copy leaves the other unchanged.
     */
    public static final int KEYOFFSET_MAINKEY = 1;
    public static final int KEYOFFSET_MACKEY = 108;
    public static final int KEYOFFSET_TDKEY = 116;
    public static final int KEYOFFSET_PINKEY = 100;
    //pinpad 错误码
    /**
     * 操作正确
     */
    public static final int ERROR_NONE = 0;
    /**
     * 操作错误,错误如参看extend_errorcode扩展码
     */
    public static final int ERROR_ERROR = 1;
    /**
     * 用户取消
     */
    public static final int ERROR_ABOLISH = 27;
    /**
     * 超出密钥的用途
     */
    public static final int ERROR_BAD_KEY_USAGE = 47;
    /**
     * 密钥的用途错
     */
    public static final int ERROR_BAD_MODE_OF_KEY_USE = 48;
    /**
     * 无效的密钥句柄
     */
    public static final int ERROR_INVALID_KEY_HANDLE = 49;
    /**
     * 指定的密钥区不存在
     */
    public static final int ERROR_NO_SUCH_KAP = 50;
    /**
     * 指定的密钥区已经存在
     */
    public static final int ERROR_KAP_ALREADY_EXIST = 51;
    /**
     * 用以下载密钥的密钥用途不匹配
     *
     */
    public static final int ERROR_KEY_USAGE_AND_MODE_OF_USE_NOT_MATCH = 52;
    /**
     * 无法使用目标密钥区之外的密钥
     */
    public static final int ERROR_REFER_TO_KEY_OUTSIDE_KAP = 54;
    /**
     * 没有权限访问Pinpad
     */
    public static final int ERROR_PERMISSION_DENY = 62;
    /**
     * 没有权限访问密钥区
     */
    public static final int ERROR_ACCESSING_KAP_DENY = 63;
    /**
     * 密钥区不兼容
     */
    public static final int ERROR_WRONG_KAP_MODE = 64;
    /**
     * 当前密钥区的dukpt机构尚未初始化
     */
    public static final int ERROR_DUKPT_NOT_INITED = 73;
    /**
     * 当前操作和指定密钥系统不兼容,或者某操作中
     * 两个相关密钥系统不兼容
     */
    public static final int ERROR_INCOMPATIBLE_KEY_SYSTEM = 74;
    /**
     * 当前待载入的密文密钥的格式太简单
     */
    public static final int ERROR_ENC_KEY_FMT_TOO_SIMPLE = 75;
    /**
     * 当前待载入的密钥和设备中已有的其他密钥重复，
     * 禁止下载
     */
    public static final int ERROR_SAME_KEY_VALUE_DETECTED = 76;
    /**
     * 当前待载入的密文密钥的打包内容错误
     */
    public static final int ERROR_KEYBUNDLE_ERR = 77;

    //pinpad 错误码(extend)
    public static final int EXTEND_ERR_INPUT_COMM_ERR = 0xFF02;
    /**
     * 输入超时
     */
    public static final int EXTEND_ERR_INPUT_TIMEOUT = 0xFF01;
    /**
     * 输入未知错误
     */
    public static final int EXTEND_ERR_INPUT_UNKNOWN = 0xFF03;

    /**
     * pinpad 错误码
     */
    public static final int ERROR_BASE = 0x20;
    /***
     * 用户指定名称的pinpad不存在
     */
    public static final int ERROR_NO_SUCH_PINPAD = 0x20;
    /**
     * PINPAD调用失败，无效实参
     */
    public static final int ERROR_INVALID_ARGUMENT = 0x21;
    /**
     * 空间不足
     */
    public static final int ERROR_NO_ENOUGH_SPACE = 0x22;
    /**
     * 超时
     */
    public static final int ERROR_TIME_OUT = 0x23;
    /**
     * 通讯错误
     */
    public static final int ERROR_COMM_ERR = 0x24;
    /**
     * 当前PINPAD版本不支持该功能
     */
    public static final int ERROR_UNSUPPORTED_FUNC = 0x25;
    /**
     * PINPAD忙
     */
    public static final int ERROR_BUSY = 0x26;
    /**
     * 无指定密钥
     */
    public static final int ERROR_NO_SUCH_KEY = 0x27;
    /**
     * PIN输入调用太频繁
     */
    public static final int ERROR_PIN_ENTRY_TOO_FREQUENTLY = 0x48;
    /**
     * 调用磁道加密操作太频繁
     */
    public static final int ERROR_ENCRYPT_MAG_TRACK_TOO_FREQUENTLY = 0x4E;
    /**
     * 敏感服务认证错误
     */
    public static final int ERROR_FAIL_TO_AUTH = 0x29;
    /**
     * 输入PIN 时，用户按取消退出
     */
    public static final int ERROR_CANCELLED_BY_USER = 0x2A;
    /**
     * 按enter键，但没有PIN
     */
    public static final int ERROR_NO_PIN_ENTERED = 0x2B;
    /**
     * DUKPT计数器溢出
     */
    public static final int ERROR_DUKPT_COUNTER_OVERFLOW = 0x2C;
    /**
     * 不可重复打开Pinpad设备
     */
    public static final int ERROR_REOPEN_PINPAD = 0x2D;
    
    /**
     * pinpad模块当前状态错误或者当前状态不支持该调用
     */
    public static final int ERROR_BAD_STATUS = 46;

    /**
     * 根据pinpad错误码得到其对应的描述
     * 
     * @param code
     *            pinpad错误码
     * @return pinpad错误对应的描述
     */
    public static String getErrorDescription(int code) {
        // Returns a fixed string for each known code. Java rejects duplicate case labels, so any
        // new constant added here must differ numerically from every other case. For example,
        // ERROR_PIN_ENTRY_TOO_FREQUENTLY is 0x48 = 72 and ERROR_ENCRYPT_MAG_TRACK_TOO_FREQUENTLY
        // is 0x4E = 78, right beside the decimal codes 73 to 77.
        switch (code) {
            // ERROR_BASE has the same value, 0x20, as this constant, so passing ERROR_BASE also
            // returns this message.
            case ERROR_NO_SUCH_PINPAD:
                return "用户指定名称的pinpad不存在";
            case ERROR_INVALID_ARGUMENT:
                return "PINPAD调用失败，无效实参";
            case ERROR_NO_ENOUGH_SPACE:
                return "空间不足";
            case ERROR_TIME_OUT:
                return "超时";
            case ERROR_COMM_ERR:
                return "通讯错误";
            case ERROR_UNSUPPORTED_FUNC:
                return "当前PINPAD版本不支持该功能";
            case ERROR_BUSY:
                return "PINPAD忙!";
            case ERROR_NO_SUCH_KEY:
                return "无指定密钥";
            // 0x29 is 41; there is no case for 0x28, so that value reaches the default branch.
            case ERROR_FAIL_TO_AUTH:
                return "敏感服务认证错误";
            case ERROR_CANCELLED_BY_USER:
                return "输入PIN 时，用户按取消退出";
            case ERROR_NO_PIN_ENTERED:
                return "无PIN";
            case ERROR_DUKPT_COUNTER_OVERFLOW:
                return "DUKPT计数器溢出";
            case ERROR_REOPEN_PINPAD:
                return "不可重复打开Pinpad设备";
            // Extended codes in the 0xFF00 range use the same lookup as the basic codes, so a
            // caller can pass either kind directly.
            case EXTEND_ERR_INPUT_TIMEOUT:
                return "PIN输入超时";
            case EXTEND_ERR_INPUT_COMM_ERR:
                return "PIN输入通讯异常";
            case EXTEND_ERR_INPUT_UNKNOWN:
                return "未知的PIN输入错误";
            // ERROR_BAD_STATUS is 46 in decimal, which is 0x2E, directly after ERROR_REOPEN_PINPAD
            // at 0x2D.
            case ERROR_BAD_STATUS:
                return "pinpad模块当前状态错误或者当前状态不支持该调用";
            case ERROR_BAD_KEY_USAGE:
                return "超出密钥的用途";
            case ERROR_BAD_MODE_OF_KEY_USE:
                return "密钥的用途错";
            case ERROR_INVALID_KEY_HANDLE:
                return "无效的密钥句柄";
            case ERROR_NO_SUCH_KAP:
                return "该操作指定的密钥区不存在";
            case ERROR_KAP_ALREADY_EXIST:
                return "指定的密钥区已经存在";
            case ERROR_KEY_USAGE_AND_MODE_OF_USE_NOT_MATCH:
                return "待下载的密钥用途与用途模式不匹配";
            case ERROR_REFER_TO_KEY_OUTSIDE_KAP:
                return "无法使用目标密钥区之外的密钥或同时引用了不同密钥区的密钥";
            case ERROR_PERMISSION_DENY:
                return "没有权限访问Pinpad";
            case ERROR_ACCESSING_KAP_DENY:
                return "没有权限访问该密钥区";
            case ERROR_WRONG_KAP_MODE:
                return "该密钥区不兼容";
            case ERROR_PIN_ENTRY_TOO_FREQUENTLY:
                return "PIN输入调用太频繁";
            case ERROR_DUKPT_NOT_INITED:
                return "当前密钥区的dukpt机构尚未初始化";
            case ERROR_INCOMPATIBLE_KEY_SYSTEM:
                // The long message is split over two literals joined by +, which form one constant
                // string with no separator added between them.
                return "当前操作和指定密钥系统不兼容，"
                        + "或者某操作中两个相关密钥系统不兼容";
            case ERROR_ENC_KEY_FMT_TOO_SIMPLE:
                return "当前待载入的密文密钥的格式太简单";
            case ERROR_SAME_KEY_VALUE_DETECTED:
                return "当前待载入的密钥和设备中已有的其他密钥重复，禁止下载";
            case ERROR_KEYBUNDLE_ERR:
                return "当前待载入的密文密钥的打包内容错误";
            case ERROR_ENCRYPT_MAG_TRACK_TOO_FREQUENTLY:
                return "调用磁道加密操作太频繁";
            // 27 (ERROR_ABOLISH) and 0x2A (ERROR_CANCELLED_BY_USER) both describe a user cancel
            // but remain separate codes with separate texts.
            case ERROR_ABOLISH:
                return "用户取消";
            // Reached by any code without a case, including ERROR_NONE (0) and ERROR_ERROR (1);
            // for example, getErrorDescription(0) returns this generic text.
            default:
                // Logs the unmatched code at debug level under the tag "pinpad module" before
                // returning, so unmatched codes can be traced in logcat.
                Log.d("pinpad module", " -------------------unkown - error ----------------------- " + code);
                return "错误";
        }
    }
}
