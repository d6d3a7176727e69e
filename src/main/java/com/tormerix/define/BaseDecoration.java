/*
 * Holds an Intent for stacked decorators; a null argument is replaced with a new empty Intent.
 */
package com.tormerix.define;

import android.content.Intent;

/**装饰器基类，用于多层装饰
 * 
 *
 */
public class BaseDecoration {
	public BaseDecoration(Intent intent){
		this.intent = intent == null?new Intent():intent;
	}
	
	protected Intent intent = null;
	
	public Intent getIntent(){
		return intent;
	}
}
