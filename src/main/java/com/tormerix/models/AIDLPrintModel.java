/*
 * One print element parsed from a JSON object, with its fields turned into the integer codes and
 * pixel sizes the print side uses. The constructor reads each key in its own try, so a missing or
 * mistyped key only prints a stack trace and leaves that field at its default (null or 0). For
 * barcode types it converts level numbers into pixel sizes, asks QRUtil to write an image file,
 * and keeps ConstParam.BILL_Path plus that file name as url. getContent then returns url in place
 * of the raw text, and the other getters map strings such as "txt" or "right" to the public
 * constants.
 */
package com.tormerix.models;

import com.tormerix.define.ConstParam;
import com.tormerix.log.LogUtil;
import com.tormerix.zxing.utils.QRUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AIDLPrintModel {

    public static final int ONE_SIZE = 112;
    public static final int ONE_HEIGHT = 70;
    public static final int ONE_LELVEL_HEIGHT = 20;
    public static final int ONE_SIZE2 = 120;
    public static final int ONE_LELVEL_SIZE = 24;
    public static final int POSITION_UNKOWN = 8;
    public static final int FONT_SIZE1 = 16;
    public static final int FONT_SIZE2 = 24;
    public static final int FONT_SIZE3 = 36;
    public static final int CONTENTTYPE_UNKOWN = 0;
    public static final int CONTENTTYPE_TXT = 1;
    public static final int CONTENTTYPE_JPG = 2;
    public static final int CONTENTTYPE_YWM = 3;
    public static final int CONTENTTYPE_EWM = 4;
    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;
    /**
     * "content-type": "jpg" | "one-dimension" | "two-dimension" | "txt", // 当前支持 txt, jpg, 一维码，二维码
     * "size": "1" | "2" | "3" | //  txt：1：小号字， 2：正常字， 3：大号字， 一维码/二维码：宽度等级
     * "position": "left" | "center" | "right", // 居左 居中 居右
     * "offset": 5, // 左右偏移量px
     * "content": xxxx, // 输出内容
     * "italic": 0| 1, // 0 非斜体 1： 斜体
     * "bold": 0 | 1, // 0 非粗体  1： 粗体
     * "height": 50 // 一维码专用，高度
     */
    private String content_type;
    /**
     * An Integer, so it stays null when "size" is absent; unboxing it in getBMPsize, getBMPsize2
     * or getSize then throws NullPointerException.
     */
    private Integer size;
    private String content;
    private int italic;
    private String position;
    private int offset;
    private int bold;
    /**
     * Defaults to 0 when "height" is absent, not -1, so getHeight's fallback to 50 only applies
     * when the JSON holds -1.
     */
    private int height;
    private String url;

    public AIDLPrintModel(JSONObject object) {
        try {
            content_type = object.getString("content-type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            size = object.getInt("size");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            content = object.getString("content");
            LogUtil.i(getClass(), "获取的content为 = " + content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            position = object.getString("position");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            offset = object.getInt("offset");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            bold = object.getInt("bold");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            italic = object.getInt("italic");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            height = object.getInt("height");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stays empty for "txt" and for unrecognised types, where getContent returns the raw
        // content instead.
        url = "";
        // "content-type" must be present: if it is missing, content_type is null and this call
        // throws NullPointerException.
        if (content_type.equals("jpg")) {
            url = getJPGUrlPath(content);
        } else if (content_type.equals("one-dimension")) {
            // Level numbers become pixels here and replace the stored values, e.g. size 2 and
            // height 3 become width 224 and height 110, and later getters return these pixel
            // values.
            size = getBMPsize(size);
            height = getBMPheight(height);
            LogUtil.i(getClass(), "一维码长度为:" + size);
            LogUtil.i(getClass(), "一维码高度为:" + height);
            url = getYWMUrlPath(content, size, height);
        } else if (content_type.equals("two-dimension")) {
            // Only the size is converted for a 2D code, e.g. level 3 becomes 120 + 2 * 24 = 168
            // pixels.
            size = getBMPsize2(size);
            url = getEWMUrlPath(content, size);
        }
        LogUtil.i(getClass(), "content_type:" + content_type);
        LogUtil.i(getClass(), "size:" + size);
        LogUtil.i(getClass(), "content:" + content);
        LogUtil.i(getClass(), "position:" + position);
        LogUtil.i(getClass(), "offset:" + offset);
        LogUtil.i(getClass(), "bold:" + bold);
        LogUtil.i(getClass(), "height:" + height);
        LogUtil.i(getClass(), "url:" + url);
    }

    public int getContentType() {
        if (content_type.equals("txt")) {
            return CONTENTTYPE_TXT;
        } else if (content_type.equals("jpg")) {
            return CONTENTTYPE_JPG;
        } else if (content_type.equals("one-dimension")) {
            return CONTENTTYPE_YWM;
        } else if (content_type.equals("two-dimension")) {
            return CONTENTTYPE_EWM;
        } else {
            return CONTENTTYPE_UNKOWN;
        }
    }

    public int getSize() {
        // For text, levels 1, 2 and 3 map to font sizes 16, 24 and 36; any other value passes
        // through as a raw number, e.g. 20 stays 20.
        if (content_type.equals("txt")) {
            if (size == 1) {
                return FONT_SIZE1;
            } else if (size == 2) {
                return FONT_SIZE2;
            } else if (size == 3) {
                return FONT_SIZE3;
            } else {
                return size;
            }
        } else {
            // For barcode types this is the pixel width already computed in the constructor.
            return size;
        }
    }

    public String getContent() {
        if (content_type.equals("txt")) {
            return content;
        } else if (content_type.equals("jpg")) {
            return url;
        } else if (content_type.equals("one-dimension")) {
            return url;
        } else if (content_type.equals("two-dimension")) {
            return url;
        } else {
            return content;
        }
    }

    public int getPosition() {
        // Uses endsWith, so "align-center" also counts as center; any other value gives LEFT, and
        // a missing position (null) throws.
        if (position.endsWith("left")) {
            return LEFT;
        } else if (position.endsWith("center")) {
            return CENTER;
        } else if (position.endsWith("right")) {
            return RIGHT;
        } else {
            return LEFT;
        }
    }

    public int getOffset() {
        return offset;
    }

    public boolean getBold() {
        // Only exactly 1 is true; 0, 2 and a missing key (0) all give false.
        if (bold == 1) {
            return true;
        } else {
            return false;
        }
    }

    public boolean getItalic() {
        if (italic == 1) {
            return true;
        } else {
            return false;
        }
    }

    public int getHeight() {
        // -1 stands for the default of 50; for one-dimension codes the value is already the pixel
        // height from getBMPheight.
        return height == -1 ? 50 : height;
    }

    /**
     * The file name is fixed, so each one-dimension model reuses the same "ywm.bmp" path; the path
     * is returned even when QRUtil throws IOException, which is only printed.
     */
    public String getYWMUrlPath(String content, int width, int height) {
        String ext = "ywm.bmp";
        String url = ConstParam.BILL_Path + ext;
        File dest = new File(url);
        try {
            QRUtil.getBarcodeWriteFile(content, width, height, ext);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Same pattern as the 1D case with the fixed name "ewm.bmp"; size is the pixel size from
     * getBMPsize2.
     */
    public String getEWMUrlPath(String content, int size) {
        String ext = "ewm.bmp";
        String url = ConstParam.BILL_Path + ext;
        File dest = new File(url);
        try {
            QRUtil.getRQWriteFile(content, size, ext);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return url;
    }

    public String getJPGUrlPath(String content) {
        // No file is written and content is ignored; the returned path is always BILL_Path plus
        // "jpg.bmp".
        String ext = "jpg.bmp";
        String url = ConstParam.BILL_Path + ext;
        return url;
    }

    //height -- height
    public int getBMPheight(int height) {
        // Each level above 1 adds 20 px: 1 gives 70, 2 gives 90, 3 gives 110; any other value
        // gives 70.
        switch (height) {
            case 1:
                return ONE_HEIGHT;
            case 2:
                return ONE_HEIGHT + ONE_LELVEL_HEIGHT;
            case 3:
                return ONE_HEIGHT + ONE_LELVEL_HEIGHT * 2;
            default:
                return ONE_HEIGHT;
        }
    }

    //width -- size
    public int getBMPsize(int width) {
        // Levels 1 to 3 scale linearly: 112, 224, 336; 0, a negative value or anything above 3
        // gives 112.
        switch (width) {
            case 1:
            case 2:
            case 3:
                return width * ONE_SIZE;
            default:
                return ONE_SIZE;
        }
    }

    //width -- size
    public int getBMPsize2(int width) {
        // Levels 1 to 8 add 24 px per step from 120, so 8 gives 288; any other value gives 120.
        switch (width) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return ONE_SIZE2 + (width - 1) * ONE_LELVEL_SIZE;
            default:
                return ONE_SIZE2;
        }
    }
}
