/*
 * Holds the int codes for application cryptogram results, numbered from 0.
 */
package com.tormerix.define;

public class Msg {

	/** 
     * 联机结果AAC 
     */  
    public final static int AC_AAC = 0x00;  
    
    /** 
     * 联机结果TC 
     */  
    public final static int AC_TC = 0x01; 
 
    /** 
     * 联机结果ARQC
     */  
    public final static int AC_ARQC = 0x02;  
    
}
