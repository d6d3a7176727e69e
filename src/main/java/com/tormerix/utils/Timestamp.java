/*
 * Formats the current time, or fields of a "yyyy-MM-dd" string, into strings, with each method
 * building its own SimpleDateFormat or Calendar so no state is shared between calls. The
 * current-time getters also print their result to standard output. The GetDirect methods parse
 * their input and read one Calendar field from it.
 */
package com.tormerix.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Timestamp {
	  /**
	   * 获取当前时间戳 格式：yyyyMMddHHmmss.
	   * 
	   * @return 时间戳（字符穿类型）
	   */
	  public static String GetTimesTamp() {
		  SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		  String date = format.format(new Date(System.currentTimeMillis()));
		  System.out.println("GetTimesTamp:" + date);

		  return date;
	  }
	  /**
	   * 获取当前时间戳 格式：yyyy-MM-dd.
	   * 
	   * @return 时间戳（字符穿类型）
	   */
	  public static String GetTimesTampYMD()
	  {
		  SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		  String date = format.format(new Date(System.currentTimeMillis()));
		  System.out.println("GetTimesTampYMD:" + date);
		  return date;
	  }
	  
	  /**
	   * 获取当前时间戳 格式：HH:mm:ss.
	   * 
	   * @return 时间戳（字符穿类型）
	   */
	  public static String GetTimesTampHMS()
	  {
		  // The pattern puts the eight digits of yyyyMMdd first, so substring(8, 16) keeps exactly
		  // the eight characters "HH:mm:ss".
		  SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHH:mm:ss");
		  String date = format.format(new Date(System.currentTimeMillis()));
		  System.out.println("GetTimesTampHMS:" + date);
		  return date.substring(8, 16);
	  }
	  
	  /**
	   * 获取当前星期几 格式：1--7（周一为1，周日为7）
	   * 
	   * @return 星期几（字符穿类型）
	   */
	    public static String GetDayOfWeek(){
	    	// Calendar numbers Sunday as 1 through Saturday as 7, and the chain below shifts this
	    	// so Monday is 1 and Sunday is 7; for example, a Wednesday reads 4 and becomes "3".
	    	String result = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
	    	if("1".equals(result))
	    		result = "7";
	    	else if("2".equals(result))
	    		result = "1";
	    	else if("3".equals(result))
	    		result = "2";
	    	else if("4".equals(result))
	    		result = "3";
	    	else if("5".equals(result))
	    		result = "4";
	    	else if("6".equals(result))
	    		result = "5";
	    	else if("7".equals(result))
	    		result = "6";
	    	  return result;
	    }
	    /**
	     * Gives the weekday of a "yyyy-MM-dd" string using the same Monday=1 to Sunday=7 numbering
	     * as GetDayOfWeek; exactly one check below matches, so res ends as a single digit.
	     */
	    public static String GetDirectWeek(String str){
	    	String res = "";
		    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");  
	    	Calendar calendar = Calendar.getInstance();
	        // If parsing fails the exception is only printed and the Calendar keeps the current
	        // time, so the result describes today rather than the input; the other GetDirect
	        // methods behave the same way.
	        try {
				calendar.setTime(formatter.parse(str));
			} catch (ParseException e) {
				e.printStackTrace();
			}  
	        if(1 == calendar.get(Calendar.DAY_OF_WEEK))
	        	res = res + "7";
	        if(2 == calendar.get(Calendar.DAY_OF_WEEK))
	        	res = res + "1";
	        if(3 == calendar.get(Calendar.DAY_OF_WEEK))
	        	res = res + "2";
	        if(4 == calendar.get(Calendar.DAY_OF_WEEK))
	        	res = res + "3";
	        if(5 == calendar.get(Calendar.DAY_OF_WEEK))
	        	res = res + "4";
	        if(6 == calendar.get(Calendar.DAY_OF_WEEK))
	        	res = res + "5";
	        if(7 == calendar.get(Calendar.DAY_OF_WEEK))
	        	res = res + "6";
	    	return res;
	    }
	    
	    public static String GetDirectYear(String str){
	    	String res = "";
		    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");  
	    	Calendar calendar = Calendar.getInstance();
	        try {
				calendar.setTime(formatter.parse(str));
			} catch (ParseException e) {
				e.printStackTrace();
			}  
	        // Subtracting 1900 gives the same year offset that java.util.Date.getYear reports.
	        res = String.valueOf(calendar.get(Calendar.YEAR) - 1900);
	    	return res;
	    }
	    
	    public static String GetDirectMonth(String str){
	    	String res = "";
		    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");  
	    	Calendar calendar = Calendar.getInstance();
	        try {
				calendar.setTime(formatter.parse(str));
			} catch (ParseException e) {
				e.printStackTrace();
			}  
	        // Calendar.MONTH is zero-based, so adding 1 gives 1 for January through 12 for
	        // December.
	        res = String.valueOf(calendar.get(Calendar.MONTH) + 1);
	    	return res;
	    }
	    
	    public static String GetDirectDay(String str){
	    	String res = "";
		    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");  
	    	Calendar calendar = Calendar.getInstance();
	        try {
				calendar.setTime(formatter.parse(str));
			} catch (ParseException e) {
				e.printStackTrace();
			}  
	        // Returns the day of month, so "2024-01-05" gives "5".
	        res = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
	    	return res;
	    }
	}
