/*
 * Defines int result codes for PBOC transactions at 0x201 to 0x206 and for qPBOC at 0xFB01 to
 * 0xFB07, with the two bases keeping the ranges apart.
 */
package com.tormerix.define;

/**
 * PBOC交易返回值
 *
 */
public class PBOCTransactionResult {

    /**
     * PBOC交易结果:0x200+0x01；<br>
     */
    private static final int PBOC_RESULT_OFFSET = 0x200;
    /**
     * Declared out of numeric order: APPROVED is 0x201, DECLINED 0x202, CANCEL 0x203 and
     * TERMINATED 0x204.
     */
    public static final int TERMINATED = PBOC_RESULT_OFFSET + 4;
    public static final int DECLINED = PBOC_RESULT_OFFSET + 2;
    public static final int APPROVED = PBOC_RESULT_OFFSET + 1;
    public static final int CANCEL = PBOC_RESULT_OFFSET + 3;
    public static final int ERROR = PBOC_RESULT_OFFSET + 5;
    public static final int FINISH = PBOC_RESULT_OFFSET + 6;

    /**
     * qpboc返回值
     */
    public static final int QPBOC_OFFSET = 0xFB00;
    /**
     * Each qPBOC result is QPBOC_OFFSET plus 1 to 7; for example, QPBOC_TC is 0xFB04.
     */
    public static final int QPBOC_ARQC = QPBOC_OFFSET + 1;
    public static final int QPBOC_AAC = QPBOC_OFFSET + 2;
    public static final int QPBOC_ERROR = QPBOC_OFFSET + 3;
    public static final int QPBOC_TC = QPBOC_OFFSET + 4;
    public static final int QPBOC_CONT = QPBOC_OFFSET + 5;
    public static final int QPBOC_NO_APP = QPBOC_OFFSET + 6;
    public static final int QPBOC_NOT_CPU_CARD = QPBOC_OFFSET + 7;

}
