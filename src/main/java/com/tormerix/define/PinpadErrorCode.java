/*
 * Defines int error codes for the pinpad security module, plus key slot offsets, with no methods.
 * Most errors are ERROR_BASE (32) plus a step, so ERROR_NO_SUCH_PINPAD is 32 and
 * ERROR_ENCRYPT_MAG_TRACK_TOO_FREQUENTLY is 32 + 46 = 78. Some steps are skipped, such as +8, +21
 * and +33 to +40. ERROR_NONE (0), ERROR_ERROR (1) and ERROR_ABOLISH (27) sit below the base, and
 * the input extended codes form a separate 0xFF00 block.
 */
package com.tormerix.define;

/**
 * @ingroup SecurityDevice
 * \defgroup errorcode_pinpad Error Code of Pinpad
 * Def the errorcode of the Pinpad.
 *
 *  @{
 */


/**
 * 安全设备模块错误码。
 *
 */
public class PinpadErrorCode {

	///没有错误
	public static final int ERROR_NONE = 0;
	
	/**
	 * 错误
	 */
	public static final int ERROR_ERROR = 1;

	/**
	 * 错误的基值
	 */
	public static final int ERROR_BASE = 32;
	
	/**
	 * 输入扩展错误码
	 */
	public static final int EXTEND_ERR_INPUT_TIMEOUT = 0xFF01;	
	/**
	 * Together with EXTEND_ERR_INPUT_TIMEOUT these are the consecutive codes 0xFF01 to 0xFF03
	 * (65281 to 65283), far above the highest ERROR_BASE code of 78, so within this class they
	 * share no value with the other errors.
	 */
	public static final int EXTEND_ERR_INPUT_COMM_ERR = 0xFF02;
	public static final int EXTEND_ERR_INPUT_UNKNOWN = 0xFF03;	
		
	/**
	 * 没有这样的密码键盘
	 */
	public static final int ERROR_NO_SUCH_PINPAD = (ERROR_BASE);

	/**
	 * 不合法的参数
	 */
	public static final int ERROR_INVALID_ARGUMENT = (ERROR_BASE+1);
	/**
	 * 没有足够的空间
	 */
	public static final int ERROR_NO_ENOUGH_SPACE = (ERROR_BASE+2);
	/**
	 * 超时
	 */
	public static final int ERROR_TIME_OUT = (ERROR_BASE+3);
	/**
	 * 冲突，通信失败
	 */
	public static final int ERROR_COMM_ERR = (ERROR_BASE+4);
	/**
	 * 不支持的操作
	 */
	public static final int ERROR_UNSUPPORTED_FUNC = (ERROR_BASE+5);
	/**
	 * 设备忙，另一线程正在访问
	 */
	public static final int ERROR_BUSY = (ERROR_BASE+6);
	/**
	 * 不存在密钥
	 */
	public static final int ERROR_NO_SUCH_KEY = (ERROR_BASE+7);
	/**
	 * 验证失败
	 */
	public static final int ERROR_FAIL_TO_AUTH = (ERROR_BASE+9);
	/**
	 * 用户取消操作
	 */
	public static final int ERROR_CANCELLED_BY_USER = (ERROR_BASE+10);
	/**
	 * 没有PIN输入
	 */
	public static final int ERROR_NO_PIN_ENTERED = (ERROR_BASE+11);
	/**
	 * DUKPT计数器溢出
	 */
	public static final int ERROR_DUKPT_COUNTER_OVERFLOW = (ERROR_BASE+12);
	/**
	 * 错误的状态，需要重开输入
	 */
	public static final int ERROR_REOPEN_PINPAD = (ERROR_BASE+13);
	/**
	 * 不良状态？
	 */
	public static final int ERROR_BAD_STATUS = (ERROR_BASE+14);
	/**
	 * 错误的密钥使用方式
	 */
	public static final int ERROR_BAD_KEY_USAGE = (ERROR_BASE+15);
	/**
	 * 错误的密钥使用模式
	 */
	public static final int ERROR_BAD_MODE_OF_KEY_USE = (ERROR_BASE+16);
	/**
	 * 非法的KEY HANDLE
	 */
	public static final int ERROR_INVALID_KEY_HANDLE = (ERROR_BASE+17);
	/**
	 * KAP已经存在
	 */
	public static final int ERROR_KAP_ALREADY_EXIST = (ERROR_BASE+19);
	/**
	 * KAP不存在
	 */
	public static final int ERROR_NO_SUCH_KAP = (ERROR_BASE+18);
	/**
	 * KEY的用途与KEY的模式不匹配
	 */
	public static final int ERROR_KEY_USAGE_AND_MODE_OF_USE_NOT_MATCH = (ERROR_BASE+20);
	/**
	 * KEY 引用到KAP 之外
	 */
	public static final int ERROR_REFER_TO_KEY_OUTSIDE_KAP = (ERROR_BASE+22);

	/**
	 * 权限不足
	 */
	public static final int ERROR_PERMISSION_DENY = (ERROR_BASE+30);
	/**
	 * 访问KAP被否决
	 */
	public static final int ERROR_ACCESSING_KAP_DENY = (ERROR_BASE+31);
	/**
	 * KAP模式错误
	 */
	public static final int ERROR_WRONG_KAP_MODE = (ERROR_BASE+32);

	/**
	 * 废除
	 */
	public static final int ERROR_ABOLISH = 27;

	/**
	 * DUKPT未初始化
	 */
	public static final int ERROR_DUKPT_NOT_INITED = (ERROR_BASE+41);
	
	/**
	 * 密钥系统不兼容
	 */
	public static final int ERROR_INCOMPATIBLE_KEY_SYSTEM = (ERROR_BASE+42);	
	
	/**
	 * 加密密钥方案太简单
	 */
	public static final int ERROR_ENC_KEY_FMT_TOO_SIMPLE = (ERROR_BASE+43);		
	
	/**
	 * 同样的密钥值被检测到
	 */
	public static final int ERROR_SAME_KEY_VALUE_DETECTED = (ERROR_BASE+44);	
	
	/**
	 * 密钥包错误
	 */
	public static final int ERROR_KEYBUNDLE_ERR = (ERROR_BASE+45);	
	
	/**
	 * 加密磁卡过于频繁
	 */
	public static final int ERROR_ENCRYPT_MAG_TRACK_TOO_FREQUENTLY = (ERROR_BASE+46);	
	
	/**
	  * 密钥在密钥索引内
	  */
	public static final int KEYOFFSET_MAINKEY = 0x01;			 //    0X0001-0X0064
	/**
	 * The PIN, MAC and TD offsets are 100, 108 and 116, eight apart, and all lie past the main key
	 * offset of 1.
	 */
	public static final int KEYOFFSET_PINKEY = 0x64;            //  PIN KEY=0002+100=0102
	public static final int KEYOFFSET_MACKEY = 0x6c;           //  MAC KEY=0002+108=0108
	public static final int KEYOFFSET_TDKEY = 0x74;            //  TD KEY=0002+116=0118

	
}
/**@}*/
