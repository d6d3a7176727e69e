/*
 * Holds one verification record in public fields and renders it either as a labelled debug string
 * or as "##"-joined text.
 */
package com.tormerix.verify;

public class verifyData {
	public int type = 0;
	public String apVersion = null;
	public String sdkVersion = null;
	public String appVersion = null;
    public String appPackageName = null;
    public String appName = null;
    public String amt = null;
    public String time = null;
    public String cardType = null;
    public String cardNo = null;
    public String printStr = null;
    
    @Override
    public String toString() {
        return "verifyData [type=" + type + ", apVersion" + apVersion + ", sdkVersion=" + sdkVersion + ", appVersion="
				+ appVersion + ", appPackageName=" + appPackageName + ", appName=" + appName + ", amt="
				+ amt + ", time=" + time + ", cardType=" + cardType + ", cardNo=" + cardNo
				+ ", printStr=" + printStr + "]";
    }
    
    public String toDString(){
    	// Joins nine fields in a fixed order and leaves out type and printStr; any null field
    	// appears as the text "null".
    	return apVersion + "##" + sdkVersion + "##" + appVersion + "##" + appPackageName + "##"
    		 + appName + "##" + amt + "##" + time + 
    		 "##" + cardType + "##" + cardNo;
    }
    
    public String toPString(){
    	return printStr;
    }
    
    /**
     * Resets only the per-transaction fields and keeps type and the version and app identity
     * fields for reuse.
     */
    public void Clear(){
    	amt = null;
        time = null;
        cardType = null;
        cardNo = null;
        printStr = null;
    }
}
