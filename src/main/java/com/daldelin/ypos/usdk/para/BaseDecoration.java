package com.daldelin.ypos.usdk.para;

import android.content.Intent;

/**
 * Base of the output decorators: each one reads and writes its fields as extras of one Intent.
 */
public class BaseDecoration {
	protected Intent intent;

	public BaseDecoration() {
		// Goes through the other constructor, so the decorator starts with a new empty Intent.
		this(null);
	}

	public BaseDecoration(Intent intent) {
		// A null intent is replaced with an empty one, so getIntent never returns null.
		this.intent = intent == null ? new Intent() : intent;
	}

	public Intent getIntent() {
		return intent;
	}
}
