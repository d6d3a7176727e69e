/*
 * Sets up the process at start: it stores itself in a static field and initializes optional
 * subsystems based on integer flags in config.xml. A debug flag of 0 installs the crash handler,
 * an initDataBase flag of 1 sets up the database manager, and an initServiceManager flag of 1
 * starts the service manager. If reading a flag throws, that component is initialized anyway, so
 * an unreadable flag acts as enabled.
 */
package com.tormerix.base.application;

import android.app.Application;

import com.tormerix.commu.exception.InitException;
import com.tormerix.commu.tools.XMLmanager;
import com.tormerix.database.DataBaseManager;
import com.tormerix.exception.CrashHandler;
import com.tormerix.log.LogUtil;
import com.tormerix.services.ServiceManager;
import com.tormerix.widgets.ViewSet;

public class BaseApplication extends Application {
	private static BaseApplication instance;
	
	public static BaseApplication getInstance(){
		return instance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// 设置自适应屏幕大小
		ViewSet.getScreen(this);
		// Set only after ViewSet.getScreen, so getInstance and getApp, which return the same
		// reference, give null until this line runs.
		instance = this;
		try {
			// Each flag is read twice, once for the log line and once for the test.
			LogUtil.i(getClass(),"debug标志为 " + new XMLmanager().getNodeInt(getApplicationContext(), "config.xml", "debug"));
			if (new XMLmanager().getNodeInt(getApplicationContext(), "config.xml", "debug") == 0)
				CrashHandler.getInstance().init(getApplicationContext());
		} catch (InitException e1) {
			e1.printStackTrace();
			CrashHandler.getInstance().init(getApplicationContext());
		}
		try {
			LogUtil.i(getClass(),"initDataBase标志为 " + new XMLmanager().getNodeInt(getApplicationContext(), "config.xml", "initDataBase"));
			if (new XMLmanager().getNodeInt(getApplicationContext(), "config.xml", "initDataBase") == 1)
				DataBaseManager.getInstance().init(getApplicationContext());
		} catch (InitException e1) {
			e1.printStackTrace();
			DataBaseManager.getInstance().init(getApplicationContext());
		}
		try {
			LogUtil.i(getClass(),"initServiceManager标志为 " + new XMLmanager().getNodeInt(getApplicationContext(), "config.xml", "initServiceManager"));
			if (new XMLmanager().getNodeInt(getApplicationContext(), "config.xml", "initServiceManager") == 1)
				ServiceManager.getInstence().init(getApplicationContext());
		} catch (Exception e1) {
			e1.printStackTrace();
			try {
				ServiceManager.getInstence().init(getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static BaseApplication getApp() {
		return instance;
	}
}
