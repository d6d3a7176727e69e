/*
 * Closes the activity after a configurable idle period. onCreate reads the seconds from the shared
 * GlobalTransData terminal config. resetTimeOut then cancels any pending MSG_TIME_OUT and, when
 * seconds are above zero, posts a new delayed one on mHandler. Touches, key releases and activity
 * results restart the countdown; pause, destroy, state saving and leave hints cancel it, and
 * onResume starts it again. When the message arrives, handlerTimeoutMsg runs, which finishes the
 * activity unless a subclass overrides it.
 */
package com.tormerix.base.application;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tormerix.log.LogUtil;
import com.tormerix.utils.GlobalTransData;

/***
 * 基础Activity，空闲超时后自动关闭
 * @see <p>定时功能：MSG_TIME_OUT 按键事件处理：onKeyUp()</p>
 *
 */
public class BaseActivity extends Activity {

	/**
	 * Message code that handleMessage matches; every removeMessages call cancels only pending
	 * messages with this code.
	 */
	private static final int MSG_TIME_OUT = 30;
	protected GlobalTransData mApp;
	private long mTimeoutSec = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = GlobalTransData.getInstance();
		if (mApp.mTerm != null) {
			// Idle timeout comes from the terminal config as a decimal string; without a terminal
			// it stays 0, which leaves the idle timeout off.
			mTimeoutSec = Long.parseLong(mApp.mTerm.getIdleTimeoutSec());
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	}

	// 生命周期控制
	@Override
	protected void onDestroy() {

		LogUtil.i(getClass(),"onDestroy");
		mHandler.removeMessages(MSG_TIME_OUT);
		super.onDestroy();  
	}

	@Override
	protected void onPause() {
		LogUtil.i(BaseActivity.class,"onPause");
		mHandler.removeMessages(MSG_TIME_OUT);
		super.onPause();
	}

	@Override
	protected void onResume() {
		LogUtil.i(getClass(),"onResume");
		resetTimeOut();
		super.onResume();
	}

	// 超时消息到达时交给 handlerTimeoutMsg() 处理
	protected Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == MSG_TIME_OUT) {
				handlerTimeoutMsg();
			}
		};
	};

	public void resetTimeOut() {
		// Removing first keeps at most one timeout pending, so each input restarts the full
		// countdown instead of stacking timers; with 60 s, a touch at 50 s moves the finish to 110
		// s.
		mHandler.removeMessages(MSG_TIME_OUT);
		if (mTimeoutSec > 0) {
			// Seconds are converted to milliseconds, so 60 becomes 60000.
			mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, mTimeoutSec * 1000);
		}
	}

	/**
	 * Default reaction to idleness; subclasses override this to do something other than close.
	 */
	protected void handlerTimeoutMsg() {
		finish();
	}

	/**
	 * 设置并重置定时时间
	 * 
	 * @param timeoutSec
	 *            单位：s
	 */
	public void setTimeoutSec(long timeoutSec) {
		this.mTimeoutSec = timeoutSec;
		LogUtil.i(getClass(),"setTimeoutSec" + timeoutSec);
		resetTimeOut();
	}

	protected long getTimeoutSec() {
		return mTimeoutSec;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LogUtil.i(getClass(),"onSaveInstanceState");
		mHandler.removeMessages(MSG_TIME_OUT);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onUserLeaveHint() {

		LogUtil.i(getClass(),"onUserLeaveHint");
		mHandler.removeMessages(MSG_TIME_OUT);
		super.onUserLeaveHint();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		LogUtil.i(getClass(),"onTouchEvent");
		resetTimeOut();
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// Every touch passes through dispatch before child views can consume it, so the timer
		// resets even when onTouchEvent is never reached.
		resetTimeOut();
		return super.dispatchTouchEvent(event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent msg) {

		LogUtil.i(getClass(),"onKeyUp" + keyCode);
		resetTimeOut();
		return super.onKeyUp(keyCode, msg);
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		resetTimeOut();
		super.onActivityResult(requestCode, resultCode, data);
	}

	public Handler getHandler() {
		return mHandler;
	}

}
