/*
 * Holds two process-wide static flags, both false at startup.
 */
package com.daldelin.ypos.usdk;

import android.app.Application;

public class MainApplication extends Application {
	//是否激活
	public static boolean isActiveDone = false;
    //是否签到
	public static boolean isSigninDone = false;
	
}
