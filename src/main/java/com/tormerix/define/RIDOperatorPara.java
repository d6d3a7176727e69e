/*
 * Defines three int codes, 0x201 to 0x203, for adding an RID entry, removing one, or removing all
 * of them.
 */
package com.tormerix.define;

public class RIDOperatorPara {
    private static final int RID_OPERATE_OFFSET = 0x200;

    public static final int ADD = RID_OPERATE_OFFSET + 0x01;

    public static final int REMOVE = RID_OPERATE_OFFSET + 0x02;

    public static final int REMOVE_ALL = RID_OPERATE_OFFSET + 0x03;
}
