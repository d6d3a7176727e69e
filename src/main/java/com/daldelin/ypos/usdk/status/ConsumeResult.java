/*
 * Holds one consume transaction's terminal serial number, batch number, date, time and amount as
 * strings, converting some of them to display form as they are stored. Each setter reformats its
 * input before saving it, and the full constructor calls those setters, so every getter returns
 * the converted form: the date as yyyy/MM/dd, the time as HH:mm:ss, and the amount divided by 100.
 * Null inputs are stored as null without conversion.
 */
package com.daldelin.ypos.usdk.status;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConsumeResult {
	private String trans_NO; //终端流水号
	private String trans_Batch; //批次号
	private String trans_Date; //交易日期
	private String trans_Time; //交易时间
	private String trans_Amount; //交易金额
	
	public ConsumeResult(){
		
	}
	
	/**
	 * Goes through the setters rather than assigning fields, so the raw values are converted here
	 * exactly as later setter calls would convert them.
	 */
	public ConsumeResult(String trans_NO,String trans_Batch,String trans_Date,String trans_Time,String trans_Amount){
		this.setTrans_NO(trans_NO);
		this.setTrans_Batch(trans_Batch);
		this.setTrans_Date(trans_Date);
		this.setTrans_Time(trans_Time);
		this.setTrans_Amount(trans_Amount);
	}
	
	public String getTrans_NO() {
		return trans_NO;
	}
	public void setTrans_NO(String trans_NO) {
		this.trans_NO = trans_NO;
	}
	public String getTrans_Batch() {
		return trans_Batch;
	}
	public void setTrans_Batch(String trans_Batch) {
		this.trans_Batch = trans_Batch;
	}
	public String getTrans_Date() {
		return trans_Date;
	}
	public void setTrans_Date(String trans_Date) {
		// Reads a six-digit yyMMdd value and rewrites it as yyyy/MM/dd. If parsing fails, the
		// stack trace is printed and the raw input is stored unchanged.
		if(trans_Date!=null){
		    SimpleDateFormat simpleDateFormat_yyMMdd= new SimpleDateFormat("yyMMdd");
		    SimpleDateFormat simpleDateFormat_yyyy_MM_dd= new SimpleDateFormat("yyyy/MM/dd");
		    Date date;
			try {
				date = simpleDateFormat_yyMMdd.parse(trans_Date);
				trans_Date = simpleDateFormat_yyyy_MM_dd.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		this.trans_Date = trans_Date;
	}
	public String getTrans_Time() {
		return trans_Time;
	}
	public void setTrans_Time(String trans_Time) {
		if(trans_Time!=null){
		    // Same approach for the time: for example "093015" parses as HHmmss and is stored as
		    // "09:30:15". Unparseable input is stored as given.
		    SimpleDateFormat simpleDateFormat_HHmmss= new SimpleDateFormat("HHmmss");
		    SimpleDateFormat simpleDateFormat_HH_mm_ss= new SimpleDateFormat("HH:mm:ss");
		    Date date;
			try {
				date = simpleDateFormat_HHmmss.parse(trans_Time);
				trans_Time = simpleDateFormat_HH_mm_ss.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		this.trans_Time = trans_Time;
	}
	public String getTrans_Amount() {
		return trans_Amount;
	}
	public void setTrans_Amount(String trans_Amount) {
		if(trans_Amount!=null){
			// The input is treated as a count of hundredths: "1250" becomes 12.5 and is stored as
			// "12.5". Input that is not numeric throws NumberFormatException, which is not caught
			// here.
			trans_Amount = String.valueOf(Double.parseDouble(trans_Amount)/100);
		}
		this.trans_Amount = trans_Amount;
	}
	
	
}
