/*
 * Shared constants: fixed file paths in the app's private data folder for temporary, offline,
 * reversal, query, script and receipt records, plus signature and font folders, business-type
 * flags and message identifiers. Most are final, but the BUSI_ flags and CashCollectionReturnAmt
 * are plain public statics that any code can change at run time.
 */
package com.tormerix.define;

import android.os.Environment;

/**
 * 文件存储URL保存目录
 */
public class ConstParam
{
	public final static String VIEWINDEX = "viewIndex";

    /**临时文件默认存储目录*/
    public static final String TEMP_FILE_NAME = "/data/data/com.android.cuppos_aidl/tempfile.dat";
    /**联机上送文件存储的全路径名*/
    public static final String ORGPACKETINFO_FILENAME = "/data/data/com.android.cuppos_aidl/orgTradeInfo.dat";
    /**主界面状态文件*/
    public static final String MAIN_VIEW_STATIUS_FILENAME = "/data/data/com.android.cuppos_aidl/status.dat";
    /**批量上送结束标志*/
    public static final String BATCHSEND_FINISH_FILE_NAME = "/data/data/com.android.cuppos_aidl/BatchSendFinishfile.dat";

    /**脱机业务结果存储文件路径*/
    public final static String OFFLINE_BUSINESS_FILENAME = "/data/data/com.android.cuppos_aidl/offline.dat";
    /**查询结果存储文件路径*/
    public final static String QUERY_SAVE_FILENAME = "/data/data/com.android.cuppos_aidl/query.dat";
    /**reverse 结果存储文件路径*/
    public final static String REVERSE_SAVE_FILENAME = "/data/data/com.android.cuppos_aidl/reverse.dat";
    /**脱机业务失败，存储文件路径*/
    public final static String FAIL_UPLOAD_FILENAME = "/data/data/com.android.cuppos_aidl/failUploadOffline.dat";

	/**电子签名保存位置*/
	public final static String BILEVELSIGN_PATH_STRING = "/data/data/com.android.cuppos_aidl/sign/bilevelSign/";
	/**
	 * The barcode and logo bitmaps sit under the private sign folder, while BILL_Path points to
	 * external storage.
	 */
	public final static String BILL_BARCODE_PATH = "/data/data/com.android.cuppos_aidl/sign/sign/kuaiqian.bmp";
	public final static String BILL_LOGO_PATH = "/data/data/com.android.cuppos_aidl/sign/logo.bmp";
	/**
	 * Built once, when the class is initialized, from the external storage directory, so a later
	 * storage change is not reflected.
	 */
	public final static String BILL_Path = Environment.getExternalStorageDirectory().getPath() + "/com.android.cuppos_aidl/sign/sign/";

    /**字库存储路径*/
    public final static String SYSTEM_FONTS_Path = "/system/fonts/";
	/**SD卡根目录*/
	public final static String SD_Path = Environment.getExternalStorageDirectory().getPath() + "/";
    /**SD卡下字体文件夹名称*/
    public final static String ASSERT_FONTS_Path = SD_Path + "fonts/";

    /**QPboc类型 完整流程*/
    public final static int PBOC_FULL = 0;
    /**QPboc类型 精简流程*/
    public final static int PBOC_SIMPLE = 1;
    /**IC卡脚本结果存储文件路径*/
    public final static String IC_SCRIPT_RESULT_FILENAME = "/data/data/com.android.cuppos_aidl/ScriptResultoffline.dat";
    /**脱机电子签购单文件*/
    public final static String OFFLINE_ELERECEIPTFILENAME = "/data/data/com.android.cuppos_aidl/offlineEleReceipt.dat";
    public final static String OFFLINE_DC_IC_FILENAME = "/data/data/com.android.cuppos_aidl/DCICGoffline.dat";
    public final static String OFFLINE_EP_IC_FILENAME = "/data/data/com.android.cuppos_aidl/EPICGoffline.dat";
	/**磁条卡脱机存储文件路径*/
	public final static String OFFLINE_MAG_FILENAME = "/data/data/com.android.cuppos_aidl/MAGoffline.dat";
	/**在线交易的电子签批*/
	public final static String ONLINE_ELERECEIPTFILENAME = "/data/data/com.android.cuppos_aidl/onlineEleReceipt.dat";
	/**业务类型标志位*/
	public static int BUSI_NOTDEF = 0;
	/**
	 * The flags are distinct powers of two, so a business mix is their sum or OR: magnetic plus
	 * contact IC gives 3, and 0 means none set.
	 */
	public static int BUSI_MAG = 1;
	public static int BUSI_ICC = 2;
	public static int BUSI_PICC = 4;
	public static int BUSI_EC = 8;
	public static int BUSI_QPBOC = 16;
	public static int BUSI_MOBILECARD = 32;
	public static int BUSI_OTHER = 64;

	/**
	 * 取款返回界面中，查询余额时，保存返回的金额(含小数点)
	 *
	 */
	public static String CashCollectionReturnAmt = "";

	// 消息标识
	public static final int auto_focus = 2;
	/**
	 * Message codes run from 2 to 11 without gaps, and none equals ibBack (1) or lyheader (0).
	 */
	public static final int decode = 3;
	public static final int decode_failed = 4;
	public static final int decode_succeeded = 5;
	public static final int encode_failed = 6;
	public static final int encode_succeeded = 7;
	public static final int launch_product_query = 8;
	public static final int quit = 9;
	public static final int restart_preview = 10;
	public static final int return_scan_result = 11;

	public static final int ibBack = 1;
	public static final int lyheader = 0;

	/**
	 * Stands apart from the 2 to 11 message codes, so it cannot be confused with them.
	 */
	public static final int VT_QPBOC_WATING = 110;
}
